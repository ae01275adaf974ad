/*
 * Holds three lowercase string keys for custom-form default values, each a public static field.
 */
package com.nj.xj.cloudsampling.constant;

public class ECustomerFormDefalust {
    public static String CurDate = "curdate";
    public static String CurDateTime = "curdatetime";
    public static String SamplingPerson = "samplingperson";
}
