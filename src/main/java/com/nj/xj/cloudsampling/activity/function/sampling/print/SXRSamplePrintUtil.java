/*
 * Lays out and prints sampling forms and on-site inspection labels on a JQPrinter through its JPL
 * page commands, each form printed as several consecutive pages. printSampling first measures
 * every wrapped field into shared row-count fields. It then prints a header page, a middle page
 * chosen by sampling link and a signature/remark page, and each page's height and inner line
 * positions come from those same counts. When more than one copy is configured, copies are chained
 * through main-looper callbacks about 5 s apart. printSceneInspect prints a label page,
 * inspection-item pages of up to six rows and a confirmation page for each configured copy, back
 * to back. Every page follows one sequence: enter JPL mode, check support, start a page, draw,
 * end, print, exit.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.Image;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
import com.nj.xj.cloudsampling.activity.function.printsetting.PrintSettingUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.activity.function.util.WritePadUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.EHour;
import com.nj.xj.cloudsampling.constant.ESample;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.dao.SampleSceneInspect;
import com.nj.xj.cloudsampling.util.PrintBaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps one sample and its measured row counts in fields that all drawing methods read.
 * printSampling and printSceneInspect overwrite them before drawing. Page-height formulas and the
 * line positions inside each page read the same values, so the two stay in step only while the
 * measuring step and the drawing step use the same fields and wrap widths.
 */
public class SXRSamplePrintUtil {
    private JQPrinter printer = null;
    Sample sample = null;
    /**
     * Sum of (rows − 1) for the sample name, sampling task and milk delivery at 15 characters per
     * row; each unit adds 32 px to the header page and moves the rows below the wrapped field down
     * one line.
     */
    private Integer sampleaddRowCount = 0;// 样品信息新增行数
    /**
     * In printSampling, the excess of inspected-entity rows and department rows over their
     * thresholds, which sizes the middle page; printBaseInfo1 and printBaseInfo3 reset it to 0 and
     * reuse it for their own page heights.
     */
    private Integer addRowCount = 0;// 新增行数
    /**
     * Remark rows beyond the second at 18 characters per row; each adds 32 px to the closing page.
     */
    private Integer remarkAddRowCount = 0;// 备注信息新增行数
    /**
     * Vertical spacing in pixels between consecutive rows in every layout.
     */
    private Integer jiangeHeight = 32;// 行高
    /**
     * Takes jiangeHeight's starting value; page-height formulas use this field while row positions
     * use jiangeHeight, so both must stay equal for wrapped rows to fit their pages.
     */
    private Integer textJiangeHeight = jiangeHeight;// 文字行高
    /**
     * Stroke width for every ruled line; the header page also lifts its closing line by twice this
     * width.
     */
    private static int lineWidth = 2;
    private Boolean isSiteInspection = false;
    private Activity mActivity;
    /**
     * Left and right bounds given to centered text, spanning the 576 px page width.
     */
    private Integer xMinPoint = 0;// 最小x坐标
    private Integer xMaxPoint = 575;// 最大x坐标
    /**
     * Total rows, not extra rows, of the inspected entity's name (14 per row) and address (15 per
     * row), so a one-row name and address give 2. Besides feeding addRowCount, it selects where
     * the vertical caption of the first middle-page block starts.
     */
    Integer inspectionRowCount = 0;
    Integer truckRowCount = 0;
    /**
     * 152 px reserved on the middle page for the transport block when the sampling link is not
     * Station, else 0.
     */
    Integer truckHeight = 0;
    /**
     * Rows of the department name and address at 15 per row, plus one when the user name exceeds
     * 12 characters; values above 4 grow addRowCount.
     */
    Integer chouRowCount = 0;
    DemoApplication demoApplication = null;

    /**
     * The activity's application is cast to DemoApplication, so an application of another type
     * throws ClassCastException here; a null isSiteInspection leaves the field false.
     */
    public SXRSamplePrintUtil(Activity activity, JQPrinter jqPrinter, Boolean isSiteInspection) {
        this.mActivity = activity;
        printer = jqPrinter;
        demoApplication = (DemoApplication) activity.getApplication();
        if (isSiteInspection != null) {
            this.isSiteInspection = isSiteInspection;
        }
    }

