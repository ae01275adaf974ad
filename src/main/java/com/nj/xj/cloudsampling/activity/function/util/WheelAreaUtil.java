/*
 * Drives three linked wheel pickers for province, city and county inside the given view, filling
 * them from region lists fetched from the sampling server. init must be called once: it styles the
 * wheels, loads the provinces, selects the first entry at each level in turn, and registers
 * listeners that reload the lower levels when a wheel stops on a new item. Each request runs as an
 * AsyncTask whose get() makes the caller wait for the response. The caller's name lists, the
 * adapters and the selected ids and names are shared state that every step rewrites. Callers read
 * the current selection through the getters.
 */
package com.nj.xj.cloudsampling.activity.function.util;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区三级地区处理工具
 */
public class WheelAreaUtil {

    //省级AutoCompleteAdapter
    AutoCompleteAdapter provinceAdapter;
    //市级AutoCompleteAdapter
    AutoCompleteAdapter cityAdapter;
    //区县级AutoCompleteAdapter
    AutoCompleteAdapter countyAdapter;

    /**
     * Ids of the current selection. Null means nothing is selected at that level, which happens
     * after a reset helper runs or when that level's list is empty.
     */
    private Long provinceId=null;
    private Long cityId=null;
    private Long countyId=null;

    /**
     * Names of the current selection. They start as null, but the reset helpers set the city and
     * county names to "" rather than null.
     */
    private String provinceName=null;
    private String cityName=null;
    private String countyName=null;


    //背景view
    private View popupWindow_view;
    //上下文
    private Context context;
    //省级List
    private List<String> provinceList;
    //市级List
    private List<String> cityList;
    //区县级List
    private List<String> countyList;
    /**
     * Optional. When it is non-null, it is sent as the userId parameter of the province request;
     * otherwise that request is posted with an empty parameter map.
     */
    private Long userId;

