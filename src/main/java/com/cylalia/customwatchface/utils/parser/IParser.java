/*
 * Contract for turning a JSON object into an IData result, given a Context.
 */
package com.cylalia.customwatchface.utils.parser;

import android.content.Context;

import com.cylalia.customwatchface.data.IData;

import org.json.JSONObject;

public interface IParser {
    IData parse(Context context, JSONObject jsonObject);
}
