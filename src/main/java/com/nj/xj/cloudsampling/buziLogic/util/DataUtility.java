/*
 * Small static helpers that share no state. They turn null into an empty string, join strings
 * while skipping empty parts, parse and format dates with a new SimpleDateFormat on each call, and
 * lower-case the first letter of a code.
 */
package com.nj.xj.cloudsampling.buziLogic.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 字符串、日期和字段名的工具方法。
 */
public class DataUtility {

    /**
     * null 返回空字符串，其它原样返回。
     */
    public static String getString(String value) {
        return value == null ? "" : value;
    }

    /**
     * 用 separator 连接 value 和 append，空的部分不参与连接，例如 ("", ",", "1") 得到 "1"。
     */
    public static String appendString(String value, String separator, String append) {
        // An empty or null value yields append, which goes through getString so that a null append
        // becomes "" instead of null; for example, (null, ",", null) gives "".
        if (TextUtils.isEmpty(value)) {
            return getString(append);
        }
        if (TextUtils.isEmpty(append)) {
            return value;
        }
        return value + separator + append;
    }

    /**
     * 用 separator 连接列表中的各项，例如错误信息逐行显示。
     */
    public static String toString(List<String> list, String separator) {
        return TextUtils.join(separator, list);
    }

    /**
     * 按 pattern（如 yyyy-MM-dd、EHour.Hour24）解析日期，无法解析时抛出 ParseException。
     */
    public static Date getDateByString(String text, String pattern) throws ParseException {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. It uses the default locale and the default time zone.
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * 按 pattern 格式化日期。
     */
    public static String getStringByDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 由自定义表单字段编码得到样品（Sample）的字段名，也就是 JSON 的键：
     * 编码与字段名只差首字母大小写，例如 "Name" 对应 name，"SamplingLinkStr" 对应 samplingLinkStr；
     * 已是字段名的编码原样返回。
     */
    public static String getColumnName(String code) {
        if (TextUtils.isEmpty(code)) {
            return code;
        }
        // Only the first character changes: a one-character code such as "A" gives "a", because
        // substring(1) is empty.
        return code.substring(0, 1).toLowerCase() + code.substring(1);
    }
}
