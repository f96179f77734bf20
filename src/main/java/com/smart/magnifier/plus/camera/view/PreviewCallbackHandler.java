package com.smart.magnifier.plus.camera.view;

import android.hardware.Camera;

/**
 * Stores each camera preview frame on the view and starts a conversion thread when a filter is
 * active.
 */
class PreviewCallbackHandler implements Camera.PreviewCallback {
    final MagnifySurfaceView surfaceView;

    PreviewCallbackHandler(MagnifySurfaceView view) {
        this.surfaceView = view;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        this.surfaceView.yuvBuffer = bytes;
        // Without a filter the view only redraws with the raw frame stored above; no conversion
        // thread starts.
        if (!this.surfaceView.hasActiveFilter()) {
            this.surfaceView.invalidate();
            return;
        }
        // Hands the shared rgbBuffer and the current yuvBuffer to a worker without copying; the
        // workers take turns on the pixel array.
        FrameProcessor processor = FrameProcessor.create(this.surfaceView.rgbBuffer, this.surfaceView.yuvBuffer, this.surfaceView,
                this.surfaceView.previewWidth, this.surfaceView.previewHeight, false);
        // Too many frames are already being processed; drop this one.
        if (processor == null) {
            return;
        }
        new Thread(processor).start();
    }
}
