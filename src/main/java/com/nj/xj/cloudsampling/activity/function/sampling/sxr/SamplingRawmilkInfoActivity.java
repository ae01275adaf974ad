/*
 * Drives one raw-milk sampling form: it fills three spinners from server lists, prefills or loads
 * a sample, and writes the form back to the server. onCreate binds the views and loads the lists
 * synchronously. It then either starts an async load of an existing sample (edit mode) or fills
 * defaults from CookieManager values stored by earlier saves (create mode). The Sample returned by
 * getSample is the single record that the spinner and radio listeners, save, the print helpers and
 * the location lookup read or write. The isCreate flag decides what refreshComponent shows, and
 * save and newSampling flip it; a print waiting on a signature resumes through mHandler using the
 * remembered printType.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.sxr;

import android.app.Activity;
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
import android.widget.RadioButton;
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

public class SamplingRawmilkInfoActivity extends AppCompatActivity {
    /**
     * Sampling type of this screen. It is appended to cookie keys, so values remembered here stay
     * apart from other sampling types, and it is sent with the task and province list requests.
     */
    private Long curSamplingType = ESamplingType.SXR;
    private Button btn_saveSampling, btn_printSampling, btn_newSampling, btn_openDevice, btn_printSeal, btn_saveprintSampling;
    private EditText et_SampleTypeOtherDescription, et_SamplingNo, et_SampleContact, et_SampleTelephone, et_Remark,
            et_SealNumber, et_MonitoringBasis;
    private TextView tv_SamplingDate, tv_ProductionDate, tv_Sampler, tv_SamplingLinkStr, tv_IeName, tv_LicenseNumber,
            tv_IeAddress, tv_TruckNavicertNumber;
    private AutoCompleteSampleFieldInfoView autoName, autoMilkDelivery;
    private AutoCompleteSamplingBaseView autoSamplingBase;
    private AutoCompleteSamplingAmountView autoSampleQty;
    private LinearLayout ly_SampleTypeOtherDescription, ly_truckNumber, ly_IeAddress, ly_LicenseNumber;
    private Spinner spinnerSampleType, spinnerSamplingTask, spinnerMilkDeliveryProvince;
    private RadioGroup radio_hasForm;
    private RadioButton radio_hasForm_yes, radio_hasForm_no;
    private CookieManager cookieManager;
    private ImageView image_SealNumber;
    private TextView tv_IeName_Caption;
    /**
     * Id from the launch bundle or the restored state. Bundle.getLong yields 0 when the key is
     * absent, and 0 is taken to mean a new sample.
     */
    private Long sampleId;
    /**
     * Shown by SaveSampleAsyncTask while saving; lodDialog below is shown by SampleInfoAsyncTask
     * while loading.
     */
    private Dialog dialog;
    private Dialog lodDialog;
    /**
     * Each adapter stays null if its list request throws in initComponent; initValue checks
     * samplingTaskAdapter for that case.
     */
    AutoCompleteAdapter sampleTypeAdapter;
    AutoCompleteAdapter samplingTaskAdapter;
    AutoCompleteAdapter milkDeliveryProvinceAdapter;
    private Sample sample;
    /**
     * While true, choosing a sampling task refills the monitoring basis from the remembered value
     * or the task remark. SampleInfoAsyncTask sets it false for one selection event so the loaded
     * basis survives, and the listener sets it back to true.
     */
    private Boolean isLoadTask = true;
    /**
     * One-element list handed to the print helpers; it is cleared and refilled with the current
     * sample before each print.
     */
    List<Sample> sampleList = new ArrayList<>();

    /**
     * True while the form describes an unsaved sample. It decides which buttons refreshComponent
     * shows, whether initValue prefills anything, and which id onSaveInstanceState stores.
     */
    private Boolean isCreate = true;


    TestedPersonUtil testedPersonUtil = null;
    SampleLabelPrintUtil sampleLabelPrintUtil = null;
    SampleCommonPrintUtil sampleCommonPrintUtil = null;
    /**
     * Print kind of the last print request, kept so mHandler can resume the same job once a
     * signature is ready.
     */
    Integer printType = null;

    /**
     * Request code for the location permission; onRequestPermissionsResult matches on it.
     */
    private static final int Location = 110001;
    Integer mapListener = 1;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_sampling_rawmilk_info);

        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(SamplingRawmilkInfoActivity.this, getString(R.string.module_rawmilkSampling_corporation));
        // After recreation the saved-state bundle is used instead. It also carries the original
        // intent extras (see onSaveInstanceState), so the same keys are found in both cases.
        if (arg0 == null) {
            arg0 = getIntent().getExtras();
        }
        Long samplingLink = null;
        if (arg0.containsKey("samplingLink")) {
            samplingLink = arg0.getLong("samplingLink");
        }
        // The default title is set first. A known link value replaces it, while an absent or zero
        // link keeps the default.
        if (null != samplingLink && 0 != samplingLink) {
            if (ESamplingLink.Station.equals(samplingLink)) {
                customTitleBar.setTitleBar(SamplingRawmilkInfoActivity.this, getString(R.string.module_rawmilkSampling_corporation));
            } else if (ESamplingLink.Truck.equals(samplingLink)) {
                customTitleBar.setTitleBar(SamplingRawmilkInfoActivity.this, getString(R.string.module_rawmilkSampling_truck));
            } else if (ESamplingLink.Farm.equals(samplingLink)) {
                customTitleBar.setTitleBar(SamplingRawmilkInfoActivity.this, getString(R.string.module_rawmilkSampling_farm));
            }
        }

        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));
        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));

        sampleId = arg0.getLong("sampleId");
        demoApplication = (DemoApplication) getApplicationContext();
        // initComponent must run before the load task and the setters below, because they write
        // into the views and adapters it creates.
        initComponent();

        // The load result is applied in onPostExecute, which runs on the main thread after
        // onCreate returns. So refreshComponent here first sees an empty sampling link, and the
        // load calls it again with the real one; initValue does nothing because isCreate is
        // already false.
        if (null != sampleId && 0 != sampleId) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sampleId", sampleId + "");
            new SampleInfoAsyncTask().execute(params);
            isCreate = false;
        }

        refreshComponent();
        initValue();

        // When the permission is missing here, the same location fetch can still run from
        // onRequestPermissionsResult once the Location request code comes back granted.
        if (PermissionsUtil.hasLocationPermission(SamplingRawmilkInfoActivity.this, Location)) {
            SamplingUtil.getSamplingLocation1(SamplingRawmilkInfoActivity.this, getSample());
        }
    }

    DemoApplication demoApplication = null;

    public void initComponent() {
        et_SamplingNo = (EditText) findViewById(R.id.et_SamplingNo);
        et_SampleTypeOtherDescription = (EditText) findViewById(R.id.et_SampleTypeOtherDescription);
        et_SampleContact = (EditText) findViewById(R.id.et_SampleContact);
        et_SampleTelephone = (EditText) findViewById(R.id.et_SampleTelephone);
        et_SealNumber = (EditText) findViewById(R.id.et_SealNumber);
        et_MonitoringBasis = (EditText) findViewById(R.id.et_MonitoringBasis);
        et_Remark = (EditText) findViewById(R.id.et_Remark);
        tv_SamplingLinkStr = (TextView) findViewById(R.id.tv_SamplingLinkStr);
        tv_IeName = (TextView) findViewById(R.id.tv_IeName);
        tv_LicenseNumber = (TextView) findViewById(R.id.tv_LicenseNumber);
        tv_IeAddress = (TextView) findViewById(R.id.tv_IeAddress);
        tv_TruckNavicertNumber = (TextView) findViewById(R.id.tv_TruckNavicertNumber);
        ly_SampleTypeOtherDescription = (LinearLayout) findViewById(R.id.ly_SampleTypeOtherDescription);
        ly_truckNumber = (LinearLayout) findViewById(R.id.ly_truckNumber);
        ly_IeAddress = (LinearLayout) findViewById(R.id.ly_IeAddress);
        ly_LicenseNumber = (LinearLayout) findViewById(R.id.ly_LicenseNumber);
        tv_IeName_Caption = (TextView)   findViewById(R.id.tv_IeName_Caption);
        tv_SamplingDate = (TextView) findViewById(R.id.tv_SamplingDate);
        tv_ProductionDate = (TextView) findViewById(R.id.tv_ProductionDate);
        tv_Sampler = (TextView) findViewById(R.id.tv_Sampler);
        autoName = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoName);
        autoName.setFieldCode("Name");
        autoMilkDelivery = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoMilkDelivery);
        autoMilkDelivery.setFieldCode("MilkDeliveryEnd");
        autoSamplingBase = (AutoCompleteSamplingBaseView) findViewById(R.id.autoSamplingBase);
        autoSamplingBase.setSamplingType(curSamplingType);
        autoSampleQty = (AutoCompleteSamplingAmountView) findViewById(R.id.autoSampleQty);
        autoSampleQty.setSamplingType(curSamplingType);
        spinnerSampleType = (Spinner) findViewById(R.id.spinnerSampleType);
        spinnerSamplingTask = (Spinner) findViewById(R.id.spinnerSamplingTask);
        spinnerMilkDeliveryProvince = (Spinner) findViewById(R.id.spinnerMilkDeliveryProvince);
        radio_hasForm = (RadioGroup) findViewById(R.id.radio_hasForm);
        radio_hasForm_yes = (RadioButton) findViewById(R.id.radio_hasForm_yes);
        radio_hasForm_no = (RadioButton) findViewById(R.id.radio_hasForm_no);
        btn_saveSampling = (Button) findViewById(R.id.btn_saveSampling);
        btn_printSampling = (Button) findViewById(R.id.btn_printSampling);
        btn_printSeal = (Button) findViewById(R.id.btn_printSeal);
        btn_saveprintSampling = (Button) findViewById(R.id.btn_saveprintSampling);
        btn_openDevice = (Button) findViewById(R.id.btn_openDevice);
        btn_newSampling = (Button) findViewById(R.id.btn_newSampling);
        image_SealNumber = (ImageView) findViewById(R.id.image_SealNumber);

        // One CustomOnClickListener serves both date fields, all buttons and the seal scan icon,
        // and dispatches on the view id.
        radio_hasForm.setOnCheckedChangeListener(hasFormChangeLicener);
        CustomOnClickListener listener = new CustomOnClickListener();
        tv_SamplingDate.setOnClickListener(listener);
        tv_ProductionDate.setOnClickListener(listener);
        btn_saveSampling.setOnClickListener(listener);
        btn_printSampling.setOnClickListener(listener);
        btn_printSeal.setOnClickListener(listener);
        btn_saveprintSampling.setOnClickListener(listener);
        btn_openDevice.setOnClickListener(listener);
        btn_newSampling.setOnClickListener(listener);
        image_SealNumber.setOnClickListener(listener);

        cookieManager = new CookieManager(this);


        // Each list below is fetched with execute followed by get, which waits for the background
        // request. The adapter is therefore filled before its listener is attached and before
        // initValue or the load task look up positions. An empty reply gives an empty spinner; an
        // exception shows a toast and leaves that adapter null.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", "SXRSampleType");
            AsyncTask<Map<String, String>, Void, String> asyncTask = new DictionaryAsyncTask().execute(params);
            String returnStr = asyncTask.get();
            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(returnStr)) {
                list = JsonTools.getSpinnerCompleteBeans(returnStr);
            }
            sampleTypeAdapter = new AutoCompleteAdapter(this, list);
            spinnerSampleType.setAdapter(sampleTypeAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSampleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                AutoCompleteBean autoCompleteBean = sampleTypeAdapter.getItem(arg2);
                // An item without an id clears the type on the sample, then hides and empties the
                // other-description box.
                if (autoCompleteBean.getId() != null) {
                    getSample().setSampleType(autoCompleteBean.getId());
                    getSample().setSampleTypeStr(autoCompleteBean.getName());

                    // Only the OTHER type shows the free-text description. Switching away clears
                    // its text, so save reads an empty description for any other type.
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

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        try {
            Map<String, String> params = new HashMap<String, String>();
            // The task request starts with an empty map; SamplingTaskAsyncTask adds the sampling
            // type and user id to it.
            AsyncTask<Map<String, String>, Void, String> asyncTask = new SamplingTaskAsyncTask().execute(params);
            String returnStr = asyncTask.get();
            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(returnStr)) {
                list = JsonTools.getAutoCompleteBeans(returnStr);
            }
            samplingTaskAdapter = new AutoCompleteAdapter(this, list);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(arg2);
                if (autoCompleteBean.getId() != null) {
                    getSample().setSamplingTask(autoCompleteBean.getId());
                    getSample().setSamplingTaskStr(autoCompleteBean.getName());

                    // The basis remembered for this task id wins, and the task remark is the
                    // fallback; when both are empty the current text is left unchanged. Example:
                    // choosing task 7 reads the key Sampling_MonitoringBasis followed by 7.
                    if (isLoadTask) {
                        String MonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + autoCompleteBean.getId());
                        if (!TextUtils.isEmpty(MonitoringBasis)) {
                            setMonitoringBasis(MonitoringBasis);
                        } else {
                            if (!TextUtils.isEmpty(autoCompleteBean.getRemark())) {
                                setMonitoringBasis(autoCompleteBean.getRemark());
                            }
                        }
                    } else {
                        // Reached when the event came from the load task's setSelection. The
                        // loaded basis is kept, and the flag is reset so the next user choice
                        // refills again.
                        isLoadTask = true;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        try {
            Map<String, String> params = new HashMap<String, String>();
            AsyncTask<Map<String, String>, Void, String> asyncTask = new MilkDeliveryProvinceAsyncTask().execute(params);
            String returnStr = asyncTask.get();
            List<AutoCompleteBean> list = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(returnStr)) {
                list = JsonTools.getAutoCompleteBeans(returnStr);
            }
            milkDeliveryProvinceAdapter = new AutoCompleteAdapter(this, list);
            spinnerMilkDeliveryProvince.setAdapter(milkDeliveryProvinceAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerMilkDeliveryProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                AutoCompleteBean autoCompleteBean = milkDeliveryProvinceAdapter.getItem(arg2);
                // The name goes to milkDeliveryProvince, which save joins into the delivery text
                // and the load uses to reselect this spinner; the id goes to mdProvince. An item
                // without an id clears both.
                if (autoCompleteBean.getId() != null) {
                    getSample().setMilkDeliveryProvince(autoCompleteBean.getName());
                    getSample().setMdProvince(autoCompleteBean.getId());
                } else {
                    getSample().setMilkDeliveryProvince("");
                    getSample().setMdProvince(null);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener hasFormChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            // Maps the checked button to the Boolean hasForm on the sample; any other id leaves
            // the value unchanged.
            int cid = arg0.getCheckedRadioButtonId();
            if (cid == R.id.radio_hasForm_yes) {
                getSample().setHasForm(true);
            } else if (cid == R.id.radio_hasForm_no) {
                getSample().setHasForm(false);
            }
        }
    };

    private void initValue() {
        // Create-mode defaults only; in edit mode every field comes from SampleInfoAsyncTask
        // instead.
        if (isCreate) {
            setSampler(demoApplication.getSamplingPerson());
            // The next number is derived by SamplingUtil.GenerateSamplingNo from the number stored
            // at the last successful save of this sampling type. With nothing stored the field
            // stays empty unless typed, and verify rejects it.
            String number = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
            if (!TextUtils.isEmpty(number)) {
                setSamplingNo(SamplingUtil.GenerateSamplingNo(number));
            }
            String name = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);
            if (!TextUtils.isEmpty(name)) {
                setName(name);
            }
            String SampleQty = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);
            if (!TextUtils.isEmpty(SampleQty)) {
                setSampleQty(SampleQty);
            }
            // Uses whatever task the sample already carries; the task block at the end repeats
            // this lookup for the task it selects.
            if (null != getSample().getSamplingTask()) {
                String MonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
                if (!TextUtils.isEmpty(MonitoringBasis)) {
                    setMonitoringBasis(MonitoringBasis);
                }
            }
            setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));
            // The radio is checked and hasForm is also set directly, so the sample holds false
            // even if the change listener does not fire.
            radio_hasForm_no.setChecked(true);
            getSample().setHasForm(false);

            // The default is the task with id 1, and a task id remembered from the last save
            // overrides it. getPosition returns null when the id is not in the list, and then
            // nothing is selected.
            String selectSamplingTask = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
            if (null != samplingTaskAdapter) {
                Integer index = samplingTaskAdapter.getPosition(Long.valueOf(1L));
                if (!TextUtils.isEmpty(selectSamplingTask) && null != selectSamplingTask) {
                    index = samplingTaskAdapter.getPosition(Long.valueOf(Long.parseLong(selectSamplingTask)));
                }

                if (null != index) {
                    // Task, task name and basis are written to the sample here directly rather
                    // than left to the selection listener.
                    spinnerSamplingTask.setSelection(index, true);
                    AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(index);
                    getSample().setSamplingTask(autoCompleteBean.getId());
                    getSample().setSamplingTaskStr(autoCompleteBean.getName());
                    String MonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + autoCompleteBean.getId());
                    if (!TextUtils.isEmpty(MonitoringBasis)) {
                        setMonitoringBasis(MonitoringBasis);
                    } else {
                        if (!TextUtils.isEmpty(autoCompleteBean.getRemark())) {
                            setMonitoringBasis(autoCompleteBean.getRemark());
                        }
                    }
                }
            }
        }
    }

    private void refreshComponent() {
        // Create mode offers only save and save-and-print. Edit mode offers save, print, seal
        // print and new, plus the device screen except for farm samples.
        if (isCreate) {
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_saveprintSampling.setVisibility(View.VISIBLE);

            btn_newSampling.setVisibility(View.GONE);
            btn_printSampling.setVisibility(View.GONE);
            btn_printSeal.setVisibility(View.GONE);
            btn_openDevice.setVisibility(View.GONE);

            ly_truckNumber.setVisibility(View.GONE);
        } else {
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_printSampling.setVisibility(View.VISIBLE);
            btn_printSeal.setVisibility(View.VISIBLE);
            btn_newSampling.setVisibility(View.VISIBLE);

            btn_saveprintSampling.setVisibility(View.GONE);

            if (ESamplingLink.Farm.equals(getSample().getSamplingLink())) {
                btn_openDevice.setVisibility(View.GONE);
            } else {
                btn_openDevice.setVisibility(View.VISIBLE);
            }

            // All three detail rows are shown first, then narrowed by link: station hides truck
            // and address, truck hides address, farm hides the license row and relabels the name
            // caption. A link matching none of these keeps all three rows.
            ly_truckNumber.setVisibility(View.VISIBLE);
            ly_IeAddress.setVisibility(View.VISIBLE);
            ly_LicenseNumber.setVisibility(View.VISIBLE);
            if (ESamplingLink.Station.equals(getSample().getSamplingLink())) {
                ly_truckNumber.setVisibility(View.GONE);
                ly_IeAddress.setVisibility(View.GONE);
            } else if (ESamplingLink.Truck.equals(getSample().getSamplingLink())) {
                ly_IeAddress.setVisibility(View.GONE);
            } else if (ESamplingLink.Farm.equals(getSample().getSamplingLink())) {
                ly_LicenseNumber.setVisibility(View.GONE);
                tv_IeName_Caption.setText(getString(R.string.txt_sampling_print_farmname));
            }
        }
    }

    /**
     * Opens the scene inspection screen for this sample. Its button is visible only in edit mode,
     * where the sample has come from a load or a successful save.
     */
    private void openDevice() {
        Bundle bundle = new Bundle();
        bundle.putLong("sampleId", getSample().getSampleId());
        bundle.putLong("samplingLink", getSample().getSamplingLink());
        bundle.putString("samplingLinkStr", getSample().getSamplingLinkStr());
        Intent intent = new Intent(this, SamplingSceneInspectActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Request code 1 ties the scanner result back to onActivityResult, which copies SCAN_RESULT
     * into the seal number field.
     */
    private void scanSealNumber() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the picker on the date already in the field: production date is parsed with
     * yyyy-MM-dd, sampling date with the EHour.Hour24 pattern. Empty or unparsable text leaves the
     * picker on today.
     */
    private void doSelectDate(final int viewId) {
        Calendar calendar = Calendar.getInstance();
        String calendarStr = null;
        if (viewId == R.id.tv_SamplingDate) {
            calendarStr = getSamplingDate();
        } else if (viewId == R.id.tv_ProductionDate) {
            calendarStr = getProductionDate();
        }
        if (!TextUtils.isEmpty(calendarStr)) {
            try {
                calendar.setTime(DataUtility.getDateByString(calendarStr, viewId == R.id.tv_ProductionDate ? "yyyy-MM-dd" : EHour.Hour24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The fresh Calendar keeps the current time of day, and only year, month and day
                // come from the picker, so a sampling date gets the current clock time. DatePicker
                // and Calendar both count months from zero, so monthOfYear passes through
                // unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                if (viewId == R.id.tv_SamplingDate) {
                    setSamplingDate(DataUtility.getStringByDate(calendar.getTime(), EHour.Hour24));
                } else if (viewId == R.id.tv_ProductionDate) {
                    setProductionDate(DataUtility.getStringByDate(calendar.getTime(), "yyyy-MM-dd"));
                }
            }
        }, calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DATE)).show();
    }

    /**
     * Turns the saved sample into a template for the next one. Only id, number and GPS data are
     * cleared, so every other form value and sample field carries over into the next save.
     */
    private void newSampling() {
        getSample().setSampleId(null);
        getSample().setSamplingNo(null);

        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);

        // The location is looked up again for the new sample when permission is already granted.
        if (PermissionsUtil.hasLocationPermission(SamplingRawmilkInfoActivity.this, Location)) {
            SamplingUtil.getSamplingLocation1(SamplingRawmilkInfoActivity.this, getSample());
        }

        // Derived from the last saved number as in initValue, but applied here even when nothing
        // is stored.
        String number = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
        String samplingNo = SamplingUtil.GenerateSamplingNo(number);

        getSample().setSamplingNo(samplingNo);
        setSamplingNo(samplingNo);

        isCreate = true;
        refreshComponent();
        Toast.makeText(this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
    }

    private void saveprint() {
        // Printing follows only a save that returned true, so a failed check or a server error
        // prints nothing.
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

    private void printCommonInfo(Integer type) {
        printType = type;
        // A new TestedPersonUtil is built for the current sample on every call. When
        // hasTestedPersonSign returns false nothing prints now; mHandler retries with printType
        // once message 50 arrives.
        testedPersonUtil = new TestedPersonUtil(this, getSample());
        if (testedPersonUtil.hasTestedPersonSign(mHandler, SamplingRawmilkInfoActivity.this)) {
            sampleList.clear();
            sampleList.add(getSample());
            // The helper is built once and then reused; sampleList is the same list object it
            // received, refreshed just above.
            if (null == sampleCommonPrintUtil) {
                sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingRawmilkInfoActivity.this, sampleList);
            }
            sampleCommonPrintUtil.printInfo(type);
        }
    }

    private void printLabelInfo(Integer type) {
        printType = type;
        testedPersonUtil = new TestedPersonUtil(this, getSample());
        if (testedPersonUtil.hasTestedPersonSign(mHandler, SamplingRawmilkInfoActivity.this)) {
            sampleList.clear();
            sampleList.add(getSample());
            // Same reuse as the common helper: built on first use, then fed through the refreshed
            // sampleList.
            if (null == sampleLabelPrintUtil) {
                sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingRawmilkInfoActivity.this, sampleList);
            }
            sampleLabelPrintUtil.printInfo(type);
        }
    }

    /**
     * Returns true only after verify passes and the server reports success. Every other path
     * returns false, including an exception from the request or the JSON parsing, which first
     * shows a toast.
     */
    private Boolean save() {
        if (!verify()) {
            return false;
        }

        try {
            Map<String, String> params = new HashMap<String, String>();
            String userId = demoApplication.GetUser().getUserId().toString();
            params.put("userId", userId);

            // Form values are copied into the shared sample before FillMapFromEntity turns the
            // sample into request parameters. Anything not copied here is sent with whatever value
            // the sample already holds.
            getSample().setSamplingNo(getSamplingNo());
            getSample().setName(getName());
            getSample().setSamplingBase(getSamplingBase());
            getSample().setSampleQty(getSampleQty());
            getSample().setSampleTypeOtherDescription(getSampleTypeOtherDescription());
            // These two flags are fixed for this screen, whatever sampling link the sample
            // carries.
            getSample().setHasRawmilkStation(true);
            getSample().setHasTruck(false);
            getSample().setMilkDeliveryEnd(getMilkDelivery());
            // milkDeliveryEnd keeps only the typed end point, while milkDelivery combines the
            // selected province name with it through DataUtility.appendString.
            getSample().setMilkDelivery(DataUtility.appendString(getSample().getMilkDeliveryProvince(), "", getMilkDelivery()));
            getSample().setSampleContact(getSampleContact());
            getSample().setSampleTelephone(getSampleTelephone());
            getSample().setSealNumber(getSealNumber());
            getSample().setRemark(getRemark());
            getSample().setMonitoringBasis(getMonitoringBasis());
            getSample().setSamplingDate(getSamplingDate());
            getSample().setProductionDate(getProductionDate());
            getSample().setSampler(getSampler());
            // Sampling type and the four department fields are refilled from curSamplingType and
            // DepartmentUtil on every save, replacing what the sample carried.
            getSample().setSamplingType(curSamplingType);
            getSample().setSamplingDepartmentName(DepartmentUtil.getName(this, demoApplication));
            getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this, demoApplication));
            getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this, demoApplication));
            getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this, demoApplication));

            CommonUtil.FillMapFromEntity(getSample(), params);

            AsyncTask<Map<String, String>, Void, String> asyncTask = new SaveSampleAsyncTask().execute(params);
            // get waits for the save request. The reply must be JSON with success, message and
            // sample keys, and a missing key throws into the catch below.
            String returnValue = asyncTask.get();
            JSONObject jsonObject = new JSONObject(returnValue);

            Boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            String sampleJson = jsonObject.getString("sample");

            if (!success) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                return false;
            }

            if (success) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // The server's copy replaces the local sample, so later prints, newSampling and
                // onSaveInstanceState work with the saved id and number.
                Sample sample1 = JsonTools.getSample(sampleJson);
                setSample(sample1);
                setSamplingNo(sample1.getSamplingNo());
                // These values seed initValue and newSampling on the next form of this type. The
                // task id and its basis are remembered only when a task is set.
                cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, getSamplingNo());
                cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, getName());
                cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, getSampleQty());

                if (null != getSample().getSamplingTask()) {
                    cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                    cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                }

                // The type name is looked up again from the adapter so that sampleTypeStr on the
                // replaced sample matches the spinner text.
                if (null != getSample().getSampleType()) {
                    Integer index2 = sampleTypeAdapter.getPosition(getSample().getSampleType());
                    AutoCompleteBean autoCompleteBean2 = sampleTypeAdapter.getItem(index2);
                    if (autoCompleteBean2.getId() != null) {
                        getSample().setSampleTypeStr(autoCompleteBean2.getName());
                    }
                }

                // Two broadcasts ask list screens to reload; any receiver registered for these
                // actions receives them.
                Intent intent = new Intent();
                intent.setAction("action.refreshSamplingList");
                sendBroadcast(intent);
                Intent intent2 = new Intent();
                intent2.setAction("action.refreshSamplingListBatchOperate");
                sendBroadcast(intent2);

                // Switching to edit mode here is what shows the print, seal and new buttons after
                // the first save.
                isCreate = false;
                refreshComponent();

                return true;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        return false;
    }


    /**
     * Gathers every failed rule first and shows them together, one per line, in a single dialog,
     * so the user sees all missing fields at once. Returns false if any rule failed.
     */
    private Boolean verify() {
        List<String> errors = new ArrayList<String>();
        // Inspection enterprise, type, hasForm, province and task are checked on the sample
        // object, where listeners or the load put them; the other fields are read from the views.
        if (null == getSample().getInspectionEnterprise()) {
            errors.add(getString(R.string.error_message_sample_Inspection_isnotnull));
        }
        if (TextUtils.isEmpty(getSampleContact())) {
            errors.add(getString(R.string.error_message_sample_SampleContact_isnotnull));
        }
        if (TextUtils.isEmpty(getSampleTelephone())) {
            errors.add(getString(R.string.error_message_sample_SampleTelephone_isnotnull));
        }
        if (TextUtils.isEmpty(getSamplingNo())) {
            errors.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
        }
        if (TextUtils.isEmpty(getName())) {
            errors.add(getString(R.string.error_message_sample_name_notfindCor));
        }
        if (TextUtils.isEmpty(getSampleQty())) {
            errors.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
        }
        if (TextUtils.isEmpty(getSamplingBase())) {
            errors.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
        }
        if (null == getSample().getSampleType()) {
            errors.add(getString(R.string.error_message_sample_sampleType_isnotnull));
        } else {
            // The other-type description is required only when the selected type is
            // ESampleType.OTHER.
            if (ESampleType.OTHER.equals(getSample().getSampleType())) {
                if (TextUtils.isEmpty(getSampleTypeOtherDescription())) {
                    errors.add(getString(R.string.error_message_sample_typeOtherDescription_isnotnull));
                }
            }
        }
        if (null == getSample().getHasForm()) {
            errors.add(getString(R.string.error_message_sample_hasForm_isnotnull));
        }

        if (null == getSample().getMilkDeliveryProvince()) {
            errors.add(getString(R.string.error_message_sample_milkDeliveryProvince_isnotnull));
        }
        if (TextUtils.isEmpty(getMilkDelivery())) {
            errors.add(getString(R.string.error_message_sample_milkDelivery_isnotnull));
        }
        if (TextUtils.isEmpty(getSampler())) {
            errors.add(getString(R.string.error_message_sample_sampler_isnotnull));
        }
        if (null == getSample().getSamplingTask()) {
            errors.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
        }

        if (!errors.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(errors, "\n"));
            return false;
        }
        return true;
    }

    /**
     * Posts the given dictionary code to the dictionary endpoint and returns the raw reply text,
     * which initComponent parses.
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // The caller's map is sent unchanged; the province and task tasks below add their own
            // keys to the map before sending.
            Map<String, String> param = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkInfoActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    public class MilkDeliveryProvinceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            // Adds the sampling type, a fixed notlikeName value and the current user id to the
            // request map.
            param.put("samplingType", curSamplingType + "");
            param.put("notlikeName", "生产");

            String userId = demoApplication.GetUser().getUserId().toString();
            param.put("userId", userId);

            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkInfoActivity.this) + File.separator + "android/http/base/RegionServlet.do?method=getAutoProvinceList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Requests the task list for this sampling type and the current user.
     */
    public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            param.put("samplingType", curSamplingType + "");

            String userId = demoApplication.GetUser().getUserId().toString();
            param.put("userId", userId);

            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkInfoActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the saving dialog for the length of the request; save waits on get and parses the
     * returned text itself.
     */
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> param = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=save", param, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }

    /**
     * Loads one sample by id; onPostExecute fills every view and selects the three spinners from
     * it.
     */
    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {
            String json = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingRawmilkInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");
            // Parsing runs on the background thread, so onPostExecute receives either a Sample or
            // null.
            Sample sample = JsonTools.getSample(json);
            return sample;
        }

        @Override
        protected void onPostExecute(Sample sample) {
            super.onPostExecute(sample);
            // After a failed load the form keeps what onCreate set and stays in edit mode, since
            // isCreate became false before the task ran.
            if (null == sample) {
                lodDialog.dismiss();
                Toast.makeText(SamplingRawmilkInfoActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
                return;
            }

            // setSample must come first, because the setters below and refreshComponent read the
            // loaded sample through getSample.
            setSample(sample);

            setSamplingNo(sample.getSamplingNo());
            setName(sample.getName());
            setSampleQty(sample.getSampleQty());
            setSamplingBase(sample.getSamplingBase());
            setRemark(sample.getRemark());
            setMonitoringBasis(sample.getMonitoringBasis());
            setSampler(sample.getSampler());
            setSampleTypeOtherDescription(sample.getSampleTypeOtherDescription());
            // The stored sampling date is parsed and reformatted with the same pattern; text that
            // fails to parse is shown as empty instead of raw.
            String samplingDate = "";
            if (!TextUtils.isEmpty(sample.getSamplingDate())) {
                try {
                    Date date = DataUtility.getDateByString(sample.getSamplingDate(), EHour.Hour24);
                    samplingDate = DataUtility.getStringByDate(date, EHour.Hour24);
                } catch (Exception e) {
                    samplingDate = "";
                }
            }
            setSamplingDate(samplingDate);
            setProductionDate(sample.getProductionDate());
            setMilkDelivery(sample.getMilkDeliveryEnd());
            setSealNumber(sample.getSealNumber());
            setSampleContact(sample.getSampleContact());
            setSampleTelephone(sample.getSampleTelephone());
            setIeName(getSample().getIename());
            setLicenseNumber(getSample().getLicenseNumber());
            setIeAddress(getSample().getIeaddress());
            setTruckNavicertNumber(getSample().getTruckNavicertNumber());
            setSamplingLinkStr(getSample().getSamplingLinkStr());

            // A null hasForm is treated as false and written back, so verify does not reject a
            // loaded sample on that rule.
            if (null != getSample().getHasForm() && getSample().getHasForm()) {
                radio_hasForm_yes.setChecked(true);
            } else {
                radio_hasForm_no.setChecked(true);
                getSample().setHasForm(false);
            }
            if (null != getSample().getMilkDeliveryProvince()) {
                // The province spinner is matched by province name, while type and task below are
                // matched by id.
                Integer index = milkDeliveryProvinceAdapter.getPosition(getSample().getMilkDeliveryProvince());
                if (null != index) {
                    spinnerMilkDeliveryProvince.setSelection(index, true);
                }
            }

            if (null != getSample().getSampleType()) {
                Integer index = sampleTypeAdapter.getPosition(getSample().getSampleType());
                if (null != index) {
                    spinnerSampleType.setSelection(index, true);
                }
            }

            if (null != getSample().getSamplingTask()) {
                Integer index = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
                // Makes the selection event raised below skip refilling the monitoring basis.
                // This flag is cleared only when that event will fire (not on a laid-out spinner
                // already showing the task), because the listener is what sets it back to true.
                isLoadTask = spinnerSamplingTask.isLaidOut() && (index == null || index == spinnerSamplingTask.getSelectedItemPosition());
                // Example: the spinner is laid out and shows position 0, and the task is at
                // position 2. The flag becomes false, setSelection(2) raises the event, and the
                // listener keeps the loaded basis and restores the flag to true.
                if (null != index) {
                    spinnerSamplingTask.setSelection(index, true);
                }
            }

            // Runs again now that the sampling link is known, so buttons and detail rows match the
            // loaded sample.
            refreshComponent();
            lodDialog.dismiss();
        }
    }

    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Both date fields go to doSelectDate, which tells them apart by the same view id.
            int vid = arg0.getId();
            if (vid == R.id.tv_SamplingDate) {
                doSelectDate(vid);
            } else if (vid == R.id.tv_ProductionDate) {
                doSelectDate(vid);
            } else if (vid == R.id.btn_saveSampling) {
                save();
            } else if (vid == R.id.btn_printSampling) {
                printSampling();
            } else if (vid == R.id.btn_printSeal) {
                printSeal();
            } else if (vid == R.id.btn_openDevice) {
                openDevice();
            } else if (vid == R.id.btn_saveprintSampling) {
                saveprint();
            } else if (vid == R.id.btn_newSampling) {
                newSampling();
            } else if (vid == R.id.image_SealNumber) {
                scanSealNumber();
            }
        }
    }

    /**
     * The accessors below read and write view text directly; getters return the current text,
     * which verify tests with TextUtils.isEmpty.
     */
    public String getSampleContact() {
        return et_SampleContact.getText().toString();
    }

    public void setSampleContact(String text) {
        et_SampleContact.setText(text);
    }

    public String getSampleTelephone() {
        return et_SampleTelephone.getText().toString();
    }

    public void setSampleTelephone(String text) {
        et_SampleTelephone.setText(text);
    }

    public String getSamplingNo() {
        return et_SamplingNo.getText().toString();
    }

    public void setSamplingNo(String text) {
        et_SamplingNo.setText(text);
    }

    public String getName() {
        return autoName.getText().toString();
    }

    public void setName(String text) {
        autoName.setText(text);
    }

    public String getSamplingDate() {
        return tv_SamplingDate.getText().toString();
    }

    public void setSamplingDate(String text) {
        tv_SamplingDate.setText(text);
    }

    public String getProductionDate() {
        return tv_ProductionDate.getText().toString();
    }

    public void setProductionDate(String text) {
        tv_ProductionDate.setText(text);
    }

    public String getSampleQty() {
        return autoSampleQty.getText().toString();
    }

    public void setSampleQty(String text) {
        autoSampleQty.setText(text);
    }

    public String getSamplingBase() {
        return autoSamplingBase.getText().toString();
    }

    public String getRemark() {
        return et_Remark.getText().toString();
    }

    public void setRemark(String text) {
        et_Remark.setText(text);
    }

    public String getMonitoringBasis() {
        return et_MonitoringBasis.getText().toString();
    }

    public void setMonitoringBasis(String text) {
        et_MonitoringBasis.setText(text);
    }

    public String getSampler() {
        return tv_Sampler.getText().toString();
    }

    public void setSampler(String text) {
        tv_Sampler.setText(text);
    }

    public String getSampleTypeOtherDescription() {
        return et_SampleTypeOtherDescription.getText().toString();
    }

    public void setSampleTypeOtherDescription(String text) {
        et_SampleTypeOtherDescription.setText(text);
    }

    public String getSealNumber() {
        return et_SealNumber.getText().toString();
    }

    public void setSealNumber(String text) {
        et_SealNumber.setText(text);
    }

    public void setSamplingBase(String text) {
        autoSamplingBase.setText(text);
    }


    public String getMilkDelivery() {
        return autoMilkDelivery.getText().toString();
    }

    public void setMilkDelivery(String text) {
        autoMilkDelivery.setText(text);
    }

    public String getSamplingLinkStr() {
        return tv_SamplingLinkStr.getText().toString();
    }

    public void setSamplingLinkStr(String text) {
        tv_SamplingLinkStr.setText(text);
    }

    public String getIeName() {
        return tv_IeName.getText().toString();
    }

    public void setIeName(String text) {
        tv_IeName.setText(text);
    }

    public String getLicenseNumber() {
        return tv_LicenseNumber.getText().toString();
    }

    public void setLicenseNumber(String text) {
        tv_LicenseNumber.setText(text);
    }

    public String getIeAddress() {
        return tv_IeAddress.getText().toString();
    }

    public void setIeAddress(String text) {
        tv_IeAddress.setText(text);
    }

    public String getTruckNavicertNumber() {
        return tv_TruckNavicertNumber.getText().toString();
    }

    public void setTruckNavicertNumber(String text) {
        tv_TruckNavicertNumber.setText(text);
    }


    /**
     * Creates an empty Sample on first use, so listeners and setters can write into it before any
     * load or save. After setSample(null), the next call creates a fresh one.
     */
    public Sample getSample() {
        if (null == sample) {
            sample = new Sample();
        }
        return sample;
    }


    public void setSample(Sample sample) {
        this.sample = sample;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for codes 20 and 30 carry a chosen printer address and name. Code 20 goes to the
        // label helper and 30 to the common helper, each used only if that helper exists; a result
        // other than OK shows a toast.
        if (requestCode == 20) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    String address = data.getStringExtra("Bluetooth Device Adrress");
                    String name = data.getStringExtra("Bluetooth Device Name");
                    if (address != null) {
                        if (null != sampleLabelPrintUtil) {
                            sampleLabelPrintUtil.print(address, name);
                        }
                    }

                    break;
                }
                default: {
                    Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        } else if (requestCode == 30) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    String address = data.getStringExtra("Bluetooth Device Adrress");
                    String name = data.getStringExtra("Bluetooth Device Name");
                    if (address != null) {
                        if (null != sampleCommonPrintUtil) {
                            sampleCommonPrintUtil.print(address, name);
                        }
                    }
                    break;
                }
                default: {
                    Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        } else if (requestCode == 1) {
            // Result of scanSealNumber; the scanned text replaces the seal number field.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("SCAN_RESULT");
                setSealNumber(result);
            } else {
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Location) {
            // Only the first grant result is checked. On grant, the location fetch skipped in
            // onCreate or newSampling runs now for the current sample.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SamplingUtil.getSamplingLocation1(SamplingRawmilkInfoActivity.this, getSample());
                Toast.makeText(SamplingRawmilkInfoActivity.this, "授权成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SamplingRawmilkInfoActivity.this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Intent extras are copied first so samplingLink and the other launch keys survive
        // recreation; sampleId is then overwritten.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            outState.putAll(extras);
        }
        // An unsaved form stores 0, so recreation opens an empty create form again. In edit mode
        // the current sample's id wins, with the launch id as fallback. Example: launched without
        // an id and saved as 42, isCreate is false and 42 is stored, so the recreated screen loads
        // sample 42.
        Long id = isCreate ? null : (null != getSample().getSampleId() ? getSample().getSampleId() : sampleId);
        outState.putLong("sampleId", null != id ? id : 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cookieManager is created in initComponent; the null check covers a destroy before that
        // point.
        if (null != cookieManager) {
            cookieManager.close();
        }
    }

    /**
     * Built while the activity is constructed, so it handles messages on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // tested person signature is ready: resume the pending print job
            if (msg.what == 50) {
                sampleList.clear();
                sampleList.add(getSample());
                // Seal and label print kinds go to the label helper and the sampling form to the
                // common helper; any other printType prints nothing.
                if (SamplePrintUtil.Print_SEAL == printType || SamplePrintUtil.Print_Label == printType) {
                    printLabelInfo(printType);
                } else if (SamplePrintUtil.Print_SAMPLING == printType) {
                    printCommonInfo(printType);
                }
            }
        }
    };
}
