package com.valvoto.integrame.entity;

/**
 * IntegraMe: The mobile crossword puzzle game.
 *
 * Crossword.java: Crossword entity for the Crossword class.
 *
 * Crossword: Class that represents a crossword.
 *
 */
public class Crossword {

    // Unique identifier.
    public int mId;

    // Title of the crossword.
    public String mTitle;

    // Difficulty.
    public Difficulty mDifficulty;

    // Time player has spent.
    public long mTime;

    // Sessions opened.
    public int mSessions;

    // Number of resets.
    public int mResets;

    // Number of user made revisions.
    public int mRevisions;

    // Score obtained.
    public int mScore;

    // Is locked?
    public int mLocked;

    // Rows count.
    public int mRows;

    // Columns count.
    public int mColumns;

    // Boundaries for image puzzle.
    public int mPhotoRowBegin;
    public int mPhotoRowEnd;
    public int mPhotoColumnBegin;
    public int mPhotoColumnEnd;

    // Cell matrix.
    public Cell[][] mCells;

    // Total number of empty cells.
    public int mEmptyCells;

    // Total number of correct cells.
    public int mCorrectCells;

    // Total number of clue cells.
    public int mClueCells;

    /**
     * Adds a cell to the matrix.
     * @param cell Cell to be added.
     * @return TRUE if everything is OK.
     */
    public boolean addCell(Cell cell) {
        // Insert the cell to the matrix.
        boolean ok = false;
        if (cell != null) {
            // Positions are 1-based. A null cell or one outside the grid is not stored and false
            // is returned. mCells must already be allocated to at least mRows by mColumns.
            if (cell.mRow >= 1 && cell.mRow <= mRows &&
                cell.mColumn >= 1 && cell.mColumn <= mColumns) {
                // For example, row 1, column 1 lands in mCells[0][0]. A cell already at that slot
                // is replaced.
                mCells[cell.mRow - 1][cell.mColumn - 1] = cell;
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Obtains a Cell object from the matrix.
     * @param row Row of the cell.
     * @param column Column of the cell.
     * @return The requested cell.
     */
    public Cell getCell(int row, int column) {
        // Obtain the cell from the matrix.
        Cell cell = null;
        if (mCells != null) {
            // Returns null when the matrix is unallocated, the position is out of range, or the
            // slot was never filled.
            if (row >= 1 && row <= mRows && column >= 1 && column <= mColumns) {
                cell = mCells[row - 1][column - 1];
            }
        }
        return cell;
    }

    /**
     * Returns the completion percent of the crossword.
     * @return The completion percent.
     */
    public int getCompletionPercent() {
        // Multiplying before dividing keeps precision: 7 correct of 9 gives 700 / 9 = 77, where 7
        // / 9 * 100 would give 0. With mEmptyCells at 0 this throws ArithmeticException.
        return (mCorrectCells * 100 / mEmptyCells);
    }

}
