/*
 * Reports whether the device has a usable network connection, by asking the system connectivity
 * service about its currently active network.
 */
package com.nj.xj.cloudsampling.server.http;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 获取网络
 *
 */
public class NetUtils {

    /**
     * 验证网络
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the method returns false instead of calling
        // isAvailable on it.
        if (connectManager.getActiveNetworkInfo() != null) {
            return connectManager.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }

    }

}
