/*
 * A serializable data holder for a department: its ID, name, contact details, province ID and the
 * sampling types it may use. Only samplingTypes has an initial value. Every other field stays null
 * until its setter runs.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 科室（抽样单位）。字段名即服务器 JSON 的键；samplingTypes 由 JsonTools 逐个添加，始终不为 null。
 */
public class Department implements Serializable {

    private Long departmentId;//主键
    private String name;//科室名称
    private String address;//地址
    private String contact;//联系人
    private String contactPhone;//联系电话
    /**
     * An ID, not a name; this class does not turn it into text.
     */
    private Long province;//所属省份ID
    private List<Long> samplingTypes = new ArrayList<Long>();//可用抽样类别（ESamplingType）

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Long getProvince() {
        return province;
    }

    public void setProvince(Long province) {
        this.province = province;
    }

    /**
     * Returns the live list, so adding IDs here changes this department directly.
     */
    public List<Long> getSamplingTypes() {
        return samplingTypes;
    }

    /**
     * Replaces the initial empty list; a null passed here undoes that default.
     */
    public void setSamplingTypes(List<Long> samplingTypes) {
        this.samplingTypes = samplingTypes;
    }
}
