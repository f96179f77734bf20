/*
 * Stand-in for the ad SDK's job task (the ad SDK is not rebuilt here): it runs its job's work.
 */
package unnamed;

public class JobTask extends ScheduledJob {

    private final Job job;
    private final JobConfig config;
    private final JobRunner runner;

    public JobTask(Job job, JobConfig config, JobRunner runner) {
        this.job = job;
        this.config = config;
        this.runner = runner;
    }

    @Override
    public void run() {
        job.run();
    }
}
