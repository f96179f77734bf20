/*
 * Checks that thirteen locale helpers nested in FrameProcessor and MagnifySurfaceView each switch
 * the application's resources. Each helper is called as a function of context and locale that must
 * return true. After French the language label must read Langue, and after English it must read
 * Language.
 */
package com.smart.magnifier.plus.camera.view;

import android.app.Application;
import android.content.Context;

import com.smart.magnifier.plus.nmd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.BiFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraViewLocalesTest {

    @Test
    public void localeClassesApplyTheLocaleToTheResources() {
        Application app = RuntimeEnvironment.getApplication();
        for (BiFunction<Context, Locale, Boolean> apply : Arrays.<BiFunction<Context, Locale, Boolean>>asList(
                FrameProcessor.LocaleHelper::setLocale, FrameProcessor.LocaleSwitcher::setLocale,
                FrameProcessor.LocaleManager::setLocale, MagnifySurfaceView.LocaleManager::applyLocale,
                MagnifySurfaceView.LocaleProvider::applyLocale, MagnifySurfaceView.LocaleSwitcher::applyLocale,
                MagnifySurfaceView.LocaleResolver::applyLocale, MagnifySurfaceView.LocaleConfig::applyLocale,
                MagnifySurfaceView.LocaleHelper::applyLocale, MagnifySurfaceView.LocaleUtils::applyLocale,
                MagnifySurfaceView.LocaleStore::applyLocale, MagnifySurfaceView.LocaleUpdater::applyLocale,
                MagnifySurfaceView.LocaleRegistry::applyLocale)) {
            assertTrue(apply.apply(app, Locale.FRENCH));
            assertEquals("Langue", app.getString(R.string.lbl_language));
            // Switching back to English after each French check gives every helper the same
            // English start, and it leaves the app in English once the test ends.
            assertTrue(apply.apply(app, Locale.ENGLISH));
            assertEquals("Language", app.getString(R.string.lbl_language));
        }
    }
}
