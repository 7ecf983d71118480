/*
 * Builds a fresh map of shared request fields: the token, plus app and device details gathered
 * through PhoneUtil.
 */
package com.ixvivel.mobile_jchxq.net;

import android.content.Context;

import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseParams {

    public static Map<String, String> getBaseParameter(Context context) {
        Map<String, String> parameter = new HashMap<>();
        // Constants.TOKEN is read at call time, so the map holds whatever token is current then.
        // HashMap accepts null values, so a null token is stored here without error.
        parameter.put("token", Constants.TOKEN);
        parameter.put("type", "1");
        parameter.put("phoneModel", PhoneUtil.getBrandModel());
        parameter.put("softVersion", PhoneUtil.getVerName(context));
        parameter.put("netEnvironment", PhoneUtil.getNetWork(context));
        parameter.put("deviceId", PhoneUtil.getMac(context));
        parameter.put("systemVersion", PhoneUtil.getPhoneVersion(context));
        return parameter;
    }

}
