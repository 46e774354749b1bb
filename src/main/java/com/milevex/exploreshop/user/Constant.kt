/*
 * Holds process-wide mutable fields shared by the session, map, WeChat and task screens; @JvmField
 * makes each one a plain static field for Java. The URL values are built once, when the object is
 * first touched, from getBaseUrl and getH5Url. A base address changed later is therefore not
 * reflected.
 */
package com.milevex.exploreshop.user

import com.baidu.mapapi.clusterutil.MyItem
import com.milevex.exploreshop.http.data.getBaseUrl
import com.milevex.exploreshop.http.data.getH5Url

/** Session state and server addresses of the Kotlin screens (read and written from Java too). */
object Constant {
    /**
     * These start empty and live only as long as the process.
     */
    @JvmField var api_token = ""
    @JvmField var account_name = ""
    @JvmField var userid = ""
    @JvmField var phone = ""
    @JvmField var head_pic = ""
    /** The WeChat auth code last received. */
    @JvmField var code = ""

    @JvmField var city = ""
    @JvmField var city_id = ""
    @JvmField var lastCityName = ""
    @JvmField var isShowDialog = true
    @JvmField var isChangePosition = false
    @JvmField var isChange = false
    @JvmField var mapFlag = true
    @JvmField var allItemsMap: Map<String, ArrayList<MyItem>> = HashMap()

    /** True while a WeChat answer is a login; false while it binds WeChat to the account. */
    @JvmField var isBind = true
    @JvmField var isUpdate = true
    @JvmField var permissionNum = 1
    @JvmField var openUrl = ""

    /** The task being recorded and where. */
    @JvmField var taskid = ""
    @JvmField var lon = ""
    @JvmField var lat = ""

    /** Sign-up status counted by task/getList ("0" = all). */
    const val status = "0"
    /**
     * const values are copied into the calling code at compile time.
     */
    const val wxKey = "wxexploreshop0000"

    /**
     * Each endpoint is the base URL with a path appended, for example getBaseUrl() plus
     * task/uploadFile.
     */
    @JvmField val taskList = getBaseUrl() + "activity/taskList"
    @JvmField val getActivityTaskInfo = getBaseUrl() + "activity/getActivityTaskInfo"
    @JvmField val getTaskInfo = getBaseUrl() + "task/getTaskInfo"
    @JvmField val feedback = getBaseUrl() + "feedback"
    @JvmField val sendDestroySms = getBaseUrl() + "sendDestroySms"
    @JvmField val uploadParam = getBaseUrl() + "uploadParam"
    @JvmField val uploadFile = getBaseUrl() + "task/uploadFile"
    @JvmField val enterRequest = getBaseUrl() + "activity/enterRequest"
    @JvmField val wxLogin = getBaseUrl() + "wxLogin"
    @JvmField val bingWeChat = getBaseUrl() + "bindWeChat"
    @JvmField val useHelp = getH5Url("help")
    @JvmField val userAgreement = getH5Url("agreement")
    @JvmField val privacy = getH5Url("privacy")
}
