/*
 * Mirrors every log call to Android logcat and, when the level passes the minimum and the process
 * id was obtained, also formats a timestamped line into an in-memory buffer held by one shared
 * instance. The buffer is swapped for a fresh one and written to disk by an AsyncTask once an
 * append would reach 8192 characters or more than 10 seconds have passed since the last
 * asynchronous flush; ASSERT-level lines are written on the calling thread instead. Log files live
 * in a fixed folder on external storage, named by a creation stamp plus a suffix, and
 * createLogFile prunes the oldest names and reuses a file from today that is still under 10 MB.
 * The isFlushing flag lets only one background write run at a time, and close() waits up to 2
 * seconds for it before writing the rest synchronously. The l, s and error methods also pass their
 * text to LogReportingManager.
 */
package com.edu.edumediasdk.Utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.edu.edumediasdk.LogReporting.LogReportingManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import okhttp3.internal.Util;
import rx.functions.Func0;

/**
 * 日志工具类
 */
public final class Log {

    /**
     * Counts files whose names end with sLogSuffix; when 20 or more exist, createLogFile deletes
     * the lowest-sorted names until 19 are left, e.g. 22 files lead to 3 deletions.
     */
    private static final int MAX_FILE_COUNT = 20; // 最大日志文件数量
    /**
     * Size in bytes (10,485,760) at or above which a file is no longer reused by createLogFile or
     * kept as currentFile; it is an instance field read through the singleton.
     */
    final int MAX_LOG_FILE_SIZE = 10 * 1024 * 1024; // 10M
    /**
     * Used both as the initial capacity of each new buffer and as the character count (not bytes)
     * at which appendToCache starts an asynchronous flush.
     */
    private static final int StringBufferCapacity = 8 * 1024;
    /**
     * Tag for this class's own diagnostics, which go straight to android.util.Log rather than into
     * the file cache.
     */
    private static final String TAG = "100TutorLog";
    /**
     * Upper bound on the line count handed to logcat's -t option in exportLogcat.
     */
    private static final int MAX_LOG_LINES = 100000;
    /**
     * Created when the class loads; every static method reads and changes this one object's cache,
     * level and current file.
     */
    private static final Log instance = new Log();
    /**
     * These values match android.util.Log's priority constants, so println can pass one priority
     * to both logcat and isLoggable.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * Set while an asynchronous write is pending so that only one AsyncTask writes at a time;
     * the task clears it and notifies waiters when its write ends.
     */
    private final AtomicBoolean isFlushing = new AtomicBoolean(false);
    /** 日志最小等级，默认是VERBOSE等级 */
    private int minLogLevel = VERBOSE;
    /** 日志缓存 */
    private StringBuffer cache = new StringBuffer(StringBufferCapacity);
    /** 当前进程的ID,获取失败时为-1 */
    private final int processId;
    /**
     * Set in the constructor and by flush only, so the 10-second timer counts from the last
     * asynchronous flush, not from synchronous writes.
     */
    private long lastFlushTime;
    /**
     * Target of the next write; flushSync replaces it whenever shouldCreateNewLogFile is true, and
     * it stays null when no file could be created.
     */
    private File currentFile; // 当前的记录日志的文件

    /**
     * Runs once, when the class loads, from the instance field initializer.
     */
    private Log() {
        int processId;

        try {
            processId = android.os.Process.myPid();
        } catch (Throwable t) {
            // A pid of -1 turns off all file logging, because every write path checks processId >=
            // 0; logcat output is unaffected.
            processId = -1;
        }

        this.processId = processId;
        // Starting the timer here means the first time-based flush can happen 10 seconds after
        // class load.
        lastFlushTime = System.currentTimeMillis();
    }

