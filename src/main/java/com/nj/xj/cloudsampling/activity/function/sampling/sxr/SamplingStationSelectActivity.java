/*
 * Lets the user pick a raw-milk purchasing station, then opens either the raw-milk sampling form
 * or the on-site inspection form for it. The station is found by typing into the license-number,
 * name or address fields, each backed by the same server list, or by scanning a QR code carrying a
 * station id. Choosing a suggestion or scanning runs GetEnterpriseAsyncTask, which posts the query
 * to the getInfo servlet, fills in the other fields and stores the returned Enterprise. Which
 * lookup ran is passed to that task through the isNeedSet, isLicense, isName and isAddress flags.
 * The proceed button stays hidden until a lookup returns a station, and it re-checks the selection
 * before moving on.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.sxr;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.king.zxing.CaptureActivity;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingRawmilkUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.constant.ERegistrationType;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteFieldInfoView;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生乳采样-采样、现场检查-选择站
 */
public class SamplingStationSelectActivity extends AppCompatActivity {
	/**权限申请自定义码*/
	private static final int REQUEST_CAMEAR = 110001;

	/**
	 * Region code shared by all three autocomplete fields. It is saved to a cookie when the user
	 * proceeds and restored by initValue on the next visit.
	 */
	private EditText et_CorRegionCode;
	private AutoCompleteFieldInfoView autoLicenseNumber;
	private AutoCompleteFieldInfoView autoName;
	private AutoCompleteFieldInfoView autoAddress;
	private LinearLayout ly_SamplingCondition; //抽样条件
	private TextView tv_SamplingCondition; //抽样条件
	private ImageView image_CorBarcode; //扫二维码
	private Button btn_addSampling; //立即采样
	CookieManager cookieManager;
	private Enterprise corporation; //营业执照信息
	/**
	 * Set only by the QR-scan path. It makes onPostExecute overwrite all three fields instead of
	 * only the two the user did not choose.
	 */
	public Boolean isNeedSet = false; //是否仅仅设置信息框
	/**
	 * Each lookup flag is set by its matching getEnterpriseInfoFor method and cleared by
	 * onPostExecute, so it marks which field the result must not overwrite.
	 */
	private Boolean isLicense = false; //执照查询
	private Boolean isName = false; //名称查询
	private Boolean isAddress = false; //地址查询
	/**
	 * Defaults to sampling mode; onCreate replaces it from the extras before initComponent runs,
	 * because initComponent picks the button's action from this value.
	 */
	private Integer registrationType = ERegistrationType.RegistrationSample;
	DemoApplication demoApplication = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sampling_rawmilk_station_select);
		CustomTitleBar bar = new CustomTitleBar();
		Bundle bundle = getIntent().getExtras();
        // The launching intent's extras take precedence over a restored instance state. After
        // this, the bundle is assumed non-null, so one of them must be present.
        if(bundle == null)
            bundle = savedInstanceState;
        //现场检查模式
		if (bundle.containsKey(ERegistrationType.Key)){
			// Only an int stored under ERegistrationType.Key switches the mode; otherwise the
			// sampling default stays.
			registrationType = bundle.getInt(ERegistrationType.Key);
		}
		if(ERegistrationType.RegistrationSiteInspection == registrationType){
			bar.setTitleBar(this, getString(R.string.module_rawmilkSampling_corInspection));
		}
		else{
			bar.setTitleBar(this, getString(R.string.module_rawmilkSampling_corporation));
		}
		// Kept so the background task can read the logged-in user's id.
		demoApplication = (DemoApplication)getApplicationContext();
		initComponent();
		initValue(bundle);
	}

	/**
	 * 初始化组件
	 */
	public void initComponent() {
		et_CorRegionCode = (EditText) findViewById(R.id.et_CorRegionCode);
		autoLicenseNumber=(AutoCompleteFieldInfoView)findViewById(R.id.autoLicenseNumber);
		// All three fields query the same list endpoint and differ only in the field name they
		// send.
		autoLicenseNumber.setUrl(ServerUtils.getSamplingServerUrl(this)+ File.separator +"android/http/enterprise/RawmilkStationServlet.do?method=getList");
		autoLicenseNumber.setFieldName("licenseNumber");
		autoLicenseNumber.setEditRegionCode(et_CorRegionCode);
		autoName = (AutoCompleteFieldInfoView) findViewById(R.id.autoName);
		autoName.setUrl(ServerUtils.getSamplingServerUrl(this)+ File.separator +"android/http/enterprise/RawmilkStationServlet.do?method=getList");
		autoName.setFieldName("name");
		autoName.setEditRegionCode(et_CorRegionCode);
		autoAddress = (AutoCompleteFieldInfoView) findViewById(R.id.autoAddress);
		autoAddress.setUrl(ServerUtils.getSamplingServerUrl(this)+ File.separator +"android/http/enterprise/RawmilkStationServlet.do?method=getList");
		autoAddress.setFieldName("address");
		autoAddress.setEditRegionCode(et_CorRegionCode);
		image_CorBarcode = (ImageView)findViewById(R.id.image_CorBarcode);
		btn_addSampling = (Button) findViewById(R.id.btn_addSampling);
		autoLicenseNumber.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				String name = (String)a.getItemAtPosition(i);
				// Hides the proceed button until the lookup for this pick returns a station. This
				// stops the user from continuing with a station left over from an earlier
				// selection.
				btn_addSampling.setVisibility(View.GONE);
				getEnterpriseInfoForLicense(name);
			}
		});
		autoName.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				String name = (String)a.getItemAtPosition(i);
				btn_addSampling.setVisibility(View.GONE);
				getEnterpriseInfoForName(name);
			}
		});
		autoAddress.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				String name = (String)a.getItemAtPosition(i);
				btn_addSampling.setVisibility(View.GONE);
				getEnterpriseInfoForAddress(name);
			}
		});
		
		// The sampling-condition row is hidden whenever this screen starts, and nothing else in
		// this class shows it again.
		ly_SamplingCondition = (LinearLayout) findViewById(R.id.ly_SamplingCondition);
		ly_SamplingCondition.setVisibility(View.GONE); //隐藏抽样条件
		tv_SamplingCondition = (TextView) findViewById(R.id.tv_SamplingCondition);

		// Sampling is the default action. Only site-inspection mode replaces it below, and that
		// mode also changes the button label.
		btn_addSampling.setOnClickListener(addSampling);
		if (ERegistrationType.RegistrationSample == registrationType){
			btn_addSampling.setOnClickListener(addSampling);
		} else if (ERegistrationType.RegistrationSiteInspection == registrationType){
			btn_addSampling.setText(R.string.btn_siteinspection);
			btn_addSampling.setOnClickListener(addSiteInspection);
		}

		image_CorBarcode.setOnClickListener(scanCodeEnterprise);
		// The cookie store is created here, so initValue must run after initComponent. It is
		// closed in onDestroy.
		cookieManager = new CookieManager(this);
	}

	private void initValue(Bundle bundle){
		// When a region code was saved on an earlier visit, it is restored and focus moves to the
		// license field. With no saved code, nothing changes.
		String RegionCode = cookieManager.getCookieValue(CookieKey.CorRegionCode);
		if (!TextUtils.isEmpty(RegionCode)){
			this.setCorRegionCode(RegionCode);
			//获取焦点
			autoLicenseNumber.setFocusable(true);
			autoLicenseNumber.setFocusableInTouchMode(true);
			autoLicenseNumber.requestFocus();
		}
	}
    /**
     * Returns false and shows all messages in one dialog, one per line. An empty license text
     * fails, and so does a license with no looked-up station or a station without an id. It checks
     * only that some station is stored, not that it matches the text now typed.
     */
    private Boolean verify() {
        List<String> messages = new ArrayList<String>();
        if (TextUtils.isEmpty(this.getLicenseNumber())){
            messages.add(getString(R.string.error_message_sample_licenseNumber_isnotnull));
		}else{
            if (this.getEnterprise() == null || this.getEnterprise().getEnterpriseId() == null){
                messages.add(getString(R.string.error_message_sample_licenseNumber_notfindCor));
            }
        }

        if (!messages.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(messages, "\n"));
            return false;
        }
        return true;
    }

	public String getLicenseNumber(){
		return this.autoLicenseNumber.getText().toString();
	}
    public void setLicenseNumber(String data){
        this.autoLicenseNumber.setText(data);
    }

    public String getName(){
        return this.autoName.getText().toString();
    }
    public void setName(String data){
        this.autoName.setText(data);
    }

    public String getAddress(){
        return this.autoAddress.getText().toString();
    }
    public void setAddress(String data){
        this.autoAddress.setText(data);
    }

    public String getCorRegionCode(){
        return this.et_CorRegionCode.getText().toString();
    }
    public void setCorRegionCode(String data){
        this.et_CorRegionCode.setText(data);
    }


