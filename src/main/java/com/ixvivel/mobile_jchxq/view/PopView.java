/*
 * Static helpers that each show a dropdown list popup below an anchor view for picking one entry,
 * then publish the picked object through AppObserverUtils.notifyDataChange under a method-specific
 * event code and close. All seven methods follow one flow: a null or empty list only shows a
 * toast; otherwise the list area is sized to at most five 40dp rows, and a focusable popup that
 * closes on outside touch is built. The current item's value is handed to the adapter, the popup
 * drops below the anchor, and the window is dimmed to half opacity until dismissal restores it.
 * The methods differ only in adapter, event code and width: a third of the screen for the state
 * and unit pickers, and the anchor's width for the rest.
 */
package com.ixvivel.mobile_jchxq.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.HiddenUnitAdapter;
import com.ixvivel.mobile_jchxq.adapter.LevelAdapter;
import com.ixvivel.mobile_jchxq.adapter.ResultAdapter;
import com.ixvivel.mobile_jchxq.adapter.StateAdapter;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.bean.Result;
import com.ixvivel.mobile_jchxq.bean.StateBean;
import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.ScreenUtil;
import com.ixvivel.mobile_jchxq.util.ToastUtil;

import java.util.List;

/**
 * 类描述：自定义pop
 */
public class PopView {

