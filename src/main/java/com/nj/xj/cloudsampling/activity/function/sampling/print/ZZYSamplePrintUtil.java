/*
 * Prints a sampling form for one Sample on a JQ printer using JPL page commands, as three separate
 * pages: a header with the product table, three party blocks with fixed notes, and the signature,
 * seal and remark areas. printSampling first measures how many wrapped rows the variable-length
 * fields take and stores the extra rows in instance fields. The printSamplingContent methods read
 * those fields to size each page canvas, and the matching printSamplingInfo methods draw onto the
 * open page, using the same row counts to push later rows down. Each page is opened with intoGPL
 * and page.start, and closed with page.end, page.print and exitGPL. When more than one copy is
 * configured, copies run one after another through a Handler on the main looper.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
import com.nj.xj.cloudsampling.activity.function.printsetting.PrintSettingUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.util.PrintBaseUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 取样单打印工具类
 */
public class ZZYSamplePrintUtil {

    /**
     * Stroke width of every rule and border drawn here. The bottom rule on page 1 is raised by
     * this amount so it stays on the canvas.
     */
    private static int lineWidth = 2; //分割线宽度
    private JQPrinter printer = null;
    private Activity mActivity;


    /**
     * The activity supplies toasts, string resources, print settings and the application object.
     * The application is cast to DemoApplication here and later used for the department lookup,
     * the current user's name and the barcode helper.
     */
    public ZZYSamplePrintUtil(Activity mActivity, JQPrinter printer) {
        this.mActivity = mActivity;
        this.printer = printer;
        demoApplication = (DemoApplication) mActivity.getApplication();
    }

    /**
     * Section-2 rows beyond the three each party block holds at its minimum height. Each extra row
     * adds 32 to the page-2 canvas.
     */
    private Integer addRowCount = 0; //附加长度行数
    /**
     * Extra wrapped rows of the product name on page 1. A name taking n rows adds n − 1.
     */
    private Integer sampleaddRowCount = 0;
    /**
     * Remark rows beyond two. Each one adds 32 to the page-3 canvas.
     */
    private Integer remarkAddRowCount = 0;
    /**
     * Vertical pitch between text rows on all three pages.
     */
    private Integer jiangeHeight = 32;
    /**
     * Initialised from jiangeHeight, which is declared just above, so it is also 32. Only the
     * canvas-height formulas use it.
     */
    private Integer textJiangeHeight = jiangeHeight;

    /**
     * Left and right x of the table borders and rules. The canvas is 576 wide, so the right border
     * sits 16 dots in from the edge.
     */
    private Integer xMinPoint = 8;
    private Integer xMaxPoint = 560;

