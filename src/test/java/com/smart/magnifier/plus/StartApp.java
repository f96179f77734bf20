/*
 * Launches MainActivity under Robolectric the way a device launcher would, then saves a picture of
 * the first screen. It installs the fake back camera, declares a flash, optionally grants the
 * camera permission from a system property, then fires the camera view's surface callbacks by hand
 * and runs the main looper so queued work completes. The window, plus any showing dialog drawn
 * over a dimmed backdrop, is painted into one bitmap and written as PNG. The visible texts are
 * printed, along with whether the camera is previewing.
 */
package com.smart.magnifier.plus;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.magnifier.plus.camera.view.MagnifySurfaceView;
import com.smart.magnifier.plus.nmd.R;
import com.smart.magnifier.plus.nmd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the device has a back camera,
 * with its torch, the launcher intent opens MainActivity in MyApp, the camera view's surface is created, and the
 * screen is saved to target/start/main.png with its texts printed. Run it with
 * mvn -q test -Dtest=StartApp (add -Dcamera.granted=true to start with the camera allowed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Done before the activity is built, so a back camera exists when the app looks for one.
        DeviceCamera.install();
        // Declares the camera-flash feature on the package manager, which the app can check before
        // offering its torch control.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        // Boolean.getBoolean reads a JVM system property, so the permission is granted only with
        // -Dcamera.granted=true; otherwise the app starts without it, and DeviceCamera refuses to
        // open.
        if (Boolean.getBoolean("camera.granted")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start, post-create, resume and visible, so the window is laid out
        // before it is drawn below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        MagnifySurfaceView surface = activity.findViewById(R.id.visor_surface_view);
        // Robolectric creates no real surface, so each holder callback registered on the view is
        // told the surface was created, as the system would do.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Runs whatever the start-up posted to the main looper before the screen is captured.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // Black is painted first so any area the views leave transparent comes out black in the
        // picture.
        canvas.drawColor(Color.BLACK);
        screen.draw(canvas);
        System.out.println("Screen texts:");
        printTexts(screen);
        // getLatestDialog is null when no dialog was made, and the isShowing check skips one that
        // was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            // Dims the whole shot with 60 percent black (alpha 0x99 of 0xFF), then moves the
            // origin so the dialog's decor view is centred.
            canvas.drawColor(0x99000000);
            canvas.translate((shot.getWidth() - box.getWidth()) / 2f, (shot.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
            System.out.println("Dialog texts:");
            printTexts(box);
        }
        // The path is relative to the JVM's working directory; mkdirs creates target/start when it
        // is missing.
        File out = new File("target/start/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // DeviceCamera.last is set the first time the app reads a camera's parameters, so null
        // means no camera was configured, as when the permission was refused.
        System.out.println("Camera preview running: " + (DeviceCamera.last != null && DeviceCamera.last.isPreviewing()));
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints each shown TextView that has text, buttons
     * included; isShown also drops views under a hidden parent.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
