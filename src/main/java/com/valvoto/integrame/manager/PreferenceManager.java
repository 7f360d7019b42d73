/*
 * Keeps a few app counters and flags in one named libGDX Preferences store behind a lazily created
 * shared instance. Every setter and counter update flushes at once, so each change is written on
 * its own. The store is opened when the single instance is built, so Gdx.app must exist before the
 * first getInstance call.
 */
package com.valvoto.integrame.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PreferenceManager {
    public static final String PREF_TAPJOY_POINTS = "tapjoy_points";
    public static final String PREF_APP_LAUNCHES = "app_launches";
    public static final String PREF_GAME_SESSIONS = "game_sessions";
    public static final String PREF_DB_CREATED = "db_created";
    public static final String PREF_APP_RATED = "app_rated";
    public static final String PREFERENCES_NAME = "com.valvoto.integrame_preferences";

    private static PreferenceManager sInstance = null;
    /**
     * This initializer runs during construction, so the store is bound once and reused for as long
     * as the instance lives.
     */
    private Preferences mPreferences = Gdx.app.getPreferences(PREFERENCES_NAME);

    private PreferenceManager() {}

    public static PreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceManager();
        }

        return sInstance;
    }

    public int getTapjoyPoints() {
        // A store that has never written this key reports 5, not 0.
        return mPreferences.getInteger(PREF_TAPJOY_POINTS, 5);
    }

    public void setTapjoyPoints(int points) {
        mPreferences.putInteger(PREF_TAPJOY_POINTS, points);
        mPreferences.flush();
    }

    public boolean isDatabaseCreated() {
        return mPreferences.getBoolean(PREF_DB_CREATED, false);
    }

    public void setDatabaseCreated(boolean value) {
        mPreferences.putBoolean(PREF_DB_CREATED, value);
        mPreferences.flush();
    }

    public boolean isAppRated() {
        return mPreferences.getBoolean(PREF_APP_RATED, false);
    }

    public void setAppRated(boolean value) {
        mPreferences.putBoolean(PREF_APP_RATED, value);
        mPreferences.flush();
    }

    public int getAppLaunches() {
        // Reads 0 until updateAppLaunches has run at least once.
        return mPreferences.getInteger(PREF_APP_LAUNCHES, 0);
    }

    /**
     * The read, increment and write are separate steps: a stored 3 becomes 4 once the flush
     * completes.
     */
    public void updateAppLaunches() {
        int launches = getAppLaunches();
        launches++;

        mPreferences.putInteger(PREF_APP_LAUNCHES, launches);
        mPreferences.flush();
    }

    public int getGameSessions() {
        return mPreferences.getInteger(PREF_GAME_SESSIONS, 0);
    }

    /**
     * Works like updateAppLaunches but on its own key, so the two counters never affect each
     * other.
     */
    public void updateGameSession() {
        int gameSessions = getGameSessions();
        gameSessions++;

        mPreferences.putInteger(PREF_GAME_SESSIONS, gameSessions);
        mPreferences.flush();
    }
}
