/*
 * Wraps the libGDX asset manager as a lazily created shared instance. dispose releases every
 * loaded asset and clears the instance, so a later getInstance starts empty.
 */
package com.valvoto.integrame.manager;

public class AssetManager extends com.badlogic.gdx.assets.AssetManager {
    private static AssetManager sInstance = null;

    private AssetManager() {}

    public static AssetManager getInstance() {
        if (sInstance == null) {
            sInstance = new AssetManager();
        }

        return sInstance;
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        sInstance = null;
    }
}
