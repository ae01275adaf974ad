/*
 * Drives the create-or-edit form for one sample of type ESamplingType.TZ and keeps every choice in
 * a single Sample object reached through getSample(). onCreate reads a sample id from the launch
 * extras or the saved state; an id of 0 starts a new form, and any other id loads the record
 * through SampleInfoAsyncTask. initComponent fills each dropdown from the server, waiting on each
 * AsyncTask with get(), and its selection listeners write ids or names into the shared sample. A
 * group of Boolean flags lets code that selects items itself tell those listeners to skip their
 * usual reload or address rebuild once. Saving copies the views into the sample, posts it, and
 * stores a few values in CookieManager to prefill the next new form; printing goes through helper
 * classes that return Bluetooth printer choices to onActivityResult.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.tz;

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
import android.widget.ImageView;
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
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteEnterpriseView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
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
 * All screen state lives in these instance fields. The sample and the spinner adapters are
 * replaced as data arrives, while the views are bound once in initComponent. Anything that reads
 * an adapter or the sample has to run after initComponent.
 */
public class SamplingTzJDCCInfoActivity extends AppCompatActivity {

    /**
     * This request code ties the permission check in onCreate and newSampling to the Location case
     * in onRequestPermissionsResult. Those sites must keep using the same constant.
     */
    private static final int Location = 110001;
    private EditText et_Iecontact;
    private EditText et_Ietelephone;
    private EditText et_Petelephone;
    private EditText et_Peaddress;

    private EditText et_SamplingNo;
    private EditText et_SampleQty;
    private EditText et_SamplingBase;
    private EditText et_Remark;
    private EditText et_MonitoringBasis;
    private EditText et_SlaughterScale;
    private EditText et_StartPlace;
    private EditText et_Quarantine;
    private EditText et_EarLabelNo;
    private EditText et_CargoOwner;
    private EditText et_SlaughterCode;

    private TextView tv_SamplingDate;
    private TextView tv_Sampler;

    private AutoCompleteSampleFieldInfoView autoName;
    private AutoCompleteEnterpriseView autoIename;
    private AutoCompleteEnterpriseView autoPename;

    private Spinner spinnerSamplingTask;
    private Spinner spinnerSaveRequirement;
    private Spinner spinnerSamplingSite;
    private Spinner spinnerSampleTypeNew;
    private Spinner spinnerEnterpriseBusinessModel;
    private Spinner spinnerSlaughterType;
    private Spinner spinnerPEProvince;
    private Spinner spinnerPECity;
    private Spinner spinnerPECounty;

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

    /**
     * Each of these codes is sent as the "type" parameter of an enterprise lookup.
     * GetEnterpriseAsyncTask parses it back to pick which enterprise slot of the sample to fill.
     * They are compared with equals because they are boxed Longs.
     */
    public static final Long ENTERPRISE_Inspection = 10L;
    public static final Long ENTERPRISE_Product = 20L;

    /**
     * The save dialog is shown and dismissed by SaveSampleAsyncTask. lodDialog belongs to
     * SampleInfoAsyncTask, which loads an existing record.
     */
    private Dialog dialog;
    private Dialog lodDialog;

    /**
     * sampleId comes from the launch extras or the saved state, and 0 means a new form. The sample
     * field is created lazily by getSample(), then replaced wholesale by setSample() after a load
     * or a successful save.
     */
    private Long sampleId;
    private Sample sample;

    /**
     * The three region adapters (province, city, county) are rebuilt whenever a parent selection
     * changes or setRegion runs. Each listener must read the adapter field at call time rather
     * than a captured copy.
     */
    AutoCompleteAdapter samplingTaskAdapter;
    AutoCompleteAdapter saveRequirementAdapter;
    AutoCompleteAdapter samplingSiteAdapter;
    AutoCompleteAdapter sampleTypeNewAdapter;
    AutoCompleteAdapter enterpriseBusinessModelAdapter;
    AutoCompleteAdapter slaughterTypeAdapter;
    AutoCompleteAdapter peprovinceAdapter;
    AutoCompleteAdapter pecityAdapter;
    AutoCompleteAdapter pecountyAdapter;

    /**
     * This type is the suffix on the per-type cookie keys and is sent to the server as
     * samplingType. Changing it moves every remembered default to a different key.
     */
    private Long curSamplingType = ESamplingType.TZ;
    private CookieManager cookieManager;

    /**
     * Each of these flags is true by default. Code that is about to select a spinner item itself
     * sets the matching flag to false, and the listener that then runs skips one action and sets
     * the flag back to true. The reload flags guard against rebuilding child lists, isLoadTask
     * guards the monitoring basis, and the three address flags guard peaddress.
     */
    private Boolean isReLoadPECity = true;
    private Boolean isReLoadPECounty = true;
    private Boolean isReLoadPERegion = true;
    private Boolean isLoadTask = true;
    private Boolean isSetPeAddressProvince = true;
    private Boolean isSetPeAddressCity = true;
    private Boolean isSetPeAddressCounty = true;
    /**
     * This single-element list is handed to the print helpers when they are first built. It is
     * cleared and refilled with the current sample before every print, so a reused helper always
     * sees the latest object.
     */
    List<Sample> sampleList = new ArrayList<>();

    /**
     * isCreate is true while the form has no saved record. It decides which buttons
     * refreshComponent shows, whether initValue fills defaults, and whether onSaveInstanceState
     * keeps an id.
     */
    private Boolean isCreate = true;

    /**
     * A new TestedPersonUtil is made for every print request. The two print helpers are made once
     * and kept, because onActivityResult needs the same instance to finish a print after a printer
     * is chosen.
     */
    TestedPersonUtil testedPersonUtil = null;
    SampleLabelPrintUtil sampleLabelPrintUtil = null;
    SampleCommonPrintUtil sampleCommonPrintUtil = null;

