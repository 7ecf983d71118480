/*
 * Callback contract for MobileEduService requests: either the raw reply text with its request
 * name, or the Volley error.
 */
package com.ixvivel.mobile_jchxq.net;

import com.android.volley.VolleyError;

/**
 * 网络请求回调：reqName 是发起请求时传入的标识
 */
public interface RequestListener {

    void onSuccess(String result, String reqName);

    void onFailed(VolleyError error);

    void re_request(String reqName);
}
