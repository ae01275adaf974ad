/*
 * Mutable holder for one field definition of a customer form: each private property has a public
 * getter and setter that store and return the value as given, with no checks, defaults or derived
 * values. Every property is a boxed type or String, so each starts as null and may stay null, and
 * the Boolean and Integer ones throw NullPointerException if unboxed while null. Implementing
 * Serializable lets an instance and its String and wrapper values be written out and read back
 * with standard Java serialization. Values such as customerForm, type and selectType are stored as
 * Long numbers, not as object references.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

public class CustomerFormField implements Serializable {

    private Long customerFormFieldId;

    /**
     * Holds the owning form's numeric id only; setting it neither links to nor loads any form
     * object.
     */
    private Long customerForm;

    private String code;

    private String name;

    private String alias;

    /**
     * Boolean flags like this one are tri-state (null, true or false);
     * Boolean.TRUE.equals(getIsNecessary()) reads null as false without unboxing.
     */
    private Boolean isNecessary;

    /**
     * orderNum and printOrderNum are two independent Integers; setting one never changes the
     * other.
     */
    private Integer orderNum;

    private Long type;

    private String defaultValue;

    private String script;

    private String tableCode;

    private String conditionStr;

    private Boolean isDefaultUp;

    private Boolean isAutomatic;

    private Long selectType;

    private String selectContent;

    private String linkageField;

    private Boolean isPrint;

    private Boolean isReadonly;

    private Integer printOrderNum;

    public Long getCustomerFormFieldId() {
        return customerFormFieldId;
    }

    public void setCustomerFormFieldId(Long customerFormFieldId) {
        this.customerFormFieldId = customerFormFieldId;
    }

    public Long getCustomerForm() {
        return customerForm;
    }

    public void setCustomerForm(Long customerForm) {
        this.customerForm = customerForm;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Named getIsX/setIsX rather than isX, so bean introspection sees the property as isNecessary,
     * not necessary.
     */
    public Boolean getIsNecessary() {
        return isNecessary;
    }

    public void setIsNecessary(Boolean isNecessary) {
        this.isNecessary = isNecessary;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getConditionStr() {
        return conditionStr;
    }

    public void setConditionStr(String conditionStr) {
        this.conditionStr = conditionStr;
    }

    public Boolean getIsDefaultUp() {
        return isDefaultUp;
    }

    public void setIsDefaultUp(Boolean isDefaultUp) {
        this.isDefaultUp = isDefaultUp;
    }

    public Boolean getIsAutomatic() {
        return isAutomatic;
    }

    public void setIsAutomatic(Boolean isAutomatic) {
        this.isAutomatic = isAutomatic;
    }

    public Long getSelectType() {
        return selectType;
    }

    public void setSelectType(Long selectType) {
        this.selectType = selectType;
    }

    public String getSelectContent() {
        return selectContent;
    }

    public void setSelectContent(String selectContent) {
        this.selectContent = selectContent;
    }

    public String getLinkageField() {
        return linkageField;
    }

    public void setLinkageField(String linkageField) {
        this.linkageField = linkageField;
    }

    public Boolean getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(Boolean isPrint) {
        this.isPrint = isPrint;
    }

    public Boolean getIsReadonly() {
        return isReadonly;
    }

    public void setIsReadonly(Boolean isReadonly) {
        this.isReadonly = isReadonly;
    }

    public Integer getPrintOrderNum() {
        return printOrderNum;
    }

    public void setPrintOrderNum(Integer printOrderNum) {
        this.printOrderNum = printOrderNum;
    }
}
