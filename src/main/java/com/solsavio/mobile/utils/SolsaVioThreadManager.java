/*
 * Supplies one ThreadFactory and one shared pool sized from the processor count. GrExecutorUtil's
 * executors take threads from the same factory, so all of them share a single name counter.
 */
package com.solsavio.mobile.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SolsaVioThreadManager {


    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();//当前可用的处理器核心数
    /**
     * For example, with 4 processors this gives 5 core threads and a maximum of 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;//线程池中核心线程的数量
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;//线程池中最大的线程数量
    private static final long KEEP_ALIVE = 10L;


    // 线程名包含提交任务的调用方类名和方法名
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Stack depth 6 is counted in the thread that asks for the new thread, from its
            // getStackTrace call downward. The counter starts at 1 and is shared by every pool
            // using this factory, so no two threads get the same number.
            return new Thread(r, "ExampleThread# " + Thread.currentThread().getStackTrace()[6].getClassName() + "#" + Thread.currentThread().getStackTrace()[6].getMethodName() + " # " + count.getAndIncrement());
        }
    };

    public static ThreadFactory getMthreadfactory() {
        return threadFactory;
    }

    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
}
