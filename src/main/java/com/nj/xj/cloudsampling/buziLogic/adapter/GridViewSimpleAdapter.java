package com.nj.xj.cloudsampling.buziLogic.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Grid tiles of HomeFragment1. SimpleAdapter binds "imageView" (a drawable id) and "name"; the
 * fragment handles the clicks and their "canClick" check.
 */
public class GridViewSimpleAdapter extends SimpleAdapter {

    public GridViewSimpleAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
}
