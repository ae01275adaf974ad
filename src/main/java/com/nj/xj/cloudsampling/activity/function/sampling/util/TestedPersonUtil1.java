/*
 * Collects handwritten signatures from the tested person for one Sample and stores them as bitmap
 * files through WritePadUtil. The has* methods return true when a signature file already exists.
 * Otherwise they open a confirmation AlertDialog, return false at once, and later send a message
 * through the stored Handler once the signing pads close. The other entry points either open a
 * full-screen landscape SignatureView dialog or open two WritePadDialogs without any existence
 * check. The static path getters prefer the per-sample file and fall back to a fixed shared name
 * in WritePadUtil.GetPath.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.function.util.WritePadUtil;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.handwriting.DialogListener;
import com.nj.xj.cloudsampling.handwriting.WritePadDialog;

import java.io.File;

public class TestedPersonUtil1 {


  /**
   * Public file names for the signature images. The path lookups in this class build their
   * fallbacks from TestedPersonUtil's same-named constants, not from these fields.
   */
  public static String testedpersonSign1Name = "testedpersonSign1.png";
  public static String testedpersonSign2Name = "testedpersonSign2.png";
  public static String entourageSign1Name = "entourageSign1Name.png";
  public static String entourageSign2Name = "entourageSign2Name.png";
  public static String animalhusbandrySign1Name = "animalhusbandrySign1Name.png";
  public static String animalhusbandrySign2Name = "animalhusbandrySign2Name.png";
  public static String samplingpersonSign1Name = "samplingperson1.png";
  public static String samplingpersonSign2Name = "samplingperson2.png";


  /**
   * The sample supplies the per-sample file names through WritePadUtil.GetSampleWriteName1 and
   * GetSampleWriteName2.
   */
  private Sample sample;
  private Activity mActivity;
  /**
   * Each has* call overwrites this handler, and the dismiss listeners read it later. If two calls
   * overlap, only the handler from the latest call receives the message.
   */
  private Handler maHandler;

  public TestedPersonUtil1(Activity activity, Sample sample) {
    mActivity = activity;
    this.sample = sample;
  }

  /**
   * Reports whether a first signature already exists; otherwise it prompts for one. A false result
   * does not mean the user declined, because the dialog is still open when this returns.
   * Completion is reported only by a Handler message whose what is 50.
   */
  public Boolean hasTestedPersonOneSign(Handler handler) {
    maHandler = handler;
    // Without storage permission the method returns false and shows no prompt; the int is passed
    // to PermissionsUtil as a request code.
    if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)) {
      return false;
    }
    // The shared file is checked before the per-sample file, so an existing shared signature
    // satisfies any sample.
    String file = WritePadUtil.GetPath(mActivity) + TestedPersonUtil.testedpersonSign1Name;
    if (new File(file).exists()) {
      return true;
    }

    if (WritePadUtil.FileIsExists(WritePadUtil.GetSampleWriteName1(sample), mActivity)) {
      return true;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(mActivity.getString(R.string.txt_confirm_qz)).setIcon(android.R.drawable.ic_dialog_info)
    .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
    .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Stored in a field rather than a local so the dismiss listener below can query getIsClose
        // on this instance.
        writeTabletDialog = new WritePadDialog(mActivity, new DialogListener() {
          @Override
          public void refreshActivity(Object object) {
            if (object!=null) {
              // A null result from the pad skips the write, so cancelling leaves no file behind.
              WritePadUtil.CreateFile((Bitmap) object, WritePadUtil.GetSampleWriteName1(sample), mActivity);
            }
          }
        });
        writeTabletDialog.show();
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // The handler is notified only when it is non-null and getIsClose() returns false, so
            // some dismissals end silently.
            if (maHandler!=null && !writeTabletDialog.getIsClose()) {
              Message message = new Message();
              message.what = 50;
              maHandler.sendMessage(message);
            }
          }
        });
      }
    })
    .setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    }).show();
    return false;
  }

  /**
   * Same checks as hasTestedPersonOneSign, but signing is a chain of two pads: the first writes
   * the name1 file and the second the name2 file. Only the second pad's dismissal can notify the
   * handler. The shared-path check uses the given context, while the other calls use mActivity.
   */
  public Boolean hasTestedPersonSign(Handler handler, Context context) {
    maHandler = handler;
    if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)) {
      return false;
    }
    String file = WritePadUtil.GetPath(context) + TestedPersonUtil.testedpersonSign1Name;
    if (new File(file).exists()) {
      return true;
    }

    if (WritePadUtil.FileIsExists(WritePadUtil.GetSampleWriteName1(sample), mActivity)) {
      return true;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(mActivity.getString(R.string.txt_confirm_qz)).setIcon(android.R.drawable.ic_dialog_info)
    .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
    .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        writeTabletDialog = new WritePadDialog(mActivity, new DialogListener() {
          @Override
          public void refreshActivity(Object object) {
            if (object!=null) {
              WritePadUtil.CreateFile((Bitmap) object, WritePadUtil.GetSampleWriteName1(sample), mActivity);
            }
          }
        });
        writeTabletDialog.show();
        writeTabletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // The second pad opens on every dismissal of the first, whether or not the first
            // produced a bitmap.
            writeTabletDialog1 = new WritePadDialog(mActivity, new DialogListener() {
              @Override
              public void refreshActivity(Object object) {
                if (object!=null) {
                  WritePadUtil.CreateFile((Bitmap) object, WritePadUtil.GetSampleWriteName2(sample), mActivity);
                }
              }
            });
            writeTabletDialog1.show();
            writeTabletDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                if (maHandler!=null && !writeTabletDialog1.getIsClose()) {
                  Message message = new Message();
                  message.what = 50;
                  maHandler.sendMessage(message);
                }
              }
            });
          }
        });
      }
    })
    .setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    }).show();
    return false;
  }

  /**
   * Hold the pads currently open for the has* methods; each new call replaces them.
   */
  WritePadDialog writeTabletDialog;
  WritePadDialog writeTabletDialog1;

  /**
   * Unlike the has* methods, this one does not check for existing files, and it tells the user by
   * toast when permission is missing.
   */
  public void TestedPersonOneSign() {
    if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)) {
      Toast.makeText(mActivity, "需要存储权限才能保存签名", Toast.LENGTH_SHORT).show();
      return;
    }

    new AlertDialog.Builder(mActivity)
        .setTitle(mActivity.getString(R.string.txt_confirm_qz))
        .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
        .setPositiveButton("确定", (dialog, which) -> showLandscapeSignDialog())
        .setNegativeButton("取消", null)
        .show();
  }

  /**
   * Forces landscape while signing. The orientation is reset to UNSPECIFIED on the
   * inflation-failure path and through the dismiss listener, so every later close restores it.
   */
  private void showLandscapeSignDialog() {
    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    Dialog dialog = new Dialog(mActivity);
    // 添加错误捕获
    try {
      dialog.setContentView(R.layout.dialog_signature);
    } catch (Exception e) {
      Log.e("SignatureDialog", "Error inflating dialog layout", e);
      Toast.makeText(mActivity, "加载签名界面失败", Toast.LENGTH_SHORT).show();
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      return;
    }

    FrameLayout container = dialog.findViewById(R.id.signatureContainer);
    // The drawing view is built in code and added to the layout's container to fill it; the layout
    // supplies only the container and buttons.
    SignatureView signatureView = new SignatureView(mActivity);
    container.addView(signatureView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
    Button btnClear = dialog.findViewById(R.id.btnClear);
    Button btnCancel = dialog.findViewById(R.id.btnCancel);

    // An empty pad first asks for confirmation, but saveSignature checks emptiness again and
    // refuses, so an empty submission never writes a file.
    btnConfirm.setOnClickListener(v -> {
      if (signatureView.isEmpty()) {
        new AlertDialog.Builder(mActivity)
            .setTitle("提示")
            .setMessage("您还没有签名，确定要提交吗？")
            .setPositiveButton("确定", (d, w) -> saveSignature(signatureView, dialog))
            .setNegativeButton("取消", null)
            .show();
      } else {
        saveSignature(signatureView, dialog);
      }
    });

    btnClear.setOnClickListener(v -> signatureView.clear());
    btnCancel.setOnClickListener(v -> dialog.dismiss());

    // Covers every way the dialog closes: cancel, a successful save, or the back key.
    dialog.setOnDismissListener(dialog1 -> mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

    Window window = dialog.getWindow();
    if (window != null) {
      // Full-screen white window, so the signing area spans the landscape width.
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    dialog.show();
  }

  /**
   * Flattens the drawn signature onto an opaque white bitmap of the same size and writes it under
   * the sample's name1. For example, a 1200x500 signature becomes a 1200x500 ARGB_8888 image with
   * white wherever nothing was drawn. The dialog closes only when CreateFile returns a path that
   * exists on disk. Otherwise, including when an exception is logged, it stays open so the user
   * can retry.
   */
  private void saveSignature(SignatureView signatureView, Dialog dialog) {
    try {
      Bitmap signature = signatureView.getSignature();
      if (signature == null || signatureView.isEmpty()) {
        Toast.makeText(mActivity, "请先完成签名", Toast.LENGTH_SHORT).show();
        return;
      }

      // Painting white before drawing the signature removes transparency, so saved files look the
      // same in viewers that render alpha as black.
      Bitmap bitmap = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);

      // 填充白色背景
      canvas.drawColor(Color.WHITE);

      // 绘制签名
      canvas.drawBitmap(signature, 0, 0, null);

      // 保存文件
      String filePath = WritePadUtil.CreateFile(
          bitmap,
          WritePadUtil.GetSampleWriteName1(sample),
          mActivity
      );

      if (filePath != null && new File(filePath).exists()) {
        Toast.makeText(mActivity, "签名保存成功", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      } else {
        Toast.makeText(mActivity, "签名保存失败", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      Log.e("Signature", "保存签名错误", e);
      Toast.makeText(mActivity, "保存签名时出错", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Opens both pads from one click without waiting. The second is created and shown right after
   * the first, with no handler, no existence check and no toast when permission is missing. Each
   * pad writes its own file: name1 for the first and name2 for the second.
   */
  public void TestedPersonSign() {
    if (!PermissionsUtil.hasStoragePermission(mActivity, 210001)) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(mActivity.getString(R.string.txt_confirm_qz)).setIcon(android.R.drawable.ic_dialog_info)
        .setMessage(mActivity.getString(R.string.txt_sampling_print_remark55))
        .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            WritePadDialog writeTabletDialog = new WritePadDialog(mActivity, new DialogListener() {
              @Override
              public void refreshActivity(Object object) {
                if (object!=null) {
                  WritePadUtil.CreateFile((Bitmap) object, WritePadUtil.GetSampleWriteName1(sample), mActivity);
                }

              }
            });

            writeTabletDialog.show();
            WritePadDialog writeTabletDialog1 = new WritePadDialog(mActivity, new DialogListener() {
              @Override
              public void refreshActivity(Object object) {
                if (object!=null) {
                  WritePadUtil.CreateFile((Bitmap) object, WritePadUtil.GetSampleWriteName2(sample), mActivity);
                }
              }
            });
            writeTabletDialog1.show();

          }
        })
        .setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }).show();
  }


  /**
   * Returns the per-sample first-signature path when that file exists, otherwise the shared
   * TestedPersonUtil path. The fallback is not checked, so callers can receive a path to a file
   * that does not exist.
   */
  public static String GetTestedPersonPath1(Sample sample, Context context) {
    String file = WritePadUtil.GetWritePath(WritePadUtil.GetSampleWriteName1(sample), context);
    if (!new File(file).exists()) {
      file = WritePadUtil.GetPath(context) + TestedPersonUtil.testedpersonSign1Name;
    }
    return file;
  }

  /**
   * Same lookup for the second signature, using name2 and the shared second-signature name.
   */
  public static String GetTestedPersonPath2(Sample sample, Context context) {
    String file = WritePadUtil.GetWritePath(WritePadUtil.GetSampleWriteName2(sample), context);
    if (!new File(file).exists()) {
      file = WritePadUtil.GetPath(context) + TestedPersonUtil.testedpersonSign2Name;
    }
    return file;
  }

}
