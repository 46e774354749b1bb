/*
 * Applies one shared status-bar setup through ImmersionBar when each activity is created, and
 * plays slide animations whenever an activity is started or finished. Subclasses adjust the bar by
 * overriding the four hook methods, which initImmersionBar reads.
 */
package com.milevex.exploreshop.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.milevex.exploreshop.R;

import androidx.annotation.Nullable;

public class BaseActivity extends AppCompatActivity {

    /**
     * 初始化沉浸式
     */
    public void initImmersionBar() {

        // onCreate calls this before a subclass's own onCreate code runs, so an override must not
        // rely on views or fields the subclass sets up later. A getStatusBarView that returns null
        // before setContentView just skips that step.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarColor(getStatusBarColor())
                .statusBarDarkFont(true)
                .fullScreen(isFullScreen());
        if (isHideStatusBar()) {
            mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        }
        if (getStatusBarView() != null) {
            mImmersionBar.statusBarView(getStatusBarView());
        }
        // Nothing reaches the window until init is called, so this call stays last.
        mImmersionBar.init();
    }

    /**
     * 是否全屏显示
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 是否隐藏状态栏
     */
    public boolean isHideStatusBar() {
        return false;
    }

    /**
     * 获取StatusBarView
     */
    public View getStatusBarView() {
        return null;
    }

    /**
     * 获取状态栏颜色
     */
    public int getStatusBarColor() {
        // Returns a color resource id, not a packed ARGB value, because statusBarColor is given
        // the id.
        return R.color.transparent;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must come right after finish or startActivity to replace the
        // default animation; closing slides the opposite way to opening.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
