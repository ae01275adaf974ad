/*
 * Shows the current user's trucks as a paged list loaded from the sampling server, and lets the
 * user search, swipe to delete, add a truck or open one for editing. Each page comes from a
 * TruckTask: getParamsMap builds its request from the current page number and search text, and
 * onPostExecute appends the rows to allList, which the adapter shares. Scrolling to the bottom
 * asks for the next page, while a new search, a successful delete or the refresh broadcast go
 * through refreshComponent, which cancels the running task and starts again from page 1. The flags
 * pageNo, isLoading, isLoadFinish and totalCount are shared by these paths and decide when another
 * page may be requested.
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
import android.widget.RelativeLayout;
import android.widget.SearchView;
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
import com.nj.xj.cloudsampling.dao.Truck;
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
 * 车辆列表
 */
public class TruckListActivity extends AppCompatActivity {
    /**
     * Added below the last row when there is nothing more to load: every row is loaded, the result
     * is empty, or the reply is an empty JSON object.
     */
    private View footView;            // 表尾View
    /**
     * Every loaded page is appended here, and the adapter holds this same list object, so clearing
     * or adding here changes the rows once notifyDataSetChanged runs.
     */
    private List<Truck> allList = new ArrayList<>();
    private TruckAdapter adapter;
    private SwipeMenuListView listView;
    private Map<String, String> paramsMap = new HashMap<>();  // 参数
    private TruckTask truckTask;

    /**
     * Set by onScroll; true while the last item, footer included, is on screen.
     */
    private boolean is_divPage;
    /**
     * The next page to request: it rises by one after each parsed page and goes back to 1 in
     * refreshComponent.
     */
    private int pageNo = 1;   // 当前页码
    /**
     * Turns false once the loaded count equals totalCount, which stops scroll loading until a
     * refresh sets it true again.
     */
    boolean isLoading = true; // 是否加载
    /**
     * Taken only from the first page's reply; -1 until then.
     */
    private int totalCount = -1;
    private String searchValue = "";  // 查询变量
    /**
     * False while a scroll-triggered page is on its way, so repeated idle events cannot start a
     * second request. It starts false, so scrolling loads nothing until the first page has
     * arrived.
     */
    private Boolean isLoadFinish = false;
    //进度等待条
    private Dialog dialog;

    DemoApplication demoApplication = null;

    private SearchView mSearchView;

    /**
     * Lets other screens ask for a reload without the count toast; registered at the end of
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshTruckList")) {
                refreshComponent(false);
            }
        }
    };


    /*
     * 启动页面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The default title is blanked so that only the custom title layout inflated into the
        // toolbar is shown.
        toolbar.setTitle("");

        getLayoutInflater().inflate(R.layout.custom_title_back_add, toolbar);
        demoApplication = (DemoApplication) getApplicationContext();

        RelativeLayout back_Back = (RelativeLayout) findViewById(R.id.back);
        RelativeLayout menu_Add = (RelativeLayout) findViewById(R.id.menu_add);

        TextView title_Name = (TextView) findViewById(R.id.title_name);
        title_Name.setText(getString(R.string.module_common_truck_list));
        setSupportActionBar(toolbar);

        back_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No truckId is put in the bundle, unlike a row click, so TruckDefActivity gets no
                // truck to open.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(TruckListActivity.this, TruckDefActivity.class);
                intent.putExtras(bundle); // 装入我们的Bundle；
                startActivity(intent);
            }
        });


        if (savedInstanceState == null) {
            getIntent().getExtras(); // 获取Intent里面的Bundle
        }

        footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null); // 加载表尾
        listView = (SwipeMenuListView) findViewById(R.id.truck_listView);   //车辆List
        // Shown and dismissed only by the delete task; page loads run without it.
        dialog = LoadingDialog.createLoadingDialog(this, null);
        dialog.setTitle(getString(R.string.txt_tishi));

        // 查询数据
        adapter = new TruckAdapter();
        // The first page clears the list and shows the total/loaded toast.
        truckTask = new TruckTask();
        truckTask.execute(getParamsMap(true, true));

        // 滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (is_divPage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 滚动到底自动加载
                    // Loads only while pages remain (isLoading) and no scroll-triggered request is
                    // still running (isLoadFinish).
                    if (isLoading && isLoadFinish) {
                        isLoading = true;
                        isLoadFinish = false;
                        truckTask = new TruckTask();
                        // The list is kept, and pageNo was already moved past the last loaded
                        // page.
                        truckTask.execute(getParamsMap(false, true));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 10, 6 visible and 16 items in total gives 10 + 6 ==
                // 16, so the bottom has been reached.
                is_divPage = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });


        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Builds one item, the delete button, which is why the click handler only handles
            // index 0.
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
                // set item title
                deleteItem.setTitle(R.string.btn_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listView.setMenuCreator(creator);

        /**
         * 点击左滑菜单事件
         */
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes the adapter, so it matches allList.
                Truck truck = (Truck) adapter.getItem(position);

