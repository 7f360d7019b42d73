/*
 * Plays the gameplay screen on a started Device, reaching it through the menu and select screens.
 * ScreenTestCase helpers open a crossword by id and look up the screen's actors and stages by
 * field name. Letters come in as hardware key events or taps on the on-screen Keyboard. The tests
 * check selection and filling, the helper and checker buttons, reset and the timer, camera limits,
 * the reward for finishing, and that pausing or leaving saves progress to the provider. Frames are
 * advanced between steps so animations, such as the keyboard sliding, finish before positions are
 * checked.
 */
package com.valvoto.integrame.screen;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.valvoto.integrame.PrefUtils;
import com.valvoto.integrame.gdx.actor.Grid;
import com.valvoto.integrame.gdx.actor.Keyboard;
import com.valvoto.integrame.gdx.actor.Timer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.android.gms.ads.InterstitialAd;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.gdx.actor.ClueCell;
import com.valvoto.integrame.gdx.actor.EmptyCell;
import com.valvoto.integrame.gdx.actor.Scoreboard;
import com.valvoto.integrame.manager.PreferenceManager;
import com.valvoto.integrame.provider.CrosswordsContract;
import com.valvoto.integrame.provider.CrosswordsProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Crossword 2, "La stana": row 3 reads ALA from (3,2), column 2 MASCA from (2,2). */
public class GameplayTest extends ScreenTestCase {

    private void type(String letters) {
        // Maps an uppercase letter to its key code by its offset from KEYCODE_A, so only A to Z
        // are valid input.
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

        // The frames let the keyboard slide up before its position is checked.
        tap(cell(3, 2));
        device.frames(20);
        assertTrue(cell(3, 2).mIsFocused);
        assertTrue(cell(3, 3).mIsSelected && cell(3, 4).mIsSelected);
        // The tap selects row 3, not column 2, so (4,2) stays unselected.
        assertFalse(cell(4, 2).mIsSelected);
        assertEquals(0, keyboard().getY(), 0);
        // The line being typed shows above the keyboard.
        assertTrue(onScreen(cell(3, 2), 0, 0).y < onScreen(keyboard(), 0, keyboard().getHeight()).y);

        // X is wrong for (3,3) but is still written, and the focus moves on to (3,4).
        type("AX");
        assertEquals("A", cell(3, 2).mCell.mFilled);
        assertEquals("X", cell(3, 3).mCell.mFilled);
        assertTrue(cell(3, 4).mIsFocused);
        // Two deletes from (3,4) leave (3,3) empty and put the focus back on (3,2), the start of
        // the line.
        device.key(KeyEvent.KEYCODE_DEL);
        device.key(KeyEvent.KEYCODE_DEL);
        assertNull(cell(3, 3).mCell.mFilled);
        assertTrue(cell(3, 2).mIsFocused);

        // A tap on an on-screen key fills the focused cell and moves the focus on, like a hardware
        // key.
        tap(keyboard().findActor("L"));
        assertEquals("L", cell(3, 2).mCell.mFilled);
        assertTrue(cell(3, 3).mIsFocused);
        // A second finger taps X while A is held: both keys report.
        Stage hud = stage("mHud");
        Vector2 a = onScreen(keyboard().findActor("A"), 10, 10), x = onScreen(keyboard().findActor("X"), 10, 10);
        // Pointers 0 and 1 are separate touches. X is released first and A second, and the letters
        // land in that release order: X at (3,3), then A at (3,4).
        hud.touchDown((int) a.x, (int) a.y, 0, 0);
        hud.touchDown((int) x.x, (int) x.y, 1, 0);
        hud.touchUp((int) x.x, (int) x.y, 1, 0);
        hud.touchUp((int) a.x, (int) a.y, 0, 0);
        assertEquals("X", cell(3, 3).mCell.mFilled);
        assertEquals("A", cell(3, 4).mCell.mFilled);
        // The # key closes the keyboard and clears the selection; once the slide ends, the
        // keyboard sits just below the screen at y = -height.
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
        // Checking the helper button stores the toggle through PrefUtils.
        tap(helper);
        assertTrue(PrefUtils.isHelperActivated());

        tap(cell(2, 1));
        device.frames(20);
        // Q makes the incorrect flash show while the correct one stays fully transparent; M then
        // brings up the correct flash.
        type("Q");
        device.frames(10);
        assertTrue(this.<Actor>field("mIncorrect").getColor().a > 0);
        assertEquals(0, this.<Actor>field("mCorrect").getColor().a, 0);
        type("M");
        device.frames(10);
        assertTrue(this.<Actor>field("mCorrect").getColor().a > 0);

        // The first BACK hides the keyboard and the second leaves for the select screen.
        device.key(KeyEvent.KEYCODE_BACK);
        device.key(KeyEvent.KEYCODE_BACK);
        device.until(SelectScreen.class);
        open(5);
        // Crossword 5 opens with the helper already checked, because the setting is read from the
        // stored preference.
        assertTrue(this.<Button>field("mHelper").isChecked());
    }

