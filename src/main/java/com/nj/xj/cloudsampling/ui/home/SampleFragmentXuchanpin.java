/*
 * Shows the livestock-products module's home tab as a four-column grid of menu tiles chosen by the
 * user's permissions, and sends a tap on a tile to the sampling screen or to login. onCreateView
 * inflates the layout, fills the grid from generateData and attaches a click listener. The
 * listener matches the tapped item's menu id and asks needLogin, which checks the user held by the
 * shared DemoApplication. demoApplication has to be set, by the one-argument constructor or in
 * onCreateView, before generateData calls HasPermission.
 */
package com.nj.xj.cloudsampling.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.xcp.SamplingXcpYWCLInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 畜产品模块
 */
public class SampleFragmentXuchanpin extends Fragment {
    /**
     * Host activity, used as the Context for intents and for the grid layout; it stays null when
     * the fragment is created through the no-argument constructor.
     */
    private AppCompatActivity mActivity;
    private RecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Application object that supplies permission checks and the current user; it is assigned
     * whenever mActivity is.
     */
    DemoApplication demoApplication = null;

    public SampleFragmentXuchanpin(AppCompatActivity activity) {
        this.mActivity = activity;
        this.demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }

    /**
     * The framework recreates fragments with a public no-argument constructor; this path relies on
     * onCreateView to fetch the activity.
     */
    public SampleFragmentXuchanpin() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Fills in the activity and application for the no-argument path, before the grid and
        // generateData need them.
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
            demoApplication = (DemoApplication) mActivity.getApplicationContext();
        }
        View root = inflater.inflate(R.layout.fragment_home_tab_layout_xuchanpin, container, false);
        recyclerView = root.findViewById(R.id.xuChanPin_RecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // The listener reads from this same list, so the adapter's position matches the item that
        // was drawn.
        final List<ItemData> data = generateData();
        adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ItemData itemData = data.get(position);
                Intent intent = null;
                Bundle bundle = new Bundle();
                // Only the YWCL tile launches a screen; blank padding tiles have another id, leave
                // intent null and are ignored.
                if (TextUtils.equals(itemData.getMenuId(), "XuChanPin_YWCL")) {
                    // Without a logged-in user, login opens and receives menuId so it knows which
                    // menu was picked; the direct route sends an empty bundle.
                    if(needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "XuChanPin_YWCL");
                    }else {
                        intent = new Intent(mActivity, SamplingXcpYWCLInfoActivity.class);
                    }
                }
                if (intent != null) {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * 构造界面菜单数组 Item
     */
    private List<ItemData> generateData() {
        List<ItemData> items = new ArrayList<>();
        // page counts the permitted tiles, and pageMod is the remainder after dividing by 4.
        int page = 0;
        int pageMod = 0;

        //  畜产品采样 模块
        if(demoApplication.HasPermission(EFunction.XCP_YWCL)) {
            page++;
            items.add(new ItemData("XuChanPin_YWCL", R.mipmap.ic_module_xuchanpin_ywcl,
                    getString(R.string.module_xuChanPinSampling_YWCL), true));
        }

        // 补齐空白项，使菜单数为 4 的倍数
        pageMod = page % 4;
        // Example: page 1 gives pageMod 1 and adds 4 − 1 = 3 blank tiles, which fill one grid row;
        // page 0 skips padding and returns an empty list.
        if(pageMod < 4 && pageMod != 0) {
            for(int i=0; i<(4-pageMod); i++){
                items.add(new ItemData("StringNull1",
                        R.mipmap.ic_menu_null, "", false));
            }
        }
        return items;
    }

    /**
     * 是否需要登录
     */
    private Boolean needLogin() {
        // Returns true exactly when the application holds no user.
        if(demoApplication.GetUser() == null) //用户登录信息
            return true;
        return false;
    }

}
