package com.valvoto.integrame.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.LogUtils;
import com.valvoto.integrame.gdx.accessor.ImageAccessor;
import com.valvoto.integrame.manager.AssetManager;
import com.valvoto.integrame.manager.Assets;
import com.valvoto.integrame.manager.ScreenManager;
import com.valvoto.integrame.manager.TweenManager;

public class SplashScreen extends BaseScreen
{
    public static final String TAG = SplashScreen.class.getSimpleName();

    private static final String KEY_TITLE = "screen_splash_title";

    private static final String KEY_CORNER = "screen_splash_corner";

    private static final String KEY_LOGO = "screen_splash_logo";

    private static final String KEY_LOADING_BAR = "screen_splash_loading_bar";

    private static final String KEY_LETTER_L = "screen_splash_letter_l";

    private static final String KEY_LETTER_O = "screen_splash_letter_o";

    private static final String KEY_LETTER_A = "screen_splash_letter_a";

    private static final String KEY_LETTER_D = "screen_splash_letter_d";

    private static final String KEY_LETTER_I = "screen_splash_letter_i";

    private static final String KEY_LETTER_N = "screen_splash_letter_n";

    private static final String KEY_LETTER_G = "screen_splash_letter_g";

    private boolean mAssetsQueued;

    private Image mBackground;

    private Image mTitle;

    private Image mCorner;

    private Image mLogo;

    private Image mLoadingBar;

    private Image mLetterL;

    private Image mLetterO;

    private Image mLetterA;

    private Image mLetterD;

    private Image mLetterI;

    private Image mLetterN;

    private Image mLetterG;

    public SplashScreen(GdxGame pGame)
    {
        super(pGame);

        // Log the event for debugging purposes
        LogUtils.d(TAG, "Constructor called");
    }

    public SplashScreen(GdxGame pGame, Parameters pParameters)
    {
        // pParameters must not be null, since it is logged with toString().
        super(pGame, pParameters);

        // Log the event for debugging purposes
        LogUtils.d(TAG, "Constructor called with parameters : " + pParameters.toString());
    }

    @Override
    public void create()
    {
        // Log the event for debugging purposes
        LogUtils.d(TAG, "Setup called");

        // Load the splash assets *synchronously* as we need them immediately
        final AssetManager lAssetManager = AssetManager.getInstance();
        lAssetManager.load(Assets.TexturePack.SHARED, TextureAtlas.class);
        lAssetManager.load(Assets.TexturePack.SCREEN_SPLASH, TextureAtlas.class);
        // Blocks until both atlases are ready, because setupComponents reads them straight away.
        lAssetManager.finishLoading();

        // Setup components in the screen for display
        setupComponents();

        // Setup component layout in the screen
        setupLayout();

        // Setup component animations in the screen
        setupAnimations();

        // Load the next set of assets
        queueAssetsToLoad();

        // Check database
        mGame.getContentProvider().checkDatabase();
    }

    @Override
    public void show()
    {
        // Log the event for debugging purposes
        LogUtils.d(TAG, "Show called");
    }

    @Override
    public void hide()
    {
        // Log the event for debugging purposes
        LogUtils.d(TAG, "Hide called");

        // Dispose this screen
        ScreenManager.getInstance().dispose(ScreenManager.Screens.SPLASH);
    }

    @Override
    public void render(float pDeltaTime)
    {
        // Check if the assets are loaded and the database is not locked
        if (mAssetsQueued && AssetManager.getInstance().update() && !GdxGame.sDatabaseLocked)
        {
            // Kill the remaining tweens
            TweenManager.getInstance().killAll();

            // Show the menu screen
            ScreenManager.getInstance().show(ScreenManager.Screens.MENU);
        }

        // Update the stage
        mStage.act(pDeltaTime);

        // Draw the stage
        mStage.draw();
    }

    @Override
    public void dispose()
    {
        // Call super
        super.dispose();

        // Unload assets from memory
        final AssetManager lAssetManager = AssetManager.getInstance();
        // Only the splash atlas is unloaded; Shared.pack stays loaded for the other screens. The
        // isLoaded check keeps a second dispose from unloading an asset that is already gone.
        if (lAssetManager.isLoaded(Assets.TexturePack.SCREEN_SPLASH)) lAssetManager.unload(Assets.TexturePack.SCREEN_SPLASH);

        // Log the event for debugging purposes
        LogUtils.d(TAG, "Dispose called");
    }

    /**
     * Setup and initialize the components on screen.
     */
    private void setupComponents()
    {
        // Get shared atlas
        mScreenAtlas = AssetManager.getInstance().get(Assets.TexturePack.SHARED, TextureAtlas.class);

        // Create the background image
        mBackground = new Image(mScreenAtlas.findRegion(Assets.SharedTexture.BACKGROUND_RED));

        // Get splash atlas
        mScreenAtlas = AssetManager.getInstance().get(Assets.TexturePack.SCREEN_SPLASH, TextureAtlas.class);

        // Create the title image
        mTitle = new Image(mScreenAtlas.findRegion(KEY_TITLE));

        // Create the corner image
        mCorner = new Image(mScreenAtlas.findRegion(KEY_CORNER));

        // Create the logo image
        mLogo = new Image(mScreenAtlas.findRegion(KEY_LOGO));

        // Create the loading bar image
        mLoadingBar = new Image(mScreenAtlas.findRegion(KEY_LOADING_BAR));

        // Create the letter L image
        mLetterL = new Image(mScreenAtlas.findRegion(KEY_LETTER_L));

        // Create the letter O image
        mLetterO = new Image(mScreenAtlas.findRegion(KEY_LETTER_O));

        // Create the letter A image
        mLetterA = new Image(mScreenAtlas.findRegion(KEY_LETTER_A));

        // Create the letter D image
        mLetterD = new Image(mScreenAtlas.findRegion(KEY_LETTER_D));

        // Create the letter I image
        mLetterI = new Image(mScreenAtlas.findRegion(KEY_LETTER_I));

        // Create the letter N image
        mLetterN = new Image(mScreenAtlas.findRegion(KEY_LETTER_N));

        // Create the letter G image
        mLetterG = new Image(mScreenAtlas.findRegion(KEY_LETTER_G));
    }

