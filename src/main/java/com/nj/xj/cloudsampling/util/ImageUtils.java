/*
 * A lazily created single instance with stateless helpers for photos: decode a file at a reduced
 * size, read its EXIF orientation, and rotate a bitmap. The angle that readPicDegree returns is
 * the input rotateBitmap expects.
 */
package com.nj.xj.cloudsampling.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 图片工具：按显示大小缩小解码，读取并纠正拍照方向。
 */
public class ImageUtils {

    private static ImageUtils instance;

    /**
     * Creates the instance on the first call. The class holds no other fields, so any instance
     * behaves the same.
     */
    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * 解码图片，按 2 的幂缩小到不小于 reqWidth x reqHeight（为 0 时不缩小）；无法解码时返回 null。
     */
    public Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while the halved size still meets both targets. For example,
            // with 4000x3000 and targets of 1000x1000, the size becomes 2 (2000x1500), then the
            // next step would give 1000x750, which fails on height, so inSampleSize stays 2.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * 照片 EXIF 中记录的旋转角度：0、90、180 或 270。
     */
    public int readPicDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Any other orientation code, including flips and transposes, falls through to 0. A
            // file whose EXIF cannot be read is logged and also gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把图片顺时针旋转 degree 度。
     */
    public Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filter set to true, the rotated pixels are smoothed. For 90 and 270 degrees the
        // result has its width and height swapped. The input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
