/*
 * An Android frame view that lets the user pick one image from the gallery or the camera, shows
 * it, and uploads it to a set URL along with a business id and type; it can also download or
 * delete that image on the server. The picker buttons start outside activities, and their results
 * come back through onActivityResult, which finds or copies the file, shows it, and posts an
 * upload message to the handler. The handler then calls the shared UploadImageUtil, whose listener
 * callbacks are turned back into handler messages. Download and delete run as AsyncTasks that
 * share one progress dialog and update the same image and button state. The storage directory,
 * URLs, id and type must be set through the setters before the matching action is used.
 */
package com.nj.xj.cloudsampling.widget.imageUpload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.util.file.FileUtil;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The view expects a layout with the image, delete and download child views, and its Context must
 * be an Activity, since it is cast to one to start activities and show dialogs.
 */
public class UploadImagePicker extends FrameLayout implements View.OnClickListener,
        UploadImageUtil.OnUploadProcessListener {

    private static final String TAG = "uploadImage";
    //发送消息，开始上传文件
    protected static final int TO_UPLOAD_FILE = 1;
    //上传文件-已完成
    protected static final int UPLOAD_FILE_DONE = 2;
    //选择照片回调代码
    public static final int TO_SELECT_PHOTO = 3;
    //初始化进度条
    private static final int UPLOAD_INIT_PROCESS = 4;
    //等待进度条
    private static final int UPLOAD_IN_PROCESS = 5;
    /**
     * Replaced by the image view's laid-out size on each layout pass.
     */
    private int imageViewWidth = 240;
    private int imageViewHeight = 240;
    /**
     * Request codes passed to startActivityForResult; the host must forward results with these
     * codes to onActivityResult.
     */
    public Integer PHOTO_Code = 1000;//选择相册回调代码
    public Integer CAMERA_Code = 2000;//选择相机
    private String uploadHttpUrl = null;//上传图片的请求路径
    private String downloadHttpUrl = null;//下载图片的请求路径
    private String deleteHttpUrl = null;//删除图片的请求路径
    private String fileUrl = null;//文件路径
    /**
     * Target file for the camera capture, set in showCameraApp and read back in onCameraResult.
     */
    private File file;
    private ImageView imageView;
    private ImageView deleteImageView;
    private AlertDialog dialog;
    private LinearLayout dialogView;
    private Button downloadImg;
    private Context context;
    private String imagePath;
    /**
     * True while a local image is shown; a tap then opens that image instead of the picker dialog.
     */
    private boolean hasImage;
    /**
     * Records which source was launched last, because the result handler branches on this, not on
     * the request code.
     */
    private SelectType selectType;//选择类型
    private Long dataId = null;//业务ID
    private String type = null;//业务类型
    /**
     * Local path where a downloaded image will be saved; set only when initImage finds the file
     * missing.
     */
    private String downloadFilePath = null;//下载路径
    private ProgressDialog progressDialog;//进度框

    public UploadImagePicker(Context context) {
        super(context);
        this.context = context;
    }

    public UploadImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UploadImagePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public boolean hasImage() {
        return hasImage;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Only RESULT_OK with either request code is handled. If no source was recorded, the result is
     * treated as a camera capture, which uses the file prepared in showCameraApp.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_Code || requestCode == CAMERA_Code) {
                if (selectType == null)
                    selectType = SelectType.CAMERA;
                switch (selectType) {
                    case CAMERA:
                        onCameraResult(data);
                        break;
                    case PHOTO:
                        onPhotoResult(data);
                        break;
                }
            }
        }
    }

    /**
     * Turns a gallery Uri into a file path through the MediaStore DATA column, copies that file
     * into the storage directory under a new name, and uploads the copy. It returns silently if
     * the cursor is empty or the path is null.
     */
    private void onPhotoResult(Intent data) {
        Uri uri = data.getData();
        Activity activity = (Activity) context;
        Cursor c = activity.managedQuery(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (c == null || !c.moveToFirst()) return;
        int colunm_index = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        String imgPath = c.getString(colunm_index);
        if (imgPath == null) return;
        File selectFile = new File(imgPath);
        DateFormat df = new DateFormat();
        // New name is a 14-digit timestamp plus the source extension, so "IMG_1.png" becomes
        // "<timestamp>.png". A name with no dot gives lastIndexOf -1, and the whole name becomes
        // the extension.
        String fileName = df.format("yyyyMMddHHmmss", Calendar.getInstance()) + "." + selectFile.getName().substring(selectFile.getName().lastIndexOf(".") + 1);
        String fileUrl = getFileUrl() + File.separator + fileName;
        FileUtil.copyFile(imgPath, fileUrl);
        uploadImage(fileUrl);
    }

    /**
     * The camera writes into the file passed as EXTRA_OUTPUT, so the intent data is not read.
     */
    private void onCameraResult(Intent data) {
        uploadImage(file.getPath());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.uploadImagePicker_ImageView);
        deleteImageView = (ImageView) findViewById(R.id.uploadImagePicker_ImageDelete);
        downloadImg = (Button) findViewById(R.id.uploadImagePicker_downloadImg);
        imageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        deleteImageView.setVisibility(GONE);
        downloadImg.setOnClickListener(this);
        downloadImg.setVisibility(GONE);
        // The dialog content is inflated once and reused by every picker dialog.
        dialogView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.image_picker_dialog_layout, null);
        dialogView.findViewById(R.id.ImagePicker_PhotoBtn).setOnClickListener(this);
        dialogView.findViewById(R.id.ImagePicker_CameraBtn).setOnClickListener(this);
        dialogView.findViewById(R.id.ImagePicker_CancelBtn).setOnClickListener(this);
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Records the real image size, which overrides the 240 defaults.
        this.imageViewWidth = imageView.getWidth();
        this.imageViewHeight = imageView.getHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploadImagePicker_ImageView:
                showImagePickerDialog();
                break;
            case R.id.uploadImagePicker_ImageDelete:
                deleteImagePicker();
                break;
            case R.id.uploadImagePicker_downloadImg:
                downloadImage();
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
     * Clearing the reference lets the next tap build a fresh dialog.
     */
    private void closeDialog() {
        dialog.dismiss();
        dialog = null;
    }

    private void showImagePickerDialog() {
        if (hasImage) {
            Intent intent = FileUtil.getImageFileIntent(context, imagePath);
            ((Activity) context).startActivity(intent);
        } else {
            // A view can have only one parent, so the reused content must be detached from the
            // previous dialog before setView.
            ViewGroup p = (ViewGroup) dialogView.getParent();
            if (p != null)
                p.removeView(dialogView);
            dialog = new AlertDialog.Builder(context)
                    .setTitle("图片选择").setView(dialogView)
                    .create();
            dialog.show();
        }
    }

    /**
     * The type is recorded before launching so that onActivityResult picks the gallery branch.
     */
    private void showPhotoApp() {
        selectType = SelectType.PHOTO;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, "图片选择");
        ((Activity) context).startActivityForResult(chooser, PHOTO_Code);
        closeDialog();
    }

    /**
     * Needs external storage, per FileUtil.hasSDCard; otherwise only a toast is shown. The capture
     * goes to a timestamped .jpg in the storage directory.
     */
    public void showCameraApp() {
        if (FileUtil.hasSDCard(context)) {
            DateFormat df = new DateFormat();
            String fileName = df.format("yyyyMMddHHmmss", Calendar.getInstance()) + ".jpg";
            file = new File(getFileUrl(), fileName);
            selectType = SelectType.CAMERA;
            Uri uri = null;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                uri = Uri.fromFile(file);
            } else {
                //通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.nj.xj.cloudsampling.fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, getId());
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((Activity) context).startActivityForResult(intent, CAMERA_Code);
            closeDialog();
        } else {
            Toast.makeText(context, "请插入sd卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 图片置空并隐藏删除按钮
     */
    public void clearImagePicker() {
        hasImage = false;
        imagePath = null;
        imageView.setImageResource(R.mipmap.image_picker_add);
        deleteImageView.setVisibility(GONE);
    }

    /**
     * 删除图片
     */
    public void deleteImagePicker() {
        // The server request runs only after the user confirms. dataId must be set, because it is
        // converted with toString.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("dataId", getDataId().toString());
                params.put("type", getType());
                new DeleteImageAsyncTask().execute(params);
            }
        };
        //回调是在UI创建的线程中执行
        AlertDialogUtil.showSelectTipsDialog((Activity) context, "确认删除图片吗？", listener);
    }

    /**
     * 上传图片
     */
    public void uploadImage(String imagePath) {
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            clearImagePicker();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            clearImagePicker();
            return;
        }
        imageView.setImageBitmap(bitmap);
        downloadFilePath = null;
        downloadImg.setVisibility(GONE);
        this.imagePath = imagePath;
        this.hasImage = true;
        deleteImageView.setVisibility(VISIBLE);
        // The upload starts from the handler's message processing rather than inside this call.
        handler.sendEmptyMessage(TO_UPLOAD_FILE);
    }

    /**
     * 初始化图片
     */
    public void initImage(String imagePath) {
        if (imagePath == null) {
            clearImagePicker();
            return;
        }
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            //提示下载
            clearImagePicker();
            downloadFilePath = imagePath;
            downloadImg.setVisibility(VISIBLE);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            clearImagePicker();
            return;
        }

        imageView.setImageBitmap(bitmap);
        this.imagePath = imagePath;
        this.hasImage = true;
        deleteImageView.setVisibility(VISIBLE);
    }

    /**
     * 下载图片
     */
    public void downloadImage() {
        String url = getDownloadHttpUrl();
        new Download().execute(url);
    }

    /**
     * 文件路径
     *
     * @return
     */
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * 文件路径
     *
     * @param fileUrl
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * 获取上传请求路径
     *
     * @return
     */
    public String getUploadHttpUrl() {
        return uploadHttpUrl;
    }

    /**
     * 设置上传请求路径
     *
     * @param uploadHttpUrl
     */
    public void setUploadHttpUrl(String uploadHttpUrl) {
        this.uploadHttpUrl = uploadHttpUrl;
    }

    /**
     * 获取下载请求路径
     *
     * @return
     */
    public String getDownloadHttpUrl() {
        return downloadHttpUrl;
    }

    /**
     * 设置下载请求路径
     *
     * @param downloadHttpUrl
     */
    public void setDownloadHttpUrl(String downloadHttpUrl) {
        this.downloadHttpUrl = downloadHttpUrl;
    }

    /**
     * 获取业务id
     *
     * @return
     */
    public Long getDataId() {
        return dataId;
    }

    /**
     * 设置业务id
     *
     * @param dataId
     */
    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    /**
     * 获取业务类型
     *
     * @return
     */
    public String getType() {
        return type;
    }

    /**
     * 设置业务类型
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 保存图片
     *
     * @param bp
     */
    public void saveImage(Bitmap bp) {
        File file = new File(getFileUrl());
        if (!file.exists()) {
            file.mkdir();
        }
        try (FileOutputStream os = new FileOutputStream(this.downloadFilePath)) {
            bp.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    enum SelectType {
        PHOTO, CAMERA
    }

    /**
     * 处理上传消息：开始上传、提示上传结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadImagePicker.TO_UPLOAD_FILE:
                    toUploadFile();
                    break;
                case UploadImagePicker.UPLOAD_FILE_DONE:
                    String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj
                            + "\n耗时：" + UploadImageUtil.getRequestTime() + "秒";
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onUploadDone(int responseCode, String message) {
        progressDialog.dismiss();
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 上传图片
     */
    private void toUploadFile() {
        progressDialog.setMessage("正在上传图片...");
        progressDialog.show();
        UploadImageUtil uploadUtil = UploadImageUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        Map<String, String> params = new HashMap<>();
        if (getDataId() != null) {
            params.put("dataId", getDataId().toString());
        }
        if (!TextUtils.isEmpty(getType()))
            params.put("type", getType());
        String requestURL = getUploadHttpUrl();
        if (getDataId() != null) {
            requestURL = DataUtility.appendString(requestURL, "&", "dataId=" + getDataId());
        }
        if (!TextUtils.isEmpty(getType())) {
            requestURL = DataUtility.appendString(requestURL, "&", "type=" + getType());
        }
        uploadUtil.uploadFile(imagePath, "img", requestURL, params, false);
    }

    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        handler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        handler.sendMessage(msg);
    }


    /**
     * Keeps the progress dialog open until the downloaded bitmap has been saved and reloaded. On a
     * null bitmap it shows a failure toast and leaves the download state as it was.
     */
    class Download extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("正在下载图片...");
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return UploadImageUtil.GetImageInputStream(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bp) {
            super.onPostExecute(bp);
            if (bp == null) {
                progressDialog.dismiss();
                Toast.makeText(context, "图片下载失败！", Toast.LENGTH_LONG).show();
                return;
            }
            saveImage(bp);
            // The image must be reloaded from downloadFilePath before that path is cleared on the
            // next line.
            initImage(downloadFilePath);
            downloadFilePath = null;
            downloadImg.setVisibility(GONE);

            Toast.makeText(context, "图片下载完成！", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }
    }

    /**
     * 删除业务图片
     */
    class DeleteImageAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("正在删除图片...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> paramsMap = params[0];
            return ServerUtils.sendPostMethodForUrl(getDeleteHttpUrl(), paramsMap, "utf-8");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Both keys are required. A missing key, or any other parse failure, shows the
                // exception text as a toast and leaves the image unchanged.
                JSONObject jsonObject = new JSONObject(result);
                Boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                if (!success) {
                    Toast.makeText((Activity) context, message, Toast.LENGTH_LONG).show();
                } else if (success) {
                    //提示用户成功
                    Toast.makeText((Activity) context, message, Toast.LENGTH_LONG).show();
                    // On success, the local file is deleted as well, and the view returns to the
                    // empty placeholder with the delete button hidden.
                    hasImage = false;
                    if (imagePath != null) {
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                    }
                    imagePath = null;
                    imageView.setImageResource(R.mipmap.image_picker_add);
                    deleteImageView.setVisibility(GONE);
                }
            } catch (Exception e) {
                Toast.makeText((Activity) context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getDeleteHttpUrl() {
        return deleteHttpUrl;
    }

    public void setDeleteHttpUrl(String deleteHttpUrl) {
        this.deleteHttpUrl = deleteHttpUrl;
    }

    public ImageView getDeleteImageView() {
        return deleteImageView;
    }

    public void setDeleteImageView(ImageView deleteImageView) {
        this.deleteImageView = deleteImageView;
    }

}
