/*
 * Stand-in for the ad SDK's local store (the ad SDK is not rebuilt here): placement metadata kept
 * in memory by placement id.
 */
package com.vungle.warren;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Repository {

    private final Map<String, String> metadata = new ConcurrentHashMap<>();

    public void save(String placementId, String placementMetadata) {
        metadata.put(placementId, placementMetadata);
    }

    public String load(String placementId) {
        return metadata.get(placementId);
    }
}
