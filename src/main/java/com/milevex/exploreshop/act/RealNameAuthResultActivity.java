/*
 * Shows the result of a real-name submission, read from the boolean TYPE extra that
 * RealNameAuthActivity sets. A false value swaps in the failure image and texts, and then txt_ok
 * reopens the form. A true value keeps the layout's own content and refreshes the user's data
 * through LevelUpUtils, posting RefreshEvent2 on the default EventBus once that succeeds.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.utils.LevelUpUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import callback.ResultCallback;

import event.RefreshEvent2;

import org.greenrobot.eventbus.EventBus;

public class RealNameAuthResultActivity extends BaseActivity {

    private static final String TAG = "RLNMATRSTACT";
    //初始信息
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.img_bg)
    public ImageView imgBg;
    @BindView(R.id.txt_des)
    public TextView txtDes; //主信息
    @BindView(R.id.txt_des_2)
    public TextView txtDes2;
    @BindView(R.id.txt_ok)
    public TextView txtOk;

    private Handler handler = new Handler();
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    /**
     * Assigned from the extra in showResult during onCreate, before any click can read it.
     */
    private boolean isSuccess = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_result);
        unbinder = ButterKnife.bind(this);
        showResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the first call because unbind throws if it is called twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void refreshUserInfo() {
        // Created only on the success path. Both callbacks close it whether or not the refresh
        // works, and only success posts the event.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        LevelUpUtils.refreshUserInfo(this, new ResultCallback() {
            @Override
            public void onFailure() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                EventBus.getDefault().post(new RefreshEvent2());
            }
        });
    }

    //界面显示
    private void showResult() {
        // A missing extra reads as false, so opening this screen without TYPE shows the failure
        // state.
        isSuccess = getIntent().getBooleanExtra("TYPE", false);
        if(!isSuccess){
            imgBg.setImageResource(R.mipmap.sfz_fail);
            txtDes.setText("身份认证失败");
            txtDes2.setText("您的实名认证审核没有通过！");
            txtOk.setText("重新认证");
        }else{
            refreshUserInfo();
        }
    }

    @OnClick({R.id.img_back, R.id.txt_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_ok:
                // After a failure, a new form is started before this screen finishes; after
                // success, the button only closes the screen.
                if (!isSuccess) {
                    startActivity(new Intent(this, RealNameAuthActivity.class));
                }
                finish();
                break;
        }
    }
}