    /**
     * The counters are reset on every call because they live in fields that every method of the
     * instance reads. This lets one instance print samples in turn without carrying over rows from
     * the previous sample.
     */
    public void printSampling(Sample data) {
        addRowCount = 0;
        sampleaddRowCount = 0;
        inspectionRowCount = 0;
        productRowCount = 0;
        chouRowCount = 0;
        remarkAddRowCount = 0;

        /********** 第一部分内容****************/
        Integer nameRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getName()), 15);
        // Width 15 is the same wrap width printSamplingInfo1 uses to draw the name. The extra rows
        // counted here therefore match the rows that shift the fields below it.
        sampleaddRowCount = sampleaddRowCount + (nameRowCount - 1);

        /********** 第二部分内容第一块抽样单位信息****************/
        //抽样单位名称
        Integer InspectionNameRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getIename()), 15);
        // inspectionRowCount keeps the full name-plus-address row total. printSamplingInfo2 also
        // uses this total to pick the vertical-caption offset.
        inspectionRowCount += InspectionNameRowCount;
        //抽样单位地址
        Integer InspectionAddRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getIeaddress()), 15);
        inspectionRowCount += InspectionAddRowCount;

        // Example: a two-row name plus a two-row address gives 4. That is one more than the
        // block's minimum, so addRowCount gains 1 and page 2 grows by 32.
        if (inspectionRowCount > 3) {
            addRowCount += inspectionRowCount - 3;
        }

        /********** 第二部分内容第二块被抽样单位信息****************/
        //抽样侧厂名
        Integer productNameRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getPename()), 16);
        // Same rule as the block above, with wrap width 16 to match how printSamplingInfo2 draws
        // these fields.
        productRowCount += productNameRowCount;
        //侧厂地址
        Integer productAddRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getPeaddress()), 16);
        productRowCount += productAddRowCount;

        if (productRowCount > 3) {
            addRowCount += productRowCount - 3;
        }

        /********** 第二部分内容第三块抽样单位信息****************/
        //抽样单位名称
        Integer chouNameRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);
        // The department is fetched from DepartmentUtil rather than from the Sample. The same
        // lookup is repeated when the block is drawn.
        chouRowCount += chouNameRowCount;
        //抽样单位地址
        Integer chouAddRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);
        chouRowCount += chouAddRowCount;

        //抽样人签名
        if (DataUtility.getString(demoApplication.GetUser().getName()).length() > 12) {
            chouRowCount += 1;
        }

        // The three blocks each add their own overflow to addRowCount. For example, overflows of
        // 1, 0 and 2 give 3, which adds 96 to page 2.
        if (chouRowCount > 3) {
            addRowCount += chouRowCount - 3;
        }


        /********** 第三部分内容****************/
        //待检单位备注
        Integer remarkRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getRemark()), 18);
        // The remark cell holds two rows before the page grows. With 4 remark rows,
        // remarkAddRowCount becomes 2.
        if (remarkRowCount > 2) {
            remarkAddRowCount = remarkAddRowCount + (remarkRowCount - 2);
        }

        //单份打印 或者 分多份打印
        if (PrintSettingUtil.getSamplingCount(mActivity) == 1) {
            if (!printSamplingContent1(data) || !printSamplingContent2(data) || !printSamplingContent3(data)) {
                Toast.makeText(mActivity, "第1份打印失败", Toast.LENGTH_SHORT).show();
            }

        } else {//打印多份
            // The AtomicInteger is a mutable copy counter shared with the delayed callbacks.
            // Starting it at 1 makes the first copy print immediately.
            printSamplingNext(data, new AtomicInteger(1));
        }
    }

    /**
     * Prints one full copy (sections 1, 2, 3 in that order), then schedules the next copy on the
     * main looper 5 seconds later. The shared counter ends the chain once it passes getSamplingCount,
     * which is read again on every round. An exception or a false return from a section ends the
     * run early.
     */
    void printSamplingNext(final Sample data, final AtomicInteger cur) {

        // Example: with a count of 3, copies 1, 2 and 3 print, and the call made with a counter of
        // 4 returns without printing.
        if (cur.get() > PrintSettingUtil.getSamplingCount(mActivity)) { //递归退出条件
            return;
        }

        try {
            if (!printSamplingContent1(data) || !printSamplingContent2(data) || !printSamplingContent3(data)) {
                Toast.makeText(mActivity, "第" + cur.get() + "份打印失败", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "第" + cur.get() + "份打印失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // The Handler is bound to the main looper, so every copy after the first runs on the main
        // thread whatever thread started the chain.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The snapshot is taken after this copy has printed, into an array the lambda can capture.
        final int[] rows = {addRowCount, sampleaddRowCount, remarkAddRowCount, inspectionRowCount, productRowCount, chouRowCount};
        mainHandler.postDelayed(() -> {
            // Restore this sample's row counts, which another sample may have changed meanwhile.
            addRowCount = rows[0]; sampleaddRowCount = rows[1]; remarkAddRowCount = rows[2];
            inspectionRowCount = rows[3]; productRowCount = rows[4]; chouRowCount = rows[5];
            cur.incrementAndGet();
            printSamplingNext(data, cur);
        }, 5000L);
    }

    //打印第一部分内容
    private boolean printSamplingContent1(Sample data) {
        // GPL mode is entered before the support check. On an unsupported model this exits GPL and
        // returns false without drawing a page. Each section is its own page, printed and closed
        // with exitGPL before the next one starts.
        printer.jpl.intoGPL(1000);
        // Only the JPL path is supported. Every exit route from here onward calls exitGPL before
        // returning.
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }

        // Example: a product name wrapping to 2 rows gives 656 + 32 × 1 = 688. A one-row name
        // gives the base 656.
        int contentHeight = 656 + textJiangeHeight * sampleaddRowCount;
        // The canvas is 576 wide, starts at the origin and is not rotated. If the page cannot be
        // started, the section reports failure and no drawing is sent.
        if (!printer.jpl.page.start(0, 0, 576, contentHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo1(data);

        printer.jpl.page.end();
        printer.jpl.page.print();
        // The section's result is the result of exitGPL. A failed exit counts as a failed copy
        // even though page.print has already run.
        boolean res = printer.jpl.exitGPL(1000);
        return res;
    }

    //打印第二部分内容
    private boolean printSamplingContent2(Sample data) {
        // Same enter, check, draw and exit sequence as section 1, but for the three party blocks
        // and the fixed notes.
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }

        //668        创建画布
        int contentHeight = 668 + textJiangeHeight * addRowCount + productHeight;

        // The height is 668 plus 32 for each overflow row counted in printSampling, plus
        // productHeight.
        boolean pageStartSuss = printer.jpl.page.start(0, 0, 576, contentHeight, Page.PAGE_ROTATE.x0);

        if (!pageStartSuss) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo2(data);

        printer.jpl.page.end();
        printer.jpl.page.print();
        boolean res = printer.jpl.exitGPL(1000);
        return res;
    }


    //打印第三部分内容
    private boolean printSamplingContent3(Sample data) {
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }

        //        创建画布
        int contentHeight = 1024 + textJiangeHeight * remarkAddRowCount;
        // Example: a four-row remark gives remarkAddRowCount 2, so the canvas is 1024 + 64 = 1088.
        if (!printer.jpl.page.start(0, 0, 576, contentHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo3(data);

        printer.jpl.page.end();
        printer.jpl.page.print();
        boolean res = printer.jpl.exitGPL(1000);
        return res;
    }

    //打印第一部分
    private void printSamplingInfo1(Sample data) {
        // Every y value on this page is absolute. The header occupies y 0 to 168 and the tables
        // start at the 168 rule.
        Integer height = 0;
        //打印标题
        PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity), xMinPoint, height, null);
        // The title is centred between the two borders at y 40, at size 32 and bold. The title
        // number is drawn at the top-left corner above it.
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, height + 40, PrintSettingUtil.getTitle(mActivity), 32, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

        //打印条形码
        String samplIdStr = this.getSampleIdStr(data.getSampleId());

        int barH = 80;
        // The barcode starts at x 130 and y 80. Its height is set by the helper, and the readable
        // ID text is placed below it at y 148.
        PrintBaseUtil.PrintCommonBarCode(demoApplication, printer, samplIdStr, 130, height + barH);

        // The ID string is drawn at size 16 with a double-width enlargement, centred under the
        // barcode.
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, height + 148, samplIdStr, 16, false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

        // This rule closes the header and is also tableTop, where the outer vertical borders
        // begin.
        printer.jpl.graphic.line(xMinPoint, height + 168, xMaxPoint, height + 168, lineWidth);

        /***** 抽样单基本信息 ********/
        Integer s = 8;
        height = 168;
        Integer tableTop = height;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_MonitoringBasis), s + 4, height + 36, null);
        Integer monitoringBasisCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getMonitoringBasis()), 16);

        // The monitoring basis text is centred by hand in its 104-high cell from y 168 to 272. It
        // starts at +36 for one row, +24 for two rows and +8 for three or more rows.
        if (monitoringBasisCount == 1) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getMonitoringBasis()), s + 116, height + 36, 16);
        } else if (monitoringBasisCount == 2) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getMonitoringBasis()), s + 116, height + 24, 16);
        } else {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getMonitoringBasis()), s + 116, height + 8, 16);
        }

        // height becomes 272. This is sampleTop, the top of the sample-information table.
        height += 104;
        printer.jpl.graphic.line(xMinPoint, height, xMaxPoint, height, lineWidth);
        Integer sampleTop = height;
        /***** 抽样基本信息 ********/
        height += 112;
        String value = mActivity.getString(R.string.txt_sampling_print_sampleCaption);

        for (int i = 0; i < value.length(); i++) {
            char curv = value.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(curv), s + 6, height + 20, null);
            height += 56;
        }

        // The field rows start at 276. Row k is drawn at 276 + 32 × (k + nameRows − 1), so every
        // row after the name moves down by the name's extra rows.
        height = sampleTop + 4;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingNo), s + 48, height + 0 + jiangeHeight * 0, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSamplingNo()), s + 160, height + 0 + jiangeHeight * 0, null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name), s + 48, height + 0 + jiangeHeight * 1, null);
        // The name wraps at 15 characters per row, the same width printSampling used for
        // sampleaddRowCount.
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getName()), s + 160, height + 0 + jiangeHeight * 1, 15);

        //产品名称换行处理
        Integer productNameCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getName()), 15);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_ProductCertification), s + 48, height + 0 + jiangeHeight * (2 + productNameCount - 1), null);
        // The certification value starts at x 223 instead of 168, to leave room for a longer
        // caption.
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getProductCertificationStr()), s + 215, height + 0 + jiangeHeight * (2 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_CertificateNo), s + 48, height + 0 + jiangeHeight * (3 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getCertificateNo()), s + 160, height + 0 + jiangeHeight * (3 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Brand), s + 48, height + 0 + jiangeHeight * (4 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getBrand()), s + 160, height + 0 + jiangeHeight * (4 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_productionDate), s + 48, height + 0 + jiangeHeight * (5 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getProductionDate()), s + 160, height + 0 + jiangeHeight * (5 + productNameCount - 1), null);

        // Batch number shares the production-date row, in a second column where the caption is at
        // x 308 and the value at x 418.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_BatchNumber), s + 300, height + 0 + jiangeHeight * (5 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getBatchNumber()), s + 410, height + 0 + jiangeHeight * (5 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleQty), s + 48, height + 0 + jiangeHeight * (6 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSampleQty()), s + 160, height + 0 + jiangeHeight * (6 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingBase), s + 300, height + 0 + jiangeHeight * (6 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSamplingBase()), s + 410, height + 0 + jiangeHeight * (6 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_IsPacking), s + 48, height + 0 + jiangeHeight * (7 + productNameCount - 1), null);
        // The two flags are printed as 是 or 否. Their values start at x 113 beside short captions.
        String isPacking = data.getIsPacking() ? "是" : "否";
        PrintBaseUtil.printContent(printer, DataUtility.getString(isPacking), s + 105, height + 0 + jiangeHeight * (7 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_IsMark), s + 300, height + 0 + jiangeHeight * (7 + productNameCount - 1), null);
        String isMark = data.getIsMark() ? "是" : "否";
        PrintBaseUtil.printContent(printer, DataUtility.getString(isMark), s + 360, height + 0 + jiangeHeight * (7 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingLink), s + 48, height + 0 + jiangeHeight * (8 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSamplingLinkStr()), s + 160, height + 0 + jiangeHeight * (8 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Rank), s + 48, height + 0 + jiangeHeight * (9 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getRank()), s + 105, height + 0 + jiangeHeight * (9 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Specification), s + 48, height + 0 + jiangeHeight * (10 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSpecification()), s + 160, height + 0 + jiangeHeight * (10 + productNameCount - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_StandardNo), s + 48, height + 0 + jiangeHeight * (11 + productNameCount - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getStandardNo()), s + 160, height + 0 + jiangeHeight * (11 + productNameCount - 1), null);

        // lastHeight is the page 1 height less the line width, so the table bottom stays on the
        // page; both grow by 32 per extra name row.
        Integer lastRow = 12 + productNameCount - 1;
        // Worked case: with a one-row name this is 272 + 32 × 12 − 2 = 654 on a 656 canvas. With a
        // two-row name it is 686 on 688.
        Integer lastHeight = sampleTop + jiangeHeight * lastRow - lineWidth;
        /*************分割线**********/

        printer.jpl.graphic.line(xMinPoint, lastHeight, xMaxPoint, lastHeight, lineWidth);
        /*************分割线**********/
        printer.jpl.graphic.line(xMinPoint, tableTop, xMinPoint, lastHeight, lineWidth);
        // This divider at x 48 separates the vertical caption column from the fields. It starts at
        // sampleTop, so the monitoring-basis row above stays undivided.
        printer.jpl.graphic.line(s + 40, sampleTop, s + 40, lastHeight, lineWidth);
        // Together with the left border, this draws the full outer frame from tableTop down to the
        // bottom rule.
        printer.jpl.graphic.line(xMaxPoint, tableTop, xMaxPoint, lastHeight, lineWidth);

    }

    /**
     * Row totals per party block for the current sample. They are filled in by printSampling and
     * read here for the caption offsets.
     */
    Integer inspectionRowCount = 0;
    Integer productRowCount = 0;
    /**
     * Nothing in this class assigns it after its initializer, so it adds 0 to the page-2 height.
     */
    Integer productHeight = 0;
    Integer chouRowCount = 0;

    //打印第二部分
    private void printSamplingInfo2(Sample data) {
        // s is the 8-dot inset reused as both the x base and the first text row's y. cH is the
        // first block's minimum height.
        Integer s = 8;
        Integer height = 0;

        Integer cH = 200;
        // Every block's y values are measured from this top rule at 0 on page 2.
        printer.jpl.graphic.line(xMinPoint, height + 0, xMaxPoint, height + 0, lineWidth);


        Integer heightWarp = 4;

        // The vertical caption's start offset depends on the block's row total: 16, 24 or 32 for
        // 5, 6 or 7 rows. Any other total, including more than 7, keeps 4.
        if (inspectionRowCount == 5) {
            heightWarp = 16;
        } else if (inspectionRowCount == 6) {
            heightWarp = 24;
        } else if (inspectionRowCount == 7) {
            heightWarp = 32;
        }

        Integer captionHeight = height + heightWarp;
        // Caption characters are stacked 28 apart at x 16.
        String value = mActivity.getString(R.string.txt_sampling_print_inspectionCaption);
        for (int i = 0; i < value.length(); i++) {
            char curv = value.charAt(i);

            PrintBaseUtil.printCaption(printer, String.valueOf(curv), s + 8, captionHeight, null);
            captionHeight += 28;
        }
        //被抽样单位名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), s + 48, height + s + jiangeHeight * 0, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getIename()), s + 160, height + s + jiangeHeight * 0, 16);

        //被抽样单位地址
        Integer ienameCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getIename()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), s + 48, height + s + jiangeHeight * (1 + ienameCount - 1), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getIeaddress()), s + 160, height + s + jiangeHeight * (1 + ienameCount - 1), 16);

        //摊位号码 车牌号
        Integer ieaddressCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getIeaddress()), 16);

        // The row index simplifies to 32 × (name rows + address rows). With one row each, booth
        // number and truck plate share y 72.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_boothNo), s + 48, height + s + jiangeHeight * ((2 + ienameCount + ieaddressCount - 1) - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getBoothNo()), s + 130, height + s + jiangeHeight * ((2 + ienameCount + ieaddressCount - 1) - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_TruckCarNumber), s + 316, height + s + jiangeHeight * ((2 + ienameCount + ieaddressCount - 1) - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getTruckCarNumber()), s + 404, height + s + jiangeHeight * ((2 + ienameCount + ieaddressCount - 1) - 1), null);

        //联系人 电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), s + 48, height + s + jiangeHeight * ((3 + ienameCount + ieaddressCount - 1) - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getIecontact()), s + 130, height + s + jiangeHeight * ((3 + ienameCount + ieaddressCount - 1) - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), s + 48, height + s + jiangeHeight * ((4 + ienameCount + ieaddressCount - 1) - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getIetelephone()), s + 112, height + s + jiangeHeight * ((4 + ienameCount + ieaddressCount - 1) - 1), null);

        // tHeight is the y of the row after the telephone. With one row each it is 8 + 32 × 5 =
        // 168, so cH stays at 200. With two rows each it is 232.
        Integer tHeight = height + s + jiangeHeight * ((5 + ienameCount + ieaddressCount - 1) - 1);

        cH = cH < tHeight ? tHeight : cH;

        // Because height is 0 here, both expressions reduce to cH. The rule is drawn at cH and
        // height moves to the next block's top.
        printer.jpl.graphic.line(xMinPoint, height + cH - height, xMaxPoint, height + cH - height, lineWidth);
        height += cH - height;

        Integer cH2 = 168;
        // The manufacturer block uses a 12-dot top padding instead of s, and its captions sit at x
        // 53.
        Integer pSpace = 12;

        printer.jpl.graphic.line(xMinPoint, height + 0, xMaxPoint, height + 0, lineWidth);

        Integer pwarp = 4;

        // Caption offsets for this block are 32, 48 or 64 when it has 6, 7 or 8 rows. Any other
        // total keeps 4.
        if (productRowCount == 6) {
            pwarp = 32;
        } else if (productRowCount == 7) {
            pwarp = 48;
        } else if (productRowCount == 8) {
            pwarp = 64;
        }

        captionHeight = height + pwarp;

        String productValue = mActivity.getString(R.string.txt_sampling_print_productCaption);
        for (int i = 0; i < productValue.length(); i++) {
            char curv = productValue.charAt(i);

            PrintBaseUtil.printCaption(printer, String.valueOf(curv), s + 6, captionHeight, null);
            captionHeight += 28;
        }

        //被抽样单位名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), s + 45, height + pSpace + jiangeHeight * 0, null);
        //侧厂名称 地址换行处理
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getPename()), s + 160, height + pSpace + jiangeHeight * 0, 16);

        //被抽样单位地址
        Integer pNameCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getPename()), 16);


        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), s + 45, height + pSpace + jiangeHeight * (1 + pNameCount - 1), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getPeaddress()), s + 160, height + pSpace + jiangeHeight * (1 + pNameCount - 1), 16);

        //联系人 电话
        Integer pAddressCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getPeaddress()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), s + 45, height + pSpace + jiangeHeight * ((2 + pNameCount + pAddressCount - 1) - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getPecontact()), s + 130, height + pSpace + jiangeHeight * ((2 + pNameCount + pAddressCount - 1) - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), s + 45, height + pSpace + jiangeHeight * ((3 + pNameCount + pAddressCount - 1) - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getPetelephone()), s + 112, height + pSpace + jiangeHeight * ((3 + pNameCount + pAddressCount - 1) - 1), null);

        // pHeight is relative to the block top. With one-row name and address it is 12 + 32 × 4 =
        // 140, so the 168 minimum applies and this block ends at 368.
        Integer pHeight = pSpace + jiangeHeight * ((4 + pNameCount + pAddressCount - 1) - 1);

        cH2 = cH2 < pHeight ? pHeight : cH2;
        printer.jpl.graphic.line(xMinPoint, height + cH2, xMaxPoint, height + cH2, lineWidth);
        height += cH2;

        // The sampling-unit block has the same 168 minimum. Its caption offsets are 16, 24 or 32
        // for 6, 7 or 8 rows.
        Integer cH3 = 168;
        Integer cwarp = 4;

        if (chouRowCount == 6) {
            cwarp = 16;
        } else if (chouRowCount == 7) {
            cwarp = 24;
        } else if (chouRowCount == 8) {
            cwarp = 32;
        }

        captionHeight = height + cwarp;
        String chouyangValue = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
        for (int i = 0; i < chouyangValue.length(); i++) {
            char curv = chouyangValue.charAt(i);


            PrintBaseUtil.printCaption(printer, String.valueOf(curv), s + 8, captionHeight, null);
            captionHeight += 28;
        }

        //抽样单位名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName), s + 48, height + s + 0 + jiangeHeight * 0, null);
        // The department is looked up again for each field drawn and for each row count. Every
        // value here comes from DepartmentUtil, not from the Sample.
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), s + 160, height + s + jiangeHeight * 0, 16);

        //抽样单位地址
        Integer cNameCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);


        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress), s + 48, height + s + jiangeHeight * ((1 + cNameCount - 1)), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), s + 160, height + s + jiangeHeight * ((1 + cNameCount - 1)), 16);

        //联系人 电话
        Integer cAddressCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), s + 48, height + s + jiangeHeight * ((2 + cNameCount + cAddressCount - 1) - 1), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), s + 130, height + s + jiangeHeight * ((2 + cNameCount + cAddressCount - 1) - 1), null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone), s + 48, height + s + jiangeHeight * ((3 + cNameCount + cAddressCount - 1) - 1), null);

        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()), s + 112, height + s + jiangeHeight * ((3 + cNameCount + cAddressCount - 1) - 1), null);

        // With one-row name and address this is 8 + 32 × 4 = 136, so the block stays 168 high and
        // ends at 536 when every block is at its minimum.
        Integer cHeight = s + jiangeHeight * ((4 + cNameCount + cAddressCount - 1) - 1);

        cH3 = cH3 < cHeight ? cHeight : cH3;
        printer.jpl.graphic.line(xMinPoint, height + cH3, xMaxPoint, height + cH3, lineWidth);
        height += cH3;

        /************备注信息**********/
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), s + 20, height + 8 + jiangeHeight * 0, null);
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), s + 20, height + 8 + jiangeHeight * 1, null);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), s + 60, height + 8 + jiangeHeight * 2, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), s + 20, height + 8 + jiangeHeight * 3, null);

        /*************分割线**********/

        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, 668 + textJiangeHeight * addRowCount, lineWidth);
        /*************分割线**********/
        printer.jpl.graphic.line(s + 40, 0, s + 40, height, lineWidth);

        // The outer borders run the full page-2 canvas height. The caption divider stops at the
        // top of the notes, so the notes span the whole width.
        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, 668 + textJiangeHeight * addRowCount, lineWidth);
    }

    //打印第三部分
    private void printSamplingInfo3(Sample data) {
        Integer s = 8;
        Integer height = 0;

        // Page 3 starts with a rule at y 8. The inspected-unit signature block runs from there to
        // the next rule at 353.
        printer.jpl.graphic.line(xMinPoint, height + 8, xMaxPoint, height + 8, lineWidth);
        /*************受检单位**********/
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), s + 15, height + 10 + 8, null);

        // The stamp caption sits at x 308 and y 280, near the block's bottom right, with the date
        // drawn below it.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang), s + 300, height + 272 + 8, null);

        try {
            // The sampling date is parsed as yyyy-MM-dd and reprinted in the 年月日 form. Any
            // exception from the conversion or drawing is caught, leaving the date blank.
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(data.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), s + 350, height + 312, null);
        } catch (Exception e) {

        }

        SamplePrintUtil.PrintTestedPersonOneSign(mActivity, printer, s + 5, height + 72 + 8, 0, data);
        /*************抽样单位**********/
        Integer cH = 345;
        // With cH at 345, this rule at 353 opens the sampling-unit block, which closes at 730.
        printer.jpl.graphic.line(xMinPoint, height + cH + 8, xMaxPoint, height + cH + 8, lineWidth);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), s + 15, height + cH + 10 + 8, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), s + 300, height + cH + 312 + 8, null);

        try {
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(data.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), s + 350, height + cH + 312 + 40, null);
        } catch (Exception e) {

        }

        // The sampling staff's signatures are placed at x 13 and y 425. The official seal follows
        // at x 228 near the block's top.
        SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, s + 5, height + cH + 72 + 8, 120);

        SamplePrintUtil.PrintOfficialSeal(mActivity, printer, s + 220, height + cH + 4 + 8);

        // This closing rule is at 345 + 385 = 730. The companion row then starts at 735.
        printer.jpl.graphic.line(xMinPoint, height + cH + 385, xMaxPoint, height + cH + 385, lineWidth);

        /**********陪检人***********/
        cH += 390;
        // The companion row is 60 high. Its caption is at y 755 and its closing rule is at 795.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sign), s + 5, height + cH + 20, null);

        SamplePrintUtil.PrintCompanionSign(mActivity, printer, height + cH);

        printer.jpl.graphic.line(xMinPoint, height + cH + 60, xMaxPoint, height + cH + 60, lineWidth);

        /************备注**********/
        cH += 65;

        // The remark block starts at y 800. Its text wraps at 18 characters from x 86.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark), s + 6, height + cH + s + jiangeHeight * 0, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getRemark()), s + 78, height + cH + s + jiangeHeight * 0, 18);


        // Width 18 matches the wrap width used to draw the remark and the count printSampling used
        // for remarkAddRowCount.
        Integer remarkRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(data.getRemark()), 18);

        // The cell height is 8 + 32 × rows, with a minimum of 68. One row gives 40, raised to 68,
        // and three rows give 104, ending at 904 on a 1056 canvas.
        Integer cHeigth = s + jiangeHeight * (1 + remarkRowCount - 1);

        cHeigth = cHeigth < 68 ? 68 : cHeigth;

        printer.jpl.graphic.line(xMinPoint, cHeigth + cH, xMaxPoint, cHeigth + cH, lineWidth);

        // Both outer borders run from the top of the page to the bottom of the remark cell, so
        // they lengthen with the remark.
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, cHeigth + cH, lineWidth);

        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, cH + cHeigth, lineWidth);
    }

    /**
     * This is assigned only in the constructor. It is read while drawing, for the department, the
     * user name and the barcode.
     */
    private DemoApplication demoApplication = null;

    /**
     * Zero-pads the ID to at least eight digits: 1234 becomes 00001234, and an ID of nine or more
     * digits is printed in full. The same string feeds both the barcode and the text under it.
     */
    private String getSampleIdStr(Long sampleId) {
        return String.format("%08d", sampleId);
    }

}
