/*
 * Prints labels for samples on a Bluetooth label printer, with an integer print type choosing the
 * job. printInfo checks for Bluetooth hardware and permission, reuses the printer cached on the
 * DemoApplication, and turns Bluetooth on if needed. It then either opens a device-picker activity
 * or passes the remembered address to print. print reconnects to the printer, wakes it and caches
 * it with its address on the application. It then runs one job method, which prints each sample in
 * turn and reports errors in toasts. Seal counts and scene-inspection data come in through setters
 * before printing.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.ui.BtConfigLabelActivity;
import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.PermissionsUtil;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Sample;
import com.nj.xj.cloudsampling.dao.SampleSceneInspect;
import com.nj.xj.cloudsampling.dao.User;

import java.util.ArrayList;
import java.util.List;

public class SampleLabelPrintUtil {

    /**
     * Used only by the scene-inspection job, together with sceneSample; both default to empty
     * objects until the setters replace them.
     */
    private List<SampleSceneInspect> sampleSceneInspectList = new ArrayList<>();

    private Sample sceneSample = new Sample();

    private Activity mActivity;
    private List<Sample> sampleList;

    /**
     * Default printer object for the JLP351 model; printInfo swaps it for the one cached on the
     * application, if any, so an earlier connection is reused.
     */
    private JQPrinter printer = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);

    private BluetoothAdapter btAdapter = null;

    private DemoApplication mApp = null;

    /**
     * Set by printInfo and read by print to choose the job, so printInfo must run first on the
     * same instance; print also depends on the btAdapter and mApp fields that printInfo assigns.
     */
    private int printType = 0;

    /**
     * Built anew in print on each successful connection and used by every job except sampling and
     * scene inspection, which make their own helpers.
     */
    private SamplePrintUtil samplePrintUtil = null;

    private SLSamplePrintUtil slSamplePrintUtil = null;

    private SXRSamplePrintUtil sxrSamplePrintUtil = null;

    private XCPYwclSamplePrintUtil xcpYwclSamplePrintUtil = null;

    private SYJdccSamplePrintUtil syJdccSamplePrintUtil = null;

    private SCPJDCCSamplePrintUtil scpJdccSamplePrintUtil = null;

    private TZSamplePrintUtil tzSamplePrintUtil = null;

    private FLSamplePrintUtil flSamplePrintUtil = null;

    private ZZYSamplePrintUtil zzySamplePrintUtil = null;

    /**
     * The same list is passed to every sample in the makeup-seal job.
     */
    private List<Integer> sealCount = new ArrayList<>();

    private User user;

    /**
     * With this constructor sampleList stays null, so only scene inspection, which reads the
     * setter-supplied data, has input; the per-sample jobs need the two-argument constructor.
     */
    public SampleLabelPrintUtil(Activity activity) {
        this.mActivity = activity;
    }

    public SampleLabelPrintUtil(Activity activity, List<Sample> list) {
        this.mActivity = activity;
        this.sampleList = list;
    }

    /**
     * Each early return shows a toast or leaves the permission check to prompt; printing then has
     * to be started again by the caller.
     */
    public void printInfo(int printType) {
        this.printType = printType;

        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            Toast.makeText(mActivity, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        mApp = (DemoApplication) mActivity.getApplication();

        // A printer cached by an earlier print call replaces the fresh one here, keeping its open
        // connection.
        if (mApp.labelprinter != null) {
            printer = mApp.labelprinter;
        }

        mApp.labelbtAdapter = btAdapter;

        // Request code 210002 is what the permission helper gets; when it returns false nothing
        // more happens in this call.
        if (!PermissionsUtil.hasBluetoothPermission(mActivity, 210002)) {
            return;
        }

        // enable() only starts switching Bluetooth on. With a known device the call stops and asks
        // the user to retry. With no known device it goes on to the picker while the adapter
        // starts.
        if (!btAdapter.isEnabled()) {
            Toast.makeText(mActivity, "正在开启蓝牙", Toast.LENGTH_SHORT).show();
            btAdapter.enable();
            if (mApp.labeldeviceString != null) {
                Toast.makeText(mActivity, "蓝牙开启中，请稍后重新打印", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(mActivity, "本地蓝牙已打开", Toast.LENGTH_SHORT).show();
        }

        // With no remembered address the picker activity is started with request code 20 and
        // nothing prints on this path; the result goes back to mActivity.
        if (mApp.labeldeviceString == null) {
            Intent intent = new Intent(mActivity,
                    BtConfigLabelActivity.class);
            mActivity. startActivityForResult(intent, 20);
        } else {
            print(mApp.labeldeviceString, mApp.labeldeviceName);
        }

    }

    /**
     * Connects to the printer at the given address and, once the connection is ready, runs the job
     * chosen by printType.
     */
    public void print(String address, String name) {
        Boolean manualClose = true;

        if (manualClose) {
            // Discovery is cancelled first because an active Bluetooth scan slows or disrupts a
            // new connection.
            if (btAdapter.isDiscovering()) {
                btAdapter.cancelDiscovery();
            }

            if (printer != null) {
                printer.close();
            }

            // The address and name are saved before opening so that printInfo can find them next
            // time; the failure branch below undoes this.
            mApp.labeldeviceString = address;
            mApp.labeldeviceName = name;

            // On open failure both the address and the cached printer are cleared, so the next
            // printInfo opens the device picker instead of retrying the same address.
            if (!printer.open(address)) {
                mApp.labeldeviceString = null;
                mApp.labelprinter = null;
                Toast.makeText(this.mActivity, "打印机Open失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // A wake-up failure closes the connection but keeps the saved address, so the next
            // printInfo tries the same device again.
            if (!printer.wakeUp()) {
                printer.close();
                Toast.makeText(this.mActivity, "打印机唤醒失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The printer is cached only after both open and wake-up succeed.
            mApp.labelprinter = printer;
            Log.e("JQ", "printer open ok");
        }else{
            Toast.makeText(mActivity, mActivity.getString(R.string.txt_sampling_print_error_printType), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // printType selects the job; sampling goes by sampling type. Any other value opens the
        // printer and prints nothing.
        samplePrintUtil = new SamplePrintUtil(mActivity, printer);

        if (printType == SamplePrintUtil.Print_SAMPLING) {
            printSampling();
        } else if (printType == SamplePrintUtil.Print_SEAL) {
            printSampleSeal();
        } else if (printType == SamplePrintUtil.Print_MakeupSeal) {
            printSampleMakeupSeal();
        } else if (printType == SamplePrintUtil.Print_StaySample) {
            printStaySample();
        } else if (printType == SamplePrintUtil.Print_CheckSample) {
            printCheckSample();
        } else if (printType == SamplePrintUtil.Print_Label) {
            printLabel();
        }else if (printType == SamplePrintUtil.Print_SceneInspect) {
            printSceneInspect();
        }
    }

    /**
     * Builds one helper per sampling type on every call and sends each sample to the helper
     * matching its sampling type. The SXR helper gets false here and true in printSceneInspect.
     */
    private void printSampling() {
        slSamplePrintUtil = new SLSamplePrintUtil(mActivity, printer);
        sxrSamplePrintUtil = new SXRSamplePrintUtil(mActivity, printer, false);
        xcpYwclSamplePrintUtil = new XCPYwclSamplePrintUtil(mActivity, printer);
        syJdccSamplePrintUtil = new SYJdccSamplePrintUtil(mActivity, printer);
        scpJdccSamplePrintUtil = new SCPJDCCSamplePrintUtil(mActivity, printer);
        tzSamplePrintUtil = new TZSamplePrintUtil(mActivity, printer);
        flSamplePrintUtil = new FLSamplePrintUtil(mActivity, printer);
        zzySamplePrintUtil = new ZZYSamplePrintUtil(mActivity, printer);
        for (Sample sample : sampleList) {
            // A failure on one sample is shown and the remaining samples still print; samples
            // whose type matches none of the branches are skipped without notice.
            try {
                if (ESamplingType.SL.equals(sample.getSamplingType())) {
                    slSamplePrintUtil.printSLSampling(sample);
                } else if (ESamplingType.SXR.equals(sample.getSamplingType())) {
                    sxrSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.XCP.equals(sample.getSamplingType())) {
                    xcpYwclSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.SY.equals(sample.getSamplingType())) {
                    syJdccSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.SCP.equals(sample.getSamplingType())) {
                    scpJdccSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.TZ.equals(sample.getSamplingType())) {
                    tzSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.FL.equals(sample.getSamplingType())) {
                    flSamplePrintUtil.printSampling(sample);
                } else if (ESamplingType.ZZY.equals(sample.getSamplingType())) {
                    zzySamplePrintUtil.printSampling(sample);
                }
            } catch (Exception e) {
                Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        // The end message shows even when some samples failed or were skipped.
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * Ignores sampleList; it prints one label from the scene sample and inspection list that the
     * setters supplied.
     */
    private void printSceneInspect() {
        sxrSamplePrintUtil = new SXRSamplePrintUtil(mActivity, printer, true);
        sxrSamplePrintUtil.printSceneInspect(getSceneSample(), getSampleSceneInspectList());
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * The seal, stay-sample, check-sample and label jobs share this loop. Each sample goes to the
     * shared SamplePrintUtil, a failure is shown as a toast, and the loop moves on to the next
     * sample.
     */
    private void printSampleSeal() {
        for (Sample sample : sampleList) {
            try {
                samplePrintUtil.printSampleSeal(sample);
            } catch (Exception e) {
                Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    /**
     * Every sample gets the same seal-count list, for example [2, 3] for each one, not one entry
     * per sample.
     */
    private void printSampleMakeupSeal() {
        for (Sample sample : sampleList) {
            try {
                samplePrintUtil.printSampleMakeupSeal(sample, getSealCount());
            } catch (Exception e) {
                Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    private void printStaySample() {
        for (Sample sample : sampleList) {
            try {
                samplePrintUtil.printStaySample(sample);
            } catch (Exception e) {
                Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    private void printCheckSample() {
        for (Sample sample : sampleList) {
            try {
                samplePrintUtil.printCheckSample(sample);
            } catch (Exception e) {
                Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    private void printLabel() {
        for (Sample sample : sampleList) {
            try {
                samplePrintUtil.printLabel(sample);
            } catch (Exception e) {
                Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        Toast.makeText(mActivity, "打印结束", Toast.LENGTH_SHORT).show();
        close();
    }

    // Leaves the printer connection open; it stays cached in the application for later prints.
    public void close(){
    }


    public List<Integer> getSealCount() {
        return sealCount;
    }

    /**
     * Takes the caller's list as is; later changes to it by the caller show up in a makeup-seal
     * print.
     */
    public void setSealCount(List<Integer> sealCount) {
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

    /**
     * Must be called before printing with the scene-inspection type; otherwise the empty default
     * list is printed.
     */
    public void setSampleSceneInspectList(List<SampleSceneInspect> sampleSceneInspectList) {
        this.sampleSceneInspectList = sampleSceneInspectList;
    }

    public Sample getSceneSample() {
        return sceneSample;
    }

    /**
     * Must be called before a scene-inspection print; otherwise the blank default Sample is
     * printed.
     */
    public void setSceneSample(Sample sceneSample) {
        this.sceneSample = sceneSample;
    }
}
