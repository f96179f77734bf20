/*
 * Stand-in for the ad SDK's queued work item (the ad SDK is not rebuilt here): items are ordered
 * first come, first served, so a priority queue can hold them.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class ScheduledJob implements Runnable, Comparable<ScheduledJob> {

    private static final AtomicLong SEQUENCE = new AtomicLong();
    private final long order = SEQUENCE.getAndIncrement();

    @Override
    public int compareTo(ScheduledJob other) {
        return Long.compare(order, other.order);
    }
}
