// Replacement for AndroidAutoSize (me.jessyan:autosize, not served): scales the density so that
// the screen is DESIGN_WIDTH_IN_DP wide, as the app's layouts were designed.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    /** The width of the app's designs, in dp. */
    public static final float DESIGN_WIDTH_IN_DP = 360f;

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH_IN_DP;
        float fontScale = system.scaledDensity / system.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
