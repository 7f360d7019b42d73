/*
 * Public-field record of one clue text, linked to a cell by cell_id.
 */
package com.valvoto.integrame.json;

public class JsonClue {
    public int id;
    public String text;
    public int cell_id;
}
