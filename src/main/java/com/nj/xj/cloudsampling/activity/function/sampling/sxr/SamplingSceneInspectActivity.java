/*
 * Android screen that records an on-site inspection for a raw-milk sample taken at a station or
 * from a milk truck, either loading an existing sample by id or starting a new one from the launch
 * extras. onCreate builds the views and fills the task and province spinners through blocking
 * server calls. refreshComponent then shows the station or truck sections and checks the matching
 * inspect-type radio, whose listener fetches checklist rows through SceneInspectTask into
 * sampleSceneInspectsList and the table helper. The sample field and several one-shot Boolean
 * flags are shared between the asynchronous load and the spinner listeners, so restoring saved
 * selections does not trigger the reload-and-clear logic meant for user choices. save() validates
 * the form, flattens the form, sample and checklist into one parameter map, posts it, then stores
 * the returned sample, remembered cookies and refresh broadcasts; printing first goes through a
 * signature check that can call back through mHandler.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.sxr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleCommonPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleLabelPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SamplePrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingRawmilkUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingSceneInspectUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.db.util.CommonUtil;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.EHour;
import com.nj.xj.cloudsampling.constant.ESample;
import com.nj.xj.cloudsampling.constant.ESampleSceneInspect;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.dao.SampleSceneInspect;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SamplingSceneInspectActivity  extends AppCompatActivity
{

	private EditText et_SamplingNo,et_MonitoringBasis,et_Remark;
	private TextView tv_SamplingLinkStr,tv_LicenseNumber,tv_IeName,tv_IeAddress,
			tv_NavicertNumber,tv_CarNumber,tv_SamplingTime,tv_Sampler,
			tv_SceneInspectTestResultStr;
	private Button btn_saveSceneInspect,btn_printSceneInspect,btn_savePrintSceneInspect,tb_btn_Qualified,tb_btn_UnQualified;
	private LinearLayout ly_Corporation,ly_Truck,ly_MilkDeliveryInfo;
	private TableLayout table_TableLayout;

	
	/**
	 * The checked button is mapped back to a type by comparing its text in getSceneInspectType, so
	 * the radio labels must match the string resources compared there.
	 */
	private RadioGroup group_SceneInspectType;
	private RadioButton radio_CorHas,radio_CorNo,radio_Truck;
	
	/**
	 * Free-text delivery end point, read only for truck inspections, where save appends it after
	 * the province, city and county names.
	 */
	private AutoCompleteSampleFieldInfoView autoMilkDelivery;
	
	DemoApplication demoApplication;
	private Spinner spinnerSamplingTask,spinnerProvince,spinnerCity,spinnerCounty;

	AutoCompleteAdapter samplingTaskAdapter,provinceAdapter,cityAdapter,countyAdapter;
	private CookieManager cookieManager;
    private Dialog dialog,lodDialog;		
	/**
	 * Current sample; getSample() creates an empty one on first use, and the field is replaced by
	 * the server copy after a load or a successful save.
	 */
	public Sample sample;
	/**
	 * Checklist rows for the chosen inspect type; SceneInspectTask refills this same list
	 * instance, and the table helper, verify, save and printing all read it.
	 */
	public List<SampleSceneInspect> sampleSceneInspectsList;
	
	/**
	 * Reused request map for SceneInspectTask; getSceneInspectParamsMap clears and refills it, and
	 * getSampleSceneInpcets then adds the type and isOnload keys.
	 */
	private Map<String, String> sceneInspectParamsMap;

    /**
     * Reused map for the findById request, holding only the sample id.
     */
    private Map<String, String> sampleParamsMap;
    /**
     * Sampling type for this screen; it keys the remembered sampling-number cookie and is sent
     * with the task list request.
     */
    private Long curSamplingType = ESamplingType.SXR;
				
	/**
	 * Both come from the launch or saved bundle; sampleId 0 means a new sample, and samplingLink
	 * picks the station or truck layout in refreshComponent.
	 */
	private Long sampleId,samplingLink;
	/**
	 * isLoadTask, isReLoadCity and isReLoadCounty start true; code that restores saved selections
	 * sets one false so the matching spinner listener skips its reload once and sets it back.
	 * isCreate turns false when an existing sample is loaded, which makes initValue skip its
	 * defaults; isCorporation and isTruck are set by refreshComponent.
	 */
	private Boolean isLoadTask=true,
			isCreate=true,
			isReLoadCity = true,
			isReLoadCounty = true,
			isReLoadRegion = true,
			isCorporation=false,
			isTruck=false;

	/**
	 * Builds the checklist rows into table_TableLayout; its result text view and sceneInspectType
	 * fields are assigned from this activity.
	 */
	private SamplingSceneInspectUtil samplingSceneInspectUtil;

	/**
	 * Single-element list handed to the common print helper; printCommonInfo and the handler
	 * refill it with the current sample.
	 */
	List<Sample> sampleList=new ArrayList<Sample>();
    TestedPersonUtil testedPersonUtil=null;
    SampleLabelPrintUtil sampleLabelPrintUtil=null;
    SampleCommonPrintUtil sampleCommonPrintUtil=null;
    /**
     * Print kind last requested, kept so the handler can repeat the same print after its callback.
     */
    Integer printType=null;
    
    /**
     * The maps and list are created at construction, before onCreate runs, so setup code never
     * meets null collections.
     */
    public SamplingSceneInspectActivity()
    {
    	sceneInspectParamsMap=new HashMap<String, String>();
		sampleSceneInspectsList=new ArrayList<SampleSceneInspect>();
		sampleParamsMap=new HashMap<String, String>();
    	
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sampling_rawmilk_sceneinspect);
		
		CustomTitleBar customTitleBar=new CustomTitleBar();
		customTitleBar.setTitleBar(this, this.getString(R.string.module_rawmilkSampling_corInspection));
		
		// Saved state takes precedence over the intent, and onSaveInstanceState copies the launch
		// extras into it, so both paths carry the same keys.
		Bundle bundle = null;  
        if(savedInstanceState==null) bundle=this.getIntent().getExtras();  
        else bundle = savedInstanceState;
		// Bundle.getLong returns 0 for a missing key, so a launch without sampleId reaches the
		// new-sample branch below.
		sampleId = bundle.getLong("sampleId");
		samplingLink=bundle.getLong("samplingLink");
		// The title set above is the station one and is replaced here for the truck link.
		if(ESamplingLink.Truck.equals(samplingLink)) customTitleBar.setTitleBar(this, this.getString(R.string.module_rawmilkSampling_truckInspection));
		
		demoApplication=(DemoApplication) getApplicationContext();
			
		// initComponent must run before the dialogs and value setters below, because it finds
		// every view they use and waits until the task and province lists are loaded.
		this.initComponent();
	        
		// Shown by SaveSamplingAsyncTask while a save request is in flight.
		dialog = LoadingDialog.createLoadingDialog(this, this.getString(R.string.succes_message_saving));
		dialog.setTitle(this.getString(R.string.txt_tishi));

		lodDialog = LoadingDialog.createLoadingDialog(this, null);
		lodDialog.setTitle(this.getString(R.string.txt_tishi));
		 	
		// Existing sample: the server copy arrives through SampleInfoAsyncTask.onPostExecute,
		// which runs on the main thread only after onCreate has finished, so refreshComponent and
		// initValue below see the still empty sample first.
		if(sampleId!=null&&sampleId!=0)
		{
			new SampleInfoAsyncTask().execute(getSampleParamsMap());
			isCreate=false;
		}
		else
		{
			// New sample: the launch extras are copied into the sample and its header fields are
			// shown straight away.
			SamplingRawmilkUtil.SetBundleToSample(bundle, this.getSample());
			
			this.setSamplingLinkStr(this.getSample().getSamplingLinkStr());
			this.setIeName(this.getSample().getIename());
			this.setIeAddress(this.getSample().getIeaddress());
			this.setLicenseNumber(this.getSample().getLicenseNumber());
			this.setCarNumber(this.getSample().getTruckCarNumber());
			this.setNavicertNumber(this.getSample().getTruckNavicertNumber());
		}
		
		// refreshComponent sets isTruck, which initValue reads, so this order is required.
		this.refreshComponent();
		this.initValue();
	}
	
	
	/**
	 * Looks up every view, wires the table helper, and fills the task and province spinners by
	 * calling get() on each AsyncTask, which waits on the calling thread for the server reply. A
	 * failed request shows the exception as a toast and leaves that spinner without an adapter.
	 */
	public void initComponent()
	{
		table_TableLayout = (TableLayout)this.findViewById(R.id.table_TableLayout);
		et_SamplingNo = (EditText)this.findViewById(R.id.et_SamplingNo);
		et_MonitoringBasis = (EditText)this.findViewById(R.id.et_MonitoringBasis);
		et_Remark = (EditText)this.findViewById(R.id.et_Remark);
		
		tv_SamplingLinkStr = (TextView)this.findViewById(R.id.tv_SamplingLinkStr);
		tv_LicenseNumber = (TextView)this.findViewById(R.id.tv_LicenseNumber);
		tv_IeName = (TextView)this.findViewById(R.id.tv_IeName);
		tv_IeAddress = (TextView)this.findViewById(R.id.tv_IeAddress);
		tv_NavicertNumber = (TextView)this.findViewById(R.id.tv_NavicertNumber);
		tv_CarNumber = (TextView)this.findViewById(R.id.tv_CarNumber);
		tv_SamplingTime = (TextView)this.findViewById(R.id.tv_SamplingTime);
		tv_Sampler = (TextView)this.findViewById(R.id.tv_Sampler);
		tv_SceneInspectTestResultStr = (TextView)this.findViewById(R.id.tv_SceneInspectTestResultStr);
		

    	ly_Corporation = (LinearLayout)this.findViewById(R.id.ly_Corporation);
		ly_Truck = (LinearLayout)this.findViewById(R.id.ly_Truck);
		ly_MilkDeliveryInfo = (LinearLayout)this.findViewById(R.id.ly_MilkDeliveryInfo);
		
		spinnerSamplingTask = (Spinner)this.findViewById(R.id.spinnerSamplingTask);
		spinnerProvince = (Spinner)this.findViewById(R.id.spinnerProvince);
		spinnerCity = (Spinner)this.findViewById(R.id.spinnerCity);
		spinnerCounty = (Spinner)this.findViewById(R.id.spinnerCounty);
		autoMilkDelivery=(AutoCompleteSampleFieldInfoView)this.findViewById(R.id.autoMilkDelivery);
    	autoMilkDelivery.setFieldCode("MilkDeliveryEnd");
		group_SceneInspectType = (RadioGroup) this.findViewById(R.id.group_SceneInspectType);
    	radio_CorHas  = (RadioButton) this.findViewById(R.id.radio_CorHas);
        radio_CorNo  = (RadioButton) this.findViewById(R.id.radio_CorNo);
        radio_Truck  = (RadioButton) this.findViewById(R.id.radio_Truck);
        
		//动态生成采样场景检测项
		samplingSceneInspectUtil=new SamplingSceneInspectUtil(this, table_TableLayout);
		// The helper receives the result text view, and getSceneInspectTestResult reads the
		// overall result from that same view.
		samplingSceneInspectUtil.tv_SceneInspectTestResult=tv_SceneInspectTestResultStr;

        tb_btn_Qualified = (Button) this.findViewById(R.id.tb_btn_Qualified);
        tb_btn_UnQualified = (Button) this.findViewById(R.id.tb_btn_UnQualified);
		
        btn_saveSceneInspect = (Button) this.findViewById(R.id.btn_saveSceneInspect);
        btn_printSceneInspect = (Button) this.findViewById(R.id.btn_printSceneInspect);
        btn_savePrintSceneInspect = (Button) this.findViewById(R.id.btn_savePrintSceneInspect);
        
        cookieManager = new CookieManager(this);
        
        try
		{
			Map<String, String> params = new HashMap<String, String>();
			AsyncTask<Map<String, String>, Void, String> task = new SamplingTaskAsyncTask()
					.execute(params);
			
			// get() waits for doInBackground, so the adapter below is built from a finished reply;
			// an empty reply gives an empty task list.
			String sampleTaskStr = task.get();
			
			List<AutoCompleteBean> samplingTaskBeans = new ArrayList<AutoCompleteBean>();
			
			if (!TextUtils.isEmpty(sampleTaskStr))
			{
				samplingTaskBeans = JsonTools.getAutoCompleteBeans(sampleTaskStr);
			}
			
			samplingTaskAdapter = new AutoCompleteAdapter(this, samplingTaskBeans);
			spinnerSamplingTask.setAdapter(samplingTaskAdapter);
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}

		
        
        // A selection with a null id changes nothing. Otherwise the task goes into the sample and,
        // unless the load path switched isLoadTask off, the monitoring basis is refilled: the
        // cookie saved for that task id wins, then the task's remark, and with neither the current
        // text is kept.
        spinnerSamplingTask.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				AutoCompleteBean bean = samplingTaskAdapter.getItem(position);

				if (bean.getId() != null)
				{
					getSample().setSamplingTask(bean.getId());
					getSample().setSamplingTaskStr(bean.getName());
					if(isLoadTask)
					{
						//根据选择的采样任务自动加载上次的监测依据
						String setSamplingMonitoringBasisCookieValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis+bean.getId());
						if (!TextUtils.isEmpty(setSamplingMonitoringBasisCookieValue)){
							setMonitoringBasis(setSamplingMonitoringBasisCookieValue);
				        }
				        else if(!TextUtils.isEmpty(bean.getRemark())){
				        	setMonitoringBasis(bean.getRemark());
				        }
					}
					else
					{
						// Consumes the one-time suppression set by SampleInfoAsyncTask, so later
						// user choices reload the basis again.
						isLoadTask=true;
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
        

		try
		{
			Map<String, String> params = new HashMap<String, String>();
			AsyncTask<Map<String, String>, Void, String> task = new RegionProvinceAsyncTask()
					.execute(params);
			String regionStr = task.get();
			List<AutoCompleteBean> region = new ArrayList<AutoCompleteBean>();
			if (!TextUtils.isEmpty(regionStr))
			{
				// The label is passed to the bean parser; a chosen bean with a null id is handled
				// by the listener below as no province.
				region = JsonTools.getSpinnerCompleteBeans(regionStr,"请选择省");
			}

			provinceAdapter = new AutoCompleteAdapter(this, region);
			spinnerProvince.setAdapter(provinceAdapter);
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		

		// A real province refetches its cities with a blocking call and replaces the city adapter,
		// clearing the stored city id and county name so a city from the old province cannot be
		// saved with the new one. A null-id entry clears every province, city and county field.
		spinnerProvince.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				AutoCompleteBean bean = provinceAdapter.getItem(position);

				if (bean.getId() != null)
				{
					getSample().setMdProvince(bean.getId());
					getSample().setMilkDeliveryProvince(bean.getName());
					if(isReLoadCity)
					{
						try
						{
							Map<String, String> params = new HashMap<String, String>();
							params.put("parentRegion", bean.getId().toString());
							
							AsyncTask<Map<String, String>, Void, String> task = new RegionChildrenAsyncTask()
									.execute(params);
							String regionStr = task.get();
							List<AutoCompleteBean> region = new ArrayList<AutoCompleteBean>();
							if (!TextUtils.isEmpty(regionStr))
							{
								region = JsonTools.getSpinnerCompleteBeans(regionStr,"请选择市");
							}
							
							cityAdapter = new AutoCompleteAdapter(SamplingSceneInspectActivity.this, region);
							spinnerCity.setAdapter(cityAdapter);
							
							getSample().setMdCity(null);
							getSample().setMdCountyName("");
						}
						catch (Exception e)
						{
							Toast.makeText(SamplingSceneInspectActivity.this, e.toString(), Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						// setRegion turned reloading off to keep the restored city list and id;
						// this event consumes that and turns it back on.
						isReLoadCity=true;
					}
				}
				else
				{
					getSample().setMdProvince(null);
					getSample().setMdCity(null);
					getSample().setMdCounty(null);
					getSample().setMilkDeliveryProvince("");
					getSample().setMdCityName("");
					getSample().setMdCountyName("");
				}
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		// Same pattern one level down: a real city refetches its counties and clears the stored
		// county; a null-id entry clears city and county.
		spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				AutoCompleteBean bean = cityAdapter.getItem(position);

				if (bean.getId() != null)
				{
					getSample().setMdCity(bean.getId());
					getSample().setMdCityName(bean.getName());
					
					if(isReLoadCounty)
					{
						try
						{
							Map<String, String> params = new HashMap<String, String>();
							params.put("parentRegion", bean.getId().toString());
							
							AsyncTask<Map<String, String>, Void, String> task = new RegionChildrenAsyncTask()
									.execute(params);
							String regionStr = task.get();
							List<AutoCompleteBean> region = new ArrayList<AutoCompleteBean>();
							if (!TextUtils.isEmpty(regionStr))
							{
								region = JsonTools.getSpinnerCompleteBeans(regionStr,"请选择县");
							}
							
							countyAdapter = new AutoCompleteAdapter(SamplingSceneInspectActivity.this, region);
							spinnerCounty.setAdapter(countyAdapter);
							
							getSample().setMdCountyName("");
							getSample().setMdCounty(null);
						}
						catch (Exception e)
						{
							Toast.makeText(SamplingSceneInspectActivity.this, e.toString(), Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						// Consumes the suppression set by setRegion after restoring a saved county
						// list, so later user choices reload again.
						isReLoadCounty=true;
					}
				}
				else
				{
					getSample().setMdCity(null);
					getSample().setMdCounty(null);
					getSample().setMdCityName("");
					getSample().setMdCountyName("");
				}
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		// Stores the chosen county or clears it for a null-id entry; no other list depends on the
		// county.
		spinnerCounty.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				AutoCompleteBean bean = countyAdapter.getItem(position);
				if (bean.getId() != null)
				{
					getSample().setMdCounty(bean.getId());
					getSample().setMdCountyName(bean.getName());
					if(!isReLoadRegion)
					{
						isReLoadRegion=true;
					}
				}
				else
				{
					getSample().setMdCounty(null);
					getSample().setMdCountyName("");
				}
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// Radio changes fetch the checklist for the new type; the five buttons share one listener
		// that dispatches on view id.
		group_SceneInspectType.setOnCheckedChangeListener(sceneInspectTypeChangeLicener);
		CustomOnClickListener clickListener=new CustomOnClickListener();
		tb_btn_Qualified.setOnClickListener(clickListener);
		tb_btn_UnQualified.setOnClickListener(clickListener);
		btn_saveSceneInspect.setOnClickListener(clickListener);
		btn_printSceneInspect.setOnClickListener(clickListener);
		btn_savePrintSceneInspect.setOnClickListener(clickListener);
	}

	/** 
     * 为控件设置值 
     */ 
    private void initValue()
	{  
  
    	//不是编辑时初始化默认值
    	if(isCreate)
		{
				// Only reached for a new sample; the sampler defaults to the application's
				// sampling person.
				this.setSampler(demoApplication.getSamplingPerson());
			   
				//采样单号Cookie
			   String samplingNoCookieKey = CookieKey.Sampling_SamplingNo + curSamplingType;
			   // The cookie holds the last number saved for this sampling type, and
			   // SamplingUtil.GenerateSamplingNo derives the next one from it. With no cookie the
			   // field stays empty and verify rejects the save until a number is typed.
			   String samplingNoCookieValue = cookieManager.getCookieValue(samplingNoCookieKey);
			   if (!TextUtils.isEmpty(samplingNoCookieValue))
				{
				   samplingNoCookieValue = SamplingUtil.GenerateSamplingNo(samplingNoCookieValue);
				   setSamplingNo(samplingNoCookieValue);
				}
				 
				//根据当前采样任务Cookie设置监测依据
			  if(getSample().getSamplingTask()!=null)
			  {
			    // Applies only when the launch extras already named a task; the task spinner step
			    // below may overwrite the basis.
			    String sampleSamplingMonitoringBasisCookieKey = CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask();
			    String sampleSamplingMonitoringBasisCookieValue  = cookieManager.getCookieValue(sampleSamplingMonitoringBasisCookieKey);
			    if (!TextUtils.isEmpty(sampleSamplingMonitoringBasisCookieValue))
					{
						setMonitoringBasis(sampleSamplingMonitoringBasisCookieValue);
				   }
			  }
			  
			  //当前采样时间,当前手机系统时间
			  setSamplingTime(DataUtility.getStringByDate(new Date(), EHour.Hour24));
					             
			   //选中上次使用的采样任务
			  String sampleSamplingTaskCookieValue = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
			  
			  if (samplingTaskAdapter!=null)
					{	
				// Defaults to the task whose id is 1, then prefers the id remembered from the last
				// save; a null position leaves the spinner and sample untouched.
				Integer samplingTaskPosition = samplingTaskAdapter.getPosition(1L);
				if (!TextUtils.isEmpty(sampleSamplingTaskCookieValue)&&sampleSamplingTaskCookieValue!=null)
						{
							samplingTaskPosition = samplingTaskAdapter.getPosition(Long.parseLong(sampleSamplingTaskCookieValue));
						}
						if (samplingTaskPosition != null)
						{
							// The sample and basis are set here directly because the spinner's
							// selection event is posted and runs later, where the listener repeats
							// the same cookie lookup.
							spinnerSamplingTask.setSelection(samplingTaskPosition, true);
							AutoCompleteBean bean = samplingTaskAdapter.getItem(samplingTaskPosition);
							getSample().setSamplingTask(bean.getId());
							getSample().setSamplingTaskStr(bean.getName());
							
							//根据选择的采样任务自动加载上次的监测依据
							String setSamplingMonitoringBasisCookieValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis+bean.getId());
							if (!TextUtils.isEmpty(setSamplingMonitoringBasisCookieValue)){
								setMonitoringBasis(setSamplingMonitoringBasisCookieValue);
				       }
			        else if(!TextUtils.isEmpty(bean.getRemark())){
				        	setMonitoringBasis(bean.getRemark());
				       }
				  }
				}
				
			   
			   //奶车默认送奶省份取所属部门省份
			   if(isTruck)
					{
						// Truck inspections default the delivery province to the department's
						// province and load its cities; the province listener's own reload follows
						// when its posted event runs.
						if (demoApplication.getDepartment().getProvince()!=null)
						{
				// A null position, such as a department province absent from the list, leaves the
				// province spinner unchanged while the city list is still loaded below.
				Integer provincePosition =  provinceAdapter.getPosition(demoApplication.getDepartment().getProvince());
				
				if (provincePosition != null)
							{
								spinnerProvince.setSelection(provincePosition, true);
							}
							
							try
			       {
								Map<String, String> params = new HashMap<String, String>();
								params.put("parentRegion", demoApplication.getDepartment().getProvince().toString());
								
								AsyncTask<Map<String, String>, Void, String> task = new RegionChildrenAsyncTask()
										.execute(params);
								String regionStr = task.get();
								List<AutoCompleteBean> region = new ArrayList<AutoCompleteBean>();
								
								if (!TextUtils.isEmpty(regionStr))
								{
									region = JsonTools.getSpinnerCompleteBeans(regionStr);
								}
								
								cityAdapter = new AutoCompleteAdapter(this, region);
								spinnerCity.setAdapter(cityAdapter);
								
							}
							catch (Exception e)
							{
								Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
							}
							
			    }
			  }
		}  
    } 
    

    
	/**
	 * 根据采样场景刷新组件状态
	 */
	private void refreshComponent()
	{
		// Everything is made visible first so each call starts from the same state before the
		// link-specific parts are hidden.
		ly_Corporation.setVisibility(View.VISIBLE);
    	ly_Truck.setVisibility(View.VISIBLE);
    	ly_MilkDeliveryInfo.setVisibility(View.VISIBLE);
    	radio_CorHas.setVisibility(View.VISIBLE);
        radio_CorNo.setVisibility(View.VISIBLE);
        radio_Truck.setVisibility(View.VISIBLE);
        
		// Station hides the truck and delivery sections and the truck radio; truck hides the
		// company section and both company radios; any other link shows everything.
		if (ESamplingLink.Station.equals(samplingLink))
		{
			isCorporation = true;
			//隐藏送奶点
			ly_Truck.setVisibility(View.GONE);
			ly_MilkDeliveryInfo.setVisibility(View.GONE);
			radio_Truck.setVisibility(View.GONE);
		}
		else if(ESamplingLink.Truck.equals(samplingLink))
		{
			isTruck = true;
			ly_Corporation.setVisibility(View.GONE);
			radio_CorHas.setVisibility(View.GONE);
	    	radio_CorNo.setVisibility(View.GONE);
		}

		
		// A saved inspect type picks its radio; otherwise the sample's own link chooses the
		// default. Checking a radio that was not checked fires the change listener, which requests
		// the checklist.
		if(getSample()!=null)
		{
			if(getSample().getSceneInspectType()!=null)
			{
				if(ESample.SceneInspectType.CorporationHasMilkingEquipment.equals(getSample().getSceneInspectType())) radio_CorHas.setChecked(true);
				if(ESample.SceneInspectType.CorporationNoHasMilkingEquipment.equals(getSample().getSceneInspectType())) radio_CorNo.setChecked(true);
				if(ESample.SceneInspectType.Truck.equals(getSample().getSceneInspectType())) radio_Truck.setChecked(true);
			}
			else
			{
				if(ESamplingLink.Station.equals(getSample().getSamplingLink())) radio_CorHas.setChecked(true);
				else if(ESamplingLink.Truck.equals(getSample().getSamplingLink())) radio_Truck.setChecked(true);
			}
			
			// Print stays hidden while the sample has no stored test result; after save() replaces
			// the sample and calls this again, a returned result makes it visible.
			btn_printSceneInspect.setVisibility(View.VISIBLE);
			if(getSample().getSceneInspectTestResult()==null) btn_printSceneInspect.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * 设置采样场景检测结果为合格
	 * */
	private void setSampleSceneInspecTestResultQualified()
	{
		samplingSceneInspectUtil.setTestResults(ESampleSceneInspect.TestResult.Qualified);
	}
		
	/**
	 * 设置采样场景检测结果为不合格
	 * */
	private void setSampleSceneInspecTestResultUnQualified()
	{
		samplingSceneInspectUtil.setTestResults(ESampleSceneInspect.TestResult.UnQualified);
	}
	
	/**
	 * Prints only when save() reports success, so nothing is printed after a failed validation or
	 * server reply.
	 */
	private void savePrint(){
		if(save()) printCommonInfo(SamplePrintUtil.Print_SceneInspect);
	}
	
	/**
	 * Prints without saving first, using getSample() and the checklist list as they stand.
	 */
	private void printSceneInpect(){
		printCommonInfo(SamplePrintUtil.Print_SceneInspect);
	}
	/**
	 * 保存采样信息
	 * */
	private Boolean save()
	{
		// Returns true only after the server reports success; every other path shows a message and
		// returns false. Form values are copied into the sample first so FillMapFromEntity sends
		// them.
		if(verify())
		{
			getSample().setSamplingNo(getSamplingNo());
			getSample().setMonitoringBasis(getMonitoringBasis());
			getSample().setSampler(getSampler());
			getSample().setSamplingType(curSamplingType);
			
			
			getSample().setSamplingDepartmentName(DepartmentUtil.getName(this,demoApplication));
			getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this,demoApplication));
			getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this,demoApplication));
			getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this,demoApplication));
			
			
			Map<String, String> params = new HashMap<String, String>();
			// The explicit puts below come after FillMapFromEntity, so for any key it also writes,
			// their values are the ones sent.
			params.put("userId", demoApplication.GetUser().getUserId().toString());
			
			try
			{
				CommonUtil.FillMapFromEntity(getSample(), params);
			}
			catch (Exception e)
			{
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();  
				return false;
			}
			
			// Only an existing sample sends its id; a new one is posted without it.
			if(sampleId!=null&&sampleId!=0) params.put("sampleId", sampleId + "");
			
			if(getSceneInspectTestResult()!=null)
			params.put("sceneInspectTestResult", getSceneInspectTestResult().toString());
			if(getSceneInspectType()!=null)
			params.put("sceneInspectType", getSceneInspectType().toString());
			
			// Truck only: the delivery text is rebuilt from the province, city and county names
			// plus the typed end point, appended in that order with an empty separator, and the
			// delivery fields and ids are sent.
			if(isTruck)
			{
				getSample().setMilkDeliveryEnd(getMilkDelivery());
				
				String milkDelivery=DataUtility.appendString(getSample().getMilkDeliveryProvince(), "", getSample().getMdCityName());
				milkDelivery=DataUtility.appendString(milkDelivery, "", getSample().getMdCountyName());
				milkDelivery=DataUtility.appendString(milkDelivery, "", getSample().getMilkDeliveryEnd());
				getSample().setMilkDelivery(milkDelivery);
				
				params.put("milkDeliveryProvince", getSample().getMilkDeliveryProvince());
				params.put("milkDeliveryEnd", getSample().getMilkDeliveryEnd());
				params.put("milkDelivery", getSample().getMilkDelivery());
				// String concatenation sends a null id as the text null.
				params.put("mdProvince", "" + getSample().getMdProvince());
				params.put("mdCity", "" + getSample().getMdCity());
				params.put("mdCounty", "" + getSample().getMdCounty());
			}
			
			params.put("samplingTask", "" + getSample().getSamplingTask());
			params.put("monitoringBasis", getMonitoringBasis());
			params.put("remark", getRemark());
			params.put("samplingDate", getSamplingTime());
			params.put("sampler", getSampler());
			
			String samplesSeneInspects = "";
		    for (SampleSceneInspect sampleSceneInspect : sampleSceneInspectsList)
			{
		    	String sampleSceneInspectId = "-";
		    	String inspectContent = "-";
		    	String determineStandard = "-";
		    	String type = "-";
		    	String testResult = "-";
		    	String orderNum = "-";
		    	
		    	if(sampleSceneInspect.getSampleSceneInspectId()!=null)	sampleSceneInspectId=sampleSceneInspect.getSampleSceneInspectId().toString();
		    	if(!TextUtils.isEmpty(sampleSceneInspect.getInspectContent()))	inspectContent=sampleSceneInspect.getInspectContent();
		    	if(!TextUtils.isEmpty(sampleSceneInspect.getDetermineStandard()))	determineStandard=sampleSceneInspect.getDetermineStandard();
		    	if(!TextUtils.isEmpty(sampleSceneInspect.getType()))	type=sampleSceneInspect.getType();
		    	if(sampleSceneInspect.getTestResult()!=null)	testResult=sampleSceneInspect.getTestResult().toString();
		    	if(sampleSceneInspect.getOrderNum()!=null)	orderNum=sampleSceneInspect.getOrderNum().toString();
		    	
		    	samplesSeneInspects=DataUtility.appendString(samplesSeneInspects, "\u222b", sampleSceneInspectId+"@"+inspectContent+"@"+determineStandard+"@"+type+"@"+testResult+"@"+orderNum);
			}
			
			
			params.put("samplesSeneInspects", samplesSeneInspects);
			
			
			try
			{
				String resultStr = "";
				
				AsyncTask<Map<String, String>, Void, String> task = new SaveSamplingAsyncTask()
						.execute(params);
				
				// get() waits for the reply; SaveSamplingAsyncTask shows the saving dialog around
				// the request.
				resultStr = task.get();
				
				// The reply must be JSON holding success, message and sample; a parse failure or
				// missing key lands in the catch below and returns false.
				JSONObject result = new JSONObject(resultStr);
				Boolean success = result.getBoolean("success");
				String message = result.getString("message");
				String json = result.getString("sample");
				
				if(!success)
				{
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();  
					return false;
				}
				
				success = true;
				
				if (success)
				{
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();  

					// The server copy replaces the form's sample, so later saves and prints use
					// its values, and its sampling number is shown.
					Sample sample=JsonTools.getSample(json);
					
					this.setSample(sample);
			
					this.setSamplingNo(sample.getSamplingNo());

					//采样单号
					String samplingNoCookieKey = CookieKey.Sampling_SamplingNo + curSamplingType;
					// Remembered for initValue, which derives the next new sample's number from
					// it.
					cookieManager.addCookie(samplingNoCookieKey, getSamplingNo());

			   //采样任务
					if(getSample().getSamplingTask()!=null)
					{
						// The task id and its monitoring basis are remembered so the next new
						// sample preselects this task and refills its basis.
						String samplingTaskCookieKey = CookieKey.Sampling_SamplingTask;
						cookieManager.addCookie(samplingTaskCookieKey, getSample().getSamplingTask().toString());
						
						String sampleSamplingMonitoringBasisCookieKey = CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask();
						cookieManager.addCookie(sampleSamplingMonitoringBasisCookieKey, getSample().getMonitoringBasis());
					}
					
					
					// Two broadcast actions are sent so any receivers registered for the scene
					// list and its batch view can refresh.
					Intent intent = new Intent();  
					intent.setAction("action.refreshSamplingSceneList");  
					this.sendBroadcast(intent);
			
					Intent intentBatch = new Intent();  
					intentBatch.setAction("action.refreshSamplingSceneListBatchOperate");  
					this.sendBroadcast(intentBatch);

					// Runs again so the print button reflects the returned result.
					this.refreshComponent();
					
					return true;
				}
			}
			catch (Exception e)
			{
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();  
				return false;
			}
		}
		
		return false;
	}
	

	private Boolean verify()
	{
		// All problems are gathered and shown together in one dialog, one per line, rather than
		// stopping at the first.
		List<String> errorMessage = new ArrayList<String>();
		
		if(TextUtils.isEmpty(getSamplingNo())) errorMessage.add(this.getString(R.string.error_message_sample_scene_samplingNo_notfindCor));
		
		// This check reads the sample's own link and requires province, city and county ids plus
		// the typed end point.
		if(ESamplingLink.Truck.equals(getSample().getSamplingLink()))
		{
			if(getSample().getMdProvince()==null||getSample().getMdCity()==null||getSample().getMdCounty()==null) errorMessage.add(this.getString(R.string.error_message_sample_scene_milkDeliveryProvince_isnotnull));
			if(TextUtils.isEmpty(getMilkDelivery())) errorMessage.add(this.getString(R.string.error_message_sample_scene_milkDelivery_isnotnull));
		}
		if(TextUtils.isEmpty(getSampler())) errorMessage.add(this.getString(R.string.error_message_sample_sampler_isnotnull));
		if(getSample().getSamplingTask()==null) errorMessage.add(this.getString(R.string.error_message_sample_samplingTask_isnotnull));
		if(getSceneInspectType()==null) errorMessage.add(this.getString(R.string.error_message_sample_scene_sceneInspectType_isnotnull));
		if(getSceneInspectTestResult()==null) errorMessage.add(this.getString(R.string.error_message_sample_scene_sceneInspectTestResult_isnotnull));
		
		// Every checklist row needs a result; each message is prefixed with that row's content
		// text.
		for (SampleSceneInspect sampleSceneInspect : sampleSceneInspectsList)
		{
			String inspectContent=sampleSceneInspect.getInspectContent();
			if(sampleSceneInspect.getTestResult()==null) errorMessage.add(inspectContent+this.getString(R.string.error_message_sample_scene_ampleSceneInspect_isnotnull));
		}
		
		
		if(!errorMessage.isEmpty())
		{
			String strMessage = DataUtility.toString(errorMessage, "\n");
			AlertDialogUtil.showDialog(this, strMessage);
		
			return false;
		}
		
		return true;
	}
	
	/**
	 * Clears and refills the shared map, so each call also changes maps handed out earlier;
	 * sampleId is put only when the field is non-null.
	 */
	public Map<String, String> getSampleParamsMap()
    {  
		sampleParamsMap.clear();
		
		if(sampleId!=null) sampleParamsMap.put("sampleId", sampleId + "");
        
        return sampleParamsMap;  
    }

    /**
     * 送奶地省、市、县赋值,初始化行政辖区对应Adapter
     */
    private void setRegion()
	{
    	// Restores a saved delivery region top-down: select the province, fetch and select its
    	// cities, then fetch and select its counties, storing the city and county names for save.
    	// Turning isReLoadCity and isReLoadCounty off before the posted selection events run stops
    	// the listeners from refetching and clearing the restored ids. Nothing happens when no
    	// province is stored.
    	if(getSample().getMdProvince()!=null)
		{
			Integer provincePosition =  provinceAdapter.getPosition(getSample().getMdProvince());
			
			if (provincePosition != null)
			{
				spinnerProvince.setSelection(provincePosition, true);
			}
			
			try
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("parentRegion", getSample().getMdProvince().toString());
				
				AsyncTask<Map<String, String>, Void, String> task = new RegionChildrenAsyncTask()
						.execute(params);
				
				String regionStr = task.get();
				
				List<AutoCompleteBean> region = new ArrayList<AutoCompleteBean>();
				
				if (!TextUtils.isEmpty(regionStr))
				{
					region = JsonTools.getSpinnerCompleteBeans(regionStr);
				}
				
				cityAdapter = new AutoCompleteAdapter(this, region);
				spinnerCity.setAdapter(cityAdapter);

				if(getSample().getMdCity()!=null)
				{
					Integer cityPosition =  cityAdapter.getPosition(getSample().getMdCity());
					
					if (cityPosition != null)
					{
						getSample().setMdCityName(cityAdapter.getItem(cityPosition).getName());
						spinnerCity.setSelection(cityPosition, true);
					}
					
					// Turned off only when a city is stored; without one the province event
					// reloads cities as it does for a user choice.
					isReLoadCity=false;
					
					params = new HashMap<String, String>();
					params.put("parentRegion", getSample().getMdCity().toString());
					
					task = new RegionChildrenAsyncTask()
							.execute(params);
					regionStr = task.get();
					region = new ArrayList<AutoCompleteBean>();
					
					if (!TextUtils.isEmpty(regionStr))
					{
						region = JsonTools.getSpinnerCompleteBeans(regionStr);
					}
					
					countyAdapter = new AutoCompleteAdapter(this, region);
					spinnerCounty.setAdapter(countyAdapter);
					
					if(getSample().getMdCounty()!=null)
					{
						Integer countyPosition =  countyAdapter.getPosition(getSample().getMdCounty());
						
						if (countyPosition != null)
						{
							getSample().setMdCountyName(countyAdapter.getItem(countyPosition).getName());
							spinnerCounty.setSelection(countyPosition, true);
						}
						
						// Without a stored county these stay on, so the city event refetches
						// counties and clears the county, which is already empty.
						isReLoadCounty=false;
						isReLoadRegion=false;
					}
				}
			}
			catch (Exception e)
			{
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}
		}
    }
    /**
	 * 根据采样场景类型获得对应采样场景检测项
	 * */
	private void getSampleSceneInpcets(Long sceneInspectType,Boolean isOnload)
	{
		// isOnload is true only when SampleInfoAsyncTask loads an existing sample and false for
		// radio changes; the reply is handled in SceneInspectTask.onPostExecute.
		Map<String, String> params = this.getSceneInspectParamsMap();
		
		if(sceneInspectType!=null) params.put("sceneInspectType", sceneInspectType.toString());
		params.put("isOnload", String.valueOf(isOnload));
		AsyncTask<Map<String, String>, Void, List<SampleSceneInspect>> task = new SceneInspectTask().execute(params);
	}
	
	/**
	 * 添加检测项
	 * */
	private void addSceneInspect(Long sceneInspectType)
	{
		// For a company without milking equipment, rows with order numbers 10 to 14 are dropped
		// before the table is built; the loop runs backwards so each removal leaves the indexes
		// still to visit unchanged.
		if(sceneInspectType.equals(ESample.SceneInspectType.CorporationNoHasMilkingEquipment))
		{
			List<Integer> milkingEquipments=new ArrayList<Integer>();
			milkingEquipments.add(10);
			milkingEquipments.add(11);
			milkingEquipments.add(12);
			milkingEquipments.add(13);
			milkingEquipments.add(14);
			
			for (int i = sampleSceneInspectsList.size()-1; i >= 0 ; i--)
			{
				if(milkingEquipments.contains(sampleSceneInspectsList.get(i).getOrderNum())) sampleSceneInspectsList.remove(i);
			}
		}

		// The helper gets the type before building rows from the list.
		samplingSceneInspectUtil.sceneInspectType=sceneInspectType;
		samplingSceneInspectUtil.addTabelItems(sampleSceneInspectsList);
	}

    /**
     * 获得采样场景类型RadioButton标识
     * */
    private String getSceneInspectTypeStr() 
	{  
    	// Returns the label of the checked radio, or an empty string when none is checked.
    	String sceneInspectTypeStr = "";
		for (int i = 0; i < group_SceneInspectType.getChildCount(); i++)
		{
			RadioButton rb1 = (RadioButton) group_SceneInspectType.getChildAt(i);
			
			if(rb1.isChecked())
			{
				sceneInspectTypeStr = rb1.getText().toString();
			}
		}
		
		return sceneInspectTypeStr;
    } 
    
    private Long getSceneInspectType()
	{
    	// Maps the checked label back to a type constant; null when nothing is checked or the
    	// label matches none of the three resources, which verify reports as a missing type.
    	Long sceneInspectType=null;
    	
		String sceneInspectTypeStr = getSceneInspectTypeStr();
		
    	if(getString(R.string.txt_Sample_SceneInspectType_CorHasDevice).equals(sceneInspectTypeStr)) sceneInspectType=ESample.SceneInspectType.CorporationHasMilkingEquipment;
    	else if(getString(R.string.txt_Sample_SceneInspectType_CorNoDevice).equals(sceneInspectTypeStr)) sceneInspectType=ESample.SceneInspectType.CorporationNoHasMilkingEquipment;
    	else if(getString(R.string.txt_Sample_SceneInspectType_Truck).equals(sceneInspectTypeStr)) sceneInspectType=ESample.SceneInspectType.Truck;
    	
		return sceneInspectType;
	}
	
    /** 
     * 采样检测场景改变监听
     */  
	private RadioGroup.OnCheckedChangeListener sceneInspectTypeChangeLicener =
			new RadioGroup.OnCheckedChangeListener()
	{
		public void onCheckedChanged(RadioGroup arg0, int arg1)
		{
			// Reads the group's checked id rather than arg1; when no radio is checked, no case
			// matches and nothing is fetched.
			switch (arg0.getCheckedRadioButtonId())
			{
				case R.id.radio_CorHas:
					getSampleSceneInpcets(ESample.SceneInspectType.CorporationHasMilkingEquipment,false);
					break;
				case R.id.radio_CorNo:
					getSampleSceneInpcets(ESample.SceneInspectType.CorporationNoHasMilkingEquipment,false);
					break;
				case R.id.radio_Truck:
					getSampleSceneInpcets(ESample.SceneInspectType.Truck,false);
					break;
			}
		}
	};
	
    /**
     * Posts to the sampling-task list endpoint and returns the raw reply text for the caller to
     * parse after get(); the type and user id are written into the map passed in.
     */
    public class SamplingTaskAsyncTask extends
			AsyncTask<Map<String, String>, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params)
		{
			Map<String, String> param = params[0];
			param.put("samplingType", "" + String.valueOf(curSamplingType));
			param.put("userId", demoApplication.GetUser().getUserId().toString());

			String strResult = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(
					SamplingSceneInspectActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", param,
					"utf-8");

			return strResult;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the province list, sending the given map unchanged.
	 */
	public class RegionProvinceAsyncTask extends
			AsyncTask<Map<String, String>, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params)
		{
			Map<String, String> param = params[0];

			String strResult = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSceneInspectActivity.this) + File.separator + "android/http/base/RegionServlet.do?method=getAutoProvinceList", param,
					"utf-8");

			return strResult;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the children of the region id under parentRegion; used for both cities and counties.
	 */
	public class RegionChildrenAsyncTask extends
			AsyncTask<Map<String, String>, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params)
		{
			Map<String, String> param = params[0];

			String strResult = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSceneInspectActivity.this) + File.separator + "android/http/base/RegionServlet.do?method=getAutoChildrenList", param,
					"utf-8");

			return strResult;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * Parses the checklist reply on the background thread, then on the main thread swaps it into
	 * sampleSceneInspectsList and rebuilds the table for the radio checked at that moment.
	 */
	class SceneInspectTask extends
			AsyncTask<Map<String, String>, Void, List<SampleSceneInspect>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected List<SampleSceneInspect> doInBackground(Map<String, String>... params)
		{
			Map<String, String> param = params[0];

			String jsonStr = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSceneInspectActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=getSceneInspects", param,
					"utf-8");
			
			List<SampleSceneInspect> sampleSceneInspects = JsonTools.getSampleSceneInspects(jsonStr);

			return sampleSceneInspects;
		}

		@Override
		protected void onPostExecute(List<SampleSceneInspect> sampleSceneInspects)
		{
			super.onPostExecute(sampleSceneInspects);
			
			// clear and addAll keep the list instance that verify, save and printing read.
			sampleSceneInspectsList.clear();
			sampleSceneInspectsList.addAll(sampleSceneInspects);  
			
			// The type comes from the radio checked when the reply arrives, not from the request.
			addSceneInspect(getSceneInspectType());
		}
	}
	
	/**
	 * The saving dialog is shown before the request and dismissed when the result is delivered;
	 * save() itself reads the result through get().
	 */
	class SaveSamplingAsyncTask extends
			AsyncTask<Map<String, String>, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			dialog.show();
		}

		@Override
		protected String doInBackground(Map<String, String>... params)
		{
			Map<String, String> param = params[0];

			String jsonStr = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSceneInspectActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=saveSceneInspects", param,
					"utf-8");

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr)
		{
			super.onPostExecute(jsonStr);
			dialog.dismiss();
		}
	}
	
	/**
	 * Loads the sample by id and, on the main thread, fills every form field, restores the truck
	 * region and task, refreshes the layout and requests the checklist with isOnload true.
	 */
	class SampleInfoAsyncTask extends
			AsyncTask<Map<String, String>, Void, Sample>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Sample doInBackground(Map<String, String>... params)
		{
			Map<String, String> param = params[0];
			String jsonStr = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingSceneInspectActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById",
					param, "utf-8");

			Sample sample= JsonTools.getSample(jsonStr);
			

			return sample;
		}

		@Override
		protected void onPostExecute(Sample sample)
		{
			super.onPostExecute(sample);
			// A null parse result leaves the form as onCreate built it, with isCreate already
			// false so no new-sample defaults were applied.
			if(sample==null) return;
			
			SamplingSceneInspectActivity.this.setSample(sample);
			
			SamplingSceneInspectActivity.this.setSamplingNo(sample.getSamplingNo());
			SamplingSceneInspectActivity.this.setSamplingLinkStr(sample.getSamplingLinkStr());
			SamplingSceneInspectActivity.this.setLicenseNumber(sample.getLicenseNumber());
			SamplingSceneInspectActivity.this.setIeName(sample.getIename());
			SamplingSceneInspectActivity.this.setIeAddress(sample.getIeaddress());
			SamplingSceneInspectActivity.this.setNavicertNumber(sample.getTruckNavicertNumber());
			SamplingSceneInspectActivity.this.setCarNumber(sample.getTruckCarNumber());
			SamplingSceneInspectActivity.this.setSamplingTime(sample.getSamplingDate());
			SamplingSceneInspectActivity.this.setSampler(sample.getSampler());
			SamplingSceneInspectActivity.this.setMonitoringBasis(sample.getMonitoringBasis());
			SamplingSceneInspectActivity.this.setRemark(sample.getRemark());
			// Only the two known result constants set the text; any other value leaves it
			// unchanged.
			if (sample.getSceneInspectTestResult()!=null)
			{
				if(ESample.SceneInspectTestResult.Qualified.equals(sample.getSceneInspectTestResult()))
					SamplingSceneInspectActivity.this.setSceneInspectTestResultStr(getString(ESample.SceneInspectTestResult.QualifiedStr));
				else if(ESample.SceneInspectTestResult.UnQualified.equals(sample.getSceneInspectTestResult()))
					SamplingSceneInspectActivity.this.setSceneInspectTestResultStr(getString(ESample.SceneInspectTestResult.UnQualifiedStr));
			}
			
			
			// For truck links isTruck was already set by refreshComponent in onCreate, which
			// finishes before this callback can run.
			if(isTruck)
			{
				SamplingSceneInspectActivity.this.setMilkDelivery(sample.getMilkDeliveryEnd());
				SamplingSceneInspectActivity.this.setRegion();
			}
			
			//选择采样任务
			if(getSample().getSamplingTask()!=null)
			{
				// The saved task is selected, and isLoadTask is turned off so that selection event
				// does not replace the loaded monitoring basis. A laid-out spinner already showing
				// the task raises no event, so the flag then stays on.
				Integer samplingTaskPosition=samplingTaskAdapter.getPosition(getSample().getSamplingTask());
				isLoadTask = spinnerSamplingTask.isLaidOut() && (samplingTaskPosition == null || samplingTaskPosition == spinnerSamplingTask.getSelectedItemPosition());
				if (samplingTaskPosition != null)
				spinnerSamplingTask.setSelection(samplingTaskPosition, true);
			}
			
			// With the sample loaded this picks the saved inspect-type radio and shows or hides
			// print.
			SamplingSceneInspectActivity.this.refreshComponent();
			
			// Requests the checklist rows for this sample; with no stored type nothing is
			// requested here.
			if(sample.getSceneInspectType()!=null)
			SamplingSceneInspectActivity.this.getSampleSceneInpcets(sample.getSceneInspectType(),true);
		}
	}
	
	
	 /**
	  * save's return value is ignored here; only savePrint uses it.
	  */
	 private class CustomOnClickListener implements View.OnClickListener
	{
		@Override  
		public void onClick(View v)
		{  
			switch (v.getId())
			{  
				case R.id.tb_btn_Qualified:
					setSampleSceneInspecTestResultQualified();
					break;
				case R.id.tb_btn_UnQualified:
					setSampleSceneInspecTestResultUnQualified();
					break;
				case R.id.btn_saveSceneInspect:
					save();
					break;
				case R.id.btn_printSceneInspect:
					printSceneInpect();
					break;
				case R.id.btn_savePrintSceneInspect:
					savePrint();
					break;
			}  
		}  
	}

	 /**
     * 获取监测依据
     */
    public String getMonitoringBasis()
	{
		return et_MonitoringBasis.getText().toString();
	}
    
    /**
     * 设置监测依据
     */
    public void setMonitoringBasis(String monitoringBasis)
	{
    	et_MonitoringBasis.setText(monitoringBasis);
	}
		
    /**
     * Creates an empty Sample on first use, so callers never get null.
     */
    public Sample getSample()
	{
		if(sample==null) sample =new Sample();
		return sample;
	}

	public void setSample(Sample sample)
	{
		this.sample = sample;
	}
	/**
	 * Values typed into the views behind these accessors reach the sample or request only in
	 * save().
	 */
	public String getSamplingNo()
	{
		return et_SamplingNo.getText().toString();
	}
	public void setSamplingNo(String samplingNo)
	{
		et_SamplingNo.setText(samplingNo);
	}
	public String getSamplingLinkStr()
	{
		return tv_SamplingLinkStr.getText().toString();
	}
	public void setSamplingLinkStr(String samplingLinkStr)
	{
		tv_SamplingLinkStr.setText(samplingLinkStr);
	}
	public String getLicenseNumber()
	{
		return tv_LicenseNumber.getText().toString();
	}
	public void setLicenseNumber(String licenseNumber)
	{
		tv_LicenseNumber.setText(licenseNumber);
	}
	public String getIeName()
	{
		return tv_IeName.getText().toString();
	}
	public void setIeName(String ieName)
	{
		tv_IeName.setText(ieName);
	}
	public String getIeAddress()
	{
		return tv_IeAddress.getText().toString();
	}
	public void setIeAddress(String ieAddress)
	{
		tv_IeAddress.setText(ieAddress);
	}
	public String getNavicertNumber()
	{
		return tv_NavicertNumber.getText().toString();
	}
	public void setNavicertNumber(String navicertNumber)
	{
		tv_NavicertNumber.setText(navicertNumber);
	}
	public String getCarNumber()
	{
		return tv_CarNumber.getText().toString();
	}
	public void setCarNumber(String carNumber)
	{
		tv_CarNumber.setText(carNumber);
	}
	public String getSamplingTime()
	{
		return tv_SamplingTime.getText().toString();
	}
	public void setSamplingTime(String samplingTime)
	{
		tv_SamplingTime.setText(samplingTime);
	}
	public String getRemark()
	{
		return et_Remark.getText().toString();
	}
	public void setRemark(String remark)
	{
		et_Remark.setText(remark);
	}
	public String getSampler()
	{
		return tv_Sampler.getText().toString();
	}
	public void setSampler(String sampler)
	{
		tv_Sampler.setText(sampler);
	}
	public String getMilkDelivery()
	{
		return autoMilkDelivery.getText().toString();
	}
	public void setMilkDelivery(String milkDelivery)
	{
		autoMilkDelivery.setText(milkDelivery);
	}
	public String getSceneInspectTestResultStr()
	{
		return tv_SceneInspectTestResultStr.getText().toString();
	}
	public void setSceneInspectTestResultStr(String sceneInspectTestResultStr)
	{
		this.tv_SceneInspectTestResultStr.setText(sceneInspectTestResultStr);
	}

	/**
	 * Only the unqualified label maps to UnQualified; any other text, including an empty one,
	 * yields Qualified, so the result is never null.
	 */
	public Long getSceneInspectTestResult()
	{
		String sceneInspectTestResultStr=this.getSceneInspectTestResultStr();
		if(!TextUtils.isEmpty(sceneInspectTestResultStr))
		{
			if(sceneInspectTestResultStr.equals(getString(ESampleSceneInspect.SceneInspectTestResult.UnQualifiedStr)))
				return ESampleSceneInspect.SceneInspectTestResult.UnQualified;

		}
		
		
		return ESampleSceneInspect.SceneInspectTestResult.Qualified;
	}
	/**
	 * Shows the label for a result constant; null or an unknown value leaves the text unchanged.
	 */
	public void setSceneInspectTestResultStr(Long sceneInspectTestResult)
	{
		if(sceneInspectTestResult!=null)
		{
			if(ESampleSceneInspect.SceneInspectTestResult.UnQualified.equals(sceneInspectTestResult))
				tv_SceneInspectTestResultStr.setText(getString(ESampleSceneInspect.SceneInspectTestResult.UnQualifiedStr));
			else if(ESampleSceneInspect.SceneInspectTestResult.Qualified.equals(sceneInspectTestResult))
				tv_SceneInspectTestResultStr.setText(getString(ESampleSceneInspect.SceneInspectTestResult.QualifiedStr));
		}
	}
	
	/**
	 * Clears and refills the shared map; samplingLink is sent only when non-zero and sampleId only
	 * when the sample has one.
	 */
	private Map<String, String> getSceneInspectParamsMap()
	{
		sceneInspectParamsMap.clear();
		
		if(samplingLink!=null&&samplingLink!=0) sceneInspectParamsMap.put("samplingLink", samplingLink.toString());
		if(getSample().getSampleId()!=null) sceneInspectParamsMap.put("sampleId", getSample().getSampleId() + "");

		return sceneInspectParamsMap;
	}
	
	/**
	 * Remembers the print kind, then asks TestedPersonUtil whether the tested person has signed,
	 * and only then prints the single-sample list. The common print helper is created once and
	 * reused, with the current sample and checklist set before each print.
	 */
	private void printCommonInfo(Integer printType){
		this.printType=printType;
		testedPersonUtil=new TestedPersonUtil(this, this.getSample());
		// When this returns false nothing prints now; the handler passed in can run this method
		// again on a message with what 50.
		if(testedPersonUtil.hasTestedPersonSign(mHandler,this)){
			sampleList.clear();
			sampleList.add(this.getSample());
			if(sampleCommonPrintUtil==null){
				sampleCommonPrintUtil=new SampleCommonPrintUtil(this, sampleList);
			}
			 sampleCommonPrintUtil.setSceneSample(this.getSample());
             sampleCommonPrintUtil.setSampleSceneInspectList(sampleSceneInspectsList);
			 sampleCommonPrintUtil.printInfo(printType);
		}
		
	}
    
    /**
     * On a message with what 50 it refills the list and calls printCommonInfo again, but only when
     * the pending print is the scene-inspect one.
     */
    private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			//获取手写签名结果
			if(msg.what==50)
			{
				sampleList.clear();
				sampleList.add(getSample());
				if(SamplePrintUtil.Print_SceneInspect==printType){
                    printCommonInfo(printType);
                }
			}
		}
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 sends the chosen device to the label print helper and 30 to the common
        // one; each prints only on RESULT_OK with a non-null address and an existing helper, and
        // any other result shows a toast.
        super.onActivityResult(requestCode, resultCode, data);
        // 设备扫描返回
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data
                        .getStringExtra("Bluetooth Device Adrress");
                String deviceName = data
                        .getStringExtra("Bluetooth Device Name");
                if (address != null) {
                    // 执行打印
                    if(sampleLabelPrintUtil!=null){
                        sampleLabelPrintUtil.print(address, deviceName);
                    }
                }
            } else {
                // 打印机未发现：
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data
                        .getStringExtra("Bluetooth Device Adrress");
                String deviceName = data
                        .getStringExtra("Bluetooth Device Name");
                if (address != null) {
                    // 执行打印
                        if(sampleCommonPrintUtil!=null){
                            sampleCommonPrintUtil.print(address, deviceName);
                        }

                }
            } else {
                // 打印机未发现：
                Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
            }
        }

    }
	
	@Override
    protected void onDestroy()
	{
		super.onDestroy();
		// Closes the cookie store opened in initComponent; it is null if the activity is destroyed
		// before that ran.
		if(cookieManager!=null) cookieManager.close();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// onCreate reads the launch keys from this bundle too, so they are kept. A sample saved
		// here as new has its id only in getSample().
		if(getIntent().getExtras()!=null) outState.putAll(getIntent().getExtras());
		// E.g. a new sample saved as id 42 restores with sampleId 42, so the recreated screen
		// loads it from the server instead of rebuilding it from the extras.
		Long id = getSample().getSampleId()!=null ? getSample().getSampleId() : sampleId;
		if(id!=null) outState.putLong("sampleId", id);
	}
}
