/*
 * Formats any uncaught throwable and its cause as "at:" lines, logs that text through
 * AnySignLogger.e and writes it to LOG_PATH. It then runs the optional CrashCallback and passes
 * the exception on to the default handler that existed when this instance was built, or kills the
 * process if there was none. AnySignLogger also writes to both paths defined here.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.os.Environment;

/**
 * 
 * 捕获未处理异常并进行处理
 * 
 */
public class CrashLogHandler implements Thread.UncaughtExceptionHandler {

    public static final String LAST_CRASH_PATH = Environment.getExternalStorageDirectory()
            + "/AnySign/lastCrash.txt";
    public static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/AnySign/log.txt";

    private CrashCallback crashCallback;

    /**
     * Read at construction, so it holds the default handler that was installed before this object
     * existed.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        String msg = "" + e.getMessage();
        StackTraceElement[] st = e.getStackTrace();

        for (StackTraceElement s : st) {
            msg += "at:" + s.getClassName() + "." + s.getMethodName() + "(" + s.getFileName() + ":"
                    + s.getLineNumber() + ")\n";
        }
        msg += "Caused by:";
        if (e.getCause() != null) {
            msg += e.getCause().getMessage() + "\n";
            st = e.getCause().getStackTrace();
            for (StackTraceElement s : st) {
                msg += "at:" + s.getClassName() + "." + s.getMethodName() + "(" + s.getFileName() + ":"
                        + s.getLineNumber() + ")\n";
            }
        } else {
            msg += "null pointer exception";
        }
        AnySignLogger.e(msg);
        // saveStringToPath deletes any existing file first, so this dump replaces all of log.txt,
        // including entries saveLog appended.
        FileManager.saveStringToPath(msg, CrashLogHandler.LOG_PATH);

        if (null != crashCallback) {
            crashCallback.onCrash();
        }

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public interface CrashCallback {
        /**
         * 出现异常即调用
         */
        void onCrash();
    }

}
