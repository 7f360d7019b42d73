/*
 * Builds and runs an interactive crossword board as a scene2d group. The constructor loads atlas
 * patches and fonts, places an optional photo with the puzzle title, and then creates one actor
 * per empty or clue cell at a pixel position derived from its 1-based row and column. Taps on
 * empty cells pass through a shared click listener into a tap-cycle state machine, which focuses a
 * cell and highlights its horizontal or vertical run. Typing, erasing and solving then act on that
 * focused run. Fills, erases and solves keep the crossword's correct-cell counter in step, and
 * isComplete compares that counter with the number of empty cells.
 */
package com.valvoto.integrame.gdx.actor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.valvoto.integrame.LogUtils;
import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.entity.Crossword;
import com.valvoto.integrame.gdx.accessor.CameraAccessor;
import com.valvoto.integrame.gdx.input.CameraController;
import com.valvoto.integrame.manager.TweenManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the focus state that the editing methods read: the focused cell, the current direction,
 * the tap counter and the edit mode. Those methods do nothing when no cell is focused.
 */
public class Grid extends Group {

    public static final String TAG = Grid.class.getSimpleName();

    /**
     * Side of one cell in world units; a cell plus its padding takes CELL_SIZE + CELL_PADD = 152
     * units along each axis.
     */
    public static final int CELL_SIZE = 150;

    public static final int CELL_PADD = 2;

    /**
     * Integer math gives 2 * 150 / 3 = 100 units of margin on every side of the board.
     */
    public static final int GRID_PADD = 2 * CELL_SIZE / 3;

    /**
     * The arrow region names also serve as the keys of mArrows, which is handed to every empty
     * cell.
     */
    public static final String KEY_ARR_BOTTOM_DOWN = "screen_gameplay_arr_bottom_down";

    public static final String KEY_ARR_BOTTOM_RIGHT = "screen_gameplay_arr_bottom_right";

    public static final String KEY_ARR_LEFT_DOWN = "screen_gameplay_arr_left_down";

    public static final String KEY_ARR_RIGHT_DOWN = "screen_gameplay_arr_right_down";

    public static final String KEY_ARR_RIGHT_RIGHT = "screen_gameplay_arr_right_right";

    public static final String KEY_ARR_TOP_RIGHT = "screen_gameplay_arr_top_right";

    private static final String KEY_PHOTO = "screen_gameplay_photo";

    private static final String KEY_CELL_EMPTY = "screen_gameplay_cell_empty";

    private static final String KEY_CELL_EMPTY_RASTER_BLUE = "screen_gameplay_cell_empty_raster_blue";

    private static final String KEY_CELL_EMPTY_RASTER_MAGENTA = "screen_gameplay_cell_empty_raster_magenta";

    private static final String KEY_CELL_CLUE = "screen_gameplay_cell_clue";

    private static final String KEY_CELL_INCORRECT = "screen_gameplay_cell_incorrect";

    private static final String KEY_CELL_FOCUSED = "screen_gameplay_cell_focused";

    private static final String KEY_CELL_SELECTED = "screen_gameplay_cell_selected";

    private static final String KEY_LINE = "screen_gameplay_line";

    private static final String KEY_BORDER = "screen_gameplay_cell_border";

    private CameraController mCameraController;

    public Crossword mCrossword;

    /**
     * Indexed [row - 1][column - 1]. Entries stay null for clue cells and missing cells, and those
     * nulls are what stop the line walks in this class.
     */
    public EmptyCell[][] mEmptyCells;

    private NinePatch mPhoto;

    private NinePatch mCellEmpty;

    private NinePatch mCellEmptyRasterBlue;

    private NinePatch mCellEmptyRasterMagenta;

    private NinePatch mCellClue;

    private NinePatch mCellIncorrect;

    private NinePatch mCellFocused;

    private NinePatch mCellSelected;

    private TextureRegion mLine;

    private TextureRegion mBorder;

    private Map<String, TextureRegion> mArrows;

    private BitmapFont mFontClueCell;

