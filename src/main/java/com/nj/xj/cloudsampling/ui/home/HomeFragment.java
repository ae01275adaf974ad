/*
 * Builds the home screen: a scrolling date banner above a three-column grid of function tiles.
 * Each tile opens a sampling or form screen, or the login screen first when no user is signed in.
 * onCreateView loads the signed-in user's custom forms synchronously, then generateData turns
 * permissions, the department's allowed sampling types and those forms into a tile list padded to
 * whole rows. The click listener reads that same list by position and maps each tile's menuId to a
 * target activity. customerFormsList must be filled before generateData runs, since it is read
 * only there.
 */
package com.nj.xj.cloudsampling.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.customerForm.SamplingCustomerFormInfoActivity;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingLabelUploadListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingSceneListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.fl.SamplingFlJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.scp.SamplingScpJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingJYSYDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingFarmSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingStationSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingTruckSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sy.SamplingSyJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.tz.SamplingTzJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.xcp.SamplingXcpYWCLInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.zzy.SamplingZhongZhiYeInfoActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.RecyclerHomenAdapter;
import com.nj.xj.cloudsampling.buziLogic.customerForm.CustomerFormUtil;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.constant.ERegistrationType;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.dao.ItemData;
import com.nj.xj.cloudsampling.widget.FiveTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
  public static final int SCAN_CODE = 1;
  private HomeViewModel homeViewModel;
  private AppCompatActivity mActivity;
  // 标签内容信息
  List<Map<String, Object>> tabInfos = new ArrayList<Map<String, Object>>();
  //已有表单
  List<CustomerForm> customerFormsList;
  /**
   * The shared source of the current user, department and permissions; every check below reads it,
   * so it must be set before needLogin or generateData are called.
   */
  DemoApplication demoApplication = null;
  private CustomerFormUtil customerFormUtil;
  private PopupWindow popupWindow;
  private RecyclerView samplingRecyclerView;
  private RecyclerHomenAdapter samplingAdapter;

  private TextView tv_appName;
  private FiveTextView tv_scoll;

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState
  ) {
    homeViewModel =
            new ViewModelProvider(this).get(HomeViewModel.class);
    View root = inflater.inflate(R.layout.fragment_home, container, false);
    // The host must be an AppCompatActivity whose application context is a DemoApplication,
    // otherwise these casts throw ClassCastException.
    mActivity = (AppCompatActivity) getActivity();
    demoApplication = (DemoApplication) mActivity.getApplicationContext();
    //表单
    customerFormUtil = new CustomerFormUtil(mActivity, null);
    Map<String, String> params = new HashMap<String, String>();
    // Forms are fetched only for a signed-in user, because the request needs the user id;
    // otherwise customerFormsList stays null and no form tiles are shown.
    if (!needLogin()) {
      // The id is sent as text under "userId" via toString().
      params.put("userId", demoApplication.GetUser().getUserId().toString());
      CustomerFormUtil.CustomerFormsAsyncTask customerFormsAsyncTask = customerFormUtil.new CustomerFormsAsyncTask();
      try {
        // AsyncTask.get() blocks the calling thread, here the UI thread inside onCreateView, until
        // the task returns. Any exception is swallowed, which leaves customerFormsList null so the
        // grid simply has no form tiles. The raw List cast is unchecked.
        customerFormsList = (List) customerFormsAsyncTask.execute(params).get();
      } catch (Exception ex) {
      }
    }

    tv_appName = root.findViewById(R.id.tv_appName);
    // Anonymous users and every account other than "admin" see the department name plus the suffix
    // as the title, but only when a department is known. needLogin() is tested first, so GetUser()
    // is not dereferenced when it returns null.
    if((needLogin() || !"admin".equals(demoApplication.GetUser().getAccount())) && demoApplication.getDepartment() != null){
      tv_appName.setText(demoApplication.getDepartment().getName() + getString(R.string.app_name_suffix));
    }

    tv_scoll = root.findViewById(R.id.tv_scoll);
    // The banner text is today's date followed by the full weekday name.
    String ymd = DateFormat.format("yyyy年MM月dd日 EEEE ",
            new Date()).toString();
    tv_scoll.initScrollTextView(getActivity().getWindowManager(), ymd,
            1);
    tv_scoll.setText("");
    tv_scoll.starScroll();

    samplingRecyclerView = root.findViewById(R.id.sampling_RecyclerView);
    // Three columns; generateData pads the list so its size is a multiple of three, keeping the
    // last row full.
    samplingRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
    // The listener below captures this list, so a click position indexes exactly the list the
    // adapter shows.
    List<ItemData> data = generateData();
    samplingAdapter = new RecyclerHomenAdapter(data, new RecyclerHomenAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        ItemData itemData = data.get(position);
        Intent intent = null;
        Bundle bundle = new Bundle();
        if (TextUtils.equals(itemData.getMenuId(), "Common_MySampling")) {
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Common_MySampling");
          } else
            intent = new Intent(mActivity, SamplingListActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "Common_Upload_Photo")) {
          // 上传标签照片
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Common_Upload_Photo");
          } else
            intent = new Intent(mActivity, SamplingLabelUploadListActivity.class);
        } else if (itemData.getMenuId().contains("CustomerForm")) {
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", itemData.getMenuId());
          } else {
            // The numeric suffix becomes the form id: "CustomerForm42" becomes "42", which parses
            // to 42L and is passed as "customerFormId".
            bundle.putLong("customerFormId", Long.parseLong(itemData.getMenuId().replace("CustomerForm", "")));
            intent = new Intent(mActivity, SamplingCustomerFormInfoActivity.class);
          }
        } else if (TextUtils.equals(itemData.getMenuId(), "Common_SamplingScene")) {
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Common_SamplingScene");
          } else
          {
            intent = new Intent(mActivity, SamplingSceneListActivity.class);
          }
        } else if (TextUtils.equals(itemData.getMenuId(), "Feedall_SC")) {
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Feedall_SC");
          } else
            intent = new Intent(mActivity, SamplingProductionDefActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "Feedall_JYSY")) {
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Feedall_JYSY");
          } else
            intent = new Intent(mActivity, SamplingJYSYDefActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_Corporation")) {
          // 奶企常规采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Rawmilk_Corporation");
          }
          else {
            intent = new Intent(mActivity, SamplingStationSelectActivity.class);
          }
        } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_Truck")) {
          // 车辆常规采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Rawmilk_Truck");
          }
          else
            intent = new Intent(mActivity, SamplingTruckSelectActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_CorporationInspection")) {
          // 常规奶企采样登记
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Rawmilk_CorporationInspection");
          }
          else {
            // Same destination as the regular station tile; only the ERegistrationType extra marks
            // this as a site-inspection registration.
            bundle.putInt(ERegistrationType.Key, ERegistrationType.RegistrationSiteInspection);
            intent = new Intent(mActivity, SamplingStationSelectActivity.class);
          }
        } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_TruckInspection")) {
          // 车辆常规采样登记
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Rawmilk_TruckInspection");
          }
          else {
            // As above, the truck screen is reused, with the ERegistrationType extra selecting
            // site-inspection registration.
            bundle.putInt(ERegistrationType.Key, ERegistrationType.RegistrationSiteInspection);
            intent = new Intent(mActivity, SamplingTruckSelectActivity.class);
          }
        } else if (TextUtils.equals(itemData.getMenuId(), "Rawmilk_Farm")) {
          // 养殖场采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "Rawmilk_Farm");
          }
          else
            intent = new Intent(mActivity, SamplingFarmSelectActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "ZhongZhiYe")) {
          // 种植业采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "ZhongZhiYe");
          }
          else
            intent = new Intent(mActivity, SamplingZhongZhiYeInfoActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "XuChanPin_YWCL")) {
          // 畜产品采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "XuChanPin_YWCL");
          }
          else
            intent = new Intent(mActivity, SamplingXcpYWCLInfoActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "ShuiChanPin_JDCC")) {
          // 水产品采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "ShuiChanPin_JDCC");
          }
          else
            intent = new Intent(mActivity, SamplingScpJDCCInfoActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "ShouYao_JDCC")) {
          // 兽药采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "ShouYao_JDCC");
          }
          else
            intent = new Intent(mActivity, SamplingSyJDCCInfoActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "FeiLiao_JDCC")) {
          // 肥料采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "FeiLiao_JDCC");
          }
          else
            intent = new Intent(mActivity, SamplingFlJDCCInfoActivity.class);
        } else if (TextUtils.equals(itemData.getMenuId(), "TuZai_JDCC")) {
          // 屠宰采样
          if (needLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
            bundle.putString("menuId", "TuZai_JDCC");
          }
          else
            intent = new Intent(mActivity, SamplingTzJDCCInfoActivity.class);
        }

        // Padding tiles ("StringNull1") and any unknown menuId match no branch, so intent stays
        // null and the click does nothing.
        if (intent != null) {
          intent.putExtras(bundle);
          startActivity(intent);
        }
      }
    });
    samplingRecyclerView.setAdapter(samplingAdapter);

    return root;
  }

  /**
   * Appends tiles in a fixed order, adding only functions the user has permission for. Each
   * category is further filtered by the department's sampling types. The menuIds written here must
   * match the strings in the click handler exactly, or the tile does nothing when tapped.
   */
  private List<ItemData> generateData() {
    List<ItemData> data = new ArrayList<>();
    // Counts real tiles only, so it equals data.size() before padding.
    int itemCount = 0;
    // 我的样本
    if (demoApplication.HasPermission(EFunction.Common_MySampling)) {
      data.add(new ItemData("Common_MySampling", R.mipmap.ic_module_common_mysampling,
          getString(R.string.module_common_mysampling), true));
      itemCount++;
    }
    // 上传标签照片
    if (demoApplication.HasPermission(EFunction.Common_Upload_Photo)) {
      data.add(new ItemData("Common_Upload_Photo", R.mipmap.ic_module_common_upload_photo,
          getString(R.string.module_common_upload_photo), true));
      itemCount++;
    }
    // 自定义表单
    if (customerFormsList != null && customerFormsList.size() > 0) {
      for (CustomerForm customerForm : customerFormsList) {
        data.add(new ItemData("CustomerForm" + customerForm.getCustomerFormId(),
            R.mipmap.ic_module_customerform,
            customerForm.getName(), true));
        itemCount++;
      }
    }
    // 饲料
    if(demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SL)) {
      // The feed category has two tiles, each gated by its own permission inside the category
      // test.
      if (demoApplication.HasPermission(EFunction.Feedall_SCHJ)) {
        data.add(new ItemData("Feedall_SC", R.mipmap.ic_module_feedall_product,
            getString(R.string.module_feedallSampling_SC), true));
        itemCount++;
      }
      if (demoApplication.HasPermission(EFunction.Feedall_JYSY)) {
        data.add(new ItemData("Feedall_JYSY", R.mipmap.ic_module_feedall_addjysyhj,
            getString(R.string.module_feedallSampling_JYSY), true));
        itemCount++;
      }
    }
    // 奶站
    if(demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SXR)) {
      if (demoApplication.HasPermission(EFunction.Rawmilk_Station)) {
        data.add(new ItemData("Rawmilk_Corporation", R.mipmap.ic_module_rawmilk_cor,
            getString(R.string.module_rawmilkSampling_corporation), true));
        itemCount++;
      }
      if (demoApplication.HasPermission(EFunction.Rawmilk_Truck)) {
        data.add(new ItemData("Rawmilk_Truck", R.mipmap.ic_module_rawmilk_truck,
            getString(R.string.module_rawmilkSampling_truck), true));
        itemCount++;
      }
      if (demoApplication.HasPermission(EFunction.Rawmilk_Farm)) {
        data.add(new ItemData("Rawmilk_Farm", R.mipmap.ic_module_rawmilk_farm,
            getString(R.string.module_rawmilkSampling_farm), true));
        itemCount++;
      }
      if (demoApplication.HasPermission(EFunction.Rawmilk_SceneStation)) {
        data.add(new ItemData("Rawmilk_CorporationInspection", R.mipmap.ic_module_rawmilk_corinspection,
            getString(R.string.module_rawmilkSampling_corInspection), true));
        itemCount++;
      }
      if (demoApplication.HasPermission(EFunction.Rawmilk_SceneTruck)) {
        data.add(new ItemData("Rawmilk_TruckInspection", R.mipmap.ic_module_rawmilk_truckinspection,
            getString(R.string.module_rawmilkSampling_truckInspection), true));
        itemCount++;
      }
      // The sampling-scene tile sits inside the raw-milk category, so it is hidden when the
      // department's types exclude SXR even if the permission is granted.
      if (demoApplication.HasPermission(EFunction.Common_SamplingScene)) {
        data.add(new ItemData("Common_SamplingScene", R.mipmap.ic_module_common_myscenesampling,
            getString(R.string.module_common_sampling_scene), true));
        itemCount++;
      }
    }
    // 种植业
    if((demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.ZZY))
        && demoApplication.HasPermission(EFunction.ZZY)){
      data.add(new ItemData("ZhongZhiYe", R.mipmap.ic_module_zhongzhiye,
          getString(R.string.module_zhongZhiYeSampling_Def), true));
      itemCount++;
    }
    // 畜产品
    if((demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.XCP))
        && demoApplication.HasPermission(EFunction.XCP_YWCL)){
      data.add(new ItemData("XuChanPin_YWCL", R.mipmap.ic_module_xuchanpin_ywcl,
          getString(R.string.module_xuChanPinSampling_YWCL), true));
      itemCount++;
    }
    // 水产品
    if((demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SCP))
        && demoApplication.HasPermission(EFunction.SCP_JDCC)){
      data.add(new ItemData("ShuiChanPin_JDCC", R.mipmap.ic_module_shuichanpin_jdcc,
          getString(R.string.module_shuiChanPinSampling_JDCC), true));
      itemCount++;
    }
    // 兽药
    if((demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SY))
        && demoApplication.HasPermission(EFunction.ShouYao_JDCC)){
      data.add(new ItemData("ShouYao_JDCC", R.mipmap.ic_module_shouyao_jdcc,
          getString(R.string.module_shouYaoSampling_JDCC), true));
      itemCount++;
    }
    // 肥料
    if((demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.FL))
        && demoApplication.HasPermission(EFunction.FL_JDCC)){
      data.add(new ItemData("FeiLiao_JDCC", R.mipmap.ic_module_feiliao_jdcc,
          getString(R.string.module_feiLiaoSampling_JDCC), true));
      itemCount++;
    }
    // 屠宰
    if((demoApplication.getDepartment() == null || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.TZ))
        && demoApplication.HasPermission(EFunction.TZ_JDCC)){
      data.add(new ItemData("TuZai_JDCC", R.mipmap.ic_module_tuzai_jdcc,
          getString(R.string.module_tuZaiSampling_JDCC), true));
      itemCount++;
    }

    // 用空白项补齐最后一行
    int item = itemCount % 3;
    // Blank tiles with an empty label and a false flag fill the last row. For example, 7 tiles
    // give 7 % 3 = 1, so 3 - 1 = 2 blanks make 9. A full last row (remainder 0) adds none.
    if (item < 3 && item != 0) {
      for (int i = 0; i < 3 - item; i++) {
        data.add(
            new ItemData("StringNull1", R.mipmap.ic_menu_null, "", false)
        );
      }
    }

    return data;
  }

  /**
   * Signed-in state is judged only by whether the application holds a user object: true when
   * GetUser() returns null.
   */
  private Boolean needLogin() {
    if (demoApplication.GetUser() == null) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
