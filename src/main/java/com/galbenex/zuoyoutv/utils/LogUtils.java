/*
 * Static logging helpers: d, i, w, e and v build one logcat line under a single global tag,
 * prefixed with the caller's tag and with the calling file, line and method taken from the stack.
 * log2File appends timestamped lines to a file on external storage and starts the file over past a
 * size limit, sharing one static FileWriter across calls. DEBUG gates d, v, e(Throwable) and
 * showLogCompletion, but not i, w or e(String).
 */
package com.galbenex.zuoyoutv.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtils {

    public static final String LOG_PATH = "/sdcard/zuoyouTV/Log/mapping_app.txt";
    public static FileWriter logFileWriter;

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final long MAX_CACHE_SIZE = 1024 * 1024 * 2; // 2M
    public static final int MAX_CHAR_SIZE_ON_LINE = 700;// 打印长度

    private static final String sGlobalTag = "\"TOM-LOG-TV";

    public static boolean DEBUG = true;

    private static void log(int type, String tag,String msg) {
        tag = tag == null ? "" : tag;
        // Index 2 assumes exactly one public wrapper (d, i, w, e, v) between the caller and log.
        // Adding another layer reports the wrong file, line and method. A Throwable's trace starts
        // here on every VM, unlike Thread.getStackTrace, whose own frames differ between VMs.
        StackTraceElement traceElements = new Throwable().getStackTrace()[2];

        StringBuilder sb = new StringBuilder();
        sb.append(tag).append("(").append(traceElements.getFileName())
                .append(":").append(traceElements.getLineNumber()).append(") ")
                .append(traceElements.getMethodName()).append(":[")
                .append(msg).append("]");
        // Any type other than these five levels is dropped without output.
        switch (type) {
            case Log.VERBOSE:
                Log.v(sGlobalTag, sb.toString());
                break;
            case Log.DEBUG:
                Log.d(sGlobalTag, sb.toString());
                break;
            case Log.INFO:
                Log.i(sGlobalTag, sb.toString());
                break;
            case Log.WARN:
                Log.w(sGlobalTag, sb.toString());
                break;
            case Log.ERROR:
                Log.e(sGlobalTag, sb.toString());
                break;
            default:
                break;
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            log(Log.DEBUG, tag,msg);
        }

    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag,msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag,msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag,msg);
    }

    public static void v(String msg) {
        if (DEBUG) {
            log(Log.VERBOSE, "",msg);
        }

    }

    public static void d(String msg) {
        if (DEBUG) {
            log(Log.DEBUG, "",msg);
        }

    }

    public static void i(String msg) {
        log(Log.INFO, "",msg);
    }

    public static void w(String msg) {
        log(Log.WARN, "",msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, "",msg);
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            log(Log.VERBOSE, tag,msg);
        }

    }

    public static void e(Throwable tr) {
        if (DEBUG) {
            // Goes through printStackTrace, not log, so the output has no global tag or caller
            // prefix.
            tr.printStackTrace();
        }
    }

    /**
     * 打印较长的log，一次性打印不全
     *
     * @param log
     */
    public static void showLogCompletion(String TAG, String log,
                                         int max) {
        if (DEBUG) {
            // Splits the text into pieces of max characters and sends each through i: 1500
            // characters with max 700 print 700, then the 800 left recurse into 700 and 100.
            // Because i calls log, the caller shown is showLogCompletion itself.
            if (log.length() > max) {
                String show = log.substring(0, max);
                i(TAG, show + "");
                if ((log.length() - max) > max) {
                    String partLog = log.substring(max, log.length());
                    showLogCompletion(TAG, partLog, max);
                } else {
                    String surplusLog = log.substring(max,
                            log.length());
                    i(TAG, surplusLog + "");
                }
            } else {
                i(TAG, log + "");
            }
        }
    }

    public static void log2File(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        File file = new File(LOG_PATH);
        // Past 2 MB the writer is closed and the file deleted, and the single recursive call then
        // sees a missing file of length 0, reopens it and writes a new header.
        if (file.length() > MAX_CACHE_SIZE) {
            if (logFileWriter != null) {
                try {
                    logFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                logFileWriter = null;
            }
            file.delete();
            log2File(msg);
            return;
        }
        // The header with maker, model and Android release is written each time the writer is
        // opened; errors here go to logcat through e, not to the file.
        if (logFileWriter == null) {
            try {
                makeDirs(file.getParentFile());
                logFileWriter = new FileWriter(LOG_PATH, true);

                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                logFileWriter.write("\n" + "\n" + "    =======  LOG   =======\nPhone device=" + manufacturer + " "
                        + model + "\nAndroid version=" + Build.VERSION.RELEASE + "\n");
            } catch (IOException e) {
                e("create log file err" + e);
                return;
            }
        }
        try {
            // Each line is TimeUtils.getDataFormat's result for TIME_FORMAT, a space and the
            // message, flushed so it is in the file before the call returns.
            logFileWriter.write(TimeUtils.getDataFormat(TIME_FORMAT));

            logFileWriter.write(" ");
            logFileWriter.write(msg);
            logFileWriter.write("\n");
            logFileWriter.flush();
        } catch (IOException e) {
            e("write msg to log file err" + e);

            // Closing and dropping the writer makes the next call reopen the file and write the
            // header again.
            try {
                logFileWriter.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            logFileWriter = null;
        }

    }

    public static void makeDirs(File file) {
        // The result of mkdirs is ignored; if the folder cannot be made, the FileWriter in
        // log2File throws and that call gives up.
        if (file.exists() && file.isDirectory()) {
            return;
        }
        file.mkdirs();
    }
}
