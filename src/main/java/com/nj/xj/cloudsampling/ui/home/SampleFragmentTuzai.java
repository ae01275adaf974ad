/*
 * Shows the slaughter module's home tab as a four-column grid of menu tiles built from the user's
 * permissions, and sends a tile tap either to the sampling screen or to login. onCreateView builds
 * the grid from generateData. Its click listener checks the tapped item's menu id and calls
 * needLogin, which reads the current user from the shared DemoApplication. demoApplication must be
 * set before generateData runs, either by the one-argument constructor or at the top of
 * onCreateView.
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
import com.nj.xj.cloudsampling.activity.function.sampling.tz.SamplingTzJDCCInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 屠宰模块
 */
public class SampleFragmentTuzai extends Fragment {
    /**
     * Host activity, used as the Context for intents and for the grid layout; it is null when the
     * framework builds the fragment through the no-argument constructor.
     */
    private AppCompatActivity mActivity;
    private RecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Application object that answers permission checks and holds the logged-in user; it is always
     * set together with mActivity.
     */
    DemoApplication demoApplication = null;
    public SampleFragmentTuzai(AppCompatActivity activity){
        this.mActivity = activity;
        this.demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this path leaves
     * mActivity null until onCreateView fills it from getActivity().
     */
    public SampleFragmentTuzai() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Covers the no-argument path; without it the grid layout, the intents and generateData
        // would all use a null activity or application.
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
            demoApplication = (DemoApplication) mActivity.getApplicationContext();
        }
        View root = inflater.inflate(R.layout.fragment_home_tab_layout_tuzai, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.tuzai_RecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // The same list object goes to the adapter and is read by the listener, so a position
        // reported by the adapter indexes straight into its item.
        final List<ItemData> data = generateData();
        adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ItemData itemData = data.get(position);
                Intent intent = null;
                Bundle bundle = new Bundle();
                // Only the JDCC tile starts anything; padding tiles carry a different id, leave
                // intent null, and tapping them does nothing.
                if(TextUtils.equals(itemData.getMenuId(), "TuZai_JDCC")) {
                    // With no user logged in, login opens with menuId in the bundle so the chosen
                    // menu travels with it; on the direct route the bundle stays empty.
                    if(needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "TuZai_JDCC");
                    }else {
                        intent = new Intent(mActivity, SamplingTzJDCCInfoActivity.class);
                    }
                }
                if(intent != null){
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
        // page counts the permitted tiles added below, and pageMod is that count modulo 4.
        int page   = 0;
        int pageMod = 0;

        //  屠宰采样 模块
        if(demoApplication.HasPermission(EFunction.TZ_JDCC)) {
            page++;
            items.add(new ItemData("TuZai_JDCC", R.mipmap.ic_module_tuzai_jdcc,
                    getString(R.string.module_tuZaiSampling_JDCC), true));
        }

        // 补齐空白项，使菜单数为 4 的倍数
        pageMod = page % 4;
        // Example: one permitted tile gives page 1 and pageMod 1, so 3 blank, non-clickable tiles
        // are added and the row holds 4; with no permission page is 0 and the list stays empty.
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
        // Login is needed whenever the application holds no user object.
        if(demoApplication.GetUser() == null) //用户登录信息
            return true;
        return false;
    }

}
