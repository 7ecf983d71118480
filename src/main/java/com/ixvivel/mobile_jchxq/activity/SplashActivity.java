/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes. The delay is a
 * single Handler message, and onDestroy removes it so that leaving the splash early never launches
 * the main screen afterwards.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvivel.mobile_jchxq.R;

public class SplashActivity extends Activity {

    private static final int WHAT = 0X111;

    private static final long DEFAULT_TIME = 2000;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.sendEmptyMessageDelayed(WHAT, DEFAULT_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(WHAT);
    }

    private void toMain() {
        mHandler.removeMessages(WHAT);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
