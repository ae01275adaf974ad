/*
 * Suggests unit completions for a sampling base quantity: after every text change it appends each
 * unit of one suffix set to the current text and installs the results as a new dropdown adapter.
 * samplingType picks the set by comparing it with the ESamplingType constants in turn, and a null
 * or unmatched type falls back to sufixs. Any unit of the chosen set already present in the text
 * empties the list, which ends suggesting once a unit is chosen. Changing the type through
 * setSamplingType affects only the next rebuild.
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
 * 采样基数单位：
 * 任务中的采样基数单位智能联想下拉选择。
 */
public class AutoCompleteSamplingBaseView extends AppCompatAutoCompleteTextView {

    private Context mContext = null;

    //单位显示库
    private String[] sufixs = {"kg", "吨", "亩", "头"};
    /**
     * Each array is the suggestion set of one ESamplingType branch. Its entries are also the units
     * whose presence in the text stops suggestions for that branch.
     */
    private String[] sufixs_SL = {"kg", "吨", "袋"};
    private String[] sufixs_SXR = {"kg", "吨"};
    private String[] sufixs_XCP = {"头", "只", "羽", "kg"};
    private String[] sufixs_SCP = {"kg"};
    private String[] sufixs_SY = {"箱", "袋", "盒", "瓶"};
    private String[] sufixs_FL = {"吨"};

    /**
     * Left null, the default sufixs set applies.
     */
    private Long samplingType = null;

    public AutoCompleteSamplingBaseView(Context context) {
        this(context, null);

    }

    public AutoCompleteSamplingBaseView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init();

    }

    private void init() {

        // onTextChanged and afterTextChanged both call createCandidateUnit, so one edit installs
        // two adapters, and the one from afterTextChanged remains.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Drops any highlighted row before the list is replaced.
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

        // The dropdown may open once one character is typed.
        setThreshold(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example for the XCP branch: "10" yields "10头", "10只", "10羽" and "10kg", while "10只" contains
     * "只" and yields none.
     */
    private void createCandidateUnit(String input) {
        List<String> values = new ArrayList<String>();
        //根据不同的采样类型，来提供不同的联想库
        if (getSamplingType() != null && ESamplingType.SL.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SL.length; j++) {
                // The condition ignores j, so a branch adds all of its suffixes or none.
                if (!input.contains("kg") & !input.contains("吨") & !input.contains("袋")) {
                    values.add(input + sufixs_SL[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.SXR.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SXR.length; j++) {
                if (!input.contains("kg") & !input.contains("吨")) {
                    values.add(input + sufixs_SXR[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.XCP.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_XCP.length; j++) {
                if (!input.contains("头") & !input.contains("只") & !input.contains("羽") & !input.contains("kg")) {
                    values.add(input + sufixs_XCP[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.SCP.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SCP.length; j++) {
                if (!input.contains("kg")) {
                    values.add(input + sufixs_SCP[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.SY.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SY.length; j++) {
                if (!input.contains("箱") & !input.contains("袋") & !input.contains("盒") & !input.contains("瓶")) {
                    values.add(input + sufixs_SY[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.FL.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_FL.length; j++) {
                // Only "吨" is checked here, so "2" yields just "2吨", and "2吨" yields nothing.
                if (!input.contains("吨")) {
                    values.add(input + sufixs_FL[j]);
                }
            }
        } else {
            for (int j = 0; j < sufixs.length; j++) {
                // Default example: "3" yields "3kg", "3吨", "3亩" and "3头".
                if (!input.contains("kg") & !input.contains("吨") & !input.contains("亩") & !input.contains("头")) {
                    values.add(input + sufixs[j]);
                }
            }
        }

        // Every entry begins with the typed text, so ArrayAdapter's prefix filter keeps all of
        // them.
        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, values);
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
