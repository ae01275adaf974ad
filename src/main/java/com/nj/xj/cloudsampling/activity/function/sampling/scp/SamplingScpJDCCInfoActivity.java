/*
 * Edits one aquatic-product sampling record as an Android form, either starting blank (create
 * mode) or from a record fetched by id (edit mode). Dropdown contents come from server servlets
 * through small AsyncTask classes, and callers wait on each with get(), so every list exists
 * before its listener is attached. Spinner callbacks write the chosen ids and names straight into
 * the shared Sample, while text fields are copied into it only when save runs. One-shot Boolean
 * flags let code select spinner items without the resulting callbacks reloading child lists or
 * overwriting loaded addresses. Save posts the record and replaces the Sample with the server's
 * copy, and printing goes through Bluetooth print helpers whose device choice returns in
 * onActivityResult.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.scp;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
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
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteEnterpriseView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleWeightView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingAmountView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingBaseView;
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

import org.json.JSONObject;

/**
 * The Sample held in the sample field is the single model behind the screen. Callbacks and getters
 * fill it, save sends it, and printing reads it, so any new input field must be copied into it
 * either in a listener or in save before FillMapFromEntity runs.
 */
public class SamplingScpJDCCInfoActivity extends AppCompatActivity {

    /**
     * Request code for the location permission. It is passed to
     * PermissionsUtil.hasLocationPermission, and onRequestPermissionsResult matches the same value
     * before it looks up the location.
     */
    private static final int Location = 110001;

    //region 控件/参数
    private Button btn_saveSampling, btn_printSampling, btn_newSampling, btn_printLabel,
            btn_printSeal, btn_saveprintSampling;

    /**
     * Layouts that refreshSamplingLink shows or hides. Booth number and pool number are mutually
     * exclusive by sampling link, and the monitoring basis layout is set to GONE in both refresh
     * methods.
     */
    private LinearLayout ly_BoothNo, ly_PoolNo, ly_MonitoringBasis;
    /**
     * The sampling type is part of every per-type cookie key, is sent with the task and link list
     * requests, is given to the amount and base autocomplete views, and is written into the Sample
     * on save.
     */
    private Long curSamplingType = ESamplingType.SCP;//默认水产品抽样

    private EditText et_Iecontact, et_Ietelephone, et_SamplingNo, et_BoothNo, et_PoolNo,
            et_Packaging, et_Preservation, et_Transportation, et_Remark, et_Ieaddress,
            et_Peaddress, et_MonitoringBasis;

    /**
     * Spinner order matters. Ie and Pe each form a province, then city, then county cascade, in
     * which choosing a parent rebuilds the child adapter.
     */
    private Spinner spinnerIeprovince, spinnerIecity, spinnerIecounty, spinnerPeprovince,
            spinnerPecity, spinnerPecounty, spinnerSampleState, spinnerSamplingTask,
            spinnerSamplingLink, spinnerBreedingMethod;

    /**
     * The region adapters are replaced each time a child list is reloaded. The listeners read
     * these fields on every callback rather than capturing an adapter, so they always resolve
     * positions against the list currently shown.
     */
    AutoCompleteAdapter ieprovinceAdapter, iecityAdapter, iecountyAdapter, peprovinceAdapter,
            pecityAdapter, pecountyAdapter, sampleStateAdapter, samplingTaskAdapter,
            samplingLinkAdapter, breedingMethodAdapter;

    /**
     * Enterprise name field. In create mode its text watcher is attached in onCreate, and in edit
     * mode only after the loaded name is set, so that filling the field from a saved record does
     * not start an enterprise lookup.
     */
    private AutoCompleteEnterpriseView autoIename;
    private AutoCompleteSampleFieldInfoView autoName;
    private AutoCompleteSamplingAmountView autoSampleQty;
    private AutoCompleteSamplingBaseView autoSamplingBase;
    private AutoCompleteSampleWeightView autoSampleWeight;

    private TextView tv_SamplingDate, tv_Sampler;

    private RadioGroup radio_isPERegionUnknown;
    private RadioButton radio_isPERegionUnknown_yes, radio_isPERegionUnknown_no;

    /**
     * Never read directly except right after setSample. getSample creates it lazily, and setSample
     * replaces it on load and after a successful save.
     */
    private Sample sample;//当前用户操作的抽样信息
    private CookieManager cookieManager;
    /**
     * Read with Bundle.getLong, which yields 0 when the key is missing. A value of 0 therefore
     * selects create mode, and any other value is the id fetched by SampleInfoAsyncTask.
     */
    private Long sampleId;//抽样信息Id
    /**
     * One-shot suppression flags, all true by default. Code sets a flag false just before
     * selecting a spinner item or radio button itself; the callback that follows skips one step
     * and sets the flag back to true. The isReLoad flags skip rebuilding a child region list, the
     * isSet flags skip rebuilding an address from region names, isLoadTask skips filling the
     * monitoring basis, and isLoadPeRegionUnkonwn skips copying or clearing the production region.
     */
    private Boolean isReLoadIecity = true, isReLoadIecounty = true, isReLoadPecity = true,
            isReLoadPecounty = true, isReLoadPERegion = true, isLoadTask = true,
            isLoadPeRegionUnkonwn = true, isSetIeAddressProvince = true, isSetIeAddressCity = true,
            isSetIeAddressCounty = true, isSetPeAddressProvince = true, isSetPeAddressCity = true,
            isSetPeAddressCounty = true;
    /**
     * Holds the one Sample to print. Both print helpers are constructed with this same list
     * object, and the list is cleared and refilled with the current Sample before every print
     * call.
     */
    List<Sample> sampleList = new ArrayList<Sample>();

    /**
     * dialog is shown by SaveSampleAsyncTask around a save, and lodDialog by SampleInfoAsyncTask
     * while an existing record loads.
     */
    private Dialog dialog, lodDialog;

    /**
     * True while the form describes a record not yet saved. It picks the button set in
     * refreshComponent, enables the defaults in initValue, and decides whether onSaveInstanceState
     * stores an id; save sets it false and newSampling sets it back to true.
     */
    private Boolean isCreate = true;

    /**
     * Rebuilt on each print request around the current Sample, so it always checks the record that
     * is about to be printed.
     */
    TestedPersonUtil testedPersonUtil = null;

    /**
     * Each helper is created on first use and then reused, and onActivityResult forwards the
     * chosen Bluetooth device to whichever helper exists.
     */
    SampleLabelPrintUtil sampleLabelPrintUtil = null;
    SampleCommonPrintUtil sampleCommonPrintUtil = null;

    /**
     * Stored before the signature check so that mHandler can resume the same kind of print once it
     * gets message 50.
     */
    Integer printType = null;//打印类型：1-抽样，10-印章，14-标签

    Integer mapListener = 1;

    /**
     * The application object supplies the logged-in user id added to most requests and the default
     * sampler name shown in create mode.
     */
    DemoApplication demoApplication = null;

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The dialogs and sampleId must exist before initComponent, initComponent
        // builds the adapters that the load task and initValue use, and refreshComponent runs
        // after the mode is known.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_scp_jdccdef);

        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(SamplingScpJDCCInfoActivity.this, getString(R.string.module_shuiChanPinSampling_JDCC));

        demoApplication = (DemoApplication) getApplicationContext();

        // Saved state is preferred over the launch intent, so a recreated screen reloads the id
        // that onSaveInstanceState stored, or falls back to create mode when none was stored.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        dialog = LoadingDialog.createLoadingDialog(SamplingScpJDCCInfoActivity.this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));

