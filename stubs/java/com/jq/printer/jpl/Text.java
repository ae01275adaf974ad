// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.jpl.Text); this is not the SDK's code.
// The reverse, underline, delete-line and rotate arguments are accepted but not logged.
package com.jq.printer.jpl;

import com.jq.printer.Printer_define;

import java.util.function.Predicate;

public class Text {

    public enum TEXT_ENLARGE {
        x1, x2
    }

    private final Predicate<String> log;

    Text(Predicate<String> log) {
        this.log = log;
    }

    public boolean drawOut(int x, int y, String text, int height, boolean bold, boolean reverse,
                           boolean underline, boolean deleteLine, TEXT_ENLARGE enlargeX,
                           TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
        return log.test("text x=" + x + " y=" + y + " h=" + height + " bold=" + bold
                + " ex=" + enlargeX + " ey=" + enlargeY + " " + JPL.quote(text));
    }

    public boolean drawOut(Printer_define.ALIGN align, int xStart, int xEnd, int y, String text, int height,
                           boolean bold, boolean reverse, boolean underline, boolean deleteLine,
                           TEXT_ENLARGE enlargeX, TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
        return log.test("text align=" + align + " x=" + xStart + ".." + xEnd + " y=" + y + " h=" + height
                + " bold=" + bold + " ex=" + enlargeX + " ey=" + enlargeY + " " + JPL.quote(text));
    }
}
