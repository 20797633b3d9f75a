/*
 * Sends each log line to logcat and, once setLogDir and then init have named a file, also appends
 * it to that file with a timestamp and a level letter. The folder and the file are static state
 * guarded by the class lock. Every short-named method is an alias that ends in write. Order
 * matters: init does nothing while no folder is set, so setLogDir must come first, and lines
 * written before init reach only logcat.
 */
package com.yy.android.tutor.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's log: every line goes to logcat and, once {@link #init(String)} has named a file, is
 * appended to that file in the log folder (the app's files dir, set by {@link #setLogDir(File)}).
 */
public final class Logger {

    private static File logDir;
    private static File logFile;

    private Logger() {
    }

    public static synchronized void setLogDir(File dir) {
        logDir = dir;
    }

    /** Starts writing the log of this process to {@code fileName} in the log folder. */
    public static synchronized void init(String fileName) {
        // Without a folder, init leaves logFile as it was, so file logging stays off; a later init
        // with another name switches to that file.
        if (logDir != null) {
            logDir.mkdirs();
            logFile = new File(logDir, fileName);
        }
    }

    public static synchronized String getLogPath() {
        // An empty string, not null, means no folder has been set yet.
        return logDir == null ? "" : logDir.getAbsolutePath();
    }

    public static synchronized File getLogFile() {
        return logFile;
    }

    /** The files of the log folder whose names match {@code pattern}. */
    public static synchronized File[] listLogFiles(Pattern pattern) {
        if (logDir == null) {
            // An empty array both without a folder and when listFiles returns null (the folder is
            // missing or can not be read), so callers can loop without a null check.
            return new File[0];
        }
        File[] files = logDir.listFiles((dir, name) -> pattern.matcher(name).matches());
        return files == null ? new File[0] : files;
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    /**
     * The tag is an Object here; String.valueOf turns a null tag into the text null.
     */
    public static void warn(Object tag, String msg) {
        write(Log.WARN, String.valueOf(tag), msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void warning(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void log(Object tag, String msg) {
        write(Log.INFO, String.valueOf(tag), msg, null);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        info(tag, msg, t);
    }

    public static void w(Object tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        // Logcat always gets the line first, with the stack trace appended when there is a
        // throwable.
        Log.println(priority, tag, t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t));
        File file;
        // The file is read under the lock and written under it again, so the logcat call above
        // never waits on file I/O.
        synchronized (Logger.class) {
            file = logFile;
        }
        if (file == null) {
            return;
        }
        synchronized (Logger.class) {
            // The file is opened in append mode and closed again for each line, so earlier lines
            // are not held in a buffer.
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                // Level letter: priority minus VERBOSE, clamped to 0..4; e.g. WARN (5) minus
                // VERBOSE (2) gives 3, so W, and ASSERT (7) gives 5, clamped to 4, so E.
                out.println(time + ' ' + "VDIWE".charAt(Math.min(Math.max(priority - Log.VERBOSE, 0), 4))
                        + ' ' + tag + ": " + msg);
                if (t != null) {
                    t.printStackTrace(out);
                }
            } catch (IOException ignored) {
                // the log must never break the app
            }
        }
    }
}
