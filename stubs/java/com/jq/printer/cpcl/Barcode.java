// Stands in for the JQ Bluetooth printer SDK (the type of com.jq.printer.cpcl.CPCL.barcode); this is not the SDK's code.
package com.jq.printer.cpcl;

import java.util.function.Predicate;

public class Barcode {

    private final Predicate<String> log;

    Barcode(Predicate<String> log) {
        this.log = log;
    }

    public boolean code128(int x, int y, int height, int unit, String text) {
        return log.test("barcode code128 x=" + x + " y=" + y + " h=" + height + " unit=" + unit + " "
                + CPCL.quote(text));
    }
}
