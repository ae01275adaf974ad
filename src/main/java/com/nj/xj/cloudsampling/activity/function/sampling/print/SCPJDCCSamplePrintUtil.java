/*
 * Prints a sampling form on a JQ printer as three separate JPL pages for each copy: header,
 * barcode and sample details first, then the inspected-unit and sampling-unit blocks with fixed
 * notes, then the signature, seal and remark section. printSampling first measures how many rows
 * the variable-length fields wrap to and stores the extra-row tallies in instance fields. The page
 * methods use those tallies to size each page's height, and the draw methods use them to place
 * borders, so the measuring must run before any page is drawn. Each page is wrapped in its own
 * graphics-mode enter/exit, and a false result stops the copy loop.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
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
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.util.PrintBaseUtil;

/**
 * 类描述：抽样单打印类
 */
public class SCPJDCCSamplePrintUtil {

    private Activity mActivity = null;
    /**
     * Stroke thickness for every graphic.line call; page 1 also subtracts it from its bottom
     * line's y so that line stays inside the page height.
     */
    private static int lineWidth = 2;
    private JQPrinter printer = null;
    /**
     * Rows that page 2's base height of 494 cannot hold: inspected-unit rows beyond 4 plus
     * sampling-unit rows beyond 3, each adding jiangeHeight (32) dots to page 2.
     */
    private Integer addRowCount = 0;
    /**
     * Extra wrapped rows in five sample fields, one for each row beyond the first; each adds 32
     * dots to page 1's base height of 688.
     */
    private Integer sampleaddRowCount = 0;

    /**
     * Remark rows beyond two; each adds 32 dots to page 3's base height of 1024.
     */
    private Integer remarkAddRowCount=0;
    /**
     * Vertical row pitch in dots; text rows are placed at y + jiangeHeight * rowIndex.
     */
    private Integer jiangeHeight = 32;
    /**
     * Set from jiangeHeight when the field is initialised, so it is also 32; it is used in the
     * page-height and border-length formulas.
     */
    private Integer textJiangeHeight = jiangeHeight;
    /**
     * Left and right border x positions; pages are started 576 dots wide, and centered text spans
     * from xMinPoint to xMaxPoint.
     */
    private Integer xMinPoint = 8;
    private Integer xMaxPoint = 560;
    DemoApplication demoApplication = null;

    /**
     * The activity's Application is cast to DemoApplication, so a different Application class
     * throws ClassCastException here; the result supplies the current user and the department
     * lookup.
     */
    public SCPJDCCSamplePrintUtil(Activity activity, JQPrinter printer) {
        this.mActivity = activity;
        this.printer = printer;
        demoApplication = (DemoApplication) activity.getApplication();
    }

    /**
     * Combined wrapped rows of the inspected unit's name and address; printSamplingInfo2 also uses
     * it to pick the offset of its vertical caption.
     */
    Integer inspectionRowCount = 0;
    /**
     * Combined rows of the sampling unit's name and address, plus one when the user's name is
     * long; this also picks the caption offset in printSamplingInfo2.
     */
    Integer chouRowCount = 0;

