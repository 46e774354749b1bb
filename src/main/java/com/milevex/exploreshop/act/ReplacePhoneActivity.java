/*
 * Lets a logged-in user replace the bound phone number. The current number is shown masked, and
 * the new one is typed into a field that groups its digits as 3-4-4 with spaces. An SMS code is
 * requested for that number, then the number and the code are posted to the bind endpoint. The
 * activity listens to its own phone field: onTextChanged adds or removes the grouping spaces and
 * enables the get-code button only when there are 11 digits. Network callbacks show messages
 * through handler posts in showMessageOn, and a successful bind clears the stored session and
 * opens phone login.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.AppUtils;
import com.milevex.exploreshop.utils.KeyboardUtils;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.DialogPhoneImagePopup;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import listener.ConfirmListener;

import event.RefreshEvent2;

import org.greenrobot.eventbus.EventBus;

import http.HttpClient;

import util.ActivityUtils;
import tools.ClickUtils;
import util.ErrorHandler;
import util.Logger;
import tools.PhoneValidator;

/**
 * 修改手机号码页面
 *
 */
public class ReplacePhoneActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = "RLSPNEACT";

    @BindView(R.id.edt_yam)
    public EditText edtYam;
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.txt_get_code)
    public TextView txtGetCode;

    /**
     * Digits only, with spaces removed; set in requestSmsCode and sent to the SMS endpoint.
     */
    private String normalizedPhone;     // 标准化格式的手机号码
    private String inputPhone;          // 输入的手机号码

    private Unbinder unbinder;

    private LoadingDialog loadingDialog;

    private CountDownTimer countDownTimer;

    /**
     * Length of the field text, spaces included, as it stood after the last onTextChanged.
     * Comparing it with the new length tells typing apart from deleting.
     */
    private int lastLength = 0; // 上次输入的长度
    private boolean deleting = false;  // 标志是否删除操作

    /**
     * Created on the main thread along with the activity, so HTTP callbacks can post toasts and
     * navigation through it to the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);

        unbinder = ButterKnife.bind(this);

        initPhoneInfo();
    }

    /**
     * 初始化手机号码
     */
    private void initPhoneInfo() {
        loadingDialog = new LoadingDialog(this);

        // getUser() and its userinfo are dereferenced without checks, so a user must already be
        // loaded when this screen opens.
        String userPhone = TdbApplication.getInstance().getUser().getUserinfo().getPhone(); // 获取手机号码
        try {
            tvTitle.setText(AppUtils.maskPhone(userPhone));
        } catch (Exception e) {
            // 号码处理失败时直接显示原号码
            tvTitle.setText(userPhone);
        }

        setupPhoneInput();
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // While the countdown runs, a tap sends nothing and starts no second timer.
        if (countDownTimer != null) {
            return;
        }
        // The field holds grouped text such as "123 4567 8901"; removing the spaces below gives
        // the 11 digits that are validated and sent.
        inputPhone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(inputPhone)) {
            Toast.makeText(this, getString(R.string.str_phone_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        normalizedPhone = inputPhone.replaceAll(" ", "");

        // 校验手机号码格式
        if (!PhoneValidator.isValid(normalizedPhone)) {
            Toast.makeText(this, getString(R.string.str_phone_invalid), Toast.LENGTH_SHORT).show();
            return;
        }

        // The label changes before the timer starts, and onTick then overwrites it with the
        // remaining seconds.
        txtGetCode.setText(R.string.get_code_2);

        // Held in a one-element array so the anonymous timer can change it. It starts at 60 and is
        // shown before each decrement, so the first tick shows 60s and the next 59s, and it never
        // goes below 0.
        final int[] count = {60};

        // 启动倒计时
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (ActivityUtils.isActivityDestroyed(ReplacePhoneActivity.this)) {
                    return;
                }

                txtGetCode.setText(count[0] + "s");
                if (count[0] > 0) {
                    count[0]--;
                }
            }

            @Override
            public void onFinish() {
                // Clearing the field lets requestSmsCode start a new request again.
                countDownTimer = null;
                if (ActivityUtils.isActivityDestroyed(ReplacePhoneActivity.this)) {
                    return;
                }

                txtGetCode.setText(R.string.get_code);
                count[0] = 60;
            }
        };
        // The 60-second timer with 1-second ticks also locks resending, because countDownTimer
        // stays non-null until onFinish or onDestroy clears it. It starts before the request is
        // sent, so it runs whatever the request's outcome.
        countDownTimer.start();
        sendBindSms(normalizedPhone);
    }

    /**
     * 设置手机号码输入
     */
    private void setupPhoneInput() {
        SpannableString ss = new SpannableString("请输入手机号码");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etPhone.setHint(ss);

        etPhone.addTextChangedListener(this);

        // 设置输入长度
        InputFilter[] filters = {new InputFilter.LengthFilter(13)};
        // 13 characters hold 11 digits plus the two grouping spaces. The numeric keyboard set next
        // cannot type spaces, so only onTextChanged adds them.
        etPhone.setFilters(filters);

        // 设置数字输入键盘
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits are made on a copy. Writing the copy back with setPhoneText re-enters this method
        // through the same listener, and the length checks then treat that call as ordinary input.
        StringBuffer stringBuffer = new StringBuffer(s);

        // 检测是否为删除操作
        if (s.length() > lastLength) {
            deleting = false; // 增加操作
        } else {
            deleting = true;  // 删除操作
        }

        // 插入空格
        if (!deleting && (s.length() == 4 || s.length() == 9)) {
            // Typing the 4th digit turns "1234" (length 4, previous 3) into "123 4", and typing
            // the 8th turns "123 45678" (length 9) into "123 4567 8". The nested call sees the
            // longer text and matches neither length. lastLength is then taken from the buffer,
            // not from s, so after "123 4" it is 5 and the next comparison uses the text that is
            // actually shown.
            if (s.length() == 4) {
                stringBuffer.insert(3, " ");
            } else {
                stringBuffer.insert(8, " ");
            }

            setPhoneText(stringBuffer);
        }

        // 处理删除操作中的空格
        if (deleting && (s.length() == 4 || s.length() == 9)) {
            // Deleting "4" from "123 4" leaves "123 " (length 4), and the trailing space is
            // removed too, giving "123". In the same way "123 4567 " becomes "123 4567".
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            setPhoneText(stringBuffer);
        }

        // 记录当前长度
        lastLength = stringBuffer.length();

        // Getting a code is only clickable once all 11 digits are present, grouped or pasted
        // without spaces.
        if (stringBuffer.toString().replace(" ", "").length() == 11) {
            txtGetCode.setTextColor(getResources().getColor(R.color.color_333333));
            txtGetCode.setClickable(true);
        } else {
            txtGetCode.setTextColor(getResources().getColor(R.color.color_999999));
            txtGetCode.setClickable(false);
        }
    }

    /**
     * setText does not keep the cursor at the end, so it is moved there; the grouping logic
     * assumes editing happens at the end.
     */
    private void setPhoneText(StringBuffer stringBuffer) {
        etPhone.setText(stringBuffer.toString());
        etPhone.setSelection(stringBuffer.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from reaching views that unbind() is about to null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each action first checks ClickUtils.isFastClick and returns early, so rapid repeats are
     * dropped.
     */
    @OnClick({R.id.iv_back, R.id.txt_get_code, R.id.btn_ok})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (ClickUtils.isFastClick())
                    return;
                finish();
                break;
            case R.id.txt_get_code:
                if (ClickUtils.isFastClick())
                    return;

                requestSmsCode();
                break;
            case R.id.btn_ok:
                if (ClickUtils.isFastClick())
                    return;

                // The phone has its spaces removed and the code is trimmed. Neither is checked
                // here before the request is sent.
                bindPhone(etPhone.getText().toString().replaceAll(" ", ""), edtYam.getText().toString().trim());
                break;
        }
    }

    /**
     * 发送手机号码信息，实现修改手机号码给逻辑
     */
    private void bindPhone(String phone, String captcha) {
        loadingDialog.show();

        KeyboardUtils.hideKeyboard(this);

        // The form carries the new number as phone and the SMS code as captcha_code.
        FormBody body = new FormBody.Builder()
                .add("phone", phone)
                .add("captcha_code", captcha)
                .build();
        String url = "https://app.example/mobile/bind_phone";
        HttpClient.getInstance().post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "sendLogin E2=" + Log.getStackTraceString(e));
                loadingDialog.dismiss();

                showMessageOn(ReplacePhoneActivity.this, "登录失败-4");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        Logger.info(TAG, "response : " + (data != null ? data : "数据为空"));

                        Gson gson = new Gson();
                        Type type = new TypeToken<ResponseData<UserBean>>() {
                        }.getType();
                        final ResponseData<UserBean> result = gson.fromJson(data, type);
                        // On success, the session and navigation changes are posted to the main
                        // thread; the failure paths only toast through showMessageOn.
                        if (result.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityDestroyed(ReplacePhoneActivity.this)) {
                                        return;
                                    }

                                    showMessageOn(ReplacePhoneActivity.this, result.getMessage());

                                    // The saved user info and token are removed through SpUtils
                                    // under the keys USER_INFO and USER_TOKEN.
                                    SpUtils.remove(ReplacePhoneActivity.this, "USER_INFO");
                                    SpUtils.remove(ReplacePhoneActivity.this, "USER_TOKEN");

                                    // The push alias is deleted using the id read from getUser(),
                                    // so this must run before setUser(null) below clears the user.
                                    TdbApplication.getInstance().deletePushAlias("" + TdbApplication.getInstance().getUser().getUserinfo().getId());
                                    TdbApplication.getInstance().setToken(null);
                                    TdbApplication.getInstance().setUser(null);


                                    // Other screens are told to refresh first; then the login
                                    // screen opens and this one finishes.
                                    EventBus.getDefault().post(new RefreshEvent2());
                                    startActivity(new Intent(ReplacePhoneActivity.this, PhoneLoginActivity.class));
                                    finish();
                                }
                            });
                        } else {
                            // A non-zero errcode shows a fixed message and passes the code to
                            // ErrorHandler.
                            showMessageOn(ReplacePhoneActivity.this, "登录失败-1");
                            ErrorHandler.handleError(ReplacePhoneActivity.this, result.getErrcode());
                        }
                    } else {
                        showMessageOn(ReplacePhoneActivity.this, "登录失败-2");
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "sendLogin E: " + Log.getStackTraceString(e));
                    showMessageOn(ReplacePhoneActivity.this, "登录失败-3");
                } finally {
                    // Runs after every response that arrives, success or not; the work posted on
                    // success runs later on the main thread.
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 发送验证码，待验证输入合法后才调用
     */
    private void sendBindSms(String phone) {
        loadingDialog.show();

        FormBody body = new FormBody.Builder()
                .add("phone", phone)
                .build();

        String url = "https://app.example/mobile/send_bind_sms";
        HttpClient.getInstance().post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(TAG, "E=" + Log.getStackTraceString(e));
                loadingDialog.dismiss();

                showMessageOn(ReplacePhoneActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();

                        Gson gson = new Gson();
                        // Parsed as a raw ResponseData because only the message is used, and the
                        // server's message is shown whatever its errcode.
                        final ResponseData result = gson.fromJson(data, ResponseData.class);
                        showMessageOn(ReplacePhoneActivity.this, result.getMessage());
                    } else {
                        // A non-2xx status and a parse error both show the same generic message.
                        showMessageOn(ReplacePhoneActivity.this, "服务器异常");
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "E=" + Log.getStackTraceString(e));
                    showMessageOn(ReplacePhoneActivity.this, "服务器异常");
                } finally {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a modal popup with a masked number. isDestroyOnDismiss(true) frees it once dismissed,
     * and neither outside touches nor the back key close it.
     */
    private void showSuccessPopup() {
        String phone = "18888888888";

        String maskedPhone = AppUtils.maskPhone(phone);

        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(Boolean.FALSE)
                .dismissOnBackPressed(Boolean.FALSE)
                .asCustom(new DialogPhoneImagePopup(this, "手机号码修改成功", maskedPhone, new ConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }))
                .show();
    }

    /**
     * Toasts may be requested from HTTP callbacks, so each one is posted to the main-thread
     * handler; the activity passed in serves as the toast's context.
     */
    private void showMessageOn(final ReplacePhoneActivity activity, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
