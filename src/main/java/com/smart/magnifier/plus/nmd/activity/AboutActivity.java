/*
 * Builds the about screen from its layout, puts the build's version name into the version label,
 * and wires the back image to close the screen.
 */
package com.smart.magnifier.plus.nmd.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.cyrilix.dialog.base.BaseActivity;
import com.smart.magnifier.plus.nmd.AppBuildConfig;
import com.smart.magnifier.plus.nmd.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView version = findViewById(R.id.tv_version);
        // The version name fills the format argument of lbl_version; the screens test expects the
        // result Version 1.0.2.
        version.setText(getString(R.string.lbl_version, AppBuildConfig.VERSION_NAME));
        findViewById(R.id.image_back).setOnClickListener(view -> finish());
    }
}
