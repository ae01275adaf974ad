/*
 * Suggests packing-unit completions for a typed quantity without any network call. On every edit,
 * the text is checked against six fixed unit suffixes. If it contains none of them, the dropdown
 * offers the text followed by each suffix. Once any suffix is present, the dropdown is empty.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: autoCompletePacking
* @Description: 包装规格自动提示组件
 */
public class AutoCompletePackingView extends AppCompatAutoCompleteTextView
{
	private Context mContext = null;
	/**
	 * This order is the dropdown order; createCandidateUnit checks the same six strings literally,
	 * so adding a suffix means editing both places.
	 */
	private String[] sufixs = {"支/盒", "mL/支×10支/盒","g/袋", "g/包", "mL/支×5支/盒","瓶/盒"};

	/**
	 * 	构造器
	 * @param context
	 * @param attributeSet
	 */
	public AutoCompletePackingView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);

		mContext = context;
		init();
	}
	
	
	/**
	 * 	构造器
	 * @param context
	 */
	public AutoCompletePackingView(Context context)
	{
		this(context, null);
	}

	private void init() {
		
		this.addTextChangedListener(new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	clearListSelection();
    		String inputStr = s.toString();
    		createCandidateUnit(inputStr);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	// Before each change, the adapter briefly holds the bare suffixes; onTextChanged and
        	// afterTextChanged then replace it with the typed-text version.
        	createCandidateUnit("");
        }
        
        //创建数据源
        @Override
        public void afterTextChanged(Editable s) {
        	clearListSelection();
    		String inputStr = s.toString();
    		createCandidateUnit(inputStr);
        }
        

        });
		
		// Suggestions appear from the first typed character.
		this.setThreshold(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void createCandidateUnit(String inputStr)
	{
		
    	//创建数据源
		List<String> list = new ArrayList<String>();
		
		for(int i=0; i< sufixs.length; i++) {
			// The test does not depend on i, so all six entries are added or none are; for example
			// "10" gives "10支/盒", "10g/袋" and so on, while "10支/盒" gives nothing.
			if(!inputStr.contains("支/盒") && !inputStr.contains("mL/支×10支/盒") && !inputStr.contains("g/袋")
					&& !inputStr.contains("g/包") && !inputStr.contains("mL/支×5支/盒") && !inputStr.contains("瓶/盒")) {
				list.add(inputStr + sufixs[i].toString());
			}
		}
				
		//步骤2：创建ArrayAdapter适配器
		ArrayAdapter adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, list);
		//步骤3：关联data和appView的adapter
		setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
