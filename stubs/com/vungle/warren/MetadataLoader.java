/*
 * Stand-in for the ad SDK's metadata loader interface (the ad SDK is not rebuilt here).
 */
package com.vungle.warren;

public interface MetadataLoader {

    void load(String placementId, MetadataCallback callback);

    interface MetadataCallback {
        void onResult(boolean result);
    }
}
