package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.gdx.shader.FieldShader;

/**
 * IntegraMe: The mobile crossword puzzle game.
 * 
 * ClueCell.java: Actor for clue cells.
 * 
 * ClueCell: Actor class for a clue field that is displayed
 * on a crossword like an archipelago.
 * 
 */
public class ClueCell extends Actor {

	// Cell size and decorations.
	private static final int CELL_SIZE = 150;
	private static final int LINE_HEIGHT = 2;
	/**
	 * Vertical gap between stacked clues. Each separator line sits at the middle of a gap.
	 */
	private static final int CLUE_SPACING = 15;
	
	// Cell and clue count.
	public Cell mCell;
	public int mClueCount;
	
	// Cell decoration.
	private NinePatch mCellClue;
	private TextureRegion mLine;
	
	// Camera.
	private OrthographicCamera mCamera;
	
	// Clues and positions.
	private BitmapFontCache[] mFontCache;
	private Vector2[] mLinePosition;

	// Internal use rectangles.
	private Rectangle mRectActor, mRectCamera;
	
	/**
	 * Constructor.
	 * @param cell Cell object attached to this actor.
	 * @param x Cell x position.
	 * @param y Cell y position.
	 * @param camera Camera object used to display this actor on the screen.
	 * @param ninePatch Ninepatch texture used to decorate the actor.
	 * @param line Texture region used to draw the horizontal lines.
	 * @param font Bitmap font used to display clue on the archipelago.
	 */
	public ClueCell(Cell cell, float x, float y, OrthographicCamera camera, NinePatch ninePatch, TextureRegion line, BitmapFont font) {
		// Setup the rectangle members.
		mCell = cell;
		setBounds(x, y, CELL_SIZE, CELL_SIZE);
		setOrigin(x + CELL_SIZE / 2, y + CELL_SIZE / 2);
		
		// Variables.
		mCamera = camera;
		mRectActor = new Rectangle();
		mRectCamera = new Rectangle();
		
		// Decorations.
		mLine = line;
		mCellClue = ninePatch;
		
		// Number of clues.
		mClueCount = cell.mClues.size();
		
		// Inits the font cache and clue positions.
		mFontCache = new BitmapFontCache[mClueCount];
		mLinePosition = new Vector2[mClueCount];
		for (int i = 0; i < mClueCount; i++) {
			mFontCache[i] = new BitmapFontCache(font);
			mFontCache[i].setColor(Color.BLACK);
			mLinePosition[i] = new Vector2();
		}
		
		// Setups the clue positions.
		setupFontCache();
		setupPositions();
	}
	
	/**
	 * This method handles the draw event for the actor.
	 * @param batch SpriteBatch used to draw the actor.
	 * @param parentAlpha Alpha value.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Checks if this actor is outside the camera frustum.
		if (!isCulled()) {
			// Draws the ninepatch background.
			if (mCellClue != null) {
				mCellClue.draw(batch, getX(), getY(), getWidth(), getHeight());
			}
			
			// Draws the clue text using the field shader.
			batch.setShader(FieldShader.getInstance());
			// The field shader is used for clue text only.
			FieldShader.getInstance().setSmoothing(0.125f);
			switch (mClueCount) {
				case 1:
					if (mFontCache[0] != null) {
						// The filter is set on the font's texture, so it applies to all text drawn
						// from that texture.
						mFontCache[0].getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						mFontCache[0].draw(batch);
					}
					break;
				case 2:
					if (mFontCache[0] != null) {
						mFontCache[0].getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						mFontCache[0].draw(batch);
					}
					if (mFontCache[1] != null) {
						mFontCache[1].getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						mFontCache[1].draw(batch);
					}
					break;
				case 3:
					if (mFontCache[0] != null) {
						mFontCache[0].getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						mFontCache[0].draw(batch);
					}
					if (mFontCache[1] != null) {
						mFontCache[1].getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						mFontCache[1].draw(batch);
					}
					if (mFontCache[2] != null) {
						mFontCache[2].getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						mFontCache[2].draw(batch);
					}
					break;
			}
			// Restores the default shader so separator lines and later actors are not drawn with
			// the field shader.
			batch.setShader(null);
			
			// Draws lines.
			switch (mClueCount) {
				// Lines go only between clues: none for one clue, one for two, two for three.
				case 2:
					if (mLine != null) {
						batch.draw(mLine, mLinePosition[0].x, mLinePosition[0].y, getWidth(), LINE_HEIGHT);
					}
					break;
				case 3:
					if (mLine != null) {
						batch.draw(mLine, mLinePosition[0].x, mLinePosition[0].y, getWidth(), LINE_HEIGHT);
						batch.draw(mLine, mLinePosition[1].x, mLinePosition[1].y, getWidth(), LINE_HEIGHT);
					}
					break;
			}
		}
	}
	
	/**
	 * Initializes the font caches.
	 */
	private void setupFontCache() {
		// Write each clue on a font cache object.
		switch (mClueCount) {
			case 1:
				// Text is laid out at the origin, wrapped to the cell width and centred.
				// setupPositions moves it afterwards.
				mFontCache[0].setWrappedText(mCell.mClues.get(0).mText, 0, 0, getWidth(), BitmapFont.HAlignment.CENTER);
				break;
			case 2:
				mFontCache[0].setWrappedText(mCell.mClues.get(0).mText, 0, 0, getWidth(), BitmapFont.HAlignment.CENTER);
				mFontCache[1].setWrappedText(mCell.mClues.get(1).mText, 0, 0, getWidth(), BitmapFont.HAlignment.CENTER);
				break;
			case 3:
				mFontCache[0].setWrappedText(mCell.mClues.get(0).mText, 0, 0, getWidth(), BitmapFont.HAlignment.CENTER);
				mFontCache[1].setWrappedText(mCell.mClues.get(1).mText, 0, 0, getWidth(), BitmapFont.HAlignment.CENTER);
				mFontCache[2].setWrappedText(mCell.mClues.get(2).mText, 0, 0, getWidth(), BitmapFont.HAlignment.CENTER);
				break;
		}
	}
	
