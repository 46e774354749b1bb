/*
 * Collects free-text feedback, adds the device maker, model and OS release plus the app's version
 * name, and posts them as form pairs to the feedback endpoint. The send button is disabled for
 * each click and turned back on at every exit: empty text, a failed request or parse, or success.
 * On success the server's message field is shown, the field is cleared and the screen closes.
 */
package com.milevex.exploreshop.ui.mypage.Setting

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.http.data.HttpClientUtil
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.user.cashmoney.util.MyEditText
import cz.msebera.android.httpclient.NameValuePair
import cz.msebera.android.httpclient.message.BasicNameValuePair

class FeedbackActivity : Activity() {
    val params: MutableList<NameValuePair>  = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.service_back)
        val send:Button = findViewById(R.id.send)
        val textedit: MyEditText = findViewById(R.id.myEditText)
        textedit.setSelection(0)

        findViewById<ImageView>(R.id.backs).setOnClickListener{
            finish()
        }

        send.setOnClickListener{
            // Disabled first so another tap cannot start a second submission while this one runs;
            // each return path below turns it back on.
            send.isEnabled = false

            val textString = textedit.text.toString()
            // Empty input shows a prompt and stops before any request is built.
            if (textString.isEmpty()){
                showToast("请填写反馈内容")
                send.isEnabled = true
                return@setOnClickListener
            }
            // Tab-separated device description: three labelled values, each followed by a tab,
            // from Build.MANUFACTURER, Build.MODEL and Build.VERSION.RELEASE.
            val client_version = "生产厂商：" + android.os.Build.MANUFACTURER + "\t"+
                    "手机型号：" + android.os.Build.MODEL + "\t"+
                    "系统版本：" + android.os.Build.VERSION.RELEASE + "\t"

            // Yields an empty string if the package lookup fails, so product_version is then sent
            // blank.
            val version_number = getAppVersionName(applicationContext)

            params.add(BasicNameValuePair("content", textString))
            params.add(BasicNameValuePair("client_version", client_version))
            params.add(BasicNameValuePair("product_version", version_number))

            var message: String


            try {
                // The request returns the response body directly on this thread; an exception from
                // the request or from fastjson parsing goes to the catch below.
                val str: String = HttpClientUtil.httpClientPost(Constant.feedback, params)
                val jsonObject: JSONObject = JSON.parseObject(str)

                message = jsonObject.getString("message")
            } catch (e: Exception) {
                // On any failure the typed text and the screen stay as they are, so the user can
                // try again.
                message = "网络出错, 请稍后重试"
                send.isEnabled = true
                showToast(message)
                return@setOnClickListener
            }


            // Once the server has answered, the field is cleared and its message shown; the screen
            // then closes.
            textedit.setText("")
            send.isEnabled = true
            showToast(message)
            finish()
        }
    }

    /**
     * Asks the package manager for the versionName of the context's own package; a
     * NameNotFoundException is logged and the empty default is returned.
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

    override fun onDestroy() {
        super.onDestroy()
        DLog.log("Destroyed FeedbackActivity")
    }
}
