/*
 * Holds one sampling record as a mutable bean. Its fields are private and exposed through getter
 * and setter pairs. The class has only the implicit no-argument constructor, so every field except
 * purchaseVoucherList starts out null. Almost every accessor stores or returns its value
 * unchanged; three hold logic. getFileList and getPurchaseVoucherList create an empty list when
 * they find null, so neither returns null. setPurchaseVoucherStr parses a comma-separated id
 * string into purchaseVoucherList, and that list is re-sorted ascending on every read, so callers
 * always see the ids in numeric order.
 */
package com.nj.xj.cloudsampling.dao;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Instances can be written with Java serialization because every field is a boxed primitive, a
 * String or a list. That only succeeds when the lists actually stored are serializable and, for
 * fileList, when every value placed in its maps is serializable too, since those values are typed
 * as Object.
 */
public class Sample implements Serializable {

    /**
     * The key is a boxed Long, so a sample that has not been given an id reads back as null rather
     * than zero. Code that unboxes it must check for null first.
     */
    private Long sampleId;//主键
    /**
     * Kept as a raw Long code. The class gives its values no meaning and never changes it by
     * itself, so only setStatus moves it.
     */
    private Long status;//状态（来自server）
    private String samplingNo;
    private String name;//样品名称
    /**
     * namePY and nameSPY are stored apart from name, and setName does not touch them. When the
     * name changes, each must be set separately or it keeps the old value.
     */
    private String namePY;//拼音简写
    private String nameSPY;//拼音全称
    private String testBasis;//检测依据
    private String monitoringBasis;//监测依据
    /**
     * sampleType, sampleTypeStr, sampleTypeNew and sampleTypeOtherDescription are four separate
     * fields. Setting any one of them leaves the others as they were.
     */
    private Long sampleType;//样品类型
    /**
     * These counts are held as String, so any text is accepted, including empty or non-numeric
     * values. Parse them, and handle failure, before doing arithmetic.
     */
    private String sampleQty;//总件数
    private String samplingBase;//抽样基数
    /**
     * This is a code-plus-label pattern: samplingPlace with samplingPlaceStr, samplingLink with
     * samplingLinkStr, and samplingFormType with samplingFormTypeStr. The setters never convert
     * between a code and its label, so a caller that changes a code must also set the label, or
     * the two will disagree.
     */
    private Long samplingPlace;//抽样场所
    private String samplingPlaceStr;
    private Long samplingLink;//抽样环节
    private String samplingLinkStr;
    private Long samplingType;//抽样类别
    private Long samplingFormType;//抽样单类型
    private String samplingFormTypeStr;
    private String sampler;//抽样人员
    /**
     * Dates are plain strings, as is expireDate further down. Nothing parses or checks them, so
     * their format is whatever callers supply. Comparing them as strings only orders them
     * correctly when every writer uses the same fixed-width, most-significant-first format.
     */
    private String samplingDate;//抽样日期
    private String productionDate;//生产日期
    private String shelfLife;//保质期
    /**
     * The Boolean flags in this class are boxed, so each has three states: null when never set,
     * true and false. An unboxing test such as if (getProductLabel()) throws NullPointerException
     * on a fresh object, while Boolean.TRUE.equals(getProductLabel()) treats null as false.
     */
    private Boolean productLabel;//是否包含产品标签
    private String specification;//规格
    private String brand;//商标
    /**
     * The flag is stored on its own. Setting it to false does not clear licenseNumber,
     * rawmilkStationType or rawmilkStationTypeStr, so those keep whatever values they held.
     */
    private Boolean hasRawmilkStation;//是否有生鲜乳收购站
    private String licenseNumber;//许可证号
    private Long rawmilkStationType;//所属公司类型
    /**
     * Two accessor pairs read and write this one field: getIsBabyMilk/setIsBabyMilk and
     * getBabyMilk/setBabyMilk. A value set through either name is seen through both.
     */
    private Boolean isBabyMilk;//是否是奶粉
    private String legalPerson;//法人
    private String corporatePhone;//企业电话
    /**
     * hasTruck is independent of truck, truckNavicertNumber and truckCarNumber. In the same way,
     * hasForm is independent of the milkDelivery fields below it. Neither flag clears or guards
     * those values.
     */
    private Boolean hasTruck;//是否有奶车
    private Long truck;//奶车牌照
    private String truckNavicertNumber;
    private String truckCarNumber;
    private Boolean hasForm;//是否有交奶单
    private String milkDeliveryEnd;
    private String milkDeliveryProvince;
    private String milkDelivery;
    /**
     * The Long code and productCertificationStr further down are set independently. Neither setter
     * fills in the other field.
     */
    private Long productCertification;//所持产品证明文件
    private String certificateNo;//证明文件编号
    private String quarantine;//动物在运输及在饲养、屠宰、加工过程中所采取的检疫及防疫消毒情况
    private String enterpriseBusinessModel;//企业经营模式
    private String slaughterScale;//生猪养殖规模
    private String startPlace;//启运地（指抽样单中的，从X地到Y地）
    private String earLabelNo;//二维耳标号
    private String cargoOwner;//货主
    private String sampleTypeNew;// 样品类型(新)
    private String testItem;// 检测项目
    private String purchaseChannels;// 购物渠道
    /**
     * Nothing here links purchaseVoucherNameStr to purchaseVoucherStr or purchaseVoucherList. It
     * is not updated when the voucher ids change.
     */
    private String purchaseVoucherNameStr;//凭证名称
    /**
     * Setting this string merges the ids it lists into purchaseVoucherList. The reverse does not
     * happen: edits made to the list are never written back into this string.
     */
    private String purchaseVoucherStr;
    private String samplingPlaceDescription;// 抽样场所说明
    /**
     * Starts as an empty ArrayList, and getPurchaseVoucherList recreates one if the field was set
     * to null, so readers never see null. It can be filled by setPurchaseVoucherStr or replaced
     * outright by setPurchaseVoucherList.
     */
    private List<Long> purchaseVoucherList = new ArrayList<>();

