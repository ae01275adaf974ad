/*
 * Static helpers that show modal prompts from any Context. showDialog uses the platform
 * AlertDialog with an info icon and a single OK button. The other two helpers build a TishiDialog
 * under the shared tips title. showTipsDialog has only an OK button that dismisses it.
 * showSelectTipsDialog passes the caller's listener to OK and adds a Cancel button that only
 * dismisses.
 */
package com.nj.xj.cloudsampling.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nj.xj.cloudsampling.R;

/**
 * 弹出框公共类
 *
 */

public class AlertDialogUtil {
    /**
     * Because setCancelable(false) blocks back and outside taps, the OK button is the only way to
     * close this dialog; its null listener leaves dismissal to the dialog's default button
     * handling.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .setCancelable(false)
                .show();
    }

    public static void showTipsDialog(Context context, String tips) {
        TishiDialog.Builder builder = new TishiDialog.Builder(context);
        builder.setMessage(tips);
        builder.setTitle(context.getString(R.string.txt_tishi));
        builder.setPositiveButton(context.getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public static void showSelectTipsDialog(Context context, String tips,
                                            DialogInterface.OnClickListener onSelsectListener) {
        TishiDialog.Builder builder = new TishiDialog.Builder(context);
        builder.setMessage(tips);
        builder.setTitle(context.getString(R.string.txt_tishi));
        builder.setPositiveButton(context.getString(R.string.btn_ok), onSelsectListener);
        builder.setNegativeButton(context.getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
