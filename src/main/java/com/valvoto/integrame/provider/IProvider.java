/*
 * Contract for loading and saving crossword data: a caller registers an IProviderCallback, then
 * issues requests whose results arrive through that callback's methods instead of as return
 * values.
 */
package com.valvoto.integrame.provider;

import com.valvoto.integrame.entity.Cell;
import com.valvoto.integrame.entity.Crossword;

import java.util.ArrayList;

public interface IProvider {

    public static final String EXTRA_CORRECT_CELLS  = "com.valvoto.integrame.extra.CORRECT_CELLS";

    /*
     * Java Beans pattern
     */
    public IProviderCallback getProviderCallback();
    public void setProviderCallback(IProviderCallback callback);

    /*
     * Actions
     */
    public void checkDatabase();

    /*
     * Crossword Actions
     */
    public void getCrosswordList();
    /**
     * GameplayScreen sets itself as the callback before calling this and builds its grid when
     * onGetCrosswordCells delivers the cells.
     */
    public void getCrosswordCells(int crosswordId);
    public void saveCrossword(Crossword crossword);

    /**
     *
     * Callback for provider's actions
     *
     */
    public interface IProviderCallback {
        /*
         * Crossword Actions
         */
        public void onGetCrosswordList(ArrayList<Crossword> list);
        public void onGetCrosswordCells(ArrayList<Cell> list);
    }
}
