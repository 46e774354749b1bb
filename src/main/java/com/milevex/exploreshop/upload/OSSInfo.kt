/*
 * Holds the temporary object storage credentials, upload target, and the token's own success flag
 * and error text.
 */
package com.milevex.exploreshop.upload

data class OSSInfo(
    val success: Boolean,
    val error: String = "",
    val accessKeySecret: String,
    val accessKeyId: String,
    val expiration: String,
    val securityToken: String,
    val filePath: String,
    val bucket: String,
    val endpoint: String
)
