/*
 * Callback for handing one result, possibly null, back from a dialog.
 */
package com.nj.xj.cloudsampling.handwriting;

public interface DialogListener
{
    public void refreshActivity(Object object);
}
