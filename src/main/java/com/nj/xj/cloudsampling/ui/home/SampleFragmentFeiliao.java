/*
 * Shows the fertiliser sampling tab as a four-column grid holding at most one real entry, gated by
 * the FL_JDCC permission and padded with blank cells. onCreateView makes sure the host activity
 * and application are known, builds the list with generateData, and hands it to RecyclerAdapter.
 * On a tap, the entry's menu id and the login state from needLogin decide between LoginActivity
 * and SamplingFlJDCCInfoActivity.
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
import com.nj.xj.cloudsampling.activity.function.sampling.fl.SamplingFlJDCCInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 肥料
 */

public class SampleFragmentFeiliao extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private AppCompatActivity mActivity;
    /**
     * Source of the permission checks and the current user; it must be set before generateData or
     * needLogin run.
     */
    DemoApplication demoApplication = null;

    public SampleFragmentFeiliao(AppCompatActivity activity) {
        mActivity = activity;
        demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }

    /**
     * Used when the framework recreates the fragment; both fields stay null until onCreateView
     * fills them from getActivity().
     */
    public SampleFragmentFeiliao() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers the no-argument constructor path, so demoApplication is non-null by the time
        // generateData is called.
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
            demoApplication = (DemoApplication) mActivity.getApplicationContext();
        }
        View view = inflater.inflate(R.layout.fragment_home_tab_layout_feiliao, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.feiliao_RecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Captured by the listener so that pos indexes the same list the adapter displays.
        final List<ItemData> data = generateData();

        adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                ItemData itemData = data.get(pos);
                // Left null for padding cells ("StringNull1"), so tapping them opens nothing.
                Intent intent = null;
                Bundle bundle = new Bundle();
                if (TextUtils.equals(itemData.getMenuId(), "FeiLiao_JDCC")) {

                    // Not logged in: go to LoginActivity and pass "FeiLiao_JDCC" under "menuId".
                    // Logged in: open the sampling activity with an empty bundle.
                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "FeiLiao_JDCC");
                    } else {
                        intent = new Intent(mActivity, SamplingFlJDCCInfoActivity.class);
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

        int iValid = 0;
        if(demoApplication.HasPermission(EFunction.FL_JDCC))
        {
            ItemData test = new ItemData("FeiLiao_JDCC", R.mipmap.ic_module_feiliao_jdcc, getString(R.string.module_feiLiaoSampling_JDCC), true);
            result.add(test);
            iValid ++;
        }


        //空图标
        if (iValid % 4 < 4 && iValid % 4 != 0) {
            for(int k=0; k<4-iValid%4; k++) {
                ItemData nullData = new ItemData("StringNull1", R.mipmap.ic_menu_null, "", false);
                result.add(nullData);
            }
        }

        return result;
    }

    /**
     * Returns true exactly when GetUser() is null, and is evaluated on every tap.
     */
    private Boolean needLogin() {
        if (demoApplication.GetUser() != null) {
            return false;
        }
        return true;
    }
}
