package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

/**
 * Small replacement for the AppRate library, which is not served here: each init() counts one
 * launch in the app's preferences and shows the given dialog once the count reaches the minimum.
 */
public class AppRate {
    private static final String PREFS = "apprate_prefs";
    private static final String KEY_LAUNCHES = "launches";

    private final Activity mActivity;
    private AlertDialog.Builder mDialogBuilder;
    private int mMinLaunches;

    public AppRate(Activity activity) {
        mActivity = activity;
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        mDialogBuilder = builder;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(int minLaunches) {
        mMinLaunches = minLaunches;
        return this;
    }

    public void init() {
        SharedPreferences preferences = mActivity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        preferences.edit().putInt(KEY_LAUNCHES, launches).commit();

        if (launches >= mMinLaunches && mDialogBuilder != null) {
            mDialogBuilder.show();
        }
    }
}
