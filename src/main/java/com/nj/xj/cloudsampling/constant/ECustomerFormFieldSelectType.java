/*
 * Numbers the five ways a custom-form field gets its value as Long codes 1 to 5, one constant per
 * choice.
 */
package com.nj.xj.cloudsampling.constant;

public class ECustomerFormFieldSelectType {
    // 1、点击选择
    public static Long ClickSelect = 1L;
    // 2、手动输入
    public static Long InputSelect = 2L;
    // 3、有选有入
    public static Long HasInputSelect = 3L;
    // 4、企业选择
    public static Long EnterpriseSelect = 4L;
    // 5、行政区划
    public static Long RegionSelect = 5L;

}
