/*
 * Names the WX_SP SharedPreferences file and its key strings; WXEntryActivity stores the WeChat
 * auth code under CODE.
 */
package com.milevex.exploreshop.wxapi;

public class PrefParams {
    public static final String spName = "WX_SP",
            REFRESH_TOKEN = "refresh_token",
            ACCESS_TOKEN = "access_token",
            EXPIRES_IN = "expires_in",
            IS_AUTH_LOGIN = "is_auth_login",
            CODE = "code",
            WXOPENID = "wxopenid";
}
