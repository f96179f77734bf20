/*
 * Lets the user choose an app language from a list, and shows banner and interstitial ads. The
 * tapped row's position indexes both languageNames and languageCodes, so the two arrays must keep
 * the same length and order. Choosing a row sets the locale, starts a new LanguageActivity and
 * then calls System.exit(0) to end the current process. Back shows an interstitial before
 * finishing. The banner goes into banner_ad and is resumed in onResume and destroyed in onDestroy
 * through the shared AdManager instance.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrilix.dialog.base.BaseActivity;
import com.smart.magnifier.plus.nmd.R;

import unnamed.AdManager;
import unnamed.LocaleHelper;

public class LanguageActivity extends BaseActivity {

    private ListView languageList;
    /**
     * Stays empty until onCreate fills it, because getString needs the attached context.
     */
    private String[] languageNames = {};
    private final String[] languageCodes = {"en","hi","in","es","pt","ru","de","fr","zh_rcn","zh_rtw"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Each entry lines up with languageCodes; position 8, for example, shows tv_zh_rcn and
        // applies "zh_rcn".
        languageNames = new String[]{getString(R.string.tv_en),getString(R.string.tv_hi),getString(R.string.tv_in)
                ,getString(R.string.tv_es),getString(R.string.tv_pt), getString(R.string.tv_ru),getString(R.string.tv_de)
                , getString(R.string.tv_fr),getString(R.string.tv_zh_rcn),getString(R.string.tv_zh_rtw)};
        languageList = findViewById(R.id.lv_language);
        languageList.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,languageNames));
        languageList.setOnItemClickListener((parent, view, position, id) -> {
            LocaleHelper.setLocale(LanguageActivity.this,languageCodes[position]);
            Intent intent = new Intent(LanguageActivity.this,LanguageActivity.class);
            startActivity(intent);
            System.exit(0);
        });

        findViewById(R.id.image_back).setOnClickListener(v -> {
            // finish is handed over as the callback, so when the activity closes is up to
            // showInterstitial.
            AdManager.getInstance().showInterstitial(this::finish);
        });
        AdManager.getInstance().showBanner(this,(ViewGroup) findViewById(R.id.banner_ad));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AdManager is a singleton, so this call acts on the shared instance rather than on
        // anything owned by this activity alone.
        AdManager.getInstance().destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resume(this);
    }
}
