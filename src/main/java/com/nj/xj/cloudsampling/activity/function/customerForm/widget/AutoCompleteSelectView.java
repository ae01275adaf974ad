package com.nj.xj.cloudsampling.activity.function.customerForm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.List;

/**
 * 点击选择框：点击时弹出全部选项，选中后填入文本。不能手工输入。
 */
public class AutoCompleteSelectView extends AppCompatAutoCompleteTextView {

    public AutoCompleteSelectView(Context context){
        this(context, null);
    }

    public AutoCompleteSelectView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Not focusable, so there is no keyboard input; a tap only opens the list.
        setFocusable(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * 设置选项
     */
    public void setList(List<String> list) {
        setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, list));
    }

    /**
     * The list is never filtered by the current text, so every option is always offered.
     */
    @Override
    public boolean enoughToFilter() {
        return false;
    }
}
