/*
 * Pulls the recognized text out of a dictation result JSON by joining, in order, the first
 * candidate word of each entry in its "ws" array.
 */
package com.v1.vr.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class JsonParser {

    private JsonParser() {
    }

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"..."}]}, ...]}: 依次拼接每个词的第一候选
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        if (json == null) {
            return ret.toString();
        }
        // A JSONException is only printed. Whatever was appended before the failing element is
        // still returned, so a bad entry can truncate the text.
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.optJSONArray("ws");
            if (words == null) {
                return ret.toString();
            }
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).optJSONArray("cw");
                if (items == null || items.length() == 0) {
                    continue;
                }
                // Example: ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] yields "你好". optString gives an
                // empty string when "w" is absent.
                ret.append(items.getJSONObject(0).optString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
