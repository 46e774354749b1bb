/*
 * Holds the login form's validation state, with optional string-resource error IDs.
 */
package com.milevex.exploreshop.user.login.ui.login

data class LoginFormState(
    val usernameError: Int? = null,
    val passwordError: Int? = null,
    val isDataValid: Boolean = false
)
