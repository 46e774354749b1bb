/*
 * Requests SMS codes from the server through Fuel POST calls: one for login with a phone and a
 * source, one for account destruction with no parameters. Each method runs the shared POST setup,
 * sends the request, and reports the outcome once through the httpRes callback as
 * HttpResult.Success or HttpResult.Failure carrying a message string.
 */
package com.milevex.exploreshop.user.securitycode.data

import com.github.kittinunf.fuel.httpPost
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.http.data.Http
import com.milevex.exploreshop.http.data.HttpResponse
import com.milevex.exploreshop.http.data.HttpResult
import com.milevex.exploreshop.http.data.setUpPostFuelManager
import com.milevex.exploreshop.http.data.validateResult

/**
 * @description ： 验证码的数据请求
 */
class MessageCodeDataSource {

    /**
     * 获取验证码
     */
    fun getCode(phone: String, from: String, httpRes: (HttpResult<String>) -> Unit) {
        setUpPostFuelManager()
        val request = "sendLoginSms"
            .httpPost(
                listOf("phone" to phone, "from" to from)
            )
            .responseObject(HttpResponse.Deserializer()) { _, _, result ->
                DLog.log(result.component1().toString())
                // component1 is the deserialized value and component2 the error; a value is
                // checked with validateResult, and its success flag picks Success or Failure, both
                // carrying the server message or an empty string.
                result.component1()?.let {
                    val body: Http =
                        it.validateResult(result.component2())
                    if (body.success) {
                        httpRes(HttpResult.Success(body.message ?: ""))
                    } else {
                        httpRes(HttpResult.Failure(body.message ?: ""))
                    }
                }
                    ?: let {
                        // With no value, the error's message is passed on, or a fixed fallback
                        // text when the error has none either.
                        val message = result.component2()?.message ?: "服务器异常，请重试"
                        httpRes(HttpResult.Failure(message))
                    }

            }
        // Logs the request right after sending it; the response handler runs separately, so this
        // line does not wait for the result.
        DLog.log(request.url, request.headers, request.parameters)
    }

    /**
     *  注销码 - 获取
     */
    fun getLogOffCode(httpRes: (HttpResult<String>) -> Unit) {
        setUpPostFuelManager()
        val request = "sendDestroySms"
            .httpPost()
            .responseObject(HttpResponse.Deserializer()) { _, _, result ->
                DLog.log(result.component1().toString())
                result.component1()?.let {
                    val body: Http =
                        it.validateResult(result.component2())
                    if (body.success) {
                        httpRes(HttpResult.Success(body.message ?: ""))
                    } else {
                        httpRes(HttpResult.Failure(body.message ?: ""))
                    }
                }
                    ?: let {
                        val message = result.component2()?.message ?: "服务器异常，请重试"
                        httpRes(HttpResult.Failure(message))
                    }
            }
        DLog.log(request.url, request.headers, request.parameters)
    }
}
