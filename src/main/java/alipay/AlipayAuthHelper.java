/*
 * Starts Alipay's account authorization from an activity with one static call and hands the
 * outcome to the caller's callback.
 */
package alipay;

import android.app.Activity;

import com.alipay.sdk.app.OpenAuthTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the user's Alipay account: asks Alipay (its app, or its landing page when not installed) for
 * the user's authorization through the Alipay SDK; the result (code 9000 with auth_code) goes to the
 * callback, and the caller sends auth_code to the server.
 */
public class AlipayAuthHelper {

    /** The app's id on the Alipay open platform. */
    private static final String APP_ID = "2021000000000000";
    /** The scheme Alipay returns to the app with. */
    private static final String SCHEME = "exploreshopalipay";

    public static void authorize(Activity activity, OpenAuthTask.Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The authorization page's address carries the app id, the scope auth_user and the state
        // init, and it is the only entry of the parameter map, under the key url.
        params.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + APP_ID
                + "&scope=auth_user&state=init");
        // Each call builds a fresh map and task, so nothing is kept from one authorization to the
        // next.
        new OpenAuthTask(activity).execute(SCHEME, OpenAuthTask.BizType.AccountAuth, params, callback, true);
    }
}
