/*
 * Collects a new user's registration details, checks them, and posts them to the sampling server;
 * on success it logs the new user in and opens the main screen. onCreate builds the views and
 * attaches a validator to each field. It also starts a background request whose JSON list of
 * sampling types becomes checkboxes, and checking those boxes keeps sampleTypeList up to date.
 * Tapping the region text opens a wheel picker popup that fills the region text and the province,
 * city and county ids. The register button runs verify, then either registers at once or shows the
 * agreement dialog, whose confirmation comes back through hasAgreementService.
 */
package com.nj.xj.cloudsampling.activity.function.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.AgreementCallback;
import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.util.WheelAreaUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.buziLogic.util.SharedPreferencesUtil;
import com.nj.xj.cloudsampling.dao.LoginBean;
import com.nj.xj.cloudsampling.dao.User;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AgreementView;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AgreementCallback so the agreement view can call hasAgreementService once the user
 * accepts the terms in its confirmation dialog.
 */
public class RegisterActivity extends AppCompatActivity implements AgreementCallback {

    private EditText et_DepartmentName;
    private EditText et_Address;
    private EditText et_Account;
    private EditText et_UserName;
    private EditText et_Mobile;
    private EditText et_Password;
    private EditText et_ConfimPassword;
    private TextView tv_Region;
    private LinearLayout ly_SamplingType;
    /**
     * Ids of the checked sampling types, in the order they were checked; verify and
     * hasAgreementRegister join them with commas, and the list starts empty each time
     * initComponent runs.
     */
    private List<Long> sampleTypeList;

    private TextView tvError_DepartmentName;
    private TextView tvError_Region;
    private TextView tvError_Address;
    private TextView tvError_SamplingType;
    private TextView tvError_Account;
    private TextView tvError_UserName;
    private TextView tvError_Mobile;
    private TextView tvError_Password;
    private TextView tvError_ConfimPassword;

    private Button btn_Register;



    /**
     * Replaced on every call to showAreaDialog; the close icon and OK button of that opening both
     * dismiss it through this field.
     */
    private PopupWindow popupWindow;

    /**
     * Set only by the picker's OK button, together with the region text; before that they hold
     * null.
     */
    private Long provinceId;
    private Long cityId;
    private Long countyId;
    /**
     * Created empty in initComponent and handed to every WheelAreaUtil instance, so the same list
     * objects are reused on each opening of the picker.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private List<String> countyList;

    CookieManager cookieManager = null;
    DemoApplication demoApplication = null;
    /**
     * Created in onCreate before initComponent, because initComponent builds its InputValidator
     * objects as inner instances of it.
     */
    UserUtil userUtil = null;

    private AgreementView agreementView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(RegisterActivity.this,getString(R.string.app_menu_register));

        if(savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
        }

        demoApplication = (DemoApplication) getApplicationContext();

        // Must run before initComponent, which calls userUtil.new InputValidator for each edit
        // box.
        userUtil = new UserUtil(this, null);

        initComponent();

