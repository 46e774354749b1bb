// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup.core): a popup placed just below the view
// given to XPopup.Builder.atView (moved down by offsetY), kept inside the window; it opens above the
// view when there is no room below.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    int contentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = content();
        View anchor = popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] anchorPos = new int[2];
        int[] selfPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        getLocationInWindow(selfPos);
        int anchorLeft = anchorPos[0] - selfPos[0];
        int anchorTop = anchorPos[1] - selfPos[1];
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        // Left edges line up; an anchor on the right half lines up right edges instead.
        int x = anchorLeft + anchor.getWidth() / 2 > getWidth() / 2 ? anchorLeft + anchor.getWidth() - w : anchorLeft;
        x = Math.max(0, Math.min(x, getWidth() - w));
        int y = anchorTop + anchor.getHeight() + popupInfo.offsetY;
        if (y + h > getHeight() && anchorTop - popupInfo.offsetY - h >= 0) {
            y = anchorTop - popupInfo.offsetY - h;
        }
        content.layout(x, y, x + w, y + h);
    }
}
