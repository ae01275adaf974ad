/*
 * Shared punctuation strings for building text.
 */
package com.nj.xj.cloudsampling.constant;

public class ESymbol {
    // 逗号
    public static final String Comma = ",";
    /**
     * This full-width colon, U+FF1A, is a different character from the ASCII colon and will not
     * match it in string comparisons.
     */
    public static final String Colon = "：";
}
