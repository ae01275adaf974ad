// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.jpl.Barcode); this is not the SDK's code.
package com.jq.printer.jpl;

import com.jq.printer.Printer_define;

import java.util.function.Predicate;

public class Barcode {

    // Width of the narrow bar.
    public enum BAR_UNIT {
        x2, x4
    }

    public enum BAR_ROTATE {
        ANGLE_0
    }

    private final Predicate<String> log;

    Barcode(Predicate<String> log) {
        this.log = log;
    }

    public boolean code128(Printer_define.ALIGN align, int xStart, int xEnd, int y, int height,
                           BAR_UNIT unit, BAR_ROTATE rotate, String text) {
        return log.test("barcode code128 align=" + align + " x=" + xStart + ".." + xEnd + " y=" + y
                + " h=" + height + " unit=" + unit + " " + JPL.quote(text));
    }

    public boolean code128(int x, int y, int height, int unit, String text) {
        return log.test("barcode code128 x=" + x + " y=" + y + " h=" + height + " unit=" + unit + " "
                + JPL.quote(text));
    }
}
