/*
 * A serializable data holder for a custom sampling form: identifying fields, two colon switches
 * and the form's print items. The item list starts empty rather than null, so callers can add
 * items or loop over it without a null check, unless a setter replaces it.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义抽样单。字段名即服务器 JSON 的键（JsonTools.SetEntity 按字段名反射填值）。
 * 两个冒号开关在 if 中直接拆箱，所以默认为 false。
 */
public class CustomerForm implements Serializable {

    private Long customerFormId;//主键
    private String name;//名称
    /**
     * The sampling type, person-sign count and ID are boxed and start null, so they must be
     * checked before unboxing.
     */
    private Long samplingType;//抽样类别
    private Long testedPersonSignNum;//被抽样人签名数（ETestedPersonSignNum）
    private Boolean isInputNeedColon = false;//录入时标题是否带冒号
    private Boolean isPrintNeddColon = false;//打印时标题是否带冒号（键名拼写以服务器为准）
    private List<CustomerFormPrintItem> customerFormPrintItemList = new ArrayList<CustomerFormPrintItem>();//打印项，由 JsonTools 逐个添加

    public Long getCustomerFormId() {
        return customerFormId;
    }

    public void setCustomerFormId(Long customerFormId) {
        this.customerFormId = customerFormId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSamplingType() {
        return samplingType;
    }

    public void setSamplingType(Long samplingType) {
        this.samplingType = samplingType;
    }

    public Long getTestedPersonSignNum() {
        return testedPersonSignNum;
    }

    public void setTestedPersonSignNum(Long testedPersonSignNum) {
        this.testedPersonSignNum = testedPersonSignNum;
    }

    public Boolean getIsInputNeedColon() {
        return isInputNeedColon;
    }

    public void setIsInputNeedColon(Boolean isInputNeedColon) {
        this.isInputNeedColon = isInputNeedColon;
    }

    public Boolean getIsPrintNeddColon() {
        return isPrintNeddColon;
    }

    public void setIsPrintNeddColon(Boolean isPrintNeddColon) {
        this.isPrintNeddColon = isPrintNeddColon;
    }

    /**
     * Returns the live list, not a copy; adding items to it changes this form.
     */
    public List<CustomerFormPrintItem> getCustomerFormPrintItemList() {
        return customerFormPrintItemList;
    }

    /**
     * The list passed in replaces the initial empty list. Passing null removes that default, so
     * later readers would need a null check.
     */
    public void setCustomerFormPrintItemList(List<CustomerFormPrintItem> customerFormPrintItemList) {
        this.customerFormPrintItemList = customerFormPrintItemList;
    }
}
