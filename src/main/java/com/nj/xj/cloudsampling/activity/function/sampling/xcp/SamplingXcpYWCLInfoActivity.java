/*
 * Runs one sampling-form screen for the XCP sampling type. It either starts a new sample or loads
 * an existing one by id, lets the user fill enterprise, product and sampling fields, saves them to
 * the sampling server and prints forms and seals. Text fields live in the widgets, while spinner
 * and radio choices are written straight into the Sample returned by getSample(). save() copies
 * the widget text into that Sample, posts it, and replaces it with the server's copy. The isCreate
 * flag picks the path and the visible buttons, and cookie values prefill the next new form.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.xcp;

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

import androidx.annotation.NonNull;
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
 * Only one Sample is held at a time, in the sample field. Every listener, print path and save goes
 * through getSample(), so replacing it with setSample (after a load or a save) changes what all of
 * them see from then on.
 */
public class SamplingXcpYWCLInfoActivity extends AppCompatActivity {
	/**
	 * Free-text inputs. The getters and setters further down read and write these widgets
	 * directly, and save() reads them back into the Sample.
	 */
	private EditText et_Iecontact, et_Ietelephone, et_Pecontact, et_Petelephone, et_Peaddress, et_SamplingNo, et_BatchNumber, et_CertificateNo, et_Quarantine, et_Remark, et_MonitoringBasis;
	private TextView tv_ProductionDate, tv_SamplingDate, tv_Sampler;
	private AutoCompleteSampleFieldInfoView autoName;
	private AutoCompleteSamplingBaseView autoSamplingBase;
	private AutoCompleteSamplingAmountView autoSampleQty;
	private Spinner spinnerProductCertification, spinnerSamplingTask, spinnerSamplingLink;
	private RadioGroup radio_productionPurchase;
	private RadioButton radio_productionPurchase_production, radio_productionPurchase_purchase;
	private Button btn_saveSampling, btn_printSampling, btn_printSeal, btn_printLabel, btn_saveprintSampling, btn_newSampling;
	private AutoCompleteEnterpriseView autoIename;
	private AutoCompleteEnterpriseView autoPename;
	/**
	 * Type codes for the two enterprise lookups. They are sent as the "type" request parameter and
	 * compared with equals() in getEnterpriseInfo and GetEnterpriseAsyncTask to decide which set
	 * of fields to fill.
	 */
	public static final Long ENTERPRISE_Inspection = 10L;
	public static final Long ENTERPRISE_Product = 20L;

	private ImageView image_enterprise_add, image_enterprise_edit, image_production_enterprise_add, image_production_enterprise_edit;

	/**
	 * dialog is shown while SaveSampleAsyncTask runs; lodDialog is shown while SampleInfoAsyncTask
	 * loads an existing sample.
	 */
	private Dialog dialog;
	private Dialog lodDialog;

	private CookieManager cookieManager;
	AutoCompleteAdapter productCertificationAdapter;
	AutoCompleteAdapter samplingTaskAdapter;
	AutoCompleteAdapter samplingLinkAdapter;

	/**
	 * Request code passed to PermissionsUtil.hasLocationPermission and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int Location = 110001;

	/**
	 * Fixed sampling type for this screen. It is sent with every list request, set on the saved
	 * sample, and appended to the cookie keys for sampling number, name and quantity.
	 */
	private Long curSamplingType = ESamplingType.XCP;

	/**
	 * Read from the bundle in onCreate. A value of 0 keeps the screen in create mode.
	 */
	private Long sampleId;
	private Sample sample;
	/**
	 * When true, a task spinner selection refills the monitoring basis. SampleInfoAsyncTask sets
	 * it to false right before its own programmatic selection, and the listener sets it back to
	 * true after skipping once.
	 */
	private Boolean isLoadTask = true;
	/**
	 * Cleared and refilled with the current sample before every print call, so it holds exactly
	 * one entry when handed to a print util.
	 */
	List<Sample> sampleList = new ArrayList<Sample>();

	/**
	 * True while the form has not been saved yet. save() sets it to false and newSampling() sets
	 * it back to true, and refreshComponent and initValue branch on it.
	 */
	private Boolean isCreate = true;
	TestedPersonUtil testedPersonUtil = null;
	SampleLabelPrintUtil sampleLabelPrintUtil = null;
	SampleCommonPrintUtil sampleCommonPrintUtil = null;
	/**
	 * Remembers which kind of print was last requested, so mHandler can resume the same kind after
	 * the signature step.
	 */
	Integer printType = null;
	Integer mapListener = 1;
	DemoApplication demoApplication = null;

