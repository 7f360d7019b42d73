/*
 * Checks Crossword's grid and completion rules without Android. Positions are 1-based and bounded
 * by mRows and mColumns, and completion is mCorrectCells over mEmptyCells as a whole percent.
 */
package com.valvoto.integrame.entity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CrosswordTest {

    private static Cell cell(int row, int column) {
        Cell cell = new Cell();
        cell.mRow = row;
        cell.mColumn = column;
        return cell;
    }

    @Test
    public void placesCellsByOneBasedPositionInsideTheGrid() {
        Crossword crossword = new Crossword();
        crossword.mRows = 2;
        crossword.mColumns = 3;
        // While mCells is still null, getCell returns null instead of failing.
        assertNull(crossword.getCell(1, 1));
        crossword.mCells = new Cell[2][3];

        Cell corner = cell(2, 3);
        assertTrue(crossword.addCell(corner));
        assertSame(corner, crossword.getCell(2, 3));
        // Row 3 is past the 2 rows and column 0 is before the first, so both adds are refused.
        assertFalse(crossword.addCell(cell(3, 1)));
        assertFalse(crossword.addCell(cell(1, 0)));
        assertNull(crossword.getCell(0, 1));
    }

    @Test
    public void completionIsTheCorrectShareOfEmptyCellsRoundedDown() {
        Crossword crossword = new Crossword();
        crossword.mEmptyCells = 9;
        crossword.mCorrectCells = 7;
        // 7 of 9 is 77.7 percent, which is cut down to 77.
        assertEquals(77, crossword.getCompletionPercent());
        crossword.mCorrectCells = 9;
        assertEquals(100, crossword.getCompletionPercent());
    }
}
