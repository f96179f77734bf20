/*
 * Stand-in for the ad SDK's job settings (the ad SDK is not rebuilt here); none are read.
 */
package unnamed;

public class JobConfig {
}
