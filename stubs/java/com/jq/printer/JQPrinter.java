// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.JQPrinter); this is not the SDK's code.
//
// open(mac) looks the printer up with BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
// (under Robolectric the shadow adapter provides it). From then until close(), every call on
// jpl/cpcl/esc is appended in call order as one plain text line to a log file, e.g.
//   open 00:11:22:33:44:55
//   intoGPL 1000
//   page start x=0 y=0 w=576 h=1200
//   text align=CENTER x=0..575 y=60 h=32 bold=true ex=x1 ey=x1 "抽样单"
//   line 8 150 560 150 2
//   barcode code128 align=CENTER x=0..575 y=100 h=64 unit=x4 "00000012"
//   image 400 900 120x60        (bitmap size, or "null")
//   page end / page print / exitGPL 1000 / close
// Log file: the system property "jq.printer.log" if set, else "jq-printer.log" in the JVM's
// working directory (user.dir). Lines are UTF-8; a newline inside a text becomes "\n".
// Without a successful open() nothing is written and every call returns false.
package com.jq.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jq.printer.cpcl.CPCL;
import com.jq.printer.esc.ESC;
import com.jq.printer.jpl.JPL;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class JQPrinter {

    public JPL jpl;
    public CPCL cpcl;
    public ESC esc;

    private final Printer_define.PRINTER_MODEL model;
    private BluetoothDevice device = null;

    public JQPrinter(Printer_define.PRINTER_MODEL model) {
        this.model = model;
        jpl = new JPL(this::write);
        cpcl = new CPCL(this::write);
        esc = new ESC(this::write);
    }

    public boolean open(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac))
            return false;
        device = adapter.getRemoteDevice(mac);
        return write("open " + mac);
    }

    public boolean close() {
        if (device == null)
            return true;
        write("close");
        device = null;
        return true;
    }

    public boolean wakeUp() {
        return write("wakeUp");
    }

    public boolean getJPLsupport() {
        return model == Printer_define.PRINTER_MODEL.JLP351;
    }

    public boolean getCPCLsupport() {
        return model == Printer_define.PRINTER_MODEL.JLP351;
    }

    // Appends one line to the log; false when not open or the file cannot be written.
    private boolean write(String line) {
        if (device == null)
            return false;
        String path = System.getProperty("jq.printer.log", "jq-printer.log");
        synchronized (JQPrinter.class) {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8)) {
                w.write(line + "\n");
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
