/*
 * Mutable holder pairing a form id with a print item id, plus the item's name, title, content,
 * print flag and order; every property is a nullable wrapper or String, set and read unchanged
 * through plain accessors. Unlike CustomerFormField, it does not implement Serializable.
 */
package com.nj.xj.cloudsampling.dao;

public class CustomerFormPrintItem {
    private Long customerFormPrintItemId;
    private Long customerForm;
    private Long printItem;
    private String printItemName;
    private Boolean isPrint;
    private String content;
    private String itemTitle;
    /**
     * Integer, so an unset order is null rather than 0.
     */
    private Integer orderNum;

    public Long getCustomerFormPrintItemId() {
        return customerFormPrintItemId;
    }

    public void setCustomerFormPrintItemId(Long customerFormPrintItemId) {
        this.customerFormPrintItemId = customerFormPrintItemId;
    }

    public Long getCustomerForm() {
        return customerForm;
    }

    public void setCustomerForm(Long customerForm) {
        this.customerForm = customerForm;
    }

    public Long getPrintItem() {
        return printItem;
    }

    public void setPrintItem(Long printItem) {
        this.printItem = printItem;
    }

    public String getPrintItemName() {
        return printItemName;
    }

    public void setPrintItemName(String printItemName) {
        this.printItemName = printItemName;
    }

    public Boolean getIsPrint() {
        return isPrint;
    }

    /**
     * The parameter is named print, so the bare assignment writes the field isPrint; the getter
     * returns it unchanged, null included.
     */
    public void setIsPrint(Boolean print) {
        isPrint = print;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
}
