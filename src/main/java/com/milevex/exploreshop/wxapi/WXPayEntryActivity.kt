/*
 * Receives the WeChat SDK's callbacks after a payment request and turns the response code into
 * what the user sees next. onCreate and onNewIntent hand each incoming intent to the SDK API
 * object, and the SDK then calls back into onReq or onResp on this activity. A success opens
 * CashMoneySuccessActivity. A cancel shows a toast, and a denial or ban only logs; each of these
 * closes this screen.
 */
package com.milevex.exploreshop.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.user.cashmoney.CashMoneySuccessActivity

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private val WX_APP_ID = null
    private var api: IWXAPI? = null


    val TAG = "WXPayEntryActivity"
    var openid: String? = null
    var access_token: String? = null
    var refreshToken: String? = null
    var expires_in: Long? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The network check only warns the user; registration and intent handling still run when
        // offline.
        if (!isNetworkAvailable(this)) {
            showToast("请检查网络连接")
        }

        api = WXAPIFactory.createWXAPI(this, WX_APP_ID)

        api!!.registerApp(WX_APP_ID)
        // The activity passes itself as the event handler, so the SDK reports this intent's
        // request or response through onReq or onResp.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent; api!! relies on onCreate
        // having already created the API object.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    // 微信发送请求到第三方应用时，会回调该方法
    override fun onReq(baseReq: BaseReq) {}

    // 第三方应用发送到微信的请求处理后的响应结果，会回调该方法

    override fun onResp(baseResp: BaseResp) {
        Log.d(TAG, "onResp: " + baseResp.errStr)
        Log.d(TAG, "onResp: 错误码" + baseResp.errCode)

        // Error codes not matched below have no branch, so nothing happens and this activity stays
        // open.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                Log.e(TAG, "rrCode.ERR_OK")

                // Only a successful result navigates onward, and finish removes this activity from
                // the back stack.
                startActivity(
                    Intent(
                        this@WXPayEntryActivity,
                        CashMoneySuccessActivity::class.java
                    )
                )
                finish()

            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.e(TAG, "ErrCode.ERR_USER_CANCEL")
                Toast.makeText(
                    this@WXPayEntryActivity,
                    "用户取消授支付",
                    Toast.LENGTH_SHORT
                )
                    .show()
                finish()
            }
            // Denied and banned results give the user no message, only a log line, before closing.
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Log.e(TAG, "ErrCode.ERR_AUTH_DENIED")
                finish()

            }
            BaseResp.ErrCode.ERR_BAN -> {
                Log.e(TAG, "ErrCode.ERR_BAN")
                finish()
            }

        }
    }

}
