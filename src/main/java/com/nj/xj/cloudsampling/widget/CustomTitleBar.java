/*
 * Sets up an activity's toolbar (id toolbar) by inflating a custom layout with a back area and a
 * title text into it and making it the action bar. The back area finishes the activity. The two
 * methods differ only in the layout inflated, one of which holds a search button. Each call stores
 * the activity in mActivity, which the click listener uses.
 */
package com.nj.xj.cloudsampling.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nj.xj.cloudsampling.R;

public class CustomTitleBar {

    private AppCompatActivity mActivity;

    /**
     * 设置ToolBar
     */
    public void setTitleBar(AppCompatActivity activity, String title){
        mActivity = activity;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The default title is blanked so only the inflated title text is visible.
        toolbar.setTitle("");
        activity.getLayoutInflater().inflate(R.layout.custom_title_back, toolbar);
        // Lookups go through the whole activity, so the layout must provide ids back and
        // title_name; the first match in the view tree is used.
        RelativeLayout backView = activity.findViewById(R.id.back);
        TextView titleName = activity.findViewById(R.id.title_name);
        titleName.setText(title);
        activity.setSupportActionBar(toolbar);

        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                mActivity.finish();
            }
        });
    }

    /**
     * 设置ToolBar(有搜索按钮)
     */
    public void setSearchTitleBar(AppCompatActivity activity, String title){
        mActivity = activity;

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // Same steps as setTitleBar with a different layout, which must also contain back and
        // title_name.
        activity.getLayoutInflater().inflate(R.layout.custom_title_back_search, toolbar);
        RelativeLayout backView = activity.findViewById(R.id.back);
        TextView titleName = activity.findViewById(R.id.title_name);
        titleName.setText(title);
        activity.setSupportActionBar(toolbar);

        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                mActivity.finish();
            }
        });
    }
}