    /**
     * Formats a line prefix as year-month-day hour:minute:second.millis, adding one to
     * Calendar.MONTH because Calendar months start at 0; every field but the year is zero-padded.
     */
    private static final ICalendarFormat sLogLineDateFormat = new ICalendarFormat() {
        @Override
        public final String format(Calendar calendar) {
            return String.format("%d-%02d-%02d %02d:%02d:%02d.%03d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));
        }
    };
    /**
     * Gives the year-month-day prefix that createLogFile compares with file names to find a file
     * started today; this works because sLogFileDateFormat begins with the same pattern.
     */
    private static final ICalendarFormat sShortDateFormat = new ICalendarFormat() {

        @Override
        public final String format(Calendar c) {
            return String.format(
                "%d-%02d-%02d",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        }

    };
    /**
     * Builds the file name stamp with a T separator and underscores in place of colons; with
     * zero-padded fields and a four-digit year, sorting names as text also sorts them by creation
     * time, which createLogFile relies on.
     */
    private static final ICalendarFormat sLogFileDateFormat = new ICalendarFormat() {
        @Override
        public final String format(Calendar c) {
            return String.format("%d-%02d-%02dT%02d_%02d_%02d",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
        }
    };
    /**
     * Any file in the log folder whose name ends with this text is treated as a log file for
     * pruning and reuse; files written under an earlier suffix stop being listed once it changes.
     */
    private static String sLogSuffix = "100MediaSDK.log";

    /**
     * 设置日志文件后缀名
     *
     * @param logName 日志文件后缀名
     */
    public static void setLogSuffix(String logName) {
        // A null suffix makes getRecentLogFiles, createLogFile and appendToCache throw
        // IllegalStateException; the level methods swallow the one from appendToCache, so lines
        // are then silently dropped.
        sLogSuffix = logName;
    }

    /**
     * 关闭并清空日志缓存
     */
    public static void close() {
        // Waits for a pending background write, then writes whatever is cached on this thread; the
        // logger keeps working afterwards with an empty buffer.
        instance.flushEx();
    }

    /**
     * 获取当前日志文件完整路径
     *
     * @return 当前日志文件路径
     */
    public static String getLogFilePath() {
        // Creates a file on first request, so a file can exist before any line is written; the
        // result is null when storage is not mounted or creation fails.
        if (instance.currentFile == null) {
            try {
                instance.currentFile = instance.createLogFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return instance.currentFile == null ? null : instance.currentFile.getAbsolutePath();
    }

    /**
     * 根据等级获取缩写字母
     */
    private static String getLevelLetter(int level) {
        // Maps the six known priorities to the letter shown after the thread id in each file line.
        switch (level) {
            case VERBOSE:
                return "v";
            case DEBUG:
                return "d";
            case INFO:
                return "i";
            case WARN:
                return "w";
            case ERROR:
                return "e";
            case ASSERT:
                return "wtf";
        }
        // Used for any other priority, e.g. 8 passed to println once setLogable has lowered the
        // minimum enough.
        return "wow";
    }

    private static String buildLogMessage(String tag, String msg,
                                          Throwable throwable, int level) {
        // A null result is dropped by appendToCache through its TextUtils.isEmpty check.
        if ((instance.processId < 0) || (!isLoggable(tag, level))) {
            return null;
        }

        GregorianCalendar gc = new GregorianCalendar();

        // With a throwable, its stack trace goes on the lines after the message; without one the
        // line just ends with a newline.
        String ex = throwable == null ? "\n"
            : "\n" + android.util.Log.getStackTraceString(throwable);

        // For pid 1234, thread id 1, level DEBUG, tag "Net" and message "ok", this yields
        // "[<timestamp>] [1234|1] d/Net ok " followed by the newline, with a space before it.
        return String.format("[%s] [%d|%d] %s/%s %s %s",
            sLogLineDateFormat.format(gc), instance.processId,
            Thread.currentThread().getId(), getLevelLetter(level), tag, msg,
            ex);
    }

    ///////////////////////////////////////////////////////////////////////////
    // verbose
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 输出VERBOSE等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    /**
     * 输出VERBOSE等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void v(Object object, String msg) {
        // getClass is called outside any try, so a null object throws NullPointerException to the
        // caller.
        v(object.getClass().getSimpleName(), msg, null);
    }

    /**
     * 输出VERBOSE等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void v(String tag, String msg, Throwable throwable) {
        // The level check gates only the file output; logcat always gets the message, and any
        // exception from either step is swallowed.
        try {
            android.util.Log.v(tag, msg, throwable);

            if ((instance.processId >= 0) && (isLoggable(tag, VERBOSE))) {
                // buildLogMessage repeats the same pid and level check and returns null when it
                // fails.
                instance.appendToCache(buildLogMessage(tag, msg, throwable,
                    VERBOSE));
            }
        } catch (Throwable t) {
            // ignore all exceptions and errors
        }
    }

    /**
     * 输出VERBOSE等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void v(Object object, String msg, Throwable throwable) {
        v(object.getClass().getSimpleName(), msg, throwable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // debug
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 输出DEBUG等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    /**
     * 输出DEBUG等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void d(Object object, String msg) {
        d(object.getClass().getSimpleName(), msg);
    }

    /**
     * 日志有两种传递方式:
     * 1.直接传一个制定的String,那么不管日志等级是什么,字符串构造方法一定会被执行
     * 2.传递一个Func0<T>,本方法内部会检查当前日志等级是否可用,使用Func0<T> msg作为日志消息内容,那么如果当前等级不可用,日志消息不会被初始化也不会被计算;
     * 在日志消息的构造方法的执行需要比较大的开销时候,或者一些类似于String.format等产生可观开销的操作,将其传递的log中会节省可观的内存和cpu占用
     *
     * @param tag     日志的标签
     * @param message 日志内容，以Func0<T>传递使其节省开销, 只有在日志可用时才会调用Func0
     */
    public static void d(String tag, Func0<String> message) {
        // 仅在日志等级可用时才计算message
        if (Log.isLoggable(tag, DEBUG)) {
            // message.call() runs only when DEBUG passes isLoggable and sits outside any try, so
            // an exception from the supplier reaches the caller.
            d(tag, message.call(), null);
        }
    }

    /**
     * 输出DEBUG等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void d(String tag, String msg, Throwable throwable) {
        try {
            android.util.Log.d(tag, msg, throwable);

            if ((instance.processId >= 0) && (isLoggable(tag, DEBUG))) {
                instance.appendToCache(buildLogMessage(tag, msg, throwable,
                    DEBUG));
            }
        } catch (Throwable t) {
            // ignore all exceptions and errors
        }
    }

    /**
     * 输出DEBUG等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void d(Object object, String msg, Throwable throwable) {
        d(object.getClass().getSimpleName(), msg, throwable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // l
    ///////////////////////////////////////////////////////////////////////////

    public static void l(String tag, String msg) {
        // The line goes to INFO output, then LogReportingManager.postLog is called whether or not
        // INFO passes the minimum level.
        i(tag, msg, null);

        /* 上传logs */
        LogReportingManager.postLog(tag, msg);

    }

    ///////////////////////////////////////////////////////////////////////////
    // 统计
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 输出INFO等级日志和服务器统计信息
     *
     * @param module           reporting module, also the tag of the local line
     * @param statistics       statistics item
     * @param statisticsResult statistics result
     * @param detail           detail text, also the text of the local line
     */
    public static void s(String module, String statistics, String statisticsResult, String detail) {
        // The local INFO line uses module as the tag and detail as the text; statistics and
        // statisticsResult go only to the report.
        i(module, detail, null);

        // Called even when INFO lines are filtered out by setLogable.
        LogReportingManager.postStatistics(module, statistics, statisticsResult, detail);

    }

    ///////////////////////////////////////////////////////////////////////////
    // error
    ///////////////////////////////////////////////////////////////////////////
    public static void error(String module, String message) {
        // The message is written as the message body, under the tag module.
        i(module, message, null);

        /* 上传错误日志 */
        LogReportingManager.postError(module, message);

    }

    ///////////////////////////////////////////////////////////////////////////
    // info
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 输出INFO等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    /**
     * 输出INFO等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void i(Object object, String msg) {
        i(object.getClass().getSimpleName(), msg, null);
    }

    /**
     * 输出INFO等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void i(String tag, String msg, Throwable throwable) {
        try {
            android.util.Log.i(tag, msg, throwable);

            if ((instance.processId >= 0) && (isLoggable(tag, INFO))) {
                instance.appendToCache(buildLogMessage(tag, msg, throwable,
                    INFO));
            }
        } catch (Throwable t) {
            // ignore all exceptions and errors
        }
    }

    /**
     * 输出INFO等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void i(Object object, String msg, Throwable throwable) {
        i(object.getClass().getSimpleName(), msg, throwable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // warn
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 输出WARN等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * 输出WARN等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void w(Object object, String msg) {
        w(object.getClass().getSimpleName(), msg, null);
    }

    /**
     * 输出WARN等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void w(String tag, String msg, Throwable throwable) {
        try {
            android.util.Log.w(tag, msg, throwable);

            if ((instance.processId >= 0) && (isLoggable(tag, WARN))) {
                instance.appendToCache(buildLogMessage(tag, msg, throwable,
                    WARN));
            }
        } catch (Throwable t) {
            // ignore all exceptions and errors
        }
    }

    /**
     * 输出WARN等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void w(Object object, String msg, Throwable throwable) {
        w(object.getClass().getSimpleName(), msg, throwable);
    }

    /**
     * 判断该等级的日志是否需要输出
     *
     * @param tag   日志的标签
     * @param level 日志等级
     */
    public static boolean isLoggable(String tag, int level) {
        // Only the level is compared; the tag is ignored, e.g. with the minimum at WARN (5) an
        // INFO (4) call returns false for every tag.
        return (level >= instance.minLogLevel);
    }

    /**
     * 设置日志最小输出等级
     *
     * @param level 所设置的等级
     */
    public static void setLogable(int level) {
        // Accepts any int; e.g. 8 turns off file output for all six levels, while logcat still
        // receives every call.
        instance.minLogLevel = level;
    }

    /**
     * 输出WARN等级日志
     *
     * @param tag 日志的标签
     * @param t   Throwable
     */
    public static void w(String tag, Throwable t) {
        // Logs the throwable with an empty message, so the file line has nothing between the tag
        // and the stack trace.
        w(tag, "", t);
    }

    /**
     * 输出WARN等级日志
     *
     * @param obj 日志的标签(取 object 的类名作为tag)
     * @param t   Throwable
     */
    public static void w(Object obj, Throwable t) {
        w(obj.getClass().getSimpleName(), "", t);
    }

    ///////////////////////////////////////////////////////////////////////////
    // error
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 输出ERROR等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void e(String tag, String msg) {
        // Passes a null throwable, so only the message is written.
        e(tag, msg, null);
    }

    /**
     * 输出ERROR等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void e(Object object, String msg) {
        e(object.getClass().getSimpleName(), msg, null);
    }

    /**
     * 输出ERROR等级日志
     *
     * @param tag 日志的标签
     * @param msg 日志内容
     */
    public static void e(String tag, String msg, Throwable throwable) {
        try {
            // Same flow as the other levels: logcat first, then the file cache when ERROR passes
            // the minimum.
            android.util.Log.e(tag, msg, throwable);

            if ((instance.processId >= 0) && (isLoggable(tag, ERROR))) {
                instance.appendToCache(buildLogMessage(tag, msg, throwable,
                    ERROR));
            }
        } catch (Throwable t) {
            // ignore all exceptions and errors
        }
    }

    /**
     * 输出ERROR等级日志
     *
     * @param object 日志标签(取 object 的类名作为tag)
     * @param msg    日志内容
     */
    public static void e(Object object, String msg, Throwable throwable) {
        e(object.getClass().getSimpleName(), msg, throwable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // wtf, use only when critical error occurs
    ///////////////////////////////////////////////////////////////////////////
    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    /**
     * Tags with the simple class name of object, which must not be null.
     */
    public static void wtf(Object object, String msg) {
        wtf(object.getClass().getSimpleName(), msg, null);
    }

    /**
     * Empty message plus the throwable's stack trace, written synchronously like every ASSERT
     * call.
     */
    public static void wtf(String tag, Throwable t) {
        wtf(tag, "", t);
    }

    public static void wtf(Object obj, Throwable t) {
        wtf(obj.getClass().getSimpleName(), "", t);
    }

    public static void wtf(String tag, String msg, Throwable t) {
        try {
            android.util.Log.wtf(tag, msg, t);

            if ((instance.processId >= 0) && (isLoggable(tag, ASSERT))) {
                // Starts a fresh buffer, then writes the old cache on the calling thread, so
                // critical lines reach disk before this call returns.
                instance.appendToCache(buildLogMessage(tag, msg, t, ASSERT));
                // 严重错误时同步写入日志文件
                StringBuffer pendingLog = instance.cache;
                // Swapping in a new buffer before writing means appends from other threads during
                // the write go to the new buffer rather than the one being written.
                instance.cache = new StringBuffer(StringBufferCapacity);
                instance.flushSync(pendingLog);
            }
        } catch (Throwable ex) {
            // ignore all exceptions and errors
        }
    }

    public static void println(int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

    public static void println(int priority, String tag, String msg,
                               Throwable tr) {
        try {
            // Logcat gets the stack trace joined to the message;
            // android.util.Log.getStackTraceString returns an empty string for null, so without a
            // throwable the text just ends with a newline.
            android.util.Log.println(priority, tag, msg + "\n"
                + android.util.Log.getStackTraceString(tr));

            // The priority is used unchanged, so values outside 2 to 7 are compared with
            // minLogLevel like any other and tagged "wow" in the file.
            if ((instance.processId >= 0) && isLoggable(tag, priority)) {
                instance.appendToCache(buildLogMessage(tag, msg, tr, priority));

                // Only ASSERT forces a synchronous write here, matching wtf; other priorities wait
                // for the normal size or time trigger.
                if (priority == ASSERT) {
                    StringBuffer pendingLog = instance.cache;
                    instance.cache = new StringBuffer(StringBufferCapacity);
                    instance.flushSync(pendingLog);
                }
            }
        } catch (Throwable t) {
            // ignore all exceptions and errors
        }
    }

    /**
     * Runs a one-shot logcat dump and appends its output to the named file, returning true once
     * every line is copied and false on IOException.
     */
    public static boolean exportLogcat(String priority, int maxLineCount,
                                       String filename) {
        try {
            List<String> cmdLine = new ArrayList<>();
            cmdLine.add("logcat");
            cmdLine.add("-v");
            cmdLine.add("threadtime");// 包含时间信息
            cmdLine.add("-t");
            // Caps the requested count, e.g. 500000 becomes 100000, while 50 stays 50.
            cmdLine.add(String.valueOf(Math.min(maxLineCount,
                MAX_LOG_LINES)));
            // -d makes logcat dump and exit, so readLine below reaches end of stream instead of
            // blocking.
            cmdLine.add("-d");

            // A null or empty priority selects every tag at verbose level; otherwise the string is
            // passed to logcat as its filter spec as given.
            if ((priority == null) || (priority.isEmpty())) {
                // keep all priority
                cmdLine.add("*:V");
            } else {
                // priority specified
                cmdLine.add(priority);
            }

            Process process = Runtime.getRuntime().exec(
                cmdLine.toArray(new String[cmdLine.size()]));
            java.io.InputStreamReader ir = null;
            java.io.BufferedWriter outputWriter = null;
            try {
                ir = new java.io.InputStreamReader(
                    process.getInputStream());

                java.io.BufferedReader inputReader = new java.io.BufferedReader(ir,
                    1024);
                // The true argument opens the file in append mode, so earlier contents are kept;
                // 64 KB is the writer's buffer size.
                outputWriter = new java.io.BufferedWriter(
                    new java.io.FileWriter(filename, true), 64 * 1024);

                String line = null;
                while ((line = inputReader.readLine()) != null) {
                    outputWriter.write(line + "\n");
                }

                inputReader.close();
                outputWriter.flush();
                outputWriter.close();
                return true;
            } finally {
                // okhttp's closeQuietly ignores exceptions, so closing again after the explicit
                // closes above does no harm.
                Util.closeQuietly(ir);
                Util.closeQuietly(outputWriter);
                // The process is ended even when reading or writing failed partway.
                process.destroy();
            }
        } catch (IOException e) {
            // The failure goes through this class's e(), so it also reaches the file cache.
            Log.e(TAG, e.toString(), e);
        }

        return false;
    }

    /**
     * 获取日志文件夹路径
     *
     * @return 日志文件夹路径
     */
    public static String getLogDirectoryPath() {
        // The folder sits at a fixed path under the external storage root and always ends with a
        // slash.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/100SDK/100Media/";
    }

    /**
     * 获取日志文件夹
     */
    public static File getLogDir() {
        String logDirPath = getLogDirectoryPath();
        File logDir = new File(logDirPath);

        // 文件夹不存在，创建文件夹
        if (!logDir.exists()) {
            android.util.Log.i(TAG, "create l folder at: " + logDir.getAbsolutePath());

            // A failed mkdirs makes this method return null, which callers treat as having no log
            // folder; an existing path is returned without checking that it is a folder.
            if (!logDir.mkdirs()) {
                android.util.Log.w(TAG, "create l folder failed.");
                logDir = null;
            }
        }

        return logDir;
    }

    /**
     * 获取所有日志文件
     */
    public static File[] getRecentLogFiles() {
        if (sLogSuffix == null) {
            throw new IllegalStateException("You must init l file suffix before");
        }

        File logDir = getLogDir();
        if (logDir == null) {
            return null;
        }

        // File.listFiles returns null when the path is not a folder or cannot be read, which
        // createLogFile reports as a warning.
        return (logDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(sLogSuffix);
            }
        }));
    }

    /**
     * @param namePattern 日志文件名匹配的正则
     * @return 符合namePattern格式的日志文件
     */
    public static File[] getRecentLogFiles(final Pattern namePattern) {
        File logDir = getLogDir();
        if (logDir == null) {
            return null;
        }

        return (logDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // find() accepts a match anywhere in the name, so a pattern like "log" also
                // selects "catalog.txt".
                return namePattern.matcher(name).find();
            }
        }));
    }

    /**
     * 创建新的日志文件
     *
     * @return 日志文件
     * @throws IOException Throw when failed to create new file
     */
    private File createLogFile() throws IOException {
        if (sLogSuffix == null) {
            throw new IllegalStateException(
                "You must init l file suffix before");
        }

        // Checks that external storage is mounted read-write before listing or creating files.
        if (!isWritable())// Is external storage writable?
        {
            android.util.Log.w(TAG, "Can not get writable external storage");
            return null;
        }

        File[] logFiles = getRecentLogFiles();
        if (logFiles == null) {
            android.util.Log.w(TAG, "Can not get recent l files");
            return null;
        } else {
            // 按文件名排序
            Arrays.sort(logFiles, new Comparator<File>() {

                @Override
                public int compare(File f1, File f2) {
                    // Sorting by name puts files in creation order, oldest first, given the stamp
                    // format.
                    return f1.getName().compareTo(f2.getName());
                }
            });

            // 如果超过了最大日志文件数量，删除最旧的几个日志文件
            if (logFiles.length >= MAX_FILE_COUNT) {
                // Deletes the oldest length - 19 files, e.g. 20 files give one deletion; the
                // result of delete is not checked.
                for (int i = 0; i < logFiles.length - MAX_FILE_COUNT + 1; ++i) {
                    android.util.Log.i(TAG, String.format("delete old logfile: '%s'",
                        logFiles[i].getAbsoluteFile()));
                    logFiles[i].delete();
                }
            }

            // 在现有文件中找个没满，并且名字带当天日期的
            GregorianCalendar gc = new GregorianCalendar();
            String shortDate = sShortDateFormat.format(gc);
            // Scans newest to oldest and returns the first file still under 10 MB whose name
            // starts with today's date.
            for (int i = logFiles.length - 1; i >= 0; --i) {
                File logFile = logFiles[i];
                if ((logFile.length() < MAX_LOG_FILE_SIZE)
                    && (logFile.getName().startsWith(shortDate))) {
                    return logFile;
                }
            }

            // 新建日志文件，失败时返回null
            File logDir = getLogDir();
            if (logDir == null) {
                return null;
            }

            // The name has second resolution, so two calls within one second build the same name.
            String logName = sLogFileDateFormat.format(gc) + sLogSuffix;
            File newFile = new File(logDir, logName);
            // An existing file with that name is reused if under the size limit; otherwise a new
            // file is created, and null is returned when createNewFile fails or the file is
            // already full.
            if ((newFile.exists() && (newFile.length() < MAX_LOG_FILE_SIZE))
                || ((!newFile.exists()) && newFile.createNewFile())) {
                return newFile;
            } else {
                return null;
            }
        }
    }

    /**
     * 将日志消息追加到缓存,缓存满或距上次写入超过10秒时先异步写入
     */
    private void appendToCache(String msg) {
        // Drops null or empty lines, including the null buildLogMessage returns for filtered
        // calls.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (sLogSuffix == null) {
            throw new IllegalStateException(
                "You must init l file suffix before");
        }

        long currentTime = System.currentTimeMillis();
        // E.g. 8000 cached characters plus a 300-character line gives 8300 >= 8192, so flush swaps
        // buffers first and the new line starts the fresh buffer; if a flush is already running,
        // the line is appended anyway and the buffer grows past its capacity.
        if (((cache.length() + msg.length()) >= StringBufferCapacity)
            || (currentTime - lastFlushTime > 10000)) {
            flush();
        }

        cache.append(msg);
    }

