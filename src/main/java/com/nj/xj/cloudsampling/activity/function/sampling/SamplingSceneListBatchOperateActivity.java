/*
 * Shows the scene samples the server returns for the signed-in user in a paged, searchable list
 * with a checkbox on each row. The user can tick rows or every loaded row, then post the chosen
 * sample ids to the server in one submit request. initComponent wires the views and starts
 * SampleTask for page 1. Scrolling to the bottom, typing a search, a successful submit or the
 * refresh broadcast each start another SampleTask, built from getParamsMap. The paging state in
 * pageNo, totalCount, isLoading, isLoadFinish and allList is shared between these handlers and the
 * task's onPostExecute on the UI thread, and tapping a row opens the inspect screen for that
 * sample.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingSceneInspectActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.SampleSceneSwipeAdapter;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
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

/**
 * 现场样品批量提交列表
 */
public class SamplingSceneListBatchOperateActivity extends AppCompatActivity {


    /**
     * Bound to allList after each reply, and holds the per-row selection flags, keyed by row
     * position, that select-all writes and getSelectedSampleIds reads.
     */
    SampleSceneSwipeAdapter sampleAdapter;

    /**
     * Select-all box; clicking it copies its checked state onto every row loaded so far.
     */
    private CheckBox select_sample_all;
    private Button submitBtn;
    /**
     * 当前样品列表片段
     */
    private SwipeMenuListView listView;
    /**
     * Every row loaded so far, page after page; the adapter is rebound to this same list after
     * each reply.
     */
    private List<Sample> allList = new ArrayList<Sample>();

    /**
     * Loading dialog shown only while a submit request runs; list pages load without it.
     */
    private Dialog dialog;
    /**
     * True while the last row, footer included, is on screen; set on each scroll event and read
     * when scrolling stops.
     */
    private boolean is_divPage;
    /**
     * Inflated once and reused; it is added when the list is empty or fully loaded, and removed on
     * reload.
     */
    private View footView;

    private Map<String, String> paramsMap = new HashMap<String, String>();
    private SampleTask sampleTask;
    /**
     * Next page to request; starts at 1, is reset to 1 by refreshComponent and is raised only
     * after a reply is parsed.
     */
    private int pageNo = 1;
    /**
     * Cleared once every row the server counts has arrived, which stops scroll loads until the
     * next refresh sets it again.
     */
    boolean isLoading = true;
    /**
     * Row count the server reports with page 1; -1 until the first page arrives.
     */
    private int totalCount = -1;

    private SearchView mSearchView;
    private String searchValue = "";

    /**
     * The scroll listener starts a page only when this is true and sets it false as it does so;
     * each parsed or failed reply sets it back to true.
     */
    private Boolean isLoadFinish = false;

    DemoApplication demoApplication = null;

