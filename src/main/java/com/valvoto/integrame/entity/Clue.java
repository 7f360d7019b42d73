package com.valvoto.integrame.entity;

/**
 * IntegraMe: The mobile crossword puzzle game.
 *
 * Clue.java: Crossword entity for the Clue class.
 *
 * Clue: Class that represents a Cell.Type.CLUE cell clue.
 *
 */
public class Clue {

    // Identifier of the cell this clue belongs to.
    public int mCellId;

    // Clue text contained in the cell.
    public String mText;

}
