/*
 * Defines the key strings under which single values are saved and read back, and each constant's
 * text is identical to its own name, e.g. Print_Title holds "Print_Title". The fields are static
 * but not final, so assigning one at run time changes the key every later reader uses, and data
 * saved under the old text stays under it.
 */
package com.nj.xj.cloudsampling.buziLogic.db;

/**
 * 保存在cookie里的key
 * 
 */
public class CookieKey {

	/**
	 * Region codes; this and every key below can be passed as the key argument of
	 * CookieManager.addCookie and getCookieValue.
	 */
	public static String CorRegionCode = "CorRegionCode";

	public static String TruckRegionCode = "TruckRegionCode";

	public static String Department_Name = "Department_Name";

	public static String Department_Address = "Department_Address";

	public static String Department_PostCode = "Department_PostCode";

	public static String Department_Contact = "Department_Contact";

	public static String Department_ContactTelephone = "Department_ContactTelephone";

	public static String Department_Fax = "Department_Fax";

	public static String Sampling_MonitoringBasis = "Sampling_MonitoringBasis";

	public static String Sampling_SamplingNo = "Sampling_SamplingNo";

	public static String Sampling_SamplingLink = "Sampling_SamplingLink";

	public static String Sampling_SamplingTask = "Sampling_SamplingTask";

	public static String Sampling_SamplingBase = "Sampling_SamplingBase";

	public static String Sampling_Name = "Sampling_Name";

	public static String Sampling_GoodsName = "Sampling_GoodsName";

	public static String Sampling_Specification = "Sampling_Specification";

	public static String Sampling_SampleQty = "Sampling_SampleQty";

	public static String Sampling_SampleState = "Sampling_SampleState";

	public static String Sampling_Remark = "Sampling_Remark";

	/**
	 * Only the text is compared when a key is looked up, so two constants with the same text would
	 * share one stored entry, and each added key needs text of its own.
	 */
	public static String DBVersion = "DBVersion";

	public static String NetPath = "NetPath";

	public static String LoginSamplingPerson1 = "LoginSamplingPerson1";

	public static String LoginSamplingPerson1ImageUrl = "LoginSamplingPerson1ImageUrl";

	public static String LoginSamplingPerson2 = "LoginSamplingPerson2";

	public static String LoginSamplingPerson2ImageUrl = "LoginSamplingPerson2ImageUrl";

	public static String LoginUserName = "LoginUserName";

	public static String Print_SamplingCount = "Print_SamplingCount";

	public static String Print_SealCount = "Print_SealCount";

	public static String Print_LabelCount = "Print_LabelCount";

	public static String Print_StaySampleCount = "Print_StaySampleCount";

	public static String Print_CheckSampleCount = "Print_CheckSampleCount";

	public static String Print_Title = "Print_Title";

	public static String Print_TitleNo = "Print_TitleNo";

	/**
	 * These two Sampling_ keys sit after the print group, and their position has no effect because
	 * only their text is used.
	 */
	public static String Sampling_ShelfLife = "Sampling_ShelfLife";

	public static String Sampling_ProductionDate = "Sampling_ProductionDate";

}
