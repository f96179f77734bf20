/*
 * Reports, per placement id, either a finished ad load or the error that ended it.
 */
package com.vungle.warren;

public interface AdLoadListener {

    void onAdLoad(String placementId);
    void onError(String placementId, Throwable e);
}
