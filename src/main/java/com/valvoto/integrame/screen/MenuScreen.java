/*
 * Builds and runs the start menu from two texture atlases: a red background from the shared pack,
 * and the title, corner, logo and letter images from the menu pack. The letters are laid out at
 * fixed offsets over the logo. A tap on the logo or any letter opens the select screen, and the
 * Back key exits the app. create() must build the images before laying them out and then wraps the
 * stage in the input processor; show() and hide() toggle that processor and ask the activity's
 * handler to show or hide the ad; dispose() unloads both packs.
 */
package com.valvoto.integrame.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.valvoto.integrame.GameActivity;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.manager.AssetManager;
import com.valvoto.integrame.manager.Assets;
import com.valvoto.integrame.manager.ScreenManager;

public class MenuScreen extends BaseScreen {

	/*------------------------- CONSTANTS --------------------------*/

	public static final String TAG = MenuScreen.class.getSimpleName();

	/**
	 * Region names looked up in the menu atlas for the three static pieces of the screen.
	 */
	private static final String KEY_TITLE = "screen_menu_title";
	private static final String KEY_CORNER = "screen_menu_corner";
	private static final String KEY_LOGO = "screen_menu_logo";

	/**
	 * One region name per distinct letter; T, O and L each feed two separate images below.
	 */
	private static final String KEY_LETTER_S = "letter_s";
	private static final String KEY_LETTER_T = "letter_t";
	private static final String KEY_LETTER_A = "letter_a";
	private static final String KEY_LETTER_R = "letter_r";
	private static final String KEY_LETTER_G = "letter_g";
	private static final String KEY_LETTER_O = "letter_o";
	private static final String KEY_LETTER_L = "letter_l";
	private static final String KEY_LETTER_E = "letter_e";

	/*------------------------- ATTRIBUTES -------------------------*/

	private Image mBackground;
	private Image mTitle;
	private Image mCorner;
	private Image mLogo;

	/**
	 * Each letter is its own actor so it can be placed and tapped on its own; the fields ending in
	 * 2 reuse the same region as their counterpart.
	 */
	private Image mLetterS;
	private Image mLetterT;
	private Image mLetterT2;
	private Image mLetterA;
	private Image mLetterR;
	private Image mLetterG;
	private Image mLetterO;
	private Image mLetterO2;
	private Image mLetterL;
	private Image mLetterL2;
	private Image mLetterE;

	/*-------------------------- METHODS ---------------------------*/

	public MenuScreen(GdxGame game) {
		super(game);

		Gdx.app.log(TAG, "Constructor called");
	}

	public MenuScreen(GdxGame game, Parameters params) {
		super(game, params);

		Gdx.app.log(TAG, "Constructor called with parameters");
	}

	@Override
	public void create() {
		Gdx.app.log(TAG, "Setup called");

		// Layout reads the image sizes, so the images must exist first; the input processor wraps
		// mStage after the actors are on it.
		setupComponents();
		setupLayout();
		setupInputProcessor();

		// Sent from create(), not show(), so the rate-app message goes out once per screen build
		// rather than on every return to the menu.
		mGame.getHandler().sendEmptyMessage(GameActivity.MSG_RATE_APP);
	}

	@Override
	public void show() {
		Gdx.app.log(TAG, "Show called");

		enableInputProcessor();
		mGame.getHandler().sendEmptyMessage(GameActivity.MSG_SHOW_AD);
	}

	@Override
	public void hide() {
		Gdx.app.log(TAG, "Hide called");

		disableInputProcessor();
		mGame.getHandler().sendEmptyMessage(GameActivity.MSG_HIDE_AD);
	}

	@Override
	public void render(float delta) {
		mStage.act(delta);
		mStage.draw();
	}

	@Override
	public void dispose() {
		super.dispose();

		AssetManager assetManager = AssetManager.getInstance();

		if (assetManager.isLoaded(Assets.TexturePack.SCREEN_MENU))
			assetManager.unload(Assets.TexturePack.SCREEN_MENU);

		if (assetManager.isLoaded(Assets.TexturePack.SHARED))
			assetManager.unload(Assets.TexturePack.SHARED);

		Gdx.app.log(TAG, "Dispose called");
	}

