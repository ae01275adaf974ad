/*
 * Prints a customer-defined sampling form for one Sample on a JQ printer in JPL mode, as one strip
 * per configured print item. printSampling first loads the form, its print fields and its full
 * field list through CustomerFormUtil async tasks. It turns the sample into a code-to-text map by
 * reflection, then walks the form's print items in order and hands each one to a section method.
 * Each section method starts a 576-wide page, draws frame lines and text, then ends the page,
 * prints it and leaves GPL mode. The fields customerForm, customerFormPrintFieldsList and
 * sampleMap are filled by printSampling and read by the section methods, so those methods only
 * work inside a printSampling call.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Page;
import com.jq.printer.jpl.Text;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.printsetting.PrintSettingUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.customerForm.CustomerFormUtil;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.ECustomerFormPrintItem;
import com.nj.xj.cloudsampling.constant.EFieldType;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.dao.CustomerFormField;
import com.nj.xj.cloudsampling.dao.CustomerFormPrintItem;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.util.PrintBaseUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance keeps its activity and printer for life. Each printSampling call overwrites the
 * per-job fields below, so two overlapping calls on one instance would share the same form, field
 * list and sample map.
 */
public class CustomerFormPrintUtil {

	/**
	 * Used for resource strings, the Toast context, the application object and the signature
	 * helpers in SamplePrintUtil.
	 */
	private Activity mActivity;
	private JQPrinter printer;
	/**
	 * Cast from the activity's application in the constructor; printSampling reads the logged-in
	 * user's id from it for the field requests.
	 */
	DemoApplication demoApplication = null;
	/**
	 * Set in printSampling from the JSON that GetCustomerFormAsyncTask returns. Its print item
	 * list drives the section loop, and its colon flag decides whether captions get a full-width
	 * colon appended.
	 */
	CustomerForm customerForm;
	/**
	 * Fields listed in the sample info section, in this order. After printSampling finds a form it
	 * is never null, because a null task result is replaced by an empty list.
	 */
	List<CustomerFormField> customerFormPrintFieldsList;
	/**
	 * Keyed by form field code, with display text as the value. A code whose Sample field could
	 * not be read has no entry, so lookups can return null.
	 */
	private Map<String, String> sampleMap;
	private CustomerFormUtil customerFormUtil;
	/**
	 * Left end of the horizontal span for aligned text; together with xMaxPoint it gives 0..575
	 * inside the 576-wide page.
	 */
	private Integer xMinPoint = 0;// 起始点最左
	private Integer xMaxPoint = 575;// 起始点最右
	/**
	 * X of the left frame line. The right frame line sits at baseWidth + 550 = 558. Several
	 * sections also add this value to the page height as bottom padding.
	 */
	private Integer baseWidth = 8;
	/**
	 * Stroke width passed for every frame and divider line.
	 */
	private static int lineWidth = 2;// 线宽
	
	public  CustomerFormPrintUtil(Activity activity, JQPrinter printer){
		this.mActivity = activity;
		this.printer = printer;
		demoApplication = (DemoApplication) activity.getApplication();
		// CustomerFormUtil is built with a null second argument; only its inner async task classes
		// are used here.
		this.customerFormUtil = new CustomerFormUtil(mActivity, null);
	}

