/*
 * Lets the user pick a raw-milk station (enterprise) and a truck, by typing into autocomplete
 * fields or by scanning a QR code, and then opens the next registration screen with them. The
 * registration type from the launching extras sets the title, whether the enterprise section is
 * used, and which click handler the add button runs. Picking a suggestion or scanning a code
 * starts an AsyncTask that posts to the server's getInfo endpoint, parses the reply, fills the
 * sibling fields and stores the object in corporation or truck, which verify then checks. Region
 * codes are saved through CookieManager when a registration is confirmed and are read back by
 * initValue on the next visit. The flags isNeedSet, isLicense, isName, isAddress, isNavicertNumber
 * and isCarNumber pass state from the method that starts a lookup to the onPostExecute that
 * handles its result.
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
import android.widget.CheckBox;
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
import com.nj.xj.cloudsampling.dao.Truck;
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

public class SamplingTruckSelectActivity extends AppCompatActivity {
    /**
     * Request code passed to PermissionsUtil.hasCamearPermission and matched in
     * onRequestPermissionsResult; it is separate from the scanner's activity request code 1.
     */
    private static final int REQUEST_CAMEAR = 110001;

    //Corporation
    private LinearLayout lyCorporationInfo;
    /**
     * Assigned only when the enterprise section is shown; each enterprise autocomplete is handed
     * this edit through setEditRegionCode, and addSampling saves its text as a cookie.
     */
    private EditText et_CorRegionCode;

    /**
     * The three enterprise autocompletes get the same getList URL and differ only in the field
     * name they are given; all stay null when isNeedCorporation is false.
     */
    private AutoCompleteFieldInfoView autoLicenseNumber;
    private AutoCompleteFieldInfoView autoName;
    private AutoCompleteFieldInfoView autoAddress;
    private ImageView image_CorBarcode;

    //Truck
    private EditText et_TruckRegionCode;

    /**
     * Truck autocompletes are always set up, whatever the registration type, and share the truck
     * region code edit.
     */
    private AutoCompleteFieldInfoView autoNavicertNumber;
    private AutoCompleteFieldInfoView autoCarNumber;
    /**
     * Its checked state is passed to the next screen as "hasForm".
     */
    private CheckBox cb_HasForm;
    private ImageView image_TruckBarcode;

    //SamplingCondition
    private LinearLayout ly_SamplingCondition;
    private TextView tv_SamplingCondition;

    /**
     * Hidden when an enterprise suggestion is picked and shown again only when the enterprise
     * lookup returns a result; its click handler depends on registrationType.
     */
    private Button btn_addSampling;


    //Instance
    CookieManager cookieManager;

    /**
     * Set to true just before a lookup started by a QR scan, so onPostExecute fills every field of
     * that section from the result and then clears it; both async tasks share it.
     */
    public Boolean isNeedSet = false;
    /**
     * These three mark which enterprise field started the lookup, so onPostExecute fills only the
     * other two; all three are cleared after every result, null included.
     */
    private Boolean isLicense = false;
    private Boolean isName = false;
    private Boolean isAddress = false;
    /**
     * Same role as the enterprise flags, for the two truck fields.
     */
    private Boolean isNavicertNumber = false;
    private Boolean isCarNumber = false;
    /**
     * Holds the last enterprise lookup result, including null when it failed; verify requires it
     * to be non-null with a non-null id.
     */
    private Enterprise corporation;
    private Truck truck;

    /**
     * Stays RegistrationSample unless the extras carry ERegistrationType.Key.
     */
    private Integer registrationType = ERegistrationType.RegistrationSample;
    /**
     * Cleared only for site inspection; it guards each use of the enterprise widgets in
     * initComponent, initValue and verify.
     */
    private Boolean isNeedCorporation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_rawmilk_truck_select);

        CustomTitleBar titleBar = new CustomTitleBar();
        Intent it = getIntent();
        if (it.getExtras() != null) {
            // The launching intent's extras supply the registration type, also after recreation;
            // a restored instance state, which does not hold it, is used only without extras.
            savedInstanceState = it.getExtras();
        }

        if (savedInstanceState.containsKey(ERegistrationType.Key)) {
            registrationType = savedInstanceState.getInt(ERegistrationType.Key);
        }

        // For any other registration type no title is set and the enterprise section stays
        // enabled.
        if (ERegistrationType.RegistrationSample == registrationType) {
            titleBar.setTitleBar(this, getString(R.string.module_rawmilkSampling_truck));
        } else if (ERegistrationType.RegistrationSiteInspection == registrationType) {
            titleBar.setTitleBar(this, getString(R.string.module_rawmilkSampling_truckInspection));
            isNeedCorporation = false;
        }

        // The async tasks read the logged-in user from this to add userId to each request.
        demoApplication = (DemoApplication) this.getApplicationContext();
        // The order matters: initComponent must run after isNeedCorporation is decided, because it
        // chooses which section to wire, and before initValue, which writes into the views and
        // uses the cookieManager it creates.
        initComponent();
        initValue(savedInstanceState);
    }

    DemoApplication demoApplication = null;
    public void initComponent() {
        //Corporation
        lyCorporationInfo = (LinearLayout) findViewById(R.id.lyCorporationInfo);
        if (isNeedCorporation) {
            lyCorporationInfo.setVisibility(View.VISIBLE);

            et_CorRegionCode = (EditText) findViewById(R.id.et_CorRegionCode);

            autoLicenseNumber = (AutoCompleteFieldInfoView) findViewById(R.id.autoLicenseNumber);
            // Each URL is the server base, File.separator and a servlet path; the view also
            // receives the field name and the region code edit to use.
            autoLicenseNumber.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/RawmilkStationServlet.do?method=getList");
            autoLicenseNumber.setFieldName("licenseNumber");
            autoLicenseNumber.setEditRegionCode(et_CorRegionCode);
            autoName = (AutoCompleteFieldInfoView) findViewById(R.id.autoName);
            autoName.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/RawmilkStationServlet.do?method=getList");
            autoName.setFieldName("name");
            autoName.setEditRegionCode(et_CorRegionCode);
            autoAddress = (AutoCompleteFieldInfoView) findViewById(R.id.autoAddress);
            autoAddress.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/enterprise/RawmilkStationServlet.do?method=getList");
            autoAddress.setFieldName("address");
            autoAddress.setEditRegionCode(et_CorRegionCode);
            image_CorBarcode = (ImageView) findViewById(R.id.image_CorBarcode);
            image_CorBarcode.setOnClickListener(scanCodeEnterprise);


            // Picking a suggestion hides the add button until GetEnterpriseAsyncTask returns a
            // non-null enterprise, so the user cannot go on until the lookup for the new choice
            // succeeds.
            autoLicenseNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast requires the adapter's items to be strings.
                    String str = (String) parent.getItemAtPosition(position);//获取选中项的值
                    btn_addSampling.setVisibility(View.GONE);
                    getEnterpriseInfoForLicense(str);
                }
            });
            autoName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String str = (String) parent.getItemAtPosition(position);//获取选中项的值
                    btn_addSampling.setVisibility(View.GONE);
                    getEnterpriseInfoForName(str);
                }
            });
            autoAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String str = (String) parent.getItemAtPosition(position);//获取选中项的值
                    btn_addSampling.setVisibility(View.GONE);
                    getEnterpriseInfoForAddress(str);
                }
            });
        } else {
            lyCorporationInfo.setVisibility(View.GONE);
        }

        //Truck
        et_TruckRegionCode = (EditText) findViewById(R.id.et_TruckRegionCode);

        autoNavicertNumber = (AutoCompleteFieldInfoView) findViewById(R.id.autoNavicertNumber);
        autoNavicertNumber.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/truck/TruckServlet.do?method=getList");
        autoNavicertNumber.setFieldName("navicertNo");
        autoNavicertNumber.setEditRegionCode(et_TruckRegionCode);
        autoCarNumber = (AutoCompleteFieldInfoView) findViewById(R.id.autoCarNumber);
        autoCarNumber.setUrl(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/truck/TruckServlet.do?method=getList");
        autoCarNumber.setFieldName("plateNumber");
        autoCarNumber.setEditRegionCode(et_TruckRegionCode);

        cb_HasForm = (CheckBox) findViewById(R.id.cb_HasForm);

        image_TruckBarcode = (ImageView) findViewById(R.id.image_TruckBarcode);
        image_TruckBarcode.setOnClickListener(scanCodeTruck);

        // Unlike the enterprise fields, a truck selection leaves the add button as it is.
        autoNavicertNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) parent.getItemAtPosition(position);//获取选中项的值
                getTruckInfoForNavicertNumber(str);
            }
        });

        autoCarNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) parent.getItemAtPosition(position);//获取选中项的值
                getTruckInfoForCarNumber(str);
            }
        });

        ly_SamplingCondition = (LinearLayout) findViewById(R.id.ly_SamplingCondition);
        // The sampling condition section is always hidden on this screen.
        ly_SamplingCondition.setVisibility(View.GONE);
        tv_SamplingCondition = (TextView) findViewById(R.id.tv_SamplingCondition);

        btn_addSampling = (Button) findViewById(R.id.btn_addSampling);
        // For sample registration, and for any type not matched below, this listener is the one
        // kept; site inspection replaces it along with the button text.
        btn_addSampling.setOnClickListener(addSampling);

        if (ERegistrationType.RegistrationSample == registrationType) {
            btn_addSampling.setOnClickListener(addSampling);
        } else if (ERegistrationType.RegistrationSiteInspection == registrationType) {
            btn_addSampling.setText(R.string.btn_siteinspection);
            btn_addSampling.setOnClickListener(addSiteInspection);
        }

        // Created last; initValue reads cookies through it and onDestroy closes it.
        cookieManager = new CookieManager(this);
    }

    /**
     * Refills the region codes saved by the last confirmed registration, so lookups start with the
     * same region.
     */
    private void initValue(Bundle bundle) {
        //设置企业信息
        if (this.isNeedCorporation) {
            String value = cookieManager.getCookieValue(CookieKey.CorRegionCode);
            if (!TextUtils.isEmpty(value)) {
                setCorRegionCode(value);
                // Once the region is filled in, focus moves to the licence number field so input
                // can start there.
                autoLicenseNumber.setFocusable(true);
                autoLicenseNumber.setFocusableInTouchMode(true);
                autoLicenseNumber.requestFocus();
            }
        }

        //设置车辆信息
        String value = cookieManager.getCookieValue(CookieKey.TruckRegionCode);
        if (!TextUtils.isEmpty(value)) {
            setTruckRegionCode(value);
        }
    }

    //region Event
    /**
     * 扫描企业二维码
     */
    View.OnClickListener scanCodeEnterprise = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionsUtil.hasCamearPermission(SamplingTruckSelectActivity.this, REQUEST_CAMEAR)) {
                Intent intent = new Intent(SamplingTruckSelectActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * 扫描车辆二维码
     */
    View.OnClickListener scanCodeTruck = new View.OnClickListener() {
        // Uses the same request code 1 as the enterprise scan, so onActivityResult tells the two
        // kinds of code apart by the parameter name in the scanned text, not by which button was
        // tapped.
        @Override
        public void onClick(View v) {
            if (PermissionsUtil.hasCamearPermission(SamplingTruckSelectActivity.this, REQUEST_CAMEAR)) {
                Intent intent = new Intent(SamplingTruckSelectActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * finish() only marks the activity to close, so the rest of this handler still runs: it saves
     * both region codes, puts the enterprise, truck, sampling link, its label and hasForm into one
     * Bundle, and starts SamplingRawmilkAddActivity.
     */
    View.OnClickListener addSampling = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!verify()) {
                return;
            }

            finish();

            //cookie
            cookieManager.addCookie(CookieKey.CorRegionCode, getCorRegionCode());
            cookieManager.addCookie(CookieKey.TruckRegionCode, getTruckRegionCode());

            Bundle bundle = new Bundle();
            SamplingRawmilkUtil.SetEnterpriseToBundle(bundle, getEnterprise());
            SamplingRawmilkUtil.SetTruckToBundle(bundle, getTruck());
            bundle.putLong("samplingLink", ESamplingLink.Truck);
            bundle.putString("samplingLinkStr", getString(ESamplingLink.getSamplingLinkMap().get(ESamplingLink.Truck)));
            bundle.putBoolean("hasForm", getHasForm());

            Intent intent = new Intent(SamplingTruckSelectActivity.this, SamplingRawmilkAddActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Same flow as addSampling, but without the enterprise and saving only the truck region code,
     * because the enterprise widgets are not set up in this mode.
     */
    View.OnClickListener addSiteInspection = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!verify()) {
                return;
            }

            finish();

            //cookie
            cookieManager.addCookie(CookieKey.TruckRegionCode, getTruckRegionCode());

            Bundle bundle = new Bundle();
            SamplingRawmilkUtil.SetTruckToBundle(bundle, getTruck());
            bundle.putLong("samplingLink", ESamplingLink.Truck);
            bundle.putString("samplingLinkStr", getString(ESamplingLink.getSamplingLinkMap().get(ESamplingLink.Truck)));
            bundle.putBoolean("hasForm", getHasForm());

            Intent intent = new Intent(SamplingTruckSelectActivity.this, SamplingSceneInspectActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    //endregion

    //region 校验
    private Boolean verify() {
        List<String> message = new ArrayList<String>();

        if (isNeedCorporation) {
            if (TextUtils.isEmpty(getLicenseNumber())) {
                message.add(getString(R.string.error_message_sample_licenseNumber_isnotnull));
            } else if (getEnterprise() == null || getEnterprise().getEnterpriseId() == null) {
                message.add(getString(R.string.error_message_sample_licenseNumber_notfindCor));
            }
        }

        //车辆检验
        if (TextUtils.isEmpty(getNavicertNumber())) {
            message.add(getString(R.string.error_message_sample_navicertNumber_isnotnull));
        } else if (getTruck() == null || getTruck().getTruckId() == null) {
            message.add(getString(R.string.error_message_sample_navicertNumber_notfindTruck));
        }

        if (!message.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(message, "\n"));
            return false;
        }

        return true;
    }
    //endregion

    //region SET & GET
    public String getLicenseNumber() {
        return autoLicenseNumber.getText().toString();
    }

    public void setLicenseNumber(String licenseNumber) {
        autoLicenseNumber.setText(licenseNumber);
    }

    public String getName() {
        return autoName.getText().toString();
    }

    public void setName(String name) {
        autoName.setText(name);
    }

    public String getAddress() {
        return autoAddress.getText().toString();
    }

    public void setAddress(String address) {
        autoAddress.setText(address);
    }

    public String getCorRegionCode() {
        return et_CorRegionCode.getText().toString();
    }

    public void setCorRegionCode(String corRegionCode) {
        et_CorRegionCode.setText(corRegionCode);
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

    public void setTruckRegionCode(String truckRegionCode) {
        et_TruckRegionCode.setText(truckRegionCode);
    }

    /**
     * Boxes isChecked() into the Boolean that addSampling puts into the bundle.
     */
    public Boolean getHasForm() {
        return cb_HasForm.isChecked();
    }

    public void setHasForm(Boolean hasForm) {
        cb_HasForm.setChecked(hasForm);
    }


    //获取企业信息
    private void getEnterpriseInfoForLicense(String licenseNumber) {
        if (!TextUtils.isEmpty(licenseNumber)) {
            this.isLicense = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("licenseNumber", licenseNumber);

            new GetEnterpriseAsyncTask().execute(map);
        }
    }

    private void getEnterpriseInfoForName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.isName = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", name);

            new GetEnterpriseAsyncTask().execute(map);
        }
    }

    private void getEnterpriseInfoForAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            this.isAddress = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("address", address);

            new GetEnterpriseAsyncTask().execute(map);
        }
    }

    // AsyncTask：获取企业信息
    class GetEnterpriseAsyncTask extends AsyncTask<Map<String, String>, Void, Enterprise> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Enterprise doInBackground(Map<String, String>... paras) {
            // Only the first map is used, and it is changed in place by adding userId.
            Map<String, String> map = paras[0];
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            String result = ServerUtils.sendPostMethodForUrl(
                    ServerUtils.getSamplingServerUrl(SamplingTruckSelectActivity.this) + File.separator + "android/http/enterprise/RawmilkStationServlet.do?method=getInfo",
                    map, "utf-8");

            // JsonTools.getEnterprise turns the response into an Enterprise; whatever it returns,
            // null included, goes to onPostExecute.
            Enterprise result2 = JsonTools.getEnterprise(result);
            return result2;
        }

        @Override
        protected void onPostExecute(Enterprise result) {
            super.onPostExecute(result);
            if (result != null) {
                // A scanned code gives only an id, so all three text fields are filled from the
                // result.
                if (isNeedSet) {
                    setLicenseNumber(result.getLicenseNumber());
                    setName(result.getName());
                    setAddress(result.getAddress());

                    isNeedSet = false;
                } else {
                    // The source flag decides which fields are written; picking a licence number
                    // sets isLicense, so the result writes name and address and leaves the chosen
                    // licence text as it is.
                    if (isLicense) {
                        setName(result.getName());
                        setAddress(result.getAddress());
                    }
                    if (isName) {
                        setLicenseNumber(result.getLicenseNumber());
                        setAddress(result.getAddress());
                    }
                    if (isAddress) {
                        setName(result.getName());
                        setLicenseNumber(result.getLicenseNumber());
                    }
                }
            }

            // Cleared even when the result is null, so the next lookup starts with no source flag.
            isLicense = false;
            isName = false;
            isAddress = false;

            // Stored even when null, which drops any earlier enterprise so verify reports it as
            // not found.
            setEnterprise(result);
            if (result != null) {
                btn_addSampling.setVisibility(View.VISIBLE);
            }
        }
    }


    //获取车辆信息
    private void getTruckInfoForNavicertNumber(String navicertNumber) {
        if (!TextUtils.isEmpty(navicertNumber)) {
            this.isNavicertNumber = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("navicertNo", navicertNumber);

            new GetTruckAsyncTask().execute(map);
        }
    }

    /**
     * Marks the plate number as the source, so only the navicert number is filled from the result.
     */
    private void getTruckInfoForCarNumber(String carNumber) {
        if (!TextUtils.isEmpty(carNumber)) {
            this.isCarNumber = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("plateNumber", carNumber);

            new GetTruckAsyncTask().execute(map);
        }
    }


    // AsyncTask：获取车辆信息
    class GetTruckAsyncTask extends AsyncTask<Map<String, String>, Void, Truck> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Truck doInBackground(Map<String, String>... paras) {
            // As in the enterprise task, the caller's map gets userId added and is posted to the
            // truck getInfo endpoint.
            Map<String, String> map = paras[0];
            map.put("userId", demoApplication.GetUser().getUserId().toString());
            String result = ServerUtils.sendPostMethodForUrl(
                    ServerUtils.getSamplingServerUrl(SamplingTruckSelectActivity.this) + File.separator + "android/http/truck/TruckServlet.do?method=getInfo",
                    map, "utf-8");

            Truck result2 = JsonTools.getTruck(result);
            return result2;
        }

        @Override
        protected void onPostExecute(Truck result) {
            super.onPostExecute(result);
            if (result != null) {
                // After a scan both truck fields are filled and the scan flag is cleared.
                if (isNeedSet) {
                    setNavicertNumber(result.getNavicertNo());
                    setCarNumber(result.getPlateNumber());

                    isNeedSet = false;
                } else {
                    if (isNavicertNumber) {
                        setCarNumber(result.getPlateNumber());
                    }
                    if (isCarNumber) {
                        setNavicertNumber(result.getNavicertNo());
                    }
                }
            }
            // Both flags are cleared whatever the result, as in the enterprise task.
            isCarNumber = false;
            isNavicertNumber = false;

            // A null result clears any earlier truck, so verify then asks for a valid truck.
            setTruck(result);
        }
    }
    //endregion

    // 二维码扫描
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == 1) {
            //处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("SCAN_RESULT");
                if (result != null) {
                    String[] str = result.split("\\?");
                    if (str.length == 2) {
                        String urlParas = str[1];
                        if (urlParas != null) {
                            String[] strList = urlParas.split("=");
                            if (strList.length == 2) {
                                String paramName = strList[0];
                                String strValue = strList[1];

                                if (paramName != null && strValue != null) {
                                    // Names are compared in lower case, so "CorporationId" and
                                    // "faCorporationId" both match; any other name is ignored.
                                    if (paramName.toLowerCase().equals("facorporationid") || paramName.toLowerCase().equals("corporationid")) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("rawmilkStationId", strValue);

                                        // Set before execute so the task's onPostExecute fills all
                                        // fields from the scanned record.
                                        isNeedSet = true;
                                        new GetEnterpriseAsyncTask().execute(map);
                                    } else if (paramName.toLowerCase().equals("fatruckid") || paramName.toLowerCase().equals("truckid")) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("rawmilkTruckId", strValue);

                                        isNeedSet = true;
                                        new GetTruckAsyncTask().execute(map);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "没有扫描出结果", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //打开二维码扫描界面
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMEAR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //region 【set,get】
    public Enterprise getEnterprise() {
        return corporation;
    }

    public void setEnterprise(Enterprise corporation) {
        this.corporation = corporation;
    }

    public Truck getTruck() {
        return this.truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }
    //endregion

    //region 【Destroy】
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cookieManager != null) {
            cookieManager.close();
        }
    }
    //endregion
}
