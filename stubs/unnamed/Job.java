/*
 * Stand-in for the ad SDK's job description (the ad SDK is not rebuilt here): a tagged piece of
 * work with a delay, and whether it replaces pending jobs of the same tag.
 */
package unnamed;

public class Job {

    private final String tag;
    private final boolean replace;
    private final Runnable work;
    private long delay;

    public Job(String tag, long delay, boolean replace, Runnable work) {
        this.tag = tag;
        this.delay = delay;
        this.replace = replace;
        this.work = work;
    }

    public Job copy() {
        return new Job(tag, delay, replace, work);
    }

    public String getTag() {
        return tag;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public boolean shouldReplace() {
        return replace;
    }

    void run() {
        work.run();
    }
}
