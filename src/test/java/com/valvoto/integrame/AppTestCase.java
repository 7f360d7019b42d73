/*
 * Base for the Robolectric tests. Each test starts with PreferenceManager's cached instance
 * cleared, the database lock flag cleared and paused AsyncTasks run inline. A test then either
 * just creates GameActivity through launch or also wraps it in a Device through play. Teardown
 * shuts down only what play started, and waitFor polls a condition while idling the main looper.
 */
package com.valvoto.integrame;

import android.os.Looper;

import com.badlogic.gdx.backends.android.Device;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.valvoto.integrame.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts GameActivity as the app does, with the device stand-in where a test plays screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected Device device;

    @Before
    public void setUpApp() throws Exception {
        // Without libGDX natives for this machine, native loading is switched off so tests that
        // need no natives can still run; play skips the rest through its assumption.
        if (!Device.NATIVES) GdxNativesLoader.disableNativesLoading = true;
        // The background part of each AsyncTask then runs directly on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared by reflection so nothing cached by an earlier test is reused.
        Field preferences = PreferenceManager.class.getDeclaredField("sInstance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        GdxGame.sDatabaseLocked = false;
    }

    @After
    public void tearDownApp() {
        // Within this class only play sets device, so a test that used launch alone skips this
        // shutdown.
        if (device != null) {
            activity.finish();
            device.whileFraming(() -> controller.pause().stop().destroy());
        }
        ShadowPausedAsyncTask.reset();
    }

    protected GameActivity launch() {
        // setup drives create, start and resume, so the activity is resumed and visible when
        // launch returns.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches with the GPU stand-in; needs libGDX's natives. */
    protected Device play() {
        // An unmet assumption marks the test as skipped, not failed.
        assumeTrue("libGDX 0.9.9 has no natives for " + System.getProperty("os.arch"), Device.NATIVES);
        launch();
        device = new Device(activity).start();
        return device;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds. Each pass idles the main looper and then sleeps 10 ms so
        // other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
