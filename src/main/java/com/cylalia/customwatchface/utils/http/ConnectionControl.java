package com.cylalia.customwatchface.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes HTTP requests and hands the JSON answer, or the error, to a ViewCallbackListener.
 */
public class ConnectionControl {
    private static ConnectionControl sInstance;

    private ConnectionControl() {
    }

    public static synchronized ConnectionControl getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionControl();
        }
        return sInstance;
    }

    /**
     * GETs the url on the calling thread, so callers run it off the main thread. The listener gets
     * the 2xx body as JSON, tagged with parserTag, or the error that stopped it.
     */
    public void getData(String url, ViewCallbackListener listener, String parserTag) {
        JSONObject json;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int responseCode = connection.getResponseCode();
                if (responseCode / 100 != 2) {
                    throw new IOException("HTTP " + responseCode);
                }
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
                reader.close();
                json = new JSONObject(body.toString());
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            listener.callbackFromController(null, e, parserTag);
            return;
        }
        // Called outside the try, so an error in the listener is not reported as a failed request.
        listener.callbackFromController(json, parserTag);
    }
}
