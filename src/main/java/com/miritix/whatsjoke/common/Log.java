/*
 * Static logger that sends each message to android.util.Log and, once init has set fullPath and
 * the LOG_WRITEFILE bit is on, appends it to a log file. Every public level method checks its own
 * bit in debug_level and builds the line through a catInfo variant, which adds a sequence number
 * and the thread id. It then passes the line to logcat and to LogFile. The pos overloads also copy
 * the line into a side file named after pos. init must run before any file output, and each call
 * to it resets the sequence counter.
 */
package com.miritix.whatsjoke.common;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Log {
   
    /**
     * Bit flags combined in debug_level: LOG_WRITEFILE (1) gates file output and the others (2 to
     * 32) each gate one level; e.g. debug_level 33 = LOG_WRITEFILE | LOG_ERROR lets only the e
     * methods through, to logcat and file.
     */
    public static final int LOG_WRITEFILE = 1;
    public static final int LOG_VERBOSE = 1 << 1;
    public static final int LOG_INFO = 1 << 2;
    public static final int LOG_WARNING = 1 << 3;
    public static final int LOG_DEBUG = 1 << 4;
    public static final int LOG_ERROR = 1 << 5;
    private static final String DOT = ".";
    private static final String LOG_STRIP = " ";
    private static final String LOG_PATH ="backfire";
    private static final String LOG_FILE ="log";
    /**
     * Exclusive upper bound for pos; with the >= -1 checks it allows -1 to 9, and any other pos
     * drops the whole message, logcat included.
     */
    private static final int POS_LIMIT = 10;
    /**
     * Starts as LOG_WRITEFILE alone, so no level bit is set and every level method stays silent
     * until a caller ORs bits into this public field; init sets it back to LOG_WRITEFILE, clearing
     * bits set earlier.
     */
    public static int debug_level = 0;
    /**
     * SimpleDateFormat is not thread-safe; LogFile uses it only while holding sync_lock.
     */
    private static SimpleDateFormat dformat = null;
    /**
     * Null until init, and LogFile writes nothing while it is null.
     */
    private static String fullPath = null;
    /**
     * Zero-length array used only as the monitor that serialises file appends.
     */
    private static byte sync_lock[] = new byte[0];
    /**
     * Counts messages across all levels; changed only in the synchronized catInfo methods, which
     * lock the class, and reset to 0 by init.
     */
    private static int sequence = 0;
	
    static {
        debug_level = LOG_WRITEFILE;
        dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    }
    
    /**
     * Creates an empty file when none exists; an IOException is ignored, so fullPath may still
     * name a missing file.
     */
    private static void createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // ignored
            }
        }
    }
    
    /**
     * 
     * return backfire log path of sd card
     */
    public static String getSDLogPath() {
         return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_PATH;
    }
    
    /**
     * 
     * return backfire log path of internal storage
     */
    public static String getAppLogPath(String path) {
        return path + File.separator + LOG_PATH;
    }
    
    /**
     * 
     * test sd card if exist
     */
    public static boolean testSDCard() {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }
    
    /**
     * init logwrite function please init first before you use the log write
     * function
     */
    public static void init(String path) {
        File file = null;
        boolean ret;
        sequence = 0;
        // With external storage mounted, each call makes a new file named log.<current
        // milliseconds>; otherwise the single file log under path/backfire is reused and appended
        // to.
        if (testSDCard()) {
            String sdPath = getSDLogPath();
            file = new File(sdPath);
            if (!file.exists()) {
                // mkdir creates only the last directory; on failure the error is logged but
                // fullPath is still set, and later appends then throw IOException inside LogFile,
                // which swallows it.
                ret = file.mkdir();
            } else {
                ret = true;
            }
            if (!ret) {
                android.util.Log.e("error", "mkdir error");
            }
            Calendar logTime = Calendar.getInstance();
            fullPath = sdPath + File.separator + LOG_FILE + DOT
                    + logTime.getTimeInMillis();
            createFile(fullPath);
        } else {
            String appPath = getAppLogPath(path);
            file = new File(appPath);
            file.mkdir();
            fullPath = appPath + File.separator + LOG_FILE;
            createFile(fullPath);
        }
    	debug_level = LOG_WRITEFILE;
    }
    
    /**
     * Synchronized so that a sequence number is taken once per line; e.g. sequence 7 on thread 12
     * with info "hi" gives "[seq=00000007] [ThreadID=0012] hi". The widths are minimums, so larger
     * values just widen.
     */
    public static synchronized String catInfo(String info) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("[seq=%08d] [ThreadID=%04d]", sequence++, Thread.currentThread().getId()))
                .append(LOG_STRIP);
        return sb.append(info).toString();
    }
    
    /**
     * Same prefix, then info, a space and the text Debug.genStackTrace makes from tr; the e
     * methods pass a new Throwable, whose stack is the call site inside e.
     */
    public static synchronized String catInfoE(String info, final Throwable tr) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("[seq=%08d] [ThreadID=%04d]", sequence++, Thread.currentThread().getId()))
                .append(LOG_STRIP);
        sb.append(info).append(LOG_STRIP);
        return sb.append(Debug.genStackTrace(tr)).toString();

    }
    
    /**
     * android.util.Log with verbose level
     */
    public static void v(Object obj, String info) {
        // The Object overloads tag with obj's runtime class name, so obj must not be null; the
        // file line repeats that tag before the prefixed message.
        if ((debug_level & LOG_VERBOSE) != 0) {
            info = catInfo(info);
            android.util.Log.v(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
        }
    }
    
    /**
     * android.util.Log with error level
     */
    public static void e(Object obj, String info) {
        if ((debug_level & LOG_ERROR) != 0) {
            info = catInfoE(info, new Throwable());
            android.util.Log.e(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
        }
    }
    
    /**
     * android.util.Log with info level
     */
    public static void i(Object obj, String info) {
        if ((debug_level & LOG_INFO) != 0) {
            info = catInfo(info);
            android.util.Log.i(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
        }
    }
    
    /**
     * android.util.Log with debug level
     */
    public static void d(Object obj, String info) {
        if ((debug_level & LOG_DEBUG) != 0) {
            info = catInfo(info);
            android.util.Log.d(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
        }
    }
    
    /**
     * android.util.Log with waring level
     */
    public static void w(Object obj, String info) {
        if ((debug_level & LOG_WARNING) != 0) {
            info = catInfo(info);
            android.util.Log.w(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    /**
     * Writes the line to the main file and to the side file fullPath + "." + pos; calling with pos
     * -1 writes it to the main file twice.
     */
    public static void v(int pos, Object obj, String info) {
        if ((debug_level & LOG_VERBOSE) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.v(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
            LogFile(pos, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    public static void e(int pos, Object obj, String info) {
        if ((debug_level & LOG_ERROR) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfoE(info, new Throwable());
            android.util.Log.e(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
            LogFile(pos, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    public static void i(int pos, Object obj, String info) {
        if ((debug_level & LOG_INFO) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.i(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
            LogFile(pos, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    public static void d(int pos, Object obj, String info) {
        if ((debug_level & LOG_DEBUG) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.d(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
            LogFile(pos, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    public static void w(int pos, Object obj, String info) {
        if ((debug_level & LOG_WARNING) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.w(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
            LogFile(pos, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    /**
     * The stack trace comes from the given exception rather than a new Throwable, and the plain
     * catInfo prefix is used.
     */
    public static void e(Object obj, Exception e) {
        if ((debug_level & LOG_ERROR) != 0) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.e(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    public static void e(int pos, Object obj, Exception e) {
        if ((debug_level & LOG_ERROR) != 0 && pos >= -1 && pos < POS_LIMIT) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.e(obj.getClass().getName(), info);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + info);
            LogFile(pos, obj.getClass().getName() + LOG_STRIP + info);
        }
    }

    /**
     * A call with two String arguments resolves here rather than to v(Object, String), which would
     * have tagged it java.lang.String.
     */
    public static void v(String tag, String info) {
        if ((debug_level & LOG_VERBOSE) != 0) {
            info = catInfo(info);
            android.util.Log.v(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        } 
    }

    public static void e(String tag, String info) {
        if ((debug_level & LOG_ERROR) != 0) {
            info = catInfoE(info, new Throwable());
            android.util.Log.e(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void i(String tag, String info) {
        if ((debug_level & LOG_INFO) != 0) {
            info = catInfo(info);
            android.util.Log.i(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void d(String tag, String info) {
        if ((debug_level & LOG_DEBUG) != 0) {
            info = catInfo(info);
            android.util.Log.d(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void w(String tag, String info) {
        if ((debug_level & LOG_WARNING) != 0) {
            info = catInfo(info);
            android.util.Log.w(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void v(int pos, String tag, String info) {
        if ((debug_level & LOG_VERBOSE) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.v(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
            LogFile(pos, tag + LOG_STRIP + info);
        }
    }

    public static void e(int pos, String tag, String info) {
        if ((debug_level & LOG_ERROR) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfoE(info, new Throwable());
            android.util.Log.e(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
            LogFile(pos, tag + LOG_STRIP + info);
        }
    }

    public static void i(int pos, String tag, String info) {
        if ((debug_level & LOG_INFO) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.i(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
            LogFile(pos, tag + LOG_STRIP + info);
        }
    }

    public static void d(int pos, String tag, String info) {
        if ((debug_level & LOG_DEBUG) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.d(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
            LogFile(pos, tag + LOG_STRIP + info);
        }
    }

    public static void w(int pos, String tag, String info) {
        if ((debug_level & LOG_WARNING) != 0 && pos >= -1 && pos < POS_LIMIT) {
            info = catInfo(info);
            android.util.Log.w(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
            LogFile(pos, tag + LOG_STRIP + info);
        }
    }

    public static void v(String tag, Exception e) {
        if ((debug_level & LOG_VERBOSE) != 0) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.v(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void e(String tag, Exception e) {
        if ((debug_level & LOG_ERROR) != 0) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.e(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void i(String tag, Exception e) {
        if ((debug_level & LOG_INFO) != 0) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.i(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void d(String tag, Exception e) {
        if ((debug_level & LOG_DEBUG) != 0) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.d(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void w(String tag, Exception e) {
        if ((debug_level & LOG_WARNING) != 0) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.w(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
        }
    }

    public static void e(int pos, String tag, Exception e) {
        if ((debug_level & LOG_ERROR) != 0 && pos >= -1 && pos < POS_LIMIT) {
            String info = catInfo(Debug.genStackTrace(e));
            android.util.Log.e(tag, info);
            LogFile(-1, tag + LOG_STRIP + info);
            LogFile(pos, tag + LOG_STRIP + info);
        }
    }

    /**
     * Each element goes through StringBuilder.append(Object) and is followed by a space, so nulls
     * print as "null", the result ends in a space, and an empty array leaves only the prefix and
     * one space.
     */
    public static synchronized String catInfo(Object... obj) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("[seq=%08d] [ThreadID=%04d]", sequence++, Thread.currentThread().getId()))
                .append(LOG_STRIP);
        for (Object obj1 : obj) {
            sb.append(obj1).append(LOG_STRIP);
        }
        return sb.toString();
    }

    /**
     * A single String or Exception after obj picks the fixed-arity overloads in Java's first
     * resolution phase, so this one gets the remaining calls, such as several items or a lone
     * number.
     */
    public static void v(Object obj, Object... info) {
        if ((debug_level & LOG_VERBOSE) != 0) {
            String s = catInfo(info);
            android.util.Log.v(obj.getClass().getName(), s);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + s);
        }
    }

    public static void e(Object obj, Object... info) {
        if ((debug_level & LOG_ERROR) != 0) {
            String s = catInfo(info);
            android.util.Log.e(obj.getClass().getName(), s);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + s);
        }
    }

    public static void i(Object obj, Object... info) {
        if ((debug_level & LOG_INFO) != 0) {
            String s = catInfo(info);
            android.util.Log.i(obj.getClass().getName(), s);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + s);
        }
    }

    public static void d(Object obj, Object... info) {
        if ((debug_level & LOG_DEBUG) != 0) {
            String s = catInfo(info);
            android.util.Log.d(obj.getClass().getName(), s);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + s);
        }
    }

    public static void w(Object obj, Object... info) {
        if ((debug_level & LOG_WARNING) != 0) {
            String s = catInfo(info);
            android.util.Log.w(obj.getClass().getName(), s);
            LogFile(-1, obj.getClass().getName() + LOG_STRIP + s);
        }
    }
    
    
    /**
     * Appends the line, stamped with dformat, to the file that init made (pos -1) or to the file
     * of its pos beside it. Nothing is written before init or without LOG_WRITEFILE, and an
     * IOException is swallowed as in createFile.
     */
    private static void LogFile(int pos, String info) {
        if ((debug_level & LOG_WRITEFILE) == 0 || fullPath == null) {
            return;
        }
        synchronized (sync_lock) {
            // E.g. fullPath ".../backfire/log" with pos 3 gives ".../backfire/log.3"; each pos
            // keeps its own file beside the main one.
            String path = pos == -1 ? fullPath : fullPath + DOT + pos;
            try {
                // Opened in append mode and closed after each line, so earlier content is kept and
                // nothing stays buffered between calls.
                FileWriter writer = new FileWriter(path, true);
                // Stored line: dformat timestamp, a space, the caller's tag and prefixed message,
                // then a newline.
                writer.write(dformat.format(new Date()) + LOG_STRIP + info + "\n");
                writer.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