    private BitmapFont mFontEmptyCell;

    /**
     * The single cell that receives typed characters; null means nothing is selected.
     */
    private EmptyCell mEmptyCellFocused;

    /**
     * Direction of the active run; it only has meaning while mEmptyCellFocused is non-null.
     */
    private Selection mSelection;

    /**
     * Counts taps on the same focused cell so that repeated taps cycle through directions. It goes
     * back to 0 on unselect or when another cell is tapped.
     */
    private int mTapCount;

    /**
     * Set on each tap from whether the tapped cell was already filled. When true, typing advances
     * to the next cell even if that cell is filled; otherwise filled cells are skipped.
     */
    private boolean mEditMode;

    private ClickListener mEmptyCellListener;

    private SelectionListener mSelectionListener;

    /**
     * Callbacks fired from processSelection: onSelect for each horizontal or vertical selection
     * and onDeselect for UNSELECT. RESELECT fires neither.
     */
    public interface SelectionListener {

        void onSelect();

        void onDeselect();
    }

    public Grid(Crossword crossword, CameraController cameraController, TextureAtlas textureAtlas,
            BitmapFont bfTitle, BitmapFont bfClueCell, BitmapFont bfEmptyCell) {

        // Width example: 10 columns give 10 * 152 + 2 * 100 = 1720 units. Height uses the row
        // count the same way.
        setSize(crossword.mColumns * (CELL_SIZE + CELL_PADD) + 2*GRID_PADD, crossword.mRows * (CELL_SIZE + CELL_PADD) + 2*GRID_PADD);

        mCameraController = cameraController;
        mCrossword = crossword;
        mEmptyCells = new EmptyCell[mCrossword.mRows][mCrossword.mColumns];

        // Textures must be loaded before setupPhoto and setupGrid run, because those methods pass
        // the patches and fonts into the actors they create.
        setupTextures(textureAtlas, bfClueCell, bfEmptyCell);
        setupPhoto(bfTitle);
        setupGrid();
    }

    public void setSelectionListener(SelectionListener listener) {

        mSelectionListener = listener;
    }

    /**
     * Relies on every fill, erase and solve in this class keeping mCorrectCells in step; reset
     * sets it to 0.
     */
    public boolean isComplete() {

        return mCrossword.mCorrectCells == mCrossword.mEmptyCells;
    }

    /**
     * Sets the checked flag on every empty cell and skips the null slots.
     */
    public void enableGridCheck(boolean check) {

        for (int row = 0; row < mCrossword.mRows; row++) {
            for (int column = 0; column < mCrossword.mColumns; column++) {
                if (mEmptyCells[row][column] != null) {
                    mEmptyCells[row][column].mIsChecked = check;
                }
            }
        }
    }

    /**
     * Blanks each empty cell with a space and zeroes the correct count to match. The focus and
     * selection are left as they are.
     */
    public void reset() {

        for (int row = 0; row < mCrossword.mRows; row++) {
            for (int column = 0; column < mCrossword.mColumns; column++) {
                if (mEmptyCells[row][column] != null) {
                    mEmptyCells[row][column].fill(' ');
                }
            }
        }

        mCrossword.mCorrectCells = 0;
        mCrossword.mResets++;
        // Sessions restarts at 1, while resets keeps counting up.
        mCrossword.mSessions = 1;
    }

