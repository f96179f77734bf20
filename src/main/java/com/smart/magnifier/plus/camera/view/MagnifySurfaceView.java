/*
 * A magnifier camera view. It opens the first camera that will open and prefers the widest preview
 * no wider than 1024 pixels, set to NV21. It can freeze that preview and draw the last processed
 * frame itself through a color matrix that cycles through a filter list. Surface creation and
 * surface changes both call startPreview. Destroying the surface saves zoom, filter index and
 * focus mode to SharedPreferences and releases the camera, and initialize reads those values back
 * for the next start. cameraState goes from CLOSED to RUNNING in startPreview, and togglePreview
 * swaps RUNNING and OPENED; processed frames return through updateFrame, which replaces
 * frameBitmap and redraws. The nested static classes each keep their own map from short language
 * codes to Locale and can apply a locale to a Context's resources.
 */
package com.smart.magnifier.plus.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.smart.magnifier.plus.nmd.R;
import com.smart.magnifier.plus.nmd.activity.MainActivity;
import com.smart.magnifier.plus.nmd.util.ThreadUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ColorFilter;
import unnamed.ContrastColorFilter;
import unnamed.GrayscaleColorFilter;
import unnamed.InvertColorFilter;
import unnamed.SepiaColorFilter;

public class MagnifySurfaceView extends SurfaceView implements SurfaceHolder.Callback, FrameCallback {

    private static final String TAG = "MagnifySurfaceView";
    /**
     * Values of cameraState. CLOSED means no camera is held. OPENED is set right after the camera
     * opens and again when togglePreview pauses a running preview. RUNNING means the live preview
     * is on.
     */
    public static final int STATE_RUNNING = 2;
    /**
     * Index of the camera that openCamera last opened; startPreview reads it to fetch orientation
     * info. It is static, so every instance of the view shares it.
     */
    private static int cameraId;
    public static final int STATE_OPENED = 1;
    public static final int STATE_CLOSED = 0;
    public static final int DEGREES_90 = 90;
    private static final int MAX_RETRIES = 4;
    /**
     * Width limit used by choosePreviewSize whenever at least one supported size fits under it.
     */
    private static final int MAX_PREVIEW_WIDTH = 1024;
    public static final ColorFilter FILTER_INVERT = new InvertColorFilter();
    public static final ColorFilter FILTER_GRAYSCALE = new GrayscaleColorFilter();
    public static final ColorFilter FILTER_SEPIA = new SepiaColorFilter();
    public static final ColorFilter FILTER_CONTRAST = new ContrastColorFilter();
    /**
     * Leaves the matrix unchanged, so it works as the identity filter. hasActiveFilter compares
     * against this very instance, so only this object counts as no filter.
     */
    public static final ColorFilter FILTER_NONE = matrix -> {
    };
    /**
     * Holds previewWidth*previewHeight ints; it is sized in configureCameraAndBuffers and handed
     * to FrameProcessor together with yuvBuffer.
     */
    int[] rgbBuffer;
    /**
     * Factors last set on scaleMatrix, kept so updateScaleMatrix can skip work when they have not
     * changed.
     */
    private float scaleY;
    /**
     * Real display size captured in initialize; configureScaleMatrix uses it only for the first
     * scale matrix.
     */
    private int screenHeight;
    private float scaleX;
    private String autoFocusMode;
    private View flashButton;
    /**
     * Zero until startPreview picks a size; onLayout reads zero as "use the space given".
     */
    int previewWidth;
    public int cameraState;
    private Matrix scaleMatrix;
    private Paint paint;
    /**
     * Last zoom sent to the camera, capped at maxZoom. surfaceDestroyed saves it and
     * loadPreferences restores it.
     */
    private int zoomLevel;
    /**
     * NV21 frame store of previewWidth*previewHeight*3/2 bytes, allocated together with rgbBuffer.
     */
    byte[] yuvBuffer;
    private Camera camera;
    private int screenWidth;
    private Bitmap frameBitmap;
    private SurfaceHolder surfaceHolder;
    private boolean flashOn;
    private List<ColorFilter> colorFilters;
    /**
     * Position in colorFilters of the filter currently set on paint. getColorMatrix advances it
     * and surfaceDestroyed saves it.
     */
    private int colorFilterIndex;
    int previewHeight;
    /**
     * Stays 0 when the camera reports no zoom support, and applyZoomValue then caps every level at
     * 0.
     */
    public int maxZoom;
    private SharedPreferences prefs;

