/*
 * Static helpers that report Java heap figures from Runtime and native heap figures from Debug.
 * The Runtime is kept through a soft reference, and ensureRuntime rebuilds it whenever it is
 * absent or has been cleared. Each getter calls ensureRuntime before dereferencing it.
 */
package cn.org.bjca.anysign.memory;

import android.os.Debug;

import java.lang.ref.SoftReference;

public final class MemoryStats
{
	 private static SoftReference<Runtime> runtimeRef;
	 
	 public static final long getTotalMemory()
	 {
	    ensureRuntime();
	    return runtimeRef.get().totalMemory();
	 }
	 public static final long getUsedMemory()
	 {
	    ensureRuntime();
	    Runtime runtime = runtimeRef.get();
	    // Used memory is the allocated heap minus the part of it that is still free.
	    return runtime.totalMemory() - runtime.freeMemory();
	 }
	 public static final long getMaxMemory()
	 {
	    ensureRuntime();
	    return runtimeRef.get().maxMemory();
	 }
	 public static final long getNativeHeapAllocated()
	 {
	    return Debug.getNativeHeapAllocatedSize();
	 }
	 public static final long getNativeHeapFree()
	 {
	    return Debug.getNativeHeapFreeSize();
	 }
	 private static void ensureRuntime()
	 {
	    if (runtimeRef == null || runtimeRef.get() == null)
	    {
	        runtimeRef = new SoftReference<>(Runtime.getRuntime());
	    }
	 }
	}
