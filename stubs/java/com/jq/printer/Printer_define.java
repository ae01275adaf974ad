// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.Printer_define); this is not the SDK's code.
// Only the constants the app uses.
package com.jq.printer;

public class Printer_define {

    public enum PRINTER_MODEL {
        JLP351
    }

    // Horizontal alignment between a start and an end x.
    public enum ALIGN {
        LEFT, CENTER
    }
}
