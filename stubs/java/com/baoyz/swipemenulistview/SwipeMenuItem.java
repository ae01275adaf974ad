// Stands in for the SwipeMenuListView library (com.baoyz.swipemenulistview.SwipeMenuItem); this is not the library's code.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu entry. This stand-in shows only the title (in a list dialog), so background, width
 * and icon are accepted and not drawn.
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(int resId) {
        title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(int resId) {
    }

    public void setBackground(Drawable background) {
    }

    public void setWidth(int width) {
    }
}
