/*
 * Writes timestamped lines to a log file through appendLog, and exposes tag and message methods i,
 * d, e, w and v whose bodies are empty.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class Log {
    /**
     * Appends one line made of a timestamp in MM/dd/yyyy HH:mm:ss with the English locale, a tab,
     * and then the text.
     */
    private static void appendLog(String text) {
        File logFolderPath = new File(StoragePath.LOG_PATH);
        if (!logFolderPath.exists()) {
            logFolderPath.mkdirs();
        }
        // The path is built by string concatenation, so StoragePath.LOG_PATH must end with a
        // separator.
        File logFile = new File(StoragePath.LOG_PATH + "UTR-LOG.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The true argument opens the file in append mode, so earlier lines are kept; an
            // IOException is printed and that line is lost.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", java.util.Locale.ENGLISH);
            buf.append(sdf.format(System.currentTimeMillis())).append("\t").append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }


}
