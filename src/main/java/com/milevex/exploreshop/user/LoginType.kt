/*
 * The login request sends tag, not the enum's name or ordinal.
 */
package com.milevex.exploreshop.user

/**
 * How a user signs in. tag is what the login request sends: 1 = name and password,
 * 2 = phone number and SMS code.
 */
enum class LoginType(val tag: Int) {
    UsernameWithPassword(1),
    PhoneWithMessageCode(2)
}
