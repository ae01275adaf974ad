/*
 * A FrameLayout widget that lets the user pick one image from the gallery or take one with the
 * camera, shows it in its ImageView and lets them remove it again. onFinishInflate binds the child
 * views and builds the reusable dialog, and onClick routes every tap from the widget and the
 * dialog. Both sources are started with getId() as the request code, and selectType records which
 * one was started. The hosting Activity must pass its onActivityResult calls on to this view. The
 * constructor's Context must be an Activity, since several methods cast it.
 */
package com.nj.xj.cloudsampling.widget.imageUpload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.util.ImageUtils;
import com.nj.xj.cloudsampling.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Description:图片选择控件
 */
public class CommonImagePicker extends FrameLayout implements View.OnClickListener {

    //图片宽度
    private int scaleWidth = 240;
    //图片高度
    private int scaleHeight = 240;
    //文件名称 默认为时间格式
    private String fileName = null;
    //文件对象
    private File file;
    /**
     * Built anew each time the dialog is shown and set to null by closeDialog, which expects it to
     * be non-null.
     */
    private AlertDialog dialog;
    private Context context;
    /**
     * Set true only after setImagePath has shown a bitmap; clearImagePicker and deleteImagePicker
     * reset it.
     */
    private boolean hasImage;
    private String imagePath;
    private ImageView imageView;
    private ImageView deleteImageView;
    private LinearLayout dialogView;
    /**
     * Target size for decoding, taken from the ImageView on every layout; it stays 0 until the
     * first layout unless the setter is used.
     */
    private int imageViewWidth;
    private int imageViewHeight;

    enum SelectType {
        PHOTO,
        CAMERA;
    }

    /**
     * Left null until a source is launched; onActivityResult then treats null as CAMERA.
     */
    private SelectType selectType;

    public CommonImagePicker(Context context) {
        super(context);
        this.context = context;
    }

    public CommonImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommonImagePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /***
     * 设置缩放后的图片 的宽度和高度
     * @param width
     * @param height
     */
    public void setScale(int width, int height) {
        scaleWidth = width;
        scaleHeight = height;
    }

    /**
     * 判断是否是默认图片
     * @return
     */
    public boolean hasImage() {
        return hasImage;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    /**
     * 加载图片在ui线程
     *
     * @param path
     */
    public void setImagePath(String path) {

        // Any failure below (no file, or a bitmap that will not decode) falls back to the
        // placeholder rather than keeping an old image.
        File file = new File(path);
        if (!file.exists()) {
            clearImagePicker();
            return;
        }
        Bitmap bitmap = ImageUtils.getInstance().decodeSampledBitmap(file,
                imageViewWidth, imageViewHeight);
        if (bitmap == null) {
            clearImagePicker();
            return;
        }
        // Only a degree above zero triggers rotateBitmap, so 0 leaves the decoded bitmap as it is.
        final int degree = ImageUtils.getInstance().readPicDegree(path);
        if (degree > 0) {
            bitmap = ImageUtils.getInstance().rotateBitmap(degree, bitmap);
        }
        imageView.setImageBitmap(bitmap);
        // The path and flag change only once the bitmap is on screen.
        this.imagePath = path;
        hasImage = true;
        deleteImageView.setVisibility(VISIBLE);

    }

    /**
     * 图片选择结果的监听
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Each launch uses getId() as its request code, so several pickers can share one
        // Activity's result callback as long as their ids differ.
        if (requestCode != getId()) {
            return;
        }

        if (selectType == null) {
            selectType = SelectType.CAMERA;
        }

        switch (selectType) {
            case CAMERA: {
                onCameraResult(data);
                break;
            }
            case PHOTO: {
                onPhotoResult(data);
                break;
            }
        }
    }

    /**
     * 处理相册图片的结果
     *
     * @param data
     */
    private void onPhotoResult(Intent data) {
        // The picked item's Uri is queried for its DATA column to get a file path.
        Uri originalUri = data.getData();
        Cursor cursor = ((Activity) context).managedQuery(originalUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                null);
        if (cursor == null || !cursor.moveToFirst()) {
            clearImagePicker();
            return;
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        final String imagePath = cursor.getString(index);
        if (imagePath == null) {
            clearImagePicker();
            return;
        }
        try {
            // compressImage returns a File for the same path, so the gallery original itself is
            // displayed and stored in imagePath.
            setImagePath(compressImage(imagePath).getPath());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "压缩图片失败", Toast.LENGTH_SHORT).show();
            clearImagePicker();
        }
    }

    /**
     * 处理相机拍摄图片的结果
     *
     * @param data
     */
    private void onCameraResult(Intent data) {
        try {
            // The data intent is ignored, because EXTRA_OUTPUT told the camera to write into the
            // file chosen in showCameraApp.
            setImagePath(compressImage(file.getPath()).getPath());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "压缩图片失败", Toast.LENGTH_SHORT).show();
            clearImagePicker();
        }
    }

    /**
     * 返回路径对应的图片文件
     *
     * @param path
     * @return
     * @throws IOException
     */
    private File compressImage(String path) throws IOException {
        // No image processing happens here; the caller gets back a File for the path it passed.
        return new File(path);
    }

