/*
 * Shows a paged list of scene-inspection samples loaded from the sampling server. Each row has
 * swipe actions that print a stay or a check label, and tapping a row opens a popup to open, sign
 * for or delete that sample. SampleTask posts the parameters built by getParamsMap, appends each
 * returned page to allList (which SampleAdapter renders) and advances pageNo. Stopping a scroll at
 * the bottom requests the next page until allList reaches the server's totalCount.
 * refreshComponent resets paging and reloads from page 1; search edits, a successful delete and
 * the refresh broadcast all trigger it. Bluetooth printer choices come back through
 * onActivityResult.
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
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleCommonPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleLabelPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SamplePrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingSceneInspectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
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

public class SamplingSceneListActivity extends AppCompatActivity {
    private SwipeMenuListView listView;
    private View footView;
    /**
     * Accumulates every page loaded since the last refresh. The adapter is bound to this same list
     * instance, so clearing or appending here changes what the list shows after a notify.
     */
    private List<Sample> allList = new ArrayList<Sample>();
    private SampleAdapter adapter;
    /**
     * Reused by every getParamsMap call. Callers get a copy, so refilling it later does not change
     * the map a running task already holds.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    private SampleTask sampleTask;
    /**
     * Next page to request. It is incremented only after a page is appended in
     * SampleTask.onPostExecute and reset to 1 by refreshComponent.
     */
    private int pageNo = 1;
    /**
     * True while more pages may remain. Set to false once allList size equals totalCount, which
     * stops the idle-scroll handler from starting further loads.
     */
    boolean isLoading = true;
    /**
     * Stays -1 until the first page's response supplies the server total; it is parsed only when
     * pageNo is 1.
     */
    private int totalCount = -1;
    /**
     * Set by onScroll to whether the last row is visible; the idle handler loads nothing unless it
     * is true.
     */
    private boolean is_divPage;
    /**
     * Loading dialog, shown only while a delete request runs.
     */
    private Dialog dialog;

    private SearchView mSearchView;
    /**
     * Empty means no filter: getParamsMap then omits the searchValue parameter.
     */
    private String searchValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_scene_list);
        new CustomTitleBar().setTitleBar(this, this.getString(R.string.module_common_sampling_scene));

        this.demoApplication = (DemoApplication) this.getApplicationContext();  // 应用实例
        this.footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null);
        this.listView = (SwipeMenuListView) this.findViewById(R.id.sampling_scene_listView);
        // Created once here and reused for every delete, which shows and dismisses it around the
        // request.
        this.dialog = LoadingDialog.createLoadingDialog(this, null);
        this.dialog.setTitle(this.getString(R.string.txt_tishi));
        this.adapter = new SampleAdapter();
        Bundle bundle;
        if (savedInstanceState == null) {
            bundle = this.getIntent().getExtras();
        }
        // Initial load of page 1, with the record-count toast enabled.
        sampleTask = new SampleTask();
        sampleTask.execute(this.getParamsMap(true));

        // 静态绑定采样grid的滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滚动时一直回调，直到停止滚动时才停止回调
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!is_divPage) return;       //若判断标志为false则跳过执行。
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:  //当屏幕停止滚动时为滚动状态SCROLL_STATE_IDLE
                        // 判断isLoading,加载完毕后可滚动加载下页数据
                        if (isLoading && (sampleTask == null || sampleTask.getStatus() == AsyncTask.Status.FINISHED)) {
                            isLoading = true;
                            sampleTask = new SampleTask();
                            sampleTask.execute(getParamsMap(true));
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            /**
             * firstVisibleItem表示在现时屏幕第一个ListItem(部分显示的ListItem也算)在整个ListView几个ListItem中(从0开始)
             * visibleItemCount表示在现时屏幕可以见到的ListItem(部分显示的ListItem也算)总数
             * totalItemCount表示ListView的ListItem总数
             */
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 3 plus visibleItemCount 5 equals totalItemCount 8, so
                // the bottom is reached and the next idle state may load a page.
                is_divPage = (firstVisibleItem + visibleItemCount == totalItemCount);  //是否已滚动到底部
            }
        });

        // 创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Adds two items in a fixed order. Index 0 is the stay-sample label and index 1 is the
            // check-sample label, matching the switch in onMenuItemClick.
            @Override
            public void create(SwipeMenu menu) {
                // create "stay sample" item
                SwipeMenuItem stayItem = new SwipeMenuItem(SamplingSceneListActivity.this.getApplicationContext());
                // set item background
                stayItem.setBackground(new ColorDrawable(Color.LTGRAY));
                // set item width
                stayItem.setWidth(SamplingSceneListActivity.this.dp2px(90));
                // set a icon
                stayItem.setIcon(R.mipmap.ic_sampling_print_stay_normal);
                // set item title
                stayItem.setTitle(R.string.btn_staySample);
                // add to menu
                menu.addMenuItem(stayItem);

                // create "check sample" item
                SwipeMenuItem checkItem = new SwipeMenuItem(SamplingSceneListActivity.this.getApplicationContext());
                // set item background
                checkItem.setBackground(new ColorDrawable(Color.CYAN));
                // set item width
                checkItem.setWidth(SamplingSceneListActivity.this.dp2px(90));
                // set a icon
                checkItem.setIcon(R.mipmap.ic_sampling_print_check_normal);
                // set item title
                checkItem.setTitle(R.string.btn_checkSample);
                // add to menu
                menu.addMenuItem(checkItem);
            }
        };
        this.listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int pos, SwipeMenu menu, int position) {
                // pos is the list row and position is the menu item index. The print util is kept
                // in a field so that onActivityResult's request-code-20 branch can print with it
                // once a printer is chosen.
                Sample sample = (Sample) adapter.getItem(pos);
                List<Sample> sampleList = new ArrayList<>();
                sampleList.add(sample);
                switch (position) {
                    case 0:
                        sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingSceneListActivity.this, sampleList);
                        sampleLabelPrintUtil.printInfo(SamplePrintUtil.Print_StaySample);
                        break;
                    case 1:
                        sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingSceneListActivity.this, sampleList);
                        sampleLabelPrintUtil.printInfo(SamplePrintUtil.Print_CheckSample);
                        break;
                }
                return false;
            }
        });

        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has no item, so a tap on it is ignored.
                if (parent.getItemAtPosition(position) == null) {
                    return;
                }
                // Saves the adapter view and row so the popup button listeners, which run later,
                // can look up the same sample.
                selectAdapter = parent;
                selectedPosion = position;
                // Marks the tapped row for highlighting; invalidating the data set makes every
                // visible row redraw and pick up the new selection.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                LayoutInflater lay = getLayoutInflater();
                View v1 = lay.inflate(R.layout.menu_popupwindow_sampling, null, false);
                // The popup is focusable, so it takes touch and key input while it is shown at the
                // bottom of the screen.
                popupWindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setAnimationStyle(R.style.AnimationFade1);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // Any touch on the popup's root layout dismisses it. Returning false lets the
                // event continue to normal handling.
                v1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        closePopupWindow();
                        return false;
                    }
                });

                // Wires the four popup buttons to the shared listener fields declared below.
                Button open = v1.findViewById(R.id.open);
                open.setOnClickListener(oclOpen);
                Button close = v1.findViewById(R.id.close);
                close.setOnClickListener(oclClose);
                Button closeDelete = v1.findViewById(R.id.delete);
                closeDelete.setOnClickListener(oclDelete);
                Button btnQianming = v1.findViewById(R.id.testPerson);
                btnQianming.setOnClickListener(oclQianming);
            }
        });

        //region 初始化搜索框
        mSearchView = (android.widget.SearchView) findViewById(R.id.searchView);
        if (mSearchView != null) {
            // Reads the SearchView's private search-plate view by reflection to clear its
            // background. Any failure is only logged, and the search box still works.
            try {    //--拿到字节码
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
        // Finds the framework's own query text field by resource name so its size and colours can
        // be set.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));
        textView.setText(searchValue);

        this.mSearchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the box, stores the new filter and reloads from
                // page 1 without the count toast.
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;
                } else {
                    searchValue = "";
                }
                refreshComponent(true);
                return false;
            }
        });
        //endregion

        IntentFilter filter2 = new IntentFilter();
        // Lets other screens ask this list to reload; onDestroy unregisters the same receiver.
        filter2.addAction("action.refreshSamplingSceneList");
        registerReceiver(mRefreshBroadcastReceiver, filter2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registerReceiver call in onCreate.
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private PopupWindow popupWindow;

    private void closePopupWindow() {
        // The field is cleared after dismissing, so further calls do nothing until a new popup is
        // created.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    AdapterView<?> selectAdapter;
    private int selectedPosion;

    View.OnClickListener oclOpen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the inspection screen for the tapped row, passing its sampleId and
            // samplingLink as long extras.
            Sample sample = (Sample) selectAdapter.getItemAtPosition(selectedPosion);
            Bundle bundle = new Bundle();
            bundle.putLong("sampleId", sample.getSampleId());
            bundle.putLong("samplingLink", sample.getSamplingLink());
            Intent intent = new Intent(SamplingSceneListActivity.this, SamplingSceneInspectActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    View.OnClickListener oclClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closePopupWindow();
        }
    };

    View.OnClickListener oclQianming = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the tested-person signing flow for the sample on the tapped row.
            Sample sample = (Sample) selectAdapter.getItemAtPosition(selectedPosion);
            testedPersonUtil = new TestedPersonUtil(SamplingSceneListActivity.this, sample);
            testedPersonUtil.TestedPersonSign();
        }
    };

    View.OnClickListener oclDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete runs only from the positive button; the negative button just closes the
            // dialog.
            new AlertDialog.Builder(SamplingSceneListActivity.this)
                    .setTitle("确认删除吗？如果删除信息，请重新打印封条！")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Sample sample = (Sample) selectAdapter.getItemAtPosition(selectedPosion);
                                    delete(sample);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    };

    /**
     * The same map instance is cleared and refilled on every call, then a copy is returned. Any
     * exception, e.g. a missing user, is swallowed, and the map keeps only the entries put before it.
     */
    public Map<String, String> getParamsMap(Boolean isShowRecordAlert) {
        try {
            // The map is cleared first, so a parameter from an earlier call, such as a searchValue
            // that has since been cleared, is not sent again.
            paramsMap.clear();
            paramsMap.put("pageNo", this.pageNo + "");
            paramsMap.put("userId", this.demoApplication.GetUser().getUserId().toString());
            paramsMap.put("samplingPerson1", URLEncoder.encode(this.demoApplication.getSamplingPerson1(), "utf8"));
            paramsMap.put("samplingPerson2", URLEncoder.encode(this.demoApplication.getSamplingPerson2(), "utf8"));

            // The search term is URL-encoded as UTF-8 and sent only when non-empty.
            if (this.searchValue != null && !TextUtils.isEmpty(this.searchValue)) {
                paramsMap.put("searchValue", URLEncoder.encode(this.searchValue, "utf8"));
            }
            // Sent as "true" or "false"; SampleTask.doInBackground parses it back to decide
            // whether to toast the record count.
            paramsMap.put("isShowRecordAlert", isShowRecordAlert + "");

        } catch (Exception e) {
        }
        return new HashMap<String, String>(this.paramsMap);
    }

    /**
     * Sends the delete without waiting; SampleDeleteAsyncTask toasts the server message either way,
     * and the list reloads only on success.
     */
    private void delete(Sample sample) {
        Map<String, String> deleteParams = new HashMap<String, String>();
        // The sampleIds parameter carries the single id of the chosen sample.
        deleteParams.put("sampleIds", sample.getSampleId().toString());
        new SampleDeleteAsyncTask().execute(deleteParams);
    }

    private void refreshComponent(Boolean isShowRecordAlert) {
        if (sampleTask != null) {
            // cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so a stale page is not appended to the cleared list.
            sampleTask.cancel(false);
        }
        allList.clear();
        // Clearing the shared list and notifying empties the view at once, before the first page
        // returns.
        adapter.notifyDataSetChanged();
        pageNo = 1;
        isLoading = true;
        totalCount = -1;
        // The footer is added when loading ends or nothing was found, so it is removed here and
        // may be added again by the new load.
        listView.removeFooterView(footView);
        sampleTask = new SampleTask();
        sampleTask.execute(this.getParamsMap(isShowRecordAlert));
    }

    class SampleDeleteAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background request and dismissed first thing in
            // onPostExecute.
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String serverUrl = ServerUtils.getSamplingServerUrl(SamplingSceneListActivity.this);
            // The delete endpoint is built from the configured server URL joined with
            // File.separator.
            String url = serverUrl + File.separator + "android/http/sample/SampleServlet.do?method=delete";
            String result = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                // A null or non-JSON reply throws here and ends in the catch, which toasts the
                // exception text.
                JSONObject jsonObject = new JSONObject(result);
                Boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                // The server message is toasted in both cases; only a successful delete reloads
                // the list, with the record-count toast.
                if (!success) {
                    Toast toast = Toast.makeText(SamplingSceneListActivity.this, message, Toast.LENGTH_LONG);
                    toast.show();
                } else if (success) {
                    Toast toast = Toast.makeText(SamplingSceneListActivity.this, message, Toast.LENGTH_LONG);
                    toast.show();
                    refreshComponent(true);
                }
            } catch (Exception ex) {
                Toast toast = Toast.makeText(SamplingSceneListActivity.this, ex.toString(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    class SampleTask extends AsyncTask<Map<String, String>, Void, String> {
        /**
         * Taken from the request map on each run, so a refresh triggered by search or by the
         * broadcast shows no count toast.
         */
        Boolean isShowRecordAlert = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            isShowRecordAlert = Boolean.parseBoolean(map.get("isShowRecordAlert"));
            String serverUrl = ServerUtils.getSamplingServerUrl(SamplingSceneListActivity.this);
            String url = serverUrl + File.separator
                    + "android/http/sample/SampleServlet.do?method=getSceneInspectList";
            String result = ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // An empty JSON object binds the current list, adds the footer and leaves pageNo
                // unchanged, so the next scroll would request the same page again.
                if (jsonObject.length() == 0) {
                    adapter.bindData(allList);
                    listView.setAdapter(adapter);
                    listView.addFooterView(footView);
                    adapter.notifyDataSetChanged();
                } else {
                    // Read on every page but parsed only on page 1, so the total stays fixed for
                    // the whole paging run.
                    String totalCountStr = jsonObject.getString("totalCount");
                    List<Sample> samples = JsonTools.getSampleSceneListInfo(result);
                    allList.addAll(samples);

                    adapter.bindData(allList);
                    // The adapter is attached only on the first page; later pages just notify,
                    // which keeps the scroll position.
                    if (pageNo == 1) {
                        listView.setAdapter(adapter);
                        totalCount = Integer.parseInt(totalCountStr);
                    }
                    adapter.notifyDataSetChanged();
                    pageNo++;
                    // An empty result after the first page shows the footer at once.
                    if (allList.size() == 0) {
                        listView.addFooterView(footView);
                    } else {
                        // Example: with totalCount 25, the page that brings allList to exactly 25
                        // clears isLoading and adds the footer. A total that is never matched
                        // exactly keeps loading enabled.
                        if (allList.size() == totalCount) {
                            isLoading = false;
                            listView.addFooterView(footView);
                        }
                        if (isShowRecordAlert) {
                            // Shows total/loaded, for example "25/10" after the first page of ten.
                            Toast toast = Toast.makeText(getApplicationContext(), String.valueOf(totalCount + "/" + allList.size()), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
            } catch (Exception ex) {
                Toast toast = Toast.makeText(SamplingSceneListActivity.this, ex.toString(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    public class SampleAdapter extends BaseAdapter {
        List<Sample> list;
        /**
         * -1 means no row is highlighted; onItemClick sets it to the tapped list position.
         */
        private int selectedPosition = -1;

        public void bindData(List<Sample> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // bindData must run before the adapter is attached, because the list is read here
            // directly.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, so ids change when rows shift.
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views; only a missing view is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(SamplingSceneListActivity.this).inflate(R.layout.activity_sampling_scene_list_item, null);
            }
            TextView txtSamplingNo = (TextView) convertView.findViewById(R.id.tv_SamplingNo);
            txtSamplingNo.setText(list.get(position).getSamplingNo());

            TextView txtSceneInspectionType = (TextView) convertView.findViewById(R.id.tv_SceneInspectionType);
            txtSceneInspectionType.setText(list.get(position).getSceneInspectTypeStr());

            TextView txtSamplingLink = (TextView) convertView.findViewById(R.id.tv_SamplingLink);
            txtSamplingLink.setText(list.get(position).getSamplingLinkStr());

            LinearLayout llLicenseNumber = (LinearLayout) convertView.findViewById(R.id.ly_LicenseNumber);
            LinearLayout llTruckNavicertNumber = (LinearLayout) convertView.findViewById(R.id.ly_TruckNavicertNumber);

            // Station samples show the license-number row, and every other link shows the truck
            // navicert row. The unused row is set to GONE, so it takes no space.
            if (ESamplingLink.Station.equals(list.get(position).getSamplingLink())) {
                llLicenseNumber.setVisibility(View.VISIBLE);
                llTruckNavicertNumber.setVisibility(View.GONE);
                TextView txtLicenseNumber = (TextView) convertView.findViewById(R.id.tv_LicenseNumber);
                if (!TextUtils.isEmpty(list.get(position).getLicenseNumber())) {
                    txtLicenseNumber.setText(list.get(position).getLicenseNumber());
                }
            } else {
                llLicenseNumber.setVisibility(View.GONE);
                llTruckNavicertNumber.setVisibility(View.VISIBLE);
                TextView txtTruckNavicertNumber = (TextView) convertView.findViewById(R.id.tv_TruckNavicertNumber);
                if (!TextUtils.isEmpty(list.get(position).getTruckNavicertNumber())) {
                    txtTruckNavicertNumber.setText(list.get(position).getTruckNavicertNumber());
                }
            }
            TextView txtSampleId = (TextView) convertView.findViewById(R.id.sampleId);
            txtSampleId.setText(list.get(position).getSampleId().toString());
            // Only the row matching selectedPosition gets the selected colour. All other rows are
            // reset to transparent, so recycled views do not keep an old highlight.
            if (selectedPosition == position) {
                // 设置选中状态
                convertView.setSelected(true);
                convertView.setPressed(true);
                convertView.setBackgroundColor(SamplingSceneListActivity.this.getResources().getColor(R.color.list_selected_color));
            } else {
                // 其他状态  
                convertView.setSelected(false);
                convertView.setPressed(false);
                convertView.setBackgroundColor(Color.TRANSPARENT);   //设置背景颜色为透明色
            }
            return convertView;
        }
    }

    //region 蓝牙打印机选择返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据请求码判断是从哪个Activity返回的
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 returns a printer for the label util and request code 30 returns one for
        // the common print util. Any non-OK result toasts that no printer was found.
        if (requestCode == 20) {
            switch (resultCode) {
                case RESULT_OK:
                    // The extra keys are read exactly as spelled here and must match the keys the
                    // picker screen writes.
                    String address = data.getStringExtra("Bluetooth Device Adrress");
                    String name = data.getStringExtra("Bluetooth Device Name");
                    if (address != null && this.sampleLabelPrintUtil != null) {
                        this.sampleLabelPrintUtil.print(address, name);
                    }
                    break;
                default:
                    Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (requestCode == 30) {
            switch (resultCode) {
                case RESULT_OK:
                    String address = data.getStringExtra("Bluetooth Device Adrress");
                    String name = data.getStringExtra("Bluetooth Device Name");
                    if (address != null && this.sampleCommonPrintUtil != null) {
                        this.sampleCommonPrintUtil.print(address, name);
                    }
                    break;
                default:
                    Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    //endregion

    //region 默认变量
    TestedPersonUtil testedPersonUtil = null;
    SampleLabelPrintUtil sampleLabelPrintUtil = null;
    SampleCommonPrintUtil sampleCommonPrintUtil = null;

    DemoApplication demoApplication = null;

    /**
     * Converts density-independent pixels using the screen metrics; for example, 90 dp at density
     * 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    //endregion

    //region 刷新广播
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reload restarts from page 1 without the record-count toast.
            if (intent.getAction().equals("action.refreshSamplingSceneList")) {
                refreshComponent(false);
            }
        }
    };
    //endregion
}
