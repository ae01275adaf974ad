/*
 * Lets the user choose the sampling server address, either the preset radio option or a custom
 * address typed into a text field. valueInit loads the saved address from the cookie store, falls
 * back to a string resource, and selects the matching radio button. The radio listener records a
 * preset's label as the address, or reveals the text field for the "other" option. The submit
 * button takes the text field value while it is visible and saves the result under
 * CookieKey.NetPath. The cookie store opened in onCreate is closed in onDestroy.
 */
package com.nj.xj.cloudsampling.activity.myset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

/**
 * 采样网络路径
 */
public class NetPathActivity extends AppCompatActivity {
    private Button submitBtn;
    private RadioGroup samplingGrouPath;
    private RadioButton samplingGrouPath_other;
    private RadioButton samplingGrouPath_wangtong;
    private LinearLayout ly_OtherInfo;
    private EditText et_OtherInfo;

    CookieManager cookieManager = null;
    /**
     * The address that submit will save; it comes from the stored value, a preset radio label, or
     * the text field.
     */
    String samplingNetPath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_myset_netpath);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(NetPathActivity.this, getString(R.string.txt_wellcome_myset_setNetPath));
        submitBtn = (Button) findViewById(R.id.submitBtn);
        samplingGrouPath = (RadioGroup) findViewById(R.id.samplingGrouPath);
        samplingGrouPath_wangtong = (RadioButton) findViewById(R.id.samplingGrouPath_wangtong);
        samplingGrouPath_other = (RadioButton) findViewById(R.id.samplingGrouPath_other);

        ly_OtherInfo = (LinearLayout) findViewById(R.id.ly_OtherInfo);
        et_OtherInfo = (EditText) findViewById(R.id.et_OtherInfo);

        ly_OtherInfo.setVisibility(View.GONE);

        cookieManager = new CookieManager(this);

        submitBtn.setOnClickListener(ocl);
        // Registered before valueInit, so the setChecked calls there also fire this listener and a
        // toast appears as the screen opens.
        samplingGrouPath.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                Toast.makeText(NetPathActivity.this, rb.getText().toString(), Toast.LENGTH_LONG).show();
                // The "other" option is recognised by comparing its displayed label with the
                // sampling_url_server_other resource, so the two must match exactly.
                if (rb.getText().toString().equals(getString(R.string.sampling_url_server_other))) {
                    ly_OtherInfo.setVisibility(View.VISIBLE);
                } else {
                    ly_OtherInfo.setVisibility(View.GONE);
                    // For a preset, the radio button's label text is itself the address.
                    samplingNetPath = rb.getText().toString();
                }
            }
        });

        valueInit();
    }

    public void valueInit() {
        samplingNetPath = cookieManager.getCookieValue(CookieKey.NetPath);
        if (TextUtils.isEmpty(samplingNetPath)) {
            samplingNetPath = getString(R.string.sampling_url_server);
        }

        // After the fallback this is false only if the default resource is itself empty.
        if (!TextUtils.isEmpty(samplingNetPath)) {
            // Uses exact string equality. Any other stored value, such as an address typed
            // earlier, selects "other" and pre-fills the text field.
            if (samplingNetPath.equals(samplingGrouPath_wangtong.getText().toString()))
                samplingGrouPath_wangtong.setChecked(true);
            else {
                samplingGrouPath_other.setChecked(true);
                ly_OtherInfo.setVisibility(View.VISIBLE);
                et_OtherInfo.setText(samplingNetPath);
            }
        }
    }


    View.OnClickListener ocl = new View.OnClickListener() {
        public void onClick(View v) {

            // A visible text field means "other" is selected. If the field is left blank, "" is
            // saved, and the next valueInit treats that empty value as the default address.
            if (ly_OtherInfo.getVisibility() == View.VISIBLE) {
                samplingNetPath = et_OtherInfo.getText().toString();
                Toast.makeText(NetPathActivity.this, "数据保存" + samplingNetPath, Toast.LENGTH_LONG).show();
            }
            cookieManager.addCookie(CookieKey.NetPath, samplingNetPath);
            Toast.makeText(NetPathActivity.this, getString(R.string.succes_message_saveok), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running without onCreate having created the store.
        if (cookieManager != null)
            cookieManager.close();
    }
}
