/*
 * Shows the installed app's versionName, read from the package manager, on a titled screen.
 */
package com.nj.xj.cloudsampling.activity.myset;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

public class VersionActivity extends AppCompatActivity {
    private TextView viewVersion;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_myset_version);
        viewVersion = (TextView) findViewById(R.id.viewVersion);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(VersionActivity.this, getString(R.string.txt_wellcome_myset_version));
        try {
            // Any exception from the lookup, such as NameNotFoundException, is swallowed and the
            // view keeps its layout text.
            valueInit();
        }catch (Exception e){}
    }
    public void valueInit() throws Exception
    {
        // Flags 0 ask for basic package info, which already includes versionName.
        PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        viewVersion.setText("当前版本为："+packageInfo.versionName);
    }
}
