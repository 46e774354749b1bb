/*
 * Screen that lets a user submit a withdrawal of up to an amount passed in the launching Intent,
 * after making sure an Alipay account is bound. onCreate binds views and calls initData, which
 * reads the cached user, opens the bind dialog when the account is unbound, and installs a watcher
 * that flags over-limit input. The confirm button calls submitWithdraw, which posts the typed
 * amount over OkHttp. Responses arrive on a background thread and reach the UI through the shared
 * Handler. On success the screen switches to a result layout and relabels the button so the next
 * tap closes the activity; binding runs from the dialog through authListener to bindAlipay.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alipay.sdk.app.OpenAuthTask;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.KeyboardUtils;
import com.milevex.exploreshop.utils.LevelUpUtils;
import com.milevex.exploreshop.view.DialogBindZfbPopup;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import listener.ConfirmListener;
import callback.ResultCallback;
import event.RefreshEvent2;
import org.greenrobot.eventbus.EventBus;
import http.HttpClient;
import util.ActivityUtils;
import tools.AmountUtils;
import util.ErrorHandler;
import util.Logger;
import util.ToastUtils;
import alipay.AlipayAuthHelper;

public class TxActivity extends BaseActivity {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "TXACTACT";
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_title)
    public TextView txtTitle;
    @BindView(R.id.txt_result)
    public TextView txtResult;
    @BindView(R.id.txt_des)
    public TextView txtDes;
    @BindView(R.id.txt_je)
    public TextView txtJe;
    @BindView(R.id.txt_txje_des)
    public TextView txtTxjeDes;
    @BindView(R.id.txt_result_des)
    public TextView txtResultDes;
    @BindView(R.id.txt_txje_des_2)
    public TextView txtTxjeDes2;
    @BindView(R.id.txt_dkrw)
    public TextView txtDkrw;
    @BindView(R.id.txt_ktx)
    public TextView txtKtx;
    @BindView(R.id.txt_wdgd)
    public EditText txtWdgd;
    @BindView(R.id.txt_qbtx)
    public TextView txtQbtx;
    @BindView(R.id.txt_txz)
    public TextView txtTxz;
    @BindView(R.id.txt_tx_je)
    public TextView txtTxJe;
    @BindView(R.id.txt_txz_rout)
    public TextView txtTxzRout;
    @BindView(R.id.txt_tx_je_num)
    public TextView txtTxJeNum;
    @BindView(R.id.btn_ok)
    public Button btnOk;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy so the bound view fields
     * are cleared.
     */
    private Unbinder unbinder;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * OkHttp callback threads run on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler();

    /**
     * Shared by bindAlipay, submitWithdraw and requestUserRefresh; every dismissal checks
     * isShowing first, so closing it twice does no harm.
     */
    private LoadingDialog loadingDialog;

    /**
     * Upper limit from the "VALUE" extra, replaced by "0" when missing or empty; the text watcher
     * compares input against it and txtQbtx copies it into the input.
     */
    private String amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx);
        // Must follow setContentView because the lookups search the inflated layout; initData then
        // relies on these fields.
        unbinder = ButterKnife.bind(this);
        this.loadingDialog = new LoadingDialog(this);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Status bar setup with light (non-dark) font; colour, full-screen, hidden-bar and status bar
     * view come from getStatusBarColor, isFullScreen, isHideStatusBar and getStatusBarView.
     */
    @Override
    public void initImmersionBar(){
        ImmersionBar mImmersionBar =  ImmersionBar.with(this);
        mImmersionBar.statusBarColor(getStatusBarColor());
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.fullScreen(isFullScreen());
        if (isHideStatusBar()) {
            mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        }
        if (getStatusBarView() != null) {
            mImmersionBar.statusBarView(getStatusBarView());
        }
        mImmersionBar.init();
    }

    /**
     * btnOk serves as both submit and close: after showResultState relabels it, the text
     * comparison sends the tap to finish instead of submitting again.
     */
    @OnClick({R.id.img_back, R.id.txt_qbtx, R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_qbtx:
                fillMaxAmount();
                break;
            case R.id.btn_ok:
                if (btnOk.getText().equals("关闭")) {
                    finish();
                } else {
                    submitWithdraw();
                }
                break;
        }
    }

    private void fillMaxAmount() {
        txtDkrw.setTextColor(getResources().getColor(R.color.color_e54235));
        txtTxjeDes2.setVisibility(View.INVISIBLE);
        txtKtx.setVisibility(View.INVISIBLE);
        txtWdgd.setText(AmountUtils.toDouble(amount) + "");
    }

    /**
     * Sends the Alipay auth code as form field "auth_code". On a non-zero errcode the bind dialog
     * opens again so the user can retry, and ErrorHandler also receives the code.
     */
    private void bindAlipay(String authCode) {
        loadingDialog.show();
        FormBody body = new FormBody.Builder().add("auth_code", authCode).build();
        String url = "https://api.example/mobile/bind_alipay";

        HttpClient.getInstance().post(url, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        Logger.debug(TAG, "response : " + (res == null ? "数据为空" : res));
                        Gson gson = new Gson();
                        // Parsing happens on the OkHttp thread; the result is final so the posted
                        // runnable can capture it.
                        final ResponseData responseData = gson
                                .fromJson(res, new TypeToken<ResponseData>() {
                                }.getType());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may be gone by the time this runs; returning early
                                // keeps toasts and the dialog from targeting a destroyed activity.
                                if (ActivityUtils.isActivityDestroyed(TxActivity.this)) {
                                    return;
                                }
                                if (responseData.getErrcode() == 0) {
                                    ToastUtils.showToast(TxActivity.this, "绑定成功");
                                } else {
                                    ToastUtils.showToast(TxActivity.this, responseData.getMessage());
                                    showBindDialog();
                                    ErrorHandler.handleError(TxActivity.this, responseData.getErrcode());
                                }

                            }
                        });

                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "goOut E: " + Log.getStackTraceString(e));
                    Logger.debug(TAG, "数据获取失败-2");
                } finally {
                    // Runs on the callback thread whether the body was handled, rejected or threw.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // A network failure closes the dialog here, then the failure toast is posted to
                // the UI thread.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(TxActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(TxActivity.this, "绑定失败");
                    }
                });
            }
        });

    }

    /**
     * Receives the authorization result started from showBindDialog. Only OpenAuthTask.OK is acted
     * on, and any other result code is ignored. Of the returned fields only auth_code is used, the
     * rest are logged, and an empty auth_code shows the failure toast instead of calling
     * bindAlipay.
     */
    private OpenAuthTask.Callback authListener = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle) {
            if (resultCode == OpenAuthTask.OK) {
                String app_id = bundle.getString("app_id");
                String authCode = bundle.getString("auth_code");
                String result_code = bundle.getString("result_code");
                String scope = bundle.getString("scope");
                String state = bundle.getString("state");
                Logger.debug(TAG, "app_id: " + app_id + " ,result_code: "
                        + result_code + " ," + "scope: " + scope + " ,state: " + state);

                if (TextUtils.isEmpty(authCode)) {
                    ToastUtils.showToast(TxActivity.this, "绑定失败");
                    return;
                }
                bindAlipay(authCode);

            }

        }
    };

    /**
     * Reloads user info after a successful withdrawal; on success it posts RefreshEvent2 on the
     * default EventBus for subscribers to update. Both outcomes close the loading dialog if it is
     * still showing.
     */
    private void requestUserRefresh() {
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

    /**
     * Returns early when there is no user or no userinfo, leaving the amount label and input
     * watcher unset. Any is_bind_alipay value other than 1 opens the bind dialog, and setup
     * continues behind it.
     */
    private void initData() {
        TdbApplication app = TdbApplication.getInstance();
        UserBean userBean = app.getUser();
        if (userBean == null) {
            return;
        }
        UserBean.Userinfo userinfo = userBean.getUserinfo();
        if (userinfo == null) {
            return;
        }

        if (userinfo.getIs_bind_alipay() != 1) {
            showBindDialog();
        }

        Intent i = getIntent();
        this.amount = i.getStringExtra("VALUE");
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        }
        txtJe.setText("￥" + amount);
        // Keeps two hints in step with the input: txtKtx shows only while the field is empty, and
        // txtTxjeDes2 shows when the parsed value exceeds amount. With amount "50", typing "60"
        // shows txtTxjeDes2 and "50" hides it. submitWithdraw reads that visibility as its
        // validation flag.
        txtWdgd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    txtKtx.setVisibility(View.GONE);
                    String value = charSequence.toString();
                    try {
                        double curWithdrawValue = Double.parseDouble(value);
                        if (curWithdrawValue > AmountUtils.toDouble(amount)) {
                            txtTxjeDes2.setVisibility(View.VISIBLE);
                        } else {
                            txtTxjeDes2.setVisibility(View.INVISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                    }
                } else {
                    txtKtx.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Swaps the form for the result views. Input views become INVISIBLE, so they keep their layout
     * space. The button gets the label that onClick checks to close the screen, and the keyboard
     * is hidden.
     */
    private void showResultState() {
        txtDes.setVisibility(View.INVISIBLE);
        txtJe.setVisibility(View.INVISIBLE);
        txtTxjeDes.setVisibility(View.INVISIBLE);
        txtTxjeDes2.setVisibility(View.INVISIBLE);
        txtDkrw.setVisibility(View.INVISIBLE);
        txtWdgd.setVisibility(View.INVISIBLE);
        txtKtx.setVisibility(View.INVISIBLE);
        txtQbtx.setVisibility(View.INVISIBLE);

        txtResult.setVisibility(View.VISIBLE);
        txtResultDes.setVisibility(View.VISIBLE);
        txtTxJe.setVisibility(View.VISIBLE);
        txtTxJeNum.setVisibility(View.VISIBLE);

        btnOk.setText("关闭");
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * The only local check is txtTxjeDes2's visibility set by the watcher; the field text is then
     * sent unchanged as form field "amount".
     */
    private void submitWithdraw() {
        // Shown before validation, so each early return below must dismiss it again.
        loadingDialog.show();
        if (txtTxjeDes2.getVisibility() == View.VISIBLE) {
            ToastUtils.showToast(this, "提现金额错误");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        Editable editable = txtWdgd.getText();
        if (editable == null) {
            ToastUtils.showToast(this, "提现金额错误");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        final String withdraw = editable.toString();

        FormBody body = new FormBody.Builder().add("amount", withdraw).build();
        String url = "https://api.example/mobile/withdraw/do";
        HttpClient.getInstance().post(url, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String res = response.body().string();
                        Logger.debug(TAG, "response : " + (res == null ? "数据为空" : res));
                        Gson gson = new Gson();
                        final ResponseData responseData = gson
                                .fromJson(res, new TypeToken<ResponseData>() {
                                }.getType());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtils.isActivityDestroyed(TxActivity.this)) {
                                    return;
                                }
                                if (responseData.getErrcode() == 0) {
                                    ToastUtils.showToast(TxActivity.this, "提现成功");

                                    // The cast relies on Gson having read data as a JSON object
                                    // into a LinkedTreeMap; its "withdraw" entry becomes the
                                    // amount shown in the result view.
                                    LinkedTreeMap<String,String> data = (LinkedTreeMap<String,String>)responseData.getData();
                                    txtTxJeNum.setText("￥" + data.get("withdraw"));
                                    showResultState();
                                    requestUserRefresh();
                                } else {
                                    ToastUtils.showToast(TxActivity.this, responseData.getMessage());
                                    ErrorHandler.handleError(TxActivity.this, responseData.getErrcode());
                                }
                            }
                        });

                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "数据获取失败-2");
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(TxActivity.this)) {
                            return;
                        }
                        ToastUtils.showToast(TxActivity.this, "提交失败-1");
                    }
                });
            }
        });
    }

    /**
     * Builds a popup that outside touches and the back key cannot close, so the user must either
     * bind or leave: cancel finishes the activity and confirm starts Alipay authorization,
     * reported to authListener. Each call builds a new popup, and isDestroyOnDismiss(true)
     * releases it once dismissed.
     */
    private void showBindDialog() {
        XPopup.Builder builder = new XPopup.Builder(this);
        BasePopupView bpv = builder.isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new DialogBindZfbPopup(this, "", "您尚未绑定支付宝，请先进行绑定。 ", "去绑定", new ConfirmListener() {
                    @Override
                    public void onCancel() {
                        TxActivity.this.finish();
                    }

                    @Override
                    public void onConfirm() {
                        AlipayAuthHelper.authorize(TxActivity.this, authListener);
                    }
                }));
        bpv.show();
    }


}
