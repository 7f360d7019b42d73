package com.valvoto.integrame.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.Device;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.InterstitialAd;
import com.valvoto.integrame.AppTestCase;
import com.valvoto.integrame.entity.Clue;
import com.valvoto.integrame.gdx.actor.ClueCell;
import com.valvoto.integrame.gdx.actor.EmptyCell;
import com.valvoto.integrame.gdx.actor.Keyboard;
import com.valvoto.integrame.gdx.actor.Scoreboard;
import com.valvoto.integrame.gdx.actor.Tile;
import com.valvoto.integrame.gdx.actor.Timer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start on this machine: Robolectric is the phone and Device the GPU. Builds GameActivity,
 * gives it its surface, plays the moves file named by -Dmoves and prints the screen after each
 * move. Moves: until SCREEN, frames N, seconds N, tap X Y (screen pixels from the top left),
 * drag X1 Y1 X2 Y2 [HOLD] (after HOLD milliseconds at the first point), type LETTERS, back, del,
 * pause, resume, relaunch, message WHAT [ARG1], dialog positive|negative|neutral.
 */
public class Play extends AppTestCase {
    private int mAdsShown;

    @Test
    public void playMoves() throws Exception {
        play();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("moves")))) {
            String[] move = line.trim().split("\\s+", 2);
            if (move[0].isEmpty() || move[0].startsWith("#")) continue;
            String arg = move.length > 1 ? move[1] : "";
            System.out.println("\n> " + line.trim());
            switch (move[0]) {
                case "until": device.until(Class.forName(getClass().getPackage().getName() + "." + arg)
                        .asSubclass(com.badlogic.gdx.Screen.class)); break;
                case "frames": device.frames(Integer.parseInt(arg)); break;
                case "seconds": device.frames(60 * Integer.parseInt(arg)); break;
                case "tap": String[] xy = arg.split("\\s+");
                    device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
                case "drag": String[] d = arg.split("\\s+");
                    device.drag(Float.parseFloat(d[0]), Float.parseFloat(d[1]), Float.parseFloat(d[2]),
                            Float.parseFloat(d[3]), d.length > 4 ? Long.parseLong(d[4]) : 0); break;
                case "type": for (char c : arg.toUpperCase().toCharArray())
                        device.key(KeyEvent.KEYCODE_A + c - 'A'); break;
                case "back": device.key(KeyEvent.KEYCODE_BACK); break;
                case "del": device.key(KeyEvent.KEYCODE_DEL); break;
                case "pause": device.whileFraming(() -> controller.pause()); break;
                case "resume": controller.resume(); device.frame(); break;
                case "relaunch": activity.finish();
                    device.whileFraming(() -> controller.pause().stop().destroy());
                    launch();
                    device = new Device(activity).start(); break;
                case "message": String[] m = arg.split("\\s+");
                    Message message = Message.obtain(null, Integer.parseInt(m[0]));
                    if (m.length > 1) message.arg1 = Integer.parseInt(m[1]);
                    activity.handleMessage(message); break;
                case "dialog": ShadowAlertDialog.getLatestAlertDialog().getButton("positive".equals(arg)
                        ? DialogInterface.BUTTON_POSITIVE : "negative".equals(arg)
                        ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL).performClick(); break;
                default: throw new IllegalArgumentException("unknown move: " + line);
            }
            shadowOf(Looper.getMainLooper()).idle();
            device.frame();
            print();
        }
    }

    private void print() throws Exception {
        BaseScreen screen = (BaseScreen) device.screen();
        System.out.println("screen " + screen.getClass().getSimpleName());
        print(screen.mStage);
        if (screen instanceof GameplayScreen) print((Stage) field(screen, "mHud"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog \"" + shadowOf(dialog).getTitle() + "\" \"" + shadowOf(dialog).getMessage()
                    + "\" [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] ["
                    + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            ShadowToast.reset();
        }
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started " + intent.getAction() + " " + intent.getData());
        }
        if (activity.isFinishing()) System.out.println("activity finishing");
        if (InterstitialAd.sShown != mAdsShown) {
            System.out.println("interstitial ad shown (" + (mAdsShown = InterstitialAd.sShown) + " in all)");
        }
    }

    private static void print(Stage stage) throws Exception {
        for (Actor actor : stage.getActors()) print(stage, actor);
    }

    private static void print(Stage stage, Actor actor) throws Exception {
        if (!actor.isVisible() || actor.getColor().a == 0 || actor.getScaleX() == 0) return;
        Vector2 low = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(0, 0)));
        Vector2 high = stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth(), actor.getHeight())));
        if (high.x <= 0 || low.x >= Device.WIDTH || low.y <= 0 || high.y >= Device.HEIGHT) return;
        String shows = shows(actor);
        if (shows != null) {
            System.out.printf("  %s (%.0f,%.0f)-(%.0f,%.0f) %s%n", actor.getClass().getSimpleName(),
                    low.x, high.y, high.x, low.y, shows);
        }
        if (actor instanceof Group && !(actor instanceof Keyboard) && !(actor instanceof Tile)) {
            for (Actor child : ((Group) actor).getChildren()) print(stage, child);
        }
    }

    private static String shows(Actor actor) throws Exception {
        if (actor instanceof Tile) {
            Tile tile = (Tile) actor;
            return "\"" + tile.getCrossword().mTitle + "\" " + tile.getCrossword().getCompletionPercent() + "%";
        }
        if (actor instanceof EmptyCell) {
            EmptyCell cell = (EmptyCell) actor;
            return cell.mCell.mRow + "," + cell.mCell.mColumn + " '" + (cell.mCell.mFilled == null ? " " : cell.mCell.mFilled)
                    + "' " + cell.mCell.mArrow + (cell.mIsFocused ? " focused" : "") + (cell.mIsSelected ? " selected" : "")
                    + (cell.mIsChecked && cell.isFilled() && !cell.isFilledCorrect() ? " wrong" : "");
        }
        if (actor instanceof ClueCell) {
            StringBuilder clues = new StringBuilder();
            for (Clue clue : ((ClueCell) actor).mCell.mClues) clues.append(" \"").append(clue.mText).append('"');
            return ((ClueCell) actor).mCell.mRow + "," + ((ClueCell) actor).mCell.mColumn + clues;
        }
        if (actor instanceof Timer) return ((Timer) actor).getTime();
        if (actor instanceof Scoreboard) return "\"" + ((String) field(actor, "mText")).replaceAll("\\s*\n\\s*", " / ") + "\"";
        if (actor instanceof Keyboard) return "shown";
        if (actor instanceof Label) return "\"" + ((Label) actor).getText() + "\"";
        if (actor instanceof Image) return name(((Image) actor).getDrawable());
        if (actor instanceof Button) {
            Button button = (Button) actor;
            Drawable drawable = button.isChecked() && button.getStyle().checked != null ? button.getStyle().checked
                    : button.isPressed() && button.getStyle().down != null ? button.getStyle().down : button.getStyle().up;
            return name(drawable) + (button.isChecked() ? " checked" : "");
        }
        return actor instanceof Group ? null : "";
    }

    private static String name(Drawable drawable) {
        if (drawable instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion) {
            return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name;
        }
        return drawable == null ? "" : "nine-patch";
    }

    private static Object field(Object object, String name) throws Exception {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
