package com.nj.xj.cloudsampling.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 登录页等页面的基类。
 */
public class MainBaseActivity extends AppCompatActivity {
}
