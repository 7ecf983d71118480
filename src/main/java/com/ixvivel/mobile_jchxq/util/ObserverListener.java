/*
 * Callback that receives a Bundle of details plus an arbitrary data object.
 */
package com.ixvivel.mobile_jchxq.util;

import android.os.Bundle;

public interface ObserverListener {
	public void notifyChange(Bundle bundle, Object data);
}
