/*
 * Holds the state of one province/city/county group on a custom form: region ids, field codes,
 * level names, the form fields each level is bound to, and the option lists used by the wheel
 * picker. setTextValue turns the current ids into a display name: it clears the name and the
 * TextView at once, then asks the server through CustomerFormUtil's async task and writes the
 * reply into both. A request is sent only when province is set. A city or county with no province
 * shows an empty name.
 */
package com.nj.xj.cloudsampling.activity.function.customerForm;

import android.widget.TextView;

import com.nj.xj.cloudsampling.buziLogic.customerForm.CustomerFormUtil;
import com.nj.xj.cloudsampling.dao.CustomerFormField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one province/city/county field group of a custom form: the three field codes, the
 * chosen region ids and names, and the TextView that shows the joined name.
 */
public class RegionInfo {
    /**
     * Region ids. Null means the level is not chosen. Each id is sent to the server as its decimal
     * string.
     */
    private Long province;
    private Long city;
    private Long county;
    /**
     * Field codes of the three levels, kept only through their getters and setters.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * Display name. setTextValue resets it to empty, and the async reply fills it.
     */
    private String regionName;
    /**
     * Form field definitions of the three levels. Only the province field has a getter here.
     */
    private CustomerFormField provinceCustomerFormField;
    private CustomerFormField cityCustomerFormField;
    private CustomerFormField countyCustomerFormField;
    /**
     * May be null. Both writes in setTextValue check for that.
     */
    private TextView textView;
    // WheelAreaUtil clears and refills these lists in place.
    private List<String> provinceList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    private List<String> countyList = new ArrayList<>();

    /**
     * 根据省市区id从服务器取全称，作为regionName显示在textView上；没有省时清空。
     * RegionServlet getFullName: params province, city, county (ids, absent when null);
     * the reply is the full name as plain text (CustomerFormUtil's task returns it as it comes).
     */
    public void setTextValue(CustomerFormUtil customerFormUtil) {
        // Cleared before the request, so the view never keeps a name for earlier ids while the new
        // one loads.
        regionName = "";
        if (province != null) {
            Map<String, String> params = new HashMap<>();
            // Example: province 32, city 3201 and county null send {province="32", city="3201"}.
            // The county key is left out.
            params.put("province", province + "");
            if (city != null) {
                params.put("city", city + "");
            }
            if (county != null) {
                params.put("county", county + "");
            }
            // The name is shown when the reply arrives, so the screen does not wait for it.
            customerFormUtil.new RegionFullNameAsyncTask() {
                @Override
                protected void onPostExecute(String result) {
                    // A null reply shows as empty. trim drops whitespace or a line break around
                    // the plain-text body.
                    regionName = result == null ? "" : result.trim();
                    if (textView != null) {
                        textView.setText(regionName);
                    }
                }
            }.execute(params);
        }
        // Runs at once, before any reply arrives, so the view shows an empty name until
        // onPostExecute replaces it.
        if (textView != null) {
            textView.setText(regionName);
        }
    }

    public Long getProvince() {
        return province;
    }

    public void setProvince(Long province) {
        this.province = province;
    }

    public Long getCity() {
        return city;
    }

    public void setCity(Long city) {
        this.city = city;
    }

    public Long getCounty() {
        return county;
    }

    public void setCounty(Long county) {
        this.county = county;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public CustomerFormField getProvinceCustomerFormField() {
        return provinceCustomerFormField;
    }

    public void setProvinceCustomerFormField(CustomerFormField provinceCustomerFormField) {
        this.provinceCustomerFormField = provinceCustomerFormField;
    }

    public void setCityCustomerFormField(CustomerFormField cityCustomerFormField) {
        this.cityCustomerFormField = cityCustomerFormField;
    }

    public void setCountyCustomerFormField(CustomerFormField countyCustomerFormField) {
        this.countyCustomerFormField = countyCustomerFormField;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public List<String> getProvinceList() {
        return provinceList;
    }

    public List<String> getCityList() {
        return cityList;
    }

    public List<String> getCountyList() {
        return countyList;
    }
}
