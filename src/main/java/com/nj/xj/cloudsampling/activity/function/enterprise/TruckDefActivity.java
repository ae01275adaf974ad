/*
 * Screen for registering a new truck or editing an existing one. onCreate reads a truck id from
 * the saved state or the intent extras, and a nonzero id puts the screen in edit mode:
 * TruckInfoAsyncTask fetches that truck in the background and fills the inputs. Pressing save runs
 * save(), which copies the inputs into the shared Truck entity and checks two formats in verify().
 * It then posts the entity with the user id through SaveTruckAsyncTask, and handleSaveResult reads
 * the JSON reply. The lazily created truck field is shared by loading, saving and
 * onSaveInstanceState.
 */
package com.nj.xj.cloudsampling.activity.function.enterprise;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.db.util.CommonUtil;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.dao.Truck;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteEntityFieldInfoView;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 车辆登记/编辑信息activity
 */
public class TruckDefActivity extends AppCompatActivity {
	private EditText et_CarNumber;//车牌号
	private EditText et_OwnerName;//车主名称
	private EditText et_Carry;//载重
	private EditText et_Contact;//联系人
	private EditText et_Telephone;//联系方式
	private AutoCompleteEntityFieldInfoView autoNavicertNumber;//合格证号
	private Button btn_save;//保存
	private Truck truck;//车辆登记实体信息
	private CookieManager cookieManager; // cookie管理
	private Dialog dialog;//提示信息加载框
	private String navicertNumber;//合格证号
	private Long truckId;
	/**
	 * Starts true and turns false once a nonzero truckId arrives or a save succeeds.
	 */
	private Boolean isCreate = true;

