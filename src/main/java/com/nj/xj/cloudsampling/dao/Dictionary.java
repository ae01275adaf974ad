/*
 * A serializable holder for one dictionary entry. A numeric type groups entries, and each entry
 * carries a numeric value together with its code, name and remark. Every field is boxed and starts
 * null, so a key that is never set leaves its field null rather than zero.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

/**
 * 数据字典项，由 JsonTools.getDictionaryList 逐项填写。
 */
public class Dictionary implements Serializable {

    private Long dictionaryId;//主键
    private Long dictionaryType;//字典类型
    /**
     * A boxed Long, so compare it with equals, not ==, because == on Long compares references
     * outside the small cached range.
     */
    private Long value;//值
    private String code;//编码
    private String name;//名称
    private String remark;//备注

    public Long getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(Long dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public Long getDictionaryType() {
        return dictionaryType;
    }

    public void setDictionaryType(Long dictionaryType) {
        this.dictionaryType = dictionaryType;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