    /**
     * The three lists are stored as given and are cleared and refilled in place, so after init and
     * after each selection the caller's lists mirror what the wheels show.
     */
    public WheelAreaUtil(Context context, View popupWindow_view, List<String> provinceList, List<String> cityList, List<String> countyList, Long userId) {
        this.userId = userId;
        this.context = context;
        this.popupWindow_view = popupWindow_view;
        this.provinceList = provinceList;
        this.cityList = cityList;
        this.countyList = countyList;
    }
    /**
     * 初始化滑动地址框
     */
    public void init() {

        final WheelPicker provincePicker = (WheelPicker) popupWindow_view.findViewById(R.id.provincePicker);
        final WheelPicker cityPicker = (WheelPicker) popupWindow_view.findViewById(R.id.cityPicker);
        final WheelPicker countyPicker = (WheelPicker) popupWindow_view.findViewById(R.id.countyPicker);

        // Styling is applied before any data is set; it only changes how the wheels look, not
        // their contents.
        initRegionShow(provincePicker);
        initRegionShow(cityPicker);
        initRegionShow(countyPicker);
        //初始化省级、市级与区县级
        try {
            //获取所有省份
            Map<String, String> params = new HashMap<>();
            if(userId!=null){
                params.put("userId",userId + "");
            }
            // get() waits until doInBackground returns the response body. A failure thrown through
            // get() lands in the catch below and is shown as a Toast.
            String provinceJSON = new RegionProvinceAsyncTask().execute(params).get();
            List<AutoCompleteBean> provinceBeans = new ArrayList<>();
            // A null or empty response leaves an empty bean list, so the province wheel gets no
            // items and the levels below stay empty.
            if (!TextUtils.isEmpty(provinceJSON)) {
                provinceBeans = JsonTools.getAutoCompleteBeans(provinceJSON);
            }

            provinceList.clear();
            // Clears the previous selection before the new list is bound, so stale ids from an
            // earlier init cannot survive.
            setProvinceNull();
            for (AutoCompleteBean provinceBean : provinceBeans) {
                provinceList.add(provinceBean.getName());
            }
            // The adapter holds the beans in the same order as provinceList, so a wheel position
            // in the listeners indexes the matching bean.
            provinceAdapter = new AutoCompleteAdapter(context, provinceBeans);
            provincePicker.setData(provinceList);
            //绑定默认市级
            cityList.clear();
            setCityNull();
            // Starts as an empty adapter so that the cityAdapter count check below is 0 when there
            // are no provinces, which skips the county request.
            cityAdapter = new AutoCompleteAdapter(context, new ArrayList<AutoCompleteBean>());
            // The first province is the default. For example, with provinces A (id 11) and B (id
            // 12), provinceId becomes 11 and the city request is sent with parentRegion=11.
            if (provinceAdapter.getCount() > 0) {
                AutoCompleteBean autoCompleteBean = provinceAdapter.getItem(0);
                setProvinceId(autoCompleteBean.getId());
                setProvinceName(autoCompleteBean.getName());

                Map<String, String> params2 = new HashMap<>();
                params2.put("parentRegion", autoCompleteBean.getId() + "");
                String cityJSON = new RegionChildrenAsyncTask().execute(params2).get();
                List<AutoCompleteBean> cityBeans = new ArrayList<>();
                if (!TextUtils.isEmpty(cityJSON)) {
                    cityBeans = JsonTools.getAutoCompleteBeans(cityJSON);
                }
                for (AutoCompleteBean cityBean : cityBeans) {
                    cityList.add(cityBean.getName());
                }
                cityAdapter = new AutoCompleteAdapter(context, cityBeans);
            }
            // setData runs even for an empty list, so the wheel is always bound to the
            // cleared-and-refilled list.
            cityPicker.setData(cityList);
            //绑定默认区县级
            countyList.clear();
            setCountyNull();
            // Uses the same empty-adapter guard as the city level, so a province with no cities
            // leaves the county wheel empty.
            countyAdapter = new AutoCompleteAdapter(context, new ArrayList<AutoCompleteBean>());

            if (cityAdapter.getCount() > 0) {
                AutoCompleteBean autoCompleteBean = cityAdapter.getItem(0);
                setCityId(autoCompleteBean.getId());
                setCityName(autoCompleteBean.getName());

                Map<String, String> params3 = new HashMap<>();
                params3.put("parentRegion", autoCompleteBean.getId() + "");
                String countyJSON = new RegionChildrenAsyncTask().execute(params3).get();
                List<AutoCompleteBean> countyBeans = new ArrayList<>();
                if (!TextUtils.isEmpty(countyJSON)) {
                    countyBeans = JsonTools.getAutoCompleteBeans(countyJSON);
                }
                for (AutoCompleteBean countyBean : countyBeans) {
                    countyList.add(countyBean.getName());
                }
                countyAdapter = new AutoCompleteAdapter(context, countyBeans);
            }
            countyPicker.setData(countyList);

            // The first county becomes the default. With no counties, countyId stays null from
            // setCountyNull.
            if (countyAdapter.getCount() > 0) {
                AutoCompleteBean autoCompleteBean = countyAdapter.getItem(0);
                setCountyId(autoCompleteBean.getId());
                setCountyName(autoCompleteBean.getName());
            }


        } catch (Exception e) {
            // A failure at any level stops the cascade there. Ids already set are kept, and the
            // listeners below are still registered because they are added after this try.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        //滚动监听
        provincePicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            // Choosing a province repeats the init cascade from the city level down: fetch cities,
            // select the first, fetch its counties, select the first.
            @Override
            public void onWheelSelected(int position) {
                // Position maps directly to provinceAdapter because both were built from the same
                // bean list in the same order.
                AutoCompleteBean autoCompleteBean = provinceAdapter.getItem(position);
                setProvinceId(autoCompleteBean.getId());
                setProvinceName(autoCompleteBean.getName());

                Map<String, String> params = new HashMap<>();
                params.put("parentRegion", autoCompleteBean.getId() + "");
                try {
                    String cityJSON = new RegionChildrenAsyncTask().execute(params).get();
                    List<AutoCompleteBean> cityBeans = new ArrayList<>();
                    if (!TextUtils.isEmpty(cityJSON)) {
                        cityBeans = JsonTools.getAutoCompleteBeans(cityJSON);
                    }

                    // The city list and wheel are emptied and reset to position 0 first, then
                    // setData is called again once the fetched names are added.
                    cityList.clear();
                    setCityNull();
                    cityPicker.clearFocus();
                    cityPicker.setData(cityList);
                    cityPicker.setSelectedItemPosition(0);

                    for (AutoCompleteBean cityBean : cityBeans) {
                        cityList.add(cityBean.getName());
                    }

                    // The adapter is replaced together with the list so that positions keep
                    // matching beans for the city listener.
                    cityAdapter = new AutoCompleteAdapter(context, cityBeans);

                    cityPicker.clearFocus();
                    cityPicker.setData(cityList);
                    cityPicker.setSelectedItemPosition(0);
                    //区县联动



                    countyList.clear();
                    // Counties are cleared before the new city is known, so the county selection
                    // never refers to the previous province.
                    setCountyNull();
                    countyPicker.clearFocus();
                    countyPicker.setData(countyList);
                    countyPicker.setSelectedItemPosition(0);

                    // If the new province has no cities, the else branch installs an empty county
                    // adapter to match the empty county list.
                    if (cityAdapter.getCount() > 0) {
                        AutoCompleteBean autoCompleteBean2 = cityAdapter.getItem(0);
                        setCityId(autoCompleteBean2.getId());
                        setCityName(autoCompleteBean2.getName());

                        Map<String, String> params2 = new HashMap<>();
                        params2.put("parentRegion", autoCompleteBean2.getId() + "");
                        String countyJSON = new RegionChildrenAsyncTask().execute(params2).get();
                        List<AutoCompleteBean> countyBeans = new ArrayList<>();
                        if (!TextUtils.isEmpty(countyJSON)) {
                            countyBeans = JsonTools.getAutoCompleteBeans(countyJSON);
                        }
                        for (AutoCompleteBean countyBean : countyBeans) {
                            countyList.add(countyBean.getName());
                        }
                        countyAdapter = new AutoCompleteAdapter(context, countyBeans);
                    }else {
                        countyAdapter = new AutoCompleteAdapter(context, new ArrayList<AutoCompleteBean>());
                    }
                    countyPicker.clearFocus();
                    countyPicker.setData(countyList);
                    countyPicker.setSelectedItemPosition(0);

                    // The first county of the new city becomes the default. Otherwise countyId
                    // stays null.
                    if (countyAdapter.getCount() > 0) {
                        AutoCompleteBean autoCompleteBean2 = countyAdapter.getItem(0);
                        setCountyId(autoCompleteBean2.getId());
                        setCountyName(autoCompleteBean2.getName());
                    }


                } catch (Exception e) {
                    // Errors are shown as a Toast. Selections set before the failing request keep
                    // their new values.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // Choosing a city reloads only the counties. The province selection is left as it is.
        cityPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // cityAdapter is the one rebuilt by the last province change or by init, so the
                // position matches its beans.
                AutoCompleteBean autoCompleteBean = cityAdapter.getItem(position);
                setCityId(autoCompleteBean.getId());
                setCityName(autoCompleteBean.getName());

                try {
                    Map<String, String> params2 = new HashMap<>();
                    params2.put("parentRegion", autoCompleteBean.getId() + "");
                    String countyJSON = new RegionChildrenAsyncTask().execute(params2).get();
                    List<AutoCompleteBean> countyBeans = new ArrayList<>();
                    if (!TextUtils.isEmpty(countyJSON)) {
                        countyBeans = JsonTools.getAutoCompleteBeans(countyJSON);
                    }
                    // The county list and wheel are cleared and reset before the new names are
                    // added, and then bound again.
                    countyList.clear();
                    setCountyNull();
                    countyPicker.clearFocus();
                    countyPicker.setData(countyList);
                    countyPicker.setSelectedItemPosition(0);

                    for (AutoCompleteBean countyBean : countyBeans) {
                        countyList.add(countyBean.getName());
                    }
                    countyAdapter = new AutoCompleteAdapter(context, countyBeans);

                    countyPicker.clearFocus();
                    countyPicker.setData(countyList);
                    countyPicker.setSelectedItemPosition(0);

                    // Selects the first county of the chosen city. With no counties, countyId
                    // stays null from setCountyNull.
                    if (countyAdapter.getCount() > 0) {
                        AutoCompleteBean autoCompleteBean2 = countyAdapter.getItem(0);
                        setCountyId(autoCompleteBean2.getId());
                        setCountyName(autoCompleteBean2.getName());
                    }


                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // Choosing a county makes no request; it only records the chosen id and name.
        countyPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // The position indexes countyAdapter, which is built from the same beans as
                // countyList.
                AutoCompleteBean autoCompleteBean = countyAdapter.getItem(position);
                setCountyId(autoCompleteBean.getId());
                setCountyName(autoCompleteBean.getName());

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });


    }


    private void initRegionShow(WheelPicker wheelPicker) {
        wheelPicker.setIndicator(true);
        wheelPicker.setIndicatorColor(Color.LTGRAY);
        wheelPicker.setIndicatorSize(2);

        wheelPicker.setCurtain(false);
        wheelPicker.setCurtainColor(Color.RED);
        wheelPicker.setAtmospheric(true);
        wheelPicker.setCurved(true);

        wheelPicker.setItemAlign(WheelPicker.ALIGN_CENTER);
        wheelPicker.setSelectedItemTextColor(Color.RED);
    }

    /**
     * Getters return the selection as last set by init or a listener. A null id means that level
     * has no selection.
     */
    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getCountyId() {
        return countyId;
    }

    public void setCountyId(Long countyId) {
        this.countyId = countyId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
    /**
     * Clears the province id and every city and county value, setting names to "" and ids to null.
     */
    private void setProvinceNull(){
        setCityName("");
        setProvinceId(null);
        setCityId(null);
        setCityName("");
        setCountyId(null);
        setCountyName("");
    }
    /**
     * Clears the city and county values but keeps the province selection.
     */
    private void setCityNull(){
        setCityId(null);
        setCityName("");
        setCountyId(null);
        setCountyName("");
    }
    /**
     * Clears only the county id and name.
     */
    private void setCountyNull(){
        setCountyId(null);
        setCountyName("");
    }

    //根据父ID获取子类List
    private class RegionChildrenAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the first parameter map, which holds parentRegion, to the server base URL plus the
         * region servlet's getAutoChildrenList method as UTF-8, and returns the response body as a
         * string.
         */
        @Override
        protected String doInBackground(Map<String, String>... args) {
            Map<String, String> params = args[0];
            return ServerUtils.sendPostMethodForUrl(
                    ServerUtils.getSamplingServerUrl(context)+File.separator+"android/http/base/RegionServlet.do?method=getAutoChildrenList",
                    params, "utf-8");
        }

        /**
         * Nothing is done with the result here; callers read it through get().
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    //获取省级List
    private class RegionProvinceAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts to the getAutoProvinceList method the same way. The map is either empty or holds
         * userId.
         */
        @Override
        protected String doInBackground(Map<String, String>... args) {
            Map<String, String> params = args[0];
            return ServerUtils.sendPostMethodForUrl(
                    ServerUtils.getSamplingServerUrl(context)+File.separator+"android/http/base/RegionServlet.do?method=getAutoProvinceList",
                    params, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
