/*
 * Builds a sampling form at run time from field definitions fetched from the server, loads an
 * existing sample into it when a sample id is given, and saves or prints the result. onCreate
 * fetches the form and its fields, folds city and county fields into RegionInfo entries, then has
 * initComponent create one control per remaining field and record it in viewList, spinnerList or
 * regionList. initValue fills defaults and remembered values, and in edit mode the saved record
 * then overwrites them. save() turns those three lists into a request map keyed by column name.
 * Printing first runs a tested-person signature check, and mHandler resumes the print when message
 * 50 arrives. Enterprise lookups by name fill the enterprise id and any linked fields.
 */
package com.nj.xj.cloudsampling.activity.function.customerForm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.customerForm.widget.AutoCompleteEnterpriseBaseView;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleCommonPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleLabelPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SamplePrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.activity.function.util.WheelAreaUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.customerForm.CustomerFormUtil;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.constant.ECustomerFormDefalust;
import com.nj.xj.cloudsampling.constant.ECustomerFormFieldSelectType;
import com.nj.xj.cloudsampling.constant.EFieldType;
import com.nj.xj.cloudsampling.constant.EHour;
import com.nj.xj.cloudsampling.constant.ETestedPersonSignNum;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.dao.CustomerFormField;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义表单页面
 */
public class SamplingCustomerFormInfoActivity extends AppCompatActivity {


	/**
	 * Receives one row per field that produced a control; rows for fields with no matching control
	 * are never added.
	 */
	private LinearLayout ly_content;

	/**
	 * Set from the server record in edit mode and replaced by the server's copy after each
	 * successful save; read through getSample(), which creates an empty Sample when this is null.
	 */
	private Sample sample;

    /**
     * Read from the saved state or the intent extras. Bundle.getLong gives 0 for a missing key, so
     * 0 in sampleId means a new sample. sampleId is updated from the server after each save.
     */
    private Long customerFormId, sampleId;

	/**
	 * Taken from the form definition and null when the form failed to load. It is appended to
	 * every remembered-value key, so remembered values are kept apart per sampling type.
	 */
	private Long curSamplingType;
	
	/**
	 * Created at the end of initComponent and closed in onDestroy; initValue reads from it, so
	 * initComponent must run first.
	 */
	private CookieManager cookieManager;

	//按钮
	private Button btn_saveSampling;

	private Button btn_printSampling;

	private Button btn_printSeal;

	private Button btn_printLabel;

	private Button btn_saveprintSampling;

	/**
	 * Shown only in edit mode, where it switches the screen back to creating a new sample.
	 */
	private Button btn_newSampling;

	/**
	 * Request codes for EnterpriseDefActivity, so onActivityResult can tell an added enterprise
	 * from an edited one.
	 */
	public static final int ADD_ENTERPRISE = 1000;
	public static final int EDIT_ENTERPRISE = 1100;


	/**
	 * Loading dialog handed to CustomerFormUtil, which is created right after it.
	 */
	private Dialog dialog;

	private CustomerFormUtil customerFormUtil;

	/**
	 * Request code passed to PermissionsUtil and matched again in onRequestPermissionsResult.
	 */
	private static final int Location = 110001;

	private static final int Bluetooth = 110002;

	private static final int Storage = 110003;

	/**
	 * Stays null when the form request or its parsing fails; printCommonInfo then prints nothing.
	 */
	CustomerForm customerForm = null;
	/**
	 * Field definitions after onCreate has removed the city and county region fields; verify walks
	 * this list.
	 */
	List<CustomerFormField> customerFormFieldsList;
	/**
	 * Reference and Enum fields shown as spinners; their value is an id, not text.
	 */
	List<SpinnerInfo> spinnerList = new ArrayList<>();
	/**
	 * Text, date, boolean and enterprise controls, each keeping its own field definition.
	 */
	List<ViewInfo> viewList = new ArrayList<>();
	/**
	 * One entry per province-level region field, with its city and county fields attached by
	 * setRegionInfo.
	 */
	List<RegionInfo> regionList = new ArrayList<>();

	/**
	 * Refilled with just the current sample before each print and handed to the print helpers.
	 */
	List<Sample> sampleList = new ArrayList<>();

	/**
	 * True while creating a new sample. It picks the visible buttons and decides whether save
	 * sends sampleId or GPS data.
	 */
	private Boolean isCreate = true;

    /**
     * Area chooser shown by showAreaDialog; kept in a field so its own buttons can dismiss it.
     */
    private PopupWindow popupWindow;

	/**
	 * Recreated for every print request with the sample as it is at that moment.
	 */
	TestedPersonUtil testedPersonUtil = null;
	//标签打印工具类
	SampleLabelPrintUtil sampleLabelPrintUtil = null;

	//普通打印工具类
	SampleCommonPrintUtil sampleCommonPrintUtil = null;

	/**
	 * Print type of the last request, kept so the handler can resume the same kind of print.
	 */
	Integer printType = null;

    /**
     * Cast from the application context in onCreate; it supplies the user id and the sampling
     * person.
     */
    DemoApplication demoApplication = null;

    //签名校验通过后继续打印
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 50 rebuilds sampleList and sends the print down the path that matches
			// printType. Seal and label go to printLabelInfo and sampling goes to printCommonInfo;
			// both run the signature check again before printing.
			int what = msg.what;
			if (what == 50) {  //受检人员签名校验通过

				sampleList.clear();
				sampleList.add(getSample());
				if (SamplePrintUtil.Print_SEAL == printType || SamplePrintUtil.Print_Label == printType) {
					printLabelInfo(printType);
				}else if(SamplePrintUtil.Print_SAMPLING == printType){
					printCommonInfo(printType);
				}
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sampling_customerform_def);


		// The dialog has to exist before CustomerFormUtil, which takes it in its constructor.
		dialog =LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
		dialog.setTitle(getString(R.string.txt_tishi));
		customerFormUtil=new CustomerFormUtil(SamplingCustomerFormInfoActivity.this,dialog);

		// After the activity is recreated, the ids come from onSaveInstanceState; on a fresh start
		// they come from the intent extras.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		
		// If the key is missing, sampleId becomes 0, which is handled below as a new sample.
		customerFormId = savedInstanceState.getLong("customerFormId");
		sampleId = savedInstanceState.getLong("sampleId");

		//查询自定义表单对象
		Map<String,String> param1 = new HashMap<String,String>();
		param1.put("customerFormId",customerFormId+"");
		CustomerFormUtil.GetCustomerFormAsyncTask getCustomerFormAsyncTask = customerFormUtil.new GetCustomerFormAsyncTask();
		try{
			// get() waits for the task, so onCreate goes on only after the reply. Any failure is
			// swallowed and leaves customerForm null.
			String  result=getCustomerFormAsyncTask.execute(param1).get();
			customerForm=JsonTools.getCustomerForm(result);
		}catch (Exception e){

		}

		//自定义表单 titleBar
		String bar_content = "";
		// With no form definition the title bar shows an empty title.
		if(null == customerForm){
			bar_content = "";
		}else {
			bar_content = customerForm.getName();
		}
		CustomTitleBar customTitleBar = new CustomTitleBar();
		customTitleBar.setTitleBar(this,bar_content);

		demoApplication=(DemoApplication)getApplicationContext();

		
		curSamplingType = customerForm == null?null:customerForm.getSamplingType();

		// An id of 0 comes from a missing "sampleId" key and means a new sample.
		if(sampleId == null || sampleId == 0){
			isCreate = true;
		}else{
			isCreate = false;
		}
		
