package com.vungle.warren;

import android.view.View;

/**
 * view that shows an ad
 */
public interface AdView {
    /**
     * Contract for a displayed ad that can be hidden or dismissed.
     */
    void dismiss();
    void setAdVisibility(boolean isVisible);
    View getView();
}
