// Stands in for the SwipeMenuListView library (com.baoyz.swipemenulistview.SwipeMenuCreator); this is not the library's code.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row; SwipeMenuListView calls it each time a row's menu is opened.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
