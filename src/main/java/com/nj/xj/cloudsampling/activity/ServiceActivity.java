/*
 * Shows the first-run service statement with links to the agreement and privacy-policy screens,
 * and reports the user's answer through the result code. Only the agree button writes the
 * preference and sets RESULT_OK. Every other exit, including the back key, leaves the default
 * cancelled result.
 */
package com.nj.xj.cloudsampling.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;

/**
 * 首次运行时的服务声明。“同意”记下不再显示（first_pref / isFirstIn = false，LoginActivity 读取）
 * 并返回 RESULT_OK；“不同意”或返回键直接关闭，不返回 RESULT_OK。
 */
public class ServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        findViewById(R.id.tv_ServiceAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceActivity.this, ServiceServiceAgreementActivity.class));
            }
        });
        findViewById(R.id.tv_PrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceActivity.this, ServicePrivacyPolicyActivity.class));
            }
        });
        findViewById(R.id.btn_Agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
                // apply writes to disk in the background, but the in-memory value changes at once,
                // so a reader that runs right after finish already sees false.
                preferences.edit().putBoolean("isFirstIn", false).apply();
                // The result is set before finish, because that is when it is handed to the
                // caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_Disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFirstIn is left unchanged and the result stays cancelled.
                finish();
            }
        });
    }
}
