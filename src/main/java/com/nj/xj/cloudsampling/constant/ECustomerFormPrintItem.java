/*
 * Assigns a Long code to each item that can appear on a custom-form printout. The codes follow the
 * numbered list in the block comment below, from the title at 1 to the conclusion at 15.
 */
package com.nj.xj.cloudsampling.constant;

public class ECustomerFormPrintItem {
    /*1\t标题标签
2\t标本条码
3\t任务来源
4\t样品信息
5\t被检单位
6\t档口标签
7\t车牌号
8\t生产企业
9\t抽样单位
10\t判读内容
11\t受检人
12\t抽样人
13\t见证人
14\t其他信息
15\t结论*/
    public static Long PrintTitle = 1L;
    /**
     * The codes run from PrintTitle at 1 to PrintPiRemark at 15 with no gaps, in declaration
     * order, so the next free code for a new print item is 16.
     */
    public static Long PrintBarCode = 2L;
    public static Long PrintTaskSource = 3L;
    public static Long PrintSampleInfo = 4L;
    public static Long PrintTestedEnt = 5L;
    public static Long PrintStationCaption = 6L;
    public static Long PrintTruck = 7L;
    public static Long PrintProductEnt = 8L;
    public static Long PrintSamplingUnit = 9L;
    public static Long PrintReadContent = 10L;
    public static Long PrintTestedPerson = 11L;
    public static Long PrintSamplingPerson = 12L;
    public static Long PrintOtherPerson = 13L;
    public static Long PrintRemark = 14L;
    public static Long PrintPiRemark = 15L;
}
