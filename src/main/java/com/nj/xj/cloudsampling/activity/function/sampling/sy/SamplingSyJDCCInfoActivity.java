/*
 * Runs an Android screen that creates or edits one sampling record of the SY sampling type. In
 * edit mode it loads an existing record from a sampling server; in both modes it loads the option
 * lists, binds them to form fields and spinners, validates the input and posts the record back.
 * Record state lives in one Sample object reached through getSample(). Spinner, radio and checkbox
 * listeners write into it at once, while text fields are copied into it only inside save(). Server
 * calls are AsyncTask subclasses, and most are awaited with get(), so each list is filled before
 * the next step reads it. One-shot Boolean flags let code that restores a stored
 * province/city/county or link/place/task selection stop the listeners, once, from reloading child
 * lists or overwriting the address.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.sy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleCommonPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleLabelPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SamplePrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.db.util.CommonUtil;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.constant.EHour;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteApprovalNoView;
import com.nj.xj.cloudsampling.widget.AutoCompleteContentSpecificationView;
import com.nj.xj.cloudsampling.widget.AutoCompleteEnterpriseView;
import com.nj.xj.cloudsampling.widget.AutoCompletePackingView;
import com.nj.xj.cloudsampling.widget.AutoCompleteProductionQuantityView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingAmountView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingBaseView;
import com.nj.xj.cloudsampling.widget.AutoCompleteStorageConditionsView;
import com.nj.xj.cloudsampling.widget.CustomDatePickerDialog;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the anonymous Handler subclass declared at the end of the class,
 * which captures this activity.
 */
@SuppressLint("HandlerLeak")
public class SamplingSyJDCCInfoActivity extends AppCompatActivity {
    /**
     * Request code passed to PermissionsUtil.hasLocationPermission and matched in
     * onRequestPermissionsResult, so a granted location permission leads straight to fetching the
     * sampling coordinates.
     */
    private static final int Location = 110001;

    private EditText et_Iecontact;
    private EditText et_Ietelephone;
    private EditText et_Peaddress;
    private EditText et_SamplingNo;
    private EditText et_GoodsName;
    private EditText et_BatchNumber;
    private EditText et_Remark;
    private EditText et_MonitoringBasis;
    private EditText et_PurchaseChannels;
    private EditText et_SamplingPlaceDescription;

    private TextView tv_ProductionDate;
    private TextView tv_SamplingDate;
    private TextView tv_ExpireDate;
    private TextView tv_Sampler;

    private AutoCompleteSampleFieldInfoView autoName;
    private AutoCompletePackingView autoPacking;
    private AutoCompleteStorageConditionsView autoStorageConditions;
    private AutoCompleteSamplingBaseView autoSamplingBase;
    private AutoCompleteSamplingAmountView autoSampleQty;
    private AutoCompleteApprovalNoView autoApprovalNo;
    private AutoCompleteContentSpecificationView autoContentSpecification;
    private AutoCompleteProductionQuantityView autoProductionQuantity;
    private AutoCompleteEnterpriseView autoIename;
    private AutoCompleteEnterpriseView autoPename;

    private Spinner spinnerSamplingTask;
    private Spinner spinnerSamplingLink;
    private Spinner spinnerSamplingPlace;
    private Spinner spinnerPEProvince;
    private Spinner spinnerPECity;
    private Spinner spinnerPECounty;

    private RadioGroup radio_qrcodeIsMarked;
    private RadioButton radio_qrcodeIsMarked_yes;
    private RadioButton radio_qrcodeIsMarked_no;

    private RadioGroup radio_qrcodeIsTraced;
    private RadioButton radio_qrcodeIsTraced_yes;
    private RadioButton radio_qrcodeIsTraced_no;

    private RadioGroup radio_isConsistent;
    private RadioButton radio_isConsistent_yes;
    private RadioButton radio_isConsistent_no;

    private Button btn_saveSampling;
    private Button btn_printSampling;
    private Button btn_printSeal;
    private Button btn_printLabel;
    private Button btn_saveprintSampling;
    private Button btn_newSampling;
    private ImageView image_enterprise_add;
    private ImageView image_enterprise_edit;
    private ImageView image_production_enterprise_add;
    private ImageView image_production_enterprise_edit;

    private LinearLayout ly_purchaseVoucher, ly_SamplingPlaceDescription;

    /**
     * Comes from the launch extras or from the saved instance state. Bundle.getLong yields 0 for a
     * missing key, and onCreate reads 0 as create mode.
     */
    private Long sampleId;
    /**
     * Created lazily by getSample() and replaced wholesale by setSample() after a load or a
     * successful save; every listener writes into whichever instance is current.
     */
    private Sample sample;
    /**
     * Keeps last-used values under CookieKey constants suffixed with the sampling type or a task
     * id; it is opened in initComponent and closed in onDestroy.
     */
    private CookieManager cookieManager;
    /**
     * Enterprise type codes sent as the "type" parameter of the enterprise lookup.
     * GetEnterpriseAsyncTask compares the returned type with ENTERPRISE_Inspection to decide
     * whether the result fills the inspected enterprise or the production enterprise.
     */
    public static final Long ENTERPRISE_Inspection = 10L;
    public static final Long ENTERPRISE_Product = 20L;
    /**
     * Sent as "samplingType" with the task, link and place list requests, and appended to the
     * cookie keys for sampling number, name and quantity, so each sampling type remembers its own
     * values.
     */
    private Long curSamplingType = ESamplingType.SY;

    /**
     * Shown by SaveSampleAsyncTask around the save request; lodDialog below is shown by
     * SampleInfoAsyncTask while a record loads.
     */
    private Dialog dialog;

    /**
     * When one of these is false, the next selection event on the parent spinner skips reloading
     * its child list and sets the flag back to true. setRegion clears them before restoring a
     * stored selection, so the restored child list and selection are not replaced.
     */
    private Boolean isReLoadPECity = true;
    private Boolean isReLoadPECounty = true;
    private Boolean isReLoadPERegion = true;
    /**
     * When false, the next task selection leaves the monitoring basis text alone and sets the flag
     * back to true.
     */
    private Boolean isLoadTask = true;
    /**
     * Cleared when a loaded record's link and place are restored, so the link listener does not
     * reload the place list and wipe the restored place.
     */
    private Boolean isReLoadSamplingPlace = true;

    /**
     * When one of these is false, the province, city or county listener leaves the production
     * address text as it is, once, and then resets the flag. They are set false whenever the
     * address comes from a loaded record or an enterprise lookup rather than from the spinners.
     */
    private Boolean isSetPeAddressProvince = true;
    private Boolean isSetPeAddressCity = true;
    private Boolean isSetPeAddressCounty = true;

    AutoCompleteAdapter samplingPlaceAdapter;
    AutoCompleteAdapter samplingLinkAdapter;
    AutoCompleteAdapter samplingTaskAdapter;
    AutoCompleteAdapter pecountyAdapter;
    AutoCompleteAdapter pecityAdapter;
    AutoCompleteAdapter peprovinceAdapter;

    private Dialog lodDialog;

    /**
     * Single-element list handed to the print helpers. It is cleared and refilled before each
     * print rather than replaced, so it stays the same list object that was passed when a helper
     * was first built.
     */
    List<Sample> sampleList = new ArrayList<>();

    /**
     * True for a record not yet saved. It decides which buttons refreshComponent shows, whether
     * initValue fills defaults, and whether onSaveInstanceState stores the record id.
     */
    private Boolean isCreate = true;

    /**
     * Rebuilt on each print request around the current sample, then used to check the signature
     * step before printing.
     */
    TestedPersonUtil testedPersonUtil = null;
    /**
     * Both helpers are built on the first print of their kind and reused afterwards;
     * onActivityResult passes the chosen printer's address to them.
     */
    SampleLabelPrintUtil sampleLabelPrintUtil = null;
    SampleCommonPrintUtil sampleCommonPrintUtil = null;


    /**
     * Remembers which print was requested, so mHandler can restart the same print once the
     * signature step reports back.
     */
    Integer printType = null;//打印类型

    Integer mapListener = 1;

    /**
     * Application object that supplies the logged-in user's id for every request and the default
     * sampler name.
     */
    DemoApplication demoApplication = null;

