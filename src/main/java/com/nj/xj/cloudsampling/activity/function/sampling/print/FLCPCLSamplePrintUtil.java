/*
 * Lays out and prints a sampling form on a CPCL-capable printer as three separate pages for each
 * copy. printSampling first measures how many wrapped rows the long text fields will take, using
 * PrintBaseCPCLUtil.getContentRow with the same wrap widths the page methods draw with. It stores
 * the extra-row totals in instance fields, which the three page methods read to set page heights
 * and to shift vertical captions. Each page method starts a page, draws text, a barcode and table
 * lines at absolute dot coordinates, then prints that page. The image helpers shrink signature or
 * seal bitmaps with CalculateInSampleSize and draw them as Base64 PNG data.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.printer.cpcl.CPCL;
import com.jq.printer.cpcl.Page;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.deparment.DepartmentUtil;
import com.nj.xj.cloudsampling.activity.function.printsetting.PrintSettingUtil;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.EHour;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.util.PrintBaseCPCLUtil;
import com.nj.xj.cloudsampling.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FLCPCLSamplePrintUtil {
	private Activity mActivity;
	/**
	 * Stroke thickness passed to every graphic.line call on all three pages.
	 */
	private static int lineWidth = 2;
	private JQPrinter printer = null;
	/**
	 * Extra wrapped rows added to page 2's base height of 590. printSampling resets it to 0 and
	 * then fills it.
	 */
	private Integer addRowCount = 0;
	/**
	 * Extra wrapped rows added to page 1's base height of 948. Each field that wraps to n rows
	 * adds n-1.
	 */
	private Integer sampleaddRowCount = 0;
	/**
	 * Row pitch in dots for the inspected-unit, sampling-unit and remark rows on page 2.
	 */
	private Integer jiangeHeight = 35;
	/**
	 * Row pitch in dots on pages 1 and 3; also the per-row unit used in the page 1 height formula.
	 */
	private Integer textJiangeHeight = 35;
	/**
	 * Left and right bounds of the band that centred text, such as the title and the barcode
	 * digits, is aligned within.
	 */
	private Integer xMinPoint = 30;
	private Integer xMaxPoint = 650;
	DemoApplication demoApplication = null;
	
	/**
	 * Total rows of the inspected company's name plus address, at wrap width 14. Page 2 reads it
	 * to move its vertical caption down.
	 */
	Integer inspectionRowCount = 0;
	Integer productRowCount = 0;
	/**
	 * Total rows of the sampling unit's name, address and contact. Page 2 reads it the same way
	 * for its second vertical caption.
	 */
	Integer chouRowCount = 0;
	public FLCPCLSamplePrintUtil(Activity activity,JQPrinter printer){
		this.mActivity=activity;
		this.printer = printer;
		// The cast fails with ClassCastException unless the activity's application is a
		// DemoApplication; it is needed for department and user lookups.
		demoApplication=(DemoApplication) activity.getApplication();
	}
	
	/**
	 * 生成采样单内容
	 * @param sample
	 */
	public void printSampling(Sample sample){
		Integer headDatumNameRowCount = 0;
		// These fields outlive a call, so they are cleared here; otherwise a second print on the
		// same instance would add to the previous form's row counts and grow the pages.
		addRowCount = 0;
		sampleaddRowCount = 0;
		inspectionRowCount = 0;
		productRowCount = 0;
		chouRowCount = 0;
		
		//第一段处理
		String samplingName = DataUtility.getString(sample.getName());
		// Wrap width 15 matches the width page 1 uses when drawing the name, nutrient indicators
		// and material composition. The monitoring basis, drawn at width 17, is not counted here.
		Integer rx = 15;
		headDatumNameRowCount = PrintBaseCPCLUtil.getContentRow(samplingName, rx);
		// Worked example: name 2 rows, composition 3 rows, indicators 1 row gives 1 + 2 + 0 = 3
		// extra rows, so page 1 starts at 948 + 3 * 35 = 1053 dots high.
		sampleaddRowCount = sampleaddRowCount + (headDatumNameRowCount-1);
		//判断主辅料成分多行数据
		String materialComposition = DataUtility.getString(sample.getMaterialComposition());
		Integer materialCompositionRow = PrintBaseCPCLUtil.getContentRow(materialComposition, rx);
		sampleaddRowCount = sampleaddRowCount + (materialCompositionRow-1);
		//判断检测项目多行数据
		String nutrientIndicators = DataUtility.getString(sample.getNutrientIndicators());
		Integer nutrientIndicatorsRow = PrintBaseCPCLUtil.getContentRow(nutrientIndicators, rx);
		sampleaddRowCount = sampleaddRowCount + (nutrientIndicatorsRow-1);
		
		//第二段处理
		String iename = DataUtility.getString(sample.getIename());
		// Width 14 matches the width page 2 uses to wrap the company name and address.
		Integer iename_cRowCount = PrintBaseCPCLUtil.getContentRow(iename,14);
		inspectionRowCount = inspectionRowCount + iename_cRowCount;
		
		String ieaddress = DataUtility.getString(sample.getIeaddress());
		Integer ieaddress_cRowCount = PrintBaseCPCLUtil.getContentRow(ieaddress,14);
		inspectionRowCount = inspectionRowCount + ieaddress_cRowCount;
		// Only more than 4 combined rows grows page 2, and then by total minus 2. Example: name 3
		// rows plus address 2 rows gives 5, so addRowCount grows by 3 and page 2 by 105 dots.
		if(inspectionRowCount>4){
			addRowCount = addRowCount + (inspectionRowCount-2);		
		}
		
		//第三段处理
		String departmentName = DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication).getName());
		Integer departmentName_cRowCount = PrintBaseCPCLUtil.getContentRow(departmentName,rx);
		chouRowCount = chouRowCount + departmentName_cRowCount;
		
		String departmentAddress = DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication).getAddress());
		Integer departmentAddress_cRowCount = PrintBaseCPCLUtil.getContentRow(departmentAddress,rx);
		chouRowCount = chouRowCount + departmentAddress_cRowCount;
		
		// The contact line is counted from the logged-in user's name: more than 12 characters
		// counts as 2 rows, otherwise 1.
		String departmentLinkman = DataUtility.getString(demoApplication.GetUser().getName());
		if(departmentLinkman.length()>12){
			chouRowCount = chouRowCount + 2;
		}else{
			chouRowCount = chouRowCount + 1;
		}
		// Example: department name 3 rows plus address 2 rows plus 1 contact row gives 6 rows,
		// which is over 5, so addRowCount grows by 1.
		if(chouRowCount>5){
			addRowCount = addRowCount + (chouRowCount-5);		
		}
			
		
		// Without CPCL support only a toast is shown and no page is printed; the row counts
		// computed above simply go unused.
		if(!printer.getCPCLsupport())
		{
			Toast.makeText(mActivity
					, "不支持CPCL，请设置正确的打印机型号！", Toast.LENGTH_SHORT)
					.show();
		}
		else{
			// Each copy prints all three pages in order. A configured count of 0 or less prints
			// nothing.
			int printcount = PrintSettingUtil.getSamplingCount(mActivity);
			while(printcount > 0){
				// Pages 2 and 3 are always laid out from y = 0, and the returned bottom
				// coordinates are not used.
				printFLSamplingContent1(sample);
				printFLSamplingContent2(sample,0);
				printFLSamplingContent3(sample,0);
				
				printcount--;
			}
			
		}
	}
	
	/**
	 * 打印第一段画面
	 * @param sample
	 */
	private Integer printFLSamplingContent1(Sample sample) {
		CPCL cpcl = printer.cpcl;
		Page page = cpcl.page;
		// Width is fixed at 576 dots. Height grows by one row pitch for each extra wrapped row
		// measured in printSampling.
		boolean rst = page.start(948 + (sampleaddRowCount*textJiangeHeight), 576, 1);
		Integer currentRow = 1;
		// If the page cannot be started, nothing is drawn or printed and 0 is returned.
		if (!rst)
			return 0;
		Integer startHeith = 60;
		
		cpcl.page.gap_sense();

		
		 // 行动编号
		PrintBaseCPCLUtil.printContent(cpcl,PrintSettingUtil.getTitleNo(mActivity), 0 + 8, startHeith - 40, null);		

		// 表题目
		cpcl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, startHeith, PrintSettingUtil.getTitle(mActivity), 32, true,
				currentRow);

		// 条形码
		String str = getSampleIdStr(sample.getSampleId());
		// The barcode encodes the zero-padded sample id, and the same string is printed beneath
		// it.
		cpcl.barcode.code128(130, startHeith+45, 64, 3, str);
		
		// 条形码下方文字
		cpcl.text._setFontSetMagCPCL(0, 0);
		cpcl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, startHeith + 120, str, 16, false,
				3);
		
		// 第一段
		int lineSpace = 10;
		// The first horizontal rule is at y = 60 + 150 = 210. The outer vertical borders later
		// start at tableTop - 64, which is this same y.
		cpcl.graphic.line(0 + 8, startHeith + 150, 0 + (10 * 56), startHeith + 150, lineWidth); // 横1
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_MonitoringBasis), (lineSpace + 6),
				startHeith + 150 + 36, null);
		
		// The monitoring basis wraps at 17 characters. For 1 row its text sits level with the
		// caption at +36; for 2 rows it starts 12 dots higher; for 3 or more, 28 dots higher, so
		// the block stays around the caption line.
		Integer monitoringBasis_row = PrintBaseCPCLUtil.getContentRow(DataUtility.getString(sample.getMonitoringBasis()),17);
		if(monitoringBasis_row==1){
			PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getMonitoringBasis()), lineSpace + 116,
					startHeith + 150 + 36, 17);			
		}else if(monitoringBasis_row==2){
			PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getMonitoringBasis()), lineSpace + 116,
					startHeith + 150 + 24, 17);
		}else{
			PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getMonitoringBasis()), lineSpace + 116,
					startHeith + 150 + 8, 17);
		}
		
		
		// Moves past the monitoring-basis band: 60 + 150 + 64 = 274, which also becomes tableTop.
		startHeith = startHeith + 150 + 64;

		// 第二段

		// 表头
		Integer tableTop = startHeith;
		
		// Rule under the monitoring basis at tableTop + 38. The inner vertical divider at x = 46
		// starts from this y.
		cpcl.graphic.line(0 + 8,  + (startHeith + 38), 0 + (10 * 56),
				startHeith + 38, lineWidth); // 横2

		// The section caption is drawn one character per line down the narrow left column,
		// starting at 274 + 184 + 20 and stepping 88 dots.
		Integer captionHeith = startHeith + 184;
		
		String sampleCaption = mActivity.getString(R.string.txt_sampling_print_sampleCaption);
		
		for (int i = 0; i < sampleCaption.length(); i++) {
			PrintBaseCPCLUtil.printCaption(cpcl, String.valueOf(sampleCaption.charAt(i)),
					lineSpace + 6, captionHeith + 20 , null);
			captionHeith = captionHeith + 88;
		}

		// The row index starts at 1, so with startHeith = 290 the first field row lands at 290 +
		// 35 = 325.
		Integer sampleInspectionIndex = currentRow;
		Integer sampleHangHeight = 16;
		Integer sampleMarginTop = 0;
		
		startHeith = startHeith + sampleHangHeight + sampleMarginTop;
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_Name), lineSpace + 45,
				startHeith+ (textJiangeHeight * sampleInspectionIndex), null);
		
		PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getName()), lineSpace + 160,
				startHeith + (textJiangeHeight * sampleInspectionIndex), 15);
		
		// A name that wraps to n rows pushes the following rows down by n; this must match the
		// count made in printSampling, or content overruns the page height.
		Integer headProductNameRowCount = PrintBaseCPCLUtil.getContentRow(DataUtility.getString(sample.getName()),15);
		
		
		sampleInspectionIndex = sampleInspectionIndex + headProductNameRowCount; 
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_samplingNo), lineSpace + 45,
				startHeith + (textJiangeHeight * sampleInspectionIndex), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSamplingNo()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_ProductionDate), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getProductionDate()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		// Batch number and sampling base share a row with the field before them, in a right-hand
		// column starting near x = 330.
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_FL_BatchNumber), lineSpace + 320,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getBatchNumber()), lineSpace + 390,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
			
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_sampleQty), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSampleQty()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_samplingBase), lineSpace + 320,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSamplingBase()), lineSpace + 450,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
				
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_SampleShape), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSampleShape()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_SampleColor), lineSpace + 320,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSampleColor()), lineSpace + 450,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);

		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_SamplingPlace), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSamplingPlaceStr()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_SamplingMethod), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSamplingMethod()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_Brand), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getBrand()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);

		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_TestBasis), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getTestBasis()), lineSpace + 210,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);	
				
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_NutrientIndicators), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getNutrientIndicators()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), 15);
		Integer nutrientIndicatorsRow = PrintBaseCPCLUtil.getContentRow(DataUtility.getString(sample.getNutrientIndicators()),15);
		// Adds the wrapped row count: n - 1 extra rows plus the usual 1-row step.
		sampleInspectionIndex = sampleInspectionIndex + (nutrientIndicatorsRow-1) + 1; 
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_ContainChlorine), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getContainChlorine()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_IsContainNitrogen), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		// A null flag is printed the same as false.
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString((sample.getIsContainNitrogen() != null && sample.getIsContainNitrogen()) ? "是"
				: "否"), lineSpace + 210, startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		

		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_IsContainGRL), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(((sample.getIsContainGRL() != null && sample.getIsContainGRL()) ? "是"
				: "否")), lineSpace + 210, startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_FL_Packing), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getPacking()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);

		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_SealsQuantity), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSealsQuantity()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_SealsPastingArea), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getSealsPastingArea()), lineSpace + 210,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);	
		
		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_MaterialComposition), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getMaterialComposition()), lineSpace + 160,
				startHeith + (sampleInspectionIndex * textJiangeHeight), 15);
		
		Integer materialCompositionRow = PrintBaseCPCLUtil.getContentRow(DataUtility.getString(sample.getMaterialComposition()),15);
		sampleInspectionIndex = sampleInspectionIndex + (materialCompositionRow-1) + 1; 
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_SamplingTime), lineSpace + 45,
				startHeith + (sampleInspectionIndex * textJiangeHeight), null);
		// The sampling date is parsed as a 24-hour date-time and printed as yyyy-MM-dd. An empty
		// value or a parse failure leaves the cell blank.
		String date = "";
		if (!TextUtils.isEmpty(sample.getSamplingDate())) {
			try {
				date = DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), EHour.Hour24),
						"yyyy-MM-dd");
			} catch (Exception e) {
			}
		}
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(date), lineSpace + 160, startHeith
				+ (sampleInspectionIndex * textJiangeHeight), null);
		
		// One more step makes the bottom rule fall one row pitch below the last text row.
		sampleInspectionIndex = sampleInspectionIndex + 1;
		
		//left line
		cpcl.graphic.line(0 + 8, tableTop - 64, 0 + 8,
				startHeith + (sampleInspectionIndex  * textJiangeHeight), lineWidth); // 竖1
		// The inner divider runs from the header rule down to the bottom rule, separating the
		// vertical caption column from the fields.
		cpcl.graphic.line(0 + 46, tableTop + 38, 0 +46,
				startHeith + (sampleInspectionIndex  * textJiangeHeight), lineWidth); // 竖2

		// right line
		cpcl.graphic.line(0 + (10 * 56), tableTop - 64, 0 + (10 * 56),
				startHeith + (sampleInspectionIndex * textJiangeHeight), lineWidth); // 竖5
		// bottom line
		cpcl.graphic.line(0 + 8, startHeith + (sampleInspectionIndex  * textJiangeHeight), 0 + (10 * 56),
				startHeith + (sampleInspectionIndex  * textJiangeHeight), lineWidth); //横7

		 // This page is sent on its own; pages 2 and 3 each start a new page.
		 page.print();
		
		// Bottom y of the table; the caller ignores it.
		return (startHeith + (sampleInspectionIndex * textJiangeHeight));
	}


	private Integer printFLSamplingContent2(Sample sample, Integer startHeith) {
		CPCL cpcl = printer.cpcl;
		// Base height 590 plus one row pitch for each extra row counted in printSampling from the
		// company and sampling-unit fields.
		boolean rst = cpcl.page.start(590 + (addRowCount * textJiangeHeight), 576, 1);
		if (!rst)
			return 0;
		int lineSpace = 10;
		
		// Top border of page 2, at y = startHeith, which is 0 from printSampling.
		cpcl.graphic.line(0 + 8, 0 + startHeith, 0 + (10 * 56),
				0 + startHeith, lineWidth); // 横
	
		// 竖排表头的起始位置随受检单位行数下移
		Integer first_header = 16;
		// Exactly 6, 7 or 8 rows move the vertical caption down by 16 dots per step. Any other
		// count, including more than 8, keeps 16.
		if(inspectionRowCount==6){
			first_header = 32;
		}else if(inspectionRowCount==7){
			first_header = 48;
		}else if(inspectionRowCount==8){
			first_header = 64;
		}
		
		String inspectionCaption = mActivity.getString(R.string.txt_sampling_print_inspectionCaption);
		Integer fontHeight = first_header;
		Integer textLineMarginLeft = 6;
		Integer captionJiangeHeight = 28;
		// Each caption character is drawn 28 dots below the previous one in the left column.
		for (int i = 0; i < inspectionCaption.length(); i++) {
			PrintBaseCPCLUtil.printCaption(cpcl, String.valueOf(inspectionCaption.charAt(i)),
					lineSpace + textLineMarginLeft, startHeith + fontHeight , null);
			fontHeight = fontHeight + captionJiangeHeight;
		}

		// Rows on this page are counted from 0, offset by a 12-dot top margin.
		Integer sampleInspectionIndex = 0;
		Integer sampleMarginTop = 12;
		  
		//判断工厂名称多行数据
		String ieName = DataUtility.getString(sample.getIename());
		Integer ieNameRow = PrintBaseCPCLUtil.getContentRow(ieName,14);
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_pcname), lineSpace + 45, startHeith
				+ sampleMarginTop + (jiangeHeight * sampleInspectionIndex), null);
		
		PrintBaseCPCLUtil.printContent24Warp(cpcl, ieName, lineSpace + 160, 
				startHeith + sampleMarginTop + jiangeHeight * sampleInspectionIndex , 14);
		// The address row is placed after all the wrapped name rows.
		sampleInspectionIndex = sampleInspectionIndex + ieNameRow;
	   
		
		//判断工厂地址多行
		String ieAddress = DataUtility.getString(sample.getIeaddress());
		Integer ieAddressRow = PrintBaseCPCLUtil.getContentRow(ieAddress,14);
		
	    PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_pcadress), lineSpace + 45, startHeith
				+ sampleMarginTop + (jiangeHeight * sampleInspectionIndex), null);
		
		PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getIeaddress()), lineSpace + 160, 
				 startHeith + sampleMarginTop + jiangeHeight * sampleInspectionIndex , 14);
				
		sampleInspectionIndex = sampleInspectionIndex + ieAddressRow;
		
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_pccontact), lineSpace + 45, startHeith
				+ sampleMarginTop + (jiangeHeight * sampleInspectionIndex), null);	
		// Contact and telephone values start at different x offsets (130 and 112) to clear their
		// captions.
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getIecontact()), lineSpace + 130, startHeith
				+ sampleMarginTop + (jiangeHeight * sampleInspectionIndex), null);

		sampleInspectionIndex = sampleInspectionIndex + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), lineSpace + 45, startHeith
				+ sampleMarginTop + (jiangeHeight * sampleInspectionIndex), null);	
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(sample.getIetelephone()), lineSpace + 112, startHeith
				+ sampleMarginTop + (jiangeHeight * sampleInspectionIndex), null);
		sampleInspectionIndex = sampleInspectionIndex + 1;
		
		// 受检单位区域至少占 219 高度
		Integer line2Offset = sampleMarginTop + (jiangeHeight * sampleInspectionIndex);
		// The inspected-unit band is at least 219 dots tall. Example: 1-row name and address give
		// index 4, so 12 + 4 * 35 = 152, raised to 219; 3 + 3 rows give 12 + 8 * 35 = 292, which
		// is kept.
		Integer defVal = 219;
		if(defVal>line2Offset){
			line2Offset = defVal;
		}
		// Rule between the inspected unit and the sampling unit; the second section is positioned
		// relative to it.
		Integer line2Y = startHeith + line2Offset;
		cpcl.graphic.line(0 + 8, 0 + line2Y, 0 + (10 * 56),
				0 + line2Y, lineWidth); //横
		
		//第三段
		Integer first_header_chou = 16;
		// Same caption shift as above, driven by the sampling-unit row count.
		if(chouRowCount==6){
			first_header_chou = 32;
		}else if(chouRowCount==7){
			first_header_chou = 48;
		}else if(chouRowCount==8){
			first_header_chou = 64;
		}
		
		String samplingCapiton = mActivity.getString(R.string.txt_sampling_print_samplingCapiton);
		Integer fontHeight_chou = first_header_chou;
		Integer textLineMarginLeft_chou = 6;
		Integer textJiangeHeight_chou = 28;
		for (int i = 0; i < samplingCapiton.length(); i++) {
			PrintBaseCPCLUtil.printCaption(cpcl, String.valueOf(samplingCapiton.charAt(i)),
					lineSpace + textLineMarginLeft_chou, line2Y + fontHeight_chou , null);
			fontHeight_chou = fontHeight_chou + textJiangeHeight_chou;
		}
		
		// Rows of this section use a 12-dot top offset below line2Y.
		Integer sampleInspectionIndex2 = 0;
		Integer sampleHangHeight2 = 12;
		Integer sampleMarginTop2 = 0;
		
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_departmentName), lineSpace + 45, line2Y
				+ sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), null);
		
		String departmentName = DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication).getName());
		Integer departmentNameRow = PrintBaseCPCLUtil.getContentRow(departmentName,15);
		
		PrintBaseCPCLUtil.printContent24Warp(cpcl,  DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication)
				.getName()), lineSpace + 160, line2Y
				+ sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), 15);
		// The address row is placed after all the wrapped department name rows.
		sampleInspectionIndex2 = sampleInspectionIndex2 + departmentNameRow;
		
		String departmentAddress = DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication).getAddress());
		Integer departmentAddressRow = PrintBaseCPCLUtil.getContentRow(departmentAddress,15);
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_departmentAddress), lineSpace + 45, line2Y
				+ sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), null);
		PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication)
				.getAddress()), lineSpace + 160, line2Y
				+ sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), 15);
		
		sampleInspectionIndex2 = sampleInspectionIndex2 + departmentAddressRow;
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), lineSpace + 45, line2Y
				+ sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), null);
		// The contact value comes from the department record, while printSampling measured the
		// logged-in user's name for this row.
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication).getContact()), lineSpace + 130,
				line2Y + sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), null);

		sampleInspectionIndex2 = sampleInspectionIndex2 + 1;
		PrintBaseCPCLUtil.printCaption(cpcl,mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone), lineSpace + 45,line2Y
				+ sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), null);
		
		PrintBaseCPCLUtil.printContent(cpcl, DataUtility.getString(DepartmentUtil.getDepartment(mActivity,demoApplication).getContactPhone()), lineSpace + 112,
				line2Y + sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2), null);
		sampleInspectionIndex2 = sampleInspectionIndex2 + 1;

		// 抽样单位区域至少占 219 高度
		Integer line3Offset = sampleHangHeight2 + sampleMarginTop2 + (jiangeHeight * sampleInspectionIndex2);
		// The sampling-unit band is also at least 219 dots tall, measured from line2Y.
		Integer defVal2 = 219;
		if(defVal2>line3Offset){
			line3Offset = defVal2;
		}
		// Rule under the sampling unit; the four remark lines below it are spaced one row pitch
		// apart.
		Integer line3Y = line2Y + line3Offset;
		
		cpcl.graphic.line(0 + 8, 0 + line3Y, 0 + (10 * 56),
				0 + line3Y, lineWidth); //横
		
		// The first two remark lines are bold; the third is indented to x = 65.
		PrintBaseCPCLUtil.printBoldCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_remark1),  lineSpace + 15,
				line3Y + 12, null);
		
		PrintBaseCPCLUtil.printBoldCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_remark2),  lineSpace + 15,
				line3Y + 12 + (jiangeHeight * 1), null);
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_remark3),  lineSpace + 55,
				line3Y + 12 + (jiangeHeight * 2), null);
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_remark4),   lineSpace + 15,
				line3Y + 12 + (jiangeHeight * 3), null);		

		// 表线
		cpcl.graphic.line(0 + 8, 0 + startHeith, 0 + 8, line3Y
				+ 12+ (jiangeHeight * 4), lineWidth); // 竖1
		// The inner divider stops at line3Y, so the remark lines run across the full width.
		cpcl.graphic.line(0 + 46, 0 + startHeith, 0 + 46, line3Y, lineWidth); // 竖2
		cpcl.graphic.line(0 + (10 * 56), 0 + startHeith, 0 + (10 * 56), line3Y + 12
				+ (jiangeHeight * 4), lineWidth); // 竖5
		// Bottom border at line3Y + 12 + 4 * 35 = line3Y + 152, just below the fourth remark line.
		cpcl.graphic.line(0 + 8, line3Y + 12 + (jiangeHeight * 4), 0 + (10 * 56),
				line3Y + 12 + (jiangeHeight * 4), lineWidth); // 横5
		

		cpcl.page.print();
		// Bottom y of the page content; the caller ignores it.
		return line3Y + 12 + (jiangeHeight * 4);
		
	}


	private Integer printFLSamplingContent3(Sample sample, Integer startHeith) {
		CPCL cpcl = printer.cpcl;
		// Unlike pages 1 and 2, this height is fixed and does not depend on row counts.
		boolean rst = cpcl.page.start(1060, 576, 1);
		
		if (!rst)
			return 0;
		
		Integer lineSpace = 10;
		// Offset of the signature captions below the top of each signature block.
		Integer first_header = 18;
		
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_testedQianzi), (lineSpace + 15), startHeith + first_header  , null);		
		// Seal caption for the inspected party, 280 dots into its block; the date line goes 32
		// dots below it.
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_testedZhang), (lineSpace + 300), startHeith + 280, null);
		// 送样 年
		try {
			// The date is parsed with the pattern yyyy-MM-dd and reformatted with Chinese year,
			// month and day markers. On a null, empty or differently shaped value the exception is
			// swallowed and no date is printed.
			PrintBaseCPCLUtil.printCaption(cpcl, DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"),
					"yyyy年MM月dd日"),  (lineSpace + 350), startHeith + 312  , null);
		} catch (Exception e) {
			
		}
		
		
		//表线
		Integer chouHeight = startHeith + 345;
		// Divider between the inspected party's signature block (345 dots) and the sampling
		// party's block.
		cpcl.graphic.line(0 + 8, chouHeight + 8, 0 + (10 * 56),
				chouHeight + 8, lineWidth); // 横4
	
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_chouQianzi), (lineSpace + 15), chouHeight + first_header , null);		
		// Seal caption for the sampling party, 320 dots into its block, with its own date 32 dots
		// lower.
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_chouZhang),(lineSpace + 300),chouHeight + 320, null);

		try {
			PrintBaseCPCLUtil.printCaption(cpcl, DataUtility.getStringByDate(DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"),
					"yyyy年MM月dd日"),  (lineSpace + 350), chouHeight + 352  , null);
		} catch (Exception e) {
		}
		
		// Bottom of the sampling party's block, at startHeith + 730.
		cpcl.graphic.line(0 + 8, chouHeight + 385, 0 + (10 * 56),
				chouHeight + 385, lineWidth); // 横4
		
		// The remark area starts 5 dots below the previous rule, at startHeith + 735.
		Integer line68Y = chouHeight + 390;
		Integer lineMarginTop = 8;
		Integer remarkIndex = 0;
		PrintBaseCPCLUtil.printCaption(cpcl, mActivity.getString(R.string.txt_sampling_print_remark),  (lineSpace + 6),
				line68Y + lineMarginTop + (textJiangeHeight * remarkIndex), null);
		
		//判断备注多行数据
		String remark = DataUtility.getString(sample.getRemark());
		// Remarks wrap at 18 characters; the row count sets the bottom rule's position.
		Integer remarkRow = PrintBaseCPCLUtil.getContentRow(remark,18);
				
		PrintBaseCPCLUtil.printContent24Warp(cpcl, DataUtility.getString(sample.getRemark()), lineSpace + 78, 
				line68Y + lineMarginTop + (textJiangeHeight * remarkIndex), 18);
		
		remarkIndex = remarkIndex + remarkRow;
		
		// 备注区域至少占 68 高度
		Integer remarkHeigth = lineMarginTop + remarkIndex * textJiangeHeight;
		// The remark band is at least 68 dots tall. Example: 1 row gives 8 + 35 = 43, raised to
		// 68; 3 rows give 8 + 105 = 113.
		if(remarkHeigth<68){
			remarkHeigth = 68;
		}
		// Bottom rule and both side borders end at this y.
		Integer dlineHeight = line68Y + remarkHeigth;
		
		// 表线
		cpcl.graphic.line(0 + 8,0 + dlineHeight, 0 + (10 * 56),
				0 + dlineHeight, lineWidth); // 横4
		// Page 3 has no inner divider; only the two outer borders are drawn.
		cpcl.graphic.line(0 + 8, 0 + startHeith, 0 + 8, dlineHeight, lineWidth); // 竖1
		cpcl.graphic.line(0 + (10 * 56), 0 + startHeith, 0 + (10 * 56), dlineHeight,
				lineWidth); // 竖5
		cpcl.page.print();
		
		// Bottom y of the drawn content; the caller ignores it.
		return dlineHeight;
	}
	

	/**
	 * 获取样品编号，不足补0
	 * 
	 * @param sampleId
	 * @return
	 */
	private String getSampleIdStr(Long sampleId) {
		String idStr = "";
		// Pads with leading zeros to at least 8 digits: 123 becomes 00000123. Longer ids keep all
		// their digits, so 123456789 stays 9 characters.
		idStr = String.format("%08d", sampleId);
		return idStr;
	}



	/**
	 * 打印被采样人签字
	 * 
	 * @param cpcl
	 * @param x
	 * @param y
	 * @param sample
	 */
	private void printTestedPersonSign(CPCL cpcl, int x, int y, Sample sample) {
		if (new File(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity)).exists()) {
			try {
				BitmapFactory.decodeFile(TestedPersonUtil.GetTestedPersonPath1(sample, mActivity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 打印采样人签字
	 * 
	 * @param cpcl
	 * @param x
	 * @param y
	 * @param offY
	 */
	private void printSamplingPersonSign(CPCL cpcl, int x, int y, int offY) {
		// Runs only when a sampling person is set. Each of the two signature images is then drawn
		// only if its name and image path are non-empty and the file exists.
		if (!TextUtils.isEmpty(demoApplication.getSamplingPerson())) {
			try {
				// 获取图片大小
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the dimensions of the first person's image, so
				// CalculateInSampleSize can pick a reduction before the full decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(demoApplication.getSamplingPerson1ImageUrl(), options);
				// 计算采样 图片大小
				int samplePixelCount = 160;
				int samplePixelCount2 = 280;
				// The target is 160 dots wide by 280 high. The same options, and so the same
				// sample size, are reused for the second image, whatever that image's own size is.
				options.inSampleSize = CalculateInSampleSize(options, samplePixelCount, samplePixelCount2);

				options.inJustDecodeBounds = false;
				if(!TextUtils.isEmpty(demoApplication.getSamplingPerson1())&&!TextUtils.isEmpty(demoApplication.getSamplingPerson1ImageUrl())&&new File(demoApplication.getSamplingPerson1ImageUrl()).exists()){
					Bitmap bitmap = BitmapFactory.decodeFile(demoApplication.getSamplingPerson1ImageUrl(), options);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] bAry = baos.toByteArray();
					String strImg = Base64.encodeToString(bAry, Base64.DEFAULT);
					// The decoded bitmap is re-encoded as lossless PNG and sent as Base64 text,
					// drawn in a 160 x 120 box at (x, y).
					cpcl.image.Image_drawout(samplePixelCount, 120, x, y, strImg);
				}
				
				if(!TextUtils.isEmpty(demoApplication.getSamplingPerson2())&&!TextUtils.isEmpty(demoApplication.getSamplingPerson2ImageUrl())&&new File(demoApplication.getSamplingPerson2ImageUrl()).exists()){

					// The second signature is drawn offY dots below the first.
					int tempY = y + offY ;
					Bitmap bitmap2 = BitmapFactory.decodeFile(demoApplication.getSamplingPerson2ImageUrl(), options);

					ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos2);
					byte[] bAry2 = baos2.toByteArray();
					String strImg2 = Base64.encodeToString(bAry2, Base64.DEFAULT);
					cpcl.image.Image_drawout(samplePixelCount, 120, x, tempY, strImg2);
				}
			} catch (Exception e) {
				// Any failure, for example a null bitmap from an unreadable file, is printed and
				// swallowed; signatures not yet drawn are skipped.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 打印盖章
	 * 
	 * @param cpcl
	 * @param x
	 * @param y
	 */
	private void printOfficialSeal(CPCL cpcl, int x, int y) {
		// The seal image is read from a fixed file name in the official-seal directory; without
		// that file nothing is drawn.
		String path = FileUtil.getOfficialSealPath(mActivity) + File.separator + FileUtil.OfficialSealName;
		if (new File(path).exists()) {
			try {
				// 获取图片大小
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				// 计算采样 图片大小
				int samplePixelCount = 250;
				// Downsampled toward a 250 x 250 target, then drawn into a 260 x 260 box.
				options.inSampleSize = CalculateInSampleSize(options, samplePixelCount, samplePixelCount);

				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 压缩位数
				byte[] bAry = baos.toByteArray();
				String strImg = Base64.encodeToString(bAry, Base64.DEFAULT);
				cpcl.image.Image_drawout(260, 260, x, y, strImg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static int CalculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 原始图片的高宽
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// 如果原始高宽，大于目标高宽
		if (height > reqHeight || width > reqWidth) {
			// 计算高宽上于目标值的比例，并取整
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

}
