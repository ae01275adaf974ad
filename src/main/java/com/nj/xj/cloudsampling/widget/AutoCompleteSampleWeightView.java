/*
 * Suggests a "kg" completion for a typed weight without any network call. On every edit, text that
 * does not yet contain "kg" gets the single suggestion of the text plus "kg". Text that already
 * contains it gets no suggestions.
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
* @ClassName: AutoCompleteSampleWeightView
 */
public class AutoCompleteSampleWeightView extends AppCompatAutoCompleteTextView
{
	private Context mContext = null;
	/**
	 * Holds one suffix, so at most one suggestion is produced; the check in createCandidateUnit
	 * repeats "kg" literally.
	 */
	private String[] sufixs = {"kg"};

	/**
	 * 	构造器
	 * @param context
	 * @param attributeSet
	 */
	public AutoCompleteSampleWeightView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);

		mContext = context;
		init();
	}
	
	
	/**
	 * 	构造器
	 * @param context
	 */
	public AutoCompleteSampleWeightView(Context context)
	{
		this(context, null);
	}

	private void init() {
		
		this.addTextChangedListener(new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// onTextChanged and afterTextChanged both rebuild the list with the same text, so each
        	// edit creates two adapters.
        	clearListSelection();
    		String inputStr = s.toString();
    		createCandidateUnit(inputStr);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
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

		for (int i = 0; i < sufixs.length; i++)
		{
			// For example, "2.5" gives "2.5kg", while "2.5kg" or "kg" gives an empty list.
			if(!inputStr.contains("kg")) {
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
