/*
 * Runs a form screen that creates or edits one raw-milk sampling record. Every field is mirrored
 * in an in-memory Sample. onCreate fills three spinners from the server with blocking requests. It
 * then either loads an existing sample by id in the background, or seeds a new one from the launch
 * bundle and from defaults stored in cookies. Saving copies the views into the Sample, posts it,
 * replaces the Sample with the server's copy, stores defaults for the next record and broadcasts
 * list refreshes, after which printing, device inspection and "new next" become available. The
 * shared isCreate flag decides which buttons refreshComponent shows and whether initValue applies
 * defaults.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.sxr;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.king.zxing.CaptureActivity;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleCommonPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleLabelPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SamplePrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingRawmilkUtil;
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
import com.nj.xj.cloudsampling.constant.ESampleType;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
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

public class SamplingRawmilkAddActivity extends AppCompatActivity {
    /**
     * Request code passed to the location permission check and matched again in
     * onRequestPermissionsResult, so a grant that arrives later can retry the location lookup.
     */
    private static final int Location = 110001;

    /**
     * Fixed sampling type for this screen. It is appended to cookie keys so defaults stay separate
     * per type, and it is sent with the task and province list requests and stored on the Sample
     * at save.
     */
    private Long curSamplingType = ESamplingType.SXR;
    private Button btn_saveSampling;
    private Button btn_printSampling;
    private Button btn_saveprintSampling;
    private Button btn_newSampling;
    private Button btn_printSeal;
    private Button btn_openDevice;
    private EditText et_SamplingNo;
    private EditText et_SealNumber;

    private ImageView image_SealNumber;

    private LinearLayout ly_SampleTypeOtherDescription;
    private EditText et_SampleTypeOtherDescription;
    private EditText et_SampleContact;
    private EditText et_SampleTelephone;
    private EditText et_Remark;
    private EditText et_MonitoringBasis;
    private TextView tv_Sampler;
    private TextView tv_SamplingDate;
    private TextView tv_ProductionDate;
    /**
     * True while the screen holds an unsaved record. It turns false when an id arrives in the
     * bundle and after a successful save, and turns true again in newSampling; refreshComponent
     * and initValue both branch on it.
     */
    private Boolean isCreate = true;
    /**
     * Shown by SaveSampleAsyncTask around the save request; lodDialog below is shown by
     * SampleInfoAsyncTask around the load request.
     */
    private Dialog dialog;
    private Dialog lodDialog;
    private CookieManager cookieManager;
    private AutoCompleteSampleFieldInfoView autoName;
    private AutoCompleteSamplingAmountView autoSampleQty;
    private AutoCompleteSampleFieldInfoView autoMilkDelivery;
    private AutoCompleteSamplingBaseView autoSamplingBase;
    private Spinner spinnerSampleType;
    private Spinner spinnerSamplingTask;
    private Spinner spinnerMilkDeliveryProvince;
    AutoCompleteAdapter milkDeliveryProvinceAdapter;
    AutoCompleteAdapter sampleTypeAdapter;
    AutoCompleteAdapter samplingTaskAdapter;
    /**
     * Id from the bundle. A value of 0 selects create mode, and any other value is sent to the
     * server to load that sample.
     */
    private Long sampleId;
    /**
     * When false, the next selection event on the task spinner leaves the monitoring basis
     * untouched and sets the flag back to true; SampleInfoAsyncTask arms it so a loaded basis
     * survives the spinner event that follows.
     */
    private Boolean isLoadTask = true;
    /**
     * One-element list handed to both print helpers. It is cleared and refilled with the current
     * Sample before every print and in the handler, and the helpers are built once with this same
     * list object.
     */
    List<Sample> sampleList = new ArrayList<>();
    TestedPersonUtil testedPersonUtil = null;
    SampleLabelPrintUtil sampleLabelPrintUtil = null;
    SampleCommonPrintUtil sampleCommonPrintUtil = null;
    /**
     * Print kind from the last print request, kept so that mHandler can resume the same print once
     * the signature step finishes.
     */
    Integer printType = null;
    Integer mapListener = 1;

    /**
     * Chooses the bundle, sets the title from the sampling link, decides between create and edit
     * from the sample id, builds the views and spinner lists, then loads or seeds the Sample.
     * initComponent must run first, because the setters, adapters and the async load all use the
     * views it binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_rawmilk_add);

        CustomTitleBar titleBar = new CustomTitleBar();
        titleBar.setTitleBar(SamplingRawmilkAddActivity.this, getString(R.string.module_rawmilkSampling_corporation));
        demoApplication = (DemoApplication) getApplicationContext();

        // A saved state from onSaveInstanceState already carries the launch extras plus the
        // current sample id, so a recreated screen follows the same path as a fresh launch.
        Bundle bundle;
        if (savedInstanceState != null)
            bundle = savedInstanceState;
        else
            bundle = getIntent().getExtras();

        // The link is read only when the key is present, so it stays null otherwise and the
        // default title set above remains.
        Long samplingLink = null;
        if(bundle.containsKey("samplingLink"))
        {
            samplingLink = bundle.getLong("samplingLink");
        }

        // The default title is applied before this check, so a null, zero or unmatched link keeps
        // it; Station sets the same title again.
        if (samplingLink!=null && samplingLink != 0) {
            if (ESamplingLink.Station.equals(samplingLink)) {
                titleBar.setTitleBar(SamplingRawmilkAddActivity.this, getString(R.string.module_rawmilkSampling_corporation));
            } else if (ESamplingLink.Truck.equals(samplingLink)) {
                titleBar.setTitleBar(SamplingRawmilkAddActivity.this, getString(R.string.module_rawmilkSampling_truck));
            } else if (ESamplingLink.Farm.equals(samplingLink)) {
                titleBar.setTitleBar(SamplingRawmilkAddActivity.this, getString(R.string.module_rawmilkSampling_farm));
            }
        }

        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));

        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(this.getString(R.string.txt_tishi));

        // Bundle.getLong returns 0 for a missing key, so a bundle without an id falls into create
        // mode.
        sampleId = bundle .getLong("sampleId");
        if (sampleId != null && sampleId != 0)
            isCreate = false;

        initComponent();

        if (!isCreate) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sampleId", sampleId + "");
            // The load finishes later on the main thread. refreshComponent and initValue below run
            // first in edit mode, so edit-mode buttons appear before the data arrives, and
            // onPostExecute refreshes them again.
            new SampleInfoAsyncTask().execute(parameters);

            isCreate = false;
        } else {
            // In create mode, values from the launch bundle are copied into the Sample. initValue
            // then reads contact, telephone and task from that seeded Sample.
            SamplingRawmilkUtil.SetBundleToSample(bundle, getSample());
        }

        // Must follow the isCreate decision above, because the set of visible buttons depends on
        // it.
        refreshComponent();

        // Applies cookie and department defaults; it does nothing in edit mode.
        initValue();

        // 获取定位信息
        if (PermissionsUtil.hasLocationPermission(SamplingRawmilkAddActivity.this, Location))
        {
            // Writes the location into the Sample. When permission is not yet held,
            // onRequestPermissionsResult retries this same lookup with the same request code once
            // permission is granted.
            SamplingUtil.getSamplingLocation1(SamplingRawmilkAddActivity.this, getSample());
        }
    }

    /**
     * Binds every view, gives the autocomplete fields their field codes and sampling type, and
     * routes all clicks to one listener. It then fills the sample-type, task and province
     * spinners, each by a blocking server request followed by a selection listener that copies the
     * chosen item into the Sample.
     */
    public void initComponent() {
        et_SamplingNo = (EditText) findViewById(R.id.et_SamplingNo);
        et_SampleTypeOtherDescription = (EditText) findViewById(R.id.et_SampleTypeOtherDescription);
        et_SampleContact = (EditText) findViewById(R.id.et_SampleContact);
        et_SampleTelephone = (EditText) findViewById(R.id.et_SampleTelephone);
        et_SealNumber = (EditText) findViewById(R.id.et_SealNumber);
        et_MonitoringBasis = (EditText) findViewById(R.id.et_MonitoringBasis);
        et_Remark = (EditText) findViewById(R.id.et_Remark);
        ly_SampleTypeOtherDescription = (LinearLayout) findViewById(R.id.ly_SampleTypeOtherDescription);

        tv_SamplingDate = (TextView) findViewById(R.id.tv_SamplingDate);
        tv_ProductionDate = (TextView) findViewById(R.id.tv_ProductionDate);
        tv_Sampler = (TextView) findViewById(R.id.tv_Sampler);

        autoName = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoName);
        // Field codes passed to the autocomplete views; name and milk-delivery detail each use
        // their own code.
        autoName.setFieldCode("Name");
        autoMilkDelivery = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoMilkDelivery);
        autoMilkDelivery.setFieldCode("MilkDeliveryEnd");
        autoSamplingBase = (AutoCompleteSamplingBaseView) findViewById(R.id.autoSamplingBase);
        autoSamplingBase.setSamplingType(curSamplingType);
        autoSampleQty = (AutoCompleteSamplingAmountView) findViewById(R.id.autoSampleQty);
        autoSampleQty.setSamplingType(curSamplingType);
        spinnerSampleType = (Spinner) findViewById(R.id.spinnerSampleType);
        spinnerSamplingTask = (Spinner) findViewById(R.id.spinnerSamplingTask);
        spinnerMilkDeliveryProvince = (Spinner)findViewById(R.id.spinnerMilkDeliveryProvince);

        btn_saveSampling = (Button) findViewById(R.id.btn_saveSampling);
        btn_printSampling = (Button) findViewById(R.id.btn_printSampling);
        btn_printSeal = (Button) findViewById(R.id.btn_printSeal);
        btn_saveprintSampling = (Button) findViewById(R.id.btn_saveprintSampling);
        btn_openDevice = (Button) findViewById(R.id.btn_openDevice);
        btn_newSampling = (Button) findViewById(R.id.btn_newSampling);
        image_SealNumber = (ImageView) findViewById(R.id.image_SealNumber);

        // A single listener instance dispatches on the view id, so adding a clickable view needs
        // both a registration here and a branch in CustomOnClickListener.
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        tv_SamplingDate.setOnClickListener(customOnClickListener);
        tv_ProductionDate.setOnClickListener(customOnClickListener);
        btn_saveSampling.setOnClickListener(customOnClickListener);
        btn_printSampling.setOnClickListener(customOnClickListener);
        btn_printSeal.setOnClickListener(customOnClickListener);
        btn_saveprintSampling.setOnClickListener(customOnClickListener);
        btn_openDevice.setOnClickListener(customOnClickListener);
        btn_newSampling.setOnClickListener(customOnClickListener);
        image_SealNumber.setOnClickListener(customOnClickListener);

        // Opened here and closed in onDestroy; initValue, the task listener and save all read or
        // write defaults through it.
        cookieManager = new CookieManager(SamplingRawmilkAddActivity.this);

        try {
            Map<String, String> typeParameters = new HashMap<String, String>();
            typeParameters.put("code", "SXRSampleType");
            DictionaryAsyncTask dictionaryAsyncTask = new DictionaryAsyncTask();
            // execute().get() blocks the calling thread until the dictionary request returns. This
            // guarantees the adapter exists before the listener is attached and before initValue
            // looks up positions; if the wait throws, the toast shows the error and the adapter
            // stays null.
            String result = dictionaryAsyncTask.execute(typeParameters).get();

            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            // An empty or null response gives an empty list rather than a parse attempt, so the
            // spinner shows no items.
            if (TextUtils.isEmpty(result)) {
                list = new ArrayList<AutoCompleteBean>();
            } else {
                list = JsonTools.getSpinnerCompleteBeans(result);
            }
            sampleTypeAdapter = new AutoCompleteAdapter(this, list);
            spinnerSampleType.setAdapter(sampleTypeAdapter);
        } catch (Exception ex) {
            Toast.makeText(SamplingRawmilkAddActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        // 抽样类型Spinner
        spinnerSampleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowID) {
                // An item with a null id clears the sample type and its display name. An item with
                // an id stores both the id and the name on the Sample.
                AutoCompleteBean autoCompleteBean = sampleTypeAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {

                    getSample().setSampleType(autoCompleteBean.getId());
                    getSample().setSampleTypeStr(autoCompleteBean.getName() );
                    // Only the "other" type shows the description row. Any other choice hides the
                    // row and also clears its text, because save always reads the description
                    // field and would otherwise store leftover text.
                    if (ESampleType.OTHER.equals(autoCompleteBean.getId())) {
                        ly_SampleTypeOtherDescription.setVisibility(View.VISIBLE);
                    } else {
                        ly_SampleTypeOtherDescription.setVisibility(View.GONE);
                        setSampleTypeOtherDescription("");

                    }
                } else {
                    getSample().setSampleType(null);
                    getSample().setSampleTypeStr("");
                    ly_SampleTypeOtherDescription.setVisibility(View.GONE);
                    setSampleTypeOtherDescription("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            Map<String, String> taskParameters = new HashMap<String, String>();
            SamplingTaskAsyncTask samplingTaskAsyncTask = new SamplingTaskAsyncTask();
            // Same blocking pattern as the dictionary request. The map starts empty; the task's
            // doInBackground adds the sampling type and user id.
            String resultTask = samplingTaskAsyncTask.execute(taskParameters).get();
            List<AutoCompleteBean> taskList = new ArrayList<AutoCompleteBean>();
            if (TextUtils.isEmpty(resultTask)) {
                taskList = new ArrayList<AutoCompleteBean>();
            } else {
                taskList = JsonTools.getAutoCompleteBeans(resultTask);
            }
            samplingTaskAdapter = new AutoCompleteAdapter(this, taskList);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);
        } catch (Exception ex) {
            Toast.makeText(SamplingRawmilkAddActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        // 抽样任务Spinner
        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowID) {
                // Selection sets the task on the Sample. The monitoring basis is filled from the
                // cookie saved for that task id first, and from the item's remark otherwise. For
                // example, task 7 with a stored basis "A" and a remark "B" shows "A"; without the
                // cookie it shows "B"; with neither it keeps the current text.
                AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(position);
                if (autoCompleteBean.getId() != null) {
                    getSample().setSamplingTask(autoCompleteBean.getId());
                    getSample().setSamplingTaskStr(autoCompleteBean.getName());
                    if (isLoadTask) {
                        String tempMonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + autoCompleteBean.getId());
                        if (!TextUtils.isEmpty(tempMonitoringBasis)) {
                            setMonitoringBasis(tempMonitoringBasis);
                        } else if (!TextUtils.isEmpty(autoCompleteBean.getRemark())) {
                            setMonitoringBasis(autoCompleteBean.getRemark());
                        }
                    } else {
                        // The skipped event re-arms the flag, so only the single event right after
                        // a load is ignored.
                        isLoadTask = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            Map<String, String> taskParameters = new HashMap<String, String>();
            MilkDeliveryProvinceAsyncTask milkDeliveryProvinceAsyncTask = new MilkDeliveryProvinceAsyncTask();
            // Province list, fetched with the same blocking pattern; the province request adds its
            // own filter parameters in doInBackground.
            String resultTask = milkDeliveryProvinceAsyncTask.execute(taskParameters).get();
            List<AutoCompleteBean> taskList = new ArrayList<AutoCompleteBean>();
            if (TextUtils.isEmpty(resultTask)) {
                taskList = new ArrayList<AutoCompleteBean>();
            } else {
                taskList = JsonTools.getAutoCompleteBeans(resultTask);
            }
            milkDeliveryProvinceAdapter = new AutoCompleteAdapter(this, taskList);
            spinnerMilkDeliveryProvince.setAdapter(milkDeliveryProvinceAdapter);
        } catch (Exception ex) {
            Toast.makeText(SamplingRawmilkAddActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        // 乳品生产/购入地区Spinner
        spinnerMilkDeliveryProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowID) {
                // Stores the display name in milkDeliveryProvince and the id in mdProvince. A
                // null-id item sets an empty name and a null id. save later prefixes this name to
                // the detail text.
                AutoCompleteBean autoCompleteBean = milkDeliveryProvinceAdapter.getItem(position);
                if (autoCompleteBean.getId() != null)
                {
                    getSample().setMilkDeliveryProvince(autoCompleteBean.getName());//乳品购入省地址显示名称
                    getSample().setMdProvince(autoCompleteBean.getId());
                } else {
                    getSample().setMilkDeliveryProvince("");//乳品购入省
                    getSample().setMdProvince(null);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs only in create mode. It fills the sampler, sampling number, name, quantity, monitoring
     * basis, date, task, contact, telephone and province from the application, cookies and the
     * seeded Sample. Values that were never stored leave the field as it was.
     */
    private void initValue() {
        if (isCreate) {
            setSampler(demoApplication.getSamplingPerson());

            // The next number is derived by SamplingUtil from the last number saved for this
            // sampling type. With no stored value the field stays blank, and verify then reports
            // the missing number.
            String tempSeriesNo = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
            if (!TextUtils.isEmpty(tempSeriesNo))
                setSamplingNo(SamplingUtil.GenerateSamplingNo(tempSeriesNo));

            String tempName = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);
            if (!TextUtils.isEmpty(tempName))
                setName(tempName);

            String tempSampleQty = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);
            if (!TextUtils.isEmpty(tempSampleQty))
                setSampleQty(tempSampleQty);

            // A task that came in the bundle gets its stored basis first. The block below can
            // replace both the task and the basis when the task spinner yields a position.
            if (getSample().getSamplingTask() != null)
            {
                String tempMonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
                if (!TextUtils.isEmpty(tempMonitoringBasis))
                {
                    setMonitoringBasis(tempMonitoringBasis);
                }
            }

            // Sampling date defaults to now, formatted with the same pattern that doSelectDate
            // parses for this field.
            setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));

            String tempSamplingTask = cookieManager
                    .getCookieValue(CookieKey.Sampling_SamplingTask);
            if (samplingTaskAdapter != null) {
                // The default position is the one for task id 1. A numeric last-used task stored
                // in cookies takes precedence. A null position means the id is not in the list,
                // and then nothing below changes.
                Integer position = samplingTaskAdapter.getPosition(Long.valueOf(1L));
                if (!TextUtils.isEmpty(tempSamplingTask)
                        && tempSamplingTask != null) {
                    position = samplingTaskAdapter.getPosition(Long.valueOf(Long
                            .parseLong(tempSamplingTask)));
                }
                // The Sample is updated directly here, without waiting for the listener event that
                // setSelection delivers later. That event applies the same basis priority again,
                // so both paths end with the same text.
                if (position != null) {
                    spinnerSamplingTask.setSelection(position, true);
                    AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(position);
                    getSample().setSamplingTask(autoCompleteBean.getId());
                    getSample().setSamplingTaskStr(autoCompleteBean.getName());
                    String tempMonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + autoCompleteBean.getId());
                    if (!TextUtils.isEmpty(tempMonitoringBasis)) {
                        setMonitoringBasis(tempMonitoringBasis);
                    } else if (!TextUtils.isEmpty(autoCompleteBean.getRemark())) {
                        setMonitoringBasis(autoCompleteBean.getRemark());
                    }
                }
            }
            // Contact and telephone come from the Sample seeded from the bundle and are shown only
            // when non-empty.
            if(!TextUtils.isEmpty(sample.getSampleContact()))
            {
                setSampleContact(sample.getSampleContact());
            }
            if(!TextUtils.isEmpty(sample.getSampleTelephone()))
            {
                setSampleTelephone(sample.getSampleTelephone());
            }

            //初始化生产购入省
            if(demoApplication.getDepartment().getProvince()!=null)
            {
                Integer position =  milkDeliveryProvinceAdapter.getPosition(demoApplication.getDepartment().getProvince());
                if(position!=null)
                {
                    spinnerMilkDeliveryProvince.setSelection(position,true);
                }
            }
        }
    }

    /**
     * 页面组件刷新
     */
    private void refreshComponent() {
        // Create mode offers save and save-and-print only. Edit mode adds print, seal print and
        // new, hides save-and-print, and shows the device button only for a known non-Farm link.
        if (isCreate) {
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_saveprintSampling.setVisibility(View.VISIBLE);
            btn_newSampling.setVisibility(View.GONE);
            btn_printSampling.setVisibility(View.GONE);
            btn_printSeal.setVisibility(View.GONE);
            btn_openDevice.setVisibility(View.GONE);
        } else {
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_printSampling.setVisibility(View.VISIBLE);
            btn_printSeal.setVisibility(View.VISIBLE);
            btn_newSampling.setVisibility(View.VISIBLE);
            btn_saveprintSampling.setVisibility(View.GONE);

            // The device button needs a known sampling link. It is shown for every link except
            // Farm.
            if (getSample().getSamplingLink() != null
                    && !getSample().getSamplingLink().equals(ESamplingLink.Farm)) {
                btn_openDevice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 调用设备管理模块
     */
    private void openDevice() {
        // The button is shown only when the link is non-null. The Long values are unboxed into the
        // bundle, so an id or link of null would fail here.
        Bundle bundle = new Bundle();
        bundle.putLong("sampleId", getSample().getSampleId());
        bundle.putLong("samplingLink", getSample().getSamplingLink());
        bundle.putString("samplingLinkStr", getSample().getSamplingLinkStr());

        Intent intent = new Intent(SamplingRawmilkAddActivity.this,
                SamplingSceneInspectActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 扫描二维码
     */
    private void scanSealNumber() {
        // Request code 1 is matched in onActivityResult, where the scanned text from the
        // SCAN_RESULT extra becomes the seal number.
        Intent intent = new Intent(SamplingRawmilkAddActivity.this,
                CaptureActivity.class);
        startActivityForResult(intent, 1);
    }


    /**
     * 选择日期
     */
    private void doSelectDate(final int viewId) {
        // Opens the picker on the date currently in the chosen field. The production date uses a
        // date-only pattern and the sampling date uses the 24-hour pattern; an empty or unparsable
        // value leaves the calendar at today.
        String date = null;
        if (viewId == R.id.tv_SamplingDate) {
            date = getSamplingDate();
        } else if (viewId == R.id.tv_ProductionDate) {
            date = getProductionDate();
        }

        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            try {
                calendar.setTime(DataUtility.getDateByString(date,
                        viewId == R.id.tv_ProductionDate ? "yyyy-MM-dd" : EHour.Hour24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new CustomDatePickerDialog(SamplingRawmilkAddActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The calendar starts at the current moment, and only year, month and day
                        // are replaced. Any time fields printed by the sampling-date pattern
                        // therefore come from the moment the date is picked, not from the earlier
                        // value.
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);

                        if (viewId == R.id.tv_SamplingDate) {
                            setSamplingDate(DataUtility.getStringByDate(
                                    c.getTime(), EHour.Hour24));
                        } else if (viewId == R.id.tv_ProductionDate) {
                            setProductionDate(DataUtility.getStringByDate(
                                    c.getTime(), "yyyy-MM-dd"));
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 新增下一项
     */
    private void newSampling() {
        // Keeps every other field of the current Sample, so the next record starts as a copy. Only
        // the id, number and GPS data are cleared, and the location is then fetched again.
        getSample().setSampleId(null);
        getSample().setSamplingNo(null);
        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);

        // 获取定位信息
        if (PermissionsUtil.hasLocationPermission(SamplingRawmilkAddActivity.this, Location))
        {
            SamplingUtil.getSamplingLocation1(SamplingRawmilkAddActivity.this, getSample());
        }

        // Takes the last saved number for this type; save wrote that cookie, so this normally
        // follows the record just saved.
        String tempSamplingNo = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
        tempSamplingNo = SamplingUtil.GenerateSamplingNo(tempSamplingNo);
        getSample().setSamplingNo(tempSamplingNo);
        setSamplingNo(tempSamplingNo);
        // Returning to create mode brings back the save-and-print button and hides the edit-only
        // buttons. The next save sends a null id.
        isCreate = true;

        refreshComponent();

        Toast.makeText(SamplingRawmilkAddActivity.this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存并打印
     */
    private void saveprint() {
        // Prints only after save returns true. A failed validation or server error stops before
        // printing.
        if (save()) {
            printSampling();
        }
    }

    /**
     * 打印
     */
    private void printSampling() {
        printCommonInfo(SamplePrintUtil.Print_SAMPLING);
    }

    /**
     * 打印标签信息
     */
    private void printSeal() {
        printLabelInfo(SamplePrintUtil.Print_SEAL);
    }

    /**
     * 打印普通抽样信息
     */
    private void printCommonInfo(Integer printType) {
        // Prints only when the tested-person signature check passes. Otherwise the check was given
        // mHandler, and a message with what 50 calls this method again with the stored printType.
        // The helper is created once and reused.
        this.printType = printType;
        testedPersonUtil = new TestedPersonUtil(this, getSample());
        if (testedPersonUtil.hasTestedPersonSign(mHandler,this)) {
            sampleList.clear();
            sampleList.add(getSample());
            if (sampleCommonPrintUtil == null) {
                sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingRawmilkAddActivity.this, sampleList);
            }
            sampleCommonPrintUtil.printInfo(printType);
        }
    }

    /**
     * 打印标签信息
     */
    private void printLabelInfo(Integer printType) {
        // Label and seal printing follow the same pattern as printCommonInfo, but use a separately
        // cached label helper. That helper also receives the Bluetooth result for request code 20.
        this.printType = printType;
        testedPersonUtil = new TestedPersonUtil(this, getSample());
        if (testedPersonUtil.hasTestedPersonSign(mHandler,this)) {
            sampleList.clear();
            sampleList.add(getSample());
            if (sampleLabelPrintUtil == null) {
                sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingRawmilkAddActivity.this, sampleList);
            }
            sampleLabelPrintUtil.printInfo(printType);
        }
    }

    /**
     * 保存
     */
    private Boolean save() {
        // Validation runs first; each missing field is reported and nothing is sent. Then every
        // view value and the department details are copied into the Sample, which is flattened
        // into the request map and posted with a blocking call. The JSON reply decides the
        // outcome. On success the server's Sample replaces the local one, defaults are stored,
        // list screens are told to refresh, and the screen switches to edit mode.
        if (!verify())
            return false;
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            // The user id is put into the map before the fields; FillMapFromEntity then adds the
            // Sample's fields to the same map.
            parameters.put("userId", demoApplication.GetUser().getUserId().toString());
            getSample().setSamplingNo(getSamplingNo());
            getSample().setName(getName());
            getSample().setSamplingBase(getSamplingBase());
            getSample().setSampleQty(getSampleQty());
            getSample().setSampleTypeOtherDescription(getSampleTypeOtherDescription());
            getSample().setMilkDeliveryEnd(getMilkDelivery());//乳品生产/购入地区详述
            // The full milk-delivery value is built from the province display name set by the
            // spinner and the typed detail, joined with an empty separator. The detail alone is
            // kept in milkDeliveryEnd, which is what the load shows back in the field.
            getSample().setMilkDelivery(DataUtility.appendString(getSample().getMilkDeliveryProvince(),"",getMilkDelivery()));//乳品生产/购入名称

            getSample().setSampleContact(getSampleContact());
            getSample().setSampleTelephone(getSampleTelephone());
            getSample().setSealNumber(getSealNumber());
            getSample().setRemark(getRemark());
            getSample().setMonitoringBasis(getMonitoringBasis());
            getSample().setSamplingDate(getSamplingDate());
            getSample().setProductionDate(getProductionDate());

            getSample().setSampler(getSampler());
            getSample().setSamplingType(curSamplingType);
            getSample().setSamplingDepartmentName(DepartmentUtil.getName(SamplingRawmilkAddActivity.this, demoApplication));
            getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(SamplingRawmilkAddActivity.this, demoApplication));
            getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(SamplingRawmilkAddActivity.this, demoApplication));
            getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(SamplingRawmilkAddActivity.this, demoApplication));

            CommonUtil.FillMapFromEntity(getSample(), parameters);

            SaveSampleAsyncTask saveSampleAsyncTask = new SaveSampleAsyncTask();
            // Blocks until the post returns the raw response text.
            String result = saveSampleAsyncTask.execute(parameters).get();

            // The reply must hold success, message and sample. A missing key or an unparsable body
            // throws, reaches the catch below, shows the error and returns false.
            JSONObject json = new JSONObject(result);
            Boolean success = json.getBoolean("success");
            String message = json.getString("message");
            String sampleJson = json.getString("sample");

            if (!success) {
                Toast.makeText(SamplingRawmilkAddActivity.this, message, Toast.LENGTH_LONG).show();
                return false;
            } else {
                Toast.makeText(SamplingRawmilkAddActivity.this, message, Toast.LENGTH_LONG).show();
                Sample hasSample = JsonTools.getSample(sampleJson);
                // The server's copy becomes the working Sample, so later saves carry its id and
                // newSampling starts from it. The sampling number field is updated from it.
                setSample(hasSample);
                setSamplingNo(hasSample.getSamplingNo());
                // Defaults for the next new record: number, name and quantity are keyed by
                // sampling type, the last task is stored under one key, and the monitoring basis
                // is keyed by task id. For example, task 12 saved with basis "B" stores "B" under
                // the basis key plus 12, and choosing task 12 later fills "B".
                cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, getSamplingNo());
                cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, getName());
                cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, getSampleQty());
                if (getSample().getSamplingTask() != null) {
                    cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                    cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                }

                if (getSample().getSampleType() != null) {
                    // The sample type's display name is recomputed from the spinner list for the
                    // returned Sample. It is kept unchanged when the id is not in the list.
                    Integer position = sampleTypeAdapter.getPosition(getSample().getSampleType());
                    AutoCompleteBean autoCompleteBean = position != null ? sampleTypeAdapter.getItem(position) : null;
                    if (autoCompleteBean != null && autoCompleteBean.getId() != null) {
                        getSample().setSampleTypeStr(autoCompleteBean.getName());
                    }
                }

                // Two broadcasts, one per action string, for the screens that list samples.
                Intent intent = new Intent();
                intent.setAction("action.refreshSamplingList");
                sendBroadcast(intent);

                Intent intent2 = new Intent();
                intent2.setAction("action.refreshSamplingListBatchOperate");
                sendBroadcast(intent2);

                isCreate = false;
                refreshComponent();
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(SamplingRawmilkAddActivity.this, e.toString(),
                    Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * 验证
     */
    private Boolean verify() {
        // Collects every failed check and shows them together in one dialog joined by newlines, so
        // the user sees all problems at once. Inspection enterprise, hasForm, sample type,
        // province and task are read from the Sample; the remaining checks read the views.
        List<String> resultList = new ArrayList<String>();
        if (getSample().getInspectionEnterprise() == null) {
            resultList.add(this.getString(R.string.error_message_sample_Inspection_isnotnull));
        }
        if (TextUtils.isEmpty(getSampleContact())) {
            resultList.add(this.getString(R.string.error_message_sample_SampleContact_isnotnull));
        }
        if (TextUtils.isEmpty(getSampleTelephone())) {
            resultList.add(this.getString(R.string.error_message_sample_SampleTelephone_isnotnull));
        }
        if (TextUtils.isEmpty(getSamplingNo())) {
            resultList.add(this.getString(R.string.error_message_sample_samplingNo_notfindCor));
        }
        if (TextUtils.isEmpty(getName())) {
            resultList.add(this.getString(R.string.error_message_sample_name_notfindCor));
        }
        if (TextUtils.isEmpty(getSampleQty())) {
            resultList.add(this.getString(R.string.error_message_sample_sampleQty_isnotnull));
        }
        if (TextUtils.isEmpty(getSamplingBase())) {
            resultList.add(this.getString(R.string.error_message_sample_samplingBase_isnotnull));
        }
        // 抽样类型
        if (getSample().getSampleType() == null) {
            resultList.add(this.getString(R.string.error_message_sample_sampleType_isnotnull));
        } else if (ESampleType.OTHER.equals(getSample().getSampleType())) {
            if (TextUtils.isEmpty(getSampleTypeOtherDescription())) {
                resultList.add(this.getString(R.string.error_message_sample_typeOtherDescription_isnotnull));
            }
        }

        //送检单
        if(getSample().getHasForm()==null){
            resultList.add(this.getString(R.string.error_message_sample_hasForm_isnotnull));
        }

        if (getSample().getMilkDeliveryProvince() == null) {
            resultList.add(this.getString(R.string.error_message_sample_milkDeliveryProvince_isnotnull));
        }
        if (TextUtils.isEmpty(getMilkDelivery())) {
            resultList.add(this.getString(R.string.error_message_sample_milkDelivery_isnotnull));
        }
        if (TextUtils.isEmpty(getSampler())) {
            resultList.add(this.getString(R.string.error_message_sample_sampler_isnotnull));
        }
        if (getSample().getSamplingTask() == null) {
            resultList.add(this.getString(R.string.error_message_sample_samplingTask_isnotnull));
        }

        if (!resultList.isEmpty()) {
            AlertDialogUtil.showDialog(SamplingRawmilkAddActivity.this, DataUtility.toString(resultList, "\n"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps each registered view id to its action; ids without a branch do nothing.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.tv_SamplingDate) {
                doSelectDate(id);
            } else if (id == R.id.tv_ProductionDate) {
                doSelectDate(id);
            } else if (id == R.id.btn_saveSampling) {
                save();
            } else if (id == R.id.btn_printSampling) {
                printSampling();
            } else if (id == R.id.btn_printSeal) {
                printSeal();
            } else if (id == R.id.btn_openDevice) {
                openDevice();
            } else if (id == R.id.btn_saveprintSampling) {
                saveprint();
            } else if (id == R.id.btn_newSampling) {
                newSampling();
            } else if (id == R.id.image_SealNumber) {
                scanSealNumber();
            }
        }
    }

    /**
     * These accessors read and write the views directly. The Sample is updated from them only in
     * save, so edits live only in the views until then.
     */
    public String getSampleContact() {
        return et_SampleContact.getText().toString();
    }

    public void setSampleContact(String sampleContact) {
        et_SampleContact.setText(sampleContact);
    }

    public String getSampleTelephone() {
        return et_SampleTelephone.getText().toString();
    }

    public void setSampleTelephone(String sampleTelephone) {
        et_SampleTelephone.setText(sampleTelephone);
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

    public String getProductionDate() {
        return tv_ProductionDate.getText().toString();
    }

    public void setProductionDate(String productionDate) {
        tv_ProductionDate.setText(productionDate);
    }

    public String getSampleQty() {
        return autoSampleQty.getText().toString();
    }

    public void setSampleQty(String sampleQty) {
        autoSampleQty.setText(sampleQty);
    }

    public String getSamplingBase() {
        return autoSamplingBase.getText().toString();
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

    public String getSampleTypeOtherDescription() {
        return et_SampleTypeOtherDescription.getText().toString();
    }

    public void setSampleTypeOtherDescription(
            String sampleTypeOtherDescription) {
        et_SampleTypeOtherDescription.setText(sampleTypeOtherDescription);
    }

    public String getSealNumber() {
        return et_SealNumber.getText().toString();
    }

    public void setSealNumber(String sealNumber) {
        et_SealNumber.setText(sealNumber);
    }

    public void setSamplingBase(String samplingBase) {
        autoSamplingBase.setText(samplingBase);
    }

    public String getMilkDelivery() {
        return autoMilkDelivery.getText().toString();
    }

    public void setMilkDelivery(String milkDelivery) {
        autoMilkDelivery.setText(milkDelivery);
    }

    /**
     * Created lazily by getSample, which therefore never returns null; setSample(null) just yields
     * a fresh empty Sample on the next call.
     */
    private Sample sample;

    public Sample getSample() {
        if (sample == null)
            sample = new Sample();
        return sample;
    }

    public void setSample(Sample sample) {
        this.sample = sample;
    }

    /**
     * Assigned in onCreate and used for the user, sampler and department data.
     */
    DemoApplication demoApplication = null;

    /**
     * Maps the checked radio button onto hasForm; any other id leaves the value unchanged. verify
     * requires hasForm to be non-null.
     */
    private RadioGroup.OnCheckedChangeListener hasFormChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getCheckedRadioButtonId();
            if (id == R.id.radio_hasForm_yes) {
                getSample().setHasForm(true);
            } else if (id == R.id.radio_hasForm_no) {
                getSample().setHasForm(false);
            }
        }
    };

    /**
     * Request 20 returns a Bluetooth device for label printing and request 30 one for common
     * printing; the extra names are used exactly as spelled. A null address does nothing. Request
     * 1 returns the scanned seal number, and any non-OK result shows a short toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String deviceName = data.getStringExtra("Bluetooth Device Name");
                if (address != null) {
                    if (sampleLabelPrintUtil != null) sampleLabelPrintUtil.print(address, deviceName);
                }
            } else {
                Toast.makeText(SamplingRawmilkAddActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String deviceName = data.getStringExtra("Bluetooth Device Name");
                if (address != null) {
                    if (sampleCommonPrintUtil != null) sampleCommonPrintUtil.print(address, deviceName);
                }
            } else {
                Toast.makeText(SamplingRawmilkAddActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String sealNumber = data.getStringExtra("SCAN_RESULT");
                setSealNumber(sealNumber);
            } else {
                Toast.makeText(SamplingRawmilkAddActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the location request code is handled. A grant reruns the location lookup into the
     * current Sample, and both outcomes show a short toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Location:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获取定位信息
                    SamplingUtil.getSamplingLocation1(SamplingRawmilkAddActivity.this, getSample());

                    Toast.makeText(SamplingRawmilkAddActivity.this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SamplingRawmilkAddActivity.this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Message 50 resumes a print that waited on the signature step. Seal and label kinds go to the
     * label path, the sampling kind goes to the common path, and a null or other printType does
     * nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==50){
                sampleList.clear();
                sampleList.add(getSample());
                if(SamplePrintUtil.Print_SEAL==printType||SamplePrintUtil.Print_Label==printType){
                    printLabelInfo(printType);
                }else if(SamplePrintUtil.Print_SAMPLING==printType){
                    printCommonInfo(printType);
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The launching extras are kept, with the id of the sample now on screen, so a recreated
        // screen reopens the same sample.
        if (getIntent().getExtras() != null)
            outState.putAll(getIntent().getExtras());
        // For example, a screen launched with id 0 and then saved as sample 345 stores 345. An
        // unsaved screen stores 0 and so reopens in create mode.
        Long currentId = isCreate ? null : (getSample().getSampleId() != null ? getSample().getSampleId() : sampleId);
        outState.putLong("sampleId", currentId != null ? currentId : 0L);
    }

    /**
     * Releases the cookie store opened in initComponent; the null check covers a destroy that
     * happens before initComponent ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cookieManager != null) {
            cookieManager.close();
        }
    }

    /**
     * Posts the flattened Sample as UTF-8 form data to the save method of the server's sample
     * endpoint and returns the raw reply. The saving dialog is shown before the request and
     * dismissed afterwards.
     */
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String result = ServerUtils
                    .sendPostMethodForUrl(
                            ServerUtils.getSamplingServerUrl(SamplingRawmilkAddActivity.this) + File.separator
                                    + "android/http/sample/SampleServlet.do?method=save", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }


    /**
     * Fetches the sample by id, parses it off the main thread, then fills every view and selects
     * the matching spinner items. A null result shows a toast and leaves the form empty.
     */
    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];

            //查询抽样单相关信息
            String json = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkAddActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");
            Sample tempData = JsonTools.getSample(json);
            return tempData;
        }

        @Override
        protected void onPostExecute(Sample sampleInfo) {
            super.onPostExecute(sampleInfo);
            if (sampleInfo == null) {
                lodDialog.dismiss();
                Toast.makeText(SamplingRawmilkAddActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
                return;
            }
            setSample(sampleInfo);
            setSamplingNo(sampleInfo.getSamplingNo());
            setName(sampleInfo.getName());
            setSampleQty(sampleInfo.getSampleQty());
            setSamplingBase(sampleInfo.getSamplingBase());
            setRemark(sampleInfo.getRemark());
            setMonitoringBasis(sampleInfo.getMonitoringBasis());
            setSampler(sampleInfo.getSampler());
            setSamplingDate(sampleInfo.getSamplingDate());
            setProductionDate(sampleInfo.getProductionDate());
            setSampleContact(sampleInfo.getSampleContact());
            setSampleTelephone(sampleInfo.getSampleTelephone());
            setSealNumber(sampleInfo.getSealNumber());
            // The field shows only the detail text. save rebuilds the combined value from the
            // province name and this detail.
            setMilkDelivery(sampleInfo.getMilkDeliveryEnd());
            setSampleTypeOtherDescription(sampleInfo.getSampleTypeOtherDescription());

            // Selecting the province fires the province listener, which rewrites
            // milkDeliveryProvince and mdProvince from the list item.
            if(getSample().getMilkDeliveryProvince()!=null) {
                Integer position = milkDeliveryProvinceAdapter.getPosition(getSample().getMilkDeliveryProvince());
                if (position != null) {
                    spinnerMilkDeliveryProvince.setSelection(position, true);
                }
            }

            // The selection event comes after the description was set above. For the "other" type
            // the listener keeps the text and shows the row; for any other type it clears the
            // text.
            if (getSample().getSampleType() != null) {
               Integer position =  sampleTypeAdapter.getPosition(getSample().getSampleType());
               if (position != null) {
                   spinnerSampleType.setSelection(position, true);
               }
            }

            if (getSample().getSamplingTask() != null) {
                Integer position = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
                // This arms the task listener to skip one selection event. setSelection delivers
                // onItemSelected after this method returns, and without the flag that event would
                // replace the loaded monitoring basis. A laid-out spinner gets no event when the
                // task is missing from the list or already selected, so the flag stays true then.
                isLoadTask = spinnerSamplingTask.isLaidOut() && (position == null || position == spinnerSamplingTask.getSelectedItemPosition());
                if (position != null) {
                    spinnerSamplingTask.setSelection(position, true);
                }
            }
            // Runs again now that the loaded Sample provides the link that decides the device
            // button.
            refreshComponent();
            lodDialog.dismiss();
        }
    }

    /**
     * Adds the sampling type and user id to the caller's map, then posts it to the task list
     * endpoint and returns the raw reply. Callers read it through get().
     */
    public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            map.put("samplingType", curSamplingType + "");
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            String result = ServerUtils
                    .sendPostMethodForUrl(
                            ServerUtils.getSamplingServerUrl(SamplingRawmilkAddActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Adds the sampling type and a notlikeName filter to the caller's map, then posts it to the
     * province list endpoint and returns the raw reply.
     */
    public class MilkDeliveryProvinceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            map.put("samplingType", curSamplingType + "");
            map.put("notlikeName", "生产");
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkAddActivity.this) + File.separator + "android/http/base/RegionServlet.do?method=getAutoProvinceList", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the caller's map, which carries the dictionary code, to the dictionary endpoint and
     * returns the raw reply.
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkAddActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
