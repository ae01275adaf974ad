/*
 * Lets the user draw two sampling-person signatures and type the two sampling-person names, and
 * keeps both signature image paths and both names in the shared DemoApplication and in the
 * CookieManager store. onCreate builds the views. initComponent then wires one click listener to
 * both signature images, both delete icons and the save button, opens the cookie store and calls
 * initImagePath, which writes cookies and so must run after cookieManager is created. Tapping a
 * signature checks storage permission and opens a landscape WritePadDialog; its result is handed
 * to WritePadUtil.CreateFile under a fixed name and shown at once. A permission grant arriving in
 * onRequestPermissionsResult opens the same dialog. Delete removes that file and resets the
 * picker, and save copies the typed names out.
 */
package com.nj.xj.cloudsampling.activity.function.sign;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.activity.function.util.WritePadUtil;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.handwriting.DialogListener;
import com.nj.xj.cloudsampling.handwriting.WritePadDialog;
import com.nj.xj.cloudsampling.util.ImageUtils;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;

public class SamplingSignActivity extends AppCompatActivity {
    private ImageView image_SamplingPersonSign1;
    private ImageView image_SamplingPersonSign2;
    private ImageView image_ImageDelete1;
    private ImageView image_ImageDelete2;
    private EditText et_samplingPersion1;
    private EditText et_samplingPersion2;
    private Button btn_save;
    /**
     * Created in initComponent and closed in onDestroy. It is null until initComponent runs, which
     * is why onDestroy checks it.
     */
    CookieManager cookieManager = null;
    /**
     * Cast from the application context in onCreate before initComponent runs, because
     * initComponent reads the stored names from it to prefill the two name fields.
     */
    DemoApplication demoApplication=null;
    /**
     * Request codes passed to the permission check so that onRequestPermissionsResult can tell
     * which signature slot asked. The two values must differ.
     */
    private final static int STORAGE1 = 110001;
    private static final int STORAGE2=110002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_sampling);
        new CustomTitleBar().setTitleBar(this, this.getString(R.string.module_common_sampling_sign));
        demoApplication=(DemoApplication)this.getApplicationContext();
        initComponent();
    }

    public void initComponent() {
        image_SamplingPersonSign1 = (ImageView) findViewById(R.id.image_SamplingPersonSign1);
        image_SamplingPersonSign2 = (ImageView) findViewById(R.id.image_SamplingPersonSign2);
        image_ImageDelete1 = (ImageView) findViewById(R.id.image_ImageDelete1);
        image_ImageDelete2 = (ImageView) findViewById(R.id.image_ImageDelete2);
        et_samplingPersion1 = (EditText) findViewById(R.id.et_samplingPersion1);
        // Prefills from application state, so names that save() stored earlier reappear when this
        // screen is opened again.
        et_samplingPersion1.setText(this.demoApplication.getSamplingPerson1());
        et_samplingPersion2 = (EditText) findViewById(R.id.et_samplingPersion2);
        et_samplingPersion2.setText(this.demoApplication.getSamplingPerson2());
        btn_save = (Button) findViewById(R.id.btn_save);

        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        image_SamplingPersonSign1.setOnClickListener(customOnClickListener);
        image_SamplingPersonSign2.setOnClickListener(customOnClickListener);
        image_ImageDelete1.setOnClickListener(customOnClickListener);
        image_ImageDelete2.setOnClickListener(customOnClickListener);
        btn_save.setOnClickListener(customOnClickListener);

        // Must exist before initImagePath, which writes two cookies through it.
        cookieManager = new CookieManager(this);
        initImagePath();
    }
    /**
     * Builds each signature path as WritePadUtil.GetPath plus a fixed name, publishes it to the
     * application and the cookie store, and shows any image already at that path. The paths are
     * recorded whether or not the files exist yet, so a stored path may point to a file that is
     * not there.
     */
    public void initImagePath(){
        String samplingPersonSign1Path= WritePadUtil.GetPath(this)+ TestedPersonUtil.samplingpersonSign1Name;
        demoApplication.setSamplingPerson1ImageUrl(samplingPersonSign1Path);
        setImagePath(samplingPersonSign1Path,image_SamplingPersonSign1,image_ImageDelete1);
        String samplingPersonSign2Path= WritePadUtil.GetPath(this)+ TestedPersonUtil.samplingpersonSign2Name;
        demoApplication.setSamplingPerson2ImageUrl(samplingPersonSign2Path);
        setImagePath(samplingPersonSign2Path,image_SamplingPersonSign2,image_ImageDelete2);
        cookieManager.addCookie(CookieKey.LoginSamplingPerson1ImageUrl,samplingPersonSign1Path);
        cookieManager.addCookie(CookieKey.LoginSamplingPerson2ImageUrl,samplingPersonSign2Path);
    }

    /**
     * Routes clicks by view id. One instance is shared by all five clickable views, and any other
     * id is ignored.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_SamplingPersonSign1) {
                addSamplingPersonSign1OnClick();
            } else if (id == R.id.image_SamplingPersonSign2) {
                addSamplingPersonSign2OnClick();
            } else if (id == R.id.image_ImageDelete1) {
                deleteSign1OnClick();
            } else if (id == R.id.image_ImageDelete2) {
                deleteSign2OnClick();
            } else if (id == R.id.btn_save) {
                save();
            }
        }
    }

    /**
     * When hasStoragePermission returns false nothing opens here. The pad opens later only if a
     * granted result for STORAGE1 reaches onRequestPermissionsResult.
     */
    public void addSamplingPersonSign1OnClick() {
        if (PermissionsUtil.hasStoragePermission(this,STORAGE1)) {
            addSamplingPersonSign1();
        }
    }

    private void addSamplingPersonSign1() {
        // Landscape is requested before the dialog is shown. The dismiss listener below resets
        // orientation to unspecified on every dismissal, whether a signature came back or not.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        WritePadDialog writeTabletDialog = new WritePadDialog(SamplingSignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                // A null result means no bitmap came back; the stored file and the slot are then
                // left as they were.
                if (object != null) {
                    Bitmap signBitmap = (Bitmap) object;
                    // Written under samplingpersonSign1Name, the same name that initImagePath and
                    // deleteSign1OnClick use. The full-size bitmap is shown directly here, while a
                    // reload through setImagePath uses a 140-pixel sampled decode.
                    WritePadUtil.CreateFile(signBitmap, TestedPersonUtil.samplingpersonSign1Name, SamplingSignActivity.this);
                    image_SamplingPersonSign1.setImageBitmap(signBitmap);
                    image_ImageDelete1.setVisibility(View.VISIBLE);
                }
            }
        });
        writeTabletDialog.show();
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SamplingSignActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//恢复默认方向
            }
        });
    }

    /**
     * Same flow as slot 1, but uses STORAGE2 so that a permission grant reopens the second pad.
     */
    public void addSamplingPersonSign2OnClick() {
        if (PermissionsUtil.hasStoragePermission(this,STORAGE2)) {
            addSamplingPersonSign2();
        }
    }

    private void addSamplingPersonSign2() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        WritePadDialog writeTabletDialog = new WritePadDialog(SamplingSignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                if (object != null) {
                    Bitmap signBitmap = (Bitmap) object;
                    // Written under samplingpersonSign2Name, matching initImagePath and
                    // deleteSign2OnClick.
                    WritePadUtil.CreateFile(signBitmap, TestedPersonUtil.samplingpersonSign2Name, SamplingSignActivity.this);
                    image_SamplingPersonSign2.setImageBitmap(signBitmap);
                    image_ImageDelete2.setVisibility(View.VISIBLE);
                }
            }
        });
        writeTabletDialog.show();
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SamplingSignActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//恢复默认方向
            }
        });
    }

    /**
     * Deletes the slot 1 file if present and resets the picker. The paths recorded in the
     * application and in the cookies are left unchanged.
     */
    public void deleteSign1OnClick(){
        String path= WritePadUtil.GetPath(this)+ TestedPersonUtil.samplingpersonSign1Name;
        deleteImage(path);
        clearImagePicker(image_SamplingPersonSign1,image_ImageDelete1);
    }

    public void deleteSign2OnClick(){
        String path= WritePadUtil.GetPath(this)+ TestedPersonUtil.samplingpersonSign2Name;
        deleteImage(path);
        clearImagePicker(image_SamplingPersonSign2,image_ImageDelete2);
    }

    /**
     * Loads an existing signature file into imageView and shows its delete icon. A missing file,
     * or a decode that returns null, falls back to the add-sign placeholder with the delete icon
     * hidden. The decode requests 140 by 140. A readPicDegree result above 0, such as 90, is
     * passed to rotateBitmap before display; 0 or less keeps the decoded bitmap.
     */
    private void setImagePath(String imagePath, ImageView imageView, ImageView imageViewDelete) {
        ImageUtils imageUtils = ImageUtils.getInstance();
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            clearImagePicker(imageView,imageViewDelete);
            return;
        }
        Bitmap bitmap = imageUtils.decodeSampledBitmap(imageFile, 140, 140);
        if (bitmap == null) {
            clearImagePicker(imageView,imageViewDelete);
            return;
        }
        int degress = imageUtils.readPicDegree(imagePath);
        if (degress > 0) {//如果是图片角度不为0，则需要旋转图片
            bitmap = imageUtils.rotateBitmap(degress, bitmap);
        }
        imageView.setImageBitmap(bitmap);
        imageViewDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Reads each name field twice, once for the application and once for the cookie store, so both
     * receive the text as it is at the moment of the click. An empty field is stored as an empty
     * string. The success toast is shown without checking the cookie writes.
     */
    private void save() {
        this.demoApplication.setSamplingPerson1(getSamplingPersion1());
        this.demoApplication.setSamplingPerson2(getSamplingPersion2());
        cookieManager.addCookie(CookieKey.LoginSamplingPerson1,getSamplingPersion1());
        cookieManager.addCookie(CookieKey.LoginSamplingPerson2,getSamplingPersion2());
        Toast.makeText(this,"数据保存成功",Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing if the file is absent, and the boolean returned by delete is not checked.
     */
    private void deleteImage(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Resets a slot to the add-sign placeholder. The delete icon is set to GONE, so it takes no
     * layout space.
     */
    public void clearImagePicker(ImageView imageView,ImageView imageViewDelete) {
        imageView.setImageBitmap(null);
        imageView.setImageResource(R.mipmap.image_picker_add_sign);
        imageViewDelete.setVisibility(View.GONE);
    }

    /**
     * These getters and setters read and write the live EditText text only; none of them touch the
     * application or the cookies.
     */
    public String getSamplingPersion1() {
        return et_samplingPersion1.getText().toString();
    }

    public void setSamplingPersion1(String samplingPersion1) {
        this.et_samplingPersion1.setText(samplingPersion1);
    }

    public String getSamplingPersion2() {
        return et_samplingPersion2.getText().toString();
    }

    public void setSamplingPersion2(String samplingPersion2) {
        this.et_samplingPersion2.setText(samplingPersion2);
    }

    /**
     * Only the first grant result is checked. An empty array, which Android passes when the
     * request is interrupted, counts as a denial. On a grant the matching pad opens at once, and
     * the toast appears over it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.addSamplingPersonSign1();
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case STORAGE2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.addSamplingPersonSign2();
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cookieManager is null if initComponent never reached its creation, so it is closed only
        // when it exists.
        if(cookieManager!=null) {
            cookieManager.close();
        }
    }
}
