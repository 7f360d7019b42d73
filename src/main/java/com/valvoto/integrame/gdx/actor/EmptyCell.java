/*
 * Draws one fixed-size puzzle cell as a scene2d actor, backed by a Cell record whose filled
 * letter, answer, raster, border and arrow fields it reads and whose letter it writes. The
 * constructor stores the nine-patch backgrounds and the arrow regions, then runs setupArrows
 * before setupPositions so each chosen arrow texture gets a matching position, and centres any
 * letter already stored. fill and solve change the letter and re-centre its cached text. draw does
 * nothing when isCulled finds the cell outside the camera view. Otherwise it paints one background
 * picked by priority, then the border, the arrows and the letter through FieldShader.
 */
package com.valvoto.integrame.gdx.actor;

import android.text.TextUtils;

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
import com.badlogic.gdx.scenes.scene2d.Group;
import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.gdx.shader.FieldShader;

import java.util.Map;

public class EmptyCell extends Actor {

    /**
     * Width and height given to every cell by setBounds; all arrow and text offsets are derived
     * from getWidth and getHeight, which equal this value.
     */
    private static final int CELL_SIZE = 150;

    /**
     * Arrows are drawn as 32x32 squares, and the paddings pull them in from the cell edges: for a
     * cell at y=0, a top-padded arrow sits at 150-32-10 = 108.
     */
    private static final int ARROW_SIZE = 32;
    private static final int ARROW_PADDING_TOP = 10;
    private static final int ARROW_PADDING_BOT = 20;
    private static final int ARROW_PADDING_LEFT = 20;
    private static final int ARROW_PADDING_RIGHT = 20;

    /**
     * Keys looked up in the arrow map given to the constructor; a key the map lacks gives a null
     * region, and draw then skips that arrow.
     */
    public static final String KEY_ARR_BOTTOM_DOWN = "screen_gameplay_arr_bottom_down";
    public static final String KEY_ARR_BOTTOM_RIGHT = "screen_gameplay_arr_bottom_right";
    public static final String KEY_ARR_TOP_RIGHT = "screen_gameplay_arr_top_right";
    public static final String KEY_ARR_RIGHT_DOWN = "screen_gameplay_arr_right_down";
    public static final String KEY_ARR_RIGHT_RIGHT = "screen_gameplay_arr_right_right";
    public static final String KEY_ARR_LEFT_DOWN = "screen_gameplay_arr_left_down";

    // Cell data
    public Cell mCell;

    // Puzzle State Data
    public boolean mIsFocused;
    /**
     * Set from outside the class; draw ranks focus above selection, and selection above the
     * checked-and-wrong background.
     */
    public boolean mIsSelected;
    public boolean mIsChecked;

    /**
     * Used only by isCulled to build the visible world rectangle.
     */
    private OrthographicCamera mCamera;
    /**
     * Refilled on every isCulled call rather than allocated each frame.
     */
    private Rectangle mRectActor;
    private Rectangle mRectCamera;

    private BitmapFontCache mFontCache;

    private NinePatch mCellEmpty;
    private NinePatch mCellEmptyRasterBlue;
    private NinePatch mCellEmptyRasterMagenta;
    private NinePatch mCellFocused;
    private NinePatch mCellSelected;
    private NinePatch mCellIncorrect;

    /**
     * Both stay null unless setupArrows picks a region; an arrow whose case sets no position in
     * setupPositions keeps the (0,0) vector.
     */
    private TextureRegion mArrowOne;
    private TextureRegion mArrowTwo;
    private Vector2 mPosArrowOne;
    private Vector2 mPosArrowTwo;
    private TextureRegion mBorder;

