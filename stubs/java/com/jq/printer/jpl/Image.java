// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.jpl.Image); this is not the SDK's code.
package com.jq.printer.jpl;

import android.graphics.Bitmap;

import java.util.function.Predicate;

public class Image {

    public enum IMAGE_ROTATE {
        x0
    }

    private final Predicate<String> log;

    Image(Predicate<String> log) {
        this.log = log;
    }

    // Logs the bitmap's size, or "null"; a null bitmap returns false.
    public boolean drawOut(int x, int y, Bitmap bitmap, IMAGE_ROTATE rotate) {
        String size = bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight();
        return log.test("image " + x + " " + y + " " + size) && bitmap != null;
    }
}
