package com.valvoto.integrame.entity;

import java.util.ArrayList;

/**
 * IntegraMe: The mobile crossword puzzle game.
 *
 * Cell.java: Crossword entity for the Cell class.
 *
 * Cell: Class that represents a cell that belongs to a
 * crossword.
 *
 */
public class Cell {

    /**
     * Enum class that represents the available types
     * for Cell objects.
     */
    public enum Type {

        /**
         * Codes 1 and 2 are what Type.valueOf(int) maps back. Any other code yields null.
         */
        CLUE(1), EMPTY(2);

        private int mCode = 0;

        private Type(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        public static Type valueOf(int code) {
            // Stays null for unknown codes; no exception is thrown.
            Type outType = null;
            switch (code) {
                case 1: outType = CLUE;
                    break;
                case 2: outType = EMPTY;
                    break;
            }
            return outType;
        }

    };

    // Unique identifier.
    public int mId;

    // Associated crossword identifier.
    public int mCrosswordId;

    // Cell row and column.
    public int mRow;
    /**
     * Row and column are 1-based. Crossword.addCell and getCell accept only 1 to mRows and 1 to
     * mColumns.
     */
    public int mColumn;

    // Possible answer.
    public String mRaster;

    // Correct answer.
    public String mAnswer;

    // Filled field.
    public String mFilled;

    // Just a border.
    public String mBorder;

    // Cell type.
    public Type mType;

    // Arrow type.
    public Arrow mArrow;

    // Clues attached to the cell.
    public ArrayList<Clue> mClues;

    // Internal variables.
    public boolean mWasModified;

}
