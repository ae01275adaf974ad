/*
 * Groups sample-related codes into nested classes. Where a nested class puts int fields beside its
 * Long codes, those ints are Android string resource ids for the display labels.
 */
package com.nj.xj.cloudsampling.constant;

import com.nj.xj.cloudsampling.R;

public class ESample{
    public static class productionPurchase{
        public static Long Production = 1L;
        public static Long Purchase = 2L;
        /**
         * R.string values are int resource ids, not text. Resolve them through a Context or
         * Resources object to show the label.
         */
        public static int ProductionStr = R.string.txt_Sample_ProductionPurchase_Production;
        public static int PurchaseStr = R.string.txt_Sample_ProductionPurchase_Purchase;
    }

    /**
     * These two status codes have no label resource ids in this class.
     */
    public static class Status{
        public static Long SamplingDraft = 1L; //状态-  抽样草稿
        public static Long SamplingSubmitted = 2L; //状态-  抽样已提交
    }

    /**
     * 检测结果
    */
    public static class SceneInspectTestResult {
        /**
         * Same codes and same resource ids as ESampleSceneInspect.SceneInspectTestResult. The two
         * nested classes are separate copies, so a change to one does not reach the other.
         */
        public static final Long Qualified = 1L;                   //合格
        public static final Long UnQualified = 2L;                 //不合格
        public static int QualifiedStr = R.string.txt_sample_SceneInspectTestResult_hege;
        public static int UnQualifiedStr = R.string.txt_sample_SceneInspectTestResult_buhege;
    }

    public static class SceneInspectType {
        /**
         * Codes run from 1 to 4. Only the code 4 case has neither a purchasing station nor a
         * transport truck.
         */
        public static Long CorporationHasMilkingEquipment = 1L;     //收购站（有挤奶设备）
        public static Long CorporationNoHasMilkingEquipment = 2L;     //收购站（没有挤奶设备）
        public static Long Truck = 3L;                      //运输车
        public static Long Nothing = 4L;                    //无（手写）
    }
}
