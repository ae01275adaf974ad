/*
 * Full-screen white dialog that hosts the sampling util SignatureView and reports the outcome
 * through the DialogListener passed to the constructor. onCreate, which Dialog runs before the
 * first show, inflates the layout, adds the view to its container and wires the confirm, clear and
 * cancel buttons. Confirm hands a white-backed copy of the signature to refreshActivity and
 * dismisses, while cancel sends null and dismisses, so the listener has to accept both.
 */
package com.nj.xj.cloudsampling.handwriting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nj.xj.cloudsampling.R;

public class WritePadDialog extends Dialog {
    /**
     * 画笔颜色
     */
    int mColorIndex;
    /**
     * Only read and written through its accessors; nothing in this class acts on it.
     */
    Boolean isClose = false; // 关闭后需要进行关闭操作
    /**
     * 背景颜色 *
     */
    static final int BACKGROUND_COLOR = Color.WHITE;
    WindowManager.LayoutParams p;

    public WritePadDialog(Activity activity, DialogListener dialogListener) {
        super(activity);
        mActivity = activity;
        // Must be non-null, because both cancel and a successful confirm call it without a check.
        this.dialogListener=dialogListener;
    }
Activity mActivity;
DialogListener dialogListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signature);

        // 初始化签名视图
        FrameLayout container = findViewById(R.id.signatureContainer);
        // Built with the activity as its context and sized to fill its container.
        com.nj.xj.cloudsampling.activity.function.sampling.util.SignatureView signatureView =
            new com.nj.xj.cloudsampling.activity.function.sampling.util.SignatureView(mActivity);
        container.addView(signatureView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 设置按钮事件
        Button confirmBtn = findViewById(R.id.btnConfirm);
        Button clearBtn = findViewById(R.id.btnClear);
        Button cancelBtn = findViewById(R.id.btnCancel);

        // 确认按钮先检查签名是否存在
        confirmBtn.setOnClickListener(v -> {
            // 检查是否有签名
            if (signatureView.isEmpty()) {
                // 提示用户完成签名
                new android.app.AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage("您还没有签名，请继续签名！")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // The alert's OK button still calls getSignature, which checks isEmpty
                        // again, shows a toast and returns, so the dialog stays open until a
                        // stroke exists.
                        getSignature(signatureView);
                    })
                    .show();
            } else {
                getSignature(signatureView);
            }
        });

        clearBtn.setOnClickListener(v -> signatureView.clear());

        // Sends null before dismissing, so the listener sees a cancel as a null result.
        cancelBtn.setOnClickListener(v -> {
            // 通知关闭对话框
            dialogListener.refreshActivity(null);
            dismiss();
        });

        // 设置对话框大小
        Window window = getWindow();
        if (window != null) {
            // Expands the window to fill the screen in both directions, on a white background.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }    private void getSignature(com.nj.xj.cloudsampling.activity.function.sampling.util.SignatureView signatureView) {
        try {
            // 获取签名图像
            Bitmap signatureBitmap = signatureView.getSignature();
            // Checked here again because the alert path reaches this method without a prior check.
            if (signatureBitmap == null || signatureView.isEmpty()) {
                Toast.makeText(mActivity, "请先完成签名", Toast.LENGTH_SHORT).show();
                return;
            }

            // 确保签名背景是白色而不是透明的
            Bitmap bg = Bitmap.createBitmap(
                signatureBitmap.getWidth(),
                signatureBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
            // Drawing the signature over a white canvas of the same size leaves no transparent
            // pixels, whatever the source holds.
            Canvas canvas = new Canvas(bg);
            canvas.drawColor(Color.WHITE); // 填充白色背景
            canvas.drawBitmap(signatureBitmap, 0, 0, null);

            // 通知上层返回签名
            dialogListener.refreshActivity(bg);
            // Dismissed only after the listener has the bitmap; on failure the dialog stays open.
            dismiss();
        } catch (Exception e) {
            // Any exception from building or delivering the bitmap, including one thrown by the
            // listener, is logged and shown as a toast instead of propagating.
            Log.e("Signature", "保存签名错误", e);
            Toast.makeText(mActivity, "保存签名时出错", Toast.LENGTH_SHORT).show();
        }
    }

    public Boolean getIsClose() {
        return isClose;
    }

    public void setIsClose(Boolean close) {
        isClose = close;
    }

    public float dp2px(Context context, int value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5f so that casting the result to int rounds it. For example, 10dp at density 2 gives 20.5.
        return value * scale + 0.5f;
    }

    @Override
    public void show() {
        // Adds nothing to Dialog.show, which creates the dialog and runs onCreate on the first
        // call.
        super.show();
    }
}
