/*
 * Static helpers writing to android.util.Log. Forms without a tag use the tag "Logger". d and
 * debug log at debug level, error and logError at error, and i, info and the log forms at info.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger: every form its callers use writes to the Android log.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void logFormat(String format, Object... args) {
        // With no arguments the format is logged as it is, so a lone % can't make String.format
        // throw.
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
