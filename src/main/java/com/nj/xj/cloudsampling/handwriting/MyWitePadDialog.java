/*
 * Dialog that shows a caller-supplied view under a given theme and lets the caller size and place
 * its window through initDialog. initDialog edits the window's attribute object and writes it
 * back, and it can run any time after construction because the window exists once Dialog's
 * constructor returns.
 */
package com.nj.xj.cloudsampling.handwriting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.nj.xj.cloudsampling.R;

public class MyWitePadDialog extends Dialog {


    public MyWitePadDialog(Activity activity, View content, int themeResId) {
        super(activity, themeResId);
        setContentView(content);
    }


    public void initDialog(int dialogWidth, int dialogHeight, int gravity,
                              boolean canceledOnTouchOutside, int animStyle, boolean useAnim) {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // -2 = WRAP_CONTENT, -1 = MATCH_PARENT, anything else is a size in dp
        switch (dialogWidth) {
            case -2:
                attr.width = -2;
                break;
            case -1:
                attr.width = -1;
                break;
            default:
                // Converts dp to pixels with rounding; for example, 300 at density 2 gives 600.5,
                // which the cast turns into 600.
                attr.width = (int) dp2px(getContext(), dialogWidth);
                break;
        }
        switch (dialogHeight) {
            case -2:
                attr.height = -2;
                break;
            case -1:
                attr.height = -1;
                break;
            default:
                attr.height = (int) dp2px(getContext(), dialogHeight);
                break;
        }

        attr.gravity = gravity;
        // The flag goes to setCancelable, which governs the back key; touches outside the window
        // are not configured here.
        setCancelable(canceledOnTouchOutside);

        // When useAnim is false the window keeps the theme's animation; a zero animStyle selects
        // the bottom-sheet style.
        if (useAnim) {
            if (animStyle != 0)
                attr.windowAnimations = animStyle;
            else
                attr.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        }
        // Changes to attr take effect only once written back here.
        getWindow().setAttributes(attr);
    }

    public float dp2px(Context context, int value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return value * scale + 0.5f;
    }
}
