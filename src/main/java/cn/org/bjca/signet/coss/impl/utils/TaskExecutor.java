/*
 * Holds one shared, unbounded thread pool. Its SynchronousQueue hands each task straight to an
 * idle or new thread, and idle threads end after 60 seconds.
 */
package cn.org.bjca.signet.coss.impl.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    public static ThreadPoolExecutor getExecutor(){
        return executor;
    }
}
