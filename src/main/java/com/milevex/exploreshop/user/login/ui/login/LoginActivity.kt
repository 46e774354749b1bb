/*
 * Runs the sign-in screen: phone number plus SMS code, WeChat authorization, or going straight to
 * MainActivity without signing in. onCreate first reads a stored token. If one exists it opens
 * MainActivity and finishes; otherwise it inflates the form and wires every listener. The code
 * button asks MessageCodeViewModel for an SMS code, and that view model's LiveData drives the
 * countdown and the toasts. A successful phoneLogin response fills the shared Constant fields and
 * saves the token under "token", so the next launch skips this form.
 */
package com.milevex.exploreshop.user.login.ui.login

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.checkbox.MaterialCheckBox
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.milevex.exploreshop.MainActivity
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.common.checkPermission
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.common.timer
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.user.GetCodeFrom
import com.milevex.exploreshop.act.KefuActivity as CustomerServiceActivity
import com.milevex.exploreshop.user.securitycode.MessageCodeViewModel
import com.milevex.exploreshop.user.securitycode.MessageCodeViewModelFactory
import com.milevex.exploreshop.version.PrivacyDialog
import com.milevex.exploreshop.version.PrivacyShow
import com.milevex.exploreshop.utils.SpUtils as SPUtil
import com.milevex.exploreshop.http.data.baseUrl
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask

class LoginActivity : AppCompatActivity() {
    private var loginViewModel : LoginViewModel? = null
    /**
     * Created on the first WeChat tap and reused on later taps.
     */
    private var api: IWXAPI? = null

    @SuppressLint("WrongViewCast", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(!isNetworkAvailable(this)) showToast("请检查网络连接")

        // Any failure reading the preference leaves the token empty, so the form is shown. A
        // non-empty stored value sends the user past login.
        Constant.api_token = try{SPUtil.get(this, "token", "").toString()}catch (e: Exception){""}
        if(Constant.api_token.isNotEmpty()){
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }else {
            setContentView(R.layout.activity_login)
            supportActionBar?.hide()
            // Lets this thread make calls that StrictMode would otherwise flag, such as disk or
            // network access on the main thread.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            val username = findViewById<EditText>(R.id.username)
            val password = findViewById<EditText>(R.id.password)
            val login = findViewById<Button>(R.id.login)
            val loading = findViewById<ProgressBar>(R.id.loading)
            val imageButton2 = findViewById<ImageButton>(R.id.imageButton2)
            val codeButton = findViewById<Button>(R.id.obtain_code)
            val userServiceAgreement = findViewById<TextView>(R.id.UserServiceAggrement)
            val loginPrivacyPolicy = findViewById<TextView>(R.id.LoginPrivacyPolicy)
            val wechatView = findViewById<ImageView>(R.id.LoginWithWechat)
            val questionButton = findViewById<Button>(R.id.question)
            var cbAgree = findViewById<MaterialCheckBox>(R.id.cb_agree)
            login.isEnabled = true




            questionButton.setOnClickListener {
                val intent = Intent(this, CustomerServiceActivity::class.java)
                startActivity(intent)
            }

            // WeChat sign-in needs the agreement box checked, like the phone login below. It sets
            // the shared Constant.isBind flag before sending the request.
            wechatView.setOnClickListener {
                if(cbAgree.isChecked) {
                    Constant.isBind = true
                    weChatAuth()
                }else{
                    showAlertDialog("请先选中同意隐私政策和服务协议")
                }
            }

            imageButton2.setOnClickListener {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
            userServiceAgreement.setOnClickListener {
                // The third argument picks the content: 1 here for the service agreement, 2 for
                // the privacy policy below.
                val dialog = PrivacyDialog(this, R.style.MyDialog, 1)
                dialog.show()
                dialog.setCanceledOnTouchOutside(true)
            }
            password.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Highlight the login button once a phone number and a 6-digit code are entered
                    if (password.length() == 6 && username.length() > 0) {
                        login.background.setColorFilter(
                            Color.parseColor("#510EFF"),
                            PorterDuff.Mode.DARKEN
                        )
                    }
                }


            })

            loginPrivacyPolicy.setOnClickListener {
                val dialog = PrivacyDialog(this, R.style.MyDialog, 2)
                dialog.show()
                dialog.setCanceledOnTouchOutside(true)
            }

