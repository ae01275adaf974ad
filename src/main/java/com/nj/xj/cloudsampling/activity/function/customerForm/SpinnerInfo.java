/*
 * Pairs a form field's Spinner with its adapter and field definition, and reads the selected
 * item's id, name and remark from the spinner. Each getter refreshes its cached value from the
 * current selection. When nothing is selected, a getter falls back to the last value set or read.
 */
package com.nj.xj.cloudsampling.activity.function.customerForm;

import android.widget.Spinner;

import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.dao.CustomerFormField;

/***
 * 扩展的界面下拉列表
 */

public class SpinnerInfo {

    private String code;

    private Spinner spinner; //界面控件

    private AutoCompleteAdapter adapter;

    /**
     * Cached values of the selected item; the getters overwrite them whenever the spinner has a
     * selection.
     */
    private Long id;
    private String name;// 和名称相关的字段（这里是枚举类型的名称）

    private String remark; // 备注


    private CustomerFormField customerFormField; // 字段信息
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    public AutoCompleteAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    public CustomerFormField getCustomerFormField() {
        return customerFormField;
    }

    public void setCustomerFormField(CustomerFormField customerFormField) {
        this.customerFormField = customerFormField;
    }


    public Long getId() {
        AutoCompleteBean autoCompleteBean= (AutoCompleteBean) spinner.getSelectedItem();
        if(autoCompleteBean != null){
            this.id = autoCompleteBean.getId();
        }
        return this.id;

    }

    /***
     * 通过id去设置spinner的选择
     *
     * @param id 用字段的id 进行设置spinner
     */
    public void setId(Long id) {
        // getPosition gives null when no item has this id; the selection then stays as it was. The
        // id is still stored, but getId returns it only while nothing is selected.
        Integer index = adapter.getPosition(id);
        if(index != null){
            spinner.setSelection(index, true);
        }
        this.id = id;
    }

    public String getName() {
        AutoCompleteBean autoCompleteBean= (AutoCompleteBean) spinner.getSelectedItem();
        if(autoCompleteBean != null){
            this.name = autoCompleteBean.getName();
        }

        return this.name;
    }

    /**
     * Only stored; the next getName call overwrites it whenever an item is selected.
     */
    public void setName(String name) {
        this.name = name;
    }

    /***
     * 选中项的备注
     * @return 备注
     */
    public String getRemark() {
        AutoCompleteBean autoCompleteBean= (AutoCompleteBean) spinner.getSelectedItem();
        if(autoCompleteBean != null){
            this.remark = autoCompleteBean.getRemark();
        }

        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
