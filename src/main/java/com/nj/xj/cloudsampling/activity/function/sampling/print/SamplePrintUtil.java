/*
 * Prints sample slips on a JQ printer through its JPL page commands: retained-sample slips,
 * inspection slips, labels and two-page seals. Static helpers draw signature and stamp images at
 * caller-given coordinates. Each print enters GPL mode, then for every copy starts a page 576
 * wide, draws text, barcodes and images through PrintBaseUtil and the printer's jpl objects, ends
 * the page and prints it, and finally exits GPL mode. Copy counts are read from PrintSettingUtil
 * on each call, and seal copies after the first are printed five seconds apart through a
 * main-looper Handler. Images come from files whose paths are supplied by TestedPersonUtil,
 * WritePadUtil, FileUtil and the DemoApplication; they are decoded at a reduced sample size and
 * skipped when missing, and any exception is only printed.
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
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.util.PrintBaseUtil;
import com.nj.xj.cloudsampling.util.file.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Instance methods use the Activity, printer and application captured by the constructor, while
 * the static helpers at the end take the Activity and printer as arguments.
 */
public class SamplePrintUtil {
    /**
     * 打印采样单
     */
    public static final int Print_SAMPLING = 1;
    /**
     * 打印封条
     */
    public static final int Print_SEAL = 10;
    /**
     * 打印补封条
     */
    public static final int Print_MakeupSeal = 11;
    /**
     * 打印留样单
     */
    public static final int Print_StaySample = 12;
    /**
     * 打印检验单
     */
    public static final int Print_CheckSample = 13;
    /**
     * 打印标签
     */
    public static final int Print_Label = 14;
    /**
     * 打印法人单位
     */
    public static final int Print_CorporationUser = 15;
    /**
     * 打印现场检查单
     */
    public static final int Print_SceneInspect = 16;
    /**
     * Matches one character in the CJK Unified Ideographs range U+4E00 to U+9FA5. The row
     * estimators count such a character as one unit of width and any other character as half a
     * unit.
     */
    public static String regEx = "[\u4e00-\u9fa5]";

    /**
     * Left and right bounds (0 to 575) for centered text, matching the 576-wide pages started
     * below.
     */
    private Integer xMinPoint = 0;
    private Integer xMaxPoint = 575;
    /**
     * Set from the Activity's Application in the constructor, where the cast throws
     * ClassCastException if the application is not a DemoApplication. It is passed to barcode
     * printing and read for sampler signatures.
     */
    DemoApplication demoApplication = null;
    private Activity mActivity;

    /**
     * Shared by every instance method. Its jpl field carries the page, text and image drawing
     * commands.
     */
    private JQPrinter printer = null;
    public SamplePrintUtil(Activity activity,JQPrinter printer) {
        mActivity = activity;
        this.printer = printer;
        demoApplication=(DemoApplication)activity.getApplication();
    }
    /**
     * Prints the retained-sample slip as many times as getStaySampleCount returns, each on its own
     * 576x560 page, all inside one GPL session. A count of zero or less prints nothing and just
     * exits GPL. It returns false, after exiting GPL, if a page cannot start or the printer
     * reports no JPL support (the latter with a toast); otherwise it returns the result of
     * exitGPL.
     */
    public  boolean printStaySample(final Sample sample) {
        boolean result = false;
        int printNum = 1000;
        result = printer.jpl.intoGPL(printNum);
        // printNum is reused here: 1000 went to intoGPL, and from this point the variable counts
        // the remaining copies.
        printNum = PrintSettingUtil.getStaySampleCount(mActivity);
        while (printNum > 0) {
            printNum--;

            // Checked on each copy, so an unsupported printer fails on the first pass, before any
            // page is started.
            if (printer.getJPLsupport()) {
                int paperHeight = 560;
                result = printer.jpl.page.start(0, 0, 576, paperHeight, Page.PAGE_ROTATE.x0);
                if (!result) {
                    printer.jpl.exitGPL(1000);
                    return false;
                }
                printStaySampleContent(sample);
                // The page must be ended before it is printed; the drawing calls in
                // printStaySampleContent fill the page started above.
                printer.jpl.page.end();
                printer.jpl.page.print();
            }
            else{
                Toast.makeText(mActivity,"不支持JPL，请设置正确的打印机型号！",Toast.LENGTH_SHORT).show();
                printer.jpl.exitGPL(1000);
                return false;
            }
        }
        result = printer.jpl.exitGPL(1000);
        return  result;
    }

