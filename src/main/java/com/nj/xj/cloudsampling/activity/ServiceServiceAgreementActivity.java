/*
 * Static screen that shows the service-agreement layout under a title bar with the agreement
 * title.
 */
package com.nj.xj.cloudsampling.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

/**
 * 服务协议（正文在布局中）。
 */
public class ServiceServiceAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_service_agreement);
        // Runs after setContentView, once the screen's layout is in place.
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(ServiceServiceAgreementActivity.this, "服务协议");
    }
}
