package com.nj.xj.cloudsampling.activity.function.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.util.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *  手写API 工具类
 */
public class WritePadUtil {
    /*************************************************
     *  函数定义：public String CreateFile(Bitmap bitmap, String filename, Context context)
     *  函数功能：将Bitmap文件按照指定的格式存放到存储卡中
     *  参数说明：bitmap 需要被存储的Bitmap数据
     *            filename 文件名称
     *            context 上下文
     *  返回说明: 文件存储在存储卡中的完整路径，如果返回空，则代表存储失败
     *************************************************/
    public static String CreateFile(Bitmap bitmap, String fileName, Context context) {
        // Writes the bitmap as PNG under the signature directory and returns the full path.
        try {
            String fullFileName = null;
            //将图像存放到sd卡中
            String filePath = null;
            try {
                filePath = GetPath( context);
                File baseDirectory = new File(filePath);
                //如果文件夹不存在，创建文件夹
                if(!baseDirectory.exists()){
                    baseDirectory.mkdirs();
                }
                //文件全路径
                fullFileName = filePath + fileName;
                File fi = new File(fullFileName);
                //如果文件存在，先删除
                if(fi.exists()){
                    // An existing file with the same name is removed so the new signature replaces
                    // it.
                    fi.delete();
                }
                FileOutputStream out = new FileOutputStream(fi);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return fullFileName;
        } catch (Throwable e) {
            throw e;
        }
    }
    /*************************************************
     *  函数定义：public Boolean FileIsExists(String filename, Context context)
     *  函数功能：判断指定文件是否存在
     *  参数说明：fileName 文件名称
     *            context 上下文
     *  返回说明：指定文件是否存在的结果Boolean 文件存在为True,否则为False
     *************************************************/
    public static Boolean FileIsExists(String fileName, Context context ) {
        // Returns false when the directory or the file is missing, and also when an exception is
        // caught.
        Boolean blResult=false;
        try {
            String filePath = GetPath( context);
            File baseDirectory = new File(filePath);
            //如果文件夹不存在，false
            if(!baseDirectory.exists()){
                return false;
            }
            //文件全路径
            String fullFileName = filePath + fileName;
            File fi = new File(fullFileName);
            //如果文件存在，true
            if(fi.exists()){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blResult;
    }
    /*************************************************
     *  函数定义：public Boolean FilePathIsExists(String filePath)
     *  函数功能：判断文件是否存在
     *  参数说明：filePath 文件路径
     *  返回说明：文件是否存在结果Boolean
     *************************************************/
    public static Boolean FilePathIsExists(String filePath) {
        Boolean blResult=false;
        try {
            //文件全路径
            String fullFileName = filePath;
            File fi = new File(fullFileName);
            //如果文件存在，True
            if(fi.exists()){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blResult;
    }

    /**
     * @函数功能: 写签名文件路径
     * @输入参数: 文件名称
     * @返回值: String  文件路径
     */
    public static String GetWritePath(String fileName, Context context) {

        // Builds the same path that CreateFile writes to, without touching the file system.
        String filepath = GetPath( context);
        return filepath + fileName;

    }

    /**
     * @函数功能: 获取签名文件名1
     * @输入参数: sample 样品
     * @返回值: String  文件名称
     */
    public static String GetSampleWriteName1(Sample sample) {

        // "/" is not allowed in a file name, so it is replaced with "_". For example, a sampling
        // number "2301/05" gives "2301_051.png".
        return sample.getSamplingNo().replace("/","_") + "1.png";

    }

    /**
     * @函数功能: 获取签名文件名2
     * @输入参数: sample 样品
     * @返回值: String  文件名称
     */
    public static String GetSampleWriteName2(Sample sample) {

        // Differs from GetSampleWriteName1 only in the suffix, so one sample has two separate
        // signature files.
        return sample.getSamplingNo().replace("/","_") + "2.png";

    }

    /**
     * @函数功能: 删除文件
     * @输入参数: filePath 文件路径
     * @返回值: 无
     */
    public static void DeleteFile(String filePath){

        //文件全路径
        if(filePath==null) return;
        // A path that does not exist is ignored, and the result of delete is not checked.
        String fullFileName = filePath ;
        File fi = new File(fullFileName);

        //如果文件存在，删除
        if(fi.exists()){

            fi.delete();

        }
    }
    /**
     * @函数功能: 获取文件路径
     * @输入参数: context 上下文
     * @返回值: String  签名文件所在目录
     */
    public static String GetPath(Context context){
        // The directory path ends with a separator, for example <sd
        // path>/sampling/writenameimage/, so callers concatenate the file name directly.
        return FileUtil.getSDPath(context)+ File.separator +"sampling"+ File.separator +"writenameimage"+ File.separator;

    }
}
