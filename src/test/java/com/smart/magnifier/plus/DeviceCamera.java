package com.smart.magnifier.plus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's back camera for the tests and the start: Robolectric's camera, whose parameters
 * get the preview sizes, zoom, focus and flash modes of a phone camera when it is opened. As on a
 * device, the camera service refuses to open without the CAMERA permission.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    public static String previewSizes = "320x240,1280x720,640x480,800x600,1920x1080";
    public static DeviceCamera last;

    private boolean configured;

    /** Adds the back camera, sensor turned 90 degrees as on a phone. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!configured) {
            configured = true;
            last = this;
            parameters.set("preview-size-values", previewSizes);
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "30");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.set("flash-mode-values", "off,torch");
        }
        return parameters;
    }

    public Camera.Parameters parameters() {
        return getParameters();
    }
}
