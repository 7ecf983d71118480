// Stand-in for a document renderer (.doc/.pdf, not rebuilt here): downloads the document and shows it as text.
package com.ixvivel.mobile_jchxq.util.fileUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文档查看：下载到文档目录后以文本显示
 */
public class FileDisplayActivity extends Activity {

    /**
     * Intent extra keys shared by show and onCreate.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_NAME = "name";

    private TextView mContentTv;

    /**
     * Starts this activity with the document URL and file name as extras.
     */
    public static void show(Context context, String url, String name) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_NAME, name);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        final String url = getIntent().getStringExtra(KEY_URL);
        final String name = getIntent().getStringExtra(KEY_NAME);
        // name serves as the title, the label and the saved file's name.
        setTitle(name);
        ((TextView) findViewById(R.id.tv_file_name)).setText(name);
        mContentTv = findViewById(R.id.tv_file_content);

        // Download and read run on a background thread because network I/O is not allowed on the
        // main thread; the text returns through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    // name is appended straight to the string getDocumentPath returns, and opening
                    // the same name again overwrites the earlier file.
                    File file = new File(FileUtil.getDocumentPath() + name);
                    download(url, file);
                    text = readText(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, from a bad HTTP status to a read error, shows this one message.
                    text = "文件加载失败";
                }
                final String content = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContentTv.setText(content);
                    }
                });
            }
        }).start();
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up with an exception after 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Only 200 counts as success; for example a 404 throws "http 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } finally {
            // disconnect runs even when the status check or the copy throws.
            conn.disconnect();
        }
    }

    private static String readText(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        in.close();
        // The whole file is decoded as UTF-8, so non-text bytes show as garbled characters.
        return bos.toString("UTF-8");
    }
}
