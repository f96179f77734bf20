/*
 * Continues an ad request after metadata loading reports back. On success it starts the asset
 * download through AdManager, passing the same request, listener and placement id. On failure it
 * sends the listener a VungleException with code 5 and downloads nothing.
 */
package com.vungle.warren;

import android.util.Log;

import unnamed.VungleException;
import unnamed.AdRequest;

class MetadataDownloadCallback implements MetadataLoader.MetadataCallback {

    final String placementId;
    final AdRequest request;
    final AdManager.AdRequestCallback listener;
    final AdManager adManager;

    MetadataDownloadCallback(AdManager adManager, AdRequest adRequest,
          AdManager.AdRequestCallback listener, String placementId) {
        this.adManager = adManager;
        this.request = adRequest;
        this.listener = listener;
        this.placementId = placementId;

    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            Log.d(AdManager.TAG, "fetchAdMetadata: downloading assets ");
            AdManager.downloadAssets(adManager, request, listener, placementId);
        } else {
            listener.onError(new VungleException(5), null);
        }
    }
}
