/*
 * Start screen: it restores a cached user from shared preferences into the application, then
 * decides whether to continue. If the "LAUNCHER" flag already reads "true", it initialises the
 * SDKs and opens MainActivity after a 2-second delay. Otherwise it shows a privacy dialog:
 * accepting stores the flag and continues the same way, while declining closes the screen. The
 * screen runs full screen, and initImmersionBar sets up the status bar accordingly.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.milevex.exploreshop.MainActivity;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.version.PrivacyDialog;

import util.ActivityUtils;
import util.Logger;

public class LauncherActivity extends BaseActivity {

    private static final String TAG = "LUCACT";

    private PrivacyDialog privacyDialog;

    /**
     * USER_INFO holds the JSON of a whole ResponseData wrapper, and an empty string means nothing
     * is stored. A parse error, or null data failing at toString, lands in the catch, so setUser
     * is skipped and the launch continues.
     */
    private void loadUserInfo() {
        try {
            Object obj = SpUtils.get(this, "USER_INFO", "");
            if (obj == null || obj.equals("")) {
                Logger.debug(TAG, "user data is null");
                return;
            }
            String userInfo = (String) obj;
            Gson gson = new Gson();
            ResponseData<UserBean> responseData =
                    gson.fromJson(userInfo, new TypeToken<ResponseData<UserBean>>() {
                    }.getType());
            UserBean user = responseData.getData();
            Logger.debug(TAG, "user: " + user.toString());
            TdbApplication.getInstance().setUser(user);
        } catch (Exception e) {
            Logger.error(TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    private void jumpToMain() {
        // SDK setup happens only on this path, so it runs only after the privacy dialog has been
        // accepted at some point.
        TdbApplication.getInstance().initSdks();
        // The Runnable waits 2000 ms. The destroyed check skips the start if the user left during
        // the delay, and finish removes this screen from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(LauncherActivity.this)) return;
                startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);
    }

    private void showPrivacyDialog() {
        privacyDialog = new PrivacyDialog(this, "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before moving on, so the next launch skips the dialog.
                SpUtils.put(LauncherActivity.this, "LAUNCHER", "true");
                jumpToMain();
                privacyDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so the dialog is shown again on the next launch.
                finish();
            }
        });
        privacyDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        loadUserInfo();

        // "LAUNCHER" becomes "true" once the privacy dialog has been accepted
        String accepted = (String) SpUtils.get(this, "LAUNCHER", "false");
        Logger.debug(TAG, "accepted: " + accepted);
        // The stored value is cast to String above, so it must have been saved as a String.
        if (accepted.equals("true")) {
            jumpToMain();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * Read by initImmersionBar through bar.fullScreen.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarColor(getStatusBarColor());
        // A false value keeps light status bar icons over the launcher layout.
        bar.statusBarDarkFont(false);
        bar.fullScreen(isFullScreen());
        // Hiding the status bar is left to the base class's isHideStatusBar.
        if (isHideStatusBar()) {
            bar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        }
        if (getStatusBarView() != null) {
            bar.statusBarView(getStatusBarView());
        }
        // The settings above take effect only when init is called, so it must come last.
        bar.init();
    }
}
