/*
 * Drives MainActivity with DeviceCamera as the camera and checks what the user sees and what
 * reaches the camera. Each test installs the back camera, clears DeviceCamera.last and starts the
 * activity with or without the CAMERA permission. It then fires the camera view's surface
 * callbacks by hand, since Robolectric creates no surface. Helpers read the opened camera's
 * parameters, store a saved zoom, colour mode and focus mode, feed uniform NV21 frames through the
 * preview callback, and poll the view's bitmap until a converted pixel arrives. The tests cover
 * the permission flow, restored and saved state, preview size, zoom, colour filters, torch, pause,
 * photo saving, tap to focus and settings.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.graphics.ImageFormat;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.smart.magnifier.plus.DeviceCamera;
import com.smart.magnifier.plus.camera.view.MagnifySurfaceView;
import com.smart.magnifier.plus.nmd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * 0xD6 = 214 is Y 200 through the BT.601 video-range formula: (200-16)*1192 = 219328, and
     * 219328 >> 10 = 214; with V and U at 128 no colour is added, so all three channels match.
     */
    private static final int GRAY = 0xFFD6D6D6;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MagnifySurfaceView surface;

    @Before
    public void setUp() {
        DeviceCamera.install();
        // last is static, so it is cleared to keep a camera from an earlier test from being read.
        DeviceCamera.last = null;
    }

    private void start(boolean granted) {
        // The grant must come before the build, since setup runs the whole start-up at once.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        surface = activity.findViewById(R.id.visor_surface_view);
    }

    /**
     * Tells each holder callback registered on the view that the surface exists; in these tests
     * that step opens the camera and starts the preview.
     */
    private void createSurface() {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /**
     * Works only once the app has read the camera's parameters, since that read is what sets last.
     */
    private Camera.Parameters camera() {
        return DeviceCamera.last.parameters();
    }

    private void savePrefs(int zoom, int colorMode, String focusMode) {
        // The file name and keys are the decimal text of the resource ids, not the strings
        // themselves, and the same keys are read back after destroy. commit writes synchronously,
        // before the activity starts.
        app.getSharedPreferences(String.valueOf(R.string.magnifying_glass_pro_sp), 0).edit()
                .putInt(String.valueOf(R.string.magnifying_glass_pro_zoom_level), zoom)
                .putInt(String.valueOf(R.string.magnifying_glass_pro_color_mode), colorMode)
                .putString(String.valueOf(R.string.magnifying_glass_pro_autofocus_mode), focusMode).commit();
    }

    /** A uniform NV21 frame of the chosen preview size: every pixel luma Y, every chroma pair V,U. */
    private void deliverFrame(int y, int v, int u) {
        Camera.Size size = camera().getPreviewSize();
        // width*height luma bytes plus half that again for the V,U pairs; 800x600 gives 480000 +
        // 240000 = 720000 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) y);
        // Steps by 2 over the chroma plane, V first and then U, in NV21 order.
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) v;
            frame[i + 1] = (byte) u;
        }
        DeviceCamera.last.invokePreviewCallback(frame);
    }

    /** Mid-grey: Y 200, no colour. */
    private void deliverGreyFrame() {
        deliverFrame(200, 128, 128);
    }

    /** Frames are converted on worker threads and handed to the UI thread. */
    private void awaitPixel(int expected) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper
        // each round so posted bitmap updates run. The final assert compares hex strings so a
        // timeout shows readable colours.
        for (int i = 0; i < 500 && surface.getBitmap().getPixel(0, 0) != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.toHexString(expected), Integer.toHexString(surface.getBitmap().getPixel(0, 0)));
    }

    private int createdFrom(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void permissionDialogOpenRequestsAndGrantStartsPreviewAndControls() {
        start(false);
        createSurface();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(321, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(DeviceCamera.last.isPreviewing());
        // No flash on this device, so the flash control is hidden; the zoom bar drives the camera.
        assertEquals(View.INVISIBLE, activity.flashButton.getVisibility());
        ((SeekBar) activity.findViewById(R.id.sk_bar)).setProgress(4);
        assertEquals(4, camera().getZoom());
    }

    @Test
    public void permissionDenialCancelAndReturnFromSettings() {
        start(false);
        createSurface();
        activity.onRequestPermissionsResult(321, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_desc), ShadowToast.getTextOfLatestToast());
        // Without the camera the bar's buttons still answer, and settings opens.
        for (int id : new int[]{R.id.button_flash, R.id.button_pause}) {
            activity.findViewById(id).performClick();
        }
        activity.clickColor(surface);
        activity.clickSet(surface);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onActivityResult(123, 0, null);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onActivityResult(123, 0, null);
        assertFalse(again.isShowing());
        assertEquals(activity.getString(R.string.permission_succ), ShadowToast.getTextOfLatestToast());
        // Back in the app, the recreated surface opens the camera that was refused before.
        createSurface();
        assertTrue(DeviceCamera.last.isPreviewing());

        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void livePreviewRestoresSavedStateAndSavesItOnDestroy() {
        // Saved zoom 12, colour mode 2 and continuous focus are applied at start. The camera gets
        // 800x600 from the offered sizes, NV21 frames, a 90-degree display turn and a focus toast.
        savePrefs(12, 2, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        start(true);
        createSurface();

        Camera.Parameters parameters = camera();
        assertTrue(DeviceCamera.last.isPreviewing());
        assertEquals(800, parameters.getPreviewSize().width);
        assertEquals(ImageFormat.NV21, parameters.getPreviewFormat());
        assertEquals(90, DeviceCamera.last.getDisplayOrientation());
        assertEquals(12, parameters.getZoom());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
        assertEquals(activity.getString(R.string.txt_aytofocus_enabled_desc), ShadowToast.getTextOfLatestToast());
        assertEquals(12, ((SeekBar) activity.findViewById(R.id.sk_bar)).getProgress());
        // A portrait space for the landscape 800x600 preview: the view keeps its ratio, centred.
        surface.layout(0, 0, 480, 800);
        // Height 800 at the 4:3 ratio gives width 1066 (800*800/600, truncated). Centred in 480,
        // the left edge is (480-1066)/2 = -293 and the right edge -293+1066 = 773.
        assertEquals(-293, surface.getLeft());
        assertEquals(773, surface.getRight());

        ((SeekBar) activity.findViewById(R.id.sk_bar)).setProgress(20);
        // The bar's 20 and the restored colour and focus modes are written back when the surface
        // is destroyed, and the camera is released.
        surface.surfaceDestroyed(surface.getHolder());
        assertTrue(DeviceCamera.last.isReleased());
        android.content.SharedPreferences prefs = app.getSharedPreferences(String.valueOf(R.string.magnifying_glass_pro_sp), 0);
        assertEquals(20, prefs.getInt(String.valueOf(R.string.magnifying_glass_pro_zoom_level), 0));
        assertEquals(2, prefs.getInt(String.valueOf(R.string.magnifying_glass_pro_color_mode), 0));
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                prefs.getString(String.valueOf(R.string.magnifying_glass_pro_autofocus_mode), null));
    }

    @Test
    public void previewSizeIsTheWidestUpTo1024ElseTheWidest() {
        DeviceCamera.previewSizes = "1920x1080,1280x720";
        try {
            start(true);
            createSurface();
            assertEquals(1920, camera().getPreviewSize().width);
        } finally {
            DeviceCamera.previewSizes = "320x240,1280x720,640x480,800x600,1920x1080";
        }
    }

    @Test
    public void zoomBarIsCappedAtMaxZoom() {
        start(true);
        createSurface();
        SeekBar bar = activity.findViewById(R.id.sk_bar);
        bar.setProgress(50);
        assertEquals(30, camera().getZoom());
        bar.setProgress(7);
        assertEquals(7, camera().getZoom());
    }

    @Test
    public void colourButtonCyclesFiltersAndLiveFramesAreConvertedAndFiltered() throws Exception {
        start(true);
        createSurface();
        activity.clickColor(surface);
        deliverGreyFrame();
        awaitPixel(0xFFFFFFC9);          // sepia
        activity.clickColor(surface);
        awaitPixel(0xFFFFFFFF);          // contrast doubles the distance from 128
        activity.clickColor(surface);
        awaitPixel(0xFF292929);          // invert
        activity.clickColor(surface);
        awaitPixel(GRAY);                // grayscale keeps a grey
        activity.clickColor(surface);
        awaitPixel(GRAY);                // none
    }

    @Test
    public void flashButtonTogglesIconAndTorch() {
        // The flash feature is declared before start so the control is offered; each tap swaps the
        // icon and sets torch or off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start(true);
        createSurface();
        activity.flashButton.performClick();
        assertEquals(R.drawable.new_flashlight_icon_selected, createdFrom(activity.flashButton));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getFlashMode());
        activity.flashButton.performClick();
        assertEquals(R.drawable.new_flashlight_icon_unselected, createdFrom(activity.flashButton));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getFlashMode());
    }

    @Test
    public void pauseFreezesTheFrameIntoThePhotoViewAndReturnsToLive() throws Exception {
        // Y 81, V 240, U 90 converts to 0xFFFE0000: red = (65*1192 + 1634*112) >> 10 = 260488 >>
        // 10 = 254, green = (77480 - 93296 + 15200) >> 10 < 0, blue = (77480 - 78508) >> 10 < 0,
        // both clamped to 0.
        int red = 0xFFFE0000;
        start(true);
        createSurface();
        deliverFrame(81, 240, 90);
        ImageView pause = activity.findViewById(R.id.button_pause);
        // Pausing stops the preview, shows the frozen frame in the photo view and hides the live
        // view with alpha 0; a second tap resumes. Pausing and then going through onPause and
        // onResume comes back live.
        pause.performClick();
        assertFalse(DeviceCamera.last.isPreviewing());
        assertEquals(R.drawable.new_pause_icon_selected, createdFrom(pause));
        assertEquals(View.VISIBLE, activity.photoView.getVisibility());
        assertEquals(0f, surface.getAlpha(), 0f);
        awaitPixel(red);
        assertEquals(red, ((BitmapDrawable) activity.photoView.getDrawable()).getBitmap().getPixel(0, 0));

        pause.performClick();
        assertTrue(DeviceCamera.last.isPreviewing());
        assertEquals(View.GONE, activity.photoView.getVisibility());
        assertEquals(R.drawable.new_pause_icon_unselected, createdFrom(pause));

        pause.performClick();
        controller.pause().resume();
        assertEquals(View.GONE, activity.photoView.getVisibility());
        assertEquals(1f, surface.getAlpha(), 0f);
    }

    @Test
    public void cameraButtonSavesTheFrameAsJpegUnderPictures() throws Exception {
        // The test creates Pictures itself and expects exactly one .jpg in it, decoded at the
        // 800-pixel preview width, followed by the saved toast.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        assertTrue(pictures.mkdirs());
        start(true);
        createSurface();
        activity.clickCamera(surface);
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(photo);
        assertEquals(800, photo.getWidth());
        assertEquals(activity.getString(R.string.lbl_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnTheCameraViewFocuses() {
        start(true);
        createSurface();
        // invokeAutoFocusCallback answers and clears any pending focus request, so the later check
        // sees only the one the tap makes.
        DeviceCamera.last.invokeAutoFocusCallback(true, null);
        assertFalse(DeviceCamera.last.hasRequestedAutoFocus());
        surface.performClick();
        assertTrue(DeviceCamera.last.hasRequestedAutoFocus());
    }

    @Test
    public void settingsButtonOpensSettings() {
        // Opens settings without creating the surface, with the flash button passed as the clicked
        // view.
        start(true);
        activity.clickSet(activity.findViewById(R.id.button_flash));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
