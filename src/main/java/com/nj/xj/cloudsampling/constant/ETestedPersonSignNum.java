/*
 * Codes how many tested persons sign, one or two, with the count itself as the Long value.
 */
package com.nj.xj.cloudsampling.constant;

public class ETestedPersonSignNum {
    /**
     * 受检人数 1个
     */
    public static Long TestedPerson1 = 1L;
    /**
     * 受检人数 2个
     */
    public static Long TestedPerson2 = 2L;
}
