/*
 * An activity for one sampling form of the SL sampling type. It either starts a blank form or,
 * when a non-zero sampleId arrives, loads a saved form from the server. The user can then save it
 * and print the form, a seal or a label. A single Sample object, reached through getSample(),
 * holds the shared state. The spinner and radio listeners write ids into it at once, while save()
 * copies the text fields into it just before posting. The isCreate flag decides which buttons
 * refreshComponent shows. Values kept in CookieManager under keys ending in the sampling type
 * prefill the next new form. initComponent must run before refreshComponent and initValue, because
 * both use the widgets and adapters it sets up.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.sl;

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
import com.nj.xj.cloudsampling.widget.AutoCompleteObjectView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingAmountView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingBaseView;
import com.nj.xj.cloudsampling.widget.AutoCompleteShelfLifeView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSpecificationView;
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
 *  生产环节 采样单
 */
public class SamplingProductionDefActivity extends AppCompatActivity {
    /**
     * Progress dialog that SaveSampleAsyncTask shows in onPreExecute and dismisses in
     * onPostExecute.
     */
    private Dialog dialog;
    /**
     * Progress dialog shown while SampleInfoAsyncTask loads an existing form; every path of its
     * onPostExecute dismisses it.
     */
    private Dialog lodDialog;//进入动画dialog
    DemoApplication demoApplication;
    private CookieManager cookieManager;
    /**
     * Fixed to ESamplingType.SL. It is appended to cookie keys, sent as samplingType to each
     * lookup request and given to the auto-complete views, so forms of other types keep separate
     * remembered values.
     */
    private Long curSamplingType = ESamplingType.SL;
    SampleLabelPrintUtil sampleLabelPrintUtil;
    SampleCommonPrintUtil sampleCommonPrintUtil;
    TestedPersonUtil testedPersonUtil;
    /**
     * Permission request code. It is passed to PermissionsUtil.hasLocationPermission and matched
     * again in onRequestPermissionsResult.
     */
    private static final int Location = 110001;

    private EditText et_Iecontact;
    private EditText et_Ietelephone;
    /**
     * Id of the form being edited. Zero or null means a new form, and that decides isCreate in
     * onCreate.
     */
    private Long sampleId;
    private EditText et_SamplingNo;
    private EditText et_TestBasis;
    private EditText et_SampleState;
    private EditText et_GoodsName;
    private EditText et_Brand;
    private EditText et_Remark;
    private EditText et_MonitoringBasis;
    private TextView tv_ProductionDate;
    private TextView tv_SamplingDate;
    private AutoCompleteEnterpriseView autoIename;
    private AutoCompleteSampleFieldInfoView autoName;
    private AutoCompleteShelfLifeView autoShelfLife;
    private AutoCompleteSamplingAmountView autoSampleQty;
    private AutoCompleteSpecificationView autoSpecification;
    private Button btn_saveSampling;
    private Button btn_printSampling;
    private Button btn_printSeal;
    private Button btn_printLabel;
    private AutoCompleteSamplingBaseView autoSamplingBase;
    private TextView tv_Sampler;
    /**
     * Created lazily by getSample(). It is replaced by the server copy after a load or a save.
     */
    private Sample sample;
    private Button btn_saveprintSampling;
    private Button btn_newSampling;
    private Spinner spinnerSamplingFormType;
    private Spinner spinnerSamplingPlace;
    private Spinner spinnerSamplingTask;
    private Spinner spinnerSamplingLink;
    private RadioGroup radio_productLabel;
    private RadioButton radio_productLabel_yes;
    private RadioButton radio_productLabel_no;
    /**
     * While true, a task selection fills the monitoring basis field. SampleInfoAsyncTask can set
     * it false so that one pending spinner callback leaves the loaded text alone, and that
     * callback then sets it back to true.
     */
    private Boolean isLoadTask = true;
    private AutoCompleteObjectView auto_CertificateNo;
    private ImageView image_enterprise_add;
    private ImageView image_enterprise_edit;

    AutoCompleteAdapter samplingFormTypeAdapter;
    AutoCompleteAdapter samplingTaskAdapter;
    AutoCompleteAdapter samplingPlaceAdapter;
    AutoCompleteAdapter samplingLinkAdapter;

