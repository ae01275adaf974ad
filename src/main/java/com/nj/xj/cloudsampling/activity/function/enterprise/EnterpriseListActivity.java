/*
 * Shows a paged, searchable enterprise list from the sampling server that can be filtered by type,
 * with swipe-to-delete and row taps that open EnterpriseDefActivity. Search text changes, spinner
 * selections, successful deletes and the refresh broadcast all go through refreshComponent, which
 * resets paging and starts an EnterpriseTask with a map from getParamsMap. Scrolling to the bottom
 * starts further EnterpriseTasks that append to allList. pageNo, totalCount, isLoading and
 * isLoadFinish are shared by the scroll listener, refreshComponent and
 * EnterpriseTask.onPostExecute, and all of these run on the UI thread. A separate
 * DictionaryAsyncTask fetches the enterprise types and fills the spinner.
 */
package com.nj.xj.cloudsampling.activity.function.enterprise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.dao.Enterprise;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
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
 * 企业列表界面
 */
public class EnterpriseListActivity extends AppCompatActivity {
    /**
     * Loading indicator that is shown only while a delete request runs; page loads show no dialog.
     */
    private Dialog dialog;
    private SwipeMenuListView listView;
    private EnterpriseAdapter adapter;

    /**
     * Footer row added once no more pages are expected or a reply is empty; refreshComponent
     * removes it before a new query starts.
     */
    private View footView;

    /**
     * Id of the type chosen in the spinner, or null when the chosen entry has no id; null leaves
     * the enterpriseType parameter out of the request.
     */
    private Long enterpriseType;

    LinearLayout ly_list_EnterpriseType;
    private Spinner spinnerEnterpriseType;
    /**
     * Null until DictionaryAsyncTask finishes; the spinner's selection listener reads items from
     * it.
     */
    AutoCompleteAdapter enterpriseTypeAdapter;


    /**
     * Every enterprise loaded so far for the current query, in page order. The adapter holds this
     * same list, so it is cleared and appended in place rather than replaced.
     */
    private List<Enterprise> allList = new ArrayList<>();
    /**
     * Reused for every list request. getParamsMap clears and refills this same instance and hands
     * a copy to the task, which reads clearList and isShowRecordAlert back from it.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * The most recent page request; refreshComponent cancels it before starting another.
     */
    private EnterpriseTask enterpriseTask;
    //当前页
    private int pageNo = 1;
    //是否加载数据
    boolean isLoading = true;
    //是否滚动到页面最下方，如果不是最下方，只是上拉屏幕得话，不去加载分页信息
    private boolean is_divPage;
    //数据加载返回得总数
    private int totalCount = -1;

    /**
     * Raw text from the search box; empty means no search filter. It is URL-encoded only when a
     * request map is built.
     */
    private String searchValue="";

    private SearchView mSearchView;

    //分页时，是否分页结束
    private Boolean isLoadFinish = false;

    //定义一个DemoApplication全局变量
    DemoApplication demoApplication = null;

