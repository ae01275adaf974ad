/*
 * Lists samples for photo upload, fetched page by page from the sampling server and filtered by
 * sampling type and search text. SampleTask posts the query built by getParamsMap, appends each
 * page to allList and shows it through SampleAdapter. Scrolling to the idle bottom of the list
 * starts the next page until allList holds totalCount rows. Any filter change, or the refresh
 * broadcast, goes through refreshComponent, which cancels the running request, empties the list
 * and starts again at page 1. Tapping a row opens SamplingLabelUploadInfoActivity with that
 * sample's id, and SamplingTypeAsyncTask fills the type spinner once at startup.
 */
package com.nj.xj.cloudsampling.activity.function.sampling;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto.SamplingLabelUploadInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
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

public class SamplingLabelUploadListActivity extends AppCompatActivity {
    private SwipeMenuListView listView;
    private SearchView mSearchView;
    private SampleAdapter adapter;
    /**
     * Every row loaded since the last refresh, in page order. The adapter is bound to this same
     * list object, so changes show after notifyDataSetChanged.
     */
    private List<Sample> allList = new ArrayList<Sample>();
    private View footView;
    private Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * The page request most recently started; the scroll listener starts another only after this
     * one has FINISHED.
     */
    private SampleTask sampleTask;
    /**
     * Page number the next request asks for. It starts at 1 and goes up by one after each response
     * that is a non-empty JSON object.
     */
    private int pageNo = 1;
    /**
     * Stays true while more rows may exist and turns false once allList holds totalCount rows,
     * which stops further page loads.
     */
    boolean isLoading = true;
    /**
     * Total row count the server reported with page 1; -1 until that page arrives.
     */
    private int totalCount = -1;
    private Dialog dialog;
    /**
     * Set by onScroll when the last row is on screen, counting the footer once it has been added.
     */
    private boolean is_divPage;
    AutoCompleteAdapter samplingTypeAdapter;
    private Spinner spinnerSamplingType;
    private Long samplingType = null; //检样类型
    private String searchValue = "";
    DemoApplication demoApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_label_upload_list);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(this, getString(R.string.module_common_upload_photo));
        demoApplication = (DemoApplication) getApplicationContext();

        footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null); //加载列表最底部"数据加载中"布局
        listView = (SwipeMenuListView) findViewById(R.id.sampling_label_upload_listView);
        spinnerSamplingType = (Spinner) findViewById(R.id.spinnerSamplingType);

        this.dialog = LoadingDialog.createLoadingDialog(this, null);        // 弹出的对话框
        this.dialog.setTitle(getString(R.string.txt_tishi));            // 标题
        // The adapter is attached to listView only in SampleTask.onPostExecute, after bindData has
        // given it a list, since getCount reads that list.
        adapter = new SampleAdapter();
        if (savedInstanceState == null) {
            this.getIntent().getExtras();
        }
        sampleTask = new SampleTask();
        // First page load; getParamsMap reads pageNo, which is still 1 here.
        sampleTask.execute(getParamsMap());

        //滑动到最后一条时的监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (is_divPage && scrollState == SCROLL_STATE_IDLE) {
                    // Only one page request runs at a time: a new one starts only if more rows may
                    // exist and the previous task has finished.
                    if (isLoading && (sampleTask == null || sampleTask.getStatus() == AsyncTask.Status.FINISHED)) {
                        isLoading = true;
                        // 在此处添加逻辑,进行网络请求加载下一页
                        sampleTask = new SampleTask();
                        sampleTask.execute(getParamsMap());
                    }
                }
            }

            // Marks the list as at the bottom when the last row is visible; for example, rows 20
            // to 29 shown out of 30 give 20 + 10 == 30.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //记录是否滑到列表底部
                is_divPage = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sample sample = (Sample) parent.getItemAtPosition(position);
                // The footer row has no item, so a tap on it is ignored.
                if (sample == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("sampleId", sample.getSampleId());
                Intent intent = new Intent(SamplingLabelUploadListActivity.this, SamplingLabelUploadInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //搜索框
        mSearchView = (SearchView) findViewById(R.id.searchView);

        if (mSearchView != null) {
            try {             //--拿到字节码
                Class<?> argClass = mSearchView.getClass();              //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View mView = (View) ownField.get(mSearchView);               //--设置背景
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text field inside the SearchView has no public getter, so it is found through the
        // platform id search_src_text.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        //修改字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        //修改字体颜色和提示文本颜色
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));
        // The query listener is attached only after this, so setting the starting text does not
        // trigger a reload.
        textView.setText(this.searchValue);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // 用户输入字符时激发该方法
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change, including clearing the box, resets the list and reloads from page 1
                // with the new text.
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;
                } else {
                    searchValue = "";
                }
                refreshComponent();
                return false;
            }

            // 单击搜索按钮时激发该方法
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, since the list already follows every text change;
                // returning false keeps the SearchView's default handling.
                return false;
            }
        });

        //加载检样类型数据
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Any exception here, for example while reading the user, is shown as a toast, and the
            // spinner then never gets an adapter.
            params.put("userId", demoApplication.GetUser().getUserId() + "");
            // The type list loads in the background, and the spinner gets its adapter in
            // onPostExecute.
            new SamplingTypeAsyncTask().execute(params);
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        //检样类型下拉框监听
        spinnerSamplingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // samplingTypeAdapter is assigned just before the spinner gets it as adapter, so
                // it exists whenever a selection is reported. A bean with a null id clears the
                // type filter.
                AutoCompleteBean bean = samplingTypeAdapter.getItem(position);
                if (bean.getId() != null) {
                    samplingType = bean.getId();
                } else {
                    samplingType = null;
                }
                // A Spinner reports its first selection once its adapter is set, so this also runs
                // right after the type list loads and reloads page 1 a second time.
                refreshComponent();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshSamplingLabelUploadListActivity");
        // Registered for the whole life of the activity and unregistered in onDestroy; sending
        // this action makes the list reload with the current filters.
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * 获取查询参数
     */
    public Map<String, String> getParamsMap() {
        // The same paramsMap object is cleared and refilled on every call, and every SampleTask
        // gets its own copy. Person names and search text are URL-encoded as UTF-8. Any exception is
        // ignored, leaving whatever was put so far.
        try {
            paramsMap.clear();
            // pageNo is read at call time, so refreshComponent resets it to 1 before calling here.
            paramsMap.put("pageNo", pageNo + "");
            paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            if (samplingType != null) {
                paramsMap.put("samplingType", samplingType + "");
            }
            paramsMap.put("samplingPerson1", URLEncoder.encode(demoApplication.getSamplingPerson1(), "utf8"));
            paramsMap.put("samplingPerson2", URLEncoder.encode(demoApplication.getSamplingPerson2(), "utf8"));

            if (searchValue != null && !TextUtils.isEmpty(searchValue)) {
                paramsMap.put("searchValue", URLEncoder.encode(searchValue, "utf8"));
            }
        } catch (Exception ex) {

        }
        return new HashMap<String, String>(paramsMap);
    }

    private void refreshComponent() {
        if (sampleTask != null) {
            // cancel(false) lets a request in flight finish but makes AsyncTask skip its
            // onPostExecute, so a stale page is not appended to the list being rebuilt.
            sampleTask.cancel(false);
        }
        // The list is emptied and the adapter notified at once, so old rows disappear before the
        // new first page arrives.
        allList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        isLoading = true;
        totalCount = -1;
        // The footer is re-added only when the new query reaches its end or returns nothing, so it
        // is taken off here.
        listView.removeFooterView(footView);
        sampleTask = new SampleTask();
        sampleTask.execute(getParamsMap());
    }

    /**
     * Shows the rows of the bound list, keeping a reference to it rather than a copy, and
     * highlights the row at selectedPosition, where -1 means none.
     */
    public class SampleAdapter extends BaseAdapter {
        List<Sample> list;
        private int selectedPosition = -1;

        public void bindData(List<Sample> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as the id; the item listener reads the sample through
            // getItemAtPosition instead.
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old texts, colours and selection state, so the photo status
            // and highlight below are set in both branches.
            if (convertView == null) {
                convertView = LayoutInflater.from(SamplingLabelUploadListActivity.this).inflate(R.layout.activity_sampling_label_upload_list_item, null);
            }
            //检样单编号
            TextView tvSamplingNo = (TextView) convertView.findViewById(R.id.tv_SamplingNo);
            tvSamplingNo.setText(list.get(position).getSamplingNo());
            // 样品名称
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_Name);
            tvName.setText(list.get(position).getName());
            //检样类型
            TextView tvSamplingType = (TextView) convertView.findViewById(R.id.tv_SamplingType);
            // ESamplingType maps the sample's type value to a string resource id, which getString
            // turns into the shown text.
            Integer samplingTypeResId = ESamplingType.getSamplingTypeMap().get(list.get(position).getSamplingType());
            tvSamplingType.setText(getString(samplingTypeResId));
            //委托单位
            TextView tvIeName = (TextView) convertView.findViewById(R.id.tv_ieName);
            tvIeName.setText(list.get(position).getIename());
            //委托单位标题
            TextView tvIeName_Caption = (TextView) convertView.findViewById(R.id.tv_IeName_Caption);
            if (ESamplingLink.Farm.equals(list.get(position).getSamplingLink())) {
                tvIeName_Caption.setText(getString(R.string.txt_Sample_Farm));  //检样单位
            }
            //检样环节
            TextView tvSamplingLink = (TextView) convertView.findViewById(R.id.tv_SamplingLink);
            tvSamplingLink.setText(list.get(position).getSamplingLinkStr());
            //检样id
            TextView sampleIdTv = (TextView) convertView.findViewById(R.id.sampleId);
            sampleIdTv.setText(list.get(position).getSampleId().toString());
            //上传照片状态
            TextView tvUploadPhoto = (TextView) convertView.findViewById(R.id.tv_upload_photo);
            if (list.get(position).getHasPhoto() == true) {
                tvUploadPhoto.setText(getString(R.string.txt_Sample_Upload_Phtot_Yes));
                tvUploadPhoto.setTextColor(getResources().getColor(R.color.blue1));
            } else {
                tvUploadPhoto.setText(getString(R.string.txt_Sample_Upload_Phtot_Not));
                tvUploadPhoto.setTextColor(getResources().getColor(R.color.red));
            }
            if (selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                convertView.setBackgroundColor(getResources().getColor(R.color.list_selected_color));
            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }
    }

    class SampleTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // File.separator is "/" on Android, so this joins the server base URL and the servlet
            // path. The page number and filters come in params[0], the copy taken by getParamsMap.
            String url = ServerUtils.getSamplingServerUrl(SamplingLabelUploadListActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=getList";
            String json = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            try {
                // An empty JSON object is treated as no data: the list is shown empty with the
                // footer. A parse failure is caught below, shown, and leaves the list unchanged.
                JSONObject object = new JSONObject(json);
                if (object.length() == 0) {
                    adapter.bindData(allList);
                    listView.setAdapter(adapter);
                    listView.addFooterView(footView);
                    adapter.notifyDataSetChanged();
                } else {
                    String s_totalCount = object.getString("totalCount");
                    List<Sample> sampleList = JsonTools.getSampleListInfo(json);
                    allList.addAll(sampleList);
                    adapter.bindData(allList);
                    // Only page 1 attaches the adapter and records totalCount; later pages just
                    // add rows to the same list and notify.
                    if (pageNo == 1) {
                        listView.setAdapter(adapter);
                        totalCount = Integer.parseInt(s_totalCount);
                    }
                    adapter.notifyDataSetChanged();
                    // A response that throws before this line leaves pageNo unchanged, so the next
                    // load asks for the same page again.
                    pageNo++;
                    //如果连一页的数据都没有，直接设置没有数据
                    if (allList.size() == 0) {
                        listView.addFooterView(footView);
                    } else if (allList.size() == totalCount) {
                        isLoading = false;
                        listView.addFooterView(footView);
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(SamplingLabelUploadListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Loads the sampling type choices for the spinner once, posting the userId map to the
     * SamplingTypeServlet getAutoCompleteList endpoint.
     */
    public class SamplingTypeAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String className = "android/http/base/SamplingTypeServlet.do?method=getAutoCompleteList";
            String json = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingLabelUploadListActivity.this) + File.separator + className, map, "utf-8");
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                List<AutoCompleteBean> list = new ArrayList<>();
                // A null or empty response skips parsing and leaves the spinner with an empty
                // adapter.
                if (!TextUtils.isEmpty(result)) {
                    list = JsonTools.getSpinnerCompleteBeans(result, "\u5168\u9009");
                }
                //填充下拉框
                samplingTypeAdapter = new AutoCompleteAdapter(SamplingLabelUploadListActivity.this, list);
                spinnerSamplingType.setAdapter(samplingTypeAdapter);
            } catch (Exception ex) {
                Toast.makeText(SamplingLabelUploadListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the list with the current filters, starting again at page 1.
            if (intent.getAction().equals("action.refreshSamplingLabelUploadListActivity")) {
                refreshComponent();
            }
        }
    };
}
