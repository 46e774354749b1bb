/*
 * Registers the app with the WeChat Open SDK under Constant.wxKey whenever this receiver gets a
 * broadcast.
 */
package com.milevex.exploreshop.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milevex.exploreshop.user.Constant;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The app id is left null here and given by registerApp below; false skips the SDK's
        // signature check.
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null, false);
        wxapi.registerApp(Constant.wxKey);
    }
}
