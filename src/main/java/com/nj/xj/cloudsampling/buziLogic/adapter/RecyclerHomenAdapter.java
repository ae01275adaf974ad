/*
 * Does the same as RecyclerAdapter's public constructor, since both inflate recycler_item_home, so
 * this subclass differs only in its type.
 */
package com.nj.xj.cloudsampling.buziLogic.adapter;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.List;

/**
 * Home tiles (3 columns) of HomeFragment.
 */
public class RecyclerHomenAdapter extends RecyclerAdapter {

    public RecyclerHomenAdapter(List<ItemData> data, OnItemClickListener onItemClickListener) {
        super(data, onItemClickListener, R.layout.recycler_item_home);
    }
}