    /**
     * With a seal count of zero or less, prints one copy synchronously with no copy suffix on the
     * numbers; otherwise it starts the delayed chain at copy 1. Exceptions from the single-copy
     * path reach the caller, while the chain catches its own.
     */
    public void  printSampleSeal(final Sample sample) throws Exception{
        if(PrintSettingUtil.getSealCount(mActivity)<=0){
            // Short-circuit: page two prints only if page one succeeded, and one toast covers
            // either failure.
            if(!prinSealContent1(sample,null)||!prinSealContent2(sample))
                Toast.makeText(mActivity,"第1份打印失败",Toast.LENGTH_SHORT).show();
        }
        else{
            printSealNext(sample,new AtomicInteger(1));
        }
    }

    /**
     * One seal copy is two pages: prinSealContent1 and then prinSealContent2. The count is read
     * again on every step, so a changed setting takes effect mid-run. A failed page or a thrown
     * exception ends the chain, after a toast naming the failed copy.
     */
    void printSealNext(final Sample sample,final  AtomicInteger page){
        if(page.get()>PrintSettingUtil.getSealCount(mActivity))
            return;
        try {
            if(!prinSealContent1(sample,page.get())||!prinSealContent2(sample)){
                Toast.makeText(mActivity,"第"+page.get()+"份打印失败",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(mActivity,"第"+page.get()+"份打印失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // Later copies run on the main looper 5000 ms after this copy finished, so printSealNext
        // returns at once and the remaining copies print after the caller has moved on. The
        // AtomicInteger carries the copy number across these posts.
        final Handler handler=new Handler(Looper.getMainLooper());
        Runnable runnable=() -> {
            // Incremented before the recursive call, so the count check sees the next copy number.
            // With a count of 3 the chain prints copies 1, 2 and 3, and stops when page becomes 4.
            page.incrementAndGet();
            printSealNext(sample,page);
        };
        handler.postDelayed(runnable,5000);
    }

    /**
     * Reprints only the given copy numbers, back to back with no delay. An empty list prints
     * nothing. A failed page stops the run, after a toast naming the failed copy.
     */
    public void printSampleMakeupSeal(final Sample sample, final List<Integer> equiIndexs) throws Exception {
        // Each entry becomes the two-digit copy suffix, so 7 prints as 07. A null entry reaches
        // prinSealContent1 as null and prints the numbers without a suffix.
        for (Integer i : equiIndexs) {
            if(!prinSealContent1(sample,i)||!prinSealContent2(sample)){
                Toast.makeText(mActivity,"第"+i+"份打印失败",Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }


    /**
     * Prints seal page one (barcode, numbers, name and large single characters) on a 576x1000 page
     * in its own GPL session. i is the copy number, or null for no suffix. It returns false after
     * exiting GPL when the page cannot start or JPL is unsupported, and otherwise returns
     * exitGPL's result.
     */
    private boolean prinSealContent1(final Sample sample, Integer i) throws Exception {
        int paperHeight = 1000;
        int printNum = 1200;
        boolean result = false;
        // GPL mode is entered and left for each page here, unlike the stay-sample loop that wraps
        // all copies in one session, so each seal copy opens two sessions.
        result = printer.jpl.intoGPL(printNum);
        if (printer.getJPLsupport()) {
            result = printer.jpl.page.start(0, 0, 576, paperHeight, Page.PAGE_ROTATE.x0);
            if (!result) {
                printer.jpl.exitGPL(printNum);
                return false;
            }
            printSealBaseInfo1(10,sample,i);
            printer.jpl.page.end();
            printer.jpl.page.print();
        }
        else{
            Toast.makeText(mActivity,"不支持JPL，请设置正确的打印机型号！",Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(printNum);
            return false;
        }
        result = printer.jpl.exitGPL(printNum);
        return  result;

    }

    /**
     * Prints seal page two (signature and stamp areas) on a taller 576x1150 page in its own GPL
     * session, with the same failure handling as page one. It takes no copy number, so the second
     * page of every copy is identical.
     */
    private boolean prinSealContent2(final Sample sample) throws Exception {
        int paperHeight = 1150;
        int printNum = 1200;
        boolean result = false;
        result = printer.jpl.intoGPL(printNum);
        if (printer.getJPLsupport()) {
            result = printer.jpl.page.start(0, 0, 576, paperHeight, Page.PAGE_ROTATE.x0);
            if (!result) {
                printer.jpl.exitGPL(printNum);
                return false;
            }
            printSealBaseInfo2(sample);
            printer.jpl.page.end();
            printer.jpl.page.print();
        }else{
            Toast.makeText(mActivity,"不支持JPL，请设置正确的打印机型号！",Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(printNum);
            return false;
        }
        result = printer.jpl.exitGPL(printNum);
        return  result;
    }

    /**
     * Lays out seal page one from top offset y. Traced with y = 10 as passed: the barcode sits at
     * (100, 55) and its text is centered at 138. Rows then step 53 from 184: number caption at
     * 184, sampling number at 237, name caption at 290, and the name from 343 with two rows
     * reserved.
     */
    private void printSealBaseInfo1(Integer y, Sample sample,Integer index) throws Exception {

        Integer xPoint = 0;
        xPoint += 45;
        Integer baseY = y + 150 + 24;
        Integer baseX = 100;
        Integer lineHeight = 53;
        String qrCodeText = "";
        // Copy suffix: sample id 123 with index 4 gives barcode text 0000012304, and sampling
        // number ABC becomes ABC-04.
        if(index==null) {
            qrCodeText = getSampleIdStr(sample.getSampleId());
        }else{
            qrCodeText = getSampleIdStr(sample.getSampleId())+String.format("%02d",index);
        }
        PrintBaseUtil.PrintLabelBarCode(demoApplication, printer,qrCodeText,baseX,y + 45);
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, y + 128,
                qrCodeText, 24,false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);


        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_Sample_SamplingNo), xPoint, baseY, 32,true);
        baseY += lineHeight;
        String samplingNo = index==null?(DataUtility.getString(sample.getSamplingNo())):(DataUtility.getString(sample.getSamplingNo()+"-"+String.format("%02d",index)));
        PrintBaseUtil.printContent(printer, DataUtility.getString(samplingNo), xPoint, baseY, Integer.valueOf(32));
        baseY += lineHeight;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name), xPoint, baseY, 32,true);
        baseY += lineHeight;
        PrintBaseUtil.printContentWarp(printer, DataUtility.getString(sample.getName()), xPoint, baseY, 32,Integer.valueOf(15));
        // The name always gets two rows (106) plus 15 extra before the large text, whatever the
        // name's length, so the large text starts at 464.
        baseY+=lineHeight*2;
        baseY +=15;
        String fhStr = mActivity.getString(R.string.txt_sampling_print_samplingSeal);
        // Each character of the caption string is printed alone at size 88 and x = 245, stacking
        // down 150 apart from y = 464. An n-character string therefore places its last character
        // at 464 + 150 * (n - 1).
        for (int i2 = 0; i2 < fhStr.length(); i2++) {
            char fh = fhStr.charAt(i2);
            PrintBaseUtil.printCaption(printer, String.valueOf(fh), xPoint + 200, baseY, Integer.valueOf(88));
            baseY += 150;
        }
    }

    /**
     * Lays out seal page two from y = 0 and x = 45. The tested-party signature caption goes at
     * (60, 18), with the signature image at (70, 80) and the stamp caption at (295, 173). From
     * baseY = 333 come the sampling department name wrapped at 15, the sampler caption, the date,
     * the sampler signatures and the official seal.
     */
    private void printSealBaseInfo2(Sample sample) throws Exception {
        Integer y = 0;
        Integer xPoint = 0;
        xPoint += 45;

        Integer baseY = y;
        Integer lineHeight = 53;
        Integer maxWarpNum = 15;


        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), xPoint + 15, baseY + 18, 32);
        PrintBaseUtil.printCaption(printer, "被抽查单位章", xPoint + 250, baseY + 120 + lineHeight, 32);
        printTestedPersonSign(xPoint + 25, baseY + 80, 0, sample);
        baseY += 120 + lineHeight + 160;
        String cyName = DepartmentUtil.getDepartment(mActivity, demoApplication).getName();
        PrintBaseUtil.printContentWarp(printer, "抽样单位名称：" + cyName, xPoint + 15, baseY + 18, 32, maxWarpNum);
        // cyRow is computed by getContentRow on the same prefixed text and width 15 as the line
        // above, so later items land below the last wrapped row. With 2 rows, for example, the
        // sampler caption moves from 351 to 457.
        Integer cyRow = PrintBaseUtil.getContentRow(DataUtility.getString("抽样单位名称："+(cyName)),maxWarpNum);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), xPoint + 15, baseY + 18 + lineHeight*cyRow, 32);
        // The date is parsed from yyyy-MM-dd and reformatted with year, month and day characters.
        // It sits 390 below the section start, at 723 + 53 * cyRow.
        PrintBaseUtil.printCaption(printer, "抽样日期：" + DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), xPoint + 115, baseY + 390 + lineHeight*cyRow, 32);
        // Sampler signatures start at (70, 413 + 53 * cyRow), with a second one 120 lower. The
        // official seal at x 265 shares that top.
        printSamplingPersonSign(xPoint + 25, baseY + 80 + lineHeight*cyRow, 120);