                switch (index) {
                    case 0:
                        delete(truck);
                        break;
                }
                // Returning false lets the list close the swipe menu after the click.
                return false;
            }
        });


        /**
         * 点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {

                // The footer was added without data, so tapping it gives null and the null check
                // skips it.
                Truck mTruck = (Truck) adapterView.getItemAtPosition(index);
                if (mTruck != null) {
                    Bundle bundle = new Bundle();
                    // Passing the id tells TruckDefActivity which truck to open, unlike the add
                    // button.
                    bundle.putLong("truckId", mTruck.getTruckId());

                    Intent intent = new Intent(TruckListActivity.this, TruckDefActivity.class);
                    intent.putExtras(bundle); // 装入我们的Bundle；
                    startActivity(intent);
                }
            }
        });

        //设置SearchView 查询
        mSearchView = (SearchView) findViewById(R.id.searchView);
        if (mSearchView != null) {
            try {     //--拿到字节码
                Class<?> argClass = mSearchView.getClass();  //--指定某个私有属性
                // Reads the private search plate so its background can be made transparent. If the
                // field cannot be found or read, only the stack trace is printed and the default
                // look stays.
                Field ownField = argClass.getDeclaredField("mSearchPlate");  //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View mView = (View) ownField.get(mSearchView);  //--设置背景
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Looks up the platform id of the SearchView's own text field so its size and colors can
        // be set.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView textView = mSearchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));
        // Set before the query listener is attached, so it does not start a refresh.
        textView.setText(searchValue);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, clearing included, restarts the list from page 1 with the new
                // text, so there is no separate submit step.
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;
                } else {
                    searchValue = "";
                }
                refreshComponent(true);
                return false;
            }
        });

        //创建广播
        IntentFilter mReceiverFilter = new IntentFilter();
        mReceiverFilter.addAction("action.refreshTruckList");
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(mRefreshBroadcastReceiver, mReceiverFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * 获取参数
     *
     * @param clearList       是否清空列表
     * @param isShowRecordAlert 是否显示 【 总数/已加载数 】
     */
    public Map<String, String> getParamsMap(Boolean clearList, Boolean isShowRecordAlert) {

        try {
            // Every call clears and refills the same shared map and returns a copy, so a running
            // task keeps its own parameters.
            paramsMap.clear();
            paramsMap.put("pageNo", pageNo + "");

            // If no user is logged in, the exception is caught below, and the map keeps only the
            // entries put before it (here just pageNo).
            String userId = demoApplication.GetUser().getUserId().toString();
            paramsMap.put("userId", userId);
            if (searchValue != null && !TextUtils.isEmpty(searchValue)) {
                // Sent URL-encoded as UTF-8 and left out entirely when the search is empty.
                paramsMap.put("searchValue", URLEncoder.encode(searchValue, "utf8"));
            }
            // The flags travel as "true"/"false" strings and are read back by
            // TruckTask.doInBackground, not by the server.
            paramsMap.put("clearList", clearList + "");
            paramsMap.put("isShowRecordAlert", isShowRecordAlert + "");
        } catch (Exception e) {

        }
        return new HashMap<String, String>(paramsMap);
    }

    /**
     * 点击删除的方法
     */
    private void delete(Truck truck) {
        Map<String, String> params = new HashMap<String, String>();
        // The server parameter is named in the plural, but only this one id is sent.
        params.put("truckIds", truck.getTruckId().toString());
        new TruckDeleteAsyncTask().execute(params);
    }

    class TruckDeleteAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen until onPostExecute dismisses it.
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // 获取服务器路径
            String strURL = ServerUtils.getSamplingServerUrl(TruckListActivity.this) + File.separator + "android/http/truck/TruckServlet.do?method=delete";
            // Returns the server's raw reply, which onPostExecute parses as JSON.
            String str = ServerUtils.sendPostMethodForUrl(strURL, map, "utf-8");
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                // A reply that cannot be parsed, or lacks success or message, goes to the catch
                // block: the exception text is shown and the list is not refreshed.
                JSONObject jsonObject = new JSONObject(result);
                //解析字段
                Boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                if (!success) {
                    Toast.makeText(TruckListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                if (success) {
                    Toast.makeText(TruckListActivity.this, message, Toast.LENGTH_LONG).show();
                    // Only a successful delete reloads the list from page 1, showing the count
                    // toast.
                    refreshComponent(true);
                }
            } catch (Exception e) {
                Toast.makeText(TruckListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels; for example 90 dp at density 2.0 gives
        // 180, with any fraction cut off by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Shows allList without copying it. bindData must run before the adapter is set on the list,
     * because getCount reads the list directly.
     */
    public class TruckAdapter extends BaseAdapter {
        List<Truck> list;
        private int selectedPosition = -1;

        /**
         * Keeps the reference, so later changes to allList appear after notifyDataSetChanged.
         */
        public void bindData(List<Truck> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Throws if bindData has not been called yet.
            return this.list.size();
        }


        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }


        @Override
        public long getItemId(int position) {
            // The row position stands in as the id; the truck's own id is read from the Truck
            // object instead.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when there is one and inflates a new one only when needed.
            if (convertView == null)
                convertView = LayoutInflater.from(TruckListActivity.this).inflate(R.layout.activity_truck_list_item, null);

            TextView tv_policeNo = convertView.findViewById(R.id.tv_NavicertNumber);
            tv_policeNo.setText(this.list.get(position).getNavicertNo());

            TextView tv_carDrivePlate = convertView.findViewById(R.id.tv_CarNumber); // 车辆牌号
            tv_carDrivePlate.setText(this.list.get(position).getPlateNumber());

            TextView tv_OwnerCompanyName = convertView.findViewById(R.id.tv_OwnerName); // 车主单位名称
            tv_OwnerCompanyName.setText(this.list.get(position).getOwnerName());

            TextView truckId = convertView.findViewById(R.id.truckId); // 主键id
            truckId.setText(this.list.get(position).getTruckId().toString());

            // Both branches set selected, pressed and background, because a recycled row may still
            // carry the highlight of another position.
            if (selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                convertView.setBackgroundColor(getResources().getColor(R.color.list_selected_color));
            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                // Zero is a fully transparent color, which clears any highlight.
                convertView.setBackgroundColor(0);
            }
            return convertView;
        }
    }

    class TruckTask extends AsyncTask<Map<String, String>, Void, String> {
        /**
         * Filled in from the request map on the background thread and read in onPostExecute.
         */
        Boolean clearList = false;
        Boolean isShowRecordAlert = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // Parsed from the strings that getParamsMap wrote, so a missing entry reads as false.
            clearList = Boolean.parseBoolean(map.get("clearList")); // 清空列表
            isShowRecordAlert = Boolean.parseBoolean(map.get("isShowRecordAlert"));

            String strURL = ServerUtils.getSamplingServerUrl(TruckListActivity.this) + File.separator + "android/http/truck/TruckServlet.do?method=getPageList";
            String str = ServerUtils.sendPostMethodForUrl(strURL, params[0], "utf-8");
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list is cleared before the reply is parsed, so a failed reload still leaves it
            // empty.
            if (clearList) {
                allList.clear();
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                // An empty JSON object shows the list with its footer but sets neither pageNo nor
                // isLoadFinish.
                if (jsonObject.length() == 0) {
                    adapter.bindData(allList);
                    listView.setAdapter(adapter);
                    listView.addFooterView(footView);//添加底部视图
                    adapter.notifyDataSetChanged();
                } else {
                    String totalCount_str = jsonObject.getString("totalCount");
                    List<Truck> list = JsonTools.getTruckList(result);

                    allList.addAll(list);
                    adapter.bindData(allList);
                    // Only the first page sets the adapter on the list and records totalCount;
                    // later pages just notify.
                    if (pageNo == 1) {
                        listView.setAdapter(adapter);
                        totalCount = Integer.parseInt(totalCount_str);
                    }
                    adapter.notifyDataSetChanged();
                    // Advanced only after a parsed page, so a failed page is requested again with
                    // the same number.
                    pageNo += 1;
                    isLoadFinish = true;
                    // With no rows at all, the footer is added and no count toast is shown.
                    if (allList.size() == 0) {
                        listView.addFooterView(footView);//添加底部视图
                    } else {
                        // Equality is what ends scroll loading. For example, totalCount 45 with
                        // pages of 20, 20 and 5 reaches 45 on the third page, so isLoading turns
                        // false and the footer appears.
                        if (allList.size() == totalCount) {
                            isLoading = false;
                            listView.addFooterView(footView);//添加底部视图
                        }

                        if (isShowRecordAlert) {
                            // Shows total/loaded, for example 45/20 after a first page of 20 rows
                            // out of 45.
                            Toast.makeText(getApplicationContext(), totalCount + "/" + allList.size(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // A failed page is reported, and the next scroll asks for it again.
                isLoadFinish = true;
                Toast.makeText(TruckListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
     * 查询并刷新
     */
    private void refreshComponent(Boolean isShowRecordAlert) {

        // A page still on its way belongs to the old query, so its reply is dropped.
        if (truckTask != null) {
            truckTask.cancel(false);
        }
        // Turns scroll loading back on in case an earlier query had loaded every row.
        isLoading = true;
        allList.clear();
        // Removes the old rows from the screen at once, before the new reply comes in.
        adapter.notifyDataSetChanged();
        // With page 1, the reply sets the adapter again and takes the new totalCount.
        pageNo = 1;

        // Removed so the footer comes back only when the new results reach their end.
        listView.removeFooterView(footView);
        truckTask = new TruckTask();
        truckTask.execute(getParamsMap(true, isShowRecordAlert));
    }
}
