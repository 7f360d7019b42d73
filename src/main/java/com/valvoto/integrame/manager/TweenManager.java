package com.valvoto.integrame.manager;

/**
 * the manager is a singleton; we extend the tween
 * manager so we have access to its features but additionally perform
 * some kind of wrapper to make it a singleton.
 */
public class TweenManager extends aurelienribon.tweenengine.TweenManager {
    /**
     * This class declares no constructor, so the inherited default constructor remains usable
     * alongside the singleton.
     */
    private static TweenManager sInstance = null;

    /**
     * convenient access by using this method
     */
    public static TweenManager getInstance() {
        if (sInstance == null) {
            sInstance = new TweenManager();
        }

        return sInstance;
    }

    /**
     * This kills every managed tween and drops the singleton. The next getInstance() starts with
     * an empty manager.
     */
    public void dispose() {
        killAll();
        sInstance = null;
    }
}
