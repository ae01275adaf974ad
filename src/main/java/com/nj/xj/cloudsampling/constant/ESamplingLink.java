/*
 * Numbers sampling links as Long codes and maps three of them, Station, Truck and Farm, to label
 * string resource ids.
 */
package com.nj.xj.cloudsampling.constant;

import com.nj.xj.cloudsampling.R;

import java.util.HashMap;
import java.util.Map;

public class ESamplingLink {
    public static Long Station =5L; //收奶站
    public static Long Truck=6L; //收奶车
    public static Long Farm=7L;//养殖场

    //水产环节
    public static Long SCP_JKYZSFC =70L;
    /**
     * The SCP_ codes step by 2 from 70 to 84, and TZC continues that step at 86.
     */
    public static Long SCP_WGHSCJD =72L;
    public static Long SCP_CKYLJD =74L;
    public static Long SCP_PFSC =76L;
    public static Long SCP_NMSC =78L;
    public static Long SCP_CS =80L;
    public static Long SCP_CDY =82L;
    public static Long SCP_Other =84L; //其他

    public static Long TZC = 86L;

    /**
     * Builds a new HashMap on each call, so a caller may change it without affecting others. Any
     * code not put here, such as the SCP_ ones or TZC, returns null from get.
     */
    public static Map<Long,Integer> getSamplingLinkMap(){
        Map<Long,Integer> map= new HashMap<Long,Integer>();
        map.put(Station,R.string.txt_sample_samplinglink_corporation);
        map.put(Truck,R.string.txt_sample_samplinglink_truck);
        map.put(Farm,R.string.txt_sample_samplinglink_farm);

        return map;
    }
}
