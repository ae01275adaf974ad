/*
 * Builds a single-column menu of settings and management entries, shows only those the current
 * user holds a permission for, and opens the matching screen when an entry is tapped. onCreateView
 * stores the host activity and application, then calls generateData, which asks the application
 * about each permission in a fixed order and returns the allowed items. The click listener maps
 * the tapped position back into that same list, reads its menu id and picks a target activity.
 * needLogin is checked on each tap, so with no current user the tap opens the login screen instead
 * and passes the clicked menu id along.
 */
package com.nj.xj.cloudsampling.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentInfoActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseListActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.RawmilkstationListActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.TruckListActivity;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.printsetting.PrintSettingActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListBatchOperateActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingSceneListBatchOperateActivity;
import com.nj.xj.cloudsampling.activity.function.sign.AnimalHusbandrySignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.EntourageSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.SamplingSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.TestedPersonSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.UploadOfficialSealActivity;
import com.nj.xj.cloudsampling.activity.function.user.UserListActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerFragmentSetAdapter;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.dao.ItemData;

import java.util.ArrayList;
import java.util.List;

// region [Fragment 功能 设置]
public class SetFragment extends Fragment {
    /**
     * Obtained in onCreateView through a ViewModelProvider scoped to this fragment, so the same
     * instance comes back if the view is recreated while the fragment lives.
     */
    private SetViewModel setViewModel;
    /**
     * Host activity, cast in onCreateView; it is the context for the layout manager and for every
     * Intent built on a tap.
     */
    private AppCompatActivity mActivity;
    private RecyclerView setRecyclerView;
    private RecyclerFragmentSetAdapter setAdapter;

    /**
     * Application object that answers permission checks and holds the logged-in user; it stays
     * null until onCreateView assigns it, so generateData and needLogin only work after that
     * point.
     */
    DemoApplication demoApplication = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setViewModel =
                new ViewModelProvider(this).get(SetViewModel.class);
        // With attachToRoot false the layout is returned unattached, and the container only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        mActivity = (AppCompatActivity)getActivity();
        // Must be assigned before generateData runs below, because every menu entry is decided by
        // a HasPermission call on it.
        demoApplication = (DemoApplication) mActivity.getApplicationContext();

        setRecyclerView = (RecyclerView) view.findViewById(R.id.set_RecyclerView);
        // A span count of 1 lays the items out in a single column.
        setRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        // Kept final because the click listener reads it by position; the adapter gets the same
        // list, so position n on screen is data.get(n).
        final List<ItemData> data = generateData();

        setAdapter = new RecyclerFragmentSetAdapter(data, new RecyclerFragmentSetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Example: with only print setting and user management permitted, the list holds
                // two items and position 1 gives the menu id Common_UserManager.
                ItemData item = data.get(position);
                // The bundle stays empty unless a login redirect adds the menu id, so a logged-in
                // user reaches each target screen with no extras.
                Bundle bundle = new Bundle();
                // Stays null when the menu id matches no branch below, and then the tap does
                // nothing.
                Intent intent = null;

                // region [批量提交]
                if (TextUtils.equals(item.getMenuId(), "Common_Batch_Submit")) {
                    // Every branch follows this pattern: with no user, go to LoginActivity and
                    // pass the clicked id under the key menuId; otherwise open that function's own
                    // screen.
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Batch_Submit");
                    } else {
                        // 批量提交
                        intent = new Intent(mActivity, SamplingListBatchOperateActivity.class);
                    }
                }
                // endregion

