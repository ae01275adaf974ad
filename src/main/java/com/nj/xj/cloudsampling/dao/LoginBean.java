/*
 * A serializable carrier for a login outcome that bundles a success flag, an error message, the
 * user and the user's department. Until these are filled in, user and department are null, and
 * since the flag starts false, an untouched result counts as a failed login.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

/**
 * 登录结果，由 JsonTools.getLoginBean 逐项填写。success 默认 false。
 */
public class LoginBean implements Serializable {

    private Boolean success = false;
    private String errorMessage;
    private User user;
    private Department department;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public User getUser() {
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
}
