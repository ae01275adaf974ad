/*
 * Maps thirteen field data types to Long codes 1 to 13, covering strings, numbers, dates,
 * booleans, enums, references and files.
 */
package com.nj.xj.cloudsampling.constant;

public class EFieldType {
    /**
     * These field names reuse Java type names. Java reads Long in type position as the class, so
     * the declarations compile, and callers write EFieldType.String to get the code.
     */
    public static Long String = 1L;
    public static Long Text = 2L;
    public static Long Short = 3L;
    public static Long Integer = 4L;
    public static Long Long = 5L;
    public static Long Float = 6L;
    public static Long Double = 7L;
    public static Long Date = 8L;
    public static Long DateTime = 9L;
    public static Long Boolean = 10L;
    public static Long Enum = 11L;
    public static Long Reference = 12L;
    public static Long File = 13L;

}
