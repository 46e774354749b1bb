/*
 * Runs the phone-number login screen. Typing into etPhone goes through onTextChanged, which groups
 * the digits 3-4-4. The get-code tap runs requestSmsCode, which validates the number, starts a
 * 60-second cooldown and posts it through sendSmsCode; the OK tap runs viewClick, which posts the
 * number and code through login. Both requests answer on callbacks that report through
 * showToastOnUi and dismiss the shared loadingDialog, and a successful login stores the user in
 * SpUtils and TdbApplication before opening MainActivity. countDownTimer doubles as the cooldown
 * flag and is cleared by its own onFinish or by onDestroy.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.MainActivity;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.KeyboardUtils;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import http.HttpClient;

import util.ActivityUtils;
import tools.ClickUtils;
import util.Logger;
import tools.PhoneValidator;

/**
 * Implements TextWatcher itself so onTextChanged can regroup the digits; setupPhoneInput registers
 * it on etPhone.
 */
public class PhoneLoginActivity extends BaseActivity implements TextWatcher{
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    @BindView(R.id.edt_yam)
    public EditText edtYam;
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.txt_get_code)
    public TextView txtGetCode;
    @BindView(R.id.cb_check)
    public CheckBox mcheckBox;
    @BindView(R.id.tv_agreement)
    public TextView tvAgreement;
    private int lastLength = 0;// 手机号长度
    private boolean deleting = false;// 记录是否正在删除
    /**
     * rawPhone keeps the trimmed field text with its grouping spaces, and phoneNumber is the same
     * text without them, e.g. "138 1234 5678" becomes "13812345678", which is the form sent to the
     * server.
     */
    private String phoneNumber, rawPhone;
    private CountDownTimer countDownTimer;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static PhoneLoginActivity instance;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the main looper; showToastOnUi uses it to show toasts from network callbacks.
     */
    private Handler handler = new Handler();
    private static final String TAG = "PHOLOGACT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        instance = this;
        // Views must be bound before initialize, because every setup step there reads the bound
        // fields.
        unbinder = ButterKnife.bind(this);
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls after the screen is gone.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The binding's unbind throws if called twice, so the reference is nulled after the first
        // call.
        if(unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        instance = null;
    }

    /**
     * Checks run in order (cooldown, empty, PhoneValidator, agreement), and each failure shows a
     * toast and returns before any timer or request starts.
     */
    private void requestSmsCode() {
        // While the countdown runs, a tap sends nothing and starts no second timer.
        if (countDownTimer != null) {
            return;
        }
        rawPhone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(rawPhone)) {
            Toast.makeText(PhoneLoginActivity.this, getString(R.string.str_phone_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Removes the grouping spaces inserted by onTextChanged, so the validator sees only
        // digits.
        phoneNumber = rawPhone.replaceAll(" ", "");
        if (!PhoneValidator.isValid(phoneNumber)) {
            Toast.makeText(PhoneLoginActivity.this, getString(R.string.str_phone_invalid), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!mcheckBox.isChecked()) {
            Toast.makeText(PhoneLoginActivity.this, getString(R.string.str_please_read_and_agree_to_agreement), Toast.LENGTH_SHORT).show();
            return;
        }
        txtGetCode.setText(R.string.get_code_2);
        // A one-element array lets the anonymous timer change the counter; each tick shows the
        // current value and then lowers it, never below 0.
        final int[] second = {60};
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long l) {
                if (ActivityUtils.isActivityDestroyed(PhoneLoginActivity.this)) return;
                txtGetCode.setText(second[0] + "s");
                if(second[0] > 0) {
                    second[0]--;
                }
            }

            @Override
            public void onFinish() {
                // Nulling the timer is what lets requestSmsCode run again, and it happens before
                // the destroyed check so it applies even after the screen is gone.
                countDownTimer = null;
                if (ActivityUtils.isActivityDestroyed(PhoneLoginActivity.this)) return;
                txtGetCode.setText(R.string.get_code);
                second[0] = 60;
            }
        };
        countDownTimer.start();
        // The request is sent after the timer starts, so the cooldown runs even if sending fails.
        sendSmsCode(phoneNumber);
    }

    /**
     * Sets the checkbox from the launching intent's is_checked extra (false if absent) and makes
     * two parts of the agreement text tappable.
     */
    private void setupAgreement() {
        Intent intent = getIntent();
        if(intent != null) {
            boolean isChecked = intent.getBooleanExtra("is_checked", false);
            mcheckBox.setChecked(isChecked);
        }
        String agreementText = getString(R.string.str_agreement_all);
        //获取SpannableStringBuilder对象
        SpannableStringBuilder sp = new SpannableStringBuilder(agreementText);
        // The offsets 7–13 and 14–20 are fixed positions in str_agreement_all: they must be moved
        // if that text changes, and setSpan throws if the string is shorter than 20 characters.
        sp.setSpan(new UserAgreementSpan(), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new PrivacyPolicySpan(), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(getResources().getColor(R.color.navColor));
        tvAgreement.setText(sp);
        // The later call wins, leaving a transparent highlight, so a tapped link shows no coloured
        // background.
        tvAgreement.setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * The private constructor means only this activity creates the span; a tap opens WebActivity
     * with an empty title and the privacy page URL.
     */
    public class PrivacyPolicySpan extends ClickableSpan {

        private PrivacyPolicySpan() {
        }

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(PhoneLoginActivity.this, WebActivity.class)
                    .putExtra("title", "")
                    .putExtra("url", "https://app.example/h5/privacy"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.navColor));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same behaviour as PrivacyPolicySpan, but it opens the user agreement page.
     */
    public class UserAgreementSpan extends ClickableSpan {

        private UserAgreementSpan() {
        }

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(PhoneLoginActivity.this, WebActivity.class)
                    .putExtra("title", "")
                    .putExtra("url", "https://app.example/h5/agreement"));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.navColor));
            ds.setUnderlineText(false);
        }
    }

    private void initialize() {
        // The dialog is created first because login and sendSmsCode both show it.
        loadingDialog = new LoadingDialog(this);
        setupPhoneInput();
        setupAgreement();
    }

    private void setupPhoneInput() {
        SpannableString hint = new SpannableString("请输入手机号码");
        //设置 字体大小
        hint.setSpan(new AbsoluteSizeSpan(16, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etPhone.setHint(hint);
        etPhone.addTextChangedListener(this);
        // 13 characters fit 11 digits plus the two grouping spaces.
        InputFilter[] filters = {new InputFilter.LengthFilter(13)};
        etPhone.setFilters(filters);
        //限制只能输入数字
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Shows the dialog, hides the keyboard and posts the phone and code as a form with login_type
     * 2; the outcome arrives on the callback.
     */
    private void login(String phone, String code) {
        loadingDialog.show();
        KeyboardUtils.hideKeyboard(this);
        FormBody requestBody = new FormBody.Builder()
                .add("login_type", "2")
                .add("phone", phone)
                .add("captcha_code", code)
                .build();
        HttpClient.getInstance().post("https://app.example/mobile/appLogin", requestBody,
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if(response.isSuccessful()) {
                                // The body can be read only once, so the same string is both
                                // parsed and stored.
                                String data = response.body().string();
                                Logger.debug(TAG, "response : " + (data != null ? data.length() + " chars" : "数据为空"));
                                Gson gson = new Gson();
                                ResponseData responseData = gson.fromJson(data, new TypeToken<ResponseData<UserBean>>() {}.getType());
                                // An errcode of 0 means success; any other value falls to the "-1"
                                // toast.
                                if (responseData.getErrcode() == 0) {
                                    // The whole raw JSON is stored under USER_INFO, and the token
                                    // becomes the one login of both halves (TdbApplication.setToken).
                                    SpUtils.putString(PhoneLoginActivity.this, "USER_INFO", data);
                                    UserBean userBean = (UserBean) responseData.getData();
                                    TdbApplication.getInstance().setToken(userBean.getToken());
                                    TdbApplication.getInstance().setUser(userBean);
                                    // The push alias is the user id as text.
                                    TdbApplication.getInstance().addPushAlias("" + userBean.getUserinfo().getId());
                                    //登录成功跳转至首页
                                    startActivity(new Intent(PhoneLoginActivity.this, MainActivity.class));
                                    // Finishing removes the login screen, so going back from
                                    // MainActivity does not return here.
                                    finish();
                                } else {
                                    // The suffixes mark where the login failed: -1 server errcode,
                                    // -2 non-success HTTP status, -3 exception while reading or
                                    // parsing, -4 transport failure.
                                    showToastOnUi("登录失败-1");
                                }
                            } else {
                                showToastOnUi("登录失败-2");
                            }
                        } catch (Exception ex) {
                            Logger.debug(TAG, "sendLogin E: " + Log.getStackTraceString(ex));
                            showToastOnUi("登录失败-3");
                        } finally {
                            // finally dismisses the dialog on every onResponse path, including
                            // exceptions.
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.debug(TAG, "sendLogin E2=" + Log.getStackTraceString(e));
                        loadingDialog.dismiss();
                        showToastOnUi("登录失败-4");
                    }
                });
    }

    /**
     * Posts only the phone number, then shows the server's own message whatever errcode it
     * carries.
     */
    private void sendSmsCode(String phone) {
        loadingDialog.show();
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .build();
        HttpClient.getInstance().post("https://app.example/mobile/sendLoginSms", requestBody,
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if(response.isSuccessful()) {
                                String data = response.body().string();
                                Gson gson = new Gson();
                                // Parsed without a TypeToken because only the message is read.
                                ResponseData responseData = gson.fromJson(data, ResponseData.class);
                                showToastOnUi(responseData.getMessage());
                            } else {
                                showToastOnUi("服务器异常");
                            }
                        } catch (Exception ex) {
                            Logger.debug(TAG, "E=" + Log.getStackTraceString(ex));
                            showToastOnUi("服务器异常");
                        } finally {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.debug(TAG, "E=" + Log.getStackTraceString(e));
                        loadingDialog.dismiss();
                        showToastOnUi("请求失败");
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Compares the new length with lastLength to tell typing from deleting, keeps the display
     * grouped as 3-4-4, then enables the get-code button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        StringBuffer sb = new StringBuffer(s);
        if (s.length() > lastLength) {
            deleting = false;
        } else {
            deleting = true;
        }

        // Typing the 4th character of "1381" gives "138 1", and typing the 9th of "138 12345"
        // gives "138 1234 5".
        if (!deleting && (s.length() == 4 || s.length() == 9)) {
            if (s.length() == 4) {
                sb.insert(3, " ");
            } else {
                sb.insert(8, " ");
            }
            setPhoneText(sb);
        }

        // Deleting back to "138 " or "138 1234 " also drops the trailing space, giving "138" or
        // "138 1234".
        if(deleting && (s.length() == 4 || s.length() == 9)) {
            sb.deleteCharAt(sb.length() - 1);
            setPhoneText(sb);
        }
        // setPhoneText re-enters this method, so lastLength is taken from sb after any edit to
        // match the text now in the field.
        lastLength = sb.length();

        // The get-code button is only clickable once all 11 digits are present, grouped as typed
        // or pasted without spaces.
        if(sb.toString().replace(" ", "").length() == 11) {
            txtGetCode.setTextColor(getResources().getColor(R.color.color_333333));
            txtGetCode.setClickable(true);
        } else {
            txtGetCode.setTextColor(getResources().getColor(R.color.color_999999));
            txtGetCode.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setPhoneText(StringBuffer sb) {
        // Moves the cursor to the end, since replacing the text would otherwise reposition it.
        etPhone.setText(sb.toString());
        etPhone.setSelection(sb.length());
    }

    /**
     * Network callbacks call this; posting through handler makes the toast appear from the main
     * looper.
     */
    private void showToastOnUi(final String msg){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PhoneLoginActivity.this, msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.txt_get_code, R.id.btn_ok})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if(ClickUtils.isFastClick()) return;
                finish();
                break;
            case R.id.txt_get_code:
                if(ClickUtils.isFastClick()) return;
                requestSmsCode();
                break;
            case R.id.btn_ok:
                if(ClickUtils.isFastClick()) return;
                // Only emptiness is checked here, unlike requestSmsCode, which also runs
                // PhoneValidator.
                if(etPhone.getText() == null || TextUtils.isEmpty(etPhone.getText())) {
                    Toast.makeText(PhoneLoginActivity.this, getString(R.string.str_phone_invalid), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(edtYam.getText() == null || TextUtils.isEmpty(edtYam.getText())) {
                    Toast.makeText(PhoneLoginActivity.this, getString(R.string.str_code_invalid), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!mcheckBox.isChecked()) {
                    Toast.makeText(PhoneLoginActivity.this, getString(R.string.str_please_read_and_agree_to_agreement), Toast.LENGTH_SHORT).show();
                    return;
                }
                rawPhone = etPhone.getText().toString().trim();
                // Spaces are removed the same way as in requestSmsCode, so login receives digits
                // only.
                phoneNumber = rawPhone.replaceAll(" ", "");
                login(phoneNumber, edtYam.getText().toString());
                break;
        }
    }
}
