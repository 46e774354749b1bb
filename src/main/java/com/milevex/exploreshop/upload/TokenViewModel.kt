/*
 * Fetches upload credentials from the server and hands them to a callback. getOSSInfo parses the
 * reply from HttpClientUtil straight away. On errcode 0 it unpacks the nested data and token JSON
 * strings into an OSSInfo inside a successful TokenResult. Otherwise, or on any exception, the
 * callback gets a failed TokenResult with null oss.
 */
package com.milevex.exploreshop.upload

import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSONObject
import com.milevex.exploreshop.http.data.HttpClientUtil
import com.milevex.exploreshop.user.Constant

class TokenViewModel : ViewModel() {

    /**
     * 发送http请求获取上传文件的token信息
     */
    fun getOSSInfo(result: (TokenResult) -> Unit) {
        try {
            // getIntValue yields 0 when errcode is absent, so a reply without it takes the success
            // branch.
            val jsonData = JSONObject.parseObject(HttpClientUtil.httpClientGet(Constant.uploadParam))
            val errCode = jsonData.getIntValue("errcode")
            val message = jsonData.getString("message")
            if (errCode != 0) {
                result(TokenResult(false, null, message))
            } else {
                val dataString = jsonData.getString("data")
                // data arrives as a JSON string and is parsed again. file_path then loses its last
                // character, so "a/b/" becomes "a/b".
                val data = JSONObject.parseObject(dataString)
                // 拿到上传图片时的文件名
                val filePath =
                    data.getString("file_path").subSequence(0, data.getString("file_path").length - 1).toString()
                // token is likewise a nested JSON string.
                val token = JSONObject.parseObject(data.getString("token"))
                // 获取token内每一个字符串的值
                val accessKeyId = token.getString("accessKeyId")
                val accessKeySecret = token.getString("accessKeySecret")
                val securityToken = token.getString("securityToken")
                val success = token.getBoolean("success")
                val error = token.getString("error")
                val expiration = token.getString("expiration")
                val bucket = token.getString("bucket")
                val endpoint = token.getString("endpoint")
                // A missing field comes back null into a non-null parameter and throws, which
                // lands in the catch.
                val ossInfo = OSSInfo(
                    success,
                    error,
                    accessKeySecret,
                    accessKeyId,
                    expiration,
                    securityToken,
                    filePath,
                    bucket,
                    endpoint,
                )
                // This success reflects only errcode, while the token's own flag travels in
                // oss.success.
                result(TokenResult(true, ossInfo, message))
            }
        } catch (e: Exception) { // 响应不是json格式即视为服务器异常
            // Network, parse and missing-field failures all replace the server message with this
            // fixed text.
            result(TokenResult(false, null, "服务器异常，请重试"))
        }
    }
}
