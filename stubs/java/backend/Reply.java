package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app's answer envelope {errcode, message, data} of the backend stand-in; errcode 0 is success. */
final class Reply {

    final int errcode;
    final String message;
    final Object data;

    Reply(int errcode, String message, Object data) {
        this.errcode = errcode;
        this.message = message;
        this.data = data;
    }

    static Reply ok(Object data) {
        return new Reply(0, "ok", data);
    }

    static Reply ok(String message, Object data) {
        return new Reply(0, message, data);
    }

    /** A JSON object from alternating keys and values, in that order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