		//表单字段查询
		Map<String,String> param = new HashMap<String,String>();
		param.put("customerFormId",customerFormId+"");
		param.put("userId",demoApplication.GetUser().getUserId().toString());
		CustomerFormUtil.CustomerFormFieldsAsyncTask customerFormFieldsAsyncTask = customerFormUtil.new CustomerFormFieldsAsyncTask();
		try{
			// A failure here leaves the list null; the next line replaces it with an empty list,
			// so the form then shows no fields.
			customerFormFieldsList=customerFormFieldsAsyncTask.execute(param).get();
		}catch (Exception e){

		}

		if(customerFormFieldsList == null){  customerFormFieldsList = new ArrayList<CustomerFormField>();  }
		//处理所属省市区字段
		Iterator<CustomerFormField> it = customerFormFieldsList.iterator();
		while (it.hasNext()){
			CustomerFormField field = it.next();
			if(EFieldType.Reference.equals(field.getType()) && ECustomerFormFieldSelectType.RegionSelect.equals(field.getSelectType())){
				String code = field.getSelectContent();
				if(TextUtils.isEmpty(code)){
					setRegionInfo(null,field);
				}else {
					setRegionInfo(code,field);
					it.remove();
				}
			}
		}
		//控件初始化
		initComponent(customerFormFieldsList,customerForm);

		//下拉列表事件处理
		initSpinerListener();

		//初始化值
		initValue();

