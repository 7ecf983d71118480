/*
 * Loads an image into an ImageView with Picasso. A string with an http or https prefix loads as a
 * URL and anything else as a local File, and the placeholder shows for empty input, while loading
 * and on error.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 图片加载：http(s)地址直接加载，其他按本地文件加载
 */
public class PicassoUtil {

    public static void displayImage(Context context, String url, int placeholder, ImageView imageView) {
        displayImageCallBack(context, url, placeholder, imageView, null);
    }

    public static void displayImageCallBack(Context context, String url, int placeholder, ImageView imageView,
                                            Callback callback) {
        // A null or empty url skips Picasso entirely and sets the placeholder directly.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Picasso picasso = Picasso.with(ContextUtil.getContext(context));
        RequestCreator creator;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            creator = picasso.load(url);
        } else {
            creator = picasso.load(new File(url));
        }
        // callback is null when the call comes through displayImage.
        creator.placeholder(placeholder).error(placeholder).into(imageView, callback);
    }
}
