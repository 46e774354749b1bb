/*
 * Wraps the outcome of a token request, with oss set only on success.
 */
package com.milevex.exploreshop.upload

data class TokenResult(
    val success: Boolean = false, // 是否成功请求到oss token信息
    val oss: OSSInfo? = null,
    val message: String?
)
