/*
 * Stand-in for the ad SDK's ad request (the ad SDK is not rebuilt here); nothing reads it.
 */
package unnamed;

public class AdRequest {
}