	// 打印
	public void printSampling(Sample sample) throws Exception {
		//客户提供的电子表单Id
		Map<String, String> mapCustomerForm = new HashMap<String, String>();
		// printSampling: the form id goes into the request map as a string. String concatenation
		// turns the id into text, and a null id becomes "null".
		mapCustomerForm.put("customerFormId", "" + sample.getCustomerForm());
		// execute(...).get() blocks the calling thread until the AsyncTask finishes, then
		// JsonTools parses its string result into a CustomerForm.
		customerForm = JsonTools.getCustomerForm(customerFormUtil.new GetCustomerFormAsyncTask().execute(mapCustomerForm).get());
		List<CustomerFormField> customerFormFieldList = new ArrayList<CustomerFormField>();
		
		// Print fields and form fields are only fetched when a form came back. Each null task
		// result is swapped for an empty list, so the later loops over them simply run zero times.
		if(customerForm!=null){
			Map<String, String> map = new HashMap<String, String>();
			map.put("customerFormId", ""+customerForm.getCustomerFormId());
			// Both field requests carry the form id and the current user's id.
			map.put("userId", demoApplication.GetUser().getUserId().toString());
			//客户电子表单打印字段
			customerFormPrintFieldsList = customerFormUtil.new CustomerFormPrintFieldsAsyncTask().execute(map).get();
			if(customerFormPrintFieldsList == null){
				customerFormPrintFieldsList = new ArrayList<CustomerFormField>();
			}
			//客户电子表单字段
			customerFormFieldList = customerFormUtil.new CustomerFormFieldsAsyncTask().execute(map).get();
			if(customerFormFieldList == null){
				customerFormFieldList = new ArrayList<CustomerFormField>();
			}
		}
		// The print items are used in their stored order, and that order decides the order in
		// which sections come out of the printer.
		List<CustomerFormPrintItem> customerFormPrintItemList = customerForm.getCustomerFormPrintItemList();
		//样本内容
		sampleMap = getSampleMap(sample,customerFormFieldList);
		// Counts items that reach the end of the loop body; unknown item types are not counted.
		int count = 0;
		for (CustomerFormPrintItem customerFormPrintItem : customerFormPrintItemList) {
			// Unchecked items are skipped before GPL mode is entered, so they cost nothing on the
			// printer.
			if (!customerFormPrintItem.getIsPrint()) {
				continue;
			}
			// GPL mode is entered once per item. Every branch below leaves it again, either at the
			// end of a section method or through an explicit exitGPL.
			printer.jpl.intoGPL(1000);
			// The support check runs after entering GPL. On failure it shows a toast and stops the
			// loop; items already counted still trigger the trailing page.
			if (!printer.getJPLsupport()) {
				Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Dispatches by comparing each enum constant with the item's getPrintItem value;
			// exactly one branch runs per item.
			if (ECustomerFormPrintItem.PrintTitle.equals(customerFormPrintItem
					.getPrintItem())) {
				printTitle(customerFormPrintItem);
			} else if (ECustomerFormPrintItem.PrintBarCode
					.equals(customerFormPrintItem.getPrintItem())) {
				printBarCode(customerFormPrintItem, sample);
			}else if (ECustomerFormPrintItem.PrintTaskSource
					.equals(customerFormPrintItem.getPrintItem())) {
				printTaskSource(customerFormPrintItem);
			}
			
			else if (ECustomerFormPrintItem.PrintSampleInfo
					.equals(customerFormPrintItem.getPrintItem())) {
				printSampleInfo(customerFormPrintItem);

			} else if (ECustomerFormPrintItem.PrintTestedEnt
					.equals(customerFormPrintItem.getPrintItem())) {
				printTestedEntInfo(customerFormPrintItem, sample);

			} else if (ECustomerFormPrintItem.PrintStationCaption
					.equals(customerFormPrintItem.getPrintItem())) {
				printPrintStationInfo(customerFormPrintItem, sample);

			} else if (ECustomerFormPrintItem.PrintProductEnt
					.equals(customerFormPrintItem.getPrintItem())) {
				printProductEntInfo(customerFormPrintItem, sample);
			} else if (ECustomerFormPrintItem.PrintTruck
					.equals(customerFormPrintItem.getPrintItem())) {
				printTruckInfo(customerFormPrintItem, sample);
			} else if (ECustomerFormPrintItem.PrintSamplingUnit
					.equals(customerFormPrintItem.getPrintItem())) {
				printSamplingUnitInfo(customerFormPrintItem, sample);
			} else if (ECustomerFormPrintItem.PrintReadContent
					.equals(customerFormPrintItem.getPrintItem())) {
				printReadContent(customerFormPrintItem, sample);
			} else if (ECustomerFormPrintItem.PrintTestedPerson
					.equals(customerFormPrintItem.getPrintItem())) {
				// The signature sections take only the sample. The item's title and content are
				// not used for them.
				printTestedPerson(sample);

			} else if (ECustomerFormPrintItem.PrintSamplingPerson
					.equals(customerFormPrintItem.getPrintItem())) {
				printSamplingPerson(sample);

			} else if (ECustomerFormPrintItem.PrintOtherPerson
					.equals(customerFormPrintItem.getPrintItem())) {
				printOtherPerson(sample);

			} else if (ECustomerFormPrintItem.PrintRemark
					.equals(customerFormPrintItem.getPrintItem())) {
				printRemark(customerFormPrintItem);
			} 
			else if (ECustomerFormPrintItem.PrintPiRemark.equals(customerFormPrintItem.getPrintItem())) {
				// The PiRemark branch prints only when the item has its own content text.
				// Otherwise it just leaves GPL, but the item is still counted.
				if(!TextUtils.isEmpty(customerFormPrintItem.getContent())){
					PrintPiRemark(customerFormPrintItem);
				} else {
					printer.jpl.exitGPL(1000);
				}
			}else {
				// An item type with no section leaves GPL and skips count++, so on its own it does
				// not cause the trailing page.
				printer.jpl.exitGPL(1000);
				continue;
			}
			count++;
		}
		// After at least one counted item, a blank 576 x 180 page is started, ended and printed.
		// This leaves empty space below the last section.
		if (count > 0) {
			printer.jpl.intoGPL(1000);
			// Here a missing JPL support only shows the toast; the code still goes on to start the
			// page.
			if (!printer.getJPLsupport()) {
				Toast.makeText(mActivity, "不支持JPL，请设置正确的打印机型号！",
						Toast.LENGTH_SHORT).show();
			}
			// If the page cannot be started, the method returns without printing the blank page.
			if (!printer.jpl.page.start(0, 0, 576, 180, Page.PAGE_ROTATE.x0))
				return;
			printer.jpl.page.end();
			printer.jpl.page.print();
			printer.jpl.exitGPL(1000);
		}
	}
	
	/**
	 * PrintPiRemark prints the print item's own content text, not a sample value, as plain
	 * left-aligned rows of 22 characters. If PrintBaseUtil returns 3 rows, the page is 3 * 32 + 8
	 * = 104 tall and rows land at y 8, 40 and 72.
	 */
	private void PrintPiRemark(CustomerFormPrintItem customerFormPrintItem){
		String content = customerFormPrintItem.getContent();
		Integer remarkCharCount = 22;
		int rowCount = 	PrintBaseUtil.getContentRow(content, remarkCharCount);
		List<String> contentList = PrintBaseUtil.getListContent(content, remarkCharCount);
		// Each row is 32 units high, plus 8 for the top margin.
		if (!printer.jpl.page.start(0, 0, 576, rowCount * 32 + 8, Page.PAGE_ROTATE.x0))
			return;
		//填写内容
		int index = 0;
		for (String contentRow : contentList) {
			// Size-24 text is drawn from x 8 up to 575. Each row is 32 lower than the one before.
			printer.jpl.text.drawOut(Printer_define.ALIGN.LEFT, xMinPoint + 8, xMaxPoint, 8 +32 * index,
					contentRow, 24, false, false, false, false,
					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			index++;
		}
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	/**
	 * printTitle prints a centered bold title. The item's own title is used first, and the
	 * printer-setting title when the item has none.
	 */
	private void printTitle(CustomerFormPrintItem customerFormPrintItem){
		String printItem = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(printItem)){
			printItem = PrintSettingUtil.getTitle(mActivity);
		}
		
		// Wraps the title at 16 characters per row, which is fewer than body text because the
		// title font is larger.
		Integer charCountOfRow = 16;
		int rowCount = 	PrintBaseUtil.getContentRow(printItem, charCountOfRow);
		
		List<String> contentList = PrintBaseUtil.getListContent(printItem, charCountOfRow);
		
		// Rows are 40 high, plus 4. Two rows give a page 84 tall, with rows at y 4 and 44.
		if (!printer.jpl.page.start(0, 0, 576, rowCount * 40 + 4, Page.PAGE_ROTATE.x0))
			return;
		//填写内容
		int index = 0;
		
		for (String contentRow : contentList) {
			// Size 32, bold, centered across 0..575.
			printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, 40 *index + 4,
					contentRow, 32, true, false, false, false,
					Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
			index++;
		}
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	/**
	 * printBarCode prints a 100-tall strip: a Code128 barcode of the zero-padded sample id, with
	 * the same digits printed underneath.
	 */
	private void printBarCode(CustomerFormPrintItem customerFormPrintItem,Sample sample){
		if (!printer.jpl.page.start(0, 0, 576, 100, Page.PAGE_ROTATE.x0))
			return;
		
		// The id is padded to eight digits, so 1234 becomes "00001234". Longer ids keep all their
		// digits.
		String sampleIdStr = getSampleIdStr(sample.getSampleId());
		// The barcode is centered and drawn from y 4 with a height of 64 and bar unit x4, so it
		// ends above the text line at y 79.
		printer.jpl.barcode.code128(Printer_define.ALIGN.CENTER, xMinPoint,
				xMaxPoint, 4, 64, Barcode.BAR_UNIT.x4, Barcode.BAR_ROTATE.ANGLE_0, sampleIdStr);

		// Size-16 text, doubled in width only, centered under the bars.
		printer.jpl.text.drawOut(Printer_define.ALIGN.CENTER, xMinPoint, xMaxPoint, 79,
				sampleIdStr, 16, false, false, false, false,
				Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	
	
	//任务来源
	private void printTaskSource(
			CustomerFormPrintItem customerFormPrintItem) {
		// printTaskSource draws one framed box with a caption and its wrapped value. The value is
		// looked up in sampleMap by the item's content key, with MonitoringBasis as the default.
		// The box's top edge is at y 4.
		Integer leftStart = 16;
		Integer charWidth = 24;
		Integer MinHeight = 30;
		Integer blockHeight = 36;
		
		Integer startRow = 0;
		// The item title wins; the resource caption is used only when the title is empty.
		String captionFinal = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(captionFinal)){
			captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_MonitoringBasis);
		}
		// When the form asks for colons, a full-width colon is appended. It counts toward the
		// caption width and so shifts the value to the right.
		if(customerForm.getIsPrintNeddColon()){
			captionFinal = captionFinal + "：";
		}
		// Caption width as counted by PrintBaseUtil.getContentCount. The value starts 24 units per
		// counted character to the right of x 16.
		Integer charspercaption = PrintBaseUtil.getContentCount(captionFinal);
		String contentKey = "";
		//内容字段key值
		if(TextUtils.isEmpty(customerFormPrintItem.getContent())){
			contentKey = "MonitoringBasis";
		}
		else{
			contentKey =  customerFormPrintItem.getContent();
		}
		
		// The raw map value (possibly null) is what gets printed, while the row count is taken
		// from its DataUtility.getString form.
		String contentValue = sampleMap.get(contentKey);
		// Value rows wrap at 22 minus the caption width; a caption counted as 5 leaves 17
		// characters per row.
		Integer contentRow=PrintBaseUtil.getContentRow(DataUtility.getString(contentValue),22-charspercaption);
		
		// printendrow is the number of rows beyond the first, and printcapendrow is fixed at one
		// caption block.
		Integer printendrow = startRow + contentRow -1;
		
		Integer printcapendrow = startRow + 1;
		// A 2-row value gives printendrow 1 and maxHeight 36 + 30 + 8 = 74. The page is 78 tall,
		// and the bottom frame line is at 36 + 4 + 30 + 8 = 78.
		Integer maxHeight = blockHeight * printcapendrow + MinHeight * printendrow + 8;
		if (!printer.jpl.page.start(0, 0, 576, maxHeight + 4, Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 4, baseWidth + 550, 4, lineWidth);
		// Caption at x 16, y 12. The wrapped value uses the same top y so both start on one line.
		PrintBaseUtil.printCaption(printer,  captionFinal , leftStart, 12, null);
		PrintBaseUtil.printContent24Warp(printer, contentValue, leftStart + charWidth * charspercaption, 12, 22 - charspercaption);
		//下边框
		printer.jpl.graphic.line(baseWidth, blockHeight * printcapendrow + 4 + MinHeight * printendrow + 8, baseWidth + 550, blockHeight * printcapendrow + 4 + MinHeight * printendrow + 8, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 4, baseWidth, blockHeight * printcapendrow + 4 + MinHeight * printendrow + 8, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 4, baseWidth + 550, blockHeight * printcapendrow + 4 + MinHeight * printendrow + 8, lineWidth);
		
	
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	
		
	}
	//客户备注
    private void printRemark(CustomerFormPrintItem customerFormPrintItem){
    	// printRemark uses the same layout as printTaskSource, but its frame starts at y 0, the
    	// page is exactly maxHeight tall, and the default key is Remark.
    	Integer leftStart = 16;
		Integer charWidth = 24;
		Integer MinHeight = 30;
		Integer blockHeight = 36;
		Integer startRow = 0;
		String captionFinal = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(captionFinal)){
			captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_remark);
		}
		if(customerForm.getIsPrintNeddColon()){
			captionFinal = captionFinal + "：";
		}
		Integer charspercaption = PrintBaseUtil.getContentCount(captionFinal);
		String contentKey = "";
		//内容字段key值
		if(TextUtils.isEmpty(customerFormPrintItem.getContent())){
			contentKey = "Remark";
		}
		else{
			contentKey =  customerFormPrintItem.getContent();
		}
		// A field code missing from sampleMap yields null here; DataUtility.getString is applied
		// before counting rows.
		String contentValue = sampleMap.get(contentKey);
		String content = DataUtility.getString(contentValue);
		Integer contentRow=PrintBaseUtil.getContentRow(content,22 - charspercaption);
		Integer printendrow = startRow + contentRow -1;
		Integer printcapendrow = startRow + 1;
		Integer maxHeight = blockHeight * printcapendrow + MinHeight * printendrow + 8;
		// With a 1-row value, maxHeight is 36 + 0 + 8 = 44, and the bottom frame line sits at that
		// same y.
		if (!printer.jpl.page.start(0, 0, 576, maxHeight, Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		// Caption and value share y 8, four units higher than in the task source box because this
		// frame starts at 0.
		PrintBaseUtil.printCaption(printer, captionFinal, leftStart, 8, null);
		PrintBaseUtil.printContent24Warp(printer, contentValue, leftStart + charWidth * charspercaption, 8, 22 - charspercaption);
		//下边框
		printer.jpl.graphic.line(baseWidth, blockHeight * printcapendrow + 0 + MinHeight * printendrow + 8, baseWidth + 550, blockHeight * printcapendrow + 0 + MinHeight * printendrow + 8, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth, blockHeight * printcapendrow + 0  + MinHeight * printendrow + 8, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550, blockHeight * printcapendrow + 0  + MinHeight * printendrow + 8, lineWidth);
		
	
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
    }
    
	// 【样本信息】
	private void printSampleInfo(
			CustomerFormPrintItem customerFormPrintItem) {
		// printSampleInfo lists every print field as caption and value rows to the right of a
		// vertical section title. It makes two passes over the same fields: the first only
		// measures height, and the second draws.
		Integer charWidth = 24;
		Integer minHeight = 30;
		Integer blockHeight = 32;
		String captionFinal = "";
		String contentValue = "";
		Integer charspercaption = 0;
		Integer maxHeight = 0;
		Integer rowAmount = 0;
		Integer printstartrow = 0;
		// X of the divider between the vertical title column and the field rows. Captions start 8
		// to its right, at x 56.
		Integer caption2split = 48;
		//获取高度
		//计算样本行数和高度
		for (CustomerFormField customerFormFiled : customerFormPrintFieldsList) {
			String caption = customerFormFiled.getName();
			// A non-empty alias replaces the field name as the caption.
			if (!TextUtils.isEmpty(customerFormFiled.getAlias())) {
				caption = customerFormFiled.getAlias();
			}
			if (customerForm.getIsPrintNeddColon()) {
				caption = caption + "：";
			}
			charspercaption = PrintBaseUtil.getContentCount(caption);
			
			// Looked up by field code; a code without a map entry is treated as an empty value.
			contentValue = sampleMap.get(customerFormFiled.getCode());
			
			if (contentValue == null)
				contentValue = "";
			
			// Value rows wrap at 21 minus the caption width, one less than in the single-box
			// sections.
			Integer contentRow=PrintBaseUtil.getContentRow(DataUtility.getString(contentValue),21-charspercaption);
			// printstartrow sums the extra wrapped rows of all fields, and rowAmount counts the
			// fields.
			printstartrow = printstartrow + contentRow - 1;
			rowAmount += 1;
		}
		
		// Three fields, one of which wraps to 2 rows, give 32 * 3 + 30 * 1 + 8 = 134.
		maxHeight = blockHeight * rowAmount + minHeight * printstartrow + 8;
		
		//以为是打印样本信息这个字段key值，所以样本信息部分直接进行打印
		if (!printer.jpl.page.start(0, 0, 576, maxHeight , Page.PAGE_ROTATE.x0))
			return;
		// Both counters are reset so the drawing pass can rebuild the same running offsets.
		printstartrow = 0;
		rowAmount = 0;
		
		for (CustomerFormField customerFormFiled : customerFormPrintFieldsList) {
			String caption = customerFormFiled.getName();
			if (!TextUtils.isEmpty(customerFormFiled.getAlias())) {
				caption = customerFormFiled.getAlias();
			}
			if (customerForm.getIsPrintNeddColon()) {
				caption = caption + "：";
			}
			captionFinal = caption;
			charspercaption = PrintBaseUtil.getContentCount(caption);
			contentValue = sampleMap.get(customerFormFiled.getCode());
			
			if (contentValue == null)
				contentValue = "";
			
			Integer contentRow=PrintBaseUtil.getContentRow(DataUtility.getString(contentValue),21-charspercaption);
			
			
			
			//打印标题
			PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * rowAmount + minHeight * printstartrow + 8, null);
			//打印内容
			PrintBaseUtil.printContent24Warp(printer, contentValue, caption2split + 8 + charWidth * charspercaption, blockHeight * rowAmount + minHeight * printstartrow + 8, 21 - charspercaption);
			
			
			// Updated after drawing, so the next field starts below this field's last wrapped row.
			printstartrow = printstartrow + contentRow - 1;
			rowAmount += 1;
			
		}
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth, blockHeight * rowAmount + 0  + minHeight * printstartrow + 8, baseWidth + 550, blockHeight * rowAmount + 0  + minHeight * printstartrow + 8, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth, blockHeight * rowAmount + 0  + minHeight * printstartrow + 8, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550, blockHeight * rowAmount + minHeight * printstartrow + 8, lineWidth);
		//样本标题与填写内容间的第1根竖线
		printer.jpl.graphic.line(caption2split, 0, caption2split, blockHeight * rowAmount + minHeight * printstartrow + 8, lineWidth);
		//获取样本标题
		String samplingCaption = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(samplingCaption)){
			samplingCaption = mActivity.getString(R.string.txt_sampling_customer_print_sampleCaption);
		}
		
		//样本标题位置纵坐标参数开始
		Integer mainStart = blockHeight * rowAmount + minHeight * printstartrow + 8;
		Integer minStart = samplingCaption.length() * 28;
		Integer deltaLine = (mainStart - minStart ) / (samplingCaption.length() +1 );
		Integer currentStart = deltaLine + 0;
		//如果计算得出的首行开始位置<0则计算默认首行开始位置为4
		if(currentStart < 0){
			currentStart = 4;
		}
		for (int index = 0; index < samplingCaption.length(); index++) {
			char value = samplingCaption.charAt(index);
			//打印样本标题
			PrintBaseUtil.printCaption(printer, String.valueOf(value), baseWidth + 6, currentStart, null);
			currentStart = currentStart + deltaLine + 28;
		}
		
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	// 【被检单位】
	private void printTestedEntInfo(CustomerFormPrintItem customerFormPrintItem,
			Sample sample) {
		//被检单位
		Integer MinHeight = 30;
		// printTestedEntInfo prints four fixed rows: name, address, contact and phone. Name and
		// address wrap at 16 characters, and the height budget is five 32-high blocks plus 30 per
		// extra wrapped row.
		Integer blockHeight = 32;
		Integer caption2split = 48;
		Integer rowAmount = 5;
		String captionFinal = "";
		Integer printstartrow = 0;
		Integer charspercaption = 16;
		String tested = DataUtility.getString(sample.getIename());
		Integer testedRow=PrintBaseUtil.getContentRow(tested, charspercaption);
		printstartrow = printstartrow + testedRow - 1;
		String testedAdd = DataUtility.getString(sample.getIeaddress());
		Integer testedAddRow=PrintBaseUtil.getContentRow(testedAdd, charspercaption);
		printstartrow = printstartrow + testedAddRow - 1;
		
		// One extra wrapped row is absorbed by the spare fifth block. A name on 2 rows and an
		// address on 2 rows give 2 extra rows, which drops to 1.
		if (printstartrow >= 1){
			//多出行数时减1
			printstartrow = printstartrow - 1; 
		}
		
		// With no extra rows, 32 * 5 + 8 = 168. The page and the frame are baseWidth taller, at
		// 176.
		Integer  maxHeight = blockHeight * rowAmount +  MinHeight * printstartrow + 8;
		
		if (!printer.jpl.page.start(0, 0, 576, maxHeight + baseWidth , Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth,  maxHeight + baseWidth, baseWidth + 550,  maxHeight + baseWidth, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth,  maxHeight + baseWidth, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550,  maxHeight + baseWidth, lineWidth);
		
		//样本标题与填写内容间的第1根竖线
		printer.jpl.graphic.line(caption2split, 0, caption2split,  maxHeight + baseWidth, lineWidth);
		//获取样本标题
		String samplingCaption = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(samplingCaption)){
			samplingCaption = mActivity.getString(R.string.txt_sampling_customer_print_inspectionCaption);
		}
		
		//样本标题位置纵坐标参数开始
		Integer mainStart =  maxHeight;
		Integer minStart = samplingCaption.length() * 28;
		Integer deltaLine = (mainStart - minStart ) / (samplingCaption.length() +1 );
		Integer currentStart = deltaLine + 0;
		
		//如果计算得出的首行开始位置<0则计算默认首行开始位置为4
		if(currentStart < 0){
			currentStart = 4;
		}
		
		for (int index = 0; index < samplingCaption.length(); index++) {
			char value = samplingCaption.charAt(index);
			//打印样本标题
			PrintBaseUtil.printCaption(printer, String.valueOf(value), baseWidth + 6, currentStart, null);
			currentStart = currentStart + deltaLine + 28;
		}
		
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_icname);
		Integer printcurrentrow = 0;
		printstartrow = 0;
		
		// The name caption goes at y 8; the name itself starts at x 176 and wraps at 16
		// characters.
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
	
		// Rows below are pushed down by the name's extra rows, so a 2-row name moves the address
		// 30 lower.
		printstartrow += testedRow -1;
		printcurrentrow+=1;
		
		//通信地址
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_icadress);
		
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
		
		printstartrow += testedAddRow - 1;
		printcurrentrow+=1;
		
		//联系人
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_iccontact);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		// Contact and phone are single-line values at x 152 and x 128; they do not add to the
		// height.
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()), caption2split + 64 + 40, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		//被检单位联系电话
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_iccontacttelephone);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()), caption2split + 80, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	// 【被采样单位】(被检单位)
	private void printPrintStationInfo(CustomerFormPrintItem customerFormPrintItem,
			Sample sample) {
		//被采样单位信息
		Integer MinHeight = 30;
		// printPrintStationInfo prints seven rows in seven blocks: name, licence number, station
		// type, address, the infant-milk flag, contact and phone. No extra row is absorbed, so a
		// 2-row name and a 1-row address give 32 * 7 + 30 + 8 = 262.
		Integer blockHeight = 32;
		Integer caption2split = 48;
		Integer rowAmount = 7;
		String captionFinal = "";
		Integer printstartrow = 0;
		Integer charspercaption = 16;
		
		String tested = DataUtility.getString(sample.getIename());
		Integer testedRow=PrintBaseUtil.getContentRow(tested, charspercaption);
		printstartrow = printstartrow + testedRow - 1;
		
		String testedAdd = DataUtility.getString(sample.getIeaddress());
		Integer testedAddRow=PrintBaseUtil.getContentRow(testedAdd, charspercaption);
		printstartrow = printstartrow + testedAddRow - 1;
		
		Integer maxHeight = blockHeight * rowAmount +  MinHeight * printstartrow + 8;
		
		// The page, all frame lines and the vertical title spacing use maxHeight with no added
		// padding.
		if (!printer.jpl.page.start(0, 0, 576,  maxHeight , Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth,  maxHeight, baseWidth + 550,  maxHeight, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth,  maxHeight, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550,  maxHeight, lineWidth);
		
		//样本标题与填写内容间的第1根竖线
		printer.jpl.graphic.line(caption2split, 0, caption2split,  maxHeight, lineWidth);
		//获取样本标题
		String samplingCaption = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(samplingCaption)){
			samplingCaption = mActivity.getString(R.string.txt_sampling_customer_print_stationCaption);
		}
		
		//样本标题位置纵坐标参数开始
		Integer mainStart =  maxHeight;
		Integer minStart = samplingCaption.length() * 28;
		Integer deltaLine = (mainStart - minStart ) / (samplingCaption.length() +1 );
		Integer currentStart = deltaLine + 0;
		
		//如果计算得出的首行开始位置<0则计算默认首行开始位置为4
		if(currentStart < 0){
			currentStart = 4;
		}
		
		for (int index = 0; index < samplingCaption.length(); index++) {
			char value = samplingCaption.charAt(index);
			//打印样本标题
			PrintBaseUtil.printCaption(printer, String.valueOf(value), baseWidth + 6, currentStart, null);
			currentStart = currentStart + deltaLine + 28;
		}
		
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_stationname);
		Integer printcurrentrow = 0;
		printstartrow = 0;
		
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		// The station name starts at x 204, further right than the address at x 176, with the same
		// 16-character wrap.
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIename()), caption2split + 128 + 28, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
		printstartrow += testedRow -1;
		printcurrentrow+=1;
		
		//生产许可证
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_licenseNumber);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		// The licence number is printed at x 244 and the station type at x 204; both are
		// single-line values.
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getLicenseNumber()), caption2split + 196, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		//站点类型
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_rawmilkStationType);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getRawmilkStationTypeStr()), caption2split + 156, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		
		
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_icadress);
		
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getIeaddress()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
		
		printstartrow += testedAddRow - 1;
		printcurrentrow+=1;
		
		//是否婴幼儿奶站
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_isBabyMilk);
		// This caption is drawn with printContent rather than printCaption, and its value goes at
		// x 286.
		PrintBaseUtil.printContent(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		String content = "否";
		// A null flag counts as false and prints the "否" text.
		if(sample.getIsBabyMilk()!= null && sample.getIsBabyMilk()){
			content = "是";
		}
		PrintBaseUtil.printContent(printer, DataUtility.getString(content), caption2split + 238, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_iccontact);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIecontact()), caption2split + 64 + 40, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_iccontacttelephone);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getIetelephone()), caption2split + 80, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	// 【产品企业】
	private void printProductEntInfo(CustomerFormPrintItem customerFormPrintItem,
			Sample sample) {
		// printProductEntInfo prints the producer's name, address, contact and phone with the same
		// geometry and one-row allowance as printTestedEntInfo. Its page and frame are not padded
		// by baseWidth.
		Integer MinHeight = 30;
		Integer blockHeight = 32;
		Integer caption2split = 48;
		Integer rowAmount = 5;
		String captionFinal = "";
		Integer printstartrow = 0;
		Integer charspercaption = 16;
		String tested = DataUtility.getString(sample.getPename());
		Integer testedRow=PrintBaseUtil.getContentRow(tested, charspercaption);
		printstartrow = printstartrow + testedRow - 1;
		String testedAdd = DataUtility.getString(sample.getPeaddress());
		Integer testedAddRow=PrintBaseUtil.getContentRow(testedAdd, charspercaption);
		printstartrow = printstartrow + testedAddRow - 1;
		
		if (printstartrow >= 1){
			//多出行数时减1
			printstartrow = printstartrow - 1; 
		}
		
		// A 3-row name and a 1-row address give 2 extra rows, which drops to 1, so the height is
		// 160 + 30 + 8 = 198.
		Integer  maxHeight = blockHeight * rowAmount +  MinHeight * printstartrow + 8;
		
		if (!printer.jpl.page.start(0, 0, 576, maxHeight , Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth,  maxHeight, baseWidth + 550,  maxHeight, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth,  maxHeight, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550,  maxHeight, lineWidth);
		
		//样本标题与填写内容间的第1根竖线
		printer.jpl.graphic.line(caption2split, 0, caption2split,  maxHeight, lineWidth);
		//获取样本标题
		String samplingCaption = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(samplingCaption)){
			samplingCaption = mActivity.getString(R.string.txt_sampling_customer_print_roductCaption);
		}
		
		//样本标题位置纵坐标参数开始
		Integer mainStart =  maxHeight;
		Integer minStart = samplingCaption.length() * 28;
		Integer deltaLine = (mainStart - minStart ) / (samplingCaption.length() +1 );
		Integer currentStart = deltaLine + 0;
		
		//如果计算得出的首行开始位置<0则计算默认首行开始位置为4
		if(currentStart < 0){
			currentStart = 4;
		}
		
		for (int index = 0; index < samplingCaption.length(); index++) {
			char value = samplingCaption.charAt(index);
			//打印样本标题
			PrintBaseUtil.printCaption(printer, String.valueOf(value), baseWidth + 6, currentStart, null);
			currentStart = currentStart + deltaLine + 28;
		}
		
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_pcname);
		Integer printcurrentrow = 0;
		printstartrow = 0;
		
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPename()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
		printstartrow += testedRow -1;
		printcurrentrow+=1;
		
		//通信地址
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_pcadress);
		
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getPeaddress()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
		
		printstartrow += testedAddRow - 1;
		printcurrentrow+=1;
		//联系人
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_pccontact);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getPecontact()), caption2split + 64 + 40, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		//联系电话
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_pccontacttelephone);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getPetelephone()), caption2split + 80, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	// 【抽样单位】
	private void printSamplingUnitInfo(CustomerFormPrintItem customerFormPrintItem,
			Sample sample) {
		// printSamplingUnitInfo prints the sampling department's name, address, linkman and phone.
		// It uses the same geometry and one-row allowance as the producer section.
		Integer MinHeight = 30;
		Integer blockHeight = 32;
		Integer caption2split = 48;
		Integer rowAmount = 5;
		String captionFinal = "";
		Integer printstartrow = 0;
		Integer charspercaption = 16;
		String tested = DataUtility.getString(sample.getSamplingDepartmentName());
		Integer testedRow=PrintBaseUtil.getContentRow(tested, charspercaption);
		printstartrow = printstartrow + testedRow - 1;
		
		String testedAdd = DataUtility.getString(sample.getSamplingDepartmentAddress());
		Integer testedAddRow=PrintBaseUtil.getContentRow(testedAdd, charspercaption);
		printstartrow = printstartrow + testedAddRow - 1;
		// The one-row allowance here is the same as in the two entity sections above.
		if (printstartrow >= 1)
			printstartrow = printstartrow - 1;
		Integer  maxHeight = blockHeight * rowAmount +  MinHeight * printstartrow + 8;
		if (!printer.jpl.page.start(0, 0, 576,  maxHeight , Page.PAGE_ROTATE.x0))
			return;
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth,  maxHeight, baseWidth + 550,  maxHeight, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth,  maxHeight, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550,  maxHeight, lineWidth);
		//样本标题与填写内容间的第1根竖线
		printer.jpl.graphic.line(caption2split, 0, caption2split,  maxHeight, lineWidth);
		//获取样本标题
		String samplingCaption = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(samplingCaption)){
			samplingCaption = mActivity.getString(R.string.txt_sampling_customer_print_samplingCapiton);
		}
		//样本标题位置纵坐标参数开始
		Integer mainStart =  maxHeight;
		Integer minStart = samplingCaption.length() * 28;
		Integer deltaLine = (mainStart - minStart ) / (samplingCaption.length() +1 );
		Integer currentStart = deltaLine + 0;
		//如果计算得出的首行开始位置<0则计算默认首行开始位置为4
		if(currentStart < 0){
			currentStart = 4;
		}
		for (int index = 0; index < samplingCaption.length(); index++) {
			char value = samplingCaption.charAt(index);
			//打印样本标题
			PrintBaseUtil.printCaption(printer, String.valueOf(value), baseWidth + 6, currentStart, null);
			currentStart = currentStart + deltaLine + 28;
		}
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_departmentName);
		Integer printcurrentrow = 0;
		printstartrow = 0;
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getSamplingDepartmentName()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
		printstartrow += testedRow -1;
		printcurrentrow+=1;
		//通信地址
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_departmentAddress);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent24Warp(printer, DataUtility.getString(sample.getSamplingDepartmentAddress()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, charspercaption);
		printstartrow += testedAddRow - 1;
		printcurrentrow+=1;
		//联系人
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_departmentLinkman);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingDepartmentLinkman()), caption2split + 64 + 40, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		//联系电话
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_departmentLinkmanTelephone);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getSamplingDepartmentTelephone()), caption2split + 80, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	// 【阅读内容】
	private void printReadContent(CustomerFormPrintItem customerFormPrintItem,
			Sample sample) {
		// printReadContent prints fixed resource text only; the item and sample arguments are not
		// read. Its height is fixed at four blocks, 128, and the page is 136 with padding.
		Integer blockHeight = 32;
		Integer maxHeight = blockHeight * 4;
		if (!printer.jpl.page.start(0, 0, 576, maxHeight + baseWidth, Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth, maxHeight + baseWidth, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth, maxHeight + baseWidth, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		
		// Two bold lines at y 8 and y 40, both starting at x 16.
		PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_customer_print_remark1), baseWidth + 8 , baseWidth, null);
		PrintBaseUtil.printBoldCaption(printer, mActivity.getString(R.string.txt_sampling_customer_print_remark2), baseWidth + 8, blockHeight * 1 + baseWidth, null);
		
		// The third text is wrapped by printContent24WarpDiffer starting at x 64 and y 72. It also
		// receives a second x of 16, and 19 twice.
		PrintBaseUtil.printContent24WarpDiffer(printer, mActivity.getString(R.string.txt_sampling_customer_print_remark3), baseWidth + 48 + 8, blockHeight * 2 + baseWidth, 19, baseWidth + 8, 19);

		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	// 【车辆】
	private void printTruckInfo(CustomerFormPrintItem customerFormPrintItem,
			Sample sample) {
		// printTruckInfo prints three single-line rows (permit number, plate number and the
		// document flag) in a frame of four blocks. printstartrow stays 0, so the page is 32 * 4 +
		// 8 = 136 tall.
		Integer MinHeight = 30;
		Integer blockHeight = 32;
		Integer caption2split = 48;
		Integer rowAmount = 4;
		String captionFinal = "";
		Integer printstartrow = 0;
		if (!printer.jpl.page.start(0, 0, 576,  blockHeight * rowAmount +  MinHeight * printstartrow + 8, Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth,  blockHeight * rowAmount +  MinHeight * printstartrow + 8, baseWidth + 550,  blockHeight * rowAmount +  MinHeight * printstartrow + 8, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth,  blockHeight * rowAmount +  MinHeight * printstartrow + 8, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550,  blockHeight * rowAmount +   MinHeight * printstartrow + 8, lineWidth);
		
		//样本标题与填写内容间的第1根竖线
		printer.jpl.graphic.line(caption2split, 0, caption2split,  blockHeight * rowAmount +  MinHeight * printstartrow + 8, lineWidth);
		//获取样本标题
		String samplingCaption = customerFormPrintItem.getItemTitle();
		if(TextUtils.isEmpty(samplingCaption)){
			samplingCaption = mActivity.getString(R.string.txt_sampling_customer_print_truckCaption);
		}
		
		//样本标题位置纵坐标参数开始
		Integer mainStart =  blockHeight * rowAmount +  MinHeight * printstartrow + 8;
		Integer minStart = samplingCaption.length() * 28;
		Integer deltaLine = (mainStart - minStart ) / (samplingCaption.length() +1 );
		Integer currentStart = deltaLine + 0;
		
		//如果计算得出的首行开始位置<0则计算默认首行开始位置为4
		if(currentStart < 0){
			currentStart = 4;
		}
		
		for (int index = 0; index < samplingCaption.length(); index++) {
			char value = samplingCaption.charAt(index);
			//打印样本标题
			PrintBaseUtil.printCaption(printer, String.valueOf(value), baseWidth + 6, currentStart, null);
			currentStart = currentStart + deltaLine + 28;
		}
		
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_truckNavicertNumber);
		Integer printcurrentrow = 0;
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		// The permit number is printed at x 176; the next two values use x 152.
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckNavicertNumber()), caption2split + 128, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		//车牌号
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_truckCarNumber);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		PrintBaseUtil.printContent(printer, DataUtility.getString(sample.getTruckCarNumber()), caption2split + 32 + 64 + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		//含有单证
		captionFinal = mActivity.getString(R.string.txt_sampling_customer_print_hasForm);
		PrintBaseUtil.printCaption(printer, captionFinal, caption2split + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		String content = "否";
		// A null hasForm counts as false and prints "否".
		if(sample.getHasForm()!= null && sample.getHasForm()){
			content = "是";
		}
		PrintBaseUtil.printContent(printer, DataUtility.getString(content), caption2split + 32 + 64 + 8, blockHeight * printcurrentrow + MinHeight * printstartrow + 8, null);
		printcurrentrow+=1;
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}
	
	// 【被检人签字】
	private void printTestedPerson(Sample sample) {
		// printTestedPerson prints a 392-tall framed block: a caption at the top left, a stamp
		// caption at (300, 312), the sampling date at (350, 348), and signature images drawn by
		// SamplePrintUtil.
		Integer maxHeight = 384;
		if (!printer.jpl.page.start(0, 0, 576, maxHeight + baseWidth, Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth, maxHeight + baseWidth, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth, maxHeight + baseWidth, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_customer_print_testedQianzi), 16, 16 , null);
		
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_customer_print_testedZhang), 300, maxHeight - 72, null);
		
		// The date is read as yyyy-MM-dd and reprinted in the year/month/day pattern. Any parse or
		// print exception is swallowed, so a bad or empty date simply leaves that line blank.
		try {
			PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(
					DataUtility.getDateByString(sample.getSamplingDate(),
							"yyyy-MM-dd"), "yyyy年MM月dd日"), 350, maxHeight - 36, null);
			
		} catch (Exception e) {
		}
		// Signature drawing is delegated with offsets 16, 80 and 96 and the sample; it draws into
		// the page started above, before it is ended.
		SamplePrintUtil.PrintTestedPersonTwoSign(mActivity, printer, 16, 80, 96, sample);
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}

	// 【采样人签字】
	private void printSamplingPerson(Sample sample) {
		// printSamplingPerson has the same layout and date handling as printTestedPerson, with the
		// sampler's captions and signatures, and adds the official seal image at (220, 4).
		Integer maxHeight = 384;
		if (!printer.jpl.page.start(0, 0, 576, maxHeight + baseWidth, Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth, maxHeight + baseWidth, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth, maxHeight + baseWidth, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouQianzi), 16, 16 , null);
		
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_print_chouZhang), 300, maxHeight - 72, null);
		
		try {
			PrintBaseUtil.printCaption(printer, DataUtility.getStringByDate(
					DataUtility.getDateByString(sample.getSamplingDate(),
							"yyyy-MM-dd"), "yyyy年MM月dd日"), 350, maxHeight - 36, null);
			
		} catch (Exception e) {
		}
		
		SamplePrintUtil.PrintSamplingPersonTwoSign(mActivity, printer, 16, 80, 96);
		//公章图片
		SamplePrintUtil.PrintOfficialSeal(mActivity, printer, 220, 4);
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}

	// 【陪检人签字】
	private void printOtherPerson(Sample sample) {
		// printOtherPerson prints an 88-tall framed block with one caption at (16, 24) and the
		// companion signature drawn by SamplePrintUtil.
		Integer maxHeight = 80;
		if (!printer.jpl.page.start(0, 0, 576, maxHeight + baseWidth, Page.PAGE_ROTATE.x0))
			return;
		
		//边框
		//上边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth + 550, 0, lineWidth);
		//下边框
		printer.jpl.graphic.line(baseWidth, maxHeight + baseWidth, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		//左边框
		printer.jpl.graphic.line(baseWidth, 0, baseWidth, maxHeight + baseWidth, lineWidth);
		//右边框
		printer.jpl.graphic.line(baseWidth + 550, 0, baseWidth + 550, maxHeight + baseWidth, lineWidth);
		
		PrintBaseUtil.printCaption(printer, mActivity.getString(R.string.txt_sampling_customer_print_sign), 16, 24 , null);
		
		SamplePrintUtil.PrintCompanionSign(mActivity, printer, 8);	
		
		printer.jpl.page.end();
		printer.jpl.page.print();
		printer.jpl.exitGPL(1000);
	}

	/**
	 * Zero-pads the id to at least eight digits with String.format, so the barcode and its caption
	 * always show the same fixed-width text for shorter ids.
	 */
	private String getSampleIdStr(Long sampleId) {
		String formatStr = String.format("%08d", sampleId);
		return formatStr;
	}
	
	//获取样本内容Map<key,value>,Key为采样字段config字段，Value为样本内容<String>
	private Map<String, String> getSampleMap(Sample sample,List<CustomerFormField> customerFormFieldList){
		Map<String, String> map = new HashMap<String, String>();
		// An exception for one field skips that field, and the remaining fields are still
		// collected.
		try {
			
			
			for (CustomerFormField customerFormField : customerFormFieldList) {
				try {
				// The map key stays the field's own code, even when the Sample property read below
				// uses the "Str"-suffixed code.
				String code = customerFormField.getCode();
				// Reference and Enum fields are read from their "Str"-suffixed property instead of
				// the raw one.
				if(EFieldType.Reference.equals(customerFormField.getType())||
						EFieldType.Enum.equals(customerFormField.getType())){
					code = code + "Str";
				}
				Class sampleClass = sample.getClass();
				Field field = null;
				// getDeclaredField only finds fields declared on the sample's runtime class
				// itself. Fields inherited from a superclass are not found and are treated like a
				// missing field.
				try {
					//反射获取字段
					field = sampleClass
							.getDeclaredField(DataUtility.getColumnName(code));
				} catch (NoSuchFieldException e) {
					field = null;
				}
				// When no field matches, nothing is added, and sections that look up this code get
				// null.
				if(field!=null){
					// Needed because the Sample fields can be private; without it field.get would
					// throw, and the inner catch would drop the field.
					field.setAccessible(true);
					Object value = field.get(sample);
					if(EFieldType.Boolean.equals(customerFormField.getType())){
						String trueName = "是";
						String falseName = "否";
						// A select content of "A,B" makes A the true label and B the false label.
						// A single entry keeps the default labels.
						if(!TextUtils.isEmpty(customerFormField.getSelectContent())){
							String[] contentList = customerFormField.getSelectContent().split(",");
							if(contentList.length > 1){
								trueName = contentList[0];
								falseName = contentList[1];
							}
						}
						// Boolean.valueOf on the string form is true only for "true" in any case.
						// A null value becomes "null", which selects the false label.
						if(Boolean.valueOf(String.valueOf(value))){
							map.put(customerFormField.getCode(), trueName);
						}
						else{
							map.put(customerFormField.getCode(), falseName);
						}
						
					}
					else if(EFieldType.Date.equals(customerFormField.getType())){
						// A non-null date is parsed from its string form and written back as
						// yyyy-MM-dd. Any other layout makes the parse throw, and the field is
						// skipped.
						if(value!= null){
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(DataUtility.getDateByString(String.valueOf(value),"yyyy-MM-dd"));
							map.put(customerFormField.getCode(), DataUtility.getStringByDate(
									calendar.getTime(), "yyyy-MM-dd"));
						}
						else{
							// A null date is stored as the four-letter text "null", not as an
							// empty string.
							map.put(customerFormField.getCode(), String.valueOf(value));
						}
					}
					else{
						// Every other type is stored as String.valueOf(value), so a null value
						// here also becomes the text "null".
						map.put(customerFormField.getCode(), String.valueOf(value));
					}
					
				}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		// The map holds one entry per field that was read without an exception.
		return map;
	}
}
