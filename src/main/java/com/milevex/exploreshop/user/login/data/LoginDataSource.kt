/*
 * Sends a login POST and reports the outcome through the httpRes callback as HttpResult.Success
 * carrying UserInfo or HttpResult.Failure carrying a message. Tag 1 sends name and double-hashed
 * password, while any other tag sends phone and verify code. setUpPostFuelManager is called before
 * the request is built, and the response is parsed with LoginResponse.Deserializer. On success the
 * Set-Cookie values, the UserInfo, the tag and the hashed password go to User for storage before
 * the callback fires.
 */
package com.milevex.exploreshop.user.login.data

import com.github.kittinunf.fuel.httpPost
import com.google.gson.Gson
import com.milevex.exploreshop.common.md5
import com.milevex.exploreshop.http.data.Http
import com.milevex.exploreshop.http.data.HttpResult
import com.milevex.exploreshop.http.data.setUpPostFuelManager
import com.milevex.exploreshop.user.data.User
import com.milevex.exploreshop.user.login.data.model.LoginResponse
import com.milevex.exploreshop.user.login.data.model.UserInfo
import java.io.IOException
import java.security.NoSuchAlgorithmException

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
class LoginDataSource {
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun login(
        tag: Int,
        username: String,
        password: String,
        httpRes: (HttpResult<UserInfo>) -> (Unit),
    ) {
        val params = ArrayList<Pair<String, Any?>>()
        params.add(Pair("tag", tag.toString()))
        // The double md5 is computed for both tags, and it is also what storeUserInfo receives
        // later, even when the phone branch sent the raw password.
        val pwd = md5(md5(password))
        // Only exactly 1 selects name/password login; 0, 2 or a negative tag all send phone plus
        // the raw password as the verify code.
        if (tag == 1) {
            params.add(Pair("name", username))
            params.add(Pair("password", pwd))
        } else {
            params.add(Pair("phone", username))
            params.add(Pair("verify", password))
        }

        setUpPostFuelManager()

        val path = "phoneLogin"
        // The call is asynchronous: login returns at once and httpRes runs later from this lambda.
        // The path is the same for both tags.
        path.httpPost(params).responseObject(LoginResponse.Deserializer()) { _, resp, loginRes ->
            val (loginResponse, error) = loginRes

            if (loginResponse != null) {
                // A parsed body with an accompanying error is still reported as a Failure, using
                // the error's toString().
                if (error != null) {
                    httpRes(HttpResult.Failure(error.toString()))
                    return@responseObject
                }

                // Only the exact string "0" counts as success; any other errcode fails with the
                // server's message.
                val http = if (loginResponse.errcode == "0") {
                    Http(true, loginResponse.message)
                } else {
                    Http(false, loginResponse.message)
                }

                if (!http.success) {
                    // A null server message becomes an empty failure string.
                    httpRes(HttpResult.Failure(http.message ?: ""))
                } else {
                    (resp["Set-Cookie"] as? ArrayList<String>)?.let { User.storeUserCookie(it) }
                    val data = loginResponse.data ?: return@responseObject

                    if (!data.containsKey("user_info")) {
                        httpRes(HttpResult.Failure("缺失 user_info 字段"))
                        return@responseObject
                    }

                    // user_info comes from an untyped map, so it is serialized back to JSON and
                    // parsed again to bind it to UserInfo.
                    val userString = Gson().toJson(data["user_info"])
                    val userInfo = Gson().fromJson(userString, UserInfo::class.java)
                    User.storeUserInfo(userInfo, tag, pwd)
                    httpRes(HttpResult.Success(userInfo))
                }
                return@responseObject
            }

            // This is reached only when no body was parsed; the error's message is used, or a
            // fixed fallback text if that is null.
            httpRes(HttpResult.Failure(error?.message ?: "服务器异常，请重试"))
        }
    }
}