    public void printSampling(Sample Model) {
        // The tallies are fields that outlive a call, so they are zeroed here; without this,
        // printing twice with one instance would keep growing the page heights.
        addRowCount = 0;
        sampleaddRowCount = 0;
        inspectionRowCount = 0;
        remarkAddRowCount=0;
        chouRowCount=0;
        //样品名称
        Integer nameLength = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getName()), 16);
        sampleaddRowCount += nameLength - 1;
        //产地
        Integer peaddressLength = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getPeaddress()), 18);
        sampleaddRowCount += peaddressLength - 1;
        //包装
        Integer packagingLength = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getPackaging()), 16);
        sampleaddRowCount += packagingLength - 1;
        //保存
        Integer preservationLength = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getPreservation()), 16);
        sampleaddRowCount += preservationLength - 1;
        //运输
        Integer transportationLength = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getTransportation()), 16);
        sampleaddRowCount += transportationLength - 1;
        //被抽检单位名称
        Integer inspectionNameLength = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getIename()), 16);
        // The name and address rows are counted whole here, not minus one, because the base block
        // holds four of them together.
        inspectionRowCount += inspectionNameLength;
        //被抽检单位地址
        Integer inspectionAddressLength = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getIeaddress()), 16);
        inspectionRowCount += inspectionAddressLength;
        // Name plus address of 4 rows gives 4 + 2 contact rows = 6, and 8 + 32*6 = 200, the block
        // minimum in printSamplingInfo2, so each row beyond 4 makes the block 32 dots taller.
        // Example: 2 name rows + 3 address rows = 5, adding 1.
        if(inspectionRowCount>4){
            addRowCount+=inspectionRowCount-4;
        }
        //抽样单位名称
        Integer departmentNameLength = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);
        chouRowCount += departmentNameLength;
        //抽样单位地址
        Integer departmentAddressLength = PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);
        chouRowCount += departmentAddressLength;
        //抽样联系人
        if (DataUtility.getString(demoApplication.GetUser().getName()).length() > 12) {
            chouRowCount += 1;
        }
        // The sampling block's minimum of 168 equals 8 + 32*5, which is 3 name and address rows
        // plus 2 contact rows; so a name of 2 rows and an address of 2 rows (4) add 1.
        if(chouRowCount>3){
            addRowCount+=chouRowCount-3;
        }
        //备注
        Integer address = PrintBaseUtil.getContentRow(DataUtility.getString(Model.getRemark()), 18);
       if(address>2){
           remarkAddRowCount+=address-2;
       }
        int count = PrintSettingUtil.getSamplingCount(mActivity);
        // Each copy prints pages 1, 2 and 3 in order. A count of zero or less prints nothing. A
        // failed page stops the run, and a toast names the copy that failed.
        while (count > 0) {
            if (!printSamplingContent1(Model) || !printSamplingContent2(Model) || !printSamplingContent3(Model)) {
                // The copy number is rebuilt by reading the setting again: with a setting of 3, a
                // failure while count is 2 reports copy 3 - 2 + 1 = 2.
                Toast.makeText(mActivity, "第" + (PrintSettingUtil.getSamplingCount(mActivity) - count + 1) + "份打印失败", Toast.LENGTH_SHORT).show();
                return;
            }
            count--;
        }
    }

    //1.标题、条码、样品信息
    private boolean printSamplingContent1(Sample Model) {
        // Graphics mode is entered before the JPL check. When JPL is unsupported, a toast is shown,
        // graphics mode is left and this page returns false.
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Page 1 is 576 dots wide and unrotated; its height is 688 + 32*sampleaddRowCount, for
        // example 752 with two extra rows. If start fails, graphics mode is left before returning
        // false.
        if (!printer.jpl.page.start(0, 0, 576, 688 + textJiangeHeight * sampleaddRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo1(Model);
        printer.jpl.page.end();
        printer.jpl.page.print();
        // The return values of end and print are not checked; only exitGPL's result decides
        // whether the copy loop carries on.
        return printer.jpl.exitGPL(1000);
    }


    //2.被抽检单位信息，抽样单位信息，备注
    private boolean printSamplingContent2(Sample Model) {
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Same sequence as page 1, with height 494 + 32*addRowCount, which matches the outer
        // borders drawn in printSamplingInfo2.
        if (!printer.jpl.page.start(0, 0, 576, 494 + jiangeHeight * addRowCount, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }
        printSamplingInfo2(Model);
        printer.jpl.page.end();
        printer.jpl.page.print();
        return printer.jpl.exitGPL(1000);
    }
    //3.签字、盖章、备注
    private boolean printSamplingContent3(Sample Model) {
        printer.jpl.intoGPL(1000);
        if (!printer.getJPLsupport()) {
            Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
            printer.jpl.exitGPL(1000);
            return false;
        }
        // Height 1024 + 32*remarkAddRowCount, where the remark block is the only part of page 3
        // that grows.
        if (!printer.jpl.page.start(0, 0, 576, 1024+ remarkAddRowCount*textJiangeHeight, Page.PAGE_ROTATE.x0)) {
            printer.jpl.exitGPL(1000);
            return false;
        }

        printSamplingInfo3(Model);
        printer.jpl.page.end();
        printer.jpl.page.print();
        return printer.jpl.exitGPL(1000);
    }



    //抽样基本信息
    private void printSamplingInfo1(Sample Model) {
        // y is a cursor in dots from the top of page 1; the row index i later counts 32-dot rows
        // below it.
        Integer y = 0;
        PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity), xMinPoint, y, null);
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, y + 40, PrintSettingUtil.getTitle(mActivity), 32, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        // The sample id is zero-padded so the barcode and the text printed under it show the same
        // string.
        String samplingId = getSampleIdStr(Model.getSampleId());
        PrintBaseUtil.PrintCommonBarCode(demoApplication,printer,samplingId,130,y+80);
        //位置
        printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, y + 148, samplingId, 16, false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
        //样品信息
        //画横线
        y += 168;
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        //样品信息
        Integer left = 8;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_MonitoringBasis), (left + 4), y + 36, null);
        // The row count sets where the monitoring basis starts in its 104-dot band: 1 row at y+36,
        // 2 rows at y+24, otherwise y+8, so shorter text sits lower. Example: 1 row starts at
        // 168+36 = 204.
        Integer basisWidth=PrintBaseUtil.getContentRow(DataUtility.getString(Model.getMonitoringBasis()), 16);
        if(basisWidth==1){
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getMonitoringBasis()), left + 116, y + 36, 16);
        }else if(basisWidth==2){
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getMonitoringBasis()), left + 116, y + 24, 16);
        }else{
            PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getMonitoringBasis()), left + 116, y + 8, 16);
        }
        //画横线
        y += 104;
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        //样品信息标题（竖排）
        Integer captionY = y + 152;
        String sampleCaption = mActivity.getString(R.string.txt_sampling_print_sampleCaption);
        for (int i = 0; i < sampleCaption.length(); i++) {
            char c = sampleCaption.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(c), left+6, captionY + 20, null);
            captionY+=80;
        }
        // y moves 4 dots below the band line, so row 0 of the sample details starts at 276.
        y += 4;
        //抽样编号
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingNo), left + 48, y + jiangeHeight * 0, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getSamplingNo()), left + 160, y + jiangeHeight * 0, null);
        // Row 0 holds the sampling number, so the wrapped fields start at row 1.
        Integer i = 1;
        //样品名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_Name), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getName()), left + 160, y + jiangeHeight * i, 16);
        // i moves on by the wrapped row count so the next caption sits under the last wrapped
        // line; this must equal the count used for sampleaddRowCount, or the text runs past the
        // bottom border.
        Integer nameWidth=PrintBaseUtil.getContentRow(DataUtility.getString(Model.getName()), 16);
        i+=nameWidth;
        //样品重量
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleWeight), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getSampleWeight()), left + 160, y + jiangeHeight * i, null);
        i += 1;
        //样品数量
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleQty), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getSampleQty()), left + 160, y + jiangeHeight * i, null);
        i += 1;
        //批次基数
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingBase), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getSamplingBase()), left + 160, y + jiangeHeight * i, null);
        i += 1;
        //样品状态
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleState), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getSampleState()), left + 160, y + jiangeHeight * i, null);
        i += 1;
        //抽样环节
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingLink), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getSamplingLinkStr()), left + 160, y + jiangeHeight * i, null);
        i += 1;
        //养殖方式
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_breedingMethod), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getBreedingMethodStr()), left + 160, y + jiangeHeight * i, null);
        i += 1;

        //池号
        if(ESamplingLink.SCP_JKYZSFC.equals(Model.getSamplingLink())||ESamplingLink.SCP_WGHSCJD.equals(Model.getSamplingLink())||ESamplingLink.SCP_CKYLJD.equals(Model.getSamplingLink())||ESamplingLink.SCP_CDY.equals(Model.getSamplingLink())||ESamplingLink.SCP_Other.equals(Model.getSamplingLink())){
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_poolNo), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getPoolNo()), left + 110, y + jiangeHeight * i, null);
        i += 1;}
        //摊位编码
        if(ESamplingLink.SCP_PFSC.equals(Model.getSamplingLink())||ESamplingLink.SCP_NMSC.equals(Model.getSamplingLink())||ESamplingLink.SCP_CS.equals(Model.getSamplingLink())) {
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_boothNo), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getBoothNo()), left + 145, y + jiangeHeight * i, null);
        i += 1;
        }
        //产地是否未知
        String isShenBao = (Model.getIsPERegionUnknown().booleanValue() ? "是" : "否");
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_isPERegionUnknown), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(isShenBao), left + 160, y + jiangeHeight * i, null);
        i += 1;
        //产地
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_peRegion), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getPeaddress()), left + 110, y + jiangeHeight * i, 18);
        Integer peaddressWidth=PrintBaseUtil.getContentRow(DataUtility.getString(Model.getPeaddress()), 18);
        i+=peaddressWidth;
        //包装
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_packaging), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getPackaging()), left + 160, y + jiangeHeight * i,16);
        Integer packagingWidth=PrintBaseUtil.getContentRow(DataUtility.getString(Model.getPackaging()), 16);
        i+=packagingWidth;
        //保存
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_preservation), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getPreservation()), left + 160, y + jiangeHeight * i, 16);
        Integer preservationrWidth=PrintBaseUtil.getContentRow(DataUtility.getString(Model.getPreservation()), 16);
        i+=preservationrWidth;
        //运输
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_transportation), left + 48, y + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getTransportation()), left + 160, y + jiangeHeight * i, 16);
        Integer transportationWidth=PrintBaseUtil.getContentRow(DataUtility.getString(Model.getTransportation()), 16);
        i+=transportationWidth;
        // The bottom line sits lineWidth above the page height so it stays inside the page; the
        // outer verticals run from the first horizontal at 168, and the inner divider at x 48
        // starts at 272, below the monitoring-basis band.
        printer.jpl.graphic.line(xMinPoint, textJiangeHeight * sampleaddRowCount + 688 - lineWidth, xMaxPoint, textJiangeHeight * sampleaddRowCount + 688 - lineWidth, lineWidth);
        //画竖线
        printer.jpl.graphic.line(xMinPoint, 168, xMinPoint, textJiangeHeight * sampleaddRowCount + 688, lineWidth);
        printer.jpl.graphic.line(left + 40, 272, left + 40, textJiangeHeight * sampleaddRowCount + 688, lineWidth);
        printer.jpl.graphic.line(xMaxPoint, 168, xMaxPoint, textJiangeHeight * sampleaddRowCount + 688, lineWidth);
    }

    //被抽样单位、抽样单位信息
    private void printSamplingInfo2(Sample Model) {
        // The page is drawn as the inspected block, then the sampling block, then a fixed
        // four-line note block, with each block's height set by its row count and a minimum.
        Integer left = 8;
        Integer y = 0;
        printer.jpl.graphic.line(xMinPoint, y + 0, xMaxPoint, y + 0, lineWidth);
        //标题竖排起始偏移
        Integer addY=4;
        // Longer inspected blocks push the vertical caption down to keep it near the middle: 5, 6
        // and 7 rows give offsets 16, 24 and 32, and any other count keeps 4.
        if(inspectionRowCount==5){
            addY=16;
        }else  if(inspectionRowCount==6){
            addY=24;
        }else  if(inspectionRowCount==7){
            addY=32;
        }
        y +=addY;
        String sampleCaption = mActivity.getString(R.string.txt_sampling_print_inspectionCaption);
        for (int i = 0; i < sampleCaption.length(); i++) {
            char c = sampleCaption.charAt(i);
            PrintBaseUtil.printCaption(printer, String.valueOf(c), left+8, y, null);
            // Caption characters step 28 dots down, closer than page 1's 80 because this block is
            // shorter.
            y+=28;
        }
        // y goes back to the block top because the caption loop moved it; rows are then placed at
        // y + left + 32*i, so left (8) also acts as the top margin.
        y=0;
        int i = 0;
        //被抽样单位名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), left+48, y + left + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getIename()), left + 160, y + left + jiangeHeight * i, 16);
        i += PrintBaseUtil.getContentRow(DataUtility.getString(Model.getIename()), 16);
        //被抽样单位地址
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), left+48, y + left + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getIeaddress()), left + 160, y + left + jiangeHeight * i, 16);
        i += PrintBaseUtil.getContentRow(DataUtility.getString(Model.getIeaddress()), 16);
        //被抽样单位人
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), left+48, y + left + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getIecontact()), left + 130, y + left + jiangeHeight * i, null);
        i += 1;
        //被抽样单位电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), left+48, y + left + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(Model.getIetelephone()), left + 112, y + left + jiangeHeight * i, null);
        i += 1;
        // Example: single-row name and address give 4 rows, 8 + 128 = 136, which is raised to 200;
        // 7 rows give 232, the extra 32 already counted in addRowCount.
        Integer inspectionHeight=left + jiangeHeight * i;
        Integer inspectionRow;
        //区域高度至少200
        if(inspectionHeight<= 200){
            inspectionRow=200;
        }else{
            inspectionRow=inspectionHeight;
        }
        y = inspectionRow + y;
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        Integer addSamplingY=4;
        // Same centering rule for the sampling caption, for 6, 7 and 8 rows; other counts keep 4.
        if(chouRowCount==6){
            addSamplingY=16;
        }else  if(chouRowCount==7){
            addSamplingY=24;
        }else if(chouRowCount==8){
            addSamplingY=32;
        }
        y +=addSamplingY;
        String samplingCapiton = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
        for (int j = 0; j < samplingCapiton.length(); j++) {
            char c = samplingCapiton.charAt(j);
            PrintBaseUtil.printCaption(printer, String.valueOf(c), left+8, y, null);
            y+=28;
        }
        // The caption loop moved y, so it goes back to the top of the sampling block before the
        // rows are placed.
        y = inspectionRow;
        i = 0;
        //单位名称
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName), left+48, y + left + jiangeHeight * i, null);
        // The department is looked up again for each field, and these calls must give the same
        // name and address as those measured in printSampling.
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), left + 160, y + left + jiangeHeight * i, 16);
        i += PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);
        //单位地址
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress), left+48, y + left + jiangeHeight * i, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), left + 160, y + left + jiangeHeight * i, 16);
        i += PrintBaseUtil.getContentRow(DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), left+48, y + left + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), left + 130, y + left + jiangeHeight * i, null);
        i += 1;
        //单位电话
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone), left+48, y + left + jiangeHeight * i, null);
        PrintBaseUtil.printContent(printer, DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()), left + 112, y + left + jiangeHeight * i, null);
        i += 1;
        // Example: 5 rows give 8 + 160 = 168, the minimum; 6 rows give 200.
        Integer chouHeight=left + jiangeHeight * i;
        Integer chouRow;
        //区域高度至少168
        if(chouHeight<= 168){
            chouRow=168;
        }else{
            chouRow=chouHeight;
        }
        y = chouRow + y;


        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        //备注
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), left +20, y + 8, null);
        PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), left +20, y + 8 + jiangeHeight, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), left +60, y + 8 + jiangeHeight * 2, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), left +20, y + 8 + jiangeHeight * 3, null);

        // The outer borders run the full page height, 494 + 32*addRowCount, while the inner
        // divider stops at the note block, so the notes span the full width.
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, textJiangeHeight * addRowCount + 494, lineWidth);
        printer.jpl.graphic.line(left + 40, 0, left + 40, y, lineWidth);
        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, textJiangeHeight * addRowCount + 494, lineWidth);
    }

    /**
     * Draws page 3 from fixed-height signature sections for the inspected unit (345 dots) and the
     * sampling side (380 dots), a companion-signature band, and a remark block whose height
     * follows its row count.
     */
    private void printSamplingInfo3(Sample Model) {
        Integer left = 8;
        Integer y = 0;

        printer.jpl.graphic.line(xMinPoint, y+8, xMaxPoint, y+8, lineWidth);
        //被抽样单位签字、盖章
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), left+15, y + 18, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang), left+300, y + 280, null);
        // The date is parsed as yyyy-MM-dd and printed in Chinese year-month-day form; any
        // exception from the parse or the format skips only this caption.
        try {
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(Model.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), left + 350, y + 312, null);
        }catch (Exception ex){
            //日期无法解析时不打印日期
        }

        // The inspected person's signature is drawn 80 dots into the section, below its caption.
        SamplePrintUtil.PrintTestedPersonOneSign(mActivity,printer, left+5, y + 80,0,Model);
        // The first section has a fixed height, so a signature that is too large is not given more
        // room.
        y += 345;

        printer.jpl.graphic.line(xMinPoint, y + 8, xMaxPoint, y + 8, lineWidth);
        //抽样人、会签
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), left+15, y + 18, null);
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), left+300, y + 320, null);
        try {
            PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(DataUtility.getDateByString(Model.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), left + 350, y + 352, null);
        }catch (Exception ex){
            //日期无法解析时不打印日期
        }

        // Two sampling-person signatures start 80 dots into the section, and the official seal
        // goes at x 228 near the section top.
        SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, left + 5, y + 80,120);
        SamplePrintUtil.PrintOfficialSeal(mActivity,printer, left+220, y + 12);

        y += 380;
        //签名
        printer.jpl.graphic.line(xMinPoint, y + 5, xMaxPoint, y + 5, lineWidth);
        y += 10;
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sign), left + 5, y + 20, null);
        // The companion signature gets the band's y; the band is 55 dots tall before the next
        // rule.
        SamplePrintUtil.PrintCompanionSign(mActivity, printer, y);
        y = y + 55;
        printer.jpl.graphic.line(xMinPoint, y + 5, xMaxPoint, y + 5, lineWidth);
        y += 10;
        //备注
        PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark), left +6, y + left + jiangeHeight * 0, null);
        PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(Model.getRemark()), left + 78, y + left + jiangeHeight * 0, 18);
        // The remark height is 8 + 32*rows with a minimum of 68: 1 row gives 40, raised to 68, and
        // 3 rows give 104. Page 3 grows by 32 for each row beyond two.
        Integer remarkHeight=left + jiangeHeight * PrintBaseUtil.getContentRow(DataUtility.getString(Model.getRemark()), 18);
        if(remarkHeight<68){
            remarkHeight=68;
        }
        y = remarkHeight + y;
        printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
        // The side borders stop at the remark's bottom line rather than at the page height.
        printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, y, lineWidth);
        printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint,y, lineWidth);
    }


    //获取抽样单ID字符串
    private String getSampleIdStr(Long sampleId) {
        // Zero-pads to at least eight digits: 1234 becomes "00001234", and a longer id is printed
        // in full without being cut.
        return String.format("%08d", sampleId);
    }

}
