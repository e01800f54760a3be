/*
 * Wraps android.util.Log under the single tag "AnySignLogger" and writes text logs and crash dumps
 * to external storage through FileManager. The level methods d, i, v, w and e each send one
 * message to logcat behind the LOG_ENABLED switch. The variants that take an exception log only
 * the message, except e, which prefixes the exception's top frame. saveLog and saveExceptionInfo
 * format text and pass it to FileManager.saveStringToDefaultSdPath with the paths defined in
 * CrashLogHandler, so size limits and append rules come from there.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.util.Log;

import cn.org.bjca.anysign.android.api.memory.MemoryMonitor2;

import java.util.Date;

/**
 * 
 * 日志记录工具类
 * 
 */
public class AnySignLogger {

    public static final String TAG = "AnySignLogger";

    /**
     * Compile-time switch checked by every logcat method except printMemoryUsage, and by
     * saveLogIfDebug; with it false those calls do nothing.
     */
    private static final boolean LOG_ENABLED = true;

    /**
     * 日志中追加方法调用关系
     */
    private static final String buildStackTrace(String msg) {
        // Each non-null frame of the calling thread's stack becomes an
        // "at:Class.method(File:line)" line after the message, and the list includes the frames of
        // this helper and of w_full above the real caller.
        String result = msg + "\n";
        Thread ct = Thread.currentThread();
        StackTraceElement[] st = ct.getStackTrace();
        for (StackTraceElement s : st) {
            if (s != null) {
                result += "at:" + s.getClassName() + "." + s.getMethodName() + "(" + s.getFileName()
                        + ":" + s.getLineNumber() + ")\n";
            }
        }
        return result;
    }

