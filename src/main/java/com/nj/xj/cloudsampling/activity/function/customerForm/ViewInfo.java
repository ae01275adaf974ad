/*
 * Binds one form field definition to the widget that shows it, and moves values between that
 * widget, JSON records and plain strings. Each accessor tests the widget's runtime type in a fixed
 * order and reads or writes its text. For a radio group it uses the checked button's tag or label
 * instead. The value field caches the last value read or written, so getValue can return an
 * earlier value when the widget yields none. getCode and both setters on JSON need the field
 * definition set first.
 */
package com.nj.xj.cloudsampling.activity.function.customerForm;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nj.xj.cloudsampling.activity.function.customerForm.widget.AutoCompleteEnterpriseBaseView;
import com.nj.xj.cloudsampling.activity.function.customerForm.widget.AutoCompleteSelectView;
import com.nj.xj.cloudsampling.activity.function.customerForm.widget.AutoCompleteView;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.constant.EFieldType;
import com.nj.xj.cloudsampling.dao.CustomerFormField;
import com.nj.xj.cloudsampling.widget.AutoCompleteSampleFieldInfoView;

import java.util.Calendar;

import org.json.JSONObject;

public class ViewInfo {

    private CustomerFormField customerFormField ;
    private View view; //界面元素，实际的值在该 view 上
    /**
     * Cache of the last value read from or written to the view; null until a getter or setter
     * assigns it.
     */
    private String value; //存入的值




    /**
     * A plain id holder that this class only stores and returns.
     */
    private Long id;


    /**
     * Delegates to the field definition, so it throws NullPointerException if setCustomerFormField
     * was never called.
     */
    public String getCode() {
        return getCustomerFormField().getCode();
    }




    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public CustomerFormField getCustomerFormField() {
        return customerFormField;
    }

    public void setCustomerFormField(CustomerFormField customerFormField) {
        this.customerFormField = customerFormField;
    }


