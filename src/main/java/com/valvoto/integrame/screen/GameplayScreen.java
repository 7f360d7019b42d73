/*
 * Runs one crossword play session in two phases. Construction shows a spinner and queues the
 * gameplay atlas and fonts; render polls the asset manager and, once everything is loaded, asks
 * the content provider for the crossword's cells, whose callback builds the grid, keyboard,
 * buttons and HUD and only then installs input. Letters from the hardware or on-screen keyboard go
 * through handleKeyTyped, which fills the grid and checks for completion; completion stops the
 * timer, scores the game and hands input to a scoreboard. Progress is saved through the provider
 * on pause and on quit.
 */
package com.valvoto.integrame.screen;

import android.os.Message;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.valvoto.integrame.GameActivity;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.LogUtils;
import com.valvoto.integrame.PrefUtils;
import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.entity.Crossword;
import com.valvoto.integrame.gdx.accessor.ActorAccessor;
import com.valvoto.integrame.gdx.accessor.ImageAccessor;
import com.valvoto.integrame.gdx.actor.Grid;
import com.valvoto.integrame.gdx.actor.Keyboard;
import com.valvoto.integrame.gdx.actor.Scoreboard;
import com.valvoto.integrame.gdx.actor.Spinner;
import com.valvoto.integrame.gdx.actor.Timer;
import com.valvoto.integrame.gdx.input.CameraController;
import com.valvoto.integrame.manager.AssetManager;
import com.valvoto.integrame.manager.Assets;
import com.valvoto.integrame.manager.PreferenceManager;
import com.valvoto.integrame.manager.ScreenManager;
import com.valvoto.integrame.manager.TweenManager;
import com.valvoto.integrame.provider.IProvider;

import java.util.ArrayList;

/**
 *
 * Gameplay Screen
 *
 */

public class GameplayScreen extends BaseScreen implements IProvider.IProviderCallback {

    // TAG
    public static final String TAG = GameplayScreen.class.getSimpleName();

    // Constant values
    private static final String KEY_CHECKER = "screen_gameplay_checkgrid";
    /**
     * Region names in the gameplay atlas; each toggle button pairs a normal region with a checked
     * or pressed one.
     */
    private static final String KEY_CHECKER_CHECKED = "screen_gameplay_checkgrid_checked";
    private static final String KEY_HELPER = "screen_gameplay_solve";
    private static final String KEY_HELPER_CHECKED = "screen_gameplay_solve_pressed";
    private static final String KEY_RESET = "screen_gameplay_reset";
    private static final String KEY_RESET_PRESSED = "screen_gameplay_reset_pressed";
    private static final String KEY_CORRECT = "screen_gameplay_correct";
    private static final String KEY_INCORRECT = "screen_gameplay_incorrect";
    private static final String KEY_TOP_BAR = "screen_gameplay_top_bar";
    private static final String KEY_SCOREBOARD = "screen_gameplay_scoreboard";

    // Screen status
    private boolean mAssetsLoaded;
    /**
     * Set at the end of setupLayout; until then the timer, camera controller and HUD actors do not
     * exist, so render, pause and resume test it first.
     */
    private boolean mCrosswordLoaded;
    /**
     * True once the grid is complete or was already complete when loaded; it blocks the keyboard
     * from opening and the timer from restarting, and reset clears it.
     */
    private boolean mGameOver;

    // Gdx
    private CameraController mCameraController;
    /**
     * Separate stage drawn on top of mStage, which is handed to the camera controller, so HUD
     * actors keep their place while the grid view moves.
     */
    private Stage mHud;

    // Game data
    private Crossword mCrossword;

    // UI
    private Grid mGrid;
    private Keyboard mKeyboard;
    private Button mHelper, mReset, mChecker;
    private Spinner mSpinner;
    private Scoreboard mScoreboard;

    // UI Helper
    private Timer mTimer;
    private Image mCorrect, mIncorrect;

    /****************************************************************
     * Class constructors
     ***************************************************************/

    public GameplayScreen(GdxGame game) {
        super(game);
        LogUtils.d(TAG, "Constructor called");
    }

    public GameplayScreen(GdxGame game, Parameters parameters) {
        super(game, parameters);
        // Logs the select-screen pane that quitGame later passes back.
        LogUtils.d(TAG, "Pane: " + parameters.get(SelectScreen.EXTRA_PANE));
        LogUtils.d(TAG, "Constructor called with parameters");
    }

