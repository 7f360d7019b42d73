package com.valvoto.integrame.screen;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.valvoto.integrame.PrefUtils;
import com.valvoto.integrame.gdx.actor.Grid;
import com.valvoto.integrame.gdx.actor.Keyboard;
import com.valvoto.integrame.gdx.actor.Timer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Crossword 2, "La stana": row 3 reads ALA from (3,2), column 2 MASCA from (2,2). */
public class GameplayTest extends ScreenTestCase {

    private void type(String letters) {
        for (char letter : letters.toCharArray()) device.key(KeyEvent.KEYCODE_A + letter - 'A');
    }

    private Keyboard keyboard() {
        return field("mKeyboard");
    }

    @Test
    public void aTapSelectsTheLineAndTheKeyboardsFillIt() {
        list();
        open(2);
        Timer timer = field("mTimer");

        tap(cell(3, 2));
        device.frames(20);
        assertTrue(cell(3, 2).mIsFocused);
        assertTrue(cell(3, 3).mIsSelected && cell(3, 4).mIsSelected);
        assertFalse(cell(4, 2).mIsSelected);
        assertEquals(0, keyboard().getY(), 0);

        type("AX");
        assertEquals("A", cell(3, 2).mCell.mFilled);
        assertEquals("X", cell(3, 3).mCell.mFilled);
        assertTrue(cell(3, 4).mIsFocused);
        device.key(KeyEvent.KEYCODE_DEL);
        device.key(KeyEvent.KEYCODE_DEL);
        assertNull(cell(3, 3).mCell.mFilled);
        assertTrue(cell(3, 2).mIsFocused);

        tap(keyboard().findActor("L"));
        assertEquals("L", cell(3, 2).mCell.mFilled);
        assertTrue(cell(3, 3).mIsFocused);
        tap(keyboard().findActor("#"));
        device.frames(20);
        assertFalse(cell(3, 3).mIsFocused || cell(3, 4).mIsSelected);
        assertEquals(-keyboard().getHeight(), keyboard().getY(), 0);

        device.frames(130);
        assertTrue(timer.getTimerSeconds() >= 2);
    }

    @Test
    public void theHelperFlashesEachLetterAndIsKeptForTheNextCrossword() {
        list();
        open(2);
        Button helper = field("mHelper");
        tap(helper);
        assertTrue(PrefUtils.isHelperActivated());

        tap(cell(2, 1));
        device.frames(20);
        type("Q");
        device.frames(10);
        assertTrue(this.<Actor>field("mIncorrect").getColor().a > 0);
        assertEquals(0, this.<Actor>field("mCorrect").getColor().a, 0);
        type("M");
        device.frames(10);
        assertTrue(this.<Actor>field("mCorrect").getColor().a > 0);

        device.key(KeyEvent.KEYCODE_BACK);
        device.key(KeyEvent.KEYCODE_BACK);
        device.until(SelectScreen.class);
        open(5);
        assertTrue(this.<Button>field("mHelper").isChecked());
    }

    @Test
    public void theCheckMarksFilledCellsWhoseLetterIsWrong() {
        list();
        open(2);
        tap(cell(3, 2));
        device.frames(20);
        type("AXA");
        device.key(KeyEvent.KEYCODE_BACK);
        device.frames(20);

        tap(field("mChecker"));
        assertTrue(cell(3, 3).mIsChecked && !cell(3, 3).isFilledCorrect());
        assertTrue(cell(3, 2).isFilledCorrect());
        tap(field("mChecker"));
        assertFalse(cell(3, 3).mIsChecked);
    }

    @Test
    public void resetClearsEveryCellAndRestartsTheTimer() {
        list();
        Grid grid = open(2);
        tap(cell(3, 2));
        device.frames(20);
        type("ALA");
        device.key(KeyEvent.KEYCODE_BACK);
        device.frames(120);
        assertEquals(3, grid.mCrossword.mCorrectCells);

        tap(field("mReset"));
        assertNull(cell(3, 2).mCell.mFilled);
        assertEquals(0, grid.mCrossword.mCorrectCells);
        assertEquals(1, grid.mCrossword.mResets);
        assertEquals(0, this.<Timer>field("mTimer").getTimerSeconds());
        device.frames(70);
        assertTrue(this.<Timer>field("mTimer").getTimerSeconds() >= 1);
    }
}
