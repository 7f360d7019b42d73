/*
 * Tests Grid's selection and scoring on a hand-built 3 by 4 crossword. Each non-# character of
 * ROWS becomes an empty cell whose answer is that letter, each cell gets one clue, and six cells
 * get arrows that decide which line a tap selects. Taps go through a 1280 by 800 Stage at the
 * centre of each cell's assumed square. marks renders the state as one string so a single
 * assertion covers the whole grid. Typing calls moveSelectionForward and moveSelectionBack on the
 * grid directly.
 */
package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valvoto.integrame.AppTestCase;
import com.valvoto.integrame.entity.Arrow;
import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.entity.Clue;
import com.valvoto.integrame.entity.Crossword;
import com.valvoto.integrame.gdx.input.CameraController;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A 3x4 grid, clue cells marked #:
 * <pre>
 * #     A:B_D  B:B_R  C
 * D:T_R E      #      F:R_D
 * G:L_D H:R_R  I      J
 * </pre>
 */
public class GridTest extends AppTestCase {
    /**
     * One string per row, left to right: # makes a clue cell, and any other character is the
     * answer of an empty cell.
     */
    private static final String[] ROWS = { "#ABC", "DE#F", "GHIJ" };
    private Stage mStage;
    private Grid mGrid;

    @Before
    public void setUpGrid() {
        // The Gdx.files calls below need the app that play starts.
        play();
        Crossword crossword = new Crossword();
        crossword.mRows = 3;
        crossword.mColumns = 4;
        // Ten empty cells: twelve positions less the two # cells.
        crossword.mEmptyCells = 10;
        crossword.mCells = new Cell[3][4];
        for (int row = 1; row <= 3; row++) {
            for (int column = 1; column <= 4; column++) {
                // Rows and columns are 1-based, while the string index is 0-based.
                char answer = ROWS[row - 1].charAt(column - 1);
                Cell cell = new Cell();
                cell.mRow = row;
                cell.mColumn = column;
                // Every cell starts with Arrow.NONE; the six arrows are set once all cells are
                // placed.
                cell.mArrow = Arrow.NONE;
                cell.mType = answer == '#' ? Cell.Type.CLUE : Cell.Type.EMPTY;
                cell.mAnswer = answer == '#' ? null : String.valueOf(answer);
                cell.mClues = new ArrayList<>();
                cell.mClues.add(new Clue());
                cell.mClues.get(0).mText = "Indiciu";
                crossword.addCell(cell);
            }
        }
        crossword.getCell(1, 2).mArrow = Arrow.B_D;
        crossword.getCell(1, 3).mArrow = Arrow.B_R;
        crossword.getCell(2, 1).mArrow = Arrow.T_R;
        crossword.getCell(2, 4).mArrow = Arrow.R_D;
        crossword.getCell(3, 1).mArrow = Arrow.L_D;
        crossword.getCell(3, 2).mArrow = Arrow.R_R;

        mStage = new Stage(1280, 800, false);
        BitmapFont font = new BitmapFont(Gdx.files.internal("Fonts/verdana_df_16.fnt"));
        mGrid = new Grid(crossword, new CameraController(mStage),
                new TextureAtlas(Gdx.files.internal("Textures/Screen_Gameplay.pack")), font, font, font);
        mStage.addActor(mGrid);
        // A stage's camera takes its matrices when the stage first draws.
        mStage.getCamera().update();
    }

    private void tap(int row, int column) {
        // Each cell is taken as 152 units apart from an origin at (100,100), with y counted up
        // from row 3. For example, (3,2) maps to stage point (327,175) before it is converted to
        // screen coordinates.
        Vector2 screen = mStage.stageToScreenCoordinates(
                new Vector2(100 + (column - 1) * 152 + 75, (3 - row) * 152 + 100 + 75));
        // Both down and up are sent, on pointer 0 with button 0, to make one full tap.
        mStage.touchDown((int) screen.x, (int) screen.y, 0, 0);
        mStage.touchUp((int) screen.x, (int) screen.y, 0, 0);
    }

