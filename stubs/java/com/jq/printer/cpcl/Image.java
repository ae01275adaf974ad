// Stands in for the JQ Bluetooth printer SDK (the type of com.jq.printer.cpcl.CPCL.image); this is not the SDK's code.
package com.jq.printer.cpcl;

import java.util.function.Predicate;

public class Image {

    private final Predicate<String> log;

    Image(Predicate<String> log) {
        this.log = log;
    }

    // base64Png is the image (PNG bytes, Base64); the log gives the area it is drawn into.
    public boolean Image_drawout(int width, int height, int x, int y, String base64Png) {
        return log.test("image " + x + " " + y + " " + width + "x" + height);
    }
}
