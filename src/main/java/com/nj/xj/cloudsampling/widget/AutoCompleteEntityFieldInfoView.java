/*
 * Provides an auto-complete field that asks the sampling server for values of one field of one
 * entity. Every text change posts userId, fieldCode, entityCode and the current text on an
 * AsyncTask. The request goes to a fixed EntityServlet path under the sampling server URL. The
 * reply is split on commas, empty parts are dropped, and the rest fill fieldInfoList, which backs
 * a new adapter. setFieldCode and setEntityCode should be called before typing, or the requests
 * carry null codes.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动完成字段信息控件，完成自动录入提示
 *
 */

public class AutoCompleteEntityFieldInfoView extends AppCompatAutoCompleteTextView {

    // 上下文
    private Context context;

    private ArrayAdapter<String> aAdapter;

    /**
     * Shared by all tasks; each reply clears it and refills it.
     */
    private List<String> fieldInfoList; // 用于存放下拉列表数据

    private String fieldCode; // 字段编码

    private String entityCode; // 表实体信息编码

    /**
     * Reused for every request; each task receives a copy.
     */
    private Map<String, String> paramsMap = new HashMap<>(); // 查询参数

    DemoApplication demoApplication = null;

    public AutoCompleteEntityFieldInfoView(Context context) {
        super(context);
        init(context);
    }

    public AutoCompleteEntityFieldInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteEntityFieldInfoView(Context context, AttributeSet attrs, String url) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        demoApplication = (DemoApplication) context.getApplicationContext();
        fieldInfoList = new ArrayList<String>();
        // 只有一个字时也会弹出list
        this.setThreshold(1);
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the enterprise field, this sends a request even when the text is empty.
                String content = s.toString();
                paramsMap.clear();
                paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
                // Null codes are put into the map as they are, with no check here.
                paramsMap.put("fieldCode", fieldCode);
                paramsMap.put("entityCode", entityCode);
                paramsMap.put("fieldInputStr", content);
                // Passes a copy so the next edit's clear cannot change a queued request.
                new EntityFieldInfoTask().execute(new HashMap<String, String>(paramsMap));
            }
        });
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getEntityCode() {
        return entityCode;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }

    /**
     * 执行异步任务，传递参数: 查询参数Map
     * 实际任务: 请求后台服务器，获取供选择的字段信息列表
     */
    class EntityFieldInfoTask extends AsyncTask<Map<String, String>, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Map<String, String>... params) {
            // File.separator is "/" on Android, so the path is joined to the server URL with a
            // slash.
            String url = ServerUtils.getSamplingServerUrl(context) + File.separator + "android/http/common/EntityServlet.do?method=getFieldInfo";  // 数据抽样服务器接口
            String str = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
            // Trailing empty parts are dropped by split; the loop in onPostExecute drops any
            // remaining empty parts.
            String[] results = str.split(",");
            return results;
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            fieldInfoList.clear();
            for (String s : results) {
                if (!TextUtils.isEmpty(s)) {
                    fieldInfoList.add(s);
                }
            }
            // Builds a new adapter over the refilled list for each reply.
            aAdapter = new ArrayAdapter<String>(context, R.layout.dropdown_item_line, fieldInfoList);
            setAdapter(aAdapter);
            // An empty list invalidates the adapter; a non-empty list reports a content change.
            if (aAdapter.getCount() == 0) {
                aAdapter.notifyDataSetInvalidated();
            } else {
                aAdapter.notifyDataSetChanged();
            }
        }
    }

}