    //抽样单打印
    private String approvalNo;      //取证证号
    private String sygmp;               //生产生产许可证号
    private String syproductNo;     //产品批准文号
    private String rzsamplingPlace; //认证证书编号
    private String goodsName;       //商品名
    private String sense;           //感官形态指标
    private String rank;                //等级
    private String packing;             //包装
    private String batchNumber;         //批号
    /**
     * Each party (commissioning, inspected and production) is held as a Long reference plus its
     * own copies of name, address and contact fields. Setting the Long reference does not fill
     * those fields, so they must be set alongside it.
     */
    private Long commissionEnterprise;  //委托单位
    private String cename;              //委托单位名称
    /**
     * The commissioning party's region is stored only as Long codes. Unlike the inspected and
     * production parties, it has no matching text fields for the province, city or county names.
     */
    private Long ceprovince;            //委托单位所在省
    private Long cecity;                //委托单位所在市
    private Long cecounty;              //委托单位所在区（县）
    private String ceaddress;           //委托单位地址
    private String cecontact;           //委托单位联系人
    private String cetelephone;         //委托单位联系电话
    private String cefax;               //委托单位传真
    private String cezipCode;           //委托单位邮政编码
    private Long inspectionEnterprise;  //被检单位
    private String iename;              //被检单位名称
    private String ieaddress;           //被检单位地址
    /**
     * The inspected party's region codes are stored apart from ieprovinceStr, iecityStr and
     * iecountyStr. Those name fields are never derived from these codes.
     */
    private Long ieprovince;            //被检单位所在省
    private Long iecity;                //被检单位所在市
    private Long iecounty;              //被检单位所在区（县）
    private String iecontact;           //被检单位联系人
    private String ietelephone;         //被检单位联系电话
    private String iefax;               //被检单位传真
    private String iezipCode;           //被检单位邮政编码
    private Long productionEnterprise;  //生产单位
    private String pename;              //生产单位名称
    /**
     * The production party's region codes have their names in peprovinceStr, pecityStr and
     * pecountyStr. Codes and names are set separately.
     */
    private Long peprovince;            //生产单位所在省
    private Long pecity;                //生产单位所在市
    private Long pecounty;              //生产单位所在区（县）
    private String peaddress;           //生产单位地址
    private String pecontact;           //生产单位联系人
    private String petelephone;         //生产单位联系电话
    private String pefax;               //生产单位传真
    private String pezipCode;           //生产单位邮政编码
    private Boolean qrcodeIsTraced;     //溯源文件
    private Boolean qrcodeIsMarked;     //双流码标签
    private String remark;              //备注
    private String samplingTaskStr;         //抽样任务
    /**
     * samplingTask is a Long code, and samplingTaskStr, declared just above, is its label. Neither
     * setter updates the other.
     */
    private Long samplingTask;
    private String sampleState;         //状态，合格或不合格

    //抽样地点
    private Double gpsLongitude;
    private Double gpsLatitude;
    /**
     * The address text is stored on its own and is never derived from the two coordinates above.
     */
    private String gpsAddress;

    private String sampleTypeStr;
    private String rawmilkStationTypeStr;
    private String samplingDepartmentName;       //抽样单位名称
    private String samplingDepartmentAddress;    //抽样单位地址
    private String samplingDepartmentLinkman;    //抽样单位联系人
    private String samplingDepartmentTelephone;  //抽样单位联系电话

    //终端信息
    private Long mdProvince;
    private Long mdCity;
    private Long mdCounty;
    private String mdCityName;
    private String mdCountyName;

    /**
     * A Long code kept separate from the sceneInspectType code and the sceneInspectTypeStr label.
     * No setter derives one of these from another.
     */
    private Long sceneInspectTestResult;
    private String sceneInspectTypeStr;
    /**
     * hasPhoto is not tied to fileList. It does not change when entries are added or removed, so
     * it can be true with an empty list, or false with entries.
     */
    private Boolean hasPhoto;
    /**
     * Unlike purchaseVoucherList, this field is null at construction; getFileList creates the list
     * on first read. Each entry is an untyped String-to-Object map, so its keys and value types
     * depend entirely on the code that fills it.
     */
    private List<Map<String, Object>> fileList;

