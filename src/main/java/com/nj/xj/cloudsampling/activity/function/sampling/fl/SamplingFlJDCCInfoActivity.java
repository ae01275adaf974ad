/*
 * Runs one sample-sheet form for sampling type FL. It either starts a new sheet prefilled with
 * values remembered in CookieManager, or, when launched with a nonzero sampleId, loads an existing
 * sheet from the server and fills every field. onCreate binds the views and fills the task, place
 * and dictionary spinners by waiting on server calls, then applies defaults. Spinner, radio and
 * enterprise-name listeners write into the one Sample returned by getSample. save checks the form,
 * copies all widget text into that Sample, posts it, adopts the server's copy and switches the
 * screen to edit mode through isCreate and refreshComponent. Print buttons hand the sample to
 * print helpers after a signature check, a handler message repeats a pending print, and printer
 * choices come back through onActivityResult.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.fl;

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
import com.nj.xj.cloudsampling.widget.AutoCompleteEnterpriseView;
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

public class SamplingFlJDCCInfoActivity extends AppCompatActivity {

    private RadioGroup radio_isContainNitrogen;
    private RadioButton radio_isContainNitrogen_yes;
    private RadioButton radio_isContainNitrogen_no;
    private RadioGroup radio_isContainGRL;
    private RadioButton radio_isContainGRL_yes;
    private RadioButton radio_isContainGRL_no;
    private TextView tv_SamplingDate;
    private TextView tv_ProductionDate;
    private TextView tv_Sampler;
    private EditText et_Iecontact;
    private EditText et_Ietelephone;
    private EditText et_SamplingNo;
    private AutoCompleteSampleFieldInfoView autoName;
    private AutoCompleteSamplingAmountView autoSampleQty;
    private AutoCompleteSamplingBaseView autoSamplingBase;
    private EditText et_Remark;
    private EditText et_MonitoringBasis;
    private Button btn_saveSampling;
    private Button btn_printSampling;
    private Button btn_printSeal;
    private Button btn_printLabel;
    private Button btn_saveprintSampling;
    private Button btn_newSampling;
    /**
     * Sheet id taken from the launch or saved-state bundle. A value of 0 means a new sheet, and
     * any nonzero id puts the screen in edit mode.
     */
    private Long sampleId;
    /**
     * Created on first use by getSample and replaced as a whole by setSample after a load or a
     * save. Listeners call getSample() each time instead of keeping a reference, so they always
     * write to the current object.
     */
    private Sample sample;
    private CookieManager cookieManager;
    AutoCompleteAdapter sampleShapeAdapter;
    AutoCompleteAdapter samplingMethodAdapter;
    AutoCompleteAdapter samplingPlaceAdapter;
    AutoCompleteAdapter samplingTaskAdapter;
    AutoCompleteAdapter containChlorineAdapter;
    private Spinner spinnerSamplingTask;
    private Spinner spinnerSamplingPlace;
    private Spinner spinnerSamplingMethod;
    private Spinner spinnerSampleShape;
    private AutoCompleteEnterpriseView autoIename;
    private ImageView image_enterprise_add;
    private ImageView image_enterprise_edit;
    private EditText et_BatchNumber;
    private EditText et_SampleColor;
    private EditText et_TestBasis;
    private EditText et_ProductPackagingIdentification;
    private EditText et_Brand;
    private EditText et_NutrientIndicators;
    private EditText et_MaterialComposition;
    private EditText et_Packing;
    private EditText et_SealsQuantity;
    private EditText et_SealsPastingArea;
    private Spinner spinnerContainChlorine;
    /**
     * Keys the remembered cookie values and is sent with the task and place requests, so defaults
     * and lists are kept per sampling type.
     */
    private Long curSamplingType = ESamplingType.FL;
    /**
     * Cleared by the load task when a spinner selection callback is expected, so that this single
     * callback keeps the loaded monitoring basis instead of refilling it. The task listener sets
     * it back to true after skipping one fill.
     */
    private Boolean isLoadTask = true;
    /**
     * The save dialog is shown and hidden by SaveSampleAsyncTask. lodDialog, which has no message,
     * is shown and hidden by SampleInfoAsyncTask.
     */
    private Dialog dialog;
    private Dialog lodDialog;

    /**
     * One-element list handed to the print helpers. It is emptied and refilled with the current
     * sample before each print.
     */
    List<Sample> sampleList = new ArrayList<Sample>();
    /**
     * True while the form describes a sheet the server has not stored yet. It decides the visible
     * buttons, whether initValue applies defaults and whether onSaveInstanceState keeps an id.
     */
    private Boolean isCreate = true;
    TestedPersonUtil testedPersonUtil   = null;
    SampleLabelPrintUtil sampleLabelPrintUtil   = null;
    SampleCommonPrintUtil sampleCommonPrintUtil   = null;
    /**
     * Remembers which print was asked for, so the handler can repeat the same kind after a
     * signature becomes available.
     */
    Integer printType = null;
    DemoApplication demoApplication = null;

    /**
     * Type code passed to getEnterpriseInfo and sent as "type". GetEnterpriseAsyncTask applies its
     * result to the sample only when the returned type equals this value.
     */
    public final static Long ENTERPRISE_Inspection = 10L;
    // request code for the location permission
    private static final int Location = 110001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sampling_fl_jdccdef);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(this, getString(R.string.module_feiLiaoSampling_JDCC));
        demoApplication = (DemoApplication)getApplicationContext();

        // On recreation the saved state replaces the launch extras. What onSaveInstanceState
        // stored therefore decides whether a recreated screen reloads a sheet or starts blank.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            bundle = intent.getExtras();
        }

        // The two dialogs are built once here and reused for every save and load.
        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));
        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));

        // getLong returns 0 when the key is missing, and the result is auto-boxed. A new sheet
        // therefore arrives as 0 rather than null, while an id such as 42 sets isCreate to false.
        sampleId = bundle.getLong("sampleId");

        if (sampleId != null && sampleId != 0) {
            isCreate = false;
        }

        // Must run before everything below. It binds every view and fills the spinner adapters
        // that initValue and the load task read.
        initComponent();

        if (!isCreate) {
            Map<String, String> requestData = new HashMap<String, String>();
            requestData.put("sampleId", sampleId + "");
            // The sheet loads in the background. Its onPostExecute fills the form and only then
            // attaches the enterprise-name watcher, so writing the loaded name does not start a
            // lookup that would overwrite the loaded contact and telephone.
            new SampleInfoAsyncTask().execute(requestData);
            isCreate = false;
        } else {
            // For a new sheet the watcher is attached at once. Every change to the enterprise name
            // starts a lookup that may refill the contact and telephone fields.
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
        }

        // refreshComponent chooses the buttons for the current mode. initValue changes nothing in
        // edit mode, because the load task fills the form then.
        refreshComponent();
        initValue();

        // The request code passed here is the one onRequestPermissionsResult matches, where the
        // location is fetched after permission is granted.
        if (PermissionsUtil.hasLocationPermission(this, Location)) {
            SamplingUtil.getSamplingLocation1(this, getSample());
        }
    }

    /**
     * Binds the views, wires the listeners and loads the five spinner lists. Each list load waits
     * for its AsyncTask with get(), so the adapter is set on the spinner before the matching
     * selection listener is attached and before initValue reads it. A failed load shows the
     * exception text in a toast, and the remaining loads still run.
     */
    public void initComponent() {
        et_Iecontact = (EditText) findViewById(R.id.et_Iecontact);
        et_Ietelephone = (EditText) findViewById(R.id.et_Ietelephone);
        et_SamplingNo = (EditText) findViewById(R.id.et_SamplingNo);
        et_BatchNumber = (EditText) findViewById(R.id.et_BatchNumber);
        et_SampleColor = (EditText) findViewById(R.id.et_SampleColor);
        et_TestBasis = (EditText) findViewById(R.id.et_TestBasis);
        et_ProductPackagingIdentification = (EditText) findViewById(R.id.et_ProductPackagingIdentification);
        et_Brand = (EditText) findViewById(R.id.et_Brand);
        et_NutrientIndicators = (EditText) findViewById(R.id.et_NutrientIndicators);
        et_MaterialComposition = (EditText) findViewById(R.id.et_MaterialComposition);
        et_Packing = (EditText) findViewById(R.id.et_Packing);
        et_SealsQuantity = (EditText) findViewById(R.id.et_SealsQuantity);
        et_SealsPastingArea = (EditText) findViewById(R.id.et_SealsPastingArea);
        et_Remark = (EditText) findViewById(R.id.et_Remark);
        et_MonitoringBasis = (EditText) findViewById(R.id.et_MonitoringBasis);
        tv_SamplingDate = (TextView) findViewById(R.id.tv_SamplingDate);
        tv_ProductionDate = (TextView) findViewById(R.id.tv_ProductionDate);
        tv_Sampler = (TextView) findViewById(R.id.tv_Sampler);
        autoName = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoName);
        autoName.setFieldCode("Name");
        autoSamplingBase = (AutoCompleteSamplingBaseView) findViewById(R.id.autoSamplingBase);
        autoSamplingBase.setSamplingType(curSamplingType);
        autoSampleQty = (AutoCompleteSamplingAmountView) findViewById(R.id.autoSampleQty);
        autoSampleQty.setSamplingType(curSamplingType);
        spinnerSamplingTask =(Spinner) findViewById(R.id.spinnerSamplingTask);
        spinnerSamplingPlace =(Spinner) findViewById(R.id.spinnerSamplingPlace);
        spinnerSamplingMethod = (Spinner) findViewById(R.id.spinnerSamplingMethod);
        spinnerSampleShape =(Spinner) findViewById(R.id.spinnerSampleShape);
        spinnerContainChlorine = (Spinner) findViewById(R.id.spinnerContainChlorine);
        radio_isContainNitrogen = (RadioGroup) findViewById(R.id.radio_isContainNitrogen);
        radio_isContainNitrogen_yes = (RadioButton) findViewById(R.id.radio_isContainNitrogen_yes);
        radio_isContainNitrogen_no = (RadioButton) findViewById(R.id.radio_isContainNitrogen_no);
        radio_isContainGRL = (RadioGroup) findViewById(R.id.radio_isContainGRL);
        radio_isContainGRL_yes = (RadioButton) findViewById(R.id.radio_isContainGRL_yes);
        radio_isContainGRL_no = (RadioButton) findViewById(R.id.radio_isContainGRL_no);
        btn_saveSampling = (Button) findViewById(R.id.btn_saveSampling);
        btn_printSampling = (Button) findViewById(R.id.btn_printSampling);
        btn_printSeal = (Button) findViewById(R.id.btn_printSeal);
        btn_printLabel = (Button) findViewById(R.id.btn_printLabel);
        btn_saveprintSampling = (Button) findViewById(R.id.btn_saveprintSampling);
        btn_newSampling = (Button) findViewById(R.id.btn_newSampling);
        autoIename = (AutoCompleteEnterpriseView) findViewById(R.id.autoIename);
        // The enterprise suggestion view gets the server base URL plus a fixed servlet path,
        // joined with the platform file separator.
        autoIename.setUrl(ServerUtils.getSamplingServerUrl(this)+ File.separator+"android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        autoIename.setType(ESamplingType.FL);
        image_enterprise_add = (ImageView) findViewById(R.id.image_enterprise_add);
        image_enterprise_edit = (ImageView) findViewById(R.id.image_enterprise_edit);


        // The radio listeners copy the yes or no choice into the sample's Boolean fields as soon
        // as it changes.
        radio_isContainNitrogen.setOnCheckedChangeListener(isContainNitrogenChangeLicener);
        radio_isContainGRL.setOnCheckedChangeListener(isContainGRLChangeLicener);


        // One listener instance serves all clickable views and chooses the action by view id.
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        tv_ProductionDate.setOnClickListener(customOnClickListener);
        tv_SamplingDate.setOnClickListener(customOnClickListener);
        btn_saveSampling.setOnClickListener(customOnClickListener);
        btn_printSampling.setOnClickListener(customOnClickListener);
        btn_printSeal.setOnClickListener(customOnClickListener);
        btn_printLabel.setOnClickListener(customOnClickListener);
        btn_saveprintSampling.setOnClickListener(customOnClickListener);
        btn_newSampling.setOnClickListener(customOnClickListener);
        image_enterprise_add.setOnClickListener(customOnClickListener);
        image_enterprise_edit.setOnClickListener(customOnClickListener);

        // Opened here and closed in onDestroy. It must exist before the task listener and
        // initValue read remembered values.
        cookieManager = new CookieManager(this);
        try {//task
            Map<String, String> requestData = new HashMap<String, String>();
            // An empty server response leaves an empty list, so the spinner is built with no
            // entries instead of failing.
            String findResult = new SamplingTaskAsyncTask().execute(requestData).get();
            List<AutoCompleteBean> bList = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(findResult)) {
                bList = JsonTools.getAutoCompleteBeans(findResult);
            }
            samplingTaskAdapter = new AutoCompleteAdapter(this, bList);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entries with a null id are ignored, so picking one leaves the previous task on
                // the sample. Otherwise the id is stored and, unless a load has just cleared
                // isLoadTask, the monitoring basis is refilled. It first uses the value last saved
                // for this task id, then the entry's remark. For example, for task 5 with a stored
                // basis, the stored text wins over the remark.
                AutoCompleteBean b = samplingTaskAdapter.getItem(position);
                if (b.getId() != null) {
                    getSample().setSamplingTask(b.getId());
                    if(isLoadTask){
                        String value = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + b.getId());
                        if (!TextUtils.isEmpty(value)) {
                            setMonitoringBasis(value);
                        }else{
                            if(!TextUtils.isEmpty(b.getRemark())) {
                                setMonitoringBasis(b.getRemark());
                            }
                        }
                    }else{
                        // After skipping one callback the flag is set again, so later picks by the
                        // user refill the basis as usual.
                        isLoadTask =true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try {//抽样地点
            Map<String, String> requestData = new HashMap<String, String>();
            String findResult = new SamplingPlaceAsyncTask().execute(requestData).get();
            List<AutoCompleteBean> bList = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(findResult)) {
                bList = JsonTools.getAutoCompleteBeans(findResult);
            }
            samplingPlaceAdapter = new AutoCompleteAdapter(this, bList);
            spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        spinnerSamplingPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Place keeps both the id and the display name. A null-id entry clears both, which
                // the task spinner does not do.
                AutoCompleteBean b = samplingPlaceAdapter.getItem(position);
                if (b.getId() != null) {
                    getSample().setSamplingPlace(b.getId());
                    getSample().setSamplingPlaceStr(b.getName());
                } else {
                    getSample().setSamplingPlace(null);
                    getSample().setSamplingPlaceStr("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try {//抽样方式
            Map<String, String> requestData = new HashMap<String, String>();
            // The code parameter chooses the dictionary list. Method, shape and chlorine all use
            // DictionaryAsyncTask with different codes and parse the reply with
            // getSpinnerCompleteBeans.
            requestData.put("code", "FLSamplingMethod");
            String findResult = new DictionaryAsyncTask().execute(requestData).get();
            List<AutoCompleteBean> bList = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(findResult)) {
                bList = JsonTools.getSpinnerCompleteBeans(findResult);
            }
            samplingMethodAdapter = new AutoCompleteAdapter(this, bList);
            spinnerSamplingMethod.setAdapter(samplingMethodAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        spinnerSamplingMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Method, shape and chlorine store the entry's name text rather than its id. For
                // this reason the load task later finds their spinner positions by name.
                AutoCompleteBean b = samplingMethodAdapter.getItem(position);
                if (b.getId() != null) {
                    getSample().setSamplingMethod(b.getName());
                } else {
                    getSample().setSamplingMethod("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        try {//样品形态
            Map<String, String> requestData = new HashMap<String, String>();
            requestData.put("code", "FLSampleShape");
            String findResult = new DictionaryAsyncTask().execute(requestData).get();
            List<AutoCompleteBean> bList = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(findResult)) {
                bList = JsonTools.getSpinnerCompleteBeans(findResult);
            }
            sampleShapeAdapter = new AutoCompleteAdapter(this, bList);
            spinnerSampleShape.setAdapter(sampleShapeAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        spinnerSampleShape.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean b = sampleShapeAdapter.getItem(position);
                if (b.getId() != null) {
                    getSample().setSampleShape(b.getName());
                } else {
                    getSample().setSampleShape("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try {//是否含氯
            Map<String, String> requestData = new HashMap<String, String>();
            requestData.put("code", "FLContainChlorine");
            String findResult = new DictionaryAsyncTask().execute(requestData).get();
            List<AutoCompleteBean> bList = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(findResult)) {
                bList = JsonTools.getSpinnerCompleteBeans(findResult);
            }
            containChlorineAdapter = new AutoCompleteAdapter(this, bList);
            spinnerContainChlorine.setAdapter(containChlorineAdapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        spinnerContainChlorine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoCompleteBean b = containChlorineAdapter.getItem(position);
                if (b.getId() != null) {
                    getSample().setContainChlorine(b.getName());
                } else {
                    getSample().setContainChlorine("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Applies remembered defaults only to a new sheet. The sampler comes from the application,
     * then number, name and quantity come from cookies keyed by the sampling type, followed by the
     * current date and the last saved task.
     */
    private void initValue() {
        if (isCreate) {
            setSampler(demoApplication.getSamplingPerson());
            // The stored value is the number of the last sheet saved for this type, and
            // GenerateSamplingNo derives the next number from it. With nothing stored the field
            // stays empty, and verify then rejects the save.
            String value = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
            if (!TextUtils.isEmpty(value)) {
                String code = SamplingUtil.GenerateSamplingNo(value);
                setSamplingNo(code);
            }
            value = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);
            if (!TextUtils.isEmpty(value)) {
                setName(value);
            }
            value = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);
            if (!TextUtils.isEmpty(value)) {
                setSampleQty(value);
            }
            // Uses a task already on the sample, if any, to restore the basis saved for that task.
            if (getSample().getSamplingTask() != null) {
                value = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
                if (!TextUtils.isEmpty(value)) {
                    setMonitoringBasis(value);
                }
            }
            // Written in the same Hour24 pattern that doSelectDate uses to parse and write the
            // sampling date.
            setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));


            value = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
            if (samplingTaskAdapter != null) {
                // Task id 1 is the fallback. A stored task id replaces it: a stored "7" looks up
                // id 7. If id 7 is not in the list, position becomes null and nothing is
                // preselected, even when id 1 exists.
                Integer position = samplingTaskAdapter.getPosition(1L);
                if (!TextUtils.isEmpty(value) && value != null) {
                    position = samplingTaskAdapter.getPosition(Long.parseLong(value));
                }
                if (position != null) {
                    // The task and basis are also written here directly, without waiting for the
                    // spinner's selection callback. The basis again prefers the stored value for
                    // this task over the entry's remark.
                    spinnerSamplingTask.setSelection(position, true);
                    AutoCompleteBean b = samplingTaskAdapter.getItem(position);
                    getSample().setSamplingTask(b.getId());
                    value = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + b.getId());
                    if (!TextUtils.isEmpty(value)) {
                        setMonitoringBasis(value);
                    }else{
                        if(!TextUtils.isEmpty(b.getRemark())) {
                            setMonitoringBasis(b.getRemark());
                        }
                    }
                }
            }
        }

    }

    /**
     * Create mode offers save and save-and-print. Edit mode offers save, print sheet, print seal
     * and new sheet. The label button is hidden in both modes.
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
     * The enterprise form opens with the sampling type and request code 100. Its result name is
     * written into the name field and looked up in onActivityResult.
     */
    private void addEnterprise(){
        Intent intent = new Intent(this, EnterpriseDefActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("samplingType", ESamplingType.FL);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }
    /**
     * Editing needs an enterprise id already on the sample, set by a name lookup or a loaded
     * sheet. It uses the same request code 100 as adding, so its result takes the 100 branch of
     * onActivityResult.
     */
    private void editEnterprise(){
        if(getSample().getInspectionEnterprise()!=null){
            Bundle bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getInspectionEnterprise());
            bundle.putLong("samplingType", ESamplingType.FL);
            Intent intent = new Intent(this,EnterpriseDefActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }else{
            Toast.makeText(this, "只有选择了受检企业才能修改！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the picker at the date already in the field. An empty or unparsable field leaves the
     * picker at today. The production date uses yyyy-MM-dd and the sampling date uses the Hour24
     * pattern, both when parsing and when writing back.
     */
    private void doSelectDate(int viewId) {
        final int cviewId = viewId;
        String value = null;
        if (viewId == R.id.tv_ProductionDate) {
            value = getProductionDate();
        } else if (viewId == R.id.tv_SamplingDate) {
            value =  getSamplingDate();
        }
        Calendar calendar=Calendar.getInstance();
        if (!TextUtils.isEmpty(value)) {
            try {
                Date date = DataUtility.getDateByString(value, viewId == R.id.tv_ProductionDate ? "yyyy-MM-dd" : EHour.Hour24);
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new CustomDatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Calendar.set replaces only year, month and day, so hour, minute and second stay
                // at the moment of picking. The month is zero-based in both the picker and
                // Calendar, so it passes through unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                if (cviewId == R.id.tv_ProductionDate) {
                    setProductionDate(DataUtility.getStringByDate(calendar.getTime(), "yyyy-MM-dd"));
                } else if (cviewId == R.id.tv_SamplingDate) {
                    setSamplingDate(DataUtility.getStringByDate(calendar.getTime(), EHour.Hour24));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Turns the shown sheet into a new one that keeps every other field of the current sample.
     * Only the id, number, GPS data and sampling date are reset before the mode switches back to
     * create.
     */
    private void newSampling() {
        getSample().setSampleId(null);
        getSample().setSamplingNo(null);
        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);
        // The location is fetched again for the new sheet when the permission is already held.
        if (PermissionsUtil.hasLocationPermission(this, Location)) {
            SamplingUtil.getSamplingLocation1(this, getSample());
        }
        // The next number is derived from the last saved number for this type and written to both
        // the sample and the field. save later reads the field.
        String value = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
        String code = SamplingUtil.GenerateSamplingNo(value);
        getSample().setSamplingNo(code);
        setSamplingNo(code);
        String date = DataUtility.getStringByDate(new Date(), EHour.Hour24);
        setSamplingDate(date);
        getSample().setSamplingDate(date);
        // Create mode hides the print buttons until the new sheet has been saved.
        isCreate = true;
        refreshComponent();
        Toast.makeText(this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Printing runs only when save reports success, so a failed check or a failed request prints
     * nothing.
     */
    private void saveprint() {
        Boolean result = save();
        if (result) {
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
     * The chosen kind is stored first, because a missing signature makes hasTestedPersonOneSign
     * return false. The handler later uses printType to repeat this same print.
     */
    private void printCommonInfo(Integer printType) {
        this.printType = printType;
        testedPersonUtil = new TestedPersonUtil(this,getSample());
        // check  person One
        Boolean hasTestedPersonOneSign=testedPersonUtil.hasTestedPersonOneSign(mHandler);
        if(!hasTestedPersonOneSign) return;
        sampleList.clear();
        sampleList.add(getSample());
        // The helper is created only on first use and is built with this same list object. For
        // that reason the list is refilled in place rather than replaced.
        if(sampleCommonPrintUtil==null) {
            sampleCommonPrintUtil = new SampleCommonPrintUtil(this, sampleList);
        }
        sampleCommonPrintUtil.printInfo(printType);

    }

    /**
     * Follows the same steps as printCommonInfo, but uses the label helper for both seal and label
     * prints.
     */
    private void printLabelInfo(Integer printType) {
        this.printType = printType;
        testedPersonUtil = new TestedPersonUtil(this,getSample());
        // check
        Boolean hasTestedPersonOneSign=testedPersonUtil.hasTestedPersonOneSign(mHandler);
        if(!hasTestedPersonOneSign) return;
        sampleList.clear();
        sampleList.add(getSample());
        if(sampleLabelPrintUtil==null){
            sampleLabelPrintUtil = new SampleLabelPrintUtil(this,sampleList);
        }
        sampleLabelPrintUtil.printInfo(printType);
    }

    /**
     * Message 50 decides, from the stored printType, whether the label path or the common path
     * runs again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // repeat the pending print once the signature is available
            if (msg.what == 50) {
                sampleList.clear();
                sampleList.add(getSample());
                if (SamplePrintUtil.Print_SEAL == printType || SamplePrintUtil.Print_Label == printType) {
                    printLabelInfo(printType);
                } else if (SamplePrintUtil.Print_SAMPLING == printType) {
                    printCommonInfo(printType);
                }
            }
        }
    };

    /**
     * Returns true only when verify passes, the server reports success and no exception occurs.
     * Any exception, including a missing key in the reply, shows its text and returns false.
     */
    private Boolean save() {
        Boolean result = false;
        Boolean verifyResult = verify();
        if (!verifyResult) return false;
        try {
            Map<String, String> requestData = new HashMap<String, String>();
            requestData.put("userId", demoApplication.GetUser().getUserId().toString());
            getSample().getSamplingLink();
            // Every form field is copied from its widget into the sample here. Until this point
            // the widgets, not the Sample, hold the typed values.
            getSample().setSamplingNo(getSamplingNo());
            getSample().setName(getName());
            getSample().setSamplingBase(getSamplingBase());
            getSample().setSampleQty(getSampleQty());
            getSample().setBatchNumber(getBatchNumber());
            getSample().setSampleColor(getSampleColor());
            getSample().setTestBasis(getTestBasis());
            getSample().setProductPackagingIdentification(getProductPackagingIdentification());
            getSample().setBrand(getBrand());
            getSample().setNutrientIndicators(getNutrientIndicators());
            getSample().setMaterialComposition(getMaterialComposition());
            getSample().setPacking(getPacking());
            getSample().setSealsQuantity(getSealsQuantity());
            getSample().setSealsPastingArea(getSealsPastingArea());
            getSample().setRemark(getRemark());
            getSample().setMonitoringBasis(getMonitoringBasis());
            getSample().setSamplingDate(getSamplingDate());
            getSample().setProductionDate(getProductionDate());
            getSample().setSampler(getSampler());
            getSample().setIecontact(getIecontact());
            getSample().setIetelephone(getIetelephone());
            getSample().setSamplingType(curSamplingType);
            // The sampling department details come from DepartmentUtil at save time rather than
            // from the form.
            getSample().setSamplingDepartmentName(DepartmentUtil.getName(this,demoApplication));
            getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this,demoApplication));
            getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this,demoApplication));
            getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this,demoApplication));
            // The sample's fields are flattened into the same request map that already holds
            // userId.
            CommonUtil.FillMapFromEntity(getSample(), requestData);
            // get() waits for the background post, so the reply is available on the next line.
            String findResult = new SaveSampleAsyncTask().execute(requestData).get();
            // The reply is expected to be JSON with success, message and sample keys. getBoolean
            // and getString throw when a key is missing, and the catch below handles that.
            JSONObject findJSONObject = new JSONObject(findResult);
            Boolean saveResult = findJSONObject.getBoolean("success");
            String saveMessage = findJSONObject.getString("message");
            String sampleJson = findJSONObject.getString("sample");
            if (!saveResult) {
                Toast.makeText(this, saveMessage, Toast.LENGTH_LONG).show();
                return false;
            }
            result = true;
            if (result) {
                Toast.makeText(this, saveMessage, Toast.LENGTH_LONG).show();
                // The server's copy replaces the form's sample, so ids it assigned are kept for
                // later saves and prints. The number field is refreshed from it because the server
                // may return a different number.
                Sample sample = JsonTools.getSample(sampleJson);
                setSample(sample);
                setSamplingNo(sample.getSamplingNo());
                // These cookies feed initValue and newSampling for the next sheet of this type.
                // Task and basis are saved only when a task is set, with the basis keyed by task
                // id.
                cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, getSamplingNo());
                cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, getName());
                cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, getSampleQty());
                if (getSample().getSamplingTask() != null) {
                    cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                    cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                }
                // The place display text is rebuilt from the adapter entry that matches the
                // returned place id, if the list contains it.
                if (getSample().getSamplingPlace() != null) {
                    Integer i = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
                    AutoCompleteBean b = i != null ? samplingPlaceAdapter.getItem(i) : null;
                    if (b != null && b.getId() != null) {
                        getSample().setSamplingPlaceStr(b.getName());
                    }
                }
                // Two broadcasts let list screens refresh. Each is sent only after a successful
                // save.
                Intent refreshIntent = new Intent();
                refreshIntent.setAction("action.refreshSamplingList");
                this.sendBroadcast(refreshIntent);
                Intent refreshBatchOperateIntent = new Intent();
                refreshBatchOperateIntent.setAction("action.refreshSamplingListBatchOperate");
                this.sendBroadcast(refreshBatchOperateIntent);
                // After the first successful save the screen is in edit mode, and refreshComponent
                // shows the print and new-sheet buttons.
                isCreate = false;
                refreshComponent();
            }
        } catch (Exception es) {
            Toast.makeText(this, es.toString(), Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * Collects every missing item before answering, so the user sees all problems in one dialog
     * rather than one at a time. Enterprise, province, city, county and task are checked on the
     * sample, while the rest are checked as widget text.
     */
    private Boolean verify() {
        List<String> tipMsg = new ArrayList<String>();
        if (getSample().getInspectionEnterprise() == null) {
            tipMsg.add(getString(R.string.error_message_sample_Inspection_isnotnull));
        }
        if (TextUtils.isEmpty(getIecontact())) {
            tipMsg.add(getString(R.string.error_message_sample_iccontact_isnotnull));
        }
        if (TextUtils.isEmpty(getIetelephone())) {
            tipMsg.add(getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
        }
        if (getSample().getIeprovince() == null) {
            tipMsg.add(getString(R.string.error_message_sample_InspectionProvince_isnotnull));
        }
        if (getSample().getIecity() == null) {
            tipMsg.add(getString(R.string.error_message_sample_InspectionCity_isnotnull));
        }
        if (getSample().getIecounty() == null) {
            tipMsg.add(getString(R.string.error_message_sample_InspectionCounty_isnotnull));
        }

        if (TextUtils.isEmpty(getSamplingNo())) {
            tipMsg.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
        }

        if (TextUtils.isEmpty(getName())) {
            tipMsg.add(getString(R.string.error_message_sample_name_notfindCor));
        }
        if (TextUtils.isEmpty(getSampleQty())) {
            tipMsg.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
        }
        if (TextUtils.isEmpty(getSamplingBase())) {
            tipMsg.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
        }
        if (TextUtils.isEmpty(getSampler())) {
            tipMsg.add(getString(R.string.error_message_sample_sampler_isnotnull));
        }
        if (getSample().getSamplingTask() == null) {
            tipMsg.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
        }
        if (TextUtils.isEmpty(getMonitoringBasis())) {
            tipMsg.add(getString(R.string.error_message_sample_monitoringBasis_isnotnull));
        }
        // The messages are joined with newlines, and false stops save before any request is sent.
        if (!tipMsg.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(tipMsg, "\n"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each getter below returns the widget's current text, and each setter writes straight to the
     * widget. An empty field reads as an empty string, never null.
     */
    public String getIecontact() {
        return et_Iecontact.getText().toString();
    }

    public void setIecontact(String value) {
        et_Iecontact.setText(value);
    }

    public String getIetelephone() {
        return et_Ietelephone.getText().toString();
    }

    public void setIetelephone(String value) {
        et_Ietelephone.setText(value);
    }

    public String getIename() {
        return autoIename.getText().toString();
    }

    public void setIename(String value) {
        autoIename.setText(value);
    }

    public String getSamplingNo() {
        return et_SamplingNo.getText().toString();
    }

    public void setSamplingNo(String value) {
        et_SamplingNo.setText(value);
    }

    public String getName() {
        return autoName.getText().toString();
    }

    public void setName(String value) {
        autoName.setText(value);
    }

    public String getSamplingDate() {
        return tv_SamplingDate.getText().toString();
    }

    public void setSamplingDate(String value) {
        tv_SamplingDate.setText(value);
    }

    public String getSampleQty() {
        return autoSampleQty.getText().toString();
    }

    public void setSampleQty(String value) {
        autoSampleQty.setText(value);
    }

    public String getSamplingBase() {
        return autoSamplingBase.getText().toString();
    }

    public void setSamplingBase(String value) {
        autoSamplingBase.setText(value);
    }

    public String getRemark() {
        return et_Remark.getText().toString();
    }

    public void setRemark(String value) {
        et_Remark.setText(value);
    }

    public String getMonitoringBasis() {
        return et_MonitoringBasis.getText().toString();
    }

    public void setMonitoringBasis(String value) {
        et_MonitoringBasis.setText(value);
    }

    public String getSampler() {
        return tv_Sampler.getText().toString();
    }

    public void setSampler(String value) {
        tv_Sampler.setText(value);
    }

    public String getBatchNumber() {
        return et_BatchNumber.getText().toString();
    }

    public void setBatchNumber(String value) {
        et_BatchNumber.setText(value);
    }

    public String getSampleColor() {
        return et_SampleColor.getText().toString();
    }

    public void setSampleColor(String value) {
        et_SampleColor.setText(value);
    }

    public String getTestBasis() {
        return et_TestBasis.getText().toString();
    }

    public void setTestBasis(String value) {
        et_TestBasis.setText(value);
    }

    public String getProductPackagingIdentification() {
        return et_ProductPackagingIdentification.getText().toString();
    }

    public void setProductPackagingIdentification(String value) {
        et_ProductPackagingIdentification.setText(value);
    }

    public String getBrand() {
        return et_Brand.getText().toString();
    }

    public void setBrand(String value) {
        et_Brand.setText(value);
    }

    public String getNutrientIndicators() {
        return et_NutrientIndicators.getText().toString();
    }

    public void setNutrientIndicators(String value) {
        et_NutrientIndicators.setText(value);
    }

    public String getMaterialComposition() {
        return et_MaterialComposition.getText().toString();
    }

    public void setMaterialComposition(String value) {
        et_MaterialComposition.setText(value);
    }

    public String getPacking() {
        return et_Packing.getText().toString();
    }

    public void setPacking(String value) {
        et_Packing.setText(value);
    }

    public String getSealsQuantity() {
        return et_SealsQuantity.getText().toString();
    }

    public void setSealsQuantity(String value) {
        et_SealsQuantity.setText(value);
    }

    public String getSealsPastingArea() {
        return et_SealsPastingArea.getText().toString();
    }

    public void setSealsPastingArea(String value) {
        et_SealsPastingArea.setText(value);
    }

    public String getProductionDate() {
        return tv_ProductionDate.getText().toString();
    }

    public void setProductionDate(String value) {
        tv_ProductionDate.setText(value);
    }
    /**
     * Creates an empty Sample on first call, so callers never receive null and listeners that run
     * before any load or save still have an object to write to.
     */
    public Sample getSample() {
        if (sample == null) {
            sample = new Sample();
        }
        return (sample);
    }

    /**
     * Replaces the shared sample. The widgets are not updated here, and callers refresh the fields
     * they need.
     */
    public void setSample(Sample sample) {
        this.sample = sample;
    }

    /**
     * Runs only for the inspection type and a non-empty name. Each call starts a new lookup, so
     * typing a name letter by letter starts one request per change.
     */
    private void getEnterpriseInfo(Long type) {
        if(ENTERPRISE_Inspection.equals(type))
            if(!TextUtils.isEmpty(getIename())) {
                Map<String, String> requestData = new HashMap<String, String>();
                requestData.put("type", type + "");
                requestData.put("name", getIename());
                requestData.put("samplingType", ESamplingType.FL + "");
                new GetEnterpriseAsyncTask().execute(requestData);
            }
    }

    /**
     * Codes 20 and 30 return a chosen Bluetooth printer: 20 goes to the label helper and 30 to the
     * common helper. Code 100 returns from the enterprise form. A helper that has not been created
     * yet, or an empty address, prints nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String name = data.getStringExtra("Bluetooth Device Name");
                if(address!=null){
                    if(sampleLabelPrintUtil!=null){
                        sampleLabelPrintUtil.print(address,name);
                    }
                }
            } else {
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 30) {
            // print
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String name = data.getStringExtra("Bluetooth Device Name");
                if(address!=null){
                    if(sampleCommonPrintUtil!=null){
                        // print
                        sampleCommonPrintUtil.print(address,name);
                    }
                }
            } else {
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 100) {
            // The returned enterprise name is written to the name field and looked up at once, so
            // the sample gets the enterprise id and contacts even when the name watcher is not yet
            // attached.
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("enterpriseName");
                setIename(name);
                getEnterpriseInfo(ENTERPRISE_Inspection);
                Toast.makeText(this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 110) {
            // Result code 110 only repeats the lookup for the name already in the field.
            if (resultCode == RESULT_OK) {
                getEnterpriseInfo(ENTERPRISE_Inspection);
                Toast.makeText(this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改企业失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A grant for the location request fetches the sampling location for the current sample. A
     * denial only shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Location:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SamplingUtil.getSamplingLocation1(this, getSample());
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the flattened sample to the save servlet and returns the raw reply text. The save
     * dialog is shown before the post and hidden once the result arrives.
     */
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> requestData = params[0];
            String findResult = ServerUtils
                    .sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFlJDCCInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=save", requestData, "utf-8");
            return findResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
        }
    }

    /**
     * The caller's request map receives the sampling type and user id before it is posted. The
     * reply is the raw text that initComponent parses into spinner entries.
     */
    public class SamplingPlaceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> requestData = params[0];
            requestData.put("samplingType", curSamplingType + "");
            requestData.put("userId", demoApplication.GetUser().getUserId().toString());
            String findResult = ServerUtils
                    .sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFlJDCCInfoActivity.this) + File.separator + "android/http/base/SamplingPlaceServlet.do?method=getAutoCompleteList", requestData, "utf-8");
            return findResult;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Builds the same request as the place task, but posts it to the task servlet.
     */
    public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> requestData = params[0];
            requestData.put("samplingType", curSamplingType + "");
            requestData.put("userId", demoApplication.GetUser().getUserId().toString());
            String findResult = ServerUtils
                    .sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFlJDCCInfoActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", requestData, "utf-8");
            return findResult;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Sends only the map it receives, so the caller must put the dictionary code in it.
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> requestData = params[0];
            String findResult = ServerUtils
                    .sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFlJDCCInfoActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", requestData, "utf-8");
            return findResult;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Fetches one sheet by id, fills every widget and spinner from it, and only then attaches the
     * name watcher and refreshes the buttons. A null sample shows a failure message and leaves the
     * form in edit mode but empty.
     */
    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {
            Map<String, String> requestData = params[0];
            String findResult = ServerUtils
                    .sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFlJDCCInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");
            Sample sample = JsonTools.getSample(findResult);
            return sample;
        }

        @Override
        protected void onPostExecute(Sample result) {
            super.onPostExecute(result);
            if (result == null) {
                lodDialog.dismiss();
                Toast.makeText(SamplingFlJDCCInfoActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
                return;
            }
            // The loaded sample becomes the shared one before the widgets are filled, so listeners
            // that fire during filling write into it.
            setSample(result);
            setIename(result.getIename());
            setSamplingNo(result.getSamplingNo());
            setName(result.getName());
            setSampleQty(result.getSampleQty());
            setSamplingBase(result.getSamplingBase());
            setBatchNumber(result.getBatchNumber());
            setSampleColor(result.getSampleColor());
            setTestBasis(result.getTestBasis());
            setProductPackagingIdentification(result.getProductPackagingIdentification());
            setBrand(result.getBrand());
            setNutrientIndicators(result.getNutrientIndicators());
            setMaterialComposition(result.getMaterialComposition());
            setPacking(result.getPacking());
            setSealsQuantity(result.getSealsQuantity());
            setSealsPastingArea(result.getSealsPastingArea());
            setRemark(result.getRemark());
            setMonitoringBasis(result.getMonitoringBasis());
            setSampler(result.getSampler());
            setSamplingDate(result.getSamplingDate());
            setProductionDate(result.getProductionDate());
            setIecontact(result.getIecontact());
            setIetelephone(result.getIetelephone());

            // This is attached after setIename above, so loading the name causes no lookup. Later
            // edits do start one.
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

            // A null or false flag checks the no button and also stores false directly. Checking a
            // button that is already checked fires no change callback, so the radio listener
            // cannot be relied on to normalize null.
            if ((getSample().getIsContainNitrogen()!=null)&&getSample().getIsContainNitrogen()) {
                radio_isContainNitrogen_yes.setChecked(true);
            }else{
                radio_isContainNitrogen_no.setChecked(true);
                getSample().setIsContainNitrogen(false);
            }
            if ((getSample().getIsContainGRL()!=null)&&getSample().getIsContainGRL()) {
                radio_isContainGRL_yes.setChecked(true);
            }else{
                radio_isContainGRL_no.setChecked(true);
                getSample().setIsContainGRL(false);
            }
            // Shape, method and chlorine are found by their stored name text. A value missing from
            // the list leaves the spinner unchanged.
            if(!TextUtils.isEmpty(getSample().getSampleShape())){
                Integer position = sampleShapeAdapter.getPosition(getSample().getSampleShape());
                if(position != null){
                    spinnerSampleShape.setSelection(position, true);
                }
            }
            if(!TextUtils.isEmpty(getSample().getSamplingMethod())){
                Integer position = samplingMethodAdapter.getPosition(getSample().getSamplingMethod());
                if(position != null){
                    spinnerSamplingMethod.setSelection(position, true);
                }
            }
            if(!TextUtils.isEmpty(getSample().getContainChlorine())){
                Integer position = containChlorineAdapter.getPosition(getSample().getContainChlorine());
                if(position != null){
                    spinnerContainChlorine.setSelection(position, true);
                }
            }
            // The flag is cleared only when a task selection callback will follow: a laid-out
            // spinner gets none when the task is not in the adapter or is already selected.
            if (getSample().getSamplingTask() != null) {
                Integer position = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
                // keep the loaded monitoring basis on the next task selection
                isLoadTask = spinnerSamplingTask.isLaidOut() && (position == null || position == spinnerSamplingTask.getSelectedItemPosition());
                if(position != null){
                    spinnerSamplingTask.setSelection(position, true);
                }
            }
            // Place is found by id. Its selection callback then also refreshes the place name
            // stored on the sample.
            if (getSample().getSamplingPlace() != null) {
                Integer position = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
                if(position != null){
                    spinnerSamplingPlace.setSelection(position, true);
                }
            }

            // The buttons switch to the edit set, and the loading dialog closes only after every
            // field is filled.
            refreshComponent();
            lodDialog.dismiss();
        }
    }

    /**
     * Looks up an enterprise by name in the background. For the inspection type it writes the
     * enterprise onto the sample and copies the sample's contact and telephone into the form,
     * replacing what was typed.
     */
    class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
        /**
         * Starts at 0 and is set from the request map in the background. A request whose type is
         * not 10 therefore changes nothing in onPostExecute.
         */
        Long type = 0L;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... params) {
            Map<String, String> requestData = params[0];
            requestData.put("userId", demoApplication.GetUser().getUserId().toString());
            // The type travels in the request map as text, as written by getEnterpriseInfo, for
            // example "10".
            type = Long.parseLong(requestData.get("type"));
            String findResult = ServerUtils
                    .sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFlJDCCInfoActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", requestData, "utf-8");
            return JsonTools.getEnterprise(findResult);
        }

        @Override
        protected void onPostExecute(Enterprise result) {
            super.onPostExecute(result);
            if (ENTERPRISE_Inspection.equals(type)) {
                SamplingUtil.SetIenterprise(result, getSample());
                setIecontact(getSample().getIecontact());
                setIetelephone(getSample().getIetelephone());
            }
        }
    }

    /**
     * Both date views open the picker with their own id, and the other ids map one-to-one to their
     * actions.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_ProductionDate) {//生产日期
                doSelectDate(id);
            } else if (id == R.id.tv_SamplingDate) {//抽样日期
                doSelectDate(id);
            }  else if (id == R.id.btn_saveSampling) {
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
            }
        }
    }

    /**
     * The listener reads the group's checked id again instead of using checkedId. A cleared group
     * matches neither button and leaves the sample unchanged.
     */
    private RadioGroup.OnCheckedChangeListener isContainNitrogenChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getCheckedRadioButtonId();
            if (id == R.id.radio_isContainNitrogen_yes) {
                getSample().setIsContainNitrogen(true);
            } else if (id == R.id.radio_isContainNitrogen_no) {
                getSample().setIsContainNitrogen(false);
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener isContainGRLChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int id = group.getCheckedRadioButtonId();
            if (id == R.id.radio_isContainGRL_yes) {
                getSample().setIsContainGRL(true);
            } else if (id == R.id.radio_isContainGRL_no) {
                getSample().setIsContainGRL(false);
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A sheet saved during this session has a server id that takes precedence over the launch
        // id. For example, a sheet created and then saved stores its new id, so a recreated screen
        // reloads it.
        Long id = getSample().getSampleId() != null ? getSample().getSampleId() : sampleId;
        // In create mode nothing is stored, so a recreated screen reads 0 and starts a new blank
        // sheet.
        if (!isCreate && id != null) {
            outState.putLong("sampleId", id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the CookieManager opened in initComponent.
        if (cookieManager != null) {
            cookieManager.close();
        }
    }

}
