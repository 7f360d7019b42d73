/*
 * Drives GameActivity's message handling the way the game does. Each message goes through a
 * Handler whose callback is the activity, and the main looper is idled right away. The result (a
 * toast, a dialog, a started intent, a shown ad or a built database file) can then be checked
 * straight after send. Static counters such as sTapJoyPoints and InterstitialAd.sShown carry over
 * between tests, so tests set them first or compare against their starting value.
 */
package com.valvoto.integrame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.InterstitialAd;
import com.valvoto.integrame.manager.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's messages to the activity, sent through its handler as the screens send them. */
public class GameActivityMessagesTest extends AppTestCase {

    /**
     * Message.obtain takes a pooled message; the handler built below becomes its target when it
     * sends it.
     */
    private void send(int what, int arg1) {
        Message message = Message.obtain(null, what);
        message.arg1 = arg1;
        // The game's handler: the activity is its callback on the main looper.
        new Handler(Looper.getMainLooper(), activity).sendMessage(message);
        // Idling runs the queued message before send returns, because the main looper does not run
        // on its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Takes the next intent the activity started, so each call sees a different one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void toastsEachPointAndSpellingMessageAndKeepsThePoints() {
        launch();
        String[] texts = { "Ai primit 10 puncte!", "Ai folosit puncte.", "Nu ai destule puncte.",
                "Î se scrie I.", "Â și Ă se scriu A." };
        // Set before the toasts so the relaunch below can show that the point messages leave the
        // count at 15.
        GdxGame.sTapJoyPoints = 15;
        for (int i = 0; i < texts.length; i++) {
            // The five toast arguments are consecutive from MSG_ARG_RECEIVE_POINTS, in the order
            // of the texts array.
            send(GameActivity.MSG_TOAST, GameActivity.MSG_ARG_RECEIVE_POINTS + i);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }

        // A relaunch builds a new activity, while sTapJoyPoints is static and keeps its value.
        launch();
        assertEquals(15, GdxGame.sTapJoyPoints);
    }

    @Test
    public void theRatePromptShowsFromTheThirdLaunchUntilRated() {
        launch();
        send(GameActivity.MSG_RATE_APP, 0);
        send(GameActivity.MSG_RATE_APP, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The third request is the first to build a dialog, and it has positive, neutral and
        // negative buttons.
        send(GameActivity.MSG_RATE_APP, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dă-ne o notă!", shadowOf(dialog).getTitle());
        assertEquals("Nu", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Mai târziu", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // The positive button opens the store page for this package and records the app as rated.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.valvoto.integrame", started().getDataString());
        assertTrue(PreferenceManager.getInstance().isAppRated());

        // Once the app is rated, a further request builds no new dialog, so the latest dialog is
        // still the earlier one.
        send(GameActivity.MSG_RATE_APP, 0);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void publisherAndStorePagesOpenInTheirViewers() {
        launch();
        send(GameActivity.MSG_FACEBOOK, 0);
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/ExampleStudio", page.getDataString());
        send(GameActivity.MSG_GOOGLE_PLAY, 0);
        assertEquals("market://search?q=pub:ExampleStudio", started().getDataString());
    }

    @Test
    public void eachInterstitialRequestShowsTheAdThatLoadedAfterTheLastOne() {
        launch();
        // sShown is a static counter shared across tests, so only its increase is checked.
        int shown = InterstitialAd.sShown;
        send(GameActivity.MSG_SHOW_INTERSTITIAL, 0);
        send(GameActivity.MSG_SHOW_INTERSTITIAL, 0);
        // Two requests show two ads, so each request has a loaded ad ready.
        assertEquals(shown + 2, InterstitialAd.sShown);
    }

    @Test
    public void theDatabaseCheckRunsItsLoader() {
        launch();
        send(GameActivity.MSG_CHECK_DATABASE, 0);
        // The check leaves the database file in place on disk.
        assertTrue(activity.getDatabasePath("Crosswords").exists());
        // A second check runs a new query, which builds a deleted database again.
        activity.deleteDatabase("Crosswords");
        send(GameActivity.MSG_CHECK_DATABASE, 0);
        assertTrue(activity.getDatabasePath("Crosswords").exists());
    }
}