    /**
     * List that the print utilities were built with. Each print clears it and adds the current
     * sample, so a cached utility always prints the latest sample.
     */
    List<Sample> sampleList = new ArrayList<Sample>();
    /**
     * True while the screen shows an unsaved form. save() sets it false after success and
     * newSampling sets it true again.
     */
    private Boolean isCreate = true;
    /**
     * Print kind remembered so that mHandler can resume the same print after the message for a
     * finished signature arrives.
     */
    Integer printType = null;
    Integer mapListener = 1;
    Boolean isShelfLifeQuoqi = false;
    /**
     * When false, the next sampling link callback keeps the place list and the place already
     * selected. The callback then resets it to true, so only one callback is skipped.
     */
    Boolean isReLoadSamplingPlace = true;//是否重新加载采样地点
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_feedall_productiondef);
        // 设置标题
        CustomTitleBar customTitleBar=new CustomTitleBar();
        // The title bar text comes from a string resource.
        customTitleBar.setTitleBar(this,getString(R.string.module_feedallSampling_SC));

        demoApplication=(DemoApplication)this.getApplicationContext();
        // Without saved state, or when it holds no sampleId, the values come from the launching intent's extras.
        Bundle savedInstanceStateOut = savedInstanceState;
        if(savedInstanceStateOut == null || !savedInstanceStateOut.containsKey("sampleId")){
            savedInstanceStateOut = this.getIntent().getExtras();
        }
        dialog= LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(this.getString(R.string.txt_tishi));

        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(this.getString(R.string.txt_tishi));

        // Bundle.getLong returns 0 for a missing key, so a bundle without sampleId also leads to
        // create mode.
        sampleId = savedInstanceStateOut == null ? 0L : savedInstanceStateOut.getLong("sampleId");

        // A non-zero id means an existing form, which must be loaded from the server.
        if(sampleId!=null && sampleId!=0){
            isCreate = false;
        }
        // Widgets, the cookie manager and all spinner adapters must exist before the loaded sample
        // or the defaults are written into them.
        this.initComponent();
        if(isCreate == false){
            Map<String, String> map = new HashMap<String, String>();
            map.put("sampleId", sampleId + "");
            // The load runs in the background. Its onPostExecute fills the fields first and only
            // then attaches the enterprise-name watcher, so filling in the loaded name does not
            // start a lookup.
            new SampleInfoAsyncTask().execute(map);
            isCreate = false;
        }else{
            // In create mode, each edit of the enterprise name starts a server lookup that fills
            // the contact, phone and enterprise ids on the sample.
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
        // refreshComponent uses isCreate as it stands now, and initValue only does work for a new
        // form.
        this.refreshComponent();
        this.initValue();

        //获得抽样单位置信息
        if (PermissionsUtil.hasLocationPermission(SamplingProductionDefActivity.this, Location)) {
            // When permission is already granted the location is written into the sample now.
            // Otherwise onRequestPermissionsResult does it once the user grants it.
            SamplingUtil.getSamplingLocation1(SamplingProductionDefActivity.this, this.getSample());
        }
    }

    /**
     * 初始化组件
     */
    public void initComponent(){
        et_Iecontact=(EditText)findViewById(R.id.et_Iecontact);
        et_Ietelephone=(EditText)findViewById(R.id.et_Ietelephone);
        et_SamplingNo=(EditText)findViewById(R.id.et_SamplingNo);
        et_TestBasis=(EditText)findViewById(R.id.et_TestBasis);
        et_SampleState=(EditText)findViewById(R.id.et_SampleState);
        et_GoodsName=(EditText)findViewById(R.id.et_GoodsName);
        et_Brand=(EditText)findViewById(R.id.et_Brand);
        et_Remark=(EditText)findViewById(R.id.et_Remark);
        et_MonitoringBasis=(EditText)findViewById(R.id.et_MonitoringBasis);
        tv_ProductionDate=(TextView) findViewById(R.id.tv_ProductionDate);
        tv_SamplingDate=(TextView)findViewById(R.id.tv_SamplingDate);
        tv_Sampler=(TextView) findViewById(R.id.tv_Sampler);
        autoName=(AutoCompleteSampleFieldInfoView)findViewById(R.id.autoName);
        // The field code tells the name auto-complete which stored field values to offer.
        autoName.setFieldCode("Name");

        autoShelfLife=(AutoCompleteShelfLifeView)findViewById(R.id.autoShelfLife);
        autoShelfLife.setSamplingType(curSamplingType);

        autoSamplingBase=(AutoCompleteSamplingBaseView)findViewById(R.id.autoSamplingBase);
        autoSamplingBase.setSamplingType(curSamplingType);

        autoSampleQty=(AutoCompleteSamplingAmountView)findViewById(R.id.autoSampleQty);
        autoSampleQty.setSamplingType(curSamplingType);

        autoSpecification=(AutoCompleteSpecificationView)findViewById(R.id.autoSpecification);
        autoSpecification.setSamplingType(curSamplingType);

        auto_CertificateNo = (AutoCompleteObjectView)findViewById(R.id.auto_CertificateNo);
        String samplingUrl=ServerUtils.getSamplingServerUrl(this);
        // The licence number auto-complete gets its base URL here. Its request parameters are set
        // later by GetEnterpriseAsyncTask once an enterprise is known.
        auto_CertificateNo.setUrl(samplingUrl + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getAutoCompleteLicenseNumber");

        spinnerSamplingFormType = (Spinner) findViewById(R.id.spinnerSamplingFormType);
        spinnerSamplingTask = (Spinner) findViewById(R.id.spinnerSamplingTask);
        spinnerSamplingPlace = (Spinner) findViewById(R.id.spinnerSamplingPlace);
        spinnerSamplingLink = (Spinner) findViewById(R.id.spinnerSamplingLink);

        radio_productLabel = (RadioGroup)findViewById(R.id.radio_productLabel);
        radio_productLabel_yes = (RadioButton)findViewById(R.id.radio_productLabel_yes);
        radio_productLabel_no = (RadioButton)findViewById(R.id.radio_productLabel_no);

        btn_saveSampling=(Button)findViewById(R.id.btn_saveSampling);
        btn_printSampling=(Button)findViewById(R.id.btn_printSampling);
        btn_printSeal=(Button)findViewById(R.id.btn_printSeal);
        btn_printLabel=(Button)findViewById(R.id.btn_printLabel);
        btn_saveprintSampling=(Button)findViewById(R.id.btn_saveprintSampling);
        btn_newSampling=(Button)findViewById(R.id.btn_newSampling);
        autoIename=(AutoCompleteEnterpriseView)findViewById(R.id.autoIename);
        String url = ServerUtils.getSamplingServerUrl(this);
        // Enterprise name suggestions come from this endpoint and are limited by the sampling type
        // set on the next line.
        autoIename.setUrl(url + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        autoIename.setType(curSamplingType);
        image_enterprise_add=(ImageView)findViewById(R.id.image_enterprise_add);
        image_enterprise_edit=(ImageView)findViewById(R.id.image_enterprise_edit);



        // Keeps the sample's productLabel in step with the yes/no radio buttons.
        radio_productLabel.setOnCheckedChangeListener(productLabelChangeLicener);

        // One listener serves the date fields, the buttons and the enterprise icons, and it
        // dispatches on the view id.
        CustomOnClickListener listener = new CustomOnClickListener();
        //日期选择
        tv_ProductionDate.setOnClickListener(listener);
        tv_SamplingDate.setOnClickListener(listener);
        //绑定按钮监听
        btn_saveSampling.setOnClickListener(listener);
        btn_printSampling.setOnClickListener(listener);
        btn_printSeal.setOnClickListener(listener);
        btn_printLabel.setOnClickListener(listener);
        btn_saveprintSampling.setOnClickListener(listener);
        btn_newSampling.setOnClickListener(listener);

        image_enterprise_add.setOnClickListener(listener);
        image_enterprise_edit.setOnClickListener(listener);

        // Opened here so that initValue, save and the task listener can read and write the
        // remembered values. onDestroy closes it.
        cookieManager = new CookieManager(this);

        try {
            Map<String,String> map = new HashMap<String, String>();
            map.put("code","SamplingFormType");
            String data = null;
            // get() waits for the response, so the adapter exists before the listener below and
            // initValue use it. If an exception occurs, a toast shows its text and
            // samplingFormTypeAdapter stays unset.
            data=new DictionaryAsyncTask().execute(map).get();
            List<AutoCompleteBean> autoCompleteBeans = new ArrayList<AutoCompleteBean>();
            if(!TextUtils.isEmpty(data)){
                // An empty or null response keeps the empty list, so the spinner shows no choices
                // instead of failing.
                autoCompleteBeans = JsonTools.getSpinnerCompleteBeans(data);
            }
            samplingFormTypeAdapter = new AutoCompleteAdapter(this,autoCompleteBeans);
            spinnerSamplingFormType.setAdapter(samplingFormTypeAdapter);
        }catch (Exception ex){
            Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
        }
        spinnerSamplingFormType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An entry with a null id clears the form type on the sample, together with its
                // display name.
                AutoCompleteBean bean = samplingFormTypeAdapter.getItem(position);
                if(bean.getId() != null) {
                    getSample().setSamplingFormType(bean.getId());
                    getSample().setSamplingFormTypeStr(bean.getName());
                }else{
                    getSample().setSamplingFormType(null);
                    getSample().setSamplingFormTypeStr("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //抽样任务
        try {
            Map<String,String> map = new HashMap<String, String>();
            String data = null;
            // The task list is loaded the same way, waiting for the response, before initValue
            // tries to select the last used task.
            data=new SamplingTaskAsyncTask().execute(map).get();
            List<AutoCompleteBean> samplingTask = new ArrayList<AutoCompleteBean>();
            if(!TextUtils.isEmpty(data)){
                samplingTask = JsonTools.getAutoCompleteBeans(data);
            }
            samplingTaskAdapter = new AutoCompleteAdapter(this,samplingTask);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);

        }catch (Exception ex){
            Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
        }
        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selected task sets the sample's task id at once. Then, unless a load has asked
                // to skip one callback, it fills the monitoring basis.
                AutoCompleteBean bean = samplingTaskAdapter.getItem(position);
                if(bean.getId() != null) {
                    getSample().setSamplingTask(bean.getId());

                    if(isLoadTask){
                        // The text saved for this task id on the last save wins over the task's
                        // remark. For example, with task 7 the key is Sampling_MonitoringBasis
                        // followed by 7. If that key is empty, a non-empty remark is used, and
                        // otherwise the field is left unchanged.
                        String mbValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + bean.getId());
                        if(!TextUtils.isEmpty(mbValue)){
                            setMonitoringBasis(mbValue);
                        }else{
                            if(!TextUtils.isEmpty(bean.getRemark())) {
                                setMonitoringBasis(bean.getRemark());
                            }
                        }
                    }else{
                        // Skips this single callback that follows a load and re-arms the flag for
                        // later user selections.
                        isLoadTask = true;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //采样环节
        try {
            Map<String,String> map = new HashMap<String, String>();
            String data = null;
            // The link request adds the sampling type, the user id and a fixed likeName of "生产" to
            // this empty map.
            data = new SamplingLinkAsyncTask().execute(map).get();
            List<AutoCompleteBean> samplingLink = new ArrayList<AutoCompleteBean>();
            if (!TextUtils.isEmpty(data)) {
                samplingLink = JsonTools.getAutoCompleteBeans(data);
            }
            samplingLinkAdapter = new AutoCompleteAdapter(this, samplingLink);
            spinnerSamplingLink.setAdapter(samplingLinkAdapter);
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        spinnerSamplingLink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a link replaces the place spinner with the places for that link. It
                // also clears the sample's place, because the old place may not be in the new
                // list.
                AutoCompleteBean bean = samplingLinkAdapter.getItem(position);
                if (bean.getId() != null) {
                    getSample().setSamplingLink(bean.getId());
                    getSample().setSamplingLinkStr(bean.getName());

                    if(isReLoadSamplingPlace){//需要重新加载采样地点
                        try {
                            Map<String,String> map = new HashMap<String, String>();
                            map.put("samplingLink", bean.getId().toString());
                            String data=null;
                            // The call waits for the places, so the new adapter is installed
                            // before this callback returns.
                            data=new SamplingLinkPlaceAsyncTask().execute(map).get();
                            List<AutoCompleteBean> samplingLinkPlace = new ArrayList<AutoCompleteBean>();
                            if(!TextUtils.isEmpty(data)){
                                samplingLinkPlace = JsonTools.getAutoCompleteBeans(data);
                            }
                            samplingPlaceAdapter = new AutoCompleteAdapter(SamplingProductionDefActivity.this,samplingLinkPlace);
                            spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);

                            getSample().setSamplingPlace(null);
                            getSample().setSamplingPlaceStr("");
                        }catch (Exception ex){
                            Toast.makeText(SamplingProductionDefActivity.this,ex.toString(),Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Set false only by SampleInfoAsyncTask, which has already loaded the
                        // places and selected the saved one. Skipping the reload here keeps that
                        // selection.
                        isReLoadSamplingPlace = true;
                    }
                }else{
                    // An entry with a null id clears both the link and the place.
                    getSample().setSamplingLink(null);
                    getSample().setSamplingLinkStr("");

                    getSample().setSamplingPlace(null);
                    getSample().setSamplingPlaceStr("");

                    try {
                        Map<String,String> map = new HashMap<String, String>();
                        // With no link chosen, 0 is sent as the link, and the server's reply
                        // becomes the place list.
                        map.put("samplingLink", "" + 0);
                        String data=null;
                        data=new SamplingLinkPlaceAsyncTask().execute(map).get();
                        List<AutoCompleteBean> samplingLinkPlace = new ArrayList<AutoCompleteBean>();
                        if(!TextUtils.isEmpty(data)){
                            samplingLinkPlace = JsonTools.getAutoCompleteBeans(data);
                        }
                        samplingPlaceAdapter = new AutoCompleteAdapter(SamplingProductionDefActivity.this,samplingLinkPlace);
                        spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);

                    }catch (Exception ex){
                        Toast.makeText(SamplingProductionDefActivity.this,ex.toString(),Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //采样地点
        try {
            Map<String,String> map = new HashMap<String, String>();
            Long samplingLinkId = getSample().getSamplingLink();
            // Fills the first place list for the sample's current link, or for 0 when the sample
            // has no link yet.
            map.put("samplingLink", "" + (getSample().getSamplingLink() == null ? 0 : samplingLinkId));

            String data=null;
            data=new SamplingLinkPlaceAsyncTask().execute(map).get();
            List<AutoCompleteBean> samplingPlace = new ArrayList<AutoCompleteBean>();
            if(!TextUtils.isEmpty(data)){
                samplingPlace = JsonTools.getAutoCompleteBeans(data);
            }
            samplingPlaceAdapter = new AutoCompleteAdapter(this,samplingPlace);
            spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);

        }catch (Exception ex){
            Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
        }
        spinnerSamplingPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the place id and place name on the sample in step with the spinner. An
                // entry with a null id clears both.
                AutoCompleteBean bean = samplingPlaceAdapter.getItem(position);
                if(bean.getId() != null) {
                    getSample().setSamplingPlace(bean.getId());
                    getSample().setSamplingPlaceStr(bean.getName());
                }else{
                    getSample().setSamplingPlace(null);
                    getSample().setSamplingPlaceStr("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 初始化值
     */
    private void initValue(){
        // Only a new form gets defaults. For an existing form every value comes from
        // SampleInfoAsyncTask.
        if(isCreate){
            // The sampler name comes from the application object, not from cookies.
            setSampler(demoApplication.getSamplingPerson());

            //初始化编号
            String samplingNo = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
            if(!TextUtils.isEmpty(samplingNo)) {
                samplingNo = SamplingUtil.GenerateSamplingNo(samplingNo);
                setSamplingNo(samplingNo);
            }

            //初始化样品名称
            String name = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);
            // Each of the following remembered values is applied only when it is non-empty, so a
            // missing cookie leaves the field's current text in place.
            if(!TextUtils.isEmpty(name)) {
                setName(name);
            }

            //初始化保质期
            String shelfLife= cookieManager.getCookieValue(CookieKey.Sampling_ShelfLife + curSamplingType);
            if(!TextUtils.isEmpty(shelfLife)) {
                setShelfLife(shelfLife);
            }

            //初始化抽样数量
            String sampleQty = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);
            if(!TextUtils.isEmpty(sampleQty)) {
                setSampleQty(sampleQty);
            }

            //初始化规格型号
            String specification = cookieManager.getCookieValue(CookieKey.Sampling_Specification + curSamplingType);
            if(!TextUtils.isEmpty(specification)) {
                setSpecification(specification);
            }

            //初始化样品状态
            String sampleState = cookieManager.getCookieValue(CookieKey.Sampling_SampleState + curSamplingType);
            if(!TextUtils.isEmpty(sampleState)) {
                setSampleState(sampleState);
            }

            //初始化监控依据
            if(getSample().getSamplingTask() != null){
                String mbValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
                if(!TextUtils.isEmpty(mbValue)){
                    setMonitoringBasis(mbValue);
                }
            }


            // New forms start with the current time, formatted by the EHour.Hour24 pattern that
            // doSelectDate also uses to parse it back.
            setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));
            radio_productLabel_yes.setChecked(true);
            // Also set directly on the sample, so the default is recorded even if setChecked does
            // not change the checked state.
            getSample().setProductLabel(true);

            //默认带上次采样任务
            String samplingTask = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);

            Integer position = null;
            if(samplingTaskAdapter != null) {
                if(!TextUtils.isEmpty(samplingTask) && samplingTask != null) {
                    // A null position, because the cookie is empty or getPosition found no match,
                    // skips the whole preselection.
                    position = samplingTaskAdapter.getPosition(Long.parseLong(samplingTask));
                }
                if(position != null) {
                    // The sample's task and the monitoring basis are also set directly below. They
                    // therefore take the same values the task spinner callback would give, without
                    // waiting for that callback.
                    spinnerSamplingTask.setSelection(position, true);
                    AutoCompleteBean bean = samplingTaskAdapter.getItem(position);
                    getSample().setSamplingTask(bean.getId());

                    String mbValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + bean.getId());
                    if(!TextUtils.isEmpty(mbValue)){
                        setMonitoringBasis(mbValue);
                    }else{
                        if(!TextUtils.isEmpty(bean.getRemark())) {
                            setMonitoringBasis(bean.getRemark());
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新组件
     */
    private void refreshComponent(){
        // Print buttons stay hidden for a new form, because printing works on a saved sample.
        // Save-and-print is offered instead.
        if(isCreate){
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_saveprintSampling.setVisibility(View.VISIBLE);
            btn_newSampling.setVisibility(View.GONE);

            btn_printSampling.setVisibility(View.GONE);
            btn_printLabel.setVisibility(View.GONE);
            btn_printSeal.setVisibility(View.GONE);
        }else{
            // A loaded or saved form can be printed, saved again or used to start a new form. The
            // label button is hidden in both modes.
            btn_saveSampling.setVisibility(View.VISIBLE);
            btn_printSampling.setVisibility(View.VISIBLE);
            btn_printSeal.setVisibility(View.VISIBLE);

            btn_printLabel.setVisibility(View.GONE);

            btn_newSampling.setVisibility(View.VISIBLE);
            btn_saveprintSampling.setVisibility(View.GONE);
        }
    }

    /**
     * 新增受检企业
     */
    private void addEnterprise(){
        Intent intent = new Intent(this ,EnterpriseDefActivity.class);
        Bundle bundle = new Bundle();
        // The editor gets the fixed SL type. Its result comes back to onActivityResult under
        // request code 100.
        bundle.putLong("samplingType", ESamplingType.SL);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    /**
     * 编辑已有受检企业
     */
    private void editEnterprise(){
        // The enterprise id is set by the name lookup in GetEnterpriseAsyncTask or comes with a
        // loaded sample. Without one the editor is not opened.
        if(getSample().getInspectionEnterprise() != null){
            Bundle bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getInspectionEnterprise());
            bundle.putLong("samplingType", ESamplingType.SL);
            Intent intent = new Intent(this, EnterpriseDefActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }else{
            Toast.makeText(SamplingProductionDefActivity.this,"只有选择了受检企业才能修改！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 日期选择
     */
    private void doSelectDate(final int viewId){
        // The current text of the field seeds the picker. An empty field starts the picker at
        // today.
        String date = null;
        if(viewId == R.id.tv_ProductionDate) {
            date = getProductionDate();
        }else if(viewId == R.id.tv_SamplingDate){
            date = getSamplingDate();
        }

        Calendar calendar = Calendar.getInstance();
        if(!TextUtils.isEmpty(date)){
            try {
                // The production date uses yyyy-MM-dd and the sampling date uses the EHour.Hour24
                // pattern. A parse failure is only printed, and the calendar stays at the current
                // moment.
                calendar.setTime(DataUtility.getDateByString(date,viewId == R.id.tv_ProductionDate ? "yyyy-MM-dd" : EHour.Hour24));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CustomDatePickerDialog customDatePickerDialog  = new CustomDatePickerDialog(SamplingProductionDefActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day and only its year, month and day
                // are replaced. A picked sampling date therefore carries the current clock time,
                // and the production date drops it through its format.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                if(viewId == R.id.tv_ProductionDate) {
                    setProductionDate(DataUtility.getStringByDate(calendar.getTime(),"yyyy-MM-dd"));
                }else if(viewId == R.id.tv_SamplingDate){
                    setSamplingDate(DataUtility.getStringByDate(calendar.getTime(),EHour.Hour24));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        customDatePickerDialog.show();
    }

    /**
     * 新增采样单
     */
    private void newSampling(){
        //相关信息都自动赋再用
        getSample().setSampleId(null);
        // Only the id, number and GPS fields are cleared. Every other value stays on the sample
        // and in the widgets, so the next save posts a new record with the same details.
        getSample().setSamplingNo(null);

        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);

        //获得抽样单位置信息
        if (PermissionsUtil.hasLocationPermission(SamplingProductionDefActivity.this, Location)) {
            // The location is read again for the new form when permission is held.
            SamplingUtil.getSamplingLocation1(SamplingProductionDefActivity.this, this.getSample());
        }

        //自动生成采样编号及采样日期
        String samplingNo = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
        // The next number is derived from the last saved number for this type, as in initValue. It
        // is written both to the sample and to the field.
        String nextNo = SamplingUtil.GenerateSamplingNo(samplingNo);
        getSample().setSamplingNo(nextNo);
        setSamplingNo(nextNo);

        String samplingDate = DataUtility.getStringByDate(new Date(), EHour.Hour24);
        setSamplingDate(samplingDate);
        getSample().setSamplingDate(samplingDate);

        // Back in create mode, so the print buttons are hidden until the new form is saved.
        isCreate = true;
        refreshComponent();
        Toast.makeText(SamplingProductionDefActivity.this,"抽样单新增页面已打开。",Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存并打印采样单
     */
    private void saveprint() {
        // Printing only follows a successful save, so it always uses the sample returned by the
        // server.
        if (save()) {
            printSampling();
        }
    }

    /**
     * 打印采样单
     */
    private void printSampling() {
        // Sampling forms go through the common print utility, while seals and labels go through
        // the label utility.
        printCommonInfo(SamplePrintUtil.Print_SAMPLING);
    }

    /**
     * 打印封条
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
     * 一般信息打印
     */
    private void printCommonInfo(Integer printTypeArg) {

        // Stored before the signature check so that mHandler can repeat this same print after the
        // signature is done.
        printType = printTypeArg;
        testedPersonUtil = new TestedPersonUtil(this, getSample());
        // Printing goes ahead only when this check returns true. Otherwise mHandler may call this
        // method again when it receives message 50.
        if(testedPersonUtil.hasTestedPersonOneSign(mHandler)){
            sampleList.clear();
            sampleList.add(this.getSample());
            //一般信息打印
            if(sampleCommonPrintUtil == null) {
                // Built once with the shared sampleList and reused afterwards. Refilling the list
                // above is what hands it the current sample.
                sampleCommonPrintUtil = new SampleCommonPrintUtil(this, sampleList);
            }
            sampleCommonPrintUtil.printInfo(printTypeArg);
        }
    }

    /**
     * 标签信息打印
     */
    private void printLabelInfo(Integer printTypeArg) {

        printType = printTypeArg;
        testedPersonUtil = new TestedPersonUtil(this, getSample());
        if(testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
            sampleList.clear();
            sampleList.add(this.getSample());

            //标签信息打印
            if (sampleLabelPrintUtil == null) {
                // Built lazily like the common utility. onActivityResult uses this same instance
                // when request 20 returns a Bluetooth device.
                sampleLabelPrintUtil = new SampleLabelPrintUtil(this, sampleList);
            }
            sampleLabelPrintUtil.printInfo(printTypeArg);
        }
    }

    /**
     * 保存抽样单
     */
    private Boolean save() {
        //校验
        if(!verify()){
            // On failed validation, verify has already shown every message, and nothing is posted.
            return false;
        }
        try {
            Map<String, String> map = new HashMap<String, String>();
            // The user id travels with the sample fields in the same form map.
            map.put("userId", demoApplication.GetUser().getUserId().toString());

            //字段
            getSample().setSamplingNo(this.getSamplingNo());
            getSample().setName(this.getName());
            getSample().setShelfLife(this.getShelfLife());
            getSample().setSamplingBase(this.getSamplingBase());
            getSample().setSampleQty(this.getSampleQty());
            getSample().setTestBasis(this.getTestBasis());
            getSample().setSpecification(this.getSpecification());
            getSample().setRemark(this.getRemark());
            getSample().setSampleState(this.getSampleState());
            getSample().setProductionDate(this.getProductionDate());
            getSample().setMonitoringBasis(this.getMonitoringBasis());
            getSample().setGoodsName(this.getGoodsName());
            getSample().setBrand(this.getBrand());
            getSample().setSamplingDate(this.getSamplingDate());
            getSample().setSampler(this.getSampler());
            getSample().setIecontact(this.getIecontact());
            getSample().setIetelephone(this.getIetelephone());
            getSample().setSamplingType(curSamplingType);
            getSample().setCertificateNo(this.getCertificateNo());

            // The sampling department details come from DepartmentUtil at each save, not from the
            // form.
            getSample().setSamplingDepartmentName(DepartmentUtil.getName(this,demoApplication));
            getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this,demoApplication));
            getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this,demoApplication));
            getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this,demoApplication));

            // Every filled field of the sample becomes a form parameter of the save request.
            CommonUtil.FillMapFromEntity(getSample(), map);

            String data = null;
            // get() waits for the server's reply. The SaveSampleAsyncTask dialog is shown and
            // hidden around the request.
            data =new SaveSampleAsyncTask().execute(map).get();

            // The reply must contain success, message and sample. A missing key or a null reply
            // throws here, and the catch below shows a toast and returns false.
            JSONObject jsonResult = new JSONObject(data);
            Boolean success = jsonResult.getBoolean("success");
            String message = jsonResult.getString("message");
            String jsonSample = jsonResult.getString("sample");
            if(!success){
                Toast.makeText(SamplingProductionDefActivity.this,message,Toast.LENGTH_LONG).show();
            }else if(true){
                Toast.makeText(SamplingProductionDefActivity.this,message,Toast.LENGTH_LONG).show();
                Sample responseSample = JsonTools.getSample(jsonSample);
                // The server copy replaces the local sample, so the saved id and number are used
                // from now on and by onSaveInstanceState.
                this.setSample(responseSample);
                this.setSamplingNo(responseSample.getSamplingNo());

                //保存最后保存的采样信息到COOKIE
                cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, this.getSamplingNo());
                cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, this.getName());
                cookieManager.addCookie(CookieKey.Sampling_ShelfLife + curSamplingType, this.getShelfLife());
                cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, this.getSampleQty());
                cookieManager.addCookie(CookieKey.Sampling_Specification + curSamplingType, this.getSpecification());
                cookieManager.addCookie(CookieKey.Sampling_SampleState + curSamplingType, this.getSampleState());

                if(getSample().getSamplingTask() != null){
                    // The task id and the monitoring basis entered for it are remembered for the
                    // next form. Both the task spinner callback and initValue read them.
                    cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                    cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                }

                //暂存抽样环节、抽样地点、采样形式
                if(getSample().getSamplingPlace() != null) {
                    // The returned sample gets its place, link and form type names from the
                    // adapters' entries for its ids. Where no entry matches, the name stays
                    // unchanged.
                    Integer samplingPlacePosition = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
                    AutoCompleteBean samplingPlaceBean = samplingPlacePosition != null ? samplingPlaceAdapter.getItem(samplingPlacePosition) : null;
                    if(samplingPlaceBean != null && samplingPlaceBean.getId() != null) {
                        getSample().setSamplingPlaceStr(samplingPlaceBean.getName());
                    }
                }
                if(getSample().getSamplingLink() != null) {
                    Integer samplingLinkPosition = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
                    AutoCompleteBean samplingLinkBean = samplingLinkPosition != null ? samplingLinkAdapter.getItem(samplingLinkPosition) : null;
                    if(samplingLinkBean != null && samplingLinkBean.getId() != null) {
                        getSample().setSamplingLinkStr(samplingLinkBean.getName());
                    }
                }
                if(getSample().getSamplingFormType() != null) {
                    Integer samplingFormTypePosition = samplingFormTypeAdapter.getPosition(getSample().getSamplingFormType());
                    AutoCompleteBean samplingFormTypeBean = samplingFormTypePosition != null ? samplingFormTypeAdapter.getItem(samplingFormTypePosition) : null;
                    if(samplingFormTypeBean != null && samplingFormTypeBean.getId() != null) {
                        getSample().setSamplingFormTypeStr(samplingFormTypeBean.getName());
                    }
                }


                Intent intent=new Intent();
                intent.setAction("action.refreshSamplingList");
                // Both broadcasts ask any listening sample lists to reload after a save.
                sendBroadcast(intent);

                Intent intent1=new Intent();
                intent1.setAction("action.refreshSamplingListBatchOperate");
                sendBroadcast(intent1);

                // Once saved, the screen switches to edit mode, with printing and new-form
                // buttons.
                isCreate = false;
                refreshComponent();

                return true;
            }
        } catch (Exception e) {
            Toast.makeText(SamplingProductionDefActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * 校验值
     */
    private Boolean verify(){
        // Every failed rule adds a message, so the user sees all the missing fields together in
        // one dialog, one per line.
        List<String> messageList=new ArrayList<String>();
        // The enterprise, link, place and task are checked on the sample's ids, not on widget
        // text, because the listeners and the enterprise lookup set them there.
        if(getSample().getInspectionEnterprise() == null) {
            messageList.add(getString(R.string.error_message_sample_Inspection_isnotnull));
        }
        if(TextUtils.isEmpty(getIecontact())) {
            messageList.add(getString(R.string.error_message_sample_iccontact_isnotnull));
        }
        if(TextUtils.isEmpty(getIetelephone())) {
            messageList.add(getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
        }
        if(TextUtils.isEmpty(getSamplingNo())) {
            messageList.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
        }
        if(TextUtils.isEmpty(getName())) {
            messageList.add(getString(R.string.error_message_sample_name_notfindCor));
        }
        if(TextUtils.isEmpty(getSampleQty())) {
            messageList.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
        }
        if(TextUtils.isEmpty(getSamplingBase())) {
            messageList.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
        }
        if(TextUtils.isEmpty(getSampler())) {
            messageList.add(getString(R.string.error_message_sample_sampler_isnotnull));
        }
        if(getSample().getSamplingLink() == null) {
            messageList.add(getString(R.string.error_message_sample_samplingLink_isnotnull));
        }
        if(getSample().getSamplingPlace() == null) {
            messageList.add(getString(R.string.error_message_sample_samplingPlace_isnotnull));
        }
        if(getSample().getSamplingTask() == null) {
            messageList.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
        }

        if(!messageList.isEmpty()) {
            AlertDialogUtil.showDialog(SamplingProductionDefActivity.this, DataUtility.toString(messageList,"\n"));
            return false;
        }
        return true;
    }


    /**
     * 根据受检企业单位获取受检单位信息
     */
    private void getEnterpriseInfo(){
        // An empty name skips the lookup. The result is applied later in
        // GetEnterpriseAsyncTask.onPostExecute.
        if(!TextUtils.isEmpty(this.getIename())) {
            Map<String, String> enterpiseMap = new HashMap<String, String>();
            enterpiseMap.put("name", this.getIename());
            new GetEnterpriseAsyncTask().execute(enterpiseMap);
        }
    }

    /**
     * 受检联系人
     */
    public String getIecontact() {
        // Getters read straight from the widgets and setters write straight to them, so the
        // widgets hold these fields until save() copies them onto the sample.
        return et_Iecontact.getText().toString();
    }
    public void setIecontact(String et_Iecontact) {
        this.et_Iecontact.setText(et_Iecontact);
    }

    /**
     * 受检联系人电话
     */
    public String getIetelephone() {
        return et_Ietelephone.getText().toString();
    }
    public void setIetelephone(String et_Ietelephone) {
        this.et_Ietelephone.setText(et_Ietelephone);
    }

    /**
     * 受检单位
     */
    public String getIename() {
        return autoIename.getText().toString();
    }
    public void setIename(String autoIename) {
        this.autoIename.setText(autoIename);
    }


    /**
     * 采样编号
     */
    public String getSamplingNo() {
        return et_SamplingNo.getText().toString();
    }
    public void setSamplingNo(String et_SamplingNo) {
        this.et_SamplingNo.setText(et_SamplingNo);
    }

    /**
     * 名称
     */
    public String getName() {
        return autoName.getText().toString();
    }
    public void setName(String autoName) {
        this.autoName.setText(autoName);
    }


    /**
     * 检验执行标准
     */
    public String getTestBasis() {
        return et_TestBasis.getText().toString();
    }
    public void setTestBasis(String et_TestBasis) {
        this.et_TestBasis.setText(et_TestBasis);
    }

    /**
     * 生产日期
     */
    public String getProductionDate() {
        return tv_ProductionDate.getText().toString();
    }
    public void setProductionDate(String tv_ProductionDate) {
        this.tv_ProductionDate.setText(tv_ProductionDate);
    }

    /**
     * 采样日期
     */
    public String getSamplingDate() {
        return tv_SamplingDate.getText().toString();
    }
    public void setSamplingDate(String tv_SamplingDate) {
        this.tv_SamplingDate.setText(tv_SamplingDate);
    }

    /**
     * 保质期
     */
    public String getShelfLife() {
        return autoShelfLife.getText().toString();
    }
    public void setShelfLife(String autoShelfLife) {
        this.autoShelfLife.setText(autoShelfLife);
    }

    /**
     * 抽样数量
     */
    public String getSampleQty() {
        return autoSampleQty.getText().toString();
    }
    public void setSampleQty(String autoSampleQty) {
        this.autoSampleQty.setText(autoSampleQty);
    }

    /**
     * 抽样基数
     */
    public String getSamplingBase() {
        return autoSamplingBase.getText().toString();
    }
    public void setSamplingBase(String autoSamplingBase) {
        this.autoSamplingBase.setText(autoSamplingBase);
    }

    /**
     * 样品理化性状
     */
    public String getSampleState() {
        return et_SampleState.getText().toString();
    }
    public void setSampleState(String et_SampleState) {
        this.et_SampleState.setText(et_SampleState);
    }


    /**
     * 生产单位
     */
    public String getGoodsName() {
        return et_GoodsName.getText().toString();
    }
    public void setGoodsName(String et_GoodsName) {
        this.et_GoodsName.setText(et_GoodsName);
    }

    /**
     * 样品批号
     */
    public String getBrand() {
        return et_Brand.getText().toString();
    }
    public void setBrand(String et_Brand) {
        this.et_Brand.setText(et_Brand);
    }


    /**
     * 备注
     */
    public String getRemark() {
        return et_Remark.getText().toString();
    }
    public void setRemark(String et_Remark) {
        this.et_Remark.setText(et_Remark);
    }

    /**
     * 监控依据
     */
    public String getMonitoringBasis() {
        return et_MonitoringBasis.getText().toString();
    }
    public void setMonitoringBasis(String et_MonitoringBasis) {
        this.et_MonitoringBasis.setText(et_MonitoringBasis);
    }

    /**
     * 采样人
     */
    public String getSampler() {
        return tv_Sampler.getText().toString();
    }
    public void setSampler(String tv_Sampler) {
        this.tv_Sampler.setText(tv_Sampler);
    }

    /**
     * 规格型号
     */
    public String getSpecification() {
        return autoSpecification.getText().toString();
    }
    public void setSpecification(String autoSpecification) {
        this.autoSpecification.setText(autoSpecification);
    }

    /**
    * 许可证编号
    */
    public String getCertificateNo() {
        return auto_CertificateNo.getText().toString();
    }
    public void setCertificateNo(String auto_CertificateNo) {
        this.auto_CertificateNo.setText(auto_CertificateNo);
    }


    /**
     * 采样单实体
     * @return sample
     */
    public Sample getSample() {
        // Never returns null. A listener that fires before any load or save gets an empty Sample,
        // which a later load replaces.
        if(sample == null){
            sample = new Sample();
        }
        return sample;
    }

    public void setSample(Sample sample) {
        this.sample = sample;
    }

    /**
     * 签字完成后继续打印
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 50 repeats the print stored in printType. Seals and labels go to the label
            // path and the sampling form to the common path, and the signature check then runs
            // again.
            if(msg.what == 50){
                sampleList.clear();
                sampleList.add(getSample());
                if(SamplePrintUtil.Print_SEAL == printType ||
                        SamplePrintUtil.Print_Label == printType){
                    printLabelInfo(printType);
                }else if(SamplePrintUtil.Print_SAMPLING == printType){
                    printCommonInfo(printType);
                }
            }
        }
    };

    /**
     * 监听事件
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // The production date has its own check. Every other id goes through the else-if chain
            // below, where at most one branch runs.
            if (vId == R.id.tv_ProductionDate) {//生产日期
                doSelectDate(vId);
            }
            if (vId == R.id.tv_SamplingDate) {//采样日期
                doSelectDate(vId);
            } else if (vId == R.id.btn_saveSampling) {
                save();
            } else if (vId == R.id.btn_printSampling) {
                printSampling();
            } else if (vId == R.id.btn_printSeal) {
                printSeal();
            } else if (vId == R.id.btn_printLabel) {
                printLabel();
            } else if (vId == R.id.btn_saveprintSampling) {//保存并打印采样单
                saveprint();
            } else if (vId == R.id.btn_newSampling) {//新增
                newSampling();
            } else if (vId == R.id.image_enterprise_add) {//新增企业
                addEnterprise();
            } else if (vId == R.id.image_enterprise_edit) {//编辑企业
                editEnterprise();
            }
        }
    }

    /**
     * 请求字典
     */
    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String str;
            // The map is posted to the dictionary endpoint. The raw response string is the result
            // that callers take through get().
            Map<String, String> map = params[0];
            String urlPath = ServerUtils.getSamplingServerUrl(SamplingProductionDefActivity.this);
            str = ServerUtils.sendPostMethodForUrl(
                    urlPath + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", map,
                    "utf-8");
            return str;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    public class SamplingLinkAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String str;
            Map<String, String> map = params[0];
            // The caller's map gets the sampling type, the fixed likeName "生产" and the current
            // user id before the request.
            map.put("samplingType", curSamplingType + "");
            map.put("likeName", "生产");
            map.put("userId", demoApplication.GetUser().getUserId().toString());

            String urlPath = ServerUtils.getSamplingServerUrl(SamplingProductionDefActivity.this);
            str = ServerUtils.sendPostMethodForUrl(
                    urlPath + File.separator + "android/http/base/SamplingLinkServlet.do?method=getAutoCompleteList", map,
                    "utf-8");
            return str;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    public class SamplingLinkPlaceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String str;
            Map<String, String> map = params[0];
            // The map may already hold samplingLink, 0 when no link is chosen. The type and user
            // id are added to it.
            map.put("samplingType", curSamplingType + "");
            map.put("userId", demoApplication.GetUser().getUserId().toString());

            String urlPath = ServerUtils.getSamplingServerUrl(SamplingProductionDefActivity.this);
            str = ServerUtils.sendPostMethodForUrl(
                    urlPath + File.separator + "android/http/base/SamplingPlaceServlet.do?method=getLinkPlaceAutoCompleteList", map,
                    "utf-8");
            return str;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String str;
            Map<String, String> map = params[0];
            // Tasks are requested for the current sampling type and user. The reply is parsed by
            // the caller.
            map.put("samplingType", curSamplingType + "");
            map.put("userId", demoApplication.GetUser().getUserId().toString());

            String urlPath = ServerUtils.getSamplingServerUrl(SamplingProductionDefActivity.this);
            str = ServerUtils.sendPostMethodForUrl(
                    urlPath + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", map,
                    "utf-8");
            return str;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
        }
    }

    //create、update
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog is shown before the request
            // starts.
            dialog.show();
        }
        @Override
        protected String doInBackground(Map<String, String>... params) {
            String str;
            Map<String, String> map = params[0];

            String urlPath=ServerUtils.getSamplingServerUrl(SamplingProductionDefActivity.this);
            // Posts the filled sample map. The same endpoint handles both new and existing
            // samples.
            str = ServerUtils.sendPostMethodForUrl(urlPath + File.separator + "android/http/sample/SampleServlet.do?method=save", map, "utf-8");
            return str;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            dialog.dismiss();
        }
    }

    /**
     * 根据受检企业获取企业信息
     */
    class GetEnterpriseAsyncTask extends AsyncTask<Map<String,String>, Void, Enterprise> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String,String>... params) {
            Map<String, String> map = params[0];
            // Adds the user id to the name lookup. The reply is parsed into an Enterprise, which
            // may be null when nothing is found.
            map.put("userId", demoApplication.GetUser().getUserId().toString());

            String str = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingProductionDefActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", map, "utf-8");

            Enterprise enterprise = JsonTools.getEnterprise(str);
            return enterprise;
        }

        @Override
        protected void onPostExecute(Enterprise enterprise) {
            super.onPostExecute(enterprise);
            // Both helpers receive the result even when it is null. The contact and phone fields
            // are then refreshed from whatever they left on the sample.
            SamplingUtil.SetIenterprise(enterprise, getSample());
            SamplingUtil.SetPenterprise(enterprise, getSample());

            setIecontact(getSample().getIecontact());
            setIetelephone(getSample().getIetelephone());

            if(enterprise != null){
                // With an enterprise found, the licence number suggestions are scoped to its
                // enterpriseBase and the user, then reloaded.
                Map<String, String> map = new HashMap<String, String>();
                map.put("enterpriseBase", enterprise.getEnterpriseBase() + "");
                map.put("userId", demoApplication.GetUser().getUserId().toString());
                auto_CertificateNo.setParamsMap(map);
                auto_CertificateNo.initDataSource();
            }
        }
    }

    /**
     * 根据ID获取采样单信息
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
            String url=ServerUtils.getSamplingServerUrl(SamplingProductionDefActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById";

            String str;
            // Posts the map with the sampleId. The reply is turned into a Sample, and null means
            // the load failed.
            str = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
            return JsonTools.getSample(str);
        }

        @Override
        protected void onPostExecute(Sample sample) {
            super.onPostExecute(sample);
            // On failure the screen keeps whatever initComponent and initValue set, and no
            // enterprise watcher is attached.
            if(sample == null){
                lodDialog.dismiss();
                Toast.makeText(SamplingProductionDefActivity.this,"获取抽样单信息失败",Toast.LENGTH_LONG).show();
                return;
            }
            // The loaded sample is set first, so the spinner callbacks triggered below write into
            // it and not into a discarded object.
            setSample(sample);
            setIename(sample.getIename());
            setSamplingNo(sample.getSamplingNo());
            setName(sample.getName());
            setTestBasis(sample.getTestBasis());
            setProductionDate(sample.getProductionDate());
            setShelfLife(sample.getShelfLife());
            setSampleQty(sample.getSampleQty());
            setSamplingBase(sample.getSamplingBase());
            setSampleState(sample.getSampleState());
            setGoodsName(sample.getGoodsName());
            setSpecification(sample.getSpecification());
            setBrand(sample.getBrand());
            setRemark(sample.getRemark());
            setMonitoringBasis(sample.getMonitoringBasis());
            setSampler(sample.getSampler());
            setCertificateNo(sample.getCertificateNo());
            setSamplingDate(sample.getSamplingDate());
            setIecontact(sample.getIecontact());
            setIetelephone(sample.getIetelephone());

            // Attached only after setIename above, so filling in the loaded name starts no lookup.
            // Later edits by the user do.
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
            //设置产品标签
            if(getSample().getProductLabel() != null && getSample().getProductLabel() == true){
                radio_productLabel_yes.setChecked(true);
            }else{
                radio_productLabel_no.setChecked(true);
                getSample().setProductLabel(false);
            }

            if(getSample().getSamplingLink() != null) {
                Integer position = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
                if(position != null) {
                    // The place list is loaded here for the saved link instead of in the link
                    // callback. Setting isReLoadSamplingPlace false stops that callback from
                    // reloading the list and clearing the saved place.
                    spinnerSamplingLink.setSelection(position, true);
                }

                try {
                    Map<String,String> mapSamplingLink = new HashMap<String, String>();
                    mapSamplingLink.put("samplingLink", getSample().getSamplingLink().toString());
                    String data=null;
                    data=new SamplingLinkPlaceAsyncTask().execute(mapSamplingLink).get();
                    List<AutoCompleteBean> samplingLinkPlace = new ArrayList<AutoCompleteBean>();
                    if(!TextUtils.isEmpty(data)){
                        samplingLinkPlace = JsonTools.getAutoCompleteBeans(data);
                    }
                    samplingPlaceAdapter = new AutoCompleteAdapter(SamplingProductionDefActivity.this,samplingLinkPlace);
                    spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);

                    if(getSample().getSamplingPlace() != null) {
                        Integer position1 = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
                        if(position1 != null) {
                            spinnerSamplingPlace.setSelection(position1, true);
                        }
                        isReLoadSamplingPlace = false;
                    }
                }catch (Exception ex){
                    Toast.makeText(SamplingProductionDefActivity.this,ex.toString(),Toast.LENGTH_LONG).show();
                }
            }

            if(getSample().getSamplingFormType() != null) {
                // Selecting the saved form type makes its callback write the same id and name
                // back.
                Integer position = samplingFormTypeAdapter.getPosition(getSample().getSamplingFormType());
                if(position != null) {
                    spinnerSamplingFormType.setSelection(position, true);
                }
            }
            if(getSample().getSamplingTask() != null) {
                Integer position = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
                // The task spinner's pending callback would otherwise replace the loaded
                // monitoring basis. A laid-out spinner gets no callback when the task is missing
                // from the list or already selected, so the flag stays true then.
                isLoadTask = spinnerSamplingTask.isLaidOut() && (position == null || position == spinnerSamplingTask.getSelectedItemPosition());
                if(position != null) {
                    spinnerSamplingTask.setSelection(position, true);
                }
            }

            // isCreate is already false, so the edit-mode buttons are shown once the data is in
            // place.
            refreshComponent();
            lodDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 hands the chosen Bluetooth device's address and name to the label print
        // utility. Any other result code only shows a toast.
        if(requestCode == 20){
            if(resultCode == RESULT_OK) {
                String deviceAddress = data.getStringExtra("Bluetooth Device Adrress");
                String deviceName = data.getStringExtra("Bluetooth Device Name");
                if(deviceAddress != null && sampleLabelPrintUtil != null) {
                    sampleLabelPrintUtil.print(deviceAddress, deviceName);
                }
            }else{
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 30){
            if(resultCode == RESULT_OK) {
                String deviceAddress = data.getStringExtra("Bluetooth Device Adrress");
                String deviceName = data.getStringExtra("Bluetooth Device Name");
                if(deviceAddress != null && sampleCommonPrintUtil != null) {
                    sampleCommonPrintUtil.print(deviceAddress, deviceName);
                }
            }else{
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == 100){
            if(resultCode == RESULT_OK) {
                //返回后刷新数据
                String str = data.getStringExtra("enterpriseName");
                setIename(str);
                getEnterpriseInfo();

                Toast.makeText(SamplingProductionDefActivity.this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(SamplingProductionDefActivity.this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 110) {
            if(resultCode == RESULT_OK) {
                // Request 110 only repeats the lookup for the name already in the field.
                getEnterpriseInfo();
                //返回后刷新数据
                Toast.makeText(SamplingProductionDefActivity.this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(SamplingProductionDefActivity.this, "修改企业失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private RadioGroup.OnCheckedChangeListener productLabelChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the checked id from the group and keeps the sample's productLabel in step with
            // the radio buttons.
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.radio_productLabel_yes) {
                getSample().setProductLabel(true);
            } else if (radioButtonId == R.id.radio_productLabel_no) {
                getSample().setProductLabel(false);
            }
        }
    };

    /**
     * 请求定位权限返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == Location){
            // Granted permission reads the location into the current sample. Refusal only shows a
            // toast.
            if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                SamplingUtil.getSamplingLocation1(SamplingProductionDefActivity.this, this.getSample());
                Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a saved form stores its id. onCreate then reloads it from the server, while an
        // unsaved form falls back to the intent extras.
        if(getSample().getSampleId() != null){
            outState.putLong("sampleId", getSample().getSampleId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before initComponent created it.
        if(cookieManager != null){
            cookieManager.close();
        }
    }
}
