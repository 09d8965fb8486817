/*
 * Callback contract for delivering JSON results, optionally with a parser tag or a throwable.
 */
package com.cylalia.customwatchface.utils.http;

import org.json.JSONObject;

public interface ViewCallbackListener {
    void callbackFromController(JSONObject json, String parserTag);

    void callbackFromController(JSONObject json, Throwable throwable, String parserTag);

    void callbackFromController(JSONObject jsonObject);
}
