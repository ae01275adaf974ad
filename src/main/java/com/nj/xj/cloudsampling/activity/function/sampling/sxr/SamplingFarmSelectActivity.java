/*
 * Lets the user pick a farm enterprise and a milk truck, then opens the raw-milk sampling form
 * with both attached. Typing or choosing a farm name starts a server lookup
 * (GetEnterpriseAsyncTask) that stores the matched enterprise and fills its address. Choosing a
 * waybill or plate suggestion, or scanning a truck QR code, starts GetTruckAsyncTask, which stores
 * the truck and fills the other truck field. The flags isNeedSet, isNavicertNumber and isCarNumber
 * are set by whatever starts a truck lookup and read and cleared in onPostExecute. The add button
 * runs verify, saves the truck region code to the cookie store, and passes everything to
 * SamplingRawmilkAddActivity in a bundle.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.sxr;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.king.zxing.CaptureActivity;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingRawmilkUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.dao.Truck;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.AutoCompleteEnterpriseView;
import com.nj.xj.cloudsampling.widget.AutoCompleteFieldInfoView;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamplingFarmSelectActivity extends AppCompatActivity {

    private ImageView image_enterprise_add;
    private ImageView image_enterprise_edit;
    private EditText et_IeAddress;
    private AutoCompleteEnterpriseView autoIename;
    private EditText et_TruckRegionCode;
    private AutoCompleteFieldInfoView autoNavicertNumber;
    private AutoCompleteFieldInfoView autoCarNumber;
    private CheckBox cb_HasForm;
    private ImageView image_TruckBarcode;
    private LinearLayout ly_SamplingCondition;
    private TextView tv_SamplingCondition;
    private Button btn_addSampling;

    /**
     * Created in initComponent and closed in onDestroy; it holds the truck region code between
     * visits to this screen.
     */
    CookieManager cookieManager;

    /**
     * Passed to PermissionsUtil when checking the camera permission; onRequestPermissionsResult
     * matches the same value to reopen the scanner.
     */
    private static final int REQUEST_CAMEAR = 110001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_rawmilk_farm_select);

        // 设置标题
        CustomTitleBar titleBar = new CustomTitleBar();
        // When the activity starts fresh there is no saved state, so the launching intent's extras
        // are used instead and initValue gets whichever bundle exists.
        Bundle savedInstanceStatetemp = savedInstanceState;
        if (savedInstanceState == null) {
            savedInstanceStatetemp = this.getIntent().getExtras();
        }

        titleBar.setTitleBar(this, getString(R.string.module_rawmilkSampling_farm));

        // Must be set before any lookup task runs, since both doInBackground methods read the
        // current user's id from it.
        demoApplication = (DemoApplication) this.getApplicationContext();

        // Order matters: initValue writes into et_TruckRegionCode and reads cookieManager, and
        // both are created in initComponent.
        initComponent();
        initValue(savedInstanceStatetemp);
    }

    /*
    * 初始化组件
     */
    public void initComponent() {
        image_enterprise_add = (ImageView) this.findViewById(R.id.image_enterprise_add);
        image_enterprise_edit = (ImageView) this.findViewById(R.id.image_enterprise_edit);
        et_IeAddress = (EditText) this.findViewById(R.id.et_IeAddress);
        autoIename = (AutoCompleteEnterpriseView) this.findViewById(R.id.autoIename);
        // The autocomplete fetches name suggestions from this endpoint; setType limits them to the
        // SXR sampling type.
        autoIename.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator
                + "android/http/enterprise/EnterpriseBaseServlet.do?method=getNames");
        autoIename.setType(ESamplingType.SXR);
        autoIename.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including each keystroke and setIename calls, so several
                // lookups can be in flight; whichever task finishes last decides the stored
                // enterprise.
                getEnterpriseInfo();
            }

        });
        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        image_enterprise_add.setOnClickListener(customOnClickListener);
        image_enterprise_edit.setOnClickListener(customOnClickListener);

        et_TruckRegionCode = (EditText) this.findViewById(R.id.et_TruckRegionCode);
        autoNavicertNumber = (AutoCompleteFieldInfoView) this.findViewById(R.id.autoNavicertNumber);
        autoNavicertNumber.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator
                + "android/http/truck/TruckServlet.do?method=getList");
        autoNavicertNumber.setFieldName("navicertNo");
        // Both truck autocompletes are given the same region-code field.
        autoNavicertNumber.setEditRegionCode(et_TruckRegionCode);

        autoCarNumber = (AutoCompleteFieldInfoView) this.findViewById(R.id.autoCarNumber);
        autoCarNumber.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator
                + "android/http/truck/TruckServlet.do?method=getList");
        autoCarNumber.setFieldName("plateNumber");
        autoCarNumber.setEditRegionCode(et_TruckRegionCode);

        cb_HasForm = (CheckBox) this.findViewById(R.id.cb_HasForm);
        image_TruckBarcode = (ImageView) this.findViewById(R.id.image_TruckBarcode);
        image_TruckBarcode.setOnClickListener(scanCodeTruck);

        // Choosing a suggestion fetches the full truck record so the plate number can be filled in
        // as well.
        autoNavicertNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String navicertNumber = (String) adapterView.getItemAtPosition(i);
                getTruckInfoForNavicertNumber(navicertNumber);
            }


        });
        autoCarNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String carNumber = (String) adapterView.getItemAtPosition(i);
                getTruckInfoForCarNumber(carNumber);
            }

        });
        ly_SamplingCondition = (LinearLayout) this.findViewById(R.id.ly_SamplingCondition);
        // Hidden from the start.
        ly_SamplingCondition.setVisibility(View.GONE);
        tv_SamplingCondition = (TextView) this.findViewById(R.id.tv_SamplingCondition);

        btn_addSampling = (Button) this.findViewById(R.id.btn_addSampling);
        btn_addSampling.setOnClickListener(addSampling);

        cookieManager = new CookieManager(this);

    }

    /**
     * Opens the enterprise editor in add mode with request code 100; onActivityResult reads the
     * new name back from the enterpriseName extra.
     */
    private void addEnterprise() {
        Intent weatherInfoIntent = new Intent(this, EnterpriseDefActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("samplingType", ESamplingType.SXR);

        weatherInfoIntent.putExtras(bundle);
        this.startActivityForResult(weatherInfoIntent, 100);
    }

    private void editEnterprise() {
        // getEnterprise never returns null and hands back a blank Enterprise when no lookup has
        // matched, so a null id means no farm has been resolved yet.
        if (getEnterprise().getEnterpriseId() != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("enterpriseId", getEnterprise().getEnterpriseId());
            bundle.putLong("samplingType", ESamplingType.SXR);

            Intent weatherInfoIntent = new Intent(this, EnterpriseDefActivity.class);
            weatherInfoIntent.putExtras(bundle);
            // Request code 110 lets onActivityResult tell an edit apart from an add (100).
            this.startActivityForResult(weatherInfoIntent, 110);
        } else {
            Toast.makeText(this, "只有选择了养殖场才能修改！", Toast.LENGTH_SHORT).show();
        }

    }

    /*
    * 初始化值
     */
    private void initValue(Bundle savedInstanceState) {
        // Restores the region code that addSampling saved the last time a form was started.
        String cookieRegionCode = cookieManager.getCookieValue(CookieKey.TruckRegionCode);
        if (!TextUtils.isEmpty(cookieRegionCode)) {
            setTruckRegionCode(cookieRegionCode);
        }
    }

    /**
     * Gathers every problem before showing anything. The farm name is required and must have
     * resolved to an enterprise with an id. The waybill number is optional, but if typed it must
     * have matched a truck. For example, a typed name whose lookup returned null leaves a blank
     * Enterprise with a null id, so the "not found" message is added. All messages are joined with
     * newlines into a single dialog, and the method returns false.
     */
    private Boolean verify() {
        List<String> errMsgList = new ArrayList<String>();
        if (TextUtils.isEmpty(getIename())) {
            errMsgList.add(getString(R.string.error_message_sample_farmname_isnotnull));
        } else {
            // getEnterprise creates a blank object lazily, so a missing match shows up here as a
            // null enterprise id.
            if (getEnterprise() == null || getEnterprise().getEnterpriseId() == null) {
                errMsgList.add(getString(R.string.error_message_sample_farmname_notfindEn));
            }
        }

        if (!TextUtils.isEmpty(getNavicertNumber())) {
            if (getTruck() == null || getTruck().getTruckId() == null) {
                errMsgList.add(getString(R.string.error_message_sample_navicertNumber_notfindTruck));
            }
        }

        if (!errMsgList.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(errMsgList, "\n"));
            return false;
        }

        return true;
    }

    public String getIename() {
        return autoIename.getText().toString();
    }

    public void setIename(String iename) {
        autoIename.setText(iename);
    }

    public String getIeAddress() {
        return et_IeAddress.getText().toString();
    }

    public void setIeAddress(String ieAddress) {
        et_IeAddress.setText(ieAddress);
    }


    public String getNavicertNumber() {
        return autoNavicertNumber.getText().toString();
    }

    public void setNavicertNumber(String navicertNumber) {
        autoNavicertNumber.setText(navicertNumber);
    }

    public String getCarNumber() {
        return autoCarNumber.getText().toString();
    }

    public void setCarNumber(String carNumber) {
        autoCarNumber.setText(carNumber);
    }


    public String getTruckRegionCode() {
        return et_TruckRegionCode.getText().toString();
    }

    public void setTruckRegionCode(String regionCode) {
        et_TruckRegionCode.setText(regionCode);
    }

    /**
     * Returns the checkbox state boxed as Boolean; it is put into the form bundle as hasForm.
     */
    public Boolean getHasForm() {
        return cb_HasForm.isChecked();
    }

    public void setHasForm(Boolean hasForm) {
        cb_HasForm.setChecked(hasForm);
    }

    /*
    * 将联动关系 放到这里
    * 若根据运单号查询到车牌号，则设置这到车牌号
     */
    public Boolean isNeedSet = false;
    /**
     * Records that the pending truck lookup came from the waybill field, so its result fills the
     * plate number; isCarNumber works the other way round. onPostExecute clears both flags.
     */
    private Boolean isNavicertNumber = false;

    private Boolean isCarNumber = false;

    private void getTruckInfoForNavicertNumber(String navicertNumber) {
        // An empty selection starts no lookup and leaves the flag untouched.
        if (!TextUtils.isEmpty(navicertNumber)) {
            isNavicertNumber = true;
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("navicertNo", navicertNumber);
            new GetTruckAsyncTask().execute(reqParams);
        }
    }

    private void getTruckInfoForCarNumber(String carNumber) {
        if (!TextUtils.isEmpty(carNumber)) {
            // Marks the lookup as plate-driven so that onPostExecute fills in the waybill number.
            isCarNumber = true;
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("plateNumber", carNumber);
            new GetTruckAsyncTask().execute(reqParams);
        }
    }

    /*
    * 运单扫码事件
     */
    View.OnClickListener scanCodeTruck = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When the check fails, the scanner is not opened here; onRequestPermissionsResult
            // opens it with the same request code 1 once the permission is granted.
            if (PermissionsUtil.hasCamearPermission(SamplingFarmSelectActivity.this, REQUEST_CAMEAR)) {
                Intent intent = new Intent(SamplingFarmSelectActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100 and 110 come back from the enterprise editor, and 1 comes back from
        // the QR scanner.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // setIename also fires the TextWatcher, so together with the explicit call
                    // below two enterprise lookups start for the returned name.
                    setIename(data.getStringExtra("enterpriseName"));
                    getEnterpriseInfo();

                    Toast.makeText(this, "新增养殖场已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "新增养殖场失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 110:
                if (resultCode == RESULT_OK) {
                    setIename(data.getStringExtra("enterpriseName"));
                    getEnterpriseInfo();

                    Toast.makeText(this, "修改养殖场已关闭，当前为抽样单页面", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "修改养殖场失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    String scanResult = data.getStringExtra("SCAN_RESULT");// 扫码结果

                    if (scanResult != null) {
                        // scanResult 形如 .../TruckQR.jsp?truckId=1
                        String[] result1 = scanResult.split("\\?");
                        if (result1.length == 2) {

                            String result2 = result1[1];
                            if (result2 != null) {
                                // 即 truckId=1
                                String[] result3 = result2.split("=");
                                // Likewise only a single key=value pair is accepted;
                                // "truckId=1&x=2" splits into three parts and is dropped.
                                if (result3.length == 2) {
                                    String key = result3[0];
                                    String value = result3[1];
                                    if (key != null && value != null) {
                                        // Lower-casing makes the key match case-insensitively, so
                                        // "TruckId" and "faTruckId" both pass; the value is sent
                                        // as rawmilkTruckId.
                                        if (key.toLowerCase().equals("fatruckid") || key.toLowerCase().equals("truckid")) {
                                            Map<String, String> reqParams = new HashMap<String, String>();
                                            reqParams.put("rawmilkTruckId", value);
                                            // Tells onPostExecute to fill both the waybill and
                                            // plate fields from the scanned truck.
                                            isNeedSet = true;
                                            new GetTruckAsyncTask().execute(reqParams);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "没有扫描出结果", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMEAR) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, CaptureActivity.class), 1);
                Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    // 点击添加抽样事件
    Button.OnClickListener addSampling = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is saved or launched unless every check in verify passes; verify shows its
            // own error dialog.
            if (verify() == false) {
                return;
            }
            // Finishing before launching the form means that pressing back on the form does not
            // return to this screen.
            SamplingFarmSelectActivity.this.finish();

            // Saved even when empty, which clears the remembered region code for the next visit.
            cookieManager.addCookie(CookieKey.TruckRegionCode, getTruckRegionCode());

            Bundle bundle = new Bundle();
            SamplingRawmilkUtil.SetEnterpriseToBundle(bundle, getEnterprise());
            // The truck may be null here, because verify only requires one when a waybill number
            // was typed.
            SamplingRawmilkUtil.SetTruckToBundle(bundle, getTruck());
            bundle.putLong("samplingLink", ESamplingLink.Farm);
            bundle.putString("samplingLinkStr",
                    getString(ESamplingLink.getSamplingLinkMap().get(ESamplingLink.Farm).intValue()));
            bundle.putBoolean("hasForm", getHasForm());

            Intent weatherInfoIntent = new Intent(SamplingFarmSelectActivity.this, SamplingRawmilkAddActivity.class);
            weatherInfoIntent.putExtras(bundle);
            SamplingFarmSelectActivity.this.startActivity(weatherInfoIntent);

        }
    };

    /**
     * Looks up one truck by the single key placed in the request map (navicertNo, plateNumber or
     * rawmilkTruckId) and stores the result.
     */
    class GetTruckAsyncTask extends AsyncTask<Map<String, String>, Void, Truck> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Truck doInBackground(Map<String, String>... params) {
            Map<String, String> reqParams = params[0];
            // Adds the current user's id to the caller's map before posting it.
            reqParams.put("userId", demoApplication.GetUser().getUserId().toString());
            return JsonTools.getTruck(ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFarmSelectActivity.this)
                    + File.separator + "android/http/truck/TruckServlet.do?method=getInfo", reqParams, "utf-8"));
        }

        @Override
        protected void onPostExecute(Truck truck) {
            super.onPostExecute(truck);

            // 这个地方就是用来控制使用车牌号还是运单号去设置值。
            if (truck != null) {
                // A scan fills both fields from the record; otherwise only the field that did not
                // start the lookup is overwritten, so the user's own entry is kept.
                if (isNeedSet) {
                    setNavicertNumber(truck.getNavicertNo());
                    setCarNumber(truck.getPlateNumber());
                    isNeedSet = false;
                } else {
                    if (isNavicertNumber) {
                        setCarNumber(truck.getPlateNumber());
                    }
                    if (isCarNumber) {
                        setNavicertNumber(truck.getNavicertNo());
                    }
                }

            }
            // The flags are cleared even when no truck came back. A null result also replaces any
            // earlier truck, so verify will then reject a typed waybill number.
            isNavicertNumber = false;
            isCarNumber = false;
            setTruck(truck);
        }
    }

    private void getEnterpriseInfo() {
        // An emptied name starts no lookup, so the previously stored enterprise stays; verify
        // still fails on the empty name.
        if (!TextUtils.isEmpty(getIename())) {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("name", getIename());
            // The numeric sampling type is sent as its decimal string.
            reqParams.put("samplingType", "" + ESamplingType.SXR);
            new GetEnterpriseAsyncTask().execute(reqParams);
        }
    }

    class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... params) {
            Map<String, String> reqParams = params[0];
            reqParams.put("userId", demoApplication.GetUser().getUserId().toString());
            return JsonTools.getEnterprise(ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingFarmSelectActivity.this)
                    + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getEnterpriseByName", reqParams, "utf-8"));
        }

        @Override
        protected void onPostExecute(Enterprise result) {
            super.onPostExecute(result);
            // A null result clears the stored enterprise, but the address field is only changed on
            // a match, so a failed lookup leaves the old address showing.
            setEnterprise(result);
            if (result != null) {
                setIeAddress(result.getAddress());
            }
        }
    }

    private Enterprise enterprise;

    /**
     * Creates an empty Enterprise on first access, so callers get an object with a null id instead
     * of null.
     */
    public Enterprise getEnterprise() {
        if (enterprise == null) {
            enterprise = new Enterprise();
        }
        return enterprise;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    private Truck truck;

    /**
     * Can be null until a truck lookup succeeds, and again after a lookup that finds nothing.
     */
    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    DemoApplication demoApplication = null;

    /**
     * One listener is shared by both enterprise icons and chooses add or edit by the clicked
     * view's id.
     */
    private class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.image_enterprise_add) {
                addEnterprise();
            } else if (id == R.id.image_enterprise_edit) {
                editEnterprise();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not get as far as initComponent.
        if (cookieManager != null) {
            cookieManager.close();
        }
    }

}
