/*
 * Walks the app from a cold start through the splash, the menu and the select screen with the
 * helpers of ScreenTestCase, checking what the actors on the stage show. Each test starts from
 * play(), directly or through list(), runs frames until the screen it needs shows, then taps
 * actors at their on-screen centres or sends back keys. shown() keeps only the tiles whose left
 * edge falls in the visible band and whose pane is neither transparent nor scaled to zero.
 */
package com.valvoto.integrame.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valvoto.integrame.GdxGame;
import com.valvoto.integrame.gdx.actor.Tile;

import org.junit.Test;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndMenuTest extends ScreenTestCase {

    @Test
    public void splashAnimatesWhileTheFirstRunImportsThenTheMenuShows() {
        play();
        device.frames(2);
        assertTrue(device.screen() instanceof SplashScreen);
        // The sixth Image in the depth-first order that actors() collects, so this depends on the
        // order of the splash's actors.
        Image letterL = actors(Image.class).get(5);
        float scale = letterL.getScaleX();
        device.frames(10);
        // Ten frames later the scale must differ by more than 0.001, which shows the animation is
        // running.
        assertNotEquals(scale, letterL.getScaleX(), 0.001f);

        device.until(MenuScreen.class);
        assertFalse(GdxGame.sDatabaseLocked);
        // Opening the menu asked the activity for the rate prompt, which counted this launch.
        assertEquals(1, activity.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE).getInt("launches", 0));
    }

    @Test
    public void aLetterOpensTheNormalPaneAndBackLeavesTheApp() {
        play();
        device.until(MenuScreen.class);
        // One more frame after the switch, as list() does, before the tap lands on the menu's
        // actors.
        device.frame();
        tap(actors(Image.class).get(4));
        device.until(SelectScreen.class);
        assertEquals(2, tile(2).getCrossword().mDifficulty.getCode());

        device.key(KeyEvent.KEYCODE_BACK);
        device.until(MenuScreen.class);
        device.key(KeyEvent.KEYCODE_BACK);
        // Idling the main looper runs what the second back key left queued there, so isFinishing
        // can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void difficultyButtonsSlideThePanesOfTiles() {
        list();
        List<Button> buttons = new ArrayList<>();
        // Tiles are Buttons too, so they are dropped; the rest are the difficulty buttons in
        // collect order, and index 1 is the one list() opened.
        for (Button button : actors(Button.class)) if (!(button instanceof Tile)) buttons.add(button);
        assertEquals(Arrays.asList(2, 5), shown());

        // A tap on the difficulty already shown keeps it.
        tap(buttons.get(1));
        // Forty frames let the slide of the panes finish before anything is checked.
        device.frames(40);
        assertTrue(buttons.get(1).isChecked());
        assertEquals(Arrays.asList(2, 5), shown());

        tap(buttons.get(2));
        device.frames(40);
        assertTrue(buttons.get(2).isChecked());
        assertFalse(buttons.get(1).isChecked());
        assertEquals(Arrays.asList(3, 6), shown());

        tap(buttons.get(0));
        device.frames(40);
        assertEquals(Arrays.asList(1, 4), shown());

        device.key(KeyEvent.KEYCODE_BACK);
        device.until(MenuScreen.class);
    }

    /** The crosswords whose tiles show on the screen. */
    private List<Integer> shown() {
        List<Integer> ids = new ArrayList<>();
        for (Tile tile : actors(Tile.class)) {
            // The tile's grandparent is taken as its pane.
            Actor pane = tile.getParent().getParent();
            float x = tile.localToStageCoordinates(new Vector2()).x;
            // A tile at stage x 520, or one whose pane has alpha 0 or scale 0, is left out.
            if (x >= 0 && x < 500 && pane.getColor().a > 0 && pane.getScaleX() > 0) ids.add(tile.getCrossword().mId);
        }
        // Sorted, so the comparison with Arrays.asList does not depend on collect order.
        Collections.sort(ids);
        return ids;
    }
}
