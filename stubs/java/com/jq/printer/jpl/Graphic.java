// Stands in for the JQ Bluetooth printer SDK (the type of JPL.graphic and CPCL.graphic); this is not the SDK's code.
package com.jq.printer.jpl;

import java.util.function.Predicate;

public class Graphic {

    private final Predicate<String> log;

    public Graphic(Predicate<String> log) {
        this.log = log;
    }

    public boolean line(int x0, int y0, int x1, int y1, int width) {
        return log.test("line " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
    }
}