	@Override
	public void onCreate(Bundle bundle) {
		// The layout must be set before initComponent runs, because initComponent looks up every
		// view by id.
		super.onCreate(bundle);
		setContentView(R.layout.activity_sampling_xcp_ywcldef);
		CustomTitleBar titleBar = new CustomTitleBar();
		titleBar.setTitleBar(this, getString(R.string.module_xuChanPinSampling_YWCL));
		demoApplication = (DemoApplication) getApplicationContext();

		// bundle is the saved instance state. On a first launch it is null, so the launching
		// intent's extras supply sampleId instead.
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		dialog = LoadingDialog.createLoadingDialog(SamplingXcpYWCLInfoActivity.this, "数据正在保存，请稍后...");
		dialog.setTitle(getString(R.string.txt_tishi));
		lodDialog = LoadingDialog.createLoadingDialog(SamplingXcpYWCLInfoActivity.this, null);
		lodDialog.setTitle(getString(R.string.txt_tishi));
		// Bundle.getLong returns 0 when the key is absent. An intent without "sampleId" therefore
		// reads as 0 and leaves the screen in create mode.
		sampleId = bundle.getLong("sampleId");
		if (sampleId != null && sampleId != 0) {
			isCreate = false;
		}

		// initComponent must come first. It binds the views and blocks until the certification,
		// task and link adapters are filled, and both initValue and the load task position those
		// spinners.
		initComponent();
		// Edit path: the sample is fetched in the background. Its name watchers are added only in
		// onPostExecute, after the loaded names are written into the fields, so filling those
		// fields does not start enterprise lookups.
		if (!isCreate) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("sampleId", sampleId + "");
			new SampleInfoAsyncTask().execute(requestParams);
			isCreate = false;
		} else {
			// Create path: the watchers are attached at once. From then on, each text change in
			// the inspected-enterprise name (typing, autocomplete or setIename) starts a server
			// lookup that fills its contact fields.
			autoIename.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Inspection);
				}
			});
			// Same for the production enterprise. Each change starts a lookup that fills the
			// production address, contact and telephone.
			autoPename.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Product);
				}
			});
		}
		// refreshComponent sets the buttons for the current mode. initValue then fills defaults,
		// but only in create mode; in edit mode the load task fills the fields instead.
		refreshComponent();
		initValue();
		// Location is read only if permission is already held. If it is granted later,
		// onRequestPermissionsResult makes the same call.
		if (PermissionsUtil.hasLocationPermission(this, Location)) {
			SamplingUtil.getSamplingLocation1(SamplingXcpYWCLInfoActivity.this, getSample());
		}
	}

	/**
	 * Binds every widget, attaches listeners, and fills the three spinners by running each list
	 * request and waiting for its result. Each of the three blocks catches its own exception and
	 * shows it as a toast, so one failed list does not stop the others.
	 */
	public void initComponent() {
		et_Iecontact = (EditText) findViewById(R.id.et_Iecontact);
		et_Ietelephone = (EditText) findViewById(R.id.et_Ietelephone);
		et_Pecontact = (EditText) findViewById(R.id.et_Pecontact);
		et_Petelephone = (EditText) findViewById(R.id.et_Petelephone);
		et_Peaddress = (EditText) findViewById(R.id.et_Peaddress);
		et_SamplingNo = (EditText) findViewById(R.id.et_SamplingNo);
		et_BatchNumber = (EditText) findViewById(R.id.et_BatchNumber);
		et_CertificateNo = (EditText) findViewById(R.id.et_CertificateNo);
		et_Quarantine = (EditText) findViewById(R.id.et_Quarantine);
		et_Remark = (EditText) findViewById(R.id.et_Remark);
		et_MonitoringBasis = (EditText) findViewById(R.id.et_MonitoringBasis);
		tv_ProductionDate = (TextView) findViewById(R.id.tv_ProductionDate);
		tv_SamplingDate = (TextView) findViewById(R.id.tv_SamplingDate);
		tv_Sampler = (TextView) findViewById(R.id.tv_Sampler);
		autoName = (AutoCompleteSampleFieldInfoView) findViewById(R.id.autoName);
		// Field code "Name" tells this autocomplete view which sample field its suggestions belong
		// to.
		autoName.setFieldCode("Name");
		autoSamplingBase = (AutoCompleteSamplingBaseView) findViewById(R.id.autoSamplingBase);
		autoSamplingBase.setSamplingType(curSamplingType);
		autoSampleQty = (AutoCompleteSamplingAmountView) findViewById(R.id.autoSampleQty);
		autoSampleQty.setSamplingType(curSamplingType);
		spinnerProductCertification = (Spinner) findViewById(R.id.spinnerProductCertification);
		spinnerSamplingTask = (Spinner) findViewById(R.id.spinnerSamplingTask);
		spinnerSamplingLink = (Spinner) findViewById(R.id.spinnerSamplingLink);
		radio_productionPurchase = (RadioGroup) findViewById(R.id.radio_productionPurchase);
		radio_productionPurchase_production = (RadioButton) findViewById(R.id.radio_productionPurchase_production);
		radio_productionPurchase_purchase = (RadioButton) findViewById(R.id.radio_productionPurchase_purchase);
		btn_saveSampling = (Button) findViewById(R.id.btn_saveSampling);
		btn_printSampling = (Button) findViewById(R.id.btn_printSampling);
		btn_printSeal = (Button) findViewById(R.id.btn_printSeal);
		btn_printLabel = (Button) findViewById(R.id.btn_printLabel);
		btn_saveprintSampling = (Button) findViewById(R.id.btn_saveprintSampling);
		btn_newSampling = (Button) findViewById(R.id.btn_newSampling);
		autoIename = (AutoCompleteEnterpriseView) findViewById(R.id.autoIename);
		// Both enterprise name fields use the same names endpoint. On Android File.separator is
		// "/", so the URL is the server base, then "/", then the servlet path.
		autoIename.setUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
		autoIename.setType(ESamplingType.XCP);

		autoPename = (AutoCompleteEnterpriseView) findViewById(R.id.autoPename);
		autoPename.setUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
		autoPename.setType(ESamplingType.XCP);
		image_enterprise_add = (ImageView) findViewById(R.id.image_enterprise_add);
		image_enterprise_edit = (ImageView) findViewById(R.id.image_enterprise_edit);
		image_production_enterprise_add = (ImageView) findViewById(R.id.image_production_enterprise_add);
		image_production_enterprise_edit = (ImageView) findViewById(R.id.image_production_enterprise_edit);
		// The radio groups write their choice straight into the sample, so save() does not need to
		// read them back.
		radio_productionPurchase.setOnCheckedChangeListener(productionPurchaseChangeLicener);
		((RadioGroup) findViewById(R.id.radio_isPacking)).setOnCheckedChangeListener(isPackingChangeLicener);
		((RadioGroup) findViewById(R.id.radio_isMark)).setOnCheckedChangeListener(isMarkChangeLicener);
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
		image_production_enterprise_add.setOnClickListener(customOnClickListener);
		image_production_enterprise_edit.setOnClickListener(customOnClickListener);

		// Created before any cookie read. The task spinner listener and initValue both read it,
		// save() writes it, and onDestroy closes it.
		cookieManager = new CookieManager(this);
		// execute() followed by get() waits on the calling (UI) thread until the response arrives.
		// The adapter is therefore set before the next block runs. Any failure shows a toast and
		// leaves productCertificationAdapter null.
		try {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("code", "ProductCertification");
			DictionaryAsyncTask lct = new DictionaryAsyncTask();
			AsyncTask<Map<String, String>, Void, String> result = lct.execute(requestParams);
			String productCertificationJson = result.get();
			List<AutoCompleteBean> productCertificationList = new ArrayList<AutoCompleteBean>();
			// An empty response gives an empty list, so the spinner shows no entries but still
			// gets an adapter.
			if (!TextUtils.isEmpty(productCertificationJson)) {
				productCertificationList = JsonTools.getSpinnerCompleteBeans(productCertificationJson);
			}
			productCertificationAdapter = new AutoCompleteAdapter(this, productCertificationList);
			spinnerProductCertification.setAdapter(productCertificationAdapter);
		} catch (Exception e) {
			Toast.makeText(SamplingXcpYWCLInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}
		spinnerProductCertification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Copies the chosen entry's id and name onto the sample. An entry with a null id
				// clears both, which verify() then reports as missing certification.
				AutoCompleteBean autoCompleteBean = productCertificationAdapter.getItem(i);
				if (autoCompleteBean.getId() != null) {
					getSample().setProductCertification(autoCompleteBean.getId());
					getSample().setProductCertificationStr(autoCompleteBean.getName());
				} else {
					getSample().setProductCertification(null);
					getSample().setProductCertificationStr("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		try {
			Map<String, String> requestParams = new HashMap<String, String>();
			SamplingTaskAsyncTask lct = new SamplingTaskAsyncTask();
			AsyncTask<Map<String, String>, Void, String> result = lct.execute(requestParams);
			// Task list, fetched the same blocking way. SamplingTaskAsyncTask adds the sampling
			// type and user id to this empty map before posting.
			String taskJson = result.get();
			List<AutoCompleteBean> SamplingTaskList = new ArrayList<AutoCompleteBean>();
			if (!TextUtils.isEmpty(taskJson)) {
				SamplingTaskList = JsonTools.getAutoCompleteBeans(taskJson);
			}
			samplingTaskAdapter = new AutoCompleteAdapter(this, SamplingTaskList);
			spinnerSamplingTask.setAdapter(samplingTaskAdapter);
		} catch (Exception e) {
			Toast.makeText(SamplingXcpYWCLInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}
		spinnerSamplingTask.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// An entry with a null id changes nothing, not even a task already on the sample.
				// A real task id is always stored, but the monitoring basis is refilled only when
				// isLoadTask is true. It takes the cookie saved for that task id (key
				// Sampling_MonitoringBasis with the id appended) and falls back to the entry's
				// remark.
				AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(i);
				if (autoCompleteBean.getId() != null) {
					getSample().setSamplingTask(autoCompleteBean.getId());
					if (isLoadTask) {
						String samplingMonitoringBasisValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + autoCompleteBean.getId());
						if (!TextUtils.isEmpty(samplingMonitoringBasisValue)) {
							setMonitoringBasis(samplingMonitoringBasisValue);
						} else {
							if (!TextUtils.isEmpty(autoCompleteBean.getRemark())) {
								setMonitoringBasis(autoCompleteBean.getRemark());
							}
						}
					} else {
						// Skips exactly one refill and re-arms the flag. This keeps the loaded
						// sample's own monitoring basis after SampleInfoAsyncTask selects its
						// task.
						isLoadTask = true;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// Link list, fetched the same blocking way as the task list.
		try {
			Map<String, String> requestParams = new HashMap<String, String>();
			SamplingLinkAsyncTask lct = new SamplingLinkAsyncTask();
			AsyncTask<Map<String, String>, Void, String> result = lct.execute(requestParams);
			String linkJson = result.get();
			List<AutoCompleteBean> SamplingLinkList = new ArrayList<AutoCompleteBean>();
			if (!TextUtils.isEmpty(linkJson)) {
				SamplingLinkList = JsonTools.getAutoCompleteBeans(linkJson);
			}
			samplingLinkAdapter = new AutoCompleteAdapter(this, SamplingLinkList);
			spinnerSamplingLink.setAdapter(samplingLinkAdapter);
		} catch (Exception e) {
			Toast.makeText(SamplingXcpYWCLInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}

		spinnerSamplingLink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Copies the chosen link's id and name onto the sample. A null-id entry clears
				// both, which verify() reports as missing.
				AutoCompleteBean autoCompleteBean = samplingLinkAdapter.getItem(i);
				if (autoCompleteBean.getId() != null) {
					getSample().setSamplingLink(autoCompleteBean.getId());
					getSample().setSamplingLinkStr(autoCompleteBean.getName());
				} else {
					getSample().setSamplingLink(null);
					getSample().setSamplingLinkStr("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Create-mode defaults only. It takes the sampler from the application, placeholder batch and
	 * certificate numbers, the next sampling number, and the last name and quantity saved for this
	 * sampling type.
	 */
	private void initValue() {
		if (isCreate) {
			setSampler(demoApplication.getSamplingPerson());
			setBatchNumber(EStringNull.NullStr);
			setCertificateNo(EStringNull.NullStr);

			// The cookie holds the last number stored by save() for this type, and
			// GenerateSamplingNo derives the new one from it. With no cookie the field stays empty
			// and verify() rejects the form until a number is typed.
			String samplingNoValue = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
			if (!TextUtils.isEmpty(samplingNoValue)) {
				setSamplingNo(SamplingUtil.GenerateSamplingNo(samplingNoValue));
			}

			String nameValue = cookieManager.getCookieValue(CookieKey.Sampling_Name + curSamplingType);
			if (!TextUtils.isEmpty(nameValue)) {
				setName(nameValue);
			}

			String sampleQtyValue = cookieManager.getCookieValue(CookieKey.Sampling_SampleQty + curSamplingType);
			if (!TextUtils.isEmpty(sampleQtyValue)) {
				setSampleQty(sampleQtyValue);
			}
			// Applies only when a task is already on the sample at this point. The task
			// preselection below sets the basis again in any case.
			if (getSample().getSamplingTask() != null) {
				String samplingMonitoringBasisValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask());
				if (!TextUtils.isEmpty(samplingMonitoringBasisValue)) {
					setMonitoringBasis(samplingMonitoringBasisValue);
				}
			}
			// The sampling date defaults to now, in the same EHour.Hour24 pattern that
			// doSelectDate parses back.
			setSamplingDate(DataUtility.getStringByDate(new Date(), EHour.Hour24));
			radio_productionPurchase_production.setChecked(true);
			getSample().setProductionPurchase(ESample.productionPurchase.Production);

			// Default task is the entry with id 1, unless a cookie remembers the last saved task
			// id. For example, a cookie of "12" selects the entry with id 12. If getPosition finds
			// no such id it returns null, and no task is preselected.
			String samplingTaskIdValue = cookieManager.getCookieValue(CookieKey.Sampling_SamplingTask);
			if (samplingTaskAdapter != null) {
				Integer p = samplingTaskAdapter.getPosition(1L);
				if (!TextUtils.isEmpty(samplingTaskIdValue) && samplingTaskIdValue != null) {
					p = samplingTaskAdapter.getPosition(Long.parseLong(samplingTaskIdValue));
				}
				if (p != null) {
					// The selection and the task id are also set directly here, so the sample and
					// monitoring basis are filled at once rather than only when the spinner later
					// delivers its selection callback.
					spinnerSamplingTask.setSelection(p, true);
					AutoCompleteBean autoCompleteBean = samplingTaskAdapter.getItem(p);
					getSample().setSamplingTask(autoCompleteBean.getId());

					String samplingMonitoringBasisValue = cookieManager.getCookieValue(CookieKey.Sampling_MonitoringBasis + autoCompleteBean.getId());
					if (!TextUtils.isEmpty(samplingMonitoringBasisValue)) {
						setMonitoringBasis(samplingMonitoringBasisValue);
					} else {
						if (!TextUtils.isEmpty(autoCompleteBean.getRemark())) {
							setMonitoringBasis(autoCompleteBean.getRemark());
						}
					}
				}
			}

			if (productCertificationAdapter != null) {
				// Certification defaults to the entry whose name equals this fixed label, looked
				// up by name rather than by id. If no entry has that name, p is null and nothing
				// is preselected.
				Integer p = productCertificationAdapter.getPosition("其他");
				if (p != null) {
					spinnerProductCertification.setSelection(p, true);
					AutoCompleteBean autoCompleteBean = productCertificationAdapter.getItem(p);
					getSample().setProductCertification(autoCompleteBean.getId());
				}
			}
		}
	}

	/**
	 * Create mode offers save and save-and-print. Edit mode offers save, print form, print seal
	 * and new form. The label-print button is hidden in both modes.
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
	 * Opens the enterprise editor with no id. Request codes tell onActivityResult which field to
	 * refill: 100 adds an inspected enterprise, 110 edits one, 120 adds a production enterprise,
	 * 130 edits one.
	 */
	private void addEnterprise() {
		Intent intent = new Intent(SamplingXcpYWCLInfoActivity.this, EnterpriseDefActivity.class);
		Bundle mbundle = new Bundle();
		mbundle.putLong("samplingType", ESamplingType.XCP);
		intent.putExtras(mbundle);
		startActivityForResult(intent, 100);
	}

	/**
	 * Editing needs an inspected-enterprise id already on the sample, which only the name lookup
	 * sets. Otherwise a toast is shown and nothing opens.
	 */
	private void editEnterprise() {
		if (getSample().getInspectionEnterprise() != null) {
			Bundle mbundle = new Bundle();
			mbundle.putLong("enterpriseId", getSample().getInspectionEnterprise());
			mbundle.putLong("samplingType", ESamplingType.XCP);
			Intent intent = new Intent(SamplingXcpYWCLInfoActivity.this, EnterpriseDefActivity.class);
			intent.putExtras(mbundle);
			startActivityForResult(intent, 110);
		} else {
			Toast.makeText(SamplingXcpYWCLInfoActivity.this, "只有选择了受检企业才能修改！", Toast.LENGTH_SHORT).show();
		}
	}

	private void addProductionEnterprise() {
		Intent intent = new Intent(SamplingXcpYWCLInfoActivity.this, EnterpriseDefActivity.class);
		Bundle mbundle = new Bundle();
		mbundle.putLong("samplingType", ESamplingType.XCP);
		intent.putExtras(mbundle);
		startActivityForResult(intent, 120);
	}

	/**
	 * Same rule for the production enterprise: its id must already be on the sample, set by a
	 * ProductionEnterprise lookup.
	 */
	private void editProductionEnterprise() {
		if (getSample().getProductionEnterprise() != null) {
			Bundle mbundle = new Bundle();
			mbundle.putLong("enterpriseId", getSample().getProductionEnterprise());
			mbundle.putLong("samplingType", ESamplingType.XCP);
			Intent intent = new Intent(SamplingXcpYWCLInfoActivity.this, EnterpriseDefActivity.class);
			intent.putExtras(mbundle);
			startActivityForResult(intent, 130);
		} else {
			Toast.makeText(SamplingXcpYWCLInfoActivity.this, "只有选择了生产企业才能修改！", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Starts the picker at the date already in the field, parsed with the pattern that field is
	 * written in ("yyyy-MM-dd" for production, EHour.Hour24 for sampling). If the field is empty
	 * or fails to parse, the picker starts at today.
	 */
	private void doSelectDate(final int viewId) {
		String date = null;
		if (viewId == R.id.tv_ProductionDate) {
			date = getProductionDate();
		} else if (viewId == R.id.tv_SamplingDate) {
			date = getSamplingDate();
		}
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(date)) {
			try {
				calendar.setTime(DataUtility.getDateByString(date, viewId == R.id.tv_ProductionDate ? "yyyy-MM-dd" : EHour.Hour24));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new CustomDatePickerDialog(SamplingXcpYWCLInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int year, int month,
								  int day) {
				// getInstance() holds the current time, and set() replaces only year, month and
				// day. A picked sampling date therefore carries the current time of day. The
				// DatePicker month is zero-based, as Calendar.set expects, so 0 is January with no
				// adjustment.
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, day);
				if (viewId == R.id.tv_ProductionDate) {
					setProductionDate(DataUtility.getStringByDate(cal.getTime(), "yyyy-MM-dd"));
				} else if (viewId == R.id.tv_SamplingDate) {
					setSamplingDate(DataUtility.getStringByDate(cal.getTime(), EHour.Hour24));
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Turns the saved form into a new one but keeps every other entered value. It clears the id,
	 * number and GPS data, regenerates the number from the last saved one, and resets the date to
	 * now. The next save then sends no sample id.
	 */
	private void newSampling() {
		getSample().setSampleId(null);
		getSample().setSamplingNo(null);

		getSample().setGpsAddress("");
		getSample().setGpsLongitude(null);
		getSample().setGpsLatitude(null);
		if (PermissionsUtil.hasLocationPermission(this, Location)) {
			SamplingUtil.getSamplingLocation1(SamplingXcpYWCLInfoActivity.this, getSample());
		}
		String samplingNoCookie = cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo + curSamplingType);
		String samplingNo = SamplingUtil.GenerateSamplingNo(samplingNoCookie);
		getSample().setSamplingNo(samplingNo);
		setSamplingNo(samplingNo);
		String samplingDate = DataUtility.getStringByDate(new Date(), EHour.Hour24);
		setSamplingDate(samplingDate);
		getSample().setSamplingDate(samplingDate);
		// Back to create mode, so refreshComponent swaps the edit buttons for the save buttons.
		isCreate = true;
		refreshComponent();
		Toast.makeText(SamplingXcpYWCLInfoActivity.this, "抽样单新增页面已打开。", Toast.LENGTH_SHORT).show();
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id. Each id matches at
	 * most one branch, so the separate first if does not cause a double call.
	 */
	private class CustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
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
	 * Writes Production or Purchase onto the sample whenever the checked button changes, including
	 * when SampleInfoAsyncTask checks one programmatically.
	 */
	private RadioGroup.OnCheckedChangeListener productionPurchaseChangeLicener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int id = arg0.getCheckedRadioButtonId();
			if (id == R.id.radio_productionPurchase_production) {
				getSample().setProductionPurchase(ESample.productionPurchase.Production);
			} else if (id == R.id.radio_productionPurchase_purchase) {
				getSample().setProductionPurchase(ESample.productionPurchase.Purchase);
			}
		}
	};

	/**
	 * Packing and mark are left null on a new sample until the user picks yes or no.
	 * SampleInfoAsyncTask checks the matching button only when the loaded value is non-null.
	 */
	private RadioGroup.OnCheckedChangeListener isPackingChangeLicener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int id = arg0.getCheckedRadioButtonId();
			if (id == R.id.radio_isPacking_yes) {
				getSample().setIsPacking(true);
			} else if (id == R.id.radio_isPacking_no) {
				getSample().setIsPacking(false);
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener isMarkChangeLicener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			int id = arg0.getCheckedRadioButtonId();
			if (id == R.id.radio_isMark_yes) {
				getSample().setIsMark(true);
			} else if (id == R.id.radio_isMark_no) {
				getSample().setIsMark(false);
			}
		}
	};

	//region 手机打印功能

	private Handler mHandler = new Handler() {
		// Resumes printing after message 50, using the print kind stored in printType. Both print
		// methods run the signature check again before printing.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 50: the tested-person signature step has finished, continue printing
			if (msg.what == 50) {
				sampleList.clear();
				sampleList.add(getSample());
				if (printType == SamplePrintUtil.Print_SEAL || printType == SamplePrintUtil.Print_Label) {
					printLabelInfo(printType);//标签打印
				} else if (printType == SamplePrintUtil.Print_SAMPLING) {
					printCommonInfo(printType);//普通打印
				}
			}
		}
	};

	/**
	 * Prints only after a successful save. save() has then replaced the sample with the server's
	 * copy, so the print uses the saved record.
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
	 * A new TestedPersonUtil is bound to the current sample on each call. When the check returns
	 * true, printing happens at once; otherwise nothing prints here, and printing resumes only
	 * when mHandler receives message 50. The print util is built once and reused, and
	 * onActivityResult code 30 forwards the chosen printer to it.
	 */
	private void printCommonInfo(Integer printType) {
		this.printType = printType;
		testedPersonUtil = new TestedPersonUtil(SamplingXcpYWCLInfoActivity.this, getSample());
		if (testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
			sampleList.clear();
			sampleList.add(getSample());
			if (sampleCommonPrintUtil == null) {
				sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingXcpYWCLInfoActivity.this, sampleList);
			}
			sampleCommonPrintUtil.printInfo(printType);
		}
	}

	/**
	 * Same flow for seal and label prints, using a single reused SampleLabelPrintUtil that
	 * receives the printer chosen under request code 20.
	 */
	private void printLabelInfo(Integer printType) {
		this.printType = printType;
		testedPersonUtil = new TestedPersonUtil(SamplingXcpYWCLInfoActivity.this, getSample());
		if (testedPersonUtil.hasTestedPersonOneSign(mHandler)) {
			sampleList.clear();
			sampleList.add(getSample());
			if (sampleLabelPrintUtil == null) {
				sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingXcpYWCLInfoActivity.this, sampleList);
			}
			sampleLabelPrintUtil.printInfo(printType);
		}
	}

	//endregion

	private Boolean save() {
		// Validation runs first and shows every problem at once. When it fails, nothing is sent
		// and false is returned.
		if (!verify()) {
			return false;
		}
		try {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("userId",demoApplication.GetUser().getUserId().toString());

			// Text-field values are copied onto the sample here. Spinner, radio and enterprise ids
			// are already on it from their listeners and lookups.
			getSample().setSamplingNo(getSamplingNo());
			getSample().setName(getName());
			getSample().setSamplingBase(getSamplingBase());
			getSample().setSampleQty(getSampleQty());
			getSample().setRemark(getRemark());
			getSample().setProductionDate(getProductionDate());
			getSample().setMonitoringBasis(getMonitoringBasis());
			getSample().setSamplingDate(getSamplingDate());
			getSample().setSampler(getSampler());
			getSample().setIecontact(getIecontact());
			getSample().setIetelephone(getIetelephone());
			getSample().setBatchNumber(getBatchNumber());
			getSample().setCertificateNo(getCertificateNo());
			getSample().setQuarantine(getQuarantine());
			getSample().setPeaddress(getPeaddress());
			getSample().setPecontact(getPecontact());
			getSample().setPetelephone(getPetelephone());
			getSample().setSamplingType(curSamplingType);
			//region 抽样人，抽样单位信息
			getSample().setSamplingDepartmentName(DepartmentUtil.getName(this, demoApplication));
			getSample().setSamplingDepartmentAddress(DepartmentUtil.getAddress(this, demoApplication));
			getSample().setSamplingDepartmentLinkman(DepartmentUtil.getContact(this, demoApplication));
			getSample().setSamplingDepartmentTelephone(DepartmentUtil.getContactPhone(this, demoApplication));
			//endregion
			CommonUtil.FillMapFromEntity(getSample(), requestParams);
			SaveSampleAsyncTask lct = new SaveSampleAsyncTask();
			// Blocks until the server answers. SaveSampleAsyncTask shows and dismisses the saving
			// dialog around the request.
			AsyncTask<Map<String, String>, Void, String> result = lct.execute(requestParams);

			String json = result.get();
			// The response must be JSON with "success", "message" and "sample" keys. A missing key
			// or a non-JSON body throws, and the catch below shows it as a toast and returns
			// false.
			JSONObject jsonObject = new JSONObject(json);
			Boolean success = jsonObject.getBoolean("success");
			String message = jsonObject.getString("message");
			String sampleJson = jsonObject.getString("sample");
			if (!success) {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, message, Toast.LENGTH_LONG).show();
				return false;
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, message, Toast.LENGTH_LONG).show();
				// The server's copy replaces the held sample, and its sampling number is written
				// back to the field.
				Sample sample = JsonTools.getSample(sampleJson);
				setSample(sample);
				setSamplingNo(sample.getSamplingNo());
				// These values prefill the next new form: the number feeds GenerateSamplingNo, and
				// the task id and its monitoring basis become the defaults that initValue and the
				// task listener read.
				cookieManager.addCookie(CookieKey.Sampling_SamplingNo + curSamplingType, getSamplingNo());
				cookieManager.addCookie(CookieKey.Sampling_Name + curSamplingType, getName());
				cookieManager.addCookie(CookieKey.Sampling_SampleQty + curSamplingType, getSampleQty());
				if (getSample().getSamplingTask() != null) {
					cookieManager.addCookie(CookieKey.Sampling_SamplingTask, getSample().getSamplingTask().toString());
					cookieManager.addCookie(CookieKey.Sampling_MonitoringBasis + getSample().getSamplingTask(), getSample().getMonitoringBasis());
				}

				// Link and certification names are looked up again from the spinner adapters by
				// id, so the held sample carries names that match its ids. An id that is not in
				// the adapter leaves the name as returned.
				if (getSample().getSamplingLink() != null) {
					Integer p = samplingLinkAdapter.getPosition(getSample().getSamplingLink()) ;
					AutoCompleteBean autoCompleteBean = p != null ? samplingLinkAdapter.getItem(p) : null;
					if (autoCompleteBean != null && autoCompleteBean.getId() != null) {
						getSample().setSamplingLinkStr(autoCompleteBean.getName());
					}
				}

				if (getSample().getProductCertification() != null) {
					Integer p = productCertificationAdapter.getPosition(getSample().getProductCertification()) ;
					AutoCompleteBean autoCompleteBean = p != null ? productCertificationAdapter.getItem(p) : null;
					if (autoCompleteBean != null && autoCompleteBean.getId() != null) {
						getSample().setProductCertificationStr(autoCompleteBean.getName());
					}
				}

				// Tells other screens listening for these two actions that the sample list
				// changed.
				Intent intent = new Intent();
				intent.setAction("action.refreshSamplingList");
				sendBroadcast(intent);
				Intent intentBatch = new Intent();
				intentBatch.setAction("action.refreshSamplingListBatchOperate");
				sendBroadcast(intentBatch);
				// The form now stands for a saved record, so the edit-mode buttons appear.
				isCreate = false;
				refreshComponent();
				return true;
			}
		} catch (Exception e) {
			Toast.makeText(SamplingXcpYWCLInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Collects one message per missing field and shows them all in one dialog, one per line. For
	 * example, an empty batch number and no sampling link give a two-line dialog and return false.
	 * A certification id of 0 counts as missing, just like null.
	 */
	private Boolean verify() {
		List<String> messageList = new ArrayList<>();
		if (getSample().getInspectionEnterprise()==null) {
			messageList.add(getString(R.string.error_message_sample_Inspection_isnotnull));
		}
		if (TextUtils.isEmpty(getIecontact())) {
			messageList.add(getString(R.string.error_message_sample_iccontact_isnotnull));
		}
		if (TextUtils.isEmpty(getIetelephone())) {
			messageList.add(getString(R.string.error_message_sample_iccontacttelephone_isnotnull));
		}
		if (getSample().getProductionEnterprise()==null) {
			messageList.add(getString(R.string.error_message_sample_productionName_isnotnull));
		}
		if (TextUtils.isEmpty(getPeaddress())) {
			messageList.add(getString(R.string.error_message_sample_pcaddress_isnotnull));
		}
		if (TextUtils.isEmpty(getPecontact())) {
			messageList.add(getString(R.string.error_message_sample_pccontact_isnotnull));
		}
		if (TextUtils.isEmpty(getPetelephone())) {
			messageList.add(getString(R.string.error_message_sample_pccontacttelephone_isnotnull));
		}
		if (TextUtils.isEmpty(getSamplingNo())) {
			messageList.add(getString(R.string.error_message_sample_samplingNo_notfindCor));
		}
		if (TextUtils.isEmpty(getName())) {
			messageList.add(getString(R.string.error_message_sample_name_notfindCor));
		}
		if (TextUtils.isEmpty(getProductionDate())) {
			messageList.add(getString(R.string.error_message_sample_productionDate_notfindTruck));
		}
		if (TextUtils.isEmpty(getBatchNumber())) {
			messageList.add(getString(R.string.error_message_sample_batchNumber_isnotnull));
		}
		if (getSample().getProductCertification() == null || getSample().getProductCertification() == 0) {
			messageList.add(getString(R.string.error_message_sample_poductCertification_isnotnull));
		}
		if (TextUtils.isEmpty(getCertificateNo())) {
			messageList.add(getString(R.string.error_message_sample_certificateNo_isnotnull));
		}
		if (TextUtils.isEmpty(getQuarantine())) {
			messageList.add(getString(R.string.error_message_sample_quarantine_isnotnull));
		}
		if (TextUtils.isEmpty(getSampleQty())) {
			messageList.add(getString(R.string.error_message_sample_sampleQty_isnotnull));
		}
		if (TextUtils.isEmpty(getSamplingBase())) {
			messageList.add(getString(R.string.error_message_sample_samplingBase_isnotnull));
		}
		if (TextUtils.isEmpty(getSampler())) {
			messageList.add(getString(R.string.error_message_sample_sampler_isnotnull));
		}
		if (getSample().getSamplingLink() ==null) {
			messageList.add(getString(R.string.error_message_sample_samplingLink_isnotnull));
		}
		if (getSample().getSamplingTask() ==null) {
			messageList.add(getString(R.string.error_message_sample_samplingTask_isnotnull));
		}
		if (TextUtils.isEmpty(getMonitoringBasis())) {
			messageList.add(getString(R.string.error_message_sample_monitoringBasis_isnotnull));
		}
		if (!messageList.isEmpty()) {
			AlertDialogUtil.showDialog(SamplingXcpYWCLInfoActivity.this, DataUtility.toString(messageList, "\n"));
			return false;
		}
		return true;
	}

	/**
	 * The accessors below read and write widget text only. Getters return "" for a blank field and
	 * never touch the sample; save() does that copying.
	 */
	public String getIecontact() {
		return et_Iecontact.getText().toString();
	}

	public void setIecontact(String iecontact) {
		this.et_Iecontact.setText(iecontact);
	}

	public String getIetelephone() {
		return et_Ietelephone.getText().toString();
	}

	public void setIetelephone(String ietelephone) {
		this.et_Ietelephone.setText(ietelephone);
	}

	public String getIename() {
		return autoIename.getText().toString();
	}

	public void setIename(String iename) {
		this.autoIename.setText(iename);
	}

	public String getSamplingNo() {
		return et_SamplingNo.getText().toString();
	}

	public void setSamplingNo(String samplingNo) {
		this.et_SamplingNo.setText(samplingNo);
	}

	public String getName() {
		return autoName.getText().toString();
	}

	public void setName(String sampleName) {
		this.autoName.setText(sampleName);
	}

	public String getProductionDate() {
		return tv_ProductionDate.getText().toString();
	}

	public void setProductionDate(String productionDate) {
		this.tv_ProductionDate.setText(productionDate);
	}

	public String getSamplingDate() {
		return tv_SamplingDate.getText().toString();
	}

	public void setSamplingDate(String samplingDate) {
		this.tv_SamplingDate.setText(samplingDate);
	}

	public String getSampleQty() {
		return autoSampleQty.getText().toString();
	}

	public void setSampleQty(String sampleQty) {
		this.autoSampleQty.setText(sampleQty);
	}

	public String getSamplingBase() {
		return autoSamplingBase.getText().toString();
	}

	public void setSamplingBase(String samplingBase) {
		this.autoSamplingBase.setText(samplingBase);
	}

	public String getRemark() {
		return et_Remark.getText().toString();
	}

	public void setRemark(String remark) {
		this.et_Remark.setText(remark);
	}

	public String getMonitoringBasis() {
		return et_MonitoringBasis.getText().toString();
	}

	public void setMonitoringBasis(String monitoringBasis) {
		this.et_MonitoringBasis.setText(monitoringBasis);
	}

	public String getSampler() {
		return tv_Sampler.getText().toString();
	}

	public void setSampler(String sampler) {
		this.tv_Sampler.setText(sampler);
	}

	public String getPecontact() {
		return et_Pecontact.getText().toString();
	}

	public void setPecontact(String pecontact) {
		this.et_Pecontact.setText(pecontact);
	}

	public String getPetelephone() {
		return et_Petelephone.getText().toString();
	}

	public void setPetelephone(String petelephone) {
		this.et_Petelephone.setText(petelephone);
	}

	public String getPeaddress() {
		return et_Peaddress.getText().toString();
	}

	public void setPeaddress(String peaddress) {
		this.et_Peaddress.setText(peaddress);
	}

	public String getPename() {
		return autoPename.getText().toString();
	}

	public void setPename(String peName) {
		this.autoPename.setText(peName);
	}

	public String getBatchNumber() {
		return et_BatchNumber.getText().toString();
	}

	public void setBatchNumber(String batchNumber) {
		this.et_BatchNumber.setText(batchNumber);
	}

	public String getCertificateNo() {
		return et_CertificateNo.getText().toString();
	}

	public void setCertificateNo(String certificateNo) {
		this.et_CertificateNo.setText(certificateNo);
	}

	public String getQuarantine() {
		return et_Quarantine.getText().toString();
	}

	public void setQuarantine(String quarantine) {
		this.et_Quarantine.setText(quarantine);
	}

	/**
	 * Lazily creates an empty Sample, so callers never get null. Edits made before a load finishes
	 * go into this placeholder, and the loaded sample then replaces it.
	 */
	public Sample getSample() {
		if (sample == null) {
			sample = new Sample();
		}
		return sample;
	}

	/**
	 * Replaces the shared sample that every listener, print path and save reads through
	 * getSample().
	 */
	public void setSample(Sample sample) {
		this.sample = sample;
	}

	/**
	 * Looks up the inspected or production enterprise by the name currently in its field. An empty
	 * name sends nothing, so clearing the field leaves the enterprise already on the sample in
	 * place.
	 */
	private void getEnterpriseInfo(Long type) {
		if (ENTERPRISE_Inspection.equals(type)) {
			if (!TextUtils.isEmpty(getIename())) {
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("type", type + "");
				requestParams.put("name", getIename());
				requestParams.put("samplingType", ESamplingType.XCP + "");
				GetEnterpriseAsyncTask lct = new GetEnterpriseAsyncTask();
				lct.execute(requestParams);

			}
		} else {
			if (!TextUtils.isEmpty(getPename())) {
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("type", type + "");
				requestParams.put("name", getPename());
				requestParams.put("samplingType", ESamplingType.XCP + "");
				GetEnterpriseAsyncTask lct = new GetEnterpriseAsyncTask();
				lct.execute(requestParams);
			}
		}
	}

	/**
	 * type is parsed from the request map in doInBackground and read in onPostExecute. That picks
	 * whether the result fills the inspected or the production fields.
	 */
	class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
		Long type = 0L;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Enterprise doInBackground(Map<String, String>... params) {
			Map<String, String> requestParams = params[0];
			// userId is added to the caller's map here, on the background thread, before posting.
			requestParams.put("userId",demoApplication.GetUser().getUserId().toString());
			type = Long.parseLong(requestParams.get("type"));
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", requestParams, "utf-8");
			Enterprise enterprise = JsonTools.getEnterprise(result);
			return enterprise;
		}

		/**
		 * SamplingUtil copies the found enterprise onto the sample. The contact fields are then
		 * refilled from the sample, so the text fields match what the sample now holds.
		 */
		protected void onPostExecute(Enterprise result) {
			super.onPostExecute(result);
			if (ENTERPRISE_Inspection.equals(type)) {
				SamplingUtil.SetIenterprise(result, getSample());
				setIecontact(getSample().getIecontact());
				setIetelephone(getSample().getIetelephone());
			} else {
				SamplingUtil.SetPenterprise(result, getSample());
				setPeaddress(getSample().getPeaddress());
				setPecontact(getSample().getPecontact());
				setPetelephone(getSample().getPetelephone());
			}
		}

	}

	/**
	 * Codes 20 and 30 carry a chosen Bluetooth printer: 20 to the label print util and 30 to the
	 * common print util. A missing address skips printing. Codes 100 to 130 refill an enterprise
	 * name, whose watcher and the explicit getEnterpriseInfo call then look up its details.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) {
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getStringExtra("Bluetooth Device Adrress");
				String name = data.getStringExtra("Bluetooth Device Name");
				if (address != null) {
					if (sampleLabelPrintUtil != null) {
						sampleLabelPrintUtil.print(address, name);
					}
				}
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 30) {
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getStringExtra("Bluetooth Device Adrress");
				String name = data.getStringExtra("Bluetooth Device Name");
				if (address != null) {
					if (sampleCommonPrintUtil != null) {
						sampleCommonPrintUtil.print(address, name);
					}
				}
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "没有找到打印机", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// Setting the name also fires the name watcher when one is attached, so a lookup
				// may run twice. Both lookups fill the same fields.
				setIename(data.getStringExtra("enterpriseName"));
				getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Inspection);
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "新增企业失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 110) {
			if (resultCode == Activity.RESULT_OK) {
				setIename(data.getStringExtra("enterpriseName"));
				getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Inspection);
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "修改企业失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 120) {
			if (resultCode == Activity.RESULT_OK) {
				setPename(data.getStringExtra("enterpriseName"));
				getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Product);
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "新增企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "新增企业失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 130) {
			if (resultCode == Activity.RESULT_OK) {
				setPename(data.getStringExtra("enterpriseName"));
				getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Product);
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "修改企业已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "修改企业失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Posts the dictionary code in the caller's map and returns the raw JSON. initComponent waits
	 * on it with get().
	 */
	public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> requestParams = params[0];
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList", requestParams, "utf-8");
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Adds the sampling type and user id to the caller's map, then returns the raw JSON task list.
	 */
	public class SamplingTaskAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> requestParams = params[0];
			requestParams.put("samplingType", curSamplingType + "");//当前Activity固定传过去的抽样类型
			requestParams.put("userId",demoApplication.GetUser().getUserId().toString());
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/samplingTask/SamplingTaskServlet.do?method=getAutoCompleteList", requestParams, "utf-8");
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Same request shape as the task list, sent to the sampling-link endpoint.
	 */
	public class SamplingLinkAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> requestParams = params[0];
			requestParams.put("samplingType", curSamplingType + "");//当前Activity固定传过去的抽样类型
			requestParams.put("userId",demoApplication.GetUser().getUserId().toString());
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/base/SamplingLinkServlet.do?method=getAutoCompleteList", requestParams, "utf-8");
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Only shows and hides the saving dialog around the save request. save() parses the response
	 * itself after get().
	 */
	class SaveSampleAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		protected String doInBackground(Map<String, String>... params) {
			Map<String, String> requestParams = params[0];
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=save", requestParams, "utf-8");
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
		}

	}

	/**
	 * Loads the sample by id and fills the form. A null result shows a toast and returns without
	 * attaching the name watchers, so the form stays without automatic enterprise lookups.
	 */
	class SampleInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Sample> {

		protected void onPreExecute() {
			super.onPreExecute();
			lodDialog.show();
		}

		protected Sample doInBackground(Map<String, String>... params) {
			Map<String, String> requestParams = params[0];
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingXcpYWCLInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById", params[0], "utf-8");
			Sample sample = JsonTools.getSample(result);
			return sample;
		}

		protected void onPostExecute(Sample result) {
			super.onPostExecute(result);
			if (result == null) {
				lodDialog.dismiss();
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "获取抽样单信息失败", Toast.LENGTH_LONG).show();
				return;
			}
			// The loaded sample replaces the placeholder first, so the radio and spinner listeners
			// triggered below write into it.
			setSample(result);
			setIename(result.getIename());
			setPename(result.getPename());
			setSamplingNo(result.getSamplingNo());
			setName(result.getName());
			setProductionDate(result.getProductionDate());
			setSampleQty(result.getSampleQty());
			setSamplingBase(result.getSamplingBase());
			setRemark(result.getRemark());
			setMonitoringBasis(result.getMonitoringBasis());
			setBatchNumber(result.getBatchNumber());
			setCertificateNo(result.getCertificateNo());
			setQuarantine(result.getQuarantine());
			setSampler(result.getSampler());
			setSamplingDate(result.getSamplingDate());
			setIecontact(result.getIecontact());
			setIetelephone(result.getIetelephone());
			setPecontact(result.getPecontact());
			setPetelephone(result.getPetelephone());
			setPeaddress(result.getPeaddress());
			// Watchers are added only after the names above are set, so loading does not start
			// enterprise lookups that would overwrite the loaded contact fields.
			autoIename.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Inspection);
				}
			});
			autoPename.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					getEnterpriseInfo(SamplingXcpYWCLInfoActivity.ENTERPRISE_Product);
				}
			});

			// A null or non-Production value checks Purchase. The radio listener then writes
			// Purchase onto the sample.
			if (getSample().getProductionPurchase() != null && ESample.productionPurchase.Production.equals(getSample().getProductionPurchase())) {
				radio_productionPurchase_production.setChecked(true);
			} else {
				radio_productionPurchase_purchase.setChecked(true);
			}
			if (getSample().getIsPacking() != null) {
				((RadioButton) findViewById(getSample().getIsPacking() ? R.id.radio_isPacking_yes : R.id.radio_isPacking_no)).setChecked(true);
			}
			if (getSample().getIsMark() != null) {
				((RadioButton) findViewById(getSample().getIsMark() ? R.id.radio_isMark_yes : R.id.radio_isMark_no)).setChecked(true);
			}

			// Spinners are moved to the loaded ids. Their listeners rewrite the same id and name
			// onto the sample; ids not in the adapter leave the spinner where it is.
			if (getSample().getSamplingLink() != null && samplingLinkAdapter != null) {
				Integer p = samplingLinkAdapter.getPosition(getSample().getSamplingLink());
				if (p != null) {
					spinnerSamplingLink.setSelection(p, true);
				}
			}

			if (getSample().getProductCertification() != null && productCertificationAdapter != null) {
				Integer p = productCertificationAdapter.getPosition(getSample().getProductCertification());
				if (p != null) {
					spinnerProductCertification.setSelection(p, true);
				}
			}

			if (getSample().getSamplingTask() != null && samplingTaskAdapter != null) {
				Integer p = samplingTaskAdapter.getPosition(getSample().getSamplingTask());
				// Cleared when a selection callback will follow, so it skips one monitoring-basis
				// overwrite. The loaded sample's monitoring basis stays in place, and the flag then
				// resets to true. A laid-out spinner gets no callback when the task is missing or
				// already selected, so the flag stays true then.
				isLoadTask = spinnerSamplingTask.isLaidOut() && (p == null || p == spinnerSamplingTask.getSelectedItemPosition());
				if (p != null) {
					spinnerSamplingTask.setSelection(p, true);
				}
			}

			// The screen is in edit mode, since isCreate was set false in onCreate, so the print,
			// seal and new buttons appear.
			refreshComponent();
			lodDialog.dismiss();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On grant, the location is read into the current sample, as onCreate and newSampling do
		// when permission is already held.
		if (requestCode == Location) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SamplingUtil.getSamplingLocation1(SamplingXcpYWCLInfoActivity.this, getSample());
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "授权成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SamplingXcpYWCLInfoActivity.this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps edit mode across recreation: the saved sample's id, or the id still being loaded.
		Long id = getSample().getSampleId();
		if (id == null && !isCreate) {
			id = sampleId;
		}
		// A new unsaved form stores nothing. Recreation then reads 0 from getLong and starts a
		// fresh create form.
		if (id != null) {
			outState.putLong("sampleId", id);
		}
	}

	/**
	 * Closes the cookie store opened in initComponent. The null check covers a destroy that
	 * happens before initComponent created it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cookieManager != null) {
			cookieManager.close();
		}
	}
}
