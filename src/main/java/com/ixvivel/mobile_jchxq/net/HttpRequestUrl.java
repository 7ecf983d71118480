/*
 * Holds the shared-document page address, built from ApiConstant.HOST when this class first
 * initializes.
 */
package com.ixvivel.mobile_jchxq.net;

public class HttpRequestUrl {
    public static final String SERVICEURL = ApiConstant.HOST + "ShareDocument/Index";
}
