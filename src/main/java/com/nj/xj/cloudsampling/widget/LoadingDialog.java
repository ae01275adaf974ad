/*
 * Builds, without a layout file, a dialog with no title that holds a spinner and a message side by
 * side. The caller shows the dialog and later dismisses it.
 */
package com.nj.xj.cloudsampling.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字，等待期间不能取消。
 */
public class LoadingDialog {

    /**
     * msg 为 null 时显示“数据正在加载，请稍后...”。
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView tv_Message = new TextView(context);
        tv_Message.setPadding(padding, 0, 0, 0);
        tv_Message.setText(msg == null ? "数据正在加载，请稍后..." : msg);
        layout.addView(tv_Message);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The back key and touches outside do not close the dialog, so the caller must call
        // dismiss when the work ends.
        dialog.setCancelable(false);
        return dialog;
    }
}
