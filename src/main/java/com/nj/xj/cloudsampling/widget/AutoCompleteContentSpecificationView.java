/*
 * Provides an auto-complete field that suggests the typed number with each of three unit suffixes
 * appended. Every text change builds a new adapter from the current content. Once the content
 * contains any of the three suffixes, no suggestions are offered. A threshold of 1 lets the list
 * appear after a single character.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;

/**
 * 可供选择含量规格填写数据控件
 */

public class AutoCompleteContentSpecificationView extends AppCompatAutoCompleteTextView {

    // 上下文
    private Context mContext = null;

    // 数值单位后缀
    private String sufixs[] = {"mL:mg", "mL:g", "％"};

    /**
     * Chains to the two-argument constructor so init runs on every construction path.
     */
    public AutoCompleteContentSpecificationView(Context context) {
        this(context, null);
    }

    public AutoCompleteContentSpecificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both watcher callbacks rebuild the list, so each edit builds it twice, and the
                // last build wins.
                clearListSelection();
                String content = s.toString();
                createCandidateUnit(content);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearListSelection();
                String content = s.toString();
                createCandidateUnit(content);
            }
        });
        // 只有一个字时也会弹出list
        this.setThreshold(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example: content "5" gives "5mL:mg", "5mL:g" and "5％"; content "5mL:g" gives an empty list.
     */
    private void createCandidateUnit(String content) {
        ArrayList<String> suggestArray = new ArrayList<String>();
        for (int i = 0; i < sufixs.length; i++) {
            // The condition does not depend on i, so all suffixes are offered together or none
            // are. The percent sign compared here is the full-width ％, so only that character
            // stops the suggestions.
            if (!content.contains("mL:mg") && !content.contains("mL:g") && !content.contains("％")) {
                suggestArray.add(content + sufixs[i]);
            }
        }
        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, suggestArray);
        // Swaps in a new adapter each time, replacing the previous suggestions.
        this.setAdapter(aAdapter);
        aAdapter.notifyDataSetChanged();
    }
}
