/*
 * Wraps every new base context with LocaleHelper and the language stored in AppPrefs before the
 * super call attaches it.
 */
package com.cyrilix.dialog.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import unnamed.AppPrefs;
import unnamed.LocaleHelper;

public class BaseActivity extends AppCompatActivity{

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase,AppPrefs.getLanguage(newBase)));
    }

}
