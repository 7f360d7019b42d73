/*
 * Defines the content provider authority, a content URI for each table and the column names of
 * three tables: crosswords, their cells and clues. Each table URI is the base content URI followed
 * by a slash and the table name. The columns match the JSON record fields, plus some that the
 * records lack, such as score, time, resets, revisions, sessions and filled.
 */
package com.valvoto.integrame.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class CrosswordsContract {
    public static final String AUTHORITY = "com.valvoto.integrame.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static class Crosswords implements BaseColumns {
        /**
         * TABLE_NAME is a compile-time constant, so it can be used here although it is declared
         * below. The result is the base URI followed by /crosswords.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrosswordsContract.CONTENT_URI + "/" + Crosswords.TABLE_NAME);
        public static final String TABLE_NAME = "crosswords";
        /**
         * Redeclares the BaseColumns name with the same value, _id, so either reference resolves
         * to the same column.
         */
        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String SCORE = "score";
        public static final String DIFFICULTY = "difficulty";
        public static final String ROWS = "rows";
        public static final String COLUMNS = "columns";
        public static final String TIME = "time";
        public static final String RESETS = "resets";
        public static final String REVISIONS = "revisions";
        public static final String SESSIONS = "sessions";
        public static final String PHOTO_ROW_BEGIN = "photo_row_begin";
        public static final String PHOTO_ROW_END = "photo_row_end";
        public static final String PHOTO_COLUMN_BEGIN = "photo_column_begin";
        public static final String PHOTO_COLUMN_END = "photo_column_end";
        public static final String CORRECT_CELLS = "correct_cells";
        public static final String CLUE_CELLS = "clue_cells";
        public static final String EMPTY_CELLS = "empty_cells";
    }

    public static class Cells implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse(CrosswordsContract.CONTENT_URI + "/" + Cells.TABLE_NAME);
        public static final String TABLE_NAME = "cells";
        public static final String _ID = "_id";
        /**
         * Links a cell row to its crosswords row, just as CELL_ID in Clues links a clue to its
         * cell.
         */
        public static final String CROSSWORD_ID = "crossword_id";
        public static final String ROW = "row";
        public static final String COLUMN = "column";
        public static final String FILLED = "filled";
        public static final String ARROW = "arrow";
        public static final String RASTER = "raster";
        public static final String BORDER = "border";
        public static final String ANSWER = "answer";
        public static final String TYPE = "type";
    }

    public static class Clues implements BaseColumns {
        /**
         * Built the same way as the other table URIs, ending in /clues.
         */
        public static final Uri CONTENT_URI = Uri.parse(CrosswordsContract.CONTENT_URI + "/" + Clues.TABLE_NAME);
        public static final String TABLE_NAME = "clues";
        public static final String _ID = "_id";
        public static final String CELL_ID = "cell_id";
        public static final String TEXT = "text";
    }
}
