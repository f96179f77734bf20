/*
 * Stand-in for the ad SDK's report response body (the ad SDK is not rebuilt here); nothing reads it.
 */
package unnamed;

public class ReportResponse {
}