	private void setupComponents() {
		AssetManager assetManager = AssetManager.getInstance();

		// mScreenAtlas briefly holds the shared atlas just to take the background region. It is
		// then reassigned, so after this method it refers to the menu atlas.
		mScreenAtlas = assetManager.get(Assets.TexturePack.SHARED, TextureAtlas.class);
		mBackground = new Image(mScreenAtlas.findRegion(Assets.SharedTexture.BACKGROUND_RED));

		mScreenAtlas = assetManager.get(Assets.TexturePack.SCREEN_MENU, TextureAtlas.class);

		mTitle = new Image(mScreenAtlas.findRegion(KEY_TITLE));
		mCorner = new Image(mScreenAtlas.findRegion(KEY_CORNER));
		mLogo = new Image(mScreenAtlas.findRegion(KEY_LOGO));

		mLetterS = new Image(mScreenAtlas.findRegion(KEY_LETTER_S));
		mLetterT = new Image(mScreenAtlas.findRegion(KEY_LETTER_T));
		mLetterT2 = new Image(mScreenAtlas.findRegion(KEY_LETTER_T));

		mLetterA = new Image(mScreenAtlas.findRegion(KEY_LETTER_A));
		mLetterR = new Image(mScreenAtlas.findRegion(KEY_LETTER_R));
		mLetterG = new Image(mScreenAtlas.findRegion(KEY_LETTER_G));

		mLetterO = new Image(mScreenAtlas.findRegion(KEY_LETTER_O));
		mLetterO2 = new Image(mScreenAtlas.findRegion(KEY_LETTER_O));
		mLetterL = new Image(mScreenAtlas.findRegion(KEY_LETTER_L));
		mLetterL2 = new Image(mScreenAtlas.findRegion(KEY_LETTER_L));
		mLetterE = new Image(mScreenAtlas.findRegion(KEY_LETTER_E));

		// A single listener instance is shared by the logo and every letter; the background, title
		// and corner get none, so taps on them open nothing.
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Parameters parameters = new Parameters();
				// The select screen is always opened with pane 2, whichever image was tapped.
				parameters.put(SelectScreen.EXTRA_PANE, 2);

				ScreenManager.getInstance().show(ScreenManager.Screens.SELECT, parameters);
			}
		};

		mLogo.addListener(clickListener);
		mLetterS.addListener(clickListener);
		mLetterT.addListener(clickListener);
		mLetterT2.addListener(clickListener);
		mLetterA.addListener(clickListener);
		mLetterR.addListener(clickListener);
		mLetterG.addListener(clickListener);
		mLetterO.addListener(clickListener);
		mLetterO2.addListener(clickListener);
		mLetterL.addListener(clickListener);
		mLetterL2.addListener(clickListener);
		mLetterE.addListener(clickListener);
	}

	private void setupLayout() {
		// Background
		mBackground.setBounds(0, 0, mWidth, mHeight);

		// Title at center/top
		mTitle.setPosition((mWidth / 2f - mTitle.getWidth() / 2f), (mHeight - mTitle.getHeight()) - 100);

		// Corner image at top/right
		mCorner.setPosition((mWidth - mCorner.getWidth()), (mHeight - mCorner.getHeight()));

		// Logo image centered horizontally, below the title
		mLogo.setPosition((mWidth / 2f - mLogo.getWidth() / 2f), (mTitle.getY() - mLogo.getHeight()) - 40);

		// Letters sit at fixed pixel offsets from the logo's bottom-left corner, so they follow
		// the logo's position but not its size; with the logo at x=100, S lands at x=160 and T at
		// x=210.
		mLetterS.setPosition(mLogo.getX() + 60, mLogo.getY() + 390);
		mLetterT.setPosition(mLogo.getX() + 110, mLogo.getY() + 388);

		mLetterA.setPosition(mLogo.getX() + 275, mLogo.getY() + 328);
		mLetterR.setPosition(mLogo.getX() + 335, mLogo.getY() + 328);
		mLetterT2.setPosition(mLogo.getX() + 385, mLogo.getY() + 328);

		mLetterO.setPosition(mLogo.getX() + 280, mLogo.getY() + 5);
		mLetterL.setPosition(mLogo.getX() + 340, mLogo.getY() + 5);
		mLetterE.setPosition(mLogo.getX() + 390, mLogo.getY() + 5);

		mLetterG.setPosition(mLogo.getX() + 65, mLogo.getY() + 110);
		mLetterL2.setPosition(mLogo.getX() + 65, mLogo.getY() + 55);

		// The order of addActor is the draw order: the background goes first so it stays behind,
		// and the letters go after the logo so they draw over it and are hit-tested before it.
		mStage.addActor(mBackground);
		mStage.addActor(mTitle);
		mStage.addActor(mCorner);
		mStage.addActor(mLogo);

		mStage.addActor(mLetterS);
		mStage.addActor(mLetterT);
		mStage.addActor(mLetterA);
		mStage.addActor(mLetterR);
		mStage.addActor(mLetterT2);
		mStage.addActor(mLetterO);
		mStage.addActor(mLetterL);
		mStage.addActor(mLetterE);
		mStage.addActor(mLetterG);
		mStage.addActor(mLetterL2);
	}

	private void setupInputProcessor() {
		InputAdapter backButton = new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				// Returning true marks Back as consumed; any other key returns false and passes on
				// unhandled.
				if (keycode == Keys.BACK) {
					Gdx.app.exit();

					return true;
				}

				return false;
			}
		};

		// The stage sees each event first, and backButton gets what the stage leaves unhandled.
		mInputProcessor = new InputMultiplexer(mStage, backButton);
	}

}
