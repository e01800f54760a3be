/*
 * Converts dp to pixels by screen density and rounds; for example, 10 dp at density 2.75 gives 28.
 */
package cn.org.bjca.signet.component.seal.utils;

import android.content.Context;

public class NotchScreenUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
