/*
 * Shows the settings screen with links to the about, language and web pages, a native ad, a banner
 * ad, and a rate dialog posted 1.5 seconds after creation. The ad manager singleton is resumed in
 * onResume and destroyed in onDestroy, where pending handler callbacks are also dropped.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyrilix.dialog.base.BaseActivity;
import com.cyrilix.dialog.RateDialog;
import com.smart.magnifier.plus.nmd.R;

import unnamed.AdManager;

public class SettingActivity extends BaseActivity {
    private Handler mHandler = new Handler();

    public void onClickAbout(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void onClickLan(View view) {
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // The back button finishes only through runAfterAd, which leaves the timing of finish() to
        // the ad manager.
        findViewById(R.id.image_back).setOnClickListener(view -> AdManager.getInstance().runAfterAd(() -> finish()));
        mHandler.postDelayed(() -> {
            RateDialog.showIfNeeded(SettingActivity.this, R.color.mainc);
        }, 1500);

        AdManager.getInstance().loadNative(this, findViewById(R.id.fl_native_adcontainer));
        AdManager.getInstance().loadBanner(this, findViewById(R.id.fl_banner_adcontainer));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the delayed rate dialog from firing if the screen closes
        // within 1500 ms.
        mHandler.removeCallbacksAndMessages(null);
        AdManager.getInstance().destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void onViewClicked(View view) {
        startActivity(new Intent(this, WebActivity.class));
    }
}
