/*
 * Defines the string module ids used as menu ids. Each value is the same text as its field name,
 * except STRINGNULL1, whose value is StringNull1. Many ids share their identifiers with the
 * numeric permission codes in EFunction.
 */
package com.nj.xj.cloudsampling.constant;

/**
 * 模块id
 */
public class EMenuId {
    /**抽样任务*/
    public final static String Common_MySampling = "Common_MySampling";
    /**饲料采样**/
    public final static String Feedall_SC = "Feedall_SC";
    /**检样送样**/
    public final static String Feedall_JYSY = "Feedall_JYSY";
    /**生乳-------*/
    /**收奶站（厂）*/
    public final static String Rawmilk_CorporationInspection = "Rawmilk_CorporationInspection";
    /**收奶车*/
    public final static String Rawmilk_TruckInspection = "Rawmilk_TruckInspection";
    /**生乳采样-------------*/
    /**收奶站（厂）*/
    public final static String Rawmilk_Corporation = "Rawmilk_Corporation";
    /**收奶车*/
    public final static String Rawmilk_Truck = "Rawmilk_Truck";
    /**养殖场*/
    public final static String Rawmilk_Farm = "Rawmilk_Farm";

    /**
     * No EFunction field has either of these two names; its nearby codes are called ZZY and
     * TZ_JDCC.
     */
    public final static String ZhongZhiYe = "ZhongZhiYe";
    public final static String TuZai_JDCC = "TuZai_JDCC";

    /*畜产品*/
    public final static String XuChanPin_YWCL = "XuChanPin_YWCL";
    /**兽药*/
    public final static String ShouYao_JDCC = "ShouYao_JDCC";

    /**自定义-采样*/
    public final static String CustomerForm = "CustomerForm";

    /**
     * This is the only value here that differs from its field name, in letter case, so a lookup by
     * the field name's text will not match the value.
     */
    public final static String STRINGNULL1 = "StringNull1";
    /**
     * From here down, most ids have an EFunction field with the same name; for example,
     * Common_Sampling_Sign there is 997L. Renaming one side leaves the other unchanged.
     */
    public final static String Common_Sampling_Sign = "Common_Sampling_Sign";
    public final static String Common_UploadOfficialSeal = "Common_UploadOfficialSeal";
    public final static String Common_UserManager = "Common_UserManager";

    public final static String Common_Batch_Scene_Submit = "Common_Batch_Scene_Submit";
    public final static String Common_Rawmilkstation ="Common_Rawmilkstation";
    public final static String Common_Truck ="Common_Truck";
    public final static String Common_SamplingScene ="Common_SamplingScene";
    public final static String Common_Batch_Submit ="Common_Batch_Submit";
    public final static String Common_Upload_Photo ="Common_Upload_Photo";
    public final static String Common_PrintSet ="Common_PrintSet";
    public final static String Common_TestedPerson_Sign ="Common_TestedPerson_Sign";
    public final static String Common_AnimalHusbandry_Sign ="Common_AnimalHusbandry_Sign";
    public final static String Common_Corporation ="Common_Corporation";
    public final static String Common_Entourage_Sign ="Common_Entourage_Sign";
    public final static String Common_Department ="Common_Department";
    /**水产品*/
    public final static String ShuiChanPin_JDCC = "ShuiChanPin_JDCC";

    /**
     * Pairs by name with EFunction.Common_Farm, which is 1019L.
     */
    public final static String Common_Farm ="Common_Farm";

    /**肥料*/
    public final static String FeiLiao_JDCC = "FeiLiao_JDCC";

}
