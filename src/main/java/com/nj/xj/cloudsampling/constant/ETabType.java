package com.nj.xj.cloudsampling.constant;

public class ETabType {
    /**
     * Customer takes 0, leaving SL through FL at 1–7 as in ESamplingType.
     */
    public static Long Customer= 0L;//自定义采样
    public static Long SL= 1L;//饲料
    public static Long SXR= 2L;//生鲜乳
    public static Long XCP= 3L;//畜产品
    public static Long SY= 4L;//兽药
    public static Long SCP= 5L;//水产品
    public static Long TZ= 6L;//屠宰
    public static Long FL= 7L;//肥料
}
