/*
 * A singleton whose methods each build a new executor on every call, all using the shared thread
 * factory from SolsaVioThreadManager.
 */
package com.solsavio.mobile.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GrExecutorUtil {
    private GrExecutorUtil() {

    }

    private static class ExecutorHolder {
        /**
         * The holder class is loaded only when getInstance first reads it, so the instance is
         * created on first use without locking.
         */
        private static GrExecutorUtil executorUtil = new GrExecutorUtil();
    }

    public static GrExecutorUtil getInstance() {

        return ExecutorHolder.executorUtil;
    }


    public ThreadPoolExecutor newCachedThreadPool() {
        // With no core threads and a SynchronousQueue, each task goes to an idle thread or a new
        // one, and idle threads end after 60 seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                SolsaVioThreadManager.getMthreadfactory());
    }

    public ScheduledThreadPoolExecutor newScheduledThreadPool(int corePoolSize) {
        return new ScheduledThreadPoolExecutor(corePoolSize,
                SolsaVioThreadManager.getMthreadfactory());
    }


}
