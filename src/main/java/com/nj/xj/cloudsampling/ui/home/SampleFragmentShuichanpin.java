/*
 * Builds the aquatic-product sampling tab as a four-column grid holding a single permission-gated
 * entry plus blank cells that fill the row. onCreateView makes sure the activity and application
 * are set, gets the list from generateData, and attaches RecyclerAdapter with a click listener. On
 * a tap, the listener uses the entry's menu id and needLogin to start LoginActivity with that id,
 * or SamplingScpJDCCInfoActivity when a user is present.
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
import com.nj.xj.cloudsampling.activity.function.sampling.scp.SamplingScpJDCCInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 水产品
 */

public class SampleFragmentShuichanpin extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private AppCompatActivity mActivity;
    /**
     * Read by generateData for the SCP_JDCC permission and by needLogin for the current user; it
     * is null until assigned.
     */
    DemoApplication demoApplication = null;

    public SampleFragmentShuichanpin(AppCompatActivity activity) {
        mActivity = activity;
        demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }

    /**
     * Leaves both fields null; onCreateView takes them from getActivity() before building the
     * grid.
     */
    public SampleFragmentShuichanpin() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the no-argument constructor path, and must precede generateData, which
        // dereferences demoApplication.
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
            demoApplication = (DemoApplication) mActivity.getApplicationContext();
        }
        View view = inflater.inflate(R.layout.fragment_home_tab_layout_shuichanpin, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.shuichanpin_RecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Final so the listener sees the same list as the adapter, and pos can index it directly.
        final List<ItemData> data = generateData();

        adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                ItemData itemData = data.get(pos);
                // Null for the "StringNull1" padding cells, which no branch tests, so taps on them
                // are ignored.
                Intent intent = null;
                Bundle bundle = new Bundle();
                if (TextUtils.equals(itemData.getMenuId(), "ShuiChanPin_JDCC")) {

                    // Logged out: LoginActivity with "ShuiChanPin_JDCC" under "menuId". Logged in:
                    // the sampling activity with an empty bundle.
                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "ShuiChanPin_JDCC");
                    } else {
                        intent = new Intent(mActivity, SamplingScpJDCCInfoActivity.class);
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
        if(demoApplication.HasPermission(EFunction.SCP_JDCC))
        {
            ItemData test = new ItemData("ShuiChanPin_JDCC", R.mipmap.ic_module_shuichanpin_jdcc, getString(R.string.module_shuiChanPinSampling_JDCC), true);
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
     * True whenever GetUser() is null; it is checked at the moment of each tap.
     */
    private Boolean needLogin() {
        if (demoApplication.GetUser() != null) {
            return false;
        }
        return true;
    }
}
