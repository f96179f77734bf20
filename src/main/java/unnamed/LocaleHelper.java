package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stores and applies the language codes of the language screen: en, hi, in, es, pt, ru, de, fr,
 * zh_rcn (simplified Chinese) and zh_rtw (traditional Chinese). An empty code keeps the device
 * language.
 */
public class LocaleHelper {

    /**
     * Saves the code in AppPrefs and switches the context's resources to that language.
     */
    public static void setLocale(Context context, String language) {
        AppPrefs.setLanguage(context, language);
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns a context whose resources are in the given language, or the context itself for an
     * empty code.
     */
    public static Context wrapContext(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(toLocale(language));
        return context.createConfigurationContext(configuration);
    }

    static Locale toLocale(String language) {
        switch (language) {
            case "zh_rcn":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh_rtw":
                return Locale.TRADITIONAL_CHINESE;
            default:
                return new Locale(language);
        }
    }
}
