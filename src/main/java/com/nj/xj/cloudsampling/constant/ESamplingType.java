/*
 * Codes sampling types 1 to 10 as Long values, and maps codes 1 to 8 to module title string
 * resource ids.
 */
package com.nj.xj.cloudsampling.constant;

import com.nj.xj.cloudsampling.R;

import java.util.HashMap;
import java.util.Map;

public class ESamplingType {
    public static Long SL= 1L;//饲料
    public static Long SXR= 2L;//生鲜乳
    public static Long XCP= 3L;//畜产品
    public static Long SY= 4L;//兽药
    public static Long SCP= 5L;//水产品
    public static Long TZ= 6L;//屠宰
    public static Long FL= 7L;//肥料
    public static Long ZZY= 8L;//种植业
    public static Long ZZ= 9L;
    public static Long TR= 10L;

    /**
     * Returns a new HashMap on every call. ZZ (9) and TR (10) are never put, so get(9L) returns
     * null and a caller turning the result into text must handle that case.
     */
    public static Map<Long,Integer> getSamplingTypeMap(){
        Map<Long,Integer> test= new HashMap<Long,Integer>();
        test.put(SL,R.string.module_feedallSampling);
        test.put(SXR,R.string.module_rawmilkSampling);
        test.put(XCP,R.string.module_xuChanPinSampling);
        test.put(SY,R.string.module_shouYaoSampling);
        test.put(SCP,R.string.module_shuiChanPinSampling);
        test.put(TZ,R.string.module_tuZaiSampling);
        test.put(FL,R.string.module_feiLiaoSampling);
        test.put(ZZY,R.string.module_zhongZhiYeSampling);

        return test;
    }

}