    /**
     * Solves the focused cell and then the whole run in the current direction. Only cells that
     * were not already correct are counted, so no cell is counted twice.
     */
    public void solveSelection() {

        if (mEmptyCellFocused == null) {
            return;
        }

        if (!mEmptyCellFocused.isFilledCorrect()) {
            mEmptyCellFocused.solve();
            mCrossword.mCorrectCells++;
        }

        switch (mSelection) {

            case HLINE:

                // Walks outward in both directions from the focused cell. Each walk stops at the
                // first position where getEmptyCell returns null, which is a clue cell or the
                // board edge.
                int row = mEmptyCellFocused.mCell.mRow;
                int lColumn = mEmptyCellFocused.mCell.mColumn - 1;
                int rColumn = mEmptyCellFocused.mCell.mColumn + 1;
                EmptyCell leftEmptyCell = getEmptyCell(row, lColumn);
                EmptyCell rightEmptyCell = getEmptyCell(row, rColumn);

                while (leftEmptyCell != null) {

                    if (!leftEmptyCell.isFilledCorrect()) {
                        leftEmptyCell.solve();
                        mCrossword.mCorrectCells++;
                    }

                    leftEmptyCell = getEmptyCell(row, --lColumn);
                }

                while (rightEmptyCell != null) {

                    if (!rightEmptyCell.isFilledCorrect()) {
                        rightEmptyCell.solve();
                        mCrossword.mCorrectCells++;
                    }

                    rightEmptyCell = getEmptyCell(row, ++rColumn);
                }

                break;

            case VLINE:

                int uRow = mEmptyCellFocused.mCell.mRow - 1;
                int dRow = mEmptyCellFocused.mCell.mRow + 1;
                int column = mEmptyCellFocused.mCell.mColumn;
                EmptyCell upEmptyCell = getEmptyCell(uRow, column);
                EmptyCell downEmptyCell = getEmptyCell(dRow, column);

                while (upEmptyCell != null) {

                    if (!upEmptyCell.isFilledCorrect()) {
                        upEmptyCell.solve();
                        mCrossword.mCorrectCells++;
                    }

                    upEmptyCell = getEmptyCell(--uRow, column);
                }

                while (downEmptyCell != null) {

                    if (!downEmptyCell.isFilledCorrect()) {
                        downEmptyCell.solve();
                        mCrossword.mCorrectCells++;
                    }

                    downEmptyCell = getEmptyCell(++dRow, column);
                }

                break;

            // With no direction selected, only the focused cell itself is solved.
            case UNSELECT:
                break;
        }

    }

    /**
     * Writes the character into the focused cell, adjusts the correct count by at most one, then
     * moves focus one step along the run. Returns whether the written cell is now correct.
     */
    public boolean moveSelectionForward(char character) {

        if (mEmptyCellFocused == null) {
            return false;
        }

        boolean isCorrectBefore = mEmptyCellFocused.isFilledCorrect();

        mEmptyCellFocused.fill(character);

        boolean isCorrectAfter = mEmptyCellFocused.isFilledCorrect();

        // Counter cases: wrong to right adds one, right to wrong subtracts one, and unchanged
        // correctness leaves the count alone. Overwriting a correct letter with the same letter
        // therefore changes nothing.
        if (!isCorrectBefore) {
            if (isCorrectAfter) {
                mCrossword.mCorrectCells++;
            }
        }
        else {
            if (!isCorrectAfter) {
                mCrossword.mCorrectCells--;
            }
        }

        EmptyCell nextEmptyCell = null;

        switch (mSelection) {

            case HLINE:

                nextEmptyCell = getEmptyCell(mEmptyCellFocused.mCell.mRow,
                        mEmptyCellFocused.mCell.mColumn + 1);

                // Outside edit mode, filled cells are skipped. For example, typing at column 3
                // with columns 4 and 5 already filled lands on column 6. If the skip runs into a
                // clue or the edge, nextEmptyCell ends up null and focus stays put.
                if (!mEditMode) {
                    while (nextEmptyCell != null && nextEmptyCell.isFilled()) {
                        nextEmptyCell = getEmptyCell(mEmptyCellFocused.mCell.mRow,
                                nextEmptyCell.mCell.mColumn + 1);
                    }
                }

                break;

            case VLINE:

                nextEmptyCell = getEmptyCell(mEmptyCellFocused.mCell.mRow + 1,
                        mEmptyCellFocused.mCell.mColumn);

                if (!mEditMode) {
                    while (nextEmptyCell != null && nextEmptyCell.isFilled()) {
                        nextEmptyCell = getEmptyCell(nextEmptyCell.mCell.mRow + 1,
                                mEmptyCellFocused.mCell.mColumn);
                    }
                }

                break;

            case UNSELECT:
                break;
        }

        // The previous cell becomes a highlighted member of the run and the new cell takes focus.
        // With no next cell, focus stays on the current cell.
        if (nextEmptyCell != null) {

            mEmptyCellFocused.mIsFocused = false;
            mEmptyCellFocused.mIsSelected = true;
            mEmptyCellFocused = nextEmptyCell;
            mEmptyCellFocused.mIsFocused = true;
            mEmptyCellFocused.mIsSelected = false;
        }

        return isCorrectAfter;
    }

