/*
 * Lets a user create or edit an enterprise record and send it to the sampling server. onCreate
 * reads its arguments from saved state or intent extras, and a nonzero enterpriseId switches to
 * edit mode, where EnterpriseInfoAsyncTask loads the record into the fields. DictionaryAsyncTask
 * fills the station type spinner. The spinner listener and the region popup write straight into
 * the Enterprise object held by getEnterprise(). On save, save() copies the field text into that
 * same object, verify() checks it, SaveEnterpriseAsyncTask posts it, and handleSaveResult()
 * replaces the object with the server's copy.
 */
package com.nj.xj.cloudsampling.activity.function.enterprise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.util.WheelAreaUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.db.util.CommonUtil;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteEntityFieldInfoView;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EnterpriseDefActivity extends AppCompatActivity {

    /**
     * Read with Bundle.getLong, which returns 0 when the key is absent, so 0 rather than null
     * means "create a new enterprise". This field is assigned only in onCreate.
     */
    private Long enterpriseId;
    private Long samplingType;
    /**
     * Starts true and becomes false when an existing id is passed in or after a successful save.
     */
    private Boolean isCreate=true;
    private EditText et_Name,et_Address,et_Contact,et_Telephone,et_LegalPerson,et_CorporatePhone;
    private AutoCompleteEntityFieldInfoView autoLicenseNumber;
    private Spinner spinnerRawmilkStationType;
    private Button btn_save;
    private TextView tv_Region;
    private LinearLayout ly_LicenseNumber;
    private LinearLayout ly_RawmilkStationType;
    private PopupWindow popupWindow;
    private CookieManager cookieManager;
    private String customerFormFieldCode;
    private Enterprise enterprise;
    private String name;

    private List<String> provinceList;
    private List<String>cityList;
    private  List<String>countyList;
    private Long provinceId;
    private Long cityId;
    private Long countyId;
    /**
     * Controls whether the licence number and station type rows are shown. refreshComponent()
     * reads it, and it is set only from the incoming extras.
     */
    Boolean isShowRawmilk = false;
    /**
     * Stays null until DictionaryAsyncTask.onPostExecute runs. Both the spinner listener and
     * EnterpriseInfoAsyncTask.onPostExecute dereference it.
     */
    AutoCompleteAdapter rawmilkStationTypeAdapter;
    DemoApplication demoApplication = null;
    private Dialog dialog;//对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_def);
        CustomTitleBar titleBar = new CustomTitleBar();
        titleBar.setTitleBar(EnterpriseDefActivity.this,getString(R.string.module_common_corporation_def));
        if (savedInstanceState == null) {
            // Falls back to the launching intent's extras, so both a first launch and a recreated
            // activity read the same keys below.
            savedInstanceState = this.getIntent().getExtras();
        }


        // The dialog is created once here, shown by SaveEnterpriseAsyncTask.onPreExecute and
        // dismissed by handleSaveResult().
        dialog = LoadingDialog.createLoadingDialog(EnterpriseDefActivity.this,"数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));

        // The value is boxed from a primitive, so the null check on the next line never fires and
        // only the zero test decides the mode.
        this.enterpriseId = savedInstanceState.getLong("enterpriseId");
        if(this.enterpriseId!=null&&this.enterpriseId!=0)
            isCreate = false;
        if (savedInstanceState.containsKey("isShowRawmilk"))
            isShowRawmilk = savedInstanceState.getBoolean("isShowRawmilk");

        // Like enterpriseId, this becomes 0 rather than null when the key is missing.
        this.samplingType = savedInstanceState.getLong("samplingType");
        this.customerFormFieldCode = savedInstanceState.getString("customerFormFieldCode");

        demoApplication  = (DemoApplication) getApplicationContext();
        // The views must be bound before the edit branch starts its load, because that task's
        // onPostExecute writes into them. initComponent also calls execute on the dictionary task
        // before this point.
        this.initComponent();
        if(!isCreate) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("enterpriseId", this.enterpriseId + "");
            new EnterpriseInfoAsyncTask().execute(param);
            this.isCreate = false;
        }
        this.refreshComponent();
    }

    public void initComponent(){
        et_Name = (EditText) findViewById(R.id.et_Name);
        et_Address = (EditText) findViewById(R.id.et_Address);
        et_Contact = (EditText) findViewById(R.id.et_Contact);
        et_Telephone = (EditText) findViewById(R.id.et_Telephone);
        et_LegalPerson = (EditText) findViewById(R.id.et_LegalPerson);
        et_CorporatePhone = (EditText) findViewById(R.id.et_CorporatePhone);
        ly_LicenseNumber = (LinearLayout)findViewById(R.id.ly_LicenseNumber);
        ly_RawmilkStationType = (LinearLayout)findViewById(R.id.ly_RawmilkStationType);

        tv_Region = (TextView) findViewById(R.id.tv_Region);

        autoLicenseNumber = (AutoCompleteEntityFieldInfoView)findViewById(R.id.autoLicenseNumber);
        autoLicenseNumber.setFieldCode("LicenseNumber");
        autoLicenseNumber.setEntityCode("Enterprise");

        spinnerRawmilkStationType = (Spinner) findViewById(R.id.spinnerRawmilkStationType);

        //注册一个保存按钮的监听事件
        btn_save = (Button) findViewById(R.id.btn_save);
        // The cookie manager is opened here and closed in onDestroy.
        cookieManager=new CookieManager(this);
        CustomOnClickListener listener = new CustomOnClickListener();
        btn_save.setOnClickListener(listener);

        tv_Region.setOnClickListener(listener);


        provinceList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        countyList = new ArrayList<String>();

        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("code", "RawmilkStationType");
            // DictionaryAsyncTask.onPostExecute sets the adapter, so it is in place before the
            // spinner can report a selection.
            new DictionaryAsyncTask().execute(param);
        }catch (Exception ex){
            Toast.makeText(EnterpriseDefActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        spinnerRawmilkStationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the bean carries a null id, the station type is cleared, and the text is
                // reset to an empty string instead of null.
                AutoCompleteBean bean = rawmilkStationTypeAdapter.getItem(position);
                if(bean.getId()!=null){
                    getEnterprise().setRawmilkStationType(bean.getId());
                    getEnterprise().setRawmilkStationTypeStr(bean.getName());
                }else{
                    getEnterprise().setRawmilkStationType(null);
                    getEnterprise().setRawmilkStationTypeStr("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private  void refreshComponent(){
        // Both rows are hidden first, then shown again only when isShowRawmilk is set, so calling
        // this again after a load or save gives the same layout.
        ly_LicenseNumber.setVisibility(View.GONE);
        ly_RawmilkStationType.setVisibility(View.GONE);
        if(isShowRawmilk) {
            ly_LicenseNumber.setVisibility(View.VISIBLE);
            ly_RawmilkStationType.setVisibility(View.VISIBLE);
        }

    }

    private class CustomOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:
                    save();
                    break;
                case R.id.tv_Region:
                    // The last case has no break, but it is the final case, so nothing falls
                    // through.
                    showAreaDialog(v);
            }
        }
    }

    /****
     * 选择区域
     */
    private void showAreaDialog(View v){
        //隐藏软键盘
        View view = getCurrentFocus();
        // The keyboard is hidden only when a view has focus and the input method is active.
        // Otherwise it would stay over the popup that opens at the bottom of the screen.
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if(view != null)
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }
        }
        //设置布局
        View viewScan = getLayoutInflater().inflate(R.layout.dialog_select_area, null, false);
        // The last argument makes the popup focusable, so touches outside it and the back key
        // dismiss it. That also runs the dismiss listener below.
        popupWindow = new PopupWindow(viewScan, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade1);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity is dimmed to half opacity while the popup is open. The dismiss listener
        // restores alpha to 1 however the popup closes: close icon, OK button or outside touch.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        // The three lists are shared fields that outlive each popup, and the current user's id is
        // passed to the wheel helper.
        WheelAreaUtil wheelAreaUtil = new WheelAreaUtil(EnterpriseDefActivity.this, viewScan, provinceList, cityList, countyList,demoApplication.GetUser().getUserId());
        wheelAreaUtil.init();

        Button btn_ok = (Button) viewScan.findViewById(R.id.btn_ok);
        ImageView img_close = (ImageView)viewScan.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The visible region text is the province, city and county names joined with no
                // separator. The ids go onto the entity separately, and verify() later checks
                // those ids rather than this text.
                setRegion(wheelAreaUtil.getProvinceName() + wheelAreaUtil.getCityName() + wheelAreaUtil.getCountyName());
                getEnterprise().setProvince(wheelAreaUtil.getProvinceId());
                getEnterprise().setCity(wheelAreaUtil.getCityId());
                getEnterprise().setCounty(wheelAreaUtil.getCountyId());
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * This returns the raw response text, which onPostExecute turns into the spinner items. An
     * empty response leaves the spinner with no items.
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * The dictionary code "RawmilkStationType" arrives in the single parameter map built in
         * initComponent.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // Only the first map is used, and each execute call in this activity passes exactly
            // one.
            Map<String, String> param=params[0];//获取第一个参数
            //封装请求参数
            String url=ServerUtils.getSamplingServerUrl(EnterpriseDefActivity.this)+ File.separator +"android/http/base/DictionaryServlet.do?method=getAutoCompleteList";
            String result = ServerUtils. sendPostMethodForUrl(url,param, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();

                // A null or empty reply skips JSON parsing and binds an empty list. A malformed
                // reply throws into the catch below, which shows the exception text in a toast.
                if(!TextUtils.isEmpty(result))
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(result);

                rawmilkStationTypeAdapter = new AutoCompleteAdapter(EnterpriseDefActivity.this, autoCompleteBeans);
                spinnerRawmilkStationType.setAdapter(rawmilkStationTypeAdapter);
            }catch (Exception ex){
                Toast.makeText(EnterpriseDefActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }

    }


    //保存
    private Boolean save(){
        //把界面数据放入实体中
        getEnterprise().setName(getName());
        // Every text field is copied into the shared entity before validation, so verify() and the
        // request both see what is on screen. The spinner and region values were already written
        // when they were chosen.
        getEnterprise().setAddressDetailed(getAddress());
        getEnterprise().setContact(getContact());
        getEnterprise().setTelephone(getTelephone());
        getEnterprise().setLegalPerson(getLegalPerson());
        getEnterprise().setCorporatePhone(getCorporatePhone());
        getEnterprise().setLicenseNumber(getLicenseNumber());
        // The entity's region field is the county id chosen in the popup. It is null when no
        // region has been picked, and verify() reports that as a missing county.
        getEnterprise().setRegion(getEnterprise().getCounty());

        //校验是否通过
        if(!verify())
            return false;

        //提交到服务器
        try {
            Map<String, String> param = new HashMap<String, String>();
            // The map is filled with the user id first, then with values taken from the entity.
            param.put("userId",demoApplication.GetUser().getUserId().toString());
            CommonUtil.FillMapFromEntity(getEnterprise(),param);
            // These two keys are added only when the entity copy did not supply them.
            // Concatenating a null station type with "" sends the four-character text "null", not
            // an empty value.
            if(!param.containsKey("licenseNumber"))
                param.put("licenseNumber",getEnterprise().getLicenseNumber());
            if(!param.containsKey("rawmilkStationType"))
                param.put("rawmilkStationType",getEnterprise().getRawmilkStationType()+"");

            // SaveEnterpriseAsyncTask.onPreExecute shows the loading dialog, and the response is
            // handled by handleSaveResult once it arrives.
            new SaveEnterpriseAsyncTask().execute(param);
        }catch (Exception ex){
            Toast.makeText(EnterpriseDefActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
        // A true result only means the request was started. The outcome arrives later in
        // handleSaveResult, so callers cannot rely on this value for success.
        return true;
    }

    private Boolean handleSaveResult(String jsonString){
        try {
            // The reply must be a JSON object with success, message and data keys. If any key is
            // missing, getBoolean or getString throws, and the catch block closes the dialog and
            // shows the exception text.
            JSONObject json = new JSONObject(jsonString);
            Boolean success =  json.getBoolean("success");
            String strmsg= json.getString("message");
            String strdata=  json.getString("data");

            if(!success){
                Toast.makeText(EnterpriseDefActivity.this, strmsg, Toast.LENGTH_LONG).show();
                // On failure the entity and form are left as they were, so the user can correct
                // the fields and press save again.
                dialog.dismiss();
                return false;
            }

            Toast.makeText(EnterpriseDefActivity.this, strmsg, Toast.LENGTH_LONG).show();//提示保存成功
            Enterprise enterprise= JsonTools.getEnterprise(strdata);
            // The server's copy replaces the local entity, so later saves send whatever the server
            // returned, including any id it assigned.
            setEnterprise(enterprise);
            dialog.dismiss();
            this.isCreate = false;

            // samplingType only ever holds a boxed getLong value, so it is never null here. Every
            // successful save therefore sets a result and finishes the activity.
            if(this.samplingType!=null){
                Intent intent=new Intent();
                intent.putExtra("enterpriseName", getEnterprise().getName());//存入数据
                intent.putExtra("customerFormFieldCode", this.customerFormFieldCode);//存入数据
                // The caller receives the saved name together with the form field code it passed
                // in.
                setResult(RESULT_OK, intent);
                // finish() does not return from handleSaveResult(), so the refresh broadcast below is still
                // sent after the result is set.
                this.finish();
            }

            Intent localIntent = new Intent();
            localIntent.setAction("action.refreshEnterpriseList");
            sendBroadcast(localIntent);
            // Runs after the broadcast so the rows follow isShowRawmilk again. The form fields are
            // not refilled from the returned entity.
            refreshComponent();
        }catch (Exception ex){
            dialog.dismiss();
            Toast.makeText(EnterpriseDefActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 异步保存
     */
    class SaveEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the main thread before the request starts. Each path in
            // handleSaveResult closes it again.
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param=params[0];//获取第一个参数

            //封装请求参数
            String url=ServerUtils.getSamplingServerUrl(EnterpriseDefActivity.this)+ File.separator +"android/http/enterprise/EnterpriseServlet.do?method=save";
            // The map is posted as UTF-8 form parameters to the save endpoint. The raw reply text
            // goes to onPostExecute unchanged.
            String result = ServerUtils. sendPostMethodForUrl(url,param, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            handleSaveResult(result);
        }

    }

    //字段校验
    private Boolean verify(){
        // All errors are collected before any is shown, so one dialog lists every problem with one
        // message per line.
        List<String>errorList = new ArrayList<String>();

        if(TextUtils.isEmpty(getEnterprise().getName())) {
            errorList.add(getString(R.string.error_message_enterprise_name_notnull));
        }else if(!TextUtils.isEmpty(getEnterprise().getName())) {
            // The name must be non-empty and may contain only CJK ideographs, Latin letters,
            // digits and the two middle-dot characters. For example, "甲乙Co1" passes, and "甲 Co"
            // fails because of the space.
            Pattern pattern = Pattern .compile("^[\\u4e00-\\u9fa5a-zA-Z0-9·•]+$");
            if (!pattern.matcher(getEnterprise().getName()).matches()) {
                errorList.add(getString(R.string.error_message_enterprise_name_invalid));
            }
        }
        // Province, city and county are checked on their own, so a missing region can add up to
        // three messages.
        if(getEnterprise().getProvince()==null)
            errorList.add(getString(R.string.error_message_enterprise_region_provincenotnull));
        if(getEnterprise().getCity()==null)
            errorList.add(getString(R.string.error_message_enterprise_region_citynotnull));
        if(getEnterprise().getCounty()==null)
            errorList.add(getString(R.string.error_message_enterprise_region_countynotnull));

        if(TextUtils.isEmpty(getEnterprise().getAddressDetailed())) {
            errorList.add(getString(R.string.error_message_enterprise_addressnotnull));
        }
        if(TextUtils.isEmpty(getEnterprise().getContact())) {
            errorList.add(getString(R.string.error_message_enterprise_contactnotnull));
        }
        if(TextUtils.isEmpty(getEnterprise().getTelephone())) {
            errorList.add(getString(R.string.error_message_enterprise_telephonenotnull));
        }

        // The licence number is optional, but when it is given it must match the pattern and a
        // station type must also be chosen.
        if(!TextUtils.isEmpty(getEnterprise().getLicenseNumber())) {
            // The pattern is one CJK ideograph, six digits, four digits in ASCII or full-width
            // parentheses, then three digits. For example, "甲123456(7890)123" matches, and
            // "甲12345(7890)123" fails because it has only five digits before the bracket.
            Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5][0-9]{6}(（|\\()[0-9]{4}(）|\\))[0-9]{3}$");
            if(!pattern.matcher(getEnterprise().getLicenseNumber()).matches())
                errorList.add(getString(R.string.error_message_enterprise_licenseNumber_notFormate));
            if(getEnterprise().getRawmilkStationType() == null)
                errorList.add(getString(R.string.error_message_enterprise_rawmilkType_notnull));
        }

        if (!errorList.isEmpty()) {
            AlertDialogUtil.showDialog(EnterpriseDefActivity.this, DataUtility.toString(errorList, "\n"));
            return false;
        }
        return true;
    }

    //UI层属性赋值
    public String getName(){ return this.et_Name.getText().toString();}

    /**
     * These accessors read and write the on-screen widgets, not the entity. save() reads from
     * them, and the load task writes to them.
     */
    public void setName(String value){ this.et_Name.setText(value);}
    public String getAddress(){return  this.et_Address.getText().toString();}
    public void setAddress(String value){this.et_Address.setText(value);}
    public String getContact(){return this.et_Contact.getText().toString();}
    public void setContact(String value){this.et_Contact.setText(value);}
    public String getTelephone(){return this.et_Telephone.getText().toString();}
    public void setTelephone(String value){this.et_Telephone.setText(value);}
    public String getLegalPerson(){return this.et_LegalPerson.getText().toString();}
    public void setLegalPerson(String value){this.et_LegalPerson.setText(value);}
    public String getCorporatePhone(){return this.et_CorporatePhone.getText().toString();}
    public void setCorporatePhone(String value){this.et_CorporatePhone.setText(value);}

    public String getLicenseNumber(){
        return this.autoLicenseNumber.getText().toString();
    }

    public void setLicenseNumber(String value){
        this.autoLicenseNumber.setText(value);
    }

    public String getRegion(){return  this.tv_Region.getText().toString();}
    public void setRegion(String value){this.tv_Region.setText(value);}

    public Enterprise getEnterprise(){
        // The entity is created lazily so the spinner and region listeners can write into it
        // before any load or save has supplied one.
        if(this.enterprise==null)
            this.enterprise = new Enterprise();
        return this.enterprise;
    }

    public void setEnterprise(Enterprise entity){
        this.enterprise = entity;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The intent extras are copied first so the recreated activity gets the same keys. Then
        // enterpriseId is written over them with the value held from onCreate.
        outState.putAll(getIntent().getExtras());
        outState.putLong("enterpriseId", enterpriseId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class EnterpriseInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... params) {
            Map<String, String> param=params[0];//获取第一个参数

            //封装请求参数
            String url=ServerUtils.getSamplingServerUrl(EnterpriseDefActivity.this)+ File.separator +"android/http/enterprise/EnterpriseServlet.do?method=findById";
            // The parameter map carries only enterpriseId, and the server's reply is parsed
            // straight into an Enterprise on the background thread.
            String result = ServerUtils. sendPostMethodForUrl(url,params[0], "utf-8");
            return JsonTools.getEnterprise(result);
        }

        @Override
        protected void onPostExecute(Enterprise entity) {
            super.onPostExecute(entity);

            // The loaded entity becomes the shared one that save() later fills and sends, which
            // keeps its id and region ids for the next request.
            setEnterprise(entity);
            setName(entity.getName());
            setAddress(entity.getAddressDetailed());
            setContact(entity.getContact());
            setTelephone(entity.getTelephone());
            setLegalPerson(entity.getLegalPerson());
            setCorporatePhone(entity.getCorporatePhone());
            setLicenseNumber(entity.getLicenseNumber());

            if(getEnterprise().getRawmilkStationType()!=null) {
                // getPosition can return null when the stored type is not among the loaded items.
                // In that case the spinner keeps its current selection.
                Integer postion = rawmilkStationTypeAdapter.getPosition(getEnterprise().getRawmilkStationType());
                if(postion!=null)
                    spinnerRawmilkStationType.setSelection(postion, true);
            }
            // The region text comes from the entity's address prefix, while the region ids stay on
            // the entity for verify() and save.
            setRegion(entity.getAddressPrefix());

            refreshComponent();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the activity being destroyed before initComponent created the
        // manager.
        if(cookieManager!=null)
            cookieManager.close();
    }
}
