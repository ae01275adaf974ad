/*
 * Each public check picks the runtime permissions that apply on the running Android version and
 * passes them to one shared helper. The helper collects the ones not yet granted and requests only
 * those. A true result means the caller may go ahead now. A false result means a system request is
 * pending, and its answer arrives later with the same requestCode.
 */
package com.nj.xj.cloudsampling.buziLogic.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授权返回 true；否则申请权限并返回 false，
 * 结果由调用的页面在 onRequestPermissionsResult 中按 requestCode 处理。
 */
public class PermissionsUtil {

    /**
     * 存储（签名、公章、照片）：Android 13 起为读取图片权限。
     */
    public static boolean hasStoragePermission(Activity activity, int requestCode) {
        // TIRAMISU is API 33. From that level on, READ_MEDIA_IMAGES is checked instead of
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermissions(activity, requestCode, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return hasPermissions(activity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 相机（扫码、拍照）。
     */
    public static boolean hasCamearPermission(Activity activity, int requestCode) {
        return hasPermissions(activity, requestCode, Manifest.permission.CAMERA);
    }

    /**
     * 定位（抽样地点）。
     */
    public static boolean hasLocationPermission(Activity activity, int requestCode) {
        // Both location permissions must be granted for a true result. If only coarse location is
        // held, only fine location is requested.
        return hasPermissions(activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 蓝牙打印机：Android 12 起为蓝牙连接和扫描权限，之前扫描蓝牙设备需要定位权限。
     */
    public static boolean hasBluetoothPermission(Activity activity, int requestCode) {
        // S is API 31, the level from which the two Bluetooth runtime permissions exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return hasPermissions(activity, requestCode, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN);
        }
        return hasPermissions(activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns true only when every listed permission is granted, and also when none are passed.
     * The request covers just the missing ones, so a partly granted set asks only for the rest.
     */
    private static boolean hasPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // The request is asynchronous. Returning false here does not mean refusal; it only means
        // the answer is not known yet.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return false;
    }
}
