package com.ralnorix.talk.Utils;

import java.util.List;

import org.apache.http.NameValuePair;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Synchronous form POST used by UserFunction. Call it off the main thread.
 */
public class JsonParser {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public JsonParser() {
    }

    /**
     * POSTs each pair as a form field (application/x-www-form-urlencoded) to url and returns the
     * reply's text; "" when the request fails or the server answers with an HTTP error status.
     */
    public String getGSONFromUrl(String url, List<NameValuePair> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getName() != null) {
                    form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                }
            }
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
