/*
 * Stand-in for the ad SDK's metadata listener (the ad SDK is not rebuilt here): it passes the
 * request's result on to the loader's caller.
 */
package com.vungle.warren;

class MetadataListener {

    final AdMetadataLoader loader;
    final MetadataLoader.MetadataCallback callback;

    MetadataListener(AdMetadataLoader loader, MetadataLoader.MetadataCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    void onLoaded(boolean found) {
        callback.onResult(found);
    }
}
