/*
 * Static helpers that write to Android Log under one fixed tag, and that save crash reports and
 * debug lines to paths named by CrashLogHandler. The Exception argument of d, i, w and v is
 * ignored. Only e(Exception, String) uses it, prefixing the message with the class, method and
 * line of that exception's top stack frame. Crash reports are logged at error level and also saved
 * to the last-crash path.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

import android.util.Log;

import cn.org.bjca.anysign.android.api.exceptions.CrashLogHandler;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.memory.MemoryMonitor2;

import java.util.Date;

public class AnySignLogger {
	public static final String TAG = "AnySignLogger";

	/**
	 * Constant true, so saveLogIfDebug always writes to the log file.
	 */
	private static final boolean debug = true;

	public static final void d(Exception e,String msg){ Log.d(TAG,msg); }
	public static final void d(String msg) { Log.d(TAG,msg); }

	public static final void e(Exception e,String msg){
		StackTraceElement[] stackTEs =  e.getStackTrace();
		StackTraceElement ste = stackTEs[0];
		Log.e(TAG,ste.getClassName()+"."+ste.getMethodName()+"():"+ste.getLineNumber()+" :"+msg);
	}
	public static final void e(String msg) { Log.e(TAG,msg); }

	/**
	 * Formats the class name and line of the frame at index 2 of the current thread's stack as
	 * class:line, or returns null for a shorter stack; saveLog pads this into each line.
	 */
	public final static String getClsAndLineStr() {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste != null && ste.length >= 3) {
			return String.format("%s:%d",ste[2].getClassName(),ste[2].getLineNumber());
		} else
			return null;
	}

	public static final int getLineNumber() {
		final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		if (ste.length >= 2) {
			StackTraceElement e = ste[2];
			if (e != null)
				return e.getLineNumber();
			else
				return 0;
		} else
			return 0;
	}

	public static final void i(Exception e,String msg) { Log.i(TAG,msg); }
	public static final void i(String msg) { Log.i(TAG,msg); }

	/*
	 * full stack trace for crash
	 */

	private static final String getFullTraceMsg(String msg) {
		String errMsg = msg + "\n";
		// Walks the current thread's stack, so the text includes this logger's own frames as well
		// as the caller's.
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (e != null) {
				errMsg += "at:" + e.getClassName() + "." + e.getMethodName()
						+ "(" + e.getFileName() + ":" + e.getLineNumber()
						+ ")\n";				
			}
		}
		return errMsg;
	}
	public static final void w_full(String msg) {
		Log.w(TAG,getFullTraceMsg(msg));
	}
	
	public static final void w(Exception e,String msg) { 
		Log.w(TAG,msg); 
	}
	public static final void w(String msg) { 
		Log.w(TAG,msg); 
	}

	public static final void v(Exception e,String msg) { 
		Log.v(TAG,msg); 
	}
	public static final void v(String msg) { 
		Log.v(TAG,msg); 
	}

	// log 4 trace
	public static final void printMemoryUsage() {
		// Each value is shifted right by 10, dividing by 1024, to fill the KB fields; 2097152
		// becomes 2048.
		i(String.format(
				"Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB",
				MemoryMonitor2.getTotalMemory() >> 10,
				MemoryMonitor2.getUsedMemory() >> 10,
				MemoryMonitor2.getMaxMemory() >> 10));
		i(String.format(
				"Memory usage native : native heap allocated: %d KB, free: %d KB",
				MemoryMonitor2.getNativeHeapAllocated() >> 10,
				MemoryMonitor2.getNativeHeapFree() >> 10));
	}


	public static final void saveExceptionInfo(Throwable ex,boolean deleteOldDir) {
		String info = "";
		// No newline follows the message, so the first frame joins it on one line, e.g. "boom"
		// then "at:..." gives "boomat:...".
		info += ex.getMessage();
		StackTraceElement[] elements = ex.getStackTrace();
		int length = elements.length;
		for (int i = 0; i < length; i++) {
			StackTraceElement ste = elements[i];
			info += "at:" + ste.getClassName() + "." + ste.getMethodName()
					+ "(" + ste.getFileName() + ":" + ste.getLineNumber()
					+ ")\n";
		}
		info += "Caused by:";
		if (ex.getCause() != null) {
			info += ex.getCause().getMessage() + "\n";
			StackTraceElement[] causeElements = ex.getCause().getStackTrace();
			int causeLen = causeElements.length;
			for (int i = 0; i < causeLen; i++) {
				StackTraceElement caste = causeElements[i];
				info += "at:" + caste.getClassName() + "."
						+ caste.getMethodName() + "(" + caste.getFileName()
						+ ":" + caste.getLineNumber() + ")\n";
			}
		} else {
			// Without a cause, "Caused by:" is followed by the literal phrase "null pointer
			// exception", whatever the exception actually was.
			info += "null pointer exception";
		}
		e(info);
		FileManager.saveStringToDefaultSdPath(info, CrashLogHandler.LAST_CRASH_PATH,deleteOldDir);
	}

	public static final void saveLogIfDebug(String msg,boolean deleteOldDir) {
		if (debug)
			saveLog(msg,deleteOldDir);
	}

	public static final void saveLog(String msg,boolean deleteOldDir) {
		Date day = new Date();// 当前日期
		String clsAndLine = getClsAndLineStr() ;
		// %30s right-aligns the class:line text in a 30-character field, so a 20-character value
		// gets 10 leading spaces; a null value drops the prefix entirely.
		if ( clsAndLine != null)
			clsAndLine = String.format(":%30s", clsAndLine) ;
		FileManager.saveStringToDefaultSdPath(day.toGMTString()
				+ (clsAndLine == null ? "" : clsAndLine + "\t:\t") + msg,CrashLogHandler.LOG_PATH,deleteOldDir);
	}

}
