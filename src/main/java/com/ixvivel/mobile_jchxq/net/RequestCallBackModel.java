/*
 * Base listener that unpacks a JSON reply shaped as code, msg and data into protected fields for
 * subclasses. It does nothing on failure or on a re-request.
 */
package com.ixvivel.mobile_jchxq.net;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 解析服务器返回的 {code, msg, data}，子类在 super.onSuccess 之后读取 code、msg、data
 */
public class RequestCallBackModel implements RequestListener {

    protected int code;
    protected String msg;
    /** data 的 JSON 文本（对象或数组） */
    protected String data;

    @Override
    public void onSuccess(String result, String reqName) {
        // Resets the fields first, so a reused listener never keeps values from an earlier reply.
        code = 0;
        msg = null;
        data = null;
        try {
            JsonObject body = JsonParser.parseString(result).getAsJsonObject();
            code = body.get("code").getAsInt();
            JsonElement m = body.get("msg");
            msg = m == null || m.isJsonNull() ? null : m.getAsString();
            JsonElement d = body.get("data");
            // data is kept as JSON text, so an object or array is re-serialised and a string value
            // keeps its quotes.
            data = d == null || d.isJsonNull() ? null : d.toString();
        } catch (RuntimeException e) {
            // A malformed body, a missing code or a non-object reply lands here. code keeps
            // whatever was read before the failure, or 0 if nothing was read.
            msg = "数据解析失败";
        }
    }

    @Override
    public void onFailed(VolleyError error) {
    }

    @Override
    public void re_request(String reqName) {
    }
}
