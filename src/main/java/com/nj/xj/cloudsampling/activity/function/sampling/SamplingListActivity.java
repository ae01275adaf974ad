/*
 * Shows the user's samples in a paged list that can be searched and filtered by sampling type, and
 * lets the user open, sign, delete, upload photos for or print labels for one sample. Every load
 * builds its POST parameters in getParamsMap from shared state (page number, type filter, search
 * text) and runs a SampleTask, which appends the page to allList and advances pageNo.
 * refreshComponent resets that state and reloads from page 1; search edits, spinner selections, a
 * successful delete and the refresh broadcast all call it. Scrolling to the bottom fetches the
 * next page. Tapping a row saves its position for the popup buttons, and onActivityResult finishes
 * a label print with the Bluetooth printer the user picked.
 */
package com.nj.xj.cloudsampling.activity.function.sampling;

import android.app.Activity;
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
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.customerForm.SamplingCustomerFormInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.fl.SamplingFlJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleCommonPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SampleLabelPrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.print.SamplePrintUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.scp.SamplingScpJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingJYSYDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingRawmilkInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sy.SamplingSyJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.tz.SamplingTzJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto.SamplingLabelUploadInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.xcp.SamplingXcpYWCLInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.zzy.SamplingZhongZhiYeInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.customerForm.CustomerFormUtil;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.constant.ETestedPersonSignNum;
import com.nj.xj.cloudsampling.dao.CustomerForm;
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

public class SamplingListActivity extends AppCompatActivity {


    /**
     * The list's adapter is set only when page 1 arrives, and the footer view is added or removed
     * to mark the end of the data.
     */
    private SwipeMenuListView listView;
    /**
     * Holds every page loaded so far; SampleAdapter is bound to this same list, so clearing or
     * appending here changes what the list shows after a notify.
     */
    private List<Sample> allList = new ArrayList<Sample>();
    /**
     * Reused by getParamsMap on every call; callers get a copy, so a running task never sees it
     * change.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    private SampleTask sampleTask;
    /**
     * The page to request next; it starts at 1, refreshComponent resets it and each successful
     * page increments it.
     */
    private int pageNo = 1;
    /**
     * Means more pages may remain; it turns false once allList reaches totalCount, and the scroll
     * listener then stops fetching.
     */
    boolean isLoading = true;
    /**
     * Stays -1 until page 1 sets it from the server's "totalCount".
     */
    private int totalCount = -1;
    private View footView;
    /**
     * True while the last row, footer included, is on screen.
     */
    private boolean is_divPage;
    private Dialog dialog;
    private String searchValue = "";
    private SampleAdapter adapter;
    private SearchView mSearchView;
    /**
     * The list view and row position of the last tap are kept so the popup listeners can read the
     * same sample later.
     */
    private AdapterView<?> selectAdapter;
    private int selectedPosion;
    private Spinner spinnerSamplingType;
    AutoCompleteAdapter samplingTypeAdapter;
    TestedPersonUtil testedPersonUtil = null;
    SampleLabelPrintUtil sampleLabelPrintUtil = null;
    SampleCommonPrintUtil sampleCommonPrintUtil = null;
    /**
     * A null value means no type filter, so getParamsMap leaves out "samplingType".
     */
    private Long samplingType = null;
    DemoApplication demoApplication = null;
    private PopupWindow popupWindow;
    private CustomerFormUtil customerFormUtil;

    //region 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the views, then wires paging, the swipe print menu, the row popup, search, the
        // type spinner and the refresh broadcast.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_list);
        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(this, getString(R.string.module_common_mysampling));
        demoApplication = (DemoApplication) getApplicationContext();
        footView = LayoutInflater.from(this).inflate(R.layout.list_footview, null);
        listView = (SwipeMenuListView) findViewById(R.id.sampling_listView);
        spinnerSamplingType = (Spinner) findViewById(R.id.spinnerSamplingType);
        dialog = LoadingDialog.createLoadingDialog(this, null);
        dialog.setTitle(getString(R.string.txt_tishi));
        customerFormUtil = new CustomerFormUtil(this, null);
        //设置Adapter
        adapter = new SampleAdapter();

