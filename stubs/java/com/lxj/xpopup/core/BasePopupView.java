// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core, 2.9.x API), which no registry serves:
// only the members and hooks the app's popups use, written from their code. show() inflates the
// subclass layout once and lays the popup over the activity window (dimmed unless hasShadowBg is
// false), on the main thread when called from another; a touch outside the content or the back
// key dismisses it when the options allow.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.lxj.xpopup.animator.PopupAnimator;

public class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x80000000;

    public PopupInfo popupInfo = new PopupInfo();

    private View contentView;
    private boolean created;
    private boolean showing;
    private boolean destroyed;
    private OnBackPressedCallback backCallback;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout inflated into the popup on its first show(). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Largest content width in pixels; 0 means no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest content height in pixels; 0 means no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Fixed content width in pixels; 0 keeps the layout's own width. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Fixed content height in pixels; 0 keeps the layout's own height. */
    protected int getPopupHeight() {
        return 0;
    }

    /**
     * Never called, so popups appear without animation, where the library runs the returned
     * animator on show and dismiss.
     */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Called once, after the layout is inflated, so findViewById finds its views. */
    protected void onCreate() {
    }

    /** Called each time the popup is shown. */
    protected void onShow() {
    }

    /** Called after the popup is removed. */
    protected void onDismiss() {
    }

    /** Return true to take over the back key; false lets it dismiss the popup when allowed. */
    protected boolean onBackPressed() {
        return false;
    }

    int contentGravity() {
        return Gravity.CENTER;
    }

    View content() {
        return contentView;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (showing || destroyed) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(contentView);
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.gravity = contentGravity();
        if (getPopupWidth() > 0) {
            lp.width = getPopupWidth();
        }
        if (getPopupHeight() > 0) {
            lp.height = getPopupHeight();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBack();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        } else {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        if (!created) {
            created = true;
            onCreate();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // The popup comes off at once, with none of the dismiss animation the library plays first.
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroyed = popupInfo.isDestroyOnDismiss;
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    private void handleBack() {
        if (!onBackPressed() && popupInfo.dismissOnBackPressed) {
            dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The popup is modal: every touch stops here; one that ends outside the content may close it.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside
                && !isOverContent(event.getX(), event.getY())) {
            dismiss();
        }
        return true;
    }

    private boolean isOverContent(float x, float y) {
        return contentView != null && x >= contentView.getLeft() && x < contentView.getRight()
                && y >= contentView.getTop() && y < contentView.getBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            return;
        }
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        int width = contentView.getMeasuredWidth();
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
        if (maxHeight > 0 && contentView.getMeasuredHeight() > maxHeight) {
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