        //协议View
        agreementView = new AgreementView();
        // Set up after the layout is in place; save reads its checkbox state and asks it to show
        // the confirmation dialog.
        agreementView.init(RegisterActivity.this);
    }

    //初始化组件
    public void initComponent() {
        et_DepartmentName = (EditText) findViewById(R.id.et_DepartmentName);  //取得具体编辑框
        et_Address = (EditText) findViewById(R.id.et_Address);
        et_Account = (EditText) findViewById(R.id.et_Account);
        et_UserName = (EditText) findViewById(R.id.et_UserName);
        et_Mobile = (EditText) findViewById(R.id.et_Mobile);
        et_Password = (EditText) findViewById(R.id.et_Password);
        et_ConfimPassword = (EditText) findViewById(R.id.et_ConfimPassword);
        tv_Region = (TextView) findViewById(R.id.tv_Region);
        ly_SamplingType = (LinearLayout) findViewById(R.id.ly_SamplingType);
        sampleTypeList = new ArrayList<>();

        tvError_DepartmentName = (TextView)findViewById(R.id.tvError_DepartmentName);
        tvError_Region = (TextView)findViewById(R.id.tvError_Region);
        tvError_Address = (TextView)findViewById(R.id.tvError_Address);
        tvError_SamplingType = (TextView)findViewById(R.id.tvError_SamplingType);
        tvError_Account = (TextView)findViewById(R.id.tvError_Account);
        tvError_UserName = (TextView)findViewById(R.id.tvError_UserName);
        tvError_Mobile = (TextView)findViewById(R.id.tvError_Mobile);
        tvError_Password = (TextView)findViewById(R.id.tvError_Password);
        tvError_ConfimPassword = (TextView)findViewById(R.id.tvError_ConfimPassword);


        btn_Register = (Button) findViewById(R.id.btn_Register);


        tv_Region = (TextView) findViewById(R.id.tv_Region);

        // Opened here and closed in onDestroy; handleRegisterResult writes the login cookies
        // through it.
        cookieManager = new CookieManager(RegisterActivity.this);

        CustomOnClickListener co = new CustomOnClickListener();
        btn_Register.setOnClickListener(co);  // 将自定义监听器接口与组件对象绑定



        tv_Region.setOnClickListener(co);


        //编辑框校验
        et_DepartmentName.addTextChangedListener(userUtil.new InputValidator(et_DepartmentName, tvError_DepartmentName, UserUtil.DepartmentName, null));
        et_Address.addTextChangedListener(userUtil.new InputValidator(et_Address, tvError_Address, UserUtil.Address, null));
        et_Account.addTextChangedListener(userUtil.new InputValidator(et_Account, tvError_Account, UserUtil.Account, null));
        et_UserName.addTextChangedListener(userUtil.new InputValidator(et_UserName, tvError_UserName, UserUtil.UserName, null));
        et_Mobile.addTextChangedListener(userUtil.new InputValidator(et_Mobile, tvError_Mobile, UserUtil.Mobile, null));
        et_Password.addTextChangedListener(userUtil.new InputValidator(et_Password, tvError_Password, UserUtil.Password, et_ConfimPassword));
        et_ConfimPassword.addTextChangedListener(userUtil.new InputValidator(et_ConfimPassword, tvError_ConfimPassword, UserUtil.ConfimPassword, et_Password));
        // The region is a TextView filled by the picker, so it gets a plain TextWatcher instead of
        // an InputValidator; only afterTextChanged does any work.
        tv_Region.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty region text shows the required-field message; any other text clears the
                // label and hides it with GONE so it takes no space.
                if (TextUtils.isEmpty(getRegion()) == true) {
                    tvError_Region.setText(getString(R.string.error_register_region_isNotNull));
                    tvError_Region.setVisibility(View.VISIBLE);
                }  else {
                    tvError_Region.setText("");
                    tvError_Region.setVisibility(View.GONE);
                }
            }
        });
        //编辑框校验结束

        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        countyList = new ArrayList<>();

        try {
            // The sampling type request is sent with an empty parameter map.
            Map<String,String> params = new HashMap<String,String>();

            SamplingTypeAsyncTask samplingTypeAsyncTask = new SamplingTypeAsyncTask();
            // The checkboxes are built in onPostExecute, only from a completed response.
            samplingTypeAsyncTask.execute(params);
        } catch (Exception ex) {
            Toast.makeText(RegisterActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects {"data":[{"id":...,"name":...},...]}. Each entry becomes a checkbox whose view id is
     * the type id, e.g. {"id":3,"name":"X"} gives box id 3 labelled X. A null or malformed
     * response, or an id too large for an int, throws; the exception is shown as a toast and later
     * entries are not added.
     */
    private void showSamplingTypes(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);

            JSONArray jsonArray = jsonResult.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Long id = jsonObject.getLong("id");
                String name = jsonObject.getString("name");

                //动态创建样品类型的多选框
                CheckBox checkBox = new CheckBox(ly_SamplingType.getContext());
                // Pre-checks a box whose id is already selected; the check is made before the
                // listener is attached, so it does not fire the listener.
                if(sampleTypeList.contains(id)){
                    checkBox.setChecked(true);
                }
                checkBox.setId(Integer.parseInt(id.toString()));
                checkBox.setText(name);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The view id carries the sampling type id set in showSamplingTypes back
                        // to this listener.
                        Integer checkBoxId = compoundButton.getId();

                        if(isChecked) {
                            if(!sampleTypeList.contains(checkBoxId)) {
                                // Stored as Long to match the list's element type.
                                sampleTypeList.add(Long.valueOf(checkBoxId));
                            }
                        } else {
                            // Passing a Long selects remove(Object), which removes the matching
                            // id; a plain int would pick remove(int) and treat the value as a list
                            // index.
                            sampleTypeList.remove(Long.valueOf(checkBoxId));
                        }

                        //多选框校验
                        if (sampleTypeList.size() == 0) {
                            tvError_SamplingType.setText(getString(R.string.error_register_samplingType_isNotNull));
                            tvError_SamplingType.setVisibility(View.VISIBLE);
                        }  else {
                            tvError_SamplingType.setText("");
                            tvError_SamplingType.setVisibility(View.GONE);
                        }
                        //多选框校验结束
                    }
                });
                ly_SamplingType.addView(checkBox);
            }
        } catch (Exception ex) {
            Toast.makeText(RegisterActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handler for the register button: every field must pass verify first, then the agreement
     * checkbox decides whether registration runs now or waits for the dialog to call
     * hasAgreementService.
     */
    private void save() {
        Boolean isVerify = verify();

        if(isVerify) {
            if(agreementView.getChecked()) {
                hasAgreementRegister();
            } else {
                agreementView.showConfirmationDialog();
            }
        } else {
            Toast.makeText(RegisterActivity.this, "页面录入信息有误，请检查后再注册！", Toast.LENGTH_LONG).show();
        }
    }

    private void hasAgreementRegister() {
        try {
            // Builds the POST form from the current field values. The three area ids are turned
            // into strings by concatenation with "", and the selected sampling types are joined
            // with commas by DataUtility.appendString under the key sampleTypeStr.
            Map<String, String> params = new HashMap<String, String>();

            String departmentName = getDepartmentName();
            params.put("departmentName", departmentName);

            String address = getAddress();
            params.put("address", address);

            String account = getAccount();
            params.put("account", account);

            String userName = getUserName();
            params.put("userName", userName);

            String mobile = getMobile();
            params.put("mobile", mobile);

            String password = getPassword();
            params.put("password",password);

            params.put("provinceId",getProvinceId() + "");
            params.put("cityId",getCityId() + "");
            params.put("countyId",getCountyId() + "");

            String strSamplingTypeId = "";

            Iterator it = sampleTypeList.iterator();

            while (it.hasNext()) {
                Long id = (Long) it.next();
                strSamplingTypeId = DataUtility.appendString(strSamplingTypeId, ",", id + "");
            }

            params.put("sampleTypeStr",strSamplingTypeId);

            // The request runs on a background thread; its result reaches handleRegisterResult on
            // the UI thread through onPostExecute.
            RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask();
            // The raw response text is parsed in onPostExecute once the request returns.
            registerAsyncTask.execute(params);
        } catch (Exception ex) {
            Toast.makeText(RegisterActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the boolean "success". When it is false, the server's "errorMessage" is shown in a
     * dialog. When it is true, the whole response is parsed into a LoginBean and treated as a
     * completed login. A missing key or a non-JSON or null response throws and is shown as a toast
     * instead.
     */
    private void handleRegisterResult(String result) {
        boolean bError = false;
        try {
            JSONObject jsonResult = new JSONObject(result);
            Boolean success = jsonResult.getBoolean("success");

            if(!success){
                bError = true;
            }
            if(!bError) {
                if (success) {
                    LoginBean loginBean = JsonTools.getLoginBean(result);
                    User user = loginBean.getUser();
                    // Starts a fresh session: the new user and department are stored, and the
                    // sampling person names and image urls are cleared so nothing from an earlier
                    // login remains.
                    demoApplication.setUser(user);
                    demoApplication.setDepartment(loginBean.getDepartment());
                    demoApplication.setSamplingPerson1("");
                    demoApplication.setSamplingPerson2("");
                    demoApplication.setSamplingPerson1ImageUrl("");
                    demoApplication.setSamplingPerson2ImageUrl("");

                    // Only an account equal to "admin" after trimming sets the manager flag; every
                    // other account clears it.
                    if(demoApplication.GetUser().getAccount().trim().equals("admin")) {
                        demoApplication.setIsLoginUserManager(true);
                    } else {
                        demoApplication.setIsLoginUserManager(false);
                    }

                    // Remembers the account text typed on this screen as the login name, and
                    // clears the sampling person cookies to match the cleared application state.
                    cookieManager.addCookie(CookieKey.LoginUserName, getAccount());
                    cookieManager.addCookie(CookieKey.LoginSamplingPerson1,"");
                    cookieManager.addCookie(CookieKey.LoginSamplingPerson2,"");
                    cookieManager.addCookie(CookieKey.LoginSamplingPerson1ImageUrl,"");
                    cookieManager.addCookie(CookieKey.LoginSamplingPerson2ImageUrl,"");

                    // Also records the user id returned by the server through
                    // SharedPreferencesUtil.
                    SharedPreferencesUtil.setLoginUserId(user.getUserId(),RegisterActivity.this);

                    // 调用set方法，向Intent添加数据，在下一个活动里获得
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);

                    //发广播，关闭MainFragment
                    Intent intent1=new Intent();
                    // Both broadcasts are sent before MainActivity is started below.
                    intent1.setAction("action.finishFragmentMain");
                    sendBroadcast(intent1);
                    //发广播，关闭MainFragment结束

                    //发广播，关闭MyInformationActivity
                    Intent intent2=new Intent();
                    intent2.setAction("action.finishMyInformationActivity");
                    sendBroadcast(intent2);
                    //发广播，关闭MyInformationActivity结束

                    bundle.putString("LoginName", user.getName());
                    intent.putExtras(bundle);

                    // finish only schedules the activity's destruction, so startActivity on the
                    // next line still runs from a valid context; the register screen is not left
                    // on the back stack.
                    RegisterActivity.this.finish();
                    // 通过Intent跳转页面
                    RegisterActivity.this.startActivity(intent);


                    Toast.makeText(RegisterActivity.this, "注册成功，欢迎进入云抽样！", Toast.LENGTH_LONG).show();
                }
            } else {
                //消息对话框
                AlertDialogUtil.showDialog(RegisterActivity.this, jsonResult.getString("errorMessage"));
                //消息对话框结束
            }
        } catch (Exception ex) {
            Toast.makeText(RegisterActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void hasAgreementService() {
        hasAgreementRegister();
    }



    /**
     * Runs every field check even after one fails, so that each call updates its own error label;
     * the results are combined only at the end. validateInputInfo returns true when it finds an
     * error, so this method returns true only if none of the nine checks reported one.
     */
    private Boolean verify(){
        // The sampling type check sees the same comma-joined string that registration sends, so an
        // empty selection is checked as "".
        Iterator it = sampleTypeList.iterator();
        String strSamplingTypeId = "";

        while (it.hasNext()) {
            Long id = (Long) it.next();
            strSamplingTypeId = DataUtility.appendString(strSamplingTypeId, ",", id + "");
        }

        Boolean errorDepartmentName = userUtil.validateInputInfo(tvError_DepartmentName, UserUtil.DepartmentName, getDepartmentName(),null);
        Boolean errorRegion = userUtil.validateInputInfo(tvError_Region, UserUtil.Region, getRegion(),null);
        Boolean errorAddress = userUtil.validateInputInfo(tvError_Address, UserUtil.Address, getAddress(),null);
        Boolean errorSamplingType = userUtil.validateInputInfo(tvError_SamplingType, UserUtil.SamplingType, strSamplingTypeId,null);
        Boolean errorAccount = userUtil.validateInputInfo(tvError_Account, UserUtil.Account, getAccount(),null);
        Boolean errorUserName = userUtil.validateInputInfo(tvError_UserName, UserUtil.UserName, getUserName(),null);
        Boolean errorMobile = userUtil.validateInputInfo(tvError_Mobile, UserUtil.Mobile, getMobile(),null);
        Boolean errorPassword = userUtil.validateInputInfo(tvError_Password, UserUtil.Password, getPassword(), getConfimPassword());
        Boolean errorConfimPassword = userUtil.validateInputInfo(tvError_ConfimPassword, UserUtil.ConfimPassword, getConfimPassword(), getPassword());

        Boolean errorAll = errorDepartmentName || errorRegion || errorAddress || errorSamplingType || errorAccount || errorUserName || errorMobile || errorPassword || errorConfimPassword;

        return !errorAll;
    }



    /**
     * Hides the soft keyboard, shows the area picker as a full-width popup at the bottom of the
     * screen, and dims the activity window to half opacity until the popup closes.
     */
    private void showAreaDialog(View view) {
        View currentFocus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && currentFocus != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        View contentView = getLayoutInflater().inflate(R.layout.dialog_select_area, null, false);

        // The last argument makes the popup focusable, so it receives key input such as back while
        // it is shown.
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);

        popupWindow.setAnimationStyle(R.style.AnimationFade1);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        final Window window = getWindow();
        WindowManager.LayoutParams lparams = window.getAttributes();
        // The dimming is undone only in the dismiss listener below, which runs for both the close
        // icon and the OK button because each calls dismiss.
        lparams.alpha = 0.5f;
        window.setAttributes(lparams);

        // A new WheelAreaUtil is created on each opening and is given the three list fields that
        // every opening shares.
        final WheelAreaUtil wheelAreaUtil = new WheelAreaUtil(RegisterActivity.this,contentView,provinceList,cityList,countyList,null);
        wheelAreaUtil.init();

        final Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        ImageView imgClose = (ImageView) contentView.findViewById(R.id.img_close);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shown text joins the province, city and county names with no separator, e.g.
                // A, B and C show as "ABC". Setting it fires the region TextWatcher, which hides
                // the error label.
                String strShowArea = wheelAreaUtil.getProvinceName() + wheelAreaUtil.getCityName() + wheelAreaUtil.getCountyName();
                RegisterActivity.this.setRegion(strShowArea);

                // The ids are copied only on OK, so closing with the icon keeps the previous
                // region text and ids.
                RegisterActivity.this.setProvinceId(wheelAreaUtil.getProvinceId());
                RegisterActivity.this.setCityId(wheelAreaUtil.getCityId());
                RegisterActivity.this.setCountyId(wheelAreaUtil.getCountyId());

                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lparams = window.getAttributes();
                lparams.alpha = 1f;
                window.setAttributes(lparams);
            }
        });
    }

    public String getDepartmentName() {
        return et_DepartmentName.getText().toString();
    }

    public void setDepartmentName(String departmentName) {
        this.et_DepartmentName.setText(departmentName);
    }

    public String getAddress() {
        return et_Address.getText().toString();
    }

    public void setAddress(String address) {
        this.et_Address.setText(address);
    }

    public String getAccount() {
        return et_Account.getText().toString();
    }

    public void setAccount(String account) {
        this.et_Account.setText(account);
    }

    public String getUserName() {
        return et_UserName.getText().toString();
    }

    public void setUserName(String userName) {
        this.et_UserName.setText(userName);
    }

    public String getMobile() {
        return et_Mobile.getText().toString();
    }

    public void setMobile(String mobile) {
        this.et_Mobile.setText(mobile);
    }

    public String getPassword() {
        return et_Password.getText().toString();
    }

    public void setPassword(String password) {
        this.et_Password.setText(password);
    }

    public String getConfimPassword() {
        return et_ConfimPassword.getText().toString();
    }

    public void setConfimPassword(String confimPassword) {
        this.et_ConfimPassword.setText(confimPassword);
    }

    public String getRegion() {
        return tv_Region.getText().toString();
    }

    public void setRegion(String region) {
        this.tv_Region.setText(region);
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getCountyId() {
        return countyId;
    }

    public void setCountyId(Long countyId) {
        this.countyId = countyId;
    }

    /**
     * A single listener serves both the register button and the region text, and picks the action
     * by view id.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.btn_Register) {
                save();
            } else if (id == R.id.tv_Region) {
                showAreaDialog(v);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cookie manager opened in initComponent.
        if(cookieManager!=null){
            cookieManager.close();
        }
    }

    /**
     * Fetches the sampling type list on a background thread and passes the raw response text to
     * showSamplingTypes on the UI thread.
     */
    public class SamplingTypeAsyncTask extends AsyncTask<Map<String,String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String,String> mapData = params[0];

            String result = "";

            // File.separator is "/" on Android, so it acts as the path separator between the
            // server base url and the servlet path.
            result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(RegisterActivity.this) + File.separator+"android/http/base/SamplingTypeServlet.do?method=getAutoCompleteList",mapData,"utf-8");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showSamplingTypes(result);
        }
    }

    /**
     * Posts the registration form on a background thread; the raw response goes to
     * handleRegisterResult in onPostExecute.
     */
    class RegisterAsyncTask extends AsyncTask<Map<String,String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String,String> mapData = params[0];

            String result = "";

            // Sends the form to the register method of the login servlet, encoded as utf-8.
            result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(RegisterActivity.this) + File.separator+"android/http/login/LoginServlet.do?method=register",mapData,"utf-8");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleRegisterResult(result);
        }
    }
}
