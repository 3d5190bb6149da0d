/*
 * Writes each message at one of four levels (V, D, I, E): to logcat while printToLogcat is true,
 * and then through toFile, which appends one timestamped line to the log file. Each level method
 * takes the same two steps with its own letter. Nothing reaches the file while
 * ServiceConstants.logPath is empty, so setting the path switches file logging on for every later
 * call.
 */
package com.meltelio.sdk.ble.keepfit.service.util;

import android.os.Environment;
import android.util.Log;

import com.meltelio.sdk.ble.keepfit.service.ServiceConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: to logcat when printToLogcat is set, and appended to the file that openSDKLog names
 * (ServiceConstants.logTag + logPath under external storage) once logPath is set.
 */
public class SdkLog {
    public static boolean printToLogcat = true;

    public static void verbose(String tag, String msg) {
        if (printToLogcat) {
            Log.v(tag, msg);
        }
        toFile("V", tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (printToLogcat) {
            Log.d(tag, msg);
        }
        toFile("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        if (printToLogcat) {
            Log.i(tag, msg);
        }
        toFile("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (printToLogcat) {
            Log.e(tag, msg);
        }
        toFile("E", tag, msg);
    }

    /**
     * Synchronized so that lines from different threads are written whole, one after another,
     * because each call opens, appends to and closes the file by itself.
     */
    private static synchronized void toFile(String level, String tag, String msg) {
        if (ServiceConstants.logPath.isEmpty()) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ServiceConstants.logTag + ServiceConstants.logPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates any missing folders on the first write; if this fails, the FileWriter below
            // throws and the line is left out of the file.
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            // Each line is the time to the millisecond, the level letter, a slash, the tag, a
            // colon and the message.
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // no log file (storage absent or not writable): logcat alone
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
