/*
 * Callback that receives one result object of any type.
 */
package com.ixvivel.mobile_jchxq.util;

public interface OnMyClickListener {
	public void onMyClick(Object result);
}