    /**
     * Setup and initialize the layout on screen.
     */
    private void setupLayout()
    {
        // Set image layouts
        mBackground.setBounds(0, 0, mWidth, mHeight);
        mTitle.setPosition((mWidth / 2f) - (mTitle.getWidth() / 2), mHeight - mTitle.getHeight() - 75);
        mCorner.setPosition(mWidth - mCorner.getWidth(), mHeight - mCorner.getHeight());
        // Depends on the title's Y, so the title must be placed first; the logo sits 5 px below
        // it.
        mLogo.setPosition((mWidth / 2f) - (mLogo.getWidth() / 2), mTitle.getY() - mLogo.getHeight() - 5);
        mLoadingBar.setPosition((mWidth / 2f) - (mLoadingBar.getWidth() / 2), 30);
        // Letters are spaced 55 px apart from the bar's left edge, e.g. L at bar x + 55 and G at
        // bar x + 385.
        mLetterL.setPosition(mLoadingBar.getX() + 55, mLoadingBar.getY() + 5);
        // A centred origin makes each letter scale about its middle rather than its corner.
        mLetterL.setOrigin(mLetterL.getWidth() / 2, mLetterL.getHeight() / 2);
        mLetterO.setPosition(mLetterL.getX() + 55, mLetterL.getY());
        mLetterO.setOrigin(mLetterO.getWidth() / 2, mLetterO.getHeight() / 2);
        mLetterA.setPosition(mLetterO.getX() + 55, mLetterO.getY());
        mLetterA.setOrigin(mLetterA.getWidth() / 2, mLetterA.getHeight() / 2);
        mLetterD.setPosition(mLetterA.getX() + 55, mLetterA.getY());
        mLetterD.setOrigin(mLetterD.getWidth() / 2, mLetterD.getHeight() / 2);
        mLetterI.setPosition(mLetterD.getX() + 55, mLetterD.getY());
        mLetterI.setOrigin(mLetterI.getWidth() / 2, mLetterI.getHeight() / 2);
        mLetterN.setPosition(mLetterI.getX() + 55, mLetterI.getY());
        mLetterN.setOrigin(mLetterN.getWidth() / 2, mLetterN.getHeight() / 2);
        mLetterG.setPosition(mLetterN.getX() + 55, mLetterN.getY());
        mLetterG.setOrigin(mLetterG.getWidth() / 2, mLetterG.getHeight() / 2);

        // Add components to the stage
        mStage.addActor(mBackground);
        // Actors draw in the order they are added, so the background goes first to stay behind
        // everything.
        mStage.addActor(mTitle);
        mStage.addActor(mCorner);
        mStage.addActor(mLogo);
        mStage.addActor(mLoadingBar);
        mStage.addActor(mLetterL);
        mStage.addActor(mLetterO);
        mStage.addActor(mLetterA);
        mStage.addActor(mLetterD);
        mStage.addActor(mLetterI);
        mStage.addActor(mLetterN);
        mStage.addActor(mLetterG);
    }

    /**
     * Setup animations.
     */
    private void setupAnimations()
    {
        // Create loading animation
        final Timeline lTimeline = Timeline.createSequence()
                .push(Tween.to(mLetterL, ImageAccessor.SCALE_XY, 0.5f).target(1, 1).waypoint(1.4f, 1.4f).ease(Back.OUT))
                .pushPause(-0.2f)
                .push(Tween.to(mLetterO, ImageAccessor.SCALE_XY, 0.5f).target(1, 1).waypoint(1.4f, 1.4f).ease(Back.OUT))
                .pushPause(-0.2f)
                .push(Tween.to(mLetterA, ImageAccessor.SCALE_XY, 0.5f).target(1, 1).waypoint(1.4f, 1.4f).ease(Back.OUT))
                .pushPause(-0.2f)
                .push(Tween.to(mLetterD, ImageAccessor.SCALE_XY, 0.5f).target(1, 1).waypoint(1.4f, 1.4f).ease(Back.OUT))
                .pushPause(-0.2f)
                .push(Tween.to(mLetterI, ImageAccessor.SCALE_XY, 0.5f).target(1, 1).waypoint(1.4f, 1.4f).ease(Back.OUT))
                .pushPause(-0.2f)
                .push(Tween.to(mLetterN, ImageAccessor.SCALE_XY, 0.5f).target(1, 1).waypoint(1.4f, 1.4f).ease(Back.OUT))
                .pushPause(-0.2f)
                .push(Tween.to(mLetterG, ImageAccessor.SCALE_XY, 0.5f).target(1, 1).waypoint(1.4f, 1.4f).ease(Back.OUT))
                .repeat(-1, -0.2f);

        // Start loading animation
        lTimeline.start(TweenManager.getInstance());
    }

    /**
     * Queue required assets to load.
     */
    private void queueAssetsToLoad()
    {
        // Get the application's asset manager
        final AssetManager lAssetManager = AssetManager.getInstance();

        // Queue next batch of assets to be loaded
        lAssetManager.load(Assets.TexturePack.SCREEN_MENU, TextureAtlas.class);

        // Set the flag to true
        mAssetsQueued = true;
    }
}
