/*
 * Drives the form for one sampling record of the ESamplingType.ZZY kind. It either loads an
 * existing record by id or starts a blank one, prefilled from values remembered after earlier
 * saves, then lets the user edit, post and print it. A single lazily created Sample, reached
 * through getSample(), holds the state: radio and spinner callbacks and enterprise lookups update
 * it directly, while text fields are copied into it only when save() runs. isCreate picks the
 * visible buttons and what initValue and onSaveInstanceState do; it becomes false after a
 * successful save and true again in newSampling. The dropdown lists load by waiting on their
 * requests in initComponent, while record and enterprise lookups run in the background and apply
 * their results in onPostExecute.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.zzy;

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
import com.nj.xj.cloudsampling.constant.ESample;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.constant.EStringNull;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteEnterpriseView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingAmountView;
import com.nj.xj.cloudsampling.widget.AutoCompleteSamplingBaseView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * View and sample access happens on the UI thread. Only the doInBackground bodies of the nested
 * AsyncTask classes run elsewhere, and they touch only their request map, the server call and, in
 * one case, the type field.
 */
public class SamplingZhongZhiYeInfoActivity extends AppCompatActivity {

    /**
     * Fixed to ZZY. It configures the auto-complete widgets, goes out as samplingType in the link
     * and task list requests, and is appended to cookie keys so remembered values are kept per
     * sampling type; for example, the last number is stored under CookieKey.Sampling_SamplingNo
     * followed by this value's decimal text.
     */
    private Long curSamplingType = ESamplingType.ZZY;
    /**
     * Created in initComponent before the dropdowns load and closed in onDestroy; it stores and
     * reads back remembered form values by string key.
     */
    private CookieManager cookieManager;

