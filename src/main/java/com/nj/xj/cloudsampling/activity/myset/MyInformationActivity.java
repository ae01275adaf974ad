/*
 * Shows the signed-in user's mobile, account, name, department and role, and offers rows to switch
 * user, change password, sign out or close the account. valueInit reads the user and department
 * from the shared application object. It runs in onCreate and again in every onResume, so coming
 * back from the login or password screens refreshes both the text and which rows are visible.
 * Closing the account posts the user id to the server on an AsyncTask and hands the JSON reply to
 * handleLogOffResult on the main thread. A broadcast receiver lets other screens close this one by
 * sending a fixed action string.
 */
package com.nj.xj.cloudsampling.activity.myset;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.user.ChangePasswordActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.SharedPreferencesUtil;
import com.nj.xj.cloudsampling.dao.Department;
import com.nj.xj.cloudsampling.dao.User;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInformationActivity extends AppCompatActivity {
    private TextView viewMobile;
    private TextView viewAccount;
    private TextView viewReallyName;
    private TextView viewInstitutionName;
    private TextView viewManageVerificationCode;

    private LinearLayout ly_changeuser;
    private LinearLayout ly_changepassword;
    private LinearLayout ly_logOff;
    private LinearLayout ly_logOut;
    private LinearLayout ly_login;

    /**
     * Session state shared across screens; it is assigned in onCreate before the first valueInit
     * call, which reads it.
     */
    DemoApplication demoApplication = null;

    /**
     * Finishes this screen when a broadcast with the action "action.finishMyInformationActivity"
     * arrives; it is registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.finishMyInformationActivity")) {//执行finish activity 操作
                MyInformationActivity.this.finish();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_myset_information);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(MyInformationActivity.this, getString(R.string.txt_wellcome_myset_information));
        viewMobile = (TextView) findViewById(R.id.viewMobile);
        viewAccount = (TextView) findViewById(R.id.viewAccount);
        viewReallyName = (TextView) findViewById(R.id.viewReallyName);
        viewInstitutionName = (TextView) findViewById(R.id.viewInstitutionName);

        viewManageVerificationCode = (TextView) findViewById(R.id.viewManageVerificationCode);

        ly_login = (LinearLayout) findViewById(R.id.ly_login);
        ly_changeuser = (LinearLayout) findViewById(R.id.ly_changeuser);
        ly_changepassword = (LinearLayout) findViewById(R.id.ly_changepassword);
        ly_logOff = (LinearLayout) findViewById(R.id.ly_logOff);
        ly_logOut = (LinearLayout) findViewById(R.id.ly_logOut);

        ly_changeuser.setOnClickListener(oclChangeUser);
        // Both rows open the login screen, so they share one listener; valueInit shows only one of
        // them at a time.
        ly_login.setOnClickListener(oclChangeUser);
        ly_changepassword.setOnClickListener(oclChangeFeedPasswrod);
        ly_logOut.setOnClickListener(oclLogOut);
        ly_logOff.setOnClickListener(oclLogOff);
        demoApplication = (DemoApplication) this.getApplicationContext();
        valueInit();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.finishMyInformationActivity");
        // Must stay paired with the unregisterReceiver call in onDestroy, since unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);//注册广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    public void valueInit() {
        // When there is no user, the text views are not touched and keep whatever they showed
        // before.
        User user = demoApplication.GetUser();
        Department department = demoApplication.getDepartment();
        if (user != null) {
            viewMobile.setText(user.getMobile());
            viewAccount.setText(user.getAccount());
            viewReallyName.setText(user.getName());
            viewInstitutionName.setText(department.getName());

            //登陆用户是否管理人员
            if (demoApplication.getIsLoginUserManager()){
                // The role line shows one of two fixed strings, picked by the application's
                // manager flag.
                viewManageVerificationCode.setText(getString(R.string.txt_user_manageVerificationCode_manage));
            }else{
                viewManageVerificationCode.setText(getString(R.string.txt_user_manageVerificationCode_sampling));
            }
        }
        //判断是否登陆显思加载按钮
        if (demoApplication.GetUser() != null) {
            // Logged in: show change password, change user and close account, and hide login; the
            // sign-out row keeps its layout visibility in both branches.
            ly_changepassword.setVisibility(View.VISIBLE);
            ly_changeuser.setVisibility(View.VISIBLE);
            ly_logOff.setVisibility(View.VISIBLE);
            ly_login.setVisibility(View.GONE);
        } else {
            // Logged out: only the login row is shown among these four.
            ly_changepassword.setVisibility(View.GONE);
            ly_changeuser.setVisibility(View.GONE);
            ly_logOff.setVisibility(View.GONE);
            ly_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the login screen without clearing any session state; this screen stays on the back
     * stack and refreshes in onResume.
     */
    View.OnClickListener oclChangeUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyInformationActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };
    View.OnClickListener oclChangeFeedPasswrod = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyInformationActivity.this, ChangePasswordActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Asks for confirmation first; only the positive button calls logOff, and the negative handler
     * is empty because AlertDialog buttons dismiss the dialog themselves.
     */
    View.OnClickListener oclLogOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog dialog = new AlertDialog.Builder(MyInformationActivity.this)
                    .setTitle("确认注销吗？注销后该用户将无法使用！")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logOff();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
            return;
        }
    };
    /**
     * Signs out locally with no server call. It clears the user, the department, both sampling
     * persons and their image URLs, stores 0 as the saved login user id, then opens the login
     * screen.
     */
    View.OnClickListener oclLogOut = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            demoApplication.setUser(null);
            demoApplication.setDepartment(null);
            demoApplication.setSamplingPerson1("");
            demoApplication.setSamplingPerson2("");
            demoApplication.setSamplingPerson1ImageUrl("");
            demoApplication.setSamplingPerson2ImageUrl("");
            SharedPreferencesUtil.setLoginUserId(0L, MyInformationActivity.this);
            Intent intent = new Intent(MyInformationActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };

    //注销用户
    private void logOff() {
        // The user id is sent as a string form field, e.g. id 42 becomes "42".
        Map<String, String> params = new HashMap<String, String>();
        // Requires a logged-in user; valueInit shows the log-off row only while there is one.
        params.put("userId", "" + demoApplication.GetUser().getUserId());
        // The reply is handled in onPostExecute once the request returns.
        new LogOffAsyncTask().execute(params);
    }

    /**
     * Expects a JSON reply with a boolean "success" and a string "message", and shows the message
     * as a toast either way. On success it also opens the login screen and returns true. A null or
     * non-JSON reply, or a missing key, lands in the catch, which toasts the exception text and
     * returns false.
     */
    private Boolean handleLogOffResult(String strResult) {
        JSONObject jsonRoot = null;

        try {
            jsonRoot = new JSONObject(strResult);
            Boolean bPDA = jsonRoot.getBoolean("success");
            String strMsg = jsonRoot.getString("message");
            if (!bPDA) {
                Toast.makeText(MyInformationActivity.this, strMsg, Toast.LENGTH_LONG).show();
                return false;
            }
            if (bPDA) {
                Toast.makeText(MyInformationActivity.this, strMsg, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(MyInformationActivity.this, LoginActivity.class);
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(MyInformationActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
        // getBoolean yields a plain true or false, so one of the two branches above always
        // returns; this line only satisfies the compiler.
        return false;
    }

    /**
     * 向服务器提交注销请求
     */
    class LogOffAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // Only the first map passed to execute is used.
            Map<String, String> post = params[0];
            // The configured sampling server base plus File.separator, which is "/" on Android,
            // plus the servlet path with method=logOff.
            String Url = ServerUtils.getSamplingServerUrl(MyInformationActivity.this) + File.separator + "android/http/base/UserServlet.do?method=logOff";
            // The raw response string is returned unchanged and becomes the argument of
            // onPostExecute.
            String result = ServerUtils.sendPostMethodForUrl(Url, post, "utf-8");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the toasts and startActivity inside handleLogOffResult
            // are allowed here.
            handleLogOffResult(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes fields and row visibility after returning from the login, password or
        // close-account flow.
        valueInit();
    }
}
