/*
 * Stand-in for the ad SDK's network callback interface (the ad SDK is not rebuilt here).
 */
package unnamed;

public interface ResponseCallback<T> {
    void onFailure(Call<T> call, Throwable t);

    void onResponse(Call<T> call, Response<T> response);
}
