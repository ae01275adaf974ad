/*
 * Shows the official seal in an image picker bound to a fixed file in the seal folder, and
 * downloads the seal from the sampling server when storage access is granted and that file is
 * missing. initComponent sets up the picker, then either marks it read-only or starts
 * OfficialSealTask. That task fetches the bitmap off the main thread through GetImageInputStream
 * and writes it with savaOfficialSeal. Permission results return to onRequestPermissionsResult:
 * the camera code opens the picker's camera app, and the storage code repeats the download check
 * and unlocks the picker. Activity results are forwarded to the picker.
 */
package com.nj.xj.cloudsampling.activity.function.sign;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.server.http.ServerUtils;
import com.nj.xj.cloudsampling.util.file.FileUtil;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;
import com.nj.xj.cloudsampling.widget.imageUpload.ViewImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadOfficialSealActivity extends AppCompatActivity {
    /**
     * Bound in initComponent to the seal file path; permission results and activity results are
     * routed to it.
     */
    private ViewImagePicker imageOfficcialseal;
    /**
     * REQUEST_CAMEAR is also handed to the picker so its camera request comes back to the matching
     * case below. The two codes must differ.
     */
    private static final int REQUEST_CAMEAR = 110002;
    /**
     * Storage request code. A grant for it unlocks the picker and runs the same download check as
     * initComponent.
     */
    private static final int STORAGE_DownOfficial=110003;
    /**
     * Set in onCreate; its current user's id goes into the download URL.
     */
    DemoApplication demoApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadofficialseal);

        new CustomTitleBar().setTitleBar(this, getString(R.string.module_common_uploadofficialseal));
        this.demoApplication=(DemoApplication)this.getApplicationContext();
        initComponent();
    }

    public void initComponent() {
        imageOfficcialseal = (ViewImagePicker) findViewById(R.id.imageOfficcialseal);
        // The same path that savaOfficialSeal writes to, so a downloaded seal lands where the
        // picker was pointed.
        String officialPath = FileUtil.getOfficialSealPath(this) + File.separator + FileUtil.OfficialSealName;
        // Display size of 240 by 240 for the picker's image.
        imageOfficcialseal.setImageViewHeight(240);
        imageOfficcialseal.setImageViewWidth(240);
        imageOfficcialseal.setImagePath(officialPath);
        imageOfficcialseal.setREQUEST_CAMEAR(REQUEST_CAMEAR);
        // Storage permission is asked for once; without it the picker stays read-only until a
        // grant arrives for STORAGE_DownOfficial.
        boolean hasStorage = PermissionsUtil.hasStoragePermission(this, STORAGE_DownOfficial);
        if(!hasStorage){
            imageOfficcialseal.setReadOlny(true);
        }
        // A later grant reaches the STORAGE_DownOfficial branch, which also starts the download.
        if(hasStorage) {
            File file = new File(officialPath);
            if (!file.exists()) {
                // The server base and the servlet path are joined with File.separator, and the
                // current user's id is sent as the userId query value.
                String url = ServerUtils.getSamplingServerUrl(this) + File.separator +
                        "android/http/base/UserServlet.do?method=getSignatureStream&userId=" + demoApplication.GetUser().getUserId();
                new OfficialSealTask().execute(url);
            }
        }

    }
    /**
     * Fetches imageurl with a 12-second connect timeout and no caching, then decodes the body as a
     * bitmap. Any exception is printed and yields null, and a body that BitmapFactory cannot
     * decode also yields null. The connection is disconnected in every case. Because it does
     * network I/O, it is called from OfficialSealTask.doInBackground rather than from the main
     * thread.
     */
    public static Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(12000); // 超时时间
            connection.setDoInput(true);
            connection.setUseCaches(false); // 不缓存
            try (InputStream is = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * mkdir creates only the last folder level. Saves as JPEG at quality 100 to the same path
     * initComponent gave the picker. Errors are printed and a partly written file is removed, and
     * false is returned.
     */
    public boolean savaOfficialSeal(Bitmap OfficialSeal){
        String path = FileUtil.getOfficialSealPath(this);
        File file = new File(path);
        if(!file.exists()){
            file.mkdir();

        }
        String sealPath = path + File.separator+FileUtil.OfficialSealName;
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(sealPath)) {
            saved = OfficialSeal.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }catch(Exception e){
            saved = false;
            e.printStackTrace();
        }
        if (!saved) {
            new File(sealPath).delete();
        }
        return saved;

    }

    /**
     * Runs GetImageInputStream on a background thread with only the first URL passed to execute,
     * then handles the bitmap on the main thread.
     */
    public class OfficialSealTask extends AsyncTask<String,Integer,Bitmap>{
        @Override
        protected Bitmap doInBackground(String... arg0) {
            return GetImageInputStream(arg0[0]);
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A failed download leaves no file and shows no message.
            if (result == null) {
                return;
            }
            // The toast appears only when the JPEG was written. A failed save has already removed
            // its partly written file.
            if (savaOfficialSeal(result)) {
                Toast.makeText(UploadOfficialSealActivity.this, "公章下载完成！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageOfficcialseal.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMEAR: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageOfficcialseal.showCameraApp();
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case STORAGE_DownOfficial: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats initComponent's check so that a seal is downloaded only when none is
                    // stored yet, then unlocks the picker.
                    String officialPath = FileUtil.getOfficialSealPath(this) + File.separator + FileUtil.OfficialSealName;
                    File file = new File(officialPath);
                    if (!file.exists()) {
                        String url = ServerUtils.getSamplingServerUrl(this) + File.separator +
                                "android/http/base/UserServlet.do?method=getSignatureStream&userId=" + demoApplication.GetUser().getUserId();
                        new OfficialSealTask().execute(url);
                    }
                    imageOfficcialseal.setReadOlny(false);
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    // A denial keeps the picker read-only.
                    imageOfficcialseal.setReadOlny(true);
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }
}
