/*
 * Shows one sample's details and its photos in a three-column grid, lets the user add photos from
 * the gallery or camera, and uploads every selected photo to the sampling server in one multipart
 * POST. When a non-zero sampleId arrives in the extras or saved state, SampleInfoAsyncTask fetches
 * the sample, fills the text views and calls showImage. showImage reuses photos already in the
 * compress folder and starts a Download task for each missing one, whose saveImage adds the file
 * to selectList. selectList is the list shared by the adapter, the picker callbacks and the
 * upload, so all changes to it happen on the UI thread.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.util.SamplingUtil;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.json.JsonTools;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.util.file.FileUtil;
import com.nj.xj.cloudsampling.widget.AlertDialogUtil;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.LoadingDialog;
import com.nj.xj.cloudsampling.widget.imageUpload.UploadImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SamplingLabelUploadInfoActivity extends AppCompatActivity {
    /**
     * Request codes handed to PermissionsUtil and matched again in onRequestPermissionsResult, so
     * each granted permission resumes the action that asked for it.
     */
    private static final int Storage = 110001;
    private static final int Camear = 110002;
    private static final int Location = 110003;

    /**
     * dialog is the one dismissed by the upload callbacks; lodDialog is shown and dismissed by
     * SampleInfoAsyncTask around the sample fetch.
     */
    private Dialog dialog,lodDialog;
    private PopupWindow pop;
    /**
     * Folder that holds compressed photos from the picker and photos downloaded from the server;
     * it ends with a separator because file names are appended to it by plain string
     * concatenation.
     */
    public String compressPhotoPath = null;
    private RecyclerView recycler_sample_upload;
    private GridImageAdapter recycler_sample_upload_adapter;
    /**
     * Upper bound on photos in the grid; the adapter and the gallery picker's per-call limit are
     * both derived from it.
     */
    private int maxSelectNum = 9;
    /**
     * Backing list of the grid adapter and the source of the upload; the picker result, showImage
     * and saveImage all change it on the UI thread.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private TextView tv_SamplingNo;
    private TextView tv_Name;
    private TextView tv_SamplingTask;
    private TextView tv_SamplingLink;

    private Sample sample;
    private Button btn_upload_photo;
    /**
     * Stays true unless a non-zero sampleId was supplied; when false, onCreate loads the existing
     * sample from the server.
     */
    private Boolean isCreate=true;
    private Long sampleId;
    private ProgressDialog progressDialog;
    private CookieManager cookieManager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampling_label_upload_info);

        CustomTitleBar customTitleBar = new CustomTitleBar();
        customTitleBar.setTitleBar(this,getString(R.string.module_common_upload_photo));

        // Saved state takes priority over the launching intent so a recreated activity keeps its
        // sampleId; the activity must have one of the two, or the getLong call below has no bundle
        // to read from.
        final Bundle savedInstanceStateFinal = savedInstanceState == null ?
                getIntent().getExtras() : savedInstanceState;

        //添加文件夹路径
        compressPhotoPath = FileUtil.getSDProjectPath(this)+ File.separator+"sample_file"+File.separator+"compressPhoto"+File.separator;

        dialog = LoadingDialog.createLoadingDialog(this, "数据正在保存，请稍后...");
        dialog.setTitle(getString(R.string.txt_tishi));
        lodDialog = LoadingDialog.createLoadingDialog(this, null);
        lodDialog.setTitle(getString(R.string.txt_tishi));


        // getLong returns 0 when the key is absent, so a missing id leaves isCreate true and no
        // server fetch is made.
        sampleId=savedInstanceStateFinal.getLong("sampleId");
        if (sampleId!=null && sampleId!=0){
            isCreate=false;
        }


        // Views and the adapter must exist before the fetch starts, because the task's
        // onPostExecute writes to the text views and the adapter.
        initComponent();
        // The folder is created before any Download task runs, since saveImage writes files
        // straight into it.
        final File file = new File(compressPhotoPath);
        if (!file.exists()) {//如果文件夹不存在
            file.mkdirs();//创建文件夹
        }

        // The fetch runs in the background; its result replaces the sample field via setSample and
        // then fills the form and the photo grid.
        if (!isCreate){
            Map<String,String> map=new HashMap<>();
            map.put("sampleId",""+sampleId);
            new SampleInfoAsyncTask().execute(map);
            isCreate=false;
        }

        refreshComponent();

        // Runs with whatever getSample returns at this moment; if the permission is not yet
        // granted, the Location branch of onRequestPermissionsResult makes the same call after the
        // user grants it.
        if (PermissionsUtil.hasLocationPermission(this, Location)) {
            SamplingUtil.getSamplingLocation1(this, getSample());
        }
    }

    /**
     * Binds the four text views, builds the grid and its adapter, and registers the upload button
     * listener; it is called once from onCreate.
     */
    public void initComponent() {
        tv_SamplingNo=(TextView)findViewById(R.id.tv_SamplingNo);
        tv_Name=(TextView)findViewById(R.id.tv_Name);
        tv_SamplingTask=(TextView)findViewById(R.id.tv_SamplingTask);
        tv_SamplingLink=(TextView)findViewById(R.id.tv_SamplingLink);

        progressDialog=new ProgressDialog(this);
        recycler_sample_upload=(RecyclerView)findViewById(R.id.recycler_sample_upload);
        initWidget();

        btn_upload_photo=(Button) findViewById(R.id.btn_upload_photo);
        btn_upload_photo.setOnClickListener(new CustomOnClickListener());
        cookieManager = new CookieManager(this);
    }

    /**
     * 初始化组件
     */
    private void initWidget(){
        // Three columns per row, vertical scrolling; the adapter shares selectList, so updating
        // that list and notifying the adapter is enough to redraw the grid.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recycler_sample_upload.setLayoutManager(manager);
        recycler_sample_upload_adapter= new GridImageAdapter(this,onAddPicClickListener);
        recycler_sample_upload_adapter.setReadOnly(false);
        recycler_sample_upload_adapter.setList(selectList);
        recycler_sample_upload_adapter.setSelectMax(maxSelectNum);
        recycler_sample_upload.setAdapter(recycler_sample_upload_adapter);
        recycler_sample_upload_adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opens a full-screen preview at the tapped position over the whole of selectList;
                // the size check keeps get(position) from running on an empty list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getMimeType();
                    PictureSelector.create(SamplingLabelUploadInfoActivity.this)
                            .themeStyle(R.style.picture_WeChat_style)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList);

                }
            }
        });

    }

    /**
     * Tapping the add tile opens the source chooser only when storage permission is already held;
     * otherwise showPop is reached later from the Storage result.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            if (PermissionsUtil.hasStoragePermission(SamplingLabelUploadInfoActivity.this, Storage)) {
                showPop();
            }
        }
    };

    /**
     * 底部弹出图片选择器
     */
    private void showPop(){
        //获取显示视图
        final View view = View.inflate(this, R.layout.upload_photo_bottom_dialog, null);
        //查找控件
        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // 创建PopupWindow对象，指定宽度和高度
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景颜色
        pop.setBackgroundDrawable(new ColorDrawable(0));
        //设置可以触摸弹出框以外的区域
        pop.setOutsideTouchable(true);
        //设置可以获取焦点
        pop.setFocusable(true);
        // Dims the activity window to half opacity while the chooser is open; the dismiss listener
        // below restores full opacity, whichever way the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.menu_photo_anim);//添加动画
        //在底部显示
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//获得Window并添加
        View.OnClickListener lp_on = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_album:  //从相册选择图片
                        // The per-call limit shrinks as photos are added: with maxSelectNum 9 and
                        // getItemCount returning 4, the picker allows 9 - 4 + 1 = 6 more. Both
                        // this and the camera use request code 188, which onActivityResult
                        // handles.
                        PictureSelector.create(SamplingLabelUploadInfoActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum - recycler_sample_upload_adapter.getItemCount() + 1)
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .compressSavePath(compressPhotoPath)//图片压缩文件保存地址
                                .isCompress(true)
                                .minimumCompressSize(500)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                                .forResult(188);
                        break;
                    case R.id.tv_camera: //拍照
                        // Camera capture needs its own permission; if it is missing, the Camear
                        // branch of onRequestPermissionsResult opens the same camera request once
                        // it is granted.
                        if (PermissionsUtil.hasCamearPermission(SamplingLabelUploadInfoActivity.this, Camear)) {
                            PictureSelector.create(SamplingLabelUploadInfoActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .compressSavePath(compressPhotoPath)
                                    .isCompress(true)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .minimumCompressSize(500)
                                    .forResult(188);

                        }
                        break;
                }
                //销毁弹出框
                closePopupWindow();
            }
        };
        //设置按钮监听
        tv_album.setOnClickListener(lp_on);
        tv_camera.setOnClickListener(lp_on);
        tv_cancel.setOnClickListener(lp_on);
    }

    /**
     * 关闭图片弹出框
     */
    public void closePopupWindow(){
        // Clearing pop after dismiss lets a later showPop build a fresh popup, and makes a second
        // close call do nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }


    private class CustomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_upload_photo) {
                uploadPhoto();
            }
        }
    }

    /**
     * Validates, then uploads on a new thread; it returns false on every path, so callers cannot
     * use the result to tell whether the upload succeeded.
     */
    private Boolean uploadPhoto(){
        if (!verify()) {
            return false;
        }
        try {

            // A snapshot of selectList, so photos added or removed after the tap do not change the
            // set being uploaded.
            final List<LocalMedia> uploadList = new ArrayList<>(selectList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upLoadall(uploadList);
                }
            }).start();

        } catch (Exception ex) {
            Toast.makeText(SamplingLabelUploadInfoActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Collects all messages, joined with newlines, into one alert; the only rule checked is that
     * at least one photo is selected.
     */
    private Boolean verify() {
        // 验证填写项
        List<String> errorList=new ArrayList<>();

        if (selectList.size()<1) {
            errorList.add(getString(R.string.error_message_sample_upload_photo_One));
        }

        if (!errorList.isEmpty()) {
            AlertDialogUtil.showDialog(this, DataUtility.toString(errorList, "\n"));
            return false;
        }

        return true;
    }

    /**
     * Created lazily so callers such as the location lookup and upLoadall always get a non-null
     * Sample, even before the server fetch has returned.
     */
    public Sample getSample() {
        if (sample==null){
            sample=new Sample();
        }

        return sample;
    }

    public void setSample(Sample sample) {
        this.sample = sample;
    }

    /**
     * These accessors read and write the displayed text views directly; SampleInfoAsyncTask fills
     * them from the fetched sample.
     */
    public String getSamplingNo() {
        return tv_SamplingNo.getText().toString();
    }

    public void setSamplingNo(String SamplingNo) {
        this.tv_SamplingNo.setText(SamplingNo);
    }

    public String getName() {
        return tv_Name.getText().toString();
    }

    public void setName(String Name) {
        this.tv_Name.setText(Name);
    }

    public String getSamplingTask() {
        return tv_SamplingTask.getText().toString();
    }

    public void setSamplingTask(String samplingTask) {
        this.tv_SamplingTask.setText(samplingTask);
    }

    public String getSamplingLink() {
        return tv_SamplingLink.getText().toString();
    }

    public void setSamplingLink(String samplingLink) {
        this.tv_SamplingLink.setText(samplingLink);
    }


    /**
     * Builds one multipart form for the whole batch and sends it asynchronously; it returns at
     * once, and the results come back through the OkHttp callback.
     */
    private void upLoadall(List<LocalMedia> mediaArrayList) {
        if(mediaArrayList!=null){
            OkHttpClient client;
            client = new OkHttpClient();


            // sampleId comes from the fetched sample, not from the launch extras; fileCount tells
            // the server how many indexed pairs follow.
            MultipartBody.Builder builder =  new MultipartBody.Builder()
                    .addFormDataPart("sampleId", ""+getSample().getSampleId())
                    .addFormDataPart("fileCount", ""+mediaArrayList.size())
                    .setType(MultipartBody.FORM);

            // Each photo adds an indexed pair: two photos give img0 and sampleAttachmentId0, then
            // img1 and sampleAttachmentId1, with fileCount "2". The file sent is the compressed
            // path, uploaded as image/jpeg.
            for(int i=0;i<mediaArrayList.size();i++){
                LocalMedia media=mediaArrayList.get(i);
                File file = new File(media.getCompressPath());
                builder.addFormDataPart("img"+i, file.getName(),RequestBody.create(MediaType.parse("image/jpeg"),file))
                        .addFormDataPart("sampleAttachmentId"+i,""+media.getId());
            }

            RequestBody requestBody = builder.build();
            // Endpoint is the configured server base URL plus the servlet path, with the operation
            // chosen by the method query parameter.
            Request request = new Request.Builder()
                    .url(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/sample/SampleServlet.do?method=uploadSampleAttachment")
                    .post(requestBody)
                    .build();

            // OkHttp calls both callbacks on its own worker thread, so each UI change is posted
            // through runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("TAG", "onFailure: "+e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SamplingLabelUploadInfoActivity.this,"上传图片失败！",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp calls onResponse for any HTTP status, so the success toast and
                    // broadcasts follow only a successful status. string() consumes the body, so it
                    // can be read only once.
                    final boolean ok = response.isSuccessful();
                    // The body is read here on the worker thread only for logging, and that read
                    // consumes it.
                    Log.e("TAG", (ok ? "成功" : "失败")+response.body().string());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ok) {
                                Toast.makeText(SamplingLabelUploadInfoActivity.this,"上传图片失败！",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            Toast.makeText(SamplingLabelUploadInfoActivity.this,"图片上传成功！",Toast.LENGTH_SHORT).show();

                            //通知上传列表刷新
                            Intent intent=new Intent();
                            // Two broadcasts ask the upload-list and sampling-list screens to
                            // refresh; they are sent only after a successful HTTP status.
                            intent.setAction("action.refreshSamplingLabelUploadListActivity");
                            SamplingLabelUploadInfoActivity.this.sendBroadcast(intent);

                            //通知抽样列表刷新
                            intent=new Intent();
                            intent.setAction("action.refreshSamplingList");
                            SamplingLabelUploadInfoActivity.this.sendBroadcast(intent);

                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Rebuilds selectList from the sample's file list: files already in the compress folder are
     * added at once, and each missing one is fetched by a Download task that adds it later through
     * saveImage.
     */
    private void showImage(){
        //首先清空selectList的所有图片
        selectList.clear();
        PictureSelector.putIntentResult(selectList);

        int i=0;
        // With maxSelectNum 9, position starts at 10 and counts down while num counts up: the
        // first local file gets num 1 and position 10, the second gets num 2 and position 9.
        int position=maxSelectNum+1;

        List<Map<String,Object>> list = getSample().getFileList();
        for(Map<String,Object> map:list){
            Long sampleAttachmentId=(Long)map.get("sampleAttachmentId");
            String fileName=(String)map.get("img");
            // Entries whose name would resolve outside the compress folder, or are null, are
            // skipped before any path is built or any download is started.
            if (!isInsideCompressFolder(fileName)) {
                continue;
            }

            String path=compressPhotoPath+fileName;
            // 实例化File类的对象
            File f = new File(path);
            // 本地不存在时从服务器下载
            if (!f.exists()) {
                // Download reads its arguments by position: the stream URL, the local file name,
                // and the attachment id as a string, which saveImage parses back to a long.
                new Download().execute(ServerUtils.getSamplingServerUrl(this) + File.separator + "android/http/sample/SampleServlet.do?method=getAttachmentStream&sampleAttachmentId=" + sampleAttachmentId,fileName,""+sampleAttachmentId); //执行异步下载任务
            }else{
                LocalMedia media=new LocalMedia();
                media.setId(sampleAttachmentId);
                media.setPath(path);
                media.setCompressPath(path);
                media.setCompressed(true);
                media.setNum(++i);
                media.setPosition(position--);
                media.setMimeType("image/jpeg");
                media.setDuration(0);
                media.setCut(false);
                selectList.add(media);
            }
        }

        // Re-sets the list and notifies so the grid shows the locally found files; downloaded ones
        // appear later as each saveImage call notifies the adapter.
        recycler_sample_upload_adapter.setList(selectList);
        recycler_sample_upload_adapter.notifyDataSetChanged();
    }

    /**
     * Resolves both the folder and folder/fileName to canonical paths, which collapses ".." parts
     * and links, and accepts the name only if the result lies inside the folder. For example,
     * "a.jpg" resolves to the folder path plus "/a.jpg" and passes, while "../a.jpg" resolves to
     * the parent folder and fails.
     */
    private boolean isInsideCompressFolder(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            String base = new File(compressPhotoPath).getCanonicalPath();
            String target = new File(compressPhotoPath, fileName).getCanonicalPath();
            // Appending the separator keeps a sibling folder whose name only begins with the same
            // text from counting as inside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on the UI thread from Download.onPostExecute; it writes the bitmap as JPEG at quality
     * 100 under the compress folder and appends a matching LocalMedia to selectList.
     */
    public void saveImage(Bitmap bitmap, String key,String sampleAttachmentId) {
        if (!isInsideCompressFolder(key)) {
            return;
        }
        String targetPath=compressPhotoPath;
        File file=new File(targetPath);
        if(!file.exists()){
            file.mkdir();
        }
        try {
            // The stream is closed in finally whether or not compress succeeds; a false result
            // deletes the partly written file and then throws, so no media entry is added and the
            // user sees the failure toast.
            FileOutputStream fos = new FileOutputStream(compressPhotoPath+key);
            boolean saved = false;
            try {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
                if (!saved) {
                    new File(compressPhotoPath+key).delete();
                }
            }
            if (!saved) {
                throw new IOException("JPEG compress returned false");
            }

            String path=compressPhotoPath+key;

            LocalMedia media=new LocalMedia();
            // The id was passed as a string through the AsyncTask arguments; a value that is not
            // numeric ends in the same catch block and toast.
            media.setId(Long.parseLong(sampleAttachmentId));
            media.setPath(path);
            media.setCompressPath(path);
            media.setCompressed(true);
            media.setMimeType("image/jpeg");
            media.setDuration(0);
            media.setCut(false);
            selectList.add(media);
            recycler_sample_upload_adapter.notifyDataSetChanged();

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(SamplingLabelUploadInfoActivity.this,"下载图片失败！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as JPEG to targetPath+key, so targetPath needs a trailing separator; only
     * the last folder level is created, and any error is printed without informing the user.
     */
    public void saveSampleImage(Bitmap bitmap, String targetPath,String key) {
        File file=new File(targetPath);
        if(!file.exists()){
            file.mkdir();
        }
        try {
            FileOutputStream fos = new FileOutputStream(targetPath+key);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK, leaving the list unchanged; code 188
        // covers both gallery and camera results.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> pictureMaterialList = PictureSelector.obtainMultipleResult(data);
                    // New picks are appended after the existing photos, so photos loaded from the
                    // server keep their place at the front of the grid.
                    selectList.addAll(pictureMaterialList);
                    recycler_sample_upload_adapter.setList(selectList);
                    recycler_sample_upload_adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch checks only the first grant result; on success it repeats the action that
        // was blocked: the chooser, the camera, or the location lookup.
        switch (requestCode) {
            case Storage:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPop();
                    Toast.makeText(SamplingLabelUploadInfoActivity.this,"授权成功！",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SamplingLabelUploadInfoActivity.this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
                }
                break;
            case Camear:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PictureSelector.create(SamplingLabelUploadInfoActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .compressSavePath(compressPhotoPath)
                            .isCompress(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .minimumCompressSize(500)
                            .forResult(188);
                    Toast.makeText(SamplingLabelUploadInfoActivity.this,"授权成功！",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SamplingLabelUploadInfoActivity.this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
                }
                break;
            case Location:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SamplingUtil.getSamplingLocation1(this, getSample());
                    Toast.makeText(SamplingLabelUploadInfoActivity.this,"授权成功！",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SamplingLabelUploadInfoActivity.this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Downloads one attachment image: doInBackground fetches the bitmap off the UI thread, and
     * onPostExecute hands it to saveImage on the UI thread, so the adapter is only changed there.
     */
    class Download extends AsyncTask<String, Integer, Bitmap>{
        public String fileName="";
        public String sampleAttachmentId="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //启动此异步任务前给用户一个已经开始下载的提示
            progressDialog.setMessage("正在下载图片...");
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... parms) {//后台开启异步下载任务，
            // Parameters 1 and 2 are stored in fields because onPostExecute receives only the
            // bitmap and still needs the file name and attachment id.
            fileName=parms[1];
            sampleAttachmentId=parms[2];
            return UploadImageUtil.GetImageInputStream(parms[0]);//返回的是Bitmap对象
        }

        @Override
        protected void onPostExecute(Bitmap result) {//在doInBackground方法后被执行
            super.onPostExecute(result);

            saveImage(result,fileName,sampleAttachmentId);

            progressDialog.dismiss();
        }
    }

    /**
     * Posts the sampleId map to the server's findById operation in the background, parses the
     * reply into a Sample, and applies it on the UI thread.
     */
    class SampleInfoAsyncTask extends AsyncTask<Map<String, String>,Void, Sample> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lodDialog.show();
        }

        @Override
        protected Sample doInBackground(Map<String, String>... params) {//后台查询样品信息
            Map<String, String> map=params[0];
            // The map holds the single key sampleId built in onCreate; the response text is sent
            // as the body encoded in UTF-8.
            String conn = ServerUtils.sendPostMethodForUrl(ServerUtils.getSamplingServerUrl(SamplingLabelUploadInfoActivity.this) + File.separator + "android/http/sample/SampleServlet.do?method=findById",params[0],"utf-8");
            return JsonTools.getSample(conn);
        }

        @Override
        protected void onPostExecute(Sample result) {//在doInBackground方法后被执行
            super.onPostExecute(result);
            // A null parse result stops here after closing the loading dialog, so the form stays
            // empty and showImage is not run.
            if (result == null) {
                lodDialog.dismiss();
                Toast.makeText(SamplingLabelUploadInfoActivity.this,"获取抽样单信息失败",Toast.LENGTH_LONG).show();
                return;
            }

            /*保存返回的样品信息*/
            setSample(result);
            /*设置样品相关信息*/
            setSamplingNo(result.getSamplingNo());
            setName(result.getName());
            setSamplingTask(result.getSamplingTaskStr());
            setSamplingLink(result.getSamplingLinkStr());
            // showImage runs after setSample, because it reads the file list from the newly
            // fetched sample.
            showImage();

            refreshComponent();
            lodDialog.dismiss();
        }
    }

    private void refreshComponent() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation, so onCreate reads it from the saved bundle and loads the
        // same sample again.
        if (sampleId != null) {
            outState.putLong("sampleId", sampleId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the CookieManager opened in initComponent; the null check covers a destroy that
        // happens before initComponent has run.
        if (cookieManager!=null) {
            cookieManager.close();
        }
    }

}
