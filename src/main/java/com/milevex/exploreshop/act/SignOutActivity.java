/*
 * Lets a user delete their account after ticking an acknowledgement box. A tap on the confirm text
 * sends an account-removal request over OkHttp while a loading dialog shows. The reply is parsed
 * with Gson in the network callback and handed to the main thread through a Handler. On success it
 * wipes stored preferences, app data and the voice cache, drops the push alias, clears the
 * app-wide token and user, posts two refresh events and closes.
 */
package com.milevex.exploreshop.act;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.BindScoreData;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.AppDataCleaner;
import com.milevex.exploreshop.utils.AudioUtils;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import http.HttpClient;

import util.ActivityUtils;
import util.Logger;
import util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import event.RefreshEvent2;
import event.RefreshEvent3;

public class SignOutActivity extends BaseActivity {
    private static final String tag = "SGOTACT";
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.cb_check)
    public CheckBox cbCheck;
    @BindView(R.id.login_off)
    public TextView loginOff;
    /**
     * The Handler is created while the activity is built on the main thread, so runnables posted
     * from the OkHttp callbacks run on the UI thread, where views and toasts may be touched.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_out);
        // Binds the annotated views and the click handler; the returned Unbinder is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(SignOutActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // closed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick({R.id.img_back, R.id.login_off})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.login_off:
                // The request goes out only while the acknowledgement box is ticked; otherwise a
                // toast asks the user to tick it and nothing is sent.
                if (cbCheck.isChecked()) {
                    requestSignOut();
                } else {
                    Toast.makeText(SignOutActivity.this, "请勾选知悉声明", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void requestSignOut() {
        Logger.debug(tag, "goSignOut");

        loadingDialog.show();

        FormBody formBody = new FormBody.Builder()
                .add("captcha_code", "")
                .build();

        // Runs asynchronously; both callbacks arrive off the main thread and go back to it through
        // handler before touching the UI.
        HttpClient.getInstance().post("https://app.example/mobile/destroy", formBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String bodyStr = response.body().string();

                        Gson gson = new Gson();
                        // Parsed on the network thread; only errcode decides the outcome, and a
                        // non-zero code shows the server's message instead.
                        final ResponseData<BindScoreData> data = gson.fromJson(bodyStr, new TypeToken<ResponseData<BindScoreData>>() {
                        }.getType());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The user may have left the screen before the reply arrived, so a
                                // destroyed activity skips all handling.
                                if (ActivityUtils.isActivityDestroyed(SignOutActivity.this))
                                    return;

                                if (data.getErrcode() == 0) {
                                    onSignOutSuccess();
                                } else {
                                    ToastUtils.showToast(SignOutActivity.this, data.getMessage());
                                }
                            }
                        });
                    } else {
                        // A non-2xx status only logs and closes the response; no toast is shown,
                        // though the dialog is still dismissed in finally.
                        Logger.debug(tag, "数据获取失败-1");
                        response.close();
                    }
                } catch (Exception e) {
                    Logger.error(tag, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    // Runs whether parsing succeeded or threw, so the dialog does not stay up
                    // after any response.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(tag, "E: " + Log.getStackTraceString(e));

                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(SignOutActivity.this))
                            return;

                        ToastUtils.showToast(SignOutActivity.this, "请求失败-1");
                    }
                });
            }
        });
    }

    /**
     * Order matters here: the user id for the push alias is read from the application user before
     * setUser(null) clears it.
     */
    private void onSignOutSuccess() {
        SpUtils.clear(SignOutActivity.this);
        AppDataCleaner.clean(SignOutActivity.this);

        // No separator is added, so a cache dir of /data/x/cache yields /data/x/cache_voice/,
        // which is a sibling of the cache directory rather than a child of it.
        String voicePath = getCacheDir().getAbsolutePath() + "_voice/";
        File voiceDir = new File(voicePath);
        if (voiceDir.exists()) {
            AudioUtils.deleteDir(voiceDir);
        }

        TdbApplication.getInstance().deletePushAlias(TdbApplication.getInstance().getUser().getUserinfo().getId() + "");

        TdbApplication.getInstance().setToken(null);
        TdbApplication.getInstance().setUser(null);

        // Notifies EventBus subscribers so they can react to the cleared session; RefreshEvent3 is
        // posted with 0.
        EventBus.getDefault().post(new RefreshEvent2());
        EventBus.getDefault().post(new RefreshEvent3(0));

        ToastUtils.showToast(SignOutActivity.this, "账户已注销");

        finish();
    }
}
