/*
 * Public-field record of one grid cell, tied to its crossword by crossword_id.
 */
package com.valvoto.integrame.json;

public class JsonCell {
    public int id;
    public int crossword_id;
    public int row;
    public int column;
    public int arrow;
    public String raster;
    public String border;
    public String answer;
    public int type;
}