    private Boolean isPacking;
    private Boolean isMark;
    /**
     * This flag is stored on its own. Setting it to true leaves peprovince, pecity, pecounty and
     * their name fields as they were.
     */
    private Boolean isPERegionUnknown;      //生产企业地址所在的行政区划是否不明，true表示未知
    private Long breedingMethod;            //养殖方式
    private String standardNo;              //标准号
    private String contentSpecification;    //内容规格
    private Long productionPurchase;        //生产委托单位
    private String expireDate;              //有效期
    private Boolean isConsistent;           //涉案物品是否品质一致
    private String storageConditions;       //贮存条件
    private String productionQuantity;      //生产数量
    private String productCertificationStr; //生产许可证，产品批准文件
    private String ieprovinceStr;           //被检单位名称：省
    private String iecityStr;               //被检单位名称：市
    private String iecountyStr;             //被检单位名称：县
    private String peprovinceStr;           //生产单位名称：省
    private String pecityStr;               //生产单位名称：市
    private String pecountyStr;             //生产单位名称：县
    private String breedingMethodStr;
    private String sampleWeight;            //样品重量（需要体现单位，如：500ml）
    private String boothNo;                 //摊位号
    private String poolNo;                  //池号
    private String sampleContact;           //样品联系人
    private String sampleTelephone;         //样品联系电话
    private Long customerForm;              //客户类型：被检
    private String samplingMethod;          //抽样方法
    private String sampleShape;             //样品形状
    private String sampleColor;             //样品颜色（综合指标）
    private String productPackagingIdentification;   //产品包装与标示（内容规格）
    private String nutrientIndicators;     //营养成分(综合指标)
    /**
     * containChlorine is a String, not a Boolean like isContainNitrogen and isContainGRL below.
     * Its values are free text and must be compared as strings.
     */
    private String containChlorine;        //是否加入含氯消毒剂（无/有）
    private Boolean isContainNitrogen;     //是否为低氮产品
    private Boolean isContainGRL;          //是否含GRL
    private String materialComposition;     //材质成分
    private String sealsQuantity;           //封签数量
    private String sealsPastingArea;        //封签张贴部位
    private String samplingSite;
    private String saveRequirement;
    private String slaughterCode;           //屠宰检疫合格证代码
    /**
     * slaughterType is a Long code and slaughterCode is text. They are declared together but set
     * independently.
     */
    private Long slaughterType;             //屠宰量类型
    private String testResult;              //检测结果
    private String packaging;               //包装方式
    private String preservation;            //保存方式
    private String transportation;          //运输方式

    public Long getSampleId() {
        return sampleId;
    }

