/*
 * Caches one screen object per Screens constant, keyed by the enum ordinal, and hands it to the
 * game to display. init must supply the game first; until then show does nothing and get returns
 * null. A screen is built on its first show and reused afterwards, so parameters only take effect
 * on the call that creates it. dispose with a constant drops and frees one cached screen, while
 * dispose with no argument frees them all and clears the shared instance.
 */
package com.valvoto.integrame.manager;

import com.badlogic.gdx.utils.IntMap;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.LogUtils;
import com.valvoto.integrame.screen.BaseScreen;
import com.valvoto.integrame.screen.GameplayScreen;
import com.valvoto.integrame.screen.MenuScreen;
import com.valvoto.integrame.screen.Parameters;
import com.valvoto.integrame.screen.SelectScreen;
import com.valvoto.integrame.screen.SplashScreen;

public class ScreenManager {
    public static final String TAG = ScreenManager.class.getSimpleName();
    private static ScreenManager sInstance = null;
    private GdxGame mGame;
    /**
     * Keyed by Screens ordinal; IntMap stores the int keys without boxing.
     */
    private IntMap<BaseScreen> mScreens = new IntMap<>();

    private ScreenManager() {}

    public static ScreenManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenManager();
        }

        return sInstance;
    }

    public void init(GdxGame game) {
        mGame = game;
    }

    public void show(Screens screen) {
        if (mGame != null) {
            if (!mScreens.containsKey(screen.ordinal())) {
                mScreens.put(screen.ordinal(), screen.getScreenInstance(mGame));
            }

            mGame.setScreen(mScreens.get(screen.ordinal()));
        }
    }

    /**
     * If the screen is already cached, parameters are ignored and the existing instance is shown
     * unchanged. For example, a second show(GAMEPLAY, p2) redisplays the screen built with p1
     * until dispose(GAMEPLAY) removes it.
     */
    public void show(Screens screen, Parameters parameters) {
        if (mGame != null) {
            if (!mScreens.containsKey(screen.ordinal())) {
                mScreens.put(screen.ordinal(), screen.getScreenInstance(mGame, parameters));
            }

            mGame.setScreen(mScreens.get(screen.ordinal()));
        }
    }

    /**
     * Returns null both when init has not run and when the screen was never shown or has been
     * disposed.
     */
    public BaseScreen get(Screens screen) {
        if (mGame != null && mScreens.containsKey(screen.ordinal())) {
            return mScreens.get(screen.ordinal());
        }

        return null;
    }

    /**
     * The screen is removed from the cache before it is disposed, so a later show builds a new one
     * instead of returning the disposed object.
     */
    public void dispose(Screens screen) {
        if (mScreens.containsKey(screen.ordinal())) {
            BaseScreen baseScreen = mScreens.remove(screen.ordinal());
            baseScreen.dispose();
        }
    }

    /**
     * After this call, getInstance creates a new manager with no game, so init must run again
     * before show has any effect.
     */
    public void dispose() {
        for (BaseScreen baseScreen : mScreens.values()) {
            baseScreen.dispose();
        }

        mScreens.clear();
        sInstance = null;
    }

    /**
     * Each constant overrides both factory methods to build its own screen class, with or without
     * Parameters. The manager calls them only when the cache has no entry for that constant.
     */
    public enum Screens {
        SPLASH {
            @Override
            protected BaseScreen getScreenInstance(GdxGame game) {
                return new SplashScreen(game);
            }

            @Override
            protected BaseScreen getScreenInstance(GdxGame game, Parameters data) {
                return new SplashScreen(game, data);
            }
        },
        MENU {
            @Override
            protected BaseScreen getScreenInstance(GdxGame game) {
                return new MenuScreen(game);
            }

            @Override
            protected BaseScreen getScreenInstance(GdxGame game, Parameters data) {
                return new MenuScreen(game, data);
            }
        },
        SELECT {
            @Override
            protected BaseScreen getScreenInstance(GdxGame game) {
                return new SelectScreen(game);
            }

            @Override
            protected BaseScreen getScreenInstance(GdxGame game, Parameters data) {
                return new SelectScreen(game, data);
            }
        },
        GAMEPLAY {
            @Override
            protected BaseScreen getScreenInstance(GdxGame game) {
                LogUtils.d(TAG, "gameplay getInstance");
                return new GameplayScreen(game);
            }

            @Override
            protected BaseScreen getScreenInstance(GdxGame game, Parameters data) {
                // data.toString() runs before construction, so a null Parameters throws here and
                // no screen is built.
                LogUtils.d(TAG, "gameplay getInstance %s", data.toString());
                return new GameplayScreen(game, data);
            }
        };

        protected abstract BaseScreen getScreenInstance(GdxGame game);
        protected abstract BaseScreen getScreenInstance(GdxGame game, Parameters data);
    }
}
