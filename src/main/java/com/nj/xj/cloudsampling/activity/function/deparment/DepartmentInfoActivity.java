/*
 * Screen for viewing and editing the department's details in six text fields. On creation the
 * fields are filled from DepartmentUtil. Name, address, contact and phone come from saved cookie
 * values or their fallbacks; fax and post code come only from cookies. Save writes all six fields
 * to the CookieManager under the Department keys, so they are used on the next load. Sync posts
 * the application's department id to the server and overwrites the fields from the reply. Those
 * values stay on screen only until Save is tapped. The cookieManager opened in initComponent is
 * closed in onDestroy.
 */
package com.nj.xj.cloudsampling.activity.function.deparment;

import android.app.Dialog;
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
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.dao.Department;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 部门信息页面
 */
public class DepartmentInfoActivity extends AppCompatActivity {
    private EditText et_Name,
            et_Address,
            et_Contact,
            et_Contactphone,
            et_Fax,
            et_PostCode;
    private Button bt_Save,
            bt_SycnDepartment;
    private Dialog lodDialog;

    CookieManager cookieManager = null;
    DemoApplication demoApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deparment_info);
        /**
         * 加载 TitleBar 公共组件
         */
        CustomTitleBar titleBar = new CustomTitleBar();
        titleBar.setTitleBar(DepartmentInfoActivity.this,this.getString(R.string.module_common_department));

        // Must be set before initValue, which passes it to DepartmentUtil to read the user and
        // department fallbacks.
        demoApplication = (DemoApplication) DepartmentInfoActivity.this.getApplicationContext();
        initComponent();
        initValue();
    }

    public void initComponent() {
        et_Name = (EditText) findViewById(R.id.et_Name);
        et_Address = (EditText) findViewById(R.id.et_Address);
        et_Contact = (EditText) findViewById(R.id.et_Contact);
        et_Contactphone = (EditText) findViewById(R.id.et_Contactphone);
        et_Fax = (EditText) findViewById(R.id.et_Fax);
        et_PostCode = (EditText) findViewById(R.id.et_PostCode);

        bt_Save = (Button) findViewById(R.id.bt_Save);
        bt_SycnDepartment = (Button) findViewById(R.id.bt_SycnDepartment);

        // Loading dialog shown by the sync task while its request runs and dismissed when the
        // reply is applied.
        lodDialog = LoadingDialog.createLoadingDialog(DepartmentInfoActivity.this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));

        bt_Save.setOnClickListener(saveClick);
        bt_SycnDepartment.setOnClickListener(sycnDepartmentClick);
        cookieManager = new CookieManager(DepartmentInfoActivity.this);
    }

    private void initValue() {
        // Each getDepartment call builds a new Department and opens and closes a CookieManager for
        // each of four fields. Here it is called once per field, four times in all.
        String name = DepartmentUtil.getDepartment(DepartmentInfoActivity.this,demoApplication).getName();
        // Empty values are skipped, so the field keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(name)){
            setName(name);
        }
        String address = DepartmentUtil.getDepartment(DepartmentInfoActivity.this,demoApplication).getAddress();
        if (!TextUtils.isEmpty(address)){
            setAddress(address);
        }
        String contact = DepartmentUtil.getDepartment(DepartmentInfoActivity.this,demoApplication).getContact();
        if (!TextUtils.isEmpty(contact)){
            setContact(contact);
        }
        String contactPhone = DepartmentUtil.getDepartment(DepartmentInfoActivity.this,demoApplication).getContactPhone();
        if (!TextUtils.isEmpty(contactPhone)){
            setContactphone(contactPhone);
        }
        String fax = DepartmentUtil.getFax(DepartmentInfoActivity.this);
        if (!TextUtils.isEmpty(fax)){
            setFax(fax);
        }
        String postCode = DepartmentUtil.getPostCode(DepartmentInfoActivity.this);
        if (!TextUtils.isEmpty(postCode)){
            setPostCode(postCode);
        }
    }

    public String getName() {
        return et_Name.getText().toString();
    }

    public void setName(String name) {
        this.et_Name.setText(name);
    }

    public String getAddress() {
        return et_Address.getText().toString();
    }

    public void setAddress(String address) {
        this.et_Address.setText(address);
    }

    public String getContact() {
        return et_Contact.getText().toString();
    }

    public void setContact(String contact) {
        this.et_Contact.setText(contact);
    }

    public String getContactphone() {
        return et_Contactphone.getText().toString();
    }

    public void setContactphone(String contactphone) {
        this.et_Contactphone.setText(contactphone);
    }

    public String getFax() {
        return et_Fax.getText().toString();
    }

    public void setFax(String fax) {
        this.et_Fax.setText(fax);
    }

    public String getPostCode() {
        return et_PostCode.getText().toString();
    }

    public void setPostCode(String postCode) {
        this.et_PostCode.setText(postCode);
    }

    /**
     * 保存信息
     */
    View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty fields are stored as well. When an empty value is read back, DepartmentUtil
            // treats it as missing and falls back to the user or department data.
            cookieManager.addCookie(CookieKey.Department_Name,getName());
            cookieManager.addCookie(CookieKey.Department_Address,getAddress());
            cookieManager.addCookie(CookieKey.Department_Contact,getContact());
            cookieManager.addCookie(CookieKey.Department_ContactTelephone,getContactphone());
            cookieManager.addCookie(CookieKey.Department_Fax,getFax());
            cookieManager.addCookie(CookieKey.Department_PostCode,getPostCode());
            Toast.makeText(DepartmentInfoActivity.this,getString(R.string.succes_message_saveok),Toast.LENGTH_LONG).show();
        }
    };

    View.OnClickListener sycnDepartmentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> params = new HashMap<String, String>();
            // String concatenation turns the id into text, and a null id becomes "null".
            params.put("departmentId", demoApplication.getDepartment().getDepartmentId() + "");
            new DepartmentInfoAsyncTask().execute(params);
            // The toast shows as soon as the task starts, before any reply has arrived.
            Toast.makeText(DepartmentInfoActivity.this, "部门同步成功！",  Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against cookieManager never having been created if the activity ends before
        // initComponent.
        if (cookieManager != null) {
            cookieManager.close();
        }
    }

    /**
     * Fetches one department by id: the dialog opens before the request, and the reply fills the
     * form on the UI thread.
     */
    class DepartmentInfoAsyncTask extends AsyncTask<Map<String, String>, Void, Department> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lodDialog.show();
        }

        @Override
        protected Department doInBackground(Map<String, String>... params) {
            // Server base address plus the servlet path with method findById, rebuilt on every
            // run.
            String url = ServerUtils.getSamplingServerUrl(DepartmentInfoActivity.this)+File.separator+"android/http/base/DepartmentServlet.do?method=findById";
            String result = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
            Department departmentInfo = JsonTools.getDepartment(result);
            return departmentInfo;
        }

        @Override
        protected void onPostExecute(Department result) {
            super.onPostExecute(result);
            // The four fields from the reply replace the screen values. Fax and post code are
            // cleared rather than taken from the reply.
            setName(result.getName());
            setAddress(result.getAddress());
            setContact(result.getContact());
            setContactphone(result.getContactPhone());
            setFax("");
            setPostCode("");
            lodDialog.dismiss();
        }
    }
}