    /**
     * 在logcat中记录调试信息
     */
    public static final void d(Exception e, String msg) {
        // The exception argument is not read; only msg reaches logcat at debug level.
        if (LOG_ENABLED) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 在logcat中记录调试信息
     */
    public static final void d(String msg) {
        if (LOG_ENABLED) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 在logcat中记录错误信息
     */
    public static final void e(Exception e, String msg) {
        if (LOG_ENABLED) {
            // The first stack element is where the exception was thrown; its class, method and
            // line prefix the message, e.g. "com.a.Foo.bar():42 :msg".
            StackTraceElement[] stack = e.getStackTrace();
            StackTraceElement f = stack[0];
            msg = f.getClassName() + "." + f.getMethodName() + "():" + f.getLineNumber() + " :" + msg;
            Log.e(TAG, msg);
        }
    }

    /**
     * 在logcat中记录错误信息
     */
    public static final void e(String msg) {
        if (LOG_ENABLED) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 获取调用处的类名和代码行号
     */
    public static final String getClsAndLineStr() {
        // Returns "Class:line" for the frame at index 2 of the current stack, or null when there
        // are fewer than three frames; saveLog then writes no location.
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        if (ste == null || ste.length < 3) {
            return null;
        } else {
            return String.format("%s:%d", ste[2].getClassName(), ste[2].getLineNumber());
        }
    }

    /**
     * 获取调用处的代码行号
     */
    public static final int getLineNumber() {
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // Reads the same index-2 frame as getClsAndLineStr and gives 0 when that frame is null.
        int lineNumber = 0;
        if (ste.length >= 2) {
            StackTraceElement s = ste[2];
            lineNumber = s != null ? s.getLineNumber() : 0;
        }
        return lineNumber;
    }

    /**
     * 在logcat中记录普通信息
     */
    public static final void i(Exception e, String msg) {
        // As with d(Exception, String), the exception is not read; msg is logged at info level.
        if (LOG_ENABLED) {
            Log.i(TAG, msg);
        }
    }

    public static final void i(String msg) {
        if (LOG_ENABLED) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 在logcat中打印内存使用的情况
     */
    public static final void printMemoryUsage() {
        // Shifting right by 10 divides by 1024 to give the KB the format names, e.g. 3,145,728
        // becomes 3072; this method logs even when LOG_ENABLED is false.
        Log.i(TAG, String.format("Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB",
                (MemoryMonitor2.getTotalMemory() >> 10), (MemoryMonitor2.getUsedMemory() >> 10),
                (MemoryMonitor2.getMaxMemory() >> 10)));
        Log.i(TAG, String.format("Memory usage native : native heap allocated: %d KB, free: %d KB",
                (MemoryMonitor2.getNativeHeapAllocated() >> 10),
                (MemoryMonitor2.getNativeHeapFree() >> 10)));
    }

    /**
     * 保存异常堆栈信息到logcat及崩溃日志文件中
     * 
     * @param append 是否追加写入
     */
    public static final void saveExceptionInfo(Throwable e, boolean append) {
        // Concatenation turns a null message into the text "null"; the frames follow, then "Caused
        // by:" with the cause's message and frames.
        String msg = "" + e.getMessage();
        StackTraceElement[] st = e.getStackTrace();
        Throwable cause = e.getCause();
        for (StackTraceElement s : st) {
            msg += "at:" + s.getClassName() + "." + s.getMethodName() + "(" + s.getFileName() + ":"
                    + s.getLineNumber() + ")\n";
        }
        msg += "Caused by:";
        if (cause != null) {
            msg += e.getCause().getMessage() + "\n";
            st = cause.getStackTrace();
            for (StackTraceElement s : st) {
                msg += "at:" + s.getClassName() + "." + s.getMethodName() + "(" + s.getFileName() + ":"
                        + s.getLineNumber() + ")\n";
            }
        } else {
            // With no cause, this fixed text follows "Caused by:" whatever the exception's type
            // was.
            msg += "null pointer exception";
        }
        // The logcat copy goes through e and so depends on LOG_ENABLED, while the file copy at
        // LAST_CRASH_PATH is written regardless; append false replaces the previous dump.
        e(msg);
        FileManager.saveStringToDefaultSdPath(msg, CrashLogHandler.LAST_CRASH_PATH, append);
    }

    /**
     * 保存日志 保存到 CrashLogHandler.LOG_PATH 中去
     * 
     * @param append 是否追加写入
     */
    public static final void saveLog(String str, boolean append) {
        Date d = new Date();
        // Each entry is the GMT time, the padded caller location when one is found, a tab-framed
        // colon and the text; no newline is added, so str must end with one to keep entries on
        // separate lines.
        String line = getClsAndLineStr();
        if (line != null) {
            // "%30s" right-aligns the location in 30 characters, e.g. "a.B:12" becomes ":" then 24
            // spaces then "a.B:12"; longer strings are not cut.
            line = String.format(":%30s", line);
        }
        FileManager.saveStringToDefaultSdPath(d.toGMTString() + (line == null ? "" : line) + "\t:\t" + str,
                CrashLogHandler.LOG_PATH, append);
    }

    public static final void saveLogIfDebug(String str, boolean append) {
        // Same as saveLog, but only while LOG_ENABLED is true.
        if (LOG_ENABLED) {
            saveLog(str, append);
        }
    }

    /**
     * 在logcat中记录详细信息
     */
    public static final void v(Exception e, String msg) {
        if (LOG_ENABLED) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 在logcat中记录详细信息
     */
    public static final void v(String msg) {
        if (LOG_ENABLED) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 在logcat中记录警告信息
     */
    public static final void w(Exception e, String msg) {
        if (LOG_ENABLED) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 在logcat中记录警告信息
     */
    public static final void w(String msg) {
        if (LOG_ENABLED) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 在logcat中记录警告信息 ,并且追加上方法调用关系
     */
    public static final void w_full(String msg) {
        if (LOG_ENABLED) {
            // The whole current call chain is appended to msg before it is logged at warning
            // level.
            String result = buildStackTrace(msg);
            Log.w(TAG, result);
        }
    }

}
