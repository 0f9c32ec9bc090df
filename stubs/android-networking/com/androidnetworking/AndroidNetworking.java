// Stand-in for the android-networking library, which no registry here serves: only the members
// that the app calls. It makes the real HTTP request off the main thread and answers on the main
// thread. The system property androidnetworking.host (e.g. http://127.0.0.1:8080) takes the place
// of each URL's scheme, host and port.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AndroidNetworking {

    public static Request get(String url) {
        return new Request("GET", url);
    }

    public static Request post(String url) {
        return new Request("POST", url);
    }

    public static class Request {
        private final String method;
        private String url;
        private final StringBuilder body = new StringBuilder();

        Request(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Request addPathParameter(String key, String value) {
            url = url.replace("{" + key + "}", value);
            return this;
        }

        public Request addBodyParameter(String key, String value) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(key, StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        public Request build() {
            return this;
        }

        public void getAsJSONObject(JSONObjectRequestListener listener) {
            new Thread(() -> {
                Runnable answer;
                try {
                    JSONObject response = new JSONObject(fetch());
                    answer = () -> listener.onResponse(response);
                } catch (Exception e) {
                    answer = () -> listener.onError(new ANError(e));
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }).start();
        }

        private String fetch() throws Exception {
            String host = System.getProperty("androidnetworking.host");
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(host == null ? url : url.replaceFirst("^\\w+://[^/]+", host)).openConnection();
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() >= 400) {
                // An error status reaches onError with only a wrapped exception in this stub,
                // while the library's ANError also carries the status code and the response body.
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
