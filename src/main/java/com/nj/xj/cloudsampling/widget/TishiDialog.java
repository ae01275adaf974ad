/*
 * A Builder gathers a title, a message or custom view, and up to two button labels with listeners.
 * create then builds the layout in code: a bold title, the content, and a row with the negative
 * button on the left and the positive button on the right. Each button exists only if its label
 * was set. Each listener receives the dialog and its button constant, and the caller shows the
 * returned dialog.
 */
package com.nj.xj.cloudsampling.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * “提示”对话框：标题、内容（文字或自定义视图）和最多两个按钮。
 * 按钮只调用监听器，是否关闭对话框由监听器决定。
 */
public class TishiDialog extends Dialog {

    public TishiDialog(Context context) {
        super(context);
    }

    /**
     * Each setter stores a value and returns this for chaining. Nothing is built until create
     * runs, so a later call overwrites an earlier one.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 代替 message 显示的视图。
         */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public TishiDialog create() {
            final TishiDialog dialog = new TishiDialog(context);
            // Must come before setContentView, because requesting a window feature after content
            // has been added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Converts 16 dp to pixels, used for the outer padding and the space above and below
            // the message.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);

            TextView tv_Title = new TextView(context);
            // The title view is always added, so a null title leaves an empty bold line at the
            // top.
            tv_Title.setText(title);
            tv_Title.setTextSize(18);
            tv_Title.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(tv_Title);

            // The content view must not already have a parent, because addView throws for a view
            // that is attached elsewhere.
            if (contentView != null) {
                layout.addView(contentView);
            } else {
                TextView tv_Message = new TextView(context);
                tv_Message.setPadding(0, padding, 0, padding);
                tv_Message.setText(message);
                layout.addView(tv_Message);
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first so it sits on the left. With no labels set, the
            // row stays empty and no button can close the dialog; only back or an outside touch
            // can, since a Dialog is cancelable by default.
            if (negativeButtonText != null) {
                Button btn_Negative = new Button(context);
                btn_Negative.setText(negativeButtonText);
                btn_Negative.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            // Passes the captured dialog and BUTTON_NEGATIVE, so one listener can
                            // serve both buttons by checking the second argument.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
                // Width 0 with weight 1 splits the row evenly: a single button fills the row, and
                // two buttons get half each.
                buttons.addView(btn_Negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveButtonText != null) {
                Button btn_Positive = new Button(context);
                btn_Positive.setText(positiveButtonText);
                btn_Positive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                buttons.addView(btn_Positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            layout.addView(buttons);

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
