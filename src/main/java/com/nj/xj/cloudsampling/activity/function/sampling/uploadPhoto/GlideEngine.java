package com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.InputStream;

/**
 * PictureSelector's image engine. Glide is not on the class path, so images are decoded with
 * BitmapFactory (file paths and content:// uris), scaled down to at most MAX_SIZE pixels a side.
 */
public class GlideEngine implements ImageEngine {

    private static final int MAX_SIZE = 1024;

    /**
     * Created by createGlideEngine on first use, then shared by every caller.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        imageView.setImageBitmap(decode(context, url));
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Long images are shown in the plain ImageView too.
        if (longImageView != null) {
            longImageView.setVisibility(View.GONE);
        }
        // Made visible explicitly, because the image is always shown in the plain ImageView.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(decode(context, url));
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        imageView.setImageBitmap(decode(context, url));
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        imageView.setImageBitmap(decode(context, url));
    }

    /**
     * Returns null when the image cannot be read.
     */
    private Bitmap decode(Context context, String url) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, without allocating pixels, so its
            // returned bitmap is null.
            options.inJustDecodeBounds = true;
            read(context, url, options);
            options.inSampleSize = 1;
            // Doubles until both sides fit. Example: for 4000×3000, 4000/1 and 4000/2 are still
            // above 1024 but 4000/4 is 1000, so inSampleSize 4 decodes about 1000×750. If the
            // bounds could not be read, outWidth and outHeight are -1, the loop stops at 1 and the
            // second pass returns null.
            while (options.outWidth / options.inSampleSize > MAX_SIZE
                    || options.outHeight / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return read(context, url, options);
        } catch (Exception e) {
            // Any exception, such as a missing file or a uri that cannot be opened, becomes null,
            // and setImageBitmap(null) leaves the view without an image.
            return null;
        }
    }

    private Bitmap read(Context context, String url, BitmapFactory.Options options) throws Exception {
        if (url.startsWith("content://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(url));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                // Closed in finally, so the stream is released even when decoding throws.
                in.close();
            }
        }
        return BitmapFactory.decodeFile(url, options);
    }
}
