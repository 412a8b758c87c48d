// Stand-in for the Facebook SDK's GraphRequest (the real SDK is not used in this build).
// Reads <server>/graph/<path>?access_token=<token>&<parameters> from the stub server, where
// <server> is the system property "pelnovio.server" (default http://localhost:18080). As with the
// real SDK, the request runs on a background thread and the callback is called on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        /**
         * object is null when the request failed.
         */
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod may be null, which means GET; GET is the only method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /**
     * Asks for the user's own profile, {"id":..,"name":..}.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    /**
     * Returns nothing, where the SDK's executeAsync returns the GraphRequestAsyncTask it started.
     */
    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }, "GraphRequest " + graphPath).start();
    }

    private GraphResponse execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            if (status != HttpURLConnection.HTTP_OK) {
                // The error keeps only the HTTP status and the raw response body; the SDK parses
                // the Graph error JSON into its code, type and message.
                return new GraphResponse(null, new FacebookRequestError(status, body));
            }
            return new GraphResponse(new JSONObject(body), null);
        } catch (IOException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.toString()));
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(HttpURLConnection.HTTP_OK, e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String buildUrl() throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(System.getProperty("pelnovio.server", "http://localhost:18080"))
                .append("/graph/").append(graphPath)
                .append("?access_token=").append(accessToken == null ? "" : URLEncoder.encode(accessToken.token, "UTF-8"));
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                url.append('&').append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
            }
        }
        return url.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
