/*
 * Stand-in for the ad SDK's job runner interface (the ad SDK is not rebuilt here).
 */
package unnamed;

public interface JobRunner {
    void execute(Job job);
}