    public EmptyCell(Cell data, float x, float y, OrthographicCamera camera, NinePatch cellEmpty,
                     NinePatch cellEmptyRasterBlue, NinePatch cellEmptyRasterMagenta,
                     NinePatch cellFocused, NinePatch cellSelected, NinePatch cellIncorrect,
                     Map<String, TextureRegion> trArrows, BitmapFont font, TextureRegion borderCell) {
        mCell = data;

        float halfCell = CELL_SIZE / 2.0f;
        setBounds(x, y, CELL_SIZE, CELL_SIZE);
        setOrigin(x + halfCell, y + halfCell);

        mCamera = camera;
        mRectActor = new Rectangle();
        mRectCamera = new Rectangle();
        mFontCache = new BitmapFontCache(font);
        mFontCache.setColor(Color.BLACK);

        mCellEmpty = cellEmpty;
        mCellEmptyRasterBlue = cellEmptyRasterBlue;
        mCellEmptyRasterMagenta = cellEmptyRasterMagenta;
        mCellFocused = cellFocused;
        mCellSelected = cellSelected;
        mCellIncorrect = cellIncorrect;
        mArrowOne = null;
        mArrowTwo = null;
        mPosArrowOne = new Vector2();
        mPosArrowTwo = new Vector2();
        mBorder = borderCell;

        // The stored letter is laid out at 0,0 here; setupPositions moves the cache to the cell
        // centre afterwards, so this must run before it.
        if (mCell.mFilled != null) {
            mFontCache.setText(mCell.mFilled, 0, 0);
        }

        setupArrows(trArrows);
        setupPositions();
    }

    /**
     * True only for a non-null, non-empty letter.
     */
    public boolean isFilled() {
        return !TextUtils.isEmpty(mCell.mFilled);
    }

    /**
     * Requires a non-null answer; an unfilled cell (null letter) compares unequal and gives false.
     */
    public boolean isFilledCorrect() {
        return mCell.mAnswer.equals(mCell.mFilled);
    }

    /**
     * A space clears the cell, and any other character becomes a one-letter string; the modified
     * flag is set in both cases.
     */
    public void fill(char c) {
        mCell.mWasModified = true;

        if (c == ' ') {
            mCell.mFilled = null;
        } else {
            mCell.mFilled = Character.toString(c);
        }

        if (mCell.mFilled == null) {
            mFontCache.clear();
        } else {
            // Centres the glyph: the cache is positioned by the top of its text, so y adds half
            // the height. A 40x50 glyph in a cell at (0,0) lands at x = (150-40)/2 = 55, y =
            // (150+50)/2 = 100.
            BitmapFont.TextBounds bounds = mFontCache.setText(mCell.mFilled, 0, 0);
            mFontCache.setPosition(this.getX() + (this.getWidth() - bounds.width) / 2f,
                    this.getY() + (this.getHeight() + bounds.height) / 2f);
        }
    }

