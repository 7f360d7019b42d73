/*
 * Public-field record of a crossword's grid size, photo area bounds, cell counts by kind and
 * difficulty, with no behavior.
 */
package com.valvoto.integrame.json;

public class JsonCrossword {
    public int id;
    public String title;
    public int rows;
    public int columns;
    public int photo_row_begin;
    public int photo_row_end;
    public int photo_column_begin;
    public int photo_column_end;
    public int correct_cells;
    public int empty_cells;
    public int clue_cells;
    public int difficulty;
}
