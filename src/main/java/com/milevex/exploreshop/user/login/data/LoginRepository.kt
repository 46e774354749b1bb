/*
 * Forwards login calls to LoginDataSource and rewraps each result as a new HttpResult of the same
 * kind, keeping its data or error, before passing it to the caller's callback.
 */
package com.milevex.exploreshop.user.login.data

import com.milevex.exploreshop.http.data.HttpResult
import com.milevex.exploreshop.user.login.data.model.UserInfo
import java.io.IOException
import java.security.NoSuchAlgorithmException

/**
 * Class that requests authentication and user information from the remote data source.
 */

class LoginRepository(val dataSource: LoginDataSource) {

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun login(tag: Int, username: String, password: String, httpRes: (HttpResult<UserInfo>) -> Unit) {

        dataSource.login(tag, username, password) {
            // A result that is neither Success nor Failure is dropped, and httpRes is not called
            // for it.
            if (it is HttpResult.Success) {
                httpRes(HttpResult.Success(it.data))
            } else if (it is HttpResult.Failure) {
                httpRes(HttpResult.Failure(it.error))
            }
        }
    }

}
