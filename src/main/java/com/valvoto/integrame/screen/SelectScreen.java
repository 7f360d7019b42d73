/*
 * Shows the crossword selection screen: it loads its texture atlas and font asynchronously behind
 * a spinner, then asks the content provider for the crossword list and builds three vertically
 * scrolling tile grids, one per difficulty, each with a toggle button. render polls the asset
 * manager each frame; once loading completes it registers this screen as the provider callback,
 * and onGetCrosswordList builds the components, lays them out and enables input, in that order.
 * mPane is read from the screen parameters and changed by the buttons; it picks the visible grid
 * and is passed, with the chosen crossword, to the gameplay screen. Switching panes tweens the
 * easy grid in from the left and the hard grid from the right, and fades and scales the normal
 * grid in place.
 */
package com.valvoto.integrame.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.valvoto.integrame.GameActivity;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.LogUtils;
import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.entity.Crossword;
import com.valvoto.integrame.gdx.accessor.ActorAccessor;
import com.valvoto.integrame.gdx.actor.Spinner;
import com.valvoto.integrame.gdx.actor.Tile;
import com.valvoto.integrame.manager.AssetManager;
import com.valvoto.integrame.manager.Assets;
import com.valvoto.integrame.manager.ScreenManager;
import com.valvoto.integrame.manager.TweenManager;
import com.valvoto.integrame.provider.IProvider;

import java.util.ArrayList;

public class SelectScreen extends BaseScreen implements IProvider.IProviderCallback{
    public static final String TAG = SelectScreen.class.getSimpleName();
    /**
     * EXTRA_CROSSWORD and EXTRA_PANE are put into the parameters handed to the gameplay screen
     * when a tile is tapped; EXTRA_PANE is also read here to choose the opening pane.
     */
    public static final String EXTRA_CROSSWORD = "com.valvoto.integrame.extra.CROSSWORD";
    public static final String EXTRA_PANE = "com.valvoto.integrame.extra.PANE";
    public static final String EXTRA_SCROLL = "com.valvoto.integrame.extra.SCROLL";

    /**
     * Region names looked up in the SCREEN_SELECT atlas; KEY_TILE is fetched as an indexed series
     * of regions and KEY_TILE_BORDER as a nine-patch, the rest as single regions.
     */
    private static final String KEY_BLOB_PERCENT = "screen_select_blob_percent";
    private static final String KEY_CORNER_COMPLETE = "screen_select_corner_complete";
    private static final String KEY_CORNER_INCOMPLETE = "screen_select_corner_incomplete";
    private static final String KEY_EASY = "screen_select_easy";
    private static final String KEY_EASY_CHECKED = "screen_select_easy_checked";
    private static final String KEY_FOOTER = "screen_select_footer";
    private static final String KEY_HARD = "screen_select_hard";
    private static final String KEY_HARD_CHECKED = "screen_select_hard_checked";
    private static final String KEY_HEADER = "screen_select_header";
    private static final String KEY_NORMAL = "screen_select_normal";
    private static final String KEY_NORMAL_CHECKED = "screen_select_normal_checked";
    private static final String KEY_TILE = "screen_select_tile";
    private static final String KEY_TILE_BORDER = "screen_select_tile_border";

    private Spinner mSpinner;
    private Image mBackground;

    private BitmapFont mTileFont;
    private ScrollPane mEasyScrollPane, mNormalScrollPane, mHardScrollPane;
    private Image mHeader, mFooter;
    private Button mBtnEasy, mBtnNormal, mBtnHard;
    /**
     * True from the moment setupLoading queues the atlas and font until render sees the asset
     * manager finish; while true, render keeps polling and show leaves input disabled.
     */
    private boolean mAssetsLoaded;
    /**
     * Selected difficulty pane: 1 easy, 2 normal, 3 hard.
     */
    private int mPane;

    public SelectScreen(GdxGame gdxGame) {
        super(gdxGame);
        LogUtils.d(TAG, "Constructor called");
    }

    public SelectScreen(GdxGame gdxGame, Parameters params) {
        super(gdxGame, params);
        LogUtils.d(TAG, "Pane: " + params.get(EXTRA_PANE));
        LogUtils.d(TAG, "Constructor called with parameters");
    }