    /**
     * 注册事件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain both ids, or the setOnClickListener calls below fail
        // with a null view.
        imageView = (ImageView) findViewById(R.id.ImagePicker_ImageView);
        deleteImageView = (ImageView) findViewById(R.id.ImagePicker_ImageDelete);

        imageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        deleteImageView.setVisibility(GONE);

        // Inflated once with no parent and reused by every dialog; its three buttons report to
        // onClick like the widget's own views.
        dialogView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.image_picker_dialog_layout, null);
        dialogView.findViewById(R.id.ImagePicker_PhotoBtn)
                .setOnClickListener(this);
        dialogView.findViewById(R.id.ImagePicker_CameraBtn)
                .setOnClickListener(this);
        dialogView.findViewById(R.id.ImagePicker_CancelBtn)
                .setOnClickListener(this);
    }

    /**
     * 记录imageview的宽高
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Read after super.onLayout so the sizes are the ones just assigned.
        imageViewWidth = imageView.getWidth();
        imageViewHeight = imageView.getHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImagePicker_ImageView:
                showImagePickerDialog();
                break;
            case R.id.ImagePicker_ImageDelete:
                deleteImagePicker();
                break;
            case R.id.ImagePicker_PhotoBtn:
                showPhotoApp();
                break;
            case R.id.ImagePicker_CameraBtn:
                showCameraApp();
                break;
            case R.id.ImagePicker_CancelBtn:
                closeDialog();
                break;
        }
    }

    /**
     * 关闭弹出框
     */
    private void closeDialog() {
        dialog.dismiss();
        dialog = null;
    }

    /**
     * 显示对话框
     */
    private void showImagePickerDialog() {

        // The reused dialogView may still belong to an earlier dialog's window, and setView would
        // fail on a view that already has a parent.
        final ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeView(dialogView);
        }
        dialog = new AlertDialog.Builder(context).setTitle("图片选择")
                .setView(dialogView).create();
        dialog.show();
    }

    /**
     * 显示相册应用
     */
    private void showPhotoApp() {
        // Set before launching so onActivityResult picks onPhotoResult.
        selectType = SelectType.PHOTO;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, "图片选择");
        ((Activity) context).startActivityForResult(wrapperIntent, getId());
        closeDialog();
    }

    /**
     * 显示相机应用
     */
    private void showCameraApp() {
        // Without storage the dialog stays open and no camera is started.
        if (!FileUtil.hasSDCard(context)) {
            Toast.makeText(context, "请插入sd卡", Toast.LENGTH_SHORT).show();
            return;
        }


        // getFileName stores the first generated name, so each later capture by this picker writes
        // to the same temp file unless setFileName changes it.
        final String name = getFileName();
        file = new File(FileUtil.getCommonTempPath(context), name);
        selectType = SelectType.CAMERA;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);

        } else {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.nj.xj.cloudsampling.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, getId());

        }
        // The camera writes the full image to this Uri instead of returning it in the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ((Activity) context).startActivityForResult(intent, getId());
        closeDialog();
    }

    /**
     * 清除图片
     */
    public void clearImagePicker() {
        // Resets only the display and state; unlike deleteImagePicker it never removes a file.
        hasImage = false;
        imagePath = null;
        imageView.setImageResource(R.mipmap.image_picker_add);
        deleteImageView.setVisibility(GONE);
    }

    /**
     * 删除图片
     */
    public void deleteImagePicker() {
        hasImage = false;
        // Removes the file itself only when it lies in the temp folder; a gallery pick is the
        // original image, not a copy, and is kept.
        if (imagePath != null) {
            File file = new File(imagePath);
            // For example a temp-folder path such as temp/x.jpg equals temp plus its own name and
            // is deleted, while a gallery file also named x.jpg elsewhere does not match.
            if (file.exists() && new File(FileUtil.getCommonTempPath(context), file.getName())
                    .getAbsolutePath().equals(file.getAbsolutePath())) {
                file.delete();
            }
        }
        imagePath = null;
        imageView.setImageResource(R.mipmap.image_picker_add);
        deleteImageView.setVisibility(GONE);
    }

    public int getImageViewWidth() {
        return imageViewWidth;
    }

    /**
     * Overrides the decode width only until the next onLayout overwrites it.
     */
    public void setImageViewWidth(int imageViewWidth) {
        this.imageViewWidth = imageViewWidth;
    }

    public int getImageViewHeight() {
        return imageViewHeight;
    }

    public void setImageViewHeight(int imageViewHeight) {
        this.imageViewHeight = imageViewHeight;
    }

    public String getFileName() {
        if (fileName == null || fileName.isEmpty()) {
            // "HH" is the 24-hour field, so 14:05:09 and 02:05:09 give different time parts.
            CharSequence name = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance());
            // The result is fourteen digits from the pattern plus ".jpg", kept in fileName for
            // reuse.
            fileName = name.toString() + ".jpg";
        }
        return fileName;
    }

    /**
     * Passing null or an empty string makes the next getFileName call generate a new timestamp
     * name.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
