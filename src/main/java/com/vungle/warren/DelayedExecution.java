/*
 * When run, hands its job to the scheduler's executor instead of running the job itself.
 */
package com.vungle.warren;

import unnamed.ScheduledJob;

class DelayedExecution implements Runnable {
    final JobScheduler scheduler;
    final ScheduledJob job;

    DelayedExecution(JobScheduler scheduler, ScheduledJob job) {
        this.scheduler = scheduler;
        this.job = job;
    }

    @Override
    public void run() {
        scheduler.executor.execute(job);
    }
}
