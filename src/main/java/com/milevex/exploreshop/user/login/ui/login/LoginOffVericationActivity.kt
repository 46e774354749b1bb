/*
 * Screen where the user confirms a "destroy" request with an SMS code sent to the phone stored in
 * Constant.phone. The obtain button requests the SMS through HttpClientUtil and starts a 45-second
 * countdown that keeps the button disabled. The submit button posts the typed code with the
 * Api-Token header. On errcode 0 the response handler clears the token both in TdbApplication and
 * in SpUtils storage, then opens MainActivity. Any other errcode shows the server's message.
 */
package com.milevex.exploreshop.user.login.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.google.android.material.button.MaterialButton
import com.milevex.exploreshop.MainActivity
import com.milevex.exploreshop.R
import com.milevex.exploreshop.TdbApplication
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.common.timer
import com.milevex.exploreshop.http.data.HttpClientUtil
import com.milevex.exploreshop.http.data.getBaseUrl
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.utils.SpUtils as SPUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import cz.msebera.android.httpclient.NameValuePair

import okhttp3.Call

import org.json.JSONObject

class LoginOffVericationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The network check only shows a toast; the layout still loads and the buttons still work.
        if (!isNetworkAvailable(this)) {
            showToast("请检查网络连接")
        }
        setContentView(R.layout.logoff_verification)
        supportActionBar?.hide()
        initView()
    }

    private fun initView() {
        val phone = findViewById<TextView>(R.id.phone_text)
        // Masks the middle four digits of each 11-digit run, e.g. "13812345678" becomes
        // "138****5678"; a shorter string has no match and is shown unchanged.
        var phoneString = Constant.phone
        val pattern = "(\\d{3})\\d{4}(\\d{4})"
        phoneString = phoneString.replace(Regex(pattern), "$1" + "****" + "$2")
        phone.text = phoneString
        val back = findViewById<ImageView>(R.id.back_button)
        back.setOnClickListener {
            finish()
        }
        val obtainBtn = findViewById<Button>(R.id.obtain_code)
        val submitButton = findViewById<MaterialButton>(R.id.mainpage)
        val codeInput = findViewById<EditText>(R.id.password)

        // An empty code only shows a toast and sends no request; any other text is posted
        // unchecked.
        submitButton.setOnClickListener {
            val code = codeInput.text.toString()
            // The intent is built here so the response callback can start MainActivity after a
            // successful reply.
            val intent = Intent(this, MainActivity::class.java)
            if (code == "") {
                showToast("请输入验证码")
            } else {
                OkHttpUtils
                    .post()
                    .url(getBaseUrl() + "destroy")
                    .addHeader("Api-Token", Constant.api_token)
                    .addParams("captcha_code", code)
                    .build()
                    .execute(object : StringCallback() {
                        override fun onError(call: Call, e: java.lang.Exception, id: Int) {
                            showToast("验证码错误，请重新获取")
                            object : Thread() {
                                override fun run() {
                                }
                            }.start()
                        }


                        override fun onResponse(response: String, id: Int) {
                            val dataJson = JSONObject(response)
                            // get returns Any, so this is true only when errcode was parsed as the
                            // integer 0; a string "0" goes to the else branch.
                            if (dataJson.get("errcode") == 0) {
                                // Clears both the in-memory token and the persisted "token" key,
                                // so neither keeps the old value.
                                TdbApplication.getInstance().setToken("")
                                SPUtil.put(
                                    this@LoginOffVericationActivity,
                                    "token",
                                    ""
                                )
                                showToast("注销成功")
                                startActivity(intent)
                            } else {
                                // On a non-zero errcode the server's own message is shown.
                                showToast(dataJson.getString("message").toString())
                            }
                        }
                    })
            }
        }
        // 设置倒计时时间为45秒
        val countDownTimer: CountDownTimer = timer(45, 1, {
            //每次计时，按钮显示剩余秒数
            obtainBtn.text = it.toString() + "秒"
        }, {
            //计时结束，按钮执行的操作
            obtainBtn.isEnabled = true
            // Re-enabling happens only here, when the countdown finishes, because the click
            // handler disables the button first.
            obtainBtn.text = getString(R.string.obtain_security_code)
        })

        obtainBtn.setOnClickListener {
            // Disabling the button first blocks repeated SMS requests while the countdown runs.
            obtainBtn.isEnabled = false
            //隐藏键盘
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            if (isNetworkAvailable(this)) {
                // The countdown starts before the request and runs whatever the reply is.
                countDownTimer.start()
                // The SMS request is sent with an empty parameter list.
                val list = java.util.ArrayList<NameValuePair>()
                val response =
                    HttpClientUtil.httpClientPost(Constant.sendDestroySms, list)
                val dataJson = JSON.parseObject(response)
                // On errcode 0 a success toast is shown; otherwise the server's message is shown.
                if (dataJson.getIntValue("errcode") == 0) {
                    showToast("发送成功")
                } else {
                    val message = dataJson.getString("message")
                    showToast(message)
                }
            } else {
                showToast("请检查网络连接")
            }
        }
        // This flag lets the window draw its own status bar background, so the colour set on the
        // next line is used.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs the activity's destruction for debugging.
        DLog.log("Destroyed LoginOffVericationActivity")
    }
}
