/*
 * Provides an auto-complete field whose suggestions come from a server. A non-empty edit, gaining
 * focus and initValue each post userId plus any set provinceId, cityId and type to the url from
 * setUrl, on an AsyncTask. Edits also send the typed text as inputString. The reply is split on
 * commas, empty parts are dropped, and the rest fill list, which backs a new adapter. A threshold
 * of 0, an enoughToFilter that always returns true and a touch listener together let the dropdown
 * open even when the field is empty. The url and filter setters should be called before the field
 * is used, since every request reads them when it is built or run.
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
 * 可供选择用户企业信息填写数据控件
 *
 * setUrl
 * setType()
 * setProvinceId()
 * setCityId()
 */

public class AutoCompleteEnterpriseView extends AppCompatAutoCompleteTextView {

    // 上下文
    private Context context;

    /**
     * Replaced by a new adapter on every reply.
     */
    private ArrayAdapter<String> aAdapter;

    /**
     * Shared by all tasks; each reply clears it and refills it.
     */
    private List<String> list;

    private String url;  // 获取下拉列表数据的URL

    /**
     * Reused for every request, so each task receives a copy taken at execute time.
     */
    private Map<String, String> paramsMap = new HashMap<>(); // 查询参数
    private Long provinceId = null;
    private Long cityId = null;
    /**
     * Sent as the "type" parameter when non-null.
     */
    private Long type = null;

    DemoApplication demoApplication = null;

    public AutoCompleteEnterpriseView(Context context) {
        super(context);
        init(context);
    }

    public AutoCompleteEnterpriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteEnterpriseView(Context context, AttributeSet attrs, String url) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        demoApplication = (DemoApplication) context.getApplicationContext();
        list = new ArrayList<String>();
        // 只有一个字时也会弹出list
        this.setThreshold(0);
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // An empty field sends no request, so clearing the text leaves the last
                // suggestions in place.
                if (content.length() > 0) {
                    paramsMap.clear();
                    paramsMap.put("inputString", content);
                    paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
                    if (getProvinceId() != null) {
                        paramsMap.put("provinceId", getProvinceId().toString());
                    }
                    if (getCityId() != null) {
                        paramsMap.put("cityId", getCityId().toString());
                    }
                    if (getType() != null) {
                        // Concatenating with "" gives the decimal text of the Long.
                        paramsMap.put("type", getType() + "");
                    }
                    // Passes a copy so a later clear of paramsMap cannot change a request that is
                    // already queued.
                    new EnterpriseTask().execute(new HashMap<String, String>(paramsMap));
                }
            }
        });
        // 触摸时弹出下拉列表
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Returning false lets normal touch handling, such as focus and cursor placement,
                // continue after the dropdown opens.
                showDropDown();
                return false;
            }
        });
    }

    /**
     * Sends the same filter parameters as focus does but no inputString.
     */
    public void initValue() {
        this.paramsMap.clear();
        this.paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
        if (getProvinceId() != null) {
            this.paramsMap.put("provinceId", getProvinceId().toString());
        }
        if (getCityId() != null) {
            this.paramsMap.put("cityId", getCityId().toString());
        }
        if (getType() != null) {
            this.paramsMap.put("type", getType() + "");
        }
        // Only the reply to this request may fill in the field.
        EnterpriseTask task = new EnterpriseTask();
        // Marks this task so only its reply can set the field text.
        task.forInit = true;
        task.execute(new HashMap<String, String>(paramsMap));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus userId, provinceId, cityId and type are sent.
        if (focused) {
            this.paramsMap.clear();
            this.paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            if (getProvinceId() != null) {
                this.paramsMap.put("provinceId", getProvinceId().toString());
            }
            if (getCityId() != null) {
                this.paramsMap.put("cityId", getCityId().toString());
            }
            if (getType() != null) {
                this.paramsMap.put("type", getType() + "");
            }
            new EnterpriseTask().execute(new HashMap<String, String>(paramsMap));
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getType() {
        return type;
    }

    // 设置获取企业列表类型
    public void setType(Long type) {
        this.type = type;
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so the dropdown may filter and show at any text length, including empty
        // text.
        return true;
    }

    /**
     * 执行异步任务，传递参数: 查询参数Map
     * 实际任务: 请求后台服务器，获取供选择的企业列表
     */
    class EnterpriseTask extends AsyncTask<Map<String, String>, Void, String[]> {
        /**
         * False for requests from edits and focus; only initValue sets it.
         */
        boolean forInit = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Map<String, String>... params) {
            // The url is read when the task runs, so it must be set before any request starts.
            String str = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
            // Example: "A,,B," splits into "A", "" and "B", because split drops trailing empty
            // strings; the loop below then drops the middle empty part, leaving A and B.
            String[] results = str.split(",");
            return results;
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            list.clear();
            for (String s : results) {
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            aAdapter = new ArrayAdapter<String>(context, R.layout.dropdown_item_line, list);
            setAdapter(aAdapter);
            // An empty list invalidates the adapter; a non-empty list reports a content change.
            if (aAdapter.getCount() == 0) {
                aAdapter.notifyDataSetInvalidated();
            } else {
                aAdapter.notifyDataSetChanged();
            }
            if (forInit) {
                // Fills the field only when exactly one result comes back. setText also fires
                // afterTextChanged, which sends a new request using that text.
                if (list.size() == 1) {
                    setText(list.get(0), TextView.BufferType.NORMAL);
                }
            }
        }
    }
}
