/*
 * Stand-in for the ad SDK's error type (the ad SDK is not rebuilt here): an error code.
 */
package unnamed;

public class VungleException extends Exception {

    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        super("error code " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
