/*
 * Shows short toasts from any thread, always on the main looper.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Created once on the main looper, so its posted runnables show the toast on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A short toast. Callers call it from OkHttp threads too, so off the main thread it is posted
     * there.
     */
    public static void showToast(Context context, String msg) {
        // The application context outlives any screen, so a posted toast holds on to no activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
