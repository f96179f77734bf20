/*
 * Stand-in for the ad SDK's network call handle (the ad SDK is not rebuilt here).
 */
package unnamed;

public interface Call<T> {
}
