/*
 * Reads and writes three app settings in one private SharedPreferences file, each under its own
 * key: the language code, whether the user has rated, and how many times the rating dialog was
 * shown. Every call looks the file up again from the given context. Setters save with apply, so
 * the disk write happens in the background while later reads in the same process already see the
 * new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: the chosen language and the rating dialog's state.
 */
public class AppPrefs {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_RATED = "rated";
    private static final String KEY_RATE_SHOW_COUNT = "rate_show_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An empty code means no language was chosen, so the device language is used.
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString(KEY_LANGUAGE, "");
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    public static int getRateShowCount(Context context) {
        // Zero until a count is first stored, so a fresh install starts with no offers counted.
        return prefs(context).getInt(KEY_RATE_SHOW_COUNT, 0);
    }

    public static void setRateShowCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_RATE_SHOW_COUNT, count).apply();
    }
}
