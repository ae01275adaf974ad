/*
 * Prints a sampling form for one Sample on a JQ printer as three JPL pages. The first page holds
 * the header, the barcode and the sampling details. The second holds the inspected-unit, producer
 * and sampling-unit blocks plus fixed notes. The third holds signatures, seals and the remark.
 * printSLSampling first resets the shared row-count fields and recomputes them from text wrapped
 * at fixed widths, and the page methods read those fields for page heights, border ends and
 * caption offsets, so the counts must be set before any page is drawn. Every page follows the same
 * order: enter JPL, check support, start the page, draw, end, print, exit. Copies after the first
 * are chained on the main looper 5000 ms apart.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.nj.xj.cloudsampling.constant.EHour;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.util.PrintBaseUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class SLSamplePrintUtil {
    /**
     * Used for string resources, print settings, the department lookup and toasts; every Toast
     * here is shown with it.
     */
    private Activity mActivity;

    /**
     * 打印机的对象
     */
    private JQPrinter printer = null;

    //行数
    private Integer addRowCount = 0;

    //样品名称超出一行时增加的行数
    private Integer sampleaddRowCount = 0;

    //备注超出两行时增加的行数
    private Integer remarkAddRowCount = 0;

    //行高
    private Integer jiangeHeight = 32;

    //普通文本高度
    private Integer textJiangeHeight = 32;

    //横线粗细
    private static int lineWidth = 2;

    //横线 X轴起始点
    private Integer xMinPoint = 8;

    //横线 X轴结束点
    private Integer xMaxPoint = 560;
    /**
     * 受检单位名称和地址所占行数
     */
    Integer inspectionRowCount = 0;
    /**
     * 生产单位名称和地址所占行数
     */
    Integer productRowCount = 0;
    /**
     * 生产单位区域最小高度
     */
    Integer productHeight = 0;
    /**
     * 抽样单位名称和地址所占行数
     */
    Integer chouRowCount = 0;
    /**
     * Application object used for the department lookup, the current user and barcode printing.
     */
    DemoApplication demoApplication = null;

    /**
     * The cast requires the activity's application to be a DemoApplication; any other application
     * throws ClassCastException here.
     */
    public SLSamplePrintUtil(Activity activity, JQPrinter jqPrinter) {
        mActivity = activity;
        printer = jqPrinter;
        demoApplication = (DemoApplication) activity.getApplication();
    }

    /**
     * 计算各部分增加的行数后打印抽样单
     */
    public void printSLSampling(Sample sample) {
        // These counts are instance fields reused on every call, so they are zeroed first;
        // otherwise a previous sample's extra rows would add to this sample's page heights.
        addRowCount = 0;
        sampleaddRowCount = 0;
        inspectionRowCount = 0;
        productRowCount = 0;
        chouRowCount = 0;
        remarkAddRowCount = 0;
        productHeight = 0;
        // 16 is the wrap width for name and unit fields and 18 the remark wrap width; the drawing
        // methods wrap the same fields at the same widths, so changing one side alone makes the
        // page height disagree with the rows actually drawn.
        Integer width = 16;
        Integer remarkWidth = 18;
        // The name's first row is already inside page 1's base height, so only extra rows count; a
        // name that wraps to 3 rows gives 2, making page 1 64 taller.
        sampleaddRowCount += PrintBaseUtil.getContentRow(DataUtility.getString(sample.getName()), width) - 1;
        // Name rows plus address rows of the inspected unit; the total is also used later to pick
        // where its vertical caption starts.
        inspectionRowCount += PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), width);
        inspectionRowCount += PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), width);
        // The inspected block's base space holds 4 rows, so only the excess grows page 2; a 3-row
        // name and 3-row address give 6, adding 2 rows (64).
        if (inspectionRowCount > 4)
            addRowCount += inspectionRowCount - 4;

        // The producer block exists only when the sampling link is not the literal production-link
        // text; in that case its 168 minimum height is added to page 2, otherwise productHeight
        // stays 0 and the block is skipped when drawing.
        if (!"生产环节".equals(sample.getSamplingLinkStr())) {
            productRowCount += PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPename()), width);
            productRowCount += PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPeaddress()), width);
            // The producer block's base space holds 3 rows; e.g. 2 name rows plus 2 address rows
            // give 4, so 1 extra row.
            if (productRowCount > 3)
                addRowCount += productRowCount - 3;
            // Also read by printSLSamplingInfo2 as the producer block's minimum height, not only
            // by the page-2 height.
            productHeight = 168;//生产单位区域最小高度
        }
        // The department is looked up again for each field here and again while drawing page 2.
        chouRowCount += PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), width);
        chouRowCount += PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), width);
        // A user name over 12 characters is counted as one more row of the sampling-unit block.
        if (DataUtility.getString(demoApplication.GetUser().getName()).length() > 12)//用户名较长时多占一行
            chouRowCount++;
        // Excess rows from all three unit blocks accumulate in addRowCount, and each adds 32 to
        // page 2's height.
        if (chouRowCount > 3)
            addRowCount += chouRowCount - 3;

        // Page 3's base height fits two remark rows; e.g. a remark wrapping to 4 rows at width 18
        // adds 2 rows (64).
        int remarkContentRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), remarkWidth);
        if (remarkContentRowCount > 2)
            remarkAddRowCount += remarkContentRowCount - 2;

        // With a sampling count of 1, the three pages are printed once and at once. Any other
        // count goes through the delayed sequence, which prints up to getSamplingCount copies.
        if (PrintSettingUtil.getSamplingCount(mActivity) == 1) {
            // 打印抽样信息
            if (!printSLSamplingContent1(sample)
                    // 打印受检单位、生产单位、抽样单位信息
                    || !printSLSamplingContent2(sample)
                    // 打印签字盖章页
                    || !printSLSamplingContent3(sample))
                Toast.makeText(mActivity, "第1份打印失败", Toast.LENGTH_SHORT).show();
        } else {
            // Copy numbering starts at 1; the AtomicInteger is the one mutable counter carried
            // through every delayed callback of this run.
            printSamplingNext(sample, new AtomicInteger(1));
        }
    }

    /**
     * Prints one full copy, then schedules the next copy 5000 ms later on the main looper. It
     * stops once the copy number passes getSamplingCount, so a sampling count below 1 prints nothing. If a
     * copy throws or one of its pages fails, a toast shows its number and no later pages or copies are
     * sent.
     */
    void printSamplingNext(Sample sample, AtomicInteger printed) {
        // The copy number is checked against the current setting on every step; with a count of 3,
        // copies 1 to 3 print and the call with 4 returns.
        if (printed.get() > PrintSettingUtil.getSamplingCount(mActivity))
            return;
        // Unlike the single-copy path, exceptions from the page methods are caught here so that
        // one failing copy ends the chain with a toast instead of escaping from the Handler
        // callback.
        try {
            // 打印抽样信息
            if (!printSLSamplingContent1(sample)
                    // 打印受检单位、生产单位、抽样单位信息
                    || !printSLSamplingContent2(sample)
                    // 打印签字盖章页
                    || !printSLSamplingContent3(sample)) {
                // The || chain short-circuits, so the first page that returns false stops that
                // copy's remaining pages and the return stops all later copies.
                Toast.makeText(mActivity, "第" + printed.get() + "份打印失败", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(mActivity, "第" + printed.get() + "份打印失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 间隔5秒后打印下一份
        final int[] rows = {addRowCount, sampleaddRowCount, remarkAddRowCount, inspectionRowCount, productRowCount, productHeight, chouRowCount};
        // The lambda runs on the main thread 5000 ms later and sees the rows snapshot taken just
        // above, not whatever the fields hold at that time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Restore this sample's row counts, which another sample may have changed meanwhile.
            addRowCount = rows[0]; sampleaddRowCount = rows[1]; remarkAddRowCount = rows[2];
            // Only the seven count fields are restored; the shared printer and activity are used
            // as they are when the callback runs.
            inspectionRowCount = rows[3]; productRowCount = rows[4]; productHeight = rows[5]; chouRowCount = rows[6];
            // Incremented before the recursive call so the bound check and any failure toast see
            // the next copy's number.
            printed.incrementAndGet();
            printSamplingNext(sample, printed);
        }, 5000);
    }

    //打印 抽样信息
    private boolean printSLSamplingContent1(Sample sample) {
        // JPL mode is entered before the support check, so every return path below calls exitGPL
        // to leave it.
        printer.jpl.intoGPL(1000);//进入JPL命令集
        // If JPL is not supported, a toast asks for the correct printer model and the page is
        // never started.
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Page 1 is 576 wide and 720 (90*8) tall plus 32 per extra name row; e.g. 2 extra rows
        // give 784, and printSLSamplingInfo1 ends its borders at that same height.
        if (!printer.jpl.page.start(0, 0, 576, 90 * 8 + textJiangeHeight * sampleaddRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        {
            //datas
            printSLSamplingInfo1(sample);
        }
        //PAGE End
        printer.jpl.page.end();
        //Page Print
        printer.jpl.page.print();
        // The page's result is whether exitGPL succeeds; the results of end() and print() are not
        // checked.
        return printer.jpl.exitGPL(1000);
    }

    //打印 受检单位、生产单位、抽样单位信息
    private boolean printSLSamplingContent2(Sample sample) {
        printer.jpl.intoGPL(1000);//进入JPL命令集
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Page 2 height is 504 (63*8) plus 32 per extra unit row plus the producer height; e.g.
        // addRowCount 2 with the producer block shown gives 504 + 64 + 168 = 736.
        if (!printer.jpl.page.start(0, 0, 576, 63 * 8 + textJiangeHeight * addRowCount + productHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        {
            //datas
            printSLSamplingInfo2(sample);
        }
        //PAGE End
        printer.jpl.page.end();
        //Page Print
        printer.jpl.page.print();
        // As with page 1, only exitGPL's result decides whether the caller goes on to the next
        // page.
        return printer.jpl.exitGPL(1000);
    }

    //打印 签字盖章页
    private boolean printSLSamplingContent3(Sample sample) {
        printer.jpl.intoGPL(1000);//进入JPL命令集
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Page 3 height is 1024 (128*8) plus 32 per remark row beyond two.
        if (!printer.jpl.page.start(0, 0, 576, 128 * 8 + textJiangeHeight * remarkAddRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        {
            //datas
            printSLSamplingInfo3(sample);
        }
        //PAGE End
        printer.jpl.page.end();
        //Page Print
        printer.jpl.page.print();
        return printer.jpl.exitGPL(1000);
    }

    /**
     * 打印抬头、条形码和抽样信息
     *
     * @param sample 样品
     */
    private void printSLSamplingInfo1(Sample sample) {
        // y tracks the current vertical drawing position and grows as each part of the page is
        // laid out.
        Integer x = 0, y = 0, width = 16;
        //抬头
        PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity), xMinPoint, y, null);
        // y is advanced by 40 inside the call, so the title is drawn below the title number at the
        // page top.
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, y = y + 40, PrintSettingUtil.getTitle(mActivity), 32, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

        y = y + 40;
        // The zero-padded id is used both as the barcode data and as the text printed under it, so
        // the two always match.
        String sampleId = getSampleId(sample.getSampleId());

        //条形码
        PrintBaseUtil.PrintCommonBarCode(demoApplication, printer, sampleId, 130, y);
        // The id text goes 68 below the barcode's top y.
        y = y + 68;
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, y, sampleId, 16, false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        y = y + 20;
        // This line is the table's top edge; topY below keeps it as the start of the outer
        // vertical borders.
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);

        x = xMinPoint;
        //表格上边框位置
        Integer topY = y;
        //第一行: 内容: 监督抽查依据: XXXX
        String printSampleStr = mActivity.getString(R.string.txt_sampling_print_MonitoringBasis);
        // The basis content is placed by its wrapped row count inside the 104-high first cell: 1
        // row at y+36 level with the caption, 2 rows from y+24, 3 or more from y+8.
        PrintBaseUtil.printCaption(printer, printSampleStr, (x + 4), (y + 36), null);
        //按内容行数调整纵向位置
        if (PrintBaseUtil.getContentRow(DataUtility.getString(sample.getMonitoringBasis()), width) == 1)
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), (x + 116), y + 36, width);
        else if (PrintBaseUtil.getContentRow(DataUtility.getString(sample.getMonitoringBasis()), width) == 2)
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), (x + 116), (y + 24), width);
        else
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), (x + 116), (y + 8), width);

        //第二行 内容: 抽样信息
        y = y + 104;
        // Divider 104 below the table top, closing the monitoring-basis row.
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        // The inner vertical line between the vertical caption column and the fields starts here,
        // not at the table top.
        Integer sampleTopY = y;

        //第一列: 竖排标题
        int captionY = y + 112;
        // The caption is drawn one character per call, stacked 50 apart from y+132, to form a
        // vertical label in the 40-wide first column.
        String printSampleSamplingOrgStr = mActivity.getString(R.string.txt_sampling_print_sampleCaption);
        for (int i = 0; i < printSampleSamplingOrgStr.length(); i++) {
            char ch = printSampleSamplingOrgStr.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(ch), (x + 6), (captionY + 20), null);
            captionY += 50;
        }

        //第二列：抽样单编号：xxx
        y = y + 4;
        // Field rows start 4 below the divider and are 32 (jiangeHeight) apart; row index k times
        // 32 gives each row's y.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingNo), (x + 48), (y + jiangeHeight * 0), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()), (x + 160), (y + jiangeHeight * 0), null);
        //第二行：名称：XXX
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name), (x + 48), (y + jiangeHeight * 1), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getName()), (x + 160), (y + jiangeHeight * 1), width);
        // k jumps past every wrapped name row; a 2-row name gives k = 3, so the next caption sits
        // at y+96.
        int k = 1 + PrintBaseUtil.getContentRow(DataUtility.getString(sample.getName()), width);
        //第三行：抽样方式：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingFormType), (x + 48), (y + jiangeHeight * k), null);
        // k++ is post-increment: this row uses the current k, and the next row gets k+1.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingFormTypeStr()), (x + 160), (y + jiangeHeight * k++), null);
        //第四行：证书编号：XXX
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_CertificateNo_Feedall), (x + 48), (y + jiangeHeight * k), null);
        // The certificate value starts at x+210 rather than x+160, leaving room for the wider
        // caption on this row.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getCertificateNo()), (x + 210), (y + jiangeHeight * k++), null);
        //第五行：样品状态：XXX
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SampleState), (x + 48), (y + jiangeHeight * k), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleState()), (x + 160), (y + jiangeHeight * k++), null);
        //第六行：商品名称：XXX
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_GoodsName), (x + 48), (y + jiangeHeight * k), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getGoodsName()), (x + 160), (y + jiangeHeight * k++), null);
        //第七行：规格型号：XXX
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Specification), (x + 48), (y + jiangeHeight * k), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSpecification()), (x + 160), (y + jiangeHeight * k++), null);
        //第八行：品牌：xxx，同一行打印产品标签
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Brand), (x + 48), (y + jiangeHeight * k), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getBrand()), (x + 160), (y + jiangeHeight * k), null);

        // The product-label caption and value share the brand row at x+345 and x+472; only the
        // value call advances k.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_ProductLabel), (x + 345), (y + jiangeHeight * k), null);
        // A true flag prints 是, anything else 否.
        String productLabel = sample.getProductLabel() ? "是" : "否";
        PrintBaseUtil.printContent(printer, DataUtility.getString(productLabel), (x + 472), (y + jiangeHeight * k++), null);
        //第九行: 检验依据：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_TestBasis), (x + 48), (y + jiangeHeight * k), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTestBasis()), (x + 220), (y + jiangeHeight * k++), null);
        //第十行: 第一列：抽样时间：xxx-xx-xx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SamplingTime), (x + 48), (y + jiangeHeight * k), null);
        // Stays empty when the date is empty or fails to parse, so that row prints an empty value.
        String result = "";
        if (!TextUtils.isEmpty(sample.getSamplingDate())) {
            try {
                // The stored date is parsed with the 24-hour setting and reprinted as date only.
                result = DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), EHour.Hour24), "yyyy-MM-dd");
            } catch (Exception ex) {
                //日期解析失败时打印空内容
            }
        }
        // Passing through DataUtility.getString before printing matches every other value on this
        // page.
        PrintBaseUtil.printContent(printer, DataUtility.getString(result), (x + 160), (y + jiangeHeight * k++), null);
        //第十一行: 第一列：出产日期：xxx-xx-xx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_productionDate), (x + 48), (y + jiangeHeight * (k++)), null);
        // Same row as the production-date caption, found with k - 1 after the caption's k++.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getProductionDate()), (x + 160), (y + jiangeHeight * (k - 1)), null);
        //第十一行: 第二列：保质期
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_shelfLife), (x + 300), (y + jiangeHeight * (k - 1)), null);
        // Shelf life is a second column on the production-date row, at x+300 and x+386.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getShelfLife()), (x + 386), (y + jiangeHeight * (k - 1)), null);
        //第十二行: 第一列：抽样数量：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleQty), (x + 48), (y + jiangeHeight * (k++)), null);
        // The two-column rows from here on follow the same k++ then k - 1 pattern.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleQty()), (x + 160), (y + jiangeHeight * (k - 1)), null);
        //第十二行: 第二列：抽样基数：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingBase), (x + 300), (y + jiangeHeight * (k - 1)), null);
        // Sampling base is the second column of the quantity row, its value at x+410.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingBase()), (x + 410), (y + jiangeHeight * (k - 1)), null);
        //第十三行: 第一列：抽样地点：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingPlace), (x + 48), (y + jiangeHeight * (k++)), null);
        // After this row k has advanced again, ready for the sampling-link row.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingPlaceStr()), (x + 160), (y + jiangeHeight * (k - 1)), null);

        //第十四行: 第一列：抽样环节：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingLink), (x + 48), (y + jiangeHeight * (k++)), null);
        // This is the last field row; the borders below do not depend on k but on the page height
        // set in printSLSamplingContent1.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingLinkStr()), (x + 160), (y + jiangeHeight * (k - 1)), null);

        /**
         * 底部横线: one line width above the page's bottom edge, so it is not cut off.
         */
        printer.jpl.graphic.line(xMinPoint, textJiangeHeight * sampleaddRowCount + 90 * 8 - lineWidth, xMaxPoint, textJiangeHeight * sampleaddRowCount + 90 * 8 - lineWidth, lineWidth);

        /**
         * 左边的竖线
         */
        printer.jpl.graphic.line(xMinPoint, topY, xMinPoint, textJiangeHeight * sampleaddRowCount + 90 * 8, lineWidth);

        /**
         * 第一个中间竖线
         */
        printer.jpl.graphic.line(x + 40, sampleTopY, (x + 40), textJiangeHeight * sampleaddRowCount + 90 * 8, lineWidth);

        /**
         * 右边的竖线
         */
        printer.jpl.graphic.line(xMaxPoint, topY, xMaxPoint, textJiangeHeight * sampleaddRowCount + 90 * 8, lineWidth);
        // The borders above use the same 90*8 + 32*sampleaddRowCount as page.start, so a change to
        // the page height must be made in both places.
        return;
    }

    /**
     * 打印受检单位、生产单位、抽样单位信息和说明
     *
     * @param sample 样品
     */
    private void printSLSamplingInfo2(Sample sample) {
        // x = 8 serves both as the left offset and as the top padding of each block, since rows
        // are drawn at y + x + 32*k.
        Integer x = 8, y = 0, width = 16;
        printer.jpl.graphic.line(xMinPoint, y + 0, xMaxPoint, y + 0, lineWidth);
        // Minimum height of the inspected-unit block; it grows only when its rows need more.
        int contentH = 200;
        //受检单位
        //第一列: 竖排标题，按行数调整起始位置
        int captionY = y + (inspectionRowCount == 5 ? width : inspectionRowCount == 6 ? 24 : inspectionRowCount == 7 ? jiangeHeight : 4);
        String printSampleInspectionStr = mActivity.getString(R.string.txt_sampling_print_inspectionCaption);
        for (int i = 0; i < printSampleInspectionStr.length(); i++) {
            char ch = printSampleInspectionStr.charAt(i);
            // Caption characters are 28 apart here, tighter than the 50 used on page 1.
            PrintBaseUtil.printCaption(printer, String.valueOf(ch), (x + 8), (captionY), null);
            captionY += 28;
        }
        //第一行：单位名称：xxx
        int k = 0;
        // k counts rows inside this block, starting at 0 at the block top.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), (x + 48), (y + x + jiangeHeight * (k)), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()), (x + 160), (y + x + jiangeHeight * (k)), width);
        // k grows by the wrapped row count of the name, so the address row follows the last name
        // row.
        k = (k + PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), width));
        //第二行：地址：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), (x + 48), (y + x + jiangeHeight * (k)), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()), (x + 160), (y + x + jiangeHeight * (k)), width);
        // Same for the address, so the contact row follows its last row.
        k = (k + PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), width));
        //第三行：联系人：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), (x + 48), (y + x + jiangeHeight * (k)), null);
        // Contact and telephone are each one unwrapped row, which is why k grows by exactly 1
        // after each.
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()), (x + 130), (y + x + jiangeHeight * (k)), null);
        k = (k + 1);
        //第四行：联系电话：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), (x + 48), (y + x + jiangeHeight * (k)), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()), (x + 112), (y + x + jiangeHeight * (k)), null);
        k = (k + 1);
        // Block height is the larger of 200 and 8 + 32*k; e.g. 2 name rows and 3 address rows give
        // k = 7 and a height of 232.
        contentH = (contentH >= x + jiangeHeight * (k)) ? contentH : x + jiangeHeight * (k);
        // y now points at the bottom of the inspected block, where its divider is drawn.
        y = y + contentH;
        //受检单位底部横线
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);

        // 生产环节抽样时不打印生产单位部分
        if (!"生产环节".equals(sample.getSamplingLinkStr())) {
            // The producer block's minimum height is the 168 stored by printSLSampling, and it
            // grows like the inspected block.
            contentH = productHeight;
            printer.jpl.graphic.line(xMinPoint, y + 0, xMaxPoint, y + 0, lineWidth);
            // Caption start by row count: 6 rows at +32, 7 at +48, 8 at +64, any other count at
            // +4.
            captionY = y + (productRowCount == 6 ? jiangeHeight : productRowCount == 7 ? 48 : productRowCount == 8 ? jiangeHeight * 2 : 4);
            //第一列: 竖排标题
            String printSampleProductStr = mActivity.getString(R.string.txt_sampling_print_productCaption);
            for (int i = 0; i < printSampleProductStr.length(); i++) {
                char ch = printSampleProductStr.charAt(i);
                PrintBaseUtil.printCaption(printer, String.valueOf(ch), (x + 6), (captionY), null);
                captionY += 28;
            }
            //生产单位：xxx
            k = 0;
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), (x + 48), (y + x + jiangeHeight * (k)), null);
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPename()), (x + 160), (y + x + jiangeHeight * (k)), width);
            // Producer name and address advance k by their wrapped rows, as in the inspected
            // block.
            k = k + PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPename()), width);
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), (x + 48), (y + x + jiangeHeight * (k)), null);
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPeaddress()), (x + 160), (y + x + jiangeHeight * (k)), width);
            k = k + PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPeaddress()), width);
            //第三行：联系人：xxx
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), (x + 48), (y + x + jiangeHeight * (k)), null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getPecontact()), (x + 130), (y + x + jiangeHeight * (k)), null);
            k = k + 1;
            //第四行：联系电话：xxx
            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), (x + 48), (y + x + jiangeHeight * (k)), null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getPetelephone()), (x + 112), (y + x + jiangeHeight * (k)), null);
            k = k + 1;
            // Producer block height is max(168, 8 + 32*k); e.g. k = 6 gives 200.
            contentH = (contentH >= x + jiangeHeight * (k)) ? contentH : x + jiangeHeight * (k);
            y = y + contentH;
            //生产单位底部横线
            printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        }

        //抽样单位
        contentH = 168;
        // Sampling-unit caption start by row count: 6 at +16, 7 at +24, 8 at +32, otherwise +4.
        captionY = y + ((chouRowCount == 6) ? width : (chouRowCount == 7) ? 24 : (chouRowCount == 8) ? jiangeHeight : 4);
        //第一列: 竖排标题
        String printSampleSamplingStr = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
        for (int i = 0; i < printSampleSamplingStr.length(); i++) {
            char ch = printSampleSamplingStr.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(ch), (x + 8), (captionY), null);
            captionY += 28;
        }
        // k restarts at 0 for the sampling-unit block.
        k = 0;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName), (x + 48), (y + x + jiangeHeight * (k)), null);
        // The department name and address are wrapped at width 16, the same width printSLSampling
        // used to count chouRowCount.
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), (x + 160), (y + x + jiangeHeight * (k)), width);
        k = (k + PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), width));
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress), (x + 48), (y + x + jiangeHeight * (k)), null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), (x + 160), (y + x + jiangeHeight * (k)), width);
        k = (k + PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), width));
        //第三行：联系人：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), (x + 48), (y + x + jiangeHeight * (k)), null);
        // Contact and phone come from the department too, one row each.
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), (x + 130), (y + x + jiangeHeight * (k)), null);
        k = (k + 1);
        //第四行：联系电话：xxx
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone), (x + 48), (y + x + jiangeHeight * (k)), null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()), (x + 112), (y + x + jiangeHeight * (k)), null);
        k = (k + 1);
        // Block height is max(168, 8 + 32*k); with a 1-row name and 1-row address, k = 4 gives
        // 136, so 168 is kept.
        contentH = (contentH < x + jiangeHeight * (k)) ? x + jiangeHeight * (k) : contentH;
        y = y + contentH;
        //抽样单位底部横线
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);

        // Four note lines follow the last block, 32 apart and starting 8 below it; the first two
        // are bold and the third is indented to x+60.
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), (x + 20), (y + 8), null);
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), (x + 20), (y + 8 + jiangeHeight), null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), (x + 60), (y + 8 + jiangeHeight * 2), null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), (x + 20), (y + 8 + jiangeHeight * 3), null);

        // The outer borders run down past the notes, while the inner vertical line stops at y so
        // the notes span the full width.
        int bottom = y + 8 + jiangeHeight * 4;
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, bottom, lineWidth);//左

        // Inner divider between the vertical-caption column and the fields, from the page top to
        // the last block's bottom.
        printer.jpl.graphic.line(x + 40, 0, x + 40, y, lineWidth);//内部竖线
        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, bottom, lineWidth);//右
        return;
    }

    /**
     * 打印签字盖章页和备注
     *
     * @param sample 样品
     */
    private void printSLSamplingInfo3(Sample sample) {
        // x becomes 8 below; the remark rows later also add x to their y, like the blocks on page
        // 2.
        Integer x = 0, y = 0;
        Integer remarkWidth = 18;
        // Top edge of the tested-party section, 8 below the page top.
        printer.jpl.graphic.line(xMinPoint, y + 8, xMaxPoint, y + 8, lineWidth);
        x = x + 8;
        //annotation
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), (x + 15), (y + 10 + 8), null);

        // The seal caption sits near the bottom of the tested-party section.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang), (x + 300), (y + 72 + 208), null);

        try {
            // The date is parsed with the yyyy-MM-dd pattern and shown as yyyy年MM月dd日; if parsing
            // throws, the date is simply left out.
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), (x + 350), (y + 32 + 280), null);

        } catch (Exception ex) {
            //日期解析失败时不打印日期
        }
        // The tested party's signature area starts 80 below the section top.
        SamplePrintUtil.PrintTestedPersonOneSign(mActivity, printer, x + 5, 80 + y, 0, sample);

        // The tested-party section has a fixed height; the sampling-party section always starts at
        // 345, whatever was drawn above.
        y = 345;
        // Top edge of the sampling-party section at 353.
        printer.jpl.graphic.line(xMinPoint, y + 8, xMaxPoint, y + 8, lineWidth);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), (x + 15), (y + 18), null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), (x + 300), (y + 320), null);
        try {
            // Same date conversion and skip-on-failure as in the tested-party section.
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), (x + 350), (y + 352), null);

        } catch (Exception ex) {
            //日期解析失败时不打印日期
        }

        // Sampling persons' signatures start 80 below this section's top.
        SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, x + 5, 80 + y, 120);
        // The official seal is drawn at x+220, 12 below the section top.
        SamplePrintUtil.PrintOfficialSeal(mActivity, printer, x + 220, 12 + y);

        // Bottom edge of the sampling-party section at 730.
        printer.jpl.graphic.line(xMinPoint, y + 385, xMaxPoint, y + 385, lineWidth);
        // y moves to 735 for the companion-signature row.
        y = y + 390;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sign), (x + 5), (y + 20), null);
        // The companion signature is placed from the row's y only.
        SamplePrintUtil.PrintCompanionSign(mActivity, printer, y);

        // The signature row is 60 high, so its bottom divider is at 795.
        y = y + 60;
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        // The remark area starts at 800.
        y = y + 5;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark), (x + 6), (y + x + jiangeHeight * (0)), null);
        // The remark is wrapped at 18, the width printSLSampling used for remarkAddRowCount, so
        // the page grows to fit it.
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getRemark()), (x + 78), (y + x + jiangeHeight * (0)), remarkWidth);

        // k is the remark's wrapped row count, used only for the height of the remark area.
        int k = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), remarkWidth);
        //备注区域高度，最少68
        int kh = x + k * jiangeHeight;
        // The remark area is 8 + 32*k high but at least 68; 1 row gives 40, raised to 68, and 3
        // rows give 104.
        kh = kh >= 68 ? kh : 68;
        printer.jpl.graphic.line(xMinPoint, y + kh, xMaxPoint, y + kh, lineWidth);
        // The side borders run from the page top to the remark's bottom line, so they cover all
        // sections of this page.
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, y + kh, lineWidth);
        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, y + kh, lineWidth);

        return;
    }

    /**
     * 把样品编号格式化为至少8位、不足补0的字符串
     *
     * @param sampleId 样品编号
     * @return 格式化后的编号
     */
    private String getSampleId(Long sampleId) {
        // Pads with leading zeros to 8 digits, e.g. 123 becomes 00000123; numbers with more digits
        // are printed whole.
        return String.format("%08d", sampleId);
    }
}
