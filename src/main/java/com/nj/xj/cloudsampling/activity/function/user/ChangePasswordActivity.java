/*
 * Lets the current user change their password. verify checks the three fields locally, and save
 * then builds a map with the user ID (taken from the application object) and the old and new
 * passwords. ChangePasswordAsyncTask POSTs that map to the server's changePassword method off the
 * main thread and reads the JSON reply back on it. A false success flag shows the server's msg in
 * a dialog; a true flag shows a toast and closes the screen. The field accessors work only after
 * initComponent has bound the views.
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
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * Set in onCreate; save reads the current user's ID through it.
     */
    DemoApplication demoApplication = null;

    private EditText et_Oldpassword;
    private EditText et_Newpassword;
    private EditText et_Repeatnewpassword;
    private Button saveBtn;
    private Button colseBtn;

    /**
     * The layout must be set before initComponent, or findViewById finds none of the form's views.
     * The cast of the application context throws ClassCastException unless the app's Application
     * class is DemoApplication.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_changepassword);
        CustomTitleBar mCustomTitleBar = new CustomTitleBar();
        mCustomTitleBar.setTitleBar(this, this.getString(R.string.app_menu_changepasswrod));

        if (savedInstanceState == null) {
            getIntent().getExtras();
        }

        demoApplication = (DemoApplication) getApplicationContext();

        initComponent();
    }

    /**
     * Every getter and setter below dereferences these fields, so they throw NullPointerException
     * if called before this runs.
     */
    public void initComponent() {
        et_Oldpassword = (EditText) findViewById(R.id.et_Oldpassword);
        et_Newpassword = (EditText) findViewById(R.id.et_Newpassword);
        et_Repeatnewpassword = (EditText) findViewById(R.id.et_Repeatnewpassword);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        colseBtn = (Button) findViewById(R.id.colseBtn);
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
     * When verify fails, no request is built. If GetUser or the user ID is null, the
     * NullPointerException is caught and shown as a toast instead of crashing the screen.
     */
    private void save() {
        if (!verify()) {
            return;
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", demoApplication.GetUser().getUserId().toString());// 用户ID
            params.put("oldPassword", getOldpassword());
            params.put("newPassword", getNewpassword());

            ChangePasswordAsyncTask changePasswordAsyncTask = new ChangePasswordAsyncTask();

            // The POST runs in the background and the reply is handled in onPostExecute.
            changePasswordAsyncTask.execute(params);
        } catch (Exception e) {
            Toast.makeText(ChangePasswordActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Problems are gathered into one list so a single dialog shows them all, joined by line
     * breaks. The method returns true only when the list stays empty.
     */
    private Boolean verify() {
        List<String> messageList = new ArrayList<String>();

        if (TextUtils.isEmpty(getOldpassword())) {
            messageList.add(this.getString(R.string.error_message_user_oldpassword_isnotnull));
        }
        if (TextUtils.isEmpty(getNewpassword())) {
            messageList.add(this.getString(R.string.error_message_user_newpassword_isnotnull));
        }
        if (TextUtils.isEmpty(getRepeatnewpassword())) {
            messageList.add(this.getString(R.string.error_message_user_repeatnewpassword_isnotnull));
        }

        // The match and format checks run only when all three fields are filled, so an empty field
        // never also adds a mismatch message. Both the mismatch and the format message can be
        // added in the same pass.
        if (messageList.isEmpty()) {
            if (!getNewpassword().equals(getRepeatnewpassword())) {
                messageList.add(this.getString(R.string.error_message_user_twopassword_notsame));
            }
            // 8 to 16 letters, digits or symbols, not digits only
            Pattern passwordPattern = Pattern.compile("^(?=.*[a-zA-Z~!@#$%^&*()_+`\\-={}:;<>?,.\\/])[a-zA-Z\\d~!@#$%^&*()_+`\\-={}:;<>?,.\\/]{8,16}$");
            // Only the new password is tested, since the repeat must equal it. "abc12345" matches,
            // "12345678" fails the lookahead, and a 17-character entry fails the length bound.
            Matcher passwordMatch = passwordPattern.matcher(getNewpassword());
            if (!passwordMatch.matches())
                messageList.add(this.getString(R.string.error_message_user_password_formate));
        }

        if (!messageList.isEmpty()) {
            AlertDialogUtil.showDialog(ChangePasswordActivity.this, DataUtility.toString(messageList, "\n"));
            return false;
        }
        return true;
    }

    /**
     * doInBackground returns the raw reply text, and onPostExecute parses it on the main thread.
     */
    class ChangePasswordAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... Map) {
            String jsonString = "";
            Map<String, String> params = Map[0];
            String baseUrl = ServerUtils.getSamplingServerUrl(ChangePasswordActivity.this);
            // The server method is chosen by the query string in the URL, not by the POST body.
            String url = baseUrl + File.separator + "android/http/base/UserServlet.do?method=changePassword";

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

                // On failure the screen stays open so the fields can be corrected.
                if (!verifySuccess) {
                    AlertDialogUtil.showDialog(ChangePasswordActivity.this, jsonObject.getString("msg"));
                } else {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功！", Toast.LENGTH_LONG).show();
                    ChangePasswordActivity.this.finish();
                }
            } catch (Exception e) {
                Toast.makeText(ChangePasswordActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public String getOldpassword() {
        // The text is returned untrimmed, and TextUtils.isEmpty treats a string of spaces as
        // non-empty.
        return et_Oldpassword.getText().toString();
    }

    public void setOldpassword(String oldpassword) {
        et_Oldpassword.setText(oldpassword);
    }

    public String getNewpassword() {
        return et_Newpassword.getText().toString();
    }

    public void setNewpassword(String newpassword) {
        et_Newpassword.setText(newpassword);
    }

    public String getRepeatnewpassword() {
        return et_Repeatnewpassword.getText().toString();
    }

    public void setRepeatnewpassword(String repeatnewpassword) {
        et_Repeatnewpassword.setText(repeatnewpassword);
    }
}