    /**
     * Takes only the first character of the answer, so the answer must be non-empty.
     */
    public void solve() {
        fill(mCell.mAnswer.charAt(0));
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Every drawing step below is skipped while the cell lies wholly outside the view.
        if (!isCulled()) {
            // Only the first matching background is painted, so a focused cell never shows the
            // incorrect patch even when checked.
            if (mIsFocused && mCellFocused != null) {
                mCellFocused.draw(batch, getX(), getY(), getWidth(), getHeight());
            } else if (mIsSelected && mCellSelected != null) {
                mCellSelected.draw(batch, getX(), getY(), getWidth(), getHeight());
            } else if (mIsChecked && isFilled() && !isFilledCorrect() && mCellIncorrect != null) {
                mCellIncorrect.draw(batch, getX(), getY(), getWidth(), getHeight());
            } else if (mCellEmpty != null) {
                // Only mCellEmpty is null-checked; the raster value picks the blue or magenta
                // patch, and any other value, including null, falls back to the plain patch.
                if ("#C7EAFB".equals(mCell.mRaster)) {
                    mCellEmptyRasterBlue.draw(batch, getX(), getY(), getWidth(), getHeight());
                } else if ("#FAD5E5".equals(mCell.mRaster)) {
                    mCellEmptyRasterMagenta.draw(batch, getX(), getY(), getWidth(), getHeight());
                } else {
                    mCellEmpty.draw(batch, getX(), getY(), getWidth(), getHeight());
                }
            }

            // The border is a strip 12 units thick along the bottom or the right edge, inside the
            // cell bounds.
            if ("bottom".equals(mCell.mBorder)) {
                batch.draw(mBorder, getX(), getY(), getWidth(), 12);
            } else if ("right".equals(mCell.mBorder)) {
                batch.draw(mBorder, getX() + getWidth() - 12, getY(), 12, getHeight());
            }

            if (mArrowOne != null) {
                batch.draw(mArrowOne, mPosArrowOne.x, mPosArrowOne.y, ARROW_SIZE, ARROW_SIZE);
            }

            if (mArrowTwo != null) {
                batch.draw(mArrowTwo, mPosArrowTwo.x, mPosArrowTwo.y, ARROW_SIZE, ARROW_SIZE);
            }

            // The shader is set only around the letter and reset to null afterwards, so later
            // draws in the same batch use the default shader.
            batch.setShader(FieldShader.getInstance());


            FieldShader.getInstance().setSmoothing(0.125f);
            if (mFontCache != null && mCell.mFilled != null) {
                // Linear filtering is set on the font texture before each letter draw.
                mFontCache.getFont().getRegion().getTexture()
                        .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                mFontCache.draw(batch);
            }

            batch.setShader(null);
        }
    }

    private void setupArrows(Map<String, TextureRegion> trArrows) {
        // Arrow values without a case leave both arrows null; a null mArrow would throw here,
        // since a Java switch on an enum cannot take null.
        switch (mCell.mArrow) {
            case U_R_R:
            case L_R_R:
            case R_R:
                mArrowOne = trArrows.get(KEY_ARR_RIGHT_RIGHT);
                break;
            case DD_D_R:
            case DD_R_D:
                mArrowOne = trArrows.get(KEY_ARR_BOTTOM_DOWN);
                mArrowTwo = trArrows.get(KEY_ARR_BOTTOM_RIGHT);
                break;
            case DR_D_R:
                mArrowOne = trArrows.get(KEY_ARR_RIGHT_DOWN);
                mArrowTwo = trArrows.get(KEY_ARR_RIGHT_RIGHT);
                break;
            case B_R:
                mArrowOne = trArrows.get(KEY_ARR_BOTTOM_RIGHT);
                break;
            case T_R:
                mArrowOne = trArrows.get(KEY_ARR_TOP_RIGHT);
                break;
            case B_D:
                mArrowOne = trArrows.get(KEY_ARR_BOTTOM_DOWN);
                break;
            case R_D:
                mArrowOne = trArrows.get(KEY_ARR_RIGHT_DOWN);
                break;
            case L_D:
                mArrowOne = trArrows.get(KEY_ARR_LEFT_DOWN);
                break;
            case DM_R_D:
            case DU_R_D:
                mArrowOne = trArrows.get(KEY_ARR_BOTTOM_DOWN);
                mArrowTwo = trArrows.get(KEY_ARR_RIGHT_RIGHT);
                break;
        }
    }

