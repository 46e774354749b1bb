/*
 * The Application object can be reached statically once onCreate has run, and it holds state the
 * Java screens share: the user profile, the chosen city and the location. The login token lives in
 * Constant.api_token and in the "token" preference. Setting the token to null or empty also drops
 * the user, and reading the user loads it on demand for a new token. SDK setup waits until
 * initSdks is called.
 */
package com.milevex.exploreshop

import android.app.Application
import android.content.Context
import com.baidu.mapapi.SDKInitializer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.milevex.exploreshop.entity.CityBean
import com.milevex.exploreshop.entity.UserBean
import com.milevex.exploreshop.http.data.HttpClientUtil
import com.milevex.exploreshop.http.data.getBaseUrl
import com.milevex.exploreshop.net.bean.ResponseData
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.utils.SpUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.concurrent.thread
import model.LocationInfo

/**
 * The app: holds the signed-in user of the Java screens and starts the SDKs once the privacy
 * terms are accepted.
 */
class TdbApplication : Application() {

    private var user: UserBean? = null

    /** The token last loaded "info" with: a token the server refused is not asked about again. */
    private var triedToken = ""

    /** Where the user is (unknown until a fix) and the city of the Java task lists (北京 until one is chosen). */
    private var location = LocationInfo(Double.MIN_VALUE, Double.MIN_VALUE).apply { cityBean = CityBean.EMPTY }

    override fun onCreate() {
        super.onCreate()
        // Set before any screen runs; until then getInstance and getAppContext fail on the
        // uninitialized lateinit.
        instance = this
    }

    /** The one login of the app: the Kotlin screens keep it in Constant.api_token, stored as "token". */
    fun getToken(): String = Constant.api_token

    /** Logging out (no token) ends the session of both halves: the Java screens' user goes too. */
    fun setToken(token: String?) {
        Constant.api_token = token ?: ""
        // A null token removes the stored one, while an empty string is stored as empty; both
        // clear the user below.
        if (token == null) SpUtils.remove(this, "token") else SpUtils.put(this, "token", token)
        if (token.isNullOrEmpty()) {
            user = null
            SpUtils.remove(this, "USER_INFO")
        }
    }

    /**
     * The Java screens' user, the one of the current login: after a login of the Kotlin screens
     * (a token, no user of it yet) it is loaded from the server's "info", the profile the Java
     * login returns.
     */
    // Context has a hidden getUser() of its own (a UserHandle): the Kotlin name keeps them apart.
    @JvmName("getUser")
    fun userBean(): UserBean? {
        // Loads only when there is a token, the held user belongs to another token, and this token
        // was not tried yet. After a failed load for token abc, later calls return null without
        // asking again until the token changes.
        if (getToken().isNotEmpty() && user?.token != getToken() && triedToken != getToken()) {
            triedToken = getToken()
            // The request runs on a separate thread because Android refuses network access on the
            // main thread, and join makes the caller wait for the result.
            thread {
                user = try {
                    val body = HttpClientUtil.httpClientGet(getBaseUrl() + "info")
                    // Only a reply with errcode 0 yields a user; any other code, or an exception,
                    // leaves none.
                    Gson().fromJson<ResponseData<UserBean>>(body, object : TypeToken<ResponseData<UserBean>>() {}.type)
                        .takeIf { it.errcode == 0 }?.data
                } catch (e: Exception) {
                    null
                }
            }.join()
        }
        return user
    }

    fun setUser(user: UserBean?) {
        this.user = user
    }

    /** The signed-in user's id as text ("" when none); Context's own getUserId() (an Int) is hidden by the name. */
    @JvmName("getUserId")
    fun userId(): String = user?.userinfo?.id?.toString() ?: ""

    fun getLocation(): LocationInfo = location

    fun setLocation(location: LocationInfo) {
        this.location = location
    }

    /** The task lists' city, as the form field city_id. */
    fun getLocationId(): String = location.cityBean?.id?.toString() ?: ""

    /** The located city, "未定位" without a fix. */
    fun getLocationAddress(): String = location.cityName?.takeIf { it.isNotEmpty() } ?: "未定位"

    /** No push service is built into this app: the device takes no alias (the user id) to be addressed by. */
    fun addPushAlias(alias: String) {}

    fun deletePushAlias(alias: String) {}

    /** Started only after the privacy consent (LauncherActivity). */
    fun initSdks() {
        initBaiduSdk()
        // The WeChat API is registered with the same key it is created with.
        WXAPIFactory.createWXAPI(this, Constant.wxKey, true).registerApp(Constant.wxKey)
    }

    fun initBaiduSdk() {
        SDKInitializer.initialize(this)
    }

    companion object {
        private lateinit var instance: TdbApplication

        @JvmStatic
        fun getInstance(): TdbApplication = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }
}
