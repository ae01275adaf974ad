// Stands in for the SwipeMenuListView library (com.baoyz.swipemenulistview.SwipeMenuListView); this is not the library's code.
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * A plain ListView. Instead of swiping a row open, a long press on a row shows its menu (built by
 * the SwipeMenuCreator) as a list dialog of the item titles; choosing one calls
 * OnMenuItemClickListener.onMenuItemClick(row position, menu, item index). Footer rows have no
 * menu. OnSwipeListener gets onSwipeStart when the menu opens and onSwipeEnd when it closes.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMenuCreator == null || position < getHeaderViewsCount()
                        || position >= getCount() - getFooterViewsCount()) {
                    return false;
                }
                showMenu(position - getHeaderViewsCount());
                return true;
            }
        });
    }

    private void showMenu(final int position) {
        final SwipeMenu menu = new SwipeMenu();
        mMenuCreator.create(menu);
        List<SwipeMenuItem> items = menu.getMenuItems();
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(position);
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, which);
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(position);
                }
            }
        });
        dialog.show();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