        if (savedInstanceState == null) {
            getIntent().getExtras();
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override//滚动状态发生改变
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fetches the next page only when the last row is visible, scrolling has stopped,
                // more pages remain, and no SampleTask is running, so two page requests never
                // overlap.
                if (is_divPage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoading
                        && (sampleTask == null || sampleTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    isLoading = true;
                    sampleTask = new SampleTask();
                    // Passing true makes SampleTask show the "total/loaded" toast after this page.
                    sampleTask.execute(getParamsMap(true));
                }
            }

            @Override//滚动
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 10 and visibleItemCount 5 with totalItemCount 15
                // gives true; the footer counts in totalItemCount when it is attached.
                is_divPage = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        // Every row gets two swipe buttons, each 90 dp wide; their order sets the index seen in
        // onMenuItemClick (0 is stay-sample, 1 is check-sample).
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "stay" item
                SwipeMenuItem stayItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                stayItem.setBackground(new ColorDrawable(Color.LTGRAY));
                // set item width
                stayItem.setWidth(dp2px(90));
                // set a icon
                stayItem.setIcon(R.mipmap.ic_sampling_print_stay_normal);
                // set item title
                stayItem.setTitle(R.string.btn_staySample);
                // add to menu
                menu.addMenuItem(stayItem);
                // create "check" item
                SwipeMenuItem checkItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                checkItem.setBackground(new ColorDrawable(Color.CYAN));
                // set item width
                checkItem.setWidth(dp2px(90));
                // set a icon
                checkItem.setIcon(R.mipmap.ic_sampling_print_check_normal);
                // set item title
                checkItem.setTitle(R.string.btn_checkSample);
                // add to menu
                menu.addMenuItem(checkItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // prepare args
                Sample sample = (Sample) adapter.getItem(position);
                List<Sample> listSamples = new ArrayList<Sample>();
                listSamples.add(sample);
                // The printer is kept in a field so that onActivityResult can call print on the
                // same instance when request code 20 returns.
                switch (index) {
                    case 0:
                        sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingListActivity.this, listSamples);
                        sampleLabelPrintUtil.printInfo(SamplePrintUtil.Print_StaySample);
                        break;
                    case 1:
                        sampleLabelPrintUtil = new SampleLabelPrintUtil(SamplingListActivity.this, listSamples);
                        sampleLabelPrintUtil.printInfo(SamplePrintUtil.Print_CheckSample);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        //ListView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer row has no item, so a tap on it is ignored.
                if (adapterView.getItemAtPosition(position) == null) {
                    return;
                }
                // The popup buttons fire later, so the tapped view and position are saved here and
                // read again in each button listener.
                selectAdapter = adapterView;
                selectedPosion = position;
                adapter.setSelectedPosition(position);//记录下标
                // Invalidating makes getView run again, so the new selectedPosition gets the
                // highlight colour and the previous row loses it.
                adapter.notifyDataSetInvalidated();//设置背景使用
                View contentView = getLayoutInflater().inflate(R.layout.menu_popupwindow_sampling, null, false);
                // Full width with height sized to the content; the final true makes the popup
                // focusable.
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);                                       //自适应高度
                popupWindow.setAnimationStyle(R.style.AnimationFade1);                                                                                                                              //弹窗动画
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // A touch that reaches the content view itself closes the popup; returning false
                // leaves the event unconsumed.
                contentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {                                  //非PopupWindow区域触摸事件
                        closePopupWindow();
                        return false;
                    }
                });
                Button btnOpen = (Button) contentView.findViewById(R.id.open);
                Button btnClose = (Button) contentView.findViewById(R.id.close);
                Button btnDelete = (Button) contentView.findViewById(R.id.delete);
                Button btnUpload = (Button) contentView.findViewById(R.id.btnUpload);
                Button btnQianming = (Button) contentView.findViewById(R.id.testPerson);
                btnOpen.setOnClickListener(oclOpen);
                btnClose.setOnClickListener(oclClose);
                btnDelete.setOnClickListener(oclDelete);
                btnUpload.setOnClickListener(oclUpload);
                btnQianming.setOnClickListener(oclQianming);

            }

        });
        mSearchView = (SearchView) findViewById(R.id.searchView);
        if (mSearchView != null) {
            try {
                // Reads SearchView's private "mSearchPlate" view by reflection to make its
                // background transparent; if the field is missing or not accessible, the trace is
                // printed and the default look stays.
                Field searchField = mSearchView.getClass().getDeclaredField("mSearchPlate");
                searchField.setAccessible(true);
                View searchPlate = (View) searchField.get(mSearchView);
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Looks up the framework id of SearchView's inner text field by name so its text size and
        // colours can be styled.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView textView = (TextView) mSearchView.findViewById(id);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        textView.setTextColor(getResources().getColor(R.color.black));

        textView.setHintTextColor(getResources().getColor(R.color.dark_grey));

        // searchValue is still "" at this point, so the field starts empty.
        textView.setText(searchValue);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Submitting does nothing extra; the search already runs on every text change
                // below.
                return false;

            }


            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty or null text clears the search, so getParamsMap sends no "searchValue".
                if (!TextUtils.isEmpty(newText)) {
                    searchValue = newText;

                } else {

                    searchValue = "";
                }

                // Each keystroke cancels the current load and restarts from page 1 with the new
                // text.
                refreshComponent(true);

                return false;
            }
        });
        try {
            Map<String, String> map = new HashMap<String, String>();
            // The user id is the only parameter the sampling-type lookup sends.
            map.put("userId", demoApplication.GetUser().getUserId() + "");
            SamplingTypeAsyncTask task = new SamplingTypeAsyncTask();
            // The sampling types load in the background, and the spinner gets its adapter in
            // onPostExecute.
            task.execute(map);
        } catch (Exception e) {
            // Any exception while starting the lookup, such as a missing user, is shown as a long
            // toast.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        // No other step in onCreate starts the first list load; it comes from this listener, which
        // Spinner also calls for the initial selection once the adapter is set.
        spinnerSamplingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An entry with a null id removes the type filter, and any other id becomes the
                // filter sent with every page request.
                AutoCompleteBean autoCompleteBean = samplingTypeAdapter.getItem(i);
                if (autoCompleteBean.getId() != null) {
                    samplingType = autoCompleteBean.getId();
                } else {
                    samplingType = null;
                }
                refreshComponent(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Any component that broadcasts this action makes the list reload without the count toast;
        // the receiver is unregistered in onDestroy.
        intentFilter.addAction("action.refreshSamplingList");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    //endregion
    private void closePopupWindow() {
        // Setting the field to null means a second call, such as the close button after an outside
        // touch, does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    View.OnClickListener oclOpen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the sample at the position saved when the row was tapped.
            Sample eachBean = (Sample) selectAdapter.getItemAtPosition(selectedPosion);
            Bundle bundle = new Bundle();
            bundle.putLong("sampleId", eachBean.getSampleId());
            Intent intent = null;
            // A sample linked to a customer form always opens the form view, whatever its sampling
            // type.
            if (eachBean.getCustomerForm() != null) {
                bundle.putLong("customerFormId", eachBean.getCustomerForm());
                intent = new Intent(SamplingListActivity.this, SamplingCustomerFormInfoActivity.class);
            } else if (ESamplingType.SL.equals(eachBean.getSamplingType())) {
                // Only an exact match with this link label opens the production-link form; any
                // other link opens the JYSY form.
                if ("生产环节".equals(eachBean.getSamplingLinkStr())) {
                    intent = new Intent(SamplingListActivity.this, SamplingProductionDefActivity.class);
                } else {
                    intent = new Intent(SamplingListActivity.this, SamplingJYSYDefActivity.class);
                }
            } else if (ESamplingType.SXR.equals(eachBean.getSamplingType())) {
                // Only the SXR screen receives the sampling link in addition to the sample id.
                bundle.putLong("samplingLink", eachBean.getSamplingLink());
                intent = new Intent(SamplingListActivity.this, SamplingRawmilkInfoActivity.class);
            } else if (ESamplingType.XCP.equals(eachBean.getSamplingType())) {
                intent = new Intent(SamplingListActivity.this, SamplingXcpYWCLInfoActivity.class);
            } else if (ESamplingType.SY.equals(eachBean.getSamplingType())) {
                intent = new Intent(SamplingListActivity.this, SamplingSyJDCCInfoActivity.class);
            } else if (ESamplingType.SCP.equals(eachBean.getSamplingType())) {
                intent = new Intent(SamplingListActivity.this, SamplingScpJDCCInfoActivity.class);
            } else if (ESamplingType.TZ.equals(eachBean.getSamplingType())) {
                intent = new Intent(SamplingListActivity.this, SamplingTzJDCCInfoActivity.class);
            } else if (ESamplingType.FL.equals(eachBean.getSamplingType())) {
                intent = new Intent(SamplingListActivity.this, SamplingFlJDCCInfoActivity.class);
            } else if (ESamplingType.ZZY.equals(eachBean.getSamplingType())) {
                intent = new Intent(SamplingListActivity.this, SamplingZhongZhiYeInfoActivity.class);
            }
            // A sampling type that none of the branches match leaves intent null, so the tap does
            // nothing.
            if (intent != null) {
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };


    View.OnClickListener oclClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePopupWindow();
        }
    };
    View.OnClickListener oclQianming = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // TestedPersonUtil is created before the branch so all three paths sign through the
            // same instance.
            Sample sample=(Sample) selectAdapter.getItemAtPosition(selectedPosion);;
            testedPersonUtil=new TestedPersonUtil(SamplingListActivity.this,sample);
            if (sample.getCustomerForm() != null) {
                Map<String, String> map = new HashMap<>();
                map.put("customerFormId", sample.getCustomerForm() + "");
                CustomerFormUtil.GetCustomerFormAsyncTask customerFormAsyncTask = customerFormUtil.new GetCustomerFormAsyncTask();
                try {

                    // get() waits for the task's result, so this click does not finish until the
                    // customer form response arrives.
                    String jsonRes=customerFormAsyncTask.execute(map).get();
                    CustomerForm customerForm= JsonTools.getCustomerForm(jsonRes);
                        // The form's signer count picks one signature or two; any other value
                        // starts no signing, and any exception while fetching or parsing is caught
                        // and dropped.
                        if(ETestedPersonSignNum.TestedPerson1.equals(customerForm.getTestedPersonSignNum())){
                            testedPersonUtil.TestedPersonOneSign();
                        }else if(ETestedPersonSignNum.TestedPerson2.equals(customerForm.getTestedPersonSignNum())){
                            testedPersonUtil.TestedPersonSign();
                        }

                } catch (Exception ex) {

                }
            } else if (ESamplingType.SXR.equals(sample.getSamplingType())) {
                // Without a customer form, SXR samples take the two-person signature and every
                // other type takes one signature.
                testedPersonUtil.TestedPersonSign();
            } else {
                testedPersonUtil.TestedPersonOneSign();
            }
        }
    };
    View.OnClickListener oclDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deleting asks for confirmation first; the title warns that seals must be printed
            // again after a delete.
            AlertDialog.Builder builder = new AlertDialog.Builder(SamplingListActivity.this);
            builder.setTitle("确认删除吗？如果删除信息，请重新打印封条！");
            builder.setIcon(android.R.drawable.ic_dialog_info);
            //添加AlertDialog.Builder对象的setPositiveButton()方法
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The sample is read again from the saved position when the user confirms;
                    // delete then runs the server call on its own task.
                    Sample eachBean = (Sample) selectAdapter.getItemAtPosition(selectedPosion);
                    delete(eachBean);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel only closes the dialog.
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    };
    View.OnClickListener oclUpload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the sample id is passed to the photo upload screen.
            Sample sample = (Sample) selectAdapter.getItemAtPosition(selectedPosion);
            Bundle bundle = new Bundle();
            bundle.putLong("sampleId", sample.getSampleId());
            Intent intent = new Intent(SamplingListActivity.this, SamplingLabelUploadInfoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 20 pairs with sampleLabelPrintUtil from the swipe menu and 30 with
        // sampleCommonPrintUtil; both read the same two extras.
        if (requestCode == 20) {

            switch (resultCode) {

                case Activity.RESULT_OK:
                    // 取得链接到设备的 Mac 地址

                    String address = data.getStringExtra("Bluetooth Device Adrress");
                    String printerName = data.getStringExtra("Bluetooth Device Name");

                    // A missing address or no print utility skips printing without a message.
                    if (address != null && sampleLabelPrintUtil!=null) {
                        sampleLabelPrintUtil.print(address,printerName);
                    }
                    break;

                default:
                    // Any result other than RESULT_OK, including a cancel, shows the no-printer
                    // toast.
                    Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
                    break;
            }
        }else if (requestCode == 30) {

            switch (resultCode) {

                case Activity.RESULT_OK:
                    // 取得链接到设备的 Mac 地址

                    String address = data.getStringExtra("Bluetooth Device Adrress");
                    String printerName = data.getStringExtra("Bluetooth Device Name");

                    if (address != null && sampleCommonPrintUtil!=null) {
                        sampleCommonPrintUtil.print(address,printerName);
                    }
                    break;

                default:
                    Toast.makeText(this, "没有找到打印机", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Builds the POST parameters for one list page from the current state and returns a fresh copy
     * of them.
     */
    public Map<String, String> getParamsMap(Boolean isShowRecordAlert
    ) {
        try {
            // The same map instance is cleared and refilled on every call, and each request gets
            // its own copy.
            paramsMap.clear();
            // The current pageNo is sent; SampleTask increments it only after a page arrives, so a
            // failed request asks for the same page again.
            paramsMap.put("pageNo", pageNo + "");
            if (samplingType != null) {
                paramsMap.put("samplingType", samplingType + "");
            }
            paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            // Both sampler names are URL-encoded as UTF-8 before sending, and so is the search
            // text.
            paramsMap.put("samplingPerson1", URLEncoder.encode(demoApplication.getSamplingPerson1(), "utf8"));
            paramsMap.put("samplingPerson2", URLEncoder.encode(demoApplication.getSamplingPerson2(), "utf8"));

            if (searchValue == null || TextUtils.isEmpty(searchValue)) {

            } else {
                paramsMap.put("searchValue", URLEncoder.encode(searchValue, "utf8"));

            }
            // Sent as "true" or "false"; SampleTask reads it back in doInBackground to decide
            // whether to toast the counts.
            paramsMap.put("isShowRecordAlert", isShowRecordAlert + "");

        } catch (Exception ex) {

        }
        return new HashMap<String, String>(paramsMap);
    }

    /**
     * The delete task's reply reloads the list from page 1 only when the server reports success.
     * A response missing "success" or "message" throws and is shown as a toast.
     */
    private void delete(Sample sample) {

        // The key is plural, but only one id is sent.
        Map<String, String> map = new HashMap<>();
        map.put("sampleIds", sample.getSampleId().toString());
        new SampleDeleteAsyncTask().execute(map);
    }

    /**
     * cancel(false) lets a running request finish in the background, but a cancelled AsyncTask
     * skips onPostExecute, so its page is never appended to the cleared list.
     */
    private void refreshComponent(Boolean isShowRecordAlert) {
        if (sampleTask != null) {
            sampleTask.cancel(false);
        }
        // Clearing and notifying first empties the screen right away, before the new page 1
        // arrives.
        allList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        isLoading = true;
        totalCount = -1;
        // Removing the footer first keeps it from being added twice, since onPostExecute may add
        // it again.
        listView.removeFooterView(footView);
        sampleTask = new SampleTask();
        sampleTask.execute(getParamsMap(isShowRecordAlert));
    }

    //异步更新主页数据
    class SampleTask extends AsyncTask<Map<String, String>, Void, String> {
        /**
         * Set from the request map in doInBackground and read in onPostExecute, both for the same
         * task.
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
            // The server base URL and the servlet path are joined with the platform file
            // separator.
            String url = ServerUtils.getSamplingServerUrl(SamplingListActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=getList";
            return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // An empty JSON object means no data; the current list is bound and the footer is
                // added as an end marker.
                if (jsonObject.length() == 0) {
                    adapter.bindData(allList);
                    listView.setAdapter(adapter);
                    listView.addFooterView(footView);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Read before the list is parsed, so a reply without "totalCount" throws and shows
                // as a toast without changing the list.
                String tempCount = jsonObject.getString("totalCount");
                List<Sample> listReturn = JsonTools.getSampleListInfo(jsonData);
                allList.addAll(listReturn);
                adapter.bindData(allList);
                // Only page 1 sets the adapter and the total; later pages just append and notify.
                if (pageNo == 1) {
                    listView.setAdapter(adapter);
                    totalCount = Integer.parseInt(tempCount);
                }

                adapter.notifyDataSetChanged();
                // Moves on to the next page only after a page was parsed and appended.
                pageNo++;
                if (allList.size() == 0) {
                    listView.addFooterView(footView);
                } else {
                    // For example, with totalCount 45 and pages of 20, the toast shows "45/20" and
                    // then "45/40", and the third page brings allList to 45, which stops paging
                    // and adds the footer.
                    if (allList.size() == totalCount) {
                        isLoading = false;
                        listView.addFooterView(footView);
                    }
                    if(isShowRecordAlert)
                    {
                        Toast.makeText(getApplicationContext(), totalCount + "/" + allList.size(), Toast.LENGTH_SHORT).show();
                    }

                }

            } catch (Exception e) {
                // Bad JSON, a missing field or a number that cannot be parsed ends up here.
                Toast.makeText(SamplingListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the sampling types for the filter spinner; the spinner listener depends on
     * samplingTypeAdapter, which this task sets.
     */
    public class SamplingTypeAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String url = ServerUtils.getSamplingServerUrl(SamplingListActivity.this) + File.separator + "android/http/base/SamplingTypeServlet.do?method=getAutoCompleteList";

            return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
        }


        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            try {
                List<AutoCompleteBean> SamplingTypeCompleteBeanList = new ArrayList<AutoCompleteBean>();
                // An empty response still gives the spinner an adapter, just with no entries.
                if (!TextUtils.isEmpty(jsonData)) {
                    // The second argument is the label passed for the spinner's all-types entry.
                    SamplingTypeCompleteBeanList = JsonTools.getSpinnerCompleteBeans(jsonData, "全选");
                }
                samplingTypeAdapter = new AutoCompleteAdapter(SamplingListActivity.this, SamplingTypeCompleteBeanList);
                //设置样式
                spinnerSamplingType.setAdapter(samplingTypeAdapter);
            } catch (Exception e) {
                Toast.makeText(SamplingListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    class SampleDeleteAsyncTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared loading dialog covers the delete request.
            dialog.show();

        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String url = ServerUtils.getSamplingServerUrl(SamplingListActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=delete";

            return ServerUtils.sendPostMethodForUrl(url, map, "utf-8");
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            // Dismissed before parsing, so the dialog closes even when the reply cannot be parsed.
            dialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                Boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                // Both outcomes show the server's message; only success reloads the list from page
                // 1 with the count toast.
                if (!success) {
                    Toast.makeText(SamplingListActivity.this, message, Toast.LENGTH_LONG).show();
                } else if (success) {
                    Toast.makeText(SamplingListActivity.this, message, Toast.LENGTH_LONG).show();
                    refreshComponent(true);
                }
            } catch (Exception e) {
                Toast.makeText(SamplingListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // refreshComponent(false) reloads from page 1 but suppresses the "total/loaded" toast.
            if (action.equals("action.refreshSamplingList")) {
                refreshComponent(false);
            }
        }
    };

    /**
     * Renders the rows of whatever list bindData last received and highlights the row at
     * selectedPosition.
     */
    public class SampleAdapter extends BaseAdapter {
        List<Sample> list;

        public void bindData(List<Sample> listSample) {
            // Keeps the reference instead of copying, so later changes to allList appear after
            // notifyDataSetChanged.
            this.list = listSample;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        /**
         * -1 means no row is highlighted.
         */
        private int selectedPosition = -1;// 选中的位置

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A null view means no view is recycled, so a new row layout is inflated;
                // otherwise the old view is refilled field by field.
                view = LayoutInflater.from(SamplingListActivity.this).inflate(
                        R.layout.activity_sampling_list_item, null);
            }
            /** 采样编号 */
            TextView tvSamplingNo = (TextView) view.findViewById(R.id.tv_SamplingNo);
            tvSamplingNo.setText(list.get(i).getSamplingNo());

            /** 企业名称 */
            TextView tvName = (TextView) view.findViewById(R.id.tv_Name);
            tvName.setText(list.get(i).getName());

            /** 任务类别 */
            TextView tvSamplingType = (TextView) view.findViewById(R.id.tv_SamplingType);
            // Maps the sample's type code to a string resource id through ESamplingType's table.
            Integer rId = ESamplingType.getSamplingTypeMap().get(list.get(i).getSamplingType());
            tvSamplingType.setText(getString(rId));

            /** 被检查人 */
            TextView tv_ieName = (TextView) view.findViewById(R.id.tv_ieName);
            tv_ieName.setText(list.get(i).getIename());

            TextView tv_IeName_Caption = (TextView) view.findViewById(R.id.tv_IeName_Caption);
            // Farm samples relabel the inspected-party caption with the farm caption.
            if (ESamplingLink.Farm.equals(list.get(i).getSamplingLink())) {
                tv_IeName_Caption.setText(getString(R.string.txt_Sample_Farm));

            }

            /** 采样环节 */
            TextView tv_SamplingLink = (TextView) view.findViewById(R.id.tv_SamplingLink);
            tv_SamplingLink.setText(list.get(i).getSamplingLinkStr());

            /**
             * 采样编号id
             */
            TextView tvSampleId = (TextView) view.findViewById(R.id.sampleId);
            tvSampleId.setText(list.get(i).getSampleId().toString());


            /**
             * 照片上传情况
             */
            TextView tvUploadPhoto = (TextView) view.findViewById(R.id.tv_upload_photo);

            Boolean isHasPhoto = list.get(i).getHasPhoto();
            // Photo status picks both the text and its colour: blue for uploaded, red for not
            // uploaded.
            if (isHasPhoto) {
                tvUploadPhoto.setText(getString(R.string.txt_Sample_Upload_Phtot_Yes));
                tvUploadPhoto.setTextColor(getResources().getColor(R.color.blue1));
            } else {
                tvUploadPhoto.setText(getString(R.string.txt_Sample_Upload_Phtot_Not));
                tvUploadPhoto.setTextColor(getResources().getColor(R.color.red));
            }

            // Both branches set selection, pressed state and background, because a recycled view
            // may carry the highlight from another row.
            if (selectedPosition == i) {
                view.setSelected(true);
                view.setPressed(true);
                view.setBackgroundColor(getResources().getColor(R.color.list_selected_color));// 选中的item的背景颜色
            } else {
                view.setSelected(false);
                view.setPressed(false);
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }
    }

    private int dp2px(int dp) {
        // Converts dp to whole pixels with the screen density; for example 90 dp at density 2.0
        // gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
