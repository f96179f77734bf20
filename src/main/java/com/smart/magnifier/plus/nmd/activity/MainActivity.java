/*
 * Runs the magnifier's main screen: a camera preview surface, a zoom seek bar, and click handlers
 * for capture, color filter, flash, freezing a frame, autofocus and opening settings. onCreate
 * binds the views and then makes control setup wait on the camera permission. initControls runs
 * from requestCameraPermission, handlePermissionResult or handleReturnFromSettings, depending on
 * whether the permission is already held, granted in the system prompt, or granted later in system
 * settings. Freezing copies the surface view's bitmap into a PhotoView laid over it, and
 * resetPauseButton undoes that, with previewLive tracking which one is on screen. Three nested
 * static helpers repeat one tag-to-Locale table and locale-applying routine, each with its own
 * map.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cyrilix.dialog.base.BaseActivity;
import com.smart.magnifier.plus.nmd.R;
import com.smart.magnifier.plus.camera.view.MagnifySurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

import unnamed.ColorFilter;

/**
 * Camera magnifier screen. Controls are set up only once camera permission is known to be granted.
 * Until initControls runs, zoomSeekBar stays null.
 */
public class MainActivity extends BaseActivity {
    /**
     * Handed to the surface view in initControls, which is its only use in this class after
     * lookup.
     */
    public ImageView flashButton;
    /**
     * Set only in handleReturnFromSettings, which dismisses it once the permission turns out
     * granted; the first dialog built in requestCameraPermission is not stored here, so that check
     * never reaches it.
     */
    private AlertDialog permissionDialog;
    private SeekBar zoomSeekBar;
    /**
     * True while the live preview is showing and the next pause click will freeze a frame. It is
     * false while a frozen frame is on screen.
     */
    private boolean previewLive;
    /**
     * Package-private because ZoomSeekBarListener reaches it directly through the activity to set
     * the zoom level.
     */
    MagnifySurfaceView surfaceView;
    private ImageView pauseButton;
    /**
     * Overlay that shows the frozen frame; initControls makes it fully transparent and
     * resetPauseButton hides it again, so it covers the preview only between a freezing click and
     * the next reset.
     */
    public PhotoView photoView;
    /**
     * One animation instance shared by clickColor, clickFlash, clickPause and clickSet.
     */
    private Animation scaleAnimation;
    /**
     * Order matters: the checks look only at index 0, and handlePermissionResult reads
     * grantResults[0], which lines up with CAMERA because results come back in request order.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Must run after setContentView and before any other method touches these fields, which
     * onCreate's call order ensures; findViewById returns null for an id missing from the layout.
     */
    private void initViews() {
        flashButton = findViewById(R.id.button_flash);
        pauseButton = findViewById(R.id.button_pause);
        surfaceView = findViewById(R.id.visor_surface_view);
        photoView = findViewById(R.id.photo_view);
        scaleAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.magnify_scale);
    }

    /**
     * Each call attaches a fresh ZoomSeekBarListener, replacing any earlier one, and passes a new
     * filter list to the surface view.
     */
    private void initControls() {
        // Filters are handed over in this order: none, sepia, contrast, invert, grayscale;
        // reordering the adds changes the order the surface view receives them in.
        List<ColorFilter> listFilter = new ArrayList<>();
        listFilter.add(MagnifySurfaceView.FILTER_NONE);
        listFilter.add(MagnifySurfaceView.FILTER_SEPIA);
        listFilter.add(MagnifySurfaceView.FILTER_CONTRAST);
        listFilter.add(MagnifySurfaceView.FILTER_INVERT);
        listFilter.add(MagnifySurfaceView.FILTER_GRAYSCALE);
        surfaceView.setCameraColorFilters(listFilter);
        surfaceView.setFlashButton(flashButton);
        // Alpha 0 keeps the frozen-frame overlay invisible while the live preview is showing.
        photoView.setAlpha(0);

        zoomSeekBar = findViewById(R.id.sk_bar);
        // The preferences file name and the key are both the decimal text of resource ids, not the
        // strings themselves, so any code that stores this level must build them the same way.
        // An unset level reads as 0.
        zoomSeekBar.setProgress(this.getSharedPreferences(String.valueOf(R.string.magnifying_glass_pro_sp), Context.MODE_PRIVATE).getInt(String.valueOf(R.string.magnifying_glass_pro_zoom_level), 0));
        // Attached only after setProgress, so restoring the saved level does not pass through the
        // listener; every later change, from the user or from code, goes to setCameraZoomLevel.
        zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));

    }

    /**
     * On Android 6.0 (M) and later, only CAMERA is checked. If it is missing, a dialog explains
     * why before the system prompt appears, and controls are set up later in
     * handlePermissionResult; otherwise initControls runs right away.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Not cancelable, so the user must pick. The positive button requests both entries
                // of permissions under request code 321, which onRequestPermissionsResult matches;
                // the negative button finishes the activity.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_desc)
                        .setPositiveButton(R.string.open, (dialog, which) -> ActivityCompat.requestPermissions(MainActivity.this, permissions, 321))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> finish()).setCancelable(false)
                        .show();
            } else {
                initControls();
            }
        } else {
            // 默认在安装时获得权限
            initControls();
        }
    }

    /**
     * this function use for take photo
     *
     * @param view
     */
    public void clickCamera(View view) {
        // Any failure, such as a null bitmap, a missing Pictures folder or denied storage access,
        // lands in the catch, which prints the trace and shows no toast.
        try {
            // The name is a fixed numeric prefix followed by the current time in milliseconds, so
            // a time of 123456 yields Pictures/<prefix>123456.jpg.
            String path = Environment.getExternalStorageDirectory().toString() + "/Pictures/2131623983" + System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = surfaceView.getBitmap();
            File file = new File(path);
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // JPEG at quality 90 on the 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            // The toast appears only after the stream is flushed and closed.
            Toast.makeText(MainActivity.this, getString(R.string.lbl_toast), Toast.LENGTH_LONG).show();
            // Reached only when the save succeeded; a failure leaves cameraState unchanged.
            surfaceView.cameraState = MagnifySurfaceView.STATE_CLOSED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the shared scale animation on the tapped view, then leaves the filter change to the
     * surface view.
     */
    public void clickColor(View view) {
        view.startAnimation(scaleAnimation);
        surfaceView.refreshColorFilter();
    }

    /**
     * Same animate-then-delegate pattern as clickColor, handing the activity itself to the surface
     * view's flash toggle.
     */
    public void clickFlash(View view) {
        view.startAnimation(scaleAnimation);
        surfaceView.toggleFlash(MainActivity.this);
    }

    /**
     * Toggles between the live preview and a frozen copy of the current frame. After onResume,
     * previewLive is true, so the first click freezes and sets it false, and the second click
     * restores the live view and sets it true.
     */
    public void clickPause(View view) {
        view.startAnimation(scaleAnimation);
        // Called on every click before the closed-state check, so it runs even when the click then
        // returns early.
        surfaceView.startFrameProcessing();
        // Still closed: no camera could be opened, so there is no frame to freeze.
        if (surfaceView.cameraState == MagnifySurfaceView.STATE_CLOSED) return;
        if (previewLive) {
            ((ImageView) view).setImageResource(R.drawable.new_pause_icon_selected);
            // Copies the current frame from the surface view into the overlay before hiding the
            // live view, so the overlay has content when it appears.
            photoView.setImageBitmap(surfaceView.getBitmap());
            // Alpha 0 hides the live surface rather than removing it, so restoring alpha 1 in
            // resetPauseButton brings it straight back.
            surfaceView.setAlpha(0f);
            photoView.setVisibility(View.VISIBLE);
            photoView.setAlpha(255);
        } else {
            // Unfreezes: resetPauseButton restores the unselected icon and the live surface and
            // hides the overlay.
            resetPauseButton((ImageView) view);
        }
        // Reached after either branch, so each click that passes the closed check flips the state;
        // an early return leaves previewLive as it was.
        previewLive = !previewLive;
    }

    public void clickSet(View view) {
        view.startAnimation(scaleAnimation);
        // This activity stays underneath, and its onResume runs when the settings screen returns.
        startActivity(new Intent(MainActivity.this, SettingActivity.class));
    }

    public void clickVisorSurface(View v) {
        // A tap on the preview asks the surface view to autofocus.
        surfaceView.triggerAutoFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the code handleReturnFromSettings uses when it opens the app's system settings
        // page, so each return from there re-checks the permission.
        if (requestCode == 123) {
            handleReturnFromSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must come before requestCameraPermission because initControls, which that may
        // call right away, uses the bound views.
        initViews();
        requestCameraPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the code passed in requestCameraPermission; other codes are left to the
        // superclass call above.
        if (requestCode == 321) {
            handlePermissionResult(grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back while a frame is frozen (previewLive false) returns to the live view. If the
        // preview is already live, nothing changes.
        if (!previewLive) {
            previewLive = true;
            // The pauseButton field takes the place of a clicked view here, since none is passed
            // in.
            resetPauseButton(pauseButton);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on every focus gain, so the bars hide again after a dialog or another window
        // took focus.
        if (hasFocus) {
            // Below Jelly Bean, only the navigation bar is hidden.
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The LAYOUT_ flags let the content lay out as if the bars were already gone, so
                // it does not shift when they hide or reappear.
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later, sticky immersive mode lets a swipe show the bars briefly,
                // after which they hide again on their own.
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Only grantResults[0], the CAMERA result, decides; the storage result is ignored, so
     * {GRANTED, DENIED} still starts the controls. An empty array, as when the request is
     * interrupted, counts as denied, and on denial only a toast appears while the controls stay
     * unset.
     */
    private void handlePermissionResult(@NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initControls();
                surfaceView.cameraState = MagnifySurfaceView.STATE_CLOSED;
                surfaceView.startPreview();
            } else {
                Toast.makeText(this, R.string.permission_desc, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below M, this path sets up the controls and shows the success toast without looking
            // at grantResults.
            initControls();
            Toast.makeText(this, R.string.permission_succ, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loops until the permission is granted or the user cancels. While CAMERA is still missing, a
     * non-cancelable dialog offers the app's settings page, which returns through onActivityResult
     * with code 123 and calls back here. Once the permission is granted, any dialog left over is
     * dismissed and the controls are set up; below M the method does nothing.
     */
    private void handleReturnFromSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                permissionDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_desc)
                        .setPositiveButton(R.string.open, (dialogInterface, which) -> {
                            // Opens this app's page in system settings;
                            // ACTION_APPLICATION_DETAILS_SETTINGS expects a URI with the scheme
                            // "package" and the app's package name.
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(i, 123);
                        }).setNegativeButton(R.string.cancel, (dialogInterface, which) -> finish())
                        .setCancelable(false).show();
            } else {
                // Only the dialog stored by an earlier pass through this method can be dismissed
                // here.
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                initControls();
                Toast.makeText(this, R.string.permission_succ, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Undoes the freezing branch of clickPause: unselected icon, live surface back at full alpha,
     * and overlay removed from layout and made transparent. Called from clickPause and onResume.
     */
    private void resetPauseButton(ImageView view) {
        view.setImageResource(R.drawable.new_pause_icon_unselected);
        surfaceView.setAlpha(1f);
        photoView.setVisibility(View.GONE);
        photoView.setAlpha(0);
    }

    /**
     * Static-only helper that maps short tags to Locale objects and pushes a Locale into a
     * Context's resource configuration; the private constructor prevents instances.
     */
    static class LocaleHelper {
        private static final String TAG;
        /**
         * The tags are plain keys of LOCALE_MAP, not standard language tags: "enGB" matches but
         * "en-GB" does not.
         */
        public static final String LANG_EN = "en";
        public static final String LANG_EN_GB = "enGB";
        public static final String LANG_EN_US = "enUS";
        public static final String LANG_FR = "fr";
        public static final String LANG_DE = "de";
        public static final String LANG_JP = "jp";
        public static final String LANG_KR = "kr";
        public static final String LANG_ZH = "zh";
        public static final String LANG_ZH_TW = "zhTW";
        /**
         * Same string as LANG_ZH_TW, so both constants select one map entry.
         */
        public static final String LANG_ZH_TW_2 = "zhTW";
        public static final String LANG_ZH_CN = "zhCN";
        /**
         * Shared by every caller of this class and changed by putLocale and removeLocale, so an
         * edit affects all later lookups; the other helper classes keep separate maps.
         */
        private static Map<String, Locale> LOCALE_MAP;

        private LocaleHelper() {
        }

        /**
         * Returns false for a null context or locale, or if updating the configuration throws, and
         * true otherwise; it edits the Configuration object the resources return, then hands it
         * back to updateConfiguration.
         */
        public static boolean applyLocale(Context context, Locale locale) {
            if (context != null && locale != null) {
                try {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    // From Android N the setter is used; older versions assign the locale field
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        configuration.setLocale(locale);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    } else {
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, dm);
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        public static Locale getSystemLocale() {
            // On N and later, returns the first entry of the default LocaleList; before that, the
            // JVM default Locale.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        }

        public static String getSystemLanguage() {
            return getSystemLocale().getLanguage();
        }

        public static boolean containsLocale(String languageTag) {
            return LOCALE_MAP.containsKey(languageTag);
        }

        public static void removeLocale(String languageTag) {
            LOCALE_MAP.remove(languageTag);
        }

        /**
         * Unknown or null tags fall back to the system locale: "fr" applies Locale.FRENCH, while
         * "fr-FR" is not a key and applies getSystemLocale() instead. The returned flag is
         * applyLocale's result.
         */
        public static boolean applyLocaleByTag(Context context, String languageTag) {
            Locale locale = getLocale(languageTag);
            return locale != null ? applyLocale(context, locale) : applyLocale(context, getSystemLocale());
        }

        public static Map<String, Locale> getLocaleMap() {
            // Returns a copy, so callers can change it without affecting LOCALE_MAP; the Locale
            // values themselves are immutable.
            return new HashMap<>(LOCALE_MAP);
        }

        public static void putLocale(String languageTag, Locale locale) {
            LOCALE_MAP.put(languageTag, locale);
        }

        public static Locale getLocale(String languageTag) {
            // Returns null for any tag not in the map, including null.
            return containsLocale(languageTag) ? LOCALE_MAP.get(languageTag) : null;
        }

        static {
            TAG = LocaleHelperAlt.class.getSimpleName();
            LOCALE_MAP = new HashMap<>(20);
            LOCALE_MAP.put("en", Locale.ENGLISH);
            LOCALE_MAP.put("enGB", Locale.UK);
            LOCALE_MAP.put("enUS", Locale.US);
            LOCALE_MAP.put("fr", Locale.FRENCH);
            LOCALE_MAP.put("de", Locale.GERMAN);
            // The keys "jp" and "kr" differ from the language codes "ja" and "ko" that these
            // locales report, so a value from getSystemLanguage does not match them.
            LOCALE_MAP.put("jp", Locale.JAPAN);
            LOCALE_MAP.put("kr", Locale.KOREA);
            LOCALE_MAP.put("zh", Locale.CHINESE);
            LOCALE_MAP.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALE_MAP.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // Eleven puts leave ten keys, because this put replaces the previous "zhTW" entry, so
            // "zhTW" maps to Locale.TAIWAN.
            LOCALE_MAP.put("zhTW", Locale.TAIWAN);
        }

    }

    /**
     * Same tag table and methods as LocaleHelper but with its own LOCALE_MAP, so putLocale or
     * removeLocale here does not change LocaleHelper's lookups.
     */
    static class LocaleHelperDefault {
        private static final String TAG;
        public static final String LANG_EN = "en";
        public static final String LANG_EN_GB = "enGB";
        public static final String LANG_EN_US = "enUS";
        public static final String LANG_FR = "fr";
        public static final String LANG_DE = "de";
        public static final String LANG_JP = "jp";
        public static final String LANG_KR = "kr";
        public static final String LANG_ZH = "zh";
        public static final String LANG_ZH_TW = "zhTW";
        public static final String LANG_ZH_TW_2 = "zhTW";
        public static final String LANG_ZH_CN = "zhCN";
        private static Map<String, Locale> LOCALE_MAP;

        private LocaleHelperDefault() {
        }

        public static boolean applyLocale(Context context, Locale locale) {
            if (context != null && locale != null) {
                try {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        configuration.setLocale(locale);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    } else {
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, dm);
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        public static Locale getSystemLocale() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        }

        public static String getSystemLanguage() {
            return getSystemLocale().getLanguage();
        }

        public static boolean containsLocale(String languageTag) {
            return LOCALE_MAP.containsKey(languageTag);
        }

        public static void removeLocale(String languageTag) {
            LOCALE_MAP.remove(languageTag);
        }

        public static boolean applyLocaleByTag(Context context, String languageTag) {
            Locale locale = getLocale(languageTag);
            return locale != null ? applyLocale(context, locale) : applyLocale(context, getSystemLocale());
        }

        public static Map<String, Locale> getLocaleMap() {
            return new HashMap<>(LOCALE_MAP);
        }

        public static void putLocale(String languageTag, Locale locale) {
            LOCALE_MAP.put(languageTag, locale);
        }

        public static Locale getLocale(String languageTag) {
            return containsLocale(languageTag) ? LOCALE_MAP.get(languageTag) : null;
        }

        static {
            TAG = LocaleHelperAlt.class.getSimpleName();
            LOCALE_MAP = new HashMap<>(20);
            LOCALE_MAP.put("en", Locale.ENGLISH);
            LOCALE_MAP.put("enGB", Locale.UK);
            LOCALE_MAP.put("enUS", Locale.US);
            LOCALE_MAP.put("fr", Locale.FRENCH);
            LOCALE_MAP.put("de", Locale.GERMAN);
            LOCALE_MAP.put("jp", Locale.JAPAN);
            LOCALE_MAP.put("kr", Locale.KOREA);
            LOCALE_MAP.put("zh", Locale.CHINESE);
            LOCALE_MAP.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALE_MAP.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // As in LocaleHelper, the later "zhTW" put wins.
            LOCALE_MAP.put("zhTW", Locale.TAIWAN);
        }
    }

    /**
     * Another copy with the same behaviour and a separate map; its TAG value is the only
     * difference from the other two.
     */
    static class LocaleHelperAlt {
        private static final String TAG;
        public static final String LANG_EN = "en";
        public static final String LANG_EN_GB = "enGB";
        public static final String LANG_EN_US = "enUS";
        public static final String LANG_FR = "fr";
        public static final String LANG_DE = "de";
        public static final String LANG_JP = "jp";
        public static final String LANG_KR = "kr";
        public static final String LANG_ZH = "zh";
        public static final String LANG_ZH_TW = "zhTW";
        public static final String LANG_ZH_TW_2 = "zhTW";
        public static final String LANG_ZH_CN = "zhCN";
        private static Map<String, Locale> LOCALE_MAP;

        private LocaleHelperAlt() {
        }

        public static boolean applyLocale(Context context, Locale locale) {
            if (context != null && locale != null) {
                try {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        configuration.setLocale(locale);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    } else {
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, dm);
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        public static Locale getSystemLocale() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        }

        public static String getSystemLanguage() {
            return getSystemLocale().getLanguage();
        }

        public static boolean containsLocale(String languageTag) {
            return LOCALE_MAP.containsKey(languageTag);
        }

        public static void removeLocale(String languageTag) {
            LOCALE_MAP.remove(languageTag);
        }

        public static boolean applyLocaleByTag(Context context, String languageTag) {
            Locale locale = getLocale(languageTag);
            return locale != null ? applyLocale(context, locale) : applyLocale(context, getSystemLocale());
        }

        public static Map<String, Locale> getLocaleMap() {
            return new HashMap<>(LOCALE_MAP);
        }

        public static void putLocale(String languageTag, Locale locale) {
            LOCALE_MAP.put(languageTag, locale);
        }

        public static Locale getLocale(String languageTag) {
            return containsLocale(languageTag) ? LOCALE_MAP.get(languageTag) : null;
        }

        static {
            TAG = "\u0a10";
            LOCALE_MAP = new HashMap<>(20);
            LOCALE_MAP.put("en", Locale.ENGLISH);
            LOCALE_MAP.put("enGB", Locale.UK);
            LOCALE_MAP.put("enUS", Locale.US);
            LOCALE_MAP.put("fr", Locale.FRENCH);
            LOCALE_MAP.put("de", Locale.GERMAN);
            LOCALE_MAP.put("jp", Locale.JAPAN);
            LOCALE_MAP.put("kr", Locale.KOREA);
            LOCALE_MAP.put("zh", Locale.CHINESE);
            LOCALE_MAP.put("zhCN", Locale.SIMPLIFIED_CHINESE);
            LOCALE_MAP.put("zhTW", Locale.TRADITIONAL_CHINESE);
            // Again, "zhTW" ends up mapped to Locale.TAIWAN.
            LOCALE_MAP.put("zhTW", Locale.TAIWAN);
        }
    }
}
