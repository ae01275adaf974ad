/*
 * Plain option value with a nullable id, a display name and a remark, used as the item of spinners
 * and auto-complete lists.
 */
package com.nj.xj.cloudsampling.bean;

/**
 * 下拉框、自动完成的选项。
 */
public class AutoCompleteBean {

    private Long id;//id 为 null 表示“请选择”提示项
    private String name;//显示名称
    private String remark;//备注

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
