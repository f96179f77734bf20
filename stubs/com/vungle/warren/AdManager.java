/*
 * Stand-in for the ad SDK's ad manager (the ad service is not rebuilt here): it downloads nothing,
 * it only keeps the placements whose asset download was asked for, and reset drops them.
 */
package com.vungle.warren;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.VungleException;

public class AdManager {

    public static final String TAG = AdManager.class.getSimpleName();

    static final Set<String> pendingDownloads = ConcurrentHashMap.newKeySet();

    public interface AdRequestCallback {
        void onError(VungleException exception, String placementId);
    }

    static void downloadAssets(AdManager manager, unnamed.AdRequest request, AdRequestCallback callback, String placementId) {
        pendingDownloads.add(placementId);
    }

    static void reset() {
        pendingDownloads.clear();
    }
}