        printOfficialSeal(xPoint+220, baseY + 80 + lineHeight*cyRow);

    }



    /**
     * Draws the retained-sample slip: number and wrapped-name rows 46 apart, the sample type row
     * placed after the estimated name rows, then the sample id barcode with its text 72 below it.
     */
    private void printStaySampleContent(Sample sample) {

        Integer y = 0;
        Integer xPoint = 24;
        Integer baseY = y;
        Integer baseX = 160;
        Integer lineHeight = 46;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_Sample_SamplingNo), xPoint, baseY + lineHeight * 1, 32);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()), xPoint + baseX, baseY + lineHeight * 1, 32);
        PrintBaseUtil.printCaption(printer,  mActivity.getString(R.string.txt_sampling_print_Name), xPoint, baseY + lineHeight * 2, 32);
        PrintBaseUtil.printContentWarp(printer, DataUtility.getString(sample.getName()), xPoint + baseX, baseY + lineHeight * 2, 32, 11);
        //按名称文字宽度计算所占行数
        Pattern re = Pattern.compile(regEx);
        // Estimates the row after the name. It starts at 2 (the name's first row) and adds a row
        // each time the running width reaches 11 or 10.5 units, and at the last character. A
        // 2-character CJK name runs widths 1 then 2 and hits the last character, giving 3. Twelve
        // CJK characters reach 11 at the eleventh (3), then 1 at the last (4). A null or empty
        // name gives 3.
        Integer cyRow = 2;
        Double maxRow = 0.0;
        String name = sample.getName();
        if (name == null || TextUtils.isEmpty(name)) {
            cyRow = 3;
        } else {
            for (int i = 0; i < name.length(); i++) {
                String s2 = name.substring(i, i + 1);
                boolean b = re.matcher(s2).matches();
                if (b) {
                    maxRow += 1.0;
                } else {
                    maxRow += 0.5;
                }
                // Sums of 0.5 and 1.0 are exact in double, so equals works here. Breaking at 10.5
                // as well as 11 means a row ending on an odd count of half-width characters still
                // breaks; otherwise a following CJK character would jump from 10.5 to 11.5 and
                // that row would go uncounted until the last character.
                if (maxRow.equals(Double.parseDouble("11")) || maxRow.equals(Double.parseDouble(String.valueOf(10.5)))|| i == (name.length() - 1)) {
                    cyRow++;
                    maxRow=0.0;
                }
            }
        }
        PrintBaseUtil.printCaption(printer,  mActivity.getString(R.string.txt_sampling_print_SampleType), xPoint, baseY + lineHeight * cyRow, 32);
        PrintBaseUtil.printBoldCaption(printer,  mActivity.getString(R.string.txt_sampling_print_SampleTypeStay), xPoint + baseX, baseY + lineHeight * cyRow, 32);
        // The barcode goes one row below the type row, and its readable text is centered 72 lower.
        cyRow++;
        String qrCodeText = getSampleIdStr(sample.getSampleId());
        PrintBaseUtil.PrintLabelBarCode(demoApplication, printer,qrCodeText,100,baseY + lineHeight * cyRow);
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, baseY + lineHeight * cyRow + 72,
                qrCodeText, 24,false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

    }
    /**
     * Uses the same copy loop and failure handling as printStaySample, with the count from
     * getCheckSampleCount and printCheckSampleContent as the page body.
     */
    public  boolean printCheckSample(final Sample sample) {
        boolean result = false;
        int printNum = 1000;
        result = printer.jpl.intoGPL(printNum);
        printNum = PrintSettingUtil.getCheckSampleCount(mActivity);

        while (printNum > 0) {
            printNum--;

            if (printer.getJPLsupport()) {
                int paperHeight = 560;



                result = printer.jpl.page.start(0, 0, 576, paperHeight, Page.PAGE_ROTATE.x0);
                if (!result) {
                    printer.jpl.exitGPL(1000);
                    return false;
                }
                printCheckSampleContent(sample);
                printer.jpl.page.end();
                printer.jpl.page.print();
            }
            else{
                Toast.makeText(mActivity,"不支持JPL，请设置正确的打印机型号！",Toast.LENGTH_SHORT).show();
                printer.jpl.exitGPL(1000);
                return false;
            }
        }
        result = printer.jpl.exitGPL(1000);
        return  result;
    }
    /**
     * Inspection slip: the same number, name and row estimate as the retained-sample slip, then
     * two rows of labels with checkbox images, then the barcode row.
     */
    private void printCheckSampleContent(Sample sample) {

        Integer y = 0;
        Integer xPoint = 24;
        Integer baseY = y;
        Integer baseX = 160;
        Integer lineHeight = 46;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_Sample_SamplingNo), xPoint, baseY + lineHeight * 1, 32);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()), xPoint + baseX, baseY + lineHeight * 1, 32);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name), xPoint, baseY + lineHeight * 2, 32);
        PrintBaseUtil.printContentWarp(printer, DataUtility.getString(sample.getName()), xPoint + baseX, baseY + lineHeight * 2, 32, 11);
        //按名称文字宽度计算所占行数
        Pattern re = Pattern.compile(regEx);
        Integer cyRow = 2;
        Double maxRow = 0.0;
        String name = sample.getName();
        if (name == null || TextUtils.isEmpty(name)) {
            cyRow = 3;
        } else {
            for (int i = 0; i < name.length(); i++) {
                String s2 = name.substring(i, i + 1);
                boolean b = re.matcher(s2).matches();
                if (b) {
                    maxRow += 1.0;
                } else {
                    maxRow += 0.5;
                }
                if (maxRow.equals(Double.parseDouble("11")) || maxRow.equals(Double.parseDouble(String.valueOf(10.5))) || i == (name.length() - 1)) {
                    cyRow++;
                    maxRow=0.0;
                }
            }
        }

        // bitmap is decoded from R.mipmap.uncheck and bitmapUnCheck from R.mipmap.checked. Only
        // the box at xPoint + 150 on the second row uses bitmapUnCheck, and every other box uses
        // bitmap. Both are decoded again on each call.
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.uncheck);
        Bitmap bitmapUnCheck = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.checked);

        // First option row: two boxes at x 159 and 339, beside the two department texts.
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_SampleTypeCheck_CheckDept1), xPoint, baseY + lineHeight * cyRow, 32);
        printer.jpl.image.drawOut(xPoint + 135, baseY + lineHeight * cyRow, bitmap, Image.IMAGE_ROTATE.x0);
        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_sampling_print_SampleTypeCheck_CheckDept2), xPoint + 180, baseY + lineHeight * cyRow, 32);
        printer.jpl.image.drawOut(xPoint + 315, baseY + lineHeight * cyRow, bitmap, Image.IMAGE_ROTATE.x0);

        cyRow++;
        // Second row: boxes at x 174, 294, 334, 444 and 484 around the status texts at 224 and
        // 374.
        PrintBaseUtil.printCaption(printer,  mActivity.getString(R.string.txt_sampling_print_SampleTypeCheck), xPoint, baseY + lineHeight * cyRow, 32);
        PrintBaseUtil.printBoldCaption(printer,  mActivity.getString(R.string.txt_sampling_print_SampleTypeCheck_ToCheck), xPoint + 80, baseY + lineHeight * cyRow, 32);
        printer.jpl.image.drawOut(xPoint + 150, baseY + lineHeight * cyRow, bitmapUnCheck, Image.IMAGE_ROTATE.x0);
        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_sampling_print_SampleTypeCheck_Checking), xPoint + 200, baseY + lineHeight * cyRow, 32);
        printer.jpl.image.drawOut(xPoint + 270, baseY + lineHeight * cyRow, bitmap, Image.IMAGE_ROTATE.x0);
        printer.jpl.image.drawOut(xPoint + 310, baseY + lineHeight * cyRow, bitmap, Image.IMAGE_ROTATE.x0);

        PrintBaseUtil.printContent(printer, mActivity.getString(R.string.txt_sampling_print_SampleTypeCheck_Checked), xPoint + 350, baseY + lineHeight * cyRow, 32);
        printer.jpl.image.drawOut(xPoint + 420, baseY + lineHeight * cyRow, bitmap, Image.IMAGE_ROTATE.x0);
        printer.jpl.image.drawOut(xPoint + 460, baseY + lineHeight * cyRow, bitmap, Image.IMAGE_ROTATE.x0);

        // The unary plus leaves this as cyRow + 1, so the barcode goes on the row after the
        // options.
        cyRow = +cyRow + 1;
        String qrCodeText = getSampleIdStr(sample.getSampleId());
        PrintBaseUtil.PrintLabelBarCode(demoApplication, printer,qrCodeText,100,baseY + lineHeight * cyRow);
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, baseY + lineHeight * cyRow + 72,
                qrCodeText, 24,false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

    }

    /**
     * Prints labels in one GPL session on 576x460 pages. A label count of zero or less prints one
     * label without a copy suffix; otherwise it prints that many labels, numbered 1 to N. It
     * returns false after exiting GPL on a failed page start or missing JPL support, and otherwise
     * returns exitGPL's result.
     */
    public  boolean printLabel(final Sample sample) {
        boolean result = false;
        Integer index=0;
        int printNum = 1000;
        result = printer.jpl.intoGPL(printNum);
        int paperHeight = 460;
        if(PrintSettingUtil.getLabelCount(mActivity)<=0){
            if (printer.getJPLsupport()) {

                result = printer.jpl.page.start(0, 0, 576, paperHeight, Page.PAGE_ROTATE.x0);
                if (!result) {
                    printer.jpl.exitGPL(1000);
                    return false;
                }
                printLabelContent(sample,null);
                printer.jpl.page.end();
                printer.jpl.page.print();
            }
            else{
                Toast.makeText(mActivity,"不支持JPL，请设置正确的打印机型号！",Toast.LENGTH_SHORT).show();
                printer.jpl.exitGPL(1000);
                return false;
            }
        }
        else{
            printNum = PrintSettingUtil.getLabelCount(mActivity);
            while (printNum > 0) {
                printNum--;
                if (printer.getJPLsupport()) {
                    result = printer.jpl.page.start(0, 0, 576, paperHeight, Page.PAGE_ROTATE.x0);
                    if (!result) {
                        printer.jpl.exitGPL(1000);
                        return false;
                    }
                    // Incremented before drawing, so the first label carries 01.
                    index++;
                    printLabelContent(sample,index);
                    printer.jpl.page.end();
                    printer.jpl.page.print();
                }
                else{
                    Toast.makeText(mActivity,"不支持JPL，请设置正确的打印机型号！",Toast.LENGTH_SHORT).show();
                    printer.jpl.exitGPL(1000);
                    return false;
                }
            }

        }
        result = printer.jpl.exitGPL(1000);
        return  result;
    }

    /**
     * Label layout: number and name rows; then, at the estimated row, the sampling number in
     * normal size (suffixed -NN when index is set, such as ABC-03); and one row lower, the sample
     * id barcode with its text.
     */
    private void printLabelContent(Sample sample,Integer index) {

        Integer y = 0;
        Integer xPoint = 24;
        Integer baseY = y;
        Integer baseX = 160;
        Integer lineHeight = 46;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_Sample_SamplingNo), xPoint, baseY + lineHeight * 1, 32);
        PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()), xPoint + baseX, baseY + lineHeight * 1, 32);
        PrintBaseUtil.printCaption(printer,  mActivity.getString(R.string.txt_sampling_print_Name), xPoint, baseY + lineHeight * 2, 32);
        PrintBaseUtil.printContentWarp(printer, DataUtility.getString(sample.getName()), xPoint + baseX, baseY + lineHeight * 2, 32, 11);
        //按名称文字宽度计算所占行数
        Pattern re = Pattern.compile(regEx);
        Integer cyRow = 2;
        Double maxRow = 0.0;
        String name = sample.getName();
        if (name == null || TextUtils.isEmpty(name)) {
            cyRow = 3;
        } else {
            for (int i = 0; i < name.length(); i++) {
                String s2 = name.substring(i, i + 1);
                boolean b = re.matcher(s2).matches();
                if (b) {
                    maxRow += 1.0;
                } else {
                    maxRow += 0.5;
                }
                if (maxRow.equals(Double.parseDouble("11")) || maxRow.equals(Double.parseDouble(String.valueOf(10.5)))|| i == (name.length() - 1)) {
                    cyRow++;
                    maxRow=0.0;
                }
            }
        }
        String qrCodeText="";
        if(index==null){
            qrCodeText =DataUtility.getString(sample.getSamplingNo());
        }
        else{
            qrCodeText =DataUtility.getString(sample.getSamplingNo()+"-"+String.format("%02d",index));
        }

        // Drawn with x1 width enlargement, unlike the x2 used for the barcode text below it.
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, baseY+lineHeight*cyRow,
                qrCodeText, 24,false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

        cyRow=cyRow+1;
        qrCodeText = getSampleIdStr(sample.getSampleId());
        PrintBaseUtil.PrintLabelBarCode(demoApplication, printer,qrCodeText,100,baseY + lineHeight * cyRow);
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, baseY + lineHeight * cyRow + 72,
                qrCodeText, 24,false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

    }

    /**
     * Zero-pads the id to at least 8 digits, so 4521 becomes 00004521, while longer ids print in
     * full. Used as barcode content on every slip, label and seal.
     */
    private String getSampleIdStr(Long id) {
        return String.format("%08d", id);
    }


    /**
     * Draws the tested party's first signature image, if its file exists, scaled to fit about 160
     * wide by 280 high through a bounds-only decode followed by a sampled decode. Any exception is
     * printed and the image is skipped.
     */
    private void printTestedPersonSign(int baseX, int y, int singleY, Sample sample) {

        if (new File(TestedPersonUtil.GetTestedPersonPath1(sample ,mActivity)).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample ,mActivity), options);
                // The sample size must be set from the bounds pass before inJustDecodeBounds is
                // cleared, or the second decode would load the image at full size.
                options.inSampleSize =CalculateInSampleSize(options,160,280);
                options.inJustDecodeBounds = false;
                Bitmap bmpSign = BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample ,mActivity), options);
                printer.jpl.image.drawOut(baseX, y, bmpSign, Image.IMAGE_ROTATE.x0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Draws up to two sampler signature images, the second singleY lower, and only when a sampling
     * person is set. Both decodes reuse the sample size computed from the first image's bounds.
     */
    private void printSamplingPersonSign(int baseX, int y, int singleY) {
        if (!TextUtils.isEmpty(demoApplication.getSamplingPerson())) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                BitmapFactory.decodeFile(demoApplication.getSamplingPerson1ImageUrl(), options);
                options.inSampleSize =CalculateInSampleSize(options,160,280);
                options.inJustDecodeBounds = false;
                // Each image is drawn only if its person name and image path are non-empty and the
                // file exists, so either image can be missing on its own.
                if (!TextUtils.isEmpty(demoApplication.getSamplingPerson1())&&!TextUtils.isEmpty(demoApplication.getSamplingPerson1ImageUrl())&&new File(demoApplication.getSamplingPerson1ImageUrl()).exists()) {
                    Bitmap bmpSign = BitmapFactory.decodeFile(demoApplication.getSamplingPerson1ImageUrl(), options);
                    printer.jpl.image.drawOut(baseX, y, bmpSign, Image.IMAGE_ROTATE.x0);
                }
                if (!TextUtils.isEmpty(demoApplication.getSamplingPerson2()) && !TextUtils.isEmpty(demoApplication.getSamplingPerson2ImageUrl()) && new File(demoApplication.getSamplingPerson2ImageUrl()).exists()) {
                    Bitmap bmpSign = BitmapFactory.decodeFile(demoApplication.getSamplingPerson2ImageUrl(), options);
                    printer.jpl.image.drawOut(baseX, y + singleY, bmpSign, Image.IMAGE_ROTATE.x0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Draws the official seal image from the app's seal folder, if the file exists, scaled to fit
     * about 250 by 250.
     */
    private void printOfficialSeal(int x, int y) {
        String path = FileUtil.getOfficialSealPath(mActivity) + File.separator + FileUtil.OfficialSealName;
        if (new File(path).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize =CalculateInSampleSize(options,250,250);
                options.inJustDecodeBounds = false;
                Bitmap bmpSign = BitmapFactory.decodeFile(path, options);
                printer.jpl.image.drawOut(x, y, bmpSign, Image.IMAGE_ROTATE.x0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    private static int lineWidth = 2;



    /**
     * Returns 1 when the image fits the request, and otherwise the larger of the rounded height
     * and width ratios. For a 640x480 image against 160 wide and 280 high, the height ratio
     * 480/280 rounds to 2 and the width ratio 640/160 is 4, so the result is 4 and the decode is
     * about 160x120. A 200x100 image has rounded ratios 0 and 1, giving 1.
     */
    private static int CalculateInSampleSize(BitmapFactory.Options options, int req_width, int req_heigth) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > req_heigth || width > req_width) {
            int heightRatio = Math.round((float) height / (float) (req_heigth ));
            int widthRatio = Math.round((float) width / (float) (req_width));
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }
    /**
     * Returns text unchanged unless it is null, empty or the word null in any letter case, in
     * which case it returns a slash; "NULL", for example, gives "/".
     */
    private String getString(String text) {
        if (text != null && !text.toLowerCase().equals("null") && TextUtils.isEmpty(text) == false) {
            return text;
        } else {
            return "/";
        }
    }

    /**
     * Static counterpart of printTestedPersonSign for callers holding their own Activity and
     * printer. It uses a fixed sample size of 6 instead of fitting the image to a box.
     */
    public static void PrintTestedPersonOneSign(Activity mActivity,JQPrinter printer,int baseX,int y,int singleY,Sample sample){
        if (new File(TestedPersonUtil.GetTestedPersonPath1(sample ,mActivity)).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample ,mActivity), options);
                options.inSampleSize =6;
                options.inJustDecodeBounds = false;
                Bitmap bmpSign = BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample ,mActivity), options);
                printer.jpl.image.drawOut(baseX ,y , bmpSign, Image.IMAGE_ROTATE.x0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Draws the tested party's first and second signature images, the second singleY below the
     * first, each only when both FilePathIsExists and File.exists pass for its path. Each image
     * has its own try, so a failure on one still lets the other print. The sample size is fixed at
     * 6.
     */
    public static void PrintTestedPersonTwoSign(Activity mActivity,JQPrinter printer, int baseX, int y, int singleY, Sample sample) {
        if(WritePadUtil.FilePathIsExists(TestedPersonUtil.GetTestedPersonPath1(sample ,mActivity))) {
            if (new File(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity)).exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                    BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity), options);
                    options.inSampleSize = 6;
                    options.inJustDecodeBounds = false;
                    Bitmap bmpSign = BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity), options);
                    printer.jpl.image.drawOut(baseX, y, bmpSign, Image.IMAGE_ROTATE.x0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if(WritePadUtil.FilePathIsExists(TestedPersonUtil.GetTestedPersonPath2(sample ,mActivity))) {
            if (new File(TestedPersonUtil.GetTestedPersonPath2(sample, mActivity)).exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                    BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath2(sample, mActivity), options);
                    options.inSampleSize = 6;
                    options.inJustDecodeBounds = false;
                    Bitmap bmpSign = BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath2(sample, mActivity), options);
                    printer.jpl.image.drawOut(baseX, y + singleY, bmpSign, Image.IMAGE_ROTATE.x0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Static form of printSamplingPersonSign with a fixed sample size of 6; the DemoApplication is
     * taken from the given Activity.
     */
    public static void PrintSamplingPersonTwoSign(Activity mActivity,JQPrinter printer, int baseX, int y, int singleY) {
        DemoApplication mApplication = (DemoApplication)mActivity.getApplication();
        if (!TextUtils.isEmpty(mApplication.getSamplingPerson())) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                BitmapFactory.decodeFile(mApplication.getSamplingPerson1ImageUrl(), options);
                options.inSampleSize =6;
                options.inJustDecodeBounds = false;
                if (!TextUtils.isEmpty(mApplication.getSamplingPerson1())&&!TextUtils.isEmpty(mApplication.getSamplingPerson1ImageUrl())&&new File(mApplication.getSamplingPerson1ImageUrl()).exists()) {
                    Bitmap bmpSign = BitmapFactory.decodeFile(mApplication.getSamplingPerson1ImageUrl(), options);
                    printer.jpl.image.drawOut(baseX, y, bmpSign, Image.IMAGE_ROTATE.x0);
                }
                if (!TextUtils.isEmpty(mApplication.getSamplingPerson2()) && !TextUtils.isEmpty(mApplication.getSamplingPerson2ImageUrl()) && new File(mApplication.getSamplingPerson2ImageUrl()).exists()) {
                    Bitmap bmpSign = BitmapFactory.decodeFile(mApplication.getSamplingPerson2ImageUrl(), options);
                    printer.jpl.image.drawOut(baseX, y + singleY, bmpSign, Image.IMAGE_ROTATE.x0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Static form of printOfficialSeal, with the same 250 by 250 fit.
     */
    public static void PrintOfficialSeal(Activity mActivity,JQPrinter printer, int x, int y) {
        String path = FileUtil.getOfficialSealPath(mActivity)+File.separator+FileUtil.OfficialSealName;
        if (new File(path).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize =CalculateInSampleSize(options,250,250);
                options.inJustDecodeBounds = false;
                Bitmap bmpSign = BitmapFactory.decodeFile(path, options);
                printer.jpl.image.drawOut(x , y, bmpSign, Image.IMAGE_ROTATE.x0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Draws up to two companion signature images on one row at baseY, each decoded at sample size
     * 8. The second one's x depends on the first: 390 when the first was drawn, and 240 when the
     * first was missing or failed.
     */
    public static void PrintCompanionSign(Activity mActivity, JQPrinter printer, Integer baseY) {
        Integer offsetX=0;
        if(WritePadUtil.FileIsExists(TestedPersonUtil.entourageSign1Name,mActivity)){
            if(new File(WritePadUtil.GetWritePath(TestedPersonUtil.entourageSign1Name,mActivity)).exists()){
                try {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                    BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.entourageSign1Name,mActivity), options);
                    options.inSampleSize =8;
                    options.inJustDecodeBounds = false;
                    Bitmap bmpSign = BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.entourageSign1Name,mActivity), options);
                    printer.jpl.image.drawOut(230, baseY, bmpSign, Image.IMAGE_ROTATE.x0);
                    // Set only after drawOut returns, so a failure while decoding or drawing the
                    // first image keeps the second one at x 240.
                    offsetX=150;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if(WritePadUtil.FileIsExists(TestedPersonUtil.entourageSign2Name,mActivity)){
            if(new File(WritePadUtil.GetWritePath(TestedPersonUtil.entourageSign2Name,mActivity)).exists()){
                try {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    //Returns null, 因为现在的options是只返回bitmap的边框的高宽
                    BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.entourageSign2Name,mActivity), options);
                    options.inSampleSize =8;
                    options.inJustDecodeBounds = false;
                    Bitmap bmpSign = BitmapFactory.decodeFile(WritePadUtil.GetWritePath(TestedPersonUtil.entourageSign2Name,mActivity), options);
                    printer.jpl.image.drawOut(240+offsetX, baseY, bmpSign, Image.IMAGE_ROTATE.x0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
