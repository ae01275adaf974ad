/*
 * A serializable holder for one raw-milk transport truck: two IDs, permit and plate numbers, and
 * owner and contact text. It carries no logic. Every field is null until it is set, including both
 * IDs, so a Truck built locally has no key until one is assigned.
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

/**
 * 生鲜乳运输车。字段名即服务器 JSON 的键（JsonTools.SetEntity 按字段名反射填值）。
 */
public class Truck implements Serializable {

    /**
     * truckId and rawmilkTruckId are distinct fields, and this class never copies one into the
     * other.
     */
    private Long truckId;//主键
    private Long rawmilkTruckId;//运输车ID
    private String navicertNo;//准运证号
    private String plateNumber;//车牌号
    private String ownerName;//车主
    private String contact;//联系人
    private String telephone;//电话
    /**
     * Kept as free text, so any carrier description is stored exactly as given.
     */
    private String carry;//承运

    public Long getTruckId() {
        return truckId;
    }

    public void setTruckId(Long truckId) {
        this.truckId = truckId;
    }

    public Long getRawmilkTruckId() {
        return rawmilkTruckId;
    }

    public void setRawmilkTruckId(Long rawmilkTruckId) {
        this.rawmilkTruckId = rawmilkTruckId;
    }

    public String getNavicertNo() {
        return navicertNo;
    }

    public void setNavicertNo(String navicertNo) {
        this.navicertNo = navicertNo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCarry() {
        return carry;
    }

    public void setCarry(String carry) {
        this.carry = carry;
    }
}
