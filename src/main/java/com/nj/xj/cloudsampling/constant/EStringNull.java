/*
 * Holds a single slash as the placeholder text for a null string.
 */
package com.nj.xj.cloudsampling.constant;

public class EStringNull {
    public static String NullStr = "/";
}
