/*
 * A text field whose suggestions come from a server at url, which must be set with setUrl before
 * any request starts. Typing, gaining focus or calling initValue each build a fresh parameter map
 * from the user id and the optional plan and root-variety ids, then start a CorporationTask. The
 * task posts the map in the background, splits the reply on commas and, on the UI thread, rebuilds
 * the adapter from the non-empty pieces. The initValue flag lets the first task to finish after
 * that call fill the text when exactly one suggestion arrives.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  autoCompleteTextView
 */

public class AutoCompleteVarietiesView extends AppCompatAutoCompleteTextView {
    //请求的url地址
    private String url;
    //请求的参数集合
    private Map<String,String> paramsMap = new HashMap<>();
    //存储数据的列表
    private List<String> list;
    //arrayAdapter实例
    private ArrayAdapter<String> aAdapter;
    /**
     * Kept so onPostExecute can build a new ArrayAdapter with this context.
     */
    private Context context;
    //监测方案ID
    private Long faMonitoringPlanId = null;
    //父级品种ID
    private Long faRootVarietiesId = null;
    //是否初始化
    private Boolean initValue = false;

    /**
     * Read on every request to add the current user's id to the parameters.
     */
    DemoApplication demoApplication = null;

    public AutoCompleteVarietiesView(Context context, AttributeSet attrs, String url) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteVarietiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteVarietiesView(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        demoApplication = (DemoApplication) context.getApplicationContext();
        list = new ArrayList<>();
        //设置输入一个字符后就开启提示
        this.setThreshold(0);
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Empty text sends no request, so clearing the field leaves the last suggestion
                // list in place.
                if(content.length()>0) {
                    // A new map is made so that a plan or root id unset since the last request is
                    // not sent again, and a running request keeps its own.
                    paramsMap = new HashMap<>();
                    paramsMap.put("inputString", content);
                    paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
                    if(getFaMonitoringPlanId()!=null) {
                        paramsMap.put("faMonitoringPlanId", getFaMonitoringPlanId().toString());
                    }
                    if(getFaRootVarietiesId()!=null) {
                        paramsMap.put("faRootVarietiesId", getFaRootVarietiesId().toString());
                    }
                    // A new task starts on each change, so several can run at once; each result
                    // clears and refills the list, so the one that finishes last decides what is
                    // shown.
                    new CorporationTask().execute(paramsMap);
                }
            }
        });

        // Any touch opens the dropdown with the current list; returning false lets normal touch
        // handling, such as placing the cursor, go on.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                showDropDown();
                return false;
            }
        });
    }

    /**
     * Sends no inputString, so the server gets only the user, plan and root ids; the flag makes a
     * single returned item become the field's text.
     */
    public void initValue(){
        paramsMap = new HashMap<>();
        paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
        if(getFaMonitoringPlanId()!=null) {
            paramsMap.put("faMonitoringPlanId", getFaMonitoringPlanId().toString());
        }
        if(getFaRootVarietiesId()!=null) {
            paramsMap.put("faRootVarietiesId", getFaRootVarietiesId().toString());
        }
        initValue = true;
        new CorporationTask().execute(paramsMap);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only gaining focus requests data, and like initValue it sends no input text, but without
        // auto-filling.
        if(focused){
            paramsMap = new HashMap<>();
            paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            if(getFaMonitoringPlanId()!=null) {
                paramsMap.put("faMonitoringPlanId", getFaMonitoringPlanId().toString());
            }
            if(getFaRootVarietiesId()!=null) {
                paramsMap.put("faRootVarietiesId", getFaRootVarietiesId().toString());
            }
            new CorporationTask().execute(paramsMap);
        }
    }

    /**
     * 开启线程向服务器请求数据
     *
     */

    class CorporationTask extends AsyncTask<Map<String,String>, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Map<String, String>... paramap) {
            //params请求的参数
            Map<String, String> params = paramap[0];
            //调用工具类提供的方法请求数据
            String val = ServerUtils.sendPostMethodForUrl(url, params,"utf-8");
            // For example, "a,,b" becomes ["a", "", "b"] and an empty reply becomes [""]; empty
            // pieces are dropped in onPostExecute.
            return val.split(",");
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            // The list is cleared in place and handed to a new adapter, so no earlier result stays
            // in it.
            list.clear();
            for (String str : results) {
                if(!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
            //用新数据重新创建adapter并设置
            aAdapter = new ArrayAdapter<String>(context, R.layout.dropdown_item_line, list);
            setAdapter(aAdapter);
            // When nothing matched, invalidation tells the dropdown the data is no longer valid
            // instead of just changed.
            if (aAdapter.getCount() == 0) {
                aAdapter.notifyDataSetInvalidated();
            }else{
                aAdapter.notifyDataSetChanged();
            }

            if(initValue) {
                // The flag is cleared whatever the size, so an initValue call fills the text at
                // most once.
                initValue = false;
                if (list.size() == 1) {
                    setText(list.get(0), TextView.BufferType.NORMAL);
                }
            }
        }
    }

    //set get方法

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getFaMonitoringPlanId() {
        return faMonitoringPlanId;
    }

    public void setFaMonitoringPlanId(Long faMonitoringPlanId) {
        this.faMonitoringPlanId = faMonitoringPlanId;
    }

    public Long getFaRootVarietiesId() {
        return faRootVarietiesId;
    }

    public void setFaRootVarietiesId(Long faRootVarietiesId) {
        this.faRootVarietiesId = faRootVarietiesId;
    }

    /**
     * Always true, so together with threshold 0 the dropdown may show even when no text is
     * entered.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }


}