    /***
     * 获取值
     * @return 值
     */
    public String getValue() {
        // EditText is a subclass of TextView, so it must be tested before the TextView branch.
        // Each branch also takes every subclass of its type, so this order decides which branch a
        // view lands in.
        if (getView() instanceof EditText) {
            EditText textView = (EditText) getView();
            value = textView.getText().toString();
        } else if (getView() instanceof TextView) {
            TextView textView = (TextView) getView();
            value = textView.getText().toString();
        } else if (getView() instanceof AutoCompleteView) {
            AutoCompleteView autoCompleteView = (AutoCompleteView) getView();
            value = autoCompleteView.getText().toString();
        }else if (getView() instanceof AutoCompleteSelectView) {
            AutoCompleteSelectView autoCompleteSelectView = (AutoCompleteSelectView) getView();
            value = autoCompleteSelectView.getText().toString();

        }else if (getView() instanceof AutoCompleteSampleFieldInfoView) {
            AutoCompleteSampleFieldInfoView autoCompleteSampleFieldInfoView = (AutoCompleteSampleFieldInfoView) getView();
            value = autoCompleteSampleFieldInfoView.getText().toString();
        }else if (getView() instanceof AutoCompleteEnterpriseBaseView){
            AutoCompleteEnterpriseBaseView autoCompleteEnterpriseBaseView = (AutoCompleteEnterpriseBaseView) getView();
            value = autoCompleteEnterpriseBaseView.getText().toString();
        }else if(getView() instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) getView();
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                if (radioGroup.getChildAt(i) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    // radio被选中
                    if(radioButton.isChecked()) {
                        value = (String)radioButton.getTag();
                    }
                }
            }
        }

        // A view of any other type leaves value untouched, so the last cached value, possibly
        // null, is returned.
        return value;
    }


    /***
     * 获取值 -- 供表单打印使用
     * @return 显示的文本
     */
    public String getPrintValue() {
        // Unlike getValue, nothing is cached here. An unmatched view or an unchecked radio group
        // gives an empty string.
        String printValue = "";
        if (getView() instanceof EditText) {
            EditText textView = (EditText) getView();
            printValue = textView.getText().toString();
        } else if (getView() instanceof TextView) {
            TextView textView = (TextView) getView();
            printValue = textView.getText().toString();
        } else if (getView() instanceof AutoCompleteView) {
            AutoCompleteView autoCompleteView = (AutoCompleteView) getView();
            printValue = autoCompleteView.getText().toString();
        }else if (getView() instanceof AutoCompleteSelectView) {
            AutoCompleteSelectView autoCompleteSelectView = (AutoCompleteSelectView) getView();
            printValue = autoCompleteSelectView.getText().toString();

        }else if (getView() instanceof AutoCompleteSampleFieldInfoView) {
            AutoCompleteSampleFieldInfoView autoCompleteSampleFieldInfoView = (AutoCompleteSampleFieldInfoView) getView();
            printValue = autoCompleteSampleFieldInfoView.getText().toString();
        }else if (getView() instanceof AutoCompleteEnterpriseBaseView){
            AutoCompleteEnterpriseBaseView autoCompleteEnterpriseBaseView = (AutoCompleteEnterpriseBaseView) getView();
            printValue = autoCompleteEnterpriseBaseView.getText().toString();
        }else if(getView() instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) getView();
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                if (radioGroup.getChildAt(i) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    // radio被选中
                    if(radioButton.isChecked()) {
                        // Prints the checked button's label rather than its tag, e.g. 是 instead of
                        // the stored value true.
                        printValue = radioButton.getText().toString();
                    }
                }
            }
        }

        return printValue;
    }

    /***
     * 设置值
     * @param json 符合规则的json 根据 code来进行 设置值
     */
    public void setValue(JSONObject json) {
        // Any exception here, including one from a missing field definition, is caught and dropped
        // at the end. The view and value keep whatever the steps before the failure left.
        try {
            if (getView() instanceof EditText) {
                EditText editText = (EditText) getView();
                String str_code = getCode();
                if (!TextUtils.isEmpty(str_code)) {

                    // The JSON key is the column name derived from the field code, not the code
                    // itself. A missing or JSON-null key leaves the view and value unchanged.
                    String column_code = DataUtility.getColumnName(str_code);

                    if(json.has(column_code) && !json.isNull(column_code)){
                        // getString converts non-string JSON values to text, e.g. the number 12 is
                        // shown as '12'.
                        editText.setText(json.getString(column_code));
                        value = json.getString(column_code);
                    }
                }
            } else if (getView() instanceof TextView) {
                TextView textView = (TextView) getView();
                String str_code = getCode();
                if (!TextUtils.isEmpty(str_code)) {
                    String column_code = DataUtility.getColumnName(str_code);
                    if(json.has(column_code) && !json.isNull(column_code)){
                        String text = json.getString(column_code);
                        // Date fields are parsed and rewritten in yyyy-MM-dd form before display.
                        // If the text is empty or parsing fails, the view keeps its old text and
                        // value is not changed.
                        if (EFieldType.Date.equals(getCustomerFormField().getType())) {
                            //日期用 yyyy-MM-dd 格式来显示
                            Calendar cal = Calendar.getInstance();
                            if (!TextUtils.isEmpty(text)) {
                                try {
                                    cal.setTime(DataUtility.getDateByString(text, "yyyy-MM-dd"));
                                    String str = DataUtility.getStringByDate(cal.getTime(), "yyyy-MM-dd");
                                    textView.setText(str);
                                    value = str;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            textView.setText(json.getString(column_code));
                            value = json.getString(column_code);
                        }

                    }
                }
            } else if (getView()  instanceof AutoCompleteView) {
                AutoCompleteView autoCompleteView = (AutoCompleteView) getView();
                String str_code = getCode();
                if (!TextUtils.isEmpty(str_code)) {
                    String column_code = DataUtility.getColumnName(str_code);
                    if(json.has(column_code) && !json.isNull(column_code)){
                        autoCompleteView.setText(json.getString(column_code));
                        value = json.getString(column_code);
                    }
                }
            } else if (getView()  instanceof AutoCompleteSelectView) {
                AutoCompleteSelectView autoCompleteSelectView = (AutoCompleteSelectView) getView();
                String str_code = getCode();
                if (!TextUtils.isEmpty(str_code)) {
                    String column_code = DataUtility.getColumnName(str_code);
                    if(json.has(column_code) && !json.isNull(column_code)){
                        autoCompleteSelectView.setText(json.getString(column_code));
                        value = json.getString(column_code);
                    }
                }
            } else if (getView() instanceof AutoCompleteSampleFieldInfoView) {
                AutoCompleteSampleFieldInfoView autoCompleteSampleFieldInfoView = (AutoCompleteSampleFieldInfoView) getView();
                String str_code = getCode();
                if (!TextUtils.isEmpty(str_code)) {
                    String column_code = DataUtility.getColumnName(str_code);
                    if(json.has(column_code) && !json.isNull(column_code)){
                        autoCompleteSampleFieldInfoView.setText(json.getString(column_code));
                        value = json.getString(column_code);
                    }
                }
            }else if (getView()  instanceof AutoCompleteEnterpriseBaseView) {
                AutoCompleteEnterpriseBaseView autoCompleteEnterpriseBaseView = (AutoCompleteEnterpriseBaseView) getView();
                String str_code = getCode();
                if (!TextUtils.isEmpty(str_code)) {
                    String column_code = DataUtility.getColumnName(str_code);
                    if(json.has(column_code) && !json.isNull(column_code)){
                        autoCompleteEnterpriseBaseView.setText(json.getString(column_code));
                        value = json.getString(column_code);
                    }
                }
            } else if(getView() instanceof RadioGroup) {
                RadioGroup radioGroup = (RadioGroup) getView();
                String str_code = getCode();
                if (!TextUtils.isEmpty(str_code)) {
                    String column_code = DataUtility.getColumnName(str_code);
                    if(json.has(column_code) && !json.isNull(column_code)){
                        // Checks the button whose tag equals the stored string, e.g. a JSON
                        // boolean true reads as 'true' and checks the first button. value changes
                        // only on a match, so an unknown string leaves the group and value as they
                        // were.
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            if (radioGroup.getChildAt(i) instanceof RadioButton) {
                                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                                // json数据是否等于radio的tag
                                if (json.getString(column_code).equals(radioButton.getTag().toString())) {
                                    radioButton.setChecked(true);
                                    value = json.getString(column_code);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /***
     * 设置值
     * @param txt 要设置的值
     */
    public void setValue(String txt) {
        // A null or empty string is ignored in every branch, so this setter never clears a view;
        // clearing needs a direct setText on the view.
        if (getView() instanceof EditText) {
            EditText editText = (EditText) getView();
            if(!TextUtils.isEmpty(txt)){
                editText.setText(txt);
                value = txt;
            }

        } else if (getView() instanceof TextView) {
            TextView textView = (TextView) getView();
            if(!TextUtils.isEmpty(txt)){
                textView.setText(txt);
                value = txt;
            }
        } else if (getView() instanceof AutoCompleteView) {
            AutoCompleteView autoCompleteView = (AutoCompleteView) getView();
            if(!TextUtils.isEmpty(txt)){
                autoCompleteView.setText(txt);
                value = txt;
            }
        } else if (getView() instanceof AutoCompleteSelectView) {
            AutoCompleteSelectView autoCompleteSelectView = (AutoCompleteSelectView) getView();
            if(!TextUtils.isEmpty(txt)){
                autoCompleteSelectView.setText(txt);
                value = txt;
            }
        }  else if (getView() instanceof AutoCompleteSampleFieldInfoView) {
            AutoCompleteSampleFieldInfoView autoCompleteSampleFieldInfoView = (AutoCompleteSampleFieldInfoView) getView();
            if(!TextUtils.isEmpty(txt)){
                autoCompleteSampleFieldInfoView.setText(txt);
                value = txt;
            }

        } else if (getView() instanceof AutoCompleteEnterpriseBaseView) {
            AutoCompleteEnterpriseBaseView autoCompleteEnterpriseBaseView = (AutoCompleteEnterpriseBaseView) getView();
            if(!TextUtils.isEmpty(txt)){
                autoCompleteEnterpriseBaseView.setText(txt);
                value = txt;
            }

        } else if(getView() instanceof RadioGroup) {
                RadioGroup radioGroup = (RadioGroup) getView();
                // Unlike the JSON setter, value takes txt even when no tag matches. A button
                // checked earlier then stays checked and getValue reports its tag, or reports txt
                // if no button is checked.
                if(!TextUtils.isEmpty(txt)){
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        if (radioGroup.getChildAt(i) instanceof RadioButton) {
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                            // 值是否等于radio的tag
                            if (txt.equals(radioButton.getTag().toString())) {
                                radioButton.setChecked(true);
                            }
                        }
                    }
                    value = txt;
                }

            }
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