            // Checks run in order: agreement box, then phone number, then code. Only the first
            // failing check shows its prompt, and the request is sent only when all three pass.
            login.setOnClickListener {
                if (!cbAgree.isChecked) {
                    showAlertDialog("请先选中同意隐私政策和服务协议")
                    return@setOnClickListener
                }
                val intent = Intent(this, MainActivity::class.java)
                var phone = username.text.toString()
                var code = password.text.toString()
                var phoneEmpty = username.text.toString() == ""
                // The phone number must be 11 digits: a 1, then a digit from 3 to 9, then nine
                // more digits. For example, "13812345678" matches and "12812345678" does not. An
                // empty field is left to phoneEmpty, so both cases show the same prompt.
                var phoneMalformed = if(username.text.toString() == "") false else
                    !"^1[3456789]\\d{9}$".toRegex().matches(username.text.toString())
                if (phoneMalformed || phoneEmpty) {
                    showAlertDialog("请输入手机号")
                }else if(code == ""){
                    showAlertDialog("请输入验证码")
                }else{
                    // OkHttpUtils delivers these callbacks on its own schedule, so the form stays
                    // usable while the request is pending.
                    OkHttpUtils
                        .post()
                        .url("${baseUrl}phoneLogin")
                        .addParams("phone", phone)
                        .addParams("captcha_code", code)
                        .build()
                        .execute(object : StringCallback() {
                            override fun onError(call: Call, e: java.lang.Exception, id: Int) {
                                // Every transport failure shows the same message about a wrong
                                // code, whatever the cause.
                                showAlertDialog("验证码错误，请重新获取")
                                object : Thread() {
                                    override fun run() {
                                    }
                                }.start()
                            }

                            override fun onResponse(response: String?, id: Int) {
                                // A body that is not a JSON object makes the JSONObject
                                // constructor throw.
                                var json = JSONObject(response);
                                // get returns the parsed number boxed. A body such as
                                // {"errcode":0,...} yields Integer 0 and takes the success branch.
                                // Any other value shows the server's "message" text.
                                if (json.get("errcode") == 0) {
                                    var jsonObj =
                                        json.getJSONObject("data").getJSONObject("userInfo");
                                    Constant.account_name = jsonObj.getString("account_name")
                                    Constant.userid = jsonObj.getString("id")
                                    Constant.phone = jsonObj.getString("phone")
                                    Constant.head_pic = jsonObj.getString("head_pic")
                                    Constant.api_token = jsonObj.getString("api_token")
                                    // Saving the token here is what lets the next onCreate find it
                                    // and skip this screen.
                                    SPUtil.put(this@LoginActivity, "token", Constant.api_token)
                                    startActivity(intent)
                                    finish()
                                }else{
                                    showAlertDialog(json.getString("message").toString());
                                }
                            }

                        })

                }
            }

            // The tick lambda shows the value it receives followed by a seconds suffix on the code
            // button. The finish lambda re-enables the button and puts back its normal label. The
            // countdown is started only from the form-state observer below.
            val countDown = timer(45L, 1L, {
                codeButton.text = it.toString() + "秒"
            }, {
                codeButton.isEnabled = true
                codeButton.text = getString(R.string.obtain_security_code)
            })
            val messageCodeViewModel =
                ViewModelProvider(this, MessageCodeViewModelFactory()).get(
                    MessageCodeViewModel::class.java
                )
            val messageCodeFormState = messageCodeViewModel.messageCodeForm
            // The button is disabled on click, and this is one of the paths that re-enables it. A
            // phone error shows a toast and re-enables it at once. A valid number starts the
            // countdown, which re-enables it when it ends.
            messageCodeFormState.observe(this, { state ->
                if (state.phoneNumberError != null) {
                    showToast(state.phoneNumberError)
                    codeButton.isEnabled = true
                }

                if (state.isPhoneNumberValid) {
                    countDown.start()
                }
            })

            // Success shows the hint from the result and failure shows its text. Both are checked,
            // so a result carrying both shows two toasts.
            messageCodeViewModel.messageCodeResult.observe(this, { result ->
                result.success?.let {
                    showToast(it.hint)
                }
                result.failure?.let { showToast(it) }

            })

            codeButton.setOnClickListener { v ->
                codeButton.isEnabled = false
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the soft keyboard before the request so the toasts and dialogs are not
                // covered.
                imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                // Without a network the request is skipped and the button is re-enabled right
                // away, so the user can try again.
                if (isNetworkAvailable(this)) {
                    messageCodeViewModel.getMessageCode(
                        username.text.toString(),
                        GetCodeFrom.Login.from
                    )
                } else {
                    showAlertDialog("请检查网络连接")
                    codeButton.isEnabled = true
                }

            }

            // Looks up the same view as imageButton2. Setting a listener again replaces the
            // earlier one, and both open MainActivity.
            val imageButton = findViewById<ImageView>(R.id.imageButton2)
            imageButton.setOnClickListener {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
        }
        // Runs on both branches, including right after finish() when a stored token was found.
        PrivacyShow().checkPrivacy(this)
        val window: Window = this.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, added on the line above, for the status bar
        // color to take effect.
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }


    /**
     * Shows a cancelable message and closes it after 800 ms. A java.util.Timer thread calls
     * dismiss and then cancels the timer, so each call uses one timer thread that stops after it
     * fires.
     */
    fun showAlertDialog(msg: String) {
        val builder =
            AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.show()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 800)
    }
    /**
     * Sends a WeChat authorization request through the lazily built IWXAPI. The scope asks for
     * user-info access, and the state string travels with the request and returns in the response.
     */
    private fun weChatAuth() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, Constant.wxKey, true)
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wx_login_duzun"
        api!!.sendReq(req)
    }
    /**
     * This private overload is the one the String calls in this class resolve to, ahead of the
     * imported showToast extension.
     */
    private fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        DLog.log("Destroyed LoginActivity")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first entry of grantResults is checked. When it is granted, checkPermission
        // runs again with this activity. Denial and an empty result array do nothing.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermission(this)
        }
    }

    // Consumes the back key so it cannot leave the login screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys other than back return false without calling super, so the activity's default key
        // handling does not run for them.
        when(keyCode){
            KeyEvent.KEYCODE_BACK-> {
                return true
            } else ->{
            return false
        }
        }
    }
}