    /****************************************************************
     * Screen Callback Methods
     ***************************************************************/

    @Override
    public void create() {

        LogUtils.d(TAG, "Setup called");

        setupLoading();
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "Show called");

        // While assets are still loading mInputProcessor is null, so this only clears the previous
        // processor; after loading, onGetCrosswordCells installs input itself.
        if (!mAssetsLoaded) {
            enableInputProcessor();
        }
    }

    @Override
    public void hide() {
        LogUtils.d(TAG, "Hide called");

        disableInputProcessor();
        ScreenManager.getInstance().dispose(ScreenManager.Screens.GAMEPLAY);

        // Every fifth game session asks the game handler for an interstitial.
        if (PreferenceManager.getInstance().getGameSessions() % 5 == 0) mGame.getHandler().sendEmptyMessage(GameActivity.MSG_SHOW_INTERSTITIAL);
    }

    @Override
    public void pause() {

        LogUtils.d(TAG, "Pause called");

        // Nothing exists to save before the crossword is built; the timer is stopped only during
        // play because checkGameOver already stopped it at the finish.
        if (mCrosswordLoaded) {

            if (!mGameOver) {
                mTimer.stop();
            }

            saveProgress();
        }
    }

    @Override
    public void resume() {

        LogUtils.d(TAG, "Resume called");

        // Only a loaded, unfinished game restarts its clock.
        if (mCrosswordLoaded && !mGameOver) {
            mTimer.start();
        }
    }

    @Override
    public void render(float delta) {

        // Wait until all resources are loaded.
        if (!mAssetsLoaded && AssetManager.getInstance().update()) {

            // The flag makes this branch run once; the provider then calls onGetCrosswordCells
            // with the cells for this crossword's id.
            mAssetsLoaded = true;

            mGame.getContentProvider().setProviderCallback(this);
            mGame.getContentProvider().getCrosswordCells(mCrossword.mId);
        }

        // Update and draw the stage
        mStage.act(delta);
        // mStage holds the spinner during loading and the grid afterwards, and is drawn first so
        // the HUD overlays it.
        mStage.draw();

        // After loading draw again over the spinner
        if (mCrosswordLoaded) {
            // The camera controller and HUD are built only after the cells arrive, hence the
            // guard.
            mCameraController.update();
            mHud.act(delta);
            mHud.draw();
        }
    }

    // Cleaning up resources
    @Override
    public void dispose() {

        // The base class releases the parameters, screen atlas and main stage first.
        super.dispose();

        // The HUD stage owns its own sprite batch, as mStage does.
        if (mHud != null) {
            mHud.dispose();
        }

        // Releases each asset queued in setupLoading, skipping any that is not loaded.
        AssetManager am = AssetManager.getInstance();

        if (am.isLoaded(Assets.TexturePack.SCREEN_GAMEPLAY)) {
            am.unload(Assets.TexturePack.SCREEN_GAMEPLAY);
        }

        if (am.isLoaded(Assets.Fonts.VERDANA_DF_16)) {
            am.unload(Assets.Fonts.VERDANA_DF_16);
        }

        if (am.isLoaded(Assets.Fonts.VERDANA_DF_40)) {
            am.unload(Assets.Fonts.VERDANA_DF_40);
        }

        if (am.isLoaded(Assets.Fonts.VERDANA_42)) {
            am.unload(Assets.Fonts.VERDANA_42);
        }
    }

    /****************************************************************
     * IProvider Callback Methods
     ***************************************************************/

    @Override
    public void onGetCrosswordList(ArrayList<Crossword> list) {
    }

    @Override
    public void onGetCrosswordCells(ArrayList<Cell> list) {

        // Order matters: setupInputProcessor creates the camera controller that setupComponents
        // passes to the grid, setupLayout places the components, and input is enabled last so no
        // event reaches half-built actors.
        setupInputProcessor();
        setupComponents(list);
        setupLayout();

        enableInputProcessor();
    }

    /****************************************************************
     * Private initialization methods
     ***************************************************************/

    private void setupLoading() {

        LogUtils.d(TAG, "setupLoading");

        // The crossword comes from the select screen's parameters; its session count rises each
        // time this screen is built.
        mCrossword = mParameters.get(SelectScreen.EXTRA_CROSSWORD);
        mCrossword.mSessions++;

        // This is the session counter that hide tests for every fifth session.
        PreferenceManager.getInstance().updateGameSession();

        //-- Load Spinner
        AssetManager am = AssetManager.getInstance();
        // Create spinner from pre-loaded shared assets (looping animation)
        TextureAtlas sharedAtlas = am.get(Assets.TexturePack.SHARED, TextureAtlas.class);
        // The spinner uses the shared atlas, fetched with get rather than loaded here, so it can
        // animate while the gameplay assets load; each frame lasts 0.1 s and the animation loops.
        mSpinner = new Spinner(0.1f, sharedAtlas.findRegions(Assets.SharedTexture.LOADING_SPINNER), Animation.LOOP);
        mSpinner.setPosition(mWidth / 2 - mSpinner.getWidth() / 2, 101);
        mStage.addActor(mSpinner);

        //-- Load Assets
        am.load(Assets.TexturePack.SCREEN_GAMEPLAY, TextureAtlas.class);
        am.load(Assets.Fonts.VERDANA_DF_16, BitmapFont.class);
        am.load(Assets.Fonts.VERDANA_DF_40, BitmapFont.class);
        am.load(Assets.Fonts.VERDANA_42, BitmapFont.class);

        // The HUD uses the same virtual size as mStage, computed in the base constructor.
        mHud = new Stage(mStage.getWidth(), mStage.getHeight(), false);
    }

    /**
     * Builds the chain stored in mInputProcessor: key handling first, then the HUD stage so
     * buttons and the keyboard take touches before gestures, then a gesture detector (20 px tap
     * square, 0.5 s tap interval, 0.6 s long press, 0.15 s fling delay) feeding the camera
     * controller.
     */
    private void setupInputProcessor() {

        LogUtils.d(TAG, "setupInputProcessor");

        /*
         * Create input adapter for controller buttons
         */

        InputAdapter backButton = new InputAdapter() {

            @Override
            public boolean keyTyped(char character) {

                // Letters are upper-cased before reaching the grid; returning false leaves the
                // event to later processors.
                if (Character.isLetter(character)) {
                    LogUtils.i(TAG, "From hardware %s", Character.toString(Character.toUpperCase(character)));
                    handleKeyTyped(Character.toUpperCase(character));
                }

                return false;
            }

            @Override
            public boolean keyDown(int keycode) {

                boolean consumed = false;

                // Back Button
                if (keycode == Keys.BACK) {

                    // The keyboard rests at y 0 when shown and at minus its height when hidden, so
                    // BACK first closes an open keyboard by deselecting and quits only when it is
                    // already hidden.
                    if (mKeyboard.getY() == 0) {
                        LogUtils.i(TAG, "keyDown ==0 deselect");
                        mGrid.deselect();
                    } else {
                        LogUtils.i(TAG, "keyDown !=0 quitGame");
                        quitGame();
                    }

                    consumed = true;
                }
                // Delete button
                else if (keycode == Keys.DEL) {
                    LogUtils.i(TAG, "keyDown backspace");
                    // Backspace becomes a space, which handleKeyTyped treats as a step back; the
                    // event is not consumed.
                    handleKeyTyped(' ');
                }

                return consumed;
            }
        };

        /*
         * Create new CameraController to move the camera and scale it.
         */

        mCameraController = new CameraController(mStage) {

            @Override
            public boolean tap(float x, float y, int count, int button) {

                // mStage is not in the multiplexer, so each tap recognised by the gesture detector
                // is replayed into it as a touch down and up on pointer 0; this is how grid cells
                // receive taps.
                mStage.touchDown((int) x, (int) y, 0, button);
                mStage.touchUp((int) x, (int) y, 0, button);

                return true;
            }
        };

        // Set boundaries for the camera
        float boundWidth = mCrossword.mColumns * 152 + 200;
        float boundHeight = mCrossword.mRows * 152 + 200;
        mCameraController.setBounds(0, boundWidth, 0, boundHeight);

        /*
         * Create InputMultiplexer to handle all three input processors
         */

        mInputProcessor = new InputMultiplexer(
                backButton,
                mHud, // Detects UI components input
                new GestureDetector(20.0f, 0.5f, 0.6f, 0.15f, mCameraController)
        );
    }

    private void setupComponents(ArrayList<Cell> list) {

        // Add cells to the crossword
        mCrossword.mCells = new Cell[mCrossword.mRows][mCrossword.mColumns];
        // The array is allocated from the row and column counts before addCell places each cell
        // from the provider into it.
        for (Cell cell : list) {
            mCrossword.addCell(cell);
        }

        // Load fonts
        AssetManager am = AssetManager.getInstance();
        // The 42 font serves the title and the two DF fonts serve clue cells and empty cells; only
        // the title font's texture gets a linear filter.
        BitmapFont bfTitle = am.get(Assets.Fonts.VERDANA_42, BitmapFont.class);
        BitmapFont bfClueCell = am.get(Assets.Fonts.VERDANA_DF_16, BitmapFont.class);
        BitmapFont bfEmptyCell =  am.get(Assets.Fonts.VERDANA_DF_40, BitmapFont.class);
        // Linear filter for the title font
        bfTitle.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Create TextureAtlas
        mScreenAtlas = am.get(Assets.TexturePack.SCREEN_GAMEPLAY, TextureAtlas.class);

        // Create Grid
        mGrid = new Grid(mCrossword, mCameraController, mScreenAtlas, bfTitle, bfClueCell, bfEmptyCell);
        // Selecting a cell slides the keyboard up and hides the three top buttons; deselecting
        // reverses both. The keyboard height, or 0, is passed to the camera controller each time.
        mGrid.setSelectionListener(new Grid.SelectionListener() {

            @Override
            public void onSelect() {

                if (!mGameOver) {

                    // A y other than 0 means the keyboard is hidden or still moving, so the slide
                    // and button hiding run once per opening and later selections only recentre.
                    if (mKeyboard.getY() != 0) {

                        LogUtils.i(TAG, "show keyboard...");

                        Tween.to(mKeyboard, ActorAccessor.POS_XY, 0.2f)
                                .target(0, 0)
                                .setCallback(new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        // Empty with logging
                                        LogUtils.i(TAG, "show keyboard done");
                                    }
                                })
                                .start(TweenManager.getInstance());

                        mCameraController.setKeyboardHeight(mKeyboard.getHeight());

                        mHelper.setVisible(false);
                        mChecker.setVisible(false);
                        mReset.setVisible(false);
                    }

                    mGrid.centerOnCell();
                }
            }

            @Override
            public void onDeselect() {

                LogUtils.i(TAG, "hide keyboard...");

                // Unlike onSelect this has no game-over check, so the keyboard also hides after
                // the finish.
                Tween.to(mKeyboard, ActorAccessor.POS_XY, 0.2f)
                        .target(0, -mKeyboard.getHeight())
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                // Empty with logging
                                LogUtils.i(TAG, "hide keyboard done");
                            }
                        })
                        .start(TweenManager.getInstance());

                mCameraController.setKeyboardHeight(0);

                mReset.setVisible(true);
                mChecker.setVisible(true);
                mHelper.setVisible(true);

                mGrid.centerOnCell();
            }
        });

        // Create Timer
        mTimer = new Timer(
                mScreenAtlas.findRegion(KEY_TOP_BAR),
                bfClueCell,
                mCrossword.mTime
        );

        // Create Keyboard and hide below the screen
        mKeyboard = new Keyboard(mStage.getWidth(), mScreenAtlas);
        // Starts fully below the screen, the same hidden position onDeselect tweens to.
        mKeyboard.setY(-mKeyboard.getHeight());
        mKeyboard.setListener(new Keyboard.KeyboardListener() {

            @Override
            public void keyPressed(char key) {
                handleKeyTyped(key);
            }
        });

        // Feedback icons for helper mode, 48 by 48, which handleKeyTyped fades in and out.
        mCorrect = new Image(mScreenAtlas.findRegion(KEY_CORRECT));
        mCorrect.setSize(48, 48);

        mIncorrect = new Image(mScreenAtlas.findRegion(KEY_INCORRECT));
        mIncorrect.setSize(48, 48);

        mReset = new Button(
                new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_RESET)),
                new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_RESET_PRESSED))
        );

        mReset.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Reset also reopens a finished game by clearing mGameOver.
                if (mGameOver) mGameOver = false;

                mGrid.reset();
                mGrid.deselect();
                mTimer.reset();
            }
        });

        Button.ButtonStyle bsChecker = new Button.ButtonStyle();
        bsChecker.up = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_CHECKER));
        bsChecker.checked = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_CHECKER_CHECKED));

        mChecker = new Button(bsChecker);

        mChecker.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button's checked state after the click switches the grid's checking mode on
                // or off.
                mGrid.enableGridCheck(mChecker.isChecked());
            }
        });

        Button.ButtonStyle bsHelper = new Button.ButtonStyle();
        bsHelper.up = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_HELPER));
        bsHelper.checked = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_HELPER_CHECKED));

        mHelper = new Button(bsHelper);
        // The helper state is read from and written to preferences; while checked, each typed
        // letter flashes the correct or incorrect icon.
        mHelper.setChecked(PrefUtils.isHelperActivated());

        mHelper.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrefUtils.setHelperActivated(mHelper.isChecked());
            }
        });
    }

    /**
     * Swaps the spinner for the grid, places the HUD actors and marks the screen loaded before
     * zooming out and deciding whether the timer runs.
     */
    private void setupLayout() {

        // Remove spinner
        mStage.getActors().removeValue(mSpinner, true);
        // Add grid
        mStage.addActor(mGrid);

        // Both icons start transparent and sit 10 units above the keyboard's height, so they stay
        // clear of it when it is up.
        mCorrect.setColor(1, 1, 1, 0);
        mCorrect.setPosition(10, 10 + mKeyboard.getHeight());

        mIncorrect.setColor(1, 1, 1, 0);
        mIncorrect.setPosition(mWidth - mIncorrect.getWidth() - 10, 10 + mKeyboard.getHeight());

        // The timer sits top-left with reset to its right, the checker is flush top-right and the
        // helper sits left of the checker with a 12-unit gap.
        mTimer.setPosition(10, mHeight - mTimer.getHeight() - 5);
        mReset.setPosition(mTimer.getWidth() + 20, mHeight - mReset.getHeight());
        mHelper.setPosition(mWidth - mHelper.getWidth() - mChecker.getWidth() - 12, mHeight - mHelper.getHeight());
        mChecker.setPosition(mWidth - mChecker.getWidth(), mHeight - mChecker.getHeight());

        mHud.addActor(mTimer);
        mHud.addActor(mKeyboard);
        mHud.addActor(mCorrect);
        mHud.addActor(mIncorrect);
        mHud.addActor(mHelper);
        mHud.addActor(mChecker);
        mHud.addActor(mReset);

        mCrosswordLoaded = true;

        // Set zoom out max for first time visualization
        mCameraController.zoomOutMax();

        // When the correct cells already equal the empty cells the crossword opens in the
        // game-over state and the timer is not started.
        if (mCrossword.mEmptyCells == mCrossword.mCorrectCells) {
            mGameOver = true;
        } else {
            mTimer.start();
        }
    }

    /****************************************************************
     * Private methods
     ***************************************************************/

    private void handleKeyTyped(char key) {

        LogUtils.d(TAG, "Key was typed %s", key);

        // A space steps back, '#' deselects, and any other character is entered into the selected
        // cell, which moves the selection forward.
        switch (key) {

            // Delete key was pressed
            case ' ':
                LogUtils.d(TAG, "grid move selection back");
                mGrid.moveSelectionBack();
                mGrid.centerOnCell();
                break;

            // Deselect key was pressed
            case '#':
                LogUtils.d(TAG, "grid deselect");
                mGrid.deselect();
                break;

            // Any other key was pressed
            default:

                // The returned flag says whether the entered letter was correct; it is used only
                // for the helper flash.
                boolean isCorrect = mGrid.moveSelectionForward(key);
                mGrid.centerOnCell();

                if (mHelper.isChecked()) {

                    if (isCorrect) {

                        // Each flash fades in over 0.5 s and out over 0.5 s, one second in all.
                        Timeline.createSequence()
                                .push(Tween.to(mCorrect, ImageAccessor.OPACITY, 0.5f).target(1))
                                .push(Tween.to(mCorrect, ImageAccessor.OPACITY, 0.5f).target(0))
                                .start(TweenManager.getInstance());

                    } else {

                        Timeline.createSequence()
                                .push(Tween.to(mIncorrect, ImageAccessor.OPACITY, 0.5f).target(1))
                                .push(Tween.to(mIncorrect, ImageAccessor.OPACITY, 0.5f).target(0))
                                .start(TweenManager.getInstance());
                    }
                }

                // Completion is checked after each entered letter, not after steps back or
                // deselects.
                checkGameOver();
                break;
        }
    }

    /**
     * Stores the timer's seconds into the crossword first so the saved record carries the current
     * time; called from pause and quitGame.
     */
    private void saveProgress() {
        // Save time
        mCrossword.mTime = mTimer.getTimerSeconds();
        // Save progress
        mGame.getContentProvider().saveCrossword(mCrossword);
    }

    /**
     * Input is cut before saving and switching screens; the select screen reopens on the pane it
     * came from, or pane 2 if none was passed.
     */
    private void quitGame() {

        disableInputProcessor();
        saveProgress();

        // Show select screen
        Parameters params = new Parameters();
        params.put(SelectScreen.EXTRA_PANE, mParameters.get(SelectScreen.EXTRA_PANE, 2));
        ScreenManager.getInstance().show(ScreenManager.Screens.SELECT, params);
    }

    private void checkGameOver() {

        // Game over once the grid is complete
        if (mGrid.isComplete()) {

            // Set first so resume and cell selection no longer restart the timer or open the
            // keyboard.
            mGameOver = true;

            mTimer.stop();
            // The score is 1000 plus 10000 divided by the square root of the seconds: 100 s gives
            // 1000 + 1000 = 2000 and 400 s gives 1500; at 0 s the division yields infinity and the
            // int cast gives Integer.MAX_VALUE.
            mCrossword.mTime = mTimer.getTimerSeconds();
            // Calculate score formula
            mCrossword.mScore = (int) (1000 + 1 / Math.sqrt(mCrossword.mTime) * 10000);
            // Deselect grid
            mGrid.deselect();

            // Add TapJoy points
            GdxGame.sTapJoyPoints += 10;
            // Notify the handler that the match is finished
            Message msg = new Message();
            // The activity's handler receives a toast message tagged as a points reward, followed
            // by a request to show an ad.
            msg.what = GameActivity.MSG_TOAST;
            msg.arg1 = GameActivity.MSG_ARG_RECEIVE_POINTS;
            mGame.getHandler().sendMessage(msg);
            mGame.getHandler().sendEmptyMessage(GameActivity.MSG_SHOW_AD);

            // Built from the title, the final time, the session and reset counts and the score.
            mScoreboard = new Scoreboard(
                    mCrossword.mTitle,
                    mTimer.getTime(),
                    mCrossword.mSessions,
                    mCrossword.mResets,
                    mCrossword.mScore,
                    mScreenAtlas.findRegion(KEY_SCOREBOARD),
                    AssetManager.getInstance().get(Assets.Fonts.VERDANA_DF_16, BitmapFont.class)
            );

            // Set scoreboard position outside screen
            mScoreboard.setPosition(-mScoreboard.getWidth(), mHeight / 2 - mScoreboard.getHeight() / 2);
            // Add button listener
            mScoreboard.addListener(new ClickListener(){

                // Any click on the scoreboard hides the ad and returns to the select screen.
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Notify the handler every time the scoreboard is clicked
                    mGame.getHandler().sendEmptyMessage(GameActivity.MSG_HIDE_AD);
                    // Quit the game
                    quitGame();
                }
            });

            // The scoreboard starts just off the left edge, vertically centred, and a 0.5 s
            // Back.OUT tween slides it to the centre with a slight overshoot.
            mHud.addActor(mScoreboard);

            // Disable UI input
            mReset.setTouchable(Touchable.disabled);
            // The top buttons stay visible but stop taking touches.
            mChecker.setTouchable(Touchable.disabled);
            mHelper.setTouchable(Touchable.disabled);

            // The replacement chain has no gesture detector and no letter handling, so after the
            // finish only the HUD and BACK respond; mInputProcessor keeps the old chain.
            InputAdapter backButton = new InputAdapter(){

                @Override
                public boolean keyDown(int keycode) {

                    // Returns true for every key so nothing falls through; only BACK acts, by
                    // quitting.
                    if (keycode == Keys.BACK) quitGame();

                    return true;
                }
            };

            // After finished set input processor to the scoreboard
            Gdx.input.setInputProcessor(new InputMultiplexer(
                    backButton,
                    mHud // Detects UI scoreboard input
            ));

            // Show scoreboard
            Tween.to(mScoreboard, ImageAccessor.POS_XY, 0.5f)
                .target(mWidth / 2 - mScoreboard.getWidth() / 2, mHeight / 2 - mScoreboard.getHeight() / 2)
                .ease(Back.OUT)
                .start(TweenManager.getInstance()
            );
        }
    }
}
