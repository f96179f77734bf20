/*
 * Stand-in for the ad SDK's runtime holder (the ad SDK is not rebuilt here): it carries the
 * Android application context.
 */
package com.vungle.warren;

import android.content.Context;

class VungleContext {

    final Sdk context;

    VungleContext(Context appContext) {
        context = new Sdk(appContext);
    }

    static class Sdk {
        final Context appContext;

        Sdk(Context appContext) {
            this.appContext = appContext;
        }
    }
}
