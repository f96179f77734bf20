package com.vungle.warren;

import unnamed.Lifecycle;

/**
 * callback that resets the AdManager on completion
 */
final class ResetCallback implements Lifecycle.CompletionCallback {

    /**
     * Resets the shared AdManager state when the lifecycle completes.
     */
    @Override
    public void onComplete() {
        AdManager.reset();
    }
}
