/*
 * Forwards every progress change, whether from the user or from code, to the activity's surface
 * view as its camera zoom level, reading surfaceView afresh on each call; the touch-tracking
 * callbacks do nothing.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.widget.SeekBar;

class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    ZoomSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.surfaceView.setCameraZoomLevel(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
