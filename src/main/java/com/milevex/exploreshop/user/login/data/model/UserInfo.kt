package com.milevex.exploreshop.user.login.data.model

/**
 * The user_info of the login answer, as Gson reads it.
 */
data class UserInfo(
    val user_id: String,
    val user_name: String,
    val phone: String
)
