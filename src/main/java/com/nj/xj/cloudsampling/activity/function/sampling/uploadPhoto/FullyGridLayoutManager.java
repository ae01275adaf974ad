/*
 * GridLayoutManager subclass for the photo grid. It adds no behaviour and only passes span count,
 * orientation and the reverse flag to the base constructor.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager of the photo grid.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
