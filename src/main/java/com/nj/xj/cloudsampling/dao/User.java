/*
 * A serializable holder for the logged-in user. It holds identity, contact details, role,
 * department ID, an active flag, the official seal marker, optional sampling-unit details and the
 * granted function IDs. Every field except functions starts null. The sd* fields sit beside
 * department, and this class does not choose between them.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户。字段名即服务器 JSON 的键，JsonTools.SetEntity 按字段名反射调用 setter 填值；
 * functions 由 JsonTools 逐个添加，所以始终不为 null。
 */
public class User implements Serializable {

    private Long userId;//主键
    private String name;//姓名
    private String account;//账号
    private String telephone;//电话
    private String mobile;//手机
    private Long role;//角色ID
    private String roleName;//角色名称
    /**
     * Only the department's ID is stored here; a full Department object travels separately, for
     * example beside this user in LoginBean.
     */
    private Long department;//科室ID
    /**
     * Boxed, so it is null when never set; Boolean.TRUE.equals(active) avoids an unboxing failure.
     */
    private Boolean active;//是否启用
    private String signature;//公章（非空表示已上传）
    private String sdName;//抽样单位名称（非空时代替科室信息）
    private String sdAddress;//抽样单位地址
    private String sdLinkman;//抽样单位联系人
    private String sdTelephone;//抽样单位电话
    private List<Long> functions = new ArrayList<Long>();//功能权限ID（EFunction）

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getRole() {
        return role;
    }

    public void setRole(Long role) {
        this.role = role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Long getDepartment() {
        return department;
    }

    public void setDepartment(Long department) {
        this.department = department;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSdName() {
        return sdName;
    }

    public void setSdName(String sdName) {
        this.sdName = sdName;
    }

    public String getSdAddress() {
        return sdAddress;
    }

    public void setSdAddress(String sdAddress) {
        this.sdAddress = sdAddress;
    }

    public String getSdLinkman() {
        return sdLinkman;
    }

    public void setSdLinkman(String sdLinkman) {
        this.sdLinkman = sdLinkman;
    }

    public String getSdTelephone() {
        return sdTelephone;
    }

    public void setSdTelephone(String sdTelephone) {
        this.sdTelephone = sdTelephone;
    }

    /**
     * Returns the live list. To check a permission, call contains with Long values: for example,
     * functions.contains(5L) can match, while functions.contains(5) boxes to an Integer and never
     * equals a Long.
     */
    public List<Long> getFunctions() {
        return functions;
    }

    /**
     * Replaces the initial empty list; a null passed here removes that default.
     */
    public void setFunctions(List<Long> functions) {
        this.functions = functions;
    }
}
