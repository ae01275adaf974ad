/*
 * Captures, shows and removes two handwritten signatures, each stored as an image file under the
 * WritePadUtil.GetPath directory. onCreate sets the title bar and calls initComponent, which wires
 * all four views to one click listener and then loads any saved files. Tapping a slot checks
 * storage permission and opens a WritePadDialog at once, or later from onRequestPermissionsResult
 * under that slot's request code. Each slot's delete icon is shown while a signature is displayed
 * and hidden when the slot is cleared.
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

public class AnimalHusbandrySignActivity extends AppCompatActivity {

    /**
     * Signature views, each paired with the delete icon of the same number; the pair always
     * travels together into setImagePath and clearImagePicker.
     */
    private ImageView image_AnimalHusbandrySign1;
    private ImageView image_AnimalHusbandrySign2;
    private ImageView image_ImageDelete1;
    private ImageView image_ImageDelete2;
    /**
     * Request codes given to hasStoragePermission and matched in onRequestPermissionsResult so
     * that a grant reopens the pad for the right slot; they must differ, since both are case
     * labels of one switch.
     */
    private static final int STORAGE1 = 110001;
    private static final int STORAGE2 = 110002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_animalhusbandry);
        new CustomTitleBar().setTitleBar(this, getString(R.string.module_common_animalhusbandry_sign));
        initComponent();
    }

    /**
     * initImagePath runs last because it writes into the view fields looked up here.
     */
    public void initComponent() {
        image_AnimalHusbandrySign1 = (ImageView)findViewById(R.id.image_AnimalHusbandrySign1);
        image_AnimalHusbandrySign2 = (ImageView)findViewById(R.id.image_AnimalHusbandrySign2);
        image_ImageDelete1 = (ImageView)findViewById(R.id.image_ImageDelete1);
        image_ImageDelete2 = (ImageView)findViewById(R.id.image_ImageDelete2);

        CustomOnClickListener customOnClickListener = new CustomOnClickListener();
        image_AnimalHusbandrySign1.setOnClickListener(customOnClickListener);
        image_AnimalHusbandrySign2.setOnClickListener(customOnClickListener);
        image_ImageDelete1.setOnClickListener(customOnClickListener);
        image_ImageDelete2.setOnClickListener(customOnClickListener);

        initImagePath();
    }

    /**
     * Each path is the pad directory plus a fixed file name joined by plain concatenation, so any
     * separator must already be in one of the two parts.
     */
    public void initImagePath() {
        String path1 = WritePadUtil.GetPath(this) + TestedPersonUtil.animalhusbandrySign1Name;
        setImagePath(path1, image_AnimalHusbandrySign1, image_ImageDelete1);
        String path2 = WritePadUtil.GetPath(this) + TestedPersonUtil.animalhusbandrySign2Name;
        setImagePath(path2, image_AnimalHusbandrySign2, image_ImageDelete2);
    }

    /**
     * When hasStoragePermission returns false nothing opens here; a grant later reported under
     * STORAGE1 in onRequestPermissionsResult opens the pad instead.
     */
    public void addAnimalHusbandrySign1OnClick() {
        if (PermissionsUtil.hasStoragePermission(this, STORAGE1)){
            addAnimalHusbandrySign1();
        }
    }

    //添加签字
    private void addAnimalHusbandrySign1() {
        // Landscape is forced while the pad is open; the dismiss listener below sets it back to
        // unspecified, so closing the dialog in any way releases the lock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final WritePadDialog writePadDialog = new WritePadDialog(AnimalHusbandrySignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                // A null result leaves the slot unchanged; otherwise the bitmap is written to the
                // slot's file before being shown, so initImagePath finds it on the next start.
                if (object != null) {
                    Bitmap b = (Bitmap) object;
                    WritePadUtil.CreateFile(b, TestedPersonUtil.animalhusbandrySign1Name, AnimalHusbandrySignActivity.this);
                    image_AnimalHusbandrySign1.setImageBitmap(b);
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

    /**
     * Same flow as slot 1, keyed by STORAGE2 and the second file name.
     */
    public void addAnimalHusbandrySign2OnClick() {
        if (PermissionsUtil.hasStoragePermission(this, STORAGE2)){
            addAnimalHusbandrySign2();
        }
    }

    //添加签字
    private void addAnimalHusbandrySign2() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        final WritePadDialog writePadDialog = new WritePadDialog(AnimalHusbandrySignActivity.this, new DialogListener() {
            @Override
            public void refreshActivity(Object object) {
                if (object != null) {
                    Bitmap b = (Bitmap) object;
                    WritePadUtil.CreateFile(b, TestedPersonUtil.animalhusbandrySign2Name, AnimalHusbandrySignActivity.this);
                    image_AnimalHusbandrySign2.setImageBitmap(b);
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
     * The file goes first so that a later initImagePath shows the placeholder rather than the
     * removed signature.
     */
    public void deleteSign1OnClick() {
        String path = WritePadUtil.GetPath(this) + TestedPersonUtil.animalhusbandrySign1Name;
        deleteImage(path);
        clearImagePicker(image_AnimalHusbandrySign1, image_ImageDelete1);
    }

    public void deleteSign2OnClick() {
        String path = WritePadUtil.GetPath(this) + TestedPersonUtil.animalhusbandrySign2Name;
        deleteImage(path);
        clearImagePicker(image_AnimalHusbandrySign2, image_ImageDelete2);
    }

    /**
     * Shows the saved picture decoded through decodeSampledBitmap with 140 and 140 as size
     * arguments, or the placeholder when the file is missing or decodes to null. A degree above
     * zero read from the file turns the bitmap, so 90 calls rotateBitmap(90, bitmap) while 0 keeps
     * it as decoded.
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
     * A missing file is skipped, so clearing an empty slot touches nothing on disk.
     */
    private void deleteImage(String imgPath) {
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Drops the bitmap, restores the add-signature placeholder and hides the delete icon,
     * returning the slot to its empty state.
     */
    public void clearImagePicker(ImageView mImage, ImageView image_ImageDelete) {
        mImage.setImageBitmap(null);
        mImage.setImageResource(R.mipmap.image_picker_add_sign);
        image_ImageDelete.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id: slot views open the pad, delete icons clear their slot, and other ids
     * are ignored.
     */
    private class CustomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_AnimalHusbandrySign1) {
                addAnimalHusbandrySign1OnClick();
            }
            else if (id == R.id.image_AnimalHusbandrySign2) {
                addAnimalHusbandrySign2OnClick();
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
        // An empty grantResults counts as a denial and only the first entry is read. On a grant
        // the pad for the asking slot opens before the success toast; otherwise a denial toast
        // shows, and unknown codes fall to the empty default.
        switch(requestCode){
            case STORAGE1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    addAnimalHusbandrySign1();
                    Toast.makeText(this,"授权成功！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
                }
                break;
            case STORAGE2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    addAnimalHusbandrySign2();
                    Toast.makeText(this,"授权成功！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this,"授权被拒绝！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

}
