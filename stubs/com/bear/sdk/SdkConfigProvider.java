/*
 * Stand-in for the consent/ad SDK's provider interface (the SDK is not rebuilt here): the
 * application hands its configuration to the SDK through it.
 */
package com.bear.sdk;

public interface SdkConfigProvider {
    SdkConfig getSdkConfig();
}
