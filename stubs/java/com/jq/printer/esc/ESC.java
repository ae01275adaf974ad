// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.esc.ESC); this is not the SDK's code.
// Calls go to the log of the JQPrinter that made it (see JQPrinter); false when that printer is not open.
package com.jq.printer.esc;

import java.util.function.Predicate;

public class ESC {

    public enum FONT_HEIGHT {
        x24, x16
    }

    public enum TEXT_ENLARGE {
        NORMAL
    }

    public Text text;

    // log appends one line and tells whether it was written.
    public ESC(Predicate<String> log) {
        text = new Text(log);
    }
}
