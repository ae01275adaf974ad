/*
 * Application subclass that keeps the session state for the whole app: the signed-in user and
 * department, the admin flag, the two sampling persons with their signature image URLs, and two
 * separate printer slots, normal and label. Each slot holds a printer, a Bluetooth adapter, a
 * device address string and a name. All of it lives only in memory, so it starts empty again
 * whenever the process starts.
 */
package com.nj.xj.cloudsampling.application;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.jq.printer.JQPrinter;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.dao.Department;
import com.nj.xj.cloudsampling.dao.User;

/**
 * 全局会话：登录用户、科室、本次采样人，以及已连接的蓝牙打印机（普通打印机与标签打印机）。
 * 打印相关字段由打印工具类直接读写，开始时均为 null。
 */
public class DemoApplication extends Application {

    //region 打印机
    public JQPrinter printer = null;
    /**
     * Adapter, device address and name of the normal printer. The label fields below form a second
     * slot of the same shape.
     */
    public BluetoothAdapter btAdapter = null;
    public String deviceString = null;
    public String deviceName = null;

    public JQPrinter labelprinter = null;
    public BluetoothAdapter labelbtAdapter = null;
    public String labeldeviceString = null;
    public String labeldeviceName = null;
    //endregion

    private User user;//登录用户，null 表示未登录
    private Department department;//登录用户的科室
    private boolean isLoginUserManager = false;//是否管理员（admin）
    private String samplingPerson1;//本次采样人1
    private String samplingPerson2;//本次采样人2
    private String samplingPerson1ImageUrl;//采样人1签名图片
    private String samplingPerson2ImageUrl;//采样人2签名图片

    /**
     * Returns null while nobody is signed in.
     */
    public User GetUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * 登录用户是否有该功能（EFunction）的权限；未登录时没有任何权限。
     */
    public boolean HasPermission(Long functionId) {
        // A null user short-circuits to false before getFunctions is read.
        return user != null && user.getFunctions().contains(functionId);
    }

    public boolean getIsLoginUserManager() {
        return isLoginUserManager;
    }

    public void setIsLoginUserManager(boolean isLoginUserManager) {
        this.isLoginUserManager = isLoginUserManager;
    }

    public String getSamplingPerson1() {
        return samplingPerson1;
    }

    public void setSamplingPerson1(String samplingPerson1) {
        this.samplingPerson1 = samplingPerson1;
    }

    public String getSamplingPerson2() {
        return samplingPerson2;
    }

    public void setSamplingPerson2(String samplingPerson2) {
        this.samplingPerson2 = samplingPerson2;
    }

    public String getSamplingPerson1ImageUrl() {
        return samplingPerson1ImageUrl;
    }

    public void setSamplingPerson1ImageUrl(String samplingPerson1ImageUrl) {
        this.samplingPerson1ImageUrl = samplingPerson1ImageUrl;
    }

    public String getSamplingPerson2ImageUrl() {
        return samplingPerson2ImageUrl;
    }

    public void setSamplingPerson2ImageUrl(String samplingPerson2ImageUrl) {
        this.samplingPerson2ImageUrl = samplingPerson2ImageUrl;
    }

    /**
     * 采样人：采样人1、采样人2中非空的姓名，用“、”连接。
     */
    public String getSamplingPerson() {
        // Example: names "A" and "B" give "A、B". How a null or empty name is left out is decided
        // by DataUtility.appendString.
        return DataUtility.appendString(samplingPerson1, "、", samplingPerson2);
    }
}
