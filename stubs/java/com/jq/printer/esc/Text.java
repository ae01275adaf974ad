// Stands in for the JQ Bluetooth printer SDK (the type of com.jq.printer.esc.ESC.text); this is not the SDK's code.
package com.jq.printer.esc;

import java.util.function.Predicate;

public class Text {

    private final Predicate<String> log;

    Text(Predicate<String> log) {
        this.log = log;
    }

    public boolean drawOut(int x, int y, ESC.FONT_HEIGHT height, ESC.TEXT_ENLARGE enlarge, String text) {
        return drawOut(x, y, height, false, enlarge, text);
    }

    public boolean drawOut(int x, int y, ESC.FONT_HEIGHT height, boolean bold, ESC.TEXT_ENLARGE enlarge,
                           String text) {
        String s = text == null ? "null" : "\"" + text.replace("\n", "\\n") + "\"";
        return log.test("text x=" + x + " y=" + y + " font=" + height + " bold=" + bold + " enlarge=" + enlarge
                + " " + s);
    }
}
