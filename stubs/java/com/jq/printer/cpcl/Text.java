// Stands in for the JQ Bluetooth printer SDK (the type of com.jq.printer.cpcl.CPCL.text); this is not the SDK's code.
package com.jq.printer.cpcl;

import com.jq.printer.Printer_define;

import java.util.function.Predicate;

/**
 * Each method only logs the call, where the SDK sends it to the printer.
 */
public class Text {

    private final Predicate<String> log;

    Text(Predicate<String> log) {
        this.log = log;
    }

    public boolean drawOut(int x, int y, String text, int size) {
        return drawOut(x, y, text, size, false);
    }

    public boolean drawOut(int x, int y, String text, int size, boolean bold) {
        return log.test("text x=" + x + " y=" + y + " h=" + size + " bold=" + bold + " " + CPCL.quote(text));
    }

    public boolean drawOut(Printer_define.ALIGN align, int xStart, int xEnd, int y, String text, int size,
                           boolean bold, int n) {
        return log.test("text align=" + align + " x=" + xStart + ".." + xEnd + " y=" + y + " h=" + size
                + " bold=" + bold + " n=" + n + " " + CPCL.quote(text));
    }

    public boolean _setFontSetMagCPCL(int magX, int magY) {
        return log.test("font mag " + magX + " " + magY);
    }
}
