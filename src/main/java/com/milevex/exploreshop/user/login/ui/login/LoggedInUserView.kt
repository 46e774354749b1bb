package com.milevex.exploreshop.user.login.ui.login

/**
 * Class exposing authenticated user details to the UI.
 */
data class LoggedInUserView(
    val displayName: String
)
