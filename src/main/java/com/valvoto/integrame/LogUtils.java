/*
 * Wraps android.util.Log with printf-style messages and a global on/off switch. Every public
 * method calls log(), which does nothing while logging is disabled and formats the message only
 * when arguments are given. With a throwable, it prints the message, or the throwable's own
 * message when none is given, followed by the stack trace.
 */
package com.valvoto.integrame;

import android.util.Log;

public class LogUtils {
    private static final String LOG_FORMAT = "%1$s\n%2$s";
    /**
     * volatile, so a switch made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean DISABLED = false;

    private LogUtils() {
        // Hiding constructor
    }

    public static void enableLogging() {
        DISABLED = false;
    }

    public static void disableLogging() {
        DISABLED = true;
    }

    public static void d(final String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, null, msg, args);
    }

    public static void i(final String tag, String msg, Object... args) {
        log(Log.INFO, tag, null, msg, args);
    }

    public static void v(final String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, null, msg, args);
    }

    public static void w(final String tag, String msg, Object... args) {
        log(Log.WARN, tag, null, msg, args);
    }

    /**
     * With no message, log() falls back to the throwable's own message.
     */
    public static void e(final String tag, Throwable e) {
        log(Log.ERROR, tag, e, null);
    }

    public static void e(final String tag, String msg, Object... args) {
        log(Log.ERROR, tag, null, msg, args);
    }

    public static void e(final String tag, Throwable e, String msg, Object... args) {
        log(Log.ERROR, tag, e, msg, args);
    }

    private static void log(int priority, final String tag, Throwable e, String msg,
                            Object... args) {
        if (!DISABLED) {
            String log = null;

            // Without arguments the text is printed as is, so a % in a plain message is not
            // treated as a format specifier.
            if (args.length > 0) {
                msg = String.format(msg, args);
            }

            if (e == null) {
                log = msg;
            } else {
                String logMessage = msg == null ? e.getMessage() : msg;
                String logBody = Log.getStackTraceString(e);
                // Example: e(tag, ex, "Save %s", "A") prints Save A, a newline, then the stack
                // trace.
                log = String.format(LOG_FORMAT, logMessage, logBody);
            }

            Log.println(priority, tag, log);
        }
    }

}
