/*
 * Keeps a static reference to the process's Application object, set when the system constructs it.
 */
package com.valvoto.integrame;

import android.app.Application;

public class BaseApplication extends Application {
    private static BaseApplication sInstance;

    public BaseApplication() {
        sInstance = this;
    }

    public static synchronized BaseApplication getInstance() {
        return sInstance;
    }
}
