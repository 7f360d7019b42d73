/*
 * Runs the libGDX game. create() sets up back-key capture, the field shader, tween accessors and
 * the screen manager, then opens the splash screen. render() clears the frame, enables alpha
 * blending, draws the current screen and advances tweens, and dispose() frees the shared
 * singletons. The activity hands it a Handler and an IProvider before startup, and the static
 * fields hold state shared with the activity.
 */
package com.valvoto.integrame;

import android.os.Handler;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valvoto.integrame.gdx.accessor.ActorAccessor;
import com.valvoto.integrame.gdx.accessor.CameraAccessor;
import com.valvoto.integrame.gdx.accessor.ImageAccessor;
import com.valvoto.integrame.gdx.shader.FieldShader;
import com.valvoto.integrame.manager.AssetManager;
import com.valvoto.integrame.manager.ScreenManager;
import com.valvoto.integrame.manager.TweenManager;
import com.valvoto.integrame.provider.IProvider;

public class GdxGame extends Game {
    public static final String TAG = GdxGame.class.getSimpleName();

    /**
     * Read by checkDatabase, which skips rebuilding the database while this is true.
     */
    public static boolean sDatabaseLocked;
    /**
     * Point balance the activity loads in onCreate and saves to preferences when points are
     * received.
     */
    public static int sTapJoyPoints;
    static boolean sTapJoyFeaturedAd;

    private Handler mHandler;
    private IProvider mContentProvider;

    public GdxGame() {
        super();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setContentProvider(IProvider contentProvider) {
        this.mContentProvider = contentProvider;
    }

    public IProvider getContentProvider() {
        return mContentProvider;
    }

    @Override
    public void create () {
        LogUtils.d(TAG, "OnCreate called");

        // The back key reaches the game's input handling instead of closing the activity.
        Gdx.input.setCatchBackKey(true);

        FieldShader.getInstance();

        // Each tween may use at most 10 waypoints, and each accessor at most 3 values at once; the
        // accessors registered below must stay within 3.
        Tween.setWaypointsLimit(10);
        Tween.setCombinedAttributesLimit(3);
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(Image.class, new ImageAccessor());
        Tween.registerAccessor(Camera.class, new CameraAccessor());

        // The screen manager receives the game before the first screen is shown.
        ScreenManager.getInstance().init(this);
        ScreenManager.getInstance().show(ScreenManager.Screens.SPLASH);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // super.render draws the current screen; tweens then advance by the frame's delta time, so
        // their changes appear on the next frame.
        super.render();

        // Tween update
        TweenManager.getInstance().update(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void dispose() {
        super.dispose();

        LogUtils.d(TAG, "OnDispose called");

        // The singletons are freed after super.dispose has hidden the current screen.
        FieldShader.getInstance().dispose();
        TweenManager.getInstance().dispose();
        ScreenManager.getInstance().dispose();
        AssetManager.getInstance().dispose();
    }

}
