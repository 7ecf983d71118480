/*
 * Runs as a background job that fetches the update XML and compares its database version with the
 * one stored in preferences. When the remote version is higher, it downloads the new database file
 * and copies it over the local one. The XML fetch and the download both go through open, which
 * rejects any non-200 reply. Every failure, from the network to number parsing, ends in the catch
 * in run and is only logged, so the stored version stays unchanged and the next run tries again.
 * It makes blocking network calls, so it must run off the main thread.
 */
package com.ixvivel.mobile_jchxq.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ixvivel.mobile_jchxq.bean.UpdataInfo;
import com.ixvivel.mobile_jchxq.net.ApiConstant;
import com.ixvivel.mobile_jchxq.util.FileUtil;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台检查数据库版本：version.xml里的dbversion比本地"key_db_version"新时，
 * 下载dburl覆盖jchxq.db并保存新版本号。不显示任何界面。
 */
public class CheckDbUpdate implements Runnable {

    private static final String TAG = "CheckDbUpdate";

    private Context mContext;

    public CheckDbUpdate(Context context, boolean flag) {
        mContext = context;
    }

    @Override
    public void run() {
        try {
            UpdataInfo info = getUpdataInfo(ApiConstant.UPDATE_APP_VERSION);
            if (info == null || TextUtils.isEmpty(info.getDbversion()) || TextUtils.isEmpty(info.getDburl())) {
                return;
            }
            // A non-numeric version throws NumberFormatException, which the outer catch logs.
            // Example: remote "5" against a stored "3" downloads; remote "3" against a stored "3"
            // returns.
            int newVersion = Integer.parseInt(info.getDbversion().trim());
            // Defaults to "0", so a first run downloads any positive remote version.
            String local = PreferenceUtil.getInstance(mContext).getString("key_db_version", "0");
            int localVersion = TextUtils.isEmpty(local) ? 0 : Integer.parseInt(local.trim());
            if (newVersion <= localVersion) {
                return;
            }
            // 先下载到临时文件，再覆盖数据库
            File tmp = new File(FileUtil.getTmpPath(), "jchxq.db");
            HttpURLConnection conn = open(info.getDburl());
            FileUtil.inputstreamToFile(conn.getInputStream(), tmp);
            conn.disconnect();
            // The real database is overwritten only after the whole file is on disk, so a broken
            // download leaves the old database in place.
            FileUtil.copyNewSystemdb(tmp, new File(FileUtil.getDBpath() + "jchxq.db"));
            tmp.delete();
            // Saved last, after the copy, so any earlier failure keeps the old version and the
            // update is retried on the next run.
            PreferenceUtil.getInstance(mContext).putString("key_db_version", String.valueOf(newVersion));
            Log.i(TAG, "db updated to " + newVersion);
        } catch (Exception e) {
            Log.e(TAG, "check db update failed", e);
        }
    }

    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        // getResponseCode makes the connection itself. The connect timeout is 10 s and each read
        // may wait up to 30 s.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
        }
        return conn;
    }

    /**
     * 解析version.xml（根节点<update>），只取数据库用到的dburl和dbversion
     */
    private UpdataInfo getUpdataInfo(String url) throws Exception {
        HttpURLConnection conn = open(url);
        InputStream in = conn.getInputStream();
        UpdataInfo info = new UpdataInfo();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int type = parser.getEventType();
            // Walks every tag regardless of nesting. If a tag appears twice, the last value wins.
            // A missing tag leaves its field unset, which run treats as no update.
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("dburl".equals(name)) {
                        info.setDburl(parser.nextText().trim());
                    } else if ("dbversion".equals(name)) {
                        // Not trimmed here; run trims it before parsing.
                        info.setDbversion(parser.nextText());
                    }
                }
                type = parser.next();
            }
        } finally {
            // Closes the stream and the connection even when parsing throws.
            in.close();
            conn.disconnect();
        }
        return info;
    }

}
