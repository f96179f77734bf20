/*
 * Build constants for the magnifier app: release build type, flavor "last", version 1.0.2 with
 * code 2, plus a privacy policy URL and the SDK key that MyApp passes into SdkConfig.
 */
package com.smart.magnifier.plus.nmd;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.smart.magnifier.plus.nmd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "last";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
  public static final String PRIVACY_POLICY_URL = "https://policy.example/privacy";
  public static final String SDK_KEY = "YOUR_SDK_KEY";
}