		if(!isCreate){  //编辑

			//当前有抽样单编号，即为编辑状态，查询抽样单信息，直接加载
			Map<String,String> param2 = new HashMap<String,String >();
			param2.put("sampleId",sampleId+"");
			CustomerFormUtil.SampleInfoAsyncTask sampleInfoAsyncTask = customerFormUtil.new SampleInfoAsyncTask();
			try{
				String  result=sampleInfoAsyncTask.execute(param2).get();
				// The same response is read twice: once into the Sample bean and once as a
				// JSONObject that every control reads its value from.
				sample = JsonTools.getSample(result);
				JSONObject json=new JSONObject(result);
				for(ViewInfo viewInfo : viewList){	
					// Each ViewInfo is handed the whole record.
					viewInfo.setValue(json);
					// Only the enterprise name is stored for this field. A second request looks
					// the enterprise up by that name to get back its id, which the edit button
					// needs.
					if(viewInfo.getView() instanceof AutoCompleteEnterpriseBaseView){
						CustomerFormUtil.GetEnterpriseByNameAsyncTask customerFormUtil1 = customerFormUtil.new GetEnterpriseByNameAsyncTask();
						try{
							Map<String, String> param3= new HashMap<>();
							param3.put("name", ""+viewInfo.getValue());
							param3.put("userId",demoApplication.GetUser().getUserId().toString());
							String result1 = customerFormUtil1.execute(param3).get();
							// An empty or failed reply leaves the id unset, so the edit button
							// will refuse to open.
							if(!TextUtils.isEmpty(result1)){
								Enterprise enterprise =JsonTools.getEnterprise(result1);
								if(enterprise != null){
									viewInfo.setId(enterprise.getEnterpriseId());
								}
							}
						}catch (Exception e)
						{
						}
					}
				}
				// Spinners store an id. The saved id is mapped to an adapter position, and the
				// entry there is selected. An id no longer among the choices, or an entry with a
				// null id (the empty choice), leaves the spinner as initialised.
				for(SpinnerInfo spinnerInfo : spinnerList){
					String fieldCode = spinnerInfo.getCode();
					if(TextUtils.isEmpty(fieldCode) ){
						continue;
					}else{
						// Field codes are turned into record keys with DataUtility.getColumnName,
						// the same mapping that save() uses for its request keys.
						fieldCode = DataUtility.getColumnName(fieldCode);
						if(json.has(fieldCode) && !json.isNull(fieldCode)){
							AutoCompleteAdapter adapter = spinnerInfo.getAdapter();
							Spinner spinner = spinnerInfo.getSpinner();
							Integer position = adapter.getPosition(json.getLong(fieldCode));
							if(position == null){
								continue;
							}
							AutoCompleteBean autoCompleteBean = adapter.getItem(position);
							if(autoCompleteBean.getId() == null){
								continue;
							}
							spinnerInfo.setId(autoCompleteBean.getId());
							spinnerInfo.setName(autoCompleteBean.getName());
							spinnerInfo.setRemark(autoCompleteBean.getRemark());
							spinner.setSelection(position,true);
						}
					}
				}
				
				// Province, city and county ids are read separately, and each only when its code
				// is configured and present in the record. setTextValue then refreshes the
				// displayed text through customerFormUtil.
				for(RegionInfo regionInfo : regionList){
					if(!TextUtils.isEmpty(regionInfo.getProvinceCode()) ){
						String field = DataUtility.getColumnName(regionInfo.getProvinceCode());
						if(json.has(field) && !json.isNull(field)){
							regionInfo.setProvince(json.getLong(field));
						}
					}
					
					if(!TextUtils.isEmpty(regionInfo.getCityCode()) ){
						String field = DataUtility.getColumnName(regionInfo.getCityCode());
						if(json.has(field) && !json.isNull(field)){
							regionInfo.setCity(json.getLong(field));
						}
					}
					
					if(!TextUtils.isEmpty(regionInfo.getCountyCode()) ){
						String field = DataUtility.getColumnName(regionInfo.getCountyCode());
						if(json.has(field) && !json.isNull(field)){
							regionInfo.setCounty(json.getLong(field));
						}
					}
					regionInfo.setTextValue(customerFormUtil);
				}
				
			}catch (Exception e){
				// Any failure while loading shows one toast. Values already applied before the
				// failure stay in the controls.
				Toast.makeText(SamplingCustomerFormInfoActivity.this,"获取抽样单信息失败",Toast.LENGTH_LONG).show();
			}

			isCreate = false;
			// The text listeners are added only after the stored values are in place, so loading
			// the record starts no enterprise lookups of its own.
			for(ViewInfo viewInfo : viewList){
				if(viewInfo.getView() instanceof AutoCompleteEnterpriseBaseView){
					AutoCompleteEnterpriseBaseView baseView = (AutoCompleteEnterpriseBaseView) viewInfo.getView();
					baseView.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Each change of the text starts a lookup by the current name;
							// getEnterpriseInfo returns at once for empty text.
							getEnterpriseInfo(viewInfo.getCustomerFormField().getCode(),baseView.getText().toString());
						}
					});
				}
			}
		}else{ //新增

            // Same listener as in edit mode, added after initValue has filled the defaults.
            for(ViewInfo viewInfo : viewList) {
                if(viewInfo.getView() instanceof AutoCompleteEnterpriseBaseView){
                    AutoCompleteEnterpriseBaseView baseView = (AutoCompleteEnterpriseBaseView) viewInfo.getView();
                    baseView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            getEnterpriseInfo(viewInfo.getCustomerFormField().getCode(), baseView.getText().toString());

                        }
                    });
                }
            }

        }
		// Runs once isCreate is final for this start-up, so the buttons match create or edit mode.
		refreshComponent();
        // The location is fetched only if the permission is already held. Otherwise it is fetched
        // in onRequestPermissionsResult when a grant arrives for the Location request code.
        if(PermissionsUtil.hasLocationPermission(SamplingCustomerFormInfoActivity.this, Location)){
	        //获取地理位置
			SamplingUtil.getSamplingLocation1(this,getSample());
		}

	}

	/**
	 * 控件初始化
	 */
	public void initComponent(List<CustomerFormField> customerFormFieldsList,CustomerForm customerForm){
		ly_content = (LinearLayout) findViewById(R.id.ly_content);

		// Each field gets a row with a caption. The row joins ly_content only if a control was
		// built for it, so a field with an unsupported type or select type leaves no trace on
		// screen.
		for(final CustomerFormField customerFormField: customerFormFieldsList){
			LinearLayout ly = CustomerView.getLinearLayoutDef(this,customerFormField);
			ly.addView(CustomerView.getTextViewCaption(this,customerFormField,customerForm));
			//控件
			// 输入框
			Object object = null;
			// A select type of null or 0 gives a plain input. InputSelect, ClickSelect and
			// HasInputSelect give CustomerView's autocomplete variants. EnterpriseSelect gives the
			// composite built below, and any other select type gives no control at all.
			if(EFieldType.String.equals(customerFormField.getType()) || EFieldType.Text.equals(customerFormField.getType())){
				EditText editText = null;
				//判断选项为null或0，属于输入框
				if(customerFormField.getSelectType() == null || customerFormField.getSelectType().equals(0l)) {
					editText = CustomerView.getEditTextDefInfo(this, customerFormField);
				}else{
					//输入选择型
					if ( customerFormField.getSelectType().equals(ECustomerFormFieldSelectType.InputSelect) ) {
						editText = CustomerView.getAutoCompleteViewDefInfo(this, customerFormField);
					}
					//点击选择框
					else if ( customerFormField.getSelectType().equals(ECustomerFormFieldSelectType.ClickSelect) ) {
						editText = CustomerView.getAutoCompleteSelectViewDefInfo(this,customerFormField);

					}
					//输入选择型，有返回值到另一个字段中
					else if ( customerFormField.getSelectType().equals(ECustomerFormFieldSelectType.HasInputSelect) ) {

						editText = CustomerView.getAutoCompleteSampleFieldInfoViewDefInfo(this, customerFormField);
					}
					//点击新增选择框
					else if (customerFormField.getSelectType().equals(ECustomerFormFieldSelectType.EnterpriseSelect)){

						// The enterprise field is made of an input, an add button, a divider and
						// an edit button. It goes into viewList here, because editText stays null
						// in this branch.
						AutoCompleteEnterpriseBaseView autoCompleteEnterpriseBaseView = new AutoCompleteEnterpriseBaseView(this);
						autoCompleteEnterpriseBaseView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,1));
						autoCompleteEnterpriseBaseView.setBackground(null);
						autoCompleteEnterpriseBaseView.setType(curSamplingType);
						autoCompleteEnterpriseBaseView.setTextSize(14);
						autoCompleteEnterpriseBaseView.setTextColor(
								getResources().getColor(R.color.dark_grey));
						object = autoCompleteEnterpriseBaseView;

						//新建选择框
						ImageView button = new ImageView(this);
						// Icon size and vertical margins scale with screen density through dpToPx;
						// the right margin of 25 is in raw pixels.
						LinearLayout.LayoutParams rulParam=new LinearLayout.LayoutParams(dpToPx(this,28),dpToPx(this,28));
						rulParam.setMargins(0,dpToPx(this,5),25,dpToPx(this,5));
						button.setLayoutParams(rulParam);
						button.setImageResource(R.mipmap.ic_sampling_enterprise_add);
						button.setScaleType(ImageView.ScaleType.CENTER);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The field code goes along with the request and comes back in the
								// result, so onActivityResult can find which enterprise field to
								// fill.
								Intent intent = new Intent(SamplingCustomerFormInfoActivity.this, EnterpriseDefActivity.class);
								Bundle bundle = new Bundle();
								// Without the form definition there is no sampling type to pass.
								if(curSamplingType != null){
									bundle.putLong("samplingType",curSamplingType);
								}
								bundle.putString("customerFormFieldCode",customerFormField.getCode());
								intent.putExtras(bundle);
								SamplingCustomerFormInfoActivity.this.startActivityForResult(intent, ADD_ENTERPRISE);
							}
						});

						//分割线
						View view = new View(SamplingCustomerFormInfoActivity.this);
						view.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(this,2),dpToPx(this,28)));
						LinearLayout.LayoutParams lineParam=new LinearLayout.LayoutParams(dpToPx(this,2),dpToPx(this,28));
						lineParam.setMargins(0,dpToPx(this,5),25,dpToPx(this,5));
						view.setLayoutParams(lineParam);
						view.setBackgroundColor(getResources().getColor(R.color.line_color));
						//编辑按钮
						ImageView editButton = new ImageView(this);
						LinearLayout.LayoutParams rulParam1=new LinearLayout.LayoutParams(dpToPx(this,28),dpToPx(this,28));
						rulParam1.setMargins(0,dpToPx(this,5),25,dpToPx(this,5));
						editButton.setLayoutParams(rulParam1);
						editButton.setImageResource(R.mipmap.ic_sampling_enterprise_edit);
						editButton.setScaleType(ImageView.ScaleType.CENTER);

						ly.addView(autoCompleteEnterpriseBaseView);
						ly.addView(button);
						ly.addView(view);
						ly.addView(editButton);

						// The edit listener captures this entry. Its id is set by the lookups by
						// name, in onCreate for edit mode and in GetEnterpriseAsyncTask.
						final ViewInfo curViewfInfo = new ViewInfo();
						curViewfInfo.setView(autoCompleteEnterpriseBaseView);
						curViewfInfo.setCustomerFormField(customerFormField);
					    editButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The edit screen opens only once an enterprise id is known;
								// typing a name that has not been looked up yet leaves the id
								// null.
								if(curViewfInfo.getId() != null) {
									Bundle bundle = new Bundle();
									bundle.putLong("enterpriseId", curViewfInfo.getId());
									bundle.putLong("samplingType", curSamplingType);
									bundle.putString("customerFormFieldCode", customerFormField.getCode());
									Intent intent = new Intent(SamplingCustomerFormInfoActivity.this, EnterpriseDefActivity.class);
									intent.putExtras(bundle);
									SamplingCustomerFormInfoActivity.this.startActivityForResult(intent, EDIT_ENTERPRISE);
								}else{
									Toast.makeText(SamplingCustomerFormInfoActivity.this, "只有选择了受检企业才能修改！", Toast.LENGTH_SHORT).show();
								}
							}
						});

						viewList.add(curViewfInfo);
					}
				}
				//企业选择框已在上面单独加入列表
				if (editText != null) {
					object = editText;
					ViewInfo viewInfo = new ViewInfo();
					viewInfo.setView(editText);
					viewInfo.setCustomerFormField(customerFormField);
					ly.addView(editText);
					viewList.add(viewInfo);
				}
			}else if(EFieldType.Reference.equals(customerFormField.getType())
					|| EFieldType.Enum.equals(customerFormField.getType())){
				// Only province-level region fields are still in the list at this point, so the
				// RegionInfo created in onCreate is found by this field's code. Read-only fields
				// get no click listener, so their area cannot be changed.
				if(EFieldType.Reference.equals(customerFormField.getType()) && ECustomerFormFieldSelectType.RegionSelect.equals(customerFormField.getSelectType())){
					final RegionInfo regionInfo = getRegionInfoForProvince(customerFormField.getCode());
					int height = getResources().getDimensionPixelSize(R.dimen.activity_linearHeight_l);
					TextView textView = new TextView(this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							height);
					textView.setLayoutParams(param);
					textView.setBackgroundResource(0);
					textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					
					regionInfo.setTextView(textView);
					if(!customerFormField.getIsReadonly()){
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showAreaDialog(v,regionInfo);
							}
						});
					}
					ly.addView(textView);
					object = textView;
				}else{

					// The spinner, its adapter and its field are built by CustomerView and tracked
					// in spinnerList, not viewList.
					SpinnerInfo spinnerInfo = CustomerView.getSppinerInfo(this,customerFormField,customerFormUtil);
					object = spinnerInfo.getSpinner();
					ly.addView((View) object);
					spinnerList.add(spinnerInfo);
				}
			}else if(EFieldType.Date.equals(customerFormField.getType()) || EFieldType.DateTime.equals(customerFormField.getType())){
				object = CustomerView.getDateTextViewDefInfo(this,customerFormField);
				if (object != null) {
					ViewInfo viewInfo = new ViewInfo();
					viewInfo.setView((TextView) object);
					viewInfo.setCustomerFormField(customerFormField);
					ly.addView((View) object);
					viewList.add(viewInfo);
				}
			}else if(EFieldType.Boolean.equals(customerFormField.getType())){
				// The whole radio layout is added to the row, but only its first child is tracked,
				// and only if that child is a RadioGroup.
				LinearLayout radioLayout = CustomerView.getLinearRadioDefInfo(this, customerFormField);
				object = radioLayout.getChildCount()>0&&radioLayout.getChildAt(0) instanceof RadioGroup?(RadioGroup) radioLayout.getChildAt(0):null;
				if (object != null) {
					ViewInfo viewInfo = new ViewInfo();
					viewInfo.setView((RadioGroup) object);
					viewInfo.setCustomerFormField(customerFormField);
					ly.addView(radioLayout);
					viewList.add(viewInfo);
				}
			}
			if(object != null){
				ly_content.addView(ly);
			}

		}



		//按钮
		btn_saveSampling = (Button) findViewById(R.id.btn_saveSampling);

		btn_printSampling = (Button) findViewById(R.id.btn_printSampling);

		btn_printSeal = (Button) findViewById(R.id.btn_printSeal);

		btn_printLabel = (Button) findViewById(R.id.btn_printLabel);

		btn_saveprintSampling = (Button) findViewById(R.id.btn_saveprintSampling);

		btn_newSampling = (Button) findViewById(R.id.btn_newSampling);

		// One shared listener handles all six buttons and tells them apart by view id.
		CustomOnClickListener customOnClickListener = new CustomOnClickListener();
		btn_saveSampling.setOnClickListener(customOnClickListener);

		btn_printSampling.setOnClickListener(customOnClickListener);

		btn_printSeal.setOnClickListener(customOnClickListener);

		btn_printLabel.setOnClickListener(customOnClickListener);

		btn_saveprintSampling.setOnClickListener(customOnClickListener);

		btn_newSampling.setOnClickListener(customOnClickListener);

		// initValue reads remembered values from this, so the order in onCreate matters.
		cookieManager = new CookieManager(this);
	}

	/**
	 * 初始化值
	 */
	public void initValue(){

		//默认值
		for(ViewInfo viewInfo : viewList){
			// Default tokens are compared in lower case against the ECustomerFormDefalust
			// constants: sampling person, today as "yyyy-MM-dd", or now in the EHour.Hour24
			// format. Any other default is used literally.
			CustomerFormField customerFormField = viewInfo.getCustomerFormField();
			//默认值
			if(!TextUtils.isEmpty(customerFormField.getDefaultValue())){
				if(ECustomerFormDefalust.SamplingPerson.equals(customerFormField.getDefaultValue().toLowerCase())){
					viewInfo.setValue(demoApplication.getSamplingPerson());
				}else if(ECustomerFormDefalust.CurDate.equals(customerFormField.getDefaultValue().toLowerCase())){
					viewInfo.setValue(DataUtility.getStringByDate(new Date(),"yyyy-MM-dd"));
				}else if(ECustomerFormDefalust.CurDateTime.equals(customerFormField.getDefaultValue().toLowerCase())){
					viewInfo.setValue(DataUtility.getStringByDate(new Date(),EHour.Hour24));
				}else{
					viewInfo.setValue(customerFormField.getDefaultValue());
				}
			}
			//是否默认上次值
			if(customerFormField.getIsDefaultUp() ){
				String value = cookieManager.getCookieValue("Customer"+customerFormField.getCode()+curSamplingType);
				if(!TextUtils.isEmpty(value)){
					viewInfo.setValue(value);
				}
			}
			//是否执行自动编号规则
			if(customerFormField.getIsAutomatic()){
				String cookieKey = "Customer"+customerFormField.getCode()+curSamplingType;
				String autoNo = cookieManager.getCookieValue(cookieKey);
				if(!TextUtils.isEmpty(autoNo)){
					autoNo = CustomerFormUtil.GenerateNo(autoNo);
					viewInfo.setValue(autoNo);
				}
			}
		}
		
		// Spinner defaults and remembered values are parsed as ids, and text that is not a number
		// is ignored. Only the stored id changes; the spinner's visible selection is not touched
		// here. Region fields get no defaults.
		for(SpinnerInfo spinnerInfo : spinnerList){
			CustomerFormField customerFormField = spinnerInfo.getCustomerFormField();
			if(!TextUtils.isEmpty(customerFormField.getDefaultValue())){
				try {
					spinnerInfo.setId(Long.parseLong(customerFormField.getDefaultValue()));
				}catch (Exception e){}
			}
			if(customerFormField.getIsDefaultUp()  ){
				String value = cookieManager.getCookieValue("Customer"+customerFormField.getCode()+curSamplingType);
				if(!TextUtils.isEmpty(value)){
					try{
						spinnerInfo.setId(Long.parseLong(value));
					}catch (Exception e){}
				}
			}
		}
	}

	/**
	 * 下拉列表事件处理
	 */
	public void initSpinerListener(){
		// With no spinners nothing is registered.
		if(spinnerList == null || spinnerList.size() <= 0){}
		else{
			for(final SpinnerInfo spinnerInfo : spinnerList){
				final Spinner spinner = spinnerInfo.getSpinner();
				final AutoCompleteAdapter adapter = spinnerInfo.getAdapter();
				if(spinner == null){
					continue;
				}
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// An entry with a null id is the empty choice and clears id, name and
						// remark.
						AutoCompleteBean autoCompleteBean = adapter.getItem(position);
						if(autoCompleteBean.getId() == null){ //无内容
							spinnerInfo.setId(null);
							spinnerInfo.setName("");
							spinnerInfo.setRemark("");
						}else{
							spinnerInfo.setId(autoCompleteBean.getId());
							spinnerInfo.setName(autoCompleteBean.getName());
							spinnerInfo.setRemark(autoCompleteBean.getRemark());

							CustomerFormField customerFormField = spinnerInfo.getCustomerFormField();
							// Here the linkage setting is split on "_" and must have exactly two
							// parts. The second part is the code of a text control that receives
							// the remark of the selected entry; for "a_b", the control with code b
							// gets the remark.
							if(customerFormField == null || TextUtils.isEmpty(customerFormField.getLinkageField())){}else{
                                String[] arrLinkageField = customerFormField.getLinkageField().split("_");
                                if(arrLinkageField.length == 2 && !TextUtils.isEmpty(arrLinkageField[1])){
                                    ViewInfo viewInfo = getViewForCode(arrLinkageField[1]);
                                    if(viewInfo != null){
                                        viewInfo.setValue(spinnerInfo.getRemark());
                                    }
                                }
                            }
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}
	}

	/**
	 * 刷新按钮
	 */
	private void refreshComponent(){

		// Create mode offers save and save-then-print. Edit mode offers save, sampling print, seal
		// print and new sample. The label button is hidden in both.
		if(isCreate){
			btn_saveSampling.setVisibility(View.VISIBLE);

			btn_saveprintSampling.setVisibility(View.VISIBLE);

			btn_newSampling.setVisibility(View.GONE);

			btn_printSampling.setVisibility(View.GONE);

			btn_printLabel.setVisibility(View.GONE);

			btn_printSeal.setVisibility(View.GONE);

		}else{
			btn_saveSampling.setVisibility(View.VISIBLE);

			btn_printSampling.setVisibility(View.VISIBLE);

			btn_printSeal.setVisibility(View.VISIBLE);

			btn_printLabel.setVisibility(View.GONE);

			btn_newSampling.setVisibility(View.VISIBLE);

			btn_saveprintSampling.setVisibility(View.GONE);


		}
	}
	
	/**
	 * 新建抽样单
	 * 在不退出界面时切换为抽样单新增状态
	 * 清空 抽样单ID
	 * 清空 抽样单编号
	 * 清空 采样地址信息
	 * 其余已填写信息不清空
	 **/
	private void newSampling(){

		// 新增按钮触发时需要清除当前存放的抽样单ID
		this.getSample().setSampleId(null);

		// 抽样单编号信息清空
		this.getSample().setSamplingNo(null);
		// GPS data is cleared so the new sample gets a fresh fix below rather than the old
		// sample's position.
		this.getSample().setGpsAddress("");
		this.getSample().setGpsLongitude(null);
		this.getSample().setGpsLatitude(null);

		if(PermissionsUtil.hasLocationPermission(SamplingCustomerFormInfoActivity.this, Location)){
			//获取地理位置
			SamplingUtil.getSamplingLocation1(this,getSample());
		}


		// 从cookieManager中读取抽样单编号
		cookieManager.getCookieValue(CookieKey.Sampling_SamplingNo+curSamplingType);

		// 初始化值
		initValue();


		// 刷新按钮
		isCreate = true;
		// sampleId keeps the old number, but save() sends it only when isCreate is false, so the
		// next save creates a new record. initValue above reapplies defaults, remembered values
		// and the next auto number over the fields.
		refreshComponent();

		Toast.makeText(SamplingCustomerFormInfoActivity.this, "抽样单新增页面已打开。",Toast.LENGTH_SHORT).show();
	}


	private void saveprint(){
		// Printing starts only after save() returns true, so it uses the sample the server sent
		// back.
		if(save()){  //保存成功
			printSampling();
		}
	}

	/**
	 * 打印抽样单
	 */
	private void printSampling(){
		printCommonInfo(SamplePrintUtil.Print_SAMPLING);
	}

	/**
	 * 打印Seal不干胶
	 */
	private void printSeal(){
		// Seal and label printing share printLabelInfo and differ only in the type passed.
		printLabelInfo(SamplePrintUtil.Print_SEAL);
	}

	/**
	 * 打印不干胶
	 */
	private void printLabel(){
		printLabelInfo(SamplePrintUtil.Print_Label);
	}

	/**
	 * 点击打印按钮调用的方法
	 * 1.设置打印类型供之后(签名校验通过之后)区分打印类型参数
	 * 2.初始化TestedPersonUtil工具类
	 */
	private void printCommonInfo(Integer pType){

		// Stored before the signature check so mHandler can resume the same print type later.
		printType = pType;

		testedPersonUtil = new TestedPersonUtil(this,getSample());

		// Nothing is printed when the form is missing or its signature count matches neither
		// constant.
		if(customerForm != null){
			if(ETestedPersonSignNum.TestedPerson1.equals(customerForm.getTestedPersonSignNum())){  //只要有签名即可
				// The check is given mHandler. When it returns false nothing prints here, and
				// printing can go on later through message 50.
				if(testedPersonUtil.hasTestedPersonOneSign(mHandler)){

					sampleList.clear();
					sampleList.add(getSample());
					// The helper is created once and reused. It gets the sample map only after
					// printInfo has been called.
					if (sampleCommonPrintUtil == null) {
						sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingCustomerFormInfoActivity.this, sampleList);
					}
					sampleCommonPrintUtil.printInfo(pType);   //点击打印执行
					sampleCommonPrintUtil.setSampleMap(getPrintSampleMap());

				}
			}else if(ETestedPersonSignNum.TestedPerson2.equals(customerForm.getTestedPersonSignNum())){  //必须两人有签名才可以
				// The two-signature check also gets this activity, unlike the single-signature
				// check.
				if(testedPersonUtil.hasTestedPersonSign(mHandler,this)){

					sampleList.clear();
					sampleList.add(getSample());
					if (sampleCommonPrintUtil == null) {
						sampleCommonPrintUtil = new SampleCommonPrintUtil(SamplingCustomerFormInfoActivity.this, sampleList);
					}
					sampleCommonPrintUtil.printInfo(pType);   //点击打印执行
					sampleCommonPrintUtil.setSampleMap(getPrintSampleMap());   //获取抽样单数据
				}
			}
		}
	}

	/**
	 * 标签打印
	 * Seal (不干胶) 与 Label(标签) 打印都走本方法。
	 */
	private void printLabelInfo(Integer pType){

		printType = pType;   // 打印类型

		// Label and seal printing always use the single-signature check, whatever the form's
		// signature count.
		testedPersonUtil = new TestedPersonUtil(this,getSample());
		// 受检人员签名校验
		if(testedPersonUtil.hasTestedPersonOneSign(mHandler)){

			sampleList.clear();
			sampleList.add(getSample());
			if (sampleLabelPrintUtil == null) {
				sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingCustomerFormInfoActivity.this, sampleList);
			}
			sampleLabelPrintUtil.printInfo(pType);   //点击打印执行
		}


	}

	/**
	 * 保存抽样单信息
	 */
	private Boolean save(){

		// A failed required-field check returns false before any request is made.
		if(!verify()){
			return false;
		}

		// This local shadows the field of the same name; both come from the application context.
		DemoApplication demoApplication=(DemoApplication)getApplicationContext();
		try{
			Map<String,String> param = new HashMap<String,String >();
			param.put("userId",demoApplication.GetUser().getUserId().toString());


			// Keys are column names from DataUtility.getColumnName, so they match what onCreate
			// reads back from a saved record.
			for(ViewInfo viewInfo : viewList){
				param.put(DataUtility.getColumnName(viewInfo.getCode()),viewInfo.getValue());
			}
			// An empty spinner still puts its key, with a null value, into the map.
			for(SpinnerInfo spinnerInfo : spinnerList){
				if(spinnerInfo.getId()==null){
					param.put(DataUtility.getColumnName(spinnerInfo.getCode()),null);
				}else{
					param.put(DataUtility.getColumnName(spinnerInfo.getCode()),""+spinnerInfo.getId());
				}
			}
			
			// Each region level is sent only when its field code is configured; an unset level is
			// sent as null.
			for(RegionInfo regionInfo : regionList){
				if(!TextUtils.isEmpty(regionInfo.getProvinceCode()) ){
					if(regionInfo.getProvince()==null){
						param.put(DataUtility.getColumnName(regionInfo.getProvinceCode()),null);
					}else{
						param.put(DataUtility.getColumnName(regionInfo.getProvinceCode()),""+regionInfo.getProvince());
					}
				}
				
				if(!TextUtils.isEmpty(regionInfo.getCityCode()) ){
					if(regionInfo.getCity()==null){
						param.put(DataUtility.getColumnName(regionInfo.getCityCode()),null);
					}else{
						param.put(DataUtility.getColumnName(regionInfo.getCityCode()),""+regionInfo.getCity());
					}
				}
				
				if(!TextUtils.isEmpty(regionInfo.getCountyCode()) ){
					if(regionInfo.getCounty()==null){
						param.put(DataUtility.getColumnName(regionInfo.getCountyCode()),null);
					}else{
						param.put(DataUtility.getColumnName(regionInfo.getCountyCode()),""+regionInfo.getCounty());
					}
				}
			}
			// Edit saves send the id. New saves send GPS data instead, and latitude and longitude
			// only when known, so the position is never sent again when a sample is edited.
			if(!isCreate){
				param.put("sampleId",""+sampleId);
			}else{
				param.put("gpsAddress", getSample().getGpsAddress());
				if(getSample().getGpsLatitude() != null){
					param.put("gpsLatitude", ""+getSample().getGpsLatitude());
				}
				if(getSample().getGpsLongitude() != null){
					param.put("gpsLongitude", ""+getSample().getGpsLongitude());
				}
			}
			param.put("samplingType",""+curSamplingType);
			param.put("samplingDepartmentName", DepartmentUtil.getName(this,demoApplication));
			param.put("samplingDepartmentAddress", DepartmentUtil.getAddress(this,demoApplication));
			param.put("samplingDepartmentLinkman", DepartmentUtil.getContact(this,demoApplication));
			param.put("samplingDepartmentTelephone", DepartmentUtil.getContactPhone(this,demoApplication));
			param.put("sampler", demoApplication.getSamplingPerson());
			param.put("customerForm", ""+customerFormId);

			CustomerFormUtil.SaveSampleAsyncTask saveSampleAsyncTask = customerFormUtil.new SaveSampleAsyncTask();
			// Waits for the reply. The reply must have "success", "message" and "sample"; a
			// missing key throws, which the catch below shows as a toast.
			String  result=saveSampleAsyncTask.execute(param).get();
			JSONObject jsonObject=new JSONObject(result);
			Boolean success = jsonObject.getBoolean("success");
			String message = jsonObject.getString("message");
			String sample = jsonObject.getString("sample");


			if(!success){
				Toast.makeText(SamplingCustomerFormInfoActivity.this, message, Toast.LENGTH_LONG).show();
				return false;
			}

			if(true){
				Toast.makeText(SamplingCustomerFormInfoActivity.this, message, Toast.LENGTH_LONG).show();
				// The server's copy replaces the local sample. Its id is kept, so later saves from
				// this screen update that record.
				Sample newsample = JsonTools.getSample(sample);
				setSample(newsample);
				sampleId = newsample.getSampleId();


				//保存信息
				for(ViewInfo viewInfo : viewList){
					CustomerFormField customerFormField = viewInfo.getCustomerFormField();
					//是否默认上次值  或  是否执行自动编号规则
					if(!TextUtils.isEmpty(viewInfo.getValue()) && (customerFormField.getIsDefaultUp() || customerFormField.getIsAutomatic())){
						cookieManager.addCookie("Customer"+customerFormField.getCode()+curSamplingType, viewInfo.getValue());
					}
				}
				for(SpinnerInfo spinnerInfo : spinnerList){
					CustomerFormField customerFormField = spinnerInfo.getCustomerFormField();
					//是否默认上次值
					if(customerFormField.getIsDefaultUp() && spinnerInfo.getId() != null){
						cookieManager.addCookie("Customer"+customerFormField.getCode()+curSamplingType, ""+spinnerInfo.getId());
					}
				}

				// Two broadcasts with these actions tell any registered receivers that the
				// sampling lists have changed.
				Intent intent = new Intent();
				intent.setAction("action.refreshSamplingList");
				SamplingCustomerFormInfoActivity.this.sendBroadcast(intent);
				Intent intent2 = new Intent();
				intent2.setAction("action.refreshSamplingListBatchOperate");
				SamplingCustomerFormInfoActivity.this.sendBroadcast(intent2);

				// After the first successful save the screen is in edit mode and shows the print
				// buttons.
				isCreate = false;
				refreshComponent();
				return true;
			}
			return false;

		}catch (Exception e){
			// Any exception, from the request or from parsing the reply, is shown as its text and
			// reported as a failed save.
			Toast.makeText(SamplingCustomerFormInfoActivity.this, e.toString(), Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * 必填项校验
	 * @return 校验是否通过
	 */
	private Boolean verify(){
		List<String> error = new ArrayList<String>();
		// Only required fields are checked. For Reference and Enum codes both the spinner and the
		// region lookups are tried, and at most one of them finds an entry. For regions only the
		// province id is required. Fields that got no control are skipped, and all messages appear
		// together in one dialog, one per line.
		for(CustomerFormField customerFormField : customerFormFieldsList){
			if(customerFormField.getIsNecessary()){
				if(EFieldType.Reference.equals(customerFormField.getType())
						|| EFieldType.Enum.equals(customerFormField.getType())){
					SpinnerInfo spinnerInfo = getSpinnerCode(customerFormField.getCode());
					if(spinnerInfo != null && spinnerInfo.getId() == null){
						error.add(customerFormField.getAlias()+getString(R.string.error_message_customerForm_isnotnull));
					}
					RegionInfo regionInfo = getRegionInfoForProvince(customerFormField.getCode());
					if(regionInfo != null && regionInfo.getProvince() == null){
						error.add(regionInfo.getProvinceCustomerFormField().getAlias()+getString(R.string.error_message_customerForm_isnotnull));
					}
				}else{
					ViewInfo viewInfo = getViewForCode(customerFormField.getCode());
					if(viewInfo != null && TextUtils.isEmpty(viewInfo.getValue())){
						error.add(viewInfo.getCustomerFormField().getAlias()+getString(R.string.error_message_customerForm_isnotnull));
					}
				}
			}
		}
		if (!error.isEmpty()) {
			AlertDialogUtil.showDialog(this, DataUtility.toString(error, "\n"));
			return false;
		}
		return true;
	}

	
	/**
	 * Never returns null, so the location code and newSampling can write into it before any record
	 * is loaded.
	 */
	public Sample getSample() {
		if(sample == null){sample = new Sample();}
		return sample;
	}

	public void setSample(Sample sample) {
		this.sample = sample;
	}
	
	
	private class CustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_saveSampling) {
				save();
			} else if (id == R.id.btn_printSampling) {  //打印抽样单
				printSampling();
			} else if (id == R.id.btn_printSeal) {
				printSeal();
			}else if(id == R.id.btn_printLabel){
				printLabel();
			}else if(id == R.id.btn_saveprintSampling){   //先保存抽样单，成功后打印
				saveprint();
			}else if(id == R.id.btn_newSampling){  // 切换为新增抽样单
				newSampling();
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 20 and 30 bring back the address and name of a chosen printer. 20 goes to
		// the label helper and 30 to the common print helper. Each is used only if its helper
		// already exists.
		if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				String address = data.getStringExtra("Bluetooth Device Adrress");
				String deviceName = data.getStringExtra("Bluetooth Device Name");
				if(address != null){
					if(sampleLabelPrintUtil != null){
						sampleLabelPrintUtil.print(address,deviceName);
					}
				}
			}else{
				Toast.makeText(this,"没有找到打印机",Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				String address = data.getStringExtra("Bluetooth Device Adrress");
				String deviceName = data.getStringExtra("Bluetooth Device Name");
				if(address != null){
					if(sampleCommonPrintUtil != null){
						sampleCommonPrintUtil.print(address,deviceName);
					}
				}
			}else{
				Toast.makeText(this,"没有找到打印机",Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == ADD_ENTERPRISE) {
			// The new enterprise's name is put into the field that opened the screen, and then
			// looked up again to get its id and to fill linked fields. A missing name makes the
			// lookup return early.
			if (resultCode == RESULT_OK) {
				String enterpriseName = data.getStringExtra("enterpriseName");
				String customerFormFieldCode = data.getStringExtra("customerFormFieldCode");
				if(customerFormFieldCode != null){
					CustomerFormField customerFormField = getCustomerFormFiledForCode(customerFormFieldCode);
					if(customerFormField != null){
						ViewInfo viewInfo = getViewForCode(customerFormField.getCode());
						if(viewInfo != null && !TextUtils.isEmpty(enterpriseName)){
							viewInfo.setValue(enterpriseName);
							((AutoCompleteEnterpriseBaseView) viewInfo.getView()).clearFocus();
						}
					}
					getEnterpriseInfo(customerFormFieldCode,enterpriseName);
				}
				Toast.makeText(this,"新增企业已关闭，当前为抽样单页面",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this,"新增企业失败",Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == EDIT_ENTERPRISE) {
			// Handled the same way as an added enterprise, so a renamed enterprise refreshes its
			// id and its linked fields.
			if (resultCode == RESULT_OK) {
				String enterpriseName = data.getStringExtra("enterpriseName");
				String customerFormFieldCode = data.getStringExtra("customerFormFieldCode");
				if(customerFormFieldCode != null){
					CustomerFormField customerFormField = getCustomerFormFiledForCode(customerFormFieldCode);
					if(customerFormField != null){
						ViewInfo viewInfo = getViewForCode(customerFormField.getCode());
						if(viewInfo != null&&!TextUtils.isEmpty(enterpriseName)){
							viewInfo.setValue(enterpriseName);
							((AutoCompleteEnterpriseBaseView) viewInfo.getView()).clearFocus();
						}
					}
					getEnterpriseInfo(customerFormFieldCode,enterpriseName);
				}
				Toast.makeText(this,"修改企业已关闭，当前为抽样单页面",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this,"修改企业失败",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 按企业名称查询企业信息并回填联动字段
	 * @param customerFormFieldCode 企业字段编码
	 * @param enterpriseName 企业名称
	 */
	private void getEnterpriseInfo( String customerFormFieldCode, String enterpriseName) {
		// Empty input is ignored. Otherwise the lookup runs off the main thread, and its result is
		// applied in GetEnterpriseAsyncTask.onPostExecute.
		if( TextUtils.isEmpty(enterpriseName)|| TextUtils.isEmpty(customerFormFieldCode) ){
			return ;
		}else{

			Map<String, String> param = new HashMap<String, String>();
			param.put("name", enterpriseName);
			param.put("customerFormFieldCode",customerFormFieldCode);
			new GetEnterpriseAsyncTask().execute(param);

		}
	}

	/**
	 * Linear search that returns the first field with this code, or null. The code must not be
	 * null.
	 */
	private CustomerFormField getCustomerFormFiledForCode(String code){
		for(CustomerFormField customerFormField : customerFormFieldsList){
			if(code.equals(customerFormField.getCode())){
				return customerFormField;
			}
		}
		return null;
	}
	
	/**
	 * Finds a control in viewList by field code, or returns null; spinners and region fields are
	 * not in this list.
	 */
	private ViewInfo getViewForCode(String code){
		for(ViewInfo viewInfo : viewList){
			if(code.equals(viewInfo.getCode())){
				return viewInfo;
			}
		}
		return null;
	}
	
	private SpinnerInfo getSpinnerCode(String code){
		for(SpinnerInfo spinnerInfo : spinnerList){
			if(code.equals(spinnerInfo.getCode())){
				return spinnerInfo;
			}
		}
		return null;
	}
	
	/**
	 * With no parent code a new RegionInfo is started for a province field. Otherwise the field
	 * becomes the city of the first entry whose province code matches, or the county of the first
	 * entry whose city code matches. With no match nothing changes, and a second child of the same
	 * parent replaces the first.
	 */
	private void setRegionInfo(String parentCode,CustomerFormField customerFormField){
		if(TextUtils.isEmpty(parentCode)){
			RegionInfo regionInfo = new RegionInfo();
			regionInfo.setProvinceCode(customerFormField.getCode());
			regionInfo.setProvinceCustomerFormField(customerFormField);
			regionInfo.setProvinceCode(customerFormField.getCode());
			regionList.add(regionInfo);
		}else {
			for (RegionInfo regionInfo : regionList) {
				if (parentCode.equals(regionInfo.getProvinceCode())) {
					regionInfo.setCityCode(customerFormField.getCode());
					regionInfo.setCityCustomerFormField(customerFormField);
					regionInfo.setCityCode(customerFormField.getCode());
					return;
				} else if (parentCode.equals(regionInfo.getCityCode())) {
					regionInfo.setCountyCode(customerFormField.getCode());
					regionInfo.setCountyCustomerFormField(customerFormField);
					regionInfo.setCountyCode(customerFormField.getCode());
					return;
				}
			}
		}
	}
	
	
	/**
	 * Returns null for an empty code or when no entry has that province code.
	 */
	private RegionInfo getRegionInfoForProvince(String provinceCode){
		if(!TextUtils.isEmpty(provinceCode) ){
			for(RegionInfo regionInfo : regionList){
				if(provinceCode.equals(regionInfo.getProvinceCode())){
					return regionInfo;
				}
			}
		}
		return null;
	}
	
	private void showAreaDialog(View view,final RegionInfo regionInfo){
		    // The soft keyboard is hidden first so it does not cover the chooser shown at the
		    // bottom.
		    View viewFocus = getCurrentFocus();
		    InputMethodManager inputMethodManager =
		            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    if (inputMethodManager != null) {
		        if (viewFocus != null && inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
		        }
		    }

	        View layout = getLayoutInflater().inflate(R.layout.dialog_select_area,null,false);
			popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.AnimationFade1);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	        WindowManager.LayoutParams params = getWindow().getAttributes();
	        // Dims the activity window while the chooser is open; the dismiss listener sets it
	        // back to full opacity.
	        params.alpha = 0.5f;
	        getWindow().setAttributes(params);

	        // The chooser gets the RegionInfo's province, city and county lists and the current
	        // user id.
	        final WheelAreaUtil wheelAreaUtil = new WheelAreaUtil(this,layout,regionInfo.getProvinceList(),regionInfo.getCityList(),regionInfo.getCountyList(),demoApplication.GetUser().getUserId());
	        wheelAreaUtil.init();

	        Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ImageView close = (ImageView) layout.findViewById(R.id.img_close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
	        ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            // The displayed name joins the three names with no separator, so "A", "B" and
		            // "C" give "ABC".
		            regionInfo.setRegionName(wheelAreaUtil.getProvinceName()+wheelAreaUtil.getCityName()+wheelAreaUtil.getCountyName());
		            regionInfo.setProvince(wheelAreaUtil.getProvinceId());
		            regionInfo.setCity(wheelAreaUtil.getCityId());
		            regionInfo.setCounty(wheelAreaUtil.getCountyId());
					regionInfo.setProvinceName(wheelAreaUtil.getProvinceName());
					regionInfo.setCityName(wheelAreaUtil.getCityName());
					regionInfo.setCountyName(wheelAreaUtil.getCountyName());
					regionInfo.getTextView().setText(regionInfo.getRegionName());

					CustomerFormField customerFormField = regionInfo.getProvinceCustomerFormField();
					if(customerFormField == null || TextUtils.isEmpty(customerFormField.getLinkageField())){}else{
						// For region fields the linkage setting is a comma-separated list of
						// control codes. Each listed control receives the combined region name,
						// which is a different format from the spinner linkage.
						String[] arrLinkageField = customerFormField.getLinkageField().split(",");
						for(String linkageField : arrLinkageField){
							if(!TextUtils.isEmpty(linkageField)){
								ViewInfo viewInfo = getViewForCode(linkageField);
								if(viewInfo != null){
									viewInfo.setValue(regionInfo.getRegionName());
								}
							}
						}
					}
		            popupWindow.dismiss();
				}
			});
		    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		        @Override
		        public void onDismiss() {
		        	WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		        	layoutParams.alpha = 1f;
		        	getWindow().setAttributes(layoutParams);
		        }
		    });
	}

	/**
	 * Keys here are field codes, not the column names that save() uses. Spinners give their entry
	 * name and regions give their region name. Unset values give "", and city and county codes get
	 * no entry of their own.
	 */
	private Map<String,String> getPrintSampleMap(){
		Map<String,String> map = new HashMap<>();
		for(ViewInfo viewInfo : viewList){
			String key = viewInfo.getCode();
			String value = viewInfo.getPrintValue();
			map.put(key,value);
		}
		for(SpinnerInfo spinnerInfo : spinnerList){

			if(spinnerInfo.getId()==null){
				map.put(spinnerInfo.getCode(),"");
			}else{
				map.put(spinnerInfo.getCode(),spinnerInfo.getName());
			}
		}
		for(RegionInfo regionInfo : regionList){
			if(!TextUtils.isEmpty(regionInfo.getProvinceCode()) ){
				if(regionInfo.getProvince() == null){
					map.put(regionInfo.getProvinceCode(),"");
				}else{
					map.put(regionInfo.getProvinceCode(),regionInfo.getRegionName());

				}
			}

		}
		return map;
	}


	/**
	 * dp 转成 px(像素)
	 * px是绝对像素单位，它只能用于代码中设置单位。
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(Context context, int dpValue) {
		// 获取屏幕密度
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 28 dp at density 2.75 gives 77 px, and at density 1.5 it
		// gives 42 px.
		return Math.round(dpValue*scale);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grandResults);
		switch (requestCode) {
			// A granted location permission fetches the position into the current sample; all
			// other request codes are ignored.
			case Location:
				if (grandResults.length > 0 && grandResults[0] == PackageManager.PERMISSION_GRANTED) {
					SamplingUtil.getSamplingLocation1(this,getSample());
					Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The sample id is saved only in edit mode, so a new-sample screen that is recreated still
		// starts as new.
		outState.putLong("customerFormId", customerFormId);
		if(!isCreate && sampleId != null){
			outState.putLong("sampleId", sampleId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if initComponent never ran.
		if(cookieManager != null){
			cookieManager.close();
		}
	}

	/**
	 * Posts the name, field code and user id to the enterprise-by-name endpoint. It returns the
	 * reply as JSON, or null when the reply cannot be parsed.
	 */
	class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, JSONObject> {

		/**
		 * Set in doInBackground and read in onPostExecute, so each task instance serves one
		 * lookup.
		 */
		String customerFormFieldCode = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Map<String, String>... args) {

			Map<String,String> params = args[0];
			JSONObject jsonObject = null;
			// The user id is added to the map the caller passed in.
			params.put("userId",demoApplication.GetUser().getUserId().toString());

			customerFormFieldCode = params.get("customerFormFieldCode");
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingCustomerFormInfoActivity.this)  + File.separator+  "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", params, "utf-8");
			try {
				jsonObject = new JSONObject(result);
			} catch (Exception e) {
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// The enterprise control gets the returned id, or null when the reply has none. A null
			// reply leaves the id unchanged.
			CustomerFormField customerFormField = getCustomerFormFiledForCode(customerFormFieldCode);
			if(customerFormField != null){
				ViewInfo viewInfo = getViewForCode(customerFormField.getCode());
				if(viewInfo != null){
					if(json != null){
						if(!json.isNull("enterpriseId")){
							try{
								viewInfo.setId(json.getLong("enterpriseId"));
							}catch (Exception e){}
						}else{
							viewInfo.setId(null);
						}
					}
				}
				// The enterprise field's linkage setting is split first on ",", then each entry on
				// "_". A two-part entry "X_f" copies the reply's column for f into control X, or
				// into spinner X as an id, or clears it when absent. A four-part entry "R_p_c_d"
				// fills the RegionInfo whose province code is R with three ids. Entries that point
				// at the enterprise field itself are skipped.
				if(customerFormField == null || TextUtils.isEmpty(customerFormField.getLinkageField())){}else{
					String[] arrLinkageField = customerFormField.getLinkageField().split(",");
					for(String linkageField : arrLinkageField){
						if(!TextUtils.isEmpty(linkageField)){
							String[] arr = linkageField.split("_");
							if(arr.length == 2){
								String code = arr[0];
								String field = arr[1];
								try {
									if(!TextUtils.isEmpty(code)&& !customerFormField.getCode().equals(code)){
										viewInfo = getViewForCode(code);
										if(viewInfo != null){
											if(json != null && !json.isNull(DataUtility.getColumnName(field))){
												viewInfo.setValue(json.getString(DataUtility.getColumnName(field)));
											}else{
												viewInfo.setValue("");
											}
										}
										if(viewInfo == null){
											SpinnerInfo spinnerInfo = getSpinnerCode(code);
											if(spinnerInfo != null){
												if(json != null && !json.isNull(DataUtility.getColumnName(field))){
													spinnerInfo.setId(json.getLong(DataUtility.getColumnName(field)));
												}else{
													spinnerInfo.setId(null);
												}
											}
										}
									}
								}catch (Exception e){}
							}else if(arr.length == 4){ //所属省市区
								String code = arr[0];
								String province = arr[1];
								String city = arr[2];
								String county = arr[3];
								try {
									if(!TextUtils.isEmpty(code)&& !customerFormField.getCode().equals(code)){
										RegionInfo regionInfo = getRegionInfoForProvince(code);
										if(regionInfo != null){
											if(json != null){
												if(!json.isNull(DataUtility.getColumnName(province))){
													regionInfo.setProvince(json.getLong(DataUtility.getColumnName(province)));
												}else{
													regionInfo.setProvince(null);
												}
												if(!json.isNull(DataUtility.getColumnName(city))){
													regionInfo.setCity(json.getLong(DataUtility.getColumnName(city)));
												}else{
													regionInfo.setCity(null);
												}
												if(!json.isNull(DataUtility.getColumnName(county))){
													regionInfo.setCounty(json.getLong(DataUtility.getColumnName(county)));
												}else{
													regionInfo.setCounty(null);
												}
												// The text is refreshed only when a reply arrived;
												// with a null reply the ids are cleared but the text
												// is left as it was.
												regionInfo.setTextValue(customerFormUtil);
											}else{
												regionInfo.setProvince(null);
												regionInfo.setCity(null);
												regionInfo.setCounty(null);
											}
										}
									}
								}catch (Exception e){}
							}
						}
					}
				}
			}
		}
	};
}
