package com.witness.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tagged logging to logcat and, once configured, to a size-limited file in the log directory
 * (the log upload ships the files found there).
 */
public final class Logger {
    private static int level = LogLevel.ALL.value;
    private static File logFile;
    private static int maxBytes;
    private static final SimpleDateFormat TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private Logger() {
    }

    /** Mode 0 writes one file "log.txt" in dir, started afresh when it passes maxBytes. */
    public static synchronized void configure(int mode, int maxBytes, String dir) {
        Logger.maxBytes = maxBytes;
        if (dir == null) {
            logFile = null;
            return;
        }
        File d = new File(dir);
        d.mkdirs();
        logFile = new File(d, "log.txt");
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, LogLevel.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, LogLevel.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, LogLevel.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, LogLevel.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable e) {
        error(tag, null, e);
    }

    public static void error(String tag, String msg, Throwable e) {
        StringWriter sw = new StringWriter();
        if (msg != null) {
            sw.append(msg).append('\n');
        }
        if (e != null) {
            e.printStackTrace(new PrintWriter(sw));
        }
        write(Log.ERROR, LogLevel.ERROR, tag, sw.toString());
    }

    /** Writes a marker line, e.g. when the app goes to the background. */
    public static void mark(String msg) {
        write(Log.INFO, LogLevel.INFO, "MARK", "==== " + msg + " ====");
    }

    private static void write(int priority, LogLevel l, String tag, String msg) {
        if (l.value < level) {
            return;
        }
        if (msg == null) {
            msg = "null";
        }
        Log.println(priority, tag == null ? "Logger" : tag, msg);
        toFile(tag + ": " + msg);
    }

    private static synchronized void toFile(String line) {
        if (logFile == null) {
            return;
        }
        if (logFile.length() > maxBytes) {
            logFile.delete();
        }
        try (FileWriter w = new FileWriter(logFile, true)) {
            w.write(TIME.format(new Date()) + " " + line + "\n");
        } catch (IOException e) {
            Log.w("Logger", "log file: " + e);
        }
    }
}
