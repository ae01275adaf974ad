/*
 * Offers a fixed set of four storage-condition phrases as dropdown choices. The list is rebuilt
 * and installed when the view gains focus, when initValue is called, and after any non-empty edit.
 * Touching the view opens the dropdown. Because enoughToFilter always returns true, even an empty
 * field shows the whole list, and typed text narrows it by prefix.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.nj.xj.cloudsampling.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 贮存条件输入，提供常用贮存条件的下拉选择
 */
public class AutoCompleteStorageConditionsView extends AppCompatAutoCompleteTextView {

    /**
     * Reused by every adapter; initaAdapter clears and refills it each time.
     */
    private List<String> list;
    private ArrayAdapter<String> aAdapter;

    private Context context;

    public AutoCompleteStorageConditionsView(Context context) {
        super(context);
        init(context);
    }

    public AutoCompleteStorageConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoCompleteStorageConditionsView(Context context, AttributeSet attrs,
                                               String url) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        list = new ArrayList<>();
        setThreshold(0);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String testSituation = s.toString();
                // An emptied field does not rebuild the list, so the adapter already installed
                // stays.
                if (testSituation.length() > 0) {
                    initaAdapter(testSituation);
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the normal handling, so focus and cursor
                // placement still happen after the dropdown opens.
                showDropDown();
                return false;
            }
        });

    }

    /**
     * Loads the list without waiting for focus.
     */
    public void initValue() {
        initaAdapter("");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Rebuilding on focus gain gives the dropdown entries before anything is typed.
        if (focused) {
            initaAdapter("");
        }
    }

    /**
     * Example of prefix filtering: typing "密" leaves the two phrases that start with "密".
     */
    private void initaAdapter(String temp) {
        list.clear();


        list.add("密封，避光，置阴凉处。");
        list.add("避光，密闭保存。");
        list.add("密闭，在凉暗干燥处保存。");
        list.add("遮光，密闭，在干燥处保存。");



        aAdapter = new ArrayAdapter<String>(context, R.layout.dropdown_item_line,
                list);
        setAdapter(aAdapter);
        if (aAdapter.getCount() == 0) {
            aAdapter.notifyDataSetInvalidated();
        } else {
            aAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returning true makes any text length, including zero, enough to filter.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
