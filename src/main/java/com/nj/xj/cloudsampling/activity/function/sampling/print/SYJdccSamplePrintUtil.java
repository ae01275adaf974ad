/*
 * Prints a three-page sampling form for one Sample on a JQ printer, using JPL page commands.
 * printSampling first measures how many wrapped rows the multi-row fields need and stores the rows
 * beyond each page's base layout in instance fields. It then prints pages 1, 2 and 3 in that
 * order, once or as a chain of copies. Each printSamplingContentN enters GPL mode and sizes a
 * 576-dot-wide page from a base height plus 32 dots per extra row, then hands drawing to
 * printSamplingInfoN, which places captions, wrapped text and frame lines top-down with a running
 * y. The row-count fields must therefore be set by printSampling before any content or info method
 * reads them.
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

// 市药监打印
public class SYJdccSamplePrintUtil {

	// 需要画的横线宽度
	private static int lineWidth = 2;
	// 打印对象
	private JQPrinter printer = null;
	// 当前使用的主窗口
	private Activity mActivity;

	/**
	 * Extra rows on page 1: the wrapped rows of the sample name, sampling link/place text,
	 * purchase channels and purchase voucher beyond one row each; each adds 32 dots to page 1's
	 * height.
	 */
	private Integer sampleaddRowCount = 0;
	/**
	 * Extra rows on page 2 from three blocks: inspected-unit rows over 4, producer rows over 6,
	 * and sampling-unit rows over 3. Page 2's height and side lines both grow by 32 dots per row.
	 */
	private Integer addRowCount = 0;
	/**
	 * Remark rows beyond 2, measured at width 19; each adds 32 dots to page 3's height.
	 */
	private Integer remarkAddRowCount = 0;
	/**
	 * Vertical pitch of one text row in dots; every y step between fields is a multiple of it.
	 */
	private Integer jiangeHeight = 32;
	/**
	 * Same value as jiangeHeight; the page-height formulas and the frame lines tied to them
	 * multiply by this one.
	 */
	private Integer textJiangeHeight = jiangeHeight;

	/**
	 * Left and right x of the frame lines, inside the 576-dot page width used by page.start.
	 */
	private Integer xMinPoint = 8;
	private Integer xMaxPoint = 560;

	/**
	 * The cast needs the activity's Application to be a DemoApplication; any other type throws
	 * ClassCastException here.
	 */
	public SYJdccSamplePrintUtil(Activity activity, JQPrinter printer) {
		mActivity = activity;
		this.printer = printer;
		demoApplication = (DemoApplication) activity.getApplication();
	}

	/**
	 * Combined wrapped rows of the inspected unit's name and address. printSamplingInfo2 reads it
	 * to shift that block's vertical caption down.
	 */
	Integer inspectionRowCount = 0;
	Integer productRowCount = 0;
	/**
	 * Rows of the sampling department's name and address, plus one when the user name is longer
	 * than 12 characters. printSamplingInfo2 reads it for the caption offset.
	 */
	Integer chouRowCount = 0;
	DemoApplication demoApplication = null;

	/**
	 * Recomputes all row counts from this sample before printing. Pages 1 to 3 are sized and drawn
	 * from these fields, so they must be current for the sample being printed.
	 */
	public void printSampling(Sample sample) {
		// Reset first, because the counts below only add to these fields and would otherwise pile
		// up across calls on the same instance.
		addRowCount = 0;
		sampleaddRowCount = 0;
		inspectionRowCount = 0;
		productRowCount = 0;
		chouRowCount = 0;
		remarkAddRowCount = 0;
		// 列是样品名称
		Integer sampleNameRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getName()), 16);
		// A field that fits in one row adds nothing. A name reported as 3 rows at width 16 adds 2,
		// which makes page 1 816 + 2 × 32 = 880 dots tall.
		sampleaddRowCount += sampleNameRowCount - 1;
		// 抽样环节 抽样地点 地点描述
		String checkDw = DataUtility.appendString(DataUtility.getString(sample.getSamplingLinkStr()) + " "
				+ DataUtility.getString(sample.getSamplingPlaceStr()), " ",
				DataUtility.getString(sample.getSamplingPlaceDescription()));
		// Built the same way as in printSamplingInfo1, so the row count here matches the rows
		// actually drawn on page 1.
		Integer testedUnitRowCount = PrintBaseUtil.getContentRow(checkDw, 16);
		sampleaddRowCount += testedUnitRowCount - 1;

		// 列是采购渠道
		Integer purchaseChannelRowCount = PrintBaseUtil
				.getContentRow(DataUtility.getString(sample.getPurchaseChannels()), 16);
		sampleaddRowCount += purchaseChannelRowCount - 1;
		// 采购凭证 支持多行
		Integer purchaseVouche = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPurchaseVoucherNameStr()),
				16);
		sampleaddRowCount += purchaseVouche - 1;
		// 被抽样单位名称
		Integer inspection = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), 16);
		// Name and address rows are summed because both sit in one block on page 2. That block's
		// 200-dot minimum holds 4 content rows, so only a larger sum adds height.
		inspectionRowCount = inspectionRowCount + inspection;
		// 被抽样单位地址
		Integer inspection1 = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), 16);
		inspectionRowCount = inspectionRowCount + inspection1;
		// Example: a 3-row name and a 2-row address give 5, which adds 1 row. printSamplingInfo2
		// then computes 8 + 32 × 7 = 232 dots, which is 200 + 32.
		if (inspectionRowCount > 4) {
			addRowCount += inspectionRowCount - 4;
		}
		// 生产企业名称
		Integer product = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPename()), 16);
		productRowCount += product;
		// 生产企业地址
		Integer product1 = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPeaddress()), 16);
		productRowCount += product1;
		// The producer block draws only name and address, and its 200-dot minimum equals 8 + 32 ×
		// 6. So 7 rows add 1 row of 32 dots.
		if (productRowCount > 6) {
			addRowCount += productRowCount - 6;
		}
		// 抽样单位名称与地址
		Integer chou = PrintBaseUtil.getContentRow(
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);
		chouRowCount += chou;
		Integer chou1 = PrintBaseUtil.getContentRow(
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);
		chouRowCount += chou1;
		// A user name over 12 characters adds one row to this count.
		if (DataUtility.getString(demoApplication.GetUser().getName()).length() > 12) {
			chouRowCount += 1;
		}
		// The sampling-unit block adds contact and phone rows to name and address. Its 168-dot
		// minimum equals 8 + 32 × 5, so name plus address over 3 rows adds height.
		if (chouRowCount > 3) {
			addRowCount += chouRowCount - 3;
		}

		// 备注
		Integer remarkRowCount = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), 19);
		// Up to 2 remark rows fit page 3's 1024-dot base; each row beyond that adds 32 dots.
		if (remarkRowCount > 2) {
			remarkAddRowCount += remarkRowCount - 2;
		}
		for (int i = PrintSettingUtil.getSamplingCount(mActivity); i > 0; i--) {
		}
		// With exactly one copy, the || chain stops at the first page that returns false, so later
		// pages are skipped and one failure toast is shown. Any other setting, including 0 or
		// less, goes to the chained path. There a count below 1 prints nothing, because 1 already
		// exceeds it.
		if (PrintSettingUtil.getSamplingCount(mActivity) == 1) {
			if (!printSamplingContent1(sample) || !printSamplingContent2(sample) || !printSamplingContent3(sample)) {
				Toast.makeText(mActivity, "第1份打印失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The counter starts at 1 and is shared by every step of the chain. It supplies the
			// copy number in failure toasts.
			printSamplingNext(sample, new AtomicInteger(1));
		}
	}

	/**
	 * Prints one copy, then schedules the next one on the main looper. The shared counter starts
	 * at 1, and the chain ends once it exceeds getSamplingCount, or early when a page fails.
	 */
	void printSamplingNext(final Sample sample, final AtomicInteger count) {
		// The setting is read again at each step, so the chain stops against the value current at
		// that moment.
		if (count.get() > PrintSettingUtil.getSamplingCount(mActivity)) {
			return;
		}
		try {
			// Pages print in order 1, 2, 3. A false result or an exception ends the whole chain
			// after a toast naming the copy number.
			if (!printSamplingContent1(sample) || !printSamplingContent2(sample) || !printSamplingContent3(sample)) {
				Toast.makeText(mActivity, "第" + count.get() + "份打印失败", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			// Exceptions here are printed and toasted, and the chain returns without scheduling
			// another copy.
			e.printStackTrace();
			Toast.makeText(mActivity, "第" + count.get() + "份打印失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 延时后打印下一份
		final int[] rows = { addRowCount, sampleaddRowCount, remarkAddRowCount, inspectionRowCount, chouRowCount };
		// The snapshot holds every row-count field the page methods read; productRowCount only
		// feeds addRowCount, so it is left out. The next copy runs on the main thread 5500 ms
		// after this one finished sending.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				// Restore this sample's row counts, which another sample may have changed meanwhile.
				addRowCount = rows[0]; sampleaddRowCount = rows[1]; remarkAddRowCount = rows[2];
				inspectionRowCount = rows[3]; chouRowCount = rows[4];
				// Incremented before the recursive call so the bound check at the top sees the
				// next copy number.
				count.incrementAndGet();
				printSamplingNext(sample, count);
			}
		}, 5500);
	}

	// 打印第一大模块内容
	private boolean printSamplingContent1(Sample sample) {
		// Every return after intoGPL goes through exitGPL, keeping entry and exit paired. The
		// page's result is exitGPL's return value, so a successful print still counts as failed if
		// exiting GPL fails.
		printer.jpl.intoGPL(1000);

		// Support is checked after entering GPL, so this path has to exit again before returning
		// false.
		if (!printer.getJPLsupport()) {
			Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
			printer.jpl.exitGPL(1000);
			return false;
		}

		// 816 is where printSamplingInfo1's frame ends when every multi-row field fits in one row;
		// each extra row moves the frame down 32 dots.
		Integer totoalHeight = sampleaddRowCount * textJiangeHeight + 816;
		// 纵向页打印、标签页、宽度最大画布高度最大
		if (!printer.jpl.page.start(0, 0, 576, totoalHeight, Page.PAGE_ROTATE.x0)) {
			// page.start failed, so no drawing is sent; only GPL is exited.
			printer.jpl.exitGPL(1000);
			return false;
		}
		// 处理打印数据
		printSamplingInfo1(sample);
		// 结束页面定义
		printer.jpl.page.end();
		// 打印页面
		printer.jpl.page.print();
		// 退出GPL打印指令
		return printer.jpl.exitGPL(1000);
	}

	// 打印第二大模块内容
	private boolean printSamplingContent2(Sample sample) {
		// Same sequence as page 1. The height here is 694 + 32 × addRowCount: the three minimum
		// blocks use 200 + 200 + 168 = 568 dots, leaving 126 dots for the four note lines below
		// them.
		printer.jpl.intoGPL(1000);

		// 判断是否支持jpl指令打印
		if (!printer.getJPLsupport()) {
			Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
			printer.jpl.exitGPL(1000);
			return false;
		}
		// 开始页面定义
		Integer totoalHeight = jiangeHeight * addRowCount + 694;
		// 纵向页打印、标签页、宽度最大画布高度最大
		if (!printer.jpl.page.start(0, 0, 576, totoalHeight, Page.PAGE_ROTATE.x0)) {
			printer.jpl.exitGPL(1000);
			return false;
		}
		// 处理打印数据
		printSamplingInfo2(sample);
		// 结束页面定义
		printer.jpl.page.end();
		// 打印页面
		printer.jpl.page.print();
		// 退出GPL打印指令
		return printer.jpl.exitGPL(1000);
	}

	// 打印第三大模块内容
	private boolean printSamplingContent3(Sample sample) {
		// Same sequence as page 1. The height formula below is the only difference besides the
		// drawing method.
		printer.jpl.intoGPL(1000);
		// 判断是否支持jpl指令打印
		if (!printer.getJPLsupport()) {
			Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show();
			printer.jpl.exitGPL(1000);
			return false;
		}

		// The fixed layout in printSamplingInfo3 ends around y = 868–872 for a short remark. Only
		// rows past the second add 32 dots each.
		Integer totoalHeight = remarkAddRowCount * textJiangeHeight + 1024;
		// 开始页面定义 纵向页打印、标签页、宽度最大画布高度最大
		if (!printer.jpl.page.start(0, 0, 576, totoalHeight, Page.PAGE_ROTATE.x0)) {
			printer.jpl.exitGPL(1000);
			return false;
		}
		// 处理打印数据
		printSamplingInfo3(sample);
		// 结束页面定义
		printer.jpl.page.end();
		// 打印页面
		printer.jpl.page.print();
		// 退出GPL打印指令
		return printer.jpl.exitGPL(1000);

	}

	// 控制模块1 的数据
	private void printSamplingInfo1(Sample sample) {
		// y starts at the page top: title number at 0, title at 40, barcode at 80, its digits at
		// 148, and the first frame line at 168. Everything below is placed relative to that line.
		Integer x;
		Integer y = 0;
		int wordLength;
		// 标题编号
		PrintBaseUtil.printContent(printer, PrintSettingUtil.getTitleNo(mActivity),
				xMinPoint, y, null);
		// 抬头
		printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, y + 40,
				PrintSettingUtil.getTitle(mActivity), 32, true, false, false, false, Text.TEXT_ENLARGE.x1,
				Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

		// The id is zero-padded to 8 digits and used both for the barcode and for the printed
		// digits under it.
		String sampleIdStr = getSampleIdStr(sample.getSampleId());

		// 打印样品条形码
		PrintBaseUtil.PrintCommonBarCode(demoApplication, printer, sampleIdStr, 130, y + 80);
		// 打印样品条形码数字
		printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, y + 148, sampleIdStr, 16,
				false, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

		// 画第一根横线
		y = y + 168;
		// Marks the top of the frame; the left and right borders are drawn from here once the
		// bottom is known.
		printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
		// Kept for the side borders drawn at the end, after y has moved down.
		Integer basisTop = y;

		// 监督依据
		x = 8;

		// The basis band is 104 dots tall (168 to 272). The caption sits at +36 and the content's
		// start moves up as it needs more rows.
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_MonitoringBasis), x + 4,
				y + 36, null);
		String monitoringBasis = DataUtility.getString(sample.getMonitoringBasis());
		wordLength = 16;
		// 按行数调整监督依据的纵向位置
		Integer contentRow = PrintBaseUtil.getContentRow(monitoringBasis, wordLength);
		// With 32-dot rows, 1 row starts at +36, 2 rows at +24, and 3 or more at +8. Text past
		// about 3 rows runs past the next frame line.
		if (contentRow == 1) {
			PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), x + 108 + 8,
					y + 36, wordLength);
		} else if (contentRow == 2) {
			PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), x + 108 + 8,
					y + 24, wordLength);
		} else {
			PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getMonitoringBasis()), x + 108 + 8,
					y + 8, wordLength);
		}

		// 画第二根横线
		y = y + 104;
		// The second frame line sits at 272. The sample-info fields start 4 dots below it.
		printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
		// The middle vertical line starts here, so it does not cross the monitoring-basis band
		// above.
		Integer sampleInfoTop = y;

		// 样品信息 字拆开竖着显示
		char[] chars = mActivity.getString(R.string.txt_sampling_print_sampleCaption).toCharArray();
		// Each character of the caption string is drawn in its own row, 72 dots apart, starting
		// 132 dots below the line, to form a vertical label in the 40-dot left column.
		Integer captionY = y + 112;
		for (char string : chars) {
			// x + 6 = 14 keeps the characters between the left border at 8 and the middle line at
			// 48.
			PrintBaseUtil.printCaption(printer, String.valueOf(string), x + 6, captionY + 20, null);
			captionY += 72;
		}
		// Field captions start right of the middle line (x = 56), and most values start 112 dots
		// further right.
		x = x + 48;
		// Field rows start 4 dots below the frame line; the bottom-line formula relies on this
		// offset.
		y = y + 4;
		// 采样单号
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingNo), x, y, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingNo()), x + 112, y, null);

		// 样品名称
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sy_Name), x, y, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getName()), x + 112, y, 16);
		// Recounted with the same width as in printSampling, so the rows drawn here match the page
		// height set aside for them.
		Integer contentRow2 = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getName()), 16);
		// The next field moves down by the rows the name used, so a 2-row name pushes every later
		// field down 32 more dots.
		y += jiangeHeight * contentRow2;

		// 商品名称
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_GoodsName), x, y, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getGoodsName()), x + 112, y, null);

		// 批准文号
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_ApprovalNo), x, y, null);
		// This value and the ones at x + 170, 202, 282 and 332 start further right than 112
		// because their captions are wider.
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getApprovalNo()), x + 162, y, null);

		// 包装规格
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_ContentSpecification), x, y,
				null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getContentSpecification()), x + 112, y, null);

		// 批号
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_BatchNumber), x, y, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getBatchNumber()), x + 112, y, null);

		// 包装
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sy_Packing), x, y, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getPacking()), x + 112, y, null);

		// 生产日期
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_productionDate), x, y, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getProductionDate()), x + 112, y, null);

		// 有效期
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_ExpireDate), x + 252, y,
				null);
		// A second column at x + 252 shares this row with the production date; the same happens
		// below for sampling base beside quantity.
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getExpireDate()), x + 362, y, null);

		// 抽样数量
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sampleQty), x, y, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSampleQty()), x + 112, y, null);

		// 抽样基数
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingBase), x + 252, y,
				null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingBase()), x + 362, y, null);

		// 抽样环节 抽样地点 地点描述
		y += jiangeHeight;
		String checkDw = DataUtility.appendString(DataUtility.getString(sample.getSamplingLinkStr()) + " "
				+ DataUtility.getString(sample.getSamplingPlaceStr()), " ",
				DataUtility.getString(sample.getSamplingPlaceDescription()));
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_samplingLink), x, y, null);
		PrintBaseUtil.printContent24Warp(printer, checkDw, x + 112, y, 16);

		Integer contentRow3 = PrintBaseUtil.getContentRow(checkDw, 16);
		// Multi-row field: the following field moves by its row count, the same count added to
		// sampleaddRowCount in printSampling.
		y += jiangeHeight * contentRow3;

		// 生产数量
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_ProductionQuantity), x, y,
				null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getProductionQuantity()), x + 170, y, null);

		// 标识追溯码
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_QrcodeIsMarked), x, y, null);
		// sampleIdStr is reused here as scratch for the yes/no text; the barcode already used the
		// id above.
		sampleIdStr = sample.getQrcodeIsMarked() == true ? "有" : "无";
		PrintBaseUtil.printContent(printer, DataUtility.getString(sampleIdStr), x + 282, y, null);

		// 已被追溯
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_QrcodeIsTraced), x, y, null);
		sampleIdStr = sample.getQrcodeIsTraced() == true ? "能" : "不能";
		PrintBaseUtil.printContent(printer, DataUtility.getString(sampleIdStr), x + 282, y, null);

		// 贮存条件
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_StorageConditions), x, y,
				null);
		String storageConditions = DataUtility.getString(sample.getStorageConditions());
		PrintBaseUtil.printContent(printer, storageConditions, x + 202, y, null);

		// 是否一致
		y += jiangeHeight;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_IsConsistent), x, y, null);
		// True prints 是 and false prints 否, at x + 332 because this caption is the widest on the
		// page.
		sampleIdStr = sample.getIsConsistent() == true ? "是" : "否";
		PrintBaseUtil.printContent(printer, DataUtility.getString(sampleIdStr), x + 332, y, null);

		// 采购渠道
		y += jiangeHeight;
		String purchaseChannels = DataUtility.getString(sample.getPurchaseChannels());
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_PurchaseChannels), x, y,
				null);
		PrintBaseUtil.printContent24Warp(printer, purchaseChannels, x + 112, y, 16);
		// The third multi-row field; y moves by its row count as for the name and sampling link.
		Integer purchaseChannelsRow = PrintBaseUtil.getContentRow(purchaseChannels, 16);
		y += jiangeHeight * purchaseChannelsRow;

		// 采购凭证
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_PurchaseVoucher), x, y,
				null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPurchaseVoucherNameStr()), x + 112, y,
				16);
		// The last multi-row field; the formula below turns its row count into the frame bottom.
		Integer contentRow4 = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPurchaseVoucherNameStr()), 16);
		// The rows started 4 dots below sampleInfoTop, so the frame closes 4 dots higher, less the
		// line width: on the page's last line.
		y += jiangeHeight * contentRow4 - 4 - lineWidth;

		// The middle line ends at 816 + 32 × sampleaddRowCount, the page height, instead of at y.
		// The left and right borders end at y, which is 2 dots higher when every field fits one
		// row (814).
		x = xMinPoint;
		// 子框 底部
		printer.jpl.graphic.line(x, y, xMaxPoint, y, lineWidth);
		// 左边框
		printer.jpl.graphic.line(x, basisTop, x, y, lineWidth);
		// 中间竖线
		printer.jpl.graphic.line(x + 40, sampleInfoTop, x + 40, 816 + textJiangeHeight * sampleaddRowCount, lineWidth);
		// 右边框
		printer.jpl.graphic.line(xMaxPoint, basisTop, xMaxPoint, y, lineWidth);

	}

	/**
	 * Three stacked blocks (inspected unit, producer, sampling unit) are drawn from y = 0, then
	 * four note lines. Each block's height is 8 + 32 × its rows, but not less than its minimum.
	 * This matches the overflow rows counted into addRowCount.
	 */
	private void printSamplingInfo2(Sample sample) {
		int x;
		int y;
		x = 8;
		y = 0;
		// 抬头线 第一根线
		printer.jpl.graphic.line(xMinPoint, y + 0, xMaxPoint, y + 0, lineWidth);
		// 被抽样单位
		Integer inspectionBaseY = 4;

		// Only sums of 5 to 7 shift the vertical caption down (to 16, 24 or 32). Any other sum
		// leaves it at 4.
		if (inspectionRowCount == 5) {
			inspectionBaseY = 16;

		} else if (inspectionRowCount == 6) {
			inspectionBaseY = 24;

		} else if (inspectionRowCount == 7) {
			inspectionBaseY = 32;
		}
		// Each block's vertical caption steps 28 dots per character, closer than the 72 used on
		// page 1.
		int captionY = y + inspectionBaseY;

		// 字拆开竖着显示
		char[] chars = mActivity.getString(R.string.txt_sampling_print_inspectionCaption).toCharArray();
		// Drawn at x + 8 = 16, inside the 40-dot column left of the middle line at 48.
		for (char string : chars) {
			PrintBaseUtil.printCaption(printer, String.valueOf(string), x + 8, captionY, null);
			captionY += 28;
		}

		// 当前区块内已占用的行数
		int row = 0;
		// Here x (8) also acts as the 8-dot top padding of each block row, so every row sits at y
		// + 8 + 32 × row.
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), x + 48, y + x
				+ jiangeHeight * row, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()), x + 160, y + x
				+ jiangeHeight * row, 16);
		Integer inspectionRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIename()), 16);
		row += inspectionRow;

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), x + 48, y + x
				+ jiangeHeight * row, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()), x + 160, y + x
				+ jiangeHeight * row, 16);
		Integer inspection1 = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getIeaddress()), 16);
		row += inspection1;

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontact), x + 48, y + x
				+ jiangeHeight * row, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()), x + 130, y + x
				+ jiangeHeight * row, null);
		// Contact and phone each take one row; only the name and address wrap.
		row += 1;

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pccontacttelephone), x + 48,
				y + x + jiangeHeight * row, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()), x + 112, y + x
				+ jiangeHeight * row, null);

		row += 1;
		// Minimum height of the inspected-unit and producer blocks. With 1-row name and address
		// this block computes 8 + 32 × 4 = 136, so it is raised to 200.
		Integer height = 200;
		int blockHeight = x + jiangeHeight * row;
		// The larger of the computed height and 200 wins. A 6-row block gives 264, which is 200
		// plus the 2 rows that printSampling added.
		if (height >= blockHeight) {
			blockHeight = height;
		}
		// y now marks the bottom of the first block, where the next frame line goes.
		y += blockHeight;

		// 画第二根横线
		printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);
		printer.jpl.graphic.line(xMinPoint, y + 0, xMaxPoint, y + 0, lineWidth);

		// 生产企业 字拆开竖着显示
		captionY = y;
		// This caption starts right at the frame line with no offset and steps 24 dots per
		// character.
		char[] charproductCaption = mActivity.getString(R.string.txt_sampling_print_sy_productCaption).toCharArray();
		for (char string : charproductCaption) {
			PrintBaseUtil.printCaption(printer, String.valueOf(string), x + 6, captionY, null);
			captionY += 24;
		}

		// The row counter restarts for each block; only y carries over between blocks.
		row = 0;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcname), x + 48, y + x
				+ jiangeHeight * row, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPename()), x + 160, y + x
				+ jiangeHeight * row, 16);
		Integer productRow = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPename()), 16);

		row += productRow;

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_pcadress), x + 48, y + x
				+ jiangeHeight * row, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPeaddress()), x + 160, y + x
				+ jiangeHeight * row, 16);
		Integer productRow1 = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getPeaddress()), 16);

		row += productRow1;

		// Only name and address are counted here, so 6 rows give 8 + 192 = 200, exactly the
		// minimum.
		blockHeight = x + jiangeHeight * row;
		if (height >= blockHeight) {
			blockHeight = height;
		}
		y += blockHeight;
		// 画二根横线
		printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);

		// 抽样单位
		Integer cyBaseHeight = 168;
		// The caption offset tests chouRowCount for 6, 7 or 8; any other value keeps 4.
		Integer chouBaseY = 4;
		if (chouRowCount == 6) {
			chouBaseY = 16;
		} else if (chouRowCount == 7) {
			chouBaseY = 24;
		} else if (chouRowCount == 8) {
			chouBaseY = 32;
		}
		captionY = y + chouBaseY;
		// 字拆开竖着显示
		char[] charsChou = mActivity.getString(R.string.txt_sampling_print_samplingCapiton).toCharArray();
		for (char string : charsChou) {
			PrintBaseUtil.printCaption(printer, String.valueOf(string), x + 8, captionY, null);
			captionY += 28;
		}

		// Each department lookup goes through DepartmentUtil again, the same call printSampling
		// used to count these rows.
		row = 0;
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentName), x + 48,
				y + x + jiangeHeight * row, null);
		PrintBaseUtil.printContent24Warp(printer,
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), x + 160, y
				+ x + jiangeHeight * row, 16);
		Integer chouRow = PrintBaseUtil.getContentRow(
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getName()), 16);

		row += chouRow;

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentAddress), x + 48,
				y + x + jiangeHeight * row, null);
		PrintBaseUtil.printContent24Warp(printer,
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), x + 160, y
				+ x + jiangeHeight * row, 16);
		Integer chouRow1 = PrintBaseUtil.getContentRow(
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getAddress()), 16);

		row += chouRow1;

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkman), x + 48,
				y + x + jiangeHeight * row, null);
		PrintBaseUtil.printContent(printer,
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContact()), x + 130, y
				+ x + jiangeHeight * row, null);
		row += 1;

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_departmentLinkmanTelephone),
				x + 48, y + x + jiangeHeight * row, null);
		PrintBaseUtil.printContent(printer,
				DataUtility.getString(DepartmentUtil.getDepartment(mActivity, demoApplication).getContactPhone()),
				x + 112, y + x + jiangeHeight * row, null);
		// This block has two fixed rows plus name and address, so 3 name/address rows give row = 5
		// and exactly 168 dots.
		row += 1;

		// Uses the smaller 168-dot minimum instead of the 200 used for the blocks above.
		blockHeight = x + jiangeHeight * row;
		if (cyBaseHeight >= blockHeight) {
			blockHeight = cyBaseHeight;
		}
		y += blockHeight;
		// 画三根横线
		printer.jpl.graphic.line(xMinPoint, y, xMaxPoint, y, lineWidth);

		// The four note lines start 8 dots below the third frame line, 32 dots apart. The first
		// two are bold and the third is indented to x + 60.
		PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark1), x + 20,
				y + 8, null);
		PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark2), x + 20, y + 8
				+ jiangeHeight, null);
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark3), x + 60, y + 8
				+ jiangeHeight * 2, null);
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark4), x + 20, y + 8
				+ jiangeHeight * 3, null);

		// 左右边框与中间竖线
		printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, textJiangeHeight * addRowCount + 694, lineWidth);
		// The middle line stops at the last block's bottom, so the notes span the full width. The
		// outer borders run to the full page height.
		printer.jpl.graphic.line(x + 40, 0, x + 40, y, lineWidth);
		// The same formula as the page height in printSamplingContent2, so the right border
		// reaches the page bottom.
		printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, textJiangeHeight * addRowCount + 694, lineWidth);
	}

	/**
	 * Fixed layout: inspected-unit signatures at the top, sampling-unit signatures from y = 345,
	 * the companion signature from 735, and the remark from 800. Only the remark's box bottom
	 * depends on the data.
	 */
	private void printSamplingInfo3(Sample sample) {
		int x;
		int y;
		x = 8;
		y = 0;
		// 抬头线 第一根线
		printer.jpl.graphic.line(xMinPoint, y + 8, xMaxPoint, y + 8, lineWidth);
		// 被抽样单位签字
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedQianzi), x + 15,
				y + 18, null);
		// The stamp caption and the date under it sit low and to the right in the 345-dot section.
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_testedZhang), x + 300,
				y + 280, null);
		// The sampling date is parsed as yyyy-MM-dd and reprinted with 年月日 separators. If parsing
		// or formatting throws, the date line is just not drawn.
		try {
			PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(
					DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), x + 350,
					y + 312, null);
		} catch (Exception e) {
		}
		// Drawn with a fixed offset in the section, 80 dots below its top.
		SamplePrintUtil.PrintTestedPersonOneSign(mActivity, printer, x + 5, y + 80, 0, sample);

		// 抽样单位签字
		y = y + 345;
		// Line for the second section, drawn 8 dots below its new base y = 345.
		printer.jpl.graphic.line(xMinPoint, y + 8, xMaxPoint, y + 8, lineWidth);

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), x + 15,
				y + 18, null);

		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), x + 300,
				y + 320, null);
		try {
			PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(
					DataUtility.getDateByString(sample.getSamplingDate(), "yyyy-MM-dd"), "yyyy年MM月dd日"), x + 350,
					y + 352, null);
		} catch (Exception e) {
		}
		// This call gets an extra argument of 120 that the first section's call does not receive.
		SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, x + 5, y + 80, 120);

		// 单位公章
		SamplePrintUtil.PrintOfficialSeal(mActivity, printer, x + 220, y + 12);

		// Closes the sampling-unit section at y + 385 = 730, below the date at 697.
		printer.jpl.graphic.line(xMinPoint, y + 385, xMaxPoint, y + 385, lineWidth);
		// 企业签字
		y = y + 390;
		// The companion caption sits 20 dots into a 60-dot band that ends at the line drawn at y +
		// 60.
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_sign), x + 5, y + 20, null);
		// Gets the section's top y directly, so its own placement is relative to 735.
		SamplePrintUtil.PrintCompanionSign(mActivity, printer, y);
		printer.jpl.graphic.line(xMinPoint, y + 60, xMaxPoint, y + 60, lineWidth);
		// 备注
		y = y + 65;
		// The remark wraps at width 18, unlike the 19 that printSampling used to size this page.
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_remark), x + 6, y + x,
				null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getRemark()), x + 78, y + x, 18);
		// The box height is 8 + 32 per row; 1 row gives 40, 2 rows give 72.
		Integer checkRemark = PrintBaseUtil.getContentRow(DataUtility.getString(sample.getRemark()), 18);
		Integer height = x + checkRemark * jiangeHeight;
		// A 68-dot floor keeps the box open for an empty or one-row remark: 40 becomes 68.
		if (height < 68) {
			height = 68;
		}
		// 备注一个框
		printer.jpl.graphic.line(xMinPoint, y + height, xMaxPoint, y + height, lineWidth);

		// The side borders run from the page top to the remark box bottom, enclosing every section
		// of this page.
		printer.jpl.graphic.line(xMinPoint, 0, xMinPoint, y + height, lineWidth);
		printer.jpl.graphic.line(xMaxPoint, 0, xMaxPoint, y + height, lineWidth);

	}

	/**
	 * Zero-padded to a minimum width of 8 digits: id 1234 becomes "00001234". An id with more than
	 * 8 digits is printed in full, unshortened.
	 */
	private String getSampleIdStr(Long sampleId) {
		String idStr = String.format("%08d", sampleId);
		return idStr;
	}

}