	DemoApplication demoApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truck_def);

		new CustomTitleBar().setTitleBar(this, getString(R.string.module_common_truck_def));

		// On first launch there is no saved state, so the intent extras serve as the bundle; after
		// recreation the id written by onSaveInstanceState is read instead.
		if(savedInstanceState==null){
			savedInstanceState = this.getIntent().getExtras();
		}

		// Built before any task runs, because SaveTruckAsyncTask shows it and every save outcome
		// dismisses it.
		dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
		dialog.setTitle(getString(R.string.txt_tishi));//等待对话框

		// getLong yields 0 when the key is absent, so a missing id leaves the screen in create
		// mode.
		truckId= savedInstanceState.getLong("truckId");
		if(truckId!=null&&truckId!=0){
			isCreate=false;
		}
		demoApplication = (DemoApplication)getApplicationContext();
		// Must run before the fetch task starts, because its onPostExecute writes into the views
		// found here.
		initComponent();
		if(!isCreate){
			Map<String,String> params = new HashMap<>();
			// The id is sent as text, e.g. 42 becomes "42".
			params.put("truckId",""+truckId);
			new TruckInfoAsyncTask().execute(params);
			isCreate = false;

		}
    }

	/**
	 * @Title: initComponent
	 * @Description: 初始化共通
	 * @return void 返回类型
	 */
	public void initComponent(){
		//初始化输入框
		et_CarNumber = (EditText)this.findViewById(R.id.et_CarNumber);
		et_OwnerName = (EditText)this.findViewById(R.id.et_OwnerName);
		et_Carry = (EditText)this.findViewById(R.id.et_Carry);
		et_Contact = (EditText)this.findViewById(R.id.et_Contact);
		et_Telephone = (EditText)this.findViewById(R.id.et_Telephone);

		//初始化自动完成输入框
		autoNavicertNumber = (AutoCompleteEntityFieldInfoView)this.findViewById(R.id.autoNavicertNumber);
		autoNavicertNumber.setFieldCode("NavicertNo");
		autoNavicertNumber.setEntityCode("Truck");

		btn_save = (Button)this.findViewById(R.id.btn_save);

		// Opened here and closed in onDestroy.
		cookieManager = new CookieManager(this);
		CustomOnClickListener customOnClickListener = new CustomOnClickListener();
		btn_save.setOnClickListener(customOnClickListener);
	}
	/**
	 * 保存车辆信息
	 * @Title: save
	 */
	private Boolean save(){
		// Inputs go into the entity first because verify() reads the entity, not the views; a
		// failed check still leaves the entity holding the typed values.
		getTruck().setNavicertNo(getNavicertNumber());//合格证号
		getTruck().setPlateNumber(getCarNumber());//车牌号
		getTruck().setOwnerName(getOwnerName());
		getTruck().setCarry(getCarry());
		getTruck().setContact(getContact());
		getTruck().setTelephone(getTelephone());
		if(!verify()){
			return false;
		}

		try{
			Map<String,String> params = new HashMap<String, String>();
			// The user id and the entity fields flattened by FillMapFromEntity share one request
			// map.
			params.put("userId",demoApplication.GetUser().getUserId().toString());
			CommonUtil.FillMapFromEntity(getTruck(),params);
			SaveTruckAsyncTask task = new SaveTruckAsyncTask();
			task.execute(params);
			// True only means the request was started; the real outcome arrives later in
			// handleSaveResult.
			return true;
		}catch (Exception e){
			dialog.dismiss();
			Toast.makeText(this, e.toString()+"", Toast.LENGTH_LONG).show();
		}
		return false;
	}

	// Called from onPostExecute of SaveTruckAsyncTask with the response, on the UI thread.
	private Boolean handleSaveResult(String result){
		try{
			JSONObject _result = new JSONObject(result);
			// The reply must carry success, message and data keys; a missing key throws
			// JSONException and lands in the catch, which shows the exception as a toast.
			Boolean  Success = _result.getBoolean("success");
			String msg_error = _result.getString("message");
			String data = _result.getString("data");
			if(Success) {
				Toast.makeText(this, msg_error+"", Toast.LENGTH_LONG).show();
				// The truck returned by the server replaces the entity, so later saves and
				// onSaveInstanceState use its values, including its id.
				setTruck(JsonTools.getTruck(data));
				dialog.dismiss();
				isCreate=false;
				Intent intent = new Intent();
				// Other screens listening for this action can reload their truck list.
				intent.setAction("action.refreshTruckList");
				sendBroadcast(intent);
			} else {
				Toast.makeText(this, msg_error+"", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				return false;
			}

			return true;
		}catch (Exception e){
			dialog.dismiss();
			Toast.makeText(this, e.toString()+"", Toast.LENGTH_LONG).show();
		}
		return false;
	}

	//验证数据的合法性
	private Boolean verify(){
		// All errors are collected so the user sees both problems in one dialog, joined by
		// newlines.
		List<String> errorMessages = new ArrayList<String>();

		if (TextUtils.isEmpty(getTruck().getNavicertNo())){
			errorMessages.add(getString(R.string.error_message_truck_navicertNumber_notnull));
		}else {
			String input = getTruck().getNavicertNo();
			Pattern p;
			Matcher m;
			// Accepts one CJK character, six digits, four digits in full-width or ASCII
			// parentheses, then four digits, e.g. 中123456（1234）5678 or 中123456(1234)5678.
			String rex = "^[\\u4e00-\\u9fa5][0-9]{6}(（|\\()[0-9]{4}(）|\\))[0-9]{4}$";
			p = Pattern.compile(rex); //其中rex为String型要传的字符串
			m = p.matcher(input);
			if (!m.matches()){
				errorMessages.add(getString(R.string.error_message_truck_navicertNumber_notformate));
			}
		}


		if (TextUtils.isEmpty(getTruck().getPlateNumber())){
			errorMessages.add(getString(R.string.error_message_truck_plateNumber_notnull));
		}else {
			String license = getTruck().getPlateNumber();
			Pattern p1;
			Matcher m1;
			String rex1 = "(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领 A-Z]{1}[A-Z]{1}(([0-9]{5}[DF]{1})|([DF]{1}([A-HJ-NP-Z0-9]{1})[0-9]{4})){1})|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领 A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9 挂学警港澳]{1})|([\\u4e00-\\u9fa5]{1}[0-9]{2}(-){0,1}[A-Z_0-9]{5})){1}$";
			p1 = Pattern.compile(rex1);
			m1 = p1.matcher(license);
			if (!m1.matches()){
				errorMessages.add(getString(R.string.error_message_truck_plateNumber_notformate));
			}
		}

		if (!errorMessages.isEmpty()){
			AlertDialogUtil.showDialog(TruckDefActivity.this, DataUtility.toString(errorMessages, "\n"));
			return false;
		}else {
			return true;
		}
	}

	/**
	 * These accessors read and write the live view text, so they need initComponent to have run.
	 */
	public String getNavicertNumber() {
		return autoNavicertNumber.getText().toString();
	}
	public void setNavicertNumber(String navicertNumber) {
		this.autoNavicertNumber.setText(navicertNumber);
	}

	public String getCarNumber() {
		return et_CarNumber.getText().toString();
	}

	public void setCarNumber(String carNumber) {
		this.et_CarNumber.setText(carNumber);
	}

	public String getOwnerName() {
		return et_OwnerName.getText().toString();
	}

	public void setOwnerName(String ownerName) {
		this.et_OwnerName.setText(ownerName);
	}

	public String getCarry() {
		return et_Carry.getText().toString();
	}

	public void setCarry(String carry) {
		this.et_Carry.setText(carry);
	}

	public String getContact() {
		return et_Contact.getText().toString();
	}

	public void setContact(String contact) {
		this.et_Contact.setText(contact);
	}

	public String getTelephone() {
		return et_Telephone.getText().toString();
	}

	public void setTelephone(String telephone) {
		this.et_Telephone.setText(telephone);
	}


	/**
	 * Created on demand so save() works in create mode, where nothing was fetched.
	 */
	public Truck getTruck() {
		if(truck==null){
			truck = new Truck();
		}
		return truck;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}


	//填字到输入框
	class TruckInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Truck> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Truck doInBackground(Map<String, String>... maps) {

			String data =  "";
			String buziUrl = "";

			Map<String,String> params = maps[0];

			// Server base URL, a path separator and the servlet path with method=findById.
			buziUrl =  ServerUtils.getSamplingServerUrl(TruckDefActivity.this) + File.separator + "android/http/truck/TruckServlet.do?method=findById";
			data =   ServerUtils.sendPostMethodForUrl(buziUrl, maps[0], "utf-8");
			// The reply is parsed into a Truck here, off the UI thread.
			return JsonTools.getTruck(data); // 返回解析成车辆信息
		}

		@Override
		protected void onPostExecute(Truck truck) {
			super.onPostExecute(truck);
			// The fetched truck becomes the entity, so a later save sends its fields, not a blank
			// truck's.
			setTruck(truck);
			setNavicertNumber(truck.getNavicertNo());
			setCarNumber(truck.getPlateNumber());
			setOwnerName(truck.getOwnerName());
			setCarry(truck.getCarry());
			setContact(truck.getContact());
			setTelephone(truck.getTelephone());
		}
	}



	//按钮监听事件
	private class CustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the save button registers this listener.
			switch (v.getId()) {
				case R.id.btn_save:
					save();
					break;
			}
		}
	}


	//异步保存车辆信息
	class SaveTruckAsyncTask extends AsyncTask<Map<String,String>, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only shown here; handleSaveResult() dismisses it on each path after the response.
			dialog.show();
		}

		@Override
		protected String doInBackground(Map<String,String>... params) {
			String buziUrl = "";
			String data = "";
			Map<String,String> mapToSend = params[0];//要提交的参数
			buziUrl =  ServerUtils.getSamplingServerUrl(TruckDefActivity.this) + File.separator + "android/http/truck/TruckServlet.do?method=save";
			// The raw response string is returned unparsed; handleSaveResult parses it on the UI
			// thread.
			data =  ServerUtils.sendPostMethodForUrl(buziUrl, mapToSend, "utf-8");
			return data; //返回json字符串


		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			handleSaveResult(result);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A truck saved on this screen keeps its new id, so it is not created twice.
		outState.putLong("truckId", getTruck().getTruckId() != null ? getTruck().getTruckId() : truckId);
	}

	@Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	protected void onDestroy() {
        super.onDestroy();
        // Closes the manager opened in initComponent; the guard covers the case where
        // initComponent never ran.
        if (cookieManager != null)
            cookieManager.close();
    }
	
}
