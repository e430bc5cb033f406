/*
 * Sends info messages to the Android log and to appendToLogFile, but only while the static enabled
 * flag is true.
 */
package com.garveno.lowpolycamera;

import android.util.Log;

public class DebugLog {
    private static boolean enabled;

    public static void log(String context, String message) {
        if (enabled) {
            // An empty message becomes a single space before it is logged.
            if (message.equals("")) message = " ";
            // The tag gets the package prefix: "MainActivity.onPause()" logs as
            // "com.garveno.lowpolycamera.MainActivity.onPause()".
            String fullContext = "com.garveno.lowpolycamera." + context;
            Log.i(fullContext, message);
            appendToLogFile(fullContext+"-"+message+"\n\n");
        }
    }

    static void appendToLogFile(String message) {
    }
}
