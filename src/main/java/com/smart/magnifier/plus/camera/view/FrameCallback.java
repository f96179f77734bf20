/*
 * Receives each finished frame bitmap from a FrameProcessor worker thread.
 */
package com.smart.magnifier.plus.camera.view;

import android.graphics.Bitmap;

public interface FrameCallback {
    void updateFrame(Bitmap bitmap);
}
