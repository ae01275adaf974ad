/*
 * Edits six print settings, a title number, a title and four copy counts, stored through
 * CookieManager under the Print_ CookieKey keys. onCreate wires the views and opens one
 * CookieManager, then fills the fields from PrintSettingUtil, which supplies defaults for empty
 * values. Save first checks that every count field is empty or an integer and only then writes all
 * six fields. Clear writes default values to both the store and the fields. The CookieManager
 * lives as long as the activity and is closed in onDestroy.
 */
package com.nj.xj.cloudsampling.activity.function.printsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

public class PrintSettingActivity extends AppCompatActivity {

    private EditText et_TitleNo;
    private EditText et_Title;
    private EditText et_SamplingCount;
    private EditText et_SealCount;
    private EditText et_StaySampleCount;
    private EditText et_CheckSampleCount;
    private Button saveBtn;
    private Button clearBtn;

    /**
     * Null until initComponent runs, which is why onDestroy checks it before closing; both click
     * listeners write through this one instance.
     */
    CookieManager cookieManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(this, getString(R.string.module_common_printSetting));
        // initComponent must come first, because initValue writes through the EditText fields that
        // it looks up.
        this.initComponent();
        this.initValue();
    }
    public void initComponent() {
        et_TitleNo = (EditText) findViewById(R.id.et_TitleNo);
        et_Title = (EditText) findViewById(R.id.et_Title);
        et_SamplingCount = (EditText) findViewById(R.id.et_SamplingCount);
        et_SealCount = (EditText) findViewById(R.id.et_SealCount);
        et_StaySampleCount = (EditText) findViewById(R.id.et_StaySampleCount);
        et_CheckSampleCount = (EditText) findViewById(R.id.et_CheckSampleCount);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        clearBtn = (Button) findViewById(R.id.clearBtn);
        saveBtn.setOnClickListener(saveClick);
        clearBtn.setOnClickListener(clearClick);
        cookieManager = new CookieManager(this);
    }
    /**
     * Text is stored exactly as typed, once each count is empty or a decimal integer string.
     * PrintSettingUtil reads the counts back with Integer.parseInt, so other text is not saved.
     */
    View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All four counts are checked before any write, so one bad count leaves every stored
            // value as it was instead of saving only some fields.
            if (!isCount(getSamplingCount()) || !isCount(getSealCount())
                    || !isCount(getStaySampleCount()) || !isCount(getCheckSampleCount())) {
                Toast.makeText(PrintSettingActivity.this, "份数必须为整数", Toast.LENGTH_LONG).show();
                return;
            }
            cookieManager.addCookie(CookieKey.Print_TitleNo, getTitleNo());
            cookieManager.addCookie(CookieKey.Print_Title, getPrintTitle());
            cookieManager.addCookie(CookieKey.Print_SamplingCount, getSamplingCount());
            cookieManager.addCookie(CookieKey.Print_SealCount, getSealCount());
            cookieManager.addCookie(CookieKey.Print_StaySampleCount, getStaySampleCount());
            cookieManager.addCookie(CookieKey.Print_CheckSampleCount, getCheckSampleCount());
            Toast.makeText(PrintSettingActivity.this, getString(R.string.succes_message_saveok), Toast.LENGTH_LONG).show();
        }
    };
    View.OnClickListener clearClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The stored title number becomes empty and the field shows empty too, but the next
            // time initValue runs, PrintSettingUtil.getTitleNo turns that empty value into the
            // txt_sampling_print_titleNo text.
            cookieManager.addCookie(CookieKey.Print_TitleNo, "");
            setTitleNo("");
            // The title is stored empty while the field shows caption1, the same text
            // PrintSettingUtil.getTitle returns for an empty title, so the screen matches what a
            // later read gives.
            cookieManager.addCookie(CookieKey.Print_Title, "");
            setPrintTitle(getString(R.string.txt_sampling_print_caption1));
            // The counts 1, 4, 1 and 1 are the same defaults PrintSettingUtil falls back to, so
            // clearing stores them explicitly rather than leaving them empty.
            cookieManager.addCookie(CookieKey.Print_SamplingCount, "1");
            setSamplingCount("1");
            cookieManager.addCookie(CookieKey.Print_SealCount, "4");
            setSealCount("4");
            cookieManager.addCookie(CookieKey.Print_StaySampleCount, "1");
            setStaySampleCount("1");
            cookieManager.addCookie(CookieKey.Print_CheckSampleCount, "1");
            setCheckSampleCount("1");
            Toast.makeText(PrintSettingActivity.this, getString(R.string.succes_message_clearok), Toast.LENGTH_LONG).show();
        }
    };
    private void initValue() {
        setTitleNo(PrintSettingUtil.getTitleNo(this));
        setPrintTitle(PrintSettingUtil.getTitle(this));
        // String concatenation turns the Integer into decimal text. A stored empty count arrives
        // here already replaced by its default, so an empty sampling count shows as "1".
        setSamplingCount(PrintSettingUtil.getSamplingCount(this)+"");
        setSealCount(PrintSettingUtil.getSealCount(this)+"");
        setStaySampleCount(PrintSettingUtil.getStaySampleCount(this)+"");
        setCheckSampleCount(PrintSettingUtil.getCheckSampleCount(this)+"");
    }
    /**
     * Mirrors the reader's rules: empty passes because PrintSettingUtil swaps it for a default,
     * and anything else must parse with Integer.parseInt. "12" and "-3" pass, while "2.5", " 3"
     * with a leading space and "3000000000", which overflows int, fail.
     */
    private static boolean isCount(String value) {
        if (value.isEmpty()) {
            return true;
        }
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cookieManager!=null){
            cookieManager.close();
        }
    }
    public String getTitleNo() {
        return et_TitleNo.getText().toString();
    }
    public void setTitleNo(String value) {
        this.et_TitleNo.setText(value);
    }
    public String getPrintTitle() {
        return et_Title.getText().toString();
    }
    public void setPrintTitle(String value) {
        this.et_Title.setText(value);
    }

    public String getSamplingCount() {
        return et_SamplingCount.getText().toString();
    }
    public void setSamplingCount(String value) {
        this.et_SamplingCount.setText(value);
    }

    public String getSealCount() {
        return et_SealCount.getText().toString();
    }
    public void setSealCount(String value) {
        this.et_SealCount.setText(value);
    }

    public String getStaySampleCount() {
        return et_StaySampleCount.getText().toString();
    }
    public void setStaySampleCount(String value) {
        this.et_StaySampleCount.setText(value);
    }

    public String getCheckSampleCount() {
        return et_CheckSampleCount.getText().toString();
    }
    public void setCheckSampleCount(String value) {
        this.et_CheckSampleCount.setText(value);
    }
}
