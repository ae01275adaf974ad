// Stands in for zxing-lite's scanner screen (com.king.zxing.CaptureActivity); this is not the library's code.
package com.king.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;

/**
 * No camera: the user types the code a scan would have read and presses 确定. The text is
 * returned with RESULT_OK in the extra "SCAN_RESULT"; back returns RESULT_CANCELED.
 */
public class CaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText et_scan_result = new EditText(this);
        et_scan_result.setId(R.id.et_scan_result);
        et_scan_result.setHint("请输入二维码内容");
        layout.addView(et_scan_result);

        Button btn_scan_ok = new Button(this);
        btn_scan_ok.setId(R.id.btn_scan_ok);
        btn_scan_ok.setText("确定");
        btn_scan_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("SCAN_RESULT", et_scan_result.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(btn_scan_ok);

        setContentView(layout);
    }
}
