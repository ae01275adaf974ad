// Stands in for the WheelPicker library (com.aigestudio.wheelpicker.WheelPicker); this is not the library's code.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain scrolling list instead of a wheel. Tapping an item selects it (shown in the selected
 * text colour) and calls OnWheelChangeListener.onWheelSelected(position). setData copies the
 * given list; setSelectedItemPosition selects without calling the listener. The wheel-look
 * setters are accepted and do nothing. Give it a fixed height in the layout.
 */
public class WheelPicker extends ListView {

    public static final int ALIGN_CENTER = 0;

    private final List<Object> mData = new ArrayList<>();
    private final ArrayAdapter<Object> mAdapter;
    private int mSelectedPosition;
    private int mSelectedItemTextColor = 0xFF000000;
    private ColorStateList mItemTextColors;
    private OnWheelChangeListener mOnWheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, mData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                if (mItemTextColors == null) {
                    mItemTextColors = textView.getTextColors();
                }
                textView.setGravity(Gravity.CENTER);
                if (position == mSelectedPosition) {
                    textView.setTextColor(mSelectedItemTextColor);
                } else {
                    textView.setTextColor(mItemTextColors);
                }
                return textView;
            }
        };
        setAdapter(mAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPosition = position;
                mAdapter.notifyDataSetChanged();
                if (mOnWheelChangeListener != null) {
                    mOnWheelChangeListener.onWheelSelected(position);
                }
            }
        });
    }

    public void setData(List data) {
        mData.clear();
        mData.addAll(data);
        mSelectedPosition = 0;
        mAdapter.notifyDataSetChanged();
    }

    public void setSelectedItemPosition(int position) {
        mSelectedPosition = position;
        mAdapter.notifyDataSetChanged();
        setSelection(position);
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    public void setIndicator(boolean hasIndicator) {
    }

    public void setIndicatorColor(int color) {
    }

    public void setIndicatorSize(int size) {
    }

    public void setCurtain(boolean hasCurtain) {
    }

    public void setCurtainColor(int color) {
    }

    public void setAtmospheric(boolean hasAtmospheric) {
    }

    public void setCurved(boolean isCurved) {
    }

    public void setItemAlign(int align) {
    }

    /**
     * This stub calls onWheelSelected only from a tap and never calls the scroll callbacks,
     * whereas the library reports scroll offsets and scroll-state changes as the wheel moves.
     */
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
