/*
 * Drives the secondary screens and the rating dialog under Robolectric and checks their visible
 * results. Helpers read a context's first locale tag and the class of a recorded activity start,
 * open SettingActivity and show the rating dialog on it, and tell which drawable a star image came
 * from. The tests cover the application's SDK config and saved language, the language of each
 * screen, the delayed rating offer, star selection, the rate and feedback buttons, and the cap on
 * offers. They also cover the language list that ends the process, and the about and privacy
 * pages.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilix.dialog.RateDialog;
import com.smart.magnifier.plus.nmd.MyApp;
import com.smart.magnifier.plus.nmd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BiFunction;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * toLanguageTag gives tags such as fr, en-US or zh-TW, so the saved code zh_rtw is checked as
     * zh-TW.
     */
    private static String language(android.content.Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /**
     * getNextStartedActivity takes one recorded start off the app's list, so each start is seen
     * once; null means none is left.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The settings screen's own delayed offer has not fired, since the main looper is not advanced
     * far enough, so the latest dialog is the one requested here.
     */
    private RateDialog showRateDialog() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        RateDialog.showIfNeeded(settings, R.color.mainc);
        return (RateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * getCreatedFromResId gives the drawable resource the star image was loaded from, which tells
     * selected stars from unselected ones.
     */
    private int star(RateDialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void appStartsInTheSavedLanguageWithTheSdkConfig() {
        // The running application is MyApp, and its SDK config carries the app name from
        // resources.
        assertTrue(app instanceof MyApp);
        assertEquals(app.getString(R.string.app_name), ((MyApp) app).getSdkConfig().appName);
        AppPrefs.setLanguage(app, "de");
        // A configuration change makes the app apply the saved language again, so de wins over the
        // incoming configuration.
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals("de", language(app));
    }

    @Test
    public void everyScreenIsWrappedInTheSavedLanguage() {
        // zh_rtw maps to traditional Chinese, tag zh-TW; an empty code leaves the test
        // environment's default, en-US.
        AppPrefs.setLanguage(app, "zh_rtw");
        assertEquals("zh-TW", language(Robolectric.setupActivity(SettingActivity.class)));
        AppPrefs.setLanguage(app, "fr");
        assertEquals("fr", language(Robolectric.setupActivity(AboutActivity.class)));
        AppPrefs.setLanguage(app, "");
        assertEquals("en-US", language(Robolectric.setupActivity(AboutActivity.class)));
    }

    @Test
    public void localeHelpersOfTheScreensApplyTheLocaleToTheResources() {
        for (BiFunction<Context, Locale, Boolean> apply : Arrays.<BiFunction<Context, Locale, Boolean>>asList(
                MainActivity.LocaleHelper::applyLocale, MainActivity.LocaleHelperDefault::applyLocale,
                MainActivity.LocaleHelperAlt::applyLocale, WebActivity.WebLocaleHelper::applyLocale)) {
            assertTrue(apply.apply(app, Locale.FRENCH));
            assertEquals("Langue", app.getString(R.string.lbl_language));
            assertTrue(apply.apply(app, Locale.ENGLISH));
            assertEquals("Language", app.getString(R.string.lbl_language));
        }
    }

    @Test
    public void settingsShowsTheRateDialogAfterOneAndAHalfSecondsAndBackFinishes() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        settings.findViewById(R.id.image_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void starsLightUpToTheTappedOne() {
        RateDialog dialog = showRateDialog();
        dialog.findViewById(R.id.layoutStar4).performClick();
        dialog.findViewById(R.id.layoutStar2).performClick();
        assertEquals(R.drawable.rate_start_selected, star(dialog, R.id.imgStar1));
        assertEquals(R.drawable.rate_start_selected, star(dialog, R.id.imgStar2));
        assertEquals(R.drawable.rate_start_unselected, star(dialog, R.id.imgStar3));
        assertEquals(R.drawable.rate_start_unselected, star(dialog, R.id.imgStar4));
    }

    @Test
    public void rateButtonAsksForAStarThenOpensTheStoreOnFiveStars() {
        RateDialog dialog = showRateDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(app.getString(R.string.rate_lbl_rating_guide), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(AppPrefs.isRated(app));

        dialog.findViewById(R.id.layoutStar5).performClick();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.smart.magnifier.plus.nmd",
                store.getDataString());
    }

    @Test
    public void belowFiveStarsTheFeedbackFormRefusesAnEmptyEntry() {
        RateDialog dialog = showRateDialog();
        dialog.findViewById(R.id.layoutStar3).performClick();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_content).getVisibility());
        View commit = dialog.findViewById(R.id.commitButton);
        commit.performClick();
        assertEquals(app.getString(R.string.rate_lbl_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.ed_feedback)).setText("Bigger buttons");
        commit.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogIsOfferedAtMostThreeTimesAndNeverAfterRating() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        for (int i = 0; i < 4; i++) {
            RateDialog.showIfNeeded(settings, R.color.mainc);
        }
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        AppPrefs.setRateShowCount(app, 0);
        AppPrefs.setRated(app, true);
        RateDialog.showIfNeeded(settings, R.color.mainc);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void languageTapStoresAppliesRestartsAndEndsTheProcess() {
        Robolectric.setupActivity(SettingActivity.class).onClickLan(null);
        assertEquals(LanguageActivity.class.getName(), nextStarted());
        LanguageActivity screen = Robolectric.setupActivity(LanguageActivity.class);
        ListView list = screen.findViewById(R.id.lv_language);
        assertEquals(10, list.getAdapter().getCount());

        // The security manager turns System.exit into a SecurityException carrying the status, so
        // the JVM running the tests keeps going. checkPermission is left empty so every other
        // check passes, and finally restores the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            list.performItemClick(null, 7, 7);
            fail("the process should end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("fr", AppPrefs.getLanguage(app));
        assertEquals("fr", language(screen));
        assertEquals(LanguageActivity.class.getName(), nextStarted());
        // A newly opened settings screen must show the French label exactly once, so the choice
        // also reaches screens created after it.
        ArrayList<View> shown = new ArrayList<>();
        Robolectric.setupActivity(SettingActivity.class).getWindow().getDecorView()
                .findViewsWithText(shown, "Langue", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        screen.findViewById(R.id.image_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Robolectric.setupActivity(SettingActivity.class).onClickAbout(null);
        assertEquals(AboutActivity.class.getName(), nextStarted());
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 1.0.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.image_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyPageLoadsInTheWebViewAndBackFinishes() {
        Robolectric.setupActivity(SettingActivity.class).onViewClicked(null);
        assertEquals(WebActivity.class.getName(), nextStarted());
        org.robolectric.android.controller.ActivityController<WebActivity> controller =
                Robolectric.buildActivity(WebActivity.class).setup();
        WebActivity web = controller.get();
        android.webkit.WebView page = web.findViewById(R.id.webview);
        assertEquals("https://magnifier.example/privacy", shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        web.findViewById(R.id.image_back).performClick();
        assertTrue(web.isFinishing());
        controller.destroy();
    }
}