	/**
	 * 显示火情的pop
	 */
	public static void showStatePop(final Context context, View v, List<StateBean> typelist, final StateBean item) {
		// item is dereferenced below, so it must not be null whenever the list has entries; a null
		// or empty list skips the popup and only toasts.
		if (typelist != null && typelist.size() > 0) {
			int len = typelist.size();
			int item_height = ScreenUtil.dip2px(40.0f);
			// Height grows by one 40dp row per entry up to five rows; for example, with rows of
			// 80px, 3 entries give 240px and 8 entries are capped at 400px, leaving the rest to
			// scroll.
			int mPopH = len < 5 ? item_height * len : item_height * 5;
			// Popup width is a third of the screen, for example 360px on a 1080px-wide screen.
			int mPopW = PhoneUtil.getScreenWidth(context) / 3;
			// 配置pop
			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
			ListView lv_type = contentView.findViewById(R.id.lv_type);
			// 设置listview显示样式
			LinearLayout ll_data_view = contentView.findViewById(R.id.ll_data_view);
			// The fixed height goes on the inner container; the popup itself wraps its content, so
			// it ends up this tall.
			ll_data_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopH));
			final PopupWindow finalMPop = new PopupWindow(contentView, mPopW, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置pop点击外部区域关闭
			finalMPop.setFocusable(true);
			finalMPop.setOutsideTouchable(true);
			// Setting a background drawable lets outside touches dismiss the popup on older
			// platform versions.
			finalMPop.setBackgroundDrawable(new BitmapDrawable());
			// 设置adapter
			StateAdapter adapter = new StateAdapter(context, typelist, item.getState());
			lv_type.setAdapter(adapter);
			// The adapter reports a tapped entry through this callback; the passed object is
			// whatever StateAdapter supplies.
			adapter.setOnMyClickListener(new OnMyClickListener() {

				@Override
				public void onMyClick(Object obj) {
					// The picked object is broadcast under event code 10003 before dismiss, which
					// in turn fires the dismiss listener and restores opacity.
					AppObserverUtils.notifyDataChange(10003, null, obj);
					finalMPop.dismiss();
				}
			});

			if (!finalMPop.isShowing()) {
				// Drops the popup just below v, then halves the window's opacity.
				finalMPop.showAsDropDown(v);
				PhoneUtil.setBackgroundAlpha(context, 0.5f);

			} else {
				finalMPop.dismiss();
			}
			// Registered after showing, but it still runs on every later dismissal, whether from a
			// pick or an outside touch, putting opacity back to 1.
			finalMPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PhoneUtil.setBackgroundAlpha(context, 1f);
				}
			});
		} else {
			ToastUtil.showToast(context, "无数据");
		}
	}

	/**
	 * Same flow as showStatePop, but a unit choice is reported under 10004. item must not be
	 * null.
	 */
	public static void showUnitPop(final Context context, View v, List<Unit> typelist, final Unit item) {
		if (typelist != null && typelist.size() > 0) {
			int len = typelist.size();
			int item_height = ScreenUtil.dip2px(40.0f);
			int mPopH = len < 5 ? item_height * len : item_height * 5;
			// Width is a third of the screen, matching the state picker.
			int mPopW = PhoneUtil.getScreenWidth(context) / 3;
			// 配置pop
			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
			ListView lv_type = contentView.findViewById(R.id.lv_type);
			// 设置listview显示样式
			LinearLayout ll_data_view = contentView.findViewById(R.id.ll_data_view);
			ll_data_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopH));
			final PopupWindow finalMPop = new PopupWindow(contentView, mPopW, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置pop点击外部区域关闭
			finalMPop.setFocusable(true);
			finalMPop.setOutsideTouchable(true);
			finalMPop.setBackgroundDrawable(new BitmapDrawable());
			// 设置adapter
			HiddenUnitAdapter adapter = new HiddenUnitAdapter(context, typelist, item.getUnitId());
			lv_type.setAdapter(adapter);
			adapter.setOnMyClickListener(new OnMyClickListener() {

				@Override
				public void onMyClick(Object obj) {
					// 10004 lets observers tell a unit pick apart from the state pick's 10003.
					AppObserverUtils.notifyDataChange(10004, null, obj);
					finalMPop.dismiss();
				}
			});

			if (!finalMPop.isShowing()) {
				finalMPop.showAsDropDown(v);
				// Same dimming as the other pickers, undone by the dismiss listener below.
				PhoneUtil.setBackgroundAlpha(context, 0.5f);

			} else {
				finalMPop.dismiss();
			}
			finalMPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PhoneUtil.setBackgroundAlpha(context, 1f);
				}
			});
		} else {
			ToastUtil.showToast(context, "无数据");
		}
	}

	/**
	 * 显示密度等级的pop
	 */
	public static void showLevelPop(final Context context, View v, List<Level> typelist, final Level item) {
		// A non-empty list requires a non-null item, whose level value is passed to the adapter.
		if (typelist != null && typelist.size() > 0) {
			int len = typelist.size();
			int item_height = ScreenUtil.dip2px(40.0f);
			int mPopH = len < 5 ? item_height * len : item_height * 5;
			// Width follows the anchor, so v must already be laid out; before layout getWidth
			// returns 0.
			int mPopW = v.getWidth();
			// 配置pop
			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
			ListView lv_type = contentView.findViewById(R.id.lv_type);
			// 设置listview显示样式
			LinearLayout ll_data_view = contentView.findViewById(R.id.ll_data_view);
			ll_data_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopH));
			final PopupWindow finalMPop = new PopupWindow(contentView, mPopW, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置pop点击外部区域关闭
			finalMPop.setFocusable(true);
			finalMPop.setOutsideTouchable(true);
			finalMPop.setBackgroundDrawable(new BitmapDrawable());
			// 设置adapter
			LevelAdapter adapter = new LevelAdapter(context, typelist, item.getLevelValue());
			lv_type.setAdapter(adapter);
			adapter.setOnMyClickListener(new OnMyClickListener() {

				@Override
				public void onMyClick(Object obj) {
					// Level picks are reported under 10006.
					AppObserverUtils.notifyDataChange(10006, null, obj);
					finalMPop.dismiss();
				}
			});

			if (!finalMPop.isShowing()) {
				finalMPop.showAsDropDown(v);
				PhoneUtil.setBackgroundAlpha(context, 0.5f);

			} else {
				finalMPop.dismiss();
			}
			finalMPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PhoneUtil.setBackgroundAlpha(context, 1f);
				}
			});
		} else {
			ToastUtil.showToast(context, "无数据");
		}
	}

	/**
	 * 密度地点的pop
	 */
	public static void showPlacePop(final Context context, View v, List<Level> typelist, final Level item) {
		if (typelist != null && typelist.size() > 0) {
			int len = typelist.size();
			int item_height = ScreenUtil.dip2px(40.0f);
			int mPopH = len < 5 ? item_height * len : item_height * 5;
			// Uses the same Level list type, adapter and anchor-width sizing as showLevelPop.
			int mPopW = v.getWidth();
			// 配置pop
			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
			ListView lv_type = contentView.findViewById(R.id.lv_type);
			// 设置listview显示样式
			LinearLayout ll_data_view = contentView.findViewById(R.id.ll_data_view);
			ll_data_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopH));
			final PopupWindow finalMPop = new PopupWindow(contentView, mPopW, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置pop点击外部区域关闭
			finalMPop.setFocusable(true);
			finalMPop.setOutsideTouchable(true);
			finalMPop.setBackgroundDrawable(new BitmapDrawable());
			// 设置adapter
			LevelAdapter adapter = new LevelAdapter(context, typelist, item.getLevelValue());
			lv_type.setAdapter(adapter);
			adapter.setOnMyClickListener(new OnMyClickListener() {

				@Override
				public void onMyClick(Object obj) {
					// Only the event code differs from showLevelPop: place picks go out under
					// 10019, so observers must listen for that code, not 10006.
					AppObserverUtils.notifyDataChange(10019, null, obj);
					finalMPop.dismiss();
				}
			});

			if (!finalMPop.isShowing()) {
				finalMPop.showAsDropDown(v);
				PhoneUtil.setBackgroundAlpha(context, 0.5f);

			} else {
				finalMPop.dismiss();
			}
			finalMPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PhoneUtil.setBackgroundAlpha(context, 1f);
				}
			});
		} else {
			ToastUtil.showToast(context, "无数据");
		}
	}

	/**
	 * 显示判断结果的pop
	 */
	public static void showResultPop(final Context context, View v, List<Result> typelist, final Result item) {
		if (typelist != null && typelist.size() > 0) {
			int len = typelist.size();
			int item_height = ScreenUtil.dip2px(40.0f);
			int mPopH = len < 5 ? item_height * len : item_height * 5;
			// Anchor-width sizing, as in showLevelPop.
			int mPopW = v.getWidth();
			// 配置pop
			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
			ListView lv_type = contentView.findViewById(R.id.lv_type);
			// 设置listview显示样式
			LinearLayout ll_data_view = contentView.findViewById(R.id.ll_data_view);
			ll_data_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopH));
			final PopupWindow finalMPop = new PopupWindow(contentView, mPopW, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置pop点击外部区域关闭
			finalMPop.setFocusable(true);
			finalMPop.setOutsideTouchable(true);
			finalMPop.setBackgroundDrawable(new BitmapDrawable());
			// 设置adapter
			ResultAdapter adapter = new ResultAdapter(context, typelist, item.getValue());
			lv_type.setAdapter(adapter);
			adapter.setOnMyClickListener(new OnMyClickListener() {

				@Override
				public void onMyClick(Object obj) {
					// Result picks are reported under 10007.
					AppObserverUtils.notifyDataChange(10007, null, obj);
					finalMPop.dismiss();
				}
			});

			if (!finalMPop.isShowing()) {
				finalMPop.showAsDropDown(v);
				PhoneUtil.setBackgroundAlpha(context, 0.5f);

			} else {
				finalMPop.dismiss();
			}
			finalMPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PhoneUtil.setBackgroundAlpha(context, 1f);
				}
			});
		} else {
			ToastUtil.showToast(context, "无数据");
		}
	}

	
	//当前火灾等级pop
	public static void showFireLevelPop(final Context context, View v, List<Level> typelist, final Level item) {
		if (typelist != null && typelist.size() > 0) {
			int len = typelist.size();
			int item_height = ScreenUtil.dip2px(40.0f);
			int mPopH = len < 5 ? item_height * len : item_height * 5;
			int mPopW = v.getWidth();
			// 配置pop
			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
			ListView lv_type = contentView.findViewById(R.id.lv_type);
			// 设置listview显示样式
			LinearLayout ll_data_view = contentView.findViewById(R.id.ll_data_view);
			ll_data_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopH));
			final PopupWindow finalMPop = new PopupWindow(contentView, mPopW, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置pop点击外部区域关闭
			finalMPop.setFocusable(true);
			finalMPop.setOutsideTouchable(true);
			finalMPop.setBackgroundDrawable(new BitmapDrawable());
			// 设置adapter
			LevelAdapter adapter = new LevelAdapter(context, typelist, item.getLevelValue());
			lv_type.setAdapter(adapter);
			adapter.setOnMyClickListener(new OnMyClickListener() {

				@Override
				public void onMyClick(Object obj) {
					// Current fire level picks go out under 10012.
					AppObserverUtils.notifyDataChange(10012, null, obj);
					finalMPop.dismiss();
				}
			});

			if (!finalMPop.isShowing()) {
				finalMPop.showAsDropDown(v);
				PhoneUtil.setBackgroundAlpha(context, 0.5f);

			} else {
				finalMPop.dismiss();
			}
			finalMPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PhoneUtil.setBackgroundAlpha(context, 1f);
				}
			});
		} else {
			ToastUtil.showToast(context, "无数据");
		}
	}
	
	//选择火灾等级
	public static void showSelectFireLevelPop(final Context context, View v, List<Level> typelist, final Level item) {
		if (typelist != null && typelist.size() > 0) {
			int len = typelist.size();
			int item_height = ScreenUtil.dip2px(40.0f);
			int mPopH = len < 5 ? item_height * len : item_height * 5;
			// Built exactly like showFireLevelPop; only the event code below differs.
			int mPopW = v.getWidth();
			// 配置pop
			View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_state, null);
			ListView lv_type = contentView.findViewById(R.id.lv_type);
			// 设置listview显示样式
			LinearLayout ll_data_view = contentView.findViewById(R.id.ll_data_view);
			ll_data_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPopH));
			final PopupWindow finalMPop = new PopupWindow(contentView, mPopW, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置pop点击外部区域关闭
			finalMPop.setFocusable(true);
			finalMPop.setOutsideTouchable(true);
			finalMPop.setBackgroundDrawable(new BitmapDrawable());
			// 设置adapter
			LevelAdapter adapter = new LevelAdapter(context, typelist, item.getLevelValue());
			lv_type.setAdapter(adapter);
			adapter.setOnMyClickListener(new OnMyClickListener() {

				@Override
				public void onMyClick(Object obj) {
					// 10021 lets observers tell this selection apart from the current fire level
					// pick reported under 10012.
					AppObserverUtils.notifyDataChange(10021, null, obj);
					finalMPop.dismiss();
				}
			});

			if (!finalMPop.isShowing()) {
				finalMPop.showAsDropDown(v);
				PhoneUtil.setBackgroundAlpha(context, 0.5f);

			} else {
				finalMPop.dismiss();
			}
			// Restores full opacity whenever this popup closes.
			finalMPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					PhoneUtil.setBackgroundAlpha(context, 1f);
				}
			});
		} else {
			ToastUtil.showToast(context, "无数据");
		}
	}
}