    @Test
    public void theCheckMarksFilledCellsWhoseLetterIsWrong() {
        list();
        open(2);
        tap(cell(3, 2));
        device.frames(20);
        // AXA puts a wrong X at (3,3) between two correct letters.
        type("AXA");
        device.key(KeyEvent.KEYCODE_BACK);
        device.frames(20);

        // The checker marks filled cells whose letter differs from the answer, and a second tap
        // clears the marks.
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
        // Reset sets the timer to 0, and the timer keeps running afterwards, as the frames below
        // show.
        assertEquals(0, this.<Timer>field("mTimer").getTimerSeconds());
        device.frames(70);
        assertTrue(this.<Timer>field("mTimer").getTimerSeconds() >= 1);
    }

    @Test
    public void aTileOpensItsCrosswordAfterTheInterstitial() {
        list();
        // sShown is static across tests, so only its increase is checked.
        int shown = InterstitialAd.sShown;
        Grid grid = open(5);

        // Opening a tile shows one interstitial before the crossword, and this first open counts
        // one session.
        assertEquals(shown + 1, InterstitialAd.sShown);
        assertEquals("Portret", grid.mCrossword.mTitle);
        assertEquals(1, grid.mCrossword.mSessions);
        assertEquals("Portret", actor(Label.class).getText().toString());
        ClueCell clue = actors(ClueCell.class).get(0);
        assertEquals(1, clue.mCell.mRow);
        assertEquals(4, clue.mCell.mColumn);
        // (2,4) carries the raster value stored with the imported cells.
        assertEquals("#C7EAFB", cell(2, 4).mCell.mRaster);
    }

    @Test
    public void dragsAndLongPressZoomKeepTheViewInsideTheGrid() {
        list();
        open(2);
        OrthographicCamera camera = (OrthographicCamera) stage("mStage").getCamera();
        float zoom = camera.zoom;
        // 7 columns give a grid 1264 wide; the view stays between its left and right edges.
        device.drag(750, 600, 50, 600, 0);
        device.frames(60);
        assertEquals(1264 - 250 * zoom, camera.position.x, 1);
        device.drag(50, 600, 750, 600, 0);
        device.frames(60);
        assertEquals(250 * zoom, camera.position.x, 1);

        // This downward drag is the long-press zoom: it lowers the camera zoom, but not below 0.5.
        device.drag(400, 500, 400, 900, 800);
        assertTrue(camera.zoom < zoom);
        assertTrue(camera.zoom >= 0.5f);
    }

