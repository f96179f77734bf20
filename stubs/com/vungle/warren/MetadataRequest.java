/*
 * Stand-in for the ad SDK's metadata request (the ad SDK is not rebuilt here): its task looks the
 * placement up in the Repository and tells its listener whether metadata was found.
 */
package com.vungle.warren;

class MetadataRequest {

    private final Task task;

    MetadataRequest(Repository repository, String placementId) {
        task = new Task(repository);
    }

    Task getTask() {
        return task;
    }

    static class Task {
        private final Repository repository;
        private MetadataListener listener;

        Task(Repository repository) {
            this.repository = repository;
        }

        void setCallback(MetadataListener listener) {
            this.listener = listener;
        }

        void start(String placementId) {
            listener.onLoaded(repository.load(placementId) != null);
        }
    }
}