    /**
     * Layout and title come first because initComponent looks up views in that layout and reads
     * the user from the application object fetched here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_scene_batchoperate_list);
        new CustomTitleBar().setTitleBar(this, getString(R.string.module_common_batch_scene_submit));
        demoApplication = (DemoApplication) this.getApplicationContext();
        initComponent();
    }

    /**
     * Pairs with the registerReceiver call in initComponent so the receiver stops with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * Binds the buttons, list, search box and broadcast receiver, and starts the first page load
     * with clearList and the record toast on.
     */
    public void initComponent() {
        submitBtn = ((Button) findViewById(R.id.submitBtn));
        select_sample_all = ((CheckBox) findViewById(R.id.select_sample_all));
        //---------------------------------------------------
        CustomOnClickListener oc = new CustomOnClickListener();
        submitBtn.setOnClickListener(oc);
        select_sample_all.setOnClickListener(oc);
        footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null);
        listView = findViewById(R.id.sampling_scene_batchoperate_listView);
        dialog = LoadingDialog.createLoadingDialog(this, null);
        dialog.setTitle(getString(R.string.txt_tishi));
        sampleAdapter = new SampleSceneSwipeAdapter(this);
        sampleTask = new SampleTask();
        // First load: pageNo is 1, so the reply sets the adapter on the list and records
        // totalCount.
        sampleTask.execute(getParamsMap(true, true));
        //---------------------------------------------------
        //滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the user has stopped at the bottom, more rows
                // remain and the last reply has been handled; clearList is false here, so the new
                // page is appended.
                if (is_divPage && scrollState == SCROLL_STATE_IDLE && isLoading
                        && isLoadFinish) {
                    isLoading = true;// 判断是否支持滚动下载
                    isLoadFinish = false;
                    sampleTask = new SampleTask();
                    sampleTask.execute(getParamsMap(false, true));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 with 10 visible rows out of 20 gives 10 + 10 == 20,
                // so the bottom is reached.
                is_divPage = firstVisibleItem + visibleItemCount == totalItemCount ? true : false;
            }
        });
        //item点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has no item, so a tap on it is ignored.
                if (parent.getItemAtPosition(position) == null) {
                    return;
                }
                // No header views are added, so the list position equals the adapter index and
                // getItem returns the tapped sample.
                Sample sample = sampleAdapter.getItem(position);
                // The inspect screen receives the sample id and its sampling link as extras.
                Bundle bundle = new Bundle();
                bundle.putLong("sampleId", sample.getSampleId());
                bundle.putLong("samplingLink", sample.getSamplingLink());
                Intent intent = new Intent(SamplingSceneListBatchOperateActivity.this, SamplingSceneInspectActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //---------------------------------------------------
        mSearchView = findViewById(R.id.searchView);
        // Reflection reaches a private field of the platform SearchView to clear the plate
        // background; if the field is absent the exception is printed and the default look stays.
        if (mSearchView != null)//   That's functions that is used to change the background color of searchview
        {
            try {
                Field argField = mSearchView.getClass().getDeclaredField("mSearchPlate");
                argField.setAccessible(true);
                View mView = (View) argField.get(mSearchView);
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Looks up the platform search text view by its resource name to set its size, colours and
        // initial text.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView mTextView = (TextView) mSearchView.findViewById(id);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);// Used to change size of search text
        mTextView.setTextColor(getResources().getColor(R.color.black));// Used to change color of search text
        mTextView.setHintTextColor(getResources().getColor(R.color.dark_grey));//Used to change color of hint text
        mTextView.setText(searchValue);

        mSearchView.setSubmitButtonEnabled(true);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Any change, including clearing the box, reloads from page 1; an empty query
                // leaves searchValue empty so no search term is sent.
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;
                } else {
                    searchValue = "";
                }
                refreshComponent(true);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; the list already
                // follows each keystroke.
                return false;
            }
        });
        //---------------------------------------------------
        // The IntentFilter to catch any broadcasts
        IntentFilter filter = new IntentFilter();
        // This action string must match the one tested in mRefreshBroadcastReceiver.
        filter.addAction("action.refreshSamplingSceneListBatchOperate");

        // Register the receiver using the activity context.
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    /**
     * The shared map is cleared and refilled for each request, and each task gets a copy. pageNo
     * is the next page to fetch, because onPostExecute increments it after each page. If encoding
     * throws, the map holds only the entries put before the failure.
     */
    public Map<String, String> getParamsMap(Boolean clearList, Boolean isShowRecordAlert) {
        try {
            paramsMap.clear();
            // pageNo is sent as text, e.g. "1" on the first request.
            paramsMap.put("pageNo", pageNo + "");
            paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            paramsMap.put("samplingPerson1", URLEncoder.encode(demoApplication.getSamplingPerson1(), "utf8"));
            paramsMap.put("samplingPerson2", URLEncoder.encode(demoApplication.getSamplingPerson2(), "utf8"));
            // The search term is sent only when non-empty, URL-encoded like the two person names.
            if (searchValue != null && !TextUtils.isEmpty(searchValue)) {
                paramsMap.put("searchValue", URLEncoder.encode(searchValue, "utf8"));
            }
            // Fixed sort order: ascending by sample number.
            paramsMap.put("sort", "[{'property':'sample_SamplingNo','direction':'ASC'}]");
            // The two flags travel in the same map: the whole map is posted, and SampleTask reads
            // them back in doInBackground.
            paramsMap.put("clearList", "" + clearList);
            paramsMap.put("isShowRecordAlert", "" + isShowRecordAlert);
        } catch (Exception e) {
        }
        // A copy is handed out because the task reads it on a background thread while later calls
        // clear and refill paramsMap.
        return new HashMap<String, String>(paramsMap);
    }

    private void refreshComponent(Boolean isShowRecordAlert) {
        // A page still on its way belongs to the old query, so its reply is dropped.
        if (sampleTask != null) {
            sampleTask.cancel(false);
        }
        // Clearing allList and notifying right away empties the visible list before the new page
        // arrives.
        allList.clear();
        sampleAdapter.notifyDataSetChanged();
        // Back to page 1, so the reply rebinds the adapter and rereads totalCount; isLoading true
        // lets scrolling load more again.
        pageNo = 1;
        isLoading = true;
        // The end-of-list footer is taken off so the reload can add it again when it reaches its
        // own end.
        listView.removeFooterView(footView);
        sampleTask = new SampleTask();
        sampleTask.execute(getParamsMap(true, isShowRecordAlert));
    }

    /**
     * Walks rows from last to first and collects those whose selection flag is set, so the result
     * is in descending row order.
     */
    private List<Sample> getSelectedSampleList() {
        List<Sample> sampleList = new ArrayList<Sample>();
        Sample item = null;
        for (int j = sampleAdapter.getCount() - 1; j >= 0; j--) {
            if (sampleAdapter.getSelectCb().get(j)) {
                item = sampleAdapter.getItem(j);
                sampleList.add(item);
            }
        }
        return sampleList;
    }

    /**
     * Builds the sampleIds value for submit by passing each selected row's id to
     * DataUtility.appendString with a comma separator, from the last row to the first; e.g. rows 0
     * and 2 ticked with ids 11 and 33 add 33 and then 11. With nothing selected it returns the
     * empty string it starts with.
     */
    private String getSelectedSampleIds() {
        String s = "";
        Sample item = null;
        for (int j = sampleAdapter.getCount() - 1; j >= 0; j--) {
            if (sampleAdapter.getSelectCb().get(j)) {
                item = sampleAdapter.getItem(j);
                s = DataUtility.appendString(s, ",", item.getSampleId() + "");
            }
        }
        return s;
    }

    /**
     * 确认后批量提交选中的样品
     */
    private void submitSampling() {
        // Nothing is sent until the user confirms; ids are collected when Submit is pressed in the
        // dialog, so the ticks at that moment count.
        new AlertDialog.Builder(this).setTitle(getString(R.string.txt_confirm_Submit))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("sampleIds", getSelectedSampleIds());
                        params.put("userId", demoApplication.GetUser().getUserId().toString());
                        new SubmitSamplingAsyncTask().execute(params);
                    }
                }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog.
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();

    }

    /**
     * Routes the two clickable views by id to submit or to select-all.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitBtn: {//提交操作
                    submitSampling();
                    break;
                }
                case R.id.select_sample_all:
                    selectedSamples(v);
                    break;
            }
        }
    }

    /**
     * Sets the flag of every row currently in the adapter to the box's state, then toasts that row
     * count; e.g. 20 loaded rows give 20 whether ticking or unticking.
     */
    private void selectedSamples(View v) {
        Boolean isChecked = ((CheckBox) v).isChecked();
        for (int i = 0; i < sampleAdapter.getCount(); i++) {
            sampleAdapter.getSelectCb().put(i, isChecked);
        }
        if (isChecked) {
            Toast.makeText(getApplicationContext(), "您选择了" + sampleAdapter.getCount() + "个样品。", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "您取消了" + sampleAdapter.getCount() + "个样品。", Toast.LENGTH_SHORT).show();
        }
        dataChanged();
    }

    /**
     * Redraws the rows so their checkboxes show the new flags.
     */
    private void dataChanged() {
        sampleAdapter.notifyDataSetChanged();
    }

    //接收广播刷新数据
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with this action reloads page 1 without the record-count toast.
            if (action.equals("action.refreshSamplingSceneListBatchOperate")) {
                refreshComponent(false);
            }
        }
    };

    /**
     * Posts the selected ids and the user id to the submit method, with the loading dialog shown
     * for the duration of the call.
     */
    class SubmitSamplingAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String result = "";
            String url = ServerUtils.getSamplingServerUrl(SamplingSceneListBatchOperateActivity.this)
                    + File.separator + "android/http/sample/SampleServlet.do"
                    + "?method=submit";
            result = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
            return result;
        }

        //后台任务执行完之后被调用，在ui线程执行
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                // The reply must carry "success" and "message"; a missing key lands in the catch
                // and is shown as a toast.
                JSONObject obj = new JSONObject(result);
                Boolean success = obj.getBoolean("success");
                String msg = obj.getString("message");
                if (!success) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (success) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        // On success the list is refetched from page 1.
                        refreshComponent(true);
                    }
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches one page of scene samples with the given params and merges it into allList on the UI
     * thread.
     */
    class SampleTask extends AsyncTask<Map<String, String>, Void, String> {

        /**
         * Defaults only; doInBackground replaces both from the map, and Boolean.parseBoolean gives
         * false for a missing entry.
         */
        Boolean clearList = false;
        Boolean isShowRecordAlert = true;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            String result = "";
            Map<String, String> parm = params[0];
            clearList = Boolean.parseBoolean(parm.get("clearList"));
            isShowRecordAlert = Boolean.parseBoolean(parm.get("isShowRecordAlert"));
            String url = ServerUtils.getSamplingServerUrl(SamplingSceneListBatchOperateActivity.this)
                    + File.separator + "android/http/sample/SampleServlet.do"
                    + "?method=getSceneInspectList";
            // The whole map, flags included, is posted to the list method.
            result = ServerUtils.sendPostMethodForUrl(url, parm, "utf-8");
            return result;
        }

        //后台任务执行完之后被调用，在ui线程执行
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // refreshComponent has already emptied the list, so a reload's reply replaces the rows
            // rather than extending them.
            if (clearList) {
                allList.clear();
            }
            try {
                JSONObject obj = new JSONObject(result);
                // An empty JSON object brings no rows: the current rows stay bound and the footer
                // marks the end, while pageNo and isLoadFinish are left as they are.
                if (obj.length() == 0) {
                    sampleAdapter.bindData(allList);
                    listView.setAdapter(sampleAdapter);
                    listView.addFooterView(footView);
                    sampleAdapter.notifyDataSetChanged();
                } else {
                    // totalCount is only taken from page 1's reply; later pages just add rows.
                    String count = obj.getString("totalCount");
                    List<Sample> listSamples = JsonTools.getSampleSceneListInfo(result);
                    allList.addAll(listSamples);
                    sampleAdapter.bindData(allList);
                    if (pageNo == 1) {
                        listView.setAdapter(sampleAdapter);
                        totalCount = Integer.parseInt(count);
                    }
                    sampleAdapter.notifyDataSetChanged();
                    // Only a parsed page advances pageNo, so the next scroll asks for the
                    // following page.
                    pageNo++;
                    isLoadFinish = true;
                    if (allList.size() == 0) {
                        listView.addFooterView(footView);
                    } else {
                        // Example: totalCount 45 with pages of 20, 20 and 5 reaches 45 on the
                        // third reply, which clears isLoading and adds the footer, so scrolling
                        // stops loading.
                        if (allList.size() == totalCount) {
                            isLoading = false;
                            listView.addFooterView(footView);
                        }
                        // The toast shows total over loaded, e.g. "45/20" after a first page of
                        // 20.
                        if (isShowRecordAlert) {
                            Toast.makeText(getApplicationContext(), totalCount
                                    + "/" + allList.size(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // A failed page is reported, and the next scroll asks for it again.
                isLoadFinish = true;
                Toast.makeText(SamplingSceneListBatchOperateActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }


}
