/*
 * Common base for the game's libGDX screens. Each constructor sizes a stage to a fixed 800-unit
 * height with a width that follows the device aspect ratio, stores the game and any parameters,
 * then calls the subclass's create. Lifecycle callbacks are empty defaults, dispose releases the
 * parameters, screen atlas and stage, and subclasses switch Gdx input between their own processor
 * and none.
 */
package com.valvoto.integrame.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valvoto.integrame.GdxGame;

public abstract class BaseScreen implements Screen {

    public static final int VIRTUAL_HEIGHT = 800;
    public static final int VIRTUAL_WIDTH = 1280;

    public static final boolean KEEP_ASPECT_RATIO = false;

    protected InputProcessor mInputProcessor;
    protected GdxGame mGame;
    protected Parameters mParameters;
    protected Stage mStage;
    protected TextureAtlas mScreenAtlas;

    protected float mWidth, mHeight;

    /**
     * create runs inside this constructor, before any subclass field initializers run, so a
     * subclass's create can rely only on state set here.
     */
    public BaseScreen(final GdxGame game) {

        mGame = game;

        mHeight = VIRTUAL_HEIGHT;
        // The width keeps the device's ratio: on a 1920 by 1080 display it is 800 × 1920 / 1080 ≈
        // 1422.
        mWidth = mHeight * Gdx.graphics.getWidth()/Gdx.graphics.getHeight();

        mStage = new Stage(mWidth, mHeight, KEEP_ASPECT_RATIO);

        // Create the screen
        create();
    }

    public BaseScreen(final GdxGame game, Parameters parameters) {

        mGame = game;
        mParameters = parameters;

        mHeight = VIRTUAL_HEIGHT;
        mWidth = mHeight * Gdx.graphics.getWidth()/Gdx.graphics.getHeight();

        mStage = new Stage(mWidth, mHeight, KEEP_ASPECT_RATIO);

        // Create the screen
        create();
    }

    public abstract void create();

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void dispose() {

        mInputProcessor = null;

        if (mParameters != null) {
            mParameters.clear();
            mParameters = null;
        }

        if (mScreenAtlas != null) {
            mScreenAtlas.dispose();
            mScreenAtlas = null;
        }

        if (mStage != null){
            mStage.clear();
            mStage.dispose();
        }
    }

    public Parameters getParameters() {
        return mParameters;
    }

    /**
     * Installs whatever mInputProcessor holds at the time, including null.
     */
    protected void enableInputProcessor() {
        Gdx.input.setInputProcessor(mInputProcessor);
    }

    protected void disableInputProcessor() {
        Gdx.input.setInputProcessor(null);
    }
}
