/*
 * Uses GameActivity as a crossword provider. The test registers itself as the callback, asks for
 * the list or for one crossword's cells, and waits until the matching field is filled.
 * checkDatabase must run first and has finished its import by the time it returns, as the cleared
 * lock flag shows. The bundled data gives six crosswords, listed newest first, so crossword 1 is
 * always at index 5.
 */
package com.valvoto.integrame;

import android.database.sqlite.SQLiteDatabase;

import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.entity.Crossword;
import com.valvoto.integrame.entity.Difficulty;
import com.valvoto.integrame.provider.CrosswordsProvider;
import com.valvoto.integrame.provider.IProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class GameActivityProviderTest extends AppTestCase implements IProvider.IProviderCallback {
    /**
     * Set by the callbacks; each stays null until a result arrives, which is what waitFor polls
     * for.
     */
    private ArrayList<Crossword> mList;
    private ArrayList<Cell> mCells;

    @Override
    public void onGetCrosswordList(ArrayList<Crossword> list) {
        mList = list;
    }

    @Override
    public void onGetCrosswordCells(ArrayList<Cell> list) {
        mCells = list;
    }

    /**
     * The check runs before the callback is set, and list and cell requests come only after both.
     */
    private void checkedDatabase() {
        launch().checkDatabase();
        assertFalse("the import is done when the check returns", GdxGame.sDatabaseLocked);
        activity.setProviderCallback(this);
    }

    private List<Crossword> list() {
        // Cleared first so the wait sees this request's answer rather than an earlier list.
        mList = null;
        activity.getCrosswordList();
        waitFor(() -> mList != null);
        return mList;
    }

    @Test
    public void firstRunImportsEverySetAndListsNewestFirst() {
        checkedDatabase();

        List<Crossword> list = list();
        // Newest first: id 6 heads the list.
        assertEquals(6, list.size());
        assertEquals(6, list.get(0).mId);
        Crossword first = list.get(5);
        assertEquals("Prima integrama", first.mTitle);
        assertEquals(Difficulty.EASY, first.mDifficulty);
        assertEquals(5, first.mRows);
        assertEquals(6, first.mColumns);
        // 18 empty plus 8 clue cells is 26, the same count of cells the provider delivers for
        // crossword 1 below.
        assertEquals(18, first.mEmptyCells);
        assertEquals(8, first.mClueCells);
        assertEquals(2, first.mPhotoColumnEnd);
        assertEquals(0, first.getCompletionPercent());
    }

    @Test
    public void rebuildsTheDatabaseWhenCrosswordOneIsMissing() {
        checkedDatabase();
        // Opens the provider's database through its own helper to remove crossword 1 directly.
        SQLiteDatabase db = new CrosswordsProvider.DatabaseHelper(activity).getWritableDatabase();
        db.execSQL("DELETE FROM crosswords WHERE _id = 1");
        db.close();

        // With crossword 1 gone, the check rebuilds the data, so the list again ends with id 1.
        activity.checkDatabase();

        assertEquals(1, list().get(5).mId);
    }

    @Test
    public void deliversCellsWithTheirCluesInOrder() {
        checkedDatabase();
        activity.getCrosswordCells(1);
        // mCells starts null in each new test instance, so no reset is needed before this first
        // wait.
        waitFor(() -> mCells != null);

        assertEquals(26, mCells.size());
        Cell letter = mCells.get(0);
        assertEquals(Cell.Type.EMPTY, letter.mType);
        assertEquals("A", letter.mAnswer);
        assertEquals(1, letter.mRow);
        assertEquals(3, letter.mColumn);
        // An empty cell carries its answer but no clue list. A clue cell carries one Clue per
        // text, in order.
        assertNull(letter.mClues);
        Cell clue = mCells.get(3);
        assertEquals(Cell.Type.CLUE, clue.mType);
        assertEquals(2, clue.mClues.size());
        assertEquals("Lenes din jungla", clue.mClues.get(0).mText);
        assertEquals("Negatie", clue.mClues.get(1).mText);
    }

    @Test
    public void savesProgressThatTheListAndCellsShowLater() {
        checkedDatabase();
        Crossword crossword = list().get(5);
        activity.getCrosswordCells(1);
        waitFor(() -> mCells != null);
        // addCell needs the grid array sized rows by columns before any cell is placed.
        crossword.mCells = new Cell[crossword.mRows][crossword.mColumns];
        for (Cell cell : mCells) crossword.addCell(cell);
        Cell cell = crossword.getCell(1, 3);
        cell.mFilled = "A";
        cell.mWasModified = true;
        crossword.mCorrectCells = 1;
        crossword.mTime = 42;
        crossword.mScore = 1500;
        crossword.mSessions = 2;
        crossword.mResets = 1;

        // The save is not awaited, so the list is read again until the new time of 42 shows before
        // the other fields are checked.
        activity.saveCrossword(crossword);
        waitFor(() -> list().get(5).mTime == 42);

        Crossword saved = list().get(5);
        assertEquals(1, saved.mCorrectCells);
        assertEquals(1500, saved.mScore);
        assertEquals(2, saved.mSessions);
        assertEquals(1, saved.mResets);
        // Cleared so the wait below sees the reloaded cells, not the earlier ones.
        mCells = null;
        activity.getCrosswordCells(1);
        waitFor(() -> mCells != null);
        // Cell 0 is (1,3), the cell filled above.
        assertEquals("A", mCells.get(0).mFilled);
    }
}
