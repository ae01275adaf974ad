/*
 * Suggests values for a text field by asking a server as the user types. Once the text is longer
 * than one character, the text watcher builds a POST parameter map. The map holds the text, the
 * field name, the application user's id and, when present, the region code from a linked EditText.
 * FieldTask posts the map to url on a background thread and splits the reply on commas. It then
 * rebuilds the dropdown adapter on the UI thread. url and fieldName are read when each request is
 * made, so set them before the user types.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* @ClassName: AutoCompleteFieldInfoView
 */
public class AutoCompleteFieldInfoView extends AppCompatAutoCompleteTextView
{

	/**
	 * Replaced by a new adapter on every completed request rather than updated in place.
	 */
	private ArrayAdapter<String> aAdapter;
	
	/**
	 * Backs the adapter, and is cleared and refilled with the non-empty pieces of each server
	 * reply.
	 */
	private List<String> fieldList;
	
	private Context context;
	
	private String url;
	
	private String fieldName;
	
	/**
	 * Optional linked field; while null, no regionCode parameter is sent.
	 */
	private EditText editRegionCode = null;
	
	/**
	 * Text of the most recent request, read when any reply arrives, so with overlapping requests
	 * the fallback is the latest input.
	 */
	private String inputStr;

	/**
	 * Reused for every edit: it is cleared first and passed to the task as a copy, so a later edit
	 * cannot change the map a running task holds.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();

	DemoApplication demoApplication = null;


	public AutoCompleteFieldInfoView(Context context)
	{
		super(context);
		init(context);
	}

	public AutoCompleteFieldInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// Assumes the application object is a DemoApplication; its user is read again on every
		// request.
		demoApplication = (DemoApplication)context.getApplicationContext();
		fieldList = new ArrayList<String>();
		
		// The dropdown may filter from one character, while the watcher below sends requests only
		// from two.
		this.setThreshold(1);
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            // 输入超过一个字符时向服务器查询候选项
            @Override
            public void afterTextChanged(Editable s) {
                String text=s.toString();
                // For example, "a" sends nothing and "ab" sends a request.
                if (text.length()>1) {
                	paramsMap.clear();
                	paramsMap.put(getFieldName(), text);
        			paramsMap.put("fieldName", getFieldName());
        			paramsMap.put("userId", "" + demoApplication.GetUser().getUserId());
                	// getRegionCode returns "" both when no field is linked and when the linked
                	// field is blank, and in either case the key is left out.
                	if(!TextUtils.isEmpty(getRegionCode())) {
                		paramsMap.put("regionCode", getRegionCode());
                	}
                	inputStr = text;
                	new FieldTask().execute(new HashMap<String, String>(paramsMap));
				}
            }

        });
     }
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	
	
	/**
	 * Never returns null; an unlinked field yields "".
	 */
	public String getRegionCode() {
		if(getEditRegionCode() == null) {
			return "";
		}else {
			return getEditRegionCode().getText().toString();
		}
		
	}

	public EditText getEditRegionCode() {
		return editRegionCode;
	}

	public void setEditRegionCode(EditText editRegionCode) {
		this.editRegionCode = editRegionCode;
	}

	class FieldTask extends AsyncTask<Map<String, String>, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Map<String, String>... queryvalues) {
			// Runs off the UI thread and reads the outer url at run time.
			String responseMsg = ServerUtils.sendPostMethodForUrl(url, queryvalues[0], "utf-8");
			// For example, "x,,y" gives ["x","","y"]; the empty piece is dropped in onPostExecute.
			return responseMsg.split(",");
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			fieldList.clear();
			for(String s : result) {
				if(!TextUtils.isEmpty(s)) {
					fieldList.add(s);
				}
			}
			
			// If the reply holds no usable values, such as "" splitting to [""], the typed text
			// (for example "ab") becomes the only suggestion.
			if(!TextUtils.isEmpty(inputStr)  && fieldList.size() == 0) {
				fieldList.add(inputStr);;
			}
			
			// The new adapter wraps the shared list, which was just refilled.
			aAdapter = new ArrayAdapter<String>(context, R.layout.dropdown_item_line, fieldList);
			AutoCompleteFieldInfoView.this.setAdapter(aAdapter);
			if (aAdapter.getCount() == 0) {
            	aAdapter.notifyDataSetInvalidated();
            } else {
            	aAdapter.notifyDataSetChanged();
            }
		}

	}
}
