/*
 * Lets the user draw, display and erase two signatures, each saved as an image file in the
 * directory from WritePadUtil.GetPath. onCreate builds the title bar, then initComponent binds the
 * four views to one shared click listener and loads whatever files already exist. A tap on a slot
 * opens a WritePadDialog once storage permission is held, either directly or from
 * onRequestPermissionsResult when a grant arrives under that slot's code. A slot's delete icon
 * stays visible while its signature is shown and is hidden once the slot is cleared.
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

import androidx.annotation.NonNull;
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

public class EntourageSignActivity extends AppCompatActivity {

    /**
     * Slot views, each matched with the delete icon of the same number; the two are always handed
     * together to setImagePath and clearImagePicker.
     */
    private ImageView image_EntourageSign1;
    private ImageView image_EntourageSign2;
    private ImageView image_ImageDelete1;
    private ImageView image_ImageDelete2;
    /**
     * Codes sent with the permission check and read back in onRequestPermissionsResult to know
     * which slot to open; both are case labels of one switch, so they must stay distinct.
     */
    private static final int STORAGE1 = 110001;
    private static final int STORAGE2 = 110002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_entourage);
        new CustomTitleBar().setTitleBar(this, getString(R.string.module_common_entourage_sign));
        initComponent();
    }

    /**
     * The listener registration order has no effect; initImagePath must come after the lookups
     * because it fills these fields.
     */
    public void initComponent() {
        image_EntourageSign1 = (ImageView)findViewById(R.id.image_EntourageSign1);
        image_EntourageSign2 = (ImageView)findViewById(R.id.image_EntourageSign2);
        image_ImageDelete1 = (ImageView)findViewById(R.id.image_ImageDelete1);
        image_ImageDelete2 = (ImageView)findViewById(R.id.image_ImageDelete2);

        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        image_EntourageSign1.setOnClickListener(customOnClickListener);
        image_ImageDelete1.setOnClickListener(customOnClickListener);
        image_EntourageSign2.setOnClickListener(customOnClickListener);
        image_ImageDelete2.setOnClickListener(customOnClickListener);

        initImagePath();
    }

    /**
     * Paths are the pad directory and a fixed name concatenated directly, so the separator has to
     * live in one of them.
     */
    public void initImagePath() {
        String path1 = WritePadUtil.GetPath(this) + TestedPersonUtil.entourageSign1Name;
        setImagePath(path1, image_EntourageSign1, image_ImageDelete1);
        String path2 = WritePadUtil.GetPath(this) + TestedPersonUtil.entourageSign2Name;
        setImagePath(path2, image_EntourageSign2, image_ImageDelete2);
    }

    /**
     * If hasStoragePermission returns false, no pad opens now; onRequestPermissionsResult opens it
     * if a grant comes back under STORAGE1.
     */
    public void addEntourageSign1OnClick() {
        if (PermissionsUtil.hasStoragePermission(this, STORAGE1)){
            addEntourageSign1();
        }
    }

    //添加签字
    private void addEntourageSign1() {
        // The dismiss listener below undoes this landscape lock, so the screen is free to rotate
        // again however the dialog closes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final WritePadDialog writePadDialog = new WritePadDialog(EntourageSignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                // Null means nothing was drawn and the slot stays as it was; a bitmap is saved to
                // the slot's file before it is displayed, which is what lets initImagePath restore
                // it later.
                if (object != null) {
                    Bitmap b = (Bitmap) object;
                    WritePadUtil.CreateFile(b, TestedPersonUtil.entourageSign1Name, EntourageSignActivity.this);
                    image_EntourageSign1.setImageBitmap(b);
                    image_ImageDelete1.setVisibility(View.VISIBLE);
                }
            }
        });
        writePadDialog.show();
        writePadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
    }

    public void deleteSign1OnClick() {
        String path = WritePadUtil.GetPath(this) + TestedPersonUtil.entourageSign1Name;
        deleteImage(path);
        clearImagePicker(image_EntourageSign1, image_ImageDelete1);
    }

    /**
     * Mirrors slot 1 with STORAGE2 and the second file name.
     */
    public void addEntourageSign2OnClick() {
        if (PermissionsUtil.hasStoragePermission(this, STORAGE2)){
            addEntourageSign2();
        }
    }


    //添加签字
    private void addEntourageSign2() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final WritePadDialog writePadDialog = new WritePadDialog(EntourageSignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                if (object != null) {
                    Bitmap b = (Bitmap) object;
                    WritePadUtil.CreateFile(b, TestedPersonUtil.entourageSign2Name, EntourageSignActivity.this);
                    image_EntourageSign2.setImageBitmap(b);
                    image_ImageDelete2.setVisibility(View.VISIBLE);
                }
            }
        });
        writePadDialog.show();
        writePadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
    }

    /**
     * Deleting the file before resetting the views keeps the next initImagePath from bringing the
     * signature back.
     */
    public void deleteSign2OnClick() {
        String path = WritePadUtil.GetPath(this) + TestedPersonUtil.entourageSign2Name;
        deleteImage(path);
        clearImagePicker(image_EntourageSign2, image_ImageDelete2);
    }

    /**
     * Decodes the saved file with decodeSampledBitmap(file, 140, 140) and shows it, falling back
     * to the placeholder if the file is absent or the decode returns null. Rotation is applied
     * only for a degree above zero: a read of 180 leads to rotateBitmap(180, bitmap), while a read
     * of 0 shows the bitmap unturned.
     */
    private void setImagePath(String imgPath, ImageView image_home, ImageView image_ImageDelete) {
        Bitmap bitmap = null;
        File file = new File(imgPath);
        if (file.exists()) {
            bitmap = ImageUtils.getInstance().decodeSampledBitmap(file,140, 140);
            if (bitmap != null) { //如果成功获取图片
                int degree = ImageUtils.getInstance().readPicDegree(imgPath);
                if (degree > 0) {
                    bitmap = ImageUtils.getInstance().rotateBitmap(degree, bitmap);
                }

                image_home.setImageBitmap(bitmap);
                image_ImageDelete.setVisibility(View.VISIBLE);
            }
            else {
                clearImagePicker(image_home, image_ImageDelete);
            }
        }
        else {
            clearImagePicker(image_home, image_ImageDelete);
        }
    }

    /**
     * Nothing happens on disk for a file that does not exist, so erasing an empty slot only resets
     * its views.
     */
    private void deleteImage(String imgPath) {
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Setting a null bitmap and then the add-signature resource resets the slot's picture; hiding
     * the delete icon with GONE also frees its space in the layout.
     */
    public void clearImagePicker(ImageView mImage, ImageView image_ImageDelete) {
        mImage.setImageBitmap(null);
        mImage.setImageResource(R.mipmap.image_picker_add_sign);
        image_ImageDelete.setVisibility(View.GONE);
    }

    /**
     * Picks the action from the tapped view's id; ids outside the four handled ones do nothing.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_EntourageSign1) {
                addEntourageSign1OnClick();
            }
            else if (id == R.id.image_EntourageSign2) {
                addEntourageSign2OnClick();
            }
            else if (id == R.id.image_ImageDelete1) {
                deleteSign1OnClick();
            }
            else if (id == R.id.image_ImageDelete2) {
                deleteSign2OnClick();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked and an empty array is treated as refused. A grant opens
        // the pad for the slot behind the code and then shows the success toast; a refusal shows
        // the denial toast, and other codes reach the empty default.
        switch(requestCode){
            case STORAGE1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    addEntourageSign1();
                    Toast.makeText(this,"授权成功！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
                }
                break;
            case STORAGE2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    addEntourageSign2();
                    Toast.makeText(this,"授权成功！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }
}
