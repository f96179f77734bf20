/*
 * Loads placement metadata by building a MetadataRequest over the repository. It wraps the
 * caller's callback in a MetadataListener, then starts the request's task for that placement.
 */
package com.vungle.warren;

public class AdMetadataLoader implements MetadataLoader {

    private Repository repository;

    public AdMetadataLoader(Repository repository) {
        this.repository = repository;
    }

    @Override
    public void load(String placementId, MetadataLoader.MetadataCallback callback) {
        final MetadataRequest request = new MetadataRequest(repository, placementId);
        request.getTask().setCallback(new MetadataListener(this, callback));
        request.getTask().start(placementId);
    }
}