    /**
     * 判断是否需要新建日志文件
     */
    private boolean shouldCreateNewLogFile() {
        // A new file is needed when none is set, it was deleted, it cannot be written, or it
        // reached 10 MB.
        return ((currentFile == null)
            || ((currentFile.exists()) == false)
            || ((currentFile.canWrite()) == false)
            || (currentFile.length() >= MAX_LOG_FILE_SIZE));
    }

    /**
     * 写入日志,失败时最多尝试4次
     */
    private void flushSync(StringBuffer pendingLog) {
        try {
            // An empty buffer returns without touching any file.
            if (pendingLog.length() == 0) {
                return;
            }

            // toString只调用一次
            byte[] data = pendingLog.toString().getBytes("UTF-8");
            // Up to four attempts; a successful write breaks out, and after four failures the data
            // is dropped with only logcat messages.
            for (int i = 0; i < 4; ++i) {
                try {
                    if (shouldCreateNewLogFile()) {
                        currentFile = createLogFile();
                    }

                    if (currentFile != null) {
                        FileOutputStream logFileOutputStream = null;
                        try {
                            // Opening in append mode adds to the file's existing lines; the stream
                            // is opened and closed on every flush.
                            logFileOutputStream = new FileOutputStream(currentFile, true);
                            logFileOutputStream.write(data);
                        } finally {
                            if (logFileOutputStream != null) {
                                logFileOutputStream.close();
                            }
                        }
                        break;
                    }
                } catch (FileNotFoundException fe) {
                    // Errors go straight to android.util.Log, never to this class, so a write
                    // failure cannot feed more lines into the cache.
                    android.util.Log.e(TAG, "Log file not found", fe);
                } catch (UnsupportedEncodingException ue) {
                    android.util.Log.e(TAG, "UTF-8 unsupported", ue);
                } catch (Throwable t) {
                    android.util.Log.wtf(TAG, "Unknown error", t);
                }
            }
        } catch (Throwable t) {
            android.util.Log.wtf(TAG, "Unknown error", t);
        }
    }

