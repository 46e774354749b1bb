/*
 * Shares one OkHttp client through a lazily created singleton. Each call builds its request with
 * request(url): the address passes through resolve, the token and, once there is a fix, the
 * coordinates become headers, and the call is then queued, so callbacks run on an OkHttp thread
 * rather than the main thread.
 */
package http;

import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.http.data.HttpKt;

import java.util.concurrent.TimeUnit;

import model.LocationInfo;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The Java screens' client: asynchronous calls carrying the user's token. The code's addresses
 * (https://*.example/...) go to the server that the base-address setting names, when it is set.
 */
public class HttpClient {

    private static HttpClient instance;

    /**
     * One client for every call lets requests reuse connections; a connect times out after 15 s
     * and a read after 30 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static synchronized HttpClient getInstance() {
        if (instance == null) instance = new HttpClient();
        return instance;
    }

    public void post(String url, RequestBody body, Callback callback) {
        client.newCall(request(url).post(body).build()).enqueue(callback);
    }

    public void get(String url, Callback callback) {
        client.newCall(request(url).get().build()).enqueue(callback);
    }

    /** A GET of the given address. */
    public void request(String url, Callback callback) {
        get(url, callback);
    }

    private Request.Builder request(String url) {
        String token = TdbApplication.getInstance().getToken();
        // OkHttp rejects a null header value, so a missing token goes out as an empty Api-Token.
        Request.Builder builder = new Request.Builder().url(resolve(url)).header("Api-Token", token == null ? "" : token);
        // Where the user is, once located: the server answers activity/cityLocation and nearby sorting from it.
        LocationInfo at = TdbApplication.getInstance().getLocation();
        if (at.getRawLocation() != null) {
            builder.header("lon", String.valueOf(at.getLongitude())).header("lat", String.valueOf(at.getLatitude()));
        }
        return builder;
    }

    /** https://<host>.example/... -> the configured server, keeping the path. */
    public static String resolve(String url) {
        if (System.getProperty("exploreshop.baseUrl") == null) return url;
        String server = HttpKt.getBaseUrl().replaceFirst("^(\\w+://[^/]+)/.*$", "$1");
        // Only https hosts that end in .example are replaced.
        return url.replaceFirst("^https://[^/]+\\.example", server);
    }
}
