/*
 * Shows a paged list of the user's samples, lets the user tick rows (or tick all), and submits the
 * ticked sample IDs to the server in one request. Pages come from a background POST whose
 * parameters getParamsMap builds from the current page number, sampling-type spinner, search text
 * and the two samplers stored on the application object. refreshComponent restarts from page 1
 * whenever a filter changes, a submit succeeds or a refresh broadcast arrives; scrolling to the
 * bottom fetches the next page until the row count reaches the server's total. Tapping a row opens
 * a detail screen chosen by the sample's sampling type.
 */
package com.nj.xj.cloudsampling.activity.function.sampling;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.fl.SamplingFlJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.scp.SamplingScpJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingJYSYDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sy.SamplingSyJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.tz.SamplingTzJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.xcp.SamplingXcpYWCLInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.zzy.SamplingZhongZhiYeInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.adapter.SampleSwipeAdapter;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SamplingListBatchOperateActivity extends AppCompatActivity {


    /**
     * The one list the adapter is bound to; refreshComponent and SampleTask clear it, and each
     * parsed page is appended to it.
     */
    private List<Sample> allList = new ArrayList<>();
    private SwipeMenuListView listView;
    private View footView;
    /**
     * Scratch map reused by getParamsMap; callers get a copy, so a later rebuild does not change a
     * task already started.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    private SampleTask sampleTask;
    /**
     * Next page to request: reset to 1 by refreshComponent and increased only after a page is
     * parsed, so a failed page is requested again.
     */
    private int pageNo = 1;
    /**
     * True while more rows may remain; SampleTask sets it false once the loaded rows equal
     * totalCount, which stops further scroll loads.
     */
    boolean isLoading = true;
    /**
     * Holds -1 until the first page of a query is parsed; later pages are compared against it.
     */
    private int totalCount = -1;
    private Dialog dialog;
    private SearchView mSearchView;
    private String searchValue = "";
    Intent intent = null;
    SampleSwipeAdapter sampleAdapter;
    private Spinner spinnerSamplingType;
    AutoCompleteAdapter samplingTypeAdapter;
    /**
     * Null means no samplingType parameter is sent, so the list is not filtered by type.
     */
    private Long samplingType = null;
    /**
     * Set false when a scroll starts a page request and true when it ends, so a second scroll
     * cannot start an overlapping request.
     */
    private Boolean isLoadFinish = false;//是否加载结束
    private Button submitBtn;
    private CheckBox select_sample_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_batchoperate_list);
        CustomTitleBar ctb = new CustomTitleBar();
        ctb.setTitleBar(this, this.getString(R.string.module_common_batch_submit));
        // Must be set before initComponent, because the sampling-type request there and
        // getParamsMap read the user from it.
        demoApplication = (DemoApplication) getApplicationContext();
        initComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of initComponent.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
    /**
     * Written by onScroll and read by onScrollStateChanged: true when the last row is on screen.
     */
    private boolean is_divPage;
    DemoApplication demoApplication=null;
    public void initComponent() {
        this.submitBtn = (Button) findViewById(R.id.submitBtn);
        this.select_sample_all = (CheckBox) findViewById(R.id.select_sample_all);

        final CustomOnClickListener listener = new CustomOnClickListener();
        this.submitBtn.setOnClickListener(listener);
        this.select_sample_all.setOnClickListener(listener);

        this.spinnerSamplingType = (Spinner) findViewById(R.id.spinnerSamplingType);
        // Inflated without a parent; it is added as a list footer when the list is empty or fully
        // loaded, and removed again on each refresh.
        this.footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null);
        this.listView = (SwipeMenuListView) findViewById(R.id.sampling_batchoperate_listView);

        // This loading dialog is shown only while a batch submit is in flight.
        this.dialog = LoadingDialog.createLoadingDialog(this, null);
        this.dialog.setTitle(this.getString(R.string.txt_tishi));
        this.sampleAdapter = new SampleSwipeAdapter(this);

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Next page loads only when the last row is visible, scrolling has stopped, more
                // rows remain and no page request is running.
                if (is_divPage && scrollState == SCROLL_STATE_IDLE
                        && isLoading && isLoadFinish) {
                    isLoading = true;
                    isLoadFinish = false;
                    sampleTask = new SampleTask();
                    sampleTask.execute(getParamsMap(false, true));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible row 10 with 5 rows on screen out of 15 gives 10 + 5
                // == 15, so the bottom is reached.
                is_divPage = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has no item, so a tap on it is ignored.
                if (parent.getItemAtPosition(position) == null) {
                    return;
                }
                // Positions match adapter items directly because the list has no header views,
                // only the footer skipped above.
                Sample sample = sampleAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong("sampleId", sample.getSampleId());

                Intent intent = null;
                // The detail screen is picked by sampling type; only the SL type also checks the
                // sample's link text, to split production from the other link.
                if (ESamplingType.SL.equals(sample.getSamplingType())) {
                    if ("生产环节".equals(sample.getSamplingLinkStr())) {
                        intent = new Intent(SamplingListBatchOperateActivity.this, SamplingProductionDefActivity.class);
                    } else {
                        intent = new Intent(SamplingListBatchOperateActivity.this, SamplingJYSYDefActivity.class);
                    }
                } else if (ESamplingType.SXR.equals(sample.getSamplingType())) {
                    // Only the SXR screen is also given the sample's sampling link.
                    bundle.putLong("samplingLink", sample.getSamplingLink());
                    intent = new Intent(SamplingListBatchOperateActivity.this, SamplingRawmilkInfoActivity.class);
                } else if (ESamplingType.XCP.equals(sample.getSamplingType())) {
                    intent = new Intent(SamplingListBatchOperateActivity.this, SamplingXcpYWCLInfoActivity.class);
                } else if (ESamplingType.SY.equals(sample.getSamplingType())) {
                    intent = new Intent(SamplingListBatchOperateActivity.this, SamplingSyJDCCInfoActivity.class);
                } else if (ESamplingType.SCP.equals(sample.getSamplingType())) {
                    intent = new Intent(SamplingListBatchOperateActivity.this, SamplingScpJDCCInfoActivity.class);
                } else if (ESamplingType.TZ.equals(sample.getSamplingType())) {
                    intent = new Intent(SamplingListBatchOperateActivity.this, SamplingTzJDCCInfoActivity.class);
                } else if (ESamplingType.FL.equals(sample.getSamplingType())) {
                    intent = new Intent(SamplingListBatchOperateActivity.this, SamplingFlJDCCInfoActivity.class);
                } else if (ESamplingType.ZZY.equals(sample.getSamplingType())) {
                    intent = new Intent(SamplingListBatchOperateActivity.this, SamplingZhongZhiYeInfoActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // 设置搜索框

        this.mSearchView = (SearchView) findViewById(R.id.searchView);

        if (mSearchView != null) {
            try    //--拿到字节码
            {
                // Reflection reaches the SearchView's private plate view so its background can be
                // made transparent.
                Class<?> argClass = mSearchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局，#可以换成其他属性
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--压制Java对访问修饰符的检查
                ownField.setAccessible(true);
                View mView = (View) ownField.get(mSearchView);
                //--设置背景
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                // If the field is not found, the error is only logged and the plate keeps its
                // default background.
                e.printStackTrace();
            }
        }

        //自动完成名
        int id = mSearchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);//字体、大小
        textView.setTextColor(getResources().getColor(R.color.black));//字体颜色
        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));
        textView.setText(searchValue);

        this.mSearchView.setSubmitButtonEnabled(true);
        this.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the list
                // already reloads on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change, including clearing the box, reloads the list from page 1 with the
                // count toast shown.
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;
                } else {
                    searchValue = "";
                }
                refreshComponent(true);
                return false;
            }
        });
        // 取样类型
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // Only the user ID is sent when asking for the sampling-type list.
            paramsMap.put("userId", demoApplication.GetUser().getUserId() + "");

            final SamplingTypeAsyncTask samplingTypeTask = new SamplingTypeAsyncTask();
            // The sampling types load in the background, and the spinner gets its adapter in
            // onPostExecute.
            samplingTypeTask.execute(paramsMap);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        this.spinnerSamplingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // An item whose ID is null clears the type filter. Setting the adapter in
                // SamplingTypeAsyncTask makes the spinner select its first item, so the list's
                // first load also passes through here.
                AutoCompleteBean samplingTypeBean = samplingTypeAdapter.getItem(position);
                if (samplingTypeBean.getId() != null) {
                    samplingType = samplingTypeBean.getId();
                } else {
                    samplingType = null;
                }
                refreshComponent(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshSamplingListBatchOperate");
        // Other screens can send this action to make this list reload.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    // 创建广播接收器
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action triggers a reload, and it does so without the count toast.
            if (action.equals("action.refreshSamplingListBatchOperate")) {
                refreshComponent(false);
            }
        }
    };

    public Map<String, String> getParamsMap(Boolean clearList, Boolean isShowRecordAlert) {
        // Any exception while filling stops the rest of the entries, and the keys already put are
        // still returned.
        try {
            // Reuses the single field map, so each call rebuilds it from the current page, filters
            // and search text, and returns a copy for the task.
            this.paramsMap.clear();
            // 页码
            this.paramsMap.put("pageNo", pageNo + "");
            // 用户
            this.paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            // 取样类型
            if (samplingType != null) {
                // The type ID is sent as its decimal string.
                this.paramsMap.put("samplingType", samplingType + "");
            }
            // 取样人1
            this.paramsMap.put("samplingPerson1", URLEncoder.encode(demoApplication.getSamplingPerson1(), "utf8"));
            // 取样人2
            this.paramsMap.put("samplingPerson2", URLEncoder.encode(demoApplication.getSamplingPerson2(), "utf8"));
            // 查询关键字
            if (searchValue != null && !TextUtils.isEmpty(searchValue)) {
                this.paramsMap.put("searchValue", URLEncoder.encode(searchValue, "utf8"));
            }
            // 排序规则
            this.paramsMap.put("sort", "[{'property':'sample_SamplingNo','direction':'ASC'}]");
            // The two flags travel inside the map so SampleTask can read them back in
            // doInBackground; they are posted to the server with the rest.
            this.paramsMap.put("clearList", clearList + "");
            this.paramsMap.put("isShowRecordAlert", isShowRecordAlert + "");
        } catch (Exception e) {
        }
        return new HashMap<String, String>(this.paramsMap);
    }

    /**
     * 刷新组件
     */
    private void refreshComponent(Boolean isShowRecordAlert) {
        // A page still on its way belongs to the old query, so its reply is dropped.
        if (sampleTask != null) {
            sampleTask.cancel(false);
        }
        // Clearing at once empties the screen while page 1 loads; SampleTask clears again because
        // clearList is true.
        this.allList.clear();
        this.sampleAdapter.notifyDataSetChanged();
        this.pageNo = 1;
        this.isLoading = true;
        // The footer is removed so SampleTask can add it back once without doubling it.
        this.listView.removeFooterView(this.footView);
        sampleTask = new SampleTask();
        sampleTask.execute(getParamsMap(true, isShowRecordAlert));
    }

    /**
     * 获取选中的待办业务
     */
    private List<Sample> getSelectedSampleList() {
        List<Sample> list = new ArrayList<Sample>();
        // Walks from the last position down to 0, so the result holds the ticked samples in
        // reverse list order.
        int len = this.sampleAdapter.getCount() - 1;
        for (int i = len; i >= 0; i--) {
            // The adapter's selection map is keyed by row position; the value is unboxed, so every
            // position up to getCount() - 1 needs an entry.
            boolean tempB = sampleAdapter.getSelectCb().get(i);
            if (tempB) {
                list.add(this.sampleAdapter.getItem(i));
            }
        }
        return list;
    }

    private String getSelectedSampleIds() {
        String ids = "";
        int len = this.sampleAdapter.getCount() - 1;
        for (int i = len; i >= 0; i--) {
            boolean tempB = sampleAdapter.getSelectCb().get(i);
            if (tempB) {
                // Each ticked ID is passed to DataUtility.appendString with a comma, starting from
                // the last row.
                ids = DataUtility.appendString(ids, ",", this.sampleAdapter.getItem(i).getSampleId() + "");
            }
        }
        return ids;
    }

    /**
     * 提交批量操作
     */
    private void submitSampling() {
        new AlertDialog.Builder(this).setTitle(this.getString(R.string.txt_confirm_Submit))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(this.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        // IDs are gathered only once the user confirms, so ticks changed while the
                        // dialog is open still count.
                        paramsMap.put("sampleIds", getSelectedSampleIds());
                        paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
                        new SubmitSamplingAsyncTask().execute(paramsMap);
                    }
                }).setNegativeButton(this.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * 选择所有待办业务
     */
    private void selectedSamples(View v) {
        CheckBox cb = (CheckBox) v;
        Boolean isChecked = cb.isChecked();
        // Sets every current position to the checkbox state; rows loaded later by scrolling get no
        // entry from this loop.
        for (int i = 0; i < this.sampleAdapter.getCount(); i++) {
            this.sampleAdapter.getSelectCb().put(i, isChecked);
        }
        if (isChecked == true) {
            // The count shown is the number of loaded rows, not the server's total.
            Toast.makeText(this.getApplicationContext(), "您选择了" + this.sampleAdapter.getCount() + "个样品。", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.getApplicationContext(), "您取消了" + this.sampleAdapter.getCount() + "个样品。", Toast.LENGTH_SHORT).show();
        }
        this.dataChanged();
    }

    private void dataChanged() {
        this.sampleAdapter.notifyDataSetChanged();
    }

    /**
     * 取样类型AsyncTask
     */
    public class SamplingTypeAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... paramsArray) {
            Map<String, String> paramsMap = paramsArray[0];
            String serverUrl = ServerUtils.getSamplingServerUrl(SamplingListBatchOperateActivity.this);
            // The user ID is posted to the sampling-type list endpoint.
            return ServerUtils.sendPostMethodForUrl(serverUrl + File.separator + "android/http/base/SamplingTypeServlet.do?method=getAutoCompleteList",
                    paramsMap, "utf-8");
        }

        @Override
        protected void onPostExecute(String samplingTypeResultJson) {
            super.onPostExecute(samplingTypeResultJson);
            try {
                List<AutoCompleteBean> samplingTypeList = new ArrayList<AutoCompleteBean>();

                if (!TextUtils.isEmpty(samplingTypeResultJson)) {
                    // An empty reply leaves the spinner with an empty list; otherwise JsonTools
                    // builds the items, given the label passed here.
                    samplingTypeList = JsonTools.getSpinnerCompleteBeans(samplingTypeResultJson, "全选");
                }
                // The adapter field is set here, and the spinner's selection listener reads it.
                samplingTypeAdapter = new AutoCompleteAdapter(SamplingListBatchOperateActivity.this, samplingTypeList);
                spinnerSamplingType.setAdapter(samplingTypeAdapter);
            } catch (Exception e) {
                Toast.makeText(SamplingListBatchOperateActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 提交AsyncTask
     */
    class SubmitSamplingAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute.
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... paramsArray) {
            Map<String, String> paramsMap = paramsArray[0];
            String serverUrl = ServerUtils.getSamplingServerUrl(SamplingListBatchOperateActivity.this);
            return ServerUtils.sendPostMethodForUrl(serverUrl + File.separator + "android/http/sample/SampleServlet.do?method=submit",
                    paramsMap, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so it closes even when the reply cannot be parsed.
            dialog.dismiss();
            try {
                // The response must contain "success" and "message"; if either is missing, the
                // exception text is shown in a toast.
                JSONObject json = new JSONObject(result);
                Boolean success = json.getBoolean("success");
                String message = json.getString("message");
                if (!success) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else {
                    if (success) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // After a successful submit the list reloads from page 1 with the current
                        // filters.
                        refreshComponent(true);
                    }
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    class SampleTask extends AsyncTask<Map<String, String>, Void, String> {
        /**
         * Both flags are filled from the parameter map in doInBackground and read in
         * onPostExecute; AsyncTask makes the background writes visible to the UI thread.
         */
        Boolean clearList = false;
        Boolean isShowRecordAlert = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... paramsArray) {
            Map<String, String> paramsMap = paramsArray[0];
            // The parse yields false if a key is absent.
            clearList = Boolean.parseBoolean(paramsMap.get("clearList"));
            isShowRecordAlert = Boolean.parseBoolean(paramsMap.get("isShowRecordAlert"));
            String serverUrl = ServerUtils.getSamplingServerUrl(SamplingListBatchOperateActivity.this);
            return ServerUtils.sendPostMethodForUrl(serverUrl + File.separator + "android/http/sample/SampleServlet.do?method=getList",
                    paramsArray[0], "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // For a refresh, rows from the previous query are dropped before the new page is
            // added.
            if (clearList) {
                allList.clear();
            }
            try {
                JSONObject json = new JSONObject(result);
                // An empty JSON object means no rows: the empty list is bound with the footer and
                // pageNo is left unchanged.
                if (json.length() == 0) {
                    sampleAdapter.bindData(allList);
                    listView.setAdapter(sampleAdapter);
                    listView.addFooterView(footView);
                    sampleAdapter.notifyDataSetChanged();
                } else {
                    // Read on every page, but parsed into totalCount only on page 1.
                    String totalCountStr = json.getString("totalCount");
                    List<Sample> list = JsonTools.getSamples(result);
                    allList.addAll(list);
                    sampleAdapter.bindData(allList);
                    // The adapter is set only for the first page; later pages just notify it, so
                    // the scroll position is kept.
                    if (pageNo == 1) {
                        listView.setAdapter(sampleAdapter);
                        totalCount = Integer.parseInt(totalCountStr);
                    }
                    sampleAdapter.notifyDataSetChanged();
                    // Advances for the next scroll, e.g. 1 becomes 2 after the first page.
                    pageNo += 1;
                    isLoadFinish = true;
                    // A page with no rows shows the footer right away.
                    if (allList.size() == 0) {
                        listView.addFooterView(footView);
                    } else {
                        // For example, with a total of 45, pages of 20, 20 and 5 reach 45 on the
                        // third page, which stops loading and adds the footer.
                        if (allList.size() == totalCount) {
                            isLoading = false;
                            listView.addFooterView(footView);
                        }
                        if (isShowRecordAlert) {
                            // Shows total over loaded, e.g. "45/20" after a first page of 20 rows
                            // out of 45.
                            Toast.makeText(getApplicationContext(), totalCount + "/" + allList.size(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                // A failed page is reported, and the next scroll asks for it again.
                isLoadFinish = true;
                Toast.makeText(SamplingListBatchOperateActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }

    }

    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons and routes by view ID.
            int vId = v.getId();
            switch (vId) {
                case R.id.submitBtn:
                    submitSampling();
                    break;
                case R.id.select_sample_all:
                    selectedSamples(v);
                    break;
            }
        }
    }
}
