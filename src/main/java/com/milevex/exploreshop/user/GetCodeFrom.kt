/*
 * Login is the only screen listed, and its from value is login.
 */
package com.milevex.exploreshop.user

/** Which screen asks for an SMS code; sent to the server as "from". */
enum class GetCodeFrom(val from: String) {
    Login("login")
}
