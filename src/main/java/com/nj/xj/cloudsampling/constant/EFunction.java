/*
 * Lists numeric permission codes, one Long constant per app function. Most sit in a block from
 * 1000 to 1026, and five more take 995 to 999 just below it. Unlike most constants in this
 * package, these fields are final and cannot be reassigned.
 */
package com.nj.xj.cloudsampling.constant;

/**
 * 权限功能
 */
public class EFunction {

    /**
     * Codes 1000 to 1026 follow declaration order with no gaps, so the next free code after TR is
     * 1027.
     */
    public final static Long Feedall_SCHJ = 1000L;
    public final static Long Feedall_JYSY = 1001L;
    public final static Long Rawmilk_Station = 1002L;
    public final static Long Rawmilk_Truck = 1003L;
    public final static Long Rawmilk_Farm = 1004L;
    public final static Long Rawmilk_SceneStation = 1005L;
    public final static Long Rawmilk_SceneTruck = 1006L;
    public final static Long XCP_YWCL = 1007L;
    public final static Long ShouYao_JDCC = 1008L;
    /**
     * EMenuId has a string module id with this same identifier; this class holds the matching
     * numeric code, and the shown classes do not derive one from the other.
     */
    public final static Long Common_MySampling = 1009L;
    public final static Long Common_Upload_Photo = 1010L;
    public final static Long Common_Batch_Submit = 1011L;
    public final static Long Common_SamplingScene = 1012L;
    public final static Long Common_Batch_Scene_Submit = 1013L;
    public final static Long Common_Department =1014L;
    public final static Long Common_PrintSet =1015L;
    public final static Long Common_TestedPerson_Sign =1016L;
    public final static Long Common_AnimalHusbandry_Sign =1017L;
    public final static Long Common_Corporation =1018L;
    public final static Long Common_Farm =1019L;
    public final static Long Common_Entourage_Sign =1020L;
    public final static Long SCP_JDCC = 1021L;
    public final static Long TZ_JDCC = 1022L;
    public final static Long FL_JDCC = 1023L;
    public final static Long ZZY = 1024L;
    public final static Long ZZ = 1025L;
    public final static Long TR = 1026L;

    /**
     * These five are declared out of numeric order (997, 996, 995, then 998, 999) and together
     * fill 995 to 999. A new code placed in that range would duplicate one of them.
     */
    public static final Long Common_Sampling_Sign = 997L;
    public static final Long Common_UploadOfficialSeal = 996L;
    public static final Long Common_UserManager = 995L;
    public final static Long Common_Rawmilkstation =998L;
    public final static Long Common_Truck =999L;
}
