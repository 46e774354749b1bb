/*
 * Networking entry points, with every address built from getBaseUrl. Blocking calls share one
 * OkHttp client, send the Api-Token header from Constant.api_token and return the body text, so
 * they must run off the main thread. Fuel's shared manager serves the login posts once
 * setUpPostFuelManager has run, and validateResult reads the errcode envelope.
 */
package com.milevex.exploreshop.http.data

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.milevex.exploreshop.user.Constant
import cz.msebera.android.httpclient.NameValuePair
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The server's address. The setting "exploreshop.baseUrl" (a system property) points the app at
 * another server, such as a stand-in on this machine.
 */
fun getBaseUrl(): String = System.getProperty("exploreshop.baseUrl") ?: "https://api.example/mobile/"

/** Web pages live beside the API: .../mobile/ -> .../h5/ */
fun getH5Url(page: String): String = getBaseUrl().replace(Regex("mobile/$"), "h5/") + page

/** Outcome of a request: success and the server's message. */
data class Http(val success: Boolean, val message: String?)

/**
 * Typed outcome for callers that want either data or an error text. Failure is
 * HttpResult<Nothing>, so it fits any HttpResult<T>.
 */
sealed class HttpResult<out T> {
    data class Success<out T>(val data: T) : HttpResult<T>()
    data class Failure(val error: String) : HttpResult<Nothing>()
}

/** The server's envelope {"errcode": 0, "message": "...", "data": ...}. */
data class HttpResponse(val errcode: Int?, val message: String?, val data: Any?) {
    class Deserializer : ResponseDeserializable<HttpResponse> {
        /**
         * A body that is not JSON throws here; a missing errcode stays null because the field is
         * Int?.
         */
        override fun deserialize(content: String): HttpResponse = Gson().fromJson(content, HttpResponse::class.java)
    }
}

/**
 * A transport error wins. Otherwise success needs errcode exactly 0, so a missing errcode (null)
 * counts as failure.
 */
fun HttpResponse.validateResult(error: FuelError?): Http =
    if (error != null) Http(false, error.message) else Http(errcode == 0, message)

/**
 * One client for all calls here, so OkHttp can reuse its connection pool. It waits 15 s to connect
 * and 30 s for reads.
 */
internal val okHttpClient: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

/** Blocking form POST with the user's token; returns the body text. */
fun HttpPostWithData(url: String, token: String, params: Map<String, Any>): String {
    val form = FormBody.Builder()
    // Every value is sent as its toString, so numbers and booleans go as text.
    params.forEach { (k, v) -> form.add(k, v.toString()) }
    val request = Request.Builder().url(url).header("Api-Token", token).post(form.build()).build()
    // use closes the response after the body is read. An HTTP error status still returns its body,
    // while network failures throw IOException to the caller.
    okHttpClient.newCall(request).execute().use { return it.body!!.string() }
}

object OkHttpManager {
    /** Blocking GET with the given headers; returns the body text. */
    fun get(url: String, headers: MutableMap<String, String>): String {
        val request = Request.Builder().url(url)
        headers.forEach { (k, v) -> request.header(k, v) }
        okHttpClient.newCall(request.build()).execute().use { return it.body!!.string() }
    }
}

object HttpClientUtil {
    /** Blocking form POST with the current token; returns the body text. */
    @JvmStatic
    fun httpClientPost(url: String, params: List<NameValuePair>): String =
        HttpPostWithData(url, Constant.api_token, params.associate { it.name to (it.value ?: "") })

    /** Blocking GET with the current token; returns the body text. */
    @JvmStatic
    fun httpClientGet(url: String): String = OkHttpManager.get(url, mutableMapOf("Api-Token" to Constant.api_token))
}

/** Fuel's shared manager for the form posts of the login screens (paths relative to the server). */
fun setUpPostFuelManager() {
    FuelManager.instance.basePath = getBaseUrl()
    // The token is copied at this moment, so this must be called again after the token changes.
    FuelManager.instance.baseHeaders = mapOf("Api-Token" to Constant.api_token)
}

fun setUpMobileUploadFuelManager() = setUpPostFuelManager()

fun setUpVoiceUploadFuelManager() = setUpPostFuelManager()

/** Records an app action on the server's log. */
fun uploadLog(pageName: String, methodName: String, action: String, deviceInfo: String) {
    // Runs synchronously and drops the reply, so callers must be off the main thread; a network
    // failure throws to them.
    HttpPostWithData(getBaseUrl() + "uploadLog", Constant.api_token,
        mapOf("page_name" to pageName, "method_name" to methodName, "action" to action, "device_info" to deviceInfo))
}
