/*
 * Runs the login screen, which has two modes: account with password, or mobile number with an SMS
 * code. It also takes one or two sampling persons and their handwritten signatures. Every click
 * goes through one listener; save validates the form, requires the service agreement, and posts it
 * through LoginAsyncTask. loginReply then puts the returned user and sampling data on the
 * application object, persists them through CookieManager and SharedPreferencesUtil, and opens
 * MainActivity. On later starts a stored user id lets hasAgreeService log in again without input.
 * The mode in effect is read from the toggle label, so refreshComponent, verify and the request
 * all depend on that label.
 */
package com.nj.xj.cloudsampling.activity.function.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.AgreementCallback;
import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.MainBaseActivity;
import com.nj.xj.cloudsampling.activity.ServiceActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.activity.function.user.ForgetPasswordActivity;
import com.nj.xj.cloudsampling.activity.function.user.RegisterActivity;
import com.nj.xj.cloudsampling.activity.function.util.WritePadUtil;
import com.nj.xj.cloudsampling.activity.myset.NetPathActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.buziLogic.util.SharedPreferencesUtil;
import com.nj.xj.cloudsampling.dao.LoginBean;
import com.nj.xj.cloudsampling.dao.User;
import com.nj.xj.cloudsampling.handwriting.DialogListener;
import com.nj.xj.cloudsampling.handwriting.WritePadDialog;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.util.file.FileUtil;
import com.nj.xj.cloudsampling.widget.AgreementView;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingPersonView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements AgreementCallback so the agreement widget can hand control back through
 * hasAgreementService.
 */
public class LoginActivity extends MainBaseActivity implements AgreementCallback {

    //region 控件
    private Button btn_UserLogin;
    private TextView tv_Register;
    private TextView tv_Reset;
    private TextView tv_Forgetpassword;
    private TextView tv_SetNetPath;
    /**
     * 服务协议
     */
    private AgreementView agreementView;
    /**
     * Both person fields get the same sampler lookup URL and carry a copy of the account, set by
     * setAccount and refreshed by their own text watchers.
     */
    private AutoCompleteSamplingPersonView autoSamplingPersion1;
    private AutoCompleteSamplingPersonView autoSamplingPersion2;
    /**
     * 签名图片
     */
    private ImageView imgsamplingperson1;
    private ImageView imgsamplingperson2;
    /**
     * 隐式签名图片URL
     */
    private TextView hidensamplingperson1ImageUrl;
    /**
     * These views only store text: the file paths of the saved signature images. The signature pad
     * callbacks write them, and the getters read them back when logging in and when saving
     * cookies.
     */
    private TextView hidensamplingperson2ImageUrl;
    private TextView tv_SendMobilesms;
    private TextView tv_OtherloginMethod;

    private EditText et_Mobile;
    private EditText et_MobileSMS;

    private LinearLayout ly_Account;
    private LinearLayout ly_Password;
    private LinearLayout ly_Mobile;
    private LinearLayout ly_Mobilesms;
    //endregion

    //region 字段
    private Integer ResultService = 100;
    /**
     * Login mode codes. getLoginMethod returns one of them, and hasAgreementLogin sends it as the
     * string "1" or "2" in the loginMethod parameter.
     */
    private Long loginMethod_Account = 1L;
    private Long loginMethdo_Mobile = 2L;
    //endregion
    //region 权限
    private final static int STORAGE_DownOfficial = 110001;//公章
    /**
     * Permission request codes. onRequestPermissionsResult switches on them to resume the action
     * that asked for the permission.
     */
    private final static int Phone = 110002;//获取手机号码权限
    private final static int STORAGE_DownOfficial2 = 110003;//取消公章
    private final static int STORAGE_Sign1 = 110004;//签名1
    private final static int STORAGE_Sign2 = 110005;//签名2
    //endregion

    //region 变量
    private ProgressDialog dialog;
    /**
     * Read from the "first_pref" preferences in onCreate, defaulting to true when the key has
     * never been written.
     */
    boolean isFirstIn = false;
    private EditText et_Account = null;
    private EditText et_Password = null;

    private Intent intent;
    String menuId = null;

    TelephonyManager telephonyManager = null;
    CookieManager cookieManager = null;
    DemoApplication demoApplication = null;
    /**
     * Set on each countdown tick and cleared on finish or by reset; sendMobileSMS refuses to send
     * while it is true.
     */
    private boolean isTimerRunning = false; // 标记定时器是否已经在运行
    private CountDownTimer countDownTimer;

    //endregion

