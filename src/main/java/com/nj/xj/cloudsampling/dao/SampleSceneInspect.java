/*
 * Mutable record of one inspection entry tied to a sample by its Long id, holding its standard,
 * type, result, display order and an index, all read and written through plain accessors. It
 * implements Serializable for standard Java serialization, and Cloneable, so Object.clone on it
 * yields a shallow field-by-field copy instead of throwing CloneNotSupportedException;
 * Object.clone is protected, so outside callers reach it only through a public override.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

/**
 * 存储当前样品录入多应巡检项
 */
public class SampleSceneInspect implements Cloneable,Serializable {
    private Long sampleSceneInspectId; // 主键

    private Long sample; // 前端关联

    private String inspectContent; // 巡检标准

    private String type; // 类型

    private String determineStandard; // 判断标准

    /**
     * Stored as a Long code, not text, and null until set.
     */
    private Long testResult; // 检测结果

    private Integer orderNum; // 展示顺序

    /**
     * Kept separate from orderNum; neither is derived from the other.
     */
    private Integer index; // 前端需要的序号

    public Long getSampleSceneInspectId() {
        return sampleSceneInspectId;
    }
    public void setSampleSceneInspectId(Long sampleSceneInspectId) {
        this.sampleSceneInspectId = sampleSceneInspectId;
    }

    public Long getSample() {
        return sample;
    }

    public void setSample(Long sample) {
        this.sample = sample;
    }

    public String getInspectContent() {
        return inspectContent;
    }

    public void setInspectContent(String inspectContent) {
        this.inspectContent = inspectContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetermineStandard() {
        return determineStandard;
    }

    public void setDetermineStandard(String determineStandard) {
        this.determineStandard = determineStandard;
    }

    public Long getTestResult() {
        return testResult;
    }

    public void setTestResult(Long testResult) {
        this.testResult = testResult;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

}
