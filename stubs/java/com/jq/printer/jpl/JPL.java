// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.jpl.JPL); this is not the SDK's code.
// Calls go to the log of the JQPrinter that made it (see JQPrinter); false when that printer is not open.
package com.jq.printer.jpl;

import java.util.function.Predicate;

public class JPL {

    public enum ROTATE {
        x0
    }

    public Page page;
    public Text text;
    public Graphic graphic;
    public Image image;
    public Barcode barcode;

    private final Predicate<String> log;

    // log appends one line and tells whether it was written.
    public JPL(Predicate<String> log) {
        this.log = log;
        page = new Page(log);
        text = new Text(log);
        graphic = new Graphic(log);
        image = new Image(log);
        barcode = new Barcode(log);
    }

    public boolean intoGPL(int timeout) {
        return log.test("intoGPL " + timeout);
    }

    public boolean exitGPL(int timeout) {
        return log.test("exitGPL " + timeout);
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\n", "\\n") + "\"";
    }
}