        lodDialog = LoadingDialog.createLoadingDialog(SamplingScpJDCCInfoActivity.this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));

        // Example: extras with sampleId 42 give edit mode and a findById request with sampleId
        // "42"; extras without the key give 0 and create mode.
        sampleId = bundle.getLong("sampleId");

        if (sampleId != null && sampleId != 0) {
            isCreate = false;
        }

        initComponent();

        // The record arrives asynchronously, so the form fields, spinner selections and region
        // lists are filled in SampleInfoAsyncTask.onPostExecute rather than here.
        if (!isCreate) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sampleId", sampleId + "");
            new SampleInfoAsyncTask().execute(map);
            isCreate = false;
        } else {
            // Fires after every edit of the enterprise name, so typing starts one
            // GetEnterpriseAsyncTask per change, and each completed lookup that finds an
            // enterprise overwrites the contact, phone and region.
            autoIename.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo();
                }
            });
        }

        // Chooses the buttons from isCreate. In edit mode it runs again after loading, once the
        // sampling link is known.
        refreshComponent();

        // initValue does nothing in edit mode, and the loaded record supplies the values instead.
        initValue();
    }

    //region 初始化组件信息

    public void initComponent() {
        // Binds the views, wires the click and change listeners, then fills each dictionary
        // spinner with a blocking request before attaching its selection listener, and finally
        // sets up the region cascades and an initial location lookup.
        et_Iecontact = (EditText) findViewById(R.id.et_Iecontact);
        et_Ietelephone = (EditText) findViewById(R.id.et_Ietelephone);

        et_Ieaddress = (EditText) findViewById(R.id.et_Ieaddress);
        et_Peaddress = (EditText) findViewById(R.id.et_Peaddress);

        spinnerIeprovince = (Spinner) findViewById(R.id.spinnerIeprovince);
        spinnerIecity = (Spinner) findViewById(R.id.spinnerIecity);
        spinnerIecounty = (Spinner) findViewById(R.id.spinnerIecounty);
        spinnerPeprovince = (Spinner) findViewById(R.id.spinnerPeprovince);
        spinnerPecity = (Spinner) findViewById(R.id.spinnerPecity);
        spinnerPecounty = (Spinner) findViewById(R.id.spinnerPecounty);

        et_SamplingNo = (EditText) findViewById(R.id.et_SamplingNo);
        et_BoothNo = (EditText) findViewById(R.id.et_BoothNo);
        et_PoolNo = (EditText) findViewById(R.id.et_PoolNo);
        et_Packaging = (EditText) findViewById(R.id.et_Packaging);
        et_Preservation = (EditText) findViewById(R.id.et_Preservation);
        et_Transportation = (EditText) findViewById(R.id.et_Transportation);
        et_Remark = (EditText) findViewById(R.id.et_Remark);
        et_MonitoringBasis = (EditText) findViewById(R.id.et_MonitoringBasis);
        tv_SamplingDate = (TextView) findViewById(R.id.tv_SamplingDate);
        tv_Sampler = (TextView) findViewById(R.id.tv_Sampler);

        autoName = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoName);
        autoName.setFieldCode("Name");

        autoSampleWeight = (AutoCompleteSampleWeightView) findViewById(R.id.autoSampleWeight);

        autoSamplingBase = (AutoCompleteSamplingBaseView) findViewById(R.id.autoSamplingBase);
        autoSamplingBase.setSamplingType(curSamplingType);

        autoSampleQty = (AutoCompleteSamplingAmountView) findViewById(R.id.autoSampleQty);
        autoSampleQty.setSamplingType(curSamplingType);

        spinnerSampleState = (Spinner) findViewById(R.id.spinnerSampleState);
        spinnerSamplingTask = (Spinner) findViewById(R.id.spinnerSamplingTask);
        spinnerBreedingMethod = (Spinner) findViewById(R.id.spinnerBreedingMethod);
        spinnerSamplingLink = (Spinner) findViewById(R.id.spinnerSamplingLink);

        radio_isPERegionUnknown = (RadioGroup) findViewById(R.id.radio_isPERegionUnknown);

        radio_isPERegionUnknown_yes = (RadioButton) findViewById(R.id.radio_isPERegionUnknown_yes);
        radio_isPERegionUnknown_no = (RadioButton) findViewById(R.id.radio_isPERegionUnknown_no);

        btn_saveSampling = (Button) findViewById(R.id.btn_saveSampling);
        btn_printSampling = (Button) findViewById(R.id.btn_printSampling);
        btn_printSeal = (Button) findViewById(R.id.btn_printSeal);
        btn_printLabel = (Button) findViewById(R.id.btn_printLabel);
        btn_saveprintSampling = (Button) findViewById(R.id.btn_saveprintSampling);
        btn_newSampling = (Button) findViewById(R.id.btn_newSampling);

        autoIename = (AutoCompleteEnterpriseView) findViewById(R.id.autoIename);
        // The enterprise autocomplete takes its suggestions from the getNames servlet on the
        // configured sampling server, and File.separator is the slash between the base URL and the
        // path.
        autoIename.setUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        autoIename.setType(ESamplingType.SCP);

        ly_BoothNo = (LinearLayout) findViewById(R.id.ly_BoothNo);
        ly_PoolNo = (LinearLayout) findViewById(R.id.ly_PoolNo);
        ly_MonitoringBasis = (LinearLayout) findViewById(R.id.ly_MonitoringBasis);

        // Attached before initValue checks the "no" button, so in create mode that check reaches
        // this listener and clears the production region through isPERegionUnknown(true).
        radio_isPERegionUnknown.setOnCheckedChangeListener(isPERegionUnknownChangeLicener);

        // A single listener serves the date field and all six buttons, and it dispatches on the
        // view id.
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        tv_SamplingDate.setOnClickListener(customOnClickListener);
        btn_saveSampling.setOnClickListener(customOnClickListener);
        btn_printSampling.setOnClickListener(customOnClickListener);
        btn_printSeal.setOnClickListener(customOnClickListener);
        btn_printLabel.setOnClickListener(customOnClickListener);
        btn_saveprintSampling.setOnClickListener(customOnClickListener);
        btn_newSampling.setOnClickListener(customOnClickListener);

        // Created before any dictionary or task callback can read cookies, and closed in
        // onDestroy.
        cookieManager = new CookieManager(SamplingScpJDCCInfoActivity.this);

        // Dictionary lookup with code "SCPSampleState". execute(...).get() waits for the response;
        // an empty response gives an empty adapter, and an exception leaves the adapter unset and
        // shows its text in a toast.
        try {
            Map<String, String> params = new HashMap<String, String>();

            params.put("code", "SCPSampleState");

            String json = new DictionaryAsyncTask().execute(params).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json);
            }
            sampleStateAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
            spinnerSampleState.setAdapter(sampleStateAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSampleState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The sample state is stored by its display name, not by id. verify requires it to
                // be non-empty, and SampleInfoAsyncTask finds the spinner position again from that
                // string.
                AutoCompleteBean autoCompleteBean = sampleStateAdapter.getItem(position);
                // A bean with a null id counts as no choice, and the matching field is cleared, so
                // verify reports it as missing.
                if (autoCompleteBean.getId() != null) {
                    getSample().setSampleState(autoCompleteBean.getName());
                } else {
                    getSample().setSampleState("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same blocking dictionary pattern with code "BreedingMethod". Here both the id and the
        // name are kept, because verify checks the id and save later restores the name from this
        // adapter.
        try {
            Map<String, String> params = new HashMap<String, String>();

            params.put("code", "BreedingMethod");

            String json = new DictionaryAsyncTask().execute(params).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json);
            }
            breedingMethodAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
            spinnerBreedingMethod.setAdapter(breedingMethodAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerBreedingMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean autoCompleteBean = breedingMethodAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setBreedingMethod(autoCompleteBean.getId());
                    getSample().setBreedingMethodStr(autoCompleteBean.getName());
                } else {
                    getSample().setBreedingMethod(null);
                    getSample().setBreedingMethodStr("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Task list request. SamplingTaskAsyncTask adds samplingType and userId, and the response
        // is parsed with getAutoCompleteBeans rather than the spinner parser used for
        // dictionaries.
        try {
            Map<String, String> params = new HashMap<String, String>();
            String json = new SamplingTaskAsyncTask().execute(params).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                autoCompleteBeans = JsonTools.getAutoCompleteBeans(json);
            }
            samplingTaskAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A bean with a null id changes nothing here, so the previously chosen task stays
                // on the Sample.
                AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setSamplingTask(autoCompleteBean.getId());
                    // Normally the monitoring basis comes from the cookie saved for this task, and
                    // otherwise from the task's remark. Example: choosing task 3 reads the key
                    // Sampling_MonitoringBasis plus 3, and if that cookie is empty it falls back
                    // to the remark, or leaves the field as it is when the remark is empty too.
                    if (isLoadTask) {
                        String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + autoCompleteBean.getId());
                        if (!TextUtils.isEmpty(monitoringBasis)) {
                            setMonitoringBasis(monitoringBasis);
                        } else {
                            if (!TextUtils.isEmpty(autoCompleteBean.getRemark())) {
                                setMonitoringBasis(autoCompleteBean.getRemark());
                            }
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

        // Link list request, built the same way as the task list. The selection listener below
        // also rebuilds the booth and pool layouts.
        try {
            Map<String, String> params = new HashMap<String, String>();
            String json = new SamplingLinkAsyncTask().execute(params).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                autoCompleteBeans = JsonTools.getAutoCompleteBeans(json);
            }
            samplingLinkAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
            spinnerSamplingLink.setAdapter(samplingLinkAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSamplingLink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean autoCompleteBean = samplingLinkAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setSamplingLink(autoCompleteBean.getId());
                    getSample().setSamplingLinkStr(autoCompleteBean.getName());
                } else {
                    getSample().setSamplingLink(null);
                    getSample().setSamplingLinkStr("");
                }

                // Runs after each link change, including one made in code, so the booth or pool
                // field matches the link now stored on the Sample.
                refreshSamplingLink();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Region cascades are built after the other spinners. Both the Ie and Pe province lists
        // come from the same province request, made twice.
        initRegionComponent();

        // Location is filled into the current Sample only when permission is already granted;
        // onRequestPermissionsResult performs the same lookup once a grant arrives under the
        // Location request code.
        if (PermissionsUtil.hasLocationPermission(SamplingScpJDCCInfoActivity.this, Location)) {
            SamplingUtil.getSamplingLocation1(SamplingScpJDCCInfoActivity.this, getSample());
        }
    }

    /**
     * 加载地址下拉元素
     */
    private void initRegionComponent() {
        // Builds the inspected-enterprise province list with a prompt entry and attaches the three
        // Ie listeners, then does the same for the production region. Each listener writes ids and
        // names into the Sample, rebuilds the lower lists and rebuilds the address text.
        try {
            Map<String, String> params = new HashMap<String, String>();
            String json = new RegionProvinceAsyncTask().execute(params).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择省");
            }
            ieprovinceAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
            spinnerIeprovince.setAdapter(ieprovinceAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerIeprovince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real province stores its id and name, sets the address to the province name,
                // loads that province's cities, and resets the county list with parentRegion 0,
                // the same request used whenever no parent is chosen.
                AutoCompleteBean autoCompleteBean = ieprovinceAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setIeprovince(autoCompleteBean.getId());
                    getSample().setIeprovinceStr(autoCompleteBean.getName());

                    if (isSetIeAddressProvince) {
                        getSample().setIeaddress(autoCompleteBean.getName());
                        setIeaddress(getSample().getIeaddress());
                    } else {
                        isSetIeAddressProvince = true;
                    }

                    // When false, setIERegion has just put the saved province's city list and city
                    // in place, so this callback keeps them and only re-arms the flag.
                    if (isReLoadIecity) {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("parentRegion", autoCompleteBean.getId().toString());
                            String json = new RegionChildrenAsyncTask().execute(params).get();
                            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择市");
                            }
                            iecityAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                            spinnerIecity.setAdapter(iecityAdapter);
                            // The old city and county ids are cleared because the new lists belong
                            // to a different province and may not contain them.
                            getSample().setIecity(null);
                            getSample().setIecityStr("");

                            params = new HashMap<String, String>();
                            params.put("parentRegion", "0");
                            json = new RegionChildrenAsyncTask().execute(params).get();
                            autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                            }
                            iecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                            spinnerIecounty.setAdapter(iecountyAdapter);
                            getSample().setIecounty(null);
                            getSample().setIecountyStr("");
                        } catch (Exception e) {
                            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadIecity = true;
                    }
                } else {
                    // The prompt entry clears all three Ie levels and rebuilds both child lists
                    // from parentRegion 0, so verify then reports province, city and county as
                    // missing.
                    getSample().setIeprovince(null);
                    getSample().setIeprovinceStr("");

                    getSample().setIecity(null);
                    getSample().setIecityStr("");
                    getSample().setIecounty(null);
                    getSample().setIecountyStr("");

                    if (isSetIeAddressProvince) {
                        getSample().setIeaddress("");
                        setIeaddress(getSample().getIeaddress());
                    } else {
                        isSetIeAddressProvince = true;
                    }

                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("parentRegion", "0");
                        String json = new RegionChildrenAsyncTask().execute(params).get();
                        List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择市");
                        }
                        iecityAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                        spinnerIecity.setAdapter(iecityAdapter);

                        params = new HashMap<String, String>();
                        params.put("parentRegion", "0");
                        json = new RegionChildrenAsyncTask().execute(params).get();
                        autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                        }
                        iecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                        spinnerIecounty.setAdapter(iecountyAdapter);
                    } catch (Exception e) {
                        Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerIecity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Address text is built by concatenating names. Example: province "A" and city "B"
                // give "AB"; choosing the city prompt goes back to "A".
                AutoCompleteBean autoCompleteBean = iecityAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setIecity(autoCompleteBean.getId());
                    getSample().setIecityStr(autoCompleteBean.getName());

                    if (isSetIeAddressCity) {
                        getSample().setIeaddress(getSample().getIeprovinceStr() + autoCompleteBean.getName());
                        setIeaddress(getSample().getIeaddress());
                    } else {
                        isSetIeAddressCity = true;
                    }

                    // When false, setIERegion has already loaded this city's counties and selected
                    // the saved county, so the list is kept and the flag is re-armed.
                    if (isReLoadIecounty) {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("parentRegion", autoCompleteBean.getId().toString());
                            String json = new RegionChildrenAsyncTask().execute(params).get();
                            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                            }
                            iecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                            spinnerIecounty.setAdapter(iecountyAdapter);
                            getSample().setIecounty(null);
                            getSample().setIecountyStr("");
                        } catch (Exception e) {
                            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadIecounty = true;
                    }
                } else {
                    getSample().setIecity(null);
                    getSample().setIecityStr("");

                    getSample().setIecounty(null);
                    getSample().setIecountyStr("");

                    if (isSetIeAddressCity) {
                        getSample().setIeaddress(getSample().getIeprovinceStr());
                        setIeaddress(getSample().getIeaddress());
                    } else {
                        isSetIeAddressCity = true;
                    }

                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("parentRegion", "0");
                        String json = new RegionChildrenAsyncTask().execute(params).get();
                        List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                        }
                        iecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                        spinnerIecounty.setAdapter(iecountyAdapter);
                    } catch (Exception e) {
                        Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerIecounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: province "A", city "B" and county "C" give the address "ABC", and the
                // county prompt reduces it to "AB". The isSetIeAddressCounty flag skips this once
                // so that a loaded or enterprise-supplied address stays as typed.
                AutoCompleteBean autoCompleteBean = iecountyAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setIecounty(autoCompleteBean.getId());
                    getSample().setIecountyStr(autoCompleteBean.getName());

                    if (isSetIeAddressCounty) {
                        getSample().setIeaddress(getSample().getIeprovinceStr() + getSample().getIecityStr() + autoCompleteBean.getName());
                        setIeaddress(getSample().getIeaddress());
                    } else {
                        isSetIeAddressCounty = true;
                    }
                } else {
                    getSample().setIecounty(null);
                    getSample().setIecountyStr("");

                    if (isSetIeAddressCounty) {
                        getSample().setIeaddress(getSample().getIeprovinceStr() + getSample().getIecityStr());
                        setIeaddress(getSample().getIeaddress());
                    } else {
                        isSetIeAddressCounty = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The production province list is fetched separately with the same request. Its listeners
        // mirror the Ie ones field for field but write the Pe ids, names and address.
        try {
            Map<String, String> params = new HashMap<String, String>();
            String json = new RegionProvinceAsyncTask().execute(params).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择省");
            }

            peprovinceAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
            spinnerPeprovince.setAdapter(peprovinceAdapter);
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerPeprovince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When isRegionUnknown copies the inspected region, isPERegionUnknown clears
                // isSetPeAddressProvince first, so this callback keeps the copied full address
                // instead of replacing it with the province name alone.
                AutoCompleteBean autoCompleteBean = peprovinceAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setPeprovince(autoCompleteBean.getId());
                    getSample().setPeprovinceStr(autoCompleteBean.getName());

                    if (isSetPeAddressProvince) {
                        getSample().setPeaddress(autoCompleteBean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressProvince = true;
                    }

                    // When false, setPERegion has already built the saved province's city list,
                    // and this callback leaves it and the restored city in place.
                    if (isReLoadPecity) {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("parentRegion", autoCompleteBean.getId().toString());
                            String json = new RegionChildrenAsyncTask().execute(params).get();
                            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择市");
                            }
                            pecityAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                            spinnerPecity.setAdapter(pecityAdapter);
                            getSample().setPecity(null);
                            getSample().setPecityStr("");

                            params = new HashMap<String, String>();
                            params.put("parentRegion", "0");
                            json = new RegionChildrenAsyncTask().execute(params).get();
                            autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                            }
                            pecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                            spinnerPecounty.setAdapter(pecountyAdapter);
                            getSample().setPecounty(null);
                            getSample().setPecountyStr("");
                        } catch (Exception e) {
                            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadPecity = true;
                    }
                } else {
                    // The prompt entry clears all three Pe levels and resets both child lists.
                    // verify requires only a production province, so a record with no production
                    // city or county can still be saved.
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
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("parentRegion", "0");
                        String json = new RegionChildrenAsyncTask().execute(params).get();
                        List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择市");
                        }
                        pecityAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                        spinnerPecity.setAdapter(pecityAdapter);

                        params = new HashMap<String, String>();
                        params.put("parentRegion", "0");
                        json = new RegionChildrenAsyncTask().execute(params).get();
                        autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                        }
                        pecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                        spinnerPecounty.setAdapter(pecountyAdapter);
                    } catch (Exception e) {
                        Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPecity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: production province "A" and city "B" give "AB" in the production
                // address field, unless isSetPeAddressCity was cleared just before a programmatic
                // selection.
                AutoCompleteBean autoCompleteBean = pecityAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setPecity(autoCompleteBean.getId());
                    getSample().setPecityStr(autoCompleteBean.getName());

                    if (isSetPeAddressCity) {
                        getSample().setPeaddress(getSample().getPeprovinceStr() + autoCompleteBean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressCity = true;
                    }

                    // When false, setPERegion has already loaded the saved city's counties, so the
                    // reload and the clearing of the county are skipped once.
                    if (isReLoadPecounty) {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("parentRegion", autoCompleteBean.getId().toString());
                            String json = new RegionChildrenAsyncTask().execute(params).get();
                            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                            if (!TextUtils.isEmpty(json)) {
                                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                            }
                            pecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                            spinnerPecounty.setAdapter(pecountyAdapter);
                            getSample().setPecounty(null);
                            getSample().setPecountyStr("");
                        } catch (Exception e) {
                            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadPecounty = true;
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
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("parentRegion", "0");
                        String json = new RegionChildrenAsyncTask().execute(params).get();
                        List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                        if (!TextUtils.isEmpty(json)) {
                            autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json, "请选择县");
                        }
                        pecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                        spinnerPecounty.setAdapter(pecountyAdapter);
                    } catch (Exception e) {
                        Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPecounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Completes the production address as province, city and county names. Example:
                // "A", "B" and "C" give "ABC".
                AutoCompleteBean autoCompleteBean = pecountyAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setPecounty(autoCompleteBean.getId());
                    getSample().setPecountyStr(autoCompleteBean.getName());

                    if (isSetPeAddressCounty) {
                        getSample().setPeaddress(getSample().getPeprovinceStr() + getSample().getPecityStr() + autoCompleteBean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressCounty = true;
                    }
                    if (!isReLoadPERegion) {
                        isReLoadPERegion = true;
                    }
                } else {
                    getSample().setPecounty(null);
                    getSample().setPecountyStr("");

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

    private RadioGroup.OnCheckedChangeListener isPERegionUnknownChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the checked id from the group. A click on the button that is already checked
            // fires no change, and the Sample keeps its value.
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.radio_isPERegionUnknown_yes) {
                getSample().setIsPERegionUnknown(true);
            } else if (radioButtonId == R.id.radio_isPERegionUnknown_no) {
                getSample().setIsPERegionUnknown(false);
            }

            // When false, SampleInfoAsyncTask is only reflecting the saved answer, so the saved
            // production region is left as loaded and the flag is re-armed for the next user
            // change.
            if (isLoadPeRegionUnkonwn) {
                isPERegionUnknown(true);
            } else {
                isLoadPeRegionUnkonwn = true;
            }
        }
    };

    /**
     * Create-mode defaults. It sets the sampler from the application, the next sampling number,
     * the last name and quantity for this type, today's date, "region known", and the last used
     * sampling task with its monitoring basis.
     */
    private void initValue() {
        if (isCreate) {
            setSampler(demoApplication.getSamplingPerson());

            // The last saved number for this sampling type is passed to
            // SamplingUtil.GenerateSamplingNo, and its result is shown. When nothing has been
            // saved yet, the field stays empty and verify will ask for a number.
            String samplingNo = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
            if (!TextUtils.isEmpty(samplingNo)) {
                setSamplingNo(SamplingUtil.GenerateSamplingNo(samplingNo));
            }

            String sampleName = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);
            if (!TextUtils.isEmpty(sampleName)) {
                setName(sampleName);
            }

            String sampleQty = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);
            if (!TextUtils.isEmpty(sampleQty)) {
                setSampleQty(sampleQty);
            }

            // Runs only when a task id is already on the Sample. The task choice further down then
            // sets the monitoring basis again from the chosen task.
            if (getSample().getSamplingTask() != null) {
                String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
                if (!TextUtils.isEmpty(monitoringBasis)) {
                    setMonitoringBasis(monitoringBasis);
                }
            }

            setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));

            // The Sample is set before the radio is checked, so the listener sees a non-null value
            // when it unboxes it in isPERegionUnknown.
            getSample().setIsPERegionUnknown(false);
            radio_isPERegionUnknown_no.setChecked(true);

            // Only save writes this cookie, from a Long, so it parses back as a number. Example:
            // cookie "7" selects the task with id 7; with no cookie, the task with id 1 is
            // selected; if the wanted id is not in the list, getPosition yields null and nothing
            // is selected.
            String samplingTask = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
            if (samplingTaskAdapter != null) {
                Integer priSelection = 1;//默认选择Id为1的抽样任务
                priSelection = samplingTaskAdapter.getPosition(priSelection.longValue());
                if (!TextUtils.isEmpty(samplingTask) && samplingTask != null) {
                    priSelection = samplingTaskAdapter.getPosition(Long.parseLong(samplingTask));
                }
                if (priSelection != null) {
                    // The Sample and the monitoring basis are set directly as well, so the
                    // defaults hold even before the spinner callback runs; that callback then
                    // fills the same basis again because isLoadTask is still true.
                    spinnerSamplingTask.setSelection(priSelection, true);

                    AutoCompleteBean selectedSamplingTask = samplingTaskAdapter.getItem(priSelection);
                    getSample().setSamplingTask(selectedSamplingTask.getId());
                    String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + selectedSamplingTask.getId());
                    if (!TextUtils.isEmpty(monitoringBasis)) {
                        setMonitoringBasis(monitoringBasis);
                    } else {
                        if (!TextUtils.isEmpty(selectedSamplingTask.getRemark())) {
                            setMonitoringBasis(selectedSamplingTask.getRemark());
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region 其他操作

    /**
     * 根据是否新增显示隐藏组件
     */
    private void refreshComponent() {
        // Create mode offers save and save-and-print. Edit mode offers save, print form, print
        // seal and a new record copied from this one. The label button is hidden in both modes.
        ly_MonitoringBasis.setVisibility(View.GONE);

        if (isCreate) {
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_saveprintSampling.setVisibility(View.VISIBLE);
            btn_newSampling.setVisibility(View.GONE);
            btn_printSampling.setVisibility(View.GONE);
            btn_printLabel.setVisibility(View.GONE);
            btn_printSeal.setVisibility(View.GONE);
        } else {
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_printSampling.setVisibility(View.VISIBLE);
            btn_printSeal.setVisibility(View.VISIBLE);
            btn_printLabel.setVisibility(View.GONE);
            btn_newSampling.setVisibility(View.VISIBLE);
            btn_saveprintSampling.setVisibility(View.GONE);
        }

        // The sampling link has to be re-evaluated here because edit mode calls this method after
        // the loaded link is stored.
        refreshSamplingLink();
    }

    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ids are compared with if/else rather than switch, which also works when resource ids
            // are not compile-time constants.
            int id = v.getId();
            if (id == R.id.tv_SamplingDate) {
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
            }
        }
    }
    //endregion

    //region 需要隐藏与显示的组件
    private void refreshSamplingLink() {
        // Both optional layouts are hidden first, then at most one is shown. A link in neither
        // group, or no link at all, leaves both hidden and keeps their text; the equals calls are
        // made on the constants, so a null link matches nothing.
        ly_MonitoringBasis.setVisibility(View.GONE);
        ly_BoothNo.setVisibility(View.GONE);
        ly_PoolNo.setVisibility(View.GONE);

        // These links need a pool number. The booth text is cleared so that a booth number entered
        // under an earlier link is not saved with this one.
        if (ESamplingLink.SCP_JKYZSFC.equals(getSample().getSamplingLink())
                || ESamplingLink.SCP_WGHSCJD.equals(getSample().getSamplingLink())
                || ESamplingLink.SCP_CKYLJD.equals(getSample().getSamplingLink())
                || ESamplingLink.SCP_CDY.equals(getSample().getSamplingLink()) ||
                ESamplingLink.SCP_Other.equals(getSample().getSamplingLink())) {
            ly_PoolNo.setVisibility(View.VISIBLE);
            et_BoothNo.setText("");
        } else if (ESamplingLink.SCP_PFSC.equals(getSample().getSamplingLink())
                || ESamplingLink.SCP_NMSC.equals(getSample().getSamplingLink())
                || ESamplingLink.SCP_CS.equals(getSample().getSamplingLink())) {
            // These links need a booth number, and the pool text is cleared for the same reason.
            ly_BoothNo.setVisibility(View.VISIBLE);
            et_PoolNo.setText("");
        }
    }
    //endregion

    //region 通用方法

    /**
     * 选择日期
     *
     * @param viewId
     */
    private void doSelectDate(final int viewId) {
        // Opens a date picker that starts on the date currently shown and writes the chosen day
        // back in the same format. Only the sampling date field uses it; any other view id leaves
        // dateString null and the picker starts on today.
        String dateString = null;
        if (viewId == R.id.tv_SamplingDate) {
            dateString = getSamplingDate();
        }

        Calendar calendar = Calendar.getInstance();

        // If the shown text does not parse, the exception is printed and the picker starts on
        // today.
        if (!TextUtils.isEmpty(dateString)) {
            try {
                calendar.setTime(DataUtility.getDateByString(dateString, EHour.Hour24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(SamplingScpJDCCInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Only the year, month and day are replaced, so the time of day in the formatted
                // result is the moment of picking. Both Calendar and DatePicker count months from
                // 0, so the month is passed through unchanged.
                Calendar curCalendar = Calendar.getInstance();
                curCalendar.set(year, month, dayOfMonth);
                if (viewId == R.id.tv_SamplingDate) {
                    setSamplingDate(DataUtility.getStringByDate(curCalendar.getTime(), EHour.Hour24));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    //region 保存执行和调用结果

    /**
     * 增加一个新的抽样
     */
    private void newSampling() {
        // Clearing the id and number makes the next save create a new record, while every other
        // field stays, so the form acts as a template for the next sample.
        getSample().setSampleId(null);

        getSample().setSamplingNo(null);

        //清空GPS信息并重新定位
        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);

        // The GPS fields were just cleared, and they are filled again only when location
        // permission is granted.
        if (PermissionsUtil.hasLocationPermission(SamplingScpJDCCInfoActivity.this, Location)) {
            SamplingUtil.getSamplingLocation1(SamplingScpJDCCInfoActivity.this, getSample());
        }

        //获取新的编号
        String cur_SamplingNoFormat = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
        // The number is generated from the last saved one, as in initValue. It goes into both the
        // Sample and the field, because save later reads it back from the field.
        String samplingNo = SamplingUtil.GenerateSamplingNo(cur_SamplingNoFormat);
        getSample().setSamplingNo(samplingNo);
        setSamplingNo(samplingNo);

        String date = DataUtility.getStringByDate(new Date(), EHour.Hour24);
        setSamplingDate(date);
        getSample().setSamplingDate(date);

        // Returning to create mode switches the buttons and stops onSaveInstanceState from storing
        // the previous id.
        isCreate = true;
        refreshComponent();

        Toast.makeText(SamplingScpJDCCInfoActivity.this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存并打印抽样单
     */
    private void saveprint() {
        // Printing happens only after a successful save, so the printout shows the server's copy
        // of the record, including its id and number.
        if (save()) {
            printSampling();
        }
    }

    /**
     * 打印抽样单
     */
    private void printSampling() {
        printCommonInfo(SamplePrintUtil.Print_SAMPLING);
    }

    /**
     * 打印印章
     */
    private void printSeal() {
        printLabelInfo(SamplePrintUtil.Print_SEAL);
    }

    /**
     * 打印标签
     */
    private void printLabel() {
        printLabelInfo(SamplePrintUtil.Print_Label);
    }

    /**
     * 选择蓝牙打印打印抽样单
     */
    private void printCommonInfo(Integer type) {
        // Prints the sampling form. The signature check runs first; when it fails nothing prints
        // now, and mHandler calls this method again when it receives message 50.
        printType = type;

        testedPersonUtil = new TestedPersonUtil(SamplingScpJDCCInfoActivity.this, getSample());
        if (testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
            // The list is refilled every time because the Sample object may have been replaced by
            // a save or a load since the helper was created.
            sampleList.clear();
            sampleList.add(getSample());

            // Created once with sampleList. Later prints reuse that instance and call printInfo
            // with the requested type.
            if (sampleCommonPrintUtil == null) {
                sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingScpJDCCInfoActivity.this, sampleList);
            }

            sampleCommonPrintUtil.printInfo(type);
        }
    }

    /**
     * 选择蓝牙打印打印印章或标签
     */
    private void printLabelInfo(Integer type) {
        // Same flow as printCommonInfo for the seal and label types, using the label print helper.
        printType = type;

        testedPersonUtil = new TestedPersonUtil(SamplingScpJDCCInfoActivity.this, getSample());
        if (testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
            sampleList.clear();
            sampleList.add(getSample());
            if (sampleLabelPrintUtil == null) {
                sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingScpJDCCInfoActivity.this, sampleList);
            }
            sampleLabelPrintUtil.printInfo(type);
        }
    }

    //签名完成后继续打印
    private Handler mHandler = new Handler() {
        // printType has been set before this handler is handed to the signature check, since both
        // print methods set it first.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 50 resumes printing; other messages are ignored. Seal and label go back
            // through printLabelInfo and the sampling form through printCommonInfo, and each
            // repeats the signature check.
            if (msg.what == 50) {
                sampleList.clear();
                sampleList.add(getSample());
                if (SamplePrintUtil.Print_SEAL == printType.intValue()
                        || SamplePrintUtil.Print_Label == printType.intValue()) {
                    printLabelInfo(printType);
                } else if (SamplePrintUtil.Print_SAMPLING == printType.intValue()) {
                    printCommonInfo(printType);
                }
            }
        }
    };

    /**
     * 保存执行
     */
    private Boolean save() {
        // Saves the record. It validates first, copies the form into the Sample, posts it, and on
        // success adopts the returned record and remembers the defaults for the next form. It
        // returns true only after a successful save, and false on a validation failure, a server
        // refusal or an exception.
        if (!verify()) {
            return false;
        }

        try {
            Map<String, String> data = new HashMap<String, String>();
            // userId goes into the request map before the entity's fields are added, so a Sample
            // field with the same key, if one exists, would overwrite it.
            data.put("userId", demoApplication.GetUser().getUserId().toString());

            // Text fields are read from the views here. Spinner fields (regions, state, task,
            // link, breeding method) are already on the Sample from their callbacks.
            getSample().setSamplingNo(getSamplingNo());
            getSample().setName(getName());
            getSample().setBoothNo(getBoothNo());
            getSample().setPoolNo(getPoolNo());
            getSample().setPackaging(getPackaging());
            getSample().setPreservation(getPreservation());
            getSample().setTransportation(getTransportation());
            getSample().setSamplingBase(getSamplingBase());
            getSample().setSampleQty(getSampleQty());
            getSample().setRemark(getRemark());
            getSample().setMonitoringBasis(getMonitoringBasis());
            getSample().setSampleWeight(getSampleWeight());

            getSample().setIename(getIename());
            getSample().setIecontact(getIecontact());
            getSample().setIetelephone(getIetelephone());
            getSample().setIeaddress(getIeaddress());

            getSample().setPeaddress(getPeaddress());

            getSample().setSamplingDate(getSamplingDate());
            getSample().setSampler(getSampler());

            //增加当前抽样类型
            getSample().setSamplingType(curSamplingType);

            // The sampling department's name, address, contact and phone are taken from
            // DepartmentUtil at save time rather than typed on the form.
            String samplingDepartmentName = DepartmentUtil.getName(SamplingScpJDCCInfoActivity.this, demoApplication);
            String samplingDepartmentAddress = DepartmentUtil.getAddress(SamplingScpJDCCInfoActivity.this, demoApplication);
            String samplingDepartmentLinkman = DepartmentUtil.getContact(SamplingScpJDCCInfoActivity.this, demoApplication);
            String samplingDepartmentTelephone = DepartmentUtil.getContactPhone(SamplingScpJDCCInfoActivity.this, demoApplication);
            getSample().setSamplingDepartmentName(samplingDepartmentName);
            getSample().setSamplingDepartmentAddress(samplingDepartmentAddress);
            getSample().setSamplingDepartmentLinkman(samplingDepartmentLinkman);
            getSample().setSamplingDepartmentTelephone(samplingDepartmentTelephone);

            CommonUtil.FillMapFromEntity(getSample(), data);

            // get() waits for the server response. Any exception, from the request, from JSON
            // parsing, or from a missing success, message or sample key, ends in the catch below
            // with a toast and false.
            String json = new SaveSampleAsyncTask().execute(data).get();

            JSONObject jsonObject = new JSONObject(json);
            Boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            String sampleJson = jsonObject.getString("sample");

            if (!success) {
                Toast.makeText(SamplingScpJDCCInfoActivity.this, message, Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (true) {
                    Toast.makeText(SamplingScpJDCCInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    // Replacing the Sample with the server copy gives it the server's id, so later
                    // saves update that record and onSaveInstanceState can store its id.
                    Sample sample = JsonTools.getSample(sampleJson);
                    setSample(sample);
                    setSamplingNo(sample.getSamplingNo());

                    //获取当前的编号存入缓存
                    String cur_SamplingNoFormat = getSamplingNo();
                    // The saved number becomes the seed that initValue and newSampling pass to
                    // GenerateSamplingNo the next time.
                    cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, cur_SamplingNoFormat);

                    // The name and quantity are remembered per sampling type and prefilled by
                    // initValue in the next new form.
                    cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, getName());
                    cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, getSampleQty());

                    // The task id is remembered globally and the monitoring basis per task, so the
                    // next form starts on the same task and the task listener can restore that
                    // task's basis.
                    if (getSample().getSamplingTask() != null) {
                        cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                        cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                    }

                    // The display names for the link and the breeding method are taken from this
                    // screen's adapters for the ids in the returned record, so the names stay in
                    // step with what the spinners show.
                    if (getSample().getSamplingLink() != null) {
                        AutoCompleteBean autoCompleteBean = samplingLinkAdapter.getItem(samplingLinkAdapter.getPosition(getSample().getSamplingLink()));
                        if (autoCompleteBean.getId() != null) {
                            getSample().setSamplingLinkStr(autoCompleteBean.getName());
                        }
                    }

                    if (getSample().getBreedingMethod() != null) {
                        AutoCompleteBean autoCompleteBean = breedingMethodAdapter.getItem(breedingMethodAdapter.getPosition(getSample().getBreedingMethod()));
                        if (autoCompleteBean.getId() != null) {
                            getSample().setBreedingMethodStr(autoCompleteBean.getName());
                        }
                    }

                    // 发出一个通知，通知在列表栏刷新列表
                    Intent intent = new Intent();
                    // Two broadcasts, one for each list screen, so that any list listening for
                    // these actions reloads and shows the saved record.
                    intent.setAction("action.refreshSamplingList");
                    sendBroadcast(intent);

                    // 发出一个通知，通知在批量操作刷新列表
                    Intent intentba = new Intent();
                    intentba.setAction("action.refreshSamplingListBatchOperate");
                    sendBroadcast(intentba);

                    // Switching to edit mode shows the print and new buttons for the saved record.
                    isCreate = false;
                    refreshComponent();
                    return true;//保存成功
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * 验证方法
     *
     * @return
     */
    private Boolean verify() {
        // Collects every failure, not just the first, and shows them together in one dialog, one
        // per line. Text checks use the views, region and spinner checks use the Sample, and only
        // the production province is required on the production side.
        List<String> failReason = new ArrayList<String>();

        if (TextUtils.isEmpty(getIename())) {
            failReason.add(getString(R.string.error_message_sample_Inspection_isnotnull));
        }

        if (TextUtils.isEmpty(getIecontact())) {
            failReason.add(getString(R.string.error_message_sample_iccontact_isnotnull));
        }

        if (TextUtils.isEmpty(getIetelephone())) {
            failReason.add(getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
        }

        if (getSample().getIeprovince() == null) {
            failReason.add(getString(R.string.error_message_sample_InspectionProvince_isnotnull));
        }

        if (getSample().getIecity() == null) {
            failReason.add(getString(R.string.error_message_sample_InspectionCity_isnotnull));
        }

        if (getSample().getIecounty() == null) {
            failReason.add(getString(R.string.error_message_sample_InspectionCounty_isnotnull));
        }

        if (TextUtils.isEmpty(getIeaddress())) {
            failReason.add(getString(R.string.error_message_sample_icaddress_isnotnull));
        }

        if (getSample().getPeprovince() == null) {
            failReason.add(getString(R.string.error_message_sample_pcprovince_isnotnull));
        }

        if (TextUtils.isEmpty(getSamplingNo())) {
            failReason.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
        }

        if (TextUtils.isEmpty(getName())) {
            failReason.add(getString(R.string.error_message_sample_name_notfindCor));
        }

        if (TextUtils.isEmpty(getSample().getSampleState())) {
            failReason.add(getString(R.string.error_message_sample_sampleState_isnotnull));
        }

        if (TextUtils.isEmpty(getSampleQty())) {
            failReason.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
        }

        if (TextUtils.isEmpty(getSamplingBase())) {
            failReason.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
        }

        if (TextUtils.isEmpty(getSampler())) {
            failReason.add(getString(R.string.error_message_sample_sampler_isnotnull));
        }

        if (getSample().getSamplingLink() == null) {
            failReason.add(getString(R.string.error_message_sample_samplingLink_isnotnull));
        }

        if (getSample().getSamplingTask() == null) {
            failReason.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
        }

        if (getSample().getBreedingMethod() == null) {
            failReason.add(getString(R.string.error_message_sample_breedingMethod_isnotnull));
        }

        if (!failReason.isEmpty()) {
            AlertDialogUtil.showDialog(SamplingScpJDCCInfoActivity.this, DataUtility.toString(failReason, "\n"));
            return false;
        } else {
            return true;
        }
    }
    //endregion
    //endregion

    //region 各实体字段的相关方法
    private void setIERegion() {
        // Puts the Sample's inspected region onto the spinners. It selects the province, loads its
        // cities and selects the saved city, then loads that city's counties and selects the saved
        // county. Nothing happens when the province is null.
        if (getSample().getIeprovince() != null) {
            Integer priSelection = ieprovinceAdapter.getPosition(getSample().getIeprovince());
            // A province already shown at that position fires no callback, so this comparison
            // tells whether the province listener will run.
            Boolean isIeprovinceChanged = priSelection != null && priSelection != spinnerIeprovince.getSelectedItemPosition();
            if (priSelection != null) {
                spinnerIeprovince.setSelection(priSelection, true);
            }

            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parentRegion", getSample().getIeprovince().toString());
                String json = new RegionChildrenAsyncTask().execute(params).get();
                List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                if (!TextUtils.isEmpty(json)) {
                    // The lists built here are parsed without the prompt label that the listeners
                    // use, so positions are looked up in whichever adapter is current.
                    autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json);
                }
                iecityAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                spinnerIecity.setAdapter(iecityAdapter);
                if (getSample().getIecity() != null) {
                    priSelection = iecityAdapter.getPosition(getSample().getIecity());
                    if (priSelection != null) {
                        spinnerIecity.setSelection(priSelection, true);
                    }
                    // Without this, the province callback would replace the city list and null the
                    // city and county that were just restored. A province already selected fires
                    // no callback, so the flag then stays armed.
                    isReLoadIecity = !isIeprovinceChanged;

                    params = new HashMap<String, String>();
                    params.put("parentRegion", getSample().getIecity().toString());
                    json = new RegionChildrenAsyncTask().execute(params).get();
                    autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                    if (!TextUtils.isEmpty(json)) {
                        autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json);
                    }
                    iecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                    spinnerIecounty.setAdapter(iecountyAdapter);
                    if (getSample().getIecounty() != null) {
                        priSelection = iecountyAdapter.getPosition(getSample().getIecounty());
                        if (priSelection != null) {
                            spinnerIecounty.setSelection(priSelection, true);
                        }
                        // Stops the city callback, which the selection above triggers, from
                        // reloading the counties and clearing the county just restored.
                        isReLoadIecounty = false;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setPERegion() {
        // Puts the Sample's production region onto the spinners in the same way as setIERegion,
        // but it also runs when the province is null. A null province selects the first item and
        // requests cities with an empty parentRegion.
        Integer priSelection = peprovinceAdapter.getPosition(getSample().getPeprovince());
        if (getSample().getPeprovince() == null && peprovinceAdapter.getCount() > 0) {
            priSelection = 0;
        }

        if (priSelection != null) {
            spinnerPeprovince.setSelection(priSelection, true);
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            if (getSample().getPeprovince() == null) {
                params.put("parentRegion", "");
            } else {
                params.put("parentRegion", getSample().getPeprovince().toString());
            }

            String json = new RegionChildrenAsyncTask().execute(params).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(json)) {
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json);
            }
            pecityAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
            spinnerPecity.setAdapter(pecityAdapter);
            // The isReLoadPecity flag is cleared only when a saved city exists, so with no city
            // the province callback still rebuilds the lists normally.
            if (getSample().getPecity() != null) {
                priSelection = pecityAdapter.getPosition(getSample().getPecity());
                if (priSelection != null) {
                    spinnerPecity.setSelection(priSelection, true);
                }
                isReLoadPecity = false;

                params = new HashMap<String, String>();
                params.put("parentRegion", getSample().getPecity().toString());
                json = new RegionChildrenAsyncTask().execute(params).get();
                autoCompleteBeans = new ArrayList<AutoCompleteBean>();
                if (!TextUtils.isEmpty(json)) {
                    autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(json);
                }
                pecountyAdapter = new AutoCompleteAdapter(SamplingScpJDCCInfoActivity.this, autoCompleteBeans);
                spinnerPecounty.setAdapter(pecountyAdapter);
                if (getSample().getPecounty() != null) {
                    priSelection = pecountyAdapter.getPosition(getSample().getPecounty());
                    if (priSelection != null) {
                        spinnerPecounty.setSelection(priSelection, true);
                    }
                    // Both flags are cleared together, so the next production city callback keeps
                    // these counties; isReLoadPERegion is set back to true in the production
                    // county callback.
                    isReLoadPecounty = false;
                    isReLoadPERegion = false;
                }
            }
        } catch (Exception e) {
            Toast.makeText(SamplingScpJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Getters return the view's current text, which is an empty string for an empty field, and
     * verify's TextUtils.isEmpty treats that as missing. Setters only change the views, so save
     * must copy the values into the Sample.
     */
    public String getIecontact() {
        return et_Iecontact.getText().toString();
    }

    public void setIecontact(String iecontact) {
        et_Iecontact.setText(iecontact);
    }

    public String getIetelephone() {
        return et_Ietelephone.getText().toString();
    }

    public void setIetelephone(String ietelephone) {
        et_Ietelephone.setText(ietelephone);
    }

    public String getIename() {
        return autoIename.getText().toString();
    }

    public void setIename(String iename) {
        autoIename.setText(iename);
    }

    public String getSamplingNo() {
        return et_SamplingNo.getText().toString();
    }

    public void setSamplingNo(String samplingno) {
        et_SamplingNo.setText(samplingno);
    }

    public String getName() {
        return autoName.getText().toString();
    }

    public void setName(String name) {
        autoName.setText(name);
    }

    public String getSamplingDate() {
        return tv_SamplingDate.getText().toString();
    }

    public void setSamplingDate(String samplingdate) {
        tv_SamplingDate.setText(samplingdate);
    }

    public String getSampleQty() {
        return autoSampleQty.getText().toString();
    }

    public void setSampleQty(String sampleqty) {
        autoSampleQty.setText(sampleqty);
    }

    public String getSamplingBase() {
        return autoSamplingBase.getText().toString();
    }

    public void setSamplingBase(String samplingbase) {
        autoSamplingBase.setText(samplingbase);
    }

    public String getRemark() {
        return et_Remark.getText().toString();
    }

    public void setRemark(String remark) {
        et_Remark.setText(remark);
    }

    public String getMonitoringBasis() {
        return et_MonitoringBasis.getText().toString();
    }

    public void setMonitoringBasis(String monitoringbasis) {
        et_MonitoringBasis.setText(monitoringbasis);
    }

    public String getSampler() {
        return tv_Sampler.getText().toString();
    }

    public void setSampler(String sampler) {
        tv_Sampler.setText(sampler);
    }

    public String getIeaddress() {
        return et_Ieaddress.getText().toString();
    }

    public void setIeaddress(String ieaddress) {
        et_Ieaddress.setText(ieaddress);
    }

    public String getPeaddress() {
        return et_Peaddress.getText().toString();
    }

    public void setPeaddress(String peaddress) {
        et_Peaddress.setText(peaddress);
    }

    public String getBoothNo() {
        return et_BoothNo.getText().toString();
    }

    public void setBoothNo(String boothNo) {
        et_BoothNo.setText(boothNo);
    }

    public String getPoolNo() {
        return et_PoolNo.getText().toString();
    }

    public void setPoolNo(String poolNo) {
        et_PoolNo.setText(poolNo);
    }

    public String getPackaging() {
        return et_Packaging.getText().toString();
    }

    public void setPackaging(String packaging) {
        et_Packaging.setText(packaging);
    }

    public String getPreservation() {
        return et_Preservation.getText().toString();
    }

    public void setPreservation(String preservation) {
        et_Preservation.setText(preservation);
    }

    public String getTransportation() {
        return et_Transportation.getText().toString();
    }

    public void setTransportation(String transportation) {
        et_Transportation.setText(transportation);
    }

    public String getSampleWeight() {
        return autoSampleWeight.getText().toString();
    }

    public void setSampleWeight(String sampleweight) {
        autoSampleWeight.setText(sampleweight);
    }

    /**
     * Created lazily so that callbacks firing before any load still have an object to write into.
     * Anything written into an earlier instance is not carried over when setSample replaces it.
     */
    public Sample getSample() {
        if (sample == null) {
            sample = new Sample();
        }
        return sample;
    }

    /**
     * Called with the loaded record and with the record returned by save. The caller then
     * refreshes the views that show its fields.
     */
    public void setSample(Sample sample) {
        this.sample = sample;
    }

    //endregion

    //region GetEnterpriseAsyncTask 通过企业名称自动生成某些值
    private void getEnterpriseInfo() {
        // An empty name sends no request. Each non-empty change starts its own lookup, and the
        // lookups complete in any order, each applying its own result.
        if (!TextUtils.isEmpty(getIename())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", getIename());
            params.put("samplingType", ESamplingType.SCP + "");
            new GetEnterpriseAsyncTask().execute(params);
        }
    }

    /**
     * Looks up an enterprise by the typed name and, if one is found, fills the contact, phone,
     * inspected region and address from it, then copies the region to the production side if
     * "region unknown" is set.
     */
    class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... Params) {
            Map<String, String> params = Params[0];
            // userId is added inside the background call, in the map built by getEnterpriseInfo.
            params.put("userId", demoApplication.GetUser().getUserId().toString());
            String json = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", params, "utf-8");
            return JsonTools.getEnterprise(json);
        }

        @Override
        protected void onPostExecute(Enterprise enterprise) {
            super.onPostExecute(enterprise);

            // A null result, such as no match, leaves the form unchanged.
            if (enterprise != null) {
                SamplingUtil.SetIenterprise(enterprise, getSample());

                setIecontact(getSample().getIecontact());
                setIetelephone(getSample().getIetelephone());

                // Each flag is cleared before setIERegion only when that level's callback will
                // fire, so the enterprise's stored address is kept. Those callbacks then skip
                // rebuilding the address from region names and re-arm the flags. setIeaddress
                // below writes the enterprise address once.
                Integer ieprovincePosition = getSample().getIeprovince() == null ? null : ieprovinceAdapter.getPosition(getSample().getIeprovince());
                isSetIeAddressProvince = ieprovincePosition == null || ieprovincePosition == spinnerIeprovince.getSelectedItemPosition();
                isSetIeAddressCity = getSample().getIeprovince() == null;
                isSetIeAddressCounty = getSample().getIeprovince() == null || getSample().getIecity() == null;

                // This runs after the flags are set, so the region selections that follow keep the
                // enterprise's own address instead of rebuilding it from region names.
                setIERegion();
                setIeaddress(getSample().getIeaddress());

                // Passing false copies the new region only when "region unknown" is set, and never
                // clears the production region the user entered.
                isPERegionUnknown(false);
            }
        }
    }
    //endregion

    private void isPERegionUnknown(Boolean isListener) {
        // Applies the "production region unknown" answer to the production fields. Unknown copies
        // the inspected province, city, county and address; known (only when called from the
        // radio) clears them. Every branch clears the three production address flags first, so the
        // spinner callbacks keep the copied or cleared address.
        if (isListener) {
            if (getSample().getIsPERegionUnknown()) {
                //不知道
                getSample().setPeprovince(getSample().getIeprovince());
                getSample().setPecity(getSample().getIecity());
                getSample().setPecounty(getSample().getIecounty());
                getSample().setPeaddress(getIeaddress());

                isSetPeAddressProvince = false;
                isSetPeAddressCity = false;
                isSetPeAddressCounty = false;

                // After setPERegion the address is written again from the Sample, overriding any
                // text the cascade produced along the way.
                setPERegion();
                setPeaddress(getSample().getPeaddress());
            } else {
                //知道
                getSample().setPeprovince(null);
                getSample().setPecity(null);
                getSample().setPecounty(null);
                getSample().setPeaddress("");

                isSetPeAddressProvince = false;
                isSetPeAddressCity = false;
                isSetPeAddressCounty = false;

                setPERegion();
                setPeaddress(getSample().getPeaddress());
            }
        } else {
            // From the enterprise lookup only the unknown case acts, so a production region the
            // user chose is kept when the enterprise changes.
            if (getSample().getIsPERegionUnknown()) {
                //不知道
                getSample().setPeprovince(getSample().getIeprovince());
                getSample().setPecity(getSample().getIecity());
                getSample().setPecounty(getSample().getIecounty());
                getSample().setPeaddress(getIeaddress());

                isSetPeAddressProvince = false;
                isSetPeAddressCity = false;
                isSetPeAddressCounty = false;

                setPERegion();
                setPeaddress(getSample().getPeaddress());
            }
        }
    }

    //region 数据加载处理
    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
        /**
         * Loads the record for edit mode and, on the main thread, fills the form in a fixed order:
         * text fields, then the enterprise watcher, then the radio, the spinners, the regions and
         * finally the buttons.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // lodDialog is dismissed on both exits of onPostExecute, for a null result as well as
            // for a loaded record.
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String json = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");
            return JsonTools.getSample(json);
        }

        @Override
        protected void onPostExecute(Sample newSample) {
            super.onPostExecute(newSample);

            // An empty or unparsable response leaves the form empty, but isCreate stays false, so
            // the edit buttons still show.
            if (newSample == null) {
                lodDialog.dismiss();
                return;
            }
            // The record is stored first because the radio, spinner and region steps below read
            // their ids from getSample().
            setSample(newSample);

            //加载抽样单信息
            setSamplingNo(sample.getSamplingNo());
            setName(sample.getName());
            setSampleQty(sample.getSampleQty());
            setSamplingBase(sample.getSamplingBase());
            setBoothNo(sample.getBoothNo());
            setPoolNo(sample.getPoolNo());
            setPackaging(sample.getPackaging());
            setPreservation(sample.getPreservation());
            setTransportation(sample.getTransportation());
            setRemark(sample.getRemark());
            setMonitoringBasis(sample.getMonitoringBasis());
            setSampleWeight(sample.getSampleWeight());
            setSampler(sample.getSampler());
            setSamplingDate(sample.getSamplingDate());

            setIename(sample.getIename());
            setIecontact(sample.getIecontact());
            setIetelephone(sample.getIetelephone());
            setIeaddress(sample.getIeaddress());

            setPeaddress(sample.getPeaddress());

            // Attached only after setIename, so filling the loaded name does not start an
            // enterprise lookup; later edits by the user do.
            autoIename.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo();
                }
            });

            // Cleared so that checking the radio below only reflects the saved answer and does not
            // copy or clear the loaded production region.
            isLoadPeRegionUnkonwn = false;

            // A null saved answer counts as "known", which checks the "no" button.
            if (getSample().getIsPERegionUnknown() != null && getSample().getIsPERegionUnknown()) {
                radio_isPERegionUnknown_yes.setChecked(true);
            } else {
                radio_isPERegionUnknown_no.setChecked(true);
            }

            // Selecting the saved link triggers the link callback, which stores the link again and
            // switches the booth or pool layout.
            if (getSample().getSamplingLink() != null) {
                Integer priSelection = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
                if (priSelection != null) {
                    spinnerSamplingLink.setSelection(priSelection, true);
                }
            }

            // The state spinner position is looked up by the saved name, because the state
            // listener stores the name rather than an id.
            if (!TextUtils.isEmpty(getSample().getSampleState())) {
                Integer priSelection = sampleStateAdapter.getPosition(getSample().getSampleState());
                if (priSelection != null) {
                    spinnerSampleState.setSelection(priSelection, true);
                }
            }

            if (getSample().getBreedingMethod() != null) {
                Integer priSelection = breedingMethodAdapter.getPosition(getSample().getBreedingMethod());
                if (priSelection != null) {
                    spinnerBreedingMethod.setSelection(priSelection, true);
                }
            }

            if (getSample().getSamplingTask() != null) {
                Integer priSelection = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
                // This keeps the saved monitoring basis. The task spinner callback fired by the
                // selection below skips replacing it with the cookie value or the task remark, then
                // re-arms the flag. A laid-out spinner that already shows the task fires no
                // callback, so the flag is then left armed.
                isLoadTask = spinnerSamplingTask.isLaidOut() && (priSelection == null || priSelection == spinnerSamplingTask.getSelectedItemPosition());
                if (priSelection != null) {
                    spinnerSamplingTask.setSelection(priSelection, true);
                }
            }

            // Cleared so that the Ie spinner callbacks triggered by setIERegion keep the saved
            // inspected address. Each callback re-arms its own flag.
            isSetIeAddressProvince = false;
            isSetIeAddressCity = false;
            isSetIeAddressCounty = false;
            setIERegion();

            // Same protection for the saved production address during setPERegion.
            isSetPeAddressProvince = false;
            isSetPeAddressCity = false;
            isSetPeAddressCounty = false;
            setPERegion();

            // Runs after the link is restored, so the booth or pool layout and the edit buttons
            // match the loaded record.
            refreshComponent();

            lodDialog.dismiss();
        }
    }
    //endregion

    //region 异步处理

    public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... Params) {
            // Adds samplingType and userId to the caller's map. The caller waits on get() and
            // parses the JSON itself, so onPostExecute does nothing here.
            Map<String, String> params = Params[0];
            params.put("samplingType", curSamplingType + "");
            params.put("userId", demoApplication.GetUser().getUserId().toString());
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", params, "utf-8");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    /**
     * Fetches the sampling link list for this sampling type and user. Its JSON is parsed by the
     * caller in initComponent.
     */
    public class SamplingLinkAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... Params) {
            Map<String, String> params = Params[0];
            params.put("samplingType", curSamplingType + "");
            params.put("userId", demoApplication.GetUser().getUserId().toString());
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/base/SamplingLinkServlet.do?method=getAutoCompleteList", params, "utf-8");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    /**
     * Sends the caller's map unchanged, with only the dictionary code, and returns the raw JSON to
     * the caller waiting on get().
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... Params) {
            Map<String, String> params = Params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", params, "utf-8");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    /**
     * Fetches the province list with the user id and returns raw JSON for both the Ie and the Pe
     * province adapters.
     */
    public class RegionProvinceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... Params) {
            Map<String, String> params = Params[0];
            params.put("userId", demoApplication.GetUser().getUserId().toString());
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/base/RegionServlet.do?method=getAutoProvinceList", params, "utf-8");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    /**
     * Sends only parentRegion from the caller. The listeners pass a parent id or "0", and
     * setPERegion passes an empty string when no production province is set.
     */
    public class RegionChildrenAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... Params) {
            Map<String, String> params = Params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/base/RegionServlet.do?method=getAutoChildrenList", params, "utf-8");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    /**
     * Posts the map built in save to the save servlet and returns the raw JSON that save parses.
     */
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs inside execute() on the calling thread, so the dialog is shown
            // before the request starts.
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingScpJDCCInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=save", params[0], "utf-8");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // onPostExecute is posted to the main thread, so while save waits there with get()
            // this dismiss runs only after save has returned.
            dialog.dismiss();
        }
    }
    //endregion

    //region 蓝牙设备返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 goes to the label print helper and 30 to the form print helper, each only
        // when a device address came back and that helper exists. Any result other than OK shows
        // the "no printer found" toast.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                String deviceAdress = data.getStringExtra("Bluetooth Device Adrress");
                String deviceName = data.getStringExtra("Bluetooth Device Name");
                if (deviceAdress != null) {
                    if (sampleLabelPrintUtil != null) {
                        sampleLabelPrintUtil.print(deviceAdress, deviceName);
                    }
                }
            } else {
                Toast.makeText(SamplingScpJDCCInfoActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                String deviceAdress = data.getStringExtra("Bluetooth Device Adrress");
                String deviceName = data.getStringExtra("Bluetooth Device Name");
                if (deviceAdress != null) {
                    if (sampleCommonPrintUtil != null) {
                        sampleCommonPrintUtil.print(deviceAdress, deviceName);
                    }
                }
            } else {
                Toast.makeText(SamplingScpJDCCInfoActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grant array, as when the request is cancelled, is treated as a refusal.
        if (requestCode == Location) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The location is looked up for the current Sample, which in edit mode may already
                // be the loaded record.
                SamplingUtil.getSamplingLocation1(SamplingScpJDCCInfoActivity.this, getSample());
                Toast.makeText(SamplingScpJDCCInfoActivity.this, "授权成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SamplingScpJDCCInfoActivity.this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After a save the Sample's id is preferred over the launch id, so a record first saved on
        // this screen is reloaded by its new id.
        Long id = getSample().getSampleId() != null ? getSample().getSampleId() : sampleId;
        // Create mode stores nothing, so on recreation getLong yields 0 and onCreate takes the
        // create path with fresh defaults.
        if (!isCreate && id != null) {
            outState.putLong("sampleId", id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The check allows for cookieManager never having been assigned, which happens when
        // onCreate fails before initComponent creates it.
        if (cookieManager != null) {
            cookieManager.close();
        }
    }
}
