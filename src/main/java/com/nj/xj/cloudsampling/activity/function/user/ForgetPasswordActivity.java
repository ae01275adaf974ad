/*
 * Requests a password reset for a user identified by login account, name and phone number. verify
 * checks the three fields locally, and save packs them into a map. ForgetPasswordAsyncTask POSTs
 * that map to the server's forgetPassword method off the main thread. The JSON reply's success
 * flag picks the outcome: false shows the server's msg in a dialog and keeps the form open, while
 * true shows msg as a toast and closes the screen. A helper button copies the account text into
 * the phone field.
 */
package com.nj.xj.cloudsampling.activity.function.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    private EditText et_Account;
    private EditText et_Name;
    private EditText et_ReceiveTelephone;
    private Button bt_SameAccountBtn;
    private Button saveBtn;
    private Button colseBtn;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initComponent, whose findViewById calls look up views in
        // this layout.
        this.setContentView(R.layout.activity_user_forgetpassword);

        // --设置标题栏
        CustomTitleBar mCustomTitleBar = new CustomTitleBar();
        mCustomTitleBar.setTitleBar(this, this.getString(R.string.app_menu_forgetpassword));
        // --设置标题栏

        initComponent();
    }

    /**
     * The accessors below dereference these fields and throw NullPointerException if used before
     * this runs.
     */
    public void initComponent() {
        et_Account = (EditText) findViewById(R.id.et_Account);
        et_Name = (EditText) findViewById(R.id.et_Name);
        et_ReceiveTelephone = (EditText) findViewById(R.id.et_ReceiveTelephone);
        bt_SameAccountBtn = (Button) findViewById(R.id.bt_SameAccountBtn);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        colseBtn = (Button) findViewById(R.id.colseBtn);
        bt_SameAccountBtn.setOnClickListener(sampleAccountClick);
        saveBtn.setOnClickListener(saveClick);
        colseBtn.setOnClickListener(closeClick);
    }

    OnClickListener saveClick = new OnClickListener() {
        public void onClick(View v) {
            save();
        }
    };

    OnClickListener closeClick = new OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Overwrites the phone field with the account text as typed. An empty account empties the
     * phone field, which verify then reports.
     */
    OnClickListener sampleAccountClick = new OnClickListener() {
        public void onClick(View v) {
            setReceiveTelephone(getAccount());
        }
    };

    /**
     * Any exception while building the map or starting the task is shown as a toast rather than
     * crashing the screen.
     */
    private void save() {
        if (!verify()) {
            return;
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("account", getAccount());// 登录账号
            params.put("name", getName());// 姓名
            params.put("receiveTelephone", getReceiveTelephone());// 接收短信电话

            ForgetPasswordAsyncTask forgetPasswordAsyncTask = new ForgetPasswordAsyncTask();

            // The POST runs in the background and the reply is handled in onPostExecute.
            forgetPasswordAsyncTask.execute(params);
        } catch (Exception e) {
            Toast.makeText(ForgetPasswordActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Problems are gathered so one dialog lists them all, joined by line breaks. The method
     * returns true only when nothing was added.
     */
    private Boolean verify() {
        List<String> messageList = new ArrayList<String>();

        if (TextUtils.isEmpty(getAccount())) {
            messageList.add(this.getString(R.string.error_message_user_account_isnotnull));
        }
        if (TextUtils.isEmpty(getName())) {
            messageList.add(this.getString(R.string.error_message_user_name_isnotnull));
        }
        // The length rule is reached only for a non-empty phone, and only the length is checked. A
        // 10-character entry gets the format message, while any 11-character entry passes.
        if (TextUtils.isEmpty(getReceiveTelephone())) {
            messageList.add(this.getString(R.string.error_message_user_telephone_isnotnull));
        } else if (getReceiveTelephone().length() != 11)
            messageList.add(this.getString(R.string.error_message_user_telephone_formate));

        if (!messageList.isEmpty()) {
            AlertDialogUtil.showDialog(ForgetPasswordActivity.this, DataUtility.toString(messageList, "\n"));
            return false;
        }
        return true;
    }

    /**
     * doInBackground returns the raw reply text, and onPostExecute parses it on the main thread.
     */
    class ForgetPasswordAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... Map) {
            String jsonString = "";
            // Only the first map given to execute is sent. The server method is chosen by the
            // query string in the URL.
            Map<String, String> params = Map[0];
            String baseUrl = ServerUtils.getSamplingServerUrl(ForgetPasswordActivity.this);
            String url = baseUrl + File.separator + "android/http/base/UserServlet.do?method=forgetPassword";

            jsonString = ServerUtils.sendPostMethodForUrl(url, params, "utf-8");
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply that is not a JSON object, or has no "success" key, throws and ends in the
            // catch toast.
            try {
                JSONObject jsonObject = new JSONObject(result);
                Boolean verifySuccess = jsonObject.getBoolean("success");

                // Both branches show the server's msg, but only success closes the screen, so on
                // failure the fields stay available for correction.
                if (!verifySuccess) {
                    AlertDialogUtil.showDialog(ForgetPasswordActivity.this, jsonObject.getString("msg"));
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    ForgetPasswordActivity.this.finish();
                }
            } catch (Exception e) {
                Toast.makeText(ForgetPasswordActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public String getAccount() {
        return et_Account.getText().toString();
    }

    public void setAccount(String account) {
        et_Account.setText(account);
    }

    public String getName() {
        return et_Name.getText().toString();
    }

    public void setName(String name) {
        et_Name.setText(name);
    }

    public String getReceiveTelephone() {
        // The text is returned untrimmed, so spaces count toward the 11-character length.
        return et_ReceiveTelephone.getText().toString();
    }

    public void setReceiveTelephone(String receiveTelephone) {
        et_ReceiveTelephone.setText(receiveTelephone);
    }
}
