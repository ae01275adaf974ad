/*
 * Reads the print settings back from CookieManager for callers that need ready values rather than
 * raw text. Each method opens its own CookieManager, reads one key, replaces a null or empty value
 * with a default and closes the manager before returning, so calls share no state and may come in
 * any order. Text settings default to string resources. Counts default to 1, or to 4 for the seal
 * and label counts, and are parsed as decimal integers.
 */
package com.nj.xj.cloudsampling.activity.function.printsetting;

import android.content.Context;
import android.text.TextUtils;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;

public class PrintSettingUtil {
    public static String getTitleNo(Context context){
        CookieManager cookieManager = new CookieManager(context);
        String titleNo = cookieManager.getCookieValue(CookieKey.Print_TitleNo);
        // TextUtils.isEmpty is true for both null and "", so a key that was never written and one
        // cleared to "" both give the resource text.
        if( TextUtils.isEmpty(titleNo)){
            titleNo = context.getString(R.string.txt_sampling_print_titleNo);
        }
        cookieManager.close();
        return titleNo;
    }
    public static String getTitle(Context context){
        CookieManager cookieManager = new CookieManager(context);
        String title = cookieManager.getCookieValue(CookieKey.Print_Title);
        if( TextUtils.isEmpty(title)){
            title = context.getString(R.string.txt_sampling_print_caption1);
        }
        cookieManager.close();
        return title;
    }

    public static Integer getSamplingCount(Context context){
        CookieManager cookieManager = new CookieManager(context);
        String count = cookieManager.getCookieValue(CookieKey.Print_SamplingCount);
        Integer countInt = 1;
        if(!TextUtils.isEmpty(count)){
            // parseInt accepts only a plain decimal integer, the same text PrintSettingActivity
            // lets through on save; a stored "3" returns 3.
            countInt = Integer.parseInt(count);
        }
        cookieManager.close();
        return countInt;
    }

    public static Integer getSealCount(Context context){
        CookieManager cookieManager = new CookieManager(context);
        String count = cookieManager.getCookieValue(CookieKey.Print_SealCount);
        Integer countInt = 4;
        if(!TextUtils.isEmpty(count)){
            countInt = Integer.parseInt(count);
        }
        cookieManager.close();
        return countInt;
    }
    public static Integer getStaySampleCount(Context context){
        CookieManager cookieManager = new CookieManager(context);
        String count = cookieManager.getCookieValue(CookieKey.Print_StaySampleCount);
        Integer countInt = 1;
        if(!TextUtils.isEmpty(count)){
            countInt = Integer.parseInt(count);
        }
        cookieManager.close();
        return countInt;
    }
    public static Integer getCheckSampleCount(Context context){
        CookieManager cookieManager = new CookieManager(context);
        String count = cookieManager.getCookieValue(CookieKey.Print_CheckSampleCount);
        Integer countInt = 1;
        if(!TextUtils.isEmpty(count)){
            countInt = Integer.parseInt(count);
        }
        cookieManager.close();
        return countInt;
    }
    public static Integer getLabelCount(Context context){
        CookieManager cookieManager = new CookieManager(context);
        String count = cookieManager.getCookieValue(CookieKey.Print_LabelCount);
        // As with the seal count, an empty or missing value yields 4.
        Integer countInt = 4;
        if(!TextUtils.isEmpty(count)){
            countInt = Integer.parseInt(count);
        }
        cookieManager.close();
        return countInt;
    }
}
