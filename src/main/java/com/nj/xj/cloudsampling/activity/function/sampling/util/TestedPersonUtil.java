/*
 * Drives the handwritten signature flow for a sample's tested person. After a storage-permission
 * check, it asks for confirmation in an AlertDialog, switches the activity to landscape, and opens
 * one or two WritePadDialog pads. Each pad's listener saves the returned bitmap under the sample's
 * first or second signature name. The has… methods first look for an existing signature file and
 * return true only when one is found; otherwise they start the flow and return false at once,
 * because the dialogs run after the call returns. They may later report through the given Handler
 * with message 50. The static helpers pick which image path to use for each signature.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.util.WritePadUtil;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.handwriting.DialogListener;
import com.nj.xj.cloudsampling.handwriting.WritePadDialog;

import java.io.File;

public class TestedPersonUtil {
    /**
     * Fixed file names in the folder from WritePadUtil.GetPath; the two tested-person names serve
     * here as shared images checked ahead of, and used as fallback for, the per-sample signatures.
     */
    public static String testedpersonSign1Name ="testedpersonSign1.png";
    public static String testedpersonSign2Name ="testedpersonSign2.png";
    public static String samplingpersonSign1Name ="samplingperson1.png";
    public static String samplingpersonSign2Name ="samplingperson2.png";
    public static String animalhusbandrySign1Name ="animalhusbandrySign1Name.png";
    public static String animalhusbandrySign2Name ="animalhusbandrySign2Name.png";
    public static String entourageSign1Name ="entourageSign1Name.png";
    public static String entourageSign2Name ="entourageSign2Name.png";

    /**
     * Replaced on each flow; the second pad's dismiss listener reads writeTabletDialog1 through
     * this field when it fires.
     */
    WritePadDialog writeTabletDialog;
    WritePadDialog writeTabletDialog1;
    Activity mActivity;
    Sample sample;
    /**
     * Set on each has… call and read only when a pad is dismissed, so a later call with another
     * handler redirects a message still pending.
     */
    private Handler maHandler;
    /**
     * Keeps the activity used to build dialogs and change orientation, and the sample whose names
     * key each saved image.
     */
    public TestedPersonUtil(Activity mActivity, Sample sample) {
        this.mActivity=mActivity;
        this.sample=sample;
    }
    /**
     * Returns true when the shared first image or this sample's first image exists. Returns false
     * both when storage permission is missing and when the signing flow was started instead.
     */
    public Boolean hasTestedPersonOneSign(Handler mHandle) {
        maHandler=mHandle;
        // Without storage permission nothing is checked or shown.
        if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)){
            return  false;
        }
        // This path does not depend on the sample, so its presence skips signing for any sample.
        String path=WritePadUtil.GetPath(mActivity)+testedpersonSign1Name;
        File file=new File(path);
        if(file.exists()){
            return true;
        }
        // Per-sample name, resolved and checked by FileIsExists with the activity.
        path=WritePadUtil.GetSampleWriteName1(sample);
        boolean b1 = WritePadUtil.FileIsExists(path,mActivity);
        if(b1){
            return true;
        }
        // show() does not block; the method returns false below while the user is still deciding.
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.txt_confirm_qz))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
                .setPositiveButton(mActivity.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 受检人签字
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置屏幕为横屏
                                // The pad hands back its bitmap through refreshActivity; a null
                                // result saves nothing.
                                writeTabletDialog = new WritePadDialog(
                                        mActivity, new DialogListener() {

                                    @Override
                                    public void refreshActivity(Object object) {
                                        if (object != null) {
                                            Bitmap bitmap = (Bitmap) object;
                                            String path= WritePadUtil.GetSampleWriteName1(sample);
                                            // Saves under the same per-sample name the check above
                                            // looks for.
                                            WritePadUtil.CreateFile(bitmap, path,mActivity);
                                        }
                                    }
                                });

                                writeTabletDialog.show();
                                // Set after show(); it still applies, because dismissal only comes
                                // later from the user.
                                writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Orientation is restored whether or not anything was
                                        // saved.
                                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                        // Message 50 is sent only when a handler was given and
                                        // the first signature image was saved.
                                        if(maHandler!=null&&WritePadUtil.FileIsExists(WritePadUtil.GetSampleWriteName1(sample),mActivity)){
                                            Message msg=new Message();
                                            // The handler receives only what=50, with no payload.
                                            msg.what=50;
                                            maHandler.sendMessage(msg);
                                        }
                                    }
                                });

                            }
                        }).setNegativeButton(
                        mActivity.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 点击“返回”后的操作,这里不设置没有任何操作
                            }
                        }).show();
        // Reached whenever neither image exists, before the user has acted.
        return  false;
    }

    /**
     * Same checks as hasTestedPersonOneSign, but resolves the shared path with mContext and, once
     * a first signature is saved, asks for a second one.
     */
    public Boolean hasTestedPersonSign(Handler mHandle, Context mContext) {
        maHandler=mHandle;
        if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)){
            return false;
        }
        // Only the shared first image is checked; it returns true without asking for the second
        // signature.
        String path=WritePadUtil.GetPath(mContext)+testedpersonSign1Name;
        File file=new File(path);
        if(file.exists()){
            return true;
        }
        // An existing first per-sample image also returns true, even when no second image exists.
        path=WritePadUtil.GetSampleWriteName1(sample);
        boolean b1 = WritePadUtil.FileIsExists(path,mActivity);
        if(b1){
            return true;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.txt_confirm_qz))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
                .setPositiveButton(mActivity.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 受检人签字
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置屏幕为横屏
                                writeTabletDialog = new WritePadDialog(
                                        mActivity, new DialogListener() {

                                    @Override
                                    public void refreshActivity(Object object) {
                                        if (object != null) {
                                            Bitmap bitmap = (Bitmap) object;
                                            String path= WritePadUtil.GetSampleWriteName1(sample);
                                            WritePadUtil.CreateFile(bitmap, path,mActivity);
                                        }
                                    }
                                });

                                // Same first pad as the one-signature flow; its saved image gates
                                // the second pad.
                                writeTabletDialog.show();
                                writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Dismissing the first pad with nothing saved ends the
                                        // flow here and restores the normal orientation.
                                        if(!WritePadUtil.FileIsExists(WritePadUtil.GetSampleWriteName1(sample),mActivity)){
                                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                            return;
                                        }
                                        // 第二次签字
                                        writeTabletDialog1=new WritePadDialog(mActivity, new DialogListener() {
                                            @Override
                                            public void refreshActivity(Object object) {
                                                if (object!=null){
                                                    Bitmap bitmap = (Bitmap)object;
                                                    String path =WritePadUtil.GetSampleWriteName2(sample);
                                                    WritePadUtil.CreateFile(bitmap,path,mActivity);
                                                }
                                            }
                                        });
                                        // The second pad opens only when the first signature was
                                        // saved. The screen stays landscape until the second one is
                                        // dismissed.
                                        writeTabletDialog1.show();
                                        writeTabletDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                                // Message 50 depends on the second pad's getIsClose,
                                                // not on whether the second image exists.
                                                if(maHandler!=null&&!writeTabletDialog1.getIsClose()){
                                                    Message msg=new Message();
                                                    msg.what=50;
                                                    maHandler.sendMessage(msg);
                                                }
                                            }
                                        });
                                    }
                                });

                            }
                        }).setNegativeButton(
                        mActivity.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 点击“返回”后的操作,这里不设置没有任何操作
                            }
                        }).show();
        // False here means the flow was started, as in the one-signature variant.
        return false;
    }
    /**
     * Always offers signing after the permission check. It does no existing-file check and sends
     * no handler message, and its button labels are literal strings rather than resources.
     */
    public void TestedPersonOneSign() {
        if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)){
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.txt_confirm_qz))
                .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
                .setPositiveButton("确定", (dialog, which) -> {
                    // 受检人签字
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    writeTabletDialog = new WritePadDialog(mActivity, new DialogListener() {
                        @Override
                        public void refreshActivity(Object object) {
                            if (object != null) {
                                Bitmap bitmap = (Bitmap) object;
                                String path = WritePadUtil.GetSampleWriteName1(sample);
                                WritePadUtil.CreateFile(bitmap, path, mActivity);
                            }
                        }
                    });
                    writeTabletDialog.show();
                    writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Restores orientation on every dismissal, whether or not an image was
                            // saved.
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    });
                })
                .setNegativeButton("取消", null)
                .show();
    }
    /**
     * Two-pad flow with no checks before or between the pads. The second pad opens whenever the
     * first is dismissed, even with nothing saved, and no message is sent.
     */
    public void TestedPersonSign() {
        if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)){
            return;
        }
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getString(R.string.txt_confirm_qz))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
                    .setPositiveButton(mActivity.getString(R.string.btn_ok),
                            (dialog, which) -> {
                        // 受检人签字
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置屏幕为横屏

                        writeTabletDialog = new WritePadDialog(
                                mActivity, new DialogListener() {
                            @Override
                            public void refreshActivity(Object object) {
                                if (object != null) {
                                    Bitmap bitmap = (Bitmap) object;
                                    String path= WritePadUtil.GetSampleWriteName1(sample);
                                    WritePadUtil.CreateFile(bitmap, path,mActivity);
                                }
                            }
                        });

                        writeTabletDialog.show();
                        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 第二次签字
                                writeTabletDialog1=new WritePadDialog(mActivity, new DialogListener() {
                                    @Override
                                    public void refreshActivity(Object object) {
                                        if (object!=null){
                                            Bitmap bitmap = (Bitmap)object;
                                            String path =WritePadUtil.GetSampleWriteName2(sample);
                                            WritePadUtil.CreateFile(bitmap,path,mActivity);
                                        }
                                    }
                                });
                                writeTabletDialog1.show();
                                writeTabletDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Orientation returns to normal only after the second pad
                                        // closes, so both pads show in landscape.
                                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                                    }
                                });
                            }
                        });
                            })
                    .setNegativeButton(mActivity.getString(R.string.btn_cancel),
                            (dialog, which) -> {
                        // 点击“返回”后的操作,这里不设置没有任何操作
                    }).show();
    }
    /**
     * Prefers the sample's first image resolved by GetWritePath, else falls back to the shared
     * testedpersonSign1 file. The fallback is returned without checking that it exists, so callers
     * may get a path with no file behind it.
     */
    public static String GetTestedPersonPath1(Sample sample,Context mContext) {
        String path= WritePadUtil.GetWritePath(WritePadUtil.GetSampleWriteName1(sample),mContext);
        if(!new File(path).exists()){
            path=WritePadUtil.GetPath(mContext)+testedpersonSign1Name;
        }
        return  path;
    }
    /**
     * Same choice for the second signature, using the sample's second name and the shared
     * testedpersonSign2 file.
     */
    public static String GetTestedPersonPath2(Sample sample,Context mContext) {
        String path= WritePadUtil.GetWritePath(WritePadUtil.GetSampleWriteName2(sample),mContext);
        if(!new File(path).exists()){
            path=WritePadUtil.GetPath(mContext)+testedpersonSign2Name;
        }
        return  path;
    }

}
