/*
 * Fetches JSON from the app's server with a blocking GET and maps it with Gson onto the type the
 * caller passes. One shared instance and one Gson object serve every call. The caller's path is
 * appended to the URL held in a string resource, and null stands for any failure.
 */
package com.connect;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welvivia.bikeclient.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器请求: GET 服务器地址(R.string.server_url) + path, 结果用Gson解析
 */
public class HttpEngine {

    private static final HttpEngine instance = new HttpEngine();
    private final Gson gson = new Gson();

    public static HttpEngine getInstance() {
        return instance;
    }

    /**
     * @return 解析后的结果; 无法连接或服务器返回错误时为null
     */
    public <T> T getHandler(Context context, String path, Type type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Any status but 200 returns null without reading the body; the finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return gson.fromJson(reader, type);
            }
        } catch (IOException | JsonParseException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
