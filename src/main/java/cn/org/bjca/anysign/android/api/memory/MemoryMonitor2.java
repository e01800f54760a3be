/*
 * Static helpers that report Java heap sizes from Runtime and native heap sizes from
 * android.os.Debug, all in bytes. Each Runtime query first calls ensureRuntime, which rebuilds the
 * soft reference when it is missing or cleared.
 */
package cn.org.bjca.anysign.android.api.memory;

import android.os.Debug;

import java.lang.ref.SoftReference;

public class MemoryMonitor2 {

    private static SoftReference<Runtime> runtimeRef;

    private static void ensureRuntime() {
        if (runtimeRef == null || runtimeRef.get() == null) {
            runtimeRef = new SoftReference<>(Runtime.getRuntime());
        }
    }

    public static final long getTotalMemory() {
        ensureRuntime();
        return runtimeRef.get().totalMemory();
    }

    public static final long getUsedMemory() {
        ensureRuntime();
        Runtime runtime = runtimeRef.get();
        // Used heap is the currently allocated total minus its free part; for example, a 64 MB
        // total with 16 MB free gives 48 MB.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static final long getMaxMemory() {
        ensureRuntime();
        return runtimeRef.get().maxMemory();
    }

    public static final long getNativeHeapAllocated() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static final long getNativeHeapFree() {
        return Debug.getNativeHeapFreeSize();
    }
}
