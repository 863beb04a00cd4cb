/*
 * Holds one process-wide pair of pools: three threads for network work and three for scheduled
 * tasks. Each thread is a daemon named by its prefix plus a counter, such as aw-io-1 and then
 * aw-io-2, so pool threads never keep the JVM alive and are easy to spot in thread dumps.
 */
package com.beldano.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3, factory("aw-io-"));
    private final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(3, factory("aw-timer-"));

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduled;
    }

    private static ThreadFactory factory(String prefix) {
        AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
