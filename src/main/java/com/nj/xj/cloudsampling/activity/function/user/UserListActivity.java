/*
 * Shows a paged, searchable list of users from the sampling server and lets the user open, add or
 * swipe-delete them. UserTask posts the parameters built by getParamsMap, appends each returned
 * page to allList and binds that list to UserAdapter. The scroll listener asks for the next page
 * once the last row is visible and the previous reply has arrived. pageNo, isLoading, isLoadFinish
 * and totalCount are shared by the scroll listener, UserTask and refreshComponent, which resets
 * them and starts again from page 1. A search text change, a successful delete and the
 * action.refreshUserList broadcast all go through refreshComponent.
 */
package com.nj.xj.cloudsampling.activity.function.user;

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
import com.nj.xj.cloudsampling.dao.User;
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

public class UserListActivity extends AppCompatActivity {
    private SwipeMenuListView listView;
    private View footView;
    private Dialog dialog;
    /**
     * Every loaded page is appended here. The adapter is bound to this same list object, so
     * clearing it empties the screen on the next notifyDataSetChanged.
     */
    private List<User> allList = new ArrayList<User>();
    private Map<String, String> paramsMap = new HashMap<String, String>();
    private UserTask userTask;
    /**
     * The page number sent with the next request. It goes up by one only after a reply is parsed
     * and goes back to 1 in refreshComponent.
     */
    private int pageNo = 1;
    private UserAdapter adapter;
    /**
     * True while the last row, footer included, is fully in view. It is set by onScroll and read
     * when scrolling stops.
     */
    private boolean is_divPage;
    /**
     * Set to false once allList holds totalCount rows, which stops further scroll loads.
     * refreshComponent sets it back to true.
     */
    boolean isLoading = true;
    /**
     * Holds -1 until the first page arrives. It is read only from page 1's reply, so later pages
     * compare against that first count.
     */
    private int totalCount = -1;
    private SearchView mSearchView;
    /**
     * Holds the current search text, or the empty string when there is none. getParamsMap sends it
     * only when it is non-empty.
     */
    private String searchValue = "";
    /**
     * isLoadFinish stays false until a reply arrives, so no scroll load starts before the first
     * reply.
     */
    private Boolean isLoadFinish = false;
    DemoApplication demoApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        LayoutInflater mInflater = getLayoutInflater();
        mInflater.inflate(R.layout.custom_title_back_add,toolbar);

