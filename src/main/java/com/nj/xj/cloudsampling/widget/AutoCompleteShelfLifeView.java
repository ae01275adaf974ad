/*
 * Suggests unit completions for a shelf life: each text change appends each time unit of one
 * suffix set to the current text and installs the results as a new dropdown adapter. The set is
 * sufixs_SL when samplingType equals ESamplingType.SL, and sufixs otherwise, including when the
 * type is null. As soon as the text contains any unit of the chosen set, no suggestions are built.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.nj.xj.cloudsampling.constant.ESamplingType;

import java.util.ArrayList;
import java.util.List;

/**
 * 保质期单位：
 * 采样计划中的采样任务里面，用于对任务的保质期做输入。
 */
public class AutoCompleteShelfLifeView extends AppCompatAutoCompleteTextView {

    private Context mContext = null;

    //单位显示库
    private String[] sufixs = {"个月", "天", "季度", "年"};
    /**
     * Used only for the SL type. Unlike sufixs it has no "季度", and its order puts "年" first.
     */
    private String[] sufixs_SL = {"年", "个月", "天"};

    private Long samplingType = null;

    public AutoCompleteShelfLifeView(Context context) {
        this(context, null);
    }

    public AutoCompleteShelfLifeView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init();
    }


    private void init() {

        // Both change callbacks rebuild the list, so each edit installs two adapters and the later
        // one remains.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                clearListSelection();
                String input = s.toString();
                createCandidateUnit(input);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearListSelection();
                String input = s.toString();
                createCandidateUnit(input);
            }
        });

        // Suggestions may appear after one character.
        setThreshold(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void createCandidateUnit(String input) {
        List<String> values = new ArrayList<String>();
        //根据不同的产品类型，来提供不同的联想库
        if (getSamplingType() != null && ESamplingType.SL.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SL.length; j++) {
                // "季度" is not checked in this branch, so "1季度" still yields "1季度年", "1季度个月" and
                // "1季度天".
                if (!input.contains("年") & !input.contains("天") & !input.contains("个月")) {
                    values.add(input + sufixs_SL[j]);
                }
            }
        } else {
            // Example: "6" yields "6个月", "6天", "6季度" and "6年", while "6天" yields nothing.
            for (int j = 0; j < sufixs.length; j++) {
                if (!input.contains("个月") & !input.contains("天") & !input.contains("季度") & !input.contains("年")) {
                    values.add(input + sufixs[j]);
                }
            }
        }

        // Every entry starts with the input, so the adapter's prefix filter keeps them all.
        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_dropdown_item_1line, values);
        setAdapter(aAdapter);
        aAdapter.notifyDataSetChanged();
    }

    public Long getSamplingType() {
        return samplingType;
    }

    public void setSamplingType(Long samplingType) {
        this.samplingType = samplingType;
    }
}
