/*
 * Stand-in for the ad SDK's network response (the ad SDK is not rebuilt here): an HTTP status.
 */
package unnamed;

public class Response<T> {

    private final int code;

    public Response(int code) {
        this.code = code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
