/*
 * Static screen that shows the privacy-policy layout under a title bar with the policy title.
 */
package com.nj.xj.cloudsampling.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

/**
 * 隐私政策（正文在布局中）。
 */
public class ServicePrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_privacy_policy);
        // Runs after setContentView, once the screen's layout is in place.
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(ServicePrivacyPolicyActivity.this, "隐私政策");
    }
}
