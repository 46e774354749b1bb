/*
 * Settings screen that shows the installed version name and sends each row to another screen:
 * feedback, help, customer service, or the web screen for the user agreement or privacy policy.
 * The logoff row opens a dialog. Logout calls the server's logout endpoint with the current
 * Api-Token, and only when a response arrives does it clear the saved and in-memory token and open
 * the login screen. The agreement and privacy rows both write Constant.openUrl before passing the
 * same URL as an extra, along with a title and a flag that differs per page.
 */
package com.milevex.exploreshop.ui.mypage.Setting

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.milevex.exploreshop.R
import com.milevex.exploreshop.TdbApplication
import com.milevex.exploreshop.http.data.getBaseUrl
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.act.KefuActivity as CustomerServiceActivity
import com.milevex.exploreshop.user.login.ui.login.LoginActivity
import com.milevex.exploreshop.user.logoff.LogOffDialog
import com.milevex.exploreshop.act.WebActivity as PrivacyActivity
import com.milevex.exploreshop.utils.SpUtils as SPUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import cz.msebera.android.httpclient.NameValuePair
import okhttp3.Call
import org.json.JSONObject

class SetingActivity : Activity() {
    val params: MutableList<NameValuePair>  = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.setting)

        val logout: Button = findViewById(R.id.logout)
        val help : LinearLayout = findViewById(R.id.help)
        val feedback : LinearLayout = findViewById(R.id.feedback)
        val customer_service : LinearLayout = findViewById(R.id.customer_service)
        val service_aggreement : LinearLayout = findViewById(R.id.service_aggreement)
        val privacy : LinearLayout = findViewById(R.id.privacy_content)
        val logoff : LinearLayout = findViewById(R.id.logoff)
        // Blank if the package lookup fails.
        findViewById<TextView>(R.id.version_text).text = getAppVersionName(this)

        feedback.setOnClickListener{
            val intent = Intent(this, FeedbackActivity::class.java)
            startActivity(intent)
        }

        logout.setOnClickListener {
            logoutFun()
        }

        help.setOnClickListener{
            val intent = Intent(this, HelpActivity::class.java)
            startActivity(intent)
        }

        customer_service.setOnClickListener{
            val intent = Intent(this, CustomerServiceActivity::class.java)
            startActivity(intent)
        }

        service_aggreement.setOnClickListener {
            // Constant.openUrl is shared state that is overwritten on each tap. The same URL also
            // travels in the intent, and flag "1" marks the agreement page where privacy uses "2".
            Constant.openUrl = Constant.userAgreement
            val intent = Intent(this, PrivacyActivity::class.java).putExtra("url", Constant.openUrl).putExtra("title", "用户服务协议")
            intent.putExtra("flag", "1")
            startActivity(intent)
        }
        privacy.setOnClickListener {
            Constant.openUrl = Constant.privacy
            val intent = Intent(this, PrivacyActivity::class.java).putExtra("url", Constant.openUrl).putExtra("title", "隐私政策")
            intent.putExtra("flag", "2")
            startActivity(intent)
        }

        logoff.setOnClickListener {
            // The dialog's window background is made transparent so only its own layout shows.
            // Touches outside it do not dismiss it.
            val dialog = LogOffDialog(this, R.style.MyVoiceDialog)

            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

            dialog?.show()
            dialog?.setCanceledOnTouchOutside(false)
        }

        findViewById<ImageView>(R.id.backs).setOnClickListener{
            finish()
        }
    }

    private fun logoutFun(){
            // Asynchronous GET to the base URL plus "logout", authenticated with the Api-Token
            // header. Nothing below changes until one of the two callbacks runs.
            OkHttpUtils.get().url(getBaseUrl() + "logout")
                .addHeader("Api-Token", Constant.api_token)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String?, id: Int) {
                        // Parsing comes first, so a null body or one that is not valid JSON throws
                        // here, before the token is cleared or the screen changes.
                        JSONObject(response)
                        // This activity finishes, LoginActivity starts, and the token is then
                        // emptied both in shared preferences and on the application object.
                        finish()
                        val intent = Intent(this@SetingActivity, LoginActivity::class.java)
                        startActivity(intent)
                        SPUtil.put(this@SetingActivity, "token", "")
                        TdbApplication.getInstance().setToken("")
                        Toast.makeText(this@SetingActivity, "退出登录成功", Toast.LENGTH_SHORT).show()
                    }
                    // On failure the token is left as it was and the user stays on the settings
                    // screen.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Toast.makeText(this@SetingActivity, "退出登录失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Same lookup as in FeedbackActivity: the versionName of this package, or an empty string
     * after logging a NameNotFoundException.
     */
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            val pm: PackageManager = context.applicationContext
                .packageManager
            val packageInfo: PackageInfo = pm.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(ContentValues.TAG, "[getAppVersionName]-error：" + e.message)
        }
        return versionName
    }
}
