/*
 * Builds the Android widgets for one field of a configurable customer form. Each method is a
 * static factory that takes the field definition and returns a styled view. A caller can pair a
 * row from getLinearLayoutDef with a caption from getTextViewCaption and one input widget chosen
 * by field type. Most input widgets carry the field code as their tag. Read-only fields get
 * disabled widgets, or for dates no click handler. Spinner creation is the one step that fetches
 * data: it runs an async task, waits for the result, fills the adapter and wraps the pieces in a
 * SpinnerInfo.
 */
package com.nj.xj.cloudsampling.activity.function.customerForm;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.customerForm.widget.AutoCompleteSelectView;
import com.nj.xj.cloudsampling.activity.function.customerForm.widget.AutoCompleteView;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.adapter.AutoCompleteAdapter;
import com.nj.xj.cloudsampling.buziLogic.customerForm.CustomerFormUtil;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.EFieldType;
import com.nj.xj.cloudsampling.constant.EHour;
import com.nj.xj.cloudsampling.dao.CustomerForm;
import com.nj.xj.cloudsampling.dao.CustomerFormField;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;
import com.nj.xj.cloudsampling.widget.CustomDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerView {

    /***
     * 返回动态组件的整体显示样式
     *
     * @param context 上下文
     * @param customerFormField 自定义字段
     * @return LinearLayout
     */
    public static LinearLayout getLinearLayoutDef(Context context, CustomerFormField customerFormField) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setBackgroundResource(R.drawable.ly_bg_edittext);
        // The view id is parsed from the string form of the field id, so an id outside the int
        // range makes parseInt throw NumberFormatException.
        ll.setId(Integer.parseInt(customerFormField.getCustomerFormFieldId().toString())); //id 为字段 的 id

        //设置布局距离
        int linearMarginSSS = context.getResources().getDimensionPixelSize(R.dimen.activity_content_margin_sss);
        int linearMarginS = context.getResources().getDimensionPixelSize(R.dimen.activity_content_margin_s);

        // getLayoutParams returns the LinearLayout.LayoutParams set just above, so the cast holds.
        // Left, top and right margins use the S size and the bottom margin uses the SSS size.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.setMargins(linearMarginS, linearMarginS, linearMarginS, linearMarginSSS);
        ll.setLayoutParams(llp);

        return ll;
    }


    /***
     * 获取文本（字段名称）
     *
     * @param mContex 上下文
     * @param mCustomerFormField 字段信息
     * @param mCustomerForm 表单信息
     * @return TextView
     */
    public static TextView getTextViewCaption(Context mContex, CustomerFormField mCustomerFormField, CustomerForm mCustomerForm) {
        TextView tv = new TextView(mContex);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setPadding(
                mContex.getResources().getDimensionPixelSize(R.dimen.activity_content_margin_m), 0,
                mContex.getResources().getDimensionPixelSize(R.dimen.activity_content_padding_m), 0
        );
        tv.setTextAppearance(mContex, android.R.style.TextAppearance_Small);

        // A form-level flag decides the trailing full-width colon, e.g. alias 名称 becomes 名称：.
        if (mCustomerForm.getIsInputNeedColon()){
            tv.setText(mCustomerFormField.getAlias() + "：");
        }else{
            tv.setText(mCustomerFormField.getAlias());
        }
        // Required fields get a red caption. A null flag counts as not required, so the null check
        // keeps the unboxing from throwing.
        if (mCustomerFormField.getIsNecessary() != null && mCustomerFormField.getIsNecessary()) {
            tv.setTextColor(Color.RED);
        } else {
            tv.setTextColor(Color.BLACK);
        }
        return tv;
    }


    /***
     * EditText 的默认样式
     *
     * @param mContex 上下文
     * @param mCustomerFormField 字段信息
     * @return EditText
     */
    public static EditText getEditTextDefInfo(Context mContex, CustomerFormField mCustomerFormField) {

        int minHeight = mContex.getResources().getDimensionPixelSize(R.dimen.activity_linearHeight_l);

        EditText edt = new EditText(mContex);
        edt.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        edt.setMinHeight(minHeight);
        // Resource 0 removes the EditText's own background, so the row background from
        // getLinearLayoutDef shows behind the text. Highlight color 0 makes the selection
        // highlight transparent.
        edt.setBackgroundResource(0);
        edt.setTextAppearance(mContex, android.R.style.TextAppearance_Small);
        edt.setHighlightColor(0);
        edt.setGravity(Gravity.CENTER_VERTICAL);

        edt.setTag(mCustomerFormField.getCode()); //用code作为tag
        // Read-only fields are disabled rather than hidden, so text set later still shows but
        // cannot be edited.
        if (mCustomerFormField.getIsReadonly()) {
            edt.setEnabled(false);
        }

        return edt;
    }



    /***
     * autoCompleteView 的默认样式
     *
     * @param mContex 上下文
     * @param mCustomerFormField 字段信息
     * @return AutoCompleteView
     */
    public static AutoCompleteView getAutoCompleteViewDefInfo(Context mContex, CustomerFormField mCustomerFormField) {

        int minHeight = mContex.getResources().getDimensionPixelSize(R.dimen.activity_linearHeight_l);

        AutoCompleteView edt = new AutoCompleteView(mContex);
        edt.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        edt.setMinHeight(minHeight);
        edt.setBackgroundResource(0);
        edt.setTextAppearance(mContex, android.R.style.TextAppearance_Small);
        edt.setHighlightColor(0);
        edt.setGravity(Gravity.CENTER_VERTICAL);

        edt.setTag(mCustomerFormField.getCode()); //用code作为tag

        // A null select content becomes an empty string before splitting, e.g. 'kg,g' gives two
        // suffixes. An empty content gives one empty suffix, because String.split never returns an
        // empty array for an empty input.
        String selectContent = mCustomerFormField.getSelectContent() == null ? "" : mCustomerFormField.getSelectContent();
        String[] sufixs = selectContent.split(",");
        edt.setSufixs(sufixs);

        if (mCustomerFormField.getIsReadonly()) {
            edt.setEnabled(false);
        }

        return edt;
    }


    /***
     * autoCompleteSelectView 的默认样式
     *
     * @param mContex 上下文
     * @param mCustomerFormField 字段信息
     * @return AutoCompleteSelectView
     */
    public static AutoCompleteSelectView getAutoCompleteSelectViewDefInfo(Context mContex, CustomerFormField mCustomerFormField) {

        int minHeight = mContex.getResources().getDimensionPixelSize(R.dimen.activity_linearHeight_l);

        AutoCompleteSelectView edt = new AutoCompleteSelectView(mContex);
        edt.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        edt.setMinHeight(minHeight);
        edt.setBackgroundResource(0);
        edt.setTextAppearance(mContex, android.R.style.TextAppearance_Small);
        edt.setHighlightColor(0);
        edt.setGravity(Gravity.CENTER_VERTICAL);

        edt.setTag(mCustomerFormField.getCode()); //用code作为tag


        // Same comma parsing as the suffix list, copied into a List. String.split drops trailing
        // empty entries, so 'A,B,' yields [A, B].
        String selectContent = mCustomerFormField.getSelectContent() == null ? "" : mCustomerFormField.getSelectContent();
        String[] sufixs = selectContent.split(",");
        List<String> list = new ArrayList<>();
        for (String str : sufixs) {
            list.add(str);
        }

        edt.setList(list);

        if (mCustomerFormField.getIsReadonly()) {
            edt.setEnabled(false);
        }

        return edt;
    }


    /***
     * autoCompleteSampleField 的默认样式
     *
     * @param mContex 上下文
     * @param mCustomerFormField 字段信息
     * @return AutoCompleteSampleFieldInfoView
     */
    public static AutoCompleteSampleFieldInfoView getAutoCompleteSampleFieldInfoViewDefInfo(Context mContex, CustomerFormField mCustomerFormField) {

        int minHeight = mContex.getResources().getDimensionPixelSize(R.dimen.activity_linearHeight_l);

        AutoCompleteSampleFieldInfoView edt = new AutoCompleteSampleFieldInfoView(mContex);
        edt.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        edt.setMinHeight(minHeight);
        edt.setBackgroundResource(0);
        edt.setTextAppearance(mContex, android.R.style.TextAppearance_Small);
        edt.setHighlightColor(0);
        edt.setGravity(Gravity.CENTER_VERTICAL);

        edt.setTag(mCustomerFormField.getCode()); //用code作为tag


        // The code is given twice: as the tag, like the other widgets, and through setFieldCode on
        // the view itself.
        edt.setFieldCode(mCustomerFormField.getCode());


        if (mCustomerFormField.getIsReadonly()) {
            edt.setEnabled(false);
        }

        return edt;
    }


    /***
     * 获得一个下拉实体信息，包含下拉控件、适配器和字段信息
     *
     * @param mContex 上下文
     * @param mCustomerFormField 字段信息
     * @param mCustomerFormUtil 用于获取下拉数据的工具
     * @return SpinnerInfo
     */
    public static SpinnerInfo getSppinerInfo(Context mContex, CustomerFormField mCustomerFormField, CustomerFormUtil mCustomerFormUtil) {
        // json stays empty for field types other than Reference and Enum, so those spinners end up
        // with an empty adapter.
        String json = "";
        SpinnerInfo spinner_info = new SpinnerInfo();

        Spinner sp = new Spinner(mContex);
        int linearheight = mContex.getResources().getDimensionPixelSize(R.dimen.activity_linearHeight_l);
        sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                linearheight));
        sp.setBackgroundResource(0);
        sp.setGravity(Gravity.CENTER_VERTICAL);

        sp.setTag(mCustomerFormField.getCode());


        try {

            // The request parameters go to the async task as a raw Map, with the field id sent as
            // a string.
            Map mapPara = new HashMap<>();
            mapPara.put("customerFormFieldId", mCustomerFormField.getCustomerFormFieldId() + "");

            if (!TextUtils.isEmpty(mCustomerFormField.getLinkageField())) { //联动属性不为空，需要获取联动的值
                String linkageField = mCustomerFormField.getLinkageField();
                String code = "";
                // Only the first underscore-separated segment is sent as fieldCode, e.g.
                // 'origin_name' sends 'origin'. A linkage value without an underscore still adds
                // fieldCode, but as an empty string.
                String[] array = linkageField.split("_"); //规则是 code_值在某表单中对应的字段
                if (array.length > 1) {
                    code = array[0];
                }
                mapPara.put("fieldCode", code);
            }

            if (EFieldType.Reference.equals(mCustomerFormField.getType())) {
                // execute(...).get() blocks the calling thread until the task finishes, so this
                // method returns only after the list data has arrived. An interruption or a
                // failure inside the task surfaces as an exception caught below.
                json = (String) mCustomerFormUtil.new ReferenceAutoCompleteAsyncTask().execute(new Map[]{mapPara}).get();
            } else if (EFieldType.Enum.equals(mCustomerFormField.getType())) {
                json = (String) mCustomerFormUtil.new EnumAutoCompleteAsyncTask().execute(new Map[]{mapPara}).get();
            }

            List<AutoCompleteBean> listSpinnable = new ArrayList<>();

            // An empty response keeps the empty list, so the spinner still gets an adapter, just
            // with no items.
            if (!TextUtils.isEmpty(json)) {
                listSpinnable = JsonTools.getSpinnerCompleteBeans(json);

            }

            AutoCompleteAdapter adapter = new AutoCompleteAdapter(mContex, listSpinnable);

            sp.setAdapter(adapter);

            spinner_info.setCode(mCustomerFormField.getCode()); //设置pinner_info信息
            spinner_info.setSpinner(sp);
            spinner_info.setAdapter(adapter);
            spinner_info.setCustomerFormField(mCustomerFormField);

            if (mCustomerFormField.getIsReadonly()) {
                sp.setEnabled(false);
            }

        } catch (Exception ex) {
            // Failures are only shown as a toast. The returned SpinnerInfo may then lack its code,
            // spinner, adapter or field, depending on which step threw.
            Toast.makeText(mContex, ex.toString(), Toast.LENGTH_LONG).show();
        }
        return spinner_info;
    }


    /***
     * 获取时间控件的信息
     * @param mContex 界面
     * @param mCustomerFormField 字段
     * @return TextView
     */

    public static TextView getDateTextViewDefInfo(final Context mContex, final CustomerFormField mCustomerFormField) {

        int minHeight = mContex.getResources().getDimensionPixelSize(R.dimen.activity_linearHeight_l);

        final TextView mTextView = new TextView(mContex);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                minHeight));
        mTextView.setBackgroundResource(0);
        mTextView.setTextAppearance(mContex, android.R.style.TextAppearance_Small);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);


        // Read-only date fields get no click listener, so they show a value but never open the
        // picker.
        if (!mCustomerFormField.getIsReadonly()) {

            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView textView = (TextView) v;
                    String text = textView.getText().toString();
                    String formatString = EHour.Hour24; //年月日 时分秒
                    // Date fields parse and write yyyy-MM-dd; every other type uses the
                    // EHour.Hour24 pattern.
                    if (EFieldType.Date.equals(mCustomerFormField.getType())) { //日期
                        formatString = "yyyy-MM-dd";
                    }

                    Calendar cal = Calendar.getInstance();
                    // Empty or unparsable text leaves the calendar at the current moment, so the
                    // picker opens on today. Parse errors are printed and otherwise ignored.
                    if (!TextUtils.isEmpty(text)) {
                        try {
                            cal.setTime(DataUtility.getDateByString(text, formatString));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The picker is seeded with the calendar's year, zero-based month and day,
                    // which matches the DatePicker convention, so no month offset is needed.
                    CustomDatePickerDialog cdd = new CustomDatePickerDialog(mContex
                            , new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month,
                                              int day) {
                            // Calendar.set(year, month, day) keeps the hour, minute and second of
                            // the moment the date is picked. For non-Date types the written time
                            // part is therefore the current time of day, not one from the dialog
                            // or the old text.
                            Calendar temp = Calendar.getInstance();
                            temp.set(year, month, day);

                            // The pattern is chosen again here, the same way as when the dialog
                            // opened.
                            String formatString = EHour.Hour24; //年月日 时分秒
                            if (EFieldType.Date.equals(mCustomerFormField.getType())) { //日期
                                formatString = "yyyy-MM-dd";
                            }

                            String theday = DataUtility.getStringByDate(temp.getTime(), formatString);
                            textView.setText(theday);

                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH));
                    cdd.show();
                }
            });
        }

        mTextView.setTag(mCustomerFormField.getCode()); //用code作为tag

        return mTextView;
    }

    /***
     * 获得二选一的radio
     *
     * @param context 上下文
     * @param mCustomerFormField 字段信息
     * @return LinearLayout
     */
    public static LinearLayout getLinearRadioDefInfo(Context context, CustomerFormField mCustomerFormField) {
        LinearLayout linearRadio = new LinearLayout(context);
        linearRadio.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lpS = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpS.setMargins(0, 0, 10, 0);
        linearRadio.setLayoutParams(lpS);
        // These sizes are raw pixels (minimum height 135, buttons 100 by 150) rather than
        // dimension resources, while setTextSize(14) is in sp.
        linearRadio.setMinimumHeight(135);
        linearRadio.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER);

        String trueString, falseString;

        // Button labels come from the first two comma entries of the select content, e.g. '合格,不合格'
        // gives those two labels. Empty content or a single entry falls back to 是 and 否, and any
        // entries past the second are ignored.
        String text = mCustomerFormField.getSelectContent();
        if(TextUtils.isEmpty(text)){
            trueString = "是";
            falseString = "否";
        }else{
            String texts[] = text.split(",");

            if(texts.length > 1){
                trueString = texts[0];
                falseString = texts[1];
            }else{
                trueString = "是";
                falseString = "否";
            }
        }

        RadioButton rbTrue = new RadioButton(context);
        // With the button drawable removed, the checked state shows only through the selector
        // background and the text color list.
        rbTrue.setButtonDrawable(null);
        rbTrue.setBackground(context.getDrawable(R.drawable.radio_color_selector));
        rbTrue.setTextColor(context.getResources().getColorStateList(R.color.radio_text_color_selector));
        rbTrue.setText(trueString);
        rbTrue.setTextSize(14);
        rbTrue.setHeight(100);
        rbTrue.setWidth(150);
        rbTrue.setGravity(Gravity.CENTER);
        // The tags true and false are the stored values. ViewInfo returns the checked button's tag
        // as the value and matches incoming values against these tags; the labels are used only
        // for display and printing.
        rbTrue.setTag("true");

        RadioButton rbFalse = new RadioButton(context);
        rbFalse.setButtonDrawable(null);
        rbFalse.setBackground(context.getDrawable(R.drawable.radio_color_selector));
        rbFalse.setTextColor(context.getResources().getColorStateList(R.color.radio_text_color_selector));
        rbFalse.setText(falseString);
        rbFalse.setTextSize(14);
        rbFalse.setHeight(100);
        rbFalse.setWidth(150);
        rbFalse.setGravity(Gravity.CENTER);
        rbFalse.setTag("false");

        if(mCustomerFormField.getIsReadonly()){
            rbTrue.setEnabled(false);
            rbFalse.setEnabled(false);
        }

        // Both buttons sit in one RadioGroup, so checking one unchecks the other. The method
        // returns the wrapping LinearLayout, so the group itself is that layout's first child.
        radioGroup.addView(rbTrue);
        radioGroup.addView(rbFalse);

        linearRadio.addView(radioGroup);

        return linearRadio;
    }



}
