/*
 * Builds the home screen of sampling modules as grids of icon tiles and sends each tile tap to the
 * matching screen. onCreateView first fetches the signed-in user's custom forms, then fills seven
 * grids from per-permission tile lists, sets the title, starts the date ticker and adds one tab
 * per allowed module. Every tile is a map with the keys menuId, canClick, imageView and name, and
 * onItemClick reads the same keys back to choose the next activity. The global application object
 * supplies the user, department and permissions to every step, so it must be set before any list
 * is built. With no user, every tile opens the login screen instead and passes its menuId along.
 */
package com.nj.xj.cloudsampling.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.customerForm.SamplingCustomerFormInfoActivity;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentInfoActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.EnterpriseListActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.RawmilkstationListActivity;
import com.nj.xj.cloudsampling.activity.function.enterprise.TruckListActivity;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.activity.function.printsetting.PrintSettingActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingLabelUploadListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingListBatchOperateActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingSceneListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingSceneListBatchOperateActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.scp.SamplingScpJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingJYSYDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sl.SamplingProductionDefActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingFarmSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingStationSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sxr.SamplingTruckSelectActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.sy.SamplingSyJDCCInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.xcp.SamplingXcpYWCLInfoActivity;
import com.nj.xj.cloudsampling.activity.function.sign.AnimalHusbandrySignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.EntourageSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.SamplingSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.TestedPersonSignActivity;
import com.nj.xj.cloudsampling.activity.function.sign.UploadOfficialSealActivity;
import com.nj.xj.cloudsampling.activity.function.user.UserListActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.adapter.GridViewSimpleAdapter;
import com.nj.xj.cloudsampling.buziLogic.customerForm.CustomerFormUtil;
import com.nj.xj.cloudsampling.constant.EFunction;
import com.nj.xj.cloudsampling.constant.ERegistrationType;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.widget.CustomGridView;
import com.nj.xj.cloudsampling.widget.FiveTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home fragment that also acts as the single item click listener for all its grids, so one handler
 * has to tell tiles apart by their menuId string alone.
 */
public class HomeFragment1 extends Fragment implements AdapterView.OnItemClickListener  {

    public static final int SCAN_CODE = 1;
    private HomeViewModel homeViewModel;
    /**
     * The hosting activity, cast once in onCreateView; it is the context for every adapter and
     * every Intent built here.
     */
    private AppCompatActivity mActivity;
    private CustomGridView common_GridView;
    private CustomGridView feedall_GridView;
    private CustomGridView rawmilk_GridView;
    private CustomGridView xuChanPin_GridView;
    private CustomGridView shuiChanPin_GridView;
    private CustomGridView shouYao_GridView;
    private CustomGridView customerForm_GridView;
    private TextView tv_appName;
    private PopupWindow popupWindow;
    private FiveTextView tv_scoll;
    /**
     * Holds the module tabs; the common grid is set up the same way but has no entry in layRes, so
     * it never becomes a tab's content.
     */
    private TabHost mytabHost;
    /**
     * Panel ids in a fixed order: indexes 0 to 4 are the feed, raw milk, livestock product,
     * aquatic product and veterinary drug panels, and 5 is the custom form panel. onCreateView
     * addresses them by index, so reordering this array gives tabs the wrong content.
     */
    private int[] layRes = {R.id.ly_feedall,R.id.ly_rawmilk,R.id.ly_xuChanPin,R.id.ly_shuiChanPin,R.id.ly_shouYao,R.id.ly_CustomerForm};

    /**
     * One adapter per grid, each fed by the matching get...Data method and bound to the same item
     * layout.
     */
    GridViewSimpleAdapter common_Adapter;
    GridViewSimpleAdapter feedall_Adapter;
    GridViewSimpleAdapter rawmilk_Adapter;
    GridViewSimpleAdapter xuChanPin_Adapter;
    GridViewSimpleAdapter shuiChanPin_Adapter;
    GridViewSimpleAdapter shouYao_Adapter;
    GridViewSimpleAdapter customerForm_Adapter;
    /**
     * Forms fetched for the signed-in user in onCreateView; it stays null when no user is signed
     * in or the fetch throws, and both the custom form grid and the custom form tab are driven by
     * it.
     */
    List<CustomerForm> customerFormsList;
    /**
     * Set at the start of onCreateView; needLogin and every permission check dereference it, so
     * nothing that uses it may run before that point.
     */
    DemoApplication demoApplication = null;//全局信息
    /**
     * Needed for its inner task class, which can only be created through an existing instance of
     * this util.
     */
    private CustomerFormUtil customerFormUtil;