    /** The cells marked focused (F) or selected (S), row by row. */
    private String marks() {
        StringBuilder marks = new StringBuilder();
        for (int row = 1; row <= 3; row++) {
            for (int column = 1; column <= 4; column++) {
                EmptyCell cell = mGrid.getEmptyCell(row, column);
                // getEmptyCell gives null at a clue position, shown as #. Focus is shown ahead of
                // selection.
                marks.append(cell == null ? '#' : cell.mIsFocused ? 'F' : cell.mIsSelected ? 'S' : '.');
            }
            // Rows are joined by /, so the string reads row 1/row 2/row 3.
            marks.append(row < 3 ? "/" : "");
        }
        return marks.toString();
    }

    @Test
    public void eachArrowHasItsSelectionCycle() {
        // B_D: column, row, none.
        tap(1, 2);
        // The first tap on (1,2) focuses it and selects (2,2) and (3,2) below it.
        assertEquals("#F../.S#./.S..", marks());
        tap(1, 2);
        // The second tap selects the rest of row 1, (1,3) and (1,4).
        assertEquals("#FSS/..#./....", marks());
        tap(1, 2);
        assertEquals("#.../..#./....", marks());
        // B_R and T_R: row, none.
        tap(1, 3);
        // (1,3) selects its whole row, including (1,2) before the focus.
        assertEquals("#SFS/..#./....", marks());
        tap(1, 3);
        assertEquals("#.../..#./....", marks());
        // L_D and R_D: column, none.
        tap(2, 4);
        // (2,4) selects (1,4) above and (3,4) below.
        assertEquals("#..S/..#F/...S", marks());
        tap(2, 4);
        assertEquals("#.../..#./....", marks());
        // Any other arrow: row, column, none; another cell starts its own cycle.
        tap(3, 2);
        // (3,2) selects all of row 3 on either side of it.
        assertEquals("#.../..#./SFSS", marks());
        tap(3, 2);
        // The second tap selects (1,2) and (2,2) above it.
        assertEquals("#S../.S#./.F..", marks());
        tap(2, 1);
        // Row 2 stops at the clue cell at (2,3), so only (2,2) is selected beside (2,1).
        assertEquals("#.../FS#./....", marks());
    }

    @Test
    public void countsCorrectCellsOnFillOverwriteBackspaceAndReset() {
        // The focus lands on (3,2) with row 3 selected, so the typed letters fill (3,2), (3,3) and
        // (3,4) in turn.
        tap(3, 2);
        // The return value says whether the letter matches the cell's answer: H is right for (3,2)
        // and X is wrong for (3,3).
        assertTrue(mGrid.moveSelectionForward('H'));
        assertFalse(mGrid.moveSelectionForward('X'));
        mGrid.moveSelectionForward('J');
        // H and J are correct and X is not, which gives 2.
        assertEquals(2, mGrid.mCrossword.mCorrectCells);

        // Backspace clears the focused cell, then steps back onto the wrong one.
        mGrid.moveSelectionBack();
        assertEquals(1, mGrid.mCrossword.mCorrectCells);
        assertTrue(mGrid.moveSelectionForward('I'));
        assertEquals(2, mGrid.mCrossword.mCorrectCells);
        mGrid.moveSelectionBack();
        // Z overwrites the correct I, so the count drops back to 1.
        assertFalse(mGrid.moveSelectionForward('Z'));
        assertEquals(1, mGrid.mCrossword.mCorrectCells);
        // Retyping the same letter changes nothing.
        mGrid.moveSelectionBack();
        mGrid.moveSelectionForward('Z');
        assertEquals(1, mGrid.mCrossword.mCorrectCells);

        // reset clears each filled letter, sets the correct count to 0 and adds one to mResets.
        mGrid.reset();
        assertEquals(0, mGrid.mCrossword.mCorrectCells);
        assertEquals(1, mGrid.mCrossword.mResets);
        assertNull(mGrid.getEmptyCell(3, 2).mCell.mFilled);
        assertFalse(mGrid.isComplete());
    }
}
