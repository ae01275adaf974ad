/*
 * An autocomplete text box that loads enterprise name suggestions from the sampling server. Three
 * things start a request: typing non-empty text, gaining focus, or calling initValue. Each
 * rebuilds the shared paramsMap from the logged-in user id and any province, city or type filters,
 * then starts an EnterpriseTask with a copy of that map. The task posts the copy to url in the
 * background, splits the comma-separated reply, and then replaces the shared list and adapter with
 * the non-empty names on the UI thread. Filters only reach the server if they are set before the
 * event that starts the request.
 */
package com.nj.xj.cloudsampling.activity.function.customerForm.widget;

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

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoCompleteEnterpriseBaseView extends AppCompatAutoCompleteTextView {
    private Context context;
    private ArrayAdapter<String> aAdapter;
    private List<String> list;
    /**
     * Shared scratch map, cleared and refilled before every request; each task gets its own copy,
     * so a later clear cannot change a request already in flight.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    private String url;
    /**
     * A null filter is left out of the request entirely rather than sent as an empty value.
     */
    private Long provinceId=null;
    private Long cityId=null;
    private Long type=null;

    DemoApplication demoApplication=null;

    public AutoCompleteEnterpriseBaseView(Context context) {
        super(context);
        init(context);
    }

    public AutoCompleteEnterpriseBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteEnterpriseBaseView(Context context, AttributeSet attrs, String defStyleAtter) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        demoApplication = ((DemoApplication) context.getApplicationContext());
        // Server base address plus the servlet path with method getNames; setUrl can replace it,
        // and tasks read the field when they run.
        url = ServerUtils.getSamplingServerUrl(this.context)+ File.separator+"android/http/enterprise/EnterpriseBaseServlet.do?method=getNames";
        list = new ArrayList<String>();
        // Threshold 0 together with enoughToFilter returning true lets the dropdown open with
        // nothing typed.
        this.setThreshold(0);
        //如果输入框内容有重新变动的话，则出现重新筛选过后的下拉表单
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Empty input sends no request, so clearing the box keeps the previous suggestions
                // in the list.
                if (input.length() > 0) {
                    paramsMap.clear();
                    paramsMap.put("inputString", input);
                    // Requires a logged-in user with a non-null id, since both are dereferenced
                    // here.
                    paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
                    if(getProvinceId()!=null) {
                        paramsMap.put("provinceId", getProvinceId().toString());
                    }
                    if(getCityId()!=null) {
                        paramsMap.put("cityId", getCityId().toString());
                    }
                    if(getType()!=null) {
                        paramsMap.put("type", ""+getType());
                    }
                    new EnterpriseTask().execute(new HashMap<String, String>(paramsMap));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the dropdown on every touch event; returning false lets normal touch
                // handling such as focus and cursor placement still run.
                AutoCompleteEnterpriseBaseView.this.showDropDown();

                return false;
            }
        });
    }

    /**
     * Sends the same filters as a focus change, without inputString, and marks the task forInit. A
     * reply with exactly one name is then written into the box, and that setText fires
     * afterTextChanged, which requests again with the name as input.
     */
    public void initValue(){
        paramsMap.clear();
        paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
        if(getProvinceId()!=null) {
            paramsMap.put("provinceId", getProvinceId().toString());
        }
        if(getCityId()!=null) {
            paramsMap.put("cityId", getCityId().toString());
        }
        if(getType()!=null) {
            paramsMap.put("type", ""+getType());
        }
        EnterpriseTask task = new EnterpriseTask();
        task.forInit = true;
        task.execute(new HashMap<String, String>(paramsMap));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus user, province, city and type are sent.
        if (focused) {
            paramsMap.clear();
            paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            if(getProvinceId()!=null) {
                paramsMap.put("provinceId", getProvinceId().toString());
            }
            if(getCityId()!=null) {
                paramsMap.put("cityId", getCityId().toString());
            }
            if(getType()!=null) {
                paramsMap.put("type", ""+getType());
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

    @Override
    public boolean enoughToFilter() {
        return true;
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

    public void setType(Long type) {
        this.type = type;
    }

    /**
     * One-shot request: doInBackground posts the parameters, and onPostExecute rebuilds the
     * suggestions from the reply.
     */
    class EnterpriseTask extends AsyncTask<Map<String, String>, Void, String[]> {
        boolean forInit = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Map<String, String>... params) {
            // Reads the outer url field at run time, so a setUrl call made after the task was
            // created still applies.
            String result = ServerUtils.sendPostMethodForUrl(url, params[0],"utf-8");
            // Example: a reply of "A,,B" splits to ["A","","B"], and the empty entry is dropped
            // below, leaving A and B. Trailing empty pieces are already removed by split.
            String[] strs=result.split(",");
            return strs;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Each reply replaces whatever the previous reply left in the shared list.
            list.clear();
            for(String str:result){
                if(!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }

            aAdapter = new ArrayAdapter<String>(context, R.layout.dropdown_item_line, list);
            setAdapter(aAdapter);
            // An empty adapter is invalidated so the dropdown shows nothing; otherwise observers
            // are told the data changed.
            if (aAdapter.getCount() == 0) {
                aAdapter.notifyDataSetInvalidated();
            } else {
                aAdapter.notifyDataSetChanged();
            }
            // Only the reply to a request started by initValue may fill in the box.
            if(forInit) {
                if(list.size()==1) {
                    setText(list.get(0), BufferType.NORMAL);
                }
            }
        }
    }
}
