/*
 * Shows a fixed web page in a WebView with a back button and a native ad. configureWebView sets
 * the page's rendering, script and cache options before the page is loaded. onDestroy tears the
 * WebView down before the activity and the ad manager are destroyed. The nested WebLocaleHelper
 * repeats the tag-to-Locale helper from MainActivity with its own map.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrilix.dialog.base.BaseActivity;
import com.smart.magnifier.plus.nmd.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AdManager;

public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webview);
        configureWebView(webView);
        // Settings are applied before this load starts, so the first page load already uses them.
        webView.loadUrl("https://magnifier.example/privacy");
        findViewById(R.id.image_back).setOnClickListener(view -> AdManager.getInstance().runAfterAd(() -> finish()));
        AdManager.getInstance().loadNative(this, findViewById(R.id.native_ad));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Teardown order: replace the page with empty HTML, clear history, detach the view
            // from its parent, then destroy it, since a WebView is meant to be destroyed only
            // after removal from the view hierarchy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Clearing the field drops the activity's reference to the destroyed view; the null
            // check above skips teardown if the field was never assigned.
            webView = null;
        }
        super.onDestroy();
        // The ad manager is destroyed after the activity's own teardown, as in SettingActivity.
        AdManager.getInstance().destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resume(this);
    }

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, http resources on an https page are blocked; the guard exists because
            // the method was added in that version.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Together with the wide viewport below, the page is laid out at its own viewport width
        // and zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Scripts and DOM storage such as localStorage are on for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Both the zoom buttons and pinch zoom are turned off, leaving the page at its fitted
        // scale.
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        // Text zoom is pinned at 100 percent, so text renders at the page's own size.
        webSettings.setTextZoom(100);
        // The app cache limit is 10 * 1024 * 1024 = 10,485,760 bytes.
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);// 10MB
        webSettings.setAppCacheEnabled(true);
        // getDir returns a private app directory prefixed "app_" and creates it if it is absent.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        // Lets the WebView load file URLs.
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
    }

    /**
     * Same tag table and methods as the helpers in MainActivity, with a separate static map.
     * Unknown tags fall back to the system locale, and "zhTW" maps to Locale.TAIWAN because the
     * later put replaces the earlier one.
     */
    static class WebLocaleHelper {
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

        private WebLocaleHelper() {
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
            TAG = "\u020b";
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
            LOCALE_MAP.put("zhTW", Locale.TAIWAN);
        }
    }
}
