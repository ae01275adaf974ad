/*
 * Runs one Bluetooth print job on a JQ printer. It checks the adapter, permission and Bluetooth
 * state, then either sends the user to the device picker (request code 30) or prints on the device
 * address and name remembered on the application object. print reopens and wakes the printer,
 * saves it, the address and the name on the application object for later jobs, then dispatches on
 * the stored printType. The list routines route each sample to a helper for its kind; a failing
 * item is logged and the loop goes on. At the end a single toast says whether any item failed.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.ui.BtConfigActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.dao.SampleSceneInspect;
import com.nj.xj.cloudsampling.dao.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleCommonPrintUtil {
    /**
     * Filled only by the two-argument constructor; without it the list-based print types have no
     * list to iterate, and only scene inspection can run.
     */
    private List<Sample> sampleList ;
    private List<SampleSceneInspect> sampleSceneInspectList = new ArrayList<>();
    /**
     * Defaults used by printSceneInspect unless replaced through the setters before print runs.
     */
    private Sample sceneSample = new Sample();
    private Map<String,String> sampleMap;
    /**
     * Replaced in printInfo by mApp.printer when the application already holds one, so jobs reuse
     * a single printer object.
     */
    private JQPrinter printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
    private Activity mActivity;
    /**
     * Set only in printInfo; print calls methods on it, so printInfo has to run first on the same
     * instance.
     */
    private BluetoothAdapter btAdapter = null;
    private DemoApplication mApp = null;
    private User user;
    // 当前打印类型
    private int printType = 0;

    /**
     * Built in print after wake-up succeeds; drives the seal, makeup-seal, stay-sample,
     * check-sample and label prints.
     */
    private SamplePrintUtil samplePrintUtil = null;
    /**
     * Created in printSampling, and sxrSamplePrintUtil also in printSceneInspect, each wrapping
     * the printer print just opened.
     */
    private SLSamplePrintUtil slSamplePrintUtil = null;
    private SXRSamplePrintUtil sxrSamplePrintUtil = null;
    private XCPYwclSamplePrintUtil xcpYwclSamplePrintUtil = null;
    private SYJdccSamplePrintUtil syJdccSamplePrintUtil = null;
    private SCPJDCCSamplePrintUtil scpJdccSamplePrintUtil = null;
    private TZSamplePrintUtil tzSamplePrintUtil = null;
    private FLSamplePrintUtil flSamplePrintUtil = null;
    private ZZYSamplePrintUtil zzySamplePrintUtil = null;

    private Boolean isYBXPrint = false;

    /**
     * The same list goes into every makeup-seal call of a job.
     */
    private List<Integer> sealCount = new ArrayList<>();

    /**
     * No sample list here, so this instance suits scene-inspect printing only.
     */
    public SampleCommonPrintUtil(Activity mActivity) {
        this.mActivity = mActivity;
        this.mApp = (DemoApplication) mActivity.getApplication();
    }

    /**
     * Keeps the caller's list itself; it is iterated when print dispatches.
     */
    public SampleCommonPrintUtil(Activity mActivity, List<Sample> sampleList) {
        this.mActivity = mActivity;
        this.sampleList = sampleList;
        this.mApp = (DemoApplication) mActivity.getApplication();
    }

    /**
     * 打印信息
     *
     * @param printType
     */
    public void printInfo(int printType) {
        // Saved first, so print can dispatch on it even if this method stops at a later check.
        this.printType = printType;
        // 检查打印机连接情况
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null when the device has no Bluetooth hardware.
        if (btAdapter == null) {
            Toast.makeText(mActivity, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            return;
        }
        mApp = (DemoApplication) mActivity.getApplication();
        // Taking the application's printer lets print close an open earlier connection before
        // opening the new one.
        if (mApp.printer != null) {
            printer = mApp.printer;
        }
        mApp.btAdapter = btAdapter;

        // 动态获取蓝牙权限
        boolean grantedResult = PermissionsUtil.hasBluetoothPermission(mActivity, 210002);
        // If the permission check returns false, nothing else happens and no message is shown.
        if (!grantedResult) {
        } else {
            // 判断打印机蓝牙是否开启
            if (!btAdapter.isEnabled()) {
                Toast.makeText(mActivity, "正在开启蓝牙", Toast.LENGTH_SHORT).show();
                // enable returns before Bluetooth is actually on. With a known device the user
                // must retry later. Without one, control reaches the picker below.
                btAdapter.enable();
                if (mApp.deviceString != null) {
                    Toast.makeText(mActivity, "蓝牙开启中，请稍后重新打印", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(mActivity, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
            }
            if (mApp.deviceString == null) {
                // 蓝牙未连接则打开扫描页面
                Intent intent = new Intent(mActivity, BtConfigActivity.class);
                // The picker's result arrives at the Activity under request code 30, not in this
                // class.
                mActivity.startActivityForResult(intent, 30);
            } else {
                // 如已连接则打印
                print(mApp.deviceString, mApp.deviceName);
            }
        }
    }

    /**
     * 点击打印
     * @param deviceString
     * @param deviceName
     */
    public void print(String deviceString, String deviceName){
        // printInfo must have run on this instance first, because btAdapter is only assigned
        // there.
        // 检查打印机连接情况
        if (btAdapter.isDiscovering()) {
            // 关闭蓝牙扫描
            btAdapter.cancelDiscovery();
        }

        // The old connection is closed first, even when reopening the same address.
        if (printer != null)
            printer.close();

        mApp.deviceString = deviceString;
        // Saved with the address so the next printInfo can pass both straight to print. A failed
        // open clears the address but leaves the name.
        mApp.deviceName = deviceName;
        if (printer.open(deviceString)) {
        } else {
            mApp.deviceString = null;
            mApp.printer = null;
            Toast.makeText(mActivity, "打印机Open失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // If wake-up fails, the address stays stored, so the next printInfo retries that device
        // directly instead of opening the picker.
        if (printer.wakeUp() == false) {
            printer.close();
            Toast.makeText(mActivity, "打印机唤醒失败", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mApp.printer = printer;
            Log.e("JQ", "printer open ok");
        }

        // Reached only when open and wake-up both succeeded.
        samplePrintUtil = new SamplePrintUtil(mActivity, printer);

        // 按打印类型分发
        if (this.printType == SamplePrintUtil.Print_SAMPLING) {
            printSampling();
        } else if (this.printType == SamplePrintUtil.Print_SEAL) {
            printSampleSeal();
        }else if (this.printType == SamplePrintUtil.Print_MakeupSeal) {
            printSampleMakeupSeal();
        }else if (this.printType == SamplePrintUtil.Print_StaySample) {
            printStaySample();
        }else if (this.printType == SamplePrintUtil.Print_CheckSample) {
            printCheckSample();
        }else if (this.printType == SamplePrintUtil.Print_Label) {
            printLabel();
        }else if (this.printType == SamplePrintUtil.Print_SceneInspect) {
            printSceneInspect();
        }
    }

    /**
     * 打印采样单
     */
    private void printSampling(){
        slSamplePrintUtil = new SLSamplePrintUtil(mActivity, printer);
        sxrSamplePrintUtil = new SXRSamplePrintUtil(mActivity, printer,false);
        xcpYwclSamplePrintUtil = new XCPYwclSamplePrintUtil(mActivity, printer);
        syJdccSamplePrintUtil = new SYJdccSamplePrintUtil(mActivity, printer);
        scpJdccSamplePrintUtil = new SCPJDCCSamplePrintUtil(mActivity, printer);
        tzSamplePrintUtil = new TZSamplePrintUtil(mActivity, printer);
        flSamplePrintUtil = new FLSamplePrintUtil(mActivity, printer);
        zzySamplePrintUtil = new ZZYSamplePrintUtil(mActivity, printer);
        // Any failing sample sets this flag; the final toast then reports partial failure instead
        // of one toast per error.
        boolean failed = false;
        for (Sample sample: sampleList) {
            try {
                // A custom form wins over the sampling type. A sample whose type matches no branch
                // prints nothing and does not set failed.
                if (sample.getCustomerForm() != null){
                    new CustomerFormPrintUtil(mActivity, printer).printSampling(sample);
                }else if (ESamplingType.SL.equals(sample.getSamplingType())){
                    slSamplePrintUtil.printSLSampling(sample);
                }else if (ESamplingType.SXR.equals(sample.getSamplingType())){
                    sxrSamplePrintUtil.printSampling(sample);
                }else if (ESamplingType.XCP.equals(sample.getSamplingType())){
                    xcpYwclSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.SY.equals(sample.getSamplingType())){
                    syJdccSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.SCP.equals(sample.getSamplingType())){
                    scpJdccSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.TZ.equals(sample.getSamplingType())){
                    tzSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.FL.equals(sample.getSamplingType())){
                    flSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.ZZY.equals(sample.getSamplingType())){
                    zzySamplePrintUtil.printSampling(sample);
                }
            } catch (Exception e) {
                // Caught per sample, so the rest of the list still prints. With five samples and
                // two failures, three print, two stack traces are logged and one partial-failure
                // toast is shown.
                failed = true;
                Log.e("JQ", "print sampling failed", e);
            }
        }
        Toast.makeText(mActivity, failed ? "打印结束，部分打印失败" : "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * 勘查记录单
     */
    private void printSceneInspect() {
        // The third argument is true here, against false in printSampling.
        sxrSamplePrintUtil = new SXRSamplePrintUtil(mActivity, printer,true);
        // Reads the scene sample and inspection list, not sampleList.
        sxrSamplePrintUtil.printSceneInspect(getSceneSample(), getSampleSceneInspectList());
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * 打印封条
     */
    private void printSampleSeal() {
        // Same pattern in each list routine: errors are logged with a stack trace under tag JQ,
        // and the flag picks the message for one closing toast.
        boolean failed = false;
        for (Sample sample: sampleList) {
            try {
                samplePrintUtil.printSampleSeal(sample);
            } catch (Exception e) {
                failed = true;
                Log.e("JQ", "print seal failed", e);
            }
        }
        Toast.makeText(mActivity, failed ? "打印结束，部分打印失败" : "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * 打印补封条
     */
    private void printSampleMakeupSeal() {
        boolean failed = false;
        for (Sample sample: sampleList) {
            try {
                // Every sample receives the same seal-count list.
                samplePrintUtil.printSampleMakeupSeal(sample,getSealCount());
            } catch (Exception e) {
                failed = true;
                Log.e("JQ", "print makeup seal failed", e);
            }
        }
        Toast.makeText(mActivity, failed ? "打印结束，部分打印失败" : "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * 打印留样单
     */
    private void printStaySample() {
        boolean failed = false;
        for (Sample sample: sampleList) {
            try {
                samplePrintUtil.printStaySample(sample);
            } catch (Exception e) {
                failed = true;
                Log.e("JQ", "print stay sample failed", e);
            }
        }
        Toast.makeText(mActivity, failed ? "打印结束，部分打印失败" : "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * 打印复检单
     */
    private void printCheckSample() {
        boolean failed = false;
        for (Sample sample: sampleList) {
            try {
                samplePrintUtil.printCheckSample(sample);
            } catch (Exception e) {
                failed = true;
                Log.e("JQ", "print check sample failed", e);
            }
        }
        Toast.makeText(mActivity, failed ? "打印结束，部分打印失败" : "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * 打印标签
     */
    private void printLabel() {
        boolean failed = false;
        for (Sample sample: sampleList) {
            try {
                // The pause comes before every label, the first included. Five samples hold the
                // calling thread at least 5 seconds. An interrupt during the sleep ends the loop,
                // leaving the remaining labels unprinted.
                Thread.sleep(1000);
                samplePrintUtil.printLabel(sample);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt counts as a failure, so the closing toast reports partial failure
                // even if earlier labels printed.
                failed = true;
                Log.e("JQ", "print label interrupted", e);
                break;
            } catch (Exception e) {
                failed = true;
                Log.e("JQ", "print label failed", e);
            }
        }
        Toast.makeText(mActivity, failed ? "打印结束，部分打印失败" : "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * 打印机连接保持打开，此处不做处理
     */
    public void close() {
    }

    public List<Integer> getSealCount() {
        return sealCount;
    }

    public void setSealCount(List<Integer> sealCount) {
        // Stored by reference; changes the caller makes later reach the next makeup-seal print.
        this.sealCount = sealCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<SampleSceneInspect> getSampleSceneInspectList() {
        return sampleSceneInspectList;
    }

    public void setSampleSceneInspectList(List<SampleSceneInspect> sampleSceneInspectList) {
        this.sampleSceneInspectList = sampleSceneInspectList;
    }

    public Sample getSceneSample() {
        return sceneSample;
    }

    public void setSceneSample(Sample sceneSample) {
        this.sceneSample = sceneSample;
    }

    public Map<String,String> getSampleMap() {
        // Created on first access, so callers never get null here, even after setSampleMap(null).
        if(sampleMap == null){
            sampleMap = new HashMap<>();
        }
        return sampleMap;
    }

    public void setSampleMap(Map<String,String> sampleMap) {
        this.sampleMap = sampleMap;
    }
}
