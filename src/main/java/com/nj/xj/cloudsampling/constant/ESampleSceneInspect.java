/*
 * Holds two result groups. Each pairs Qualified 1 and UnQualified 2 with string resource ids for
 * their labels.
 */
package com.nj.xj.cloudsampling.constant;

import com.nj.xj.cloudsampling.R;

public class ESampleSceneInspect {
    /**检测结果
     * */
    public static class TestResult {

        /**
         * TestResult and SceneInspectTestResult share the codes 1 and 2 but point at different
         * label resources, so a code alone does not tell which label to show.
         */
        public static final Long Qualified = 1L;                   //合格
        public static final Long UnQualified = 2L;                 //不合格
        public static int QualifiedStr = R.string.txt_sample_TestResult_hege;
        public static int UnQualifiedStr = R.string.txt_sample_TestResult_buhege;
    }

    /**
     * 检测结果
     */
    public static class SceneInspectTestResult {
        public static final Long Qualified = 1L;                   //合格
        public static final Long UnQualified = 2L;                 //不合格
        public static int QualifiedStr = R.string.txt_sample_SceneInspectTestResult_hege;
        public static int UnQualifiedStr = R.string.txt_sample_SceneInspectTestResult_buhege;
    }
}
