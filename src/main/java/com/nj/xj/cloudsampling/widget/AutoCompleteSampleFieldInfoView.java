/*
 * Suggests values for a sample field, identified by fieldCode, by asking the sampling server.
 * Every text change, with no length check, sends the user id, fieldCode and the typed text to a
 * fixed servlet path on the configured server. The request runs on a background thread. The
 * comma-separated reply, with empty pieces dropped, becomes a new adapter on the UI thread. Unlike
 * the typed-text fallback in AutoCompleteFieldInfoView, an empty reply leaves the dropdown empty.
 * Set fieldCode before the user types.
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
 * 
* @ClassName: AutoCompleteSampleFieldInfoView
* @Description: 样品字段信息AutoCompleteView
 */
public class AutoCompleteSampleFieldInfoView extends AppCompatAutoCompleteTextView
{
	/**
	 * Replaced by a new adapter on every completed request.
	 */
	private ArrayAdapter<String> aAdapter;
	
	private List<String> fieldInfoList;
	
	private Context context;
	
	private String fieldCode;

	private Map<String, String> paramsMap = new HashMap<String, String>();

	DemoApplication demoApplication = null;

	public AutoCompleteSampleFieldInfoView(Context context)
	{
		super(context);
		init(context);
	}

	public AutoCompleteSampleFieldInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	/**
	 * The String defStyleAttr is ignored; this behaves the same as the two-argument constructor.
	 */
	public AutoCompleteSampleFieldInfoView(Context context, AttributeSet attrs, String defStyleAttr)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		demoApplication = (DemoApplication)context.getApplicationContext();
		fieldInfoList = new ArrayList<String>();
		
		// The dropdown may show from one character, while a request is sent on every change,
		// including when the text is cleared.
		this.setThreshold(1);
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            // 向服务器查询字段候选项
            @Override
            public void afterTextChanged(Editable s) {
                String text=s.toString();
            	// The map is shared between edits, so it is cleared and then passed to the task as
            	// a copy.
            	paramsMap.clear();
            	paramsMap.put("userId", demoApplication.GetUser().getUserId().toString());
            	paramsMap.put("fieldCode", fieldCode);
            	paramsMap.put("fieldInputStr", text);
            	new SampleFieldInfoTask().execute(new HashMap<String, String>(paramsMap));

            }

        });
	 }
	
	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	class SampleFieldInfoTask extends AsyncTask<Map<String, String>, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Map<String, String>... queryvalues) {
			// The URL is rebuilt for each request from the configured server address;
			// File.separator is "/" on Android.
			String url = ServerUtils.getSamplingServerUrl(context) + File.separator + "android/http/sample/SampleServlet.do?method=getSampleFieldInfo";
			String responseMsg = ServerUtils.sendPostMethodForUrl(url, queryvalues[0], "utf-8");
			// For example, "a,b," splits to ["a","b"]; any empty pieces are filtered out below.
			return responseMsg.split(",");
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			fieldInfoList.clear();
			for(String s : result) {
				if(!TextUtils.isEmpty(s)) {
					fieldInfoList.add(s);
				}
			}
			aAdapter = new ArrayAdapter<String>(context, R.layout.dropdown_item_line, fieldInfoList);
			AutoCompleteSampleFieldInfoView.this.setAdapter(aAdapter);
			// The count is zero when the reply holds only empty pieces, for example "".
			if (aAdapter.getCount() == 0) {
            	aAdapter.notifyDataSetInvalidated();
            } else {
            	aAdapter.notifyDataSetChanged();
            }
		}

	}
	
}
