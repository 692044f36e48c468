/*
 * Gates all output to Android's Log behind one process-wide switch that starts off. The
 * two-argument methods pass the message through unchanged. The varargs overloads first turn each
 * {} into %s and format with String.format, and on a bad pattern they log an error text instead of
 * throwing.
 */
package app.log;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class Logger {

    public static final int LEVEL_ALL = 1;
    public static final int LEVEL_TRACE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_SEVERE = 6;

    private static final String ERROR_PREFIX = "log message error : ";

    /**
     * Nothing is logged until logging is turned on.
     */
    private static volatile boolean enabled;

    private Logger() {
    }

    public static void setEnabled(boolean enabled) {
        // The field is volatile, so a change made here is seen by logging calls on other threads
        // without locking.
        Logger.enabled = enabled;
    }

    /**
     * Example: "user {} joined {}" with ("ann", 3) gives "user ann joined 3". Extra args are
     * ignored, while too few args, or a stray % as in "50%", raise an IllegalFormatException and
     * yield ERROR_PREFIX plus its message.
     */
    private static <T> String formatMessage(String message, T... args) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String format = message.replaceAll("\\{\\}", "%s");
            // Locale.ENGLISH fixes digits and separators for any %d or %f written directly in the
            // message, whatever the device language.
            return String.format(Locale.ENGLISH, format, args);
        } catch (PatternSyntaxException e) {
            stringBuilder.append(ERROR_PREFIX);
            stringBuilder.append(e.getMessage());
            return stringBuilder.toString();
        } catch (IllegalFormatException ile) {
            stringBuilder.append(ERROR_PREFIX);
            stringBuilder.append(ile.getMessage());
            return stringBuilder.toString();
        }
    }

    public static void debug(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.d(tag, message);
    }

    public static <T> void debug(String tag, String message, T... args) {
        if (!enabled) {
            return;
        }

        // A null message is dropped here, unlike the two-argument overloads, which hand it to Log
        // as is.
        if (message != null) {
            Log.d(tag, formatMessage(message, args));
        }
    }

    public static void error(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.e(tag, message);
    }

    public static <T> void error(String tag, String message, T... args) {
        if (!enabled) {
            return;
        }
        if (message != null) {
            Log.e(tag, formatMessage(message, args));
        }
    }

    public static void info(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.i(tag, message);
    }

    public static <T> void info(String tag, String message, T... args) {
        if (!enabled) {
            return;
        }
        if (message != null) {
            Log.i(tag, formatMessage(message, args));
        }
    }

    public static void verbose(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.v(tag, message);
    }

    public static void warn(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.w(tag, message);
    }
}
