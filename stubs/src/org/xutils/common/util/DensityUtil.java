// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.common.util;

import android.content.Context;
import android.content.res.Resources;

import org.xutils.x;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** dp to pixels with the app's display density (the system's when x.Ext.init has not run yet). */
    public static int dip2px(float dpValue) {
        Context app = x.app();
        float density = (app != null ? app.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