    public void setSampleId(Long sampleId) {
        this.sampleId = sampleId;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getSamplingNo() {
        return samplingNo;
    }

    public void setSamplingNo(String samplingNo) {
        this.samplingNo = samplingNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePY() {
        return namePY;
    }

    public void setNamePY(String namePY) {
        this.namePY = namePY;
    }

    public String getNameSPY() {
        return nameSPY;
    }

    public void setNameSPY(String nameSPY) {
        this.nameSPY = nameSPY;
    }

    public String getTestBasis() {
        return testBasis;
    }

    public void setTestBasis(String testBasis) {
        this.testBasis = testBasis;
    }

    public String getMonitoringBasis() {
        return monitoringBasis;
    }

    public void setMonitoringBasis(String monitoringBasis) {
        this.monitoringBasis = monitoringBasis;
    }

    public Long getSampleType() {
        return sampleType;
    }

    public void setSampleType(Long sampleType) {
        this.sampleType = sampleType;
    }

    public String getSampleQty() {
        return sampleQty;
    }

    public void setSampleQty(String sampleQty) {
        this.sampleQty = sampleQty;
    }

    public String getSamplingBase() {
        return samplingBase;
    }

    public void setSamplingBase(String samplingBase) {
        this.samplingBase = samplingBase;
    }

    public Long getSamplingPlace() {
        return samplingPlace;
    }

    public void setSamplingPlace(Long samplingPlace) {
        this.samplingPlace = samplingPlace;
    }

    public Long getSamplingLink() {
        return samplingLink;
    }

    public void setSamplingLink(Long samplingLink) {
        this.samplingLink = samplingLink;
    }

    public Long getSamplingType() {
        return samplingType;
    }

    public void setSamplingType(Long samplingType) {
        this.samplingType = samplingType;
    }

    public Long getSamplingFormType() {
        return samplingFormType;
    }

    public void setSamplingFormType(Long samplingFormType) {
        this.samplingFormType = samplingFormType;
    }

    public String getSampler() {
        return sampler;
    }

    public void setSampler(String sampler) {
        this.sampler = sampler;
    }

    public String getSamplingDate() {
        return samplingDate;
    }

    public void setSamplingDate(String samplingDate) {
        this.samplingDate = samplingDate;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public Boolean getProductLabel() {
        return productLabel;
    }

    public void setProductLabel(Boolean productLabel) {
        this.productLabel = productLabel;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Boolean getHasRawmilkStation() {
        return hasRawmilkStation;
    }

    public void setHasRawmilkStation(Boolean hasRawmilkStation) {
        this.hasRawmilkStation = hasRawmilkStation;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public Long getRawmilkStationType() {
        return rawmilkStationType;
    }

    public void setRawmilkStationType(Long rawmilkStationType) {
        this.rawmilkStationType = rawmilkStationType;
    }

    public Boolean getIsBabyMilk() {
        return isBabyMilk;
    }

    public void setIsBabyMilk(Boolean isBabyMilk) {
        this.isBabyMilk = isBabyMilk;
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

    public Boolean getHasTruck() {
        return hasTruck;
    }

    public void setHasTruck(Boolean hasTruck) {
        this.hasTruck = hasTruck;
    }

    public Long getTruck() {
        return truck;
    }

    public void setTruck(Long truck) {
        this.truck = truck;
    }

    public String getTruckNavicertNumber() {
        return truckNavicertNumber;
    }

    public void setTruckNavicertNumber(String truckNavicertNumber) {
        this.truckNavicertNumber = truckNavicertNumber;
    }

    public String getTruckCarNumber() {
        return truckCarNumber;
    }

    public void setTruckCarNumber(String truckCarNumber) {
        this.truckCarNumber = truckCarNumber;
    }

    public Boolean getHasForm() {
        return hasForm;
    }

    public void setHasForm(Boolean hasForm) {
        this.hasForm = hasForm;
    }

    public String getMilkDeliveryEnd() {
        return milkDeliveryEnd;
    }

    public void setMilkDeliveryEnd(String milkDeliveryEnd) {
        this.milkDeliveryEnd = milkDeliveryEnd;
    }

    public String getMilkDeliveryProvince() {
        return milkDeliveryProvince;
    }

    public void setMilkDeliveryProvince(String milkDeliveryProvince) {
        this.milkDeliveryProvince = milkDeliveryProvince;
    }

    public String getMilkDelivery() {
        return milkDelivery;
    }

    public void setMilkDelivery(String milkDelivery) {
        this.milkDelivery = milkDelivery;
    }

    public Long getProductCertification() {
        return productCertification;
    }

    public void setProductCertification(Long productCertification) {
        this.productCertification = productCertification;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getQuarantine() {
        return quarantine;
    }

    public void setQuarantine(String quarantine) {
        this.quarantine = quarantine;
    }

    public String getApprovalNo() {
        return approvalNo;
    }

    public void setApprovalNo(String approvalNo) {
        this.approvalNo = approvalNo;
    }

    public String getSygmp() {
        return sygmp;
    }

    public void setSygmp(String sygmp) {
        this.sygmp = sygmp;
    }

    public String getSyproductNo() {
        return syproductNo;
    }

    public void setSyproductNo(String syproductNo) {
        this.syproductNo = syproductNo;
    }

    public String getRzsamplingPlace() {
        return rzsamplingPlace;
    }

    public void setRzsamplingPlace(String rzsamplingPlace) {
        this.rzsamplingPlace = rzsamplingPlace;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSense() {
        return sense;
    }

    public void setSense(String sense) {
        this.sense = sense;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public Long getCommissionEnterprise() {
        return commissionEnterprise;
    }

    public void setCommissionEnterprise(Long commissionEnterprise) {
        this.commissionEnterprise = commissionEnterprise;
    }

    public String getCename() {
        return cename;
    }

    public void setCename(String cename) {
        this.cename = cename;
    }

    public Long getCeprovince() {
        return ceprovince;
    }

    public void setCeprovince(Long ceprovince) {
        this.ceprovince = ceprovince;
    }

    public Long getCecity() {
        return cecity;
    }

    public void setCecity(Long cecity) {
        this.cecity = cecity;
    }

    public Long getCecounty() {
        return cecounty;
    }

    public void setCecounty(Long cecounty) {
        this.cecounty = cecounty;
    }

    public String getCeaddress() {
        return ceaddress;
    }

    public void setCeaddress(String ceaddress) {
        this.ceaddress = ceaddress;
    }

    public String getCecontact() {
        return cecontact;
    }

    public void setCecontact(String cecontact) {
        this.cecontact = cecontact;
    }

    public String getCetelephone() {
        return cetelephone;
    }

    public void setCetelephone(String cetelephone) {
        this.cetelephone = cetelephone;
    }

    public String getCefax() {
        return cefax;
    }

    public void setCefax(String cefax) {
        this.cefax = cefax;
    }

    public String getCezipCode() {
        return cezipCode;
    }

    public void setCezipCode(String cezipCode) {
        this.cezipCode = cezipCode;
    }

    public Long getInspectionEnterprise() {
        return inspectionEnterprise;
    }

    public void setInspectionEnterprise(Long inspectionEnterprise) {
        this.inspectionEnterprise = inspectionEnterprise;
    }

    public String getIename() {
        return iename;
    }

    public void setIename(String iename) {
        this.iename = iename;
    }

    public Long getIeprovince() {
        return ieprovince;
    }

    public void setIeprovince(Long ieprovince) {
        this.ieprovince = ieprovince;
    }

    public Long getIecity() {
        return iecity;
    }

    public void setIecity(Long iecity) {
        this.iecity = iecity;
    }

    public Long getIecounty() {
        return iecounty;
    }

    public void setIecounty(Long iecounty) {
        this.iecounty = iecounty;
    }

    public String getIeaddress() {
        return ieaddress;
    }

    public void setIeaddress(String ieaddress) {
        this.ieaddress = ieaddress;
    }

    public String getIecontact() {
        return iecontact;
    }

    public void setIecontact(String iecontact) {
        this.iecontact = iecontact;
    }

    public String getIetelephone() {
        return ietelephone;
    }

    public void setIetelephone(String ietelephone) {
        this.ietelephone = ietelephone;
    }

    public String getIefax() {
        return iefax;
    }

    public void setIefax(String iefax) {
        this.iefax = iefax;
    }

    public String getIezipCode() {
        return iezipCode;
    }

    public void setIezipCode(String iezipCode) {
        this.iezipCode = iezipCode;
    }

    public Long getProductionEnterprise() {
        return productionEnterprise;
    }

    public void setProductionEnterprise(Long productionEnterprise) {
        this.productionEnterprise = productionEnterprise;
    }

    public String getPename() {
        return pename;
    }

    public void setPename(String pename) {
        this.pename = pename;
    }

    public Long getPeprovince() {
        return peprovince;
    }

    public void setPeprovince(Long peprovince) {
        this.peprovince = peprovince;
    }

    public Long getPecity() {
        return pecity;
    }

    public void setPecity(Long pecity) {
        this.pecity = pecity;
    }

    public Long getPecounty() {
        return pecounty;
    }

    public void setPecounty(Long pecounty) {
        this.pecounty = pecounty;
    }

    public String getPeaddress() {
        return peaddress;
    }

    public void setPeaddress(String peaddress) {
        this.peaddress = peaddress;
    }

    public String getPecontact() {
        return pecontact;
    }

    public void setPecontact(String pecontact) {
        this.pecontact = pecontact;
    }

    public String getPetelephone() {
        return petelephone;
    }

    public void setPetelephone(String petelephone) {
        this.petelephone = petelephone;
    }

    public String getPefax() {
        return pefax;
    }

    public void setPefax(String pefax) {
        this.pefax = pefax;
    }

    public String getPezipCode() {
        return pezipCode;
    }

    public void setPezipCode(String pezipCode) {
        this.pezipCode = pezipCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSamplingLinkStr() {
        return samplingLinkStr;
    }

    public void setSamplingLinkStr(String samplingLinkStr) {
        this.samplingLinkStr = samplingLinkStr;
    }

    public String getSamplingPlaceStr() {
        return samplingPlaceStr;
    }

    public void setSamplingPlaceStr(String samplingPlaceStr) {
        this.samplingPlaceStr = samplingPlaceStr;
    }

    public String getSampleState() {
        return sampleState;
    }

    public void setSampleState(String sampleState) {
        this.sampleState = sampleState;
    }

    public Long getSamplingTask() {
        return samplingTask;
    }

    public void setSamplingTask(Long samplingTask) {
        this.samplingTask = samplingTask;
    }

    public Double getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(Double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public Double getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(Double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public String getSamplingFormTypeStr() {
        return samplingFormTypeStr;
    }

    public void setSamplingFormTypeStr(String samplingFormTypeStr) {
        this.samplingFormTypeStr = samplingFormTypeStr;
    }

    /**
     * These two fields are declared among the methods and have no initializer. Like most fields
     * they start as null, and their position in the class has no effect on behavior.
     */
    private String sampleTypeOtherDescription;
    private String sealNumber;

    public String getSampleTypeOtherDescription() {
        return sampleTypeOtherDescription;
    }

    public void setSampleTypeOtherDescription(String sampleTypeOtherDescription) {
        this.sampleTypeOtherDescription = sampleTypeOtherDescription;
    }

    public String getSealNumber() {
        return sealNumber;
    }

    public void setSealNumber(String sealNumber) {
        this.sealNumber = sealNumber;
    }

    /**
     * Pairs with sceneInspectTypeStr declared near the top. The two are set separately, and
     * neither setter updates the other.
     */
    private Long sceneInspectType;

    public Long getSceneInspectType() {
        return sceneInspectType;
    }

    public void setSceneInspectType(Long sceneInspectType) {
        this.sceneInspectType = sceneInspectType;
    }

    public String getSampleTypeStr() {
        return sampleTypeStr;
    }

    public void setSampleTypeStr(String sampleTypeStr) {
        this.sampleTypeStr = sampleTypeStr;
    }

    public String getRawmilkStationTypeStr() {
        return rawmilkStationTypeStr;
    }

    public void setRawmilkStationTypeStr(String rawmilkStationTypeStr) {
        this.rawmilkStationTypeStr = rawmilkStationTypeStr;
    }

    public String getSamplingDepartmentName() {
        return samplingDepartmentName;
    }

    public void setSamplingDepartmentName(String samplingDepartmentName) {
        this.samplingDepartmentName = samplingDepartmentName;
    }

    public String getSamplingDepartmentAddress() {
        return samplingDepartmentAddress;
    }

    public void setSamplingDepartmentAddress(String samplingDepartmentAddress) {
        this.samplingDepartmentAddress = samplingDepartmentAddress;
    }

    public String getSamplingDepartmentLinkman() {
        return samplingDepartmentLinkman;
    }

    public void setSamplingDepartmentLinkman(String samplingDepartmentLinkman) {
        this.samplingDepartmentLinkman = samplingDepartmentLinkman;
    }

    public String getSamplingDepartmentTelephone() {
        return samplingDepartmentTelephone;
    }

    public void setSamplingDepartmentTelephone(String samplingDepartmentTelephone) {
        this.samplingDepartmentTelephone = samplingDepartmentTelephone;
    }

    public String getSamplingTaskStr() {
        return samplingTaskStr;
    }

    public void setSamplingTaskStr(String samplingTaskStr) {
        this.samplingTaskStr = samplingTaskStr;
    }

    public Long getMdProvince() {
        return mdProvince;
    }

    public void setMdProvince(Long mdProvince) {
        this.mdProvince = mdProvince;
    }

    public Long getMdCity() {
        return mdCity;
    }

    public void setMdCity(Long mdCity) {
        this.mdCity = mdCity;
    }

    public Long getMdCounty() {
        return mdCounty;
    }

    public void setMdCounty(Long mdCounty) {
        this.mdCounty = mdCounty;
    }

    public String getMdCityName() {
        return mdCityName;
    }

    public void setMdCityName(String mdCityName) {
        this.mdCityName = mdCityName;
    }

    public String getMdCountyName() {
        return mdCountyName;
    }

    public void setMdCountyName(String mdCountyName) {
        this.mdCountyName = mdCountyName;
    }

    public Long getSceneInspectTestResult() {
        return sceneInspectTestResult;
    }

    public void setSceneInspectTestResult(Long sceneInspectTestResult) {
        this.sceneInspectTestResult = sceneInspectTestResult;
    }

    public String getSceneInspectTypeStr() {
        return sceneInspectTypeStr;
    }

    public void setSceneInspectTypeStr(String sceneInspectTypeStr) {
        this.sceneInspectTypeStr = sceneInspectTypeStr;
    }

    public Boolean getHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(Boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    /**
     * The first time it finds the field null, this creates an empty ArrayList and stores it. So it
     * never returns null, and it hands back the live list: getFileList().add(map) changes this
     * sample directly. After setFileList(null), the next call installs a fresh empty list instead
     * of returning null.
     */
    public List<Map<String, Object>> getFileList() {
        if (fileList == null)
            fileList = new ArrayList<>();
        return fileList;
    }

    /**
     * Stores the reference it is given without copying it. Later changes the caller makes to that
     * list show up through this object as well.
     */
    public void setFileList(List<Map<String, Object>> fileList) {
        this.fileList = fileList;
    }

    public Boolean getIsPacking() {
        return isPacking;
    }

    public void setIsPacking(Boolean isPacking) {
        this.isPacking = isPacking;
    }

    public Boolean getIsMark() {
        return isMark;
    }

    public void setIsMark(Boolean isMark) {
        this.isMark = isMark;
    }

    public String getStandardNo() {
        return standardNo;
    }

    public void setStandardNo(String standardNo) {
        this.standardNo = standardNo;
    }

    public Long getProductionPurchase() {
        return productionPurchase;
    }

    public void setProductionPurchase(Long productionPurchase) {
        this.productionPurchase = productionPurchase;
    }

    public String getContentSpecification() {
        return contentSpecification;
    }

    public void setContentSpecification(String contentSpecification) {
        this.contentSpecification = contentSpecification;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Boolean getQrcodeIsMarked() {
        return qrcodeIsMarked;
    }

    public void setQrcodeIsMarked(Boolean qrcodeIsMarked) {
        this.qrcodeIsMarked = qrcodeIsMarked;
    }

    public Boolean getQrcodeIsTraced() {
        return qrcodeIsTraced;
    }

    public void setQrcodeIsTraced(Boolean qrcodeIsTraced) {
        this.qrcodeIsTraced = qrcodeIsTraced;
    }

    /**
     * Returns the boxed value, so callers get null when nothing was set.
     */
    public Boolean getIsConsistent() {
        return isConsistent;
    }

    /**
     * The parameter is named consistent and is assigned to the field without a this prefix. That
     * works only because the two names differ.
     */
    public void setIsConsistent(Boolean consistent) {
        isConsistent = consistent;
    }

    public String getStorageConditions() {
        return storageConditions;
    }

    public void setStorageConditions(String storageConditions) {
        this.storageConditions = storageConditions;
    }

    public String getProductionQuantity() {
        return productionQuantity;
    }

    public void setProductionQuantity(String productionQuantity) {
        this.productionQuantity = productionQuantity;
    }

    public String getProductCertificationStr() {
        return productCertificationStr;
    }

    public void setProductCertificationStr(String productCertificationStr) {
        this.productCertificationStr = productCertificationStr;
    }

    public String getPeprovinceStr() {
        return peprovinceStr;
    }

    public void setPeprovinceStr(String peprovinceStr) {
        this.peprovinceStr = peprovinceStr;
    }

    public String getPecityStr() {
        return pecityStr;
    }

    public void setPecityStr(String pecityStr) {
        this.pecityStr = pecityStr;
    }

    public String getPecountyStr() {
        return pecountyStr;
    }

    public void setPecountyStr(String pecountyStr) {
        this.pecountyStr = pecountyStr;
    }

    public String getSampleWeight() {
        return sampleWeight;
    }

    public void setSampleWeight(String sampleWeight) {
        this.sampleWeight = sampleWeight;
    }

    public Long getBreedingMethod() {
        return breedingMethod;
    }

    public void setBreedingMethod(Long breedingMethod) {
        this.breedingMethod = breedingMethod;
    }

    public String getBoothNo() {
        return boothNo;
    }

    public void setBoothNo(String boothNo) {
        this.boothNo = boothNo;
    }

    public String getPoolNo() {
        return poolNo;
    }

    public void setPoolNo(String poolNo) {
        this.poolNo = poolNo;
    }

    public Boolean getIsPERegionUnknown() {
        return isPERegionUnknown;
    }

    /**
     * Same pattern as setIsConsistent: the parameter name drops the "is" prefix, so the bare
     * assignment reaches the field.
     */
    public void setIsPERegionUnknown(Boolean PERegionUnknown) {
        isPERegionUnknown = PERegionUnknown;
    }

    /**
     * packaging, packing and isPacking are three separate fields of different types. Setting one
     * never changes the others.
     */
    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getPreservation() {
        return preservation;
    }

    public void setPreservation(String preservation) {
        this.preservation = preservation;
    }

    public String getTransportation() {
        return transportation;
    }

    public void setTransportation(String transportation) {
        this.transportation = transportation;
    }

    /**
     * Returns exactly what getIsBabyMilk returns, null included, because both read the same field.
     */
    public Boolean getBabyMilk() {
        return isBabyMilk;
    }

    public void setBabyMilk(Boolean babyMilk) {
        isBabyMilk = babyMilk;
    }

    public String getIeprovinceStr() {
        return ieprovinceStr;
    }

    public void setIeprovinceStr(String ieprovinceStr) {
        this.ieprovinceStr = ieprovinceStr;
    }

    public String getIecityStr() {
        return iecityStr;
    }

    public void setIecityStr(String iecityStr) {
        this.iecityStr = iecityStr;
    }

    public String getIecountyStr() {
        return iecountyStr;
    }

    public void setIecountyStr(String iecountyStr) {
        this.iecountyStr = iecountyStr;
    }

    public String getBreedingMethodStr() {
        return breedingMethodStr;
    }

    public void setBreedingMethodStr(String breedingMethodStr) {
        this.breedingMethodStr = breedingMethodStr;
    }

    public String getSampleContact() {
        return sampleContact;
    }

    public void setSampleContact(String sampleContact) {
        this.sampleContact = sampleContact;
    }

    public String getSampleTelephone() {
        return sampleTelephone;
    }

    public void setSampleTelephone(String sampleTelephone) {
        this.sampleTelephone = sampleTelephone;
    }

    public Long getCustomerForm() {
        return customerForm;
    }

    public void setCustomerForm(Long customerForm) {
        this.customerForm = customerForm;
    }

    public String getSamplingMethod() {
        return samplingMethod;
    }

    public void setSamplingMethod(String samplingMethod) {
        this.samplingMethod = samplingMethod;
    }

    public String getSampleShape() {
        return sampleShape;
    }

    public void setSampleShape(String sampleShape) {
        this.sampleShape = sampleShape;
    }

    public String getSampleColor() {
        return sampleColor;
    }

    public void setSampleColor(String sampleColor) {
        this.sampleColor = sampleColor;
    }

    public String getProductPackagingIdentification() {
        return productPackagingIdentification;
    }

    public void setProductPackagingIdentification(String productPackagingIdentification) {
        this.productPackagingIdentification = productPackagingIdentification;
    }

    public String getNutrientIndicators() {
        return nutrientIndicators;
    }

    public void setNutrientIndicators(String nutrientIndicators) {
        this.nutrientIndicators = nutrientIndicators;
    }

    public String getContainChlorine() {
        return containChlorine;
    }

    public void setContainChlorine(String containChlorine) {
        this.containChlorine = containChlorine;
    }

    public Boolean getIsContainNitrogen() {
        return isContainNitrogen;
    }

    /**
     * The parameter has no "is" prefix, so the unqualified assignment writes the field.
     * setIsContainGRL below works the same way.
     */
    public void setIsContainNitrogen(Boolean containNitrogen) {
        isContainNitrogen = containNitrogen;
    }

    public Boolean getIsContainGRL() {
        return isContainGRL;
    }

    public void setIsContainGRL(Boolean containGRL) {
        isContainGRL = containGRL;
    }

    public String getMaterialComposition() {
        return materialComposition;
    }

    public void setMaterialComposition(String materialComposition) {
        this.materialComposition = materialComposition;
    }

    public String getSealsQuantity() {
        return sealsQuantity;
    }

    public void setSealsQuantity(String sealsQuantity) {
        this.sealsQuantity = sealsQuantity;
    }

    public String getSealsPastingArea() {
        return sealsPastingArea;
    }

    public void setSealsPastingArea(String sealsPastingArea) {
        this.sealsPastingArea = sealsPastingArea;
    }

    public String getSamplingSite() {
        return samplingSite;
    }

    public void setSamplingSite(String samplingSite) {
        this.samplingSite = samplingSite;
    }

    public String getSaveRequirement() {
        return saveRequirement;
    }

    public void setSaveRequirement(String saveRequirement) {
        this.saveRequirement = saveRequirement;
    }

    public String getEnterpriseBusinessModel() {
        return enterpriseBusinessModel;
    }

    public void setEnterpriseBusinessModel(String enterpriseBusinessModel) {
        this.enterpriseBusinessModel = enterpriseBusinessModel;
    }

    public String getSlaughterScale() {
        return slaughterScale;
    }

    public void setSlaughterScale(String slaughterScale) {
        this.slaughterScale = slaughterScale;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEarLabelNo() {
        return earLabelNo;
    }

    public void setEarLabelNo(String earLabelNo) {
        this.earLabelNo = earLabelNo;
    }

    public String getCargoOwner() {
        return cargoOwner;
    }

    public void setCargoOwner(String cargoOwner) {
        this.cargoOwner = cargoOwner;
    }

    public String getSampleTypeNew() {
        return sampleTypeNew;
    }

    public void setSampleTypeNew(String sampleTypeNew) {
        this.sampleTypeNew = sampleTypeNew;
    }

    public String getTestItem() {
        return testItem;
    }

    public void setTestItem(String testItem) {
        this.testItem = testItem;
    }

    public String getPurchaseChannels() {
        return purchaseChannels;
    }

    public void setPurchaseChannels(String purchaseChannels) {
        this.purchaseChannels = purchaseChannels;
    }

    /**
     * Returns the string exactly as last passed to setPurchaseVoucherStr. It is not rebuilt from
     * purchaseVoucherList, so after setPurchaseVoucherList or direct list edits the two can
     * disagree.
     */
    public String getPurchaseVoucherStr() {
        return purchaseVoucherStr;
    }

    /**
     * Stores the raw string first, then merges its ids into purchaseVoucherList. It only adds and
     * never removes: ids already in the list stay even when the new string omits them. So calling
     * it with "2" on a list holding [1] leaves [1, 2]. Null or empty input stores the string and
     * leaves the list untouched.
     */
    public void setPurchaseVoucherStr(String purchaseVoucherStr) {
        this.purchaseVoucherStr = purchaseVoucherStr;
        if (!TextUtils.isEmpty(this.purchaseVoucherStr)) {
            // split(",") yields empty tokens for doubled commas and drops trailing ones: "1,,2,"
            // gives "1", "" and "2", and the empty token is skipped below. Tokens are not trimmed,
            // so "1, 2" passes " 2" to Long.parseLong, which throws NumberFormatException. By then
            // the string is already stored and earlier ids are already in the list.
            String[] temp = this.purchaseVoucherStr.split(",");
            for (String t : temp) {
                // Each token is parsed twice, once for the membership test and once for the add.
                // contains compares boxed Longs with equals, so a value already present is
                // skipped. Trace "3,1,3" on an empty list: 3 is added, then 1 is added, then the
                // last 3 is found and skipped; since every getPurchaseVoucherList call re-sorts,
                // the list ends as [1, 3]. A token outside the long range throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(t) && !getPurchaseVoucherList().contains(Long.parseLong(t)))
                    getPurchaseVoucherList().add(Long.parseLong(t));
            }
        }
    }

    /**
     * Replaces a null list with an empty one, then sorts the list in place before returning the
     * live list. Because the sort rearranges elements, the list must allow element replacement. It
     * must also hold no null elements, since sorting Long values by natural order throws
     * NullPointerException on null.
     */
    public List<Long> getPurchaseVoucherList() {
        if (purchaseVoucherList == null)
            purchaseVoucherList = new ArrayList<>();
        // Because the list is sorted on every read, insertion order is never kept, and ids
        // appended in any order come back ascending. If the list arrived through
        // setPurchaseVoucherList, this sort also reorders the caller's own list object.
        Collections.sort(purchaseVoucherList);  //排序，从小到大
        return purchaseVoucherList;
    }

    /**
     * Stores the given reference without copying or sorting it; the sort happens on the next read.
     * Null is accepted and becomes an empty list on that read. purchaseVoucherStr is left
     * unchanged.
     */
    public void setPurchaseVoucherList(List<Long> purchaseVoucherList) {
        this.purchaseVoucherList = purchaseVoucherList;
    }

    public String getSamplingPlaceDescription() {
        return samplingPlaceDescription;
    }

    public void setSamplingPlaceDescription(String samplingPlaceDescription) {
        this.samplingPlaceDescription = samplingPlaceDescription;
    }

    public String getPurchaseVoucherNameStr() {
        return purchaseVoucherNameStr;
    }

    public void setPurchaseVoucherNameStr(String purchaseVoucherNameStr) {
        this.purchaseVoucherNameStr = purchaseVoucherNameStr;
    }

    public Long getSlaughterType() {
        return slaughterType;
    }

    public void setSlaughterType(Long slaughterType) {
        this.slaughterType = slaughterType;
    }

    public String getSlaughterCode() {
        return slaughterCode;
    }

    public void setSlaughterCode(String slaughterCode) {
        this.slaughterCode = slaughterCode;
    }

    /**
     * testResult is free text and is separate from sampleState and sceneInspectTestResult. None of
     * the three is derived from another, so each must be set on its own.
     */
    public String getTestResult() {
        return testResult;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }
}
