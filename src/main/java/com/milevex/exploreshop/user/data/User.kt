/*
 * A singleton over the session state kept in Constant and SpUtils. The id getter reads Constant on
 * every call, storeUserCookie saves cookies to preferences, and storeUserInfo sets the Constant
 * fields and records the user in UserDB.
 */
package com.milevex.exploreshop.user.data

import com.milevex.exploreshop.TdbApplication
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.user.login.data.UserDB
import com.milevex.exploreshop.user.login.data.model.UserInfo
import com.milevex.exploreshop.utils.SpUtils

/**
 * The signed-in user as the recorder and the uploads see it. The login screens keep the user's id
 * in Constant.userid, so that is where getUserId reads it.
 */
object User {
    val getUserId: String
        get() = Constant.userid

    /**
     * "1" when the user's recordings are sent with the customer and link they were made for.
     * A field, not a property, so that getUploadType() below is the only getter.
     */
    @JvmField
    var uploadType = "0"

    fun getUploadType(): String = uploadType

    /** Keeps the session cookies the server set at login. */
    fun storeUserCookie(cookies: ArrayList<String>) {
        // The cookies become one string under the key cookie, replacing any earlier value. For
        // example, [a=1, b=2] becomes a=1; b=2.
        SpUtils.put(TdbApplication.getAppContext(), "cookie", cookies.joinToString("; "))
    }

    /**
     * Makes info the signed-in user and adds it to the phone's user database (a user already there
     * stays as it is).
     */
    fun storeUserInfo(info: UserInfo, tag: Int, pwd: String) {
        // Constant is set first, so getUserId already returns the new id while the database is
        // written.
        Constant.userid = info.user_id
        Constant.account_name = info.user_name
        Constant.phone = info.phone
        val db = UserDB(TdbApplication.getAppContext())
        db.insert(info.user_id, info.user_name, info.phone)
        db.close()
    }
}
