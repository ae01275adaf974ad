/*
 * Looks up sampling person names on a server while the user types. Each finished edit posts the
 * account and the current text to url from a background AsyncTask, splits the reply on commas, and
 * shows the non-empty names in a new dropdown adapter. url and account are read when each request
 * is made, so they should be set before typing; url can be set by setUrl or the three-argument
 * constructor. Every edit starts its own task, and the list shown comes from whichever task
 * finishes last.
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
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采样人员输入联想，根据输入内容向服务器查询候选人员
 */
public class AutoCompleteSamplingPersonView extends AppCompatAutoCompleteTextView {

    /**
     * 采样人员查询请求URL
     */
    private String url;
    private ArrayAdapter<String> aAdapter;
    private Context context;

    private String account;

    /**
     * Replaced with a new map on each edit, so a task already running keeps the map it was given.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * One list is shared by every adapter this view creates, and each reply clears and refills it
     * in place.
     */
    private List<String> samplingPersonList;

    public AutoCompleteSamplingPersonView(Context context) {
        super(context);
        init(context);
    }

    public AutoCompleteSamplingPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteSamplingPersonView(Context context, AttributeSet attrs,
                                          String url) {
        super(context, attrs);
        this.url = url;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        samplingPersonList = new ArrayList<>();
        // The dropdown may open after one character.
        setThreshold(1);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String samplingPerson = s.toString();
                paramsMap = new HashMap<>();
                paramsMap.put("account", account);
                paramsMap.put("SamplingPerson", samplingPerson);
                new SamplingPersonTask().execute(paramsMap);
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    class SamplingPersonTask extends AsyncTask<Map<String, String>, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Map<String, String>... params) {
            // The reply is treated as comma-separated names: "a,,b" splits into "a", "" and "b",
            // and the empty piece is dropped in onPostExecute.
            String result = ServerUtils.sendPostMethodForUrl(url, params[0], "utf-8");
            String[] results = result.split(",");
            return results;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so the shared list and the view's adapter can
            // be changed here.
            samplingPersonList.clear();
            for (String var : result) {
                if (! TextUtils.isEmpty(var)) {
                    samplingPersonList.add(var);
                }
            }
            aAdapter = new ArrayAdapter(context,  R.layout.dropdown_item_line,  samplingPersonList);
            setAdapter(aAdapter);
            if (aAdapter.getCount() == 0) {
                aAdapter.notifyDataSetInvalidated();
            } else {
                aAdapter.notifyDataSetChanged();
            }
        }
    }

}
