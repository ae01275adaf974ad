/*
 * Custom view that captures a finger-drawn signature inside a bordered box inset 5dp from each
 * edge. Strokes are drawn one segment at a time into two offscreen bitmaps sized to the box. The
 * first also carries a grey hint text and is copied to the screen in onDraw. The second holds
 * strokes only, and getSignature turns it into a white-backed image at half size. onSizeChanged
 * must run before any touch or draw because it creates the box and both bitmaps, and every resize
 * rebuilds and clears them; hasSigned records whether any move segment was drawn since the last
 * clear.
 */
package com.nj.xj.cloudsampling.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {

    private Paint paint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint hintPaint = new Paint();
    private Path path = new Path();
    /**
     * Screen copy: strokes over the hint text, transparent elsewhere so onDraw's white fill shows
     * through.
     */
    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;
    // 专门用于保存笔画的Bitmap
    private Bitmap signatureStrokesBitmap;
    private Canvas signatureStrokesCanvas;

    private float lastX, lastY;
    /**
     * Null until the first onSizeChanged; both bitmaps use its size, with coordinates relative to
     * its top-left corner.
     */
    private RectF signatureArea;
    private boolean hasSigned = false; // 添加一个标记来跟踪用户是否已签名
    private String hintText = "请在方框内签名"; // 设置提示文本

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 设置画笔样式
        paint.setAntiAlias(true);
        paint.setStrokeWidth(20f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(255); // 确保签名是完全不透明的

        // 设置边框画笔
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);

        // 设置提示文本画笔
        hintPaint.setColor(Color.LTGRAY);
        hintPaint.setTextSize(48f); // 设置较大的字体，确保清晰度
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setAlpha(100); // 设置透明度，避免过于突出
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置签名区域，留出边距，确保有足够的空间
        int margin = dpToPx(5); // 增加边距，留出更多空间给签名
        // For example, at density 2 the margin is 10px, so a 500x300 view gives a box from (10,10)
        // to (490,290) and both bitmaps become 480x280.
        signatureArea = new RectF(margin, margin, w - margin, h - margin);
        recreateSignatureCanvas();
    }

    private void recreateSignatureCanvas() {
        if (signatureArea.width() <= 0 || signatureArea.height() <= 0) {
            return;
        }

        // 创建主签名画布
        signatureBitmap = Bitmap.createBitmap((int)signatureArea.width(), (int)signatureArea.height(), Bitmap.Config.ARGB_8888);
        signatureCanvas = new Canvas(signatureBitmap);

        // 创建仅用于保存笔画的画布
        signatureStrokesBitmap = Bitmap.createBitmap((int)signatureArea.width(), (int)signatureArea.height(), Bitmap.Config.ARGB_8888);
        // Each call replaces both bitmaps, and the clear() below empties them, so a resize
        // discards any signature drawn so far.
        signatureStrokesCanvas = new Canvas(signatureStrokesBitmap);

        // 清空画布并重新显示提示文本
        clear();
    }    private void drawHintText() {
        // 确保签名画布已经创建
        if (signatureCanvas == null) {
            return;
        }

        // 保存当前状态
        int count = signatureCanvas.save();

        // The text is centred horizontally at half the width, but the y value is its baseline, so
        // the glyphs sit just above the vertical middle; it goes only into signatureCanvas, which
        // keeps it out of getSignature's image.
        Paint textPaint = new Paint(hintPaint);

        // 在画布中心位置绘制提示文本
        signatureCanvas.drawText(hintText,
            signatureArea.width() / 2,
            signatureArea.height() / 2,
            textPaint);

        // 恢复画布状态
        signatureCanvas.restoreToCount(count);
    }    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 清除整个视图区域为白色
        canvas.drawColor(Color.WHITE);

        // 绘制签名区域边框
        canvas.drawRect(signatureArea, borderPaint);

        // 绘制主签名画布内容（包含笔画和提示文本）
        if (signatureBitmap != null) {
            // Offset by the box's top-left corner, because bitmap coordinates start at that
            // corner.
            canvas.drawBitmap(signatureBitmap, signatureArea.left, signatureArea.top, null);
        }
    }    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 仅在签名区域内才响应触摸事件
        if (!signatureArea.contains(event.getX(), event.getY())) {
            // Later moves of an accepted gesture still arrive here, so a stroke that leaves the
            // box and re-enters is joined by one straight segment from the last inside point.
            return false;
        }

        // 将触摸坐标转换相对于签名区域的坐标
        float x = event.getX() - signatureArea.left;
        float y = event.getY() - signatureArea.top;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN only sets the start point and draws nothing. Only a MOVE sets hasSigned, so
                // a single tap leaves isEmpty() true.
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;

            case MotionEvent.ACTION_MOVE:
                // 标记用户已开始签名
                hasSigned = true;

                // 绘制笔画到签名画布
                path.lineTo(x, y);
                // The path holds only one segment at a time: it is drawn to both canvases, then
                // reset to start at the current point.
                signatureCanvas.drawPath(path, paint);
                // 同时将笔画绘制到专用签名笔画画布
                signatureStrokesCanvas.drawPath(path, paint);
                path.reset();
                path.moveTo(x, y);
                break;

            case MotionEvent.ACTION_UP:
                // 绘制笔画到签名画布
                signatureCanvas.drawPath(path, paint);
                path.reset();
                break;
        }

        // Schedules onDraw so the updated bitmap reaches the screen.
        invalidate(); // 重绘视图
        return true;
    }    /**
     * 获取签名图像
     */
    public Bitmap getSignature() {
        // 检查是否有签名笔画
        if (signatureStrokesBitmap == null || signatureStrokesBitmap.getWidth() <= 0) {
            // Null while no bitmap exists; an unsigned view still yields a blank white image, so
            // callers need isEmpty as well.
            return null;
        }

        // 创建一个新的Bitmap，只包含用户的签名笔画，不包含提示文本
        Bitmap signatureOnlyBitmap = Bitmap.createBitmap(
            signatureStrokesBitmap.getWidth(),
            signatureStrokesBitmap.getHeight(),
            Bitmap.Config.ARGB_8888);

        // 将专用画布上的签名笔画绘制到新的Bitmap上
        Canvas canvas = new Canvas(signatureOnlyBitmap);

        // 填充白色背景
        canvas.drawColor(Color.WHITE);

        // 绘制签名笔画
        Matrix m = new Matrix();
        m.postScale(1, 1);       // 确保1:1比例，防止任何缩放
        canvas.drawBitmap(signatureStrokesBitmap, m, paint);

        // 创建最终的缩放版本
        Bitmap finalBitmap = Bitmap.createScaledBitmap(
            signatureOnlyBitmap,
            signatureStrokesBitmap.getWidth() / 2,  // 固定缩小为原来的一半
            signatureStrokesBitmap.getHeight() / 2,
            true);

        // For a 480x280 box the result is 240x140; odd sizes round down, so 481 becomes 240.
        return finalBitmap;
    }    // 清空画布
    public void clear() {
        path.reset();
        hasSigned = false; // 重置签名标记

        // 清空主签名画布
        if (signatureCanvas != null) {
            // CLEAR mode makes every pixel fully transparent, and the hint is then redrawn over
            // it.
            signatureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 重新绘制提示文本以确保它可见
            drawHintText();
        }

        // 清空笔画画布 - 仅包含用户的签名
        if (signatureStrokesCanvas != null) {
            signatureStrokesCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        invalidate();
    }

    // 检查签名是否为空
    public boolean isEmpty() {
        return !hasSigned;
    }

    /**
     * 将dp值转换为像素值
     */
    private int dpToPx(int dp) {
        // Truncates rather than rounds: 5dp at density 1.5 gives 7.5, stored as 7.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
