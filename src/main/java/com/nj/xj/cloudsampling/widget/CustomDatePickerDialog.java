/*
 * A date picker with a fixed title that cannot be cancelled; its positive button uses a localized
 * OK label and reports the chosen date through the dialog itself.
 */
package com.nj.xj.cloudsampling.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import com.nj.xj.cloudsampling.R;

public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, 0, callBack, year, monthOfYear, dayOfMonth);
        this.setTitle(R.string.alert_dialog_select_date_title);
        this.setCancelable(false);
        // Passing this as the listener keeps DatePickerDialog's own click handling, which delivers
        // the date to callBack.
        this.setButton(BUTTON_POSITIVE, context.getString(R.string.alert_dialog_ok), this);
    }


}
