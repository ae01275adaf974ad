/*
 * Offers completions from a list of named objects that is loaded once from a server.
 * initDataSource posts paramsMap to url in the background and parses the reply into
 * AutoCompleteBean objects. A non-empty result replaces beanList and resets the text, and the
 * suggestions are rebuilt. Every text change filters the names in beanList by substring and
 * installs a new adapter. Touching the field opens the dropdown, even when it is empty. getName
 * and getId translate between ids and displayed names using the current beanList. Call setUrl
 * before initDataSource.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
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
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* @ClassName: AutoCompleteObjectView
 */
public class AutoCompleteObjectView extends AppCompatAutoCompleteTextView
{
	private Context mContext = null;
	private String url = null;
	/**
	 * Sent as the request body by initDataSource; setParamsMap replaces the map itself and does
	 * not copy it.
	 */
	Map<String,String> paramsMap = new HashMap<String,String>();
	/**
	 * A non-empty server result replaces it whole; a null or empty result keeps the previous list.
	 */
	List<AutoCompleteBean> beanList = new ArrayList<AutoCompleteBean>();;
	
	
	/**
	 * 	构造器
	 * @param context
	 * @param attributeSet
	 */
	public AutoCompleteObjectView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);

		mContext = context;
		init();
	}
	
	
	/**
	 * 	构造器
	 * @param context
	 */
	public AutoCompleteObjectView(Context context)
	{
		this(context, null);
	}

	private void init() {
		this.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// onTextChanged and afterTextChanged both rebuild the list, so each edit builds
            	// the same adapter twice.
            	clearListSelection();
        		String inputStr = s.toString();
        		createCandidateUnit(inputStr);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            	clearListSelection();
        		String inputStr = s.toString();
        		createCandidateUnit(inputStr);
            }
            

        });
		// Together with enoughToFilter returning true, this lets an empty field show every name.
		this.setThreshold(0);
        this.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the normal touch handling, such as focusing and placing the
				// cursor, still run.
				showDropDown();	
				return false;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void createCandidateUnit(String inputStr)
	{
		
    	//创建数据源
		List<String> list = new ArrayList<String>();
		for (AutoCompleteBean b : getBeanList())
		{
			// Matching is a case-sensitive substring test on the untrimmed name, and "" matches
			// every name.
			if(b.getName().contains(inputStr)) {
				list.add(b.getName().trim());
			}
		}
				
		//步骤2：创建ArrayAdapter适配器
		ArrayAdapter adapter = new ArrayAdapter<String>(mContext, R.layout.dropdown_item_line, list);
		//步骤3：关联data和appView的adapter
		setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean enoughToFilter() {
		return true;
	}
	
	public List<AutoCompleteBean> getBeanList() {
		return beanList;
	}

	
	
	public void initDataSource() {
		new GetDataSourceAsyncTask().execute(paramsMap);
	}
	
	
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setParamsMap(Map<String, String> paramsMap) {
		this.paramsMap = paramsMap;
	}

	class GetDataSourceAsyncTask extends AsyncTask<Map<String, String>, Void, List<AutoCompleteBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<AutoCompleteBean> doInBackground(Map<String, String>... queryvalues) {
			String responseMsg = ServerUtils.sendPostMethodForUrl(url, queryvalues[0], "utf-8");
			List<AutoCompleteBean> list = JsonTools.getAutoCompleteBeans(responseMsg);
			return list;
		}

		@Override
		protected void onPostExecute(List<AutoCompleteBean> result) {
			super.onPostExecute(result);
			
			// A null or empty reply leaves both the list and the current text unchanged.
			if(result == null || result.size() <=0) return;	
			
			clearListSelection();
			// Assigned before setText, so the text watcher that setText fires filters the new
			// list.
			beanList = result;
			AutoCompleteObjectView.this.setText("");
			// Exactly one result fills it in, so a single bean named "A" leaves "A" in the field.
			if(result.size() == 1) {
				AutoCompleteObjectView.this.setText(result.get(0).getName());
			}
			// Lists every name, whatever text was just set.
			createCandidateUnit("");
		}

	}
	
	/**
	 * Scans the whole list, so with duplicate ids the last match wins; a null id or no match
	 * returns "".
	 */
	public String getName(Long id) {
		String name = "";
		for (AutoCompleteBean b : getBeanList())
		{
			if(id != null && id.equals(b.getId())) {
				name = b.getName();
			}
		}
		return name;
	}
	
	/**
	 * Needs an exact match with the stored name; an empty name or no match returns null, and
	 * duplicates resolve to the last match.
	 */
	public Long getId(String name) {
		Long id = null;
		for (AutoCompleteBean b : getBeanList())
		{
			if(!TextUtils.isEmpty(name) && name.equals(b.getName())) {
				id = b.getId();
			}
		}
		return id;
	}
	
	
}
