/*
 * Builds the feed sampling tab of the home screen as a four-column grid whose entries depend on
 * the application's permission checks, padded with blank cells to fill the last row. onCreateView
 * resolves the host activity and application, asks generateData for the list, and gives that same
 * list to RecyclerAdapter with a click listener. A tap reads the entry's menu id and, through
 * needLogin, opens either LoginActivity carrying that id or the matching sampling activity.
 */
package com.nj.xj.cloudsampling.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingJYSYDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 饲料
 */

public class SampleFragmentFeedall extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private AppCompatActivity mActivity;
    /**
     * Read for permission checks and the current user. It is set by the one-argument constructor
     * or, failing that, at the start of onCreateView.
     */
    DemoApplication demoApplication = null;

    public SampleFragmentFeedall(AppCompatActivity activity) {
        mActivity = activity;
        demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }

    /**
     * Leaves mActivity and demoApplication null; onCreateView fills both from getActivity() before
     * they are used.
     */
    public SampleFragmentFeedall() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only after the no-argument constructor; generateData and needLogin both dereference
        // demoApplication, so this must come first.
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
            demoApplication = (DemoApplication) mActivity.getApplicationContext();
        }
        View view = inflater.inflate(R.layout.fragment_home_tab_layout_feedall, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.feedall_RecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Final so the listener indexes the very list the adapter shows: pos maps straight to an
        // entry, padding cells included.
        final List<ItemData> data = generateData();

        adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                ItemData itemData = data.get(pos);
                // Stays null for any id not matched below, such as the "StringNull1" padding
                // cells, so tapping a blank cell starts nothing.
                Intent intent = null;
                Bundle bundle = new Bundle();
                if (TextUtils.equals(itemData.getMenuId(), "Feedall_SC")) {// 生产饲料

                    // Without a logged-in user the tap goes to LoginActivity with the menu id
                    // under "menuId"; once logged in, the bundle stays empty.
                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Feedall_SC");
                    } else {
                        intent = new Intent(mActivity, SamplingProductionDefActivity.class);
                    }

                } else if (TextUtils.equals(itemData.getMenuId(), "Feedall_JYSY")) {// 加药使药品

                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Feedall_JYSY");
                    } else {
                        intent = new Intent(mActivity, SamplingJYSYDefActivity.class);
                    }
                }

                if (intent != null) {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(adapter);


        return view;
    }


    private List<ItemData> generateData() {
        List<ItemData> result = new ArrayList<>();

        //生产饲料
        int iValid = 0;
        if (demoApplication.HasPermission(EFunction.Feedall_SCHJ)) {
            ItemData test = new ItemData("Feedall_SC", R.mipmap.ic_module_feedall_product, getString(R.string.module_feedallSampling_SC), true);
            result.add(test);
            iValid++;
        }

        //加药使药品
        if (demoApplication.HasPermission(EFunction.Feedall_JYSY)) {
            ItemData test = new ItemData("Feedall_JYSY", R.mipmap.ic_module_feedall_addjysyhj, getString(R.string.module_feedallSampling_JYSY), true);
            result.add(test);
            iValid++;
        }

        //空图标
        if (iValid % 4 < 4 && iValid % 4 != 0) {
            for (int k = 0; k < 4 - iValid % 4; k++) {
                // Blank cells share the id "StringNull1", which no click branch tests, and pass
                // false where real entries pass true.
                ItemData nullData = new ItemData("StringNull1", R.mipmap.ic_menu_null, "", false);
                result.add(nullData);
            }
        }

        return result;
    }

    /**
     * True when the application has no current user; it is checked at tap time, so a later login
     * changes where the next tap goes.
     */
    private Boolean needLogin() {
        if (demoApplication.GetUser() != null) {
            return false;
        }
        return true;
    }
}