    /**
     * Measures every wrapped field into the row-count fields, then prints the form as three JPL
     * pages: header, middle section (farm layout or the other layout, by sampling link) and
     * signatures/remarks.
     */
    public void printSampling(Sample curSample) {
        this.sample = curSample;
        // Read here only to choose between the direct single-copy path and the callback chain;
        // printSamplingNext reads the setting again at every step.
        int samplingCount = PrintSettingUtil.getSamplingCount(mActivity);
        // Every counter below is built with +=, so without this reset a second call would inherit
        // the previous sample's growth.
        this.addRowCount = 0;
        this.sampleaddRowCount = 0;
        this.remarkAddRowCount = 0;
        inspectionRowCount = 0;
        truckRowCount = 0;
        chouRowCount = 0;
        truckHeight = 0;
        //必填项多余一行则新增相应高度
        Integer sampleNameRow = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getName()), 15);
        // Example: a name needing 3 rows and a task and milk delivery of 1 row each give 2 + 0 + 0
        // = 2, so the header page becomes 588 + 32 × 2 = 652 px.
        sampleaddRowCount = sampleaddRowCount + (sampleNameRow - 1);
        Integer samplingTaskStrRow = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getSamplingTaskStr()), 15);
        sampleaddRowCount = sampleaddRowCount + (samplingTaskStrRow - 1);
        Integer milkDeliveryRow = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getMilkDelivery()), 15);
        sampleaddRowCount = sampleaddRowCount + (milkDeliveryRow - 1);

        // Name and address rows are counted whole here, unlike the − 1 used for the header fields.
        Integer iename = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getIename()), 14);
        inspectionRowCount = inspectionRowCount + iename;
        Integer ieaddress = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getIeaddress()), 15);
        inspectionRowCount = inspectionRowCount + ieaddress;
        //必填项多余一行则新增相应高度
        if (ESamplingLink.Farm.equals(getSample().getSamplingLink())) {
            if (inspectionRowCount > 3)
                addRowCount = addRowCount + (inspectionRowCount - 3);
        } else {
            if (inspectionRowCount > 2)
                addRowCount = addRowCount + (inspectionRowCount - 2);
        }
        // Station links get no transport space and every other link reserves 152 px. The transport
        // block itself is drawn only for Truck in the non-farm layout and for Farm in the farm
        // layout.
        if (!ESamplingLink.Station.equals(curSample.getSamplingLink()))
            truckHeight = 152;
        // Department fields are measured at the width of 15 that both middle-page layouts wrap
        // them at. With a one-row name and address the count is 2, so the threshold of 4 lets two
        // more rows, or one plus the long-user-name row, pass before addRowCount grows.
        Integer departmentNameRow = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 15);
        chouRowCount = chouRowCount + departmentNameRow;
        Integer departmentAddressRow = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 15);
        chouRowCount = chouRowCount + departmentAddressRow;
        // A user name longer than 12 characters counts as one more department row.
        if (DataUtility.getString(demoApplication.GetUser().getName()).length() > 12) {
            chouRowCount = chouRowCount + 1;
        }
        //必填项多余一行则新增相应高度
        if (chouRowCount > 4)
            addRowCount = addRowCount + (chouRowCount - 4);

        // Remark wraps at 18 per row on the closing page, and only rows beyond the second enlarge
        // that page. Example: 4 rows give 2 extra, 1032 + 64 = 1096 px.
        Integer remarkRow = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getRemark()), 18);
        if (remarkRow > 2) {
            remarkAddRowCount = remarkAddRowCount + (remarkRow - 2);
        }

        // One copy prints directly on the calling thread. The && chain skips later pages once one
        // fails, and the || lets the closing page print only when the earlier pages succeeded.
        if (samplingCount == 1) {
            boolean printed = printContentStart();
            if (ESamplingLink.Farm.equals(curSample.getSamplingLink())) {//牧场
                printed = printed && printContentFarmTruck();
            } else {
                printed = printed && printContentCorTruck();
            }
            // Any failed page reports copy 1 as failed; the copy is not retried.
            if (!printed || !printContentEnd()) {
                Toast.makeText(mActivity, "第1份打印失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With more than one copy, the number printed comes from samplingCount too. The
            // AtomicInteger carries the copy counter across the delayed callbacks.
            AtomicInteger integer = new AtomicInteger(1);
            // The counter starts at 1 so the failure toast and the stop check both use one-based
            // copy numbers.
            printSamplingNext(curSample, integer);
        }

    }

    /**
     * Prints one copy of the current sample, then schedules itself for the next copy; the chain
     * ends when the counter exceeds the configured count or a page fails.
     */
    void printSamplingNext(Sample curSample, AtomicInteger intex) {
        // Stops once the counter passes the sampling count. The chain starts at 1, so a sampling count
        // of N prints N copies, and a sampling count of 0 or less prints nothing.
        if (intex.get() > PrintSettingUtil.getSamplingCount(mActivity)) {
            return;
        }
        // A thrown exception or a false return from any print step ends the chain with a toast.
        try {
            // Same page order and short-circuiting as the single-copy path in printSampling.
            boolean printed = printContentStart();
            if (ESamplingLink.Farm.equals(curSample.getSamplingLink())) {//牧场
                printed = printed && printContentFarmTruck();
            } else {
                printed = printed && printContentCorTruck();
            }
            if (!printed || !printContentEnd()) {
                Toast.makeText(mActivity, "第" + intex.get() + "份打印失败", Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "第" + intex.get() + "份打印失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Snapshot of the counts this copy printed with, taken after printing so the callback can
        // put them back even if the fields were overwritten in the meantime.
        final int[] rows = {addRowCount, sampleaddRowCount, remarkAddRowCount, inspectionRowCount, truckRowCount, truckHeight, chouRowCount};
        // Posting to the main looper spaces copies about 5 s apart without blocking the caller.
        // Example: a count of 3 prints copy 1 now, copy 2 after about 5 s and copy 3 after about
        // 10 s, then counter 4 stops the chain.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Restore this copy's sample and row counts, which another sample may have changed.
            sample = curSample;
            addRowCount = rows[0]; sampleaddRowCount = rows[1]; remarkAddRowCount = rows[2];
            inspectionRowCount = rows[3]; truckRowCount = rows[4]; truckHeight = rows[5]; chouRowCount = rows[6];
            // Incremented before the recursive call so the next stop check and any failure toast
            // see the new copy number.
            intex.incrementAndGet();
            printSamplingNext(curSample, intex);
        }, 5000);
    }

    //打印头部开始
    private boolean printContentStart() {
        // Every page method runs this sequence: enter JPL mode, confirm support, start a page of
        // computed height, draw, end, print, leave JPL mode. Each early return also calls exitGPL,
        // so no path returns with JPL mode still entered by this method.
        printer.jpl.intoGPL(1000);// 进入JPL指令集
        if (!printer.getJPLsupport()) {// 判断打印机是否支持JPL指令集
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }

        // Header page height is 588 px for one-row fields plus 32 per extra wrapped row;
        // printBaseInfoStart places its closing line and side rules from the same sum.
        if (!printer.jpl.page.start(0, 0, 576, 588 + textJiangeHeight * sampleaddRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printBaseInfoStart(8);
        printer.jpl.page.end();// 打印输出
        printer.jpl.page.print();// 打印输出
        // The result of leaving JPL mode becomes the page's result, so a failed exit counts as a
        // failed page.
        return printer.jpl.exitGPL(1000);
    }

    //车载/牧场打印
    private boolean printContentCorTruck() {
        // Middle page for every link except Farm, which goes to printContentFarmTruck.
        printer.jpl.intoGPL(1000);// 进入JPL指令集
        if (!printer.getJPLsupport()) {// 判断打印机是否支持JPL指令集
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Example: a Truck link with no wrapping gives 540 + 0 + 152 = 692 px; Station with one
        // extra inspection row gives 540 + 32 + 0 = 572 px.
        if (!printer.jpl.page.start(0, 0, 576, 540 + textJiangeHeight * addRowCount + truckHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printBaseInfoCorTruck(0);
        printer.jpl.page.end();// 打印输出
        printer.jpl.page.print();// 打印输出
        return printer.jpl.exitGPL(1000);
    }

    //车载/牧场打印
    private boolean printContentFarmTruck() {
        printer.jpl.intoGPL(1000);// 进入JPL指令集
        if (!printer.getJPLsupport()) {// 判断打印机是否支持JPL指令集
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // The base is 476 px because the farm block's floor is 168 px against 232 px in the other
        // layout (540 − 476 = 64). truckHeight is always 152 here, since a Farm link is not
        // Station.
        if (!printer.jpl.page.start(0, 0, 576, 476 + textJiangeHeight * addRowCount + truckHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printBaseInfoFarmTruck(0);
        printer.jpl.page.end();// 打印输出
        printer.jpl.page.print();// 打印输出
        return printer.jpl.exitGPL(1000);
    }

    //打印尾部
    private boolean printContentEnd() {
        printer.jpl.intoGPL(1000);// 进入JPL指令集
        if (!printer.getJPLsupport()) {// 判断打印机是否支持JPL指令集
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Closing page height is 1032 px plus 32 per remark row beyond the second.
        if (!printer.jpl.page.start(0, 0, 576, 1032 + remarkAddRowCount * textJiangeHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printBaseInfoEnd(10);
        printer.jpl.page.end();// 打印输出
        printer.jpl.page.print();// 打印输出
        return printer.jpl.exitGPL(1000);
    }

    /**
     * Draws the header page with top 8: title number, title, the 8-digit sample ID as barcode and
     * text, the monitoring-basis cell, then a boxed table of sample fields beside a vertical
     * caption. Table rows sit at y = 238 + 32 × i.
     */
    private void printBaseInfoStart(Integer top) {
        Integer left = 0;
        // 打印机构编号
        PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity), left + 8, top - 40, null);
        // 打印标题
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top, PrintSettingUtil.getTitle(mActivity), 32,
                true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        // 打印条形码
        String sampleIdStr = getSampleIdStr(sample.getSampleId());
        // The barcode is placed with 130 and top + 45, and the ID text follows at top + 120.
        PrintBaseUtil.PrintCommonBarCode(demoApplication, printer,sampleIdStr, 130, top + 45);
        // 打印样品ID
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 120, sampleIdStr, 16,
                false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        // 第一个大框
        // 第1、2行方框
        printer.jpl.graphic.line(left + 8, top + 150, left + 550, top + 150, lineWidth);
        // 打印监测依据
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_MonitoringBasis), 10 + 6,
                top + 150 + 36, null);
        // The monitoring-basis cell runs from y 158 to 260, and the start row moves up as the
        // wrapped text grows: 1 row at 194 (level with the caption), 2 rows at 182, 3 or more at
        // 166.
        String monitoringBasis = DataUtility.getString(sample.getMonitoringBasis());
        Integer monitoringBasisRow = PrintBaseUtil.getContentRow(monitoringBasis, 17);
        if (monitoringBasisRow == 1) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), 10 + 106,
                    top + 150 + 36, 17);
        } else if (monitoringBasisRow == 2) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), 10 + 106,
                    top + 150 + 24, 17);
        } else {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), 10 + 106,
                    top + 150 + 8, 17);

        }

        // 第3、4行方框
        printer.jpl.graphic.line(left + 8, top + 150 + 64 + 38, left + 550, top + 150 + 64 + 38, lineWidth);

        // With top 8, sealTop is 334, so the first character lands at 354 and each further
        // character sits 50 px lower.
        Integer sealTop = top + 150 + 64 + 112;
        //样品编号竖排字
        String sampleCaption = mActivity.getString(R.string.txt_sampling_print_sampleCaption);
        // Writes the caption one character per line to form a vertical label in the 38 px column
        // between x 8 and the inner divider at x 46.
        for (int i = 0; i < sampleCaption.length(); i++) {
            char caption = sampleCaption.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(caption), 10+6, sealTop + 20, null);
            sealTop = sealTop + 50;
        }
        // 打印左侧标题---------------------------
        int i = 0;
        // 抽样单编号
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingNo), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        // Captions pre-increment i and the content on the same row reuses it, so the sampling
        // number is row 1 at y 270.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 样品名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getName()), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, 15);
        // Extra wrapped rows of the name push every following row down. The width here (15) must
        // match the one used for sampleaddRowCount in printSampling, or the table outgrows its
        // page.
        Integer sampleNameRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getName()), 15) - 1;
        i = i + sampleNameRow;
        // 生产日期
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_productionDate), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        String str;
        // The date string is parsed and re-formatted with the same yyyy-MM-dd pattern; an empty
        // value or any exception during parsing prints blank instead of failing the page.
        if (!TextUtils.isEmpty(sample.getProductionDate())) {
            try {
                str = DataUtility.getStringByDate(DataUtility.getDateByString(sample.getProductionDate(), "yyyy-MM-dd"), "yyyy-MM-dd");
            } catch (Exception e) {
                str = "";
            }
        } else {
            str = "";
        }
        PrintBaseUtil.printContent(printer, DataUtility.getString(str), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 样品类型
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleType), 10 + 300,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // Sample type shares the production-date row in the right half (caption x 310, value x
        // 420); quantity and sampling base below follow the same two-column pattern.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleTypeStr()), 10 + 410,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 样品数量
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleQty), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleQty()), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 抽样基数
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingBase), 10 + 300,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingBase()), 10 + 410,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 采样日期
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SamplingTime), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        String samplingTime;
        // Same parse-and-reformat as the production date, using the 24-hour pattern from EHour;
        // failures print blank.
        if (!TextUtils.isEmpty(sample.getSamplingDate())) {
            try {
                samplingTime = DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), EHour.Hour24), EHour.Hour24);
            } catch (Exception e) {
                samplingTime = "";
            }
        } else {
            samplingTime = "";
        }
        PrintBaseUtil.printContent(printer, DataUtility.getString(samplingTime), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 采样环节
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingLink), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingLinkStr()), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 采样任务
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingTask), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getSamplingTaskStr()), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, 15);
        // Task and milk delivery wrap at 15 and add their extra rows to i exactly as the name
        // does.
        Integer sampleTaskStrRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getSamplingTaskStr()), 15) - 1;
        i = i + sampleTaskStrRow;
        // 交乳环节
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_milkDelivery), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMilkDelivery()), 10 + 160,
                top + 150 + 64 + 16 + jiangeHeight * i, 15);
        Integer milkDeliveryRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getMilkDelivery()), 15) - 1;
        i = i + milkDeliveryRow;
        // 采样联系人
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_contact), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleContact()), 10 + 140,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // 采样电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_contacttelephone), 10 + 45,
                top + 150 + 64 + 16 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleTelephone()), 10 + 112,
                top + 150 + 64 + 16 + jiangeHeight * i, null);
        // Skips one row so the closing line falls below the telephone row. That row's top lies 2 px
        // past the page's end (588 + 32 * sampleaddRowCount), so the line sits two line widths
        // above it, inside the page. The inner divider ends at this same y.
        i = i + 1;

        // 最后横线
        printer.jpl.graphic.line(left + 8, top + 150 + 64 + 16 + jiangeHeight * i - 2 * lineWidth, left + 550,
                top + 150 + 64 + 16 + jiangeHeight * i - 2 * lineWidth, lineWidth);
        // 竖线
        printer.jpl.graphic.line(left + 8, top + 150, left + 8, 588 + textJiangeHeight * sampleaddRowCount, lineWidth);
        // The inner divider runs from the monitoring-basis rule down to the closing line and
        // bounds the vertical caption column.
        printer.jpl.graphic.line(left + 10 + 36, top + 150 + 64 + 38, left + 10 + 36, top + 150 + 64 + 16 + jiangeHeight * i - 2 * lineWidth, lineWidth);
        // The outer side rules run to the page's full height, 588 + 32 × sampleaddRowCount, rather
        // than to the closing line.
        printer.jpl.graphic.line(left + 550, top + 150, left + 550, 588 + textJiangeHeight * sampleaddRowCount, lineWidth);
    }

    /**
     * Draws the non-farm middle page with top 0: the inspected-entity block, a transport block for
     * Truck, the department block and four remark lines. Each block's height is the larger of a
     * fixed floor and its row-based height, and top advances by that height.
     */
    private void printBaseInfoCorTruck(Integer top) {
        Integer left = 10;
        Integer startTop = 0;
        // 第一个大框
        // 第1、2行方框
        printer.jpl.graphic.line(left - 2, top + startTop, left + 540, top + startTop, lineWidth);
        Integer inspectionStationCaptionTop = 40;
        // Only totals of 8 or 9 (caption at 50) and 10 (caption at 70) move the vertical caption
        // down; every other total, including larger ones, starts it at 40.
        if (inspectionRowCount == 8 || inspectionRowCount == 9) {
            inspectionStationCaptionTop = 50;
        } else if (inspectionRowCount == 10) {
            inspectionStationCaptionTop = 70;
        }
        //第一个格子竖排字
        inspectionStationCaptionTop = top + inspectionStationCaptionTop;
        String sampleCaption = mActivity.getString(R.string.txt_sampling_print_inspectionStationCaption);
        // Caption characters step 35 px in this block against 28 px in the other blocks.
        for (int i = 0; i < sampleCaption.length(); i++) {
            char caption = sampleCaption.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(caption), left + 6, inspectionStationCaptionTop, null);
            inspectionStationCaptionTop = inspectionStationCaptionTop + 35;
        }

        // 打印左侧标题---------------------------
        int i = 0;
        // 站名
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_stationname), left + 45,
                top + 8 + jiangeHeight * i, null);
        // The first row is i = 0 at y 8 with no pre-increment. The station name wraps at 14 per
        // row, and its extra rows shift all later rows.
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()), left + 200 - 10, top + 8 + jiangeHeight * i, 14);
        Integer iename = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), 14) - 1;
        i = i + iename;
        // 许可证编号
        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_sampling_print_licenseNumber), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getLicenseNumber()), left + 250, top + 8 + jiangeHeight * i, null);
        // 原奶站类型
        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_sampling_print_RawmilkStationType), left + 45,
                top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getRawmilkStationTypeStr()), left + 200 - 10, top + 8 + jiangeHeight * i,
                null);
        //地址
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()), left + 160, top + 8 + jiangeHeight * i, 15);
        Integer ieaddressRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), 15) - 1;
        i = i + ieaddressRow;
        // 是否婴幼儿奶
        String _isBabyMilk = "";
        // A null flag prints as no, the same as false.
        if (sample.getIsBabyMilk() != null && sample.getIsBabyMilk())
            _isBabyMilk = "是";
        else
            _isBabyMilk = "否";
        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_sampling_print_IsBabyMilk), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(_isBabyMilk), left + 230 + 50, top + 8 + jiangeHeight * i, null);
        // 联系人
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()), left + 130, top + 8 + jiangeHeight * i, null);
        //电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()), left + 112, top + 8 + jiangeHeight * i, null);
        //高度
        i = i + 1;
        // Block height is max(208, 8 + 32 × i). With a one-row name and address, i ends at 7 and 8
        // + 224 = 232 px, so every wrapped row adds 32 px, which matches the threshold of 2 in
        // printSampling.
        i = 208 < 8 + jiangeHeight * i ? 8 + jiangeHeight * i : 208;
        top = top + i;
        // 最后横线
        printer.jpl.graphic.line(left - 2, top, left + 540, top, lineWidth);
        // Transport rows appear here only for Truck; a Station link has truckHeight 0 and draws
        // nothing here.
        if (ESamplingLink.Truck.equals(sample.getSamplingLink())) {
            //如果环节是车载那么就显示车载信息
            i = 0;
            printer.jpl.graphic.line(left - 2, top + 0, left + 540, top + 0, lineWidth);
            Integer truckCaptionTop = top + 8;
            String sampleCaption1 = mActivity.getString(R.string.txt_sampling_print_truckCaption);
            for (int i1 = 0; i1 < sampleCaption1.length(); i1++) {
                char caption = sampleCaption1.charAt(i1);
                PrintBaseUtil.printCaption(printer, String.valueOf(caption), left + 6, truckCaptionTop, null);
                truckCaptionTop = truckCaptionTop + 28;
            }
            //启运电子运单编号
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_TruckNavicertNumber), left + 45, top + 8 + jiangeHeight * (i), null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckNavicertNumber()), left + 160, top + 8 + jiangeHeight * i, null);
            // 车牌号
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_TruckCarNumber), left + 45, top + 8 + jiangeHeight * (++i), null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckCarNumber()), left + 130, top + 8 + jiangeHeight * i, null);
            // 是否有单据
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_hasForm), left + 45, top + 8 + jiangeHeight * (++i), null);
            String _hasForm = "";
            if (sample.getHasForm())
                _hasForm = "是";
            else
                _hasForm = "否";
            PrintBaseUtil.printContent(printer, DataUtility.getString(_hasForm), left + 130, top + 8 + jiangeHeight * i, null);
            // The block advances by truckHeight (152 px for Truck) rather than by its row count;
            // its three rows end at top + 72.
            top = top + truckHeight;
            // 最后横线
            printer.jpl.graphic.line(left - 2, top, left + 540, top, lineWidth);
        }

        Integer samplingCaptionTop = 0;
        // A chouRowCount of 6, 7 or 8 lowers the vertical caption to 32, 48 or 64 px below the
        // block top; any other count uses 8.
        if (chouRowCount == 6) {
            samplingCaptionTop = 32;
        } else if (chouRowCount == 7) {
            samplingCaptionTop = 48;
        } else if (chouRowCount == 8) {
            samplingCaptionTop = 64;
        } else {
            samplingCaptionTop = 8;
        }
        samplingCaptionTop = top + samplingCaptionTop;
        String samplingCapiton = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
        for (int i1 = 0; i1 < samplingCapiton.length(); i1++) {
            char caption = samplingCapiton.charAt(i1);
            PrintBaseUtil.printCaption(printer, String.valueOf(caption), left + 6, samplingCaptionTop, null);
            samplingCaptionTop = samplingCaptionTop + 28;
        }
        // 打印左侧标题---------------------------
        i = 0;
        // 单位名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName), left + 45, top + 8 + jiangeHeight * i, null);
        // Department name and address are fetched from DepartmentUtil again for each use and wrap
        // at 15 per row, as measured in printSampling.
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), left + 160, top + 8 + jiangeHeight * i, 15);
        Integer departmentNameRow = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 15) - 1;
        i = i + departmentNameRow;
        // 单位地址
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), left + 160, top + 8 + jiangeHeight * i, 15);
        Integer departmentAddressRow = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 15) - 1;
        i = i + departmentAddressRow;
        // 联系人
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), left + 130, top + 8
                + jiangeHeight * i, null);
        //电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone), left + 45,
                top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()),
                left + 112, top + 8 + jiangeHeight * i, null);
        i = i + 1;
        // Height is max(176, 8 + 32 × i). A one-row name and address end at i = 4, giving 8 + 128
        // = 136, so the 176 floor applies; i = 5 still gives 168, and i = 6 gives 200.
        i = 176 < 8 + jiangeHeight * i ? 8 + jiangeHeight * i : 176;
        // 最后横线
        printer.jpl.graphic.line(left - 2, top + i, left + 540, top + i, lineWidth);

        top = top + i;
        // Four remark lines at 32 px steps start 12 px below the department block; the first two
        // are bold and the third is indented 40 px. With no wrapping, 232 + 176 of the 540 px base
        // leaves 132 px for them.
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), left + 15, top + 12, null);
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), left + 15, top + 12 + jiangeHeight, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), left + 55, top + 12 + jiangeHeight * 2, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), left + 15, top + 12 + jiangeHeight * 3, null);
        // 竖线
        printer.jpl.graphic.line(left - 2, 0, left - 2, 540 + textJiangeHeight * addRowCount + truckHeight, lineWidth);
        // The inner divider stops at the top of the remarks, so the remark lines span the full
        // width.
        printer.jpl.graphic.line(left + 36, 0, left + 36, top, lineWidth);
        // The outer side rules repeat the page-height formula, so they run to the page's bottom
        // edge.
        printer.jpl.graphic.line(left + 540, 0, left + 540, 540 + textJiangeHeight * addRowCount + truckHeight, lineWidth);


    }

    /**
     * Farm variant of the middle page. The farm block (name, address, contact, telephone) has rows
     * at y = top + 4 + 32 × i and a 168 px floor, and the transport block follows; the department
     * block and remarks match printBaseInfoCorTruck.
     */
    private void printBaseInfoFarmTruck(Integer top) {
        Integer left = 10;
        Integer startTop = 0;
        // 第一个大框
        // 第1、2行方框
        printer.jpl.graphic.line(left - 2, top + startTop, left + 540, top + startTop, lineWidth);
        // The caption starts 16 px down, or 30 px for 8–9 inspection rows and 50 px for 10;
        // characters step 28 px.
        Integer farmCaptionTop = 16;
        if (inspectionRowCount == 8 || inspectionRowCount == 9) {
            farmCaptionTop = 30;
        } else if (inspectionRowCount == 10) {
            farmCaptionTop = 50;
        }
        farmCaptionTop = top + farmCaptionTop;
        String farmCaption = mActivity.getString(R.string.txt_sampling_print_farmCaption);
        for (int i = 0; i < farmCaption.length(); i++) {
            char caption = farmCaption.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(caption), left + 6, farmCaptionTop, null);
            farmCaptionTop = farmCaptionTop + 28;
        }
        // 打印左侧标题---------------------------
        int i = 0;
        // 牧场名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_farmname), left + 45, top + 4 + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()), left + 200 - 10, top + 4 + jiangeHeight * i, 14);
        Integer iename = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), 14) - 1;
        i = i + iename;
        //牧场地址
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), left + 45, top + 4 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()), left + 160, top + 4 + jiangeHeight * i, 15);
        Integer ieaddressRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), 15) - 1;
        i = i + ieaddressRow;
        // 联系人
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), left + 45, top + 4 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()), left + 130, top + 4 + jiangeHeight * i, null);
        //电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), left + 45, top + 4 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()), left + 112, top + 4 + jiangeHeight * i, null);

        //高度
        i = i + 1;
        // Example: a one-row name and address end at i = 4, giving 4 + 128 = 132 and the 168
        // floor; a single wrapped row gives 164, still 168, which is why printSampling allows Farm
        // 3 rows before growing the page.
        i = 168 < 4 + jiangeHeight * i ? 4 + jiangeHeight * i : 168;
        top = top + i;
        // 最后横线
        printer.jpl.graphic.line(left - 2, top, left + 540, top, lineWidth);
        // printContentFarmTruck is called only for Farm, so this block is drawn on every farm
        // page; its rows sit at top + 12, 4 px lower than in the Truck variant.
        if (ESamplingLink.Farm.equals(sample.getSamplingLink())) {
            // 牧场环节显示车载信息
            i = 0;
            printer.jpl.graphic.line(left - 2, top + 0, left + 540, top + 0, lineWidth);
            Integer truckCaptionTop = top + 8;
            String sampleCaption1 = mActivity.getString(R.string.txt_sampling_print_truckCaption);
            for (int i1 = 0; i1 < sampleCaption1.length(); i1++) {
                char caption = sampleCaption1.charAt(i1);
                PrintBaseUtil.printCaption(printer, String.valueOf(caption), left + 6, truckCaptionTop, null);
                truckCaptionTop = truckCaptionTop + 28;
            }
            //启运电子运单编号
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_TruckNavicertNumber), left + 45, top + 12 + jiangeHeight * (i), null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckNavicertNumber()), left + 160, top + 12 + jiangeHeight * i, null);
            //车牌号
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_TruckCarNumber), left + 45, top + 12 + jiangeHeight * (++i), null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckCarNumber()), left + 130, top + 12 + jiangeHeight * i, null);
            //是否有单据
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_hasForm), left + 45, top + 12 + jiangeHeight * (++i), null);
            String _hasForm = "";
            if (sample.getHasForm())
                _hasForm = "是";
            else
                _hasForm = "否";
            PrintBaseUtil.printContent(printer, DataUtility.getString(_hasForm), left + 130, top + 12 + jiangeHeight * i, null);
            // Advances by 152 px, the truckHeight set for any non-Station link.
            top = top + truckHeight;
            // 最后横线
            printer.jpl.graphic.line(left - 2, top, left + 540, top, lineWidth);
        }
        Integer samplingCaptionTop = 0;
        if (chouRowCount == 6) {
            samplingCaptionTop = 32;
        } else if (chouRowCount == 7) {
            samplingCaptionTop = 48;
        } else if (chouRowCount == 8) {
            samplingCaptionTop = 64;
        } else {
            samplingCaptionTop = 8;
        }
        samplingCaptionTop = top + samplingCaptionTop;
        String samplingCapiton = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
        for (int i1 = 0; i1 < samplingCapiton.length(); i1++) {
            char caption = samplingCapiton.charAt(i1);
            PrintBaseUtil.printCaption(printer, String.valueOf(caption), left + 6, samplingCaptionTop, null);
            samplingCaptionTop = samplingCaptionTop + 28;
        }
        // 打印左侧标题---------------------------
        i = 0;
        // 单位名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName), left + 45, top + 8 + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), left + 160, top + 8 + jiangeHeight * i, 15);
        Integer departmentNameRow = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 15) - 1;
        i = i + departmentNameRow;
        // 单位地址
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), left + 160, top + 8 + jiangeHeight * i, 15);
        Integer departmentAddressRow = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 15) - 1;
        i = i + departmentAddressRow;
        // 联系人
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), left + 45, top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), left + 130, top + 8 + jiangeHeight * i, null);
        //电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone), left + 45,
                top + 8 + jiangeHeight * (++i), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()),
                left + 112, top + 8 + jiangeHeight * i, null);
        i = i + 1;
        i = 176 < 8 + jiangeHeight * i ? 8 + jiangeHeight * i : 176;
        // 最后横线
        printer.jpl.graphic.line(left - 2, top + i, left + 540, top + i, lineWidth);
        top = top + i;
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), left + 15, top + 12, null);
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), left + 15, top + 12 + jiangeHeight, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), left + 55, top + 12 + jiangeHeight * 2, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), left + 15, top + 12 + jiangeHeight * 3, null);
        // 竖线
        printer.jpl.graphic.line(left - 2, 0, left - 2, 476 + jiangeHeight * addRowCount + truckHeight, lineWidth);
        // The outer rules use jiangeHeight in the height formula where the other layout uses
        // textJiangeHeight; both are 32.
        printer.jpl.graphic.line(left + 36, 0, left + 36, top, lineWidth);
        printer.jpl.graphic.line(left + 540, 0, left + 540, 476 + jiangeHeight * addRowCount + truckHeight, lineWidth);
    }

    //备注
    private void printBaseInfoEnd(Integer top) {
        // Draws the closing page: the tested-party signature cell, the sampler cell with the
        // official seal, the companion signature strip and a remark cell sized by the remark's
        // rows. Here startTop (10) supplies the x offsets of captions and signatures, while left
        // (0) and top supply their y values.
        Integer left = 0;
        int i = 0;
        Integer startTop = top + 0;
        // Top rule at y 8, written as left + 8.
        printer.jpl.graphic.line(left + 8, left + 8, left + 550, left + 8, lineWidth);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), startTop + 15, left + 18, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang), startTop + 300, left + 280, null);
        // Prints the date at print time in a year-month-day pattern, not a date stored on the
        // sample.
        PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(new Date(), "yyyy年MM月dd日"), startTop + 350, left + 312, null);

        //签字
        SamplePrintUtil.PrintTestedPersonTwoSign(mActivity, printer, startTop + 13 - 8, left + 80, 120, sample);
        // The second cell starts at 345, so its rule lands at 353 and its seal caption at 665.
        top = left + 345;
        // 第1、2行方框
        printer.jpl.graphic.line(left + 8, top + 8, left + 550, top + 8, lineWidth);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), startTop + 15, top + 18, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), startTop + 300, top + 320, null);
        PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(new Date(), "yyyy年MM月dd日"), startTop + 350, top + 352, null);
        //签字
        if (!TextUtils.isEmpty(demoApplication.getSamplingPerson())) {
            // The sampler signature is drawn only when the application holds a sampling person;
            // the seal call below has no such check.
            SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, startTop + 13 - 8, top + 80, 120);
        }
        //章
        SamplePrintUtil.PrintOfficialSeal(mActivity, printer, startTop + 220, top + 12);

        // 最后横线
        printer.jpl.graphic.line(left + 8, top + 385, left + 550, top + 385, lineWidth);
        // The third strip starts at 735, 5 px under the rule at 730, and its rule at 795 leads to
        // the remark cell starting at 800.
        top = top + 390;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sign), startTop + 13 - 8, top + 20, null);
        //采样人员签字
        SamplePrintUtil.PrintCompanionSign(mActivity, printer, top);
        printer.jpl.graphic.line(left + 8, top + 60, left + 550, top + 60, lineWidth);
        top = top + 65;
        // 备注
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark), startTop + 6, top + 8 + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getRemark()), startTop + 70 + 8, top + 8 + jiangeHeight * i, 18);
        // Remark cell height is 8 + 32 × rows, at least 68. Example: 1 row gives 40, raised to 68;
        // 2 rows give 72; 3 rows give 104, ending at y 904 on a page of 1032 + 32 = 1064.
        Integer remarkRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), 18);
        i = i + remarkRow;
        i = 8 + i * jiangeHeight;
        i = i < 68 ? 68 : i;
        // 最后横线
        printer.jpl.graphic.line(left + 8, top + i, left + 550, top + i, lineWidth);
        // 竖线
        printer.jpl.graphic.line(left + 8, 0, left + 8, top + i, lineWidth);
        printer.jpl.graphic.line(left + 46, 0, left + 46, 0, lineWidth);
        // The outer side rules run from y 0 to the remark cell's bottom rule.
        printer.jpl.graphic.line(left + 550, 0, left + 550, top + i, lineWidth);

    }

    /**
     * Stores the sample, then prints the on-site inspection set: a label page, inspection-item
     * pages and a confirmation page for each copy.
     */
    public void printSceneInspect(Sample curSample, List<SampleSceneInspect> sceneInspects) {
        this.setSample(curSample);
        //必填项多余一行则新增相应高度
        Integer SceneInspectNameRow = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getName()), 15);
        sampleaddRowCount = sampleaddRowCount + (SceneInspectNameRow - 1);
        Integer SceneInspectTaskRow = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getSamplingTaskStr()), 15);
        sampleaddRowCount = sampleaddRowCount + (SceneInspectTaskRow - 1);
        Integer SceneInspectSampleTypeRow = PrintBaseUtil.getContentRow(DataUtility.getString(curSample.getMilkDelivery()), 15);
        sampleaddRowCount = sampleaddRowCount + (SceneInspectSampleTypeRow - 1);

        {
            int samplingCount = PrintSettingUtil.getSamplingCount(mActivity);
            // Copies print back to back with no delay, unlike printSampling, and a count of 0 or
            // less prints nothing. The three parts' return values are not checked, so a failure in
            // one part still lets the next part and copy run.
            while (samplingCount > 0) {
                printContent1(curSample);
                printContent2(curSample, sceneInspects);
                printContent3(curSample);
                samplingCount--;
            }
        }
    }

    /**
     * There is no page.start here: printBaseInfo1 opens the page itself, because its height
     * depends on the wrap it computes.
     */
    private boolean printContent1(Sample sample) {
        printer.jpl.intoGPL(1000);// 进入JPL指令集
        if (!printer.getJPLsupport()) {// 判断打印机是否支持JPL指令集
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        printBaseInfo1(sample);
        printer.jpl.page.end();// 打印输出
        printer.jpl.page.print();// 打印输出
        return printer.jpl.exitGPL(1000);
    }


    /**
     * Prints inspection items in pages of up to six rows. Each page's height is computed with the
     * same per-row formula printBaseInfo2 uses to draw, so a change to one must be mirrored in the
     * other. An empty list prints no page and returns true.
     */
    private boolean printContent2(Sample sample, List<SampleSceneInspect> hygieneInspectList) {
        Integer singlePageH = 0;// 单页高度
        List<SampleSceneInspect> singleList = new ArrayList<SampleSceneInspect>();
        int sceneSize = 0;
        boolean isFirst = true;
        // Example: 14 items print pages after items 6, 12 and 14.
        for (SampleSceneInspect sceneInspect : hygieneInspectList) {
            sceneSize = sceneSize + 1;
            singleList.add(sceneInspect);
            // 每6项或最后一项打印一页
            if (sceneSize % 6 != 0 && sceneSize != hygieneInspectList.size())
                continue;
            // The first page adds a 64 px allowance for the table header. Later pages start
            // directly with rows.
            singlePageH = isFirst ? 64 : 0;
            for (SampleSceneInspect sceneInspect1 : singleList) {
                Integer rowH1 = 0;
                // Inspection content wraps at 5 characters per 28 px row, plus 8 px padding.
                // Example: 12 characters give 3 rows, 84 + 8 = 92 px.
                if (sceneInspect1.getInspectContent() != null && !sceneInspect1.getInspectContent().equals("")) {
                    Integer contentRow = sceneInspect1.getInspectContent().length();
                    if (contentRow % 5 > 0) {
                        contentRow = (contentRow / 5 + 1) * 28;
                    } else
                        contentRow = (contentRow / 5) * 28;
                    rowH1 = rowH1 + contentRow + 8;
                }
                Integer rowH2 = 0;
                // Standard text wraps at 16 per row, and 1 to 4 rows map to 18, 44, 62 and 84 px;
                // 5 or more rows add nothing. The row takes the taller of the two columns.
                // Example: 20 characters give 2 rows, 8 + 36 = 44 px.
                if (sceneInspect1.getDetermineStandard() != null && !sceneInspect1.getDetermineStandard().equals("")) {
                    Integer contentRow = sceneInspect1.getDetermineStandard().length();
                    Integer row = 0;
                    if (contentRow % 16 > 0) {
                        row = contentRow / 16 + 1;
                    } else
                        row = contentRow / 16;
                    if (row == 1)
                        rowH2 = row * 18;
                    else if (row == 2) {
                        rowH2 = 8 + row * 18;
                    } else if (row == 3)
                        rowH2 = 8 + row * 18;
                    else if (row == 4)
                        rowH2 = 12 + row * 18;
                    if (rowH2 > rowH1)
                        rowH1 = rowH2;
                }
                // A row with both texts empty contributes 0 px.
                singlePageH = singlePageH + rowH1;
            }
            // 开始打印
            printer.jpl.intoGPL(1000);// 进入JPL指令集
            if (!printer.getJPLsupport()) {// 判断打印机是否支持JPL指令集
                Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
                printer.jpl.exitGPL(1000);
                return false;
            }
            // Page height is the summed row heights plus the 64 px header allowance on the first
            // page only.
            if (!printer.jpl.page.start(0, 0, 576, singlePageH, Page.PAGE_ROTATE.x0)) {
                printer.jpl.exitGPL(1000);
                return false;
            }
            // isFirst tells printBaseInfo2 to draw the column header.
            printBaseInfo2(0, isFirst, singleList);
            printer.jpl.page.end();// 打印输出
            printer.jpl.page.print();// 打印输出
            // This exitGPL result is not checked; only the support test and the page start can end
            // the loop with false, which skips any remaining chunks.
            printer.jpl.exitGPL(1000);
            // Cleared after printing so the next chunk starts empty; isFirst turns false so later
            // pages carry no header.
            singleList.clear();
            isFirst = false;
        }
        return true;
    }

    /**
     * As in printContent1, the page is opened inside printBaseInfo3.
     */
    private boolean printContent3(Sample sample) {
        printer.jpl.intoGPL(1000);// 进入JPL指令集
        if (!printer.getJPLsupport()) {// 判断打印机是否支持JPL指令集
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        printBaseInfo3(sample);
        printer.jpl.page.end();// 打印输出
        printer.jpl.page.print();// 打印输出
        return printer.jpl.exitGPL(1000);
    }


    // 打印检验站标签
    private void printBaseInfo1(Sample sample) {
        // Draws the label page: two title lines chosen by Truck versus other links, a Code 128
        // barcode and text of the sampling number, then a five-row table. Rows are 40 px apart
        // from y 168 (rowTop counts them), and every extra wrapped row adds 32 px (i counts
        // those).
        Integer top = 0;
        Integer left = 8;
        Integer rowTop = 0;
        int i = 0;
        addRowCount = 0;
        // addRowCount is reset and reused as this page's extra-row count. Truck measures milk
        // delivery with widths 7 and 22, the pair its wrap call below passes; other links add the
        // address (17, 22) and name (16, 22) rows and subtract the two base rows.
        if (ESamplingLink.Truck.equals(sample.getSamplingLink())) {
            //车载取站址
            Integer milkDeliveryRow = PrintBaseUtil.getDifferContentRow(sample.getMilkDelivery(), 7, 22);
            if (milkDeliveryRow > 1) {
                addRowCount = milkDeliveryRow - 1;
            }
        } else {
            //取单位所在地址以及名称
            Integer siteInspectNameRow = PrintBaseUtil.getDifferContentRow(sample.getIeaddress(), 17, 22);
            Integer siteInspectTaskRow = PrintBaseUtil.getDifferContentRow(sample.getIename(), 16, 22);
            Integer sum = siteInspectNameRow + siteInspectTaskRow;
            if (sum > 2)
                addRowCount = sum - 2;
        }
        // Height 368 = 168 + 5 × 40 for the five unwrapped rows, plus 32 per extra row.
        printer.jpl.page.start(0, rowTop, 576, top + 368 + addRowCount * 32, Page.PAGE_ROTATE.x0);
        // 打印标题
        if (ESamplingLink.Truck.equals(sample.getSamplingLink())) {
            printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 8, mActivity.getString(R.string.txt_testlabel_truck_print_caption1), 32,
                    false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
            printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 40, mActivity.getString(R.string.txt_testlabel_truck_print_caption2), 32,
                    false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        } else {
            printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 8, mActivity.getString(R.string.txt_testlabel_cor_print_caption1), 32,
                    false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
            printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 40, mActivity.getString(R.string.txt_testlabel_cor_print_caption2), 32,
                    false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        }
        // 打印条形码
        printer.jpl.barcode.code128(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 80, 64, Barcode.BAR_UNIT.x2,
                Barcode.BAR_ROTATE.ANGLE_0, sample.getSamplingNo());
        // 打印抽样单编号
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 80 + 68, sample.getSamplingNo(), 16, false,
                false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

        // 打印左侧标题---------------------------
        printer.jpl.graphic.line(left, top + 168 + rowTop * 40, 552, top + 168 + rowTop * 40, lineWidth);
        // 抽样单编号
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_sampleNo), left + 5, rowTop * 40 + top + 168 + 8, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()), left + 128 + 8, rowTop * 40 + top + 168 + 8, null);
        // Each rowTop step is one 40 px row; each row's rule is drawn before its text.
        rowTop++;
        //车载
        if (ESamplingLink.Truck.equals(sample.getSamplingLink())) {
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            // 车牌号
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_truckCarNumber), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckCarNumber()), 104 + 8, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            rowTop++;
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            // 电子运单
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_truckNumber), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckNavicertNumber()), 176 + 8, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            rowTop++;
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            // 抽样时间
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_samplingTime), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingDate()), 120 + 8, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            rowTop++;
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            // 交乳环节
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_milkDelivery), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            // printContent24WarpDiffer gets a first x of 368, a later x of left + 5 = 13 and
            // widths 7 and 22; getDifferContentRow below is given the same widths, so the counted
            // rows match the drawn text.
            PrintBaseUtil.printContent24WarpDiffer(printer, DataUtility.getString(sample.getMilkDelivery()), 368, rowTop * 40 + top + 168 + 8 + 32 * i, 7, left + 5, 22);
            Integer milkDeliveryRow = PrintBaseUtil.getDifferContentRow(sample.getMilkDelivery(), 7, 22);
            rowTop++;
            // Extra rows go into i, adding 32 px to the next rule and to the side rules.
            i = i + (milkDeliveryRow - 1);
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
        } else {
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            // 牧场编号
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_corNumber), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getLicenseNumber()), 200, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            rowTop++;
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_corName), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            PrintBaseUtil.printContent24WarpDiffer(printer, DataUtility.getString(sample.getIename()), 152, rowTop * 40 + top + 168 + 8 + 32 * i, 16, left + 5, 22);
            Integer corNameRow = PrintBaseUtil.getDifferContentRow(sample.getIename(), 16, 22);
            rowTop++;
            i = i + (corNameRow - 1);
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            // 抽样时间
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_samplingTime), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingDate()), 120 + 8, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            rowTop++;
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_milkDelivery_Cor), left + 5, rowTop * 40 + top + 168 + 8 + 32 * i, null);
            PrintBaseUtil.printContent24WarpDiffer(printer, DataUtility.getString(sample.getIeaddress()), 128, rowTop * 40 + top + 168 + 8 + 32 * i, 17, left + 5, 22);
            Integer corTypeRow = PrintBaseUtil.getDifferContentRow(sample.getIeaddress(), 17, 22);
            rowTop++;
            i = i + (corTypeRow - 1);
            printer.jpl.graphic.line(left, top + 168 + rowTop * 40 + 32 * i, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
        }
        // The side rules run from the table's top rule to its last rule.
        printer.jpl.graphic.line(left, top + 168, left, top + 168 + rowTop * 40 + 32 * i, lineWidth);
        printer.jpl.graphic.line(552, top + 168, 552, top + 168 + rowTop * 40 + 32 * i, lineWidth);
    }

    /**
     * Draws one chunk of the inspection table. Column rules sit at x 8, 48, 176, 440, 480 and 552
     * for order number, content, standard, type and result. tempTop is the text y and endTop the
     * latest row rule, and both advance by each row's height.
     */
    private void printBaseInfo2(Integer top, Boolean isFirstPrint, List<SampleSceneInspect> sceneInspectList) {
        Integer startTop = top + 0;
        Integer leftTop = 8;
        Integer scanInspect = leftTop + 40;
        Integer judgmentRegion = leftTop + 168;
        Integer qualified = leftTop + 432;
        Integer conclusion = leftTop + 472;
        Integer tempTop = startTop + 8;
        Integer endTop = 0;

        // First page only: the column header takes the first 64 px, which printContent2 reserves
        // in its height.
        if (isFirstPrint) {
            PrintBaseUtil.printContent24Warp(printer, mActivity.getString(R.string.txt_testlabel_print_showNumber), leftTop + 8, startTop, 1);
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_content), scanInspect + 20, startTop + 8 + 7, null);
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_determine), judgmentRegion + 70, startTop + 8 + 7, null);
            PrintBaseUtil.printContent24Warp(printer, mActivity.getString(R.string.txt_testlabel_print_type), qualified + 8, startTop, 1);
            PrintBaseUtil.printContent24Warp(printer, mActivity.getString(R.string.txt_testlabel_print_result), conclusion + 10, startTop, 2);
            printer.jpl.graphic.line(leftTop, startTop + 64, 552, startTop + 64, lineWidth);
            tempTop = tempTop + 64;
            endTop = startTop + 64;
        } else {
            endTop = startTop;
        }
        Integer judgmentRegionContetH = 0;
        Integer judgmentRegionStandardH = 0;
        for (SampleSceneInspect sceneInspect : sceneInspectList) {
            Integer contentH = 0;
            // 检验项目
            if (sceneInspect.getInspectContent() != null && !sceneInspect.getInspectContent().equals("")) {
                // The height formula duplicates printContent2. The two locals are overwritten for
                // each item, and only contentH carries the row height.
                judgmentRegionContetH = sceneInspect.getInspectContent().length();
                if (judgmentRegionContetH % 5 > 0) {
                    judgmentRegionContetH = (judgmentRegionContetH / 5 + 1) * 28;
                } else
                    judgmentRegionContetH = (judgmentRegionContetH / 5) * 28;
                contentH = contentH + judgmentRegionContetH + 8;
            }
            // 检验标准
            if (sceneInspect.getDetermineStandard() != null && !sceneInspect.getDetermineStandard().equals("")) {
                judgmentRegionStandardH = sceneInspect.getDetermineStandard().length();
                Integer row = 0;
                if (judgmentRegionStandardH % 16 > 0) {
                    row = judgmentRegionStandardH / 16 + 1;
                } else
                    row = judgmentRegionStandardH / 16;
                if (row == 1)
                    judgmentRegionStandardH = row * 18;
                else if (row == 2) {
                    judgmentRegionStandardH = 8 + row * 18;
                } else if (row == 3)
                    judgmentRegionStandardH = 8 + row * 18;
                else if (row == 4)
                    judgmentRegionStandardH = 12 + row * 18;
                else
                    judgmentRegionStandardH = 0;
                if (judgmentRegionStandardH > contentH)
                    contentH = judgmentRegionStandardH;
            }
            // One-digit order numbers start 4 px further right than longer ones.
            if (sceneInspect.getOrderNum() <= 9) {
                PrintBaseUtil.printContent(printer, DataUtility.getString(sceneInspect.getOrderNum().toString()), leftTop + 8, tempTop - 4, null);
            } else
                PrintBaseUtil.printContent(printer, DataUtility.getString(sceneInspect.getOrderNum().toString()), leftTop + 4, tempTop - 4, null);

            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sceneInspect.getInspectContent()), scanInspect + 4, tempTop - 4, 5);
            PrintBaseUtil.printContent16Warp(printer, DataUtility.getString(sceneInspect.getDetermineStandard()), judgmentRegion + 4, tempTop - 4, 16);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sceneInspect.getType()), qualified + 16, tempTop - 4, null);
            Long testResult = sceneInspect.getTestResult();
            if (testResult != null) {
                // Qualified and UnQualified results print their resource text at different x and
                // y; any other or null result leaves the cell blank.
                if (testResult.equals(ESample.SceneInspectTestResult.Qualified)) {
                    String testResultStr = mActivity.getString(R.string.txt_sample_TestResult_hege);
                    PrintBaseUtil.printContent(printer, testResultStr, conclusion + 16, tempTop - 4, null);
                } else if (testResult.equals(ESample.SceneInspectTestResult.UnQualified)) {
                    String testResultStr = mActivity.getString(R.string.txt_sample_TestResult_buhege);
                    PrintBaseUtil.printContent(printer, testResultStr, conclusion, tempTop - 1, null);
                }
            }
            tempTop = tempTop + contentH;
            // The row rule goes at the running bottom, so a zero-height row draws its rule on top
            // of the previous one.
            printer.jpl.graphic.line(leftTop, endTop + contentH, 552, endTop + contentH, lineWidth);
            endTop = endTop + contentH;
        }
        // 竖线
        printer.jpl.graphic.line(scanInspect, startTop, scanInspect, endTop, lineWidth);
        // The column rules span from the page top, header included, to the last row rule.
        printer.jpl.graphic.line(judgmentRegion, startTop, judgmentRegion, endTop, lineWidth);
        printer.jpl.graphic.line(qualified, startTop, qualified, endTop, lineWidth);
        printer.jpl.graphic.line(conclusion, startTop, conclusion, endTop, lineWidth);
        printer.jpl.graphic.line(leftTop, startTop, leftTop, endTop, lineWidth);
        printer.jpl.graphic.line(552, startTop, 552, endTop, lineWidth);
    }

    //    确认签字
    private void printBaseInfo3(Sample sample) {
        // 打印左侧标题---------------------------
        Integer top = 0;
        // Draws the confirmation page: the result header, notice lines chosen by link, the remark,
        // the receiver, inspector and husbandry signature rows, and a footer. rowTop is the
        // running y, and every section below the remark shifts by 30 px per extra remark row.
        Integer left = 8;
        Integer rowTop = 0;
        Integer italicSign = 0;//斜体
        int i = 0;
        addRowCount = 0;
        // Remark wraps at 20 per row; each row beyond the first adds 30 px to the page and to
        // everything after the remark.
        Integer remarkRow = PrintBaseUtil.getContentRow(sample.getRemark(), 20);
        if (remarkRow > 1)
            addRowCount = remarkRow - 1;

        // Page height is 696 plus 30 per extra remark row.
        printer.jpl.page.start(0, rowTop, 576, top + 696 + addRowCount * 30, Page.PAGE_ROTATE.x0);
        // i is reused as the left x (8) for the rest of the method, not as a row counter.
        i = i + left;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_testLabel), i + 144, rowTop + 4, null);
        // 合格判定
        String text = "";
        // Overall scene result: Qualified or UnQualified text, blank otherwise, printed right of
        // the divider at x 440.
        if (ESample.SceneInspectTestResult.Qualified.equals(sample.getSceneInspectTestResult())) {
            text = mActivity.getString(R.string.txt_sample_SceneInspectTestResult_hege);
        } else if (ESample.SceneInspectTestResult.UnQualified.equals(sample.getSceneInspectTestResult())) {
            text = mActivity.getString(R.string.txt_sample_SceneInspectTestResult_buhege);
        }
        PrintBaseUtil.printContent(printer, DataUtility.getString(text), 440 + 24, rowTop + 4, null);
        printer.jpl.graphic.line(i, top + 32, 552, top + 32, lineWidth);
        printer.jpl.graphic.line(i + 432, rowTop, i + 432, top + 32, lineWidth);
        // Notice lines start at 36. Non-Truck links step 20, 40, 40 and 60 (ending at 196); Truck
        // steps 20, 40 and 40 (ending at 136).
        rowTop = rowTop + 32 + 4;
        PrintBaseUtil.printBoldContent16Warp(printer, mActivity.getString(R.string.txt_testlabel_print_remark2), i + 4, rowTop + italicSign, 33);
        if (!ESamplingLink.Truck.equals(sample.getSamplingLink())) {
            rowTop = rowTop + 20;
            PrintBaseUtil.printBoldContent16Warp(printer, mActivity.getString(R.string.txt_testlabel_print_remark3), i + 4, rowTop + italicSign, 33);
            rowTop = rowTop + 20 * 2;
            PrintBaseUtil.printBoldContent16Warp(printer, mActivity.getString(R.string.txt_testlabel_print_remark4), i + 4, rowTop + italicSign, 33);
            rowTop = rowTop + 20 * 2;
            PrintBaseUtil.printBoldContent16Warp(printer, mActivity.getString(R.string.txt_testlabel_print_remark5), i + 4, rowTop + italicSign, 33);
            rowTop = rowTop + 20 * 3;
        } else {
            rowTop = rowTop + 20;
            PrintBaseUtil.printBoldContent16Warp(printer, mActivity.getString(R.string.txt_testlabel_print_truck_remark1), i + 4, rowTop + italicSign, 33);
            rowTop = rowTop + 20 * 2;
            PrintBaseUtil.printBoldContent16Warp(printer, mActivity.getString(R.string.txt_testlabel_print_truck_remark2), i + 4, rowTop + italicSign, 33);
            rowTop = rowTop + 20 * 2;
        }

        printer.jpl.graphic.line(i, top + rowTop, 552, top + rowTop, lineWidth);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_remark1), i + 4, rowTop + 4, null);
        // Remark text wraps at 20, matching the measurement that set addRowCount.
        PrintBaseUtil.printContent24Warp(printer, sample.getRemark(), 64 + 8, rowTop + 4, 20);

        rowTop = rowTop + 32;
        // From here every y adds addRowCount × 30 so the sections clear the wrapped remark.
        printer.jpl.graphic.line(i, top + rowTop + addRowCount * 30, 552, top + rowTop + addRowCount * 30, lineWidth);
        // 收件
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_shoujian), i + 4, rowTop + 16 + addRowCount * 30, null);
        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_testlabel_print_qianming), 184 + 8, rowTop + 16 + addRowCount * 30, null);
        // Signature images are drawn only when their files exist. Decode errors are caught and
        // printed, so the page still prints without that image.
        File testedPersonPath1File = new File(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity));
        if (testedPersonPath1File.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity), options);
                // The first decode only reads bounds and returns no bitmap. The sample size is
                // then fixed at 9 rather than derived from those bounds, and BitmapFactory rounds
                // it down to a power of two, 8.
                options.inSampleSize = 9;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity), options);
                printer.jpl.image.drawOut(272, rowTop + addRowCount * 30, bitmap, Image.IMAGE_ROTATE.x0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File testedPersonPath2File = new File(TestedPersonUtil.GetTestedPersonPath2(sample, mActivity));
        if (testedPersonPath2File.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath2(sample, mActivity), options);
                options.inSampleSize = 9;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath2(sample, mActivity), options);
                printer.jpl.image.drawOut(408, rowTop + addRowCount * 30, bitmap, Image.IMAGE_ROTATE.x0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        printer.jpl.graphic.line(i, top + rowTop + 16 * 4 + addRowCount * 30, 552, top + rowTop + 16 * 4 + addRowCount * 30, lineWidth);
        // Each signature row is 64 px; its rule is drawn at the row's bottom before rowTop moves
        // past it.
        rowTop = rowTop + 64;
        // 质检
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_zhijian), i + 4, rowTop + 16 + addRowCount * 30, null);
        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_testlabel_print_qianming), 208 + 8, rowTop + 16 + addRowCount * 30, null);

        printer.jpl.graphic.line(i, top + rowTop + 16 * 4 + addRowCount * 30, 552, top + rowTop + 16 * 4 + addRowCount * 30, lineWidth);
        rowTop = rowTop + 64;
        // Sampler signatures go into the inspector row just passed (rowTop − 64 + 4). Each
        // person's image needs a non-empty name, a non-empty path and an existing file, and both
        // decodes share one Options object.
        if (!TextUtils.isEmpty(demoApplication.getSamplingPerson())) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(demoApplication.getSamplingPerson1ImageUrl(), options);
                options.inSampleSize = 9;
                options.inJustDecodeBounds = false;
                if (!TextUtils.isEmpty(demoApplication.getSamplingPerson1()) && !TextUtils.isEmpty(demoApplication.getSamplingPerson1ImageUrl()) && new File(demoApplication.getSamplingPerson1ImageUrl()).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(demoApplication.getSamplingPerson1ImageUrl(), options);
                    printer.jpl.image.drawOut(288 + 8, rowTop - 64 + 4 + addRowCount * 30, bitmap, Image.IMAGE_ROTATE.x0);
                }
                if (!TextUtils.isEmpty(demoApplication.getSamplingPerson2()) && !TextUtils.isEmpty(demoApplication.getSamplingPerson2ImageUrl()) && new File(demoApplication.getSamplingPerson2ImageUrl()).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(demoApplication.getSamplingPerson2ImageUrl(), options);
                    printer.jpl.image.drawOut(408 + 16, rowTop - 64 + 4 + addRowCount * 30, bitmap, Image.IMAGE_ROTATE.x0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_xumu1), i + 4, rowTop + 16 + addRowCount * 30, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_testlabel_print_xumu2), i + 4, rowTop + 16 + 28 + addRowCount * 30, null);
        File animalhusbandrySign1 = new File(WritePadUtil.GetWritePath(TestedPersonUtil.animalhusbandrySign1Name,mActivity));
        // Husbandry signatures come from WritePadUtil paths and need both its existence check and
        // File.exists; they use sample size 7, which rounds down to 4.
        if (WritePadUtil.FileIsExists(TestedPersonUtil.animalhusbandrySign1Name,mActivity) && animalhusbandrySign1.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.animalhusbandrySign1Name,mActivity), options);
                options.inSampleSize = 7;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.animalhusbandrySign1Name,mActivity), options);
                printer.jpl.image.drawOut(200, rowTop + 16 - 8 + addRowCount * 30, bitmap, Image.IMAGE_ROTATE.x0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File animalhusbandrySign2 = new File(WritePadUtil.GetWritePath(TestedPersonUtil.animalhusbandrySign2Name,mActivity));
        if (WritePadUtil.FileIsExists(TestedPersonUtil.animalhusbandrySign2Name,mActivity) && animalhusbandrySign2.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.animalhusbandrySign2Name,mActivity), options);
                options.inSampleSize = 7;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.animalhusbandrySign2Name,mActivity), options);
                printer.jpl.image.drawOut(380, rowTop + 16 - 8 + addRowCount * 30, bitmap, Image.IMAGE_ROTATE.x0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        printer.jpl.graphic.line(i, top + rowTop + 84 + addRowCount * 30, 552, top + rowTop + 84 + addRowCount * 30, lineWidth);
        rowTop = rowTop + 84;
        // 备注
        PrintBaseUtil.printContent24Warp(printer, mActivity.getString(R.string.txt_testlabel_print_remark), i + 4, rowTop + 4 + addRowCount * 30, 22);
        // 最后横线
        printer.jpl.graphic.line(i, top + rowTop + 92 + addRowCount * 30, 552, top + rowTop + 92 + addRowCount * 30, lineWidth);
        // 竖线
        printer.jpl.graphic.line(i, top, i, top + rowTop + 92 + addRowCount * 30, lineWidth);
        // The right rule at i + 544 = 552 matches the table's right edge.
        printer.jpl.graphic.line(i + 544, top, i + 544, top + rowTop + 92 + addRowCount * 30, lineWidth);
    }

    /**
     * Never returns null: a missing sample is replaced by a new empty Sample, which is also
     * stored.
     */
    public Sample getSample() {
        if (sample == null)
            sample = new Sample();
        return sample;
    }

    public void setSample(Sample value) {
        sample = value;

    }

    private String getSampleIdStr(Long sampleId) {
        // Zero-pads the ID to at least 8 digits, so 1234 becomes 00001234; longer IDs print in
        // full.
        String data = String.format("%08d", sampleId);
        return data;
    }
}
