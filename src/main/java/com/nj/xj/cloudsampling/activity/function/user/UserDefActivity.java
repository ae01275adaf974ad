/*
 * Lets an operator create a user account or edit an existing one through server requests. The
 * userId comes from saved state or the Intent extras, and 0 means a new user; for an existing user
 * the record is fetched in the background and copied into the form. The department and role
 * spinners are filled by waiting on AsyncTask results, and choosing a department reloads the role
 * list unless isReLoadRole says to skip one reload. On save, the form text is copied into the User
 * returned by getEditUser, verified, turned into POST parameters and sent by SaveUserAsyncTask,
 * and handleSaveResult turns the JSON reply into a toast, a replaced User and a broadcast.
 */
package com.nj.xj.cloudsampling.activity.function.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.db.util.CommonUtil;
import com.nj.xj.cloudsampling.dao.User;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserDefActivity extends AppCompatActivity {

    //账号文本框
    private EditText et_Account;
    //人员名称
    private EditText et_Name;
    //手机
    private EditText et_Mobile;

    //部门
    private LinearLayout ly_Department;

    /**
     * Department list; its selection stores the department id on the edited user and can reload
     * the role list.
     */
    private Spinner spinnerDepartment;

    //角色
    private Spinner spinnerRole;

    //保存按钮
    private Button btn_save;

    //激活
    private LinearLayout ly_Active;

    /**
     * Starts checked in onCreate; each click copies the checked state to the edited user through
     * selectedActive.
     */
    private CheckBox cb_Active;

    /**
     * Both adapters are replaced whole each time their list is loaded; the listeners treat an item
     * whose id is null as no choice.
     */
    AutoCompleteAdapter departmentAdapter;
    AutoCompleteAdapter roleAdapter;
    /**
     * Created in initComponent and closed in onDestroy.
     */
    private CookieManager cookieManager;

    /**
     * Created on demand by getEditUser, then replaced by the server's copy after a load or a
     * successful save.
     */
    private User user;
    /**
     * 0 marks create mode; a positive id marks edit mode.
     */
    private Long userId;
    private String name;

    private TextView tvError_Account;
    private TextView tvError_UserName;
    private TextView tvError_Mobile;
    private TextView tvError_Department;
    private TextView tvError_Role;

    /**
     * Shown by SaveUserAsyncTask before the save request and dismissed when the reply arrives.
     */
    private Dialog dialog;

    private Boolean isCreate = true;
    /**
     * setRoleDataList sets this to false so the next department selection callback keeps the role
     * list and selection it just set; that callback then sets it back to true.
     */
    private Boolean isReLoadRole = true;

    DemoApplication demoApplication = null;

    /**
     * Supplies the text validators and the field checks that verify uses.
     */
    UserUtil userUtil = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_def);

        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(this,getString(R.string.module_common_user_def));

        // On a first launch there is no saved state, so the extras of the launching Intent supply
        // the userId.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));

        // Bundle.getLong returns 0 when the key is absent, so a missing id falls into create mode.
        userId = savedInstanceState.getLong("userId");
        if (userId == null || userId == 0) {
            //创建
            isCreate = true;
        }else{
            //修改
            isCreate = false;
        }

        // The logged-in user from here supplies curUserId on save and scopes the department list.
        demoApplication =(DemoApplication)getApplicationContext();

        // Built before initComponent, because initComponent creates this object's InputValidator
        // instances.
        userUtil = new UserUtil(this,userId);

        initComponent();

        //默认为激活用户
        cb_Active.setChecked(true);

        //修改状态（需要从后台去获取用户信息）
        if(!isCreate){

            Map<String,String> postParameters = new HashMap<String, String>();
            postParameters.put("userId", "" + userId);
            // Started after initComponent so departmentAdapter already exists when onPostExecute
            // looks up the loaded department.
            new UserInfoAsyncTask().execute(postParameters);
            isCreate = false;

        }

        // Also run after a load or a successful save, because the edited user's id can change at
        // those points.
        refreshComponent();
    }

    //初始化界面控件
    public void initComponent(){

        //账号
        et_Account = (EditText)findViewById(R.id.et_Account);
        //名称
        et_Name = (EditText)findViewById(R.id.et_Name);
        //手机
        et_Mobile = (EditText)findViewById(R.id.et_Mobile);

        ly_Department = (LinearLayout)findViewById(R.id.ly_Department);
        ly_Active = (LinearLayout)findViewById(R.id.ly_Active);
        cb_Active = (CheckBox)findViewById(R.id.cb_Active);

        spinnerDepartment = (Spinner)findViewById(R.id.spinnerDepartment);
        spinnerRole = (Spinner)findViewById(R.id.spinnerRole);

        //保存按钮
        btn_save = (Button)findViewById(R.id.btn_save);

        //账号错误提示
        tvError_Account = (TextView)findViewById(R.id.tvError_Account);
        //人员名称错误提示
        tvError_UserName = (TextView)findViewById(R.id.tvError_UserName);
        //手机错误提示
        tvError_Mobile = (TextView)findViewById(R.id.tvError_Mobile);
        //部门[院系]错误提示
        tvError_Department = (TextView)findViewById(R.id.tvError_Department);
        //角色错误提示
        tvError_Role = (TextView)findViewById(R.id.tvError_Role);
        cookieManager = new CookieManager(this);
        // One listener serves both the save button and the checkbox and tells them apart by view
        // id.
        UserDefActivity.CustomOnClickListener listener = new UserDefActivity.CustomOnClickListener();
        btn_save.setOnClickListener(listener);

        cb_Active.setOnClickListener(listener);

        // These validators check each field as its text changes; verify runs the same checks again
        // at save time.
        et_Account.addTextChangedListener(userUtil.new InputValidator(et_Account, tvError_Account,UserUtil.Account,null));
        et_Name.addTextChangedListener(userUtil.new InputValidator(et_Name, tvError_UserName,UserUtil.UserName,null));
        et_Mobile.addTextChangedListener(userUtil.new InputValidator(et_Mobile, tvError_Mobile,UserUtil.Mobile,null));

        //设置部门-院系信息
        try {
            Map<String, String> postParameters = new HashMap<String, String>();
            // The department list is requested for the logged-in user's id.
            postParameters.put("userId", "" + demoApplication.GetUser().getUserId().toString());
            // get() waits for the background request to finish, so the spinner is filled before
            // its listener is attached below.
            String result = new DepartmentAsyncTask().execute(postParameters).get();

            //填充部门列表
            List<AutoCompleteBean> datalist = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(result)) {
                // A null or empty reply leaves an empty list and therefore an empty spinner.
                datalist = JsonTools.getSpinnerCompleteBeans(result);
            }
            departmentAdapter = new AutoCompleteAdapter(this, datalist);
            spinnerDepartment.setAdapter(departmentAdapter);
            //只有一个可选部门时，默认选中该部门
            if(departmentAdapter.getCount() == 2){
                spinnerDepartment.setSelection(1,true);
                getEditUser().setDepartment(departmentAdapter.getItem(1).getId());
                // setRoleDataList also clears isReLoadRole, so the department listener's next
                // callback keeps this role list.
                setRoleDataList(departmentAdapter.getItem(1).getId());
            }
        } catch (Exception e) {
            Toast.makeText(UserDefActivity.this,e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AutoCompleteBean bean = departmentAdapter.getItem(position);
                // An item with a null id counts as no department: the id is cleared and the error
                // label is shown.
                if(bean.getId() != null){

                    getEditUser().setDepartment(bean.getId());
                    if(isReLoadRole){
                        //根据部门ID，重新加载角色列表
                        try {
                            String result = null ;
                            List<AutoCompleteBean> datalist = new ArrayList<AutoCompleteBean>();

                            Map<String, String> postParameters = new HashMap<String, String>();
                            postParameters.put("departmentId", bean.getId().toString());
                            // Waits for the role list of the chosen department before replacing
                            // the role adapter.
                            result = new RoleAsyncTask().execute(postParameters).get();
                            if(!TextUtils.isEmpty(result)){
                                datalist = JsonTools.getSpinnerCompleteBeans(result);
                            }
                            roleAdapter = new AutoCompleteAdapter(UserDefActivity.this, datalist);
                            spinnerRole.setAdapter(roleAdapter);

                            // A new role list invalidates the previous role, so the user has to
                            // pick a role again.
                            getEditUser().setRole(null);
                        } catch (Exception e) {
                            Toast.makeText(UserDefActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Uses up the one skip that setRoleDataList requested.
                        isReLoadRole = true;
                    }

                    tvError_Department.setText("");
                    tvError_Department.setVisibility(View.GONE);
                }else{
                    getEditUser().setDepartment(null);
                    tvError_Department.setText(getString(R.string.error_message_user_institutionName_notnull));
                    tvError_Department.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads from roleAdapter, which may have just been replaced by the department
                // listener or by setRoleDataList.
                AutoCompleteBean bean = roleAdapter.getItem(position);
                if(bean.getId() != null){

                    getEditUser().setRole(bean.getId());

                    tvError_Role.setText("");
                    tvError_Role.setVisibility(View.GONE);
                }else{
                    // The error only appears when an existing role is being cleared; after a list
                    // reload the role is already null, so no error shows until verify runs.
                    if(getEditUser().getRole() != null){
                        getEditUser().setRole(null);
                        tvError_Role.setText(getString(R.string.error_message_user_role_notnull));
                        tvError_Role.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /// <summary>
    /// 刷新组件状态
    /// </summary>
    private void refreshComponent(){
        //当前登录用户不能修改自己的激活状态
        if(getEditUser().getUserId() != null && getEditUser().getUserId().equals(demoApplication.GetUser().getUserId())){
            // The logged-in user cannot change their own active state, so the row is hidden when
            // editing themselves.
            ly_Active.setVisibility(View.GONE);
        }else{
            ly_Active.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否有效
     *
     * @param view
     */
    private void selectedActive(View view) {
        // The checkbox state is copied as soon as it changes, so save sends the current value.
        Boolean isCheck = ((CheckBox)view).isChecked();
        getEditUser().setActive(isCheck);
    }

    /**
    * 保存数据（网络数据）（创建、修改）
    */
    private Boolean save(){

        Boolean out = false;

        // Copies the current text into the edited user first, so both verify and the parameter map
        // see what is on screen.
        getEditUser().setName(getName());
        getEditUser().setAccount(getAccount());
        getEditUser().setMobile(getMobile());

        if (verify()) {
            try {
                Map<String, String> postParameters = new HashMap<String, String>();
                // The logged-in user's id is sent with the entity fields.
                postParameters.put("curUserId", demoApplication.GetUser().getUserId().toString());

                // Fills the map from the edited user's fields.
                CommonUtil.FillNotNullMapFromEntity(getEditUser(), postParameters);

                // onPreExecute shows the loading dialog, and the reply is handled by
                // handleSaveResult once it arrives.
                new SaveUserAsyncTask().execute(postParameters);
                // true only means the request was started; the outcome is reported later through
                // handleSaveResult.
                out = true;
            } catch (Exception e) {
                Toast.makeText(this,e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,"页面录入信息有误，请检查后再保存！", Toast.LENGTH_LONG).show();
        }

        return out;
    }

    /**
     * Expects JSON with success and message and, on success, data holding the saved user. A
     * failure shows the server message. A success replaces the edited user with the server's copy,
     * so a newly created user keeps its new id for later saves and for onSaveInstanceState.
     */
    private Boolean handleSaveResult(String result){
        Boolean out = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            Boolean isSuccess = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            if(!isSuccess){
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // On failure the form stays as it is so the user can correct it and save again.
                dialog.dismiss();
                return out;
            }

            String data = jsonObject.getString("data");

            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

            //重新实体化
            user = JsonTools.getUser(data);

            isCreate = false;

            //发送广播,刷新人员列表
            Intent intent = new Intent();
            // Receivers of this action can refresh the user list with the saved record.
            intent.setAction("action.refreshUserList");
            UserDefActivity.this.sendBroadcast(intent);

            // Checks the hide-active rule again now that the user has a server id.
            refreshComponent();
            out = true;

        } catch (Exception e) {
            // Malformed JSON or a missing key ends up here as a toast of the exception.
            Toast.makeText(this,e.toString(), Toast.LENGTH_LONG).show();
        }

        return out;
    }

    /**
     * 验证输入信息，全部正确时返回true
     */
    private Boolean verify(){

        // Each flag is true when its field failed; the form is valid only when all five are false.
        Boolean accountError = false;
        Boolean nameError = false;
        Boolean mobileError = false;
        Boolean roleError = false;
        Boolean departmentError= false;

        //账号
        accountError = userUtil.validateInputInfo(tvError_Account,UserUtil.Account,getAccount(),null);

        //名称
        nameError = userUtil.validateInputInfo(tvError_UserName,UserUtil.UserName,getName(),null);

        //手机
        mobileError = userUtil.validateInputInfo(tvError_Mobile,UserUtil.Mobile,getMobile(),null);

        //院系
        if (getEditUser().getDepartment() == null ) {
            // Department and role are checked on the edited user rather than on the spinners,
            // since the selection listeners copy the ids into it.
            tvError_Department.setText(getString(R.string.error_message_user_institutionName_notnull));
            tvError_Department.setVisibility(View.VISIBLE);
            departmentError = true;
        }else{
            tvError_Department.setText("");
            tvError_Department.setVisibility(View.GONE);
        }

        //角色
        if (getEditUser().getRole() == null ) {
            tvError_Role.setText(getString(R.string.error_message_user_role_notnull));
            tvError_Role.setVisibility(View.VISIBLE);
            roleError = true;
        }else{
            tvError_Role.setText("");
            tvError_Role.setVisibility(View.GONE);
        }

        //最终输入校验结果
        return !accountError && !nameError && !mobileError && !departmentError && !roleError;
    }

    /// <summary>
    /// 根据部门ID，设置角色列表信息
    /// </summary>
    /// <param name="departmentId"></param>
    private void setRoleDataList(Long departmentId) {

        //根据部门ID，加载角色列表
        try {
            // Loads the role list for a department picked by code rather than by the user, during
            // the initial load or the single-department default.
            String result = null ;
            List<AutoCompleteBean> datalist = new ArrayList<AutoCompleteBean>();

            Map<String, String> postParameters = new HashMap<String, String>();
            postParameters.put("departmentId", departmentId + "");
            result = new RoleAsyncTask().execute(postParameters).get();
            if (!TextUtils.isEmpty(result)) {
                datalist = JsonTools.getSpinnerCompleteBeans(result);
            }
            roleAdapter = new AutoCompleteAdapter(this, datalist);
            spinnerRole.setAdapter(roleAdapter);

            //选中用户初始选中的role
            if (getEditUser().getRole() != null) {
                // getPosition returns null when the role is not in the list, which leaves the
                // spinner at its default position.
                Integer iselectId = roleAdapter.getPosition(getEditUser().getRole());
                if (iselectId != null) {
                    spinnerRole.setSelection(iselectId, true);
                }
            }
            //通过代码选中部门时也会触发部门的OnItemSelectedListener，这里跳过下一次角色列表的重新加载
            isReLoadRole = false;
        } catch (Exception e) {
            Toast.makeText(UserDefActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    public String getAccount() {
        // Reads the current text; save copies these values into the edited user.
        return et_Account.getText().toString();
    }

    public void setAccount(String account) {
        this.et_Account.setText(account);
    }

    public String getName() {
        return et_Name.getText().toString();
    }

    public void setName(String name) {
        // Used by UserInfoAsyncTask to show the loaded values; the text watchers run on these
        // changes too.
        this.et_Name.setText(name);
    }

    public String getMobile() {
        return et_Mobile.getText().toString();
    }

    public void setMobile(String mobile) {
        this.et_Mobile.setText(mobile);
    }

    /**
     * 当前编辑的用户，为空时创建
     *
     * @return
     */
    public User getEditUser() {
        // Created on first use, so callers never get null; this empty User is what a new account
        // starts from.
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        // Replaces the edited user entirely; later getEditUser calls return this instance.
        this.user = user;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (userId != null) {
            // Prefers the edited user's id, which is set after a create succeeds, so a recreated
            // screen opens that record in edit mode.
            outState.putLong("userId", getEditUser().getUserId() != null ? getEditUser().getUserId() : userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager exists only if initComponent ran.
        if(cookieManager != null){
            cookieManager.close();
        }
    }

    // 自定义点击事件监听器
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on view id because one listener instance serves both controls.
            int id = v.getId();
            if (id == R.id.btn_save) {
                save();
            } else if (id == R.id.cb_Active) {
                selectedActive(v);
            }
        }
    }

    //下载角色信息
    public class RoleAsyncTask extends AsyncTask<Map<String,String>, Void, String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String,String>... params) {
            Map<String,String> postParameters = params[0];
            // Posts the departmentId as UTF-8 to the role auto-complete endpoint and returns the
            // reply body for the caller's get().
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(UserDefActivity.this) + File.separator + "android/http/base/UserServlet.do?method=getRoleAutoComplete", postParameters, "utf-8");
            return result;
        }

        /**
         * Does nothing; callers read the result by blocking on get() instead.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    //下载部门信息
    public class DepartmentAsyncTask extends AsyncTask<Map<String,String>, Void, String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Map<String,String>... params) {
            Map<String,String> postParameters = params[0];
            // Posts the userId to the department auto-complete endpoint; the result is read
            // through get() in initComponent.
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(UserDefActivity.this) + File.separator + "android/http/base/UserServlet.do?method=getDepartmentAutoComplete", postParameters, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    //获取用户信息
    class UserInfoAsyncTask extends AsyncTask<Map<String, String>, Void, User> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected User doInBackground(Map<String, String>... params) {
            String result;

            result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(UserDefActivity.this) + File.separator + "android/http/base/UserServlet.do?method=findById", params[0], "utf-8");
            // The reply is parsed into a User on the background thread, so onPostExecute only
            // touches views.
            return JsonTools.getUser(result);
        }

        @Override
        protected void onPostExecute(User result) {
            super.onPostExecute(result);
            // Runs on the UI thread and replaces the edited user before the spinners are
            // positioned from its ids.
            setUser(result);
            //设置基本信息
            setName(result.getName());
            setAccount(result.getAccount());
            setMobile(result.getMobile());

            // Unboxes the loaded user's active flag into the checkbox.
            cb_Active.setChecked(result.getActive());

            //初始化部门
            if (getEditUser().getDepartment() != null) {
                // Finds the stored department in the already loaded department list; null leaves
                // the spinner where it was.
                Integer pos = departmentAdapter.getPosition(getEditUser().getDepartment());
                if (pos != null) {
                    spinnerDepartment.setSelection(pos, true);
                }
                // Loads that department's roles and sets the skip flag, so the department callback
                // from setSelection does not wipe the role.
                setRoleDataList(getEditUser().getDepartment());
            }

            //初始化角色
            if (getEditUser().getRole() != null) {
                // roleAdapter here is the list that setRoleDataList just loaded for the user's
                // department.
                Integer pos = roleAdapter.getPosition(getEditUser().getRole());
                if (pos != null) {
                    spinnerRole.setSelection(pos, true);
                }
            }

            // Hides the active row if the loaded user is the logged-in user.
            refreshComponent();
        }
    }

    //保存用户信息(更新、创建数据)
    class SaveUserAsyncTask extends AsyncTask<Map<String,String>, Void, String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The loading dialog stays up while the save request runs.
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String,String>... params) {
            Map<String,String> postParameters = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(UserDefActivity.this) + File.separator + "android/http/base/UserServlet.do?method=save", postParameters, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the reply is handled, so a toast from handleSaveResult shows
            // without the dialog.
            dialog.dismiss();
            // The Boolean returned by handleSaveResult is not used here.
            handleSaveResult(result);
        }
    }
}
