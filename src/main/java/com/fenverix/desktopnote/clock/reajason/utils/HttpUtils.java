/*
 * Sends one JSON request on the calling thread and folds every outcome into a ResponseEntity
 * instead of throwing, so callers test the sign of the status. All calls share the one static
 * client.
 */
package com.fenverix.desktopnote.clock.reajason.utils;

import com.fenverix.desktopnote.clock.reajason.bean.ResponseEntity;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking JSON POST over OkHttp. A reply with a 2xx code gives its HTTP code as status and the
 * reply text as raw; any other code or a failure gives a negative status and the reason.
 */
public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static ResponseEntity post(String url, Headers headers, String json) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        // headers() replaces the whole header set, and the content type still comes from the body.
        if (headers != null) builder.headers(headers);
        try (Response response = client.newCall(builder.build()).execute()) {
            String raw = response.body() == null ? "" : response.body().string();
            if (response.isSuccessful()) return new ResponseEntity(response.code(), null, raw);
            // A 404 gives status -404 with the reply text as the reason; a network error or other
            // exception gives -1 with its message, or "null" when the exception has no message.
            return new ResponseEntity(-response.code(), raw);
        } catch (Exception e) {
            return new ResponseEntity(-1, String.valueOf(e.getMessage()));
        }
    }
}