    @Override
    public void create() {
        LogUtils.d(TAG, "Setup called");
        setupLoading();
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "Show called");
        // Input is enabled here only when loading is not in progress; otherwise onGetCrosswordList
        // enables it once the grids exist.
        if (!mAssetsLoaded) {
            enableInputProcessor();
        }
    }

    @Override
    public void hide() {
        LogUtils.d(TAG, "Hide called");
        // Leaving the screen removes its input and hands the SELECT screen to the screen manager
        // for disposal.
        disableInputProcessor();
        ScreenManager.getInstance().dispose(ScreenManager.Screens.SELECT);
    }

    @Override
    public void render(float delta) {
        // update() advances the queued loads and returns true once all are done; the flag is
        // cleared before the provider request so later frames do not ask again.
        if (mAssetsLoaded) {
            if (AssetManager.getInstance().update()) {
                mAssetsLoaded = false;
                /*
                 * Ask the content provider for the crossword list;
                 * the result is delivered through onGetCrosswordList.
                 */
                mGame.getContentProvider().setProviderCallback(this);
                mGame.getContentProvider().getCrosswordList();
            }
        }
        // The stage acts and draws every frame, loading or not, which keeps the spinner animating
        // until the list arrives.
        mStage.act(delta);
        mStage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The font belongs to the AssetManager, which the gameplay screen may still share; the
        // unload below disposes it once no screen holds it.

        AssetManager am = AssetManager.getInstance();
        // Each unload is guarded by isLoaded, so disposing before loading began, or after the
        // assets were already released, does not unload what is not held.
        if (am.isLoaded(Assets.TexturePack.SCREEN_SELECT))
            am.unload(Assets.TexturePack.SCREEN_SELECT);
        if (am.isLoaded(Assets.Fonts.VERDANA_DF_16))
            am.unload(Assets.Fonts.VERDANA_DF_16);
    }

    @Override
    public void onGetCrosswordList(ArrayList<Crossword> crosswords) {
        // Order matters: setupLayout positions the actors setupComponents creates, and input can
        // only be enabled after setupInputProcessor has built the multiplexer.
        setupComponents(crosswords);
        setupLayout();
        setupInputProcessor();
        enableInputProcessor();
    }

    @Override
    public void onGetCrosswordCells(ArrayList<Cell> cells) {
        // Do nothing here, since we are only expecting crosswords to be returned
    }

    private void setupLoading() {
        // Defaults to 2, the normal pane, when no EXTRA_PANE parameter was passed.
        mPane = mParameters.get(EXTRA_PANE, 2);

        AssetManager am = AssetManager.getInstance();
        TextureAtlas sharedAtlas = am.get(Assets.TexturePack.SHARED, TextureAtlas.class);
        mBackground = new Image(sharedAtlas.createPatch(Assets.SharedTexture.BACKGROUND_WHITE));
        // Spinner frames advance every 0.1 seconds and loop; it is centred horizontally, 101
        // pixels above the bottom of the stage.
        mSpinner = new Spinner(0.1f, sharedAtlas.findRegions(Assets.SharedTexture.LOADING_SPINNER), Animation.LOOP);

        mBackground.setBounds(0, 0, mWidth, mHeight);
        mSpinner.setPosition(mWidth / 2f - mSpinner.getWidth() / 2f, 101f);

        // Background goes in first so the spinner draws on top of it.
        mStage.addActor(mBackground);
        mStage.addActor(mSpinner);

        // These loads are only queued; render drives them to completion before setupComponents
        // fetches the results with get.
        am.load(Assets.TexturePack.SCREEN_SELECT, TextureAtlas.class);
        am.load(Assets.Fonts.VERDANA_DF_16, BitmapFont.class);
        mAssetsLoaded = true;
    }

    private void setupComponents(ArrayList<Crossword> crosswords) {
        AssetManager am = AssetManager.getInstance();
        mScreenAtlas = am.get(Assets.TexturePack.SCREEN_SELECT);
        mTileFont = am.get(Assets.Fonts.VERDANA_DF_16);

        mHeader = new Image(mScreenAtlas.findRegion(KEY_HEADER));
        mFooter = new Image(mScreenAtlas.findRegion(KEY_FOOTER));

        Button.ButtonStyle easyBtnStyle = new Button.ButtonStyle();
        easyBtnStyle.up = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_EASY));
        easyBtnStyle.checked = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_EASY_CHECKED));
        Button.ButtonStyle normalBtnStyle = new Button.ButtonStyle();
        normalBtnStyle.up = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_NORMAL));
        normalBtnStyle.checked = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_NORMAL_CHECKED));
        Button.ButtonStyle hardBtnStyle = new Button.ButtonStyle();
        hardBtnStyle.up = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_HARD));
        hardBtnStyle.checked = new TextureRegionDrawable(mScreenAtlas.findRegion(KEY_HARD_CHECKED));

        mBtnEasy = new Button(easyBtnStyle);
        mBtnNormal = new Button(normalBtnStyle);
        mBtnHard = new Button(hardBtnStyle);

        mBtnEasy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LogUtils.d(TAG, "select easy crosswords");
                // Button's own click handling toggles the checked state before this listener runs,
                // so tapping the already active button would uncheck it; re-checking keeps one
                // button selected.
                if (!mBtnEasy.isChecked())
                    mBtnEasy.setChecked(true);
                mBtnNormal.setChecked(false);
                mBtnHard.setChecked(false);
                mPane = 1;
                showEasyScrollPane();
            }
        });

        mBtnNormal.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LogUtils.d(TAG, "select normal crosswords");
                // Same re-check as on the easy button.
                if (!mBtnNormal.isChecked())
                    mBtnNormal.setChecked(true);
                mBtnEasy.setChecked(false);
                mBtnHard.setChecked(false);
                mPane = 2;
                showNormalScrollPane();
            }
        });

        mBtnHard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LogUtils.d(TAG, "select hard crosswords");
                // Same re-check as on the easy button.
                if (!mBtnHard.isChecked())
                    mBtnHard.setChecked(true);
                mBtnEasy.setChecked(false);
                mBtnNormal.setChecked(false);
                mPane = 3;
                showHardScrollPane();
            }
        });

        // Tile backgrounds come from a numbered series of regions; each crossword takes index mId
        // % 8, so ids 5 and 13 share a background.
        Array<TextureAtlas.AtlasRegion> arTiles = mScreenAtlas.findRegions(KEY_TILE);
        NinePatch npTileBorder = mScreenAtlas.createPatch(KEY_TILE_BORDER);
        TextureRegion trCornerComplete = mScreenAtlas.findRegion(KEY_CORNER_COMPLETE);
        TextureRegion trCornerIncomplete = mScreenAtlas.findRegion(KEY_CORNER_INCOMPLETE);
        TextureRegion trBlobPercent = mScreenAtlas.findRegion(KEY_BLOB_PERCENT);

        Table tableEasy = new Table();
        Table tableNormal = new Table();
        Table tableHard = new Table();
        tableEasy.pad(10).defaults().expandX();
        tableNormal.pad(10).defaults().expandX();
        tableHard.pad(10).defaults().expandX();

        // One listener serves every tile: it asks the activity handler to show an interstitial,
        // reads the crossword from the tapped Tile, and opens the gameplay screen.
        ClickListener tileListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mGame.getHandler().sendEmptyMessage(GameActivity.MSG_SHOW_INTERSTITIAL);
                Tile tile = (Tile) event.getTarget();
                Parameters params = new Parameters();
                params.put(EXTRA_CROSSWORD, tile.getCrossword());
                // mPane is read at tap time, so it reflects the last difficulty button pressed or
                // the opening pane.
                params.put(EXTRA_PANE, mPane);
                ScreenManager.getInstance().show(ScreenManager.Screens.GAMEPLAY, params);
            }
        };

        int easyCount = 0;
        int normalCount = 0;
        int hardCount = 0;
        for (Crossword crossword : crosswords) {
            TextureRegion trStatus;
            // Only a completion of exactly 100 gets the complete corner; 99 or less shows the
            // incomplete one.
            if (crossword.getCompletionPercent() == 100)
                trStatus = trCornerComplete;
            else
                trStatus = trCornerIncomplete;

            // Each crossword goes to the table of its difficulty, keeping the provider's list
            // order within each table.
            switch (crossword.mDifficulty) {
                case EASY: {
                    Tile tile = new Tile(crossword, arTiles.get(crossword.mId % 8), npTileBorder,
                            trStatus, trBlobPercent, mTileFont);
                    tile.addListener(tileListener);
                    tableEasy.add(tile);
                    easyCount++;
                    // Each difficulty keeps its own count and starts a new row after every third
                    // tile, so the fourth easy crossword opens the second easy row.
                    if (easyCount % 3 == 0)
                        tableEasy.row();
                } break;
                case NORMAL: {
                    Tile tile = new Tile(crossword, arTiles.get(crossword.mId % 8), npTileBorder,
                            trStatus, trBlobPercent, mTileFont);
                    tile.addListener(tileListener);
                    tableNormal.add(tile);
                    normalCount++;
                    if (normalCount % 3 == 0)
                        tableNormal.row();
                } break;
                case HARD: {
                    Tile tile = new Tile(crossword, arTiles.get(crossword.mId % 8), npTileBorder,
                            trStatus, trBlobPercent, mTileFont);
                    tile.addListener(tileListener);
                    tableHard.add(tile);
                    hardCount++;
                    if (hardCount % 3 == 0)
                        tableHard.row();
                } break;
            }
        }

        mEasyScrollPane = new ScrollPane(tableEasy);
        mNormalScrollPane = new ScrollPane(tableNormal);
        mHardScrollPane = new ScrollPane(tableHard);
        // All panes scroll vertically only; horizontal scrolling is disabled.
        mEasyScrollPane.setScrollingDisabled(true, false);
        mNormalScrollPane.setScrollingDisabled(true, false);
        mHardScrollPane.setScrollingDisabled(true, false);
    }

    private void setupLayout() {
        mHeader.setWidth(mWidth);
        mHeader.setPosition(0f, mHeight - mHeader.getHeight());
        mFooter.setWidth(mWidth);
        mFooter.setPosition(0f, 0f);

        mBtnNormal.setPosition(mWidth / 2f - mBtnNormal.getWidth() / 2f, 10f);
        // Easy sits 10 pixels left of the centered normal button and hard 10 pixels right of it;
        // all three share the same bottom offset.
        mBtnEasy.setPosition(mBtnNormal.getX() - mBtnEasy.getWidth() - 10f, 10f);
        mBtnHard.setPosition(mBtnNormal.getX() + mBtnNormal.getWidth() + 10f, 10f);

        // Hidden states: the easy pane rests at x -mWidth, the hard pane at x mWidth, and the
        // normal pane stays at x 0 but with zero opacity and zero scale; the show methods tween
        // between these same states. A pane value other than 1, 2 or 3 matches no case, so no pane
        // is positioned and no button is checked.
        switch (mPane) {
            case 1: {
                mEasyScrollPane.setPosition(0f, mFooter.getHeight());
                mNormalScrollPane.setPosition(0f, mFooter.getHeight());
                mNormalScrollPane.setColor(1f, 1f, 1f, 0f);
                mNormalScrollPane.setScale(0f, 0f);
                mHardScrollPane.setPosition(mWidth, mFooter.getHeight());
                mBtnEasy.setChecked(true);
            } break;
            case 2: {
                mEasyScrollPane.setPosition(-mWidth, mFooter.getHeight());
                mNormalScrollPane.setPosition(0f, mFooter.getHeight());
                mHardScrollPane.setPosition(mWidth, mFooter.getHeight());
                mBtnNormal.setChecked(true);
            } break;
            case 3: {
                mEasyScrollPane.setPosition(-mWidth, mFooter.getHeight());
                mNormalScrollPane.setPosition(0f, mFooter.getHeight());
                mNormalScrollPane.setColor(1f, 1f, 1f, 0f);
                mNormalScrollPane.setScale(0f, 0f);
                mHardScrollPane.setPosition(0f, mFooter.getHeight());
                mBtnHard.setChecked(true);
            } break;
        }
        // Each pane fills the gap between footer and header less one pixel: with mHeight 800,
        // header 100 and footer 80, the pane is 619 tall at y 80, reaching 699, one below the
        // header's bottom edge at 700.
        mEasyScrollPane.setSize(mWidth, mHeight - mHeader.getHeight() - mFooter.getHeight() - 1f);
        mNormalScrollPane.setSize(mWidth, mHeight - mHeader.getHeight() - mFooter.getHeight() - 1f);
        mHardScrollPane.setSize(mWidth, mHeight - mHeader.getHeight() - mFooter.getHeight() - 1f);
        // The normal pane scales from a point near its bottom edge
        mEasyScrollPane.setOrigin(mEasyScrollPane.getWidth() / 2f, mEasyScrollPane.getHeight() / 2f);
        mNormalScrollPane.setOrigin(mNormalScrollPane.getWidth() / 2f, mNormalScrollPane.getHeight() / 16f);
        mHardScrollPane.setOrigin(mHardScrollPane.getWidth() / 2f, mHardScrollPane.getHeight() / 2f);

        mStage.addActor(mHeader);
        mStage.addActor(mFooter);

        mStage.addActor(mBtnEasy);
        mStage.addActor(mBtnNormal);
        mStage.addActor(mBtnHard);

        // Panes are added last, so they draw over the header, footer and buttons and are
        // hit-tested before them.
        mStage.addActor(mEasyScrollPane);
        mStage.addActor(mNormalScrollPane);
        mStage.addActor(mHardScrollPane);
        // The spinner stays on the stage but is hidden once the grids are laid out.
        mSpinner.setVisible(false);
    }

    private void setupInputProcessor() {
        InputAdapter backButton = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                boolean handled = false;
                if (keycode == Keys.BACK) {
                    ScreenManager.getInstance().show(ScreenManager.Screens.MENU);
                    handled = true;
                }
                return handled;
            }
        };
        // The stage sees each event first, so its actors handle touches; keys it does not handle
        // reach the adapter, where BACK returns to the menu and reports the key handled.
        mInputProcessor = new InputMultiplexer(mStage, backButton);
    }

    private void showEasyScrollPane() {
        // The normal pane fades over 0.5 s while shrinking to zero scale in 0.3 s, both in one
        // parallel timeline; meanwhile the hard pane slides right to x mWidth and the easy pane
        // slides in to x 0, each keeping its y, with Back.OUT overshooting slightly before
        // settling.
        Timeline.createParallel()
                .push(Tween.to(mNormalScrollPane, ActorAccessor.OPACITY, 0.5f).target(0f).ease(Back.OUT))
                .push(Tween.to(mNormalScrollPane, ActorAccessor.SCALE_XY, 0.3f).target(0f, 0f).ease(Cubic.OUT))
                .start(TweenManager.getInstance());
        Tween.to(mHardScrollPane, ActorAccessor.POS_XY, 0.5f).target(mWidth, mHardScrollPane.getY()).ease(Back.OUT).start(TweenManager.getInstance());
        Tween.to(mEasyScrollPane, ActorAccessor.POS_XY, 0.5f).target(0f, mEasyScrollPane.getY()).ease(Back.OUT).start(TweenManager.getInstance());
    }

    private void showNormalScrollPane() {
        // Side panes slide back off screen to -mWidth and mWidth while the normal pane returns to
        // full opacity and grows to scale 1 over 0.5 s from the low origin set in setupLayout.
        Tween.to(mEasyScrollPane, ActorAccessor.POS_XY, 0.5f).target(-mWidth, mEasyScrollPane.getY()).ease(Back.OUT).start(TweenManager.getInstance());
        Tween.to(mHardScrollPane, ActorAccessor.POS_XY, 0.5f).target(mWidth, mHardScrollPane.getY()).ease(Back.OUT).start(TweenManager.getInstance());
        Timeline.createParallel()
                .push(Tween.to(mNormalScrollPane, ActorAccessor.OPACITY, 0.5f).target(1))
                .push(Tween.to(mNormalScrollPane, ActorAccessor.SCALE_XY, 0.5f).target(1, 1).ease(Cubic.OUT))
                .start(TweenManager.getInstance());
    }

    private void showHardScrollPane() {
        // Mirror of showEasyScrollPane: the normal pane fades and shrinks, the easy pane slides
        // off to the left and the hard pane slides in to x 0.
        Timeline.createParallel()
                .push(Tween.to(mNormalScrollPane, ActorAccessor.OPACITY, 0.5f).target(0).ease(Back.OUT))
                .push(Tween.to(mNormalScrollPane, ActorAccessor.SCALE_XY, 0.3f).target(0f, 0f).ease(Cubic.OUT))
                .start(TweenManager.getInstance());
        Tween.to(mEasyScrollPane, ActorAccessor.POS_XY, 0.5f).target(-mWidth, mEasyScrollPane.getY()).ease(Back.OUT).start(TweenManager.getInstance());
        Tween.to(mHardScrollPane, ActorAccessor.POS_XY, 0.5f).target(0f, mHardScrollPane.getY()).ease(Back.OUT).start(TweenManager.getInstance());
    }
}
