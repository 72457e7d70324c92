/*
 * Wraps android.util.Log behind static on/off switches. It can also gather messages in a
 * StringBuffer, which flushLog appends to a per-day text file on external storage. debugEnabled
 * gates the logging methods other than logErrorAlways, and it also gates setBuffer. For buffering
 * to start, setDebugEnabled(true) has to come before setBuffer.
 */
package asia.proxure.keepdatatab.util;

import android.util.Log;

import java.io.FileOutputStream;

public class Logger {

    private static boolean errorEnabled = false;
    private static boolean debugEnabled = false;
    private static StringBuffer logBuffer = null;

    public static void flushLog() {
        // Writes only when a buffer is set and FileUtils reports the SD card mounted. The file
        // name carries the current day, so repeated flushes on one day go into the same file.
        if (logBuffer != null && FileUtils.isSdCardMounted()) {
            FileOutputStream out = null;
            try {
                String fileName = FileUtils.getStorageRoot() + "AppNow!" + "/log_" +
                        FileUtils.formatDate("yyyyMMdd") + ".txt";
                // The file is opened in append mode. The buffer is dropped after a successful
                // write and also on failure, so the same text is not written twice.
                out = new FileOutputStream(fileName, true);
                logBuffer.append("\n\n");
                out.write(logBuffer.toString().getBytes());
                out.close();
                logBuffer = null;
            } catch (Exception ie) {
                logBuffer = null;
                try {
                    out.close();
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }
        }
    }

    public static void appendLog(String message) {
        if (logBuffer != null)
            logBuffer.append(message);
    }

    public static void logErrorAlways(String tag, String message) {
        if (errorEnabled)
            Log.e(tag, message);
    }

    /**
     * This is gated by debugEnabled, not errorEnabled.
     */
    public static void logError(String tag, String message) {
        if (debugEnabled)
            Log.e(tag, message);
    }

    public static void logInfo(String tag, String message) {
        if (debugEnabled)
            Log.i(tag, message);
    }

    public static void logDebug(String tag, String message) {
        if (debugEnabled)
            Log.d(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        if (debugEnabled)
            Log.v(tag, message);
    }

    /**
     * Ignored unless debugEnabled is already true at call time. Until a buffer is set, appendLog
     * discards messages.
     */
    public static void setBuffer(StringBuffer buffer) {
        if (debugEnabled)
            logBuffer = buffer;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