	/**
	 * Calculates clue and line positions so they can be drawn on screen.
	 */
	private void setupPositions() {
		switch (mClueCount) {
			case 1:
				BitmapFont.TextBounds clueBounds = mFontCache[0].getBounds();
				// Text is placed by its top edge, so adding half its height centres it vertically
				// in the cell.
				mFontCache[0].setPosition(getX(), getY() + getHeight() / 2 + clueBounds.height / 2);
				break;
			case 2:
				float topClueHeight = mFontCache[0].getBounds().height;
				float botClueHeight = mFontCache[1].getBounds().height;
				// The block of top clue, gap and bottom clue is centred. With height 150, both
				// clue heights 20 and spacing 15, the top clue sits at y + 102.5, the bottom one
				// at y + 67.5, and the line at y + 75.
				mFontCache[0].setPosition(getX(), getY() + (getHeight() + topClueHeight + CLUE_SPACING + botClueHeight) / 2);
				mFontCache[1].setPosition(getX(), getY() + (getHeight() - topClueHeight - CLUE_SPACING + botClueHeight) / 2);
				mLinePosition[0].x = getX();
				mLinePosition[0].y = getY() + (getHeight() - topClueHeight + botClueHeight) / 2;
				break;
			case 3:
				float uClueHeight = mFontCache[0].getBounds().height;
				float mClueHeight = mFontCache[1].getBounds().height;
				float lClueHeight = mFontCache[2].getBounds().height;
				// The three clues and two gaps form one block centred in the cell. Each separator
				// lies halfway through its gap.
				mFontCache[0].setPosition(getX(), getY() + (getHeight() + 2 * CLUE_SPACING + uClueHeight + mClueHeight + lClueHeight) / 2);
				mFontCache[1].setPosition(getX(), getY() + (getHeight() - uClueHeight + mClueHeight + lClueHeight) / 2);
				mFontCache[2].setPosition(getX(), getY() + (getHeight() - 2 * CLUE_SPACING - uClueHeight - mClueHeight + lClueHeight) / 2);
				mLinePosition[0].x = getX();
				mLinePosition[0].y = getY() + (getHeight() + CLUE_SPACING - uClueHeight + mClueHeight + lClueHeight) / 2;
				mLinePosition[1].x = getX();
				mLinePosition[1].y = getY() + (getHeight() - CLUE_SPACING - uClueHeight - mClueHeight + lClueHeight) / 2;
				break;
		}
	}
	
	/**
	 * Returns TRUE if this actor is outside the camera frustum.
	 * @return TRUE if this actor is outside the camera frustum.
	 */
	private boolean isCulled() {
		float x1 = getX();
		float y1 = getY();
		// Only parent offsets are added; parent scale and rotation are not applied.
		for (Actor parent = getParent(); parent != null; parent = parent.getParent()) {
			x1 += parent.getX();
			y1 += parent.getY();
		}
		// Zoom below 1 is treated as 1. When zoomed in, the test uses the full viewport, so cells
		// just off screen are still drawn.
		float zoom = mCamera.zoom < 1 ? 1 : mCamera.zoom;
		mRectActor.set(x1, y1, getWidth(), getHeight());
		// Visible area centred on the camera. Position (240, 400), viewport 480 by 800 and zoom 2
		// give a rectangle from (-240, -400) sized 960 by 1600.
		mRectCamera.set(mCamera.position.x - mCamera.viewportWidth / 2 * zoom, mCamera.position.y - mCamera.viewportHeight / 2 * zoom, mCamera.viewportWidth * zoom, mCamera.viewportHeight * zoom);
		return !mRectCamera.overlaps(mRectActor);
	}
	
}
