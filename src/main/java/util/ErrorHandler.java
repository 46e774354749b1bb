/*
 * Maps server error codes to app actions and checks whether anyone is logged in. handleError can
 * be called from any thread: it re-posts itself on the main looper before it touches the token or
 * starts the login screen.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.act.PhoneLoginActivity;

/**
 * What a non-zero errcode of the server means to the app. 401: the login is no longer valid, so
 * the session is cleared and the login screen opens. Any other refusal is left to the calling
 * screen, which shows the server's message or its own where it shows one: this adds none.
 */
public class ErrorHandler {

    public static final int ERR_LOGIN_INVALID = 401;

    /** checkState result: nobody is logged in. */
    public static final int STATE_NOT_LOGGED_IN = 1;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void handleError(final Activity activity, final int errcode) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleError(activity, errcode);
                }
            });
            return;
        }
        // Every other code is ignored here.
        if (errcode == ERR_LOGIN_INVALID) {
            // The token is cleared first, so the login screen opens with no session; the calling
            // activity is not finished.
            TdbApplication.getInstance().setToken(null);
            activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
        }
    }

    /**
     * STATE_NOT_LOGGED_IN when there is no token: the login screen opens and the activity
     * finishes. 0 otherwise.
     */
    public static int checkState(Activity activity) {
        // isEmpty covers both a null token and the empty token that logging out leaves.
        if (TextUtils.isEmpty(TdbApplication.getInstance().getToken())) {
            activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
            activity.finish();
            return STATE_NOT_LOGGED_IN;
        }
        return 0;
    }
}
