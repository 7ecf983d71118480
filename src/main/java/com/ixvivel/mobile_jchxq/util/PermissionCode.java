/*
 * Request codes that tell camera, audio-recording and storage permission requests apart.
 */
package com.ixvivel.mobile_jchxq.util;

/**
 * 权限请求回调码
 */
public interface PermissionCode {
    int CAMERA = 200;
    int RECORD_AUDIO = 300;
    int STORAGE = 400;
}
