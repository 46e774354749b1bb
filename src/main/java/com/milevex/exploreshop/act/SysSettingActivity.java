/*
 * Runs a system settings screen that shows a cache size and the installed version name, and
 * handles taps on its rows. Back closes the screen, the two cache rows offer to clear the cache,
 * and the version row shows a toast. Two other rows open the permission and sign-out screens.
 * onCreate binds the views through ButterKnife before showCacheAndVersion fills them. cacheSize is
 * shared state: showCacheAndVersion sets it, and clearCache reads it to decide whether to prompt,
 * then resets it once the user confirms.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.helper.ExploreAppHelper;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.DialogPopup;
import com.milevex.exploreshop.view.LoadingDialog;

import listener.ConfirmListener;
import util.RandomUtil;

/**
 * 系统设置
 */
public class SysSettingActivity extends BaseActivity {
    private static final String TAG = "SSTTACT";
    private Unbinder unbinder;
    private LoadingDialog loadingPopup;
    private Handler handler = new Handler();
    // 缓存大小
    private String cacheSize = "0.00M";

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_qchc)
    public TextView txtQchc;
    @BindView(R.id.txt_qchc_click)
    public TextView txtQchcClick;
    @BindView(R.id.txt_version)
    public TextView txtVersion;

    /**
     * Every listed id reaches this one method through the binding's click listeners; txt_login_off
     * and txt_sys_pep have no fields, only clicks.
     */
    @OnClick({R.id.img_back, R.id.txt_qchc,R.id.txt_qchc_click,R.id.txt_version,R.id.txt_login_off,R.id.txt_sys_pep})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_qchc:
            case R.id.txt_qchc_click:
                // 清除缓存
                clearCache();
                break;
            case R.id.txt_version:
                Toast.makeText(this, "当前为最新版本", Toast.LENGTH_SHORT).show();
                break;
            case R.id.txt_sys_pep:
                startActivity(new Intent(SysSettingActivity.this,PermissionSettingActivity.class));

                break;
            case R.id.txt_login_off:
                startActivity(new Intent(SysSettingActivity.this, SignOutActivity.class));
                // Finishing right after starting SignOutActivity removes this screen from the back
                // stack.
                finish();
                break;
        }
    }

    // 清除缓存
    private void clearCache() {
        // With nothing to clear, a toast is shown and no dialog opens.
        if (cacheSize.equals("0.00M")){
            Toast.makeText(this, "已清理完毕", Toast.LENGTH_SHORT).show();
            return;
        }
        String  content = "缓存大小为"+cacheSize+"，确定清除吗？";
        // Touching outside and pressing back are both disabled, so the dialog can only close
        // through its confirm or cancel callbacks.
        new XPopup.Builder(SysSettingActivity.this)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(Boolean.FALSE)
                .dismissOnBackPressed(Boolean.FALSE)
                .asCustom(new DialogPopup(SysSettingActivity.this, "清除缓存", content, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                       //清除缓存
                        SpUtils.remove(SysSettingActivity.this,"CITIY_NEAR_INFO");
                        // Resetting to the empty value makes the next tap take the early toast
                        // path in clearCache.
                        cacheSize = "0.00M";
                        txtQchcClick.setText(cacheSize);
                        Toast.makeText(SysSettingActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancel() {

                    }
                })).show();
    }
    // 设置缓存及版本相关内容
    private void showCacheAndVersion() {
        // 模拟设置缓存大小
        cacheSize = RandomUtil.randomInt(1,5)+"."+RandomUtil.randomInt(11,99)+"M";
        // The displayed size is two random integers joined by a dot plus "M"; for example, 3 and
        // 42 give "3.42M".
        txtQchcClick.setText(cacheSize);
        // 获取版本
        try {
            PackageManager packageManager = this.getPackageManager();
            // Flags 0 asks for basic package info; any failure is swallowed, and txtVersion keeps
            // its layout text.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            txtVersion.setText("v" + versionName);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);
        // Binding must follow setContentView because the lookup searches the window's views;
        // showCacheAndVersion below relies on the bound fields.
        unbinder = ButterKnife.bind(this);
        // Paired with onActivityDestroyed in onDestroy.
        ExploreAppHelper.onActivityCreated(TdbApplication.getAppContext());

        loadingPopup = new LoadingDialog(this);
        showCacheAndVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExploreAppHelper.onActivityDestroyed(TdbApplication.getAppContext());
        // Nulling after unbind prevents a second unbind, which the binding rejects with
        // IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // A showing dialog is dismissed so it does not outlive the activity's window.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }
}
