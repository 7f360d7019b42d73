/*
 * Reads and writes one boolean, the helper toggle, in the libGDX preferences file named by
 * PreferenceManager.PREFERENCES_NAME. A read returns false when the key was never stored, and each
 * write is flushed at once.
 */
package com.valvoto.integrame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.valvoto.integrame.manager.PreferenceManager;

/**
 * Keeps the gameplay helper toggle in the game's preferences file, beside PreferenceManager's
 * values.
 */
public class PrefUtils {
    private static final String PREF_HELPER_ACTIVATED = "helper_activated";

    private PrefUtils() {
        // Hiding constructor
    }

    public static boolean isHelperActivated() {
        return getPreferences().getBoolean(PREF_HELPER_ACTIVATED, false);
    }

    public static void setHelperActivated(boolean value) {
        Preferences preferences = getPreferences();
        preferences.putBoolean(PREF_HELPER_ACTIVATED, value);
        // flush persists the change to storage right away instead of leaving it pending in memory.
        preferences.flush();
    }

    private static Preferences getPreferences() {
        return Gdx.app.getPreferences(PreferenceManager.PREFERENCES_NAME);
    }
}
