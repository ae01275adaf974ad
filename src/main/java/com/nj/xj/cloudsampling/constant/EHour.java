/*
 * Two date-time format patterns. In Java date pattern syntax, hh is the hour from 1 to 12 and HH
 * the hour from 0 to 23.
 */
package com.nj.xj.cloudsampling.constant;

public class EHour {
    public static String Hour12 = "yyyy-MM-dd hh:mm:ss";
    public static String Hour24 = "yyyy-MM-dd HH:mm:ss";
}
