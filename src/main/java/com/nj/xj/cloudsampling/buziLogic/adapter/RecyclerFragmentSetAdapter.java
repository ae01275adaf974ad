/*
 * Same tile binding and click handling as RecyclerAdapter, but each row inflates the
 * recycler_item_set layout instead of the home tile.
 */
package com.nj.xj.cloudsampling.buziLogic.adapter;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.List;

/**
 * Menu rows (one column) of SetFragment.
 */
public class RecyclerFragmentSetAdapter extends RecyclerAdapter {

    public RecyclerFragmentSetAdapter(List<ItemData> data, OnItemClickListener onItemClickListener) {
        super(data, onItemClickListener, R.layout.recycler_item_set);
    }
}