    /**
     * printType remembers the last requested print kind, so message 50 in mHandler can resume that
     * same print.
     */
    Integer printType = null;
    Integer mapListener = 1;
    DemoApplication demoApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sampling_tz_jdccdef);

        new CustomTitleBar().setTitleBar(this, getString(R.string.module_tuZaiSampling_JDCC));

        demoApplication = (DemoApplication) getApplicationContext();

        // The saved state is preferred on restore. onSaveInstanceState stores only "sampleId", so
        // a restored bundle carries nothing else.
        Bundle bundle = null;
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }

        // The two loading dialogs are built up front because the async tasks show and dismiss them
        // from onPreExecute and onPostExecute.
        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));

        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));

        //获得参数
        sampleId = bundle.getLong("sampleId");

        // Bundle.getLong returns 0 when the key is absent, so a launch without an id, or a
        // restored unsaved form, falls into create mode.
        if (sampleId == null || sampleId == 0) {
            isCreate = true;
        } else {
            isCreate = false;
        }

        //获得所要的控件引用
        initComponent();

        // In edit mode the enterprise text watchers are not attached here. SampleInfoAsyncTask
        // adds them after it has written the loaded names, so filling those fields does not start
        // lookups that would overwrite the loaded contact details.
        if (!isCreate) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sampleId", sampleId + "");
            // This returns at once; the loaded record is applied later in
            // SampleInfoAsyncTask.onPostExecute, after onCreate has finished.
            new SampleInfoAsyncTask().execute(map);
            isCreate = false;
        } else {
            // Every completed edit of the inspected-enterprise name posts a lookup by the full
            // current text. An empty text is ignored inside getEnterpriseInfo.
            autoIename.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(ENTERPRISE_Inspection);
                }
            });


            autoPename.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(ENTERPRISE_Product);
                }
            });
        }

        //设置组件的可见性
        refreshComponent();

        // Defaults are applied only after initComponent, because they read the sampling task
        // adapter and the cookie manager set up there.
        if (isCreate) {
            //设置默认值
            initValue();
        }

        // When the permission is already held, the location is written into the sample now.
        // Otherwise the location is read only if the Location case in onRequestPermissionsResult
        // receives a grant.
        if (PermissionsUtil.hasLocationPermission(this, Location)) {
            SamplingUtil.getSamplingLocation1(this, getSample());
        }
    }

    /**
     * Binds every view, then fills each dropdown in turn. Each fill waits on its AsyncTask through
     * get(), builds an adapter from the JSON and then attaches a listener. Because the adapters
     * exist before this method returns, initValue and SampleInfoAsyncTask can look up positions in
     * them. A failed fill shows the exception text as a toast and leaves that adapter unset.
     */
    public void initComponent() {
        et_Iecontact = findViewById(R.id.et_Iecontact);
        et_Ietelephone = findViewById(R.id.et_Ietelephone);
        et_Petelephone = findViewById(R.id.et_Petelephone);
        et_Peaddress = findViewById(R.id.et_Peaddress);

        et_SamplingNo = findViewById(R.id.et_SamplingNo);
        et_SampleQty = findViewById(R.id.et_SampleQty);
        et_SamplingBase = findViewById(R.id.et_SamplingBase);
        et_Remark = findViewById(R.id.et_Remark);
        et_MonitoringBasis = findViewById(R.id.et_MonitoringBasis);
        et_SlaughterScale = findViewById(R.id.et_SlaughterScale);
        et_StartPlace = findViewById(R.id.et_StartPlace);
        et_Quarantine = findViewById(R.id.et_Quarantine);
        et_EarLabelNo = findViewById(R.id.et_EarLabelNo);
        et_CargoOwner = findViewById(R.id.et_CargoOwner);
        et_SlaughterCode = findViewById(R.id.et_SlaughterCode);

        tv_SamplingDate = findViewById(R.id.tv_SamplingDate);
        tv_Sampler = findViewById(R.id.tv_Sampler);

        autoName = findViewById(R.id.autoName);
        autoName.setFieldCode("Name");

        spinnerSamplingTask = findViewById(R.id.spinnerSamplingTask);
        spinnerSaveRequirement = findViewById(R.id.spinnerSaveRequirement);
        spinnerSamplingSite = findViewById(R.id.spinnerSamplingSite);
        spinnerSampleTypeNew = findViewById(R.id.spinnerSampleTypeNew);
        spinnerEnterpriseBusinessModel = findViewById(R.id.spinnerEnterpriseBusinessModel);
        spinnerSlaughterType = findViewById(R.id.spinnerSlaughterType);
        spinnerPEProvince = findViewById(R.id.spinnerPEProvince);
        spinnerPECity = findViewById(R.id.spinnerPECity);
        spinnerPECounty = findViewById(R.id.spinnerPECounty);

        btn_saveSampling = findViewById(R.id.btn_saveSampling);
        btn_printSampling = findViewById(R.id.btn_printSampling);
        btn_printSeal = findViewById(R.id.btn_printSeal);
        btn_printLabel = findViewById(R.id.btn_printLabel);
        btn_saveprintSampling = findViewById(R.id.btn_saveprintSampling);
        btn_newSampling = findViewById(R.id.btn_newSampling);
        autoIename = findViewById(R.id.autoIename);

        // Both enterprise name fields query the same names endpoint. File.separator is '/' on
        // Android, so it joins the base URL and the path.
        autoIename.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        autoIename.setType(ESamplingType.TZ);

        autoPename = findViewById(R.id.autoPename);
        autoPename.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        autoPename.setType(ESamplingType.TZ);

        image_enterprise_add = findViewById(R.id.image_enterprise_add);
        image_enterprise_edit = findViewById(R.id.image_enterprise_edit);
        image_production_enterprise_add = findViewById(R.id.image_production_enterprise_add);
        image_production_enterprise_edit = findViewById(R.id.image_production_enterprise_edit);

        // One listener handles every clickable view and dispatches on the view id.
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();

        tv_SamplingDate.setOnClickListener(customOnClickListener);
        btn_saveSampling.setOnClickListener(customOnClickListener);
        btn_printSampling.setOnClickListener(customOnClickListener);
        btn_printSeal.setOnClickListener(customOnClickListener);
        btn_printLabel.setOnClickListener(customOnClickListener);
        btn_saveprintSampling.setOnClickListener(customOnClickListener);
        btn_newSampling.setOnClickListener(customOnClickListener);

        image_enterprise_add.setOnClickListener(customOnClickListener);
        image_enterprise_edit.setOnClickListener(customOnClickListener);

        image_production_enterprise_add.setOnClickListener(customOnClickListener);
        image_production_enterprise_edit.setOnClickListener(customOnClickListener);

        // The cookie manager must exist before the task listener and initValue read remembered
        // values. It is closed in onDestroy.
        cookieManager = new CookieManager(this);

        // SamplingTaskAsyncTask adds samplingType and userId to this empty map. An empty reply
        // gives an empty adapter rather than an error.
        try {
            Map<String, String> map = new HashMap<>();
            AsyncTask<Map<String, String>, Void, String> taskResult = new SamplingTaskAsyncTask().execute(map);

            String jsonData = taskResult.get();
            List<AutoCompleteBean> locationBeans = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonData)) {
                locationBeans = JsonTools.getAutoCompleteBeans(jsonData);
            }

            samplingTaskAdapter = new AutoCompleteAdapter(this, locationBeans);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener acts only for an item with an id; an item without one leaves the
                // sample's task as it was. The monitoring basis comes first from the cookie saved
                // for that task id, then from the item's remark. For example, with a cookie saved
                // for task 7, choosing task 7 restores that text, while a task with no cookie
                // shows its remark if the remark is non-empty.
                AutoCompleteBean bean = samplingTaskAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setSamplingTask(bean.getId());

                    if (isLoadTask) {
                        String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + bean.getId());

                        if (!TextUtils.isEmpty(monitoringBasis)) {
                            setMonitoringBasis(monitoringBasis);
                        } else {
                            if (!TextUtils.isEmpty(bean.getRemark())) {
                                setMonitoringBasis(bean.getRemark());
                            }
                        }
                    } else {
                        // The skipped callback restores the flag, so only the one selection made
                        // while loading keeps the loaded monitoring basis.
                        isLoadTask = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //保存要求
        try {
            // Each dictionary list is fetched from the same endpoint, and the "code" value picks
            // which list is returned.
            Map<String, String> map = new HashMap<>();
            map.put("code", "TZSaveRequirement");

            AsyncTask<Map<String, String>, Void, String> taskResult = new DictionaryAsyncTask().execute(map);

            String jsonData = taskResult.get();
            List<AutoCompleteBean> beans = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonData)) {
                beans = JsonTools.getSpinnerCompleteBeans(jsonData);
            }

            saveRequirementAdapter = new AutoCompleteAdapter(this, beans);
            spinnerSaveRequirement.setAdapter(saveRequirementAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSaveRequirement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Save requirement is stored by its display name, and an item without an id clears
                // it to "". SampleInfoAsyncTask later finds the position again by that same name.
                AutoCompleteBean bean = saveRequirementAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setSaveRequirement(bean.getName());
                } else {
                    getSample().setSaveRequirement("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //抽样地点
        try {
            Map<String, String> map = new HashMap<>();
            map.put("code", "TZSamplingSite");

            AsyncTask<Map<String, String>, Void, String> taskResult = new DictionaryAsyncTask().execute(map);

            String jsonData = taskResult.get();
            List<AutoCompleteBean> beans = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonData)) {
                beans = JsonTools.getSpinnerCompleteBeans(jsonData);
            }

            samplingSiteAdapter = new AutoCompleteAdapter(this, beans);
            spinnerSamplingSite.setAdapter(samplingSiteAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSamplingSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sampling site, like save requirement, is kept as a name, so a stored value
                // selects nothing if the dictionary text changes.
                AutoCompleteBean bean = samplingSiteAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setSamplingSite(bean.getName());
                } else {
                    getSample().setSamplingSite("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //抽样类型 SampleTypeNew
        try {
            Map<String, String> map = new HashMap<>();
            map.put("code", "TZSampleTypeNew");

            AsyncTask<Map<String, String>, Void, String> taskResult = new DictionaryAsyncTask().execute(map);

            String jsonData = taskResult.get();
            List<AutoCompleteBean> beans = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonData)) {
                beans = JsonTools.getSpinnerCompleteBeans(jsonData);
            }

            sampleTypeNewAdapter = new AutoCompleteAdapter(this, beans);
            spinnerSampleTypeNew.setAdapter(sampleTypeNewAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSampleTypeNew.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean bean = sampleTypeNewAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setSampleTypeNew(bean.getName());
                } else {
                    getSample().setSampleTypeNew("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //屠宰类型
        try {
            Map<String, String> map = new HashMap<>();
            map.put("code", "SlaughterType");

            AsyncTask<Map<String, String>, Void, String> taskResult = new DictionaryAsyncTask().execute(map);

            String jsonData = taskResult.get();
            List<AutoCompleteBean> beans = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonData)) {
                beans = JsonTools.getSpinnerCompleteBeans(jsonData);
            }

            slaughterTypeAdapter = new AutoCompleteAdapter(this, beans);
            spinnerSlaughterType.setAdapter(slaughterTypeAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSlaughterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Slaughter type is the one dictionary choice stored by id rather than name, and
                // it becomes null for an item without an id. SampleInfoAsyncTask restores it with
                // an id lookup to match.
                AutoCompleteBean bean = slaughterTypeAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setSlaughterType(bean.getId());
                } else {
                    getSample().setSlaughterType(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //生产企业经营模式
        try {
            Map<String, String> map = new HashMap<>();
            map.put("code", "TZEnterpriseBusinessModel");

            AsyncTask<Map<String, String>, Void, String> taskResult = new DictionaryAsyncTask().execute(map);

            String jsonData = taskResult.get();
            List<AutoCompleteBean> beans = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonData)) {
                beans = JsonTools.getSpinnerCompleteBeans(jsonData);
            }

            enterpriseBusinessModelAdapter = new AutoCompleteAdapter(this, beans);
            spinnerEnterpriseBusinessModel.setAdapter(enterpriseBusinessModelAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerEnterpriseBusinessModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean bean = enterpriseBusinessModelAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setEnterpriseBusinessModel(bean.getName());
                } else {
                    getSample().setEnterpriseBusinessModel("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        try {
            Map<String, String> map = new HashMap<String, String>();

            // RegionPEProvinceAsyncTask adds the userId to this map before posting. The province
            // list is built with a label argument that the city and county lists also receive in
            // the listeners.
            AsyncTask<Map<String, String>, Void, String> taskResult = new RegionPEProvinceAsyncTask().execute(map);

            String jsonData = taskResult.get();

            List<AutoCompleteBean> beans = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonData)) {
                beans = JsonTools.getSpinnerCompleteBeans(jsonData, "请选择省");
            }

            peprovinceAdapter = new AutoCompleteAdapter(this, beans);
            spinnerPEProvince.setAdapter(peprovinceAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerPEProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A province with an id stores its id and name, and unless the address flag is
                // cleared it replaces peaddress with the province name alone. When the reload flag
                // is set, it then rebuilds the city list from this province and resets the county
                // list. An item without an id clears all three levels and empties the address.
                AutoCompleteBean bean = peprovinceAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setPeprovince(bean.getId());
                    getSample().setPeprovinceStr(bean.getName());

                    if (isSetPeAddressProvince) {
                        getSample().setPeaddress(bean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressProvince = true;
                    }

                    // The reload is skipped once when setRegion has already built the city list
                    // for this province, so its restored city choice is not lost.
                    if (isReLoadPECity) {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("parentRegion", bean.getId().toString());

                            AsyncTask<Map<String, String>, Void, String> taskResult = new RegionChildrenAsyncTask().execute(map);

                            String jsonData = taskResult.get();

                            List<AutoCompleteBean> beans = new ArrayList<>();
                            if (!TextUtils.isEmpty(jsonData)) {
                                beans = JsonTools.getSpinnerCompleteBeans(jsonData, "请选择市");
                            }

                            pecityAdapter = new AutoCompleteAdapter(SamplingTzJDCCInfoActivity.this, beans);
                            spinnerPECity.setAdapter(pecityAdapter);

                            // After a new province is chosen, the old city and county ids no
                            // longer belong to it, so both are cleared in the sample even before a
                            // new city is picked.
                            getSample().setPecity(null);
                            getSample().setPecityStr("");

                            // The county list is reset with parentRegion "0", the same request the
                            // no-province branch below uses for both lists.
                            Map<String, String> map1 = new HashMap<String, String>();
                            map1.put("parentRegion", "0");

                            AsyncTask<Map<String, String>, Void, String> taskResult1 = new RegionChildrenAsyncTask().execute(map1);

                            String jsonData1 = taskResult1.get();

                            List<AutoCompleteBean> beans1 = new ArrayList<>();
                            if (!TextUtils.isEmpty(jsonData1)) {
                                beans1 = JsonTools.getSpinnerCompleteBeans(jsonData1, "请选择县");
                            }

                            pecountyAdapter = new AutoCompleteAdapter(SamplingTzJDCCInfoActivity.this, beans1);
                            spinnerPECounty.setAdapter(pecountyAdapter);

                            getSample().setPecounty(null);
                            getSample().setPecountyStr("");

                        } catch (Exception e) {
                            Toast.makeText(SamplingTzJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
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

                    // This mirrors the address handling above: the address is emptied unless a
                    // load or lookup cleared the flag, and the skipped callback sets it back.
                    if (isSetPeAddressProvince) {
                        getSample().setPeaddress("");
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressProvince = true;
                    }

                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("parentRegion", "0");

                        AsyncTask<Map<String, String>, Void, String> taskResult = new RegionChildrenAsyncTask().execute(map);

                        String jsonData = taskResult.get();

                        List<AutoCompleteBean> beans = new ArrayList<>();
                        if (!TextUtils.isEmpty(jsonData)) {
                            beans = JsonTools.getSpinnerCompleteBeans(jsonData, "请选择市");
                        }

                        pecityAdapter = new AutoCompleteAdapter(SamplingTzJDCCInfoActivity.this, beans);
                        spinnerPECity.setAdapter(pecityAdapter);

                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put("parentRegion", "0");

                        AsyncTask<Map<String, String>, Void, String> taskResult1 = new RegionChildrenAsyncTask().execute(map1);

                        String jsonData1 = taskResult1.get();

                        List<AutoCompleteBean> beans1 = new ArrayList<>();
                        if (!TextUtils.isEmpty(jsonData1)) {
                            beans1 = JsonTools.getSpinnerCompleteBeans(jsonData1, "请选择县");
                        }

                        pecountyAdapter = new AutoCompleteAdapter(SamplingTzJDCCInfoActivity.this, beans1);
                        spinnerPECounty.setAdapter(pecountyAdapter);

                    } catch (Exception e) {
                        Toast.makeText(SamplingTzJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPECity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A city with an id stores id and name, and builds the address as province name
                // plus city name. For example, province "A" and city "B" give "AB". A new city
                // also reloads the counties under it and clears the county in the sample.
                AutoCompleteBean bean = pecityAdapter.getItem(position);

                if (bean.getId() != null) {
                    getSample().setPecity(bean.getId());
                    getSample().setPecityStr(bean.getName());

                    if (isSetPeAddressCity) {
                        getSample().setPeaddress(getSample().getPeprovinceStr() + bean.getName());
                        setPeaddress(getSample().getPeaddress());
                    } else {
                        isSetPeAddressCity = true;
                    }

                    // setRegion clears this flag after building the county list itself, so the
                    // city callback keeps that list and the county it selected.
                    if (isReLoadPECounty) {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("parentRegion", bean.getId().toString());

                            AsyncTask<Map<String, String>, Void, String> taskResult = new RegionChildrenAsyncTask().execute(map);

                            String jsonData = taskResult.get();

                            List<AutoCompleteBean> beans = new ArrayList<>();
                            if (!TextUtils.isEmpty(jsonData)) {
                                beans = JsonTools.getSpinnerCompleteBeans(jsonData, "请选择县");
                            }

                            pecountyAdapter = new AutoCompleteAdapter(SamplingTzJDCCInfoActivity.this, beans);
                            spinnerPECounty.setAdapter(pecountyAdapter);

                            getSample().setPecounty(null);
                            getSample().setPecountyStr("");

                        } catch (Exception e) {
                            Toast.makeText(SamplingTzJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        isReLoadPECounty = true;
                    }

                } else {
                    // With no city chosen, the address falls back to the province name alone and
                    // the county list is reset with parentRegion "0".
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
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("parentRegion", "0");

                        AsyncTask<Map<String, String>, Void, String> taskResult = new RegionChildrenAsyncTask().execute(map);

                        String jsonData = taskResult.get();

                        List<AutoCompleteBean> beans = new ArrayList<>();
                        if (!TextUtils.isEmpty(jsonData)) {
                            beans = JsonTools.getSpinnerCompleteBeans(jsonData, "请选择县");
                        }

                        pecountyAdapter = new AutoCompleteAdapter(SamplingTzJDCCInfoActivity.this, beans);
                        spinnerPECounty.setAdapter(pecountyAdapter);

                    } catch (Exception e) {
                        Toast.makeText(SamplingTzJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPECounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A county with an id completes the address as province plus city plus county. For
                // example, "A", "B" and "C" give "ABC". Without an id, the address drops back to
                // province plus city.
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

                    // This only sets back the flag that setRegion clears once a county is
                    // restored.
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

    /**
     * Prefills a new form from values remembered per sampling type: the next sampling number,
     * sample name, quantity and monitoring basis. It also sets today's date and preselects a task.
     * The early return keeps these defaults off a loaded record.
     */
    private void initValue() {
        if (!isCreate) {
            return;
        }

        //抽样人
        setSampler(demoApplication.getSamplingPerson());

        //单号
        String si = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);

        if (!TextUtils.isEmpty(si)) {
            // The number is generated from the last number stored after a successful save, so the
            // first new form after a save continues that series.
            setSamplingNo(SamplingUtil.GenerateSamplingNo(si));
        }

        //样品名称
        String na = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);

        if (!TextUtils.isEmpty(na)) {
            setName(na);
        }

        //样品数量
        String sq = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);

        if (!TextUtils.isEmpty(sq)) {
            setSampleQty(sq);
        }

        //监督依据
        if (getSample().getSamplingTask() != null) {
            String mb = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());

            if (!TextUtils.isEmpty(mb)) {
                setMonitoringBasis(mb);
            }
        }

        // The date text uses the same 24-hour format that doSelectDate parses and that save sends.
        setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));

        // The task with id 1 is the default, and a remembered task id overrides it. For example,
        // cookie "7" selects task 7 if the adapter has it. When the chosen id is not in the list,
        // getPosition gives null and no task is selected. The cookie holds Long.toString of a task
        // id, saved after a successful save, so it parses back.
        String samplingTask = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
        Integer position = null;

        if (samplingTaskAdapter != null) {
            position = samplingTaskAdapter.getPosition(1L);

            if (!TextUtils.isEmpty(samplingTask) && samplingTask != null) {
                position = samplingTaskAdapter.getPosition(Long.parseLong(samplingTask));
            }

            if (position != null) {
                spinnerSamplingTask.setSelection(position, true);

                // The task and its monitoring basis are set directly here with the same lookup the
                // listener does, so the sample holds the task even before that callback runs.
                AutoCompleteBean taskBean = samplingTaskAdapter.getItem(position);
                getSample().setSamplingTask(taskBean.getId());

                String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + taskBean.getId());

                if (!TextUtils.isEmpty(monitoringBasis)) {
                    setMonitoringBasis(monitoringBasis);
                } else {
                    if (!TextUtils.isEmpty(taskBean.getRemark())) {
                        setMonitoringBasis(taskBean.getRemark());
                    }
                }
            }
        }
    }

    /**
     * In create mode only save and save-and-print are shown. In edit mode save, print sampling,
     * print seal and new are shown. The label button stays hidden in both modes, although its
     * handler remains wired.
     */
    private void refreshComponent() {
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
    }

    /**
     * The add and edit actions for the inspected enterprise both use request code 100, and those
     * for the production enterprise both use 120. onActivityResult therefore treats an edit like
     * an add: it takes "enterpriseName" from the result and looks the enterprise up again.
     */
    private void addEnterprise() {
        Intent intentByPackClass = null;
        Bundle bundle = null;
        intentByPackClass = new Intent(this, EnterpriseDefActivity.class);
        bundle = new Bundle();
        bundle.putLong("samplingType", ESamplingType.TZ);
        intentByPackClass.putExtras(bundle);
        startActivityForResult(intentByPackClass, 100);
    }

    private void editEnterprise() {
        Intent intentByPackClass = null;
        Bundle bundle = null;

        // Editing needs the enterprise id that a lookup or a loaded record put into the sample.
        // Typed text alone is not enough.
        if (getSample().getInspectionEnterprise() != null) {
            bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getInspectionEnterprise());
            bundle.putLong("samplingType", ESamplingType.TZ);

            intentByPackClass = new Intent(this, EnterpriseDefActivity.class);
            intentByPackClass.putExtras(bundle);
            startActivityForResult(intentByPackClass, 100);
        } else {
            Toast.makeText(this, "只有选择了受检企业才能修改！", Toast.LENGTH_SHORT).show();
        }
    }

    private void addProductionEnterprise() {
        Intent intentByPackClass = null;
        Bundle bundle = null;
        intentByPackClass = new Intent(this, EnterpriseDefActivity.class);
        bundle = new Bundle();
        bundle.putLong("samplingType", ESamplingType.TZ);
        intentByPackClass.putExtras(bundle);
        startActivityForResult(intentByPackClass, 120);
    }

    private void editProductionEnterprise() {
        Intent intentByPackClass = null;
        Bundle bundle = null;

        if (getSample().getProductionEnterprise() != null) {
            bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getProductionEnterprise());
            bundle.putLong("samplingType", ESamplingType.TZ);

            intentByPackClass = new Intent(this, EnterpriseDefActivity.class);
            intentByPackClass.putExtras(bundle);
            startActivityForResult(intentByPackClass, 120);
        } else {
            Toast.makeText(this, "只有选择了生产企业才能修改！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One listener object serves all buttons, the date view and the enterprise icons. Views not
     * listed here are ignored.
     */
    private class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.tv_SamplingDate) {
                doSelectDate(viewId);
            } else if (viewId == R.id.btn_saveSampling) {
                save();
            } else if (viewId == R.id.btn_printSampling) {
                printSampling();
            } else if (viewId == R.id.btn_printSeal) {
                printSeal();
            } else if (viewId == R.id.btn_printLabel) {
                printLabel();
            } else if (viewId == R.id.btn_saveprintSampling) {
                saveprint();
            } else if (viewId == R.id.btn_newSampling) {
                newSampling();
            } else if (viewId == R.id.image_enterprise_add) {
                addEnterprise();
            } else if (viewId == R.id.image_enterprise_edit) {
                editEnterprise();
            } else if (viewId == R.id.image_production_enterprise_add) {
                addProductionEnterprise();
            } else if (viewId == R.id.image_production_enterprise_edit) {
                editProductionEnterprise();
            }
        }
    }

    /**
     * The picker opens on the date in the field. If the text is empty or does not parse, the
     * calendar stays at the current moment. The picked value is built from a fresh calendar, so
     * the time of day becomes the time of picking rather than the old field's time.
     */
    private void doSelectDate(final int viewId) {
        String dateTime = null;

        if (viewId == R.id.tv_SamplingDate) {
            dateTime = getSamplingDate();
        }

        final Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                c.setTime(DataUtility.getDateByString(dateTime, EHour.Hour24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CustomDatePickerDialog cdp = new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // Calendar and DatePicker both count months from 0, so the picked month is passed
                // through unchanged.
                c.set(year, month, dayOfMonth);

                if (viewId == R.id.tv_SamplingDate) {
                    setSamplingDate(DataUtility.getStringByDate(c.getTime(), EHour.Hour24));
                }
            }
        }

                , c.get(Calendar.YEAR) //Initial year selection
                , c.get(Calendar.MONTH) //Initial month selection
                , c.get(Calendar.DAY_OF_MONTH) //Inital day selection
        );

        cdp.show();
    }

    /**
     * Turns a saved form into a new one while keeping its other contents as a template. The id and
     * number are cleared so the next save sends no sampleId. GPS data is reset and read again, and
     * the next number is generated from the remembered last number. Setting isCreate switches the
     * buttons back to create mode.
     */
    private void newSampling() {
        getSample().setSampleId(null);
        getSample().setSamplingNo(null);
        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);

        if (PermissionsUtil.hasLocationPermission(this, Location)) {
            SamplingUtil.getSamplingLocation1(this, getSample());
        }

        String samplingNo = SamplingUtil.GenerateSamplingNo(cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType));
        getSample().setSamplingNo(samplingNo);
        setSamplingNo(samplingNo);

        String dateStr = DataUtility.getStringByDate(new Date(), EHour.Hour24);
        setSamplingDate(dateStr);
        getSample().setSamplingDate(dateStr);

        isCreate = true;
        refreshComponent();

        Toast.makeText(this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Printing happens only after save() reports success, so the printed sample is the one the
     * server returned.
     */
    private void saveprint() {
        if (save()) {
            printSampling();
        }
    }

    private void printSampling() {
        printCommonInfo(SamplePrintUtil.Print_SAMPLING);
    }

    private void printSeal() {
        printLabelInfo(SamplePrintUtil.Print_SEAL);
    }

    private void printLabel() {
        printLabelInfo(SamplePrintUtil.Print_Label);
    }

    /**
     * TestedPersonUtil decides whether printing can go ahead now. If it cannot, printing resumes
     * when mHandler receives message 50. The common print helper is built once around sampleList
     * and reused, so refilling the list is what puts the current sample in front of it.
     */
    private void printCommonInfo(Integer printType) {
        this.printType = printType;

        testedPersonUtil = new TestedPersonUtil(this, getSample());

        if (testedPersonUtil.hasTestedPersonOneSign(mHandler) == true) {
            sampleList.clear();
            sampleList.add(getSample());

            if (sampleCommonPrintUtil == null) {
                sampleCommonPrintUtil = new SampleCommonPrintUtil(this, sampleList);
            }

            sampleCommonPrintUtil.printInfo(printType);
        }
    }

    /**
     * This path is the same as printCommonInfo, but for seal and label prints through the label
     * helper. onActivityResult request code 20 finishes its Bluetooth print.
     */
    private void printLabelInfo(Integer printType) {
        this.printType = printType;

        testedPersonUtil = new TestedPersonUtil(this, getSample());

        if (testedPersonUtil.hasTestedPersonOneSign(mHandler) == true) {
            sampleList.clear();
            sampleList.add(getSample());

            if (sampleLabelPrintUtil == null) {
                sampleLabelPrintUtil = new SampleLabelPrintUtil(this, sampleList);
            }

            sampleLabelPrintUtil.printInfo(printType);
        }
    }

    /**
     * Message 50 resumes the print stored in printType. Seal and label go back through
     * printLabelInfo, which checks TestedPersonUtil again. A sampling print calls the common
     * helper directly without that check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 由 TestedPersonUtil 回传，继续之前的打印
                case 50: {
                    sampleList.clear();
                    sampleList.add(getSample());

                    if (SamplePrintUtil.Print_SEAL == printType || SamplePrintUtil.Print_Label == printType) {
                        printLabelInfo(printType);
                    } else if (SamplePrintUtil.Print_SAMPLING == printType) {
                        if (sampleCommonPrintUtil == null) {
                            sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingTzJDCCInfoActivity.this, sampleList);
                        }

                        sampleCommonPrintUtil.printInfo(printType);
                    }
                }
                break;
            }
        }
    };

    /**
     * Returns true only when the server reports success. The verified view values, the department
     * details and a default sampling link are copied into the sample, which is flattened into a
     * form map and posted. The call waits on get() for the JSON reply. Any exception, including a
     * reply missing "success", "message" or "sample", shows a toast and returns false.
     */
    private Boolean save() {
        Boolean result = false;

        if (!verify()) {
            return result;
        }

        try {
            //发起网络请求
            Map<String, String> map = new HashMap<String, String>();

            map.put("userId", demoApplication.GetUser().getUserId().toString());

            // A loaded sample keeps its own sampling link; only an unset link gets the default.
            if (getSample().getSamplingLink() == null) {
                getSample().setSamplingLink(ESamplingLink.TZC);
            }

            // Each text field is copied from its view, so edits made after the last selection
            // event still reach the server. Spinner and enterprise values are already in the
            // sample from their callbacks.
            getSample().setSamplingNo(getSamplingNo());
            getSample().setName(getName());
            getSample().setSamplingBase(getSamplingBase());
            getSample().setSampleQty(getSampleQty());
            getSample().setSlaughterScale(getSlaughterScale());
            getSample().setStartPlace(getStartPlace());
            getSample().setQuarantine(getQuarantine());
            getSample().setEarLabelNo(getEarLabelNo());
            getSample().setCargoOwner(getCargoOwner());
            getSample().setSlaughterCode(getSlaughterCode());
            getSample().setRemark(getRemark());
            getSample().setMonitoringBasis(getMonitoringBasis());
            getSample().setSamplingDate(getSamplingDate());
            getSample().setSampler(getSampler());
            getSample().setIecontact(getIecontact());
            getSample().setIetelephone(getIetelephone());
            getSample().setPename(getPename());
            getSample().setPeaddress(getPeaddress());
            getSample().setPetelephone(getPetelephone());
            getSample().setSamplingType(curSamplingType);
            getSample().setSamplingDepartmentName(DepartmentUtil.getName(this, demoApplication));
            getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this, demoApplication));
            getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this, demoApplication));
            getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this, demoApplication));

            CommonUtil.FillMapFromEntity(getSample(), map);

            AsyncTask<Map<String, String>, Void, String> taskResult = new SaveSampleAsyncTask().execute(map);

            String jsonData = taskResult.get();
            JSONObject json = new JSONObject(jsonData);
            Boolean success = json.getBoolean("success");
            String message = json.getString("message");
            String retStr = json.getString("sample");

            if (success) {
                result = true;
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                Sample sample = JsonTools.getSample(retStr);

                // The server's copy replaces the local sample, and with it the id needed for later
                // saves, edits and printing. Only the number is written back to a view.
                setSample(sample);
                setSamplingNo(sample.getSamplingNo());

                // These cookies feed initValue and newSampling the next time a form of this
                // sampling type is opened. The monitoring basis is keyed by task id so that each
                // task remembers its own text.
                cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, getSamplingNo());
                cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, getName());
                cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, getSampleQty());

                if (getSample().getSamplingTask() != null) {
                    cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                    cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                }

                // Two broadcasts tell the list screens to refresh. Their action strings must match
                // what those receivers register.
                Intent intent = new Intent();
                intent.setAction("action.refreshSamplingList");
                sendBroadcast(intent);

                Intent intent1 = new Intent();
                intent1.setAction("action.refreshSamplingListBatchOperate");
                sendBroadcast(intent1);

                // After a successful save the form counts as an existing record, so
                // refreshComponent switches to the edit-mode buttons.
                isCreate = false;
                refreshComponent();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                result = false;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            result = false;
        }

        return result;
    }

    /**
     * Collects every missing item before showing anything, so one dialog lists all problems joined
     * by newlines. It returns false whenever at least one message was added.
     */
    private Boolean verify() {
        Boolean result = true;
        List<String> errorMessage = new ArrayList<String>();

        // The enterprise id and its province, city and county are read from the sample object
        // rather than from any view on this screen. A typed name that was never matched by a
        // lookup therefore still fails here.
        if (getSample().getInspectionEnterprise() == null) {
            errorMessage.add(getString(R.string.error_message_sample_Inspection_isnotnull));
        }

        if (TextUtils.isEmpty(getIecontact())) {
            errorMessage.add(getString(R.string.error_message_sample_iccontact_isnotnull));
        }

        if (TextUtils.isEmpty(getIetelephone())) {
            errorMessage.add(getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
        }

        if (getSample().getIeprovince() == null) {
            errorMessage.add(getString(R.string.error_message_sample_InspectionProvince_isnotnull));
        }

        if (getSample().getIecity() == null) {
            errorMessage.add(getString(R.string.error_message_sample_InspectionCity_isnotnull));
        }

        if (getSample().getIecounty() == null) {
            errorMessage.add(getString(R.string.error_message_sample_InspectionCounty_isnotnull));
        }

        if (TextUtils.isEmpty(getSamplingNo())) {
            errorMessage.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
        }

        if (TextUtils.isEmpty(getName())) {
            errorMessage.add(getString(R.string.error_message_sample_name_notfindCor));
        }

        if (TextUtils.isEmpty(getSampleQty())) {
            errorMessage.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
        }

        if (TextUtils.isEmpty(getSamplingBase())) {
            errorMessage.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
        }

        if (TextUtils.isEmpty(getSampler())) {
            errorMessage.add(getString(R.string.error_message_sample_sampler_isnotnull));
        }

        if (getSample().getSamplingTask() == null) {
            errorMessage.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
        }

        if (TextUtils.isEmpty(getMonitoringBasis())) {
            errorMessage.add(getString(R.string.error_message_sample_monitoringBasis_isnotnull));
        }

        if (!errorMessage.isEmpty()) {
            result = false;
            AlertDialogUtil.showDialog(this, DataUtility.toString(errorMessage, "\n"));
        }

        return result;
    }

    /**
     * Restores the production-enterprise region spinners from the ids in the sample. It selects
     * the province, fetches and selects its city, then fetches and selects that city's county. It
     * clears the reload flags, so the callbacks these selections raise keep the lists built here
     * instead of rebuilding them and clearing the restored ids. Nothing happens without a province
     * id.
     */
    private void setRegion() {
        if (getSample().getPeprovince() != null) {
            Integer position = peprovinceAdapter.getPosition(getSample().getPeprovince());

            if (position != null) {
                spinnerPEProvince.setSelection(position, true);
            }

            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("parentRegion", getSample().getPeprovince().toString());

                AsyncTask<Map<String, String>, Void, String> taskResult = new RegionChildrenAsyncTask().execute(map);
                String jsonData = taskResult.get();

                List<AutoCompleteBean> beans = new ArrayList<>();
                if (!TextUtils.isEmpty(jsonData)) {
                    // These lists are built without the label argument the listeners pass, so the
                    // item layout after a restore can differ from one a user's pick produces.
                    beans = JsonTools.getSpinnerCompleteBeans(jsonData);
                }

                pecityAdapter = new AutoCompleteAdapter(this, beans);
                spinnerPECity.setAdapter(pecityAdapter);

                if (getSample().getPecity() != null) {
                    position = pecityAdapter.getPosition(getSample().getPecity());

                    if (position != null) {
                        spinnerPECity.setSelection(position, true);
                    }

                    // The city list for this province is already in place, so the province
                    // callback must not reload it.
                    isReLoadPECity = false;

                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("parentRegion", getSample().getPecity().toString());

                    AsyncTask<Map<String, String>, Void, String> taskResult1 = new RegionChildrenAsyncTask().execute(map1);
                    String jsonData1 = taskResult1.get();

                    List<AutoCompleteBean> beans1 = new ArrayList<>();
                    if (!TextUtils.isEmpty(jsonData1)) {
                        beans1 = JsonTools.getSpinnerCompleteBeans(jsonData1);
                    }

                    pecountyAdapter = new AutoCompleteAdapter(this, beans1);
                    spinnerPECounty.setAdapter(pecountyAdapter);

                    if (getSample().getPecounty() != null) {
                        position = pecountyAdapter.getPosition(getSample().getPecounty());

                        if (position != null) {
                            spinnerPECounty.setSelection(position, true);
                        }

                        // Both flags are cleared only when a county was restored. Without a saved
                        // county, the city callback still rebuilds the county list.
                        isReLoadPECounty = false;
                        isReLoadPERegion = false;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(SamplingTzJDCCInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The getters return view text, so an empty field gives "" rather than null. verify and save
     * depend on that when they use TextUtils.isEmpty and copy the values.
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

    /**
     * Setting this text fires the inspected-enterprise watcher once it is attached, which starts a
     * new lookup.
     */
    public String getIename() {
        return autoIename.getText().toString();
    }

    public void setIename(String iename) {
        autoIename.setText(iename);
    }

    public String getSamplingNo() {
        return et_SamplingNo.getText().toString();
    }

    public void setSamplingNo(String samplingNo) {
        et_SamplingNo.setText(samplingNo);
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

    public void setSamplingDate(String samplingDate) {
        tv_SamplingDate.setText(samplingDate);
    }

    public String getSampleQty() {
        return et_SampleQty.getText().toString();
    }

    public void setSampleQty(String sampleQty) {
        et_SampleQty.setText(sampleQty);
    }

    public String getSamplingBase() {
        return et_SamplingBase.getText().toString();
    }

    public void setSamplingBase(String samplingBase) {
        et_SamplingBase.setText(samplingBase);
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

    public void setMonitoringBasis(String monitoringBasis) {
        et_MonitoringBasis.setText(monitoringBasis);
    }

    public String getSampler() {
        return tv_Sampler.getText().toString();
    }

    public void setSampler(String sampler) {
        tv_Sampler.setText(sampler);
    }

    public String getPetelephone() {
        return et_Petelephone.getText().toString();
    }

    public void setPetelephone(String petelephone) {
        et_Petelephone.setText(petelephone);
    }

    public String getPeaddress() {
        return et_Peaddress.getText().toString();
    }

    public void setPeaddress(String peaddress) {
        et_Peaddress.setText(peaddress);
    }

    public String getPename() {
        return autoPename.getText().toString();
    }

    public void setPename(String pename) {
        autoPename.setText(pename);
    }

    public String getSlaughterScale() {
        return et_SlaughterScale.getText().toString();
    }

    public void setSlaughterScale(String slaughterScale) {
        et_SlaughterScale.setText(slaughterScale);
    }

    public String getStartPlace() {
        return et_StartPlace.getText().toString();
    }

    public void setStartPlace(String startPlace) {
        et_StartPlace.setText(startPlace);
    }

    public String getQuarantine() {
        return et_Quarantine.getText().toString();
    }

    public void setQuarantine(String quarantine) {
        et_Quarantine.setText(quarantine);
    }

    public String getEarLabelNo() {
        return et_EarLabelNo.getText().toString();
    }

    public void setEarLabelNo(String earLabelNo) {
        et_EarLabelNo.setText(earLabelNo);
    }

    public String getCargoOwner() {
        return et_CargoOwner.getText().toString();
    }

    public void setCargoOwner(String cargoOwner) {
        et_CargoOwner.setText(cargoOwner);
    }

    public String getSlaughterCode() {
        return et_SlaughterCode.getText().toString();
    }

    public void setSlaughterCode(String slaughterCode) {
        et_SlaughterCode.setText(slaughterCode);
    }

    /**
     * The sample is created lazily, so listeners that fire before any load or save always have an
     * object to write into.
     */
    public Sample getSample() {
        if (sample == null) {
            sample = new Sample();
        }
        return sample;
    }

    public void setSample(Sample sample) {
        this.sample = sample;
    }

    /**
     * Posts the map, which must hold a dictionary "code", and returns the raw reply. Callers wait
     * on get(); nothing is done in onPostExecute.
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingTzJDCCInfoActivity.this)
                    + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Loads one sample by id, showing lodDialog meanwhile. If parsing yields null, the dialog is
     * closed and an error toast is shown, leaving an empty edit form.
     */
    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingTzJDCCInfoActivity.this)
                    + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");

            return JsonTools.getSample(result);
        }

        @Override
        protected void onPostExecute(Sample result) {
            super.onPostExecute(result);
            if (result == null) {
                lodDialog.dismiss();
                Toast.makeText(SamplingTzJDCCInfoActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
                return;
            }

            // The loaded object becomes the shared sample before any spinner is selected, so the
            // callbacks below write into it rather than into a fresh one.
            setSample(result);

            setIename(result.getIename());
            setPename(result.getPename());

            setSamplingNo(result.getSamplingNo());
            setName(result.getName());
            setSampleQty(result.getSampleQty());
            setSamplingBase(result.getSamplingBase());
            setSlaughterScale(result.getSlaughterScale());
            setStartPlace(result.getStartPlace());
            setQuarantine(result.getQuarantine());
            setEarLabelNo(result.getEarLabelNo());
            setCargoOwner(result.getCargoOwner());
            setSlaughterCode(result.getSlaughterCode());
            setRemark(result.getRemark());
            setMonitoringBasis(result.getMonitoringBasis());
            setSampler(result.getSampler());
            setSamplingDate(result.getSamplingDate());
            setIecontact(result.getIecontact());
            setIetelephone(result.getIetelephone());
            setPetelephone(result.getPetelephone());
            setPeaddress(result.getPeaddress());

            // The watchers are added only now, after the names were written, so loading does not
            // start lookups that would overwrite the loaded contact, phone and address.
            autoIename.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(ENTERPRISE_Inspection);
                }
            });


            autoPename.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(ENTERPRISE_Product);
                }
            });


            // Each dictionary spinner is matched on the same key its listener stores: names for
            // site, save requirement, sample type and business model, and the id for slaughter
            // type. A stored value missing from the list leaves the spinner as it was.
            if (!TextUtils.isEmpty(getSample().getSamplingSite())) {
                Integer position = samplingSiteAdapter.getPosition(getSample().getSamplingSite());

                if (position != null) {
                    spinnerSamplingSite.setSelection(position, true);
                }
            }

            if (!TextUtils.isEmpty(getSample().getSaveRequirement())) {
                Integer position = saveRequirementAdapter.getPosition(getSample().getSaveRequirement());

                if (position != null) {
                    spinnerSaveRequirement.setSelection(position, true);
                }
            }

            if (!TextUtils.isEmpty(getSample().getSampleTypeNew())) {
                Integer position = sampleTypeNewAdapter.getPosition(getSample().getSampleTypeNew());

                if (position != null) {
                    spinnerSampleTypeNew.setSelection(position, true);
                }
            }

            if (getSample().getSlaughterType() != null) {
                Integer position = slaughterTypeAdapter.getPosition(getSample().getSlaughterType());

                if (position != null) {
                    spinnerSlaughterType.setSelection(position, true);
                }
            }

            if (!TextUtils.isEmpty(getSample().getEnterpriseBusinessModel())) {
                Integer position = enterpriseBusinessModelAdapter.getPosition(getSample().getEnterpriseBusinessModel());

                if (position != null) {
                    spinnerEnterpriseBusinessModel.setSelection(position, true);
                }
            }

            if (getSample().getSamplingTask() != null) {
                Integer position = samplingTaskAdapter.getPosition(getSample().getSamplingTask());

                // The selection below fires the task listener unless the spinner is laid out and
                // already shows that task. Only when it fires is isLoadTask false, so that callback
                // keeps the loaded monitoring basis instead of replacing it from the cookie or the
                // task remark, then sets the flag back.
                isLoadTask = spinnerSamplingTask.isLaidOut() && (position == null || position == spinnerSamplingTask.getSelectedItemPosition());
                if (position != null) {
                    spinnerSamplingTask.setSelection(position, true);
                }
            }

            // With these flags cleared, the province, city and county callbacks that setRegion
            // causes keep the address loaded from the record rather than rebuilding it from region
            // names. Each callback sets its own flag back.
            isSetPeAddressProvince = false;
            isSetPeAddressCity = false;
            isSetPeAddressCounty = false;

            setRegion();

            // isCreate is already false in edit mode; this call shows the edit buttons now that
            // data is present.
            refreshComponent();

            lodDialog.dismiss();
        }
    }

    /**
     * Adds the userId to the caller's map before posting, so the province list can differ per
     * user. The raw reply is returned for get().
     */
    public class RegionPEProvinceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            map.put("userId", demoApplication.GetUser().getUserId().toString());

            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingTzJDCCInfoActivity.this)
                    + File.separator + "android/http/base/RegionServlet.do?method=getAutoProvinceList", map, "utf-8");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the child regions of the id in "parentRegion". Both city and county lists use it,
     * and "0" is passed when a list is reset.
     */
    public class RegionChildrenAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingTzJDCCInfoActivity.this)
                    + File.separator + "android/http/base/RegionServlet.do?method=getAutoChildrenList", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Writes samplingType and userId into the caller's map, which is the same object as params[0],
     * before posting.
     */
    public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            map.put("samplingType", "" + curSamplingType);
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingTzJDCCInfoActivity.this)
                    + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", params[0], "utf-8");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The save dialog brackets the request, opening in onPreExecute and closing in onPostExecute.
     * save() itself reads the result through get().
     */
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingTzJDCCInfoActivity.this)
                    + File.separator + "android/http/sample/SampleServlet.do?method=save", params[0], "utf-8");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }

    /**
     * A lookup is skipped when the relevant name is empty. Any type other than
     * ENTERPRISE_Inspection is treated as the production enterprise. Each call starts its own
     * task, so quick typing can leave several lookups running at once.
     */
    private void getEnterpriseInfo(Long type) {
        if (ENTERPRISE_Inspection.equals(type)) {
            if (!TextUtils.isEmpty(getIename())) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", type + "");
                map.put("name", getIename());
                map.put("samplingType", ESamplingType.TZ + "");
                new GetEnterpriseAsyncTask().execute(map);
            }
        } else if (!TextUtils.isEmpty(getPename())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", type + "");
            map.put("name", getPename());
            map.put("samplingType", ESamplingType.TZ + "");
            new GetEnterpriseAsyncTask().execute(map);
        }
    }

    /**
     * type is written in doInBackground from the request map and read in onPostExecute, so each
     * task routes its own result even when several run together.
     */
    class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        Long type = 0L;

        @Override
        protected Enterprise doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            type = Long.parseLong(map.get("type"));

            return JsonTools.getEnterprise(ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingTzJDCCInfoActivity.this)
                    + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", map, "utf-8"));
        }

        @Override
        protected void onPostExecute(Enterprise result) {
            super.onPostExecute(result);

            if (ENTERPRISE_Inspection.equals(type)) {
                // The inspected-enterprise result goes into the sample through SamplingUtil, and
                // only contact and phone are shown again from it.
                SamplingUtil.SetIenterprise(result, getSample());

                setIecontact(getSample().getIecontact());
                setIetelephone(getSample().getIetelephone());
            } else {
                // For the production enterprise the address and phone are shown from the sample
                // before setRegion runs, so the address on screen is the enterprise's, protected
                // by the flags set below.
                SamplingUtil.SetPenterprise(result, getSample());

                setPeaddress(getSample().getPeaddress());
                setPetelephone(getSample().getPetelephone());

                // As after loading a sample, the address just taken from the enterprise must
                // survive the region callbacks that setRegion triggers. A flag is cleared only
                // when its callback will fire, since only that callback sets it back.
                Integer provincePosition = getSample().getPeprovince() == null ? null : peprovinceAdapter.getPosition(getSample().getPeprovince());
                isSetPeAddressProvince = provincePosition == null || provincePosition == spinnerPEProvince.getSelectedItemPosition();
                // For example, an enterprise with a province makes both flags false, so the city
                // and county callbacks keep its address. With no province, setRegion does nothing
                // and both stay true.
                isSetPeAddressCity = getSample().getPeprovince() == null;
                isSetPeAddressCounty = getSample().getPeprovince() == null;

                setRegion();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Requests 20 and 30 return a chosen Bluetooth printer. 20 goes to the label helper and 30
        // to the common helper. Nothing prints when the address extra is missing or that helper
        // was never built.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                // 所选蓝牙打印机的地址和名称
                String address = intent.getStringExtra("Bluetooth Device Adrress");
                String name = intent.getStringExtra("Bluetooth Device Name");

                if (address != null) {
                    if (sampleLabelPrintUtil != null) {
                        sampleLabelPrintUtil.print(address, name);
                    }
                }
            } else {
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                // 所选蓝牙打印机的地址和名称
                String address = intent.getStringExtra("Bluetooth Device Adrress");
                String name = intent.getStringExtra("Bluetooth Device Name");

                if (address != null) {
                    if (sampleCommonPrintUtil != null) {
                        sampleCommonPrintUtil.print(address, name);
                    }
                }
            } else {
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 100) {
            // After an add or edit returns, the name is set from the result and looked up again,
            // so the sample receives the enterprise's id and details.
            if (resultCode == RESULT_OK) {
                setIename(intent.getStringExtra("enterpriseName"));
                getEnterpriseInfo(ENTERPRISE_Inspection);

                Toast.makeText(this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 110) {
            // Requests 110 and 130 repeat the lookup using the name already in the field, without
            // reading any result extra.
            if (resultCode == RESULT_OK) {
                getEnterpriseInfo(ENTERPRISE_Inspection);

                Toast.makeText(this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改企业失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 120) {
            if (resultCode == RESULT_OK) {
                setPename(intent.getStringExtra("enterpriseName"));
                getEnterpriseInfo(ENTERPRISE_Product);

                Toast.makeText(this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 130) {
            if (resultCode == RESULT_OK) {
                getEnterpriseInfo(ENTERPRISE_Product);

                Toast.makeText(this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改企业失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Location is fetched here only when the first result is a grant.
            case Location: {
                // An empty result array, as for an interrupted request, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SamplingUtil.getSamplingLocation1(this, getSample());

                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only an edit-mode form with a known id saves anything. The id from the current sample, set
     * after a save, is preferred over the launch id. A restored unsaved form therefore starts
     * again in create mode with fresh defaults.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Long id = getSample().getSampleId() != null ? getSample().getSampleId() : sampleId;
        if (!isCreate && id != null) {
            outState.putLong("sampleId", id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The manager is closed only if initComponent created it, so an early failure in onCreate
        // does not cause a second error here.
        if (cookieManager != null) {
            cookieManager.close();
        }
    }
}