    /**
     * Erases the focused cell, then steps one cell back along the run without skipping filled
     * cells. At the start of a run, focus stays where it is.
     */
    public void moveSelectionBack() {

        if (mEmptyCellFocused == null) {
            return;
        }

        boolean filled = mEmptyCellFocused.isFilled();
        boolean correct = mEmptyCellFocused.isFilledCorrect();

        mEmptyCellFocused.fill(' ');

        // Only a cell that held a correct letter lowers the counter, since blanking an empty or
        // wrong cell changes no correctness.
        if (filled) {
            if (correct) {
                mCrossword.mCorrectCells--;
            }
        }

        EmptyCell previousEmptyCell = null;

        switch (mSelection) {

            case HLINE:

                previousEmptyCell = getEmptyCell(mEmptyCellFocused.mCell.mRow,
                        mEmptyCellFocused.mCell.mColumn - 1);

                break;

            case VLINE:

                previousEmptyCell = getEmptyCell(mEmptyCellFocused.mCell.mRow - 1,
                        mEmptyCellFocused.mCell.mColumn);

                break;

            case UNSELECT:
                break;
        }

        if (previousEmptyCell != null) {

            mEmptyCellFocused.mIsFocused = false;
            mEmptyCellFocused.mIsSelected = true;
            mEmptyCellFocused = previousEmptyCell;
            mEmptyCellFocused.mIsFocused = true;
            mEmptyCellFocused.mIsSelected = false;
        }
    }

    /**
     * Goes through the UNSELECT path, so both lines are cleared, the listener gets onDeselect and
     * the tap counter restarts.
     */
    public void deselect() {

        if (mEmptyCellFocused != null) {
            processSelection(mEmptyCellFocused, Selection.UNSELECT);
        }
    }

    /**
     * Pans the camera to the focused cell's origin over 0.3 seconds with a linear tween, using the
     * target as clamped by the controller.
     */
    public void centerOnCell() {

        if (mEmptyCellFocused != null) {

            Vector2 pos = mCameraController.getClamped(mEmptyCellFocused.getOriginX(),
                    mEmptyCellFocused.getOriginY());
            Tween.to(mCameraController.getCamera(), CameraAccessor.POS_XY, .3f).target(pos.x, pos.y).ease(Linear.INOUT)
                    .start(TweenManager.getInstance());
        }
    }

    /**
     * Takes 1-based coordinates like the crossword model. Row 0, column 0, anything past the last
     * row or column, and clue slots all yield null, so callers can walk until they hit null.
     */
    public EmptyCell getEmptyCell(int row, int column) {

        if (row < 1 || row > mCrossword.mRows || column < 1 || column > mCrossword.mColumns) {
            return null;
        }

        return mEmptyCells[row - 1][column - 1];
    }