    /**
     * Restores the record id, builds the form, then either starts loading an existing record or
     * wires the enterprise lookups for a new one. Finally it fills defaults and starts a location
     * fetch when location permission is already held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_sy_jdccdef);

        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(this,getString(R.string.module_shouYaoSampling_JDCC));

        demoApplication = (DemoApplication) getApplicationContext();


        // Saved state takes priority, so an activity recreated after a save reopens the record id
        // stored by onSaveInstanceState instead of the launch extras.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = this.getIntent().getExtras();
        }

        // The first dialog covers saving and carries a fixed message; the second covers loading
        // and has no message.
        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));

        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));

        // A missing key reads as 0, which selects create mode below.
        this.sampleId = bundle.getLong("sampleId");
        if (this.sampleId != null && this.sampleId != 0L) {
            isCreate = false;
        } else {
            isCreate = true;
        }

        // Must run before the load task and before initValue, because both read the adapters and
        // view fields it sets up.
        initComponent();

        // In edit mode the record loads asynchronously. The enterprise-name watchers are attached
        // in onPostExecute only after the names are filled in, so loading does not trigger lookups
        // that would overwrite the loaded contact details.
        if (!isCreate) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("sampleId", "" + this.sampleId);
            new SampleInfoAsyncTask().execute(param);
            isCreate = false;
        } else {
            // In create mode the watchers are attached at once. Every change to an enterprise name
            // sends a lookup by that name, and the match is copied into the sample.
            autoIename.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, so typing a name letter by letter sends one lookup
                    // per change; getEnterpriseInfo skips the request when the field is empty.
                    getEnterpriseInfo(SamplingSyJDCCInfoActivity.ENTERPRISE_Inspection);
                }
            });

            autoPename.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(SamplingSyJDCCInfoActivity.ENTERPRISE_Product);
                }
            });
        }

        // refreshComponent sets the button layout for the mode; initValue then reads
        // samplingTaskAdapter, which initComponent filled synchronously.
        refreshComponent();
        initValue();
        // 获取抽样坐标
        if(PermissionsUtil.hasLocationPermission(SamplingSyJDCCInfoActivity.this,Location)){
            // 当前拥有定位权限 直接获取
            SamplingUtil.getSamplingLocation1(SamplingSyJDCCInfoActivity.this,getSample());
        }
    }

    /**
     * function：初始化组件
     */
    public void initComponent() {
        // Every view is bound first, because the listeners and list loads further down refer to
        // these fields.
        this.et_Iecontact = findViewById(R.id.et_Iecontact);
        this.et_Ietelephone = findViewById(R.id.et_Ietelephone);
        this.et_Peaddress = findViewById(R.id.et_Peaddress);
        this.et_SamplingNo = findViewById(R.id.et_SamplingNo);
        this.et_GoodsName = findViewById(R.id.et_GoodsName);
        this.et_BatchNumber = findViewById(R.id.et_BatchNumber);
        this.et_Remark = findViewById(R.id.et_Remark);
        this.et_MonitoringBasis = findViewById(R.id.et_MonitoringBasis);
        this.et_PurchaseChannels = findViewById(R.id.et_PurchaseChannels);
        this.et_SamplingPlaceDescription = findViewById(R.id.et_SamplingPlaceDescription);

        this.tv_ProductionDate = findViewById(R.id.tv_ProductionDate);
        this.tv_ExpireDate = findViewById(R.id.tv_ExpireDate);
        this.tv_SamplingDate = findViewById(R.id.tv_SamplingDate);
        this.tv_Sampler = findViewById(R.id.tv_Sampler);

        this.autoName = findViewById(R.id.autoName);
        // Gives the name autocomplete the field code "Name". The next two views are scoped to the
        // current sampling type, so their suggestions follow it.
        this.autoName.setFieldCode("Name");
        this.autoPacking = findViewById(R.id.autoPacking);
        this.autoStorageConditions = findViewById(R.id.autoStorageConditions);
        this.autoSamplingBase = findViewById(R.id.autoSamplingBase);
        this.autoSamplingBase.setSamplingType(this.curSamplingType);
        this.autoSampleQty = findViewById(R.id.autoSampleQty);
        this.autoSampleQty.setSamplingType(this.curSamplingType);
        this.autoApprovalNo = findViewById(R.id.autoApprovalNo);

        this.autoContentSpecification = findViewById(R.id.autoContentSpecification);
        this.autoProductionQuantity = findViewById(R.id.autoProductionQuantity);

        this.spinnerSamplingTask = findViewById(R.id.spinnerSamplingTask);
        this.spinnerSamplingLink = findViewById(R.id.spinnerSamplingLink);
        this.spinnerSamplingPlace = findViewById(R.id.spinnerSamplingPlace);

        this.spinnerPEProvince = findViewById(R.id.spinnerPEProvince);
        this.spinnerPECity = findViewById(R.id.spinnerPECity);
        this.spinnerPECounty = findViewById(R.id.spinnerPECounty);

        this.radio_qrcodeIsMarked = findViewById(R.id.radio_qrcodeIsMarked);
        this.radio_qrcodeIsMarked_yes = findViewById(R.id.radio_qrcodeIsMarked_yes);
        this.radio_qrcodeIsMarked_no = findViewById(R.id.radio_qrcodeIsMarked_no);

        this.radio_qrcodeIsTraced = findViewById(R.id.radio_qrcodeIsTraced);
        this.radio_qrcodeIsTraced_yes = findViewById(R.id.radio_qrcodeIsTraced_yes);
        this.radio_qrcodeIsTraced_no = findViewById(R.id.radio_qrcodeIsTraced_no);

        this.radio_isConsistent = findViewById(R.id.radio_isConsistent);
        this.radio_isConsistent_yes = findViewById(R.id.radio_isConsistent_yes);
        this.radio_isConsistent_no = findViewById(R.id.radio_isConsistent_no);

        this.btn_saveSampling = findViewById(R.id.btn_saveSampling);
        this.btn_printSampling = findViewById(R.id.btn_printSampling);
        this.btn_printSeal = findViewById(R.id.btn_printSeal);
        this.btn_printLabel = findViewById(R.id.btn_printLabel);
        this.btn_saveprintSampling = findViewById(R.id.btn_saveprintSampling);
        this.btn_newSampling = findViewById(R.id.btn_newSampling);

        this.autoIename = findViewById(R.id.autoIename);
        // Both enterprise autocompletes query the same names endpoint on the sampling server and
        // are given the SY sampling type.
        this.autoIename.setUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        this.autoIename.setType(ESamplingType.SY);

        this.autoPename = findViewById(R.id.autoPename);
        this.autoPename.setUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        this.autoPename.setType(ESamplingType.SY);


        this.ly_purchaseVoucher = findViewById(R.id.ly_purchaseVoucher);
        this.ly_SamplingPlaceDescription = findViewById(R.id.ly_SamplingPlaceDescription);
        this.image_enterprise_add = findViewById(R.id.image_enterprise_add);
        this.image_enterprise_edit = findViewById(R.id.image_enterprise_edit);
        this.image_production_enterprise_add = findViewById(R.id.image_production_enterprise_add);
        this.image_production_enterprise_edit = findViewById(R.id.image_production_enterprise_edit);

        // These three radio groups write their yes/no choice straight into the sample, since
        // save() does not read the radios.
        this.radio_qrcodeIsMarked.setOnCheckedChangeListener(qrcodeIsMarkedChangeLicener);
        this.radio_qrcodeIsTraced.setOnCheckedChangeListener(qrcodeIsTracedChangeLicener);
        this.radio_isConsistent.setOnCheckedChangeListener(isConsistentChangeLicener);

        // One listener instance serves every date field, button and enterprise icon and dispatches
        // on the view id.
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        this.tv_ProductionDate.setOnClickListener(customOnClickListener);
        this.tv_ExpireDate.setOnClickListener(customOnClickListener);
        this.tv_SamplingDate.setOnClickListener(customOnClickListener);

        this.btn_saveSampling.setOnClickListener(customOnClickListener);
        this.btn_printSampling.setOnClickListener(customOnClickListener);
        this.btn_printSeal.setOnClickListener(customOnClickListener);
        this.btn_printLabel.setOnClickListener(customOnClickListener);
        this.btn_saveprintSampling.setOnClickListener(customOnClickListener);
        this.btn_newSampling.setOnClickListener(customOnClickListener);

        this.image_enterprise_add.setOnClickListener(customOnClickListener);
        this.image_enterprise_edit.setOnClickListener(customOnClickListener);
        this.image_production_enterprise_add.setOnClickListener(customOnClickListener);
        this.image_production_enterprise_edit.setOnClickListener(customOnClickListener);

        // Created before the spinner listeners below, which read monitoring-basis cookies when a
        // task is chosen.
        cookieManager = new CookieManager(this);

        // get() blocks until the task list response arrives, so the adapter exists before the
        // listener is attached and before initValue picks a default task. An empty response gives
        // an empty list. An exception only shows a toast and leaves samplingTaskAdapter null,
        // which initValue checks for.
        try {
            Map<String, String> param = new HashMap<String, String>();

            SamplingTaskAsyncTask miTask = new SamplingTaskAsyncTask();
            String json = miTask.execute(param).get();

            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                list = JsonTools.getAutoCompleteBeans(json);
            }
            samplingTaskAdapter = new AutoCompleteAdapter(this, list);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        // Records the chosen task id. The monitoring basis comes first from the cookie saved for
        // that task and otherwise from the task's remark. For task id 5, the cookie key is
        // CookieKey.Sampling_MonitoringBasis followed by "5".
        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                AutoCompleteBean bean = samplingTaskAdapter.getItem(position);
                // Items with a null id change nothing here, so the previously recorded task stays
                // in the sample.
                if (bean.getId() != null) {
                    getSample().setSamplingTask(bean.getId());
                    if (isLoadTask) {
                        // 从coockie中通过key=Sampling_MonitoringBasis+"抽样任务PK"获取抽样任务监测依据的值
                        String val = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + bean.getId());
                        if (!TextUtils.isEmpty(val)) {
                            setMonitoringBasis(val);
                        } else if (!TextUtils.isEmpty(bean.getRemark())) {
                            setMonitoringBasis(bean.getRemark());
                        }
                    } else {
                        isLoadTask = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Link list, loaded and awaited the same way as the task list.
        try {
            Map<String, String> param = new HashMap<String, String>();

            SamplingLinkAsyncTask miTask = new SamplingLinkAsyncTask();
            String json = miTask.execute(param).get();

            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                list = JsonTools.getAutoCompleteBeans(json);
            }
            samplingLinkAdapter = new AutoCompleteAdapter(this, list);
            spinnerSamplingLink.setAdapter(samplingLinkAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        // Records the link id and its name. Choosing a real link reloads the place list for that
        // link, because places are fetched per link.
        spinnerSamplingLink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                AutoCompleteBean bean = samplingLinkAdapter.getItem(position);
                if (bean.getId() != null) {
                    getSample().setSamplingLink(bean.getId());
                    getSample().setSamplingLinkStr(bean.getName());
                    if (isReLoadSamplingPlace) {
                        try {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("samplingLink", bean.getId().toString());
                            SamplingLinkPlaceAsyncTask miTask = new SamplingLinkPlaceAsyncTask();
                            String json = miTask.execute(param).get();
                            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                list = JsonTools.getAutoCompleteBeans(json);
                            }
                            samplingPlaceAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                            spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);

                            // The old place belongs to the previous link's list, so it is cleared.
                            // The place spinner's own listener then records whatever the new list
                            // shows.
                            getSample().setSamplingPlace(null);
                            getSample().setSamplingPlaceStr("");
                        } catch (Exception e) {
                            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadSamplingPlace = true;
                    }
                } else {
                    getSample().setSamplingLink(null);
                    getSample().setSamplingLinkStr("");
                    getSample().setSamplingPlace(null);
                    getSample().setSamplingPlaceStr("");
                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("samplingLink", "0");
                        SamplingLinkPlaceAsyncTask miTask = new SamplingLinkPlaceAsyncTask();
                        String json = miTask.execute(param).get();
                        List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            list = JsonTools.getAutoCompleteBeans(json);
                        }
                        samplingPlaceAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                        spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);
                    } catch (Exception e) {
                        Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Initial place list. It uses the sample's link, or 0 when none is set; a new record
        // starts with no link.
        try {
            Map<String, String> param = new HashMap<String, String>();
            Long samplingLink = getSample().getSamplingLink();
            param.put("samplingLink", "" + (getSample().getSamplingLink() == null ? 0L : samplingLink));
            SamplingLinkPlaceAsyncTask miTask = new SamplingLinkPlaceAsyncTask();
            String json = miTask.execute(param).get();
            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                list = JsonTools.getAutoCompleteBeans(json);
            }
            samplingPlaceAdapter = new AutoCompleteAdapter(this, list);
            spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        // Records the place. The description row appears only when the place name is exactly "其他".
        // Otherwise the row is hidden and its text cleared, so save() does not send a description
        // left over from an earlier choice.
        spinnerSamplingPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                AutoCompleteBean bean = samplingPlaceAdapter.getItem(position);
                if (bean.getId() != null) {
                    getSample().setSamplingPlace(bean.getId());
                    getSample().setSamplingPlaceStr(bean.getName());
                    if (!TextUtils.isEmpty(getSample().getSamplingPlaceStr()) && getSample().getSamplingPlaceStr().equals("其他")) {
                        ly_SamplingPlaceDescription.setVisibility(View.VISIBLE);
                    } else {
                        ly_SamplingPlaceDescription.setVisibility(View.GONE);
                        setSamplingPlaceDescription("");
                    }
                } else {
                    getSample().setSamplingPlace(null);
                    getSample().setSamplingPlaceStr("");
                    ly_SamplingPlaceDescription.setVisibility(View.GONE);
                    setSamplingPlaceDescription("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //初始化省份
        try {
            // Province list. The second argument of getSpinnerCompleteBeans is the prompt label
            // for the list; the same call with the city or county label is used below.
            Map<String, String> param = new HashMap<String, String>();
            RegionPEProvinceAsyncTask miTask = new RegionPEProvinceAsyncTask();
            String json = miTask.execute(param).get();
            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                list = JsonTools.getSpinnerCompleteBeans(json, "请选择省");
            }
            peprovinceAdapter = new AutoCompleteAdapter(this, list);
            spinnerPEProvince.setAdapter(peprovinceAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        // Province selection records the province, restarts the production address from it, and
        // reloads the city list for that province.
        spinnerPEProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                AutoCompleteBean bean = peprovinceAdapter.getItem(position);
                if (bean.getId() != null) {
                    getSample().setPeprovince(bean.getId());
                    getSample().setPeprovinceStr(bean.getName());
                    if (isSetPeAddressProvince) {
                        // The address restarts from the province name alone: choosing province P
                        // sets the address to "P". The city and county listeners append to it.
                        getSample().setPeaddress(bean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressProvince = true;
                    }
                    // Reloads the cities under this province. The county list is reset with parent
                    // 0 because no city is chosen yet, and the sample's city and county are
                    // cleared to match.
                    if (isReLoadPECity) {
                        try {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("parentRegion", bean.getId().toString());
                            RegionChildrenAsyncTask miTask = new RegionChildrenAsyncTask();
                            String json = miTask.execute(param).get();
                            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                list = JsonTools.getSpinnerCompleteBeans(json, "请选择市");
                            }
                            pecityAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                            spinnerPECity.setAdapter(pecityAdapter);

                            getSample().setPecity(null);
                            getSample().setPecityStr("");

                            param.clear();
                            param.put("parentRegion", "0");
                            miTask = new RegionChildrenAsyncTask();
                            json = miTask.execute(param).get();
                            list = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                list = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                            }
                            pecountyAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                            spinnerPECounty.setAdapter(pecountyAdapter);

                            getSample().setPecounty(null);
                            getSample().setPecountyStr("");

                        } catch (Exception e) {
                            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadPECity = true;
                    }
                } else {
                    getSample().setPeprovince(null);
                    getSample().setPeprovinceStr("");
                    getSample().setPecity(null);
                    getSample().setPecityStr("");
                    getSample().setPecounty(null);
                    getSample().setPecountyStr("");

                    if (isSetPeAddressProvince) {
                        getSample().setPeaddress("");
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressProvince = true;
                    }

                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("parentRegion", "0");
                        RegionChildrenAsyncTask miTask = new RegionChildrenAsyncTask();
                        String json = miTask.execute(param).get();
                        List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            list = JsonTools.getSpinnerCompleteBeans(json, "请选择市");
                        }
                        pecityAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                        spinnerPECity.setAdapter(pecityAdapter);

                        param.clear();
                        param.put("parentRegion", "0");
                        miTask = new RegionChildrenAsyncTask();
                        json = miTask.execute(param).get();
                        list = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            list = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                        }
                        pecountyAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                        spinnerPECounty.setAdapter(pecountyAdapter);

                    } catch (Exception e) {
                        Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // City selection records the city, rebuilds the address as province name plus city name,
        // and reloads the counties under it.
        spinnerPECity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                AutoCompleteBean bean = pecityAdapter.getItem(position);
                if (bean.getId() != null) {
                    getSample().setPecity(bean.getId());
                    getSample().setPecityStr(bean.getName());
                    if (isSetPeAddressCity) {
                        // With province "P" and city "C" the address becomes "PC"; any county text
                        // from before is dropped.
                        getSample().setPeaddress(getSample().getPeprovinceStr() + bean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressCity = true;
                    }
                    // A city chosen by setRegion keeps its restored county list once; the flag is
                    // then re-armed.
                    if (isReLoadPECounty) {
                        try {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("parentRegion", bean.getId().toString());
                            RegionChildrenAsyncTask miTask = new RegionChildrenAsyncTask();
                            String json = miTask.execute(param).get();
                            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                list = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                            }
                            pecountyAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                            spinnerPECounty.setAdapter(pecountyAdapter);

                            getSample().setPecounty(null);
                            getSample().setPecountyStr("");

                        } catch (Exception e) {
                            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadPECounty = true;
                    }
                } else {
                    getSample().setPecity(null);
                    getSample().setPecityStr("");
                    getSample().setPecounty(null);
                    getSample().setPecountyStr("");

                    if (isSetPeAddressCity) {
                        getSample().setPeaddress(getSample().getPeprovinceStr());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressCity = true;
                    }

                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("parentRegion", "0");
                        RegionChildrenAsyncTask miTask = new RegionChildrenAsyncTask();
                        String json = miTask.execute(param).get();
                        List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            list = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                        }
                        pecountyAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                        spinnerPECounty.setAdapter(pecountyAdapter);
                    } catch (Exception e) {
                        Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // County selection completes the address. With province "P", city "C" and county "X" the
        // address becomes "PCX". No child list is loaded at this level.
        spinnerPECounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                AutoCompleteBean bean = pecountyAdapter.getItem(position);
                if (bean.getId() != null) {
                    getSample().setPecounty(bean.getId());
                    getSample().setPecountyStr(bean.getName());
                    if (isSetPeAddressCounty) {
                        getSample().setPeaddress(getSample().getPeprovinceStr() + getSample().getPecityStr() + bean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressCounty = true;
                    }
                    // Re-arms the flag that setRegion clears after restoring a county.
                    if (!isReLoadPERegion) {
                        isReLoadPERegion = true;
                    }
                } else {
                    getSample().setPecounty(null);
                    getSample().setPecountyStr("");

                    // Clearing the county trims the address back to province plus city, e.g. "PC".
                    if (isSetPeAddressCounty) {
                        getSample().setPeaddress(getSample().getPeprovinceStr() + getSample().getPecityStr());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressCounty = true;
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * function：初始化购进凭证
     */
    private void initPurchaseVoucher() {
        // Fetches the dictionary entries with code "PurchaseVoucher" and reads them from the
        // "data" array of the response. Each entry becomes one checkbox added to
        // ly_purchaseVoucher. The method is called once per screen path: from initValue for a new
        // record, or after a record loads.
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("code", "PurchaseVoucher");
            DictionaryAsyncTask miTask = new DictionaryAsyncTask();
            String json = miTask.execute(param).get();
            // An empty response adds no checkboxes, and the sample's voucher list stays as it is.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Long id = jsonObject.getLong("id");
                String name = jsonObject.getString("name");

                CheckBox checkBox = new CheckBox(ly_purchaseVoucher.getContext());
                // Pre-checks entries whose id the sample already holds, as happens after a saved
                // record loads.
                if (getSample().getPurchaseVoucherList().contains(id)) {
                    checkBox.setChecked(true);
                }
                // The dictionary id doubles as the view id, which the listener reads back. An id
                // outside int range makes parseInt throw; the catch then shows a toast and no
                // further boxes are added.
                checkBox.setId(Integer.parseInt(id.toString()));
                checkBox.setText(name);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The view id carries the dictionary id. Checking a box adds that id to
                        // the sample's list as a Long, and unchecking removes it.
                        Integer id = compoundButton.getId();
                        String name = compoundButton.getText().toString();

                        if (isChecked) {
                            if (!getSample().getPurchaseVoucherList().contains(id)) {
                                getSample().getPurchaseVoucherList().add(Long.valueOf(id));
                            }
                        } else {
                            getSample().getPurchaseVoucherList().remove(Long.valueOf(id));
                        }
                    }
                });

                ly_purchaseVoucher.addView(checkBox);
            }
        } catch (Exception e) {
            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * function：初始赋值
     */
    private void initValue() {
        //对于抽样单初始化赋值
        if (isCreate) {

            // Defaults for a new record. The sampler is the application's current sampling person.
            // The approval number starts as a fixed prefix that verify() rejects on its own, so
            // the user must complete it.
            setSampler(demoApplication.getSamplingPerson());
            setApprovalNo("兽药字");
            //==========================================================
            /* 根据cookie中的值，如果有，进行设置窗口值*/
            String val = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + this.curSamplingType);
            // The sampling number is generated from the last number saved for this sampling type.
            // Without that cookie the field stays empty, and verify() reports it as missing.
            if (!TextUtils.isEmpty(val)) {
                setSamplingNo(SamplingUtil.GenerateSamplingNo(val));
            }
            // Name and sample quantity repeat the values from the last save of this sampling type.
            val = cookieManager.getCookieValue(CookieKey.Sampling_Name + this.curSamplingType);
            if (!TextUtils.isEmpty(val)) {
                setName(val);
            }
            val = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + this.curSamplingType);
            if (!TextUtils.isEmpty(val)) {
                setSampleQty(val);
            }
            // Applies a saved monitoring basis only when a task is already recorded in the sample.
            if (getSample().getSamplingTask() != null) {
                val = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
                if (!TextUtils.isEmpty(val)) {
                    setMonitoringBasis(val);
                }
            }

            //==========================================================
            setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));

            // All three questions default to yes in both the view and the sample.
            this.radio_qrcodeIsMarked_yes.setChecked(true);
            getSample().setQrcodeIsMarked(true);

            this.radio_qrcodeIsTraced_yes.setChecked(true);
            getSample().setQrcodeIsTraced(true);

            this.radio_isConsistent_yes.setChecked(true);
            getSample().setIsConsistent(true);

            // Checkboxes for a new record are built here. For an existing record they are built
            // after loading, so saved choices come up checked.
            initPurchaseVoucher();

            //默认选择抽样任务，cookie中有上次保存的任务时优先选择该任务
            val = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
            // Picks the default task: the adapter position for task id 1, replaced by the last
            // saved task when that cookie exists. getPosition returns null when the id is not in
            // the list, and then nothing is selected.
            if (samplingTaskAdapter != null) {
                Integer index = samplingTaskAdapter.getPosition(1L);
                if (!TextUtils.isEmpty(val)) {
                    if (val != null) {
                        index = samplingTaskAdapter.getPosition(Long.parseLong(val));
                    }
                }
                if (index != null) {
                    // The sample and the monitoring basis are set directly here rather than left
                    // to the spinner listener, which runs later. When the listener does run,
                    // isLoadTask is still true, so it applies the same basis again.
                    this.spinnerSamplingTask.setSelection(index, true);
                    AutoCompleteBean bean = samplingTaskAdapter.getItem(index);
                    getSample().setSamplingTask(bean.getId());
                    // 从coockie中通过key=Sampling_MonitoringBasis+"抽样任务PK"获取抽样任务监测依据的值
                    String value = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + bean.getId());
                    if (!TextUtils.isEmpty(value)) {
                        setMonitoringBasis(value);
                    } else if (!TextUtils.isEmpty(bean.getRemark())) {
                        setMonitoringBasis(bean.getRemark());
                    }
                }
            }
        }

    }

    /**
     * function：刷新组件
     */
    private void refreshComponent() {
        // A new record shows save and save-and-print. A saved record shows save, print, seal print
        // and new-record. The label button stays hidden in both modes.
        if (this.isCreate) {
            this.btn_saveSampling.setVisibility(View.VISIBLE);
            this.btn_saveprintSampling.setVisibility(View.VISIBLE);
            this.btn_newSampling.setVisibility(View.GONE);

            this.btn_printSampling.setVisibility(View.GONE);
            this.btn_printLabel.setVisibility(View.GONE);
            this.btn_printSeal.setVisibility(View.GONE);

        } else {
            this.btn_saveSampling.setVisibility(View.VISIBLE);
            this.btn_printSampling.setVisibility(View.VISIBLE);
            this.btn_printSeal.setVisibility(View.VISIBLE);
            this.btn_printLabel.setVisibility(View.GONE);

            this.btn_newSampling.setVisibility(View.VISIBLE);
            this.btn_saveprintSampling.setVisibility(View.GONE);
        }

        // The description row's visibility is recomputed from the sample's place name, using the
        // same "其他" rule as the place listener.
        ly_SamplingPlaceDescription.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(getSample().getSamplingPlaceStr()) && getSample().getSamplingPlaceStr().equals("其他")) {
            ly_SamplingPlaceDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * function：添加企业名称
     */
    private void addEnterprise() {
        // Opens the enterprise form with request code 100. When it returns OK, onActivityResult
        // puts the returned name in the inspected-enterprise field and looks it up.
        Intent intent = new Intent(SamplingSyJDCCInfoActivity.this, EnterpriseDefActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("samplingType", ESamplingType.SY);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 100);
    }

    /**
     * function：编辑修改企业名称
     */
    private void editEnterprise() {
        // Editing needs an inspected enterprise id, which the lookup sets. The request uses code
        // 100 again, so the returned name is written back the same way as after an add.
        if (getSample().getInspectionEnterprise() != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getInspectionEnterprise());
            bundle.putLong("samplingType", ESamplingType.SY);
            Intent intent = new Intent(SamplingSyJDCCInfoActivity.this, EnterpriseDefActivity.class);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 100);
        } else {
            Toast.makeText(this, "只有选择了受检企业才能修改！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function：添加生产企业名称
     */
    private void addProductionEnterprise() {
        // Same as addEnterprise but with request code 120, so the result fills the production
        // enterprise.
        Intent intent = new Intent(SamplingSyJDCCInfoActivity.this, EnterpriseDefActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("samplingType", ESamplingType.SY);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 120);
    }

    /**
     * function：编辑修改生产企业名称
     */
    private void editProductionEnterprise() {
        // Needs a production enterprise id from a lookup; reuses request code 120.
        if (getSample().getProductionEnterprise() != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getProductionEnterprise());
            bundle.putLong("samplingType", ESamplingType.SY);
            Intent intent = new Intent(SamplingSyJDCCInfoActivity.this, EnterpriseDefActivity.class);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 120);
        } else {
            Toast.makeText(this, "只有选择了生产企业才能修改！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function：显示选择日期的对话框
     *
     * @param viewId
     */
    private void doSelectDate(final int viewId) {
        // Starts from the text already in the tapped field. The sampling date is parsed with the
        // EHour.Hour24 format and the other two dates with "yyyy-MM-dd". An empty field or a parse
        // failure leaves the picker on today.
        String date = null;
        if (viewId == R.id.tv_ProductionDate) {
            date = this.getProductionDate();
        } else if (viewId == R.id.tv_ExpireDate) {
            date = this.getExpireDate();
        } else if (viewId == R.id.tv_SamplingDate) {
            date = this.getSamplingDate();
        }

        Date selectDate = null;
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            try {
                selectDate = DataUtility.getDateByString(date, viewId == R.id.tv_SamplingDate ? EHour.Hour24 : "yyyy-MM-dd");
                cal.setTime(selectDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CustomDatePickerDialog dpd = new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // calendar.set changes only year, month and day, so the current time of day from
                // getInstance is kept. The sampling date, formatted with EHour.Hour24, therefore
                // carries the clock time of the moment the date is picked. monthOfYear is
                // zero-based, as Calendar expects.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);

                if (viewId == R.id.tv_ProductionDate) {
                    setProductionDate(DataUtility.getStringByDate(calendar.getTime(), "yyyy-MM-dd"));
                } else if (viewId == R.id.tv_ExpireDate) {
                    setExpireDate(DataUtility.getStringByDate(calendar.getTime(), "yyyy-MM-dd"));
                } else if (viewId == R.id.tv_SamplingDate) {
                    setSamplingDate(DataUtility.getStringByDate(calendar.getTime(), EHour.Hour24));
                }
            }
        },
                cal.get(Calendar.YEAR), // 传入年份
                cal.get(Calendar.MONTH), // 传入月份
                cal.get(Calendar.DAY_OF_MONTH)// 传入天数
        );
        dpd.show();
    }

    /**
     * function：新窗口
     */
    private void newSampling() {
        // Clearing the id and the number makes the next save create a new record. All other fields
        // and selections stay as a template for the next sample.
        getSample().setSampleId(null);
        getSample().setSamplingNo(null);
        // 还原抽样坐标信息
        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);
        // The coordinates of the previous record were cleared above, so a fresh fix is requested
        // when permission is already held.
        if(PermissionsUtil.hasLocationPermission(SamplingSyJDCCInfoActivity.this,Location)){
            // 当前拥有定位权限 直接获取
            SamplingUtil.getSamplingLocation1(SamplingSyJDCCInfoActivity.this,getSample());
        }

        // The new number is generated from the last saved number of this sampling type, as in
        // initValue.
        String val = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + this.curSamplingType);
        //TODO 如果有抽样单号规则，需要对规则进行处理
        String samplingNo = SamplingUtil.GenerateSamplingNo(val);
        getSample().setSamplingNo(samplingNo);
        setSamplingNo(samplingNo);

        String samplingDate = DataUtility.getStringByDate(new Date(), EHour.Hour24);
        setSamplingDate(samplingDate);
        getSample().setSamplingDate(samplingDate);

        // Back to create mode; refreshComponent swaps in the save-and-print button and hides the
        // print buttons.
        this.isCreate = true;
        refreshComponent();

        Toast.makeText(this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
    }

    /**
     * function：保存打印
     */
    private void saveprint() {
        // Prints only after a successful save, so the printout uses the record the server
        // returned.
        if (save()) {
            printSampling();
        }
    }

    /**
     * function：打印抽样单
     */
    private void printSampling() {
        // Sampling-form prints go through the common print helper; seal and label prints go
        // through the label helper below.
        printCommonInfo(SamplePrintUtil.Print_SAMPLING);
    }

    /**
     * function：打印封条
     */
    private void printSeal() {
        printLabelInfo(SamplePrintUtil.Print_SEAL);
    }

    /**
     * function：打印样品标签
     */
    private void printLabel() {
        printLabelInfo(SamplePrintUtil.Print_Label);
    }

    /**
     * function：打印非标签
     * 调用SampleCommonPrintUtil 打印相关类
     */
    private void printCommonInfo(Integer type) {


        // The print type is stored before the signature check, because mHandler needs it to
        // re-enter this method.
        this.printType = type;
        testedPersonUtil = new TestedPersonUtil(SamplingSyJDCCInfoActivity.this, this.getSample());

        // Prints only when the signature check returns true. Otherwise nothing prints now, and a
        // message 50 to mHandler later calls this method again with the stored print type.
        if (testedPersonUtil.hasTestedPersonOneSign(this.mHandler)) {
            sampleList.clear();
            sampleList.add(getSample());



            // Built once. Later prints reuse it with the refilled sampleList.
            if (sampleCommonPrintUtil == null) {
                sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingSyJDCCInfoActivity.this, sampleList);
            }

            sampleCommonPrintUtil.printInfo(type);
        }
    }

    /**
     * function：打印标签
     * 调用SampleLabelPrintUtil 打印标签相关类
     */
    private void printLabelInfo(Integer type) {


        // Same flow as printCommonInfo, but through the label print helper used for seals and
        // labels.
        this.printType = type;
        testedPersonUtil = new TestedPersonUtil(SamplingSyJDCCInfoActivity.this, this.getSample());

        if (testedPersonUtil.hasTestedPersonOneSign(this.mHandler)) {
            sampleList.clear();
            sampleList.add(getSample());


            if (sampleLabelPrintUtil == null) {
                sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingSyJDCCInfoActivity.this, sampleList);
            }

            sampleLabelPrintUtil.printInfo(type);

        }
    }

    /**
     * function：保存
     *
     * @return
     */
    private Boolean save() {
        // Validation shows its own dialog, so a failed check simply returns false with nothing
        // sent.
        if (!verify()) {
            return false;
        }

        try {
            // 传递参数
            Map<String, String> params = new HashMap<String, String>();
            // userId goes in first. FillMapFromEntity then adds the sample's fields to the same
            // map.
            params.put("userId", demoApplication.GetUser().getUserId().toString());

            // Text fields reach the sample only here. Spinner, radio and checkbox values are
            // already in it from their listeners.
            getSample().setSamplingNo(getSamplingNo());
            getSample().setName(getName());
            getSample().setSamplingBase(getSamplingBase());
            getSample().setSampleQty(getSampleQty());
            getSample().setRemark(getRemark()); // 备注
            getSample().setProductionDate(getProductionDate()); // 生产日期
            getSample().setMonitoringBasis(getMonitoringBasis()); // 监督依据
            getSample().setSamplingDate(getSamplingDate());
            getSample().setSampler(getSampler());

            // 受检企业
            getSample().setIecontact(getIecontact()); // 受检人
            getSample().setIetelephone(getIetelephone()); // 电话

            getSample().setBatchNumber(getBatchNumber());// 批号
            getSample().setPurchaseChannels(getPurchaseChannels());
            getSample().setSamplingPlaceDescription(getSamplingPlaceDescription());

            getSample().setGoodsName(getGoodsName()); // 商标
            getSample().setPacking(getPacking()); // 包装
            getSample().setExpireDate(getExpireDate()); // 有效日期
            getSample().setStorageConditions(getStorageConditions()); // 储存条件
            getSample().setApprovalNo(getApprovalNo()); // 药品批准文号

            getSample().setContentSpecification(getContentSpecification()); // 含量规格
            getSample().setProductionQuantity(getProductionQuantity());
            getSample().setSamplingPlaceDescription(getSamplingPlaceDescription());


            // TODO 生产企业 如果通过自动补全输入的值在库中没有，保存还需获取地址的信息，这里需要改进
            getSample().setPename(getPename());
            getSample().setPeaddress(getPeaddress());

            // begin 抽样类型 抽样单位信息
            getSample().setSamplingType(curSamplingType);
            // The sampling department's name, address, contact and phone come from DepartmentUtil,
            // not from the form.
            getSample().setSamplingDepartmentName(DepartmentUtil.getName(SamplingSyJDCCInfoActivity.this, demoApplication));
            getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(SamplingSyJDCCInfoActivity.this, demoApplication));
            getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(SamplingSyJDCCInfoActivity.this, demoApplication));
            getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(SamplingSyJDCCInfoActivity.this, demoApplication));
            // TODO 还有检测项目，费用

            String purchaseVoucher = "";
            // Joins the checked voucher ids into one string with "," as separator; ids 3 and 7
            // give "3,7". No ids gives an empty string.
            for (Long v : getSample().getPurchaseVoucherList()) {
                purchaseVoucher = DataUtility.appendString(purchaseVoucher, ",", "" + v);
            }
            getSample().setPurchaseVoucherStr(purchaseVoucher);

            // The two keys are added explicitly when FillMapFromEntity did not put them in the
            // map, so the server receives them in every case.
            CommonUtil.FillMapFromEntity(getSample(), params);
            if (!params.containsKey("purchaseVoucherStr")) {
                params.put("purchaseVoucherStr", getSample().getPurchaseVoucherStr());
            }
            if (!params.containsKey("samplingPlaceDescription")) {
                params.put("samplingPlaceDescription", getSample().getSamplingPlaceDescription());
            }

            SaveSampleAsyncTask miTask = new SaveSampleAsyncTask();
            // Waits for the save response. The response must be a JSON object with "success",
            // "message" and "sample".
            String json = miTask.execute(params).get();
            JSONObject jsonObject = new JSONObject(json);

            Boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");

            // "sample" is read before success is checked. A response without it throws, and the
            // catch shows the exception instead of the server message.
            String sampleJson = jsonObject.getString("sample");
            if (!success) {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, message, Toast.LENGTH_LONG).show();
                return false;
            } else {
                boolean result = true;
                if (result) {
                    Toast.makeText(SamplingSyJDCCInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    // The server's copy becomes the current sample, and its number is shown. Other
                    // widgets keep their current values.
                    Sample newSample = JsonTools.getSample(sampleJson);
                    setSample(newSample);
                    setSamplingNo(newSample.getSamplingNo());
                    newSample.setPurchaseVoucherStr(getSample().getPurchaseVoucherStr());
                    newSample.setPurchaseVoucherNameStr(getSample().getPurchaseVoucherNameStr());
                    // 保存cookie
                    cookieManager.addCookie(CookieKey.Sampling_SamplingNo + this.curSamplingType, getSamplingNo());
                    // These values pre-fill the next new record through initValue and newSampling.
                    cookieManager.addCookie(CookieKey.Sampling_Name + this.curSamplingType, getName());
                    cookieManager.addCookie(CookieKey.Sampling_SampleQty + this.curSamplingType, getSampleQty());
                    // The last task becomes the default task, and its monitoring basis is stored
                    // under that task's id.
                    if (getSample().getSamplingTask() != null) {
                        cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                        cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                    }

                    // Place and link names are looked up from the adapters by id, so the sample
                    // carries the labels shown in the spinners. An id not in an adapter leaves the
                    // name unchanged.
                    if (getSample().getSamplingPlace() != null) {
                        Integer index = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
                        AutoCompleteBean bean = index != null ? samplingPlaceAdapter.getItem(index) : null;
                        if (bean != null && bean.getId() != null) {
                            getSample().setSamplingPlaceStr(bean.getName());
                        }
                    }

                    if (getSample().getSamplingLink() != null) {
                        Integer index = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
                        AutoCompleteBean bean = index != null ? samplingLinkAdapter.getItem(index) : null;
                        if (bean != null && bean.getId() != null) {
                            getSample().setSamplingLinkStr(bean.getName());
                        }
                    }


                    // Two broadcasts let any registered list screens refresh after the save.
                    Intent broadcast = new Intent();
                    broadcast.setAction("action.refreshSamplingList");
                    sendBroadcast(broadcast);

                    broadcast = new Intent();
                    broadcast.setAction("action.refreshSamplingListBatchOperate");
                    sendBroadcast(broadcast);


                    // After a first save the screen switches to edit mode and shows the print and
                    // new-record buttons.
                    this.isCreate = false;
                    refreshComponent();
                    return true;
                }
            }
        } catch (Exception e) {
            Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        // Reached only when an exception was caught above.
        return false;
    }

    /**
     * function：验证数据
     *
     * @return
     */
    private Boolean verify() {
        // Every failed rule adds one message, so the user sees all problems at once rather than
        // only the first.
        List<String> ls = new ArrayList<String>();
        // The inspected enterprise id and its province, city and county are set by the enterprise
        // lookup, so typing a name that finds no match fails here.
        if (getSample().getInspectionEnterprise() == null) {
            ls.add(getString(R.string.error_message_sample_Inspection_isnotnull));
        }
        if (TextUtils.isEmpty(getIecontact())) {
            ls.add(getString(R.string.error_message_sample_iccontact_isnotnull));
        }
        if (TextUtils.isEmpty(getIetelephone())) {
            ls.add(getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
        }
        if (getSample().getIeprovince() == null) {
            ls.add(getString(R.string.error_message_sample_InspectionProvince_isnotnull));
        }
        if (getSample().getIecity() == null) {
            ls.add(getString(R.string.error_message_sample_InspectionCity_isnotnull));
        }
        if (getSample().getIecounty() == null) {
            ls.add(getString(R.string.error_message_sample_InspectionCounty_isnotnull));
        }

        if (TextUtils.isEmpty(getPename())) {
            ls.add(getString(R.string.error_message_sample_productionName_isnotnull));
        }
        if (getSample().getPeprovince() == null) {
            ls.add(getString(R.string.error_message_sample_peprovince_isnotnull));
        }
        if (getSample().getPecity() == null) {
            ls.add(getString(R.string.error_message_sample_pecity_isnotnull));
        }
        if (getSample().getPecounty() == null) {
            ls.add(getString(R.string.error_message_sample_pecounty_isnotnull));
        }

        if (TextUtils.isEmpty(getSamplingNo())) {
            ls.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
        }
        if (TextUtils.isEmpty(getName())) {
            ls.add(getString(R.string.error_message_sample_name_notfindCor));
        }
        // A production date is required. Its order against the expiry date is checked only when an
        // expiry date exists. If either date fails to parse, the empty catch skips that rule.
        if (TextUtils.isEmpty(getProductionDate())) {
            ls.add(getString(R.string.error_message_sample_productionDate_notfindTruck));
        } else {
            if (!TextUtils.isEmpty(getExpireDate())) {
                Date productionDate = null;
                Date expireDate = null;
                try {
                    productionDate = DataUtility.getDateByString(getProductionDate(), "yyyy-MM-dd");
                    expireDate = DataUtility.getDateByString(getExpireDate(), "yyyy-MM-dd");

                    // A production date on or after the expiry date is rejected. Equal dates parse
                    // to equal times and also fail.
                    if (productionDate.getTime() >= expireDate.getTime()) {
                        ls.add(getString(R.string.error_message_sample_productionDate_expireDate));
                    }
                } catch (Exception e) {
                }
            }
        }
        if (TextUtils.isEmpty(getSampleQty())) {
            ls.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
        }
        if (TextUtils.isEmpty(getSamplingBase())) {
            ls.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
        }
        if (TextUtils.isEmpty(getSampler())) {
            ls.add(getString(R.string.error_message_sample_sampler_isnotnull));
        }
        if (getSample().getSamplingLink() == null) {
            ls.add(getString(R.string.error_message_sample_samplingLink_isnotnull));
        }
        if (getSample().getSamplingTask() == null) {
            ls.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
        }

        if (TextUtils.isEmpty(getMonitoringBasis())) {
            ls.add(getString(R.string.error_message_sample_monitoringBasis_isnotnull));
        }
        if (TextUtils.isEmpty(getStorageConditions())) {
            ls.add(getString(R.string.error_message_sample_storageConditions_isnotnull));
        }

        // An approval number equal to the prefilled prefix counts as not filled in.
        if (!TextUtils.isEmpty(getApprovalNo()) && "兽药字".equals(getApprovalNo())) {
            ls.add("产品批准文号不能只输入【兽药字】");
        }

        // All messages go into one dialog, joined by newlines.
        if (ls.isEmpty()) {
            return true;
        } else {
            AlertDialogUtil.showDialog(SamplingSyJDCCInfoActivity.this, DataUtility.toString(ls, "\n"));
            return false;
        }
    }

    /**
     * function：设置区域
     */
    private void setRegion() {
        //初始化省市县
        if (getSample().getPeprovince() != null) {
            // Restores the stored province, city and county into the spinners, loading each child
            // list by its parent id. Child lists here are built without the prompt labels the
            // listeners use.
            Integer index = peprovinceAdapter.getPosition(getSample().getPeprovince());
            if (index != null) {
                spinnerPEProvince.setSelection(index, true);
            }

            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("parentRegion", getSample().getPeprovince().toString());
                RegionChildrenAsyncTask miTask = new RegionChildrenAsyncTask();
                String json = miTask.execute(param).get();
                List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                if (!TextUtils.isEmpty(json)) {
                    list = JsonTools.getSpinnerCompleteBeans(json);
                }
                pecityAdapter = new AutoCompleteAdapter(this, list);
                spinnerPECity.setAdapter(pecityAdapter);

                if (getSample().getPecity() != null) {
                    index = pecityAdapter.getPosition(getSample().getPecity());
                    if (index != null) {
                        spinnerPECity.setSelection(index, true);
                    }

                    // Set after the setSelection calls. The selection callbacks run later, so by
                    // then the flags already stop the province listener from reloading cities and
                    // clearing the restored city.
                    isReLoadPECity = false;

                    param.clear();
                    param.put("parentRegion", getSample().getPecity().toString());
                    miTask = new RegionChildrenAsyncTask();
                    json = miTask.execute(param).get();
                    list = new ArrayList<AutoCompleteBean>();
                    if (!TextUtils.isEmpty(json)) {
                        list = JsonTools.getSpinnerCompleteBeans(json);
                    }
                    pecountyAdapter = new AutoCompleteAdapter(this, list);
                    spinnerPECounty.setAdapter(pecountyAdapter);

                    if (getSample().getPecounty() != null) {
                        index = pecountyAdapter.getPosition(getSample().getPecounty());
                        if (index != null) {
                            spinnerPECounty.setSelection(index, true);
                        }
                        // The county was restored too, so the city listener must not replace the
                        // county list either.
                        isReLoadPECounty = false;
                        isReLoadPERegion = false;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The getters and setters below only read and write widget text. save() copies them into the
     * sample, and load and lookup code fills them from it.
     */
    public String getIecontact() {
        return this.et_Iecontact.getText().toString();
    }

    public void setIecontact(String value) {
        this.et_Iecontact.setText(value);
    }

    public String getIetelephone() {
        return this.et_Ietelephone.getText().toString();
    }

    public void setIetelephone(String value) {
        this.et_Ietelephone.setText(value);
    }

    public String getIename() {
        return this.autoIename.getText().toString();
    }

    public void setIename(String value) {
        this.autoIename.setText(value);
    }

    public String getSamplingNo() {
        return this.et_SamplingNo.getText().toString();
    }

    public void setSamplingNo(String value) {
        this.et_SamplingNo.setText(value);
    }

    public String getName() {
        return this.autoName.getText().toString();
    }

    public void setName(String value) {
        this.autoName.setText(value);
    }

    public String getProductionDate() {
        return this.tv_ProductionDate.getText().toString();
    }

    public void setProductionDate(String value) {
        this.tv_ProductionDate.setText(value);
    }

    public String getSamplingDate() {
        return this.tv_SamplingDate.getText().toString();
    }

    public void setSamplingDate(String value) {
        this.tv_SamplingDate.setText(value);
    }

    public String getSampleQty() {
        return this.autoSampleQty.getText().toString();
    }

    public void setSampleQty(String value) {
        this.autoSampleQty.setText(value);
    }

    public String getSamplingBase() {
        return this.autoSamplingBase.getText().toString();
    }

    public void setSamplingBase(String value) {
        this.autoSamplingBase.setText(value);
    }

    public String getRemark() {
        return this.et_Remark.getText().toString();
    }

    public void setRemark(String value) {
        this.et_Remark.setText(value);
    }

    public String getMonitoringBasis() {
        return this.et_MonitoringBasis.getText().toString();
    }

    public void setMonitoringBasis(String value) {
        this.et_MonitoringBasis.setText(value);
    }

    /**
     * The sampler is a TextView filled from the application or a loaded record, not typed by the
     * user.
     */
    public String getSampler() {
        return tv_Sampler.getText().toString();
    }

    public void setSampler(String value) {
        tv_Sampler.setText(value);
    }

    public String getPeaddress() {
        return this.et_Peaddress.getText().toString();
    }

    public void setPeaddress(String value) {
        this.et_Peaddress.setText(value);
    }

    public String getPename() {
        return this.autoPename.getText().toString();
    }

    public void setPename(String value) {
        this.autoPename.setText(value);
    }

    public String getBatchNumber() {
        return this.et_BatchNumber.getText().toString();
    }

    public void setBatchNumber(String value) {
        this.et_BatchNumber.setText(value);
    }

    public String getPurchaseChannels() {
        return this.et_PurchaseChannels.getText().toString();
    }

    public void setPurchaseChannels(String value) {
        this.et_PurchaseChannels.setText(value);
    }

    public String getSamplingPlaceDescription() {
        return this.et_SamplingPlaceDescription.getText().toString();
    }

    public void setSamplingPlaceDescription(String value) {
        this.et_SamplingPlaceDescription.setText(value);
    }

    public String getGoodsName() {
        return this.et_GoodsName.getText().toString();
    }

    public void setGoodsName(String value) {
        this.et_GoodsName.setText(value);
    }

    public String getPacking() {
        return this.autoPacking.getText().toString();
    }

    public void setPacking(String value) {
        this.autoPacking.setText(value);
    }

    public String getExpireDate() {
        return this.tv_ExpireDate.getText().toString();
    }

    public void setExpireDate(String value) {
        this.tv_ExpireDate.setText(value);
    }

    public String getStorageConditions() {
        return this.autoStorageConditions.getText().toString();
    }

    public void setStorageConditions(String value) {
        this.autoStorageConditions.setText(value);
    }

    public String getApprovalNo() {
        return this.autoApprovalNo.getText().toString();
    }

    public void setApprovalNo(String value) {
        this.autoApprovalNo.setText(value);
    }

    public String getContentSpecification() {
        return this.autoContentSpecification.getText().toString();
    }

    public void setContentSpecification(String value) {
        this.autoContentSpecification.setText(value);
    }

    public String getProductionQuantity() {
        return this.autoProductionQuantity.getText().toString();
    }

    public void setProductionQuantity(String value) {
        this.autoProductionQuantity.setText(value);
    }

    /**
     * Lazy creation means listeners that fire before any load still have an object to write into.
     */
    public Sample getSample() {
        if (sample == null) {
            sample = new Sample();
        }
        return sample;
    }

    public void setSample(Sample value) {
        this.sample = value;
    }

    /**
     * function：获取企业信息
     *
     * @param type
     */
    private void getEnterpriseInfo(Long type) {
        // Looks up the enterprise whose name is in the field that matches the type. An empty name
        // sends nothing. The request is not awaited; GetEnterpriseAsyncTask applies its result
        // when it finishes.
        if (ENTERPRISE_Inspection.equals(type)) {
            if (!TextUtils.isEmpty(getIename())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "" + type);
                params.put("name", getIename());
                params.put("samplingType", "" + ESamplingType.SY);
                new GetEnterpriseAsyncTask().execute(params);
            }
        } else {
            if (!TextUtils.isEmpty(getPename())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "" + type);
                params.put("name", getPename());
                params.put("samplingType", "" + ESamplingType.SY);
                new GetEnterpriseAsyncTask().execute(params);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 20 and 30 carry the chosen Bluetooth printer. 20 goes to the label helper and 30
        // to the common helper. Either is skipped when that helper has not been built yet. The
        // extra keys are read exactly as spelled here.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String txt = data.getStringExtra("Bluetooth Device Name");
                if (address != null) {
                    if (sampleLabelPrintUtil != null) {
                        sampleLabelPrintUtil.print(address, txt);
                    }
                }
            } else {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String txt = data.getStringExtra("Bluetooth Device Name");
                if (address != null) {
                    if (sampleCommonPrintUtil != null) {
                        sampleCommonPrintUtil.print(address, txt);
                    }
                }
            } else {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                setIename(data.getStringExtra("enterpriseName"));
                getEnterpriseInfo(ENTERPRISE_Inspection);
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                getEnterpriseInfo(ENTERPRISE_Inspection);
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "修改企业失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                setPename(data.getStringExtra("enterpriseName"));
                getEnterpriseInfo(ENTERPRISE_Product);
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 130) {
            if (resultCode == Activity.RESULT_OK) {
                getEnterpriseInfo(ENTERPRISE_Product);
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "修改企业失败", Toast.LENGTH_SHORT).show();
            }
        }

    }



    /**
     * function：二维码是否标识、是否可追溯、是否一致的单选框，选中结果同步到抽样单
     */
    private RadioGroup.OnCheckedChangeListener qrcodeIsMarkedChangeLicener = new RadioGroup.OnCheckedChangeListener() {

        // Reads the group's checked id and stores true or false. Any other id leaves the sample
        // value as it was.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int result = group.getCheckedRadioButtonId();
            if (result == R.id.radio_qrcodeIsMarked_yes) {
                getSample().setQrcodeIsMarked(true);
            } else if (result == R.id.radio_qrcodeIsMarked_no) {
                getSample().setQrcodeIsMarked(false);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener qrcodeIsTracedChangeLicener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int result = group.getCheckedRadioButtonId();
            if (result == R.id.radio_qrcodeIsTraced_yes) {
                getSample().setQrcodeIsTraced(true);
            } else if (result == R.id.radio_qrcodeIsTraced_no) {
                getSample().setQrcodeIsTraced(false);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener isConsistentChangeLicener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int result = group.getCheckedRadioButtonId();
            if (result == R.id.radio_isConsistent_yes) {
                getSample().setIsConsistent(true);
            } else if (result == R.id.radio_isConsistent_no) {
                getSample().setIsConsistent(false);
            }
        }
    };

    /**
     * Dispatches every click registered in initComponent by view id; unlisted ids do nothing.
     */
    private class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            int id = arg0.getId();
            if (id == R.id.tv_ProductionDate) {
                doSelectDate(id);
            } else if (id == R.id.tv_ExpireDate) {
                doSelectDate(id);
            } else if (id == R.id.tv_SamplingDate) {
                doSelectDate(id);
            } else if (id == R.id.btn_saveSampling) {
                save();
            } else if (id == R.id.btn_printSampling) {
                printSampling();
            } else if (id == R.id.btn_printSeal) {
                printSeal();
            } else if (id == R.id.btn_printLabel) {
                printLabel();
            } else if (id == R.id.btn_saveprintSampling) {
                saveprint();
            } else if (id == R.id.btn_newSampling) {
                newSampling();
            } else if (id == R.id.image_enterprise_add) {
                addEnterprise();
            } else if (id == R.id.image_enterprise_edit) {
                editEnterprise();
            } else if (id == R.id.image_production_enterprise_add) {
                addProductionEnterprise();
            } else if (id == R.id.image_production_enterprise_edit) {
                editProductionEnterprise();
            }

        }

    }

    /**
     * function：根据抽样单ID获取抽样单信息
     */
    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
        /**
         * Shows the loading dialog, which onPostExecute dismisses on both the failure and the
         * success path.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            String json = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");
            // The record is fetched with the "sampleId" parameter. If the response cannot be
            // turned into a Sample, the result is null, which onPostExecute reports as a load
            // failure.
            return JsonTools.getSample(json);
        }

        @Override
        protected void onPostExecute(Sample newSample) {
            super.onPostExecute(newSample);
            // On failure the form keeps its blank state, and the screen stays in edit mode with no
            // record.
            if (newSample == null) {
                lodDialog.dismiss();
                Toast.makeText(SamplingSyJDCCInfoActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
                return;
            }
            // The loaded sample becomes current before the widgets are filled, so listeners fired
            // by the fills write into it.
            setSample(newSample);
            setIename(newSample.getIename());
            setPename(newSample.getPename());

            setSamplingNo(newSample.getSamplingNo());
            setName(newSample.getName());
            setProductionDate(newSample.getProductionDate());
            setSampleQty(newSample.getSampleQty());
            setSamplingBase(newSample.getSamplingBase());
            setRemark(newSample.getRemark());
            setMonitoringBasis(newSample.getMonitoringBasis());
            setBatchNumber(newSample.getBatchNumber());
            setPurchaseChannels(newSample.getPurchaseChannels());
            setSamplingPlaceDescription(newSample.getSamplingPlaceDescription());

            setGoodsName(newSample.getGoodsName());
            setPacking(newSample.getPacking());
            setExpireDate(newSample.getExpireDate());
            setStorageConditions(newSample.getStorageConditions());
            setApprovalNo(newSample.getApprovalNo());
            setContentSpecification(newSample.getContentSpecification());
            setProductionQuantity(newSample.getProductionQuantity());


            setSampler(newSample.getSampler());
            setSamplingDate(newSample.getSamplingDate());

            setIecontact(newSample.getIecontact());
            setIetelephone(newSample.getIetelephone());
            setPeaddress(newSample.getPeaddress());

            // Attached only after both names are set from the record, so the fills above do not
            // start lookups; later user edits do.
            autoIename.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(SamplingSyJDCCInfoActivity.ENTERPRISE_Inspection);
                }
            });

            autoPename.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(SamplingSyJDCCInfoActivity.ENTERPRISE_Product);
                }
            });

            // A null or false flag selects "no", and the sample is set to false explicitly, so it
            // holds no null.
            if (getSample().getQrcodeIsMarked() != null && getSample().getQrcodeIsMarked()) {
                radio_qrcodeIsMarked_yes.setChecked(true);
            } else {
                radio_qrcodeIsMarked_no.setChecked(true);
                getSample().setQrcodeIsMarked(false);
            }

            if (getSample().getQrcodeIsTraced() != null && getSample().getQrcodeIsTraced()) {
                radio_qrcodeIsTraced_yes.setChecked(true);
            } else {
                radio_qrcodeIsTraced_no.setChecked(true);
                getSample().setQrcodeIsTraced(false);
            }
            if (getSample().getIsConsistent() != null && getSample().getIsConsistent()) {
                radio_isConsistent_yes.setChecked(true);
            } else {
                radio_isConsistent_no.setChecked(true);
                getSample().setIsConsistent(false);
            }


            // Selects the stored link and loads that link's places. Then it selects the stored
            // place and clears isReLoadSamplingPlace, so the link listener's later callback keeps
            // this place list.
            if (getSample().getSamplingLink() != null) {
                Integer index = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
                if (index != null) {
                    spinnerSamplingLink.setSelection(index, true);
                }

                try {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("samplingLink", getSample().getSamplingLink().toString());
                    SamplingLinkPlaceAsyncTask miTask = new SamplingLinkPlaceAsyncTask();
                    String json = miTask.execute(param).get();
                    List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
                    if (!TextUtils.isEmpty(json)) {
                        list = JsonTools.getAutoCompleteBeans(json);
                    }
                    samplingPlaceAdapter = new AutoCompleteAdapter(SamplingSyJDCCInfoActivity.this, list);
                    spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);

                    if (getSample().getSamplingPlace() != null) {
                        index = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
                        if (index != null) {
                            spinnerSamplingPlace.setSelection(index, true);
                        }

                        isReLoadSamplingPlace = false;
                    }
                } catch (Exception e) {
                    Toast.makeText(SamplingSyJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            if (getSample().getSamplingTask() != null) {
                // isLoadTask keeps the task listener from replacing the saved monitoring basis
                // when it fires for this restored selection. A laid-out spinner already showing
                // the task does not fire, so the flag then stays set.
                Integer index = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
                isLoadTask = spinnerSamplingTask.isLaidOut() && (index == null || index == spinnerSamplingTask.getSelectedItemPosition());
                if (index != null) {
                    spinnerSamplingTask.setSelection(index, true);
                }
            }

            // The address text already came from the record, so the province, city and county
            // callbacks set off by setRegion must not rebuild it.
            isSetPeAddressProvince = false;
            isSetPeAddressCity = false;
            isSetPeAddressCounty = false;

            // Built after the sample is set, so the stored voucher ids show as checked.
            initPurchaseVoucher();
            setRegion();

            // isCreate is false on this path, so the edit-mode buttons appear. The
            // place-description row follows the loaded place name.
            refreshComponent();
            lodDialog.dismiss();
        }
    }

    /**
     * function：获取省份
     */
    public class RegionPEProvinceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Fetches the province list. The user id is added to the caller's parameter map.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            param.put("userId", demoApplication.GetUser().getUserId().toString());
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/base/RegionServlet.do?method=getAutoProvinceList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * function：获取市或县
     */
    public class RegionChildrenAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Fetches the child regions of the "parentRegion" id: the cities of a province or the
         * counties of a city. A parent of "0" is used to reset a list.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/base/RegionServlet.do?method=getAutoChildrenList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * function：获取抽样环节列表
     */
    public class SamplingLinkAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Fetches the sampling links. Sampling type and user id are added to the caller's map.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            param.put("samplingType", "" + SamplingSyJDCCInfoActivity.this.curSamplingType);
            param.put("userId", demoApplication.GetUser().getUserId().toString());
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/base/SamplingLinkServlet.do?method=getAutoCompleteList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * function：获取抽样点列表
     */
    public class SamplingLinkPlaceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Fetches the places for the "samplingLink" id, scoped by sampling type and user.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            param.put("samplingType", "" + SamplingSyJDCCInfoActivity.this.curSamplingType);
            param.put("userId", demoApplication.GetUser().getUserId().toString());
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/base/SamplingPlaceServlet.do?method=getLinkPlaceAutoCompleteList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * function：获取抽样任务列表
     */
    public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Fetches the sampling tasks for the current sampling type and user.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            param.put("samplingType", "" + SamplingSyJDCCInfoActivity.this.curSamplingType);
            param.put("userId", demoApplication.GetUser().getUserId().toString());
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * function：获取字典
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Fetches the dictionary entries for the "code" parameter; used here for the
         * purchase-voucher options.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


    /**
     * function：根据名称获取企业信息
     */
    class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
        /**
         * Set from the request's "type" parameter on the worker thread and read in onPostExecute,
         * so each task instance routes its own result.
         */
        Long type = 0L;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            param.put("userId", demoApplication.GetUser().getUserId().toString());
            // The type string was built from ENTERPRISE_Inspection or ENTERPRISE_Product, so it
            // parses back to one of those.
            type = Long.parseLong(param.get("type"));
            String json = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", param, "utf-8");
            return JsonTools.getEnterprise(json);
        }

        @Override
        protected void onPostExecute(Enterprise enterprise) {
            super.onPostExecute(enterprise);

            // An inspected-enterprise match fills the sample and then the contact and phone
            // fields.
            if (ENTERPRISE_Inspection.equals(type)) {
                SamplingUtil.SetIenterprise(enterprise, getSample());
                setIecontact(getSample().getIecontact());
                setIetelephone(getSample().getIetelephone());
            } else {
                // A production-enterprise match fills the sample, shows its address, and clears
                // the address flags so setRegion's spinner updates keep that text.
                SamplingUtil.SetPenterprise(enterprise, getSample());


                setPeaddress(getSample().getPeaddress());

                isSetPeAddressProvince = false;
                isSetPeAddressCity = false;
                isSetPeAddressCounty = false;

                setRegion();
            }
        }
    }

    /**
     * function：编辑或新增窗口后保存窗口
     */
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Shows the saving dialog; onPostExecute dismisses it whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSyJDCCInfoActivity.this)
                    + File.separator + "android/http/sample/SampleServlet.do?method=save", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }

    }

    /**
     * Handles only the location request code. The coordinates are fetched once the first
     * permission is granted; a refusal only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(requestCode == SamplingSyJDCCInfoActivity.Location){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // 授权成功，获取当前抽样坐标
                SamplingUtil.getSamplingLocation1(SamplingSyJDCCInfoActivity.this,getSample());
                Toast.makeText(SamplingSyJDCCInfoActivity.this,"授权成功！",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(SamplingSyJDCCInfoActivity.this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the id only for a saved record. The id of the current sample wins over the launch id,
     * so a record first saved on this screen reopens as that record after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Long id = getSample().getSampleId() != null ? getSample().getSampleId() : sampleId;
        if (!isCreate && id != null) {
            outState.putLong("sampleId", id);
        }
    }

    /**
     * function：销毁前操作
     */
    protected void onDestroy() {
        // Closes the cookie store opened in initComponent; it is null if the activity ends before
        // that point.
        super.onDestroy();
        if (cookieManager != null) {
            cookieManager.close();
        }
    }


    /**
     * function：TestedPersonUtil 通过Handler通知Activity继续打印
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Message 50 means the signature step is done. The sample list is rebuilt and the print
        // recorded in printType restarts: seal and label go through printLabelInfo, the sampling
        // form through printCommonInfo. Other messages are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50:
                    sampleList.clear();
                    sampleList.add(getSample());
                    if (SamplePrintUtil.Print_SEAL == printType || SamplePrintUtil.Print_Label == printType) {
                        printLabelInfo(printType);
                    } else if (SamplePrintUtil.Print_SAMPLING == printType) {
                        printCommonInfo(printType);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
