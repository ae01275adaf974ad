/*
 * Suggests unit completions for a specification: every text change appends each unit of the chosen
 * suffix set to the current text and installs the results as a new dropdown adapter. sufixs_SL
 * applies when samplingType equals ESamplingType.SL, and sufixs applies otherwise, including when
 * the type is null. Text already holding a unit of the set produces an empty list.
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
 * 规格单位：
 * 采样计划中的采样任务里面，用于对任务的规格做输入。
 */
public class AutoCompleteSpecificationView extends AppCompatAutoCompleteTextView {

    private Context mContext = null;

    //单位显示库
    private String[] sufixs = {"kg/袋"};
    /**
     * Used for the SL type only; it adds "g/袋" beside the default "kg/袋".
     */
    private String[] sufixs_SL = {"kg/袋", "g/袋"};

    private Long samplingType = null;

    public AutoCompleteSpecificationView(Context context) {
        this(context, null);
    }

    public AutoCompleteSpecificationView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init();
    }


    private void init() {

        // Each edit triggers both callbacks below, so the list is built twice, and the adapter
        // from afterTextChanged remains.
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

        // The dropdown may open after the first character.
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
                // "kg/袋" itself contains "g/袋", so the second check alone would stop either unit.
                // Example: "2" yields "2kg/袋" and "2g/袋".
                if (!input.contains("kg/袋") & !input.contains("g/袋")) {
                    values.add(input + sufixs_SL[j]);
                }
            }
        } else {
            for (int j = 0; j < sufixs.length; j++) {
                // Default example: "2" yields only "2kg/袋". "2g/袋" still yields "2g/袋kg/袋",
                // because only "kg/袋" is checked.
                if (!input.contains("kg/袋")) {
                    values.add(input + sufixs[j]);
                }
            }
        }

        // A fresh adapter is built per call. Each entry starts with the input, so the default
        // prefix filter keeps every one.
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
