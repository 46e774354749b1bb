/*
 * Base class for every test here. Its static block starts the local backend and points the app at
 * it through a system property, and its `@Before` method resets what tests would otherwise share.
 * `login` repeats the app's SMS login, `goOffline` makes later requests fail at the network, and
 * `waitFor` runs the main looper while answers arrive on other threads.
 */
package com.milevex.exploreshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Base of the app's tests: the backend stand-in on this machine, fresh for each test. */
public abstract class Harness {

    static {
        // The block runs once each time the class is loaded, which happens in each Robolectric
        // sandbox.
        Backend.start();
        System.setProperty("exploreshop.baseUrl", Backend.url());
    }

    @Before
    public void freshState() throws Exception {
        // What one test leaves in the libraries' statics must not reach the next: the fast-click guards
        // (a click of an earlier test must not swallow this test's first one), the event bus, to
        // which the screens of earlier tests, never stopped, stay subscribed, and the cluster renderer's
        // least cluster size, which the map screens set to 1.
        java.lang.reflect.Field last = tools.ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Re-enabling the debouncer undoes a disable left behind by a click in an earlier test.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // With the default instance null, the next `EventBus.getDefault()` builds a new bus
        // without the old screens' subscriptions.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer.MIN_CLUSTER_SIZE = 4;
        // The backend is reset before the property is set again, and the property then takes this
        // sandbox's server address.
        Backend.reset();
        // The setting is one for the whole JVM, while each sandbox (StartApp's native graphics has its own) has its own server.
        System.setProperty("exploreshop.baseUrl", Backend.url());
        // `Constant`'s statics outlive each test in the same sandbox. These are the values every
        // test starts from, and `CityLocationTest`, for example, relies on `isShowDialog` starting
        // true.
        Constant.api_token = "";
        Constant.city = "";
        Constant.city_id = "";
        Constant.lastCityName = "";
        Constant.permissionNum = 1;
        Constant.isShowDialog = true;
        Constant.isBind = true;
    }

    /** Logs the phone in through the backend's SMS login and stores the token as the app does. */
    public static String login(Context context, String phone) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // The login code is read from the backend instead of an SMS, so only the request has to be
        // sent. Its response is closed unread.
        client.newCall(new Request.Builder().url(Backend.url() + "sendLoginSms")
                .post(new FormBody.Builder().add("phone", phone).build()).build()).execute().close();
        try (Response response = client.newCall(new Request.Builder().url(Backend.url() + "phoneLogin")
                .post(new FormBody.Builder().add("phone", phone).add("captcha_code", Backend.smsCode(phone)).build())
                .build()).execute()) {
            // The token is read from `data.userInfo.api_token`. If that path is missing,
            // `JSONException` fails the caller.
            String token = new JSONObject(response.body().string()).getJSONObject("data")
                    .getJSONObject("userInfo").getString("api_token");
            // The token is stored under the "token" key.
            SpUtils.put(context, "token", token);
            return token;
        }
    }

    /** From here to the test's end every request fails at the network: the server drops each connection unanswered. */
    public static void goOffline() {
        Backend.setOffline(true);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            // Idling runs only the tasks that are due and does not move the clock, so delayed
            // posts need `waitLong` instead.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // 1500 rounds with about 20 ms of sleep each give the 30 s in the message.
            if (i == 1500) throw new AssertionError("condition not reached in 30 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
