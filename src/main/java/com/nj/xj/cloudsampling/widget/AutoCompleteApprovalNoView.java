/*
 * Provides an auto-complete field that suggests the typed text with a fixed suffix appended. Every
 * text change builds a new adapter from the current content. Once the content already contains the
 * suffix, the suggestion list is empty. A threshold of 1 lets the list appear after a single
 * character.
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
 * 可供选择审批编号填写数据控件
 */

public class AutoCompleteApprovalNoView extends AppCompatAutoCompleteTextView {

    // 上下文
    private Context mContext = null;

    // 编号后缀
    private String sufixs[] = {"兽药字"};

    /**
     * Chains to the two-argument constructor so init runs on every construction path.
     */
    public AutoCompleteApprovalNoView(Context context) {
        this(context, null);
    }

    public AutoCompleteApprovalNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both onTextChanged and afterTextChanged rebuild the list, so each edit builds it
                // twice, and the second build leaves the final adapter in place.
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
     * Example: content "123" gives the single suggestion "123兽药字"; once "123兽药字" is typed, the
     * list is empty.
     */
    private void createCandidateUnit(String content) {
        ArrayList<String> suggestArray = new ArrayList<String>();
        for (int i = 0; i < sufixs.length; i++) {
            // The check tests the fixed literal, not sufixs[i], so the suffix counts as present
            // wherever it appears in the content.
            if (!content.contains("兽药字")) {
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
