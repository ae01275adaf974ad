/*
 * Suggests unit completions for a sampling amount: each text change builds a list of the current
 * text followed by each unit of one suffix set, and installs that list as a new adapter. The set
 * is chosen by comparing samplingType with the ESamplingType constants in order. sufixs is used
 * when the type is null or matches none of them. Once the text contains any unit of the chosen
 * set, the list comes back empty, so picking a suggestion stops further ones. setSamplingType
 * takes effect at the next text change.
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
 * 采样量单位：
 * 采样量智能联想下拉选择。
 */
public class AutoCompleteSamplingAmountView extends AppCompatAutoCompleteTextView {

    private Context mContext = null;

    //单位显示库
    private String[] sufixs = {"kg", "公斤"};
    /**
     * Each array below is the suggestion set for its ESamplingType branch. Through the contains
     * checks, it is also the list of units whose presence ends suggesting.
     */
    private String[] sufixs_SL = {"g×3", "袋"};
    private String[] sufixs_SXR = {"mL×7瓶", "mL×瓶"};
    private String[] sufixs_XCP = {"g×3"};
    private String[] sufixs_SCP = {"尾"};
    private String[] sufixs_SY = {"箱", "袋", "盒", "瓶"};
    private String[] sufixs_FL = {"kg", "g", "mL"};

    /**
     * Null means the default sufixs set is used.
     */
    private Long samplingType = null;

    public AutoCompleteSamplingAmountView(Context context) {
        this(context, null);
    }

    public AutoCompleteSamplingAmountView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init();
    }


    private void init() {

        // Both onTextChanged and afterTextChanged rebuild the list, so each edit builds two
        // adapters and the second one stays installed.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the highlighted row keeps a row from the old list from staying selected
                // after the list is replaced.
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

        // With threshold 1 the dropdown may open after the first typed character.
        setThreshold(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example with no type set: "5" yields "5kg" and "5公斤", while "5kg" contains "kg" and yields
     * an empty list.
     */
    private void createCandidateUnit(String input) {
        List<String> values = new ArrayList<String>();
        //根据不同的产品类型，来提供不同的联想库
        if (getSamplingType() != null && ESamplingType.SL.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SL.length; j++) {
                // The check does not depend on j, so either every suffix of the set is added or
                // none is.
                if (!input.contains("g×3") & !input.contains("袋")) {
                    values.add(input + sufixs_SL[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.SXR.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SXR.length; j++) {
                if (!input.contains("mL×7瓶") & !input.contains("mL×瓶")) {
                    values.add(input + sufixs_SXR[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.XCP.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_XCP.length; j++) {
                if (!input.contains("g×3")) {
                    values.add(input + sufixs_XCP[j]);
                }
            }
        } else if (getSamplingType() != null && ESamplingType.SCP.equals(getSamplingType())) {
            for (int j = 0; j < sufixs_SCP.length; j++) {
                if (!input.contains("尾")) {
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
                // The separate "g" check also matches "kg", so "3" yields "3kg", "3g" and "3mL",
                // but "3kg" or "3g" yields nothing.
                if (!input.contains("kg") & !input.contains("g") & !input.contains("mL")) {
                    values.add(input + sufixs_FL[j]);
                }
            }
        } else {
            for (int j = 0; j < sufixs.length; j++) {
                if (!input.contains("kg") & !input.contains("公斤")) {
                    values.add(input + sufixs[j]);
                }
            }
        }

        // ArrayAdapter's default filter keeps entries that start with the typed text. Every entry
        // here does, so all of them reach the dropdown.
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
