package com.valvoto.integrame.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valvoto.integrame.AppTestCase;
import com.valvoto.integrame.gdx.actor.EmptyCell;
import com.valvoto.integrame.gdx.actor.Grid;
import com.valvoto.integrame.gdx.actor.Tile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Plays the screens through GameActivity and the device stand-in, as a player does. */
public abstract class ScreenTestCase extends AppTestCase {

    protected Stage stage(String name) {
        return name.equals("mStage") ? ((BaseScreen) device.screen()).mStage : this.<Stage>field(name);
    }

    /** The actors of a type on the screen's stage and, during play, its HUD. */
    protected <T extends Actor> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(stage("mStage").getRoot(), type, found);
        if (device.screen() instanceof GameplayScreen) collect(stage("mHud").getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
    }

    protected <T extends Actor> T actor(Class<T> type) {
        List<T> found = actors(type);
        if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " on " + device.screen());
        return found.get(0);
    }

    /** Where a point of the actor shows on the screen, in pixels from the top left. */
    protected static Vector2 onScreen(Actor actor, float x, float y) {
        return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    /** A tap at the centre of the actor as it shows on the screen. */
    protected void tap(Actor actor) {
        Vector2 centre = onScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        device.tap(centre.x, centre.y);
    }

    protected Tile tile(int crosswordId) {
        for (int i = 0; i < 3000; i++) {
            for (Tile tile : actors(Tile.class)) if (tile.getCrossword().mId == crosswordId) return tile;
            device.frame();
        }
        throw new AssertionError("no tile for crossword " + crosswordId);
    }

    /** From the start to the list of the normal pane. */
    protected SelectScreen list() {
        play();
        device.until(MenuScreen.class);
        device.frame();
        device.tap(400, 640);
        SelectScreen select = device.until(SelectScreen.class);
        tile(2);
        return select;
    }

    /** From the list to the grid of a normal crossword. */
    protected Grid open(int crosswordId) {
        tile(crosswordId);
        // The list lays its tiles out on the next frames.
        device.frames(5);
        tap(tile(crosswordId));
        device.until(GameplayScreen.class);
        for (int i = 0; i < 3000 && actors(Grid.class).isEmpty(); i++) device.frame();
        device.frames(30);
        return actor(Grid.class);
    }

    /** A field of the screen that shows, such as GameplayScreen's buttons, keyboard and timer. */
    @SuppressWarnings("unchecked")
    protected <T> T field(String name) {
        try {
            Field field = device.screen().getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(device.screen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected EmptyCell cell(int row, int column) {
        return actor(Grid.class).getEmptyCell(row, column);
    }
}