    /**
     * Nine-patches are used for the stretchable cell backgrounds and the photo frame; the line,
     * border and arrows are plain regions.
     */
    private void setupTextures(TextureAtlas textureAtlas, BitmapFont bfClueCell,
            BitmapFont bfEmptyCell) {

        mFontClueCell = bfClueCell;
        mFontEmptyCell = bfEmptyCell;
        mPhoto = textureAtlas.createPatch(KEY_PHOTO);
        mCellEmpty = textureAtlas.createPatch(KEY_CELL_EMPTY);
        mCellEmptyRasterBlue = textureAtlas.createPatch(KEY_CELL_EMPTY_RASTER_BLUE);
        mCellEmptyRasterMagenta = textureAtlas.createPatch(KEY_CELL_EMPTY_RASTER_MAGENTA);
        mCellClue = textureAtlas.createPatch(KEY_CELL_CLUE);
        mCellIncorrect = textureAtlas.createPatch(KEY_CELL_INCORRECT);
        mCellFocused = textureAtlas.createPatch(KEY_CELL_FOCUSED);
        mCellSelected = textureAtlas.createPatch(KEY_CELL_SELECTED);
        mLine = textureAtlas.findRegion(KEY_LINE);
        mBorder = textureAtlas.findRegion(KEY_BORDER);
        mArrows = new HashMap<>(6);
        mArrows.put(KEY_ARR_BOTTOM_DOWN, textureAtlas.findRegion(KEY_ARR_BOTTOM_DOWN));
        mArrows.put(KEY_ARR_BOTTOM_RIGHT, textureAtlas.findRegion(KEY_ARR_BOTTOM_RIGHT));
        mArrows.put(KEY_ARR_LEFT_DOWN, textureAtlas.findRegion(KEY_ARR_LEFT_DOWN));
        mArrows.put(KEY_ARR_RIGHT_DOWN, textureAtlas.findRegion(KEY_ARR_RIGHT_DOWN));
        mArrows.put(KEY_ARR_RIGHT_RIGHT, textureAtlas.findRegion(KEY_ARR_RIGHT_RIGHT));
        mArrows.put(KEY_ARR_TOP_RIGHT, textureAtlas.findRegion(KEY_ARR_TOP_RIGHT));
    }

    /**
     * A photo row bound of 0 is treated as no photo, so nothing is added.
     */
    private void setupPhoto(BitmapFont bfTitle) {

        if (mCrossword.mPhotoRowBegin == 0 || mCrossword.mPhotoRowEnd == 0) {
            return;
        }

        Image photo = new Image(mPhoto);
        // The photo covers a block of cells. For columns 2 to 4 it starts at 1 * 152 + 100 = 252
        // and is 3 * 152 - 2 = 454 wide, which drops the trailing padding. Y counts up from the
        // bottom, so the last photo row sets the bottom edge.
        float x = (mCrossword.mPhotoColumnBegin - 1) * (CELL_SIZE + CELL_PADD) + GRID_PADD;
        float y = (mCrossword.mRows - mCrossword.mPhotoRowEnd) * (CELL_SIZE + CELL_PADD) + GRID_PADD;
        float width = (mCrossword.mPhotoColumnEnd - mCrossword.mPhotoColumnBegin + 1)
                * (CELL_SIZE + CELL_PADD) - CELL_PADD;
        float height = (mCrossword.mPhotoRowEnd - mCrossword.mPhotoRowBegin + 1)
                * (CELL_SIZE + CELL_PADD) - CELL_PADD;
        photo.setBounds(x, y, width, height);
        addActor(photo);

        Label title = new Label(mCrossword.mTitle, new Label.LabelStyle(bfTitle, Color.BLACK));
        // The title wraps within a width 50 units smaller than the photo. It is then centred over
        // the photo using its measured text width and label height.
        title.setWidth(width - 50);
        title.setWrap(true);
        title.setPosition(x + width / 2 - title.getTextBounds().width / 2, y + height / 2
                - title.getHeight() / 2);
        addActor(title);
    }

