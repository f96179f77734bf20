/*
 * Turns one camera preview frame in YUV 4:2:0 semi-planar form into ARGB pixels off the camera
 * thread, then passes the result as a Bitmap to a FrameCallback. Callers obtain a processor
 * through create, which returns null once MAX_CONCURRENT processors are counted in flight. run
 * converts into the shared pixel array and delivers while holding that array's lock. deliverFrame
 * then frees the slot by decrementing the same class-locked counter. Three nested classes, apart
 * from the frame path, each keep their own static map from short codes to Locale objects and apply
 * a chosen locale to a Context's resources.
 */
package com.smart.magnifier.plus.camera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.smart.magnifier.plus.nmd.util.NativeMargingChangeUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FrameProcessor implements Runnable {
    /**
     * Checked and counted under the FrameProcessor.class monitor, which the static synchronized
     * tryCreate and the synchronized block in deliverFrame both take.
     */
    private static final int MAX_CONCURRENT = 3;
    /**
     * Static counter, read and written from the camera callback and from worker threads under the
     * class lock.
     */
    private static int activeCount;
    /**
     * Created lazily by deliverFrame, one per processor instance, so each processed frame gets its
     * own Bitmap.
     */
    private Bitmap bitmap;
    private FrameCallback callback;
    private int height;
    /**
     * When false, conversion goes to the native routine and the Java loop is skipped;
     * PreviewCallbackHandler always passes false.
     */
    private boolean manualConversion;
    /**
     * ARGB output with width*height entries; it is shared with other processors and serves as
     * their common lock in run.
     */
    private int[] pixels;
    /**
     * Only read here; the manual path needs at least width*height*3/2 bytes, a luma plane followed
     * by interleaved chroma byte pairs.
     */
    private byte[] yuvData;
    private int width;

    /**
     * Keeps references to the arrays rather than copies, so conversion writes straight into the
     * caller's pixel buffer.
     */
    public FrameProcessor(int[] pixels, byte[] yuvData, FrameCallback callback, int width, int height, boolean manualConversion) {
        this.manualConversion = manualConversion;
        this.pixels = pixels;
        this.height = height;
        this.width = width;
        this.callback = callback;
        this.yuvData = yuvData;
    }

    /**
     * Callers must null-check the result, as PreviewCallbackHandler does before starting a thread.
     */
    public static FrameProcessor create(int[] pixels, byte[] yuvData, FrameCallback callback, int width, int height, boolean manualConversion) {
        return tryCreate(pixels, yuvData, callback, width, height, manualConversion);
    }

    // Returns null while MAX_CONCURRENT processors are already in flight.
    @Nullable
    private static synchronized FrameProcessor tryCreate(int[] pixels, byte[] yuvData, FrameCallback callback, int width, int height, boolean manualConversion) {
        // Caps in-flight work at MAX_CONCURRENT processors; past that the caller gets null and
        // drops the frame.
        if (activeCount >= MAX_CONCURRENT) {
            return null;
        }
        FrameProcessor processor = new FrameProcessor(pixels, yuvData, callback, width, height, manualConversion);
        // The slot taken here is given back only in deliverFrame, so every created processor must
        // be run or the slot stays taken.
        activeCount++;
        return processor;
    }

    @Override
    public void run() {
        // Conversion must finish before delivery, because setPixels reads the array that
        // convertColors fills. Processors share the view's pixel array, so one at a time fills it.
        synchronized (this.pixels) {
            convertColors();
            deliverFrame();
        }
    }

    // Fixed-point conversion of a semi-planar YUV 4:2:0 frame into packed ARGB pixels.
    private void convertColors() {
        // With manualConversion false, the native routine gets the same dimensions and arrays, and
        // the Java loop below does not run.
        if (!this.manualConversion) {
            NativeMargingChangeUtil.ChangeColorJniMax(this.width, this.yuvData, this.pixels, this.height);
            return;
        }
        // The chroma plane starts right after the width*height luma bytes.
        int frameSize = this.width * this.height;
        for (int row = 0; row < this.height; row++) {
            for (int col = 0; col < this.width; col++) {
                int luma = this.yuvData[row * this.width + col] & 255;
                // Rows share chroma in pairs and (col & ~1) picks the even column, so each 2x2
                // pixel block reads one byte pair: at 640x480, pixel row 3, col 5 reads index
                // 1*640 + 307200 + 4 = 307844 and the byte after it.
                int chromaIndex = (row >> 1) * this.width + frameSize + (col & ~1);
                int firstChroma = this.yuvData[chromaIndex + 0] & 255;
                int secondChroma = this.yuvData[chromaIndex + 1] & 255;
                // Luma below 16 is treated as black, which keeps scaledLuma from going negative.
                if (luma < 16) {
                    luma = 16;
                }
                // 1192/1024 ≈ 1.164 stretches video-range luma 16..235 to full range: luma 235
                // gives 219*1192 = 261048, and 261048 >> 10 = 254.
                int scaledLuma = (luma - 16) * 1192;
                // Centering chroma at zero means a neutral byte of 128 adds nothing to any
                // channel, so grey stays grey.
                secondChroma -= 128;
                firstChroma -= 128;
                // NV21 stores V before U. The blue channel uses the second chroma byte (U) with
                // 2066/1024 ≈ 2.018. Shift binds looser than +, so the whole sum is shifted.
                int lowByte = secondChroma * 2066 + scaledLuma >> 10;
                // Both chroma terms reduce the green channel: 832/1024 ≈ 0.813 for V and
                // 400/1024 ≈ 0.391 for U.
                int midByte = scaledLuma - firstChroma * 832 - secondChroma * 400 >> 10;
                // 1634/1024 ≈ 1.596 applied to the first chroma byte (V) gives red.
                int highByte = scaledLuma + firstChroma * 1634 >> 10;
                // Each channel is clamped to 0..255 because strong chroma pushes sums out of a
                // byte; even luma 255 alone gives 239*1192 >> 10 = 278, clamped to 255.
                if (lowByte < 0) {
                    lowByte = 0;
                } else if (lowByte > 255) {
                    lowByte = 255;
                }
                if (midByte < 0) {
                    midByte = 0;
                } else if (midByte > 255) {
                    midByte = 255;
                }
                if (highByte < 0) {
                    highByte = 0;
                } else if (highByte > 255) {
                    highByte = 255;
                }
                // Each channel is at most 255, so the sum sits below 2^24; subtracting 16777216
                // (2^24) wraps the top byte to 0xFF for an opaque pixel, e.g. pure red gives
                // 0x00FF0000 - 0x01000000 = 0xFFFF0000.
                this.pixels[(this.width * row) + col] = (highByte << 16) - 16777216 + (midByte << 8) + lowByte;
            }
        }
    }

    private void deliverFrame() {
        if (this.bitmap == null) {
            this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        }
        // Copies the whole array with stride width. This runs inside run's lock, so no other
        // processor rewrites pixels mid-copy.
        this.bitmap.setPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
        // The callback runs on the worker thread while the lock on pixels is still held.
        this.callback.updateFrame(this.bitmap);
        // Uses the monitor that the static synchronized tryCreate holds, so taking and releasing
        // slots never interleave.
        synchronized (FrameProcessor.class) {
            activeCount--;
        }
    }

    /**
     * Static registry from short codes to Locale, plus helpers that apply a locale to a Context.
     * LocaleSwitcher and LocaleManager repeat this code with their own maps, so addLocale or
     * removeLocale here leaves theirs unchanged.
     */
    static class LocaleHelper {
        public static final String LANG_DE = "de";
        public static final String LANG_EN = "en";
        public static final String LANG_EN_GB = "enGB";
        public static final String LANG_EN_US = "enUS";
        public static final String LANG_FR = "fr";
        public static final String LANG_JP = "jp";
        public static final String LANG_KR = "kr";
        public static final String LANG_ZH = "zh";
        public static final String LANG_ZH_CN = "zhCN";
        public static final String LANG_ZH_TW = "zhTW";
        /**
         * Same string as LANG_ZH_TW, so both names address one key.
         */
        public static final String LANG_ZH_TW_ALT = "zhTW";
        /**
         * Mutable and unsynchronized; after the static block it holds ten keys, because "zhTW" is
         * put twice.
         */
        private static Map<String, Locale> LOCALES = new HashMap<>(20);
        /**
         * Takes LocaleManager's simple name, so it reads "LocaleManager" rather than this class's
         * name.
         */
        private static final String TAG = LocaleManager.class.getSimpleName();

        static {
            LOCALES.put(LANG_EN, Locale.ENGLISH);
            LOCALES.put(LANG_EN_GB, Locale.UK);
            LOCALES.put(LANG_EN_US, Locale.US);
            LOCALES.put(LANG_FR, Locale.FRENCH);
            LOCALES.put(LANG_DE, Locale.GERMAN);
            LOCALES.put(LANG_JP, Locale.JAPAN);
            LOCALES.put(LANG_KR, Locale.KOREA);
            LOCALES.put(LANG_ZH, Locale.CHINESE);
            LOCALES.put(LANG_ZH_CN, Locale.SIMPLIFIED_CHINESE);
            LOCALES.put(LANG_ZH_TW, Locale.TRADITIONAL_CHINESE);
            // Replaces the mapping put on the line above, so findLocale("zhTW") returns
            // Locale.TAIWAN.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        private LocaleHelper() {}

        /**
         * Returns false on a null argument or on any exception.
         */
        public static boolean setLocale(Context context, Locale locale) {
            if (!(context == null || locale == null)) {
                try {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    // API 24 and later set the locale through Configuration.setLocale, and older
                    // releases assign the public locale field. Both then push the change with
                    // updateConfiguration.
                    if (Build.VERSION.SDK_INT >= 24) {
                        configuration.setLocale(locale);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    } else {
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                    // True means only that the update ran without throwing.
                    return true;
                } catch (Exception unused) {
                }
            }
            return false;
        }

        public static Locale getCurrentLocale() {
            // On API 24 and later this reads the first entry of the default LocaleList instead of
            // Locale.getDefault().
            return Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        }

        public static String getCurrentLanguage() {
            return getCurrentLocale().getLanguage();
        }

        public static boolean hasLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * An unknown code falls back to reapplying the current locale. The result then reports
         * whether that update succeeded, not whether the code was known.
         */
        public static boolean setLocale(Context context, String code) {
            Locale locale = findLocale(code);
            if (locale != null) {
                return setLocale(context, locale);
            }
            return setLocale(context, getCurrentLocale());
        }

        public static Map<String, Locale> getLocales() {
            // Returns a copy, so edits to the result do not reach the registry.
            return new HashMap<>(LOCALES);
        }

        public static void addLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        /**
         * Null for any code missing from this class's own map.
         */
        public static Locale findLocale(String code) {
            if (hasLocale(code)) {
                return LOCALES.get(code);
            }
            return null;
        }
    }

    /**
     * Same registry and methods as LocaleHelper, backed by a separate static map.
     */
    static class LocaleSwitcher {
        public static final String LANG_DE = "de";
        public static final String LANG_EN = "en";
        public static final String LANG_EN_GB = "enGB";
        public static final String LANG_EN_US = "enUS";
        public static final String LANG_FR = "fr";
        public static final String LANG_JP = "jp";
        public static final String LANG_KR = "kr";
        public static final String LANG_ZH = "zh";
        public static final String LANG_ZH_CN = "zhCN";
        public static final String LANG_ZH_TW = "zhTW";
        public static final String LANG_ZH_TW_ALT = "zhTW";
        /**
         * Independent of the other two maps; its entries change only through this class's
         * addLocale and removeLocale.
         */
        private static Map<String, Locale> LOCALES = new HashMap<>(20);
        private static final String TAG = LocaleManager.class.getSimpleName();

        static {
            LOCALES.put(LANG_EN, Locale.ENGLISH);
            LOCALES.put(LANG_EN_GB, Locale.UK);
            LOCALES.put(LANG_EN_US, Locale.US);
            LOCALES.put(LANG_FR, Locale.FRENCH);
            LOCALES.put(LANG_DE, Locale.GERMAN);
            LOCALES.put(LANG_JP, Locale.JAPAN);
            LOCALES.put(LANG_KR, Locale.KOREA);
            LOCALES.put(LANG_ZH, Locale.CHINESE);
            LOCALES.put(LANG_ZH_CN, Locale.SIMPLIFIED_CHINESE);
            LOCALES.put(LANG_ZH_TW, Locale.TRADITIONAL_CHINESE);
            // Overrides the TRADITIONAL_CHINESE entry above, leaving Locale.TAIWAN under "zhTW".
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        private LocaleSwitcher() {}

        public static boolean setLocale(Context context, Locale locale) {
            if (!(context == null || locale == null)) {
                try {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    if (Build.VERSION.SDK_INT >= 24) {
                        configuration.setLocale(locale);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    } else {
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                    return true;
                } catch (Exception unused) {
                }
            }
            return false;
        }

        public static Locale getCurrentLocale() {
            return Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        }

        public static String getCurrentLanguage() {
            return getCurrentLocale().getLanguage();
        }

        public static boolean hasLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * A code absent from this map reapplies getCurrentLocale(), so false comes only from a
         * null context or a failed update.
         */
        public static boolean setLocale(Context context, String code) {
            Locale locale = findLocale(code);
            if (locale != null) {
                return setLocale(context, locale);
            }
            return setLocale(context, getCurrentLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void addLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        public static Locale findLocale(String code) {
            if (hasLocale(code)) {
                return LOCALES.get(code);
            }
            return null;
        }
    }

    /**
     * Third locale registry with its own static map; unlike the other two, its TAG is a literal
     * string rather than a class name.
     */
    static class LocaleManager {
        public static final String LANG_DE = "de";
        public static final String LANG_EN = "en";
        public static final String LANG_EN_GB = "enGB";
        public static final String LANG_EN_US = "enUS";
        public static final String LANG_FR = "fr";
        public static final String LANG_JP = "jp";
        public static final String LANG_KR = "kr";
        public static final String LANG_ZH = "zh";
        public static final String LANG_ZH_CN = "zhCN";
        public static final String LANG_ZH_TW = "zhTW";
        public static final String LANG_ZH_TW_ALT = "zhTW";
        private static Map<String, Locale> LOCALES = new HashMap<>(20);
        private static final String TAG = "\u0a10";

        static {
            LOCALES.put(LANG_EN, Locale.ENGLISH);
            LOCALES.put(LANG_EN_GB, Locale.UK);
            LOCALES.put(LANG_EN_US, Locale.US);
            LOCALES.put(LANG_FR, Locale.FRENCH);
            LOCALES.put(LANG_DE, Locale.GERMAN);
            LOCALES.put(LANG_JP, Locale.JAPAN);
            LOCALES.put(LANG_KR, Locale.KOREA);
            LOCALES.put(LANG_ZH, Locale.CHINESE);
            LOCALES.put(LANG_ZH_CN, Locale.SIMPLIFIED_CHINESE);
            LOCALES.put(LANG_ZH_TW, Locale.TRADITIONAL_CHINESE);
            // Overwrites the previous "zhTW" entry, so this map also ends with ten keys.
            LOCALES.put("zhTW", Locale.TAIWAN);
        }

        private LocaleManager() {}

        public static boolean setLocale(Context context, Locale locale) {
            // A null context or locale returns false without touching resources.
            if (!(context == null || locale == null)) {
                try {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    if (Build.VERSION.SDK_INT >= 24) {
                        configuration.setLocale(locale);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    } else {
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        configuration.locale = locale;
                        resources.updateConfiguration(configuration, displayMetrics);
                    }
                    return true;
                } catch (Exception unused) {
                }
            }
            return false;
        }

        public static Locale getCurrentLocale() {
            return Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        }

        public static String getCurrentLanguage() {
            return getCurrentLocale().getLanguage();
        }

        public static boolean hasLocale(String code) {
            return LOCALES.containsKey(code);
        }

        public static void removeLocale(String code) {
            LOCALES.remove(code);
        }

        /**
         * Unknown codes fall back to the current locale instead of failing.
         */
        public static boolean setLocale(Context context, String code) {
            Locale locale = findLocale(code);
            if (locale != null) {
                return setLocale(context, locale);
            }
            return setLocale(context, getCurrentLocale());
        }

        public static Map<String, Locale> getLocales() {
            return new HashMap<>(LOCALES);
        }

        public static void addLocale(String code, Locale locale) {
            LOCALES.put(code, locale);
        }

        /**
         * Looks only in LocaleManager's map, so codes added through LocaleHelper or LocaleSwitcher
         * are not found here.
         */
        public static Locale findLocale(String code) {
            if (hasLocale(code)) {
                return LOCALES.get(code);
            }
            return null;
        }
    }
}
