/*
 * Stand-in for the consent/ad SDK's entry point (the SDK and its services are not rebuilt here):
 * attach keeps the application's provider and init reads its configuration; nothing is shown or
 * sent.
 */
package com.bear.sdk;

import android.app.Application;
import android.content.Context;

public class SdkManager {

    private static SdkConfigProvider provider;
    private static SdkConfig config;

    public static void attach(Context context, SdkConfigProvider configProvider) {
        provider = configProvider;
    }

    public static void init(Application application) {
        config = provider.getSdkConfig();
    }
}
