/*
 * Drives a form screen for one sampling record of the fixed type curSamplingType: it either starts
 * a new record prefilled from values cached after the last save, or loads an existing record by
 * the sampleId extra and fills the form from it. onCreate must run initComponent first, because it
 * builds the form-type, task, link and place spinner adapters by blocking on background server
 * requests, and initValue and SampleInfoAsyncTask both look positions up in those adapters. The
 * Sample held in sample collects spinner choices as they happen. save copies the text fields into
 * it, posts it, and replaces it with the server's copy. Typing an inspected or production
 * enterprise name fetches that enterprise and fills its contact fields, and the print buttons pass
 * the same Sample to the print utilities after a signature check that can defer printing through
 * mHandler.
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

public class SamplingJYSYDefActivity extends AppCompatActivity {

	// 定位权限请求码
	private static final int Location = 110001;

	/**
	 * Fixed record type for this screen; it is sent as samplingType in the dictionary requests,
	 * stored on the sample at save, and appended to most cache keys so values cached here stay
	 * apart from those of other record types.
	 */
	private Long curSamplingType = ESamplingType.SL;
	private Button btn_saveSampling, btn_printSampling, btn_printSeal, btn_printLabel, btn_saveprintSampling, btn_newSampling;

	private EditText et_SamplingNo, et_GoodsName, et_Brand, et_Remark, et_MonitoringBasis, et_Iecontact, et_Ietelephone, et_SampleState, et_Pecontact,
			et_Petelephone, et_TestBasis, et_Peaddress;
	private TextView tv_ProductionDate, tv_SamplingDate, tv_Sampler;

	private AutoCompleteShelfLifeView autoShelfLife;
	private AutoCompleteSamplingBaseView autoSamplingBase;
	private AutoCompleteSamplingAmountView autoSampleQty;
	private AutoCompleteSpecificationView autoSpecification;
	private AutoCompleteEnterpriseView autoIename, autoPename;
	private AutoCompleteSampleFieldInfoView autoName;
	private AutoCompleteObjectView auto_CertificateNo;

	private Spinner spinnerSamplingTask, spinnerSamplingPlace, spinnerSamplingLink, spinnerSamplingFormType;

	private RadioGroup radio_productLabel;
	private RadioButton radio_productLabel_yes, radio_productLabel_no;

	private ImageView image_enterprise_add, image_enterprise_edit, image_production_enterprise_add, image_production_enterprise_edit;
	/**
	 * Type codes for the two enterprise roles: sent as the type parameter of the enterprise lookup
	 * and read back in GetEnterpriseAsyncTask to choose which set of fields the result fills; any
	 * value other than ENTERPRISE_Inspection is treated as the production enterprise.
	 */
	public final static Long ENTERPRISE_Inspection = 10L, ENTERPRISE_Product = 20L;
	/**
	 * The record being edited, read through getSample, which creates an empty one on first use so
	 * spinner callbacks can write into it before any load or save; save and SampleInfoAsyncTask
	 * replace it wholesale.
	 */
	private Sample sample;
	private CookieManager cookieManager;
	/**
	 * Adapters for the four spinners; samplingPlaceAdapter is rebuilt whenever the place list is
	 * reloaded, and save and SampleInfoAsyncTask map stored ids back to positions through
	 * getPosition, treating a null position as not found.
	 */
	AutoCompleteAdapter samplingFormTypeAdapter, samplingTaskAdapter, samplingPlaceAdapter, samplingLinkAdapter;
	/**
	 * One-shot skip flags: while true, a task selection refills the monitoring basis and a link
	 * selection reloads the place list. SampleInfoAsyncTask sets them false so the callbacks
	 * triggered by restoring a loaded record keep its values, and each callback sets its flag back
	 * to true after skipping once.
	 */
	private Boolean isLoadTask = true;
	private Boolean isReLoadSamplingPlace = true;
	/**
	 * dialog is shown while a save is posted, lodDialog while an existing record is loaded.
	 */
	private Dialog dialog, lodDialog;

	// 打印
	List<Sample> sampleList = new ArrayList<>();
	/**
	 * Created anew for every print request around the current sample; it runs the signature check
	 * and is handed mHandler to report back.
	 */
	TestedPersonUtil testedPersonUtil = null;
	SampleLabelPrintUtil sampleLabelPrintUtil = null;
	SampleCommonPrintUtil sampleCommonPrintUtil = null;
	/**
	 * Print kind of the last print request, kept so mHandler can resume that same print when the
	 * signature check reports back.
	 */
	Integer printType = null;
	/**
	 * Application object that supplies the logged-in user for request parameters and the sampler
	 * name for new forms.
	 */
	DemoApplication demoApplication = null;

	/**
	 * 收到消息后按打印类型继续打印
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// mHandler is handed to hasTestedPersonOneSign by both print methods. On a message
			// whose what is 50 it refills the one-item list and replays the remembered printType:
			// seal and label kinds go to printLabelInfo, the sampling kind to printCommonInfo, and
			// any other kind is dropped. The replay passes through the signature check again
			// before printing.
			if (msg.what == 50) {
				sampleList.clear();
				sampleList.add(getSample());
				if (SamplePrintUtil.Print_SEAL != printType && SamplePrintUtil.Print_Label != printType) {
					if (SamplePrintUtil.Print_SAMPLING == printType) {
						printCommonInfo(printType);
					}
				} else {
					printLabelInfo(printType);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sampling_feedall_jysydef);
		CustomTitleBar titleBar = new CustomTitleBar();
		titleBar.setTitleBar(this, this.getString(R.string.module_feedallSampling_JYSY));
		demoApplication = (DemoApplication) getApplicationContext();
		// Saved state wins over the launching intent, so after recreation the id written by
		// onSaveInstanceState is the one used.
		Bundle bundle = savedInstanceState;
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		// 提示框
		dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
		dialog.setTitle(getString(R.string.txt_tishi));

		lodDialog = LoadingDialog.createLoadingDialog(this, null);
		lodDialog.setTitle(getString(R.string.txt_tishi));

		// 获取抽样单ID
		sampleId = bundle.getLong("sampleId");
		// Bundle.getLong returns 0 for a missing key, so a launch without an id boxes 0 here and
		// the screen stays in create mode; any nonzero id switches it to edit mode.
		if (sampleId != null && sampleId != 0) {
			isCreate = false;
		}

		initComponent();
		// In edit mode the record loads asynchronously and its task attaches the enterprise
		// watchers only after filling the fields. In create mode they are attached now, so every
		// change to either enterprise name, each keystroke included, starts a separate lookup.
		if (!isCreate) {
			Map<String, String> params = new HashMap<>();
			params.put("sampleId", sampleId + "");
			new SampleInfoAsyncTask().execute(params);
			isCreate = false;
		} else {
			autoIename.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					getEnterpriseInfo(ENTERPRISE_Inspection);
				}
			});
			autoPename.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					getEnterpriseInfo(ENTERPRISE_Product);
				}
			});
		}

		// These run before an edit-mode load finishes, so an edit screen first shows the edit
		// buttons over an unfilled form; initValue does nothing in that mode.
		refreshComponent();
		initValue();

		// 定位
		if (!PermissionsUtil.hasLocationPermission(this, Location)) {
			// When permission is missing, the location fetch is skipped here and happens from
			// onRequestPermissionsResult if a request with code Location is later granted.
			return;
		} else {
			// 自动获取定位地址
			SamplingUtil.getSamplingLocation1(this, getSample());
		}
	}


	/**
	 * Binds views, points the autocomplete fields at their server endpoints, registers listeners
	 * and loads the spinner lists. Each list load calls execute(...).get(), which blocks the
	 * calling thread until the background request returns; an empty response gives an empty
	 * adapter, while an exception shows its text in a toast and skips setting that adapter.
	 */
	public void initComponent() {
		et_Iecontact = (EditText) findViewById(R.id.et_Iecontact);
		et_Ietelephone = (EditText) findViewById(R.id.et_Ietelephone);

		et_Pecontact = (EditText) findViewById(R.id.et_Pecontact);
		et_Petelephone = (EditText) findViewById(R.id.et_Petelephone);
		et_Peaddress = (EditText) findViewById(R.id.et_Peaddress);

		et_SamplingNo = (EditText) findViewById(R.id.et_SamplingNo);

		et_TestBasis = (EditText) findViewById(R.id.et_TestBasis);

		et_SampleState = (EditText) findViewById(R.id.et_SampleState);
		et_GoodsName = (EditText) findViewById(R.id.et_GoodsName);
		et_Brand = (EditText) findViewById(R.id.et_Brand);

		et_Remark = (EditText) findViewById(R.id.et_Remark);

		et_MonitoringBasis = (EditText) findViewById(R.id.et_MonitoringBasis);

		tv_ProductionDate = (TextView) findViewById(R.id.tv_ProductionDate);

		tv_SamplingDate = (TextView) findViewById(R.id.tv_SamplingDate);

		tv_Sampler = (TextView) findViewById(R.id.tv_Sampler);

		autoName = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoName);
		autoName.setFieldCode("Name");// 设置字段编码

		autoShelfLife = (AutoCompleteShelfLifeView) findViewById(R.id.autoShelfLife);
		autoShelfLife.setSamplingType(curSamplingType);

		autoSamplingBase = (AutoCompleteSamplingBaseView) findViewById(R.id.autoSamplingBase);
		autoSamplingBase.setSamplingType(curSamplingType);

		autoSampleQty = (AutoCompleteSamplingAmountView) findViewById(R.id.autoSampleQty);
		autoSampleQty.setSamplingType(curSamplingType);

		autoSpecification = (AutoCompleteSpecificationView) findViewById(R.id.autoSpecification);
		autoSpecification.setSamplingType(curSamplingType);

		auto_CertificateNo = (AutoCompleteObjectView) findViewById(R.id.auto_CertificateNo);
		// Certificate number suggestions need extra parameters that are supplied only after an
		// inspected enterprise is found, in GetEnterpriseAsyncTask.
		auto_CertificateNo.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getAutoCompleteLicenseNumber");

		spinnerSamplingFormType = (Spinner) findViewById(R.id.spinnerSamplingFormType);
		spinnerSamplingTask = (Spinner) findViewById(R.id.spinnerSamplingTask);
		spinnerSamplingPlace = (Spinner) findViewById(R.id.spinnerSamplingPlace);
		spinnerSamplingLink = (Spinner) findViewById(R.id.spinnerSamplingLink);
		radio_productLabel = (RadioGroup) findViewById(R.id.radio_productLabel);
		radio_productLabel_yes = (RadioButton) findViewById(R.id.radio_productLabel_yes);
		radio_productLabel_no = (RadioButton) findViewById(R.id.radio_productLabel_no);

		btn_saveSampling = (Button) findViewById(R.id.btn_saveSampling);
		btn_printSampling = (Button) findViewById(R.id.btn_printSampling);
		btn_printSeal = (Button) findViewById(R.id.btn_printSeal);
		btn_printLabel = (Button) findViewById(R.id.btn_printLabel);
		btn_saveprintSampling = (Button) findViewById(R.id.btn_saveprintSampling);
		btn_newSampling = (Button) findViewById(R.id.btn_newSampling);

		autoIename = (AutoCompleteEnterpriseView) findViewById(R.id.autoIename);
		// Both enterprise name fields use the same names endpoint; which role a typed name is
		// looked up for is decided by the watcher that calls getEnterpriseInfo.
		autoIename.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
		autoIename.setType(curSamplingType);

		autoPename = (AutoCompleteEnterpriseView) findViewById(R.id.autoPename);
		autoPename.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
		autoPename.setType(curSamplingType);

		image_enterprise_add = (ImageView) findViewById(R.id.image_enterprise_add);
		image_enterprise_edit = (ImageView) findViewById(R.id.image_enterprise_edit);
		image_production_enterprise_add = (ImageView) findViewById(R.id.image_production_enterprise_add);
		image_production_enterprise_edit = (ImageView) findViewById(R.id.image_production_enterprise_edit);

		// 注册事件
		this.radio_productLabel.setOnCheckedChangeListener(this.productLabelChangeLicener);
		// One listener instance serves the date fields, the buttons and the enterprise icons, and
		// dispatches on view id.
		CustomOnClickListener listener = new CustomOnClickListener();
		this.tv_ProductionDate.setOnClickListener(listener);
		this.tv_SamplingDate.setOnClickListener(listener);

		this.btn_saveSampling.setOnClickListener(listener);
		this.btn_printSampling.setOnClickListener(listener);
		this.btn_printSeal.setOnClickListener(listener);
		this.btn_printLabel.setOnClickListener(listener);
		this.btn_saveprintSampling.setOnClickListener(listener);
		this.btn_newSampling.setOnClickListener(listener);
		this.image_enterprise_add.setOnClickListener(listener);
		this.image_enterprise_edit.setOnClickListener(listener);
		this.image_production_enterprise_add.setOnClickListener(listener);
		this.image_production_enterprise_edit.setOnClickListener(listener);

		// 缓存管理者初始化
		cookieManager = new CookieManager(this);

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("code", "SamplingFormType");
			// Blocking here guarantees the form-type adapter exists before its selection listener
			// below and before a record load looks items up in it.
			String json = new DictionaryAsyncTask().execute(params).get();
			List<AutoCompleteBean> lstBeans = new ArrayList<AutoCompleteBean>();
			if (!TextUtils.isEmpty(json)) {
				lstBeans = JsonTools.getSpinnerCompleteBeans(json);
			}
			samplingFormTypeAdapter = new AutoCompleteAdapter(this, lstBeans);
			spinnerSamplingFormType.setAdapter(samplingFormTypeAdapter);
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
		// An item with a null id clears the form type on the sample; otherwise both id and display
		// name are stored, so the sample carries the name alongside the id.
		spinnerSamplingFormType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AutoCompleteBean item = samplingFormTypeAdapter.getItem(position);
				if (item.getId() != null) {
					getSample().setSamplingFormType(item.getId());
					getSample().setSamplingFormTypeStr(item.getName());
				} else {
					getSample().setSamplingFormType(null);
					getSample().setSamplingFormTypeStr("");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		try {
			Map<String, String> params = new HashMap<String, String>();
			String json = new SamplingTaskAsyncTask().execute(params).get();
			List<AutoCompleteBean> lstBeans = new ArrayList<AutoCompleteBean>();
			if (!TextUtils.isEmpty(json)) {
				lstBeans = JsonTools.getAutoCompleteBeans(json);
			}
			samplingTaskAdapter = new AutoCompleteAdapter(this, lstBeans);
			spinnerSamplingTask.setAdapter(samplingTaskAdapter);
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}

		// A selected task with an id is stored on the sample. The monitoring basis field is then
		// filled from the value cached for that task id at the last save, falling back to the
		// task's remark; when neither exists the field keeps its current text. An item with a null
		// id leaves the stored task unchanged.
		spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AutoCompleteBean item = samplingTaskAdapter.getItem(position);
				if (item.getId() != null) {
					getSample().setSamplingTask(item.getId());
					if (isLoadTask) {
						String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + item.getId());
						if (!TextUtils.isEmpty(monitoringBasis)) {
							setMonitoringBasis(monitoringBasis);
						} else if (!TextUtils.isEmpty(item.getRemark())) {
							setMonitoringBasis(item.getRemark());
						}
					} else {
						isLoadTask = true;
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		try {
			Map<String, String> params = new HashMap<String, String>();
			String json = new SamplingLinkAsyncTask().execute(params).get();
			List<AutoCompleteBean> lstBeans = new ArrayList<AutoCompleteBean>();
			if (!TextUtils.isEmpty(json)) {
				lstBeans = JsonTools.getAutoCompleteBeans(json);
			}
			samplingLinkAdapter = new AutoCompleteAdapter(this, lstBeans);
			spinnerSamplingLink.setAdapter(samplingLinkAdapter);
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
		// Choosing a link with an id stores it and, unless the skip flag is false, reloads the
		// places for that link and clears the stored place, since the old choice came from the
		// previous list. Choosing the null-id item clears both link and place and reloads the list
		// for link 0.
		spinnerSamplingLink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AutoCompleteBean item = samplingLinkAdapter.getItem(position);
				if (item.getId() != null) {
					getSample().setSamplingLink(item.getId());
					getSample().setSamplingLinkStr(item.getName());
					if (isReLoadSamplingPlace) {
						try {
							Map<String, String> params = new HashMap<String, String>();
							params.put("samplingLink", item.getId().toString());
							// The reload blocks on the request, and the new adapter replaces
							// samplingPlaceAdapter so later position lookups use the current list.
							String json = new SamplingLinkPlaceAsyncTask().execute(params).get();
							List<AutoCompleteBean> lstBeans = new ArrayList<AutoCompleteBean>();
							if (!TextUtils.isEmpty(json)) {
								lstBeans = JsonTools.getAutoCompleteBeans(json);
							}
							samplingPlaceAdapter = new AutoCompleteAdapter(SamplingJYSYDefActivity.this,
									lstBeans);
							spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);
							getSample().setSamplingPlace(null);
							getSample().setSamplingPlaceStr("");
						} catch (Exception ex) {
							Toast.makeText(SamplingJYSYDefActivity.this, ex.toString(),
									Toast.LENGTH_LONG).show();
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
						Map<String, String> params = new HashMap<String, String>();
						params.put("samplingLink", "0");
						String json = new SamplingLinkPlaceAsyncTask().execute(params).get();
						List<AutoCompleteBean> lstBeans = new ArrayList<AutoCompleteBean>();
						if (!TextUtils.isEmpty(json)) {
							lstBeans = JsonTools.getAutoCompleteBeans(json);
						}
						samplingPlaceAdapter = new AutoCompleteAdapter(SamplingJYSYDefActivity.this,
								lstBeans);
						spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);
					} catch (Exception ex) {
						Toast.makeText(SamplingJYSYDefActivity.this, ex.toString(),
								Toast.LENGTH_LONG).show();
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		try {
			Map<String, String> params = new HashMap<String, String>();
			Long samplingLink = getSample().getSamplingLink();
			// When the sample has no link yet, as in a fresh form, this sends 0, the same value
			// used by the link listener when the link is cleared.
			params.put("samplingLink", samplingLink == null ? 0 + "" : samplingLink + "");
			String json = new SamplingLinkPlaceAsyncTask().execute(params).get();
			List<AutoCompleteBean> lstBeans = new ArrayList<AutoCompleteBean>();
			if (!TextUtils.isEmpty(json)) {
				lstBeans = JsonTools.getAutoCompleteBeans(json);
			}
			samplingPlaceAdapter = new AutoCompleteAdapter(this, lstBeans);
			spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
		// Stores the chosen place id and name, or clears both for an item with a null id.
		spinnerSamplingPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AutoCompleteBean item = samplingPlaceAdapter.getItem(position);
				if (item.getId() != null) {
					getSample().setSamplingPlace(item.getId());
					getSample().setSamplingPlaceStr(item.getName());
				} else {
					getSample().setSamplingPlace(null);
					getSample().setSamplingPlaceStr("");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 初始化值（主要根据缓存信息来进行）
	 */
	private void initValue() {
		// Only a new form is prefilled. Values come from the cache written by the last successful
		// save, most of them keyed by this record type, and a missing or empty cached value leaves
		// its field unchanged.
		if (isCreate) {
			// 抽样人员
			this.setSampler(demoApplication.getSamplingPerson());

			// The last saved number is passed to SamplingUtil.GenerateSamplingNo to produce this
			// form's number; with no cached number the field stays empty and verify rejects the
			// save until one is entered.
			String samplingNo = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
			if (!TextUtils.isEmpty(samplingNo)) {
				setSamplingNo(SamplingUtil.GenerateSamplingNo(samplingNo));
			}

			String name = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);
			if (!TextUtils.isEmpty(name)) {
				this.setName(name);
			}
			// 保质期
			String shelfLife = cookieManager.getCookieValue(CookieKey.Sampling_ShelfLife + curSamplingType);
			if (!TextUtils.isEmpty(shelfLife)) {
				this.setShelfLife(shelfLife);
			}

			String sampleQty = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);
			if (!TextUtils.isEmpty(sampleQty)) {
				this.setSampleQty(sampleQty);
			}

			String specification = cookieManager.getCookieValue(CookieKey.Sampling_Specification + curSamplingType);
			if (!TextUtils.isEmpty(specification)) {
				this.setSpecification(specification);
			}

			String sampleState = cookieManager.getCookieValue(CookieKey.Sampling_SampleState + curSamplingType);
			if (!TextUtils.isEmpty(sampleState)) {
				this.setSampleState(sampleState);
			}

			// This applies only when a task is already on the sample; for a fresh sample the
			// remembered-task block below fills the basis instead.
			if (getSample().getSamplingTask() != null) {
				String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
				if (!TextUtils.isEmpty(monitoringBasis)) {
					setMonitoringBasis(monitoringBasis);
				}
			}

			// The sampling date defaults to now, and the product label defaults to yes on both the
			// radio button and the sample.
			this.setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));

			radio_productLabel_yes.setChecked(true);
			getSample().setProductLabel(true);

			//处理抽样任务的记忆性
			String samplingTask = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
			// The task cookie is not keyed by record type. A cached id is mapped to a spinner
			// position, and a null position leaves nothing preselected. Example: cached "42"
			// parses to 42L; if the adapter holds it at position 3, the spinner selects 3, task 42
			// is stored, and the basis comes from the cache for task 42 or else the task's remark.
			if (samplingTaskAdapter != null) {
				Integer index = null;
				if (!TextUtils.isEmpty(samplingTask) && samplingTask != null) {
					index = samplingTaskAdapter.getPosition(Long.parseLong(samplingTask));
				}
				if (index != null) {
					spinnerSamplingTask.setSelection(index, true);
					AutoCompleteBean item = samplingTaskAdapter.getItem(index);
					getSample().setSamplingTask(item.getId());
					String monitoringBasis = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + item.getId());
					if (!TextUtils.isEmpty(monitoringBasis)) {
						setMonitoringBasis(monitoringBasis);
					} else if (!TextUtils.isEmpty(item.getRemark())) {
						setMonitoringBasis(item.getRemark());
					}
				}
			}
		}
	}

	/**
	 * 刷新组件
	 */
	private void refreshComponent() {
		// Create mode offers only save and save-and-print; edit mode offers save, print sampling,
		// print seal and new. The label button is hidden in both modes. Call this after every
		// change to isCreate.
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
	 * 添加受检企业信息
	 */
	private void addEnterprise() {
		// Opens the enterprise editor for a new enterprise; request code 100 makes
		// onActivityResult put the returned name into the inspected-enterprise field and look it
		// up.
		Intent intent = new Intent(this, EnterpriseDefActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("samplingType", ESamplingType.SL);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 100);
	}

	/**
	 * 修改受检企业信息
	 */
	private void editEnterprise() {
		// Editing needs an enterprise id already resolved onto the sample by a lookup or a loaded
		// record. The editor is started with request code 100, the same as adding, so on return
		// the enterpriseName extra is written into the name field and looked up again.
		if (getSample().getInspectionEnterprise() != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("enterpriseId", getSample().getInspectionEnterprise());
			bundle.putLong("samplingType", ESamplingType.SL);
			Intent intent = new Intent(this, EnterpriseDefActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 100);
		} else {
			Toast toast = Toast.makeText(this, "只有选择了受检企业才能修改！", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 添加生产企业信息
	 */
	private void addProductionEnterprise() {
		// Same as addEnterprise but with request code 120, which routes the result to the
		// production-enterprise field.
		Intent intent = new Intent(this, EnterpriseDefActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("samplingType", ESamplingType.SL);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 120);
	}

	/**
	 * 修改生产企业信息
	 */
	private void editProductionEnterprise() {
		// Production counterpart of editEnterprise; it also starts the editor with the add request
		// code, 120.
		if (getSample().getProductionEnterprise() != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("enterpriseId", getSample().getProductionEnterprise());
			bundle.putLong("samplingType", ESamplingType.SL);
			Intent intent = new Intent(this, EnterpriseDefActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 120);
		} else {
			Toast toast = Toast.makeText(this, "只有选择了生产企业才能修改！", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 选择日期
	 */
	private void doSelectDate(final int viewId) {
		// The picker opens on the date currently shown in the field, parsed with the same pattern
		// it is written with: yyyy-MM-dd for the production date and EHour.Hour24 for the sampling
		// date. An empty field or a parse failure leaves the picker on today.
		String selectDate = null;
		if (viewId == R.id.tv_ProductionDate) {
			selectDate = getProductionDate();
		} else if (viewId == R.id.tv_SamplingDate) {
			selectDate = getSamplingDate();
		}
		Calendar c = Calendar.getInstance();
		if (!TextUtils.isEmpty(selectDate)) {
			try {
				c.setTime(DataUtility.getDateByString(selectDate, viewId == R.id.tv_ProductionDate ? "yyyy-MM-dd" : EHour.Hour24));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// chooseDate starts as the current moment and only year, month and day are
				// replaced, so any time part written with the Hour24 format is the time of
				// picking. Months are zero-based: picking March gives monthOfYear 2.
				Calendar chooseDate = Calendar.getInstance();
				chooseDate.set(year, monthOfYear, dayOfMonth);

				if (viewId == R.id.tv_ProductionDate) {
					setProductionDate(DataUtility.getStringByDate(chooseDate.getTime(), "yyyy-MM-dd"));
				} else if (viewId == R.id.tv_SamplingDate) {
					setSamplingDate(DataUtility.getStringByDate(chooseDate.getTime(), EHour.Hour24));
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), // 月份从0开始
		c.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Turns the saved record into a template for the next one: enterprise details, spinner choices
	 * and other form fields stay, while the id, number, GPS data and sampling date are reset.
	 * Clearing the id means the sample no longer refers to the saved record.
	 */
	private void newSampling() {
		getSample().setSampleId(null);
		// 抽样单序号自增
		getSample().setSamplingNo(null);

		// 地址和定位信息
		getSample().setGpsAddress("");
		// GPS fields are cleared first so, without permission, no location from the previous
		// record remains; with permission the location is fetched again into the sample.
		getSample().setGpsLongitude(null);
		getSample().setGpsLatitude(null);
		if (PermissionsUtil.hasLocationPermission(this, Location)) {
			// 自动获取定位地址
			SamplingUtil.getSamplingLocation1(this, getSample());
		}

		// The number comes from the cached last saved number, so pressing new twice without saving
		// gives both forms the same number.
		String cookieValue = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
		String samplingNo = SamplingUtil.GenerateSamplingNo(cookieValue);
		getSample().setSamplingNo(samplingNo);
		setSamplingNo(samplingNo);

		String samplingDate = DataUtility.getStringByDate(new Date(), EHour.Hour24);
		this.setSamplingDate(samplingDate);
		getSample().setSamplingDate(samplingDate);

		// Switching back to create mode hides the print buttons and shows save-and-print again.
		isCreate = true;
		refreshComponent();
		Toast.makeText(this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Printing follows only a save that returned true, so a failed check or a server error prints
	 * nothing.
	 */
	private void saveprint() {
		Boolean save = this.save();
		if (save) {
			this.printSampling();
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
	 * 打印通用信息
	 *
	 * @param printType
	 */
	private void printCommonInfo(Integer printType) {
		// printType is stored before the signature check because, when the check fails, printing
		// resumes later through mHandler using this field.
		this.printType = printType;
		testedPersonUtil = new TestedPersonUtil(this, getSample());
		if (!testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
			return;
		}

		// The list is refilled in place rather than replaced, so it stays the same list object
		// that was given to the print utility when it was first created; the utility itself is
		// created once per screen and reused.
		this.sampleList.clear();
		this.sampleList.add(getSample());
		if (sampleCommonPrintUtil == null) {
			sampleCommonPrintUtil = new SampleCommonPrintUtil(this, this.sampleList);
		}
		sampleCommonPrintUtil.printInfo(printType);
	}

	/**
	 * 打印标签信息
	 *
	 * @param printType
	 */
	private void printLabelInfo(Integer printType) {
		// Same flow as printCommonInfo for the seal and label kinds, using the label print utility
		// instead of the common one.
		this.printType = printType;
		testedPersonUtil = new TestedPersonUtil(this, getSample());
		if (!testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
			return;
		}

		this.sampleList.clear();
		this.sampleList.add(getSample());
		if (sampleLabelPrintUtil == null) {
			sampleLabelPrintUtil = new SampleLabelPrintUtil(this, this.sampleList);
		}
		sampleLabelPrintUtil.printInfo(printType);
	}

	/**
	 * Validates, copies every form field and the department details onto the sample, posts it, and
	 * on success adopts the server's copy. Returns true only when the server reports success; a
	 * failed check, a reply with success false, or any exception during request or parsing gives
	 * false, with the message or exception text shown.
	 */
	private Boolean save() {
		Boolean isSuccess = false;
		if (!this.verify()) {
			return isSuccess;
		}
		try {
			Map<String, String> params = new HashMap<>();

			params.put("userId", demoApplication.GetUser().getUserId().toString());

			//从界面中获取值
			getSample().setSamplingNo(getSamplingNo());
			getSample().setName(getName());
			getSample().setShelfLife(getShelfLife());
			getSample().setSamplingBase(getSamplingBase());
			getSample().setSampleQty(getSampleQty());
			getSample().setTestBasis(getTestBasis());
			getSample().setSpecification(getSpecification());
			getSample().setRemark(getRemark());
			getSample().setSampleState(getSampleState());
			getSample().setProductionDate(getProductionDate());
			getSample().setMonitoringBasis(getMonitoringBasis());
			getSample().setGoodsName(getGoodsName());
			getSample().setBrand(getBrand());
			getSample().setSamplingDate(getSamplingDate());
			getSample().setSampler(getSampler());
			getSample().setIecontact(getIecontact());
			getSample().setIetelephone(getIetelephone());
			getSample().setPeaddress(getPeaddress());
			getSample().setPecontact(getPecontact());
			getSample().setPetelephone(getPetelephone());
			getSample().setCertificateNo(getCertificateNo());
			getSample().setSamplingType(curSamplingType);

			// Department name, address, contact and phone come from DepartmentUtil, not from the
			// form.
			getSample().setSamplingDepartmentName(DepartmentUtil.getName(this, demoApplication));
			getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this, demoApplication));
			getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this, demoApplication));
			getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this, demoApplication));

			// FillMapFromEntity adds the sample's fields to the same map that already holds
			// userId, and the save task blocks until the server answers.
			CommonUtil.FillMapFromEntity(getSample(), params);
			String json = new SaveSampleAsyncTask().execute(params).get();
			// The reply must carry success, message and sample; getBoolean and getString throw
			// when a key is missing, which ends in the catch below with false returned.
			JSONObject jObject = new JSONObject(json);
			Boolean isDo = jObject.getBoolean("success");
			String message = jObject.getString("message");
			String sample = jObject.getString("sample");
			if (isDo) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				// The server's copy replaces the local sample, so its id is what
				// onSaveInstanceState stores, and the displayed number is refreshed from it.
				Sample newSample = JsonTools.getSample(sample);
				setSample(newSample);
				setSamplingNo(newSample.getSamplingNo());

				// 缓存抽样单号
				cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, getSamplingNo());
				// 缓存品名
				cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, getName());
				// 缓存保质期
				cookieManager.addCookie(CookieKey.Sampling_ShelfLife + curSamplingType, getShelfLife());

				// 缓存样品量
				cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, getSampleQty());

				// 缓存规格型号
				cookieManager.addCookie(CookieKey.Sampling_Specification + curSamplingType, getSpecification());

				// 缓存样品状态
				cookieManager.addCookie(CookieKey.Sampling_SampleState + curSamplingType, getSampleState());

				// 缓存抽样任务
				if (getSample().getSamplingTask() != null) {
					// Task memory is shared across record types, while the monitoring basis is
					// cached per task id, which is what the task listener and initValue read back.
					cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
					// 按抽样任务缓存监督依据
					cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
				}
				// The parsed server sample is given display names again from the current adapters
				// by id for place, link and form type; an id missing from its adapter leaves the
				// name as returned.
				if (getSample().getSamplingPlace() != null) {
					Integer position = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
					AutoCompleteBean item = position != null ? samplingPlaceAdapter.getItem(position) : null;
					if (item != null && item.getId() != null) {
						getSample().setSamplingPlaceStr(item.getName());
					}
				}
				if (getSample().getSamplingLink() != null) {
					Integer position = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
					AutoCompleteBean item = position != null ? samplingLinkAdapter.getItem(position) : null;
					if (item != null && item.getId() != null) {
						getSample().setSamplingLinkStr(item.getName());
					}
				}
				if (getSample().getSamplingFormType() != null) {
					Integer position = samplingFormTypeAdapter.getPosition(getSample().getSamplingFormType());
					AutoCompleteBean item = position != null ? samplingFormTypeAdapter.getItem(position) : null;
					if (item != null && item.getId() != null) {
						getSample().setSamplingFormTypeStr(item.getName());
					}
				}
				// Two broadcasts tell any registered list screens to reload; both go out on every
				// successful save.
				Intent intent = new Intent();
				intent.setAction("action.refreshSamplingList");
				this.sendBroadcast(intent);

				// 刷新列表
				Intent i = new Intent();
				i.setAction("action.refreshSamplingListBatchOperate");
				this.sendBroadcast(i);

				// After a successful save the screen is in edit mode, which hides save-and-print
				// and shows print and new.
				isCreate = false;
				refreshComponent();
				isSuccess = true;
			} else {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
		return isSuccess;
	}

	/***
	 * 保存前校验
	 *
	 * @return
	 */
	private Boolean verify() {
		// Collects every failing rule before reporting, so one dialog lists all problems, one per
		// line. Example: a form missing only the inspected contact and the sampling task shows
		// those two messages joined by a newline and returns false. Enterprises, link, place and
		// task are checked on the sample, since only a lookup or a spinner choice sets them; the
		// rest are checked on the visible text.
		List<String> array = new ArrayList<>();
		if (getSample().getInspectionEnterprise() == null) {
			array.add(this.getString(R.string.error_message_sample_Inspection_isnotnull));
		}
		if (TextUtils.isEmpty(getIecontact())) {
			array.add(this.getString(R.string.error_message_sample_iccontact_isnotnull));
		}
		if (TextUtils.isEmpty(getIetelephone())) {
			array.add(this.getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
		}
		if (getSample().getProductionEnterprise() == null) {
			array.add(this.getString(R.string.error_message_sample_productionName_isnotnull));
		}
		if (TextUtils.isEmpty(getPeaddress())) {
			array.add(this.getString(R.string.error_message_sample_pcaddress_isnotnull));
		}
		if (TextUtils.isEmpty(getPecontact())) {
			array.add(this.getString(R.string.error_message_sample_pccontact_isnotnull));
		}
		if (TextUtils.isEmpty(getPetelephone())) {
			array.add(this.getString(R.string.error_message_sample_pccontacttelephone_isnotnull));
		}
		if (TextUtils.isEmpty(getSamplingNo())) {
			array.add(this.getString(R.string.error_message_sample_samplingNo_notfindCor));
		}
		if (TextUtils.isEmpty(getName())) {
			array.add(this.getString(R.string.error_message_sample_name_notfindCor));
		}
		if (TextUtils.isEmpty(getSampleQty())) {
			array.add(this.getString(R.string.error_message_sample_sampleQty_isnotnull));
		}
		if (TextUtils.isEmpty(getSamplingBase())) {
			array.add(this.getString(R.string.error_message_sample_samplingBase_isnotnull));
		}
		if (TextUtils.isEmpty(getSampler())) {
			array.add(this.getString(R.string.error_message_sample_sampler_isnotnull));
		}
		if (getSample().getSamplingLink() == null) {
			array.add(this.getString(R.string.error_message_sample_samplingLink_isnotnull));
		}
		if (getSample().getSamplingPlace() == null) {
			array.add(this.getString(R.string.error_message_sample_samplingPlace_isnotnull));
		}
		if (getSample().getSamplingTask() == null) {
			array.add(this.getString(R.string.error_message_sample_samplingTask_isnotnull));
		}

		if (!array.isEmpty()) {
			AlertDialogUtil.showDialog(this, DataUtility.toString(array, "\n"));
			return false;
		}
		return true;
	}

	/******************* 各页面的getters and Setters start *******************/
	/**
	 * 受检企业联系人
	 *
	 * @return
	 */
	public String getIecontact() {
		// Each getter reads the live text of its view and each setter replaces it; save pulls
		// values through the getters, while the load task and the cache restore push values
		// through the setters.
		return et_Iecontact.getText().toString();
	}

	public void setIecontact(String value) {
		et_Iecontact.setText(value);
	}

	/**
	 * 受检企业联系电话
	 *
	 * @return
	 */
	public String getIetelephone() {
		return et_Ietelephone.getText().toString();
	}

	public void setIetelephone(String value) {
		et_Ietelephone.setText(value);
	}

	/**
	 * 受检企业
	 *
	 * @return
	 */
	public String getIename() {
		return autoIename.getText().toString();
	}

	public void setIename(String value) {
		autoIename.setText(value);
	}

	/**
	 * 抽样单序号
	 *
	 * @return
	 */
	public String getSamplingNo() {
		return et_SamplingNo.getText().toString();
	}

	public void setSamplingNo(String value) {
		et_SamplingNo.setText(value);
	}

	/**
	 * 抽样产品
	 *
	 * @return
	 */
	public String getName() {
		return autoName.getText().toString();
	}

	public void setName(String value) {
		autoName.setText(value);
	}

	/**
	 * 检测标准
	 *
	 * @return
	 */
	public String getTestBasis() {
		return et_TestBasis.getText().toString();
	}

	public void setTestBasis(String value) {
		et_TestBasis.setText(value);
	}

	/**
	 * 生产日期
	 *
	 * @return
	 */
	public String getProductionDate() {
		return tv_ProductionDate.getText().toString();
	}

	public void setProductionDate(String value) {
		tv_ProductionDate.setText(value);
	}

	/**
	 * 抽样日期
	 *
	 * @return
	 */
	public String getSamplingDate() {
		return tv_SamplingDate.getText().toString();
	}

	public void setSamplingDate(String value) {
		tv_SamplingDate.setText(value);
	}

	public String getShelfLife() {
		return autoShelfLife.getText().toString();
	}

	public void setShelfLife(String value) {
		autoShelfLife.setText(value);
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

	/**
	 * 样品状态
	 *
	 * @return
	 */
	public String getSampleState() {
		return et_SampleState.getText().toString();
	}

	public void setSampleState(String value) {
		et_SampleState.setText(value);
	}

	/**
	 * 商品名称
	 *
	 * @return
	 */
	public String getGoodsName() {
		return et_GoodsName.getText().toString();
	}

	public void setGoodsName(String value) {
		et_GoodsName.setText(value);
	}

	public String getBrand() {
		return et_Brand.getText().toString();
	}

	public void setBrand(String value) {
		et_Brand.setText(value);
	}

	public String getRemark() {
		return et_Remark.getText().toString();
	}

	public void setRemark(String value) {
		et_Remark.setText(value);
	}

	/**
	 * 监督依据
	 *
	 * @return
	 */
	public String getMonitoringBasis() {
		return et_MonitoringBasis.getText().toString();
	}

	public void setMonitoringBasis(String value) {
		et_MonitoringBasis.setText(value);
	}

	/**
	 * 抽样人员
	 *
	 * @return
	 */
	public String getSampler() {
		return tv_Sampler.getText().toString();
	}

	public void setSampler(String value) {
		tv_Sampler.setText(value);
	}

	public String getSpecification() {
		return autoSpecification.getText().toString();
	}

	public void setSpecification(String value) {
		autoSpecification.setText(value);
	}

	public String getPecontact() {
		return et_Pecontact.getText().toString();
	}

	public void setPecontact(String value) {
		et_Pecontact.setText(value);
	}

	public String getPetelephone() {
		return et_Petelephone.getText().toString();
	}

	public void setPetelephone(String value) {
		et_Petelephone.setText(value);
	}

	public String getPeaddress() {
		return et_Peaddress.getText().toString();
	}

	public void setPeaddress(String value) {
		et_Peaddress.setText(value);
	}

	public String getPename() {
		return autoPename.getText().toString();
	}

	public void setPename(String value) {
		autoPename.setText(value);
	}

	public String getCertificateNo() {
		return auto_CertificateNo.getText().toString();
	}

	public void setCertificateNo(String value) {
		auto_CertificateNo.setText(value);
	}

	/**
	 * Never returns null: the first call creates an empty Sample, which lets listeners and save
	 * use it before any record is loaded.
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
	 * 获取企业实体信息
	 */
	private void getEnterpriseInfo(Long enterpriseType) {
		// Only a non-empty name triggers a lookup; clearing the field leaves the previously
		// resolved enterprise on the sample. Each call starts its own task, one per text change.
		if (ENTERPRISE_Inspection.equals(enterpriseType)) {
			if (!TextUtils.isEmpty(getIename())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", enterpriseType + "");
				params.put("name", getIename());
				params.put("samplingType", ESamplingType.SL + "");
				new GetEnterpriseAsyncTask().execute(params);
			}
		} else {
			if (!TextUtils.isEmpty(getPename())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", enterpriseType + "");
				params.put("name", getPename());
				params.put("samplingType", ESamplingType.SL + "");
				new GetEnterpriseAsyncTask().execute(params);
			}
		}
	}

	/**
	 * Routes results by request code: 20 and 30 hand a chosen Bluetooth printer to the label or
	 * the common print utility, while 100 and 120 (and 110 and 130) refresh the inspected or
	 * production enterprise.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) {// 打印机选择
			if (resultCode == RESULT_OK) {
				// A non-OK result shows that no printer was found, and an OK result without an
				// address or before the utility exists prints nothing.
				String address = data.getStringExtra("Bluetooth Device Adrress");
				String name = data.getStringExtra("Bluetooth Device Name");
				if (address != null && sampleLabelPrintUtil != null) {
					sampleLabelPrintUtil.print(address, name);
				}
			} else {
				Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 30) {// 打印机选择
			if (resultCode == RESULT_OK) {
				String address = data.getStringExtra("Bluetooth Device Adrress");
				String name = data.getStringExtra("Bluetooth Device Name");
				if (address != null && sampleCommonPrintUtil != null) {
					sampleCommonPrintUtil.print(address, name);
				}
			} else {
				Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 100) {//新增受检企业
			// The returned name is written into the field and looked up so the enterprise's id and
			// contacts reach the sample and the form.
			if (resultCode == RESULT_OK) {
				String enterpriseName = data.getStringExtra("enterpriseName");
				this.setIename(enterpriseName);
				this.getEnterpriseInfo(ENTERPRISE_Inspection);

				Toast.makeText(this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "新增企业失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 110) {//修改受检企业
			if (resultCode == RESULT_OK) {
				this.getEnterpriseInfo(ENTERPRISE_Inspection);

				Toast.makeText(this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "修改企业失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 120) {//新增生产企业
			// Production counterpart of the code 100 branch, filling the production name and its
			// address and contacts.
			if (resultCode == RESULT_OK) {
				String enterpriseName = data.getStringExtra("enterpriseName");
				this.setPename(enterpriseName);
				this.getEnterpriseInfo(ENTERPRISE_Product);

				Toast.makeText(this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "新增企业失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 130) {//修改生产企业
			if (resultCode == RESULT_OK) {
				this.getEnterpriseInfo(ENTERPRISE_Product);

				Toast.makeText(this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "修改企业失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 请求权限后回调的方法
	 *
	 * @param requestCode  是我们自己定义的权限请求码
	 * @param permissions  是我们请求的权限名称数组
	 * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应的是权限名称数组的长度，数组的数据0表示允许权限，-1表示我们点击了禁止权限
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the Location request is handled; an empty grantResults, as after a cancelled
		// prompt, counts as refused.
		if (requestCode == Location) {
			// 如果用户同意授权定位地址
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SamplingUtil.getSamplingLocation1(this, getSample());
				Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// After a save the sample carries the server's id, which takes precedence over the id the
		// screen was opened with. Nothing is stored in create mode, so recreating an unsaved form
		// brings it back in create mode.
		Long id = getSample().getSampleId() != null ? getSample().getSampleId() : sampleId;
		if (!isCreate && id != null) {
			outState.putLong("sampleId", id);
		}
	}

	/**
	 * 销毁资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cache store opened in initComponent.
		if (cookieManager != null) {
			cookieManager.close();
		}
	}

	/**
	 * 单击事件实现类
	 */
	private class CustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The production-date check stands apart from the else-if chain; for that view the
			// chain that follows matches nothing, so at most one action runs per click.
			int viewId = v.getId();
			if (viewId == R.id.tv_ProductionDate) {
				doSelectDate(viewId);
			}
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
	 * 注册产品标签改变监听器
	 */
	private RadioGroup.OnCheckedChangeListener productLabelChangeLicener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Mirrors the checked button onto the sample as a boolean; with no button checked the
			// sample's value stays as it was.
			int id = group.getCheckedRadioButtonId();
			if (id == R.id.radio_productLabel_yes) {
				getSample().setProductLabel(true);
			} else if (id == R.id.radio_productLabel_no) {
				getSample().setProductLabel(false);
			}
		}
	};

	/**
	 * Fetches the dictionary entries for the code in the caller's map; callers block on get() for
	 * the JSON string.
	 */
	public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> map = params[0];
			String url = ServerUtils.getSamplingServerUrl(SamplingJYSYDefActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList";
			String json = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	public class SamplingLinkPlaceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> map = params[0];
			// These puts modify the caller's own map before posting, adding the record type and
			// user to the link id the caller set.
			map.put("samplingType", curSamplingType + "");// 抽样单的类型
			map.put("userId", demoApplication.GetUser().getUserId().toString());
			String url = ServerUtils.getSamplingServerUrl(SamplingJYSYDefActivity.this) + File.separator + "android/http/base/SamplingPlaceServlet.do?method=getLinkPlaceAutoCompleteList";
			String json = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the sampling links for this record type and user, with the name filter below.
	 */
	public class SamplingLinkAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> map = params[0];
			map.put("samplingType", curSamplingType + "");// 抽样单的类型
			map.put("notlikeName", "生产");// 抽样环节剔除名称包含生产的
			map.put("userId", demoApplication.GetUser().getUserId().toString());
			String url = ServerUtils.getSamplingServerUrl(SamplingJYSYDefActivity.this) + File.separator + "android/http/base/SamplingLinkServlet.do?method=getAutoCompleteList";
			String json = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the sampling tasks for this record type and the current user.
	 */
	public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> map = params[0];
			map.put("samplingType", curSamplingType + "");// 抽样单的类型
			map.put("userId", demoApplication.GetUser().getUserId().toString());
			String url = ServerUtils.getSamplingServerUrl(SamplingJYSYDefActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList";
			String json = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
		/**
		 * type is parsed from the request map on the background thread and read in onPostExecute,
		 * so each task remembers which enterprise role it was started for even when several run at
		 * once.
		 */
		Long type = 0L;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Enterprise doInBackground(Map<String, String>... params) {
			Map<String, String> map = params[0];
			map.put("userId", demoApplication.GetUser().getUserId().toString());

			type = Long.parseLong(params[0].get("type"));
			String url = ServerUtils.getSamplingServerUrl(SamplingJYSYDefActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName";
			String json = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
			Enterprise enterprise = JsonTools.getEnterprise(json);
			return enterprise;
		}
		@Override
		protected void onPostExecute(Enterprise result) {
			super.onPostExecute(result);
			// The result, null when nothing matched, is handed to SamplingUtil, and the contact
			// fields are then refilled from whatever the sample holds afterwards.
			if (ENTERPRISE_Inspection.equals(type)) {
				SamplingUtil.SetIenterprise(result, getSample());
				setIecontact(getSample().getIecontact());
				setIetelephone(getSample().getIetelephone());
				// Only a found inspected enterprise reconfigures the certificate number
				// suggestions, keyed by its enterpriseBase and the user, and requests them at
				// once.
				if (result != null) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("enterpriseBase", result.getEnterpriseBase() + "");
					params.put("userId", demoApplication.GetUser().getUserId().toString());
					auto_CertificateNo.setParamsMap(params);
					auto_CertificateNo.initDataSource();// 请求数据
				}
			} else {
				SamplingUtil.SetPenterprise(result, getSample());
				setPeaddress(getSample().getPeaddress());
				setPecontact(getSample().getPecontact());
				setPetelephone(getSample().getPetelephone());
			}
		}
	}

	class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the saving dialog before the request and hides it when the task finishes; save
			// itself blocks on get() for the raw reply.
			dialog.show();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> map = params[0];
			String url = ServerUtils.getSamplingServerUrl(SamplingJYSYDefActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=save";
			return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			dialog.dismiss();
		}
	}

	/**
	 * Set from the launching bundle or the saved instance state.
	 */
	private Long sampleId;
	/**
	 * True for a new, unsaved form; onCreate clears it for a nonzero launch id, save clears it
	 * after success, and newSampling sets it again.
	 */
	private Boolean isCreate = true;

	/**
	 * Loads the record by id and copies it into the form, then restores the radio and spinner
	 * choices by mapping stored ids to adapter positions.
	 */
	class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lodDialog.show();
		}

		@Override
		protected Sample doInBackground(Map<String, String>... params) {
			String url = ServerUtils.getSamplingServerUrl(SamplingJYSYDefActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById";
			String json = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
			Sample sample = JsonTools.getSample(json);
			return sample;
		}

		@Override
		protected void onPostExecute(Sample result) {
			super.onPostExecute(result);
			// With no record the form stays unfilled with the edit-mode buttons, and only the
			// loading dialog is closed.
			if (result == null) {
				lodDialog.dismiss();
				Toast.makeText(SamplingJYSYDefActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			//任务信息与基本信息
			setSample(result);
			// Fields are filled before the enterprise watchers are attached, so these setText
			// calls start no lookups that would rerun SetIenterprise or SetPenterprise and
			// overwrite the loaded contact fields.
			setIename(result.getIename());
			setPename(result.getPename());
			setSamplingNo(result.getSamplingNo());
			setName(result.getName());
			setTestBasis(result.getTestBasis());
			setProductionDate(result.getProductionDate());
			setShelfLife(result.getShelfLife());
			setSampleQty(result.getSampleQty());
			setSamplingBase(result.getSamplingBase());
			setSampleState(result.getSampleState());
			setGoodsName(result.getGoodsName());
			setSpecification(result.getSpecification());
			setBrand(result.getBrand());
			setRemark(result.getRemark());
			setMonitoringBasis(result.getMonitoringBasis());
			setSampler(result.getSampler());
			setSamplingDate(result.getSamplingDate());
			setIecontact(result.getIecontact());
			setIetelephone(result.getIetelephone());
			setPecontact(result.getPecontact());
			setPetelephone(result.getPetelephone());
			setPeaddress(result.getPeaddress());
			setCertificateNo(result.getCertificateNo());
			autoIename.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					getEnterpriseInfo(ENTERPRISE_Inspection);
				}
			});
			autoPename.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					getEnterpriseInfo(ENTERPRISE_Product);
				}
			});

			// A null product label is treated as no and written back as false.
			if (getSample().getProductLabel() != null && getSample().getProductLabel()) {
				radio_productLabel_yes.setChecked(true);
			} else {
				radio_productLabel_no.setChecked(true);
				getSample().setProductLabel(false);
			}

			// The link is selected first and its place list rebuilt here directly; when a place is
			// stored it is selected and the link listener is told to skip its reload, which would
			// otherwise replace the list and clear the restored place.
			if (getSample().getSamplingLink() != null) {
				Integer index = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
				if (null != index) {
					spinnerSamplingLink.setSelection(index, true);
				}
				try {
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("samplingLink", getSample().getSamplingLink().toString());
					String json = new SamplingLinkPlaceAsyncTask().execute(params1).get();
					List<AutoCompleteBean> lstBeans = new ArrayList<AutoCompleteBean>();
					if (!TextUtils.isEmpty(json)) {
						lstBeans = JsonTools.getAutoCompleteBeans(json);
					}
					samplingPlaceAdapter = new AutoCompleteAdapter(SamplingJYSYDefActivity.this,
							lstBeans);
					spinnerSamplingPlace.setAdapter(samplingPlaceAdapter);
					if (getSample().getSamplingPlace() != null) {
						Integer spIndex = samplingPlaceAdapter.getPosition(getSample().getSamplingPlace());
						if (null != spIndex) {
							spinnerSamplingPlace.setSelection(spIndex, true);
						}
						isReLoadSamplingPlace = false;
					}
				} catch (Exception ex) {
					Toast.makeText(SamplingJYSYDefActivity.this, ex.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
			// The form type needs no skip flag: its listener stores the same id and name back.
			if (getSample().getSamplingFormType() != null) {
				Integer index = samplingFormTypeAdapter.getPosition(getSample().getSamplingFormType());
				if (null != index) {
					spinnerSamplingFormType.setSelection(index, true);
				}
			}
			if (getSample().getSamplingTask() != null) {
				Integer index = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
				// Tells the task spinner's next selection callback to keep the loaded monitoring
				// basis instead of overwriting it with the cached or default one. The flag resets
				// after one skip. A laid-out spinner gets no callback when the task is missing
				// from the list or already selected, so the flag stays true then.
				isLoadTask = spinnerSamplingTask.isLaidOut() && (index == null || index == spinnerSamplingTask.getSelectedItemPosition());
				if (null != index) {
					spinnerSamplingTask.setSelection(index, true);
				}
			}

			// Runs again so the buttons match edit mode once the record is on screen.
			refreshComponent();
			lodDialog.dismiss();
		}
	}

}
