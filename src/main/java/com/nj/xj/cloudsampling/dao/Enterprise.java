/*
 * A serializable holder for an enterprise or raw-milk collection station record, covering IDs,
 * names, address parts, contacts, licence and type fields. It contains no logic. Every field is a
 * boxed value or a String that stays null until its setter runs. Readers must therefore check
 * numbers before unboxing them and check text before showing it, because concatenating a null
 * gives the text "null".
 */
package com.nj.xj.cloudsampling.dao;

import java.io.Serializable;

/**
 * 企业、生鲜乳收购站。字段名即服务器 JSON 的键（JsonTools.SetEntity 按字段名反射填值）。
 */
public class Enterprise implements Serializable {

    /**
     * enterpriseId and rawmilkStationId are separate fields, and this class never copies one into
     * the other.
     */
    private Long enterpriseId;//主键
    private Long rawmilkStationId;//生鲜乳收购站ID
    private String name;//名称
    /**
     * Stored independently of addressPrefix and addressDetailed. Nothing here combines them, so
     * each one must be set on its own to stay consistent.
     */
    private String address;//完整地址
    private String addressDetailed;//详细地址
    private String addressPrefix;//省市区名称
    /**
     * province, city and county are numeric IDs. region is its own field and is not derived from
     * county in this class.
     */
    private Long province;//省
    private Long city;//市
    private Long county;//区县
    private Long region;//所属区域（区县ID）
    private String licenseNumber;//许可证号
    private String contact;//联系人
    private String telephone;//电话
    private String legalPerson;//法人
    private String corporatePhone;//法人电话
    private String fax;//传真
    private String zipCode;//邮编
    private Long rawmilkStationType;//所属公司类型
    /**
     * Text kept beside rawmilkStationType. This class does not derive one from the other, so both
     * must be set together.
     */
    private String rawmilkStationTypeStr;
    /**
     * A Boolean object with no default, so it is null when unset. Using it directly in an if would
     * throw on unboxing; Boolean.TRUE.equals(isBabyMilk) treats null as false.
     */
    private Boolean isBabyMilk;//是否是奶粉
    private Long enterpriseBase;//企业基地

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Long getRawmilkStationId() {
        return rawmilkStationId;
    }

    public void setRawmilkStationId(Long rawmilkStationId) {
        this.rawmilkStationId = rawmilkStationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetailed() {
        return addressDetailed;
    }

    public void setAddressDetailed(String addressDetailed) {
        this.addressDetailed = addressDetailed;
    }

    public String getAddressPrefix() {
        return addressPrefix;
    }

    public void setAddressPrefix(String addressPrefix) {
        this.addressPrefix = addressPrefix;
    }

    public Long getProvince() {
        return province;
    }

    public void setProvince(Long province) {
        this.province = province;
    }

    public Long getCity() {
        return city;
    }

    public void setCity(Long city) {
        this.city = city;
    }

    public Long getCounty() {
        return county;
    }

    public void setCounty(Long county) {
        this.county = county;
    }

    public Long getRegion() {
        return region;
    }

    public void setRegion(Long region) {
        this.region = region;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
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

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getCorporatePhone() {
        return corporatePhone;
    }

    public void setCorporatePhone(String corporatePhone) {
        this.corporatePhone = corporatePhone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Long getRawmilkStationType() {
        return rawmilkStationType;
    }

    public void setRawmilkStationType(Long rawmilkStationType) {
        this.rawmilkStationType = rawmilkStationType;
    }

    public String getRawmilkStationTypeStr() {
        return rawmilkStationTypeStr;
    }

    public void setRawmilkStationTypeStr(String rawmilkStationTypeStr) {
        this.rawmilkStationTypeStr = rawmilkStationTypeStr;
    }

    /**
     * Returns the stored object as is, which may be null.
     */
    public Boolean getIsBabyMilk() {
        return isBabyMilk;
    }

    public void setIsBabyMilk(Boolean isBabyMilk) {
        this.isBabyMilk = isBabyMilk;
    }

    public Long getEnterpriseBase() {
        return enterpriseBase;
    }

    public void setEnterpriseBase(Long enterpriseBase) {
        this.enterpriseBase = enterpriseBase;
    }
}
