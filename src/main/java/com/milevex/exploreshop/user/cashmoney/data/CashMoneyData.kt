/*
 * Fetches the finance info object with a blocking GET that carries the stored API token, returning
 * data.info or null when the HTTP status is not successful.
 */
package com.milevex.exploreshop.user.cashmoney.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.milevex.exploreshop.http.data.getBaseUrl
import com.milevex.exploreshop.user.Constant
import com.zhy.http.okhttp.OkHttpUtils

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

object CashMoneyData {
    @Throws(IOException::class, JSONException::class)
    public fun InitLoadData(context:Context): JSONObject? {
        var data_json:JSONObject ? = null
        // execute() runs synchronously, so call this off the main thread.
        var response = OkHttpUtils.get()
            .url(getBaseUrl() + "financeInfo")
            .addHeader("Api-Token", Constant.api_token)
            .build()
            .execute()
        if(response.isSuccessful){
            // Missing data or info keys throw JSONException to the caller instead of returning
            // null.
            var obj = JSONObject(response.body!!.string())
            var data = obj.getJSONObject("data")
            data_json = data.getJSONObject("info")
        } else {
            // The toast is posted to the main looper because this runs on a background thread.
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, "请求出错", Toast.LENGTH_SHORT).show() }
        }
        return data_json
    }
}
