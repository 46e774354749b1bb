package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A request to the backend stand-in: query and form-urlencoded body fields (the body wins), and the token. */
final class Req {

    private final Map<String, String> params = new HashMap<>();
    private final Headers headers;
    private final byte[] body;

    Req(HttpExchange ex) throws IOException {
        headers = ex.getRequestHeaders();
        parse(ex.getRequestURI().getRawQuery());
        String type = headers.getFirst("Content-Type");
        body = ex.getRequestBody().readAllBytes();
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The field's value, or null. */
    String param(String name) {
        return params.get(name);
    }

    /** The field's trimmed value; missing or blank is an error naming it. */
    String need(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(400, "缺少参数 " + name);
        }
        return value.trim();
    }

    int intParam(String name, int absent) {
        String value = params.get(name);
        try {
            return value == null || value.trim().isEmpty() ? absent : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数 " + name + " 无效");
        }
    }

    double needDouble(String name) {
        try {
            return Double.parseDouble(need(name));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数 " + name + " 无效");
        }
    }

    /** Page `page` (from 1, default 1) of `sizeName` rows (default 10). */
    <T> List<T> page(List<T> rows, String sizeName) {
        long size = Math.max(1, intParam(sizeName, 10));
        long from = (Math.max(1, intParam("page", 1)) - 1) * size;
        return rows.subList((int) Math.min(from, rows.size()), (int) Math.min(from + size, rows.size()));
    }

    /** The request's body as sent (a multipart upload's parts). */
    byte[] body() {
        return body;
    }

    /** The request header's value, or null. */
    String header(String name) {
        return headers.getFirst(name);
    }

    /** The user's token: header Api-Token. */
    String token() {
        return headers.getFirst("Api-Token");
    }
}
