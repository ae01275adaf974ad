// Stands in for the SwipeMenuListView library (com.baoyz.swipemenulistview.SwipeMenu); this is not the library's code.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one row, in the order they were added (the order is the menu index).
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
