package com.drararen.mall.services.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task on a background thread at most once per interval.
 * <p/>
 * schedule() queues a run one interval from now unless a run is already queued or still running,
 * so a burst of calls gives one run that sees the latest state. forceSchedule() always queues a
 * run; a task can call it to repeat itself every interval.
 */
public class EventLimiter {

    /**
     * Shared by every limiter; daemon threads never keep the process alive.
     */
    private static final ScheduledExecutorService sScheduler =
            Executors.newScheduledThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "EventLimiter");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final Runnable mRunnable;
    private final long mIntervalMillis;
    private ScheduledFuture<?> mPendingRun;

    public EventLimiter(Runnable runnable, long intervalMillis) {
        mRunnable = runnable;
        mIntervalMillis = intervalMillis;
    }

    public synchronized void schedule() {
        // A run in progress is not done, so calls made while it runs are dropped.
        if (mPendingRun == null || mPendingRun.isDone()) {
            forceSchedule();
        }
    }

    public synchronized void forceSchedule() {
        // The earlier handle is replaced without being cancelled, so an already queued run still
        // happens.
        mPendingRun = sScheduler.schedule(mRunnable, mIntervalMillis, TimeUnit.MILLISECONDS);
    }
}