    /**
     * Steps run in a required order: the application object, then the custom forms, then the
     * grids, title, ticker and tabs. The custom form list has to be ready before its grid and its
     * tab are built, which is why the fetch waits for its result first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The cast only works when the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        mActivity = (AppCompatActivity) getActivity();
        // Holds only when the app's Application class is DemoApplication, because the application
        // context is that instance.
        demoApplication = (DemoApplication) mActivity.getApplicationContext();
        // The second constructor argument is passed as null.
        customerFormUtil = new CustomerFormUtil(mActivity, null);

        // Request parameters for the form fetch; only userId is put in, and only when a user is
        // present.
        Map<String, String> customerFormMap = new HashMap<>();
        // Only fetched for a logged-in user; without one the list stays null.
        if (!needLogin()) {
            // Safe to dereference GetUser here because needLogin just returned false, which means
            // the user is not null.
            customerFormMap.put("userId", demoApplication.GetUser().getUserId().toString());
            // The qualified new creates the inner task bound to customerFormUtil, so the task can
            // use that util's state.
            CustomerFormUtil.CustomerFormsAsyncTask customerFormsAsyncTask = customerFormUtil.new CustomerFormsAsyncTask();

            try{
                // get() waits on the calling thread for the task's result, so the list exists
                // before the grids and tabs below use it. Any exception from the task or the wait
                // is caught and left silent, and the list keeps its earlier value, which is null
                // on first creation.
                customerFormsList = customerFormsAsyncTask.execute(customerFormMap).get();
            }catch (Exception e){

            }
        }

        common_GridView = (CustomGridView)root.findViewById(R.id.common_GridView);
        // The key and id arrays pair by index: map key imageView fills R.id.imageView and map key
        // name fills R.id.tvName in each item view.
        common_Adapter = new GridViewSimpleAdapter(mActivity, getCommonData(),R.layout.fragment_home_item, new String[]{"imageView","name"},
                new int[]{R.id.imageView,R.id.tvName});
        common_GridView.setAdapter(common_Adapter);
        // This fragment listens on every grid, so onItemClick gets taps from all seven and relies
        // on menuId values being unique across them.
        common_GridView.setOnItemClickListener(this);
        // A colour of 0 is fully transparent ARGB, so tiles show no press or selection highlight.
        common_GridView.setSelector(new ColorDrawable(0));

        feedall_GridView = (CustomGridView)root.findViewById(R.id.feedall_SamplingGridView);
        // Tile order and count come from the permission checks in getFeedallData, padded to full
        // rows of four.
        feedall_Adapter = new GridViewSimpleAdapter(mActivity, getFeedallData(),R.layout.fragment_home_item, new String[]{"imageView","name"},
                new int[]{R.id.imageView,R.id.tvName});
        feedall_GridView.setAdapter(feedall_Adapter);
        feedall_GridView.setOnItemClickListener(this);
        feedall_GridView.setSelector(new ColorDrawable(0));

        rawmilk_GridView = (CustomGridView)root.findViewById(R.id.rawmilk_SamplingGridView);
        // Up to five raw milk tiles, padded to full rows.
        rawmilk_Adapter = new GridViewSimpleAdapter(mActivity, getRawmilkData(),R.layout.fragment_home_item, new String[]{"imageView","name"},
                new int[]{R.id.imageView,R.id.tvName});
        rawmilk_GridView.setAdapter(rawmilk_Adapter);
        rawmilk_GridView.setOnItemClickListener(this);
        rawmilk_GridView.setSelector(new ColorDrawable(0));

        xuChanPin_GridView = (CustomGridView)root.findViewById(R.id.xuChanPin_SamplingGridView);
        // At most one real tile, so this grid shows either nothing or one tile and three blanks.
        xuChanPin_Adapter = new GridViewSimpleAdapter(mActivity, getXuChanPinData(),R.layout.fragment_home_item, new String[]{"imageView","name"},
                new int[]{R.id.imageView,R.id.tvName});
        xuChanPin_GridView.setAdapter(xuChanPin_Adapter);
        xuChanPin_GridView.setOnItemClickListener(this);
        xuChanPin_GridView.setSelector(new ColorDrawable(0));

        shuiChanPin_GridView = (CustomGridView)root.findViewById(R.id.shuiChanPin_SamplingGridView);
        // Same single-tile pattern as the livestock grid, fed by its own permission.
        shuiChanPin_Adapter = new GridViewSimpleAdapter(mActivity, getShuiChanPinData(),R.layout.fragment_home_item, new String[]{"imageView","name"},
                new int[]{R.id.imageView,R.id.tvName});
        shuiChanPin_GridView.setAdapter(shuiChanPin_Adapter);
        shuiChanPin_GridView.setOnItemClickListener(this);
        shuiChanPin_GridView.setSelector(new ColorDrawable(0));

        shouYao_GridView = (CustomGridView)root.findViewById(R.id.shouYao_SamplingGridView);
        // Single-tile grid for the veterinary drug module.
        shouYao_Adapter = new GridViewSimpleAdapter(mActivity, getShouYaoData(),R.layout.fragment_home_item, new String[]{"imageView","name"},
                new int[]{R.id.imageView,R.id.tvName});
        shouYao_GridView.setAdapter(shouYao_Adapter);
        shouYao_GridView.setOnItemClickListener(this);
        shouYao_GridView.setSelector(new ColorDrawable(0));

        customerForm_GridView = (CustomGridView)root.findViewById(R.id.customerForm_SamplingGridView);
        // getCustomerFormData accepts a null list and returns an empty one, so this is safe even
        // when no forms were fetched.
        customerForm_Adapter = new GridViewSimpleAdapter(mActivity, getCustomerFormData(customerFormsList),R.layout.fragment_home_item, new String[]{"imageView","name"},
                new int[]{R.id.imageView,R.id.tvName});
        customerForm_GridView.setAdapter(customerForm_Adapter);
        customerForm_GridView.setOnItemClickListener(this);
        customerForm_GridView.setSelector(new ColorDrawable(0));

        // The title view keeps its layout text unless the branch below replaces it.
        tv_appName = (TextView)root.findViewById(R.id.tv_appName);
        //如果非管理员,显示为科室+应用名称
        if((needLogin() || !"admin".equals(demoApplication.GetUser().getAccount()))
        && demoApplication.getDepartment() != null){
            tv_appName.setText(demoApplication.getDepartment().getName() + getString(R.string.app_name_suffix));
        }

        tv_scoll = (FiveTextView)root.findViewById(R.id.tv_scoll);

        //今天日期
        String today = DateFormat.format("yyyy年MM月dd日 EEEE ", new Date())
                .toString();
        // The date string reaches the ticker through initScrollTextView rather than through
        // setText.
        tv_scoll.initScrollTextView(getActivity().getWindowManager(), today, 1.0f);
        tv_scoll.setText("");
        //最后启动滚动
        tv_scoll.starScroll();

        //tabhost
        mytabHost = (TabHost) root.findViewById(R.id.tabhost);
        // A TabHost found with findViewById must be set up before any tab is added, or addTab
        // fails.
        mytabHost.setup();
        // One spec variable reused for every tab; each addTab call uses the spec built just before
        // it.
        TabHost.TabSpec tab;
        LinearLayout ly_CustomerForm = (LinearLayout) root.findViewById(R.id.ly_CustomerForm);
        // The custom form tab is added before any module tab, so when forms exist it becomes tab 0
        // and is selected first.
        if(customerFormsList != null && customerFormsList.size() > 0)
        {
            tab = mytabHost.newTabSpec(getString(R.string.module_customerFormSampling));
            tab.setIndicator(getString(R.string.module_customerFormSampling));
            tab.setContent(this.layRes[5]);
            mytabHost.addTab(tab);
        }else{
            // With no forms the panel gets no tab and is hidden directly, so the empty custom form
            // grid is not shown.
            ly_CustomerForm.setVisibility(View.GONE);
        }

        LinearLayout ly_feedall = (LinearLayout) root.findViewById(R.id.ly_feedall);
        // An empty sampling type list for the department means every module tab is shown.
        // Otherwise a tab appears only if its type is listed. With no department set, every
        // module tab is shown as well, matching the title code above that allows null.
        if(demoApplication.getDepartment() == null
                || demoApplication.getDepartment().getSamplingTypes().size() == 0
                || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SL)){
            // Tag and indicator both use the module name, so each tab's tag is its display text.
            tab = mytabHost.newTabSpec(getString(R.string.module_feedallSampling));
            tab.setIndicator(getString(R.string.module_feedallSampling));
            tab.setContent(layRes[0]);
            mytabHost.addTab(tab);
        }else{
            // The panel has no tab when its type is excluded, so it is hidden to keep it off the
            // screen.
            ly_feedall.setVisibility(View.GONE);
        }

        LinearLayout ly_rawmilk = (LinearLayout) root.findViewById(R.id.ly_rawmilk);
        // Same rule as the feed tab, keyed on SXR. Example: a department listing only SL and SY
        // gets feed and veterinary drug tabs, while the raw milk, livestock and aquatic panels are
        // hidden.
        if(demoApplication.getDepartment() == null
                || demoApplication.getDepartment().getSamplingTypes().size() == 0
                || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SXR)){
            tab = mytabHost.newTabSpec(getString(R.string.module_rawmilkSampling));
            // setIndicator returns the same spec, which lets setContent be chained onto it.
            tab.setIndicator(getString(R.string.module_rawmilkSampling)).setContent(layRes[1]);
            mytabHost.addTab(tab);
        }else{
            ly_rawmilk.setVisibility(View.GONE);
        }

        LinearLayout ly_xuChanPin = (LinearLayout) root.findViewById(R.id.ly_xuChanPin);
        // Livestock product tab, shown under the same department rule for XCP.
        if(demoApplication.getDepartment() == null
                || demoApplication.getDepartment().getSamplingTypes().size() == 0
                || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.XCP)){
            tab = mytabHost.newTabSpec(getString(R.string.module_xuChanPinSampling));
            tab.setIndicator(getString(R.string.module_xuChanPinSampling)).setContent(layRes[2]);
            mytabHost.addTab(tab);
        }else{
            ly_xuChanPin.setVisibility(View.GONE);
        }

        LinearLayout ly_shuiChanPin = (LinearLayout) root.findViewById(R.id.ly_shuiChanPin);
        // Aquatic product tab, shown under the same department rule for SCP.
        if(demoApplication.getDepartment() == null
        || demoApplication.getDepartment().getSamplingTypes().size() == 0
        || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SCP)){
            tab = mytabHost.newTabSpec(getString(R.string.module_shuiChanPinSampling));
            tab.setIndicator(getString(R.string.module_shuiChanPinSampling)).setContent(layRes[3]);
            mytabHost.addTab(tab);
        }else{
            ly_shuiChanPin.setVisibility(View.GONE);
        }

        LinearLayout ly_shouYao= (LinearLayout) root.findViewById(R.id.ly_shouYao);
        // Veterinary drug tab, shown under the same department rule for SY.
        if(demoApplication.getDepartment() == null
                || demoApplication.getDepartment().getSamplingTypes().size() == 0
                || demoApplication.getDepartment().getSamplingTypes().contains(ESamplingType.SY)){
            tab = mytabHost.newTabSpec(getString(R.string.module_shouYaoSampling));
            tab.setIndicator(getString(R.string.module_shouYaoSampling)).setContent(layRes[4]);
            mytabHost.addTab(tab);
        }else{
            ly_shouYao.setVisibility(View.GONE);
        }

        // Selects whichever tab was added first: the custom form tab when forms exist, otherwise
        // the first module tab the department allows.
        mytabHost.setCurrentTab(0);

        return root;
    }

    /**
     * Handles taps from every grid. The tap's menuId picks the target activity, and with no
     * signed-in user every clickable tile opens LoginActivity with its menuId in the extras
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects the adapter to hand back the tile map that a get...Data method built
        // for that position.
        Map<String, Object> map = (Map<String, Object>)parent.getItemAtPosition(position);

        String menuId = (String)map.get("menuId");
        // Every tile map built here sets canClick, so unboxing it below does not hit null; padding
        // tiles carry false.
        Boolean canClick = (Boolean) map.get("canClick");

        //传值
        Bundle bundle = new Bundle();
        // Padding tiles fail this test, so tapping a blank cell does nothing.
        if(canClick){
            Intent intent = null;
            //饲料采样
            if(TextUtils.equals(menuId,"Feedall_SC")){
                // needLogin reads the user again on every tap, so a login made after the grid was
                // built takes effect without rebuilding it.
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Feedall_SC");
                }else{
                    intent = new Intent(mActivity, SamplingProductionDefActivity.class);
                }
            }

            //饲料采样
            if(TextUtils.equals(menuId,"Feedall_JYSY")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Feedall_JYSY");
                }else{
                    intent = new Intent(mActivity, SamplingJYSYDefActivity.class);
                }
            }

            //集团采样
            if(TextUtils.equals(menuId,"Rawmilk_Corporation")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Rawmilk_Corporation");
                }else{
                    intent = new Intent(mActivity, SamplingStationSelectActivity.class);
                }
            }

            //源车采样
            if(TextUtils.equals(menuId,"Rawmilk_Truck")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Rawmilk_Truck");
                }else{
                    intent = new Intent(mActivity, SamplingTruckSelectActivity.class);
                }
            }

            //集团登记
            if(TextUtils.equals(menuId,"Rawmilk_CorporationInspection")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Rawmilk_CorporationInspection");
                }else{
                    // Corporation inspection opens the same station picker as corporation
                    // sampling; only this registration type extra sets the two apart.
                    bundle.putInt(ERegistrationType.Key, ERegistrationType.RegistrationSiteInspection);
                    intent = new Intent(mActivity, SamplingStationSelectActivity.class);
                }
            }

            //源车登记
            if(TextUtils.equals(menuId,"Rawmilk_TruckInspection")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Rawmilk_TruckInspection");
                }else{
                    // Truck inspection shares the truck picker with truck sampling and is set
                    // apart by the same registration type extra.
                    bundle.putInt(ERegistrationType.Key, ERegistrationType.RegistrationSiteInspection);
                    intent = new Intent(mActivity, SamplingTruckSelectActivity.class);
                }
            }

            //牧场采样
            if(TextUtils.equals(menuId,"Rawmilk_Farm")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Rawmilk_Farm");
                }else{
                    intent = new Intent(mActivity, SamplingFarmSelectActivity.class);
                }
            }

            //畜产品检测
            if(TextUtils.equals(menuId,"XuChanPin_YWCL")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","XuChanPin_YWCL");
                }else{
                    intent = new Intent(mActivity, SamplingXcpYWCLInfoActivity.class);
                }
            }

            //水产品检测
            if(TextUtils.equals(menuId,"ShuiChanPin_JDCC")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","ShuiChanPin_JDCC");
                }else{
                    intent = new Intent(mActivity, SamplingScpJDCCInfoActivity.class);
                }
            }

            //兽药检测
            if(TextUtils.equals(menuId,"ShouYao_JDCC")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","ShouYao_JDCC");
                }else{
                    intent = new Intent(mActivity, SamplingSyJDCCInfoActivity.class);
                }
            }

            //我的采样
            if(TextUtils.equals(menuId,"Common_MySampling")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_MySampling");
                }else{
                    intent = new Intent(mActivity, SamplingListActivity.class);
                }
            }

            //上传标签照片
            if(TextUtils.equals(menuId,"Common_Upload_Photo")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Upload_Photo");
                }else{
                    intent = new Intent(mActivity, SamplingLabelUploadListActivity.class);
                }
            }

            //批量提交
            if(TextUtils.equals(menuId,"Common_Batch_Submit")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Batch_Submit");
                }else{
                    intent = new Intent(mActivity, SamplingListBatchOperateActivity.class);
                }
            }

            //我的现场采样
            if(TextUtils.equals(menuId,"Common_SamplingScene")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_SamplingScene");
                }else{
                    intent = new Intent(mActivity, SamplingSceneListActivity.class);
                }
            }

            //现场批量操作
            if(TextUtils.equals(menuId,"Common_Batch_Scene_Submit")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Batch_Scene_Submit");
                }else{
                    intent = new Intent(mActivity, SamplingSceneListBatchOperateActivity.class);
                }
            }

            //科室信息
            if(TextUtils.equals(menuId,"Common_Department")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Department");
                }else{
                    intent = new Intent(mActivity, DepartmentInfoActivity.class);
                }
            }

            //条码打印设置
            if(TextUtils.equals(menuId,"Common_PrintSet")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_PrintSet");
                }else{
                    intent = new Intent(mActivity, PrintSettingActivity.class);
                }
            }

            //被检人签名
            if(TextUtils.equals(menuId,"Common_TestedPerson_Sign")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_TestedPerson_Sign");
                }else{
                    intent = new Intent(mActivity, TestedPersonSignActivity.class);
                }
            }

            //畜牧人员签名
            if(TextUtils.equals(menuId,"Common_AnimalHusbandry_Sign")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_AnimalHusbandry_Sign");
                }else{
                    intent = new Intent(mActivity, AnimalHusbandrySignActivity.class);
                }
            }

            //随行人员签名
            if(TextUtils.equals(menuId,"Common_Entourage_Sign")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Entourage_Sign");
                }else{
                    intent = new Intent(mActivity, EntourageSignActivity.class);
                }
            }

            //采样员签名
            if(TextUtils.equals(menuId,"Common_Sampling_Sign")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Sampling_Sign");
                }else{
                    intent = new Intent(mActivity, SamplingSignActivity.class);
                }
            }

            //我的集团
            if(TextUtils.equals(menuId,"Common_Corporation")){
                if (this.needLogin()) {
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId", "Common_Corporation");
                } else {
                    intent = new Intent(mActivity, EnterpriseListActivity.class);
                }
            }

            //我的企业
            if(TextUtils.equals(menuId,"Common_Farm")){
                if (this.needLogin()) {
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId", "Common_Farm");
                } else {
                    intent = new Intent(mActivity, EnterpriseListActivity.class);
                }

            }

            //我的源奶站
            if(TextUtils.equals(menuId,"Common_Rawmilkstation")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Rawmilkstation");
                }else{
                    intent = new Intent(mActivity, RawmilkstationListActivity.class);
                }
            }

            //我的车辆
            if(TextUtils.equals(menuId,"Common_Truck")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_Truck");
                }else{
                    intent = new Intent(mActivity, TruckListActivity.class);
                }
            }

            //上传公章
            if(TextUtils.equals(menuId,"Common_UploadOfficialSeal")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_UploadOfficialSeal");
                }else{
                    intent = new Intent(mActivity, UploadOfficialSealActivity.class);
                }
            }

            //用户管理
            if(TextUtils.equals(menuId,"Common_UserManager")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId","Common_UserManager");
                }else{
                    intent = new Intent(mActivity, UserListActivity.class);
                }
            }

            //自定义表单
            if(menuId.contains("CustomerForm")){
                if(this.needLogin()){
                    intent = new Intent(mActivity, LoginActivity.class);
                    bundle.putString("menuId",menuId);
                }else{
                    // A suffix that is not a valid long makes parseLong throw
                    // NumberFormatException.
                    bundle.putLong("customerFormId",Long.parseLong(menuId.replace("CustomerForm","")));
                    intent = new Intent(mActivity, SamplingCustomerFormInfoActivity.class);
                }
            }

            // The intent stays null when the menuId matches no branch, and then no activity is
            // started.
            if (intent != null) {
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the feed module tiles in a fixed order, adding each one only when its permission
     * check passes.
     */
    private List<Map<String,Object>> getFeedallData() {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        // The first tile fills this initial map; later tiles each get a new map, since the list
        // keeps references and reusing one map would overwrite the earlier tile.
        Map<String,Object> map = new HashMap<String,Object>();
        boolean hasPermission = false ;//是否有模块权限

        int listCount = 0;
        //饲料采样
        hasPermission = demoApplication.HasPermission(EFunction.Feedall_SCHJ);

        // Without this permission the tile is left out completely; a disabled tile is never added.
        if(hasPermission){
            map.put("menuId","Feedall_SC");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_feedall_product);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_feedall_product);
            }

            map.put("name", getString(R.string.module_feedallSampling_SC));
            list.add(map);
            listCount++;
        }

        //监督随样
        hasPermission = demoApplication.HasPermission(EFunction.Feedall_JYSY);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Feedall_JYSY");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_feedall_addjysyhj);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_feedall_addjysyhj);
            }

            map.put("name", getString(R.string.module_feedallSampling_JYSY));
            list.add(map);
            listCount++;
        }
        //不足一行的用空格补齐
        int listCountYuShu = listCount % 4;
        if(listCountYuShu <4 && listCountYuShu !=0){
            for(int i = 0; i<4-listCountYuShu;i++){
                map = new HashMap<String,Object>();
                // Blank tiles share this menuId, which matches no branch in onItemClick, and
                // canClick false stops the tap earlier anyway.
                map.put("menuId","StringNull1");
                map.put("canClick", false);
                map.put("imageView", R.mipmap.ic_menu_null);
                map.put("name", "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Raw milk tiles in a fixed order: corporation, truck, farm, corporation inspection, truck
     * inspection.
     */
    private List<Map<String,Object>> getRawmilkData() {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        boolean hasPermission = false ;//是否有模块权限

        int listCount = 0;
        //集团采样
        hasPermission = demoApplication.HasPermission(EFunction.Rawmilk_Station);

        if(hasPermission){
            map.put("menuId","Rawmilk_Corporation");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_rawmilk_cor);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_rawmilk_cor);
            }

            map.put("name", getString(R.string.module_rawmilkSampling_corporation));
            list.add(map);
            listCount++;
        }

        //源车采样
        hasPermission = demoApplication.HasPermission(EFunction.Rawmilk_Truck);
        if(hasPermission){
            // Each further tile needs a new map, for the same reason as in the feed list.
            map = new HashMap<String,Object>();
            map.put("menuId","Rawmilk_Truck");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_rawmilk_truck);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_rawmilk_truck);
            }

            map.put("name", getString(R.string.module_rawmilkSampling_truck));
            list.add(map);
            listCount++;
        }

        //牧场采样
        hasPermission = demoApplication.HasPermission(EFunction.Rawmilk_Farm);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Rawmilk_Farm");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_rawmilk_farm);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_rawmilk_farm);
            }

            map.put("name", getString(R.string.module_rawmilkSampling_farm));
            list.add(map);
            listCount++;
        }

        //集团登记
        hasPermission = demoApplication.HasPermission(EFunction.Rawmilk_SceneStation);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Rawmilk_CorporationInspection");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_rawmilk_corinspection);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_rawmilk_corinspection);
            }

            map.put("name", getString(R.string.module_rawmilkSampling_corInspection));
            list.add(map);
            listCount++;
        }

        //源车登记
        hasPermission = demoApplication.HasPermission(EFunction.Rawmilk_SceneTruck);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Rawmilk_TruckInspection");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_rawmilk_truckinspection);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_rawmilk_truckinspection);
            }

            map.put("name", getString(R.string.module_rawmilkSampling_truckInspection));
            list.add(map);
            listCount++;
        }

        // Example: all five permissions granted gives remainder 1, so three blanks are added and
        // the list holds 8 entries in two full rows.
        int listCountYuShu = listCount % 4;
        if(listCountYuShu <4 && listCountYuShu !=0){
            for(int i = 0; i<4-listCountYuShu;i++){
                map = new HashMap<String,Object>();
                map.put("menuId","StringNull1");
                map.put("canClick", false);
                map.put("imageView", R.mipmap.ic_menu_null);
                map.put("name", "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Livestock product list with one possible tile.
     */
    private List<Map<String,Object>> getXuChanPinData() {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        boolean hasPermission = false ;//是否有模块权限

        int listCount = 0;
        //畜产品检测
        hasPermission = demoApplication.HasPermission(EFunction.XCP_YWCL);

        if(hasPermission){
            map.put("menuId","XuChanPin_YWCL");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_xuchanpin_ywcl);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_xuchanpin_ywcl);
            }

            map.put("name", getString(R.string.module_xuChanPinSampling_YWCL));
            list.add(map);
            listCount++;
        }

        // One tile gives remainder 1 and three blanks, so the grid shows a single full row; no
        // permission gives an empty list.
        int listCountYuShu = listCount % 4;
        if(listCountYuShu <4 && listCountYuShu !=0){
            for(int i = 0; i<4-listCountYuShu;i++){
                map = new HashMap<String,Object>();
                map.put("menuId","StringNull1");
                map.put("canClick", false);
                map.put("imageView", R.mipmap.ic_menu_null);
                map.put("name", "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Veterinary drug list with one possible tile.
     */
    private List<Map<String,Object>> getShouYaoData() {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        boolean hasPermission = false ;//是否有模块权限

        int listCount = 0;
        //兽药检测
        hasPermission = demoApplication.HasPermission(EFunction.ShouYao_JDCC);

        if(hasPermission){
            map.put("menuId","ShouYao_JDCC");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_shouyao_jdcc);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_shouyao_jdcc);
            }

            map.put("name", getString(R.string.module_shouYaoSampling_JDCC));
            list.add(map);
            listCount++;
        }

        // One tile gives three blanks; no permission gives an empty list.
        int listCountYuShu = listCount % 4;
        if(listCountYuShu <4 && listCountYuShu !=0){
            for(int i = 0; i<4-listCountYuShu;i++){
                map = new HashMap<String,Object>();
                map.put("menuId","StringNull1");
                map.put("canClick", false);
                map.put("imageView", R.mipmap.ic_menu_null);
                map.put("name", "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Turns the fetched forms into tiles, one per form in list order, with no permission check.
     */
    private List<Map<String,Object>> getCustomerFormData(List<CustomerForm> cfList) {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        int listCount = 0;

        // A null or empty list skips the loop; listCount stays 0, so no padding is added and the
        // result is empty.
        if(cfList != null && cfList.size() > 0) {
            for (CustomerForm cf : cfList) {
                map = new HashMap<>();
                // Creates the CustomerForm-prefixed id that onItemClick strips to recover the form
                // id.
                map.put("menuId", "CustomerForm" + cf.getCustomerFormId());
                map.put("canClick", true);
                //有权限，可点击
                if ((Boolean) map.get("canClick")) {
                    map.put("imageView", R.mipmap.ic_module_customerform);
                } else {   //没有权限，不可点击
                    map.put("imageView", R.mipmap.ic_module_customerform);
                }

                // The tile label is the form's own name rather than a string resource.
                map.put("name", cf.getName());
                list.add(map);
                listCount++;
            }
        }

        // Example: five forms give remainder 1, so three blanks are added for 8 cells.
        int listCountYuShu = listCount % 4;
        if(listCountYuShu <4 && listCountYuShu !=0){
            for(int i = 0; i<4-listCountYuShu;i++){
                map = new HashMap<String,Object>();
                map.put("menuId","StringNull1");
                map.put("canClick", false);
                map.put("imageView", R.mipmap.ic_menu_null);
                map.put("name", "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Aquatic product list with one possible tile.
     */
    private List<Map<String,Object>> getShuiChanPinData() {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        boolean hasPermission = false ;//是否有模块权限

        int listCount = 0;
        //水产品检测
        hasPermission = demoApplication.HasPermission(EFunction.SCP_JDCC);

        if(hasPermission){
            map.put("menuId","ShuiChanPin_JDCC");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_shuichanpin_jdcc);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_shuichanpin_jdcc);
            }

            map.put("name", getString(R.string.module_shuiChanPinSampling_JDCC));
            list.add(map);
            listCount++;
        }

        // One tile gives three blanks; no permission gives an empty list.
        int listCountYuShu = listCount % 4;
        if(listCountYuShu <4 && listCountYuShu !=0){
            for(int i = 0; i<4-listCountYuShu;i++){
                map = new HashMap<String,Object>();
                map.put("menuId","StringNull1");
                map.put("canClick", false);
                map.put("imageView", R.mipmap.ic_menu_null);
                map.put("name", "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Builds the shared tool tiles, checking one permission each, in the fixed order they appear
     * below.
     */
    private List<Map<String,Object>> getCommonData() {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        boolean hasPermission = false ;//是否有模块权限

        int listCount = 0;
        //我的采样
        hasPermission = demoApplication.HasPermission(EFunction.Common_MySampling);

        // The first tile uses the map created at the top; each later tile makes its own.
        if(hasPermission){
            map.put("menuId","Common_MySampling");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_mysampling);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_mysampling);
            }

            map.put("name", getString(R.string.module_common_mysampling));
            list.add(map);
            listCount++;
        }

        //上传标签照片
        hasPermission = demoApplication.HasPermission(EFunction.Common_Upload_Photo);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Upload_Photo");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_upload_photo);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_upload_photo);
            }

            map.put("name", getString(R.string.module_common_upload_photo));
            list.add(map);
            listCount++;
        }

        //批量操作
        hasPermission = demoApplication.HasPermission(EFunction.Common_Batch_Submit);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Batch_Submit");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_batch_submit);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_batch_submit);
            }

            map.put("name", getString(R.string.module_common_batch_submit));
            list.add(map);
            listCount++;
        }

        //我的现场采样
        hasPermission = demoApplication.HasPermission(EFunction.Common_SamplingScene);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_SamplingScene");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_myscenesampling);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_myscenesampling);
            }

            map.put("name", getString(R.string.module_common_sampling_scene));
            list.add(map);
            listCount++;
        }

        //现场批量操作
        hasPermission = demoApplication.HasPermission(EFunction.Common_Batch_Scene_Submit);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Batch_Scene_Submit");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_batch_scene_submit);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_batch_scene_submit);
            }

            map.put("name", getString(R.string.module_common_batch_scene_submit));
            list.add(map);
            listCount++;
        }

        //科室信息
        hasPermission = demoApplication.HasPermission(EFunction.Common_Department);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Department");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_department);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_department);
            }

            map.put("name", getString(R.string.module_common_department));
            list.add(map);
            listCount++;
        }

        //条码打印
        hasPermission = demoApplication.HasPermission(EFunction.Common_PrintSet);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_PrintSet");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_setprint);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_setprint);
            }

            map.put("name", getString(R.string.module_common_printSetting));
            list.add(map);
            listCount++;
        }

        //被检人签名
        hasPermission = demoApplication.HasPermission(EFunction.Common_TestedPerson_Sign);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_TestedPerson_Sign");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_testedperson_sign);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_testedperson_sign);
            }

            map.put("name", getString(R.string.module_common_testedperson_sign));
            list.add(map);
            listCount++;
        }

        //畜牧人员签名
        hasPermission = demoApplication.HasPermission(EFunction.Common_AnimalHusbandry_Sign);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_AnimalHusbandry_Sign");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_animalhusbandry_sign);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_animalhusbandry_sign);
            }

            map.put("name", getString(R.string.module_common_animalhusbandry_sign));
            list.add(map);
            listCount++;
        }

        //随行人员签名
        hasPermission = demoApplication.HasPermission(EFunction.Common_Entourage_Sign);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Entourage_Sign");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_entourage_sign);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_entourage_sign);
            }

            map.put("name", getString(R.string.module_common_entourage_sign));
            list.add(map);
            listCount++;
        }

        //采样员签名
        hasPermission = demoApplication.HasPermission(EFunction.Common_Sampling_Sign);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Sampling_Sign");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_samplingperson_sign);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_samplingperson_sign);
            }

            map.put("name", getString(R.string.module_common_sampling_sign));
            list.add(map);
            listCount++;
        }

        //集团
        hasPermission = demoApplication.HasPermission(EFunction.Common_Corporation);
        // The corporation tile, when built, opens the enterprise list in onItemClick.
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Corporation");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_corporation);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_corporation);
            }

            map.put("name", getString(R.string.module_common_corporation));
            list.add(map);
            listCount++;
        }



        //车辆
        hasPermission = demoApplication.HasPermission(EFunction.Common_Truck);
        // The truck tile follows the corporation tile directly; no other tile is built between
        // them.
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_Truck");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_truck);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_truck);
            }

            map.put("name", getString(R.string.module_common_truck));
            list.add(map);
            listCount++;
        }

        //上传公章
        hasPermission = demoApplication.HasPermission(EFunction.Common_UploadOfficialSeal);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_UploadOfficialSeal");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_uploadofficialseal);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_uploadofficialseal);
            }

            map.put("name", getString(R.string.module_common_uploadofficialseal));
            list.add(map);
            listCount++;
        }

        //用户管理
        hasPermission = demoApplication.HasPermission(EFunction.Common_UserManager);
        if(hasPermission){
            map = new HashMap<String,Object>();
            map.put("menuId","Common_UserManager");
            map.put("canClick", true);
            //有权限，可点击
            if ((Boolean)map.get("canClick")) {
                map.put("imageView", R.mipmap.ic_module_common_usermanager);
            } else {   //没有权限，不可点击
                map.put("imageView", R.mipmap.ic_module_common_usermanager);
            }

            map.put("name", getString(R.string.module_common_usermanager));
            list.add(map);
            listCount++;
        }

        // Fifteen permissions are checked here. Example: all granted gives 15, remainder 3, so one
        // blank is added for 16 cells in four full rows.
        int listCountYuShu = listCount % 4;
        if(listCountYuShu <4 && listCountYuShu !=0){
            for(int i = 0; i<4-listCountYuShu;i++){
                map = new HashMap<String,Object>();
                map.put("menuId","StringNull1");
                map.put("canClick", false);
                map.put("imageView", R.mipmap.ic_menu_null);
                map.put("name", "");
                list.add(map);
            }
        }
        return list;
    }

    /**
     * True whenever the application holds no user. onCreateView uses it to skip the form fetch and
     * to pick the title, and each tap uses it to choose login over the target screen.
     */
    private Boolean needLogin() {
        if (demoApplication.GetUser() == null) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