        demoApplication= (DemoApplication) getApplicationContext();
        final RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.back);
        final RelativeLayout addMenuLayout = (RelativeLayout) findViewById(R.id.menu_add);

        //设置标题
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(this.getString(R.string.module_common_user_list));
        setSupportActionBar(toolbar);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the same form as a row tap but with an empty bundle, so no userId is passed. A row
        // tap passes the tapped user's id.
        addMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Intent intent=new Intent(UserListActivity.this, UserDefActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        if (savedInstanceState == null) {
            getIntent().getExtras();
        }

        footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null);
        listView = (SwipeMenuListView) findViewById(R.id.user_listView);
        // This dialog is shown and dismissed only by UserDeleteAsyncTask. Page loads run without
        // it.
        dialog = LoadingDialog.createLoadingDialog(this, null);
        dialog.setTitle(getString(R.string.txt_tishi));
        adapter = new UserAdapter();
        userTask = new UserTask();
        // Requests the first page without clearing the list and with the record-count toast
        // enabled.
        userTask.execute(getParamsMap(false, true));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scroll state of 0 is AbsListView.SCROLL_STATE_IDLE. Loading is checked only
                // when scrolling comes to rest at the bottom.
                if (is_divPage && scrollState == 0) {
                     // A new page starts only while more rows remain and the previous reply has
                     // been handled. Setting isLoadFinish to false blocks a second request until
                     // this one returns.
                     if (isLoading && isLoadFinish) {
                          isLoading = true;
                          isLoadFinish=false;
                          userTask = new UserTask();
                          userTask.execute(getParamsMap(false,true));
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // For example, with rows 10 to 14 visible (first 10, count 5) out of 15 items, 10
                // + 5 == 15, so the bottom has been reached.
                is_divPage = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground( new ColorDrawable(Color.LTGRAY));
                // Converts 90 dp to pixels for the current screen density, so the delete button
                // keeps the same physical width on any screen.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.ic_list_delete);
                deleteItem.setTitle(R.string.btn_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item (delete), added by the creator above.
                User menuInfo = (User) adapter.getItem(position);
                switch (index) {
                    case 0:
                        // The logged-in user's id is compared by equals, so the current account
                        // can never be deleted from this list and only a toast is shown.
                        if(menuInfo.getUserId().equals(demoApplication.GetUser().getUserId())){
                            Toast.makeText(UserListActivity.this, "当前用户不可删除！", Toast.LENGTH_LONG).show();
                        }else {
                            delete(menuInfo);
                        }
                        break;
                }
                return false;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User item = (User)parent.getItemAtPosition(position);
                // The footer row has no data item, so tapping it yields null and opens nothing.
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", item.getUserId());
                    Intent intent = new Intent(UserListActivity.this, UserDefActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Get the SearchView and set the searchable configuration
        mSearchView=  (SearchView) findViewById(R.id.searchView);
        if(mSearchView !=null) {
            try {
                //--拿到字段
                Field mSearchPlate = mSearchView.getClass().getDeclaredField("mSearchPlate");
                mSearchPlate.setAccessible(true);
                View mSearchPlateView = (View) mSearchPlate.get(mSearchView);
                //--修改下划线
                mSearchPlateView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 获取到TextView的ID
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // 获取TextView对象(注意，这个TextView并不是SearchView的子控件，而是包含在子控件中)
        TextView textView = (TextView) mSearchView.findViewById(id);
        // 设置TextView的字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));

        textView.setText(searchValue);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke, deletions included, restarts the list from page 1 for the new
                // text and shows the count toast.
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;
                } else {
                    searchValue = "";
                }
                refreshComponent(true);
                return false;
            }
        });

        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshUserList");// 只有持有相同的action的接受者才能接收此广播
        // The receiver is registered here and unregistered in onDestroy. Both calls must stay
        // paired over the activity's lifetime.
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
    //获得请求参数
    public Map<String, String> getParamsMap(Boolean clearList,Boolean isShowRecordAlert) {
        // This clears and refills the shared paramsMap field on every call and returns a copy. If an
        // exception occurs, the copy holds what was filled so far.
        try {
            paramsMap.clear();
            paramsMap.put("pageNo", "" + pageNo);
            paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            if(searchValue!=null && !TextUtils.isEmpty(searchValue)){
                // The search text is URL-encoded as UTF-8 before it is put in the map.
                paramsMap.put("searchValue", URLEncoder.encode(searchValue,"utf8"));
            }
            // The two flags are stored as "true" or "false" strings. UserTask parses them back in
            // doInBackground, and they are also sent with the request.
            paramsMap.put("clearList",clearList+"");
            paramsMap.put("isShowRecordAlert",isShowRecordAlert+"");
        } catch (Exception e) {

        }
        // Returning a copy lets a running task keep its own parameters while later calls clear and
        // refill the shared field.
        return new HashMap<String, String>(paramsMap);
    }

    //删除用户记录
    private void delete(User user) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Deletes one user by sending a single id under the key userIds.
        paramsMap.put("userIds", user.getUserId().toString());
        new UserDeleteAsyncTask().execute(paramsMap);
    }

    class UserDeleteAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // File.separator is "/" on Android, so it joins the server base URL and the servlet
            // path.
            String status = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(UserListActivity.this) + File.separator + "android/http/base/UserServlet.do?method=delete", map, "utf-8");
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                // The reply must be JSON with "success" and "message". A null or non-JSON reply lands
                // in the catch, which toasts the exception text.
                JSONObject ret = new JSONObject(result);
                //返回OK
                Boolean success = ret.getBoolean("success");
                String message = ret.getString("message");

                if (!success) {
                    Toast.makeText(UserListActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    if (success) {
                        Toast.makeText(UserListActivity.this, message, Toast.LENGTH_LONG).show();
                        // After a successful delete, the list reloads from page 1 so the removed
                        // row disappears, and the count toast is shown.
                        refreshComponent(true);
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(UserListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    class UserTask extends AsyncTask<Map<String, String>, Void, String> {
        /**
         * These defaults are overwritten in doInBackground from the map's string flags.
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
            clearList = Boolean.parseBoolean(map.get("clearList"));
            isShowRecordAlert = Boolean.parseBoolean(map.get("isShowRecordAlert"));
            String status = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(UserListActivity.this) + File.separator + "android/http/base/UserServlet.do?method=getPageList", params[0], "utf-8");
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // When the request came from refreshComponent, the list is emptied before the new rows
            // are added, so page 1 of the new query replaces everything shown.
            if (clearList) {
                allList.clear();
            }
            // A reply that is not JSON is reported in the catch, and the next scroll asks for the
            // same page again.
            try {
                JSONObject ret = new JSONObject(result);
                // An empty JSON object leaves pageNo and isLoadFinish unchanged. No scroll load
                // starts until a later reply sets isLoadFinish, and the footer marks the end.
                if (ret.length() == 0) {
                    adapter.bindData(allList);
                    listView.setAdapter(adapter);
                    listView.addFooterView(footView);
                    adapter.notifyDataSetChanged();
                } else {
                    String mtotalCount=  ret.getString("totalCount");
                    List<User> list= JsonTools.getUserListInfo(result);
                    allList.addAll(list);

                    adapter.bindData(allList);
                    // The adapter is attached only with the first page. Later pages reach the
                    // screen through notifyDataSetChanged on the same list.
                    if (pageNo == 1) {
                        listView.setAdapter(adapter);
                        totalCount=Integer.parseInt(mtotalCount);
                    }
                    adapter.notifyDataSetChanged();
                    // Moves to the next page only after a reply was parsed. A failed reply keeps
                    // pageNo, so the same page is asked for again.
                    pageNo++;
                    isLoadFinish=true;
                    if(allList.size()==0){
                            listView.addFooterView(footView);
                    }else {
                        // When the loaded rows equal the reported total, for example 25 of 25,
                        // paging stops and the footer marks the end of the list.
                        if (allList.size() ==totalCount) {
                            isLoading=false;
                            listView.addFooterView(footView);
                        }
                        if(isShowRecordAlert){
                            // The toast reads total/loaded, for example "25/10" after the first
                            // page of 10 rows out of 25.
                            Toast.makeText(getApplicationContext(), totalCount+"/"+allList.size(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                isLoadFinish=true;
                Toast.makeText(UserListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

    public class UserAdapter extends BaseAdapter {
        List<User> list;
        private int selectedPosition = -1;

        public void bindData(List<User> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // bindData must run before the adapter is attached, or list is still null here.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id. No stable id is taken from the user.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(UserListActivity.this).inflate(R.layout.activity_user_list_item, null);
            }
            TextView tv_account = ((TextView) convertView.findViewById(R.id.tv_Account));
            tv_account.setText(list.get(position).getAccount());

            TextView tv_name = ((TextView) convertView.findViewById(R.id.tv_Name));
            // The literal string "null" is shown as blank, the same as a real null.
            if (list.get(position).getName() == null || "null".equals(list.get(position).getName())) {
                tv_name.setText("");
            } else {
                tv_name.setText(list.get(position).getName());
            }

            TextView tv_mobile = ((TextView) convertView.findViewById(R.id.tv_Mobile));
            if (list.get(position).getMobile() == null || "null".equals(list.get(position).getMobile())) {
                tv_mobile.setText("");
            } else {
                tv_mobile.setText(list.get(position).getMobile());
            }
            TextView tv_role = ((TextView) convertView.findViewById(R.id.tv_Role));
            if (list.get(position).getRoleName() == null || "null".equals(list.get(position).getRoleName())) {
                tv_role.setText("");
            } else {
                tv_role.setText(list.get(position).getRoleName());
            }

            // Colors are set in both branches because recycled rows keep the colors of the user
            // they showed before. Inactive users are drawn grey.
            if(!list.get(position).getActive()){
                tv_account.setTextColor(getResources().getColor(R.color.greyb2));
                tv_name.setTextColor(getResources().getColor(R.color.greyb2));
                tv_role.setTextColor(getResources().getColor(R.color.greyb2));
                tv_mobile.setTextColor(getResources().getColor(R.color.greyb2));
            } else {
                tv_account.setTextColor(getResources().getColor(R.color.black));
                tv_name.setTextColor(getResources().getColor(R.color.black));
                tv_role.setTextColor(getResources().getColor(R.color.black));
                tv_mobile.setTextColor(getResources().getColor(R.color.black));
            }

            TextView userId = ((TextView) convertView.findViewById(R.id.userId));
            userId.setText(list.get(position).getUserId().toString());

            //如果是选中行，就改变其背景色。
            if (selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                convertView.setBackgroundColor(getResources().getColor(R.color.list_selected_color));
            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                convertView.setBackgroundColor(Color.TRANSPARENT);  //设置背景色为透明（即未选中）
            }

            return convertView;
        }
    }

    /**
     * For example, 90 dp at a density of 2.0 gives 180 px. The result is truncated to an int.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast refresh reloads from page 1 without the count toast.
            if (action.equals("action.refreshUserList")) { // 更新界面
                refreshComponent(false);
            }
        }
    };

    /**
     * 刷新组件
     */
    private void refreshComponent(Boolean isShowRecordAlert) {
        // A page still on its way belongs to the old query, so its reply is dropped.
        if (userTask != null) {
            userTask.cancel(false);
        }
        // Resets all paging state before the new request, so the first reply is treated as page 1
        // and reads totalCount again.
        isLoading=true;
        allList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        // The footer is removed so the new query can add it again when it reaches its end. Without
        // this, it could be added more than once.
        listView.removeFooterView(footView);
        userTask = new UserTask();
        // Passing clearList true makes the reply empty allList again before adding page 1.
        userTask.execute(getParamsMap(true,isShowRecordAlert));
    }

}
