// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.cpcl.CPCL); this is not the SDK's code.
// Calls go to the log of the JQPrinter that made it (see JQPrinter); false when that printer is not open.
package com.jq.printer.cpcl;

import com.jq.printer.jpl.Graphic;

import java.util.function.Predicate;

public class CPCL {

    public Page page;
    public Text text;
    public Graphic graphic;
    public Image image;
    public Barcode barcode;

    // log appends one line and tells whether it was written.
    public CPCL(Predicate<String> log) {
        page = new Page(log);
        text = new Text(log);
        graphic = new Graphic(log);
        image = new Image(log);
        barcode = new Barcode(log);
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\n", "\\n") + "\"";
    }
}