//    ---------------------------事件----------------------------

	private void getEnterpriseInfoForLicense(String licenseNumber) {
		// Empty picks are ignored: the flag stays unset and no request is sent.
		if (!TextUtils.isEmpty(licenseNumber)) {
			isLicense = true;
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("licenseNumber", licenseNumber);
			GetEnterpriseAsyncTask task = new GetEnterpriseAsyncTask();
			task.execute(parms);
		}
	}

	private void getEnterpriseInfoForName(String name){
		if (!TextUtils.isEmpty(name)){
			isName = true;
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("name", name);
			GetEnterpriseAsyncTask task = new GetEnterpriseAsyncTask();
			task.execute(parms);
		}
	}

	private void getEnterpriseInfoForAddress(String address){
		if (!TextUtils.isEmpty(address)){
			isAddress = true;
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("address", address);
			GetEnterpriseAsyncTask task = new GetEnterpriseAsyncTask();
			task.execute(parms);
		}
	}

	/**
	 * 立即采样
	 */
	View.OnClickListener addSampling = new View.OnClickListener(){
		public void onClick(View v) {
			if (!verify())
				return;			

			// Finishing first removes this screen from the back stack, so Back from the form skips
			// the station picker. The bundle is still built and sent after this call.
			finish();
			// Saves the region code for initValue on the next visit.
			cookieManager.addCookie(CookieKey.CorRegionCode, getCorRegionCode());
			Bundle bundle = new Bundle();
			// The form receives the station plus the Station sampling link, as its numeric code
			// and its display string.
			SamplingRawmilkUtil.SetEnterpriseToBundle(bundle, getEnterprise());
			bundle.putLong("samplingLink", ESamplingLink.Station);
			bundle.putString("samplingLinkStr", getString(ESamplingLink.getSamplingLinkMap().get(ESamplingLink.Station)));
			Intent intent = new Intent(SamplingStationSelectActivity.this, SamplingRawmilkAddActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * 现场检查
	 */
	View.OnClickListener addSiteInspection = new View.OnClickListener(){
		public void onClick(View v) {
			if (!verify())
				return;

			// Same steps as sampling, except the target is the on-site inspection screen.
			finish();
			cookieManager.addCookie(CookieKey.CorRegionCode, getCorRegionCode());
			Bundle bundle = new Bundle();
			SamplingRawmilkUtil.SetEnterpriseToBundle(bundle, getEnterprise());
			bundle.putLong("samplingLink", ESamplingLink.Station);
			bundle.putString("samplingLinkStr", getString(ESamplingLink.getSamplingLinkMap().get(ESamplingLink.Station)));
			Intent intent = new Intent(SamplingStationSelectActivity.this, SamplingSceneInspectActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * 扫二维码
	 */
	View.OnClickListener scanCodeEnterprise = new View.OnClickListener(){
		public void onClick(View v) {
			// The scanner opens at once only when the camera permission check passes. A grant that
			// arrives later in onRequestPermissionsResult under REQUEST_CAMEAR opens the same
			// scanner.
			if (PermissionsUtil.hasCamearPermission(SamplingStationSelectActivity.this,REQUEST_CAMEAR)){
				Intent intent = new Intent(SamplingStationSelectActivity.this,CaptureActivity.class);
				// Request code 1 is the one onActivityResult checks for scan results.
				startActivityForResult(intent, 1);
			}
		}
	};

//    ---------------------------事件----------------------------

	@Override
	public void onRequestPermissionsResult(int recode, String[] perssions, int[] result){
		super.onRequestPermissionsResult(recode, perssions, result);
		// Only the camera request code is handled. An empty result array counts as a denial.
		switch (recode){
			case REQUEST_CAMEAR:
				if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED){
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivityForResult(intent,1);
					Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
				}
		}
	}

	/**
	 * 扫码执行代码
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				// The scan must hold exactly one '?' followed by exactly one key=value pair. For
				// example, "page?corporationId=42" splits into "page" and "corporationId=42", then
				// into key "corporationId" and value "42". Any other shape, such as two
				// parameters, is ignored without a message.
				String result = data.getStringExtra("SCAN_RESULT");
				if(result != null){
                   String[] results = result.split("\\?");
                   if(results.length == 2){
                       String string = results[1];
                       if(string != null){
                          String[] strings = string.split("=");
                          if(strings.length == 2){
                              String key = strings[0];
                              String value = strings[1];
                              if(key != null && value != null){
                                  // Keys are compared in lower case, so "CorporationId" also
                                  // matches. The value is sent to the server as rawmilkStationId,
                                  // and isNeedSet makes the result fill all three fields.
                                  if(key.toLowerCase().equals("facorporationid") || key.toLowerCase().equals("corporationid")){
                                      Map<String, String> parms = new HashMap<String, String>();
                                      parms.put("rawmilkStationId", value);
                                      isNeedSet = true;
                                      GetEnterpriseAsyncTask task = new GetEnterpriseAsyncTask();
                                      task.execute(parms);
                                  }
                                  else if(key.toLowerCase().equals("fatruckid") || key.toLowerCase().equals("truckid")){
                                      Toast.makeText(this, "请扫描收购站信息！", Toast.LENGTH_SHORT).show();
                                  }
                              }
                          }
                       }
                   }
				}
			}
			else if(resultCode==RESULT_CANCELED){
				// A cancelled scan shows a toast. Other result codes are ignored.
				Toast.makeText(this,"没有扫描出结果",Toast.LENGTH_SHORT).show();
			}
		}
	}

    public Enterprise getEnterprise() {
        return corporation;
    }
    public void setEnterprise(Enterprise corporation){
        this.corporation = corporation;
    }

	/**
	 * 填充营业执照信息
	 */
	class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Enterprise doInBackground(Map<String, String>... params) {
			Map<String, String> map = params[0];
			// Adds the user id to the caller's map. This needs a logged-in user in the application
			// object, or the call throws.
			map.put("userId", demoApplication.GetUser().getUserId().toString());
			String result = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingStationSelectActivity.this)+ File.separator +"android/http/enterprise/RawmilkStationServlet.do?method=getInfo", map,"utf-8");
			// The response is parsed into an Enterprise, and onPostExecute handles a null result.
			return JsonTools.getEnterprise(result);
		}

		@Override
		protected void onPostExecute(Enterprise result) {
			super.onPostExecute(result);
			// A null result leaves every field as typed. A match fills only the fields the user
			// did not choose; for example, a name pick fills the license number and address.
			if(result != null){
				if (isNeedSet){
					setLicenseNumber(result.getLicenseNumber());
					setName(result.getName());
					setAddress(result.getAddress());
					isNeedSet = false;
				}else{
					if (isLicense){
						setName(result.getName());
						setAddress(result.getAddress());
					}
					if (isName){
						setLicenseNumber(result.getLicenseNumber());
						setAddress(result.getAddress());
					}
					if (isAddress){
						setName(result.getName());
						setLicenseNumber(result.getLicenseNumber());
					}
				}
			}
			// All lookup flags are cleared even when nothing was found, so the next lookup starts
			// from a clean state.
			isLicense = false;
			isName = false;
			isAddress = false;
			// Stored even when null, so a failed lookup clears any earlier station. verify then
			// rejects it, and the button stays hidden.
			setEnterprise(result);
			if (result != null){
				btn_addSampling.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null check covers a destroy that happens before initComponent created the cookie store.
		if(cookieManager != null){
			cookieManager.close();
		}
	}
}