    /**
     * 写入数据
     */
    private void flushEx() {
        // Locks the same monitor the background task uses to clear the flag, so the wait can be
        // woken by its notifyAll.
        synchronized (isFlushing) {
            if (isFlushing.get()) {
                try {
                    // wait releases the monitor while waiting; after 2 seconds this proceeds even
                    // if the background write is still running.
                    isFlushing.wait(2000);
                } catch (Throwable t) {
                    // ignore all exceptions and errors
                }
            }

            // Swapping first means the synchronous write below sees only lines cached before this
            // point.
            StringBuffer pendingLog = cache;
            cache = new StringBuffer(StringBufferCapacity);
            flushSync(pendingLog);
        }
    }

    /**
     * 异步写入数据
     */
    private boolean flush() {
        // Only the caller that flips the flag from false to true starts a task; the others return
        // false and their lines stay in the cache.
        if (isFlushing.getAndSet(true)) {
            return false;
        }

        try {
            // The buffer is detached before the task starts, so the caller's next append goes into
            // the new buffer.
            final StringBuffer pendingLog = cache;
            cache = new StringBuffer(StringBufferCapacity);
            // Updated when the flush starts, not when the write ends, so the next time-based flush
            // is 10 seconds after this point.
            lastFlushTime = System.currentTimeMillis();

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        flushSync(pendingLog);
                    } finally {
                        // Clearing and notifying in finally ensures that flushEx waiters wake and
                        // later flushes can start even if flushSync throws.
                        synchronized (isFlushing) {
                            isFlushing.set(false);
                            isFlushing.notifyAll();
                        }
                    }
                    return null;
                }
            };

            task.execute();
        } catch (Throwable t) {
            // If building or starting the task fails, the flag is reset so a later flush can try
            // again.
            isFlushing.set(false);
        }
        return true;
    }

    public static boolean isWritable() {
        try {
            String extStorageState = Environment.getExternalStorageState();
            // MEDIA_MOUNTED is the state in which external storage is both readable and writable;
            // anything else returns false.
            return android.os.Environment.MEDIA_MOUNTED
                .equals(extStorageState);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "Can not get writable external storage", t);
            return false;
        }
    }

    /**
     * 写入必须要保存的日志文件
     */
    public static void flushAll() {
        // Starts an asynchronous write and returns at once; it does nothing if a background write
        // is already running.
        instance.flush();
    }

    /**
     * Lets the three date formats above be held as constants that format a Calendar into text.
     */
    interface ICalendarFormat {
        String format(Calendar date);
    }
}
