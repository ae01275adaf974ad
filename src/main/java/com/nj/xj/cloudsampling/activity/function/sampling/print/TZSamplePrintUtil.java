/*
 * Prints a sampling form for one Sample on a JQPrinter in JPL page mode, as three pages per copy:
 * a header page with the barcode and sample details, a page with the inspected-party, product and
 * sampling-unit blocks, and a page with signatures and the remark. printSampling first measures
 * how many rows the variable-length fields take and stores the overflow in instance counters. The
 * three content methods use those counters to stretch each page's height, and the info methods use
 * them to place vertical labels and border lines. Copies after the first are chained on the main
 * looper 5 seconds apart, restoring the counters before each one, so the counters must be filled
 * by printSampling before any content method runs.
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

public class TZSamplePrintUtil {
    /**
     * Printer handed in by the constructor; every page, text, barcode and line goes through its
     * jpl object.
     */
    private JQPrinter printer = null;

    /**
     * Extra rows for page 2 beyond its fixed 760-dot layout, summed from the overflow of the
     * inspected-party, product and sampling-unit blocks; each row adds textJiangeHeight dots to
     * that page.
     */
    private Integer addRowCount = 0;
    /**
     * Rows the sample name takes beyond its first, which stretch page 1 below 496 dots.
     */
    private Integer sampleaddRowCount = 0;
    /**
     * Remark rows beyond two, which stretch page 3 below 960 dots.
     */
    private Integer remarkAddRowCount = 0;

    /**
     * Row pitch in dots; a field placed at row n sits at minY + 32 * n.
     */
    private Integer jiangeHeight = 32;
    /**
     * Starts equal to the row pitch and is used only for the extra page height per overflow row.
     */
    private Integer textJiangeHeight = jiangeHeight;
    /**
     * Left border x; with xMaxPoint it bounds every horizontal rule inside the 576-dot-wide page.
     */
    private Integer xMinPoint = 8;
    private Integer xMaxPoint = 560;

    /**
     * Stroke width shared by every rule and border line.
     */
    private static int lineWidth=2;

    private Activity mActivity;
    /**
     * The cast fails with a ClassCastException if the activity's application is not a
     * DemoApplication.
     */
    public TZSamplePrintUtil(Activity activity,JQPrinter _printer){
        this.mActivity=activity;
        this.printer=_printer;
        demoApplication=(DemoApplication)(this.mActivity.getApplication());
    }

    /**
     * Measures the overflow rows for the current sample, then prints one copy directly or starts
     * the delayed copy chain.
     */
    public void printSampling(Sample sample) {
        // The counters are reset because the same instance may print several samples, and each
        // measurement only adds to them.
        addRowCount = 0;
        sampleaddRowCount = 0;
        inspectionRowCount = 0;
        productRowCount = 0;
        chouRowCount = 0;
        remarkAddRowCount = 0;

        //样品信息行
        String strName = DataUtility.getString(sample.getName());
        // Example: a name that takes 3 rows gives sampleaddRowCount 2, so page 1 becomes 496 + 32
        // * 2 = 560 dots high.
        Integer namerow = PrintBaseUtil.getContentRow(strName, 16);//样品名称
        sampleaddRowCount += namerow - 1;

        //监管信息行
        String strIEName = DataUtility.getString(sample.getIename());
        // The inspected-party block allows 2 rows (name and address, one each); a 2-row name plus
        // a 2-row address gives 4, adding 2 to addRowCount.
        inspectionRowCount += PrintBaseUtil.getContentRow(strIEName, 16);//被抽样单位
        String strIEAddress = DataUtility.getString(sample.getIeaddress());
        inspectionRowCount += PrintBaseUtil.getContentRow(strIEAddress, 16);//被抽样单位地址
        if (inspectionRowCount > 2) {
            addRowCount += (inspectionRowCount - 2);
        }

        //产品信息行
        String strPEName = DataUtility.getString(sample.getPename());
        // The product block allows 3 rows: name, address and place of origin, one each.
        productRowCount += PrintBaseUtil.getContentRow(strPEName, 16);
        String strPEAddress = DataUtility.getString(sample.getPeaddress());
        productRowCount += PrintBaseUtil.getContentRow(strPEAddress, 16);
        String startPlace = DataUtility.getString(sample.getStartPlace());
        productRowCount += PrintBaseUtil.getContentRow(startPlace, 16);//产地
        if (productRowCount > 3) {
            addRowCount += (productRowCount - 3);
        }

        //抽样单位信息行
        String strChouName = DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName());
        chouRowCount += PrintBaseUtil.getContentRow(strChouName, 16);//抽样单位
        // The department is looked up again here rather than reused from the previous line.
        String strChouAddress = DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress());
        chouRowCount += PrintBaseUtil.getContentRow(strChouAddress, 16);//抽样单位地址
        // A user name longer than 12 characters counts as one more row in the sampling-unit block.
        if (DataUtility.getString(demoApplication.GetUser().getName()).length() > 12) {
            chouRowCount += 1;
        }
        // The sampling-unit block allows 3 rows before page 2 grows.
        if (chouRowCount > 3) {
            addRowCount += (chouRowCount - 3);
        }

        //备注
        String remarkStr = DataUtility.getString(sample.getRemark());//备注
        // The remark is measured with a width of 19, matching the width printTZSamplingInfo3 wraps
        // it with.
        Integer remarkrow = PrintBaseUtil.getContentRow(remarkStr, 19);
        if (remarkrow > 2) {
            remarkAddRowCount += (remarkrow - 2);
        }

        // A count of 1 prints without delay; any other value goes through the chain, where a count
        // below 1 prints nothing because copy 1 already exceeds it.
        Integer printCopyCount = PrintSettingUtil.getSamplingCount(mActivity);
        if (printCopyCount == 1) {
            // The || chain short-circuits, so the first page that fails skips the later pages of
            // that copy and only one toast is shown.
            if (!printTZSamplingContent1(sample) || !printTZSamplingContent2(sample) || !printTZSamplingContent3(sample)) {
                Toast.makeText(mActivity, "第1份打印失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The AtomicInteger serves as a mutable copy counter that the delayed lambda can carry
            // into the next call.
            printSamplingNext(sample, new AtomicInteger(1));
        }
    }

    /**
     * Prints one full copy, then schedules the next copy 5 seconds later on the main thread; a
     * failed or throwing copy shows a toast naming its number and ends the chain.
     */
    void printSamplingNext(Sample sample, AtomicInteger currentCopy) {
        // The chain stops once the counter passes getSamplingCount. It starts at
        // 1, so a count of 3 prints copies 1, 2 and 3.
        if (currentCopy.get() > PrintSettingUtil.getSamplingCount(mActivity)) {//当前份数超出打印份数，终止打印
            return;
        }
        try {
            if (!printTZSamplingContent1(sample) || !printTZSamplingContent2(sample) || !printTZSamplingContent3(sample)) {
                Toast.makeText(mActivity, "第" + currentCopy.get() + "份打印失败", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "第" + currentCopy.get() + "份打印失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Snapshot of the counters taken after this copy has printed, so the delayed callback can
        // put back the values this sample was measured with.
        final int[] rows = {addRowCount, sampleaddRowCount, remarkAddRowCount, inspectionRowCount, productRowCount, chouRowCount};
        // The Handler on the main looper runs the callback on the UI thread, where the Toasts in
        // later copies are shown.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Restore this sample's row counts, which another sample may have changed meanwhile.
            addRowCount = rows[0]; sampleaddRowCount = rows[1]; remarkAddRowCount = rows[2];
            inspectionRowCount = rows[3]; productRowCount = rows[4]; chouRowCount = rows[5];
            // Incremented before recursing, so the next call compares the new copy number against
            // the configured count.
            currentCopy.incrementAndGet();
            printSamplingNext(sample, currentCopy);
        }, 5000);
    }

    /**
     * Prints page 1, 576 dots wide and 496 + 32 * sampleaddRowCount high; the result is false if
     * JPL is unsupported, the page cannot start, or leaving JPL fails.
     */
    private boolean printTZSamplingContent1(Sample sample) {
        // JPL mode is entered before the support check. exitGPL is reached on every path after
        // that.
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // If the page cannot be started, JPL mode is left and the page counts as failed.
        if (!printer.jpl.page.start(0, 0, 576, 496 + textJiangeHeight * sampleaddRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printTZSamplingInfo1(sample);
        // The page is closed before it is sent to print; the drawing calls in printTZSamplingInfo1
        // go into the page opened above.
        printer.jpl.page.end();
        printer.jpl.page.print();
        return (printer.jpl.exitGPL(1000));
    }

    /**
     * Prints page 2, 760 + 32 * addRowCount dots high; with addRowCount 2 it is 824.
     */
    private boolean printTZSamplingContent2(Sample sample) {
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        if (!printer.jpl.page.start(0, 0, 576, 760 + textJiangeHeight * addRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printTZSamplingInfo2(sample);
        printer.jpl.page.end();
        printer.jpl.page.print();
        return (printer.jpl.exitGPL(1000));
    }

    /**
     * Prints page 3, 960 + 32 * remarkAddRowCount dots high, with the same enter, check, start,
     * end, print and exit steps as the other pages.
     */
    private boolean printTZSamplingContent3(Sample sample) {
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        if (!printer.jpl.page.start(0, 0, 576, 960 + remarkAddRowCount * textJiangeHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printTZSamplingInfo3(sample);
        printer.jpl.page.end();
        printer.jpl.page.print();
        return (printer.jpl.exitGPL(1000));
    }

    /**
     * Draws page 1: title number, centred title, barcode with the 8-digit sample id under it, the
     * monitoring-basis row, and the sample-info block with a vertical label, closed by left,
     * divider and right borders.
     */
    private void printTZSamplingInfo1(Sample data) {
        Integer minY = 0;

        PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity), xMinPoint, minY, null);

        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, minY + 40, PrintSettingUtil.getTitle(mActivity), 32, true, false, false, false, (Text.TEXT_ENLARGE.x1),
                (Text.TEXT_ENLARGE.x1), JPL.ROTATE.x0);

        String geshStrId = getSampleIdStr(data.getSampleId());
        // The barcode is drawn at y 80 and its text at y 148, just above the rule at y 168.
        PrintBaseUtil.PrintCommonBarCode(demoApplication, printer, geshStrId, 130, minY + 80);
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, minY + 148, geshStrId, 16, false, false, false, false, (Text.TEXT_ENLARGE.x2),
                (Text.TEXT_ENLARGE.x1), JPL.ROTATE.x0);
        minY += 168;
        printer.jpl.graphic.line(xMinPoint, minY, xMaxPoint, minY, lineWidth); //抽样信息

        int x = (xMinPoint + 4);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_MonitoringBasis), x, minY + 36, null);

        String strMonitoringBasis = DataUtility.getString(data.getMonitoringBasis()); //抽样依据
        Integer row = PrintBaseUtil.getContentRow(strMonitoringBasis, 16);
        // Centres the monitoring basis in its 104-dot band: 1 row at +36, level with the caption;
        // 2 rows at +24; 3 or more at +8.
        if (row == 1) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getMonitoringBasis()), x + 112, minY + 36, 16);
        } else if (row == 2) {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getMonitoringBasis()), x + 112, minY + 24, 16);
        } else {
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getMonitoringBasis()), x + 112, minY + 8, 16);
        }
        minY += 104;

        printer.jpl.graphic.line(xMinPoint, minY, xMaxPoint, minY, lineWidth); //样品信息

        // The caption string is printed one character per line, 40 dots apart, starting at minY +
        // 44, as a vertical label in the left column.
        int y = minY + 24;
        x = (xMinPoint + 8);
        String strLabel = mActivity.getString(R.string.txt_sampling_print_sampleCaption);
        for (int i = 0; i < strLabel.length(); i++) {
            char g = strLabel.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(g), x, y + 20, null);
            y += 40;
        }

        x = (xMinPoint + 48);
        // Here minY is 168 + 104 + 4 = 276, so field rows start 4 dots under the rule at 272.
        minY += 4;
        row=0;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name), x, minY + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getName()), x + 112, minY + jiangeHeight * row, 16);//样品名称
        // The row advances by the name's measured rows so the next field lands below a wrapped
        // name, the same count printSampling used to size the page.
        row += PrintBaseUtil.getContentRow(DataUtility.getString(data.getName()), 16);//样品名称

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingNo), x, minY + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSamplingNo()), x + 112, minY + jiangeHeight * row, null); //抽样单编号
        row += 1;//抽样单编号

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleQty), x, minY + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSampleQty()), x + 112, minY + jiangeHeight * row, null);
        row += 1;//抽样数量

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingBase), x, minY + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSamplingBase()), x + 112, minY + jiangeHeight * row, null);
        row += 1;//抽样基数

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SampleTypeNew), x, minY + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSampleTypeNew()), x + 112, minY + jiangeHeight * row, null);
        row += 1;//样品类型

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SaveRequirement), x, minY + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSaveRequirement()), x + 112, minY + jiangeHeight * row, null);
        row += 1;//贮存要求

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SamplingTime), x, minY + jiangeHeight * row, null);
        String timeStr = "";
        // The sampling date is reformatted to yyyy-MM-dd; an empty date or a parse failure leaves
        // the field blank.
        if (!TextUtils.isEmpty(data.getSamplingDate())) {
            try {
                timeStr = DataUtility.getStringByDate(DataUtility.getDateByString(data.getSamplingDate(), EHour.Hour24), "yyyy-MM-dd");
            } catch (Exception e) {
                timeStr = "";
            }
        }
        PrintBaseUtil.printContent(printer, DataUtility.getString(timeStr), x + 112, minY + jiangeHeight * row, null);//抽样日期
        row += 1;

        // The left border starts at 276 - 108 = 168, the rule under the barcode, and the
        // label-column divider at x - 8 = 48 starts at 272; all three run to the page bottom.
        printer.jpl.graphic.line(xMinPoint, minY - 108, xMinPoint, 496 + textJiangeHeight * sampleaddRowCount, lineWidth);
        printer.jpl.graphic.line((x - 8), minY - 4, (x - 8), 496 + textJiangeHeight * sampleaddRowCount, lineWidth);

        printer.jpl.graphic.line(xMaxPoint, minY - 108, xMaxPoint, 496 + textJiangeHeight * sampleaddRowCount, lineWidth);
    }

    /**
     * Draws page 2: the inspected-party, product and sampling-unit blocks stacked with a vertical
     * label each, then four fixed remark lines, then the borders; the local x of 8 is both the
     * column offset and each block's top padding.
     */
    private void printTZSamplingInfo2(Sample data) {
        Integer minY = 0;
        Integer x = 8;

        printer.jpl.graphic.line(xMinPoint, minY + 0, xMaxPoint, minY + 0, lineWidth);

        int y = minY;
        // The vertical label is pushed down as the inspected-party block grows: 3 rows give +16, 4
        // give +24, 5 give +32, any other count +8.
        if (inspectionRowCount == 3) {
            y += 16;
        } else if (inspectionRowCount == 4) {
            y += 24;
        } else if (inspectionRowCount == 5) {
            y += 32;
        } else {
            y += 8;
        }

        String strLabel = mActivity.getString(R.string.txt_sampling_print_inspectionCaption);
        for (int i = 0; i < strLabel.length(); i++) {
            char g = strLabel.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(g), x + 8, y, null);
            y += 32;
        }

        int row = 0;
        // Captions sit at x + 48 = 56, just right of the label divider at 48; content starts at a
        // per-field offset from x + 112 to x + 232 that clears each caption.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getIename()), x + 160, minY + x + jiangeHeight * row, 16);
        row += PrintBaseUtil.getContentRow(DataUtility.getString(data.getIename()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getIeaddress()), x + 160, minY + x + jiangeHeight * row, 16);
        row += PrintBaseUtil.getContentRow(DataUtility.getString(data.getIeaddress()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getIecontact()), x + 130, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getIetelephone()), x + 112, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_EnterpriseBusinessModel), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getEnterpriseBusinessModel()), x + 210, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SlaughterScale), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSlaughterScale()), x + 232, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SamplingSite), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getSamplingSite()), x + 160, minY + x + jiangeHeight * row, null);
        row += 1;

        // The block ends 8 + 32 * rows below its top; with the 7 one-row fields that is 232 dots.
        minY += x + jiangeHeight * row;
        printer.jpl.graphic.line(xMinPoint, minY, xMaxPoint, minY, lineWidth);
        printer.jpl.graphic.line(xMinPoint, minY + 0, xMaxPoint, minY + 0, lineWidth);

        y = minY;
        // Product label offsets: 3 rows give +16, 4 give +32, 5 give +40, any other count +8.
        if (productRowCount == 3) {
            y += 16;
        } else if (productRowCount == 4) {
            y += 32;
        } else if (productRowCount == 5) {
            y += 40;
        } else {
            y += 8;
        }

        strLabel = mActivity.getString(R.string.txt_sampling_print_productCaption);
        for (int i = 0; i < strLabel.length(); i++) {
            char g = strLabel.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(g), x + 8, y, null);
            y += 32;
        }
        row = 0;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getPename()), x + 160, minY + x + jiangeHeight * row, 16);
        row += PrintBaseUtil.getContentRow(DataUtility.getString(data.getPename()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getPeaddress()), x + 160, minY + x + jiangeHeight * row, 16);
        row += PrintBaseUtil.getContentRow(DataUtility.getString(data.getPeaddress()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_CargoOwner), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getCargoOwner()), x + 130, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getPetelephone()), x + 112, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Quarantine), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getQuarantine()), x + 160, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_EarLabelNo), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(data.getEarLabelNo()), x + 132, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_StartPlace), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(data.getStartPlace()), x + 160, minY + x + jiangeHeight * row, 16);
        // The place of origin wraps like the names and addresses, so its measured rows set where
        // the block's closing rule falls.
        row += PrintBaseUtil.getContentRow(DataUtility.getString(data.getStartPlace()), 16);
        minY += x + jiangeHeight * row;

        printer.jpl.graphic.line(xMinPoint, minY, xMaxPoint, minY, lineWidth);

        int minDepartmentY = 168;

        y = minY;
        // Sampling-unit label offsets are keyed to chouRowCount 6, 7 or 8, with +4 for any other
        // value; its letters step 28 dots rather than 32.
        if (chouRowCount == 6) {
            y += 16;
        } else if (chouRowCount == 7) {
            y += 24;
        } else if (chouRowCount == 8) {
            y += 32;
        } else {
            y += 4;
        }

        strLabel = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
        for (int i = 0; i < strLabel.length(); i++) {
            char g = strLabel.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(g), x + 8, y, null);
            y += 28;
        }
        row = 0;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), x + 160, minY + x + jiangeHeight * row, 16);
        row += PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), x + 160, minY + x + jiangeHeight * row, 16);
        row += PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), x + 130, minY + x + jiangeHeight * row, null);
        row += 1;

        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone), x + 48, minY + x + jiangeHeight * row, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()), x + 112, minY + x + jiangeHeight * row, null);
        row += 1;
        // the department block is at least minDepartmentY high
        int departmentHeight = x + jiangeHeight * row;
        // Example: 4 one-row fields give 8 + 32 * 4 = 136, below 168, so the block takes 168 dots.
        departmentHeight = minDepartmentY < departmentHeight ? departmentHeight : minDepartmentY;
        minY += departmentHeight;

        printer.jpl.graphic.line(xMinPoint, minY, xMaxPoint, minY, lineWidth);

        //备注
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), x + 20, minY + 8, null);
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), x + 20, minY + 8 + jiangeHeight, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), x + 60, minY + 8 + jiangeHeight * 2, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), x + 20, minY + 8 + jiangeHeight * 3, null);

        // The outer borders span the full page height, while the label divider at x + 40 = 48
        // stops at the top of the remark lines.
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, 760 + textJiangeHeight * addRowCount, lineWidth);
        printer.jpl.graphic.line((x + 40), 0, (x + 40), minY, lineWidth);

        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, 760 + textJiangeHeight * addRowCount, lineWidth);

    }

    /**
     * Draws page 3: the inspected-party signature block of 345 dots, the sampling-party block of
     * 385 dots with signatures and seal, then the remark, closed by side borders.
     */
    private void printTZSamplingInfo3(Sample data) {
        Integer minY = 0;
        Integer x = 8;
        printer.jpl.graphic.line(xMinPoint, minY + 8, xMaxPoint, minY + 8, lineWidth);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), x + 15, minY + 18, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang), x + 300, minY + 280, null);
        try {
            // The sampling date is reprinted in year-month-day characters; a parse failure only
            // skips the date, since the exception is swallowed.
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(data.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), x + 350, minY + 312, null);
        } catch (Exception ex) {
        }
        // The inspected party's signature is placed at (12, 80), under the signature caption.
        SamplePrintUtil.PrintTestedPersonOneSign(mActivity, printer, (x + 4), minY + 80, 0, data);
        minY += 345;

        printer.jpl.graphic.line(xMinPoint, minY + 8, xMaxPoint, minY + 8, lineWidth);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), x + 15, minY + 18, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), x + 300, minY + 320, null);
        try {
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(data.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), x + 350, minY + 352, null);
        } catch (Exception ex) {
        }
        // The sampling persons' signatures and the official seal are both placed relative to this
        // block's top, at x + 4 and x + 240.
        SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, (x + 4), minY + 80, 120);
        SamplePrintUtil.PrintOfficialSeal(mActivity, printer, (x + 240), minY + 12);
        minY += 385;

        printer.jpl.graphic.line(xMinPoint, minY, xMaxPoint, minY, lineWidth);
        // The remark starts 5 dots below the rule at 345 + 385 = 730.
        minY += 5;

        //备注
        String remarkStr = DataUtility.getString(data.getRemark());//备注
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark), (x + 4), minY + x + jiangeHeight * 0, null);
        // The remark wraps with width 19, the same width printSampling used for remarkAddRowCount,
        // so the text fits the page height chosen for it.
        PrintBaseUtil.printContent24Warp(printer, remarkStr, (x + 78), minY + x + jiangeHeight * 0, 19);//备注
        Integer row = 0;
        row += PrintBaseUtil.getContentRow(DataUtility.getString(data.getRemark()), 19);
        // the remark block is at least 68 high
        Integer remarkHeight = x + jiangeHeight * row;
        // Example: a 1-row remark gives 8 + 32 = 40, raised to 68; a 3-row remark gives 104.
        if (remarkHeight < 68) {
            remarkHeight = 68;
        }
        minY += remarkHeight;
        printer.jpl.graphic.line(xMinPoint, minY, xMaxPoint, minY, lineWidth);

        // With a 1-row remark the side borders run from 0 to 730 + 5 + 68 = 803, inside the
        // 960-dot page.
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, minY, lineWidth);
        printer.jpl.graphic.line((x + 40), 0, (x + 40), 0, lineWidth);


        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, minY, lineWidth);
    }

    /**
     * Pads the id with zeros to at least 8 digits, e.g. 1234 becomes "00001234"; longer ids keep
     * all their digits.
     */
    private String getSampleIdStr(Long sampleId) {
        String mothod = String.format("%08d", sampleId);
        return mothod;
    }


    /**
     * Row totals per block on page 2; printSampling fills them, printSamplingNext restores them,
     * and printTZSamplingInfo2 reads them for the vertical label offsets.
     */
    Integer inspectionRowCount = 0;
    Integer productRowCount = 0;
    Integer chouRowCount = 0;
    /**
     * Set in the constructor and used for the department lookups and the current user's name.
     */
    DemoApplication demoApplication = null;
}