    //region 活动生命周期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, behind the system
        // bars. On KitKat alone a translucent status bar is added as well.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //传递的参数
        if (savedInstanceState == null) {
            //获取Intent传递的参数
            Bundle extras = getIntent().getExtras();
            // With no saved state, the launch intent's extras are used instead, so the check below
            // covers both restore and first launch.
            savedInstanceState = extras;
        }
        // menuId is taken only when the key exists and holds a non-empty string; otherwise it
        // stays null.
        if (savedInstanceState != null && savedInstanceState.containsKey("menuId") && savedInstanceState.getString("menuId") != null && !TextUtils.isEmpty(savedInstanceState.getString("menuId"))) {
            menuId = savedInstanceState.getString("menuId");
        }
        // The application object is the shared holder of the logged-in user and sampling data that
        // later screens read.
        demoApplication = (DemoApplication) getApplicationContext();
        et_Account = (EditText) findViewById(R.id.et_Account);
        et_Password = (EditText) findViewById(R.id.et_Password);
        et_Mobile = findViewById(R.id.et_Mobile);
        et_MobileSMS = findViewById(R.id.et_MobileSMS);
        btn_UserLogin = (Button) findViewById(R.id.btn_UserLogin);
        tv_Register = (TextView) findViewById(R.id.tv_Register);
        tv_Reset = (TextView) findViewById(R.id.tv_Reset);
        tv_Forgetpassword = (TextView) findViewById(R.id.tv_Forgetpassword);
        tv_SetNetPath = (TextView) findViewById(R.id.tv_SetNetPath);
        //region 服务协议
        agreementView = new AgreementView();
        agreementView.init(this);
        //endregion
        //本次采样人1
        autoSamplingPersion1 = (AutoCompleteSamplingPersonView) this.findViewById(R.id.autoSamplingPersion1);
        // The lookup URL is computed once here from the server base returned by ServerUtils. A
        // later change of server address is picked up only when onCreate runs again.
        autoSamplingPersion1.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/sample/SampleServlet.do?method=getSampler");
        //本次采样人2
        autoSamplingPersion2 = (AutoCompleteSamplingPersonView) this.findViewById(R.id.autoSamplingPersion2);
        autoSamplingPersion2.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/sample/SampleServlet.do?method=getSampler");
        //签名图片
        imgsamplingperson1 = (ImageView) this.findViewById(R.id.imgsamplingperson1);
        imgsamplingperson2 = (ImageView) this.findViewById(R.id.imgsamplingperson2);
        //隐式签名URL
        hidensamplingperson1ImageUrl = (TextView) this.findViewById(R.id.hidensamplingperson1ImageUrl);
        hidensamplingperson2ImageUrl = (TextView) this.findViewById(R.id.hidensamplingperson2ImageUrl);

        tv_SendMobilesms = findViewById(R.id.tv_SendMobilesms);
        tv_OtherloginMethod = findViewById(R.id.tv_OtherloginMethod);

        ly_Account = findViewById(R.id.ly_Account);
        ly_Password = findViewById(R.id.ly_Password);
        ly_Mobile = findViewById(R.id.ly_Mobile);
        ly_Mobilesms = findViewById(R.id.ly_Mobilesms);

        // Every stored login value is read and written through this manager; it is closed in
        // onDestroy.
        cookieManager = new CookieManager(this);
        // One progress dialog is shared by every LoginAsyncTask run. It is shown in onPreExecute
        // and dismissed in onPostExecute.
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("正在登录，请稍后...");

