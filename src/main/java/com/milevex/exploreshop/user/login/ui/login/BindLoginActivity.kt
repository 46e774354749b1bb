/*
 * Runs a phone-number and SMS-code login screen. The login button checks the phone against an
 * eleven-digit pattern and the code for emptiness, then posts both, with Constant.code, to baseUrl
 * + "phoneLogin". On errcode 0 it copies userInfo into Constant, saves the token and opens
 * MainActivity. The code button asks MessageCodeViewModel for a code, and the form observer starts
 * the shared countdown only when the phone is reported valid. Errors appear through
 * showAlertDialog, which closes itself after 800 ms.
 */
package com.milevex.exploreshop.user.login.ui.login

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.milevex.exploreshop.MainActivity
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.common.KeyStoreUtil
import com.milevex.exploreshop.common.checkPermission
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.common.timer
import com.milevex.exploreshop.http.data.baseUrl
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.user.GetCodeFrom
import com.milevex.exploreshop.user.securitycode.MessageCodeViewModel
import com.milevex.exploreshop.user.securitycode.MessageCodeViewModelFactory
import com.milevex.exploreshop.version.PrivacyDialog
import com.milevex.exploreshop.utils.SpUtils as SPUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class BindLoginActivity : AppCompatActivity() {

    /**
     * IV and ENCRYPTED are the keys read from the map that KeyStoreUtil.encrypt returns, and
     * CIPHER_ALIAS names the keystore key used by encrypt.
     */
    companion object {
        const val ENCRYPTED = "encrypted"
        const val IV = "iv"
        const val CIPHER_ALIAS = "com.milevex.exploreshopuser.password.cipher.alias"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bind_phone)
        supportActionBar?.hide()
        // Only warns and does not return, so the rest of the screen is still set up without a
        // network.
        if (!isNetworkAvailable(this)){
            showToast("请检查网络连接")

        }

        // Replaces the thread policy with one that permits every operation, so disk or network
        // work on the main thread is not flagged.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        val username = findViewById<EditText>(R.id.username)
        val password = findViewById<EditText>(R.id.password)
        val login = findViewById<Button>(R.id.login)
        val loading = findViewById<ProgressBar>(R.id.loading)
        val codeButton = findViewById<Button>(R.id.obtain_code)
        val UserServiceAggrement = findViewById<TextView>(R.id.UserServiceAggrement)
        val LoginPrivacyPolicy = findViewById<TextView>(R.id.LoginPrivacyPolicy)
        login.isEnabled=true
        UserServiceAggrement.setOnClickListener(View.OnClickListener {
            val dialog = PrivacyDialog(this, R.style.MyDialog,1)
            dialog.show()
            dialog.setCanceledOnTouchOutside(true)

        })
        LoginPrivacyPolicy.setOnClickListener(View.OnClickListener {
            val dialog = PrivacyDialog(this, R.style.MyDialog, 2)
            dialog.show()
            dialog.setCanceledOnTouchOutside(true)

        })

        login.setOnClickListener {
            val mainIntent = Intent(this, MainActivity::class.java)
            var phone = username?.text.toString()
            var code = password?.text.toString()
            // An empty phone skips the regex and is caught by phoneEmpty, and both cases show the
            // same prompt. For example, "13812345678" matches, while "12812345678" fails because
            // its second digit is 2.
            val phoneEmpty = username?.text.toString().equals("")
            var phoneMalformed = false
            if (!username?.text.toString().equals("")) {
                phoneMalformed = !"^1[3456789]\\d{9}$".toRegex().matches(input = username?.text.toString())
            }

            if (phoneMalformed || phoneEmpty) {
                showAlertDialog("请输入手机号")
            } else if (code.equals("")) {
                showAlertDialog("请输入验证码")
            } else {
                OkHttpUtils
                    .post()
                    .url(baseUrl + "phoneLogin")
                    .addParams("phone", phone)
                    .addParams("captcha_code", code)
                    .addParams("code", Constant.code).build().execute(object : StringCallback() {
                        override fun onResponse(response: String?, id: Int) {
                            var stringResponse = JSONObject(response)
                            // Compares a boxed value, so a numeric 0 in the JSON matches but a
                            // string "0" falls through to the message branch.
                            if (stringResponse.get("errcode") == 0) {
                                // All user fields are written to Constant, and the token is stored
                                // under "token", before MainActivity is started. A missing key
                                // throws from getString.
                                var jObj = stringResponse.getJSONObject("data").getJSONObject("userInfo")
                                Constant.account_name = jObj.getString("account_name")
                                Constant.userid = jObj.getString("id")
                                Constant.phone = jObj.getString("phone")
                                Constant.head_pic = jObj.getString("head_pic")
                                Constant.api_token = jObj.getString("api_token")
                                SPUtil.put(this@BindLoginActivity, "token", Constant.api_token)
                                this@BindLoginActivity.startActivity(mainIntent)
                            } else {
                                val message = stringResponse.getString("message")
                                showAlertDialog(message)
                            }
                        }

                        // Any request failure, not only a rejected code, is reported with the same
                        // "code wrong, get a new one" dialog.
                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            showAlertDialog("验证码错误，请重新获取")
                        }

                    })
            }

        }

        // Created once here and started only from the form observer below. onTick writes each
        // value with a seconds suffix, and onFinish enables the button again and restores its
        // original label.
        val countDownTimer = timer(
            45,
            1L,
            onTick = { mSecond -> codeButton.text = mSecond.toString() + "秒" },
            onFinish = {
                codeButton.isEnabled = true
                codeButton.text = getString(R.string.obtain_security_code)
            }
        )

        val messageCodeViewModel =
            ViewModelProvider(this, MessageCodeViewModelFactory()).get(MessageCodeViewModel::class.java)
        messageCodeViewModel.messageCodeForm.observe(this@BindLoginActivity,
            Observer { state ->
                state.phoneNumberError?.let {
                    showToast(it)
                    codeButton.isEnabled = true
                }

                if (state.isPhoneNumberValid) {
                    countDownTimer.start()
                }

            })

        // Success and failure are checked independently, so a result carrying both shows two
        // toasts.
        messageCodeViewModel.messageCodeResult.observe(this@BindLoginActivity,
            Observer { result ->

                result.success?.let {
                    showToast(it.hint)
                }

                result.failure?.let { showToast(it) }
            })

        // Hides the keyboard first. The code is requested only when a network is available, and
        // otherwise an alert is shown.
        codeButton.setOnClickListener {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            if (isNetworkAvailable(this)) {
                messageCodeViewModel.getMessageCode(username.text.toString(), GetCodeFrom.Login.from)
                
            } else {
                showAlertDialog("请检查网络连接")
            }
        }



        // Opens MainActivity directly, without any login step.
        findViewById<ImageView>(R.id.imageButton2).setOnClickListener {
            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)
        }

        val window: Window = getWindow()

        // This flag must be set for statusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
    }




    /**
     * A member function takes precedence over the imported showToast extension, so calls inside
     * this class use this version.
     */
    private fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 对话弹框
     */
    fun showAlertDialog(msg: String) {

        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setCancelable(true)

        val dialog = builder.create()

        dialog.show()

        // The TimerTask runs once on the Timer's own thread after 800 ms. It closes the dialog and
        // cancels the Timer so that thread ends.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                dialog.dismiss()
                timer.cancel()
            }
        }, 800)
    }

    /**
     * Generates the key under CIPHER_ALIAS on first use, then returns the Base64 IV as first and
     * the Base64 ciphertext as second. A missing map entry becomes the Base64 form of an empty
     * array.
     */
    private fun encrypt(password: String): Pair<String, String> {
        val keyStoreUtil = KeyStoreUtil.get()
        if (!keyStoreUtil.containsAlias(CIPHER_ALIAS)) {
            keyStoreUtil.generateSecretKey(CIPHER_ALIAS)
        }

        val map = keyStoreUtil.encrypt(password.toByteArray(), CIPHER_ALIAS)
        return Pair(
            keyStoreUtil.encodeBytesToStringUseBase64(map[IV] ?: "".toByteArray()),
            keyStoreUtil.encodeBytesToStringUseBase64(map[ENCRYPTED] ?: "".toByteArray())
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        DLog.log("Destroyed BindLoginActivity")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls checkPermission again only when the first result is granted. An empty result
        // array, as from a cancelled request, is ignored.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermission(this)
        }
    }
}
