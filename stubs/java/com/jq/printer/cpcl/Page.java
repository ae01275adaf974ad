// Stands in for the JQ Bluetooth printer SDK (com.jq.printer.cpcl.Page); this is not the SDK's code.
package com.jq.printer.cpcl;

import java.util.function.Predicate;

public class Page {

    private final Predicate<String> log;

    Page(Predicate<String> log) {
        this.log = log;
    }

    public boolean start(int height, int width, int qty) {
        return log.test("page start h=" + height + " w=" + width + " qty=" + qty);
    }

    public boolean gap_sense() {
        return log.test("page gap_sense");
    }

    public boolean print() {
        return log.test("page print");
    }
}