    private void setupGrid() {

        // One listener instance serves all empty cells. It is registered as a capture listener and
        // casts the event target to EmptyCell.
        mEmptyCellListener = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                handleEmptyCellClick((EmptyCell) event.getTarget());
            }
        };

        // The loops run 1-based to match getCell, while mEmptyCells is filled 0-based.
        for (int row = 1; row <= mCrossword.mRows; row++) {
            for (int column = 1; column <= mCrossword.mColumns; column++) {

                Cell cell = mCrossword.getCell(row, column);

                if (cell == null) {
                    continue;
                }

                // Cell types other than EMPTY and CLUE get no actor and leave a null slot.
                switch (cell.mType) {

                    case EMPTY:

                        float x = (cell.mColumn - 1) * (CELL_SIZE + CELL_PADD) + GRID_PADD;
                        // Row 1 gets the largest y, which puts it at the top because scene2d y
                        // grows upward. With 8 rows, row 1 sits at 7 * 152 + 100 = 1164.
                        float y = (mCrossword.mRows - cell.mRow) * (CELL_SIZE + CELL_PADD) + GRID_PADD;
                        EmptyCell emptyCell = new EmptyCell(cell, x, y,
                                mCameraController.getCamera(), mCellEmpty, mCellEmptyRasterBlue,
                                mCellEmptyRasterMagenta, mCellFocused, mCellSelected,
                                mCellIncorrect, mArrows, mFontEmptyCell, mBorder);
                        emptyCell.addCaptureListener(mEmptyCellListener);
                        addActor(emptyCell);
                        mEmptyCells[row - 1][column - 1] = emptyCell;

                        break;

                    case CLUE:

                        x = (cell.mColumn - 1) * (CELL_SIZE + CELL_PADD) + GRID_PADD;
                        y = (mCrossword.mRows - cell.mRow) * (CELL_SIZE + CELL_PADD) + GRID_PADD;
                        ClueCell clueCell = new ClueCell(cell, x, y,
                                mCameraController.getCamera(), mCellClue, mLine, mFontClueCell);
                        addActor(clueCell);
                        break;
                }
            }
        }
    }

    /**
     * Each tap picks the next state of the cycle from the cell's arrow and mTapCount.
     */
    private void handleEmptyCellClick(EmptyCell emptyCellClicked) {

        mEditMode = emptyCellClicked.isFilled();

        // Tapping a different cell first clears the old cell's lines via RESELECT. This also
        // zeroes mTapCount, so the new cell starts its cycle at the first step.
        if (mEmptyCellFocused != null) {

            if (mEmptyCellFocused != emptyCellClicked) {
                processSelection(mEmptyCellFocused, Selection.RESELECT);
            }
        }

        // Arrows that allow one direction cycle between selected and unselected. B_D and the
        // default case cycle through two directions before unselecting: B_D starts vertical and
        // the default starts horizontal. For B_D, taps give VLINE at count 0, HLINE at 1 and
        // UNSELECT at 2, after which the count is back at 0.
        switch (emptyCellClicked.mCell.mArrow) {

            case B_R: // --

            case T_R: // --
                switch (mTapCount % 2) {

                    case 0: // --
                        processSelection(emptyCellClicked, Selection.HLINE);
                        break;

                    case 1: // back to unselected
                        processSelection(emptyCellClicked, Selection.UNSELECT);
                        break;
                }
                break;

            case L_D: // |
            case R_D: // |
                switch (mTapCount % 2) {

                    case 0: // |
                        processSelection(emptyCellClicked, Selection.VLINE);
                        break;

                    case 1: // back to unselected
                        processSelection(emptyCellClicked, Selection.UNSELECT);
                        break;
                }
                break;

            case B_D: // |,--,
                switch (mTapCount % 3) {

                    case 0: // |
                        processSelection(emptyCellClicked, Selection.VLINE);
                        break;
                    case 1: // --
                        processSelection(emptyCellClicked, Selection.HLINE);
                        break;
                    case 2: // back to unselected
                        processSelection(emptyCellClicked, Selection.UNSELECT);
                        break;
                }
                break;

            default: // --,|,
                switch (mTapCount % 3) {

                    case 0: // --
                        processSelection(emptyCellClicked, Selection.HLINE);
                        break;
                    case 1: // |
                        processSelection(emptyCellClicked, Selection.VLINE);
                        break;
                    case 2: // back to unselected
                        processSelection(emptyCellClicked, Selection.UNSELECT);
                        break;
                }
        }
    }

    /**
     * Records the cell and direction, increments the tap counter, then updates the highlight
     * flags. UNSELECT and RESELECT reset the counter after the increment.
     */
    private void processSelection(EmptyCell emptyCellClicked, Selection selection) {

        LogUtils.d(TAG, "processSelection emptyCellClicked %s,%s s-%s,f-%s", emptyCellClicked.mCell.mRow, emptyCellClicked.mCell.mColumn, emptyCellClicked.mIsSelected, emptyCellClicked.mIsFocused);

        mEmptyCellFocused = emptyCellClicked;
        mSelection = selection;
        mTapCount++;

        switch (mSelection) {

            case HLINE:
                LogUtils.d(TAG, "hLINE");
                // The opposite line is cleared before the new one is set. Both calls write the
                // focused flag on this cell, and the last call must leave it true.
                processVLine(mEmptyCellFocused, false);
                processHLine(mEmptyCellFocused, true);
                if (mSelectionListener != null) {
                    mSelectionListener.onSelect();
                }
                break;

            case VLINE:
                LogUtils.d(TAG, "vLINE");
                processHLine(mEmptyCellFocused, false);
                processVLine(mEmptyCellFocused, true);
                if (mSelectionListener != null) {
                    mSelectionListener.onSelect();
                }
                break;

            case UNSELECT:

                LogUtils.d(TAG, "unSELECT");

                processHLine(mEmptyCellFocused, false);
                processVLine(mEmptyCellFocused, false);
                if (mSelectionListener != null) {
                    mSelectionListener.onDeselect();
                }
                // Clearing focus turns the editing methods into no-ops until the next tap.
                mEmptyCellFocused = null;
                mTapCount = 0;
                break;

            case RESELECT:

                LogUtils.d(TAG, "reSELECT");

                // Clears the previous cell's lines without notifying the listener, since
                // handleEmptyCellClick selects the new cell right afterwards.
                processHLine(mEmptyCellFocused, false);
                processVLine(mEmptyCellFocused, false);
                mTapCount = 0;
                break;
        }
    }
    
    /**
     * Sets the cell's own focus flag, then the selected flag on each empty cell to its left and
     * right up to the nearest clue cell or edge.
     */
    private void processHLine(EmptyCell emptyCellClicked, boolean select) {

        emptyCellClicked.mIsFocused = select;

        int row = emptyCellClicked.mCell.mRow;
        int lColumn = emptyCellClicked.mCell.mColumn - 1;
        int rColumn = emptyCellClicked.mCell.mColumn + 1;
        EmptyCell leftEmptyCell = getEmptyCell(row, lColumn);
        EmptyCell rightEmptyCell = getEmptyCell(row, rColumn);

        while (leftEmptyCell != null) {

            leftEmptyCell.mIsSelected = select;
            leftEmptyCell = getEmptyCell(row, --lColumn);
        }

        while (rightEmptyCell != null) {

            rightEmptyCell.mIsSelected = select;
            rightEmptyCell = getEmptyCell(row, ++rColumn);
        }
    }
    
    /**
     * Does the same as processHLine along the column, walking up and down.
     */
    private void processVLine(EmptyCell emptyCellTapped, boolean select) {

        emptyCellTapped.mIsFocused = select;

        int uRow = emptyCellTapped.mCell.mRow - 1;
        int dRow = emptyCellTapped.mCell.mRow + 1;
        int column = emptyCellTapped.mCell.mColumn;
        EmptyCell upEmptyCell = getEmptyCell(uRow, column);
        EmptyCell downEmptyCell = getEmptyCell(dRow, column);

        while (upEmptyCell != null) {

            upEmptyCell.mIsSelected = select;
            upEmptyCell = getEmptyCell(--uRow, column);
        }

        while (downEmptyCell != null) {

            downEmptyCell.mIsSelected = select;
            downEmptyCell = getEmptyCell(++dRow, column);
        }
    }

    /**
     * RESELECT is only used when a tap moves to a different cell, and processSelection replaces it
     * straight away with the new cell's direction.
     */
    private enum Selection {

        VLINE,
        HLINE,
        UNSELECT,
        RESELECT
    }
}
