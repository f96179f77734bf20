/*
 * Application class that applies the stored language and brings up the bundled SDK over the app's
 * lifecycle. attachBaseContext sets the locale on the base context and attaches SdkManager,
 * passing this app as its SdkConfigProvider. onCreate runs later and initializes the SDK, and
 * getSdkConfig supplies the name, icons, main activity and key it asks for. The saved language is
 * set again on every configuration change.
 */
package com.smart.magnifier.plus.nmd;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.bear.sdk.SdkConfig;
import com.bear.sdk.SdkConfigProvider;
import com.bear.sdk.SdkManager;
import com.smart.magnifier.plus.nmd.activity.MainActivity;

import unnamed.AppPrefs;
import unnamed.LocaleHelper;

public class MyApp extends MultiDexApplication implements SdkConfigProvider{

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication installs the secondary dex files in its attachBaseContext, so super
        // must run before any SDK class is touched.
        super.attachBaseContext(base);

        LocaleHelper.setLocale(base,AppPrefs.getLanguage(base));
        // Attach happens here and init happens in onCreate, which the platform always calls
        // afterwards, so the two SDK calls keep that order.
        SdkManager.attach(base,this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.setLocale(this,AppPrefs.getLanguage(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public SdkConfig getSdkConfig() {
        // The app name fills the app, owner and policy name fields, and the launcher icon serves
        // as both the normal and the error icon.
        SdkConfig consentConfig = new SdkConfig.Builder().setAppName(getString(R.string.app_name))
                .setOwnerName(getString(R.string.app_name))
                .setIcon(R.mipmap.ic_launcher)
                .setMainActivity(MainActivity.class)
                .setErrorIcon(R.mipmap.ic_launcher)
                .setPolicyAppName(getString(R.string.app_name))
                .setSdkKey(AppBuildConfig.SDK_KEY)
                .build();
        return consentConfig;
    }
}
