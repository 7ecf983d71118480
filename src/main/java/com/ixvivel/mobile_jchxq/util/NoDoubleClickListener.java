/*
 * Click listener that drops repeated clicks. Each instance remembers its last accepted click, and
 * subclasses implement onNoDoubleClick.
 */
package com.ixvivel.mobile_jchxq.util;

import android.view.View;

import java.util.Calendar;

/**
 * 今后按钮单击要防止重复点击，把单击事件写成这个类，这样的好处是，且里面有个常量，今后调整单击间隔太一起调整了。
 * 
 * 
 * 注：过程中有网络请求，但是又不想加loading弹窗的时候，可用此类防多开、防重复点击。
 * 
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
	/**
	 * 点击事件间隔时间
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;

	private long lastClickTime = 0;
	
	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The gap must be strictly more than 2000 ms: clicks at 0 and 1500 ms run once, and a
		// click at 2100 ms runs again.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);

}
