/*
 * Builds the raw-milk sampling tab as a four-column grid of up to five permission-gated entries,
 * padded with blank cells to a full row. onCreateView resolves the activity and application, gets
 * the list from generateData, and binds it to RecyclerAdapter with a click listener. Each tap maps
 * the entry's menu id to a target: LoginActivity with that id when needLogin reports no user,
 * otherwise the station, truck or farm selection activity. The two on-site inspection entries
 * reuse the station and truck selection activities and add a registration type flag to tell them
 * apart.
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
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingFarmSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingStationSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingTruckSelectActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.constant.ERegistrationType;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 原奶
 */

public class SampleFragmentRawmilk extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private AppCompatActivity mActivity;
    /**
     * Supplies the permission checks in generateData and the current user in needLogin; it is null
     * until a constructor or onCreateView assigns it.
     */
    DemoApplication demoApplication = null;

    public SampleFragmentRawmilk(AppCompatActivity activity) {
        mActivity = activity;
        demoApplication = (DemoApplication) mActivity.getApplicationContext();
    }

    /**
     * Leaves mActivity and demoApplication null; onCreateView assigns them from getActivity()
     * before use.
     */
    public SampleFragmentRawmilk() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only true after the no-argument constructor, and it must run before generateData, which
        // dereferences demoApplication.
        if (mActivity == null) {
            mActivity = (AppCompatActivity) getActivity();
            demoApplication = (DemoApplication) mActivity.getApplicationContext();
        }
        View view = inflater.inflate(R.layout.fragment_home_tab_layout_rawmilk, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rawmilk_RecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Final so the listener reads entries from the same list the adapter shows, making pos a
        // direct index.
        final List<ItemData> data = generateData();

        adapter = new RecyclerAdapter(data, new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                ItemData itemData = data.get(pos);
                // Stays null when no branch matches, as for "StringNull1" padding cells, so such
                // taps do nothing.
                Intent intent = null;
                Bundle bundle = new Bundle();
                if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_Corporation")) {// 公司
                    // When logged out, every branch sends only its own id under "menuId" to
                    // LoginActivity; the registration type below is added only on the logged-in
                    // path.
                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Rawmilk_Corporation");
                    } else {
                        intent = new Intent(mActivity, SamplingStationSelectActivity.class);
                    }

                } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_Truck")) {// 奶车

                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Rawmilk_Truck");
                    } else {
                        intent = new Intent(mActivity, SamplingTruckSelectActivity.class);
                    }

                } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_CorporationInspection")) {// 公司现场检测

                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Rawmilk_CorporationInspection");
                    } else {
                        // Same target as "Rawmilk_Corporation", but ERegistrationType.Key is set
                        // to RegistrationSiteInspection; the plain station entry sends no such
                        // key.
                        bundle.putInt(ERegistrationType.Key, ERegistrationType.RegistrationSiteInspection);
                        intent = new Intent(mActivity, SamplingStationSelectActivity.class);
                    }
                }  else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_TruckInspection")) {// 奶车现场检测

                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Rawmilk_TruckInspection");
                    } else {
                        // Mirrors the station inspection case: the plain truck entry's activity,
                        // plus the site inspection registration type.
                        bundle.putInt(ERegistrationType.Key, ERegistrationType.RegistrationSiteInspection);
                        intent = new Intent(mActivity, SamplingTruckSelectActivity.class);
                    }
                } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_Farm")) {// 牧场

                    if (needLogin()) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Rawmilk_Farm");
                    } else {
                        intent = new Intent(mActivity, SamplingFarmSelectActivity.class);
                    }
                }




                if (intent != null) {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(adapter);
        // Asks the adapter to rebind all items right after it is attached to the list.
        adapter.notifyDataSetChanged();

        return view;
    }

    /**
     * True when GetUser() returns null; it is read at tap time, not when the grid is built.
     */
    private Boolean needLogin() {
        if (demoApplication.GetUser() != null) {
            return false;
        }
        return true;
    }

    /**
     * Entries are added in a fixed order (station, truck, farm, station inspection, truck
     * inspection), each only if its EFunction permission is granted.
     */
    private List<ItemData> generateData() {
        List<ItemData> result = new ArrayList<>();

        //公司
        int iValid = 0;
        if(demoApplication.HasPermission(EFunction.Rawmilk_Station))
        {
            ItemData test = new ItemData("Rawmilk_Corporation", R.mipmap.ic_module_rawmilk_cor, getString(R.string.module_rawmilkSampling_corporation), true);
            result.add(test);
            iValid ++;
        }

        //奶车
        if(demoApplication.HasPermission(EFunction.Rawmilk_Truck))
        {
            ItemData test = new ItemData("Rawmilk_Truck", R.mipmap.ic_module_rawmilk_truck, getString(R.string.module_rawmilkSampling_truck), true);
            result.add(test);
            iValid ++;
        }

        //牧场
        if(demoApplication.HasPermission(EFunction.Rawmilk_Farm))
        {
            ItemData test = new ItemData("Rawmilk_Farm", R.mipmap.ic_module_rawmilk_farm, getString(R.string.module_rawmilkSampling_farm), true);
            result.add(test);
            iValid ++;
        }

        //公司现场检测
        if(demoApplication.HasPermission(EFunction.Rawmilk_SceneStation))
        {
            ItemData test = new ItemData("Rawmilk_CorporationInspection", R.mipmap.ic_module_rawmilk_corinspection, getString(R.string.module_rawmilkSampling_corInspection), true);
            result.add(test);
            iValid ++;
        }

        //奶车现场检测
        if(demoApplication.HasPermission(EFunction.Rawmilk_SceneTruck))
        {
            ItemData test = new ItemData("Rawmilk_TruckInspection", R.mipmap.ic_module_rawmilk_truckinspection, getString(R.string.module_rawmilkSampling_truckInspection), true);
            result.add(test);
            iValid ++;
        }



        //空图标
        if (iValid % 4 < 4 && iValid % 4 != 0) {
            for(int k=0; k<4-iValid%4; k++) {
                // Blank cells use the id "StringNull1", which the listener never matches, and pass
                // false where real entries pass true.
                ItemData nullData = new ItemData("StringNull1", R.mipmap.ic_menu_null, "", false);
                result.add(nullData);
            }
        }

        return result;
    }
}
