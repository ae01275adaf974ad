/*
 * Four sample categories coded 1 to 4 as Long values.
 */
package com.nj.xj.cloudsampling.constant;

public class ESampleType {
    public static Long NR = 1L;//常规样
    public static Long YR = 2L;//预警样
    public static Long SNR = 3L;//生鲜乳抽样
    public static Long OTHER = 4L;//其他抽样
}
