/*
 * Holds the login reply and turns its JSON text into a LoginResponse with Gson, so Fuel can hand
 * back a typed object.
 */
package com.milevex.exploreshop.user.login.data.model

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * The login answer {"errcode": "0", "message": "...", "data": {"user_info": {...}}}. Gson reads a
 * numeric errcode as its text, so errcode 0 is "0".
 */
data class LoginResponse(
    val errcode: String,
    val message: String?,
    val data: Map<String, Any?>?
) {
    /**
     * Fuel passes the body text to deserialize, and each call parses it with a new Gson.
     */
    class Deserializer : ResponseDeserializable<LoginResponse> {
        override fun deserialize(content: String): LoginResponse =
            Gson().fromJson(content, LoginResponse::class.java)
    }
}
