/*
 * Shows the veterinary-drug sampling tab as a four-column grid with one possible entry, gated by
 * the ShouYao_JDCC permission and padded to a full row with blank cells. onCreateView resolves the
 * activity and application, builds the list in generateData, and passes it to RecyclerAdapter. A
 * tap on the entry checks needLogin and opens LoginActivity with the menu id, or
 * SamplingSyJDCCInfoActivity once a user is present.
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
import com.nj.xj.cloudsampling.activity.function.sampling.sy.SamplingSyJDCCInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 兽药
 */

public class SampleFragmentShouyao extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private AppCompatActivity mActivity;
    /**
     * Holds the application used for the permission check and the current user; it must be
     * non-null before generateData runs.
     */
    DemoApplication demoApplication = null;

    public SampleFragmentShouyao(AppCompatActivity activity) {
        mActivity = activity;
        demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }

    /**
     * Needed for framework recreation; mActivity and demoApplication stay null until onCreateView
     * sets them.
     */
    public SampleFragmentShouyao() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken only when the no-argument constructor was used, and it runs before generateData.
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
            demoApplication = (DemoApplication) mActivity.getApplicationContext();
        }
        View view = inflater.inflate(R.layout.fragment_home_tab_layout_shouyao, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.shouyao_RecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Shared with the listener, so pos indexes exactly the entries the adapter shows.
        final List<ItemData> data = generateData();

        adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                ItemData itemData = data.get(pos);
                // Padding cells ("StringNull1") match nothing, leaving this null, so no activity
                // starts.
                Intent intent = null;
                Bundle bundle = new Bundle();
                if (TextUtils.equals(itemData.getMenuId(), "ShouYao_JDCC")) {

                    // The login path passes "ShouYao_JDCC" under "menuId"; the logged-in path
                    // starts the sampling activity with an empty bundle.
                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "ShouYao_JDCC");
                    } else {
                        intent = new Intent(mActivity, SamplingSyJDCCInfoActivity.class);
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
        if(demoApplication.HasPermission(EFunction.ShouYao_JDCC))
        {
            ItemData test = new ItemData("ShouYao_JDCC", R.mipmap.ic_module_shouyao_jdcc, getString(R.string.module_shouYaoSampling_JDCC), true);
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
     * Returns true when no user is present in the application; it is evaluated on each tap.
     */
    private Boolean needLogin() {
        if (demoApplication.GetUser() != null) {
            return false;
        }
        return true;
    }


}
