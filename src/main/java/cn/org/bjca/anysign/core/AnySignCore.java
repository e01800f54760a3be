/*
 * Holds one signing session's shared state. The constructor that takes a Context fetches the
 * session manager and config manager singletons, clears the config buffer and marks the core
 * initialized. After that, applySignature checks a signature object's title span and hands the
 * object to the session manager, and startSignatureActivity launches the signing activity only if
 * that check passed. Both close and releaseResources release the session manager and clear the tag
 * spans and config buffers; close also drops the context and recycles the config manager. The rest
 * is static logging helpers that write under one tag, many of them gated by a constant debug flag,
 * plus a static hook that registers an OCR capture with the OCR singleton.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.util.Log;
import android.util.SparseArray;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;
import cn.org.bjca.anysign.core.utils.PointRecorder.PointEntry;

import java.util.Date;

public class AnySignCore {
    private SignatureSessionManager signatureProcessor;
    private BJCAAnySignConfigManager configManager;
    /**
     * Per-key arrays of tagged image spans. This class only creates and clears the map, so it
     * starts empty for each core and is emptied again on close or release.
     */
    private SparseArray<BJCAAnySignTaggedImageSpan[]> tagSpans;
    private String serialNumber;
    private String hintText;
    private boolean titleSpanValid;
    /**
     * Starts true and is only ever cleared, by applySignature when it finds a bad title span. Once
     * it is false, startSignatureActivity keeps returning 31000405 for the rest of this object's
     * life.
     */
    private Context context;
    private boolean finished;
    /**
     * Set true at the end of the Context constructor and false in close. While it is false,
     * applySignature returns 31000101. A core built with the no-argument constructor leaves it at
     * its default of false.
     */
    private boolean initialized;


    /**
     * Static and independent of any instance: the capture is stored in the OCR singleton, so the
     * last registration applies to every later session. The return value is always 0.
     */
    public static int registerOcrCapture(BJCAAnySignOCRCapture bjcaOCRCapture) {
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(bjcaOCRCapture);
        return 0;
    }

    public AnySignCore() {
    }

    /**
     * Requires the Context constructor to have run, because signatureProcessor is only assigned
     * there.
     */
    protected final void setResultListener(BJCAAnySignOnSignatureResultListener listener) {
        this.signatureProcessor.setResultListener(listener);
    }

    /**
     * Acts on the span check done in applySignature. The intent is built from the stored context,
     * so this needs the context that close clears.
     */
    protected final int startSignatureActivity() {
        if (!titleSpanValid) {
            return 31000405;
        }
        Intent intent = new Intent(this.context, BJCAAnySignSignatureActivity.class);
        this.context.startActivity(intent);
        return 0;
    }

    /**
     * Does more than releaseResources: it also clears the initialized flag, drops the context and
     * recycles the config manager. After this, applySignature returns 31000101.
     */
    private void close() {
        this.initialized = false;
        this.signatureProcessor.release();

        tagSpans.clear();
        this.configManager.setBitmapBuffer(null);
        this.configManager.setHintSerial(null);
        this.context = null;
        if (this.configManager != null) {
            configManager.recycle();
        }
    }

    /**
     * A title span is accepted only when 0 <= from <= to < title.length(). For example, with a
     * 6-character title, from 2 and to 5 passes, while to 6 fails and clears titleSpanValid. A
     * null title skips the check. The object is handed to the session manager even when the check
     * fails; only startSignatureActivity reacts to the flag.
     */
    protected final int applySignature(BJCAAnySignSignatureObj signatureObj) {
        if (!this.initialized) {
            return 31000101;
        }
        if (signatureObj.title != null) {
            if ((signatureObj.titleSpanFromOffset < 0) ||
                    (signatureObj.titleSpanFromOffset > signatureObj.titleSpanToOffset) ||
                    (signatureObj.titleSpanToOffset >= signatureObj.title.length())) {
                // 签名图像标签间隔不合法
                this.titleSpanValid = false;
            }
        }

        this.signatureProcessor.setSignatureObj(signatureObj);
        return 0;
    }

    /**
     * Releases the same buffers as close but keeps the context, the config manager and the
     * initialized flag, so the core can still accept a new signature object afterwards.
     */
    private void releaseResources() {
        this.signatureProcessor.release();
        this.tagSpans.clear();
        this.configManager.setBitmapBuffer(null);
        this.configManager.setHintSerial(null);
    }

    /**
     * Clearing the config buffer here keeps data buffered by an earlier session out of this one.
     */
    protected AnySignCore(Context context) {
        this.finished = false;
        this.initialized = false;
        this.titleSpanValid = true;
        this.context = context;
        this.signatureProcessor = SignatureSessionManager.getInstance();
        this.configManager = BJCAAnySignConfigManager.getInstance(context);
        this.configManager.clearBuffer();
        this.tagSpans = new SparseArray<>();
        this.initialized = true;
    }

    private static String logTag = "AnySignLogger";
    /**
     * A compile-time constant true, so every helper gated on it always logs.
     */
    private static final boolean debugEnabled = true;

    public static void logError(String s) {
        Log.e(logTag, s);
    }

    private static void logInfo(String message) {
        Log.i(logTag, message);
    }

    private static void logInfoText(String message) {
        Log.i(logTag, message);
    }

    /**
     * Builds "Class.method():line :message" from element 0 of the exception's own stack, which is
     * where the exception was created, not where this method was called.
     */
    private static void logErrorWithLocation(Exception e, String message) {
        if (debugEnabled) {
            StackTraceElement traceElement = ((Exception) e).getStackTrace()[0];
            StringBuilder sb = new StringBuilder();
            sb.append("" + traceElement.getClassName());
            sb.append("." + traceElement.getMethodName() + "()");
            sb.append(":" + traceElement.getLineNumber() + " ");
            sb.append(":" + message);
            Log.e("AnySignLogger", sb.toString());
        }
    }

    private static void logCallerLocation() {
        Date date = new Date();
        String str = getCallerLocation();
        if (str != null) {
            str = String.format(":%30s", str);
        }
    }

    private static void logCaller(String msg, boolean showFullPath) {
        Date date = new Date();
        String caller = null;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length >= 3) {
            caller = String.format("%s:%d", stackTraceElements[2].getClassName(),
                    stackTraceElements[2].getLineNumber());
        }

        if (caller != null) {
            caller = String.format(":%30s", caller);
        }

    }

    private static int getCallerLine() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement targetTrace = null;
        if (stackTraceElements.length >= 2) {
            targetTrace = stackTraceElements[2];
        }
        if (targetTrace != null)
            return targetTrace.getLineNumber();
        else
            return 0;
    }

    /**
     * Returns "class:line" for element 2 of the current thread's stack, or null when that stack
     * has fewer than three elements.
     */
    private static String getCallerLocation() {
        String caller = null;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length >= 3) {
            caller = String.format("%s:%d", stackTraceElements[2].getClassName(),
                    stackTraceElements[2].getLineNumber());
        }
        return caller;
    }

    private static void logDebug(String message) {
        if (debugEnabled) {
            Log.d("AnySignLogger", message);
        }
    }

    private static void logDebugText(String message) {
        if (debugEnabled) {
            Log.d("AnySignLogger", message);
        }
    }

    private static void logVerbose(String message) {
        if (debugEnabled) {
            Log.v("AnySignLogger", message);
        }
    }

    private static void logVerboseText(String message) {
        if (debugEnabled) {
            Log.v("AnySignLogger", message);
        }
    }

    private static void logWarning(String message) {
        if (debugEnabled) {
            Log.w("AnySignLogger", message);
        }
    }

    private static void logWarningText(String message) {
        if (debugEnabled) {
            Log.w("AnySignLogger", message);
        }
    }

    /**
     * Appends one "at:Class.method(File:line)" line per frame of the current thread's stack,
     * including the stack-walking frames themselves, and logs the whole text as a single warning.
     */
    public static void logWarningWithStack(String message) {
        if (debugEnabled) {
            String mesg = message + "\n";
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : stackElements) {
                if (element != null) {
                    mesg += "at:" + element.getClassName() + "." +
                            element.getMethodName() + "(" + element.getFileName() +
                            ":" + element.getLineNumber() + ")\n";
                }
            }
            Log.w("AnySignLogger", mesg);
        }
    }

    /**
     * Produces the same text as logWarningWithStack but returns it instead of logging it, and does
     * not check debugEnabled.
     */
    private static String getStackTraceString(String message) {
        String mesg = message + "\n";
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackElements) {
            if (element != null) {
                mesg += "at:" + element.getClassName() + "." +
                        element.getMethodName() + "(" + element.getFileName() +
                        ":" + element.getLineNumber() + ")\n";
            }
        }
        return mesg;
    }

    /**
     * Shifting right by 10 turns bytes into KB; for example, 3,145,728 bytes >> 10 = 3072 KB. The
     * Java heap figures come from PointEntry helpers and the native heap figures from
     * android.os.Debug.
     */
    private static void logMemoryUsage() {
        if (debugEnabled) {
            Log.i("AnySignLogger", String.format("Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB",
                    PointEntry.totalMemory2() >> 10, PointEntry.usedMemory() >> 10, PointEntry.maxMemory2() >> 10));
            Log.i("AnySignLogger", String.format("Memory usage native : native heap allocated: %d KB, free: %d KB",
                    Debug.getNativeHeapAllocatedSize() >> 10, Debug.getNativeHeapFreeSize() >> 10));
        }
    }

    /**
     * Builds the message followed by the throwable's own frames, then "Caused by:" and either the
     * cause's message and frames or, when there is no cause, a fixed text. Only one level of cause
     * is reported.
     */
    private static void logThrowable(Throwable t) {
        if (debugEnabled) {
            String mesg = "" + t.getMessage();
            StackTraceElement[] stackElements = t.getStackTrace();
            Throwable cause = t.getCause();
            for (StackTraceElement element : stackElements) {
                mesg += "at:" + element.getClassName() + "." +
                        element.getMethodName() + "(" + element.getFileName() +
                        ":" + element.getLineNumber() + ")\n";
            }
            mesg += "Caused by:";
            if (cause != null) {
                mesg += t.getCause().getMessage() + "\n";
                stackElements = cause.getStackTrace();
                for (StackTraceElement element : stackElements) {
                    mesg += "at:" + element.getClassName() + "." +
                            element.getMethodName() + "(" + element.getFileName() +
                            ":" + element.getLineNumber() + ")\n";
                }
            } else {
                mesg += "null pointer exception";
            }
            Log.e("AnySignLogger", mesg);
        }
    }
}
