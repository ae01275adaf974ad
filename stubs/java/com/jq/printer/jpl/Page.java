// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.jpl.Page); this is not the SDK's code.
package com.jq.printer.jpl;

import java.util.function.Predicate;

public class Page {

    public enum PAGE_ROTATE {
        x0
    }

    private final Predicate<String> log;

    Page(Predicate<String> log) {
        this.log = log;
    }

    public boolean start(int x, int y, int width, int height, PAGE_ROTATE rotate) {
        return log.test("page start x=" + x + " y=" + y + " w=" + width + " h=" + height);
    }

    public boolean end() {
        return log.test("page end");
    }

    public boolean print() {
        return log.test("page print");
    }
}