        CustomOnClickListener listener = new CustomOnClickListener();
        btn_UserLogin.setOnClickListener(listener);
        tv_Register.setOnClickListener(listener);
        tv_Reset.setOnClickListener(listener);
        tv_Forgetpassword.setOnClickListener(listener);
        tv_SetNetPath.setOnClickListener(listener);
        tv_SendMobilesms.setOnClickListener(listener);
        tv_OtherloginMethod.setOnClickListener(listener);
        et_Mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a number exactly 11 characters long turns the send link blue. Both branches
                // set the same text and differ only in color.
                if (!TextUtils.isEmpty(s) && s.toString().length() == 11) {
                    tv_SendMobilesms.setText(getResources().getString(R.string.sampling_login_send_mobilesms));
                    tv_SendMobilesms.setTextColor(getResources().getColor(R.color.blue1));
                } else {
                    tv_SendMobilesms.setText(getResources().getString(R.string.sampling_login_send_mobilesms));
                    tv_SendMobilesms.setTextColor(getResources().getColor(R.color.greyb2));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        autoSamplingPersion1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refreshes the field's copy of the account from the account box, so it
                // stays current even when the account was typed after setAccount last ran.
                autoSamplingPersion1.setAccount(getAccount());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        autoSamplingPersion2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoSamplingPersion2.setAccount(getAccount());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //采样人签名1
        imgsamplingperson1.setOnClickListener(oclSamplingPerson1Qianming);
        //采样人签名2
        imgsamplingperson2.setOnClickListener(oclSamplingPerson2Qianming);

        //region 自动登录
        //使用SharedPreferences来记录程序是否首次运行
        SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
        //取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        //如果是第一次运行则显示服务声明，否则直接尝试自动登录
        if (isFirstIn) {
            //使用Handler的postDelayed方法，稍后跳转到服务声明
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //显示服务声明
                    Intent intent = new Intent(LoginActivity.this, ServiceActivity.class);
                    // Request code ResultService (100) routes the result to onActivityResult. The
                    // 1 ms post defers the launch until onCreate has returned.
                    startActivityForResult(intent, ResultService);
                }
            }, 1);
        } else {
            // Runs after the first start skip the statement and go straight to prefill and
            // auto-login.
            hasAgreeService();
        }
        //endregion
    }

    /**
     * 名称：hasAgreeService
     * 功能：已经同意服务声明
     * 前提：无
     * 后续：无
     */
    private void hasAgreeService() {
        // Prefill runs before refreshComponent. When the toggle label puts the screen in mobile
        // mode, the restored account is therefore cleared again by setAccount("").
        initValue();
        refreshComponent();
        // Auto-login runs only for a stored non-zero user id, and only when the application holds
        // no user yet. With a null or 0 id the prefilled form is left for manual login.
        Long userId = SharedPreferencesUtil.getLoginUserId(this);
        if (userId != null && userId != 0 && demoApplication.GetUser() == null) {
            Map<String, String> jsonParamter = new HashMap<String, String>();
            try {
                jsonParamter.put("userId", "" + userId);
                // Only userId is sent, with no password. execute shows the progress dialog at once
                // through onPreExecute, and get then blocks the main thread until the response
                // string arrives.
                LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
                String jsonLogin = loginAsyncTask.execute(jsonParamter).get();
                // If the bean reports no success, the form simply stays on screen. An exception
                // from parsing, or from unboxing a null success flag, ends in the catch below and
                // is shown as a toast.
                LoginBean bean = JsonTools.getLoginBean(jsonLogin);
                Boolean success = bean.getSuccess();
                if (success) {
                    User user = bean.getUser();
                    demoApplication.setUser(user);
                    demoApplication.setDepartment(bean.getDepartment());
                    //处理采样人
                    demoApplication.setSamplingPerson1(cookieManager.getCookieValue(CookieKey.LoginSamplingPerson1));
                    demoApplication.setSamplingPerson2(cookieManager.getCookieValue(CookieKey.LoginSamplingPerson2));
                    //处理采样人电子签名
                    demoApplication.setSamplingPerson1ImageUrl(cookieManager.getCookieValue(CookieKey.LoginSamplingPerson1ImageUrl));
                    demoApplication.setSamplingPerson2ImageUrl(cookieManager.getCookieValue(CookieKey.LoginSamplingPerson2ImageUrl));
                    //处理登录用户级别
                    if (demoApplication.GetUser().getAccount().trim().equals("admin")) {
                        // Manager status depends only on the trimmed account being exactly
                        // "admin". The comparison is case-sensitive, so "Admin" is not a manager.
                        demoApplication.setIsLoginUserManager(true);
                    } else {
                        demoApplication.setIsLoginUserManager(false);
                    }
                    Bundle bundle = new Bundle();
                    intent = new Intent(this, MainActivity.class);
                    if (intent != null) {
                        Intent intent1 = new Intent();
                        // The two action broadcasts go out before MainActivity starts, so any
                        // receivers registered for these actions can react first.
                        intent1.setAction("action.finishFragmentMain");
                        sendBroadcast(intent1);

                        Intent intent2 = new Intent();
                        intent2.setAction("action.finishMyInformationActivity");
                        sendBroadcast(intent2);

                        //传递登录用户名
                        bundle.putString("LoginName", user.getName());
                        intent.putExtras(bundle);

                        // finish only schedules closing, so startActivity below still runs, and
                        // the login screen leaves the back stack.
                        finish();

                        startActivity(intent);
                    }
                }
            } catch (final Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void refreshComponent() {
        // Mobile mode shows the phone and code rows and clears account and password; account mode
        // does the reverse. The clearing matters because hasAgreementLogin sends all four values
        // whatever the mode.
        if (loginMethdo_Mobile.equals(getLoginMethod())) {
            ly_Account.setVisibility(View.GONE);
            ly_Password.setVisibility(View.GONE);
            ly_Mobile.setVisibility(View.VISIBLE);
            ly_Mobilesms.setVisibility(View.VISIBLE);

            setAccount("");
            setPassword("");
        } else {
            ly_Account.setVisibility(View.VISIBLE);
            ly_Password.setVisibility(View.VISIBLE);
            ly_Mobile.setVisibility(View.GONE);
            ly_Mobilesms.setVisibility(View.GONE);

            setMobile("");
            setMobileSMS("");
        }
    }

    private void initValue() {
        // Each stored value is applied only when non-empty, so a missing cookie leaves that field
        // as the layout defines it.
        String userName = cookieManager.getCookieValue(CookieKey.LoginUserName);
        if (!TextUtils.isEmpty(userName)) {
            setAccount(userName);
        }
        String samplingPerson1 = cookieManager.getCookieValue(CookieKey.LoginSamplingPerson1);
        if (!TextUtils.isEmpty(samplingPerson1)) {
            setSamplingPersion1(samplingPerson1);
        }
        String samplingPerson2 = cookieManager.getCookieValue(CookieKey.LoginSamplingPerson2);
        if (!TextUtils.isEmpty(samplingPerson2)) {
            setSamplingPersion2(samplingPerson2);
        }
        String samplingPerson1ImageUrl = cookieManager.getCookieValue(CookieKey.LoginSamplingPerson1ImageUrl);
        if (!TextUtils.isEmpty(samplingPerson1ImageUrl)) {
            setSamplingperson1ImageUrl(samplingPerson1ImageUrl);
        }
        String samplingPerson2ImageUrl = cookieManager.getCookieValue(CookieKey.LoginSamplingPerson2ImageUrl);
        if (!TextUtils.isEmpty(samplingPerson2ImageUrl)) {
            setSamplingperson2ImageUrl(samplingPerson2ImageUrl);
        }
    }

    /**
     * 名称：hasAgreementService
     * 功能：已经同意服务声明
     * 前提：无
     * 后续：无
     */
    @Override
    public void hasAgreementService() {
        // Reached through AgreementCallback. It goes directly to the login request without running
        // verify again.
        hasAgreementLogin();
    }
    //endregion

    //region 保存、登录
    private void save() {
        // Validation comes first, so the agreement prompt appears only for a form that already
        // passes every check.
        if (!verify()) {
            return;
        }
        //同意服务声明后登录
        if (agreementView.getChecked()) {
            hasAgreementLogin();
        } else {
            agreementView.showConfirmationDialog();
        }
    }

    /**
     * 名称：hasAgreementLogin
     * 功能：已经同意服务声明，并且登录
     * 前提：无
     * 后续：无
     */
    public void hasAgreementLogin() {
        // All inputs are trimmed before sending, the SMS code included. The fields of the inactive
        // mode are empty, because refreshComponent cleared them.
        String account = getAccount().trim();
        String password = getPassword().trim();
        String mobile = getMobile().trim();
        Map<String, String> jsonParamter = new HashMap<String, String>();
        jsonParamter.put("account", account);
        jsonParamter.put("password", password);
        jsonParamter.put("mobile", mobile);
        // Appending an empty string turns the Long code into "1" for account mode or "2" for
        // mobile mode.
        jsonParamter.put("loginMethod", getLoginMethod() + "");
        //验证码由服务端校验
        jsonParamter.put("mobileCode", getMobileSMS().trim());
        // The anonymous subclass chains loginReply after the base onPostExecute. The progress
        // dialog is therefore dismissed before the reply is processed, and both run on the main
        // thread.
        new LoginAsyncTask() {
            @Override
            protected void onPostExecute(String jsonLogin) {
                super.onPostExecute(jsonLogin);
                loginReply(jsonLogin);
            }
        }.execute(jsonParamter);
    }

    //登录返回的处理
    private void loginReply(String jsonLogin) {
        try {
            // Any exception while parsing or applying the reply, including unboxing a null success
            // flag, ends in the catch and becomes a toast.
            LoginBean bean = JsonTools.getLoginBean(jsonLogin);
            Boolean success = bean.getSuccess();
            if (success) {
                User user = bean.getUser();
                demoApplication.setUser(user);
                demoApplication.setDepartment(bean.getDepartment());
                //处理采样人
                demoApplication.setSamplingPerson1(getSamplingPersion1());
                demoApplication.setSamplingPerson2(getSamplingPersion2());
                //处理采样人电子签名
                demoApplication.setSamplingPerson1ImageUrl(getSamplingperson1ImageUrl());
                demoApplication.setSamplingPerson2ImageUrl(getSamplingperson2ImageUrl());
                //处理登录用户级别
                if (demoApplication.GetUser().getAccount().trim().equals("admin")) {
                    demoApplication.setIsLoginUserManager(true);
                } else {
                    demoApplication.setIsLoginUserManager(false);
                }
                //记录用户名、采样人、签名信息
                cookieManager.addCookie(CookieKey.LoginUserName, getAccount());
                cookieManager.addCookie(CookieKey.LoginSamplingPerson1, getSamplingPersion1());
                cookieManager.addCookie(CookieKey.LoginSamplingPerson2, getSamplingPersion2());
                cookieManager.addCookie(CookieKey.LoginSamplingPerson1ImageUrl, getSamplingperson1ImageUrl());
                cookieManager.addCookie(CookieKey.LoginSamplingPerson2ImageUrl, getSamplingperson2ImageUrl());
                //实现自动登录需要记录用户Id
                SharedPreferencesUtil.setLoginUserId(user.getUserId(), this);

                Bundle bundle = new Bundle();
                intent = new Intent(this, MainActivity.class);
                if (intent != null) {
                    Intent intent1 = new Intent();
                    intent1.setAction("action.finishFragmentMain");
                    sendBroadcast(intent1);

                    Intent intent2 = new Intent();
                    intent2.setAction("action.finishMyInformationActivity");
                    sendBroadcast(intent2);

                    //传递登录用户名
                    bundle.putString("LoginName", user.getName());
                    intent.putExtras(bundle);

                    finish();

                    startActivity(intent);
                }
            } else {
                // A failure shows the server's errorMessage when it has one. Otherwise it falls
                // back to the fixed wrong-credentials text.
                if (TextUtils.isEmpty(bean.getErrorMessage())) {
                    Toast.makeText(this, R.string.sampling_login_hint_user_passWord_fault, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, bean.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (
                final Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 名称：reset
     * 功能：重置
     * 前提：无
     * 后续：无
     */
    private void reset() {
        // Clears both modes' fields, the persons and the signature paths. setAccount("") also
        // clears the account copy held by both person views.
        setAccount("");
        setPassword("");
        setMobile("");
        setMobileSMS("");
        setSamplingPersion1("");
        setSamplingPersion2("");
        setSamplingperson1ImageUrl("");
        setSamplingperson2ImageUrl("");
        //重置计时器
        isTimerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void register() {
        // Each of these helpers opens its screen on top of this one; this activity stays in the
        // back stack.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    private void forgetPassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    private void setNetPath() {
        Intent intent = new Intent(this, NetPathActivity.class);
        startActivity(intent);
    }

    private void otherLoginMethod() {
        // The toggle label names the other mode, the one a tap switches to. Example: a label with
        // the password-login text means mobile mode is active. A tap relabels it with the
        // SMS-login text and sets the button to the account text, and getLoginMethod then reports
        // account mode.
        if (tv_OtherloginMethod.getText().toString().equals(getResources().getString(R.string.sampling_login_username_password_login))) {
            tv_OtherloginMethod.setText(getResources().getString(R.string.sampling_login_mobile_sms_login));
            btn_UserLogin.setText(getResources().getString(R.string.sampling_login_btn_account));
        } else {
            tv_OtherloginMethod.setText(getResources().getString(R.string.sampling_login_username_password_login));
            btn_UserLogin.setText(getResources().getString(R.string.sampling_login_btn_mobilesms));
        }
        refreshComponent();
    }
    //endregion

    /**
     * 发送短信验证码
     */
    class SendMobileCodeTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //执行后台代码，在新的线程中进行，所以不能在这里弹出Dialog或更新UI
        //返回值：服务器返回的字符串json类型。
        @Override
        protected String doInBackground(Map<String, String>... params) {
            // Only the first parameter map is used. The raw response string goes back to
            // sendMobileSMS, which waits for it with get().
            Map<String, String> hashMap = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(LoginActivity.this) + File.separator + "android/http/login/LoginServlet.do?method=sendMobileCode", hashMap, "utf-8");
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }


    private void sendMobileSMS() {
        // Nothing is sent while the countdown runs, and a raw number that is not exactly 11
        // characters is ignored silently. Because the length is taken untrimmed, a surrounding
        // space makes a valid number fail.
        if (isTimerRunning) {
            return;
        }
        if (TextUtils.isEmpty(getMobile()) || getMobile().length() != 11) {
            return;
        }
        try {
            Map<String, String> jsonParamter = new HashMap<String, String>();
            jsonParamter.put("mobile", getMobile());
            SendMobileCodeTask sendMobileCodeTask = new SendMobileCodeTask();
            // get blocks the main thread until the send request finishes.
            String value = sendMobileCodeTask.execute(jsonParamter).get();
            // The reply must be a JSON object with a boolean "success". A null or non-JSON reply
            // throws, and the catch shows it as a toast.
            JSONObject json = new JSONObject(value);
            Boolean success = Boolean.valueOf(json.getBoolean("success"));
            if (success) {
                // Only a successful send records its time, under "timestamp" in
                // "CloudSamplingLongCache". verify reads it to reject codes older than 180
                // seconds.
                SharedPreferences sharedPreferences = getSharedPreferences("CloudSamplingLongCache", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // 获取当前时间戳
                long currentTimeMillis = System.currentTimeMillis();

                // 存储时间戳
                editor.putLong("timestamp", currentTimeMillis);
                // 提交更改
                editor.apply();
                // 开启计时器
                startCountdownTimer();
            } else {
                Toast.makeText(this, json.getString("errorMessage"), Toast.LENGTH_LONG).show();
            }
        } catch (final Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void startCountdownTimer() {
        // Runs 60 seconds with one tick per second. The shown seconds come from integer division,
        // e.g. 42300 ms remaining shows "42s后重新获取".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // During the countdown the link is grey at text size 14. onFinish restores the
                // send text, the blue color and size 16.
                isTimerRunning = true;
                tv_SendMobilesms.setText((millisUntilFinished / 1000) + "s后重新获取");
                tv_SendMobilesms.setTextColor(getResources().getColor(R.color.greyb2));
                tv_SendMobilesms.setTextSize(14);
            }

            @Override
            public void onFinish() {
                isTimerRunning = false;
                tv_SendMobilesms.setText(getString(R.string.sampling_login_send_mobilesms));
                tv_SendMobilesms.setTextColor(getResources().getColor(R.color.blue1));
                tv_SendMobilesms.setTextSize(16);
            }
        }.start();
    }

    /**
     * 名称：verify
     * 功能：验证
     * 前提：无
     * 后续：无
     *
     */
    private Boolean verify() {
        List<String> errors = new ArrayList<String>();
        // Mobile mode checks the phone number and the code; account mode checks account and
        // password. The person checks below apply to both.
        if (loginMethdo_Mobile.equals(getLoginMethod())) {
            if (TextUtils.isEmpty(getMobile())) {
                errors.add(getString(R.string.sampling_login_error_login_mobile));
            } else if (getMobile().length() != 11) {
                errors.add(getString(R.string.sampling_login_error_login_mobile_formate));
            }
            if (TextUtils.isEmpty(getMobileSMS())) {
                errors.add(getString(R.string.sampling_login_error_login_mobilesms));
            } else {
                SharedPreferences sharedPreferences = getSharedPreferences("CloudSamplingLongCache", Context.MODE_PRIVATE);
                // Defaults to 0 when no code was ever sent successfully. The difference is then
                // the full epoch time, so the code always counts as expired.
                long timeTamp = sharedPreferences.getLong("timestamp", 0);
                // 获取当前时间戳
                long currentTimeMillis = System.currentTimeMillis();
                // 计算时间差
                long timeDifference = currentTimeMillis - timeTamp;
                // 验证码是否正确由服务端在登录时校验
                if (timeDifference > 180 * 1000) {
                    errors.add(getString(R.string.sampling_login_error_login_mobilesms_loseefficacy));
                }
            }
        } else {
            if (TextUtils.isEmpty(getAccount())) {
                errors.add(getString(R.string.sampling_login_error_login_username));
            }
            if (TextUtils.isEmpty(getPassword())) {
                errors.add(getString(R.string.sampling_login_error_login_password));
            }
        }
        //判断是否登录采样人
        if (TextUtils.isEmpty(getSamplingPersion1()) && TextUtils.isEmpty(getSamplingPersion2())) {
            // At least one person is required. Two non-empty names that are equal are rejected,
            // while one filled field with the other empty passes.
            errors.add(getString(R.string.sampling_login_error_login_samplingperson));
        } else if (!TextUtils.isEmpty(getSamplingPersion1()) && !TextUtils.isEmpty(getSamplingPersion2()) && getSamplingPersion1().equals(getSamplingPersion2())) {
            errors.add(getString(R.string.sampling_login_error_login_samplingpersonNotSame));
        }
        //判断输入框里面的内容是否含有空格
        if (isContainsNullString(getSamplingPersion1()) || isContainsNullString(getSamplingPersion2())) {
            // The person getters trim, so only spaces inside a name trigger this error.
            errors.add(getString(R.string.sampling_login_error_login_describe_el));
        }

        // All problems are collected first and shown together in one dialog, one per line.
        // Example: account mode with everything empty gives three messages.
        if (!errors.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(errors, "\n"));
            return false;
        }
        return true;
    }
    //endregion

    //region 登录验证Bean

    /**
     * 异步任务，用来执行登录
     */
    class LoginAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that called execute, so the dialog appears even when the caller
            // then blocks on get().
            dialog.show();
        }

        //执行后台代码，在新的线程中进行，所以不能在这里弹出Dialog或更新UI
        //返回值：登录返回的字符串json类型。
        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> hashMap = params[0];
            // Posts the parameter map to the login method of the configured server, UTF-8 encoded,
            // and returns the response as a string.
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(LoginActivity.this) + File.separator + "android/http/login/LoginServlet.do?method=login", hashMap, "utf-8");
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            dialog.dismiss();
        }
    }

    /**
     * 自定义的点击事件处理器
     */
    private class CustomOnClickListener implements View.OnClickListener {
        /**
         * Dispatches by view id; clicks from any other view do nothing.
         */
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_UserLogin) {
                save();
            } else if (id == R.id.tv_Reset) {
                reset();
            } else if (id == R.id.tv_Forgetpassword) {
                forgetPassword();
            } else if (id == R.id.tv_Register) {
                register();
            } else if (id == R.id.tv_SetNetPath) {
                setNetPath();
            } else if (id == R.id.tv_SendMobilesms) {
                sendMobileSMS();
            } else if (id == R.id.tv_OtherloginMethod) {
                otherLoginMethod();
            }
        }
    }
    //endregion

    //region get  set

    //region 名称：getAccount
    //功能：获取账户
    //前提：无
    //后续：无
    public String getAccount() {
        // Returns the raw text. hasAgreementLogin trims it before sending, but loginReply stores
        // it untrimmed.
        return et_Account.getText().toString();
    }
    //endregion

    //region 名称：setAccount
    //功能：设置账户
    //前提：无
    //后续：无
    public void setAccount(String account) {
        // Also pushes the account into both person views so their copies match the account box.
        et_Account.setText(account);
        autoSamplingPersion1.setAccount(account);
        autoSamplingPersion2.setAccount(account);
    }
    //endregion

    //region 名称：getPassword
    //功能：获取密码
    //前提：无
    //后续：无
    public String getPassword() {
        return et_Password.getText().toString();
    }

    //region 名称：setPassword
    //功能：设置密码
    //前提：无
    //后续：无
    public void setPassword(String password) {
        et_Password.setText(password);
    }
    //endregion

    //region 名称：getSamplingPersion
    //功能：获取采样人1
    //前提：无
    //后续：无
    public String getSamplingPersion1() {
        // Both person getters trim, and verify and loginReply rely on this.
        return autoSamplingPersion1.getText().toString().trim();
    }
    //endregion

    //region 名称：setSamplingPersion1
    //功能：设置采样人1
    //前提：无
    //后续：无
    public void setSamplingPersion1(String samplingPersion) {
        autoSamplingPersion1.setText(samplingPersion);
    }
    //endregion

    //region 名称：getSamplingPersion2
    //功能：获取采样人2
    //前提：无
    //后续：无
    public String getSamplingPersion2() {
        return autoSamplingPersion2.getText().toString().trim();
    }
    //endregion

    //region 名称：setSamplingPersion2
    //功能：设置采样人2
    //前提：无
    //后续：无
    public void setSamplingPersion2(String samplingPersion) {
        autoSamplingPersion2.setText(samplingPersion);
    }
    //endregion

    //采样人1签名图片：getSamplingperson1ImageUrl
    public String getSamplingperson1ImageUrl() {
        // Returns the stored signature path, which is empty until a signature has been drawn or
        // restored.
        return hidensamplingperson1ImageUrl.getText().toString();
    }

    //采样人1签名图片：setSamplingperson1ImageUrl
    public void setSamplingperson1ImageUrl(String pathUrl) {
        hidensamplingperson1ImageUrl.setText(pathUrl);
    }

    //采样人2签名图片：getSamplingperson2ImageUrl
    public String getSamplingperson2ImageUrl() {
        return hidensamplingperson2ImageUrl.getText().toString();
    }

    //采样人2签名图片：setSamplingperson2ImageUrl
    public void setSamplingperson2ImageUrl(String pathUrl) {
        hidensamplingperson2ImageUrl.setText(pathUrl);
    }

    public String getMobile() {
        // Returns the raw text; sendMobileSMS and verify check its length without trimming.
        return et_Mobile.getText().toString();
    }

    public void setMobile(String account) {
        et_Mobile.setText(account);
    }

    public String getMobileSMS() {
        return et_MobileSMS.getText().toString();
    }

    public void setMobileSMS(String account) {
        et_MobileSMS.setText(account);
    }

    /**
     * 采样人1的签名
     */
    View.OnClickListener oclSamplingPerson1Qianming = new View.OnClickListener() {
        public void onClick(View v) {
            // When the storage permission is missing, the pad opens later from
            // onRequestPermissionsResult under STORAGE_Sign1. That is why the request code is
            // passed here.
            if (PermissionsUtil.hasStoragePermission(LoginActivity.this, STORAGE_Sign1)) {
                samplingPersonQianming1();
            }
        }
    };

    /**
     * 采样人2的签名
     */
    View.OnClickListener oclSamplingPerson2Qianming = new View.OnClickListener() {
        public void onClick(View v) {
            if (PermissionsUtil.hasStoragePermission(LoginActivity.this, STORAGE_Sign2)) {
                samplingPersonQianming2();
            }
        }
    };

    //region 名称：samplingPersonQianming1
    //功能：采样人1的签名
    //前提：无
    //后续：无
    private void samplingPersonQianming1() {
        //设置屏幕横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //手写签名
        WritePadDialog writeTabletDialog = new WritePadDialog(LoginActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                // A null result leaves the stored path unchanged. Otherwise the bitmap is written
                // under the fixed person-1 file name, and the returned path replaces the stored
                // one.
                if (object != null) {
                    Bitmap bitmap = (Bitmap) object;
                    //采样人1
                    String path = WritePadUtil.CreateFile(bitmap, TestedPersonUtil.samplingpersonSign1Name, LoginActivity.this);
                    setSamplingperson1ImageUrl(path);
                }
            }
        });
        writeTabletDialog.show();
        // The listener is attached after show and restores free rotation however the dialog
        // closes.
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //设置屏幕自动
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
    }

    //region 名称：samplingPersonQianming2
    //功能：采样人2的签名
    //前提：无
    //后续：无
    private void samplingPersonQianming2() {
        //设置屏幕横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //手写签名
        WritePadDialog writeTabletDialog = new WritePadDialog(LoginActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                // Same flow as person 1, but with the person-2 file name and hidden path view.
                if (object != null) {
                    Bitmap bitmap = (Bitmap) object;
                    //采样人2
                    String path = WritePadUtil.CreateFile(bitmap, TestedPersonUtil.samplingpersonSign2Name, LoginActivity.this);
                    setSamplingperson2ImageUrl(path);
                }
            }
        });
        writeTabletDialog.show();
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //设置屏幕自动
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
    }

    //region 名称：getLoginMethod
    //功能：获取登录方式：
    //前提：无
    //后续：无
    private Long getLoginMethod() {
        // The label names the mode to switch to, so the password-login text means mobile mode is
        // in effect, and any other text means account mode.
        if (tv_OtherloginMethod.getText().toString().equals(getResources().getString(R.string.sampling_login_username_password_login))) {
            return loginMethdo_Mobile;
        }
        return loginMethod_Account;
    }
    //endregion

    //region 名称：isContainsNullString
    //功能：判断输入框里面的内容是否含有空格?
    //前提：无
    //后续：无
    private Boolean isContainsNullString(String value) {
        Boolean b = false;
        //①如果输入框有内容，且该内容含有空格
        if (!TextUtils.isEmpty(value) && value.replace(" ", "").length() < value.length()) {
            b = true;
        }
        return b;
    }
    //endregion

    //endregion get  set

    //region 签名图片

    //根据图片Url获取图片
    public static Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            // Uses a 12000 ms connect timeout. Any exception, a failed stream or undecodable data
            // leaves the bitmap null. The stream is closed by the try block and the connection in
            // finally.
            connection.setConnectTimeout(12000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }


    public class OfficialSealTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the full image URL; the download runs off the main thread.
            return GetImageInputStream(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap r) {
            super.onPostExecute(r);
            // A null bitmap means the download failed, so nothing is saved and no toast is shown.
            if (r == null) return;
            savaOfficialSeal(r);
            Toast.makeText(LoginActivity.this, "公章下载完成！", Toast.LENGTH_SHORT).show();
        }
    }

    //根据bitmap下载公章到设置路径
    public void savaOfficialSeal(Bitmap mBitmap) {
        // mkdir creates only the last directory level of the seal path.
        String path = FileUtil.getOfficialSealPath(this);
        File path1 = new File(path);
        if (!path1.exists()) {
            path1.mkdir();
        }

        String sealPath = path + File.separator + FileUtil.OfficialSealName;
        try (FileOutputStream fos = new FileOutputStream(sealPath)) {
            // Written as JPEG at quality 100 under the fixed seal file name, overwriting any
            // earlier seal.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion 签名图片

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the service-statement request with RESULT_OK continues. Any other result leaves the
        // screen without prefill or auto-login.
        if (requestCode == ResultService && resultCode == RESULT_OK) {
            hasAgreeService();
        }
    }

    //region 权限返回

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case checks only the first grant result. An empty result array, as from an
        // interrupted request, counts as refused.
        switch (requestCode) {
            case STORAGE_DownOfficial: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Needs a logged-in user in the application, because the user id is appended
                    // to the download URL.
                    new OfficialSealTask().execute(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/base/UserServlet.do?method=getSignatureStream&userId=" + demoApplication.GetUser().getUserId());
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case Phone: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // getLine1Number may return null or empty. A "+86" country prefix is
                        // stripped before the number is placed in the mobile field.
                        String mobile = telephonyManager.getLine1Number();
                        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("+86")) {
                            mobile = mobile.replace("+86", "");
                        }
                        setMobile(mobile);
                    }
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case STORAGE_DownOfficial2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When the user has a signature value the seal is downloaded again; otherwise
                    // the local seal file is deleted.
                    if (!TextUtils.isEmpty(demoApplication.GetUser().getSignature())) {
                        new OfficialSealTask().execute(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/base/UserServlet.do?method=getSignatureStream&userId=" + demoApplication.GetUser().getUserId());
                    } else {
                        String path = FileUtil.getOfficialSealPath(this) + File.separator + FileUtil.OfficialSealName;
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case STORAGE_Sign1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the signature pad that was waiting for storage permission.
                    samplingPersonQianming1();
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case STORAGE_Sign2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    samplingPersonQianming2();
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
    //endregion
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager opened in onCreate; the null check covers the case where it was
        // never created.
        if (cookieManager != null)
            cookieManager.close();
    }
}
