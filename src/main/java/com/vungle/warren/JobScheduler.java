/*
 * Runs jobs on an executor, either at once or after each job's delay. A delayed job is wrapped in
 * a DelayedExecution and posted to a main-looper Handler under the job's tag. A later job that
 * should replace it can then cancel pending posts with that tag. When a post fires, its task is
 * forwarded to the executor.
 */
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.JobConfig;
import unnamed.JobRunner;
import unnamed.Job;
import unnamed.JobTask;

class JobScheduler implements JobRunner {

    private final static String TAG = JobScheduler.class.getSimpleName();
    private static int cpuCount = Runtime.getRuntime().availableProcessors();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private JobConfig config;

    Executor executor;

    JobScheduler(@NonNull JobConfig config) {
        // The default pool is fixed at the CPU count. Its priority queue is unbounded, so extra
        // tasks wait in the queue instead of adding threads.
        this(config,  new ThreadPoolExecutor(cpuCount, cpuCount, 1L,
            TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>()));

    }

    JobScheduler(@NonNull JobConfig config, @NonNull Executor executor) {
        this.config = config;
        this.executor = executor;
    }

    /*
    copies the job with its delay reset, then runs it now or posts it to run after the delay
     */
    @Override
    public void execute(@NonNull Job job) {
        Job copyJob = job.copy();
        final String tag = copyJob.getTag();
        long delay = copyJob.getDelay();
        // The delay is cleared only on the copy, so the task that runs later has no delay left,
        // while the caller's job keeps its own.
        copyJob.setDelay(0);
        final JobTask task = new JobTask(copyJob, config, this);
        // A zero or negative delay skips the handler and goes straight to the executor.
        if (delay <= 0) {
            executor.execute(task);
        } else {
            if (copyJob.shouldReplace()) {
                Log.d(TAG, "replacing pending job with new "+tag);
                // Drops every callback still pending under this tag, which means earlier delayed
                // jobs with the same tag.
                mainHandler.removeCallbacksAndMessages(tag);
            }
            // postAtTime uses the uptime clock; for example, a delay of 500 at uptime 10000 runs
            // at 10500.
            long when = SystemClock.uptimeMillis() + delay;
            mainHandler.postAtTime(new DelayedExecution(this, task), tag, when);
        }
    }
}
