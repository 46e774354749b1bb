// Stand-in for XPopup's XPopupUtils (com.lxj.xpopup.util): only getScreenHeight, which the popups call.
package com.lxj.xpopup.util;

import android.content.Context;

public final class XPopupUtils {

    private XPopupUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