    //生产/外购
    private RadioGroup.OnCheckedChangeListener productionPurchaseChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.radio_productionPurchase_production) {
                getSample().setProductionPurchase(ESample.productionPurchase.Production);
            } else if (radioButtonId == R.id.radio_productionPurchase_purchase) {
                getSample().setProductionPurchase(ESample.productionPurchase.Purchase);
            }
        }
    };
    //是否包装
    private RadioGroup.OnCheckedChangeListener isPackingChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the group's current checked id rather than checkedId. Each branch writes a
            // Boolean straight onto the shared sample, so save() never reads these radios, and any
            // other id leaves the sample unchanged.
            int radioButtonId = group.getCheckedRadioButtonId();
            if (radioButtonId == R.id.radio_isPacking_yes) {
                getSample().setIsPacking(true);
            } else if (radioButtonId == R.id.radio_isPacking_no) {
                getSample().setIsPacking(false);
            }
        }
    };
    //是否带有商标
    private RadioGroup.OnCheckedChangeListener isMarkChangeLicener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = group.getCheckedRadioButtonId();
            // Same pattern as packing: yes maps to true and no to false, written onto the sample
            // at once.
            if (radioButtonId == R.id.radio_isMark_yes) {
                getSample().setIsMark(true);
            } else if (radioButtonId == R.id.radio_isMark_no) {
                getSample().setIsMark(false);
            }
        }
    };

    //主键
    private Long sampleId;
    /**
     * Backing field for getSample(). It is null until first access and replaced wholesale by
     * setSample after a load or save, so other code goes through getSample() rather than this
     * field.
     */
    private Sample sample;
    private EditText et_Iecontact;
    private EditText et_Ietelephone;
    private EditText et_Pecontact;
    private EditText et_Petelephone;
    private EditText et_Peaddress;
    private EditText et_BoothNo;
    private EditText et_TruckCarNumber;
    private EditText et_SamplingNo;
    private EditText et_BatchNumber;
    private EditText et_CertificateNo;
    private EditText et_Brand;
    private EditText et_Rank;
    private EditText et_Remark;
    private EditText et_MonitoringBasis;
    private TextView tv_ProductionDate;
    private TextView tv_SamplingDate;
    private TextView tv_Sampler;
    private AutoCompleteSampleFieldInfoView autoName;
    private AutoCompleteSampleFieldInfoView autoStandardNo;
    private AutoCompleteSamplingBaseView autoSamplingBase;
    private AutoCompleteSamplingAmountView autoSampleQty;
    private AutoCompleteSpecificationView autoSpecification;
    private Spinner spinnerProductCertification;
    private Spinner spinnerSamplingTask;
    private Spinner spinnerSamplingLink;

    private RadioGroup radio_isPacking;
    private RadioButton radio_isPacking_yes;
    private RadioButton radio_isPacking_no;
    private RadioGroup radio_isMark;
    private RadioButton radio_isMark_yes;
    private RadioButton radio_isMark_no;

    private Button btn_saveSampling;
    private Button btn_printSampling;
    private Button btn_printSeal;
    private Button btn_printLabel;
    private Button btn_saveprintSampling;
    private Button btn_newSampling;

    private AutoCompleteEnterpriseView autoIename;
    private AutoCompleteEnterpriseView autoPename;

    private ImageView image_enterprise_add;
    private ImageView image_enterprise_edit;

    private ImageView image_production_enterprise_add;
    private ImageView image_production_enterprise_edit;



    /**
     * Shown by SaveSampleAsyncTask while a save is posted; lodDialog covers loading a record by
     * id.
     */
    private Dialog dialog;
    private Dialog lodDialog;

    /**
     * While true, a task selection fills the monitoring-basis field. SampleInfoAsyncTask clears it
     * just before a programmatic selection so the loaded value survives, and the spinner listener
     * sets it back after skipping once.
     */
    private Boolean isLoadTask =true;

    /**
     * Reused as the one-element list handed to the print helpers; each print path clears it and
     * refills it with the current sample first.
     */
    List<Sample> sampleList = new ArrayList<>();
    AutoCompleteAdapter productCertificationAdapter;
    AutoCompleteAdapter samplingTaskAdapter;
    AutoCompleteAdapter samplingLinkAdapter;

    /**
     * Type codes sent with the enterprise lookup and carried back by GetEnterpriseAsyncTask to
     * decide whether the inspected or the production enterprise fields receive the result.
     */
    public static final Long ENTERPRISE_Inspection =10L;
    public static final Long ENTERPRISE_Product =20L;

    /**
     * Stays true unless a nonzero sampleId arrives. It picks the button set in refreshComponent,
     * gates the prefills in initValue and decides whether onSaveInstanceState records an id.
     */
    private Boolean isCreate = true;

    /**
     * Rebuilt on each print call around the current sample; its signature check is given mHandler
     * so a later message can resume printing.
     */
    TestedPersonUtil testedPersonUtil =null;

    /**
     * Created on first use and then reused; onActivityResult passes the chosen printer to the
     * label helper for request code 20 and to the common helper for code 30.
     */
    SampleLabelPrintUtil sampleLabelPrintUtil =null;
    SampleCommonPrintUtil sampleCommonPrintUtil =null;

    /**
     * Remembers which print was requested, so mHandler can repeat the same kind after a signature
     * message.
     */
    Integer printType =null;
    Integer mapListener =1;

    DemoApplication demoApplication = null;

    //位置信息权限
    private static final int Location = 110001;

    /**
     * The order of steps matters. Views and dropdown adapters must exist (initComponent) before a
     * record load or initValue selects spinner items, and refreshComponent reads isCreate, which
     * is settled just above it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_zzy_def);

        CustomTitleBar titleBar = new CustomTitleBar();
        titleBar.setTitleBar(this, getString(R.string.module_zhongZhiYeSampling_Def));

        // Source of the logged-in user and the sampling person; the user id from it goes out with
        // saves, enterprise lookups and the link and task list requests.
        demoApplication = (DemoApplication) getApplicationContext();
        // 获得传递参数
        if (savedInstanceState == null) {
            // After a fresh launch, the intent extras serve as the state bundle. A restored
            // instance takes its id from onSaveInstanceState, and the intent's id is ignored.
            savedInstanceState = getIntent().getExtras();
        }
        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));

        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));

        // Bundle.getLong returns 0 for a missing key, so a launch with no sampleId, or a restored
        // create-mode screen, lands on 0L and stays in create mode. For example, extras with
        // sampleId 57 give edit mode and a findById request for "57".
        sampleId = savedInstanceState != null ? savedInstanceState.getLong("sampleId") : 0L;
        if(sampleId!=null&&sampleId !=0L){
            isCreate = false;
        }
        initComponent();
        if (!isCreate) {
            //首先查询
            Map<String, String> map = new HashMap<String, String>();
            // The id goes out as text because every request map here is String to String.
            map.put("sampleId", sampleId + "");
            //异步查询信息
            new SampleInfoAsyncTask().execute(map);
            isCreate=false;
        }else {
            // In create mode the name watchers are attached right away. In edit mode
            // SampleInfoAsyncTask attaches them only after it writes the loaded names, so filling
            // the form fires no lookups. Once attached, every edit of the name text starts a
            // server lookup by the full current name.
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
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(ENTERPRISE_Product);
                }
            });
        }

        refreshComponent();


        // Runs after initComponent, so the task and certification adapters it takes defaults from
        // are already filled or null.
        initValue();

        //获取定位经纬度
        if(PermissionsUtil.hasLocationPermission(this, Location)){
            // Runs only when permission is already held. Otherwise onRequestPermissionsResult
            // fetches the location once the Location request code is granted.
            SamplingUtil.getSamplingLocation1(this,getSample());
        }
    }

    /**
     * Binds the views, wires the listeners and fills the three spinners from the server before
     * returning. Later steps rely on the adapters being ready, though an adapter stays null if its
     * request or parsing throws.
     */
    public  void initComponent() {
        this.et_Iecontact            =(EditText)findViewById(R.id.et_Iecontact);
        this.et_Ietelephone          =(EditText)findViewById(R.id.et_Ietelephone);
        this.et_Pecontact            =(EditText)findViewById(R.id.et_Pecontact);
        this.et_Petelephone          =(EditText)findViewById(R.id.et_Petelephone);
        this.et_Peaddress            =(EditText)findViewById(R.id.et_Peaddress);
        this.et_BoothNo              =(EditText)findViewById(R.id.et_BoothNo);
        this.et_TruckCarNumber       =(EditText)findViewById(R.id.et_TruckCarNumber);
        this.et_SamplingNo           =(EditText)findViewById(R.id.et_SamplingNo);
        this.et_BatchNumber          =(EditText)findViewById(R.id.et_BatchNumber);
        this.et_CertificateNo        =(EditText)findViewById(R.id.et_CertificateNo);
        this.et_Brand                =(EditText)findViewById(R.id.et_Brand);
        this.et_Rank                 =(EditText)findViewById(R.id.et_Rank);
        this.et_Remark               =(EditText)findViewById(R.id.et_Remark);
        this.et_MonitoringBasis      =(EditText)findViewById(R.id.et_MonitoringBasis);

        this.tv_ProductionDate       =(TextView) findViewById(R.id.tv_ProductionDate);
        this.tv_SamplingDate         =(TextView)findViewById(R.id.tv_SamplingDate);
        this.tv_Sampler              =(TextView) findViewById(R.id.tv_Sampler);

        // The field code tells the shared auto-complete widget which field it serves; name and
        // standard number use the same widget class with different codes.
        this.autoName                =(AutoCompleteSampleFieldInfoView) findViewById(R.id.autoName);
        this.autoName.setFieldCode("Name");
        this.autoStandardNo                =(AutoCompleteSampleFieldInfoView) findViewById(R.id.autoStandardNo);
        this.autoStandardNo.setFieldCode("StandardNo");
        this.autoSamplingBase        =(AutoCompleteSamplingBaseView) findViewById(R.id.autoSamplingBase);
        // The base, quantity and specification widgets each get curSamplingType, so they are set
        // for the same sampling type as the cookie keys and server requests.
        this.autoSamplingBase.setSamplingType(curSamplingType);
        this.autoSampleQty           =(AutoCompleteSamplingAmountView) findViewById(R.id.autoSampleQty);
        this.autoSampleQty.setSamplingType(curSamplingType);
        this.autoSpecification       =(AutoCompleteSpecificationView) findViewById(R.id.autoSpecification);
        this.autoSpecification.setSamplingType(curSamplingType);

        this.spinnerProductCertification            =(Spinner)findViewById(R.id.spinnerProductCertification);
        this.spinnerSamplingTask           =(Spinner)findViewById(R.id.spinnerSamplingTask);
        this.spinnerSamplingLink       =(Spinner)findViewById(R.id.spinnerSamplingLink);

        this.radio_isPacking         =(RadioGroup)findViewById(R.id.radio_isPacking);
        this.radio_isPacking_yes     =(RadioButton)findViewById(R.id.radio_isPacking_yes);
        this.radio_isPacking_no      =(RadioButton)findViewById(R.id.radio_isPacking_no);

        this.radio_isMark            =(RadioGroup)findViewById(R.id.radio_isMark);
        this.radio_isMark_yes        =(RadioButton)findViewById(R.id.radio_isMark_yes);
        this.radio_isMark_no         =(RadioButton)findViewById(R.id.radio_isMark_no);

        this.btn_saveSampling        =(Button) findViewById(R.id.btn_saveSampling);
        this.btn_printSampling       =(Button) findViewById(R.id.btn_printSampling);
        this.btn_printSeal           =(Button) findViewById(R.id.btn_printSeal);
        this.btn_printLabel          =(Button) findViewById(R.id.btn_printLabel);
        this.btn_saveprintSampling   =(Button) findViewById(R.id.btn_saveprintSampling);
        this.btn_newSampling         =(Button) findViewById(R.id.btn_newSampling);

        this.autoIename              =(AutoCompleteEnterpriseView) findViewById(R.id.autoIename);
        // Both enterprise fields use the same name-suggestion endpoint, built from the configured
        // server base URL plus File.separator, which is "/" on Android.
        this.autoIename.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        this.autoIename.setType(ESamplingType.ZZY);
        this.autoPename              =(AutoCompleteEnterpriseView) findViewById(R.id.autoPename);
        this.autoPename.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        this.autoPename.setType(ESamplingType.ZZY);

        this.image_enterprise_add     = (ImageView) findViewById(R.id.image_enterprise_add);
        this.image_enterprise_edit     = (ImageView) findViewById(R.id.image_enterprise_edit);

        this.image_production_enterprise_add = (ImageView) findViewById(R.id.image_production_enterprise_add);
        this.image_production_enterprise_edit = (ImageView) findViewById(R.id.image_production_enterprise_edit);


        //绑定radio事件
        //是否包装
        this.radio_isPacking.setOnCheckedChangeListener(isPackingChangeLicener);
        //是否带有商标
        this.radio_isMark.setOnCheckedChangeListener(isMarkChangeLicener);


        //绑定日期事件
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        //生产日期
        tv_ProductionDate.setOnClickListener(customOnClickListener);
        //抽样日期
        tv_SamplingDate.setOnClickListener(customOnClickListener);

        // One listener instance serves both date fields, all six buttons and the four enterprise
        // icons, and it dispatches on the view id.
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

        //初始化下拉框
        cookieManager = new CookieManager(this);
        // Each list is fetched with execute(...).get(), which waits for the background request to
        // finish. That way the adapter exists before its selection listener is attached and before
        // initValue picks defaults. Any exception, including an interrupted wait or a parse error,
        // shows as a toast and leaves that adapter null.
        try{

            Map<String, String> map = new HashMap<>();
            // The dictionary request asks for the ProductCertification code list. Its reply is
            // parsed with getSpinnerCompleteBeans, while the task and link lists use
            // getAutoCompleteBeans.
            map.put("code", "ProductCertification");
            String result = new DictionaryAsyncTask().execute(map).get();

            List<AutoCompleteBean> mms1 = new ArrayList<>();
            // An empty reply keeps the empty list, which gives a spinner with no items rather than
            // an exception.
            if (!TextUtils.isEmpty(result))
                mms1 = JsonTools.getSpinnerCompleteBeans(result);

             productCertificationAdapter = new AutoCompleteAdapter(this, mms1);
            spinnerProductCertification.setAdapter(productCertificationAdapter);

            if(isCreate) {
            }

        }catch(Exception e){
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
        }
        //网站回填新增或修改选择项
        spinnerProductCertification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry that has an id stores both the id and the display name on the
                // sample. An entry without an id clears them, and verify() then reports the
                // certification as missing.
                AutoCompleteBean autoCompleteBean = productCertificationAdapter.getItem(position);
                if(autoCompleteBean.getId()!=null){
                    getSample().setProductCertification(autoCompleteBean.getId());
                    getSample().setProductCertificationStr(autoCompleteBean.getName());
                }else {
                    getSample().setProductCertification(null);
                    getSample().setProductCertificationStr("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //初始化监测任务
        try{

            Map<String, String> map = new HashMap<>();
            // The task request starts from an empty map; doInBackground adds samplingType and
            // userId to it.
            String result = new SamplingTaskAsyncTask().execute(map).get();

            List<AutoCompleteBean> mms1 = new ArrayList<>();
            if (!TextUtils.isEmpty(result))
                mms1 = JsonTools.getAutoCompleteBeans(result);

            samplingTaskAdapter = new AutoCompleteAdapter(this, mms1);
            spinnerSamplingTask.setAdapter(samplingTaskAdapter);

        }catch(Exception e){
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
        }

        //网站回填新增或修改选择项
        spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a task stores its id. An entry without an id leaves the previous task
                // on the sample and skips the monitoring-basis logic.
                AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(position);
                if(autoCompleteBean.getId()!=null){
                    getSample().setSamplingTask(autoCompleteBean.getId());

                    // With prefill on, a monitoring basis remembered for this task id wins over
                    // the task's own remark, and when neither is set the field keeps its text. For
                    // example, task 3 with a value stored under Sampling_MonitoringBasis + "3"
                    // shows that value even if its remark is filled.
                    if(isLoadTask){
                        String MonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis+autoCompleteBean.getId());
                        if(!TextUtils.isEmpty(MonitoringBasis)){
                            setMonitoringBasis(MonitoringBasis);
                        }else if(!TextUtils.isEmpty(autoCompleteBean.getRemark())){
                            setMonitoringBasis(autoCompleteBean.getRemark());
                        }
                    }else {
                        // The skip happens only once; the flag returns to true so the user's next
                        // task choice fills the field again.
                        isLoadTask = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //初始化抽样环节
        try{
            Map<String, String> map = new HashMap<>();

            // Same waiting fetch as the task list; the link request also carries samplingType and
            // userId.
            String result = new SamplingLinkAsyncTask().execute(map).get();
            List<AutoCompleteBean> samplingLinks = new ArrayList<>();
            if (!TextUtils.isEmpty(result))
                samplingLinks = JsonTools.getAutoCompleteBeans(result);

             samplingLinkAdapter = new AutoCompleteAdapter(this, samplingLinks);
            spinnerSamplingLink.setAdapter(samplingLinkAdapter);

        }catch(Exception e){
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
        }

        //网站回填新增或修改选择项
        spinnerSamplingLink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the certification spinner: the id and name are stored together, and an
                // entry without an id clears both so verify() flags the link as missing.
                AutoCompleteBean autoCompleteBean = samplingLinkAdapter.getItem(position);
                if(autoCompleteBean.getId()!=null){
                    getSample().setSamplingLink(autoCompleteBean.getId());
                    getSample().setSamplingLinkStr(autoCompleteBean.getName());
                }else {
                    getSample().setSamplingLink(null);
                    getSample().setSamplingLinkStr("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Does nothing in edit mode, where SampleInfoAsyncTask fills the form. In create mode it seeds
     * fields from the sampling person, fixed placeholders and per-type cookie values. It then
     * selects default spinner items and writes their ids straight onto the sample.
     */
    private void initValue(){
        if(isCreate){
            //初始化字段需要从cookies中初始化
            //抽样人员
            setSampler(demoApplication.getSamplingPerson());

            // Six text fields start with EStringNull.NullStr. Batch number, certificate number,
            // brand and specification among them are required by verify(); standard number and
            // rank are not.
            setBatchNumber(EStringNull.NullStr);
            setCertificateNo(EStringNull.NullStr);
            setBrand(EStringNull.NullStr);
            setSpecification(EStringNull.NullStr);
            setStandardNo(EStringNull.NullStr);
            setRank(EStringNull.NullStr);

            //抽样单编号
            String SamplingNo = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo+curSamplingType);
            // Applies only when a number was saved earlier for this type. Otherwise the field
            // stays empty, and verify() rejects the form until a number is typed.
            if(!TextUtils.isEmpty(SamplingNo)){
                setSamplingNo(SamplingUtil.GenerateSamplingNo(SamplingNo));
            }
            //样品名称
            String Name = cookieManager.getCookieValue(CookieKey.Sampling_Name+curSamplingType);
            if(!TextUtils.isEmpty(Name)){
                setName(Name);
            }
            //抽样数量
            String SampleQty = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty+curSamplingType);
            if(!TextUtils.isEmpty(SampleQty)){
                setSampleQty(SampleQty);
            }
            //规格型号
            String Specification = cookieManager.getCookieValue(CookieKey.Sampling_Specification+curSamplingType);
            // A remembered specification replaces the placeholder set a few lines above.
            if(!TextUtils.isEmpty(Specification)){
                setSpecification(Specification);
            }
            //监测依据，
            if(getSample().getSamplingTask()!=null) {
                String MonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
                if (!TextUtils.isEmpty(MonitoringBasis)) {
                    setMonitoringBasis(MonitoringBasis);
                }
            }
            //抽样日期
            setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));

            // If the button is already checked, setChecked triggers no change callback, so the
            // sample is also set directly.
            radio_isPacking_no.setChecked(true);
            getSample().setIsPacking(false);

            radio_isMark_no.setChecked(true);
            getSample().setIsMark(false);

            // 初始化默认监测依据
            String samplingTaskId = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);

            // Skipped when the task list failed to load.
            if(samplingTaskAdapter !=null){
                // 默认监测任务 id 为 1，cookies 中有上次的任务时优先使用
                Integer position = samplingTaskAdapter.getPosition(1L);
                // isEmpty already covers null, so a stored id is parsed as a long and its position
                // replaces the default. If getPosition can't find that id it returns null, and
                // then no task is preselected.
                if(!TextUtils.isEmpty(samplingTaskId)&&samplingTaskId!=null){
                    position = samplingTaskAdapter.getPosition(Long.parseLong(samplingTaskId));
                }
                if(position !=null) {
                    // The spinner's own callback also runs for this selection. The lines below set
                    // the task and basis directly, so they hold whether or not that callback has
                    // run yet.
                    spinnerSamplingTask.setSelection(position,true);
                    AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(position);
                    getSample().setSamplingTask(autoCompleteBean.getId());

                    String MonitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis+autoCompleteBean.getId());
                    if(!TextUtils.isEmpty(MonitoringBasis)){
                        setMonitoringBasis(MonitoringBasis);
                    }else if(!TextUtils.isEmpty(autoCompleteBean.getRemark())){
                        setMonitoringBasis(autoCompleteBean.getRemark());
                    }
                }
            }

            //默认产品认证为：其他
            if(productCertificationAdapter !=null){
                // Looks the entry up by its display name. Only its id is written here; the spinner
                // callback also sets the name.
                Integer position = productCertificationAdapter.getPosition("其他");
                if(position !=null) {
                    spinnerProductCertification.setSelection(position,true);
                    AutoCompleteBean autoCompleteBean = productCertificationAdapter.getItem(position);
                    getSample().setProductCertification(autoCompleteBean.getId());
                }
            }
        }
    }

    /*刷新组件显示*/
    private void refreshComponent() {
        //更新状态
        if (isCreate) {
            // Create mode offers save and save-and-print. Edit mode shows save, print sampling,
            // print seal and new, and hides save-and-print. The label button is hidden in both
            // modes.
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

    //添加企业
    private void addEnterprise(){
        // Request codes pair with onActivityResult: 100 and 110 add and edit the inspected
        // enterprise, 120 and 130 the production enterprise. The editor always gets samplingType,
        // and gets an enterpriseId only when editing.
        Intent intent =  new Intent(this, EnterpriseDefActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("samplingType",ESamplingType.ZZY);
        intent.putExtras(bundle);
        startActivityForResult(intent,100);
    }
    //修改企业
    private void editEnterprise(){
        // Editing needs an inspected-enterprise id on the sample. That id is set when a record
        // loads or after a lookup result is applied, so a typed name alone shows the toast
        // instead.
        if(getSample().getInspectionEnterprise()!=null) {
            Bundle bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getInspectionEnterprise());
            bundle.putLong("samplingType", ESamplingType.ZZY);
            Intent intent = new Intent(this, EnterpriseDefActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 110);
        }else {
            Toast.makeText(this, "只有选择了受检企业才能修改！", Toast.LENGTH_SHORT).show();
        }
    }
    //添加生产企业
    private void addProductionEnterprise(){
        Intent intent =  new Intent(this, EnterpriseDefActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("samplingType",ESamplingType.ZZY);
        intent.putExtras(bundle);
        startActivityForResult(intent,120);
    }
    //修改生产企业
    private void editProductionEnterprise(){
        // Same rule for the production enterprise: without its id on the sample, only the toast
        // appears.
        if(getSample().getProductionEnterprise()!=null) {
            Bundle bundle = new Bundle();
            bundle.putLong("enterpriseId", getSample().getProductionEnterprise());
            bundle.putLong("samplingType", ESamplingType.ZZY);
            Intent intent = new Intent(this, EnterpriseDefActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 130);
        }else {
            Toast.makeText(this, "只有选择了生产企业才能修改！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 实现类，响应日期选择事件
     *
     * @param viewId
     */
    private void doSelectDate(final int viewId) {
        // Opens the picker at the date already in the field, or at today if the field is empty or
        // unreadable. Production dates use yyyy-MM-dd and sampling dates the EHour.Hour24 pattern,
        // both for parsing here and for formatting on selection.
        String date = null;
        if(viewId == R.id.tv_ProductionDate){
            date = getProductionDate();
        }else if(viewId == R.id.tv_SamplingDate){
            date = getSamplingDate();
        }
        final Calendar cale = Calendar.getInstance();

        if (!TextUtils.isEmpty(date)) {
            Date d;
            try {
                // A parse failure is only logged, leaving cale at the current date and time.
                d = DataUtility.getDateByString(date, viewId == R.id.tv_ProductionDate ? "yyyy-MM-dd" : EHour.Hour24);
                cale.setTime(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 显示日期选择框
        new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it goes into set() unchanged.
                // Only year, month and day are set, so the calendar keeps the current time of day,
                // and the sampling date string carries that time if its pattern includes one.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                if(viewId == R.id.tv_ProductionDate){
                    SamplingZhongZhiYeInfoActivity.this.setProductionDate(DataUtility.getStringByDate(calendar.getTime(), "yyyy-MM-dd"));
                }else if(viewId == R.id.tv_SamplingDate){
                    SamplingZhongZhiYeInfoActivity.this.setSamplingDate(DataUtility.getStringByDate(calendar.getTime(), EHour.Hour24));
                }
            }
        }, cale.get(Calendar.YEAR), cale.get(Calendar.MONTH),
                cale.get(Calendar.DATE)).show();
    }

    /*新建抽样单*/
    private void newSampling(){
        //设置null
        getSample().setSampleId(null);
        // Only the identity, number, location and date are reset. Enterprises, product fields and
        // spinner choices stay as they are, so the new record starts as a copy of the current one.
        getSample().setSamplingNo(null);

        //重新填写抽样单位信息和当前时间
        getSample().setGpsAddress("");
        getSample().setGpsLongitude(null);
        getSample().setGpsLatitude(null);

        // Fetches fresh coordinates for the new record when permission is held.
        if(PermissionsUtil.hasLocationPermission(this, Location)){
            SamplingUtil.getSamplingLocation1(this,getSample());
        }

        //重新生成抽样单编号自增
        //抽样单编号,从cookies获得
        String SamplingNo = SamplingUtil.GenerateSamplingNo(cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo+curSamplingType));
        getSample().setSamplingNo(SamplingNo);
        setSamplingNo(SamplingNo);

        String samplingDate = DataUtility.getStringByDate(new Date(), EHour.Hour24);
        setSamplingDate(samplingDate);
        getSample().setSamplingDate(samplingDate);

        // Back in create mode, refreshComponent shows the create buttons and onSaveInstanceState
        // stops storing an id. sampleId keeps its old value, but onSaveInstanceState reads it only
        // when isCreate is false.
        isCreate = true;

        refreshComponent();
        Toast.makeText(this,"抽样单新增页面已打开。",Toast.LENGTH_SHORT).show();
    }

    private void saveprint(){
        // Prints only if the save succeeded. save() returns false after a validation failure, a
        // rejected save or an exception.
        if(save()){
            printSampling();
        }
    }

    private void printSampling(){
        printCommonInfo(SamplePrintUtil.Print_SAMPLING);
    }
    private void printSeal(){
        printLabelInfo(SamplePrintUtil.Print_SEAL);
    }
    private void printLabel(){
        printLabelInfo(SamplePrintUtil.Print_Label);
    }

    /**
     * When hasTestedPersonOneSign returns false, nothing prints here; the stored printType lets
     * mHandler retry the same kind of print.
     */
    private void printCommonInfo(Integer type){
        printType = type;
        testedPersonUtil = new TestedPersonUtil(this,getSample());

        if(testedPersonUtil.hasTestedPersonOneSign(mHandler)){
            sampleList.clear();
            sampleList.add(getSample());
            // The helper is built once and then reused for every later print from this screen,
            // always with sampleList, which was refilled just above.
            if(sampleCommonPrintUtil ==null){
                sampleCommonPrintUtil = new SampleCommonPrintUtil(this, sampleList);
            }
            sampleCommonPrintUtil.printInfo(type);
        }
    }

    /**
     * Seal and label prints share SampleLabelPrintUtil and differ only in the type passed to
     * printInfo; the printer choice for it comes back through onActivityResult code 20.
     */
    private void printLabelInfo(Integer type){
        printType = type;
        testedPersonUtil = new TestedPersonUtil(this, getSample());

        if (testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
            sampleList.clear();
            sampleList.add(getSample());
            if (sampleLabelPrintUtil == null) {
                sampleLabelPrintUtil = new SampleLabelPrintUtil(this, sampleList);
            }
            sampleLabelPrintUtil.printInfo(type);
        }
    }
    // 签名完成后（what == 50）继续之前的打印
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages other than 50 are ignored. The retry calls the same print method again,
            // which runs the signature check again before printing.
            if (msg.what == 50) {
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


    /**
     * Returns true only after the server reports success and the form has switched to edit mode.
     * The steps are: validate; copy the text fields and the sampling-unit details onto the sample;
     * flatten the sample into the request map; post and wait; then replace the sample with the
     * server's copy and remember values for the next new record.
     */
    private Boolean save(){
        if(!verify()){
            return false;
        }
        try {
            Map<String, String> map = new HashMap<String, String>();
            // userId goes in first; FillMapFromEntity then adds the sample's fields to the same
            // map.
            map.put("userId", demoApplication.GetUser().getUserId().toString());
           //设置值
            getSample().setSamplingNo(getSamplingNo());
            getSample().setName(getName());
            getSample().setSamplingBase(getSamplingBase());
            getSample().setSampleQty(getSampleQty());
            getSample().setSpecification(getSpecification());
            getSample().setRemark(getRemark());
            getSample().setProductionDate(getProductionDate());
            getSample().setMonitoringBasis(getMonitoringBasis());
            getSample().setBrand(getBrand());
            getSample().setSamplingDate(getSamplingDate());
            getSample().setSampler(getSampler());

            getSample().setIecontact(getIecontact());
            getSample().setIetelephone(getIetelephone());

            getSample().setBatchNumber(getBatchNumber());
            getSample().setCertificateNo(getCertificateNo());
            getSample().setBoothNo(getBoothNo());
            getSample().setTruckCarNumber(getTruckCarNumber());
            getSample().setRank(getRank());
            getSample().setStandardNo(getStandardNo());
            getSample().setPeaddress(getPeaddress());
            getSample().setPecontact(getPecontact());
            getSample().setPetelephone(getPetelephone());
            getSample().setSamplingType(curSamplingType);
            //抽样单位信息
            getSample().setSamplingDepartmentName(DepartmentUtil.getName(this,demoApplication));
            getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this,demoApplication));
            getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this,demoApplication));
            getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this,demoApplication));

            CommonUtil.FillMapFromEntity(getSample(), map);
            //异步查询信息
            String result = new SaveSampleAsyncTask().execute(map).get();

            // get() has waited for the post, so result is the raw reply. A null or non-JSON reply
            // throws here and ends in the catch with a toast.
            JSONObject json = new JSONObject(result);
            // All three keys are read before success is tested, so a reply missing any of them,
            // even a failure reply, ends in the catch instead of showing its message.
            Boolean isSuccess = json.getBoolean("success");
            String message = json.getString("message");
            String sampleString = json.getString("sample");

            if (!isSuccess) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (true) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    // The server's copy replaces the local sample, so later saves and
                    // onSaveInstanceState use the id it carries.
                    Sample mSample = JsonTools.getSample(sampleString);

                    setSample(mSample);
                    setSamplingNo(mSample.getSamplingNo());


                    //cookies
                    //抽样单编号
                    cookieManager.addCookie(CookieKey.Sampling_SamplingNo+curSamplingType, getSamplingNo());
                    //样品名称
                    cookieManager.addCookie(CookieKey.Sampling_Name+curSamplingType, getName());
                    //抽样数量
                    cookieManager.addCookie(CookieKey.Sampling_SampleQty+curSamplingType, getSampleQty());
                    //规格型号
                    cookieManager.addCookie(CookieKey.Sampling_Specification+curSamplingType, getSpecification());
                    //监测依据
                    if(getSample().getSamplingTask()!=null) {
                        // The task id is remembered as the default for the next new record. Its
                        // monitoring basis is stored under a key with that id, which initValue and
                        // the task spinner read back.
                        cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
                        cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
                    }

                    if(getSample().getSamplingLink()!=null){
                        // The display names are looked up by id in the loaded adapters and written
                        // onto the new sample, so it carries names that match the spinner
                        // selections.
                        AutoCompleteBean autoCompleteBean =  samplingLinkAdapter.getItem(samplingLinkAdapter.getPosition(getSample().getSamplingLink()));
                        if(autoCompleteBean.getId()!=null){
                            getSample().setSamplingLinkStr(autoCompleteBean.getName());
                        }
                    }
                    if(getSample().getProductCertification()!=null){
                        AutoCompleteBean autoCompleteBean =  productCertificationAdapter.getItem(productCertificationAdapter.getPosition(getSample().getProductCertification()));
                        if(autoCompleteBean.getId()!=null){
                            getSample().setProductCertificationStr(autoCompleteBean.getName());
                        }
                    }
                    /*刷新列表*/
                    Intent intent1 = new Intent();
                    // Sends the two list-refresh broadcast actions after every successful save.
                    intent1.setAction("action.refreshSamplingList");
                    sendBroadcast(intent1);

                    /*刷新列表*/
                    Intent intent2 = new Intent();
                    intent2.setAction("action.refreshSamplingListBatchOperate");
                    sendBroadcast(intent2);

                    // The switch to edit mode swaps in the print buttons and lets
                    // onSaveInstanceState keep the saved id.
                    isCreate = false;
                    refreshComponent();
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Collects every problem before reporting, so the user sees all missing fields in one dialog
     * instead of fixing them one at a time.
     */
    private Boolean verify() {
        List<String> errorMessage = new ArrayList<>();

        // Enterprises are checked by the id on the sample, not by the typed name, so a name that
        // no lookup has resolved still fails here.
        if(getSample().getInspectionEnterprise()==null){
            errorMessage.add(getString(R.string.error_message_sample_Inspection_isnotnull));
        }
        if(TextUtils.isEmpty(getIecontact())){
            errorMessage.add(getString(R.string.error_message_sample_iccontact_isnotnull));
        }
        if(TextUtils.isEmpty(getIetelephone())){
            errorMessage.add(getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
        }
        if(getSample().getProductionEnterprise()==null){
            errorMessage.add(getString(R.string.error_message_sample_productionName_isnotnull));
        }
        if(TextUtils.isEmpty(getPeaddress())){
            errorMessage.add(getString(R.string.error_message_sample_pcaddress_isnotnull));
        }
        if(TextUtils.isEmpty(getPecontact())){
            errorMessage.add(getString(R.string.error_message_sample_pccontact_isnotnull));
        }
        if(TextUtils.isEmpty(getPetelephone())){
            errorMessage.add(getString(R.string.error_message_sample_pccontacttelephone_isnotnull));
        }
        if(TextUtils.isEmpty(getSamplingNo())){
            errorMessage.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
        }
        if(TextUtils.isEmpty(getName())){
            errorMessage.add(getString(R.string.error_message_sample_name_notfindCor));
        }
        if(TextUtils.isEmpty(getProductionDate())){
            errorMessage.add(getString(R.string.error_message_sample_productionDate_notfindTruck));
        }
        if(TextUtils.isEmpty(getBatchNumber())){
            errorMessage.add(getString(R.string.error_message_sample_batchNumber_isnotnull));
        }

        // A certification id of 0 counts as unset, the same as null.
        if(getSample().getProductCertification() == null || getSample().getProductCertification()==0){
            errorMessage.add(getString(R.string.error_message_sample_poductCertification_isnotnull));
        }
        if(TextUtils.isEmpty(getCertificateNo())){
            errorMessage.add(getString(R.string.error_message_sample_certificateNo_isnotnull));
        }
        if(TextUtils.isEmpty(getSampleQty())){
            errorMessage.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
        }
        if(TextUtils.isEmpty(getSamplingBase())){
            errorMessage.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
        }
        if(TextUtils.isEmpty(getBrand())){
            errorMessage.add(getString(R.string.error_message_sample_brand_isnotnull));
        }
        if(TextUtils.isEmpty(getSampler())){
            errorMessage.add(getString(R.string.error_message_sample_sampler_isnotnull));
        }
        if(TextUtils.isEmpty(getSpecification())){
            errorMessage.add(getString(R.string.error_message_sample_specification_isnotnull));
        }
        if(getSample().getSamplingLink() == null){
            errorMessage.add(getString(R.string.error_message_sample_samplingLink_isnotnull));
        }
        if(getSample().getSamplingTask() == null){
            errorMessage.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
        }
        if(TextUtils.isEmpty(getMonitoringBasis())){
            errorMessage.add(getString(R.string.error_message_sample_monitoringBasis_isnotnull));
        }
        // 车牌校验
        if (!TextUtils.isEmpty(getTruckCarNumber())) {
            String plateNo = getTruckCarNumber();
            if (!TextUtils.isEmpty(plateNo)) {
                plateNo = plateNo.trim().replaceAll(" ", "");
            }
            String checkPlateNo = "(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领 A-Z]{1}[A-Z]{1}(([0-9]{5}[DF]{1})|([DF]{1}([A-HJ-NP-Z0-9]{1})[0-9]{4})){1})|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领 A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9 挂学警港澳]{1})|([\\u4e00-\\u9fa5]{1}[0-9]{2}(-){0,1}[A-Z_0-9]{5})){1}$";
            // 京A12345
            Pattern p = Pattern.compile(checkPlateNo);
            // matches() needs the whole cleaned string to fit. Tracing 京A12345: 京 falls in the
            // first class, A in [A-Z], 1234 in the four-character run and 5 in the final class, so
            // the second alternative accepts it.
            Matcher m = p.matcher(plateNo);
            if (!m.matches()) {
                errorMessage.add(getString(R.string.error_message_truck_plateNumber_notformate));
            }
        }

        // The errors are joined with newlines into one alert, and returning false stops save()
        // before any request is built.
        if(!errorMessage.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(errorMessage, "\n"));
            return false;
        }
        return true;
    }


    /**
     * These getters return the raw view text without trimming, so a field holding only spaces
     * passes the TextUtils.isEmpty checks in verify().
     */
    public String getIecontact() {
        return et_Iecontact.getText().toString();
    }

    public void setIecontact(String text) {
        et_Iecontact.setText(text);
    }

    public String getIetelephone() {
        return et_Ietelephone.getText().toString();
    }

    public void setIetelephone(String text) {
        et_Ietelephone.setText(text);
    }


    public String getIename() {
        return autoIename.getText().toString();
    }

    /**
     * Once a watcher is attached, setting the name here triggers an enterprise lookup for it.
     */
    public void setIename(String text) {
        autoIename.setText(text);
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

    /**
     * Returns the displayed text, which doSelectDate both parses and fills using yyyy-MM-dd.
     */
    public String getProductionDate() {
        return tv_ProductionDate.getText().toString();
    }

    public void setProductionDate(String text) {
        tv_ProductionDate.setText(text);
    }

    /**
     * Holds text in the EHour.Hour24 format, written by initValue, newSampling, the date picker or
     * a loaded record.
     */
    public String getSamplingDate() {
        return tv_SamplingDate.getText().toString();
    }

    public void setSamplingDate(String text) {
        tv_SamplingDate.setText(text);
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

    public void setSamplingBase(String text) {
        autoSamplingBase.setText(text);
    }

    public String getBrand() {
        return et_Brand.getText().toString();
    }

    public void setBrand(String text) {
        et_Brand.setText(text);
    }

    public String getRemark() {
        return et_Remark.getText().toString();
    }

    public void setRemark(String text) {
        et_Remark.setText(text);
    }

    /**
     * Filled by task selection and initValue, from a remembered value or the task's remark, and
     * stored per task id after a successful save.
     */
    public String getMonitoringBasis() {
        return et_MonitoringBasis.getText().toString();
    }

    public void setMonitoringBasis(String text) {
        et_MonitoringBasis.setText(text);
    }

    /**
     * Set from the application's sampling person in create mode or from a loaded record; verify()
     * requires it.
     */
    public String getSampler() {
        return tv_Sampler.getText().toString();
    }

    public void setSampler(String text) {
        tv_Sampler.setText(text);
    }


    public String getSpecification() {
        return autoSpecification.getText().toString();
    }

    public void setSpecification(String text) {
        autoSpecification.setText(text);
    }

    /**生产企业信息*/
    public String getPecontact() {
        return et_Pecontact.getText().toString();
    }
    public void setPecontact(String text) {
        et_Pecontact.setText(text);
    }
    public String getPetelephone() {
        return et_Petelephone.getText().toString();
    }
    public void setPetelephone(String text) {
        et_Petelephone.setText(text);
    }
    public String getPeaddress() {
        return et_Peaddress.getText().toString();
    }
    public void setPeaddress(String text) {
        et_Peaddress.setText(text);
    }

    public String getPename() {
        return autoPename.getText().toString();
    }

    /**
     * Like setIename, this fires the production-enterprise watcher once it is attached.
     */
    public void setPename(String text) {
        autoPename.setText(text);
    }



    public String getBatchNumber() {
        return et_BatchNumber.getText().toString();
    }

    public void setBatchNumber(String text) {
        et_BatchNumber.setText(text);
    }

    public String getCertificateNo() {
        return et_CertificateNo.getText().toString();
    }

    public void setCertificateNo(String text) {
        et_CertificateNo.setText(text);
    }

    /**
     * Booth number and plate number are not required; only the plate is format-checked, and only
     * when it is filled.
     */
    public String getBoothNo() {
        return et_BoothNo.getText().toString();
    }

    public void setBoothNo(String text) {
        et_BoothNo.setText(text);
    }

    public String getTruckCarNumber() {
        return et_TruckCarNumber.getText().toString();
    }

    public void setTruckCarNumber(String text) {
        et_TruckCarNumber.setText(text);
    }


    public String getRank() {
        return et_Rank.getText().toString();
    }

    public void setRank(String text) {
        et_Rank.setText(text);
    }


    /**
     * Standard number, like rank, starts as the placeholder in create mode and is not required by
     * verify().
     */
    public String getStandardNo() {
        return autoStandardNo.getText().toString();
    }

    public void setStandardNo(String text) {
        autoStandardNo.setText(text);
    }

    /**
     * Creates an empty Sample on first use, so callers never get null. Callbacks that run before a
     * load or save write into this placeholder until setSample replaces it.
     */
    public Sample getSample() {
        if (sample == null) {
            sample = new Sample();
        }
        return sample;
    }

    /**
     * Replaces the whole record. Anything written to the previous instance, such as spinner
     * choices made while a load was pending, is dropped unless the new instance has it too.
     */
    public void setSample(Sample sample) {
        this.sample = sample;
    }

    // 抽样信息
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The production-date test stands apart from the else-if chain, but each view id
            // appears only once, so at most one action runs per click.
            int vid = v.getId();

            if (vid == R.id.tv_ProductionDate) {
                doSelectDate(vid);
            }
            if (vid == R.id.tv_SamplingDate) {
                doSelectDate(vid);
            }else if (vid == R.id.btn_saveSampling) {
                save();
            }else if (vid == R.id.btn_printSampling) {
                printSampling();
            }else if (vid == R.id.btn_printSeal) {
                printSeal();
            }
            else if (vid == R.id.btn_printLabel) {
                printLabel();
            }
            else if (vid == R.id.btn_saveprintSampling) {
                saveprint();
            }
            else if (vid == R.id.btn_newSampling) {
                newSampling();
            }
            else if (vid == R.id.image_enterprise_add) {
                addEnterprise();
            }
            else if (vid == R.id.image_enterprise_edit) {
                editEnterprise();
            }
            else if (vid == R.id.image_production_enterprise_add) {
                addProductionEnterprise();
            }
            else if (vid == R.id.image_production_enterprise_edit) {
                editProductionEnterprise();
            }

        }
    }

    /**
     * Does nothing for an empty name. Otherwise it starts a background lookup for the typed name,
     * tagged with the type so the reply fills the right block; any type other than
     * ENTERPRISE_Inspection is treated as production.
     */
    private void getEnterpriseInfo(Long type){
        if(ENTERPRISE_Inspection.equals(type)){
            if(!TextUtils.isEmpty(getIename())){
                Map<String, String> map = new HashMap<>();
                map.put("type",type+"");
                map.put("name",getIename());
                map.put("samplingType",ESamplingType.ZZY+"");
                new GetEnterpriseAsyncTask().execute(map) ;
            }
        }else {
            if(!TextUtils.isEmpty(getPename())){
                Map<String, String> map = new HashMap<>();
                map.put("type",type+"");
                map.put("name",getPename());
                map.put("samplingType",ESamplingType.ZZY+"");
                new GetEnterpriseAsyncTask().execute(map) ;
            }
        }

    }
    class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
        /**
         * Recorded from the request map in doInBackground and read in onPostExecute; AsyncTask
         * makes fields set in the background step visible there.
         */
        Long type =0L;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // userId is added here, on the background thread, to the map built by
            // getEnterpriseInfo.
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            type =Long.parseLong(map.get("type"));
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingZhongZhiYeInfoActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", map, "utf-8");
            Enterprise enterprise = JsonTools.getEnterprise(result);
            return enterprise;
        }

        @Override
        protected void onPostExecute(Enterprise enterprise) {
            super.onPostExecute(enterprise);

            // SamplingUtil applies the result to the sample first, then the contact fields are
            // read back from the sample, so the form shows what the sample now holds.
            if (ENTERPRISE_Inspection.equals(type)) {
                SamplingUtil.SetIenterprise(enterprise, getSample());
                setIecontact(getSample().getIecontact());
                setIetelephone(getSample().getIetelephone());


            } else {
                SamplingUtil.SetPenterprise(enterprise, getSample());

                setPeaddress(getSample().getPeaddress());
                setPecontact(getSample().getPecontact());
                setPetelephone(getSample().getPetelephone());
            }
        }
    }


    /**
     * 上传异步类
     */
    class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //开启dialog
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // Returns the raw reply unparsed; save() parses it after get() returns.
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingZhongZhiYeInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=save", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //取消dialog
            dialog.dismiss();
        }
    }

    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //开启dialog
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // Posts the sampleId map to findById and parses the reply into a Sample; onPostExecute
            // handles a null result.
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingZhongZhiYeInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");
            Sample sample = JsonTools.getSample(result);
            return sample;
        }

        @Override
        protected void onPostExecute(Sample sample) {
            super.onPostExecute(sample);
            // On failure the dialog closes and the form stays empty. The name watchers are never
            // attached in this case, so typing an enterprise name starts no lookup.
            if (sample == null) {
                lodDialog.dismiss();
                Toast.makeText(SamplingZhongZhiYeInfoActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
                return;
            }
            // The loaded record becomes the shared sample before any view is filled, so listener
            // callbacks fired by the setters below write into it.
            setSample(sample);

            // The names are written before the watchers below are added, so loading triggers no
            // lookups that could overwrite the loaded contacts.
            setIename(sample.getIename());
            setPename(sample.getPename());
            setSamplingNo(sample.getSamplingNo());
            setName(sample.getName());
            setProductionDate(sample.getProductionDate());
            setSampleQty(sample.getSampleQty());
            setSamplingBase(sample.getSamplingBase());
            setSpecification(sample.getSpecification());
            setBrand(sample.getBrand());
            setRemark(sample.getRemark());
            setMonitoringBasis(sample.getMonitoringBasis());
            setBatchNumber(sample.getBatchNumber());
            setCertificateNo(sample.getCertificateNo());
            setBoothNo(sample.getBoothNo());
            setTruckCarNumber(sample.getTruckCarNumber());
            setRank(sample.getRank());
            setStandardNo(sample.getStandardNo());

            setSampler(sample.getSampler());
            setSamplingDate(sample.getSamplingDate());

            setIecontact(sample.getIecontact());
            setIetelephone(sample.getIetelephone());
            setPecontact(sample.getPecontact());
            setPetelephone(sample.getPetelephone());
            setPeaddress(sample.getPeaddress());

            //初始化受检企业变化监听器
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
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    getEnterpriseInfo(ENTERPRISE_Product);
                }
            });




             //是否包装
            if(getSample().getIsPacking()!=null){
                if(getSample().getIsPacking()){
                    radio_isPacking_yes.setChecked(true);
                }else {
                    radio_isPacking_no.setChecked(true);
                }
            }else {
                radio_isPacking_no.setChecked(true);
                getSample().setIsPacking(false);
            }

            //是否带有商标
            if(getSample().getIsMark()!=null){
                if(getSample().getIsMark()){
                    radio_isMark_yes.setChecked(true);
                }else {
                    radio_isMark_no.setChecked(true);
                }
            }else {
                radio_isMark_no.setChecked(true);
                getSample().setIsMark(false);
            }

            //抽样环节
            if(getSample().getSamplingLink()!=null&&samplingLinkAdapter!=null){
                Integer position =samplingLinkAdapter.getPosition(getSample().getSamplingLink());
                if(position !=null) {
                    spinnerSamplingLink.setSelection(position,true);
                }
            }
            //产品认证
            if(getSample().getProductCertification()!=null&&productCertificationAdapter!=null){
                Integer position =productCertificationAdapter.getPosition(getSample().getProductCertification());
                if(position !=null) {
                    spinnerProductCertification.setSelection(position,true);
                }
            }

            //监测任务
            if(getSample().getSamplingTask()!=null&&samplingTaskAdapter!=null){
                Integer position =samplingTaskAdapter.getPosition(getSample().getSamplingTask());
                // Cleared when setSelection will trigger a selection callback, so it skips the
                // monitoring-basis prefill once and leaves the loaded value in place. A laid-out
                // spinner gets no callback when the task is missing or already selected.
                isLoadTask = spinnerSamplingTask.isLaidOut() && (position == null || position == spinnerSamplingTask.getSelectedItemPosition());
                if(position !=null) {
                    spinnerSamplingTask.setSelection(position,true);
                }
            }
            // The buttons stay in the edit set, and the loading dialog closes only after every
            // field and selection is applied.
            refreshComponent();
            //取消dialog
            lodDialog.dismiss();
        }
    }

    /**
     * Codes 20 and 30 bring a chosen printer's address and name back to the label and common print
     * helpers; codes 100 to 130 bring the name of an added or edited enterprise. A result that is
     * not RESULT_OK only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择打印机
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String name = data.getStringExtra("Bluetooth Device Name");
                // A result without an address, or one that arrives before any label print created
                // the helper, does nothing.
                if (address != null) {
                    if(sampleLabelPrintUtil !=null){
                        sampleLabelPrintUtil.print(address, name);
                    }
                }
            } else {
                Toast.makeText(this,"没有找到打印机",Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("Bluetooth Device Adrress");
                String name = data.getStringExtra("Bluetooth Device Name");
                if (address != null&&sampleCommonPrintUtil !=null) {
                    sampleCommonPrintUtil.print(address, name);
                }
            } else {
                Toast.makeText(this,"没有找到打印机",Toast.LENGTH_SHORT).show();
            }
        }
        //添加企业
        else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned name goes into the inspected-enterprise field, and a lookup by that
                // name fetches its details into the sample and the contact fields.
                String enterpriseName = data.getStringExtra("enterpriseName");
                setIename(enterpriseName);
                getEnterpriseInfo(ENTERPRISE_Inspection);
                Toast.makeText(this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }
        }
        //修改企业
        else if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                setIename(data.getStringExtra("enterpriseName"));
                getEnterpriseInfo(ENTERPRISE_Inspection);
                Toast.makeText(this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改企业失败", Toast.LENGTH_SHORT).show();
            }
        }
        //添加生产企业
        else if (requestCode == 120) {
            // Same flow for the production enterprise: the name goes into its field and a
            // production lookup follows.
            if (resultCode == Activity.RESULT_OK) {
                String enterpriseName = data.getStringExtra("enterpriseName");
                setPename(enterpriseName);
                getEnterpriseInfo(ENTERPRISE_Product);
                Toast.makeText(this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "新增企业失败", Toast.LENGTH_SHORT).show();
            }
        }
        //修改生产企业
        else if (requestCode == 130) {
            if (resultCode == Activity.RESULT_OK) {
                setPename(data.getStringExtra("enterpriseName"));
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

        // Acts only on the Location request code; on a grant it fetches the location for the
        // current sample, just as onCreate does.
        if (requestCode == Location) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取定位经纬度
                SamplingUtil.getSamplingLocation1(this,getSample());
                Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 下拉筛选框异步类
     */
    public class DictionaryAsyncTask extends AsyncTask<java.util.Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(java.util.Map<String, String>... params) {
            java.util.Map<String, String> map = params[0];

            // Sends the caller's map unchanged to the dictionary list endpoint and returns the raw
            // text; initComponent parses it after get().
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingZhongZhiYeInfoActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", map, "utf-8");
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 抽样环节框异步类
     */
    public class SamplingLinkAsyncTask extends AsyncTask<java.util.Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(java.util.Map<String, String>... params) {
            // samplingType and userId are added here, so the caller passes an empty map.
            java.util.Map<String, String> map = params[0];
            map.put("samplingType", curSamplingType+"");
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingZhongZhiYeInfoActivity.this) + File.separator + "android/http/base/SamplingLinkServlet.do?method=getAutoCompleteList", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * 监测任务框异步类
     */
    public class SamplingTaskAsyncTask extends AsyncTask<java.util.Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(java.util.Map<String, String>... params) {
            java.util.Map<String, String> map = params[0];

            // Same additions as the link request: sampling type and user id go into the empty map.
            map.put("samplingType", curSamplingType+"");
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingZhongZhiYeInfoActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the id on the current sample, which a save fills, over the launch id. Create
        // mode stores nothing, so a recreated screen opens blank with defaults, because onCreate
        // ignores the intent extras whenever a saved bundle exists.
        Long id = getSample().getSampleId() != null ? getSample().getSampleId() : sampleId;
        if (!isCreate && id != null) {
            outState.putLong("sampleId", id);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the cookie store opened in initComponent; the null check covers destruction
        // before initComponent ran.
        super.onDestroy();
        if(cookieManager!=null){
            cookieManager.close();
        }
    }
}
