/*
 * A form screen for creating or editing a raw milk station record, held in one shared Enterprise
 * object. onCreate reads enterpriseId and enterpriseType from the saved state or, failing that,
 * from the launching intent's extras. A nonzero id switches to edit mode and loads the record in
 * the background. initComponent fills the station-type and province spinners by running AsyncTasks
 * and waiting on get(), then wires listeners that copy selections into the Enterprise and reload
 * the child region lists. The isReLoad flags stop the listeners from undoing selections made in
 * code. Saving copies the fields, validates them, posts them, and handleSaveResult adopts the
 * server's record and broadcasts a refresh.
 */
package com.nj.xj.cloudsampling.activity.function.enterprise;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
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

import org.json.JSONObject;

/**
 * @model 奶站信息维护
 */
public class RawmilkstationDefActivity extends AppCompatActivity {
    private EditText et_Name;
    private EditText et_Address;
    private EditText et_Contact;
    private EditText et_Telephone;
    private EditText et_LegalPerson;
    private EditText et_CorporatePhone;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private Spinner spinnerCounty;
    private AutoCompleteEntityFieldInfoView autoLicenseNumber;
    private Spinner spinnerRawmilkStationType;

    /**
     * Created lazily by getEnterprise(), so the spinner listeners always have an object to write
     * into. In edit mode setEnterprise replaces it with the loaded record, so any selections
     * written before the load finishes are dropped.
     */
    private Enterprise enterprise;
    private Button btn_save;
    private CookieManager cookieManager;
    AutoCompleteAdapter provinceAdapter;
    AutoCompleteAdapter cityAdapter;
    AutoCompleteAdapter countyAdapter;
    AutoCompleteAdapter rawmilkStationTypeAdapter;
    /**
     * When false, the next province selection event skips rebuilding the city list and sets the
     * flag back to true. setRegion and setRegionInfo set it to false after choosing a city, so
     * their later province setSelection does not replace the city adapter and clear the city they
     * just picked.
     */
    private Boolean isReLoadCity = true;
    /**
     * Works like isReLoadCity for one level down. A false value makes the next city selection keep
     * the county list and county id that setRegion or setRegionInfo built, instead of reloading
     * them.
     */
    private Boolean isReLoadCounty = true;
    /**
     * setRegion and setRegionInfo set this to false once a county is placed, and the county
     * listener sets it back to true when a county with an id is selected. Nothing else in this
     * class reads it.
     */
    private Boolean isReLoadRegion = true;
    /**
     * Built once here and shown by SaveEnterpriseAsyncTask.onPreExecute. handleSaveResult
     * dismisses it on each of its exits.
     */
    private Dialog dialog;
    private String name;
    private Long enterpriseId;
    /**
     * Decides which id onSaveInstanceState writes. It becomes false when a nonzero enterpriseId
     * arrives or when a save succeeds.
     */
    private Boolean isCreate = true;
    /**
     * Read in onCreate and only written back in onSaveInstanceState, so it survives recreation
     * unchanged.
     */
    private Long enterpriseType;
    DemoApplication demoApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rawmilkstation_def);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        String title = getString(R.string.module_common_rawmilkstation_def);
        customTitleBar.setTitleBar(this, title);
        // On first launch there is no saved state, so the intent's extras are read through the
        // same Bundle variable and the same keys.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            savedInstanceState = intent.getExtras();
        }
        this.dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        this.dialog.setTitle(getString(R.string.txt_tishi));
        // Bundle.getLong returns 0 when the key is absent, and the autoboxed Long is never null. A
        // new record therefore arrives as id 0, which keeps isCreate true.
        this.enterpriseId = savedInstanceState.getLong("enterpriseId");
        if (enterpriseId != null && enterpriseId != 0) {
            this.isCreate = false;
        }
        this.enterpriseType = savedInstanceState.getLong("enterpriseType");
        demoApplication = (DemoApplication) getApplicationContext();
        this.initComponent();
        // Runs after initComponent so the station-type and province adapters exist before
        // EnterpriseInfoAsyncTask.onPostExecute looks up positions in them.
        if (!this.isCreate) {
            Map<String, String> map = new HashMap<>();
            map.put("enterpriseId", "" + this.enterpriseId);
            EnterpriseInfoAsyncTask enterpriseInfoAsyncTask = new EnterpriseInfoAsyncTask();
            enterpriseInfoAsyncTask.execute(map);
            this.isCreate = false;
        }
    }

    /**
     * Binds the views and creates the CookieManager that onDestroy closes. It loads the
     * station-type and province lists and installs the four spinner listeners. Each list load
     * waits on get(), so its adapter is set before the matching listener can fire. A failed load
     * shows the exception text as a toast and leaves that spinner without an adapter.
     */
    public void initComponent() {
        et_Name = (EditText) findViewById(R.id.et_Name);
        et_Address = (EditText) findViewById(R.id.et_Address);
        et_Contact = (EditText) findViewById(R.id.et_Contact);
        et_Telephone = (EditText) findViewById(R.id.et_Telephone);
        et_LegalPerson = (EditText) findViewById(R.id.et_LegalPerson);
        et_CorporatePhone = (EditText) findViewById(R.id.et_CorporatePhone);
        spinnerProvince = (Spinner) findViewById(R.id.spinnerProvince);
        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        spinnerCounty = (Spinner) findViewById(R.id.spinnerCounty);
        autoLicenseNumber = (AutoCompleteEntityFieldInfoView) findViewById(R.id.autoLicenseNumber);
        // The auto-complete license field is told which entity and field it suggests values for.
        // getLicenseNumber reads its text like the other text inputs.
        autoLicenseNumber.setFieldCode("LicenseNumber");
        autoLicenseNumber.setEntityCode("Enterprise");
        spinnerRawmilkStationType = (Spinner) findViewById(R.id.spinnerRawmilkStationType);
        btn_save = (Button) findViewById(R.id.btn_save);
        cookieManager = new CookieManager(this);
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        btn_save.setOnClickListener(customOnClickListener);
        //奶站类型加载
        try {
            Map<String, String> map = new HashMap<>();
            map.put("code", "RawmilkStationType");
            DictionaryAsyncTask task = new DictionaryAsyncTask();
            // get() waits for the background POST, so the dictionary JSON is available here. An
            // empty reply leaves an empty list, and the spinner gets an adapter with no entries.
            String jsonString = task.execute(map).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(jsonString))
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(jsonString);
            this.rawmilkStationTypeAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans);
            spinnerRawmilkStationType.setAdapter(this.rawmilkStationTypeAdapter);
        } catch (Exception ex) {
            Toast.makeText(RawmilkstationDefActivity.this, ex.toString(),
                    Toast.LENGTH_LONG).show();
        }
        // Copies the chosen type's id and name into the Enterprise. An entry whose id is null
        // clears the type and sets its name to an empty string, which makes verify report the type
        // as missing.
        spinnerRawmilkStationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean autoCompleteBean = rawmilkStationTypeAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getEnterprise().setRawmilkStationType(autoCompleteBean.getId());
                    getEnterprise().setRawmilkStationTypeStr(autoCompleteBean.getName());
                } else {
                    getEnterprise().setRawmilkStationType(null);
                    getEnterprise().setRawmilkStationTypeStr("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //区域加载
        try {
            HashMap<String, String> map = new HashMap<>();
            RegionProvinceAsyncTask task = new RegionProvinceAsyncTask();
            String jsonString = task.execute(map).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(jsonString))
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(jsonString, "请选择省");
            this.provinceAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans);
            spinnerProvince.setAdapter(this.provinceAdapter);
        } catch (Exception ex) {
            Toast.makeText(RawmilkstationDefActivity.this, ex.toString(),
                    Toast.LENGTH_LONG).show();
        }
        // Cascades from province to city. A selected province with an id is stored and, unless
        // isReLoadCity was cleared by code, its children are fetched and a new city adapter is
        // set. An entry with a null id clears province, city and county together.
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean autoCompleteBean = provinceAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getEnterprise().setProvince(autoCompleteBean.getId());
                    // Selections made from code set isReLoadCity to false just before this event
                    // arrives. Only that one event skips the reload, and the flag is then restored
                    // for user changes.
                    if (isReLoadCity) {
                        try {
                            Map<String, String> map = new HashMap<>();
                            map.put("parentRegion", autoCompleteBean.getId().toString());
                            RegionChildrenAsyncTask task = new RegionChildrenAsyncTask();
                            String jsonString = task.execute(map).get();
                            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(jsonString))
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(jsonString, "请选择市");
                            cityAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans);
                            spinnerCity.setAdapter(cityAdapter);
                            // The old city id belongs to the previous province, so it is cleared
                            // when the list is rebuilt. The new adapter's selection event then
                            // sets the city again.
                            getEnterprise().setCity(null);
                        } catch (Exception ex) {
                            Toast.makeText(RawmilkstationDefActivity.this, ex.toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadCity = true;
                    }
                } else {
                    getEnterprise().setProvince(null);
                    getEnterprise().setCity(null);
                    getEnterprise().setCounty(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same cascade one level down. The city id is stored and the county list is rebuilt from
        // that city's children, unless isReLoadCounty says code has already placed the county. An
        // entry with a null id clears both city and county.
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean autoCompleteBean = cityAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getEnterprise().setCity(autoCompleteBean.getId());
                    if (isReLoadCounty) { //根据市加载县
                        try {
                            Map<String, String> map = new HashMap<>();
                            map.put("parentRegion", autoCompleteBean.getId().toString());
                            RegionChildrenAsyncTask task = new RegionChildrenAsyncTask();
                            String jsonString = task.execute(map).get();
                            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(jsonString))
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(jsonString, "请选择县");
                            countyAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans);
                            spinnerCounty.setAdapter(countyAdapter);
                            getEnterprise().setCounty(null);
                        } catch (Exception ex) {
                            Toast.makeText(RawmilkstationDefActivity.this, ex.toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // This skipped event consumes the suppression set by setRegion or
                        // setRegionInfo, so later user changes of city reload counties again.
                        isReLoadCounty = true;
                    }
                } else {
                    getEnterprise().setCity(null);
                    getEnterprise().setCounty(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The county is the last level and triggers no load. Its id becomes the record's region in
        // save(), and a null-id entry clears it.
        spinnerCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean autoCompleteBean = countyAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getEnterprise().setCounty(autoCompleteBean.getId());
                    if (!isReLoadRegion) {
                        isReLoadRegion = true;
                    }
                } else {
                    getEnterprise().setCounty(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 按省、市、县名称选中区域
     */
    private void setRegionInfo(String provinceStr, String cityStr, String countyStr) {
        // Selects province, city and county by their display names rather than ids. Each child
        // list is rebuilt with a blocking request before its name is looked up. A province name
        // not found in the adapter leaves everything unchanged. If the city name is empty, the
        // county list is not loaded.
        if (!TextUtils.isEmpty(provinceStr)) {
            //加载省的位置
            Integer provincePosition = this.provinceAdapter.getPosition(provinceStr);
            // getPosition returns null when no entry has this name, which skips the whole cascade
            // below.
            if (provincePosition != null) {
                this.spinnerProvince.setSelection(provincePosition, true);
                getEnterprise().setProvince(this.provinceAdapter.getAutoCompleteBean(provinceStr).getId());
                //加载市
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("parentRegion", getEnterprise().getProvince().toString());
                    RegionChildrenAsyncTask task = new RegionChildrenAsyncTask();
                    String jsonString = task.execute(map).get();
                    List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                    if (!TextUtils.isEmpty(jsonString))
                        autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(jsonString);
                    cityAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans);
                    spinnerCity.setAdapter(cityAdapter);
                    if (!TextUtils.isEmpty(cityStr)) {
                        if (cityStr.equals(provinceStr)) { //若省二级行政区和市三机行政区一致，就将市三级行政区设置为市辖区
                            cityStr = "市辖区";
                        }
                        Integer cityPosition = this.cityAdapter.getPosition(cityStr);
                        if (cityPosition != null) {
                            this.spinnerCity.setSelection(cityPosition, true);
                            getEnterprise().setCity(this.cityAdapter.getAutoCompleteBean(cityStr).getId());
                        }
                        // Set even when the city name was not found, so the pending province
                        // selection event will not rebuild the city list that was just built here.
                        isReLoadCity = false;
                        //加载县
                        Map<String, String> map1 = new HashMap<>();
                        // Uses whatever city id the Enterprise holds. If the name lookup above
                        // failed, that is the previous city or null, and a null id throws. The
                        // catch below then reports it as a toast.
                        map1.put("parentRegion", getEnterprise().getCity().toString());
                        RegionChildrenAsyncTask task1 = new RegionChildrenAsyncTask();
                        String jsonString1 = task1.execute(map1).get();
                        List<AutoCompleteBean> autoCompleteBeans1 = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(jsonString1))
                            autoCompleteBeans1 = JsonTools.getSpinnerCompleteBeans(jsonString1);
                        countyAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans1);
                        spinnerCounty.setAdapter(countyAdapter);
                        if (!TextUtils.isEmpty(countyStr)) {
                            Integer countyPosition = this.countyAdapter.getPosition(countyStr);
                            if (countyPosition != null) {
                                this.spinnerCounty.setSelection(countyPosition, true);
                                getEnterprise().setCounty(this.countyAdapter.getAutoCompleteBean(countyStr).getId());
                            }
                            // Both flags are cleared only when a county name was given, matching
                            // the pending county and city selection events this method caused.
                            isReLoadCounty = false;
                            isReLoadRegion = false;
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(RawmilkstationDefActivity.this, ex.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the form into the entity, validates it and posts it. Returns true when the request
     * was sent; handleSaveResult reads the server's reply.
     */
    private Boolean save() {
        this.getEnterprise().setName(this.getName());
        this.getEnterprise().setLicenseNumber(this.getLicenseNumber());
        this.getEnterprise().setAddressDetailed(this.getAddress());
        this.getEnterprise().setContact(this.getContact());
        this.getEnterprise().setTelephone(this.getTelephone());
        this.getEnterprise().setLegalPerson(this.getLegalPerson());
        this.getEnterprise().setCorporatePhone(this.getCorporatePhone());
        // The region sent to the server is the county id. verify does not check the county, so a
        // record with only province and city saves with a null region.
        this.getEnterprise().setRegion(this.getEnterprise().getCounty());
        Boolean isSuccess = verify();
        if (!isSuccess) return false;
        try {
            Map<String, String> map = new HashMap<String, String>();
            // The user id from the application object is put in the request before the entity's
            // fields. If no user is available, the exception is caught below and save returns
            // false without starting the task.
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            CommonUtil.FillMapFromEntity(this.getEnterprise(), map);
            SaveEnterpriseAsyncTask task = new SaveEnterpriseAsyncTask();
            // The save task shows the loading dialog in onPreExecute, and its onPostExecute hands
            // the reply to handleSaveResult. Every path there, success, server failure or
            // exception, dismisses it.
            task.execute(map);
        } catch (Exception ex) {
            Toast.makeText(RawmilkstationDefActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread from SaveEnterpriseAsyncTask.onPostExecute, which ignores the returned
     * Boolean. The reply must be JSON with success, message and data keys. A missing key or a null
     * reply throws, and the catch shows the exception text and dismisses the dialog.
     */
    private Boolean handleSaveResult(String returnStr) {
        try {
            JSONObject jso = new JSONObject(returnStr);
            // The server's message is shown as a toast on both success and failure, so the user
            // always sees its wording.
            Boolean success = jso.getBoolean("success");
            String message = jso.getString("message");
            String obj = jso.getString("data");
            if (!success) {
                Toast.makeText(RawmilkstationDefActivity.this, message, Toast.LENGTH_LONG).show();
                this.dialog.dismiss();
                return false;
            }
            Toast.makeText(RawmilkstationDefActivity.this, message, Toast.LENGTH_LONG).show();
            // The server's copy of the record replaces the local one, including its id. Later
            // saves from this screen therefore go out with that id.
            this.setEnterprise(JsonTools.getEnterprise(obj));
            this.dialog.dismiss();
            // Once the record exists on the server, onSaveInstanceState stores the entity's own id
            // instead of the id this screen was launched with.
            this.isCreate = false;
            // The returned record's station-type name is refreshed from the local dictionary
            // adapter by looking up the type id.
            if (this.getEnterprise().getRawmilkStationType() != null) {
                Integer rawmilkStationTypePosition = this.rawmilkStationTypeAdapter.getPosition(this.getEnterprise().getRawmilkStationType());
                AutoCompleteBean autoCompleteBean = this.rawmilkStationTypeAdapter.getItem(rawmilkStationTypePosition);
                if (autoCompleteBean.getId() != null) {
                    getEnterprise().setRawmilkStationTypeStr(autoCompleteBean.getName());
                }
            }
            //发送广播通知奶站管理列表数据进行刷新
            Intent intent = new Intent();
            // Sent after every successful save so that a receiver registered for this action can
            // reload its list of stations.
            intent.setAction("action.refreshRawmilkstationList");
            this.sendBroadcast(intent);
            return true;
        } catch (Exception ex) {
            Toast.makeText(RawmilkstationDefActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            this.dialog.dismiss();
            return false;
        }
    }

    /**
     * Collects every failed check before reporting, so the user sees all missing fields in one
     * dialog. For example, an empty name and an empty telephone give two messages joined by a
     * newline. Legal person, corporate phone and county are not checked.
     */
    private Boolean verify() {
        List<String> messageList = new ArrayList<String>();
        if (TextUtils.isEmpty(this.getEnterprise().getName()))
            messageList.add(getString(R.string.error_message_enterprise_rawmilkName_notnull));
        if (TextUtils.isEmpty(this.getEnterprise().getLicenseNumber()))
            messageList.add(getString(R.string.error_message_enterprise_licenseNumber_notnull));

        if (this.getEnterprise().getRawmilkStationType() == null)
            messageList.add(getString(R.string.error_message_enterprise_rawmilkType_notnull));
        if (this.getEnterprise().getProvince() == null)
            messageList.add(getString(R.string.error_message_enterprise_region_provincenotnull));
        if (this.getEnterprise().getCity() == null)
            messageList.add(getString(R.string.error_message_enterprise_region_citynotnull));
        if (TextUtils.isEmpty(this.getEnterprise().getAddressDetailed()))
            messageList.add(getString(R.string.error_message_enterprise_addressnotnull));
        if (TextUtils.isEmpty(this.getEnterprise().getContact()))
            messageList.add(getString(R.string.error_message_enterprise_contactnotnull));
        if (TextUtils.isEmpty(this.getEnterprise().getTelephone()))
            messageList.add(getString(R.string.error_message_enterprise_telephonenotnull));
        // The dialog is only shown when at least one check failed. save() stops before building
        // any request when this returns false.
        if (!messageList.isEmpty()) {
            String messageStr = DataUtility.toString(messageList, "\n");
            AlertDialogUtil.showDialog(RawmilkstationDefActivity.this, messageStr);
            return false;
        }
        return true;
    }

    /**
     * 加载区域
     */
    private void setRegion() {
        // Selects province, city and county by the ids already on the Enterprise, rebuilding the
        // city and county lists on the way. It runs after a record is loaded. With no province id
        // it does nothing, and with no city id it stops after the city list.
        if (this.getEnterprise().getProvince() != null) {
            //加载省的位置
            Integer provincePosition = this.provinceAdapter.getPosition(this.getEnterprise().getProvince());
            if (provincePosition != null) {
                this.spinnerProvince.setSelection(provincePosition, true);
            }
            //加载市
            try {
                Map<String, String> map = new HashMap<>();
                map.put("parentRegion", getEnterprise().getProvince().toString());
                RegionChildrenAsyncTask task = new RegionChildrenAsyncTask();
                // Waits for the city list so the position lookup below has the adapter it needs.
                // The listener-driven loads run their own request later only if isReLoadCity is
                // still true.
                String jsonString = task.execute(map).get();
                List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                if (!TextUtils.isEmpty(jsonString))
                    autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(jsonString);
                cityAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans);
                spinnerCity.setAdapter(cityAdapter);
                if (this.getEnterprise().getCity() != null) {
                    Integer cityPosition = this.cityAdapter.getPosition(this.getEnterprise().getCity());
                    if (cityPosition != null) {
                        this.spinnerCity.setSelection(cityPosition, true);
                    }
                    // Set whether or not the city id was found in the list, because the province
                    // setSelection above will still deliver its event.
                    isReLoadCity = false;
                    //加载县
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("parentRegion", getEnterprise().getCity().toString());
                    RegionChildrenAsyncTask task1 = new RegionChildrenAsyncTask();
                    String jsonString1 = task1.execute(map1).get();
                    List<AutoCompleteBean> autoCompleteBeans1 = new ArrayList<AutoCompleteBean>();
                    if (!TextUtils.isEmpty(jsonString1))
                        autoCompleteBeans1 = JsonTools.getSpinnerCompleteBeans(jsonString1);
                    countyAdapter = new AutoCompleteAdapter(RawmilkstationDefActivity.this, autoCompleteBeans1);
                    spinnerCounty.setAdapter(countyAdapter);

                    // The county flags are cleared only when the record has a county, which is
                    // when a county selection event is pending.
                    if (this.getEnterprise().getCounty() != null) {
                        Integer countyPosition = this.countyAdapter.getPosition(this.getEnterprise().getCounty());
                        if (countyPosition != null) {
                            this.spinnerCounty.setSelection(countyPosition, true);
                        }
                        // Together with isReLoadCity these flags keep the region cascade from
                        // reloading lists the method has already filled.
                        isReLoadCounty = false;
                        isReLoadRegion = false;
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(RawmilkstationDefActivity.this, ex.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * @description 根据字典类型获取字典表
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // Each endpoint is the configured server URL, File.separator ("/" on Android) and a
            // servlet path. The caller's map is sent as POST parameters with UTF-8. onPreExecute
            // and onPostExecute only call super, so callers read the reply through get().
            String targetUrl = ServerUtils.getSamplingServerUrl(RawmilkstationDefActivity.this) +
                    File.separator +
                    "android/http/base/DictionaryServlet.do?method=getAutoCompleteList";
            Map<String, String> map = params[0];
            return ServerUtils.sendPostMethodForUrl(targetUrl, map, "utf-8");
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Posts its parameter map to the enterprise type list endpoint and returns the raw reply
     * string. It adds no handling before or after the request.
     */
    public class EnterpriseTypeAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String targetUrl = ServerUtils.getSamplingServerUrl(RawmilkstationDefActivity.this) +
                    File.separator +
                    "android/http/base/EnterpriseTypeServlet.do?method=getAutoCompleteList";
            Map<String, String> map = params[0];
            return ServerUtils.sendPostMethodForUrl(targetUrl, map, "utf-8");
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Returns the raw province list JSON. initComponent sends an empty map and turns the reply
     * into spinner entries with a prompt text.
     */
    public class RegionProvinceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String targetUrl = ServerUtils.getSamplingServerUrl(RawmilkstationDefActivity.this) +
                    File.separator +
                    "android/http/base/RegionServlet.do?method=getAutoProvinceList";
            Map<String, String> map = params[0];
            return ServerUtils.sendPostMethodForUrl(targetUrl, map, "utf-8");
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Returns the children of the region whose id is given as parentRegion. The same task is used
     * for province to city and for city to county.
     */
    public class RegionChildrenAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String targetUrl = ServerUtils.getSamplingServerUrl(RawmilkstationDefActivity.this) +
                    File.separator +
                    "android/http/base/RegionServlet.do?method=getAutoChildrenList";
            Map<String, String> map = params[0];
            return ServerUtils.sendPostMethodForUrl(targetUrl, map, "utf-8");
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * @description 企业基本信息读取
     */
    class EnterpriseInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String targetUrl = ServerUtils.getSamplingServerUrl(RawmilkstationDefActivity.this) +
                    File.separator +
                    "android/http/enterprise/EnterpriseServlet.do?method=findById";
            // The reply is parsed into an Enterprise off the UI thread. The already-read map
            // variable and params[0] are the same object.
            String responseJson = ServerUtils.sendPostMethodForUrl(targetUrl, params[0], "utf-8");
            Enterprise enterprise1 = JsonTools.getEnterprise(responseJson);
            return enterprise1;
        }

        @Override
        protected void onPostExecute(Enterprise enterprise) {
            super.onPostExecute(enterprise);
            // The loaded record becomes the shared entity before the fields and spinners are
            // filled. Selection events fired by the code below write into this record.
            setEnterprise(enterprise);
            setName(enterprise.getName());
            setLicenseNumber(enterprise.getLicenseNumber());
            setAddress(enterprise.getAddressDetailed());
            setContact(enterprise.getContact());
            setTelephone(enterprise.getTelephone());
            setLegalPerson(enterprise.getLegalPerson());
            setCorporatePhone(enterprise.getCorporatePhone());
            //加载奶站类型
            if (getEnterprise().getRawmilkStationType() != null) {
                // The type is looked up by id. If the id is not in the dictionary, the spinner
                // keeps its current entry, and its selection event will overwrite the record's
                // type with that entry.
                Integer rawmilkStationTypePosition = rawmilkStationTypeAdapter.getPosition(getEnterprise().getRawmilkStationType());
                if (rawmilkStationTypePosition != null) {
                    spinnerRawmilkStationType.setSelection(rawmilkStationTypePosition, true);
                }
            }
            // Runs last, after the text fields, because it performs blocking region requests on
            // the UI thread.
            setRegion();
        }
    }

    /**
     * Owns showing the loading dialog. handleSaveResult dismisses it when the reply arrives.
     */
    class SaveEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        /**
         * Runs on the UI thread before the request, so the dialog is visible while the save is in
         * progress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String targetUrl = ServerUtils.getSamplingServerUrl(RawmilkstationDefActivity.this) +
                    File.separator +
                    "android/http/enterprise/EnterpriseServlet.do?method=save";
            Map<String, String> map = params[0];
            return ServerUtils.sendPostMethodForUrl(targetUrl, map, "utf-8");
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // The reply, which may be null if the request failed, goes to handleSaveResult, and
            // that method handles every outcome.
            handleSaveResult(str);
        }
    }

    /**
     * The result of save() is not used. Messages are shown by save() and handleSaveResult.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the save button is given this listener, so this check holds for every click it
            // receives.
            if (v.getId() == R.id.btn_save) {
                save();
            }
        }
    }

    /**
     * Each getter and setter reads or writes the on-screen text directly. save() copies these
     * values into the Enterprise, and EnterpriseInfoAsyncTask copies a loaded record back into
     * them.
     */
    public String getName() {
        return this.et_Name.getText().toString();
    }

    public void setName(String name) {
        this.et_Name.setText(name);
    }

    public String getAddress() {
        return this.et_Address.getText().toString();
    }

    public void setAddress(String address) {
        this.et_Address.setText(address);
    }

    public String getContact() {
        return this.et_Contact.getText().toString();
    }

    public void setContact(String contact) {
        this.et_Contact.setText(contact);
    }

    public String getTelephone() {
        return this.et_Telephone.getText().toString();
    }

    public void setTelephone(String telephone) {
        this.et_Telephone.setText(telephone);
    }

    public String getLegalPerson() {
        return this.et_LegalPerson.getText().toString();
    }

    public void setLegalPerson(String legalPerson) {
        this.et_LegalPerson.setText(legalPerson);
    }

    public String getCorporatePhone() {
        return this.et_CorporatePhone.getText().toString();
    }

    public void setCorporatePhone(String corporatePhone) {
        this.et_CorporatePhone.setText(corporatePhone);
    }

    public String getLicenseNumber() {
        return this.autoLicenseNumber.getText().toString();
    }

    public void setLicenseNumber(String licenseNumber) {
        this.autoLicenseNumber.setText(licenseNumber);
    }

    /**
     * Never returns null. The first call creates an empty Enterprise that later setters and
     * spinner listeners fill.
     */
    public Enterprise getEnterprise() {
        if (this.enterprise == null) {
            this.enterprise = new Enterprise();
        }
        return enterprise;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Example: a new station (launched with id 0) that saved successfully with server id 42
        // stores 42, and the recreated screen loads record 42 in edit mode. Before any save, or
        // when the entity has no id, the launch id is kept.
        outState.putLong("enterpriseId", isCreate || getEnterprise().getEnterpriseId() == null ? enterpriseId : getEnterprise().getEnterpriseId());
        outState.putLong("enterpriseType", enterpriseType);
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
        // The CookieManager is created in initComponent. The null check covers an activity
        // destroyed before that ran.
        if (cookieManager != null) {
            cookieManager.close();
        }
    }
}