                // region [现场批量提交]
                if (TextUtils.equals(item.getMenuId(), "Common_Batch_Scene_Submit")) {
                    // This if is not chained to the one above; since the menu ids all differ, a
                    // tap still matches at most one branch, so only one intent is built.
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Batch_Scene_Submit");
                    } else {
                        // 现场批量提交
                        intent = new Intent(mActivity, SamplingSceneListBatchOperateActivity.class);
                    }
                }
                // endregion

                // region [科室]
                else if (TextUtils.equals(item.getMenuId(), "Common_Department")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Department");
                    } else {
                        // 科室
                        intent = new Intent(mActivity, DepartmentInfoActivity.class);
                    }
                }
                // endregion

                // region [打印设置]
                else if (TextUtils.equals(item.getMenuId(), "Common_PrintSet")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_PrintSet");
                    } else {
                        // 打印设置
                        intent = new Intent(mActivity, PrintSettingActivity.class);
                    }
                }
                // endregion

                // region [被采样人签名]
                else if (TextUtils.equals(item.getMenuId(), "Common_TestedPerson_Sign")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_TestedPerson_Sign");
                    } else {
                        // 被采样人签名
                        intent = new Intent(mActivity, TestedPersonSignActivity.class);
                    }
                }
                // endregion

                // region [饲养员签名]
                else if (TextUtils.equals(item.getMenuId(), "Common_AnimalHusbandry_Sign")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_AnimalHusbandry_Sign");
                    } else {
                        // 饲养员签名
                        intent = new Intent(mActivity, AnimalHusbandrySignActivity.class);
                    }
                }
                // endregion

                // region [随车人员签名]
                else if (TextUtils.equals(item.getMenuId(), "Common_Entourage_Sign")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Entourage_Sign");
                    } else {
                        // 随车人员签名
                        intent = new Intent(mActivity, EntourageSignActivity.class);
                    }
                }
                // endregion

                // region [采样人员签名]
                else if (TextUtils.equals(item.getMenuId(), "Common_Sampling_Sign")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Sampling_Sign");
                    } else {
                        // 采样人员签名
                        intent = new Intent(mActivity, SamplingSignActivity.class);
                    }
                }
                // endregion

                // region [公司]
                else if (TextUtils.equals(item.getMenuId(), "Common_Corporation")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Corporation");
                    } else {
                        // 公司
                        intent = new Intent(mActivity, EnterpriseListActivity.class);
                    }
                }
                // endregion

                // region [养殖场]
                else if (TextUtils.equals(item.getMenuId(), "Common_Farm")) {
                    // Like the company entry, a logged-in tap here opens EnterpriseListActivity
                    // with the same empty bundle.
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Farm");
                    } else {
                        // 养殖场
                        intent = new Intent(mActivity, EnterpriseListActivity.class);
                    }
                }
                // endregion

                // region [原奶收奶站]
                else if (TextUtils.equals(item.getMenuId(), "Common_Rawmilkstation")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Rawmilkstation");
                    } else {
                        // 原奶收奶站
                        intent = new Intent(mActivity, RawmilkstationListActivity.class);
                    }
                }
                // endregion

                // region [送检车次]
                else if (TextUtils.equals(item.getMenuId(), "Common_Truck")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_Truck");
                    } else {
                        // 送检车次
                        intent = new Intent(mActivity, TruckListActivity.class);
                    }
                }
                // endregion

                // region [上传公章]
                else if (TextUtils.equals(item.getMenuId(), "Common_UploadOfficialSeal")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_UploadOfficialSeal");
                    } else {
                        // 上传公章
                        intent = new Intent(mActivity, UploadOfficialSealActivity.class);
                    }
                }
                // endregion

                // region [用户管理]
                else if (TextUtils.equals(item.getMenuId(), "Common_UserManager")) {
                    if (needLogin()) {
                        // 未登录 跳转到登录
                        intent = new Intent(mActivity, LoginActivity.class);
                        bundle.putString("menuId", "Common_UserManager");
                    } else {
                        // 用户管理
                        intent = new Intent(mActivity, UserListActivity.class);
                    }
                }
                // endregion


                // region [跳转]
                if (intent != null) {
                    // Extras are attached just before launch, so whatever the chosen branch put in
                    // the bundle travels with the intent.
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // endregion

            }
        });
        // Set last, so the list and the click listener are complete before the RecyclerView first
        // binds items.
        setRecyclerView.setAdapter(setAdapter);

        return view;
    }

    // region [Item 数据]
    private List<ItemData> generateData() {
        // The order of the checks below sets the order of the menu; an entry whose permission is
        // missing is skipped, so the list can end up empty and the screen then shows no entries.
        List<ItemData> itemDatas = new ArrayList<>();

        // Every item below is created with this same value.
        Boolean enabled = true;

        // 批量提交
        if (demoApplication.HasPermission(EFunction.Common_Batch_Submit)) {
            // The first argument is the menu id the click listener compares against, so a new
            // entry needs the same string here and in a listener branch, plus its own EFunction
            // permission.
            itemDatas.add(new ItemData("Common_Batch_Submit", R.mipmap.ic_module_common_batch_submit, getString(R.string.module_common_batch_submit), enabled));
        }

        // 现场批量提交
        if (demoApplication.HasPermission(EFunction.Common_Batch_Scene_Submit)) {
            itemDatas.add(new ItemData("Common_Batch_Scene_Submit", R.mipmap.ic_module_common_batch_scene_submit, getString(R.string.module_common_batch_scene_submit), enabled));
        }

        // 科室
        if (demoApplication.HasPermission(EFunction.Common_Department)) {
            itemDatas.add(new ItemData("Common_Department", R.mipmap.ic_module_common_department, getString(R.string.module_common_department), enabled));
        }

        // 打印设置
        if (demoApplication.HasPermission(EFunction.Common_PrintSet)) {
            itemDatas.add(new ItemData("Common_PrintSet", R.mipmap.ic_module_common_setprint, getString(R.string.module_common_printSetting), enabled));
        }

        // 被采样人签名
        if (demoApplication.HasPermission(EFunction.Common_TestedPerson_Sign)) {
            itemDatas.add(new ItemData("Common_TestedPerson_Sign", R.mipmap.ic_module_common_testedperson_sign, getString(R.string.module_common_testedperson_sign), enabled));
        }

        // 饲养员签名
        if (demoApplication.HasPermission(EFunction.Common_AnimalHusbandry_Sign)) {
            itemDatas.add(new ItemData("Common_AnimalHusbandry_Sign", R.mipmap.ic_module_common_animalhusbandry_sign, getString(R.string.module_common_animalhusbandry_sign), enabled));
        }

        // 随车人员签名
        if (demoApplication.HasPermission(EFunction.Common_Entourage_Sign)) {
            itemDatas.add(new ItemData("Common_Entourage_Sign", R.mipmap.ic_module_common_entourage_sign, getString(R.string.module_common_entourage_sign), enabled));
        }

        // 采样人员签名
        if (demoApplication.HasPermission(EFunction.Common_Sampling_Sign)) {
            itemDatas.add(new ItemData("Common_Sampling_Sign", R.mipmap.ic_module_common_samplingperson_sign, getString(R.string.module_common_sampling_sign), enabled));
        }

        // 公司
        if (demoApplication.HasPermission(EFunction.Common_Corporation)) {
            itemDatas.add(new ItemData("Common_Corporation", R.mipmap.ic_module_common_corporation, getString(R.string.module_common_corporation), enabled));
        }

        // 养殖场
        if (demoApplication.HasPermission(EFunction.Common_Farm)) {
            itemDatas.add(new ItemData("Common_Farm", R.mipmap.ic_module_rawmilk_farm, getString(R.string.module_common_farm), enabled));
        }

        // 原奶收奶站
        if (demoApplication.HasPermission(EFunction.Common_Rawmilkstation)) {
            itemDatas.add(new ItemData("Common_Rawmilkstation", R.mipmap.ic_module_rawmilk_cor, getString(R.string.module_common_rawmilkstation), enabled));
        }

        // 送检车次
        if (demoApplication.HasPermission(EFunction.Common_Truck)) {
            itemDatas.add(new ItemData("Common_Truck", R.mipmap.ic_module_common_truck, getString(R.string.module_common_truck), enabled));
        }

        // 上传公章
        if (demoApplication.HasPermission(EFunction.Common_UploadOfficialSeal)) {
            itemDatas.add(new ItemData("Common_UploadOfficialSeal", R.mipmap.ic_module_common_uploadofficialseal, getString(R.string.module_common_uploadofficialseal), enabled));
        }

        // 用户管理
        if (demoApplication.HasPermission(EFunction.Common_UserManager)) {
            itemDatas.add(new ItemData("Common_UserManager", R.mipmap.ic_module_common_usermanager, getString(R.string.module_common_usermanager), enabled));
        }

        // This instance is shared by the adapter and the click listener, so any later change to it
        // is seen by both.
        return itemDatas;
    }
    // endregion


    // region [是否需要登录]
    private Boolean needLogin(){
        // True when the application has no current user; read on each tap, so logging in later
        // changes where the next tap goes without rebuilding the list.
        return demoApplication.GetUser() == null ? true : false;
    }
    // endregion

    @Override
    public void onDestroyView() {
        // Only delegates to the superclass; the fields set in onCreateView are left as they are.
        super.onDestroyView();
    }
}
// endregion
