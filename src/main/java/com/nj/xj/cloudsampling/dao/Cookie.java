/*
 * A plain serializable holder for one key/value row with an integer ID; it has no behavior beyond
 * its getters and setters.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

/**
 * 本地 SQLite 表 Cookie 的一行（见 buziLogic/db/CookieManager）。
 */
public class Cookie implements Serializable {

    /**
     * An Integer rather than an int, so the ID stays null until it is set.
     */
    private Integer cookieId;//CookieId 列
    private String key;//Key 列
    private String value;//Value 列

    public Integer getCookieId() {
        return cookieId;
    }

    public void setCookieId(Integer cookieId) {
        this.cookieId = cookieId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
