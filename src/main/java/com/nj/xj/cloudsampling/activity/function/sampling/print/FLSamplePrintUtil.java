/*
 * Prints one sampling record on a JQ label printer as three JPL pages per copy: sample details
 * under a title and barcode, the inspected unit and the sampling unit with fixed notes, then
 * signatures and the remark. printSampling first measures how many wrapped rows the long fields
 * need and stores the extra rows in instance counters. Each Content method sizes its page height
 * from those counters, and the matching Info method draws boxes whose positions grow with the same
 * rows. Each page runs intoGPL, page.start, drawing, page.end, page.print and exitGPL, in that
 * order. With more than one configured copy, printSamplingNext prints a copy and schedules the
 * next one on the main looper.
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

public class FLSamplePrintUtil {

    /**
     * Printer handle whose jpl object carries GPL mode, page setup, text and line drawing for
     * every section.
     */
    private JQPrinter printer = null;
    /**
     * Stroke width in dots, passed to every graphic.line call in the three sections.
     */
    private static int lineWidth = 2;
    private Activity mActivity;
    /**
     * Extra rows for section two: inspection rows above 4 plus sampling-unit rows above 3. Each
     * extra row adds textJiangeHeight dots to that page and to its side lines.
     */
    private Integer addRowCount = 0;
    /**
     * Extra rows for section one, summed as (rows - 1) over four wrapped fields, so a field that
     * fits on one row adds nothing.
     */
    private Integer sampleaddRowCount = 0;
    /**
     * Remark rows beyond the first two at 19 characters per row; only section three's page height
     * uses it.
     */
    private Integer remarkAddRowCount = 0;

    /**
     * Vertical step between printed rows, 32 dots. textJiangeHeight is initialised from it in
     * field order, and all layout math reads textJiangeHeight.
     */
    private Integer jiangeHeight = 32;
    private Integer textJiangeHeight = jiangeHeight;

    /**
     * Left and right x positions of the frame lines inside the 576-dot label width. Centered text
     * spans between them.
     */
    private Integer xMinPoint = 8;
    private Integer xMaxPoint = 560;

    /**
     * Full row count of the inspected unit's name plus address, not reduced by one, so the
     * threshold and caption-offset checks compare against total rows.
     */
    Integer inspectionRowCount = 0;
    Integer productRowCount = 0;
    /**
     * Full row count of the sampling department's name plus address, plus one when the user name
     * is longer than 12 characters.
     */
    Integer chouRowCount = 0;

    /**
     * Application object, used to look up the department, the current user and barcode settings.
     */
    DemoApplication demoApplication = null;

    /**
     * The Activity's application must be a DemoApplication, otherwise the cast throws
     * ClassCastException before any printing.
     */
    public FLSamplePrintUtil(Activity context, JQPrinter jqPrinter) {
        mActivity = context;
        printer = jqPrinter;
        demoApplication = ((DemoApplication) context.getApplication());
    }

    /**
     * Measures how many rows the wrapped fields will take, then prints the three sections. These
     * counters are instance fields read by every delayed copy.
     */
    public void printSampling(Sample sample) {
        // All counters are reset first, so a previously printed sample cannot enlarge this
        // sample's pages.
        addRowCount = 0;
        sampleaddRowCount = 0;
        inspectionRowCount = 0;
        productRowCount = 0;
        chouRowCount = 0;
        remarkAddRowCount = 0;            // 备注的多加的行，在第三张打印的时候最后一行一直在下面

        {
            // Most wrapped fields use 16 characters per row. This must match the wrap widths the
            // Info methods print with, or the page heights will not fit the drawn rows.
            Integer maxCharCount = 16;

            {
                String sampleName = DataUtility.getString(sample.getName());
                // A name that wraps to 3 rows adds 2 to sampleaddRowCount, which makes section one
                // 64 dots taller.
                Integer sampleNameCount = PrintBaseUtil.getContentRow(sampleName, maxCharCount);
                sampleaddRowCount += sampleNameCount - 1;

                String testBasis = DataUtility.getString(sample.getTestBasis());
                // Test basis is counted at 14 characters per row, the same width
                // printFLSamplingInfo1 uses when it prints it further right.
                Integer testBasisCount = PrintBaseUtil.getContentRow(testBasis, 14);
                sampleaddRowCount += testBasisCount - 1;

                String nutrientIndicators = DataUtility.getString(sample.getNutrientIndicators());
                Integer nutrientIndicatorsCount = PrintBaseUtil.getContentRow(nutrientIndicators, maxCharCount);
                sampleaddRowCount += nutrientIndicatorsCount - 1;

                String materialComposition = DataUtility.getString(sample.getMaterialComposition());
                Integer materialCompositionCount = PrintBaseUtil.getContentRow(materialComposition, maxCharCount);
                sampleaddRowCount += materialCompositionCount - 1;

            }


            {
                String ieName = DataUtility.getString(sample.getIename());
                Integer ieNameRow = PrintBaseUtil.getContentRow(ieName, maxCharCount);
                // Example: a name of 3 rows and an address of 2 rows give 5. The box holds 4 rows,
                // so addRowCount gains 1 and section two grows by 32 dots.
                inspectionRowCount += ieNameRow;

                String ieAddress = DataUtility.getString(sample.getIeaddress());
                Integer ieaddressCount = PrintBaseUtil.getContentRow(ieAddress, maxCharCount);
                inspectionRowCount += ieaddressCount;
                if (inspectionRowCount > 4) {
                    addRowCount += (inspectionRowCount - 4);
                }
            }



            {
                // The department is looked up separately for name and address here.
                // printFLSamplingInfo2 looks it up again for each field it prints.
                String dname = DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName());
                Integer departmentNameCount = PrintBaseUtil.getContentRow(dname, maxCharCount);
                chouRowCount += departmentNameCount;

                String dAddress = DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress());
                Integer dAddressCount = PrintBaseUtil.getContentRow(dAddress, maxCharCount);
                chouRowCount += dAddressCount;

                String samplingName = DataUtility.getString(demoApplication.GetUser().getName());
                // A user name of 13 or more characters counts as one extra row in the
                // sampling-unit box.
                if (samplingName.length() > 12) {
                    chouRowCount += 1;
                }

                // Example: department name 2 rows and address 2 rows give 4. The box holds 3, so
                // addRowCount gains 1. This adds to any inspection overflow already counted.
                if (chouRowCount > 3) {
                    addRowCount += (chouRowCount - 3);
                }
            }


            {
                //备注
                String remark = DataUtility.getString(sample.getRemark());
                // The remark wraps at 19 characters per row, the width printFLSamplingInfo3 uses.
                // A remark of 4 rows sets remarkAddRowCount to 2.
                Integer remarkRow = PrintBaseUtil.getContentRow(remark, 19);
                if (remarkRow > 2) {
                    remarkAddRowCount += (remarkRow - 2);
                }
            }
        }

        // Exactly one copy prints directly on the calling thread. Any other count goes through
        // printSamplingNext. A count of 0 or less returns there at once, because 1 already exceeds
        // the limit.
        if (PrintSettingUtil.getSamplingCount(mActivity) == 1) {
            // The || short-circuits, so a failed section skips the remaining sections of that copy
            // before the toast.
            if (!printFLSamplingContent1(sample)                   //封条3段打印， 一条封条打印一次
                    || !printFLSamplingContent2(sample)
                    || !printFLSamplingContent3(sample)) {
                Toast.makeText(mActivity, "第1份打印失败", Toast.LENGTH_SHORT).show();
            }

        } else {
            // A mutable counter is needed because the lambda in printSamplingNext captures it and
            // increments it across delayed calls. It starts at 1, the first copy number.
            AtomicInteger i = new AtomicInteger(1);
            printSamplingNext(sample, i);
        }
    }

    /**
     * Prints copy number i, then schedules copy i + 1. Each step re-enters through the Handler
     * rather than the call stack, so no recursion depth builds up between copies.
     */
    void printSamplingNext(Sample sample, AtomicInteger i) {
        // The copy limit comes from getSamplingCount, as does the branch into this chain.
        if (i.get() > PrintSettingUtil.getSamplingCount(mActivity)) {
            return;
        }
        // Exceptions from drawing are caught on this path and turned into a toast with the copy
        // number.
        try {
            if (!printFLSamplingContent1(sample)                   //封条3段打印， 一条封条打印一次
                    || !printFLSamplingContent2(sample)
                    || !printFLSamplingContent3(sample)) {
                Toast.makeText(mActivity, "第" + i.get() + "份打印失败", Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "第" + i.get() + "份打印失败", Toast.LENGTH_SHORT).show();
            return;
        }

        final int delayTime = 5000;
        // Each next copy is posted to the main looper 5000 ms after the previous one was sent.
        // A thrown exception or a failed section ends the chain early, and the toast reports the
        // 1-based number of the copy that failed.
        final int[] rows = {addRowCount, sampleaddRowCount, remarkAddRowCount, inspectionRowCount, productRowCount, chouRowCount};
        // Posting to the main looper runs the next copy on the UI thread, where the Toast calls in
        // the section methods are made.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Restore this sample's row counts, which another sample may have changed meanwhile.
            addRowCount = rows[0]; sampleaddRowCount = rows[1]; remarkAddRowCount = rows[2];
            inspectionRowCount = rows[3]; productRowCount = rows[4]; chouRowCount = rows[5];

            // The counter is incremented before the recursive call, so the limit check sees the
            // next copy number. With 3 copies, copies 1, 2 and 3 print, and i = 4 ends the chain.
            i.incrementAndGet();
            printSamplingNext(sample, i);

        }, delayTime);

    }


    // <编号 名称 抽样时间> 字段
    private boolean printFLSamplingContent1(Sample sample) {
        // GPL mode is entered before the JPL support check. On the unsupported path the method
        // calls exitGPL before returning.
        printer.jpl.intoGPL(1000);

        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }

        int labelWidth = 576;
        // The base height is 528 + 320 = 848 dots, which is where printFLSamplingInfo1 ends its
        // vertical frame lines. With sampleaddRowCount 2 the page is 848 + 64 = 912.
        int labelHeight = 528 + 320 + textJiangeHeight * sampleaddRowCount;

        // The page starts at the origin, 576 dots wide and unrotated. If the printer rejects it,
        // GPL mode is left and the section reports false.
        if (!printer.jpl.page.start(0, 0, labelWidth, labelHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        // All drawing happens between page.start and page.end. page.print is only called after
        // page.end closes the page.
        printFLSamplingInfo1(sample);

        printer.jpl.page.end();
        printer.jpl.page.print();
        // The section result is the exitGPL result; a false from page.start skips page.end
        // but still calls exitGPL.
        return printer.jpl.exitGPL(1000);
    }

    //其余字段
    private boolean printFLSamplingContent2(Sample sample) {
        printer.jpl.intoGPL(1000);

        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }

        int labelWidth = 576;
        // The base height is 176 + 320 = 496 dots, the same length printFLSamplingInfo2 gives its
        // side lines. With addRowCount 1 the page is 528.
        int labelHeight = 176 + 320 + textJiangeHeight * addRowCount;


        if (!printer.jpl.page.start(0, 0, labelWidth, labelHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printFLSamplingInfo2(sample);

        printer.jpl.page.end();
        printer.jpl.page.print();
        // As in the first section, the result is that of exitGPL after printing.
        return printer.jpl.exitGPL(1000);
    }

    // 签字和备注字段
    private boolean printFLSamplingContent3(Sample sample) {
        printer.jpl.intoGPL(1000);

        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }

        int labelWidth = 576;
        // The base height is 656 + 320 = 976 dots. A remark of 4 rows gives remarkAddRowCount 2
        // and a height of 1040.
        int labelHeight = 656 + (remarkAddRowCount * textJiangeHeight) + 320;

        if (!printer.jpl.page.start(0, 0, labelWidth, labelHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printFLSamplingInfo3(sample);

        printer.jpl.page.end();
        printer.jpl.page.print();
        return printer.jpl.exitGPL(1000);
    }

    //1-1、  <编号  标题   名称  采样时间>字段

    private void printFLSamplingInfo1(Sample sample) {

        // startX is the left frame x (8). startY tracks the top of the next box as drawing moves
        // down the page.
        int startX = 0 + xMinPoint;
        int startY = 0;

        // 标题编号
        PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity), xMinPoint, startY, null);

        //第一行抽样单打的标题
        {
            //标题
            printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, startX, xMaxPoint, startY + 40, PrintSettingUtil.getTitle(mActivity), 32, true, false, false, false,
                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        }

        //第二行标题
        {
            // The id is zero-padded to eight digits. The barcode is drawn at x 130, y 80, and the
            // same text is centered below it at y 148.
            String sampleid = getSampleIdStr(sample.getSampleId());
            // 画条码
            PrintBaseUtil.PrintCommonBarCode(demoApplication, printer, sampleid, 130, startY + 40 + 40);
            //样品编号
            printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, startX, xMaxPoint, startY + 40 + 108, sampleid, 16, false, false, false, false,
                    Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        }

        // The header band takes 168 dots. The first horizontal rule and the vertical frame lines
        // start here.
        startY += 168;

        //第二张横线
        {
            printer.jpl.graphic.line(startX, startY, xMaxPoint, startY, lineWidth);
        }

        {
            //<编号  标题   名称  采样时间>
            //第一个框
            {
                {
                    String caption = mActivity.getString(R.string.txt_sampling_print_MonitoringBasis);
                    PrintBaseUtil.printCaption(printer, caption, startX + 4, startY + 4 + 32, null);
                }

                {
                    int warpWidth = 16;
                    // The row count picks the text's top inside the 104-dot box: 1 row starts at
                    // +36, 2 rows at +24, and 3 or more at +8, keeping short text away from the
                    // box top.
                    int fieldCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getMonitoringBasis()), warpWidth);
                    if (fieldCount == 1) {
                        String monitoringBasis = DataUtility.getString(sample.getMonitoringBasis());
                        PrintBaseUtil.printContent24Warp(printer, monitoringBasis, 100 + startX + 16, startY + 32 + 4, warpWidth);
                    } else if (fieldCount == 2) {

                        String monitoringBasis = DataUtility.getString(sample.getMonitoringBasis());
                        PrintBaseUtil.printContent24Warp(printer, monitoringBasis, 100 + startX + 16, startY + 24, warpWidth);
                    } else {
                        String monitoringBasis = DataUtility.getString(sample.getMonitoringBasis());
                        PrintBaseUtil.printContent24Warp(printer, monitoringBasis, 100 + startX + 16, startY + 8, warpWidth);
                    }
                }

                // This box is 128 - 24 = 104 dots tall regardless of how many rows the monitoring
                // basis wraps to.
                int boxHeight = 128 - 24;
                startY += boxHeight;
            }

            //2
            {
                printer.jpl.graphic.line(startX, startY, xMaxPoint, startY, lineWidth);

            }

            //第二个框
            {
                {
                    int sampleX = startX + 8;

                    // The vertical caption prints one character per step, 72 dots apart, with the
                    // first at startY + 96 + 20.
                    int textHeight = (startY) + 24 * 4;

                    String text1 = mActivity.getString(R.string.txt_sampling_print_sampleCaption);
                    for (int i = 0; i < text1.length(); i++) {
                        char c = text1.charAt(i);
                        PrintBaseUtil.printCaption(printer, String.valueOf(c), sampleX, textHeight + 20, null);
                        textHeight += 72;
                    }
                }


                // startY moves only 4 dots, so the field rows below run beside the vertical
                // caption column instead of under it.
                int boxHeight = 4;
                startY += boxHeight;
            }


            //第三个框
            {
                // Captions sit at x startX + 45, just right of the column line drawn at startX +
                // 40.
                String caption = mActivity.getString(R.string.txt_sampling_print_Name);
                PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 0, null);

                {
                    String name = DataUtility.getString(sample.getName());
                    int reginCount = PrintBaseUtil.getContentRow(name, 16);

                    PrintBaseUtil.printContent24Warp(printer, name, 152 + 8 + startX, startY + textJiangeHeight * 0, 16);

                    // startY advances by the name's full row count. The sampling number therefore
                    // uses multiplier 0 and lands on the row right after the name's last row.
                    startY += textJiangeHeight * reginCount;
                }

                //抽样单编号
                caption = mActivity.getString(R.string.txt_sampling_print_samplingNo);
                // From here the rows use fixed multipliers 0 to 7 on top of startY, which already
                // includes the name's wrapped rows.
                PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 0, null);

                {
                    String sampleNo = DataUtility.getString(sample.getSamplingNo());

                    PrintBaseUtil.printContent(printer, sampleNo, 152 + 8 + startX, startY + textJiangeHeight * 0, null);
                }


                //生产日期
                caption = mActivity.getString(R.string.txt_sampling_print_ProductionDate);
                PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 1, null);

                {
                    String productionDate = DataUtility.getString(sample.getProductionDate());
                    PrintBaseUtil.printContent(printer, productionDate, 152 + 8 + startX, startY + textJiangeHeight * 1, null);
                }

                // Batch number shares the production-date row in the right half, with the caption
                // at x 328 and the value at x 398.
                caption = mActivity.getString(R.string.txt_sampling_print_FL_BatchNumber);
                PrintBaseUtil.printCaption(printer, caption, 312 + 8 + startX, startY + textJiangeHeight * 1, null);

                {
                    String batchNumber = DataUtility.getString(sample.getBatchNumber());
                    PrintBaseUtil.printContent(printer, batchNumber, 382 + 8 + startX, startY + textJiangeHeight * 1, null);
                }


                //抽样数量
                caption = mActivity.getString(R.string.txt_sampling_print_sampleQty);
                PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 2, null);

                {
                    String sampleQty = DataUtility.getString(sample.getSampleQty());
                    PrintBaseUtil.printContent(printer, sampleQty, 152 + 8 + startX, startY + textJiangeHeight * 2, null);
                }


                //抽样基数
                {
                    caption = mActivity.getString(R.string.txt_sampling_print_samplingBase);
                    PrintBaseUtil.printCaption(printer, caption, 312 + 8 + startX, startY + textJiangeHeight * 2, null);

                    String samplingBase = DataUtility.getString(sample.getSamplingBase());
                    PrintBaseUtil.printContent(printer, samplingBase, 432 + startX, startY + textJiangeHeight * 2, null);
                }


                //样品形态
                caption = mActivity.getString(R.string.txt_sampling_print_SampleShape);
                PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 3, null);

                String sampleShape = DataUtility.getString(sample.getSampleShape());
                PrintBaseUtil.printContent(printer, sampleShape, 152 + 8 + startX, startY + textJiangeHeight * 3, null);


                //样品颜色
                {
                    caption = mActivity.getString(R.string.txt_sampling_print_SampleColor);
                    PrintBaseUtil.printCaption(printer, caption, 312 + 8 + startX, startY + textJiangeHeight * 3, null);

                    {
                        String sampleColor = DataUtility.getString(sample.getSampleColor());
                        PrintBaseUtil.printContent(printer, sampleColor, 432 + startX, startY + textJiangeHeight * 3, null);
                    }
                }



                //抽样地点
                {
                    caption = mActivity.getString(R.string.txt_sampling_print_SamplingPlace);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 4, null);

                    String samplingPlace = DataUtility.getString(sample.getSamplingPlaceStr());
                    PrintBaseUtil.printContent(printer, samplingPlace, 152 + 8 + startX, startY + textJiangeHeight * 4, null);
                }


                //抽样方式
                {
                    caption = mActivity.getString(R.string.txt_sampling_print_SamplingMethod);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 5, null);

                    String smappingMethod = DataUtility.getString(sample.getSamplingMethod());
                    PrintBaseUtil.printContent(printer, smappingMethod, 152 + 8 + startX, startY + textJiangeHeight * 5, null);
                }


                //品牌
                {
                    caption = mActivity.getString(R.string.txt_sampling_print_Brand);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 6, null);

                    String brand = DataUtility.getString(sample.getBrand());
                    PrintBaseUtil.printContent(printer, brand, 152 + 8 + startX, startY + textJiangeHeight * 6, null);
                }

                //检验依据
                {
                    caption = mActivity.getString(R.string.txt_sampling_print_TestBasis);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 7, null);

                    String testBasis = DataUtility.getString(sample.getTestBasis());
                    int testBasisReginCount = 14;

                    // Test basis prints at x 218 with a 14-character wrap, the same width used to
                    // count its rows in printSampling.
                    PrintBaseUtil.printContent24Warp(printer, testBasis, 152 + 58 + startX, startY + textJiangeHeight * 7, testBasisReginCount);
                    // startY grows by the test basis rows while the next caption keeps multiplier
                    // 7. Nutrient indicators therefore land right under the last test basis row; 2
                    // rows push them 64 dots down.
                    startY += textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(sample.getTestBasis()), testBasisReginCount);
                }



                {
                    //营养指标
                    caption = mActivity.getString(R.string.txt_sampling_print_NutrientIndicators);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 7, null);

                    {
                        String nutrientIndexTxt = DataUtility.getString(sample.getNutrientIndicators());
                        int warpReginCount = 16;
                        PrintBaseUtil.printContent24Warp(printer, nutrientIndexTxt, 152 + 8 + startX, startY + textJiangeHeight * 7, warpReginCount);
                    }

                    // Same pattern as above: the fields after nutrient indicators shift by its
                    // wrapped rows, with the chlorine row staying at multiplier 7.
                    startY += textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(sample.getNutrientIndicators()), 16);


                    //是否含氯
                    caption = mActivity.getString(R.string.txt_sampling_print_ContainChlorine);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 7, null);

                    {
                        String isChlorine = DataUtility.getString(sample.getContainChlorine());
                        PrintBaseUtil.printContent(printer, isChlorine, 152 + 8 + startX, startY + textJiangeHeight * 7, null);
                    }


                    //是否含氮
                    caption = mActivity.getString(R.string.txt_sampling_print_IsContainNitrogen);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 8, null);

                    {
                        // A null flag prints as the "no" text, the same as false.
                        String isNitrogen_str = sample.getIsContainNitrogen() != null && sample.getIsContainNitrogen() ? "是" : "否";
                        PrintBaseUtil.printContent(printer, DataUtility.getString(isNitrogen_str), 152 + 58 + startX, startY + textJiangeHeight * 8, null);
                    }

                    //是否含GRL
                    caption = mActivity.getString(R.string.txt_sampling_print_IsContainGRL);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 9, null);

                    {
                        String isGRL_str = sample.getIsContainGRL() != null && sample.getIsContainGRL() ? "是" : "否";
                        PrintBaseUtil.printContent(printer, DataUtility.getString(isGRL_str), 152 + 58 + startX, startY + textJiangeHeight * 9, null);
                    }

                    //抽样包装
                    caption = mActivity.getString(R.string.txt_sampling_print_FL_Packing);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 10, null);

                    {
                        String printString = DataUtility.getString(sample.getPacking());
                        PrintBaseUtil.printContent(printer, printString, 152 + 8 + startX, startY + textJiangeHeight * 10, null);
                    }

                    //封签数量
                    caption = mActivity.getString(R.string.txt_sampling_print_SealsQuantity);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 11, null);

                    {
                        String printString = DataUtility.getString(sample.getSealsQuantity());
                        PrintBaseUtil.printContent(printer, printString, 152 + 8 + startX, startY + textJiangeHeight * 11, null);
                    }



                    //封签粘贴位置
                    caption = mActivity.getString(R.string.txt_sampling_print_SealsPastingArea);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 12, null);

                    {
                        String printString = DataUtility.getString(sample.getSealsPastingArea());
                        PrintBaseUtil.printContent(printer, printString, 152 + 58 + startX, startY + textJiangeHeight * 12, null);
                    }



                    //产品配料
                    caption = mActivity.getString(R.string.txt_sampling_print_MaterialComposition);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 13, null);

                    {
                        String productMaterial = DataUtility.getString(sample.getMaterialComposition());
                        PrintBaseUtil.printContent24Warp(printer, productMaterial, 152 + 8 + startX, startY + textJiangeHeight * 13, 16);
                    }

                    // Material composition's wrapped rows push the sampling time row down, which
                    // keeps multiplier 13.
                    startY += textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(sample.getMaterialComposition()), 16);


                    caption = mActivity.getString(R.string.txt_sampling_print_SamplingTime);
                    PrintBaseUtil.printCaption(printer, caption, startX + 45, startY + textJiangeHeight * 13, null);

                    {
                        String samplingTimeStr = "";
                        // The date is parsed with the 24-hour pattern and reformatted as
                        // yyyy-MM-dd. An empty date or any parse exception prints an empty string.
                        if (!TextUtils.isEmpty(sample.getSamplingDate())) {
                            try {
                                samplingTimeStr = DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), EHour.Hour24), "yyyy-MM-dd");
                            } catch (Exception e) {
                                samplingTimeStr = "";
                            }
                        }
                        PrintBaseUtil.printContent(printer, DataUtility.getString(samplingTimeStr), 152 + 8 + startX, startY + textJiangeHeight * 13, null);
                    }

                    startY += textJiangeHeight * 1;
                }

            }
        }


        {
            //左边竖线
            printer.jpl.graphic.line(startX, 168, startX, textJiangeHeight * sampleaddRowCount + 848, lineWidth);
            // All three vertical lines end at 848 + 32 × sampleaddRowCount, the section-one page
            // height. The inner column line starts at 272 (168 + 104), below the monitoring-basis
            // box, so that box spans the full width.
            printer.jpl.graphic.line(startX + 40, 168 + 104, startX + 40, textJiangeHeight * sampleaddRowCount + 848, lineWidth);
            printer.jpl.graphic.line(xMaxPoint, 168, xMaxPoint, textJiangeHeight * sampleaddRowCount + 848, lineWidth);
        }
    }

    private void printFLSamplingInfo2(Sample sample) {
        int startX = 8;
        int startY = 0;
        {
            // Top border of section two at y 0. This page has no header band.
            printer.jpl.graphic.line(xMinPoint, startY + 0, xMaxPoint, startY + 0, lineWidth);

            //受检单位
            {
                int regionBlankCount = 4;

                int inspectionReginBlankCount = regionBlankCount;
                // The vertical caption starts lower as the inspection box grows: 4 dots by
                // default, 16 at 6 rows, 32 at 7 and 48 at 8. Any other count keeps 4.
                if (inspectionRowCount == 6) {
                    inspectionReginBlankCount = 16;
                } else if (inspectionRowCount == 7) {
                    inspectionReginBlankCount = 32;
                } else if (inspectionRowCount == 8) {
                    inspectionReginBlankCount = 48;
                }

                int sampleX = startX + 6;
                int sampleY = startY + inspectionReginBlankCount + 0;
                String text = mActivity.getString(R.string.txt_sampling_print_inspectionCaption);
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    PrintBaseUtil.printCaption(printer, String.valueOf(c), sampleX, sampleY, null);
                    // Caption characters are stacked 28 dots apart.
                    sampleY += 28;
                }

                int leftBlankCount = 45;

                //名称
                String caption = mActivity.getString(R.string.txt_sampling_print_pcname);
                // The rows begin at startY + 8, with startX reused as a top margin. The name wraps
                // at 16 characters, matching the count in printSampling.
                PrintBaseUtil.printCaption(printer, caption, startX + leftBlankCount, startY + startX + textJiangeHeight * 0, null);
                PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()), 152 + 8 + startX, startY + startX + textJiangeHeight * 0, 16);
                // The address starts under the name's last row, and the contact under the
                // address's last row.
                startY += (textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), 16));

                //地址
                caption = mActivity.getString(R.string.txt_sampling_print_pcadress);
                PrintBaseUtil.printCaption(printer, caption, startX + leftBlankCount, startY + startX + textJiangeHeight * 0, null);
                PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()), 152 + 8 + startX, startY + startX + textJiangeHeight * 0, 16);
                startY += (textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), 16));

                //联系人
                caption = mActivity.getString(R.string.txt_sampling_print_pccontact);
                PrintBaseUtil.printCaption(printer, caption, startX + leftBlankCount, startY + startX + textJiangeHeight * 0, null);
                // The contact value is at x 138. The telephone on the next row is at x 120.
                PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()), 112 + 18 + startX, startY + startX + textJiangeHeight * 0, null);

                //联系电话
                caption = mActivity.getString(R.string.txt_sampling_print_pccontacttelephone);
                PrintBaseUtil.printCaption(printer, caption, startX + leftBlankCount, startY + startX + textJiangeHeight * 1, null);
                PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()), 112 + startX, startY + startX + textJiangeHeight * 1, null);

                // Two fixed rows are added for the contact and telephone lines.
                startY += textJiangeHeight * 2;
            }

            // The box bottom is startY + 8, but never above 200. Example: name and address of 1
            // row each give 128 + 8 = 136, raised to 200. With 3 rows each it is 256 + 8 = 264.
            Integer blankHeight = startX + (startY);
            if (200 >= blankHeight) {
                blankHeight = 200;
            }

            startY = blankHeight;
            {
                printer.jpl.graphic.line(xMinPoint, startY, xMaxPoint, startY, lineWidth);
            }
        }


        // 抽样单位框的起始高度
        int chouTop = startY;

        //第二个框
        {
            int regionBlankCount = 4;

            int chouReginBlankCount = regionBlankCount;
            // The sampling caption offsets are 4 by default, 16 at 6 rows, 24 at 7 and 32 at 8.
            if (chouRowCount == 6) {
                chouReginBlankCount = 16;
            } else if (chouRowCount == 7) {
                chouReginBlankCount = 24;
            } else if (chouRowCount == 8) {
                chouReginBlankCount = 32;
            }

            int sampleX = startX + 8;
            int textY = startY + chouReginBlankCount + 0;

            String text1 = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
            for (int i = 0; i < text1.length(); i++) {
                char c = text1.charAt(i);
                PrintBaseUtil.printCaption(printer, String.valueOf(c), sampleX, textY, null);
                textY += 28;
            }


            int blankCount = 48;
            //单位名称
            String caption = mActivity.getString(R.string.txt_sampling_print_departmentName);
            // Sampling-unit fields use the department record. The name and address wrap at 16
            // characters, like the counts behind chouRowCount.
            PrintBaseUtil.printCaption(printer, caption, startX + blankCount, startY + startX + textJiangeHeight * 0, null);
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 152 + 8 + startX, startY + startX + textJiangeHeight * 0, 16);
            startY += (textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16));

            //地址
            caption = mActivity.getString(R.string.txt_sampling_print_departmentAddress);
            PrintBaseUtil.printCaption(printer, caption, startX + blankCount, startY + startX + textJiangeHeight * 0, null);
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 152 + 8 + startX, startY + startX + textJiangeHeight * 0, 16);
            startY += (textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16));

            //联系人
            caption = mActivity.getString(R.string.txt_sampling_print_departmentLinkman);
            PrintBaseUtil.printCaption(printer, caption, startX + blankCount, startY + startX + textJiangeHeight * 0, null);
            PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), 112 + 18 + startX, startY + startX + textJiangeHeight * 0, null);

            //联系电话
            caption = mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone);
            PrintBaseUtil.printCaption(printer, caption, startX + blankCount, startY + startX + textJiangeHeight * 1, null);

            PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()), 112 + startX, startY + startX + textJiangeHeight * 1, null);


            startY += textJiangeHeight * 2;
        }

        // Height is measured from chouTop with the 8-dot margin, at least 168. Example: name and
        // address of 1 row each give 8 + 128 = 136, raised to 168.
        Integer blankHeight = startX + (startY - chouTop);
        if (168 >= blankHeight) {
            blankHeight = 168;
        }
        startY = chouTop + blankHeight;
        {
            printer.jpl.graphic.line(xMinPoint, startY, xMaxPoint, startY, lineWidth);
        }

        //备注行
        {
            // Four note lines start 8 dots below the rule, 32 dots apart. The first two are bold
            // at x 28, the third is indented to x 68, and the fourth is back at x 28.
            int textAddY = 8;
            int xNameAddX = 20;

            int blankCount = 60;


            PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), startX + xNameAddX, startY + textAddY, null);
            PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), startX + xNameAddX, startY + textAddY + textJiangeHeight, null);


            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), startX + blankCount, startY + textAddY + textJiangeHeight * 2, null);

            PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), startX + xNameAddX, startY + textAddY + textJiangeHeight * 3, null);

        }


        {
            // The side lines run to 496 + 32 × addRowCount, the page height set in
            // printFLSamplingContent2.
            printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, textJiangeHeight * addRowCount + 496, lineWidth);           //左边的竖线

            printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, textJiangeHeight * addRowCount + 496, lineWidth);   //右边的竖线

            // The inner column line stops at the top of the notes block, so the notes span the
            // full width.
            printer.jpl.graphic.line(xMinPoint + 40, 0, xMinPoint + 40, startY, lineWidth);
        }
    }

    private void printFLSamplingInfo3(Sample sample) {
        int startX = 8;
        int startY = 0;

        //检验签字和日期 -- 受抽人
        {
            // The first rule sits 8 dots down, and the tested-party block is drawn relative to
            // startY 0.
            printer.jpl.graphic.line(xMinPoint, startY + 8, xMaxPoint, startY + 8, lineWidth);

            //签字和线
            {
                int reginBlankCount = 0;

                // The block uses fixed offsets: signature caption at y 18, signature image area at
                // y 80, seal caption at y 280, and the date at y 312, x 358.
                PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), startX + 15, startY + 16 + 2 + reginBlankCount, null);

                PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang), startX + 300, startY + 256 + 24 + reginBlankCount, null);


                try {
                    // The sampling date is parsed as yyyy-MM-dd here, not with the 24-hour form
                    // used in section one. It is rewritten with Chinese year, month and day
                    // markers, and any exception silently skips the date.
                    String dateStr = DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日");
                    PrintBaseUtil.printCaption(printer, dateStr, startX + 350, startY + 288 + 24 + reginBlankCount, null);
                } catch (Exception e) {
                }

                //受抽人签名
                SamplePrintUtil.PrintTestedPersonOneSign(mActivity, printer, startX + 4, startY + 80, 0, sample);
            }

            // The tested-party block is 345 dots tall.
            startY += 345;
        }

        //检验签字和日期 -- 抽样人
        {
            printer.jpl.graphic.line(xMinPoint, startY + 8, xMaxPoint, startY + 8, lineWidth);

            //签字和线
            {
                int reginBlankCount = 0;

                PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), startX + 15, startY + 16 + 2 + reginBlankCount, null);

                // In the sampler block the seal caption and date sit 40 dots lower than in the
                // tested-party block, at y 320 and y 352.
                PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), startX + 300, startY + 256 + 64 + reginBlankCount, null);


                try {
                    String dateStr = DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日");
                    PrintBaseUtil.printCaption(printer, dateStr, startX + 350, startY + 288 + 64 + reginBlankCount, null);
                } catch (Exception e) {
                }
                // The sampler signature is drawn at y 80 of this block, and the official seal at x
                // 248, y 12, so the seal overlaps the block's upper area.
                SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, startX + 4, startY + 80, 120);

                SamplePrintUtil.PrintOfficialSeal(mActivity, printer, startX + 240, startY + 12);
            }
            // The sampler block is 353 + 32 = 385 dots tall. With the first block and the 5-dot
            // gap below, the remark starts at y 735.
            startY += 353 + 32;
        }

        printer.jpl.graphic.line(xMinPoint, startY, xMaxPoint, startY, lineWidth);
        startY += 5;

        // 备注框的起始高度
        int remarkTop = startY;

        //备注
        {
            String caption = mActivity.getString(R.string.txt_sampling_print_remark);
            // The remark caption is at x 14. The text is at x 86 and wraps at 19 characters, the
            // width used for remarkAddRowCount.
            PrintBaseUtil.printCaption(printer, caption, startX + 6, startY + startX + textJiangeHeight * 0, null);

            int remarkRegionCount = 19;
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getRemark()), 70 + 8 + startX, startY + startX + textJiangeHeight * 0, remarkRegionCount);
            startY += (textJiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), remarkRegionCount));
        }

        // The remark box is at least 68 dots tall. A 1-row remark gives 8 + 32 = 40, raised to 68.
        // A 2-row remark gives 72 and is kept.
        Integer blankHeight = startX + (startY - remarkTop);
        if (68 >= blankHeight) {
            blankHeight = 68;
        }

        //最后一个大框
        startY = remarkTop + blankHeight;
        printer.jpl.graphic.line(xMinPoint, startY, xMaxPoint, startY, lineWidth);

        {
            // The side lines run from the page top to the final rule, so their length follows the
            // remark's row count.
            printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, startY, lineWidth);           //左边的竖线

            printer.jpl.graphic.line(startX + 40, 0, startX + 40, 0, lineWidth);

            printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, startY, lineWidth);   //右边的竖线
        }
    }

    /**
     * %08d left-pads with zeros to at least eight digits: 1234 becomes "00001234". Longer ids
     * print in full, so 123456789 stays nine digits.
     */
    private String getSampleIdStr(Long id) {
        return String.format("%08d", id);
    }
}