    @Test
    public void theLastLetterFinishesWithScoreboardPointsAndAFullTile() {
        play();
        device.until(MenuScreen.class);
        SQLiteDatabase db = new CrosswordsProvider.DatabaseHelper(activity).getWritableDatabase();
        // Pre-fills every type 2 cell of crossword 2 except (6,2) and sets the count to 26. With
        // 26 of 27 correct, completion is 96 percent, so one letter finishes the crossword.
        db.execSQL("UPDATE cells SET filled = answer WHERE crossword_id = 2 AND type = 2 AND NOT (row = 6 AND column = 2)");
        db.execSQL("UPDATE crosswords SET correct_cells = 26 WHERE _id = 2");
        db.close();
        int points = GdxGame.sTapJoyPoints;
        device.frame();
        // This point on the menu leads to the select screen, as the wait below requires.
        device.tap(400, 640);
        device.until(SelectScreen.class);
        Grid grid = open(2);
        assertEquals(96, grid.mCrossword.getCompletionPercent());

        tap(cell(6, 2));
        device.frames(20);
        type("A");
        Timer timer = field("mTimer");
        // Finishing stops the timer, so its value does not change over the next 70 frames.
        long time = timer.getTimerSeconds();
        device.frames(70);
        assertEquals(time, timer.getTimerSeconds());
        // Finishing gives 10 points. They are held in GdxGame, stored through PreferenceManager,
        // and announced with the same toast text as the points message.
        assertEquals(points + 10, GdxGame.sTapJoyPoints);
        assertEquals(points + 10, PreferenceManager.getInstance().getTapjoyPoints());
        assertEquals("Ai primit 10 puncte!", ShadowToast.getTextOfLatestToast());
        Scoreboard scoreboard = actor(Scoreboard.class);
        // The scoreboard is centred on x = 250.
        assertEquals(250, scoreboard.getX() + scoreboard.getWidth() / 2, 1);
        assertTrue(grid.mCrossword.mScore > 1000);

        tap(scoreboard);
        device.until(SelectScreen.class);
        // Back on the select screen, tile 2 shows the saved crossword as complete.
        assertEquals(100, tile(2).getCrossword().getCompletionPercent());
    }

    @Test
    public void leavingSavesTheCrosswordAndPauseStopsTheTimer() {
        list();
        // Toggling the checkable buttons right of x = 300 switches the select screen to another
        // pane, which leaving the game should return to.
        for (Button button : actors(Button.class)) if (button.getStyle().checked != null && button.getX() > 300) tap(button);
        device.frames(40);
        // Recorded before opening and compared after leaving, to show the screen's meshes were
        // released.
        String meshes = Mesh.getManagedStatus();
        Grid grid = open(3);
        tap(cell(3, 3));
        device.frames(20);
        type("ATX");
        String letters = letters(grid);
        device.frames(130);
        device.whileFraming(() -> controller.pause());
        Timer timer = field("mTimer");
        long paused = timer.getTimerSeconds();
        // The pause saves the crossword; the wait polls the provider until the stored time equals
        // the timer's.
        waitFor(() -> paused == savedTime(3));
        device.frames(130);
        // No time is counted while paused.
        assertEquals(paused, timer.getTimerSeconds());
        controller.resume();
        device.frames(130);
        assertTrue(timer.getTimerSeconds() > paused);

        // BACK first hides the keyboard, then leaves for the same pane.
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.screen() instanceof GameplayScreen);
        device.frames(20);
        device.key(KeyEvent.KEYCODE_BACK);
        device.until(SelectScreen.class);
        // The gameplay screen's stages and their sprite batches are gone with it.
        assertEquals(meshes, Mesh.getManagedStatus());
        // The time at leaving, which is expected back when the crossword reopens.
        long saved = timer.getTimerSeconds();
        grid = open(3);

        assertEquals(letters, letters(grid));
        // The second open counts a second session.
        assertEquals(2, grid.mCrossword.mSessions);
        assertEquals(saved, this.<Timer>field("mTimer").getTimerSeconds());
    }

    /**
     * Builds the grid's letters row by row, with '.' for clue positions and unfilled cells, so a
     * saved fill can be compared as one string.
     */
    private static String letters(Grid grid) {
        StringBuilder letters = new StringBuilder();
        for (int row = 1; row <= grid.mCrossword.mRows; row++) {
            for (int column = 1; column <= grid.mCrossword.mColumns; column++) {
                EmptyCell cell = grid.getEmptyCell(row, column);
                letters.append(cell == null || cell.mCell.mFilled == null ? "." : cell.mCell.mFilled);
            }
        }
        return letters.toString();
    }

    /**
     * Reads one crossword's stored time column through the provider's item URI.
     */
    private long savedTime(int crosswordId) {
        Cursor cursor = activity.getContentResolver().query(Uri.withAppendedPath(
                CrosswordsContract.Crosswords.CONTENT_URI, String.valueOf(crosswordId)), new String[] { "time" }, null, null, null);
        cursor.moveToFirst();
        long time = cursor.getLong(0);
        cursor.close();
        return time;
    }
}
