/*
 * Prints a sampling form for one Sample on a JQ printer as three JPL pages per copy. printSampling
 * first measures how many wrapped rows the sample name, inspected unit, producer, department and
 * remark take, and stores the overflow in instance fields. The printSamplingContent methods read
 * those fields to size each page, then call the matching printSamplingInfo method to draw text,
 * barcode, lines and signature images. With a copy count of 1 the three pages print once;
 * otherwise printSamplingNext prints a copy and reposts itself on the main looper every 5 seconds.
 * Because the row counts are shared fields, printSampling must fill them before any page is drawn.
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
import com.nj.xj.cloudsampling.constant.ESample;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.util.PrintBaseUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class XCPYwclSamplePrintUtil {

    /**
     * Stroke width for every line drawn; the page-one table bottom is also raised by it.
     */
    private static int lineWidth = 2;

    private Activity mActivity = null;
    private JQPrinter printer = null;
    /**
     * Rows by which page two must grow: inspected-unit rows beyond 4, producer rows beyond 2, and
     * department rows beyond 4, summed.
     */
    private Integer addRowCount = 0;
    /**
     * Name rows beyond the first; each adds textJiangeHeight to page one's height.
     */
    private Integer sampleaddRowCount = 0;
    /**
     * Remark rows beyond 2 at 18 characters per row; each adds textJiangeHeight to page three's
     * height.
     */
    private Integer remarkAddRowCount = 0;
    /**
     * Vertical step between table rows when placing captions and values.
     */
    private Integer jiangeHeight = 32;
    /**
     * Vertical step used in page-height sums, so page sizes grow at the same 32 dots per row as
     * the layout.
     */
    private Integer textJiangeHeight = 32;
    /**
     * Left and right border x positions; horizontal rules span between them and vertical borders
     * sit on them, inside the 576-dot page width.
     */
    private Integer xMinPoint = 8;
    private Integer xMaxPoint = 560;
    /**
     * Total rows of each page-two block, kept whole (not just the overflow) so printSamplingInfo2
     * can shift the vertical block captions.
     */
    Integer inspectionRowCount = 0;
    Integer productRowCount = 0;
    Integer productHeight = 0;
    Integer chouRowCount = 0;

    private DemoApplication demoApplication = null;

    /**
     * Casting the application to DemoApplication throws ClassCastException if the activity's
     * application is another type.
     */
    public XCPYwclSamplePrintUtil(Activity mActivity, JQPrinter printer) {
        this.mActivity = mActivity;
        this.printer = printer;
        this.demoApplication = (DemoApplication) mActivity
                .getApplication();
    }

    public void printSampling(Sample sample) {
        // Counters are reset first so that a previous sample printed with this instance does not
        // inflate page sizes.
        addRowCount = 0;
        sampleaddRowCount = 0;
        inspectionRowCount = 0;
        productRowCount = 0;
        chouRowCount = 0;
        remarkAddRowCount = 0;

        Integer rowCount = 0;
        String name = DataUtility.getString(sample.getName());
        //名称
        rowCount = PrintBaseUtil.getContentRow(name, 16);
        // The layout already holds one name row, so only the extra rows count; if getContentRow
        // returns 3, sampleaddRowCount is 2 and page one is 528 + 64 = 592 dots high.
        sampleaddRowCount += (rowCount - 1);

        //检查单位
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), 16);
        inspectionRowCount += rowCount;
        //检查单位地址
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), 16);
        inspectionRowCount += rowCount;
        // The inspected-unit block holds 4 rows; a 2-row name plus a 3-row address gives 5, adding
        // 1 to addRowCount.
        if (inspectionRowCount > 4) {
            addRowCount += (inspectionRowCount - 4);
        }


        //生产者名称
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPename()), 16);
        productRowCount += rowCount;
        //生产者地址
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPeaddress()), 16);
        productRowCount += rowCount;
        // The producer threshold is 2 rows, so unlike the other blocks any name or address that
        // wraps already grows page two.
        if (productRowCount > 2) {
            addRowCount += (productRowCount - 2);
        }

        //16 部门名称
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);
        chouRowCount += rowCount;
        //16 部门地址
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);
        chouRowCount += rowCount;

        // A user name longer than 12 characters is counted as one more department row.
        if (DataUtility.getString(demoApplication.GetUser().getName()).length() > 12) {
            chouRowCount += 1;
        }

        // Same 4-row capacity as the inspected-unit block; for example 3 name rows, 2 address rows
        // and a long user name give 6, adding 2.
        if (chouRowCount > 4) {
            addRowCount += (chouRowCount - 4);
        }

        // Measured at 18 characters per row, the same width printSamplingInfo3 uses when it wraps
        // the remark.
        int remarkrowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), 18);
        if (remarkrowCount > 2) {
            remarkAddRowCount += (remarkrowCount - 2);
        }

        // The || chain short-circuits, so once a page fails the later pages of that copy are not
        // printed.
        if (PrintSettingUtil.getSamplingCount(mActivity) == 1) {
            if (!printSamplingContent1(sample) || !printSamplingContent2(sample) || !printSamplingContent3(sample)) {
                Toast.makeText(mActivity, "第1份打印失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Multi-copy printing runs asynchronously starting at copy 1; if the configured count
            // is 0 or below, printSamplingNext returns at once and nothing prints.
            printSamplingNext(sample, new AtomicInteger(1));
        }


    }

    /**
     * Prints one full copy (all three pages) and then schedules the next copy. The chain ends once
     * the counter passes the sampling count, or early when a page fails.
     */
    void printSamplingNext(Sample sample, AtomicInteger i) {
        // Ends the chain once the counter passes the configured count; with a count of 3 copies 1,
        // 2 and 3 print.
        if (i.get() > PrintSettingUtil.getSamplingCount(mActivity)) return;
        // An exception from any page is reported as a failed copy and also ends the chain, so no
        // further copies are scheduled.
        try {
            if (!printSamplingContent1(sample) || !printSamplingContent2(sample) || !printSamplingContent3(sample)) {
                Toast.makeText(mActivity, "第" + i.get() + "份打印失败", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "第" + i.get() + "份打印失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 间隔5秒打印下一份
        final int[] rows = {addRowCount, sampleaddRowCount, remarkAddRowCount, inspectionRowCount, productRowCount, chouRowCount};
        // Runs on the main thread after 5000 ms, so each following copy is printed from the UI
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Restore this sample's row counts, which another sample may have changed meanwhile.
            addRowCount = rows[0]; sampleaddRowCount = rows[1]; remarkAddRowCount = rows[2];
            inspectionRowCount = rows[3]; productRowCount = rows[4]; chouRowCount = rows[5];
            // The shared counter is advanced before recursing so the next call's bound check and
            // failure message use the new copy number.
            i.incrementAndGet();
            printSamplingNext(sample, i);
        }, 5000);

    }

    /**
     * Prints page one: enters GPL mode with a 1000 ms timeout, refuses printers without JPL, opens
     * a 576-dot-wide page, draws it, then ends and prints it. Any failure exits GPL mode and
     * returns false, and the result of exitGPL decides the final success.
     */
    private boolean printSamplingContent1(Sample sample) {
        printer.jpl.intoGPL(1000);

        if (!printer.getJPLsupport()) {
            Toast.makeText(
                    mActivity,
                    "不支持JPL，请设置正确的打印机型号！",
                    Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Height 528 plus 32 per extra name row; with sampleaddRowCount 1 the page is 560 dots.
        if (!printer.jpl.page.start(0, 0, 576, 528 + textJiangeHeight * sampleaddRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo1(sample);

        // The page is closed before print is sent, and GPL mode is left only after printing.
        printer.jpl.page.end();
        printer.jpl.page.print();

        if (!printer.jpl.exitGPL(1000)) {
            return false;
        }
        return true;
    }

    private boolean printSamplingContent2(Sample sample) {
        printer.jpl.intoGPL(1000);

        if (!printer.getJPLsupport()) {
            Toast.makeText(
                    mActivity,
                    "不支持JPL，请设置正确的打印机型号！",
                    Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Height 672 plus 32 per overflow row plus productHeight; with addRowCount 2 and
        // productHeight 0 the page is 736 dots.
        if (!printer.jpl.page.start(0, 0, 576, 672 + textJiangeHeight * addRowCount + productHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo2(sample);

        printer.jpl.page.end();
        printer.jpl.page.print();

        if (!printer.jpl.exitGPL(1000)) {
            return false;
        }
        return true;
    }

    private boolean printSamplingContent3(Sample sample) {
        printer.jpl.intoGPL(1000);

        if (!printer.getJPLsupport()) {
            Toast.makeText(
                    mActivity,
                    "不支持JPL，请设置正确的打印机型号！",
                    Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Height 1024 plus 32 per remark row beyond 2; a 3-row remark gives 1056.
        if (!printer.jpl.page.start(0, 0, 576, 1024 + remarkAddRowCount * textJiangeHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo3(sample);

        printer.jpl.page.end();
        printer.jpl.page.print();

        if (!printer.jpl.exitGPL(1000)) {
            return false;
        }
        return true;
    }

    /**
     * Draws page one top down: form number, title, barcode of the padded sample id with its text,
     * the monitoring-basis row, then the sample table whose height follows the name row count.
     */
    private void printSamplingInfo1(Sample sample) {

        // 编号
        Integer top = 0;
        PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity), xMinPoint, top, null);


        // 标题
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 40,
                PrintSettingUtil.getTitle(mActivity), 32, true, false,
                false, false, Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

        //条码
        String sampleNo = getSampleIdStr(sample.getSampleId());
        // Barcode sits at x 130 below the title, and its human-readable text is centred under it
        // at y 148.
        PrintBaseUtil.PrintCommonBarCode(demoApplication, printer, sampleNo, 130, top + 80);
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, top + 148, sampleNo,
                16, false, false,
                false, false, Text.TEXT_ENLARGE.x2,
                Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

        //横横线以上
        printer.jpl.graphic.line(xMinPoint, top + 168, xMaxPoint, top + 168, lineWidth);

        // 下面横线以上
        // 监督依据
        Integer left = 8;
        // Top rule of the bordered area at y 168; the outer vertical borders start here.
        Integer startLine = top + 168;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_MonitoringBasis),
                left + 4,
                startLine + 36,
                null);
        Integer rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(
                sample.getMonitoringBasis()), 16);
        // The monitoring-basis area is 104 dots tall, so the value moves up as it wraps: 1 row at
        // +36 in line with the caption, 2 rows at +24, 3 or more at +8.
        if (rowCount == 1) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(
                    sample.getMonitoringBasis()), left + 116, startLine + 36, 16);
        } else if (rowCount == 2) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(
                    sample.getMonitoringBasis()), left + 116, startLine + 24, 16);
        } else {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(
                    sample.getMonitoringBasis()), left + 116, startLine + 8, 16);
        }

        // 横线
        startLine += 104;
        // Top of the sample table, y 272, kept so row positions and the inner vertical line can
        // start from it.
        Integer middleLine = startLine;
        printer.jpl.graphic.line(xMinPoint, startLine, xMaxPoint, startLine, lineWidth);

        // 下横线以上，中间的竖线
        // 样品
        startLine += 40;
        String sampleCaptionStr = mActivity
                .getString(R.string.txt_sampling_print_sampleCaption);
        // The caption is printed one character per 40 dots downward, forming a vertical label in
        // the narrow column left of x 48.
        for (int i = 0; i < sampleCaptionStr.length(); i++) {
            PrintBaseUtil.printCaption(printer, String.valueOf(sampleCaptionStr
                    .charAt(i)), left + 6, startLine + 20, null);
            startLine += 40;
        }
        
        // 抽样编号
        startLine = middleLine + 4;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingNo),
                left + 45,
                startLine + jiangeHeight * 0,
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()),
                left + 160,
                startLine + jiangeHeight * 0,
                null);
        // 名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name),
                left + 45,
                startLine + jiangeHeight * 1,
                null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getName()),
                left + 160,
                startLine + jiangeHeight * 1,
                16);
        // nameLines pushes every later row down; with a 2-row name the certification row is at 276
        // + 32 * 3 = 372.
        int nameLines = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getName()), 16);
        // 产品合格证编号
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_ProductCertification),
                left + 45,
                startLine + jiangeHeight * (1 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getProductCertificationStr()),
                left + 215,
                startLine + jiangeHeight * (1 + nameLines),
                null);
        // 证书编号
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_CertificateNo),
                left + 45,
                startLine + jiangeHeight * (2 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility
                .getString(sample.getCertificateNo()), left + 160,
                startLine + jiangeHeight * (2 + nameLines),                null);
        // 检疫编号
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Quarantine),
                left + 45,
                startLine + jiangeHeight * (3 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getQuarantine()),
                left + 160,
                startLine + jiangeHeight * (3 + nameLines),
                null);
        // 生产日期
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_productionDate),
                left + 45,
                startLine + jiangeHeight * (4 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getProductionDate()),
                left + 160,
                startLine + jiangeHeight * (4 + nameLines),
                null);
        // Batch number shares the production-date row in a right column, caption at x 308 and
        // value at x 418.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_BatchNumber),
                left + 300,
                startLine + jiangeHeight * (4 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getBatchNumber()),
                left + 410,
                startLine + jiangeHeight * (4 + nameLines),
                null);
        //数（批）量
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleQty),
                left + 45,
                startLine + jiangeHeight * (5 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleQty()),
                left + 160,
                startLine + jiangeHeight * (5 + nameLines),
                null);
        //抽样基数
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingBase),
                left + 300,
                startLine + jiangeHeight * (5 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingBase()),
                left + 410,
                startLine + jiangeHeight * (5 + nameLines),
                null);
        // The sampling-link row is the last, at index 6 + nameLines.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingLink),
                left + 45,
                startLine + jiangeHeight * (6 + nameLines),
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingLinkStr()),
                left + 160,
                startLine + jiangeHeight * (6 + nameLines),
                null);

        //竖线
        int bottomRow = 7 + nameLines;
        // The table bottom is 7 fixed rows plus the name rows below the table top, less the line
        // width so that it stays on the page. The side and inner vertical lines run down to it.
        startLine = middleLine + jiangeHeight * bottomRow - lineWidth;
        printer.jpl.graphic.line(xMinPoint, startLine, xMaxPoint, startLine, lineWidth);
        // The left and right borders start at the top rule while the column line starts at
        // middleLine, so the monitoring-basis row spans the full width.
        printer.jpl.graphic.line(xMinPoint, top + 168, xMinPoint, startLine, lineWidth);
        printer.jpl.graphic.line(left + 40, middleLine, left + 40, startLine, lineWidth);
        printer.jpl.graphic.line(xMaxPoint, top + 168, xMaxPoint, startLine, lineWidth);
        
    }

    /**
     * Draws page two as three stacked blocks (inspected unit, producer, sampling department)
     * followed by fixed notes; each block has a minimum height and grows with wrapped rows, and a
     * narrow left column holds a vertical caption per block.
     */
    private void printSamplingInfo2(Sample sample) {
        Integer left = 8;
        Integer startLine = 0;
        printer.jpl.graphic.line(xMinPoint, startLine + 0, xMaxPoint, startLine + 0, lineWidth);
        Integer autoRow = 4;
        // Moves the vertical caption down as the block grows: 4 by default, 16, 24 or 32 for 5, 6
        // or 7 total rows; other counts fall back to 4.
        autoRow = inspectionRowCount == 5 ? 16 :
                inspectionRowCount == 6 ? 24 :
                        inspectionRowCount == 7 ? 32 : autoRow;

        startLine += autoRow;
        String sampleCaptionStr = mActivity
                .getString(R.string.txt_sampling_print_inspectionCaption);
        // Caption characters are stacked 28 dots apart.
        for (int i = 0; i < sampleCaptionStr.length(); i++) {
            PrintBaseUtil.printCaption(printer, String.valueOf(sampleCaptionStr
                    .charAt(i)), left + 8, startLine, null);
            startLine += 28;
        }

        startLine = 0;
        Integer row = 0;
        // Rows are placed at 8 + 32 * row, reusing left as the top padding.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname),
                left + 48,
                startLine + left + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()),
                left + 160,
                startLine + left + jiangeHeight * row, 16);
        // The address row starts below however many rows the name wrapped to.
        Integer rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), 16);
        // 地址
        row += rowCount;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress),
                left + 48,
                startLine + left + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()),
                left + 160,
                startLine + left + jiangeHeight * row, 16);
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), 16);
        // 联系人联系电话
        row += rowCount;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact),
                left + 48,
                startLine + left + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()),
                left + 130,
                startLine + left + jiangeHeight * row,
                null);

        row += 1;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone),
                left + 48,
                startLine + left + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()),
                left + 112,
                startLine + left + jiangeHeight * row,
                null);

        // The block ends at the larger of 200 and 8 + 32 * rows; single-row name and address give
        // row 4 and 136, so the rule is at 200, while 3-row name and address give row 8 and a rule
        // at 264.
        row += 1;
        startLine = left + jiangeHeight * row;
        Integer tempStartLine = 200;
        tempStartLine = tempStartLine >= startLine ? tempStartLine : startLine;
        printer.jpl.graphic.line(xMinPoint, 0 + tempStartLine, xMaxPoint, 0 + tempStartLine, lineWidth);


        // 生产单位信息部分
        startLine = tempStartLine;
        printer.jpl.graphic.line(xMinPoint, 0 + startLine, xMaxPoint, 0 + startLine, lineWidth);
        Integer productcaptionheight = 4;
        // Producer caption offset is 4 by default and 32, 48 or 64 for 6, 7 or 8 rows.
        productcaptionheight = productRowCount == 6 ? 32 :
                productRowCount == 7 ? 48 :
                        productRowCount == 8 ? 64 : productcaptionheight;

        startLine += productcaptionheight;
        sampleCaptionStr = mActivity
                .getString(R.string.txt_sampling_print_productCaption);
        for (int i = 0; i < sampleCaptionStr.length(); i++) {
            PrintBaseUtil.printCaption(printer, String.valueOf(sampleCaptionStr
                    .charAt(i)), left + 6, startLine, null);
            startLine += 28;
        }

        Integer productLeft = 12;
        row = 0;
        // The producer block starts with an extra production-or-purchase row, then the name at row
        // 1.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_Sample_ProductionPurchase),
                left + 45,
                tempStartLine + productLeft + jiangeHeight * row,
                null);
        String productionStr = mActivity.getString(ESample.productionPurchase.ProductionStr);
        String productPurchase = productionStr;
        // The production text is the default; only a value equal to the Purchase constant switches
        // to the purchase text, and a null value stays on production.
        if (ESample.productionPurchase.Purchase.equals(sample
                .getProductionPurchase())) {
            productPurchase = mActivity
                    .getString(ESample.productionPurchase.PurchaseStr);
        }
        PrintBaseUtil.printContent(printer, DataUtility.getString(productPurchase),
                left + 170,
                tempStartLine + productLeft + jiangeHeight * row,
                null);

        row += 1;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname),
                left + 45,
                tempStartLine + productLeft + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPename()),
                left + 160,
                tempStartLine + productLeft + jiangeHeight * row, 16);
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPename()), 16);
        // 地址
        row += rowCount;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress),
                left + 45,
                tempStartLine + productLeft + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPeaddress()),
                left + 160,
                tempStartLine + productLeft + jiangeHeight * row, 16);
        //  联系人联系电话
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPeaddress()), 16);
        row += rowCount;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact),
                left + 45,
                tempStartLine + productLeft + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getPecontact()),
                left + 130,
                tempStartLine + productLeft + jiangeHeight * row,
                null);

        row += 1;
        PrintBaseUtil
                .printCaption(printer, mActivity
                        .getString(R.string.txt_sampling_print_pccontacttelephone), left + 45, tempStartLine
                        + productLeft + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getPetelephone()),
                left + 112,
                tempStartLine + productLeft + jiangeHeight * row,
                null);

        row += 1;
        // Producer block height is the larger of 168 and 12 + 32 * rows; with all single rows, row
        // is 5 and the block is 172.
        startLine = productLeft + jiangeHeight * row;
        Integer blockHeight = 168;
        blockHeight = blockHeight >= startLine ? blockHeight : startLine;
        tempStartLine += blockHeight;
        printer.jpl.graphic.line(xMinPoint, 0 + tempStartLine, xMaxPoint, 0 + tempStartLine, lineWidth);

        //抽样单位信息部分

        startLine = tempStartLine;

        Integer departmentcaptionheight = 4;
        // Department caption offset is 4 by default and 16, 24 or 32 for 6, 7 or 8 rows.
        departmentcaptionheight = chouRowCount == 6 ? 16 :
                chouRowCount == 7 ? 24 :
                        chouRowCount == 8 ? 32 : departmentcaptionheight;

        startLine += departmentcaptionheight;
        sampleCaptionStr = mActivity
                .getString(R.string.txt_sampling_print_samplingCapiton);
        for (int i = 0; i < sampleCaptionStr.length(); i++) {
            PrintBaseUtil.printCaption(printer, String.valueOf(sampleCaptionStr
                    .charAt(i)), left + 8, startLine, null);
            startLine += 28;
        }

        row = 0;
        // Department name, address and contacts come from DepartmentUtil rather than the sample.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName),
                left + 48,
                tempStartLine + left + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil
                        .getDepartment(mActivity, demoApplication).getName()),
                left + 160,
                tempStartLine + left + jiangeHeight * row, 16);
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);
        // 地址
        row += rowCount;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress),
                left + 48,
                tempStartLine + left + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()),
                left + 160,
                tempStartLine + left + jiangeHeight * row, 16);
        rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);
        // 联系人联系电话
        row += rowCount;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman),
                left + 48,
                tempStartLine + left + jiangeHeight * row,
                null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()),
                left + 130,
                tempStartLine + left + jiangeHeight * row,
                null);
        // The contact phone shares the contact row, caption at x 308 and value at x 372.
        PrintBaseUtil
                .printCaption(printer, mActivity
                                .getString(R.string.txt_sampling_print_departmentLinkmanTelephone),
                        left + 300, tempStartLine + left + jiangeHeight * row,
                        null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()),
                left + 364,
                tempStartLine + left + jiangeHeight * row,
                null);

        row += 1;
        // Department block height is the larger of 168 and 8 + 32 * rows; single rows give row 3
        // and 104, so the block stays 168.
        startLine = left + jiangeHeight * row;
        blockHeight = 168;
        blockHeight = blockHeight >= startLine ? blockHeight : startLine;
        tempStartLine += blockHeight;
        printer.jpl.graphic.line(xMinPoint, 0 + tempStartLine, xMaxPoint, 0 + tempStartLine, lineWidth);



        //备注
        startLine = tempStartLine;
        // Four fixed note lines from string resources, 32 dots apart, the first two bold and the
        // third indented to x 68.
        PrintBaseUtil.printBoldCaption(printer, mActivity
                .getString(R.string.txt_sampling_print_remark1), left + 20, startLine + 8, null);
        PrintBaseUtil.printBoldCaption(printer, mActivity
                .getString(R.string.txt_sampling_print_remark2), left + 20, startLine + 8 + jiangeHeight, null);
        PrintBaseUtil.printCaption(printer, mActivity
                .getString(R.string.txt_sampling_print_remark3), left + 60, startLine + 8 + jiangeHeight * 2, null);
        PrintBaseUtil.printCaption(printer, mActivity
                .getString(R.string.txt_sampling_print_remark4), left + 20, startLine + 8 + jiangeHeight * 3, null);

        //竖线
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, textJiangeHeight * addRowCount + 672, lineWidth);
        // The inner column line stops at the notes, so the notes span the full width between the
        // borders.
        printer.jpl.graphic.line(left + 40, 0, left + 40, tempStartLine, lineWidth);
        // Outer borders run the full page height computed in printSamplingContent2 without
        // productHeight.
        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, textJiangeHeight * addRowCount + 672, lineWidth);
    }

    /**
     * Draws page three with fixed offsets: inspected-unit signature area with stamp label and
     * date, sampling-unit area with two signatures and the official seal, companion signature row,
     * then the remark, whose box grows with its rows.
     */
    private void printSamplingInfo3(Sample sample) {
        Integer left = 8;
        Integer startLine = 0;
        //横线
        printer.jpl.graphic.line(xMinPoint, startLine + 8, xMaxPoint, startLine + 8, lineWidth);
        // 受检单位签字
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi),
                left + 15,
                startLine + 18,
                null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang),
                left + 300,
                startLine + 280,
                null);

        // The sampling date is reformatted from yyyy-MM-dd; a parse or format failure is
        // swallowed, so the page prints without a date.
        try {
            PrintBaseUtil.printCaption(printer,
                    DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"),
                            "yyyy年MM月dd日"),
                    left + 350,
                    startLine + 312,
                    null);
        } catch (Exception e) {

        }
        // Signature image drawn at x 13, 80 dots below the section top.
        SamplePrintUtil.PrintTestedPersonOneSign(mActivity, printer, left + 5, startLine + 80, 0, sample);
        // 抽样单位签字
        startLine += 345;
        //横线
        printer.jpl.graphic.line(xMinPoint, startLine + 8, xMaxPoint, startLine + 8, lineWidth);

        // This section begins 345 dots down, so its captions, date and seal are offset from y 345.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi),
                left + 15,
                startLine + 18,
                null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang),
                left + 300,
                startLine + 320,
                null);
        try {
            PrintBaseUtil.printCaption(printer,
                    DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"),
                            "yyyy年MM月dd日"),
                    left + 350,
                    startLine + 352,
                    null);
        } catch (Exception e) {

        }
        // Both sampling-person signatures go at x 13, 80 dots into the section, with 120 as the
        // last argument.
        SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, left + 5, startLine + 80, 120);
        SamplePrintUtil.PrintOfficialSeal(mActivity, printer, left + 220, startLine + 12);

        //横线
        printer.jpl.graphic.line(xMinPoint, startLine + 385, xMaxPoint, startLine + 385, lineWidth);

        // 陪同人签字
        startLine += 390;
        // The companion section starts at 345 + 390 = 735.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sign),
                left + 5,
                startLine + 20,
                null);
        SamplePrintUtil.PrintCompanionSign(mActivity, printer, startLine);

        //横线
        printer.jpl.graphic.line(xMinPoint, startLine + 60, xMaxPoint, startLine + 60, lineWidth);

        // The remark section starts at 735 + 65 = 800.
        startLine += 65;
        //备注
        PrintBaseUtil.printCaption(printer, mActivity
                .getString(R.string.txt_sampling_print_remark), left + 6, startLine + left + jiangeHeight * 0, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getRemark()), left + 78,
                startLine + left + jiangeHeight * 0, 18);
        // Remark box height is 8 + 32 * rows, at least 68; a 3-row remark gives 104, so the bottom
        // rule is at 904, and a 1-row remark gives 40, raised to 68.
        int rowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), 18);
        Integer remarkHeight = left + rowCount * jiangeHeight;
        if (remarkHeight < 68) {
            remarkHeight = 68;
        }
        //横线
        printer.jpl.graphic.line(xMinPoint, startLine + remarkHeight, xMaxPoint, startLine + remarkHeight, lineWidth);

        //竖线
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, startLine + remarkHeight, lineWidth);
        // Borders run from the top of the page down to the remark box bottom.
        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, startLine + remarkHeight, lineWidth);
    }

    /**
     * Zero-pads the id to at least 8 digits for the barcode and its text; 1234 becomes 00001234
     * and longer ids are kept whole.
     */
    private String getSampleIdStr(Long id) {
        return String.format("%08d", id);
    }
}