    /**
     * Mirrors the cases of setupArrows and reads getX and getY, so it must run after setBounds.
     * Two-arrow cases place one arrow on the top edge and the other on the top, left or
     * middle-left.
     */
    private void setupPositions() {
        switch (mCell.mArrow) {
            case U_R_R:
                mPosArrowOne.x = getX();
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE - ARROW_PADDING_TOP;
                break;
            case DU_R_D:
                // For a cell at (0,0), arrow one goes to the top right at (150-32-20, 118) = (98,
                // 118), and arrow two to the left edge at (0, 108).
                mPosArrowOne.x = getX() + getWidth() - ARROW_SIZE - ARROW_PADDING_RIGHT;
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE;
                mPosArrowTwo.x = getX();
                mPosArrowTwo.y = getY() + getHeight() - ARROW_SIZE - ARROW_PADDING_TOP;
                break;
            case L_R_R:
                mPosArrowOne.x = getX();
                mPosArrowOne.y = getY() + ARROW_PADDING_BOT;
                break;
            case R_R:
                mPosArrowOne.x = getX();
                // Vertically centred on the left edge: (150-32)/2 = 59 above the cell bottom.
                mPosArrowOne.y = getY() + (getHeight() - ARROW_SIZE) / 2.0f;
                break;
            case DD_D_R:
                mPosArrowOne.x = getX() + ARROW_PADDING_LEFT;
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE;
                mPosArrowTwo.x = getX() + getWidth() - ARROW_SIZE - ARROW_PADDING_RIGHT;
                mPosArrowTwo.y = getY() + getHeight() - ARROW_SIZE;
                break;
            case DD_R_D:
                mPosArrowOne.x = getX() + getWidth() - ARROW_SIZE - ARROW_PADDING_RIGHT;
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE;
                mPosArrowTwo.x = getX() + ARROW_PADDING_LEFT;
                mPosArrowTwo.y = getY() + getHeight() - ARROW_SIZE;
                break;
            case DR_D_R:
                mPosArrowOne.x = getX();
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE - ARROW_PADDING_TOP;
                mPosArrowTwo.x = getX();
                mPosArrowTwo.y = getY() + (getHeight() - ARROW_SIZE) / 2.0f;
                break;
            case B_R:
            case B_D:
                mPosArrowOne.x = getX() + (getWidth() - ARROW_SIZE) / 2.0f;
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE;
                break;
            case T_R:
                mPosArrowOne.x = getX() + (getWidth() - ARROW_SIZE) / 2.0f;
                mPosArrowOne.y = getY();
                break;
            case R_D:
                mPosArrowOne.x = getX();
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE - ARROW_PADDING_TOP;
                break;
            case L_D:
                mPosArrowOne.x = getX() + getWidth() - ARROW_SIZE;
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE - ARROW_PADDING_TOP;
                break;
            case DM_R_D:
                mPosArrowOne.x = getX() + (getWidth() - ARROW_SIZE) / 2.0f;
                mPosArrowOne.y = getY() + getHeight() - ARROW_SIZE;
                mPosArrowTwo.x = getX();
                mPosArrowTwo.y = getY() + (getHeight() - ARROW_SIZE) / 2.0f;
                break;
        }

        // Uses the same centring formula as fill, applied to whatever text the constructor already
        // set.
        BitmapFont.TextBounds bounds = mFontCache.getBounds();
        mFontCache.setPosition(getX() + getWidth() / 2.0f - bounds.width / 2.0f,
                getY() + getHeight() / 2.0f + bounds.height / 2.0f);
    }

    /**
     * Adds up parent offsets to get the stage position, ignoring any parent scale or rotation.
     */
    private boolean isCulled() {
        float offsetX = getX();
        float offsetY = getY();

        Group p = this.getParent();
        while (p != null) {
            offsetX += p.getX();
            offsetY += p.getY();
            p = p.getParent();
        }

        // A zoom below 1 counts as 1, so the test rectangle is never smaller than the viewport. An
        // 800x480 viewport at zoom 2 centred on (400,240) covers x from -400 to 1200.
        float scale = mCamera.zoom < 1f ? 1f : mCamera.zoom;
        mRectActor.set(offsetX, offsetY, getWidth(), getHeight());
        mRectCamera.set(
                mCamera.position.x - (mCamera.viewportWidth / 2f) * scale,
                mCamera.position.y - (mCamera.viewportHeight / 2f) * scale,
                (mCamera.viewportWidth) * scale,
                (mCamera.viewportHeight) * scale);

        // Any overlap, even partial, counts as visible.
        return !(mRectCamera.overlaps(mRectActor));
    }
}
