/*
 * A GridView meant to sit inside a scrolling parent: it drops move events so it never scrolls
 * itself, and with a wrap_content height it measures tall enough for all rows.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 解决ScrollView和GridView冲突的自定义GridView
 */

public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_MOVE){
            return true;// 禁止Grid滑动
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT){
            // Integer.MAX_VALUE >> 2 fits the 30-bit size part of a MeasureSpec; AT_MOST then lets
            // the grid take the full height of its rows.
            expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }else{
            expandSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
