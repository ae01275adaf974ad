/*
 * Shows a server-fed, paged list of raw milk stations with search, swipe-to-delete and
 * tap-to-open. onCreate wires the views and starts the first EnterpriseTask. Each task posts the
 * parameters built by getParamsMap to the getPageList method, and its reply is appended to
 * allList, the single list the adapter reads. The shared fields pageNo, totalCount, isLoading and
 * isLoadFinish decide when a scroll to the bottom may fetch the next page. A search edit, a
 * successful delete or the refresh broadcast all go through refreshComponent, which resets these
 * fields to page 1 before fetching again, while deletes run in their own task behind the loading
 * dialog.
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
* 奶站列表
 */
public class RawmilkstationListActivity  extends AppCompatActivity {
    private EnterpriseAdapter   adapter;
    private Dialog dialog;
    private SwipeMenuListView listView;
    /**
     * Owned by the activity and handed to the adapter by reference, so rows appended here appear
     * after notifyDataSetChanged without rebinding.
     */
    private List<Enterprise> allList = new ArrayList<Enterprise>();
    private Map<String,String> paramsMap = new HashMap<String,String>();
    /**
     * The latest page request, kept so refreshComponent can cancel it before starting a new query.
     */
    private EnterpriseTask task;
    private View footView;
    /**
     * True while the last list row, the footer included, is on screen. onScroll sets it, and it is
     * read when scrolling stops.
     */
    private boolean is_divPage;
    /**
     * The next page to request, starting at 1. It is incremented after each parsed reply and reset
     * by refreshComponent.
     */
    private  int    	pageNo=1;
    /**
     * The row count the server reports for the current query, read only from the page 1 reply; it
     * is -1 until then.
     */
    private  int    	totalCount=-1;
    private SearchView mSearchView;
    boolean isLoading=true; //表示还有数据
    private  String searchValue = "";
    /**
     * Set true once a reply has been handled and cleared when the scroll listener starts another
     * page, so scrolling starts at most one page at a time. It starts false, so scrolling before
     * the first reply fetches nothing.
     */
    private Boolean isLoadFinish=false;
    DemoApplication demoApplication=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rawmilkstation_list);
        Toolbar toolbar  =   findViewById(R.id.toolbar);
        toolbar.setTitle("");

        LayoutInflater inflater = getLayoutInflater();
        // The custom title layout supplies the back, add and title views looked up below, so it
        // must be inflated into the toolbar before those lookups.
        inflater.inflate(R.layout.custom_title_back_add, toolbar);
        demoApplication = (DemoApplication) getApplicationContext();

        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        RelativeLayout menu_add = (RelativeLayout) findViewById(R.id.menu_add);

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(getString(R.string.module_common_rawmilkstation_list));
        setSupportActionBar(toolbar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the station form with an empty bundle, so no enterpriseId extra is passed, unlike
        // a row tap.
        menu_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle customerBundle=new Bundle();
                Intent intent = new Intent(RawmilkstationListActivity.this, RawmilkstationDefActivity.class);
                intent.putExtras(customerBundle);
                startActivity(intent);
            }
        });
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
        }
        // The footer marks the end of the list. It is added when loading stops and removed on
        // refresh.
        this.footView = LayoutInflater.from(this).inflate(
                R.layout.list_footview, null);
        listView=(SwipeMenuListView)this.findViewById(R.id.rawmilkstation_listView);
        dialog = LoadingDialog.createLoadingDialog(this, null);
        dialog.setTitle(getString(R.string.txt_tishi));

        this.adapter = new EnterpriseAdapter();
        task = new EnterpriseTask();
        // The first page clears the list and shows the total/loaded toast.
        task.execute(getParamsMap(true, true));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 已滚动到底部
                if (is_divPage)
                {
                    // 当不滚动时
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Example: with isLoading still true and the previous page done, the user
                        // stops at the bottom. Page pageNo is then requested with clearList false,
                        // so its rows are appended.
                        if(isLoading){
                            if(isLoadFinish){
                                isLoading=true;
                                isLoadFinish=false;
                                // 加载更多功能的代码
                                task = new EnterpriseTask();
                                task.execute(getParamsMap(false,true));
                            }
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: rows 10 to 19 shown out of 20 gives 10+10 == 20, so the bottom is
                // reached.
                is_divPage = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
        //侧滑
        // step 1. create a MenuCreator定义侧滑侧滑菜单项
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each row's menu holds one item, the delete button, so it is index 0 in the click
            // listener below. Its width goes through dp2px to keep the same physical size on any
            // screen density.
            @Override
            public void create(SwipeMenu menu) {
                // create "删除" item 定义侧滑删除菜单项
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
        // set creator 侧滑菜单项
        listView.setMenuCreator(creator);
        // step 2. listener item click event 侧滑菜单单击事件事件
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The only menu item is index 0, the delete button created above.
                Enterprise item = (Enterprise)adapter.getItem(position);
                switch (index) {
                    case 0:
                        // Delete
                        delete(item);
                        break;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is not a station row, so its position yields no Enterprise and the
                // null check skips it.
                Enterprise item = (Enterprise)parent.getItemAtPosition(position);
                if(item != null){
                    Bundle bundle=new Bundle();
                    bundle.putLong("enterpriseId", item.getEnterpriseId());
                    Intent intent = new Intent(RawmilkstationListActivity.this, RawmilkstationDefActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        this.mSearchView = (SearchView) this.findViewById(R.id.searchView);
        if (mSearchView != null) {
            // Looks up the private mSearchPlate field on the SearchView's own class and clears its
            // background. If the field cannot be found or read, the exception is printed and the
            // default look stays.
            try {//--拿到字节码
                Class<?> argClass = mSearchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View mView = (View) ownField.get(mSearchView);
                //--设置背景
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The platform's query text view has no public accessor, so its id is resolved by name and
        // the view is restyled to 12 sp.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));
        //默认值
        textView.setText(searchValue);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on each text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke, including clearing the box, restarts the query from page 1.
                // searchValue holds the current text, or "" for no filter.
                if (!TextUtils.isEmpty(newText))
                {
                    searchValue = newText;
                }
                else
                {
                    searchValue="";
                }
                refreshComponent(true);
                return false;
            }
        });
        //注册
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("action.refreshRawmilkstationList");
        // Paired with the unregister in onDestroy, so the receiver lives as long as the activity.
        registerReceiver(mRefreshBroadcastReceiver , refreshFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
    /**
     * Builds the request parameters: pageNo and userId; searchValue only when non-empty,
     * URL-encoded as UTF-8; and clearList and isShowRecordAlert as "true"/"false" strings that
     * EnterpriseTask parses back. Example: page 3 of a scroll load gives pageNo "3", clearList
     * "false" and isShowRecordAlert "true".
     */
    public  Map<String,String>  getParamsMap(Boolean clearList, Boolean isShowRecordAlert)
    {
        try
        {
            // One shared map is cleared and refilled on every call, and each task is handed its own
            // copy.
            paramsMap.clear();
            paramsMap.put("pageNo", pageNo+"");
            paramsMap.put("userId",demoApplication.GetUser().getUserId().toString());
            if(null!=searchValue&& !TextUtils.isEmpty(searchValue))
                paramsMap.put("searchValue",URLEncoder.encode(searchValue,"utf8"));

            paramsMap.put("clearList",clearList+"");
            paramsMap.put("isShowRecordAlert", isShowRecordAlert +"");
        }
        catch (Exception e)
        {}
        // The copy keeps a running task's parameters unchanged when a later call clears the shared
        // map.
        return new HashMap<String,String>(paramsMap);
    }

    public class EnterpriseAdapter extends BaseAdapter {
        List<Enterprise> list;
        private int selectedPosition =-1;
        /**
         * Stores the reference, not a copy; the activity passes allList each time.
         */
        public void bindData(List<Enterprise> list )
        {this.list=list;}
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
            // The row position serves as the id; the enterprise id is read from the item itself.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=null;
            // Reuses a recycled row view when given one and inflates a new row only otherwise.
            // Every field is then rewritten, so no values from the earlier row remain.
            if (convertView == null)
            {view = LayoutInflater.from(RawmilkstationListActivity.this).inflate(R.layout.activity_rawmilkstation_list_item, null);}
            else
            {view = convertView;}
            TextView tv_Name=((TextView) view.findViewById(R.id.tv_Name));//名字
            tv_Name.setText( list.get(position).getName());
            TextView tv_LicenseNumber=((TextView) view.findViewById(R.id.tv_LicenseNumber));
            tv_LicenseNumber.setText( list.get(position).getLicenseNumber());
            TextView tv_Type=((TextView) view.findViewById(R.id.tv_Type));//类型
            tv_Type.setText( list.get(position).getRawmilkStationTypeStr());
            TextView enterpriseId=((TextView) view.findViewById(R.id.enterpriseId));
            enterpriseId.setText( list.get(position).getEnterpriseId().toString());
            // The selected row gets the selection colour, and every other row is reset to
            // transparent, since a recycled view may carry the old highlight.
            if(selectedPosition==position)
            {
                view.setSelected(true);
                view.setPressed(true);
                view.setBackgroundColor(RawmilkstationListActivity.this.getResources().getColor(R.color.list_selected_color));
            }
            else
            {
                view.setSelected(false);
                view.setPressed(false);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return view;
        }
    }

    /**
     * Fetches one page. The two flags travel inside the parameter map, so onPostExecute knows
     * whether to replace or extend the rows and whether to show the count toast.
     */
    class EnterpriseTask extends AsyncTask<Map<String, String>, Void, String> {
        Boolean clearList=false;
        Boolean isShowRecordAlert=true;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            // A missing value, or any value other than "true" in any letter case, parses as false.
            this.clearList=Boolean.parseBoolean(map.get("clearList")) ;
            this.isShowRecordAlert=Boolean.parseBoolean(map.get("isShowRecordAlert"));
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(RawmilkstationListActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=getPageList", params[0], "utf-8");
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // refreshComponent has already emptied the list, so a reload's reply replaces the rows
            // rather than extending them.
            if(clearList)
                allList.clear();
            try
            {
                JSONObject jsonObjectAllData = new JSONObject(result);
                // An empty JSON object carries no page, so only the adapter and footer are set up.
                // pageNo, totalCount and isLoadFinish stay as they were.
                if(jsonObjectAllData.length()==0)
                {
                    adapter.bindData(allList);
                    listView.setAdapter(adapter);
                    listView.addFooterView(footView);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    String _totalCount=jsonObjectAllData.getString("totalCount");
                    List<Enterprise> pageList = JsonTools.getEnterpriseListInfo(result);
                    allList.addAll(pageList);
                    adapter.bindData(allList);
                    // Page 1 is the first reply for a query, so the adapter is attached and
                    // totalCount is read only then; later pages just notify.
                    if(pageNo==1)
                    {
                        listView.setAdapter(adapter);
                        totalCount=Integer.parseInt(_totalCount);
                    }
                    adapter.notifyDataSetChanged();
                    pageNo++;
                    // Lets the scroll listener start the next page. A reply that fails to parse
                    // sets it in the catch below, so a scroll asks for the same page again.
                    isLoadFinish=true;
                    // With no rows at all, the footer shows at once. Otherwise loading stops when
                    // the loaded count reaches the server total: for example, totalCount 45 with
                    // 45 rows loaded sets isLoading false, so no further page is requested.
                    if(allList.size()==0)
                    {
                        listView.addFooterView(footView);
                    }
                    else
                    {
                        if(allList.size()== totalCount)
                        {
                            isLoading=false;
                            listView.addFooterView(footView);
                        }
                        // Shows the total over the loaded count, for example "45/20" after the
                        // first 20 rows.
                        if(isShowRecordAlert)
                            Toast.makeText(getApplicationContext(), totalCount+"/"+allList.size(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch(Exception ex)
            {
                isLoadFinish=true;
                // Any failure while reading the reply, such as text that is not JSON or has no
                // totalCount, is shown as the exception text.
                Toast.makeText(RawmilkstationListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a single id under enterpriseIds and leaves the list unchanged until the server
     * confirms.
     */
    private void delete(Enterprise item){
        Map<String, String> map=new HashMap<>();
        map.put("enterpriseIds", item.getEnterpriseId().toString());
        new EnterpriseDeleteAsyncTask().execute(map);
    }

    class EnterpriseDeleteAsyncTask extends AsyncTask<Map<String, String>, Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog blocks the screen until onPostExecute dismisses it.
            dialog.show();
        }
        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            return ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(RawmilkstationListActivity.this) + File.separator + "android/http/enterprise/EnterpriseServlet.do?method=delete", map, "utf-8");

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                // A reply without success or message throws and lands in the catch, which shows
                // the exception text instead.
                Boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                if(!success){
                    Toast.makeText(RawmilkstationListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                if(success){
                    Toast.makeText(RawmilkstationListActivity.this, message, Toast.LENGTH_LONG).show();
                    // Reloads from page 1, so the removed row disappears and the total is read
                    // again.
                    refreshComponent(true);
                }
            }
            catch(Exception ex)
            {
                Toast.makeText(RawmilkstationListActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Example: 90 dp on a display with density 2.0 gives 180 px; the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    //广播监听接收器
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reloads without the count toast, unlike search and delete.
            if (intent.getAction().equals("action.refreshRawmilkstationList"))
                refreshComponent(false);
        }
    };

    /**
     * Resets paging before the new query: isLoading goes back to true, the rows are cleared and
     * shown empty, pageNo returns to 1 and the footer is removed. Page 1 is then requested with
     * clearList true.
     */
    private void refreshComponent(Boolean isShowRecordAlert)
    {
        // A page still on its way belongs to the old query, so its reply is dropped.
        if(task!=null){
            task.cancel(false);
        }
        isLoading=true;
        allList.clear();
        adapter.notifyDataSetChanged();
        pageNo=1;
        listView.removeFooterView(footView);
        task=new EnterpriseTask();
        task.execute(getParamsMap(true,isShowRecordAlert));
    }


}
