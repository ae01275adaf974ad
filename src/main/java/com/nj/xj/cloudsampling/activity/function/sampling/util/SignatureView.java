/*
 * Captures a handwritten signature inside a bordered box inset 5dp from the view's edges. Each
 * touch move draws its segment into two bitmaps of the same size. The first is shown by onDraw
 * over a faint centred hint. The second holds ink alone, and getSignature copies it onto white and
 * returns it at half size. onSizeChanged must run before touches or exports, since it builds the
 * box and both bitmaps; clear wipes both bitmaps and redraws the hint.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.util;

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
    private Paint paint;
    private Paint borderPaint;
    private Paint hintPaint;
    /**
     * Holds at most the last point plus one new segment, because it is reset after each move so
     * every segment is drawn once.
     */
    private Path path;
    private RectF signatureArea;
    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;
    /**
     * Ink-only copy used for export; the hint is never drawn into it, so exported images carry no
     * hint text.
     */
    private Bitmap signatureStrokesBitmap;
    private Canvas signatureStrokesCanvas;
    private float lastX, lastY;
    /**
     * Set by the first move and cleared by clear; a tap alone leaves it false.
     */
    private boolean hasSigned = false;
    private String hintText = "请在方框内签名";

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(16f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(255);

        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);

        hintPaint = new Paint();
        hintPaint.setColor(Color.LTGRAY);
        hintPaint.setTextSize(48);
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        // Alpha 100 of 255 keeps the hint faint behind the ink.
        hintPaint.setAlpha(100);

        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: at density 2 the margin is 10px, so a 400x200 view gets the box
        // (10,10)-(390,190) and two 380x180 bitmaps.
        int margin = dpToPx(5);
        signatureArea = new RectF(
                margin,
                margin,
                w - margin,
                h - margin
        );

        recreateSignatureCanvas();
    }

    private void recreateSignatureCanvas() {
        // Skips building bitmaps when the margins leave no room, for example a view 10px wide at
        // density 2, since Bitmap.createBitmap rejects zero sizes.
        if (signatureArea.width() <= 0 || signatureArea.height() <= 0) return;
        signatureBitmap = Bitmap.createBitmap(
                (int) signatureArea.width(),
                (int) signatureArea.height(),
                Bitmap.Config.ARGB_8888
        );
        signatureCanvas = new Canvas(signatureBitmap);

        signatureStrokesBitmap = Bitmap.createBitmap(
                (int) signatureArea.width(),
                (int) signatureArea.height(),
                Bitmap.Config.ARGB_8888
        );
        signatureStrokesCanvas = new Canvas(signatureStrokesBitmap);

        // Wipes the new bitmaps and paints the hint onto the shown one.
        clear();
    }

    // 绘制提示文字
    private void drawHintText() {
        if (signatureCanvas != null) {
            int saveCount = signatureCanvas.save();
            Paint tempPaint = new Paint(hintPaint);
            // Coordinates are in bitmap space; the centre alignment centres the text across the
            // box, and the given y is the baseline at the box's vertical middle.
            signatureCanvas.drawText(
                    hintText,
                    signatureArea.width() / 2,
                    signatureArea.height() / 2,
                    tempPaint
            );
            signatureCanvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        canvas.drawRect(signatureArea, borderPaint);

        // The bitmap has the box's size, so drawing it at the box's top-left corner lines its
        // pixels up with the box.
        if (signatureBitmap != null) {
            canvas.drawBitmap(
                    signatureBitmap,
                    signatureArea.left,
                    signatureArea.top,
                    null
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events outside the box are refused. A stroke that leaves the box adds no segments until
        // it re-enters, and it is then joined from its last point inside.
        if (!signatureArea.contains(event.getX(), event.getY())) {
            return false;
        }

        // Shift to bitmap coordinates, whose origin is the box's top-left corner.
        float x = event.getX() - signatureArea.left;
        float y = event.getY() - signatureArea.top;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                hasSigned = true;
                path.lineTo(x, y);
                // Draws only the segment from the previous point into both bitmaps, then restarts
                // the path at the current point, so nothing is drawn twice.
                signatureCanvas.drawPath(path, paint);
                signatureStrokesCanvas.drawPath(path, paint);
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no movement draws nothing, so it does not count as signed.
                signatureCanvas.drawPath(path, paint);
                path.reset();
                break;
        }
        // Redraws the view so the new segment appears.
        invalidate();
        return true;
    }

    public Bitmap getSignature() {
        // Returns null before the first layout, when no bitmap exists yet.
        if (signatureStrokesBitmap == null || signatureStrokesBitmap.getWidth() <= 0) return null;

        Bitmap result = Bitmap.createBitmap(
                signatureStrokesBitmap.getWidth(),
                signatureStrokesBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(result);
        // A white fill replaces the transparent background, so the export is opaque.
        canvas.drawColor(Color.WHITE);

        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        canvas.drawBitmap(signatureStrokesBitmap, matrix, paint);

        // Halves both sides with filtering on: a 380x180 box exports as 190x90.
        return Bitmap.createScaledBitmap(
                result,
                signatureStrokesBitmap.getWidth() / 2,
                signatureStrokesBitmap.getHeight() / 2,
                true
        );
    }

    public void clear() {
        path.reset();
        hasSigned = false;
        if (signatureCanvas != null) {
            // CLEAR mode sets every pixel to transparent; drawing a transparent colour in the
            // default mode would leave the ink in place.
            signatureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawHintText(); // 重新绘制提示文字
        }
        if (signatureStrokesCanvas != null) {
            signatureStrokesCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    public boolean isEmpty() {
        return !hasSigned;
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Truncates: 5dp at density 2.625 gives 13.125, returned as 13.
        return (int) (dp * density);
    }
}
