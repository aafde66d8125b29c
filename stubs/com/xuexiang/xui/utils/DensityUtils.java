// Stand-in for XUI's DensityUtils (dp/sp to pixels).
package com.xuexiang.xui.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtils {

    /** dp to px. */
    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** sp to px. */
    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }
}
