/*
 * Mutable, Serializable description of one inspection item: content, standard, subtype, category
 * string, order and a show number, each read and written unchanged through plain accessors. It
 * shares inspectContent, determineStandard and orderNum with SampleSceneInspect, but the two types
 * have no common supertype, so copying between them has to be done field by field.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

public class SceneInspect implements Serializable {
    private Long sceneInspectId;

    private String inspectContent;

    private String determineStandard;

    private String subType;

    private Integer orderNum;

    private String sceneInspectType;

    /**
     * showNum and orderNum are independent Integers; neither setter changes the other, and both
     * stay null until set.
     */
    private Integer showNum;

    public Long getSceneInspectId() {
        return sceneInspectId;
    }

    public void setSceneInspectId(Long sceneInspectId) {
        this.sceneInspectId = sceneInspectId;
    }

    public String getInspectContent() {
        return inspectContent;
    }

    public void setInspectContent(String inspectContent) {
        this.inspectContent = inspectContent;
    }

    public String getDetermineStandard() {
        return determineStandard;
    }

    public void setDetermineStandard(String determineStandard) {
        this.determineStandard = determineStandard;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getSceneInspectType() {
        return sceneInspectType;
    }

    public void setSceneInspectType(String sceneInspectType) {
        this.sceneInspectType = sceneInspectType;
    }

    public Integer getShowNum() {
        return showNum;
    }

    public void setShowNum(Integer showNum) {
        this.showNum = showNum;
    }
}
