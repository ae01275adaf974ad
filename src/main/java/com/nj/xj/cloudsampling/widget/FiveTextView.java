/*
 * A TextView subclass that draws its own string at a moving x position instead of the normal text.
 * initScrollTextView sets the string, the speed and the start position, and starScroll turns
 * scrolling on. From then on, each onDraw moves x by speed and calls invalidate again, so the view
 * redraws on every frame while scrolling.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 从右向左循环滚动一行文字（首页日期）。文字由 initScrollTextView 给出并由本控件自己绘制，
 * 所以调用方随后 setText("") 不影响滚动内容。
 */
public class FiveTextView extends AppCompatTextView {

    private String text = "";
    private float speed = 1;//每帧移动的像素
    private float textWidth = 0;
    private float x = 0;//文字当前的横坐标
    private boolean isScrolling = false;

    public FiveTextView(Context context) {
        super(context);
    }

    public FiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置滚动的文字和速度，文字从屏幕右边开始。
     */
    public void initScrollTextView(WindowManager windowManager, String text, float speed) {
        this.text = text;
        this.speed = speed;
        this.textWidth = getPaint().measureText(text);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Starts at the full screen width, so the text enters from the right edge even when the
        // view is narrower than the screen.
        this.x = dm.widthPixels;
    }

    /**
     * 开始滚动。
     */
    public void starScroll() {
        isScrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Centers the text vertically. ascent is negative, so (height - ascent - descent) / 2
        // places the middle of the text at half the height; for example, height 60, ascent -30 and
        // descent 8 give a baseline of 41.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(text, x, y, paint);
        if (isScrolling) {
            x -= speed;
            // Wraps once the right end of the text passes the left edge, then restarts at the
            // view's width, not the screen width used at initialization.
            if (x < -textWidth) {
                x = getWidth();
            }
            invalidate();
        }
    }
}