    /**
     * Attached to the camera whenever the preview starts or resumes, and detached before the
     * camera is released.
     */
    protected Camera.PreviewCallback previewCallback = new PreviewCallbackHandler(this);
    private boolean previewRequested = false;

    /**
     * Each constructor ends in initialize, which casts the context to Activity, so the view must
     * be created with an Activity context.
     */
    public MagnifySurfaceView(final Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Starts the open attempt at camera 0, so openCamera's fallback walks upward from the first
     * camera.
     */
    public static Camera getCameraInstance() {
        return openCamera(0);
    }

    /**
     * Advances colorFilterIndex by one, wraps to 0 past the end, and builds a new ColorMatrix from
     * that filter. With 5 filters, index 4 becomes 5 and then wraps to 0. Each call moves on, so
     * two calls skip a filter.
     */
    @NonNull
    private ColorMatrix getColorMatrix() {
        colorFilterIndex++;
        if (colorFilterIndex >= colorFilters.size()) colorFilterIndex = 0;
        ColorFilter filter = colorFilters.get(colorFilterIndex);
        ColorMatrix matrix = new ColorMatrix();
        filter.applyTo(matrix);
        return matrix;
    }

    /**
     * Puts a filtered bitmap from getBitmap into the activity's photoView; the context must be a
     * MainActivity.
     */
    private void updateActivityImage() {
        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.photoView
                .setImageBitmap(getBitmap());
    }

    /**
     * True when no camera is held or when setCameraColorFilters has not supplied a list.
     * refreshColorFilter then does nothing and leaves the index where it was.
     */
    private boolean shouldSkipFilter() {
        if (cameraState == STATE_CLOSED) return true;

        return colorFilters == null;
    }

    /**
     * setFlashButton must have been called first, because flashButton is used directly when the
     * device has no flash.
     */
    private void hideFlashIfUnsupported() {
        if (!getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            flashButton.setVisibility(INVISIBLE);
    }

    /**
     * Checks the device feature before asking the camera, then requires torch among the supported
     * flash modes; a null mode list counts as no torch. camera must not be null here.
     */
    private boolean hasTorch() {
        if (!getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            return false;

        return camera.getParameters().getSupportedFlashModes() != null &&
                camera.getParameters().getSupportedFlashModes()
                        .contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Tells startPreview whether to stop. It returns true when the state is already OPENED or
     * RUNNING, or when no camera could be opened. It returns false only when the state is CLOSED
     * and a camera is held afterwards. A successful open moves the state to OPENED.
     */
    private boolean ensureCameraOpen() {
        if (cameraState != STATE_CLOSED) return true;
        if (camera == null) {
            camera = getCameraInstance();
            if (camera != null) cameraState = STATE_OPENED;
        }
        return camera == null;
    }

    /**
     * Runs at the end of startPreview. Stepping the index back one lets refreshColorFilter's own
     * step land on the saved filter again: a saved index of 2 becomes 1, and getColorMatrix moves
     * it back to 2 and applies it. Index 0 needs no step because paint starts with no color
     * filter.
     */
    private void restoreState() {
        if (colorFilterIndex > 0) {
            colorFilterIndex--;
            refreshColorFilter();
        }

        if (previewRequested && camera != null)
            startFrameProcessing();

        triggerAutoFocus();
    }

    /**
     * Without a camera it resets to CLOSED, restarts through startPreview and returns true.
     * Otherwise it swaps RUNNING and OPENED. Resuming reattaches previewCallback and restarts the
     * preview, returning true. Pausing stops the preview and returns false, which
     * startFrameProcessing reads as the cue to process the held buffers.
     */
    private boolean togglePreview() {
        if (camera == null) {
            cameraState = STATE_CLOSED;
            startPreview();
            return true;
        }

        cameraState = cameraState == STATE_RUNNING ?
                STATE_OPENED : STATE_RUNNING;

        if (cameraState == STATE_RUNNING) {
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            return true;
        }

        camera.stopPreview();
        return false;
    }

    /**
     * Identity check against FILTER_NONE at the current index. Nothing guards it, so colorFilters
     * must be set and the index must be in range.
     */
    final boolean hasActiveFilter() {
        return colorFilters.get(colorFilterIndex) != FILTER_NONE;
    }

    private void applyZoom() {
        if (zoomLevel == 0) {
            zoomLevel = maxZoom;
            int zoom1 = maxZoom / 3;
            int zoom2 = maxZoom % 3;
            zoom1 = zoom1 + zoomLevel;
            if (zoomLevel == maxZoom) zoom1 = zoom2;
            if (cameraState == STATE_RUNNING) setCameraZoomLevel(zoom1);
            return;
        }

        // A restored nonzero zoom goes through setCameraZoomLevel. That call caps the level at
        // maxZoom and does nothing when the camera lacks zoom support.
        setCameraZoomLevel(zoomLevel);
    }

    /**
     * Builds a bitmap from frameBitmap and draws it back onto itself with paint, so the paint's
     * current color filter ends up in the bitmap given to the activity.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(frameBitmap);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Draws only the frozen or filtered frame; the camera's own preview on the surface covers the
     * live, unfiltered case.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraState == STATE_CLOSED) return;
        // updateFrame may not have delivered a frame yet, and a recycled bitmap cannot be drawn.
        if (frameBitmap == null || frameBitmap.isRecycled()) return;

        // Traced case by case: OPENED always draws. RUNNING draws only when the current filter is
        // not FILTER_NONE. RUNNING with FILTER_NONE returns and leaves the camera preview visible.
        // In the RUNNING case hasActiveFilter needs colorFilters to be set.
        if ((cameraState != STATE_RUNNING || !hasActiveFilter()) && cameraState != STATE_OPENED)
            return;

        // scaleMatrix maps preview pixels onto the view. onLayout sets it from the laid-out box,
        // and configureScaleMatrix sets the first one from the screen size.
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(frameBitmap, 0, 0, paint);
    }

    // Shrinks the view to the preview's aspect ratio, centred in the space it was given.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The size reached here is not always inside the given space. The side that is too wide
        // for the preview's ratio is rescaled from the other side. Example: a 1080x1920 space with
        // a 1024x768 preview gives 1080*768 = 829440 < 1920*1024 = 1966080. The width becomes
        // 1966080/768 = 2560, laid out from x = -740 to 1820 across the full height. The bounds
        // are offset by the space's left and top, so the pass that layout() starts keeps them.
        if (changed) {
            int width = right - left;
            int height = bottom - top;

            // Before startPreview sets a size, both sides fall back to the space given. The ratios
            // then match and the else branch keeps the full space: widthPixels/width equals
            // height, so y1 = 0 and y2 = height.
            int previewWidth = this.previewWidth;
            if (previewWidth == 0) previewWidth = width;

            int previewHeight = this.previewHeight;
            if (previewHeight == 0) previewHeight = height;

            // Compares the two aspect ratios by cross-multiplying in int, avoiding a
            // floating-point division.
            int widthPixels = width * previewHeight;
            int previewPixels = height * previewWidth;

            int x1 = 0;
            int y1 = 0;
            int x2;
            int y2;

            if (widthPixels < previewPixels) {
                // Reached only when the space has zero height and no preview height is set, so it
                // keeps the division below from dividing by zero.
                if (previewHeight == 0) return;
                previewPixels /= previewHeight;
                x1 = (width - previewPixels) / 2;
                x2 = (width + previewPixels) / 2;
                y2 = height;

                layout(left + x1, top + y1, left + x2, top + y2);
            } else {
                // Same guard for a zero-width space with no preview width set.
                if (previewWidth == 0) return;
                widthPixels /= previewWidth;
                y1 = (height - widthPixels) / 2;
                y2 = (height + widthPixels) / 2;
                x2 = width;

                layout(left + x1, top + y1, left + x2, top + y2);
            }

            // Scales preview pixels to the box just laid out. With the 2560x1920 box from a
            // 1024x768 preview, both factors are 2.5.
            updateScaleMatrix(x1, y1, x2, y2, previewWidth, previewHeight);
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list change which filter an
     * index picks.
     */
    public void setCameraColorFilters(List<ColorFilter> colorFilterList) {
        colorFilters = colorFilterList;
    }

    /**
     * Does nothing when no camera is held or when the camera reports no zoom support.
     */
    public void setCameraZoomLevel(int level) {
        if (camera == null) return;

        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) return;

        applyZoomValue(level, parameters);
    }

    public void setFlashButton(View button) {
        flashButton = button;
    }

    /**
     * Both surface events lead into startPreview. Once a start has left the state other than
     * CLOSED, later calls return early in ensureCameraOpen.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Falls back to auto when no camera is held or when reading the parameters throws.
        String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        if (camera != null)
            try {
                Camera.Parameters params = camera.getParameters();
                focusMode = params.getFocusMode();
            } catch (Exception ignored) {
            }

        // The file name and keys are the decimal text of the resource ids, not the resources'
        // text, and loadPreferences reads with the same conversions.
        prefs = getContext().getSharedPreferences(String.valueOf(R.string.magnifying_glass_pro_sp), Context.MODE_PRIVATE);
        prefs
                .edit()
                .putInt(String.valueOf(R.string.magnifying_glass_pro_zoom_level),
                        zoomLevel)
                .apply();
        prefs
                .edit()
                .putInt(String.valueOf(R.string.magnifying_glass_pro_color_mode),
                        colorFilterIndex)
                .apply();

        prefs
                .edit()
                .putString(String.valueOf(R.string.magnifying_glass_pro_autofocus_mode),
                        focusMode)
                .apply();

        // The preview is stopped and the callback detached before release. Setting the state back
        // to CLOSED makes the next startPreview open a camera again.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                cameraState = STATE_CLOSED;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void loadPreferences(Context context) {
        // Both chained assignments zero the fields, so 0 is the default for the zoom and filter
        // reads below.
        zoomLevel = maxZoom = 0;
        zoomLevel = colorFilterIndex = 0;
        zoomLevel = context.getSharedPreferences(String.valueOf(R.string.magnifying_glass_pro_sp), Context.MODE_PRIVATE)
                .getInt(String.valueOf(R.string.magnifying_glass_pro_zoom_level), zoomLevel);
        colorFilterIndex = context.getSharedPreferences(String.valueOf(R.string.magnifying_glass_pro_sp), Context.MODE_PRIVATE)
                .getInt(String.valueOf(R.string.magnifying_glass_pro_color_mode), colorFilterIndex);
        // FOCUS_MODE_AUTO is the default, and with that value startPreview skips its focus toggle.
        autoFocusMode = context.getSharedPreferences(String.valueOf(R.string.magnifying_glass_pro_sp), Context.MODE_PRIVATE)
                .getString(String.valueOf(R.string.magnifying_glass_pro_autofocus_mode), Camera.Parameters.FOCUS_MODE_AUTO);
        flashOn = false;
        paint = new Paint();
        // Starting as CLOSED lets the first startPreview open the camera.
        cameraState = STATE_CLOSED;
    }

    /**
     * Sorts the supported sizes by ascending width, then scans from the widest down for the first
     * one no wider than MAX_PREVIEW_WIDTH. With widths 640, 960 and 1280 it picks 960. When every
     * size is wider, as with 1280 and 1920, it takes the widest, 1920.
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Collections.sort(previewSizes,
                (size1, size2) -> {
                    if (size1.width < size2.width) return -1;

                    return size1.width > size2.width ? 1 : 0;
                });

        // With no sizes it returns null, and startPreview then stops before setting a size.
        if (previewSizes.size() <= 0) return null;

        Camera.Size size = null;
        for (int i = previewSizes.size() - 1; i >= 0; i--)
            if (previewSizes.get(i).width <= MAX_PREVIEW_WIDTH) {
                size = previewSizes.get(i);
                break;
            }

        return size == null ?
                previewSizes.get(previewSizes.size() - 1) :
                size;
    }

    /**
     * Moves to the next filter, sets it on paint and refreshes the activity's photo; it does
     * nothing while closed or without a filter list.
     */
    public void refreshColorFilter() {
        if (shouldSkipFilter()) return;

        applyColorMatrix(getColorMatrix());
        updateActivityImage();
    }

    /**
     * Work starts only when togglePreview has just paused the preview; a resume or a restart
     * returns at once.
     */
    public void startFrameProcessing() {
        if (togglePreview()) return;

        // Passes the shared buffers, the preview size and this view, which implements
        // FrameCallback. When create returns null, no thread starts.
        FrameProcessor frameProcessor = FrameProcessor.create(rgbBuffer, yuvBuffer, this,
                previewWidth, previewHeight, true);

        if (frameProcessor == null) return;

        new Thread(frameProcessor).start();
    }

    /**
     * The factors are the box size divided by the preview size. A 1080-wide box over a 1024-wide
     * preview gives about 1.055. When both factors equal the stored ones, the matrix is left as it
     * is.
     */
    private void updateScaleMatrix(int left, int top, int right, int bottom, float newScaleX, float newScaleY) {
        float scaleX = (right - left) / newScaleX;
        float scaleY = (bottom - top) / newScaleY;

        if (scaleX == this.scaleX && scaleY == this.scaleY) return;

        this.scaleX = scaleX;
        this.scaleY = scaleY;

        if (scaleMatrix == null)
            scaleMatrix = new Matrix();

        scaleMatrix.setScale(scaleX, scaleY, 0, 0);
    }

    public MagnifySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MagnifySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = 21)
    public MagnifySurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }


    /**
     * Order matters: loadPreferences sets paint and the CLOSED state before any surface callback
     * can reach startPreview.
     */
    public void initialize(Context context) {
        loadPreferences(context);

        Display display = ((Activity) context).getWindowManager().
                getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On API 17 and up the real size replaces the first reading, so the size includes areas
        // such as system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            display.getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // SurfaceView does not call onDraw unless willNotDraw is cleared, and the frozen frame is
        // drawn in onDraw.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);

        camera = null;
        surfaceHolder = getHolder();
        // Registers this view for surface events, which drive startPreview and surfaceDestroyed.
        surfaceHolder.addCallback(this);
    }

    /**
     * Starts the preview.
     */
    public void startPreview() {
        // Returns when a camera is already started or none could be opened.
        if (ensureCameraOpen()) return;

        Camera.Parameters parameters = camera.getParameters();

        // Read before any zoom is applied, because applyZoomValue caps levels at maxZoom.
        if (parameters.isZoomSupported())
            maxZoom = parameters.getMaxZoom();

        Camera.Size previewSize = choosePreviewSize(parameters);
        hideFlashIfUnsupported();

        // NV21 is forced because yuvBuffer is sized at 12 bits per pixel for that layout.
        if (parameters.getPreviewFormat() != ImageFormat.NV21)
            parameters.setPreviewFormat(ImageFormat.NV21);

        if (previewSize == null) return;

        previewWidth = previewSize.width;
        previewHeight = previewSize.height;

        parameters.setPreviewSize(previewWidth, previewHeight);

        // An empty ARGB frame of the preview size, drawn until updateFrame supplies processed
        // frames.
        frameBitmap = Bitmap.createBitmap(previewWidth, previewHeight,
                Bitmap.Config.ARGB_8888);

        // Builds the first scale matrix and sets the recording hint on the same parameters, which
        // configureCameraAndBuffers applies.
        configureScaleMatrix(parameters);

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // Maps the display's Surface rotation constant to degrees for the orientation math.
        int rotation = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Applies every parameter set above in one setParameters call, so format, size and hint
        // must all be set before this line.
        configureCameraAndBuffers(parameters, info, degrees);

        // If the surface cannot be attached, the method returns with the state still OPENED and
        // the preview not started.
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
        cameraState = STATE_RUNNING;

        // Runs only when the saved mode is not auto, and then swaps the camera's current mode
        // between auto and continuous-picture with a toast. Both modes must be supported;
        // otherwise the method returns before the zoom and restore steps.
        if (!autoFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (cameraState != STATE_RUNNING) return;

            Camera.Parameters focusParameters = camera.getParameters();
            List<String> modes = focusParameters.getSupportedFocusModes();

            if (!modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) return;
            if (!modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) return;

            if (focusParameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {

                Toast.makeText(getContext(), R.string.txt_aytofocus_enabled_desc, Toast.LENGTH_SHORT)
                        .show();
                focusParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            } else {
                Toast.makeText(getContext(), R.string.txt_aytofocus_disabled_desc, Toast.LENGTH_SHORT)
                        .show();

                focusParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            camera.setParameters(focusParameters);
        }

        // Zoom and the saved filter are applied only after the preview is running, because both
        // check for RUNNING.
        applyZoom();
        restoreState();
    }


    // Falls back to the next camera index when opening fails.
    public static Camera openCamera(int index) {
        // Returns null once index reaches the number of cameras, so a device with no cameras, or
        // one where every open fails, ends with null.
        if (index >= Camera.getNumberOfCameras()) return null;

        Camera cam;
        try {
            cam = Camera.open(index);
        } catch (Exception e) {
            cam = openCamera(++index);
        }

        cameraId = index;
        return cam;
    }

    /**
     * Only acts while the preview runs. Cancelling first clears any focus pass already in
     * progress. The empty callback ignores the result, and RuntimeExceptions from either call are
     * swallowed.
     */
    public void triggerAutoFocus() {
        if (cameraState != STATE_RUNNING) return;

        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException ignored) {
        }

        try {
            camera.autoFocus((success, camera) -> {
            });
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Front cameras are mirrored, so their angle is counted the other way: orientation 270 at
     * rotation 90 gives (360 % 360) = 0, then (360 - 0) % 360 = 0. A back camera with orientation
     * 90 at rotation 0 gives 90.
     */
    private void configureCameraAndBuffers(Camera.Parameters params, Camera.CameraInfo info, int rotation) {
        int result;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }

        camera.setDisplayOrientation(result);
        camera.setParameters(params);

        // A 1024x768 preview gives 1179648 bytes here and 786432 ints in rgbBuffer.
        yuvBuffer = new byte[previewWidth * previewHeight * 3 / 2];
        rgbBuffer = new int[previewWidth * previewHeight];
    }

    /**
     * Only the first call builds the matrix, from screen size over preview size; later scaling
     * comes from onLayout through updateScaleMatrix.
     */
    private void configureScaleMatrix(Camera.Parameters parameters) {
        if (scaleMatrix == null) {
            scaleX = ((float) screenWidth) / previewWidth;
            scaleY = ((float) screenHeight) / previewHeight;
            scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleX, scaleY, 0, 0);
        }

        parameters.setRecordingHint(true);
    }

    /**
     * A null frame keeps the previous bitmap. The redraw goes through ThreadUtils.runOnUiThread.
     * When the state is not RUNNING, the activity's photoView is also refreshed if it exists.
     */
    @Override
    public void updateFrame(Bitmap newFrame) {
        if (newFrame != null) frameBitmap = newFrame;

        ThreadUtils.runOnUiThread(() -> {
            invalidate();

            if (cameraState == STATE_RUNNING) return;
            if (getContext() == null
                    || ((MainActivity) getContext()).photoView == null)
                return;

            updateActivityImage();
        });
    }

    /**
     * Caps the request at maxZoom and stores the result: with maxZoom 30, a request for 45 sends
     * 30. Lower values pass unchanged.
     */
    private void applyZoomValue(int zoom, Camera.Parameters parameters) {
        zoomLevel = zoom > maxZoom ? maxZoom : zoom;
        parameters.setZoom(zoomLevel);
        camera.setParameters(parameters);
    }

    /**
     * Only acts while the preview runs; the context must be a MainActivity. The flag and icon flip
     * even on devices without torch support, and camera parameters change only when torch is
     * available.
     */
    public void toggleFlash(Context context) {
        if (cameraState != STATE_RUNNING) return;

        MainActivity activity = (MainActivity) context;

        ImageView imageView = activity.flashButton;
        if (imageView == null) return;

        flashOn = !flashOn;

        if (flashOn)
            imageView.setImageResource(R.drawable.new_flashlight_icon_selected);
        else
            imageView.setImageResource(R.drawable.new_flashlight_icon_unselected);

        if (flashOn) {
            if (!hasTorch()) return;

            if (cameraState != STATE_RUNNING) return;

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } else {

            if (cameraState != STATE_RUNNING) return;

            if (!hasTorch()) return;

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * While OPENED the frozen frame must be redrawn to show the new filter. While RUNNING, the
     * invalidate in updateFrame picks up the new paint.
     */
    private void applyColorMatrix(ColorMatrix matrix) {
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(filter);

        if (cameraState == STATE_OPENED)
            invalidate();
    }

    /**
     * Static map from short codes to Locale, with helpers that apply a locale to a Context's
     * resources. The map is this class's own static field, so putLocale and removeLocale here do
     * not change the maps of the sibling classes.
     */
    static class LocaleManager {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        /**
         * Holds the same text as CODE_ZH_TW, so both constants name one map key.
         */
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            // Eleven puts on ten distinct keys, which fit under the initial capacity of 20 without
            // a resize.
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // A second put on "zhTW" replaces the first, so the key ends up mapped to
            // Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        /**
         * Returns false for a null context or locale, or when updating the resources throws. On
         * API 24 and up setLocale is used; older versions assign the locale field. In both cases
         * the change is written back with updateConfiguration.
         */
        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * On API 24 and up this is the first entry of the default LocaleList; earlier versions use
         * Locale.getDefault().
         */
        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * An unknown code, including null, makes getLocale return null, and the device default is
         * applied instead.
         */
        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        /**
         * Returns a new HashMap, so changes made by the caller do not reach the class's table.
         */
        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        /**
         * Returns null for a code that is not in the table.
         */
        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Same table and helpers as LocaleManager, in a separate static map of its own.
     */
    static class LocaleProvider {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // The later "zhTW" entry overwrites the earlier one, leaving Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        /**
         * Reports false instead of throwing when the context or locale is null, or when the
         * resource update fails.
         */
        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * Falls back to the device default when the code has no entry.
         */
        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Same locale table and helpers again, with an independent map.
     */
    static class LocaleSwitcher {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // The last put wins for "zhTW", so it maps to Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * Applying the default locale is the path taken for any code not in this class's own map.
         */
        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        /**
         * An existing code is overwritten, so a put can replace an entry such as "en".
         */
        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Copy of the locale helpers with its own static map; entries added or removed here stay in
     * this class.
     */
    static class LocaleResolver {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // "zhTW" resolves to Locale.TAIWAN because this put replaces the one before it.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * A missing entry leads to the device default rather than a failure.
         */
        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        /**
         * The result is a fresh map, so the caller may change it freely.
         */
        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Same locale table and helpers, with a map kept separately from the sibling classes.
     */
    static class LocaleConfig {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // This overwrite leaves "zhTW" mapped to Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * Chooses between LocaleList and Locale.getDefault() by API level.
         */
        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Same locale table and helpers, again with a static map of its own.
     */
    static class LocaleHelper {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // The later put replaces the TRADITIONAL_CHINESE entry for "zhTW".
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * Unknown codes apply the device default locale.
         */
        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Same locale helpers; the private constructor keeps the class from being instantiated.
     */
    static class LocaleUtils {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // Overwrites the earlier "zhTW" entry with Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        private LocaleUtils() {
        }

        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        /**
         * Removing a code makes setLanguage with that code fall back to the default locale.
         */
        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Same locale helpers in a class that cannot be instantiated, with its own map.
     */
    static class LocaleStore {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // The final value for "zhTW" is Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        private LocaleStore() {
        }

        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        /**
         * Looks only at this class's map; entries added to sibling classes are not seen here.
         */
        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * Same locale helpers, with a private constructor and a separate map.
     */
    static class LocaleUpdater {
        public static final String CODE_ZH_CN = "zhCN";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static final String TAG = LocaleRegistry.class.getSimpleName();
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // Leaves "zhTW" mapped to Locale.TAIWAN by replacing the previous value.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        private LocaleUpdater() {
        }

        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * Picks the mapped locale when one exists and the device default otherwise, then applies
         * it through applyLocale.
         */
        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }

    /**
     * The class that the other locale classes take their TAG text from. Its own map and helpers
     * behave the same way as theirs.
     */
    static class LocaleRegistry {
        public static final String CODE_ZH_CN = "zhCN";
        private static final String TAG = "\u0101";
        public static final String CODE_DE = "de";
        public static final String CODE_ZH_TW = "zhTW";
        public static final String CODE_FR = "fr";
        public static final String CODE_ZH = "zh";
        public static final String CODE_ZH_TW_ALT = "zhTW";
        public static final String CODE_KR = "kr";
        public static final String CODE_EN_US = "enUS";
        public static final String CODE_EN_GB = "enGB";
        public static final String CODE_EN = "en";
        public static final String CODE_JP = "jp";
        private static Map<String, Locale> LOCALES;

        static {
            LOCALES = new HashMap<>(20);
            LOCALES.put("en", Locale.ENGLISH);
            LOCALES.put("enGB", Locale.UK);
            LOCALES.put("enUS", Locale.US);
            LOCALES.put("fr", Locale.FRENCH);
            LOCALES.put("de", Locale.GERMAN);
            LOCALES.put("jp", Locale.JAPAN);
            LOCALES.put("kr", Locale.KOREA);
            LOCALES.put("zh", Locale.CHINESE);
            LOCALES.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALES.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // The second "zhTW" put replaces the first, leaving Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        private LocaleRegistry() {
        }

        /**
         * Returns true only after updateConfiguration has run without throwing.
         */
        public static boolean applyLocale(final Context context, final Locale locale) {
            if (context == null || locale == null) return false;

            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        public static Locale getDefaultLocale() {
            Locale defaultLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultLocale = LocaleList.getDefault().get(0);
            else
                defaultLocale = Locale.getDefault();
            return defaultLocale;
        }

        public static String getDefaultLanguage() {
            return getDefaultLocale().getLanguage();
        }

        public static boolean containsLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        public static boolean setLanguage(Context context, String language) {
            Locale locale = getLocale(language);
            if (locale != null) {
                return applyLocale(context, locale);
            }
            return applyLocale(context, getDefaultLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void putLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        /**
         * containsLocale runs before the lookup, so an absent code yields null.
         */
        public static Locale getLocale(String code) {
            Locale l = null;

            if (containsLocale(code)) l = LOCALES.get(code);

            return l;
        }
    }
}