    /**
     * Wires up the toolbar, list, swipe menu, search view, type spinner and refresh receiver. No
     * page is requested directly here: the first load follows from the spinner reporting its
     * initial selection once DictionaryAsyncTask sets a non-empty adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        getLayoutInflater().inflate(R.layout.custom_title_back_add, toolbar);

        //Application在清单文件配置
        demoApplication = (DemoApplication) getApplicationContext();

        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        RelativeLayout menu_add = (RelativeLayout) findViewById(R.id.menu_add);

        TextView titleTextView = (TextView) findViewById(R.id.title_name);
        titleTextView.setText(getString(R.string.module_common_corporation_list));

        setSupportActionBar(toolbar);

        //返回事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //添加事件
        menu_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // Unlike a row tap, no enterpriseId is put into the bundle.
                Intent intent = new Intent(EnterpriseListActivity.this, EnterpriseDefActivity.class);
                //新增时显示原料奶信息
                b.putBoolean("isShowRawmilk",true);
                intent.putExtras(b);
                startActivity(intent);
            }
        });


        if (savedInstanceState == null) {
            getIntent().getExtras();
        }

        // Inflated once and reused, so the same view object can later be removed with
        // removeFooterView.
        footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null);

        ly_list_EnterpriseType = (LinearLayout) findViewById(R.id.ly_list_EnterpriseType);

        //企业类型下拉框
        spinnerEnterpriseType = (Spinner) findViewById(R.id.lies_spinnerEnterpriseType);

        //显示一个加载中的提示窗
        dialog = LoadingDialog.createLoadingDialog(EnterpriseListActivity.this, null);
        // 设置提示框的标题
        dialog.setTitle(getString(R.string.txt_tishi));

        adapter = new EnterpriseAdapter();

        listView = (SwipeMenuListView) findViewById(R.id.enterprise_listView);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState 0 is SCROLL_STATE_IDLE. A next page is requested only when the last
                // row is on screen, scrolling has stopped, more pages remain (isLoading) and the
                // previous page has finished (isLoadFinish).
                if (is_divPage && scrollState == 0 && isLoading && isLoadFinish) {

                    isLoading = true;
                    // Cleared here and set back only in EnterpriseTask.onPostExecute, so further
                    // idle events at the bottom start no second request while this page is in
                    // flight.
                    isLoadFinish = false;
                    //上拉加载下一页，不清空列表
                    enterpriseTask = new EnterpriseTask();
                    enterpriseTask.execute(getParamsMap(false, true));

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so, for example, first 10 + 8 visible == 18
                // total marks the bottom.
                is_divPage = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        // Every row gets the same menu with one item, so the click listener only ever sees index
        // 0, which is delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.LTGRAY));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_list_delete);
                deleteItem.setTitle(R.string.btn_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes allList directly, and the delete request goes out at once
                // with no confirmation step.
                Enterprise enterprise = (Enterprise) adapter.getItem(position);
                switch (index) {
                    case 0:
                        delete(enterprise);
                        break;
                }

                return false;
            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer rows carry no data, so getItemAtPosition returns null for them and the
                // null check ignores taps on the footer.
                Enterprise enterprise = (Enterprise) parent.getItemAtPosition(position);
                if (enterprise != null) {
                    Bundle b = new Bundle();
                    // The id is the only row data passed; the detail screen gets no other field of
                    // this row.
                    b.putLong("enterpriseId", enterprise.getEnterpriseId());
                    //当前的参数是显示原料奶信息的
                    b.putBoolean("isShowRawmilk",true);
                    Intent intent = new Intent(EnterpriseListActivity.this, EnterpriseDefActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        //---------------------------------查询
        mSearchView = (SearchView) findViewById(R.id.searchView);

        if (mSearchView != null) {
            try {
                // Reads the SearchView's private mSearchPlate field to clear its background. If
                // the field is not found, the exception is printed and the default look stays.
                Field mSearchPlateField =
                        mSearchView.getClass().getDeclaredField("mSearchPlate");
                mSearchPlateField.setAccessible(true);
                View mSearchPlateView = (View) mSearchPlateField.get(mSearchView);
                mSearchPlateView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Context context = mSearchView.getContext();
        // The framework's query text field has no public id constant here, so its id is looked up
        // by name and then restyled to 12sp black text.
        int id = context.getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));

        // This runs before the query listener is attached, so it does not start a refresh.
        textView.setText(this.searchValue);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;
                } else {
                    searchValue = "";
                }
                // Each change restarts the list from page 1 and cancels the request in flight, so
                // typing "abc" starts three loads in a row. Clearing the box removes the search
                // filter.
                refreshComponent(true);

                return false;
            }
        });

        //得到Spinner复选框的集合
        try {

            // Asks the dictionary service for the EnterpriseType entries for the current user. If
            // building this map throws, the message is toasted and the spinner stays empty.
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("userId", "" + demoApplication.GetUser().getUserId());
            paramMap.put("code", "EnterpriseType");

            DictionaryAsyncTask dicTask = new DictionaryAsyncTask();
            // The enterprise types load in the background, and the spinner gets its adapter in
            // onPostExecute.
            dicTask.execute(new Map[]{paramMap});
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        spinnerEnterpriseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner can only report a selection once its adapter is set, so
                // enterpriseTypeAdapter is already non-null here.
                AutoCompleteBean aInfo = enterpriseTypeAdapter.getItem(i);
                if (aInfo.getId() != null) {
                    enterpriseType = aInfo.getId();
                }else{
                    enterpriseType = null;
                }
                // Any change of type, including the initial selection, reloads from page 1 with
                // the count toast.
                refreshComponent(true);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //-------------------------------------------接收刷新广播-------------------------------------------
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match exactly the one broadcast by other screens; the receiver
        // lives from onCreate until onDestroy.
        intentFilter.addAction("action.refreshEnterpriseList");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        //-------------------------------------------接收刷新广播-------------------------------------------
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the destroyed activity would stay
        // registered.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * @Description 动态参数设置的方法
     */
    public Map<String, String> getParamsMap(Boolean clearList, Boolean isShowRecordAlert) {
        // Builds the request for the current pageNo, search text and type. For example, pageNo 2,
        // search "ab" and type 3 give pageNo=2, searchValue=ab, enterpriseType=3, clearList=false
        // and isShowRecordAlert=true, plus userId.
        try {
            paramsMap.clear();
            paramsMap.put("pageNo", "" + pageNo);
            paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());

            //查询参数
            if (searchValue != null && !TextUtils.isEmpty(searchValue)) {
                // Encoded as UTF-8 form text, so a space becomes + and non-ASCII characters become
                // %XX sequences.
                String searchValueEncode = URLEncoder.encode(searchValue, "utf8");
                paramsMap.put("searchValue", searchValueEncode);
            }

            if (enterpriseType != null) {
                paramsMap.put("enterpriseType", enterpriseType + "");
            }

            // The two flags travel in the same map. EnterpriseTask parses them back, and because
            // the whole map is posted, they also reach the server.
            paramsMap.put("clearList", clearList + "");
            paramsMap.put("isShowRecordAlert", isShowRecordAlert + "");
        } catch (Exception ex) {
        }
        // An exception while filling the map is ignored, and the copy then holds only the entries
        // put before it.
        return new HashMap<String, String>(paramsMap);
    }

    /**
     * @Description 删除
     */
    private void delete(Enterprise enterpriseInfo) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Sends a single id as text under enterpriseIds.
        paramMap.put("enterpriseIds", enterpriseInfo.getEnterpriseId().toString());
        new EnterpriseDeleteAsyncTask().execute(new Map[]{paramMap});
    }

    //自定义Adapter
    public class EnterpriseAdapter extends BaseAdapter {
        /**
         * -1 matches no row, so rows get the highlight only if this is set to a real position.
         */
        private int selectedPosition = -1;
        List<Enterprise> list;

        public void bindData(List<Enterprise> listInfos) {
            // Stores the reference rather than a copy, so the adapter shows allList live and needs
            // notifyDataSetChanged after each change.
            this.list = listInfos;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the row index, so the id given to the click listeners is a position, not an
            // enterprise id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, so every field below must be set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(EnterpriseListActivity.this).inflate(R.layout.activity_enterprise_list_item, null);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tv_Name);
            tvName.setText(list.get(position).getName());


            LinearLayout ly_LicenseNumber = (LinearLayout) convertView.findViewById(R.id.ly_LicenseNumber);
            TextView tvLicenseNumber = (TextView) convertView.findViewById(R.id.tv_LicenseNumber);
            // The license row is hidden when the value is empty or is the literal text "null".
            if (!TextUtils.isEmpty(list.get(position).getLicenseNumber()) && !"null".equals(list.get(position).getLicenseNumber())) {
                tvLicenseNumber.setText(list.get(position).getLicenseNumber());
                ly_LicenseNumber.setVisibility(View.VISIBLE);
            } else {
                ly_LicenseNumber.setVisibility(View.GONE);
            }

            TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_Address);
            tvAddress.setText(list.get(position).getAddress());

            TextView tvId = (TextView) convertView.findViewById(R.id.enterpriseId);
            tvId.setText(list.get(position).getEnterpriseId().toString());

            // Both branches set selection state and background because a recycled view may still
            // carry the previous row's highlight.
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

    //删除
    class EnterpriseDeleteAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request so the user waits for the reply; onPostExecute dismisses it
            // on every outcome.
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> paramMap = params[0];
            // File.separator is "/" on Android, so this joins the server base with the servlet
            // path.
            String urlDelete = ServerUtils.getSamplingServerUrl(EnterpriseListActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=delete";
            String jsonDelete = ServerUtils.sendPostMethodForUrl(urlDelete, paramMap, "utf-8");
            return jsonDelete;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            Boolean success = false;
            try {
                JSONObject joResult = new JSONObject(result);
                // A network failure, or a response without "success" or "message", lands in the
                // catch, which toasts the exception text. On success the list restarts from page
                // one, so the deleted row disappears.
                success = Boolean.valueOf(joResult.getBoolean("success"));
                String msg = joResult.getString("message");

                if (!success) {
                    Toast.makeText(EnterpriseListActivity.this, msg, Toast.LENGTH_LONG).show();
                } else if (success) {
                    Toast.makeText(EnterpriseListActivity.this, msg, Toast.LENGTH_LONG).show();
                    refreshComponent(true);
                }
            } catch (Exception ex) {
                Toast.makeText(EnterpriseListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    class EnterpriseTask extends AsyncTask<Map<String, String>, Void, String> {
        /**
         * Defaults only; doInBackground overwrites both from the request map.
         */
        Boolean clearList = false;
        Boolean isShowRecordAlert = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> paramMap = params[0];
            // Read in the background and kept on the task so that onPostExecute, on the UI thread,
            // knows whether to clear the list and whether to show the count.
            clearList = Boolean.parseBoolean(paramMap.get("clearList"));
            isShowRecordAlert = Boolean.parseBoolean(paramMap.get("isShowRecordAlert"));

            String urlRoutine = ServerUtils.getSamplingServerUrl(EnterpriseListActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getPageList";
            // The whole map is posted, including pageNo, the filters and both flags.
            String jsonIqList = ServerUtils.sendPostMethodForUrl(urlRoutine, params[0], "utf-8");
            return jsonIqList;
        }

        /**
         * Runs on the UI thread and is the only place that appends to allList and advances paging.
         * If parsing throws, the failure is shown and pageNo keeps its value, so the next scroll
         * asks for the same page again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clearing happens before parsing, so with clearList a failed reply still leaves the
            // list empty.
            if (clearList) {
                allList.clear();
            }
            try {
                JSONObject joResult = new JSONObject(result);
                // An empty JSON object does not advance pageNo or set isLoadFinish, so scrolling
                // requests no further page until the next refresh.
                if (joResult.length() == 0) {
                    //返回结果为空
                    adapter.bindData(allList);
                    listView.setAdapter(adapter);
                    listView.addFooterView(footView);
                    adapter.notifyDataSetChanged();
                } else {
                    // Read on every page but used only on page 1; a missing key throws into the
                    // catch below.
                    String totalCountString = joResult.getString("totalCount");
                    List<Enterprise> subList = JsonTools.getEnterpriseListInfo(result);
                    allList.addAll(subList);
                    adapter.bindData(allList);
                    if (pageNo == 1) {
                        // The adapter is set only for the first page. Later pages only notify, so
                        // the list keeps its scroll position as rows are appended.
                        listView.setAdapter(adapter);
                        //第一页返回总数
                        totalCount = Integer.parseInt(totalCountString);
                    }
                    adapter.notifyDataSetChanged();
                    //分页
                    pageNo += 1;
                    isLoadFinish = true;

                    // When a non-empty reply brings no rows, only the footer is shown, and
                    // isLoading stays true.
                    if (allList.size() == 0) {
                        listView.addFooterView(footView);
                    } else {
                        // Paging stops when the loaded count equals the server's total. With
                        // totalCount 45, loading ends once the 45th row is appended.
                        if (allList.size() == totalCount) {
                            isLoading = false;
                            listView.addFooterView(footView);
                        }
                        if (isShowRecordAlert) {
                            // Shows total/loaded; for example, 45 total with 40 loaded reads
                            // "45/40". Refreshes from the broadcast pass false and skip it.
                            Toast.makeText(getApplicationContext(), "" + totalCount + "/" + allList.size(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                // Reopens the scroll trigger so the user can retry the same page by scrolling
                // again.
                isLoadFinish = true;
                Toast.makeText(EnterpriseListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the screen density and truncates; 90 dp at density 2.0 gives
        // 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 刷新方法的公用方法
     *
     * @param isShowRecordAlert
     */
    private void refreshComponent(Boolean isShowRecordAlert) {
        // Restarts from the first page. pageNo must be 1 before getParamsMap reads it, and the
        // footer added at the end of the previous list is removed.
        // A page still on its way belongs to the old query, so its reply is dropped.
        if (enterpriseTask != null) {
            // cancel(false) does not interrupt a request already on the network; it only stops
            // onPostExecute from running for it.
            enterpriseTask.cancel(false);
        }
        isLoading = true;
        // Clearing and notifying at once removes the old rows from view before the new reply
        // arrives.
        allList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        // The footer must go, or it would stay under the first page of the new query.
        listView.removeFooterView(footView);
        enterpriseTask = new EnterpriseTask();
        enterpriseTask.execute(getParamsMap(true, isShowRecordAlert));
    }

    public class DictionaryAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> paramMap = params[0];
            // Fetches the type entries from the dictionary servlet with the given user and code.
            String urlRoutine = ServerUtils.getSamplingServerUrl(EnterpriseListActivity.this) + File.separator + "android/http/base/DictionaryServlet.do?method=getAutoCompleteList";
            String jsonIqList = ServerUtils.sendPostMethodForUrl(urlRoutine, paramMap, "utf-8");
            return jsonIqList;
        }

        @Override
        protected void onPostExecute(String jsonIqList) {
            super.onPostExecute(jsonIqList);
            // An empty response leaves the spinner with no items. An exception shows its text and
            // leaves the spinner without an adapter.
            try {
                List<AutoCompleteBean> pItems = new ArrayList<AutoCompleteBean>();

                if (!TextUtils.isEmpty(jsonIqList)) {
                    pItems = JsonTools.getSpinnerCompleteBeans(jsonIqList,"全选");
                }

                // With no items, the spinner never reports a selection, so no list load starts
                // from it.
                enterpriseTypeAdapter = new AutoCompleteAdapter(EnterpriseListActivity.this, pItems);

                //为Spinner设置数据
                spinnerEnterpriseType.setAdapter(enterpriseTypeAdapter);
            } catch (Exception ex) {
                Toast.makeText(EnterpriseListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    //-------------------------------------------接收刷新广播-------------------------------------------
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action; a matching broadcast reloads from page 1
            // without the count toast.
            if (action.equals("action.refreshEnterpriseList")) {
                refreshComponent(false);
            }
        }
    };
    //-------------------------------------------接收刷新广播-------------------------------------------
}
