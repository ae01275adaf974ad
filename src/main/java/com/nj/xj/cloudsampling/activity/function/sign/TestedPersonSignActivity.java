/*
 * Lets the user draw two tested-person signatures. Each is stored as an image file under a fixed
 * name in the WritePadUtil.GetPath folder and shown in its own slot. initComponent wires one click
 * listener to both signature images and both delete icons, then initImagePath fills each slot from
 * its file or with the add-sign placeholder. Tapping a slot checks storage permission and opens a
 * landscape WritePadDialog, and a granted permission result reopens the same dialog through
 * onRequestPermissionsResult. No application state or cookies are touched; the files alone hold
 * the signatures.
 */
package com.nj.xj.cloudsampling.activity.function.sign;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.sampling.util.TestedPersonUtil;
import com.nj.xj.cloudsampling.activity.function.util.WritePadUtil;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.handwriting.DialogListener;
import com.nj.xj.cloudsampling.handwriting.WritePadDialog;
import com.nj.xj.cloudsampling.util.ImageUtils;
import com.nj.xj.cloudsampling.widget.CustomTitleBar;

import java.io.File;

public class TestedPersonSignActivity extends AppCompatActivity {
    private ImageView image_TestedPersonSign1;
    private ImageView image_TestedPersonSign2;
    private ImageView image_ImageDelete1;
    private ImageView image_ImageDelete2;
    /**
     * Request codes passed to the permission check so that the result is routed to the right slot.
     * The two values must differ.
     */
    private final static int STORAGE1 = 110001;
    private static final int STORAGE2=110002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_testedperson);
        new CustomTitleBar().setTitleBar(this, this.getString(R.string.module_common_testedperson_sign));
        initComponent();
    }

    public void initComponent() {
        image_TestedPersonSign1 = (ImageView) findViewById(R.id.image_TestedPersonSign1);
        image_TestedPersonSign2 = (ImageView) findViewById(R.id.image_TestedPersonSign2);
        image_ImageDelete1 = (ImageView) findViewById(R.id.image_ImageDelete1);
        image_ImageDelete2 = (ImageView) findViewById(R.id.image_ImageDelete2);

        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        image_TestedPersonSign1.setOnClickListener(customOnClickListener);
        image_TestedPersonSign2.setOnClickListener(customOnClickListener);
        image_ImageDelete1.setOnClickListener(customOnClickListener);
        image_ImageDelete2.setOnClickListener(customOnClickListener);
        initImagePath();
    }

    /**
     * Both paths are rebuilt from GetPath and the fixed names, the same way the delete handlers
     * and the CreateFile calls name them. Loading, saving and deleting stay in step only while
     * those names match.
     */
    public void initImagePath() {
        setImagePath(WritePadUtil.GetPath(this) + TestedPersonUtil.testedpersonSign1Name, image_TestedPersonSign1, image_ImageDelete1);
        setImagePath(WritePadUtil.GetPath(this) + TestedPersonUtil.testedpersonSign2Name, image_TestedPersonSign2, image_ImageDelete2);
    }

    /**
     * Dispatches clicks by view id for the four clickable views; other ids are ignored.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_TestedPersonSign1) {
                addTestedPersonSign1OnClick();
            } else if (id == R.id.image_TestedPersonSign2) {
                addTestedPersonSign2OnClick();
            } else if (id == R.id.image_ImageDelete1) {
                deleteSign1OnClick();
            } else if (id == R.id.image_ImageDelete2) {
                deleteSign2OnClick();
            }
        }
    }

    /**
     * When hasStoragePermission returns false nothing opens here. The pad opens later only if a
     * granted STORAGE1 result reaches onRequestPermissionsResult.
     */
    public void addTestedPersonSign1OnClick() {
        if (PermissionsUtil.hasStoragePermission(this,STORAGE1)) {
            addTestedPersonSing1();
        }
    }

    private void addTestedPersonSing1() {
        // Landscape is requested before the pad is shown. The dismiss listener resets orientation
        // to unspecified on every dismissal, whether the user signed or cancelled.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        WritePadDialog writeTabletDialog = new WritePadDialog(TestedPersonSignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                // Null means no bitmap came back; the stored file and the slot are then left as
                // they were.
                if (object != null) {
                    Bitmap signBitmap = (Bitmap) object;
                    // The full-size bitmap is written under testedpersonSign1Name and shown
                    // directly. A reload through setImagePath uses a 140-pixel sampled decode
                    // instead.
                    WritePadUtil.CreateFile(signBitmap, TestedPersonUtil.testedpersonSign1Name, TestedPersonSignActivity.this);
                    image_TestedPersonSign1.setImageBitmap(signBitmap);
                    image_ImageDelete1.setVisibility(View.VISIBLE);
                }
            }
        });
        writeTabletDialog.show();
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TestedPersonSignActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//恢复默认方向
            }
        });
    }

    /**
     * Same flow as slot 1, using STORAGE2 and the second file name.
     */
    public void addTestedPersonSign2OnClick() {
        if (PermissionsUtil.hasStoragePermission(this,STORAGE2)) {
            addTestedPersonSign2();
        }
    }

    private void addTestedPersonSign2() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
        WritePadDialog writeTabletDialog = new WritePadDialog(TestedPersonSignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                if (object != null) {
                    Bitmap signBitmap = (Bitmap) object;
                    WritePadUtil.CreateFile(signBitmap, TestedPersonUtil.testedpersonSign2Name, TestedPersonSignActivity.this);
                    image_TestedPersonSign2.setImageBitmap(signBitmap);
                    image_ImageDelete2.setVisibility(View.VISIBLE);
                }
            }
        });
        writeTabletDialog.show();
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TestedPersonSignActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//恢复默认方向
            }
        });
    }

    /**
     * Removes the stored file if there is one and puts the placeholder back. Tapping twice is
     * harmless because a missing file is skipped.
     */
    public void deleteSign1OnClick(){
        String path= WritePadUtil.GetPath(this)+ TestedPersonUtil.testedpersonSign1Name;
        deleteImage(path);
        clearImagePicker(image_TestedPersonSign1,image_ImageDelete1);
    }

    public void deleteSign2OnClick(){
        String path= WritePadUtil.GetPath(this)+ TestedPersonUtil.testedpersonSign2Name;
        deleteImage(path);
        clearImagePicker(image_TestedPersonSign2,image_ImageDelete2);
    }

    /**
     * A missing file or a null decode resets the slot to the placeholder with its delete icon
     * hidden. Otherwise the decode requests 140 by 140. A readPicDegree result above 0, such as
     * 90, is passed to rotateBitmap before display; 0 keeps the decoded bitmap.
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
     * The boolean returned by delete is not checked.
     */
    private void deleteImage(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Shows the add-sign placeholder and hides the delete icon with GONE, so it takes no layout
     * space.
     */
    public void clearImagePicker(ImageView imageView, ImageView imageViewDelete) {
        imageView.setImageBitmap(null);
        imageView.setImageResource(R.mipmap.image_picker_add_sign);
        imageViewDelete.setVisibility(View.GONE);
    }

    /**
     * Only grantResults[0] is examined, and an empty array from an interrupted request is treated
     * as a denial. A grant opens the matching pad right away.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.addTestedPersonSing1();
                    Toast.makeText(this, "授权成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case STORAGE2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.addTestedPersonSign2();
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
}
