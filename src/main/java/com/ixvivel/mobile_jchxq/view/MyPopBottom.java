/*
 * Shows a bottom sheet popup with a list of text items and a cancel row, built and displayed as
 * soon as either constructor runs. The popup spans the screen width and is anchored at the bottom
 * of the given view, or of its own inflated content when none is given. It dims the host window to
 * half opacity until it is dismissed. A tap on an item or on the cancel row first dismisses the
 * popup, then reports to the optional MyPopClickListener, which is read at tap time and so can be
 * set after construction. The context must be an Activity because the dimming casts it to one.
 */
package com.ixvivel.mobile_jchxq.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;

public class MyPopBottom {
	private Context mContext;
	private String mCancleContent;
	private String[] mItems;
	/**
	 * This boxed flag is unboxed in showMyBottomPop, so it must not be null; both constructors
	 * overwrite the true default.
	 */
	private Boolean mCancleAbleOutSide = true;
	private PopupWindow mPopupWindow;
	/**
	 * Anchor for showAtLocation; when null, the popup is placed using its own inflated content
	 * view instead.
	 */
	private View mShowAtView = null;
	
	public MyPopBottom(Context mContext,String mCancleContent,String[] mItems,Boolean mCancleAbleOutSide){
		this.mContext = mContext;
		this.mCancleContent = mCancleContent;
		this.mItems = mItems;
		this.mCancleAbleOutSide = mCancleAbleOutSide;
		
		// Construction shows the popup at once; calling showMyBottomPop again builds a new
		// PopupWindow and replaces mPopupWindow.
		showMyBottomPop();
	}
	
	public MyPopBottom(View mShowAtView,Context mContext,String mCancleContent,String[] mItems,Boolean mCancleAbleOutSide){
		this.mContext = mContext;
		this.mCancleContent = mCancleContent;
		this.mItems = mItems;
		this.mCancleAbleOutSide = mCancleAbleOutSide;
		this.mShowAtView = mShowAtView;
		
		showMyBottomPop();
	}
	
	@SuppressLint("InflateParams")
	public void showMyBottomPop() {
	    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ios_pop, null);
	    ListView lv_items = view.findViewById(R.id.pop_list);
	    TextView tv_cancle = view.findViewById(R.id.cancle_tv);
	    tv_cancle.setText(mCancleContent);
	    lv_items.setAdapter(new MyItemAdapter());
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(mCancleAbleOutSide);
		if(mCancleAbleOutSide){
			// A background drawable is what lets outside touches dismiss the popup on older
			// platform versions, so it is only set when outside cancel is allowed.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		if(mShowAtView != null){
			mPopupWindow.showAtLocation(mShowAtView, Gravity.BOTTOM, 0, 0);
		}else{
			mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		// Dims the host window to half opacity; the dismiss listener below restores 1, so every
		// dismissal path, including disMissPop, undoes the dimming.
		backgroundAlpha(0.5f);
		
		tv_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				disMissPop();
				if(myPopClickListener != null){
					myPopClickListener.myCancleClick(mCancleContent);
				}
			}
		});
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            	backgroundAlpha(1f);
            }
        });
	}
	
	private MyPopClickListener myPopClickListener;
	
	public void setOnMyPopClickListener(MyPopClickListener listener){
		this.myPopClickListener = listener;
	}
	
	public interface MyPopClickListener{
		void myCancleClick(String cancleTextString);
		void myListItemClick(int position, String itemTextString);
	}
	
	/**
	 * ios风格底部弹出pop的item
	 * */
	class MyItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null or empty item array gives zero rows.
			return mItems != null && mItems.length > 0 ? mItems.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return mItems != null && mItems.length > 0 ? mItems[position] : "暂无内容";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_list_item, parent, false); 
				holder.item_tv = convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_tv.setText(getItem(position).toString());
			// Row shape depends on position: a single item uses the lone rounded background; with
			// three items, rows 0, 1 and 2 get the first, middle and last backgrounds.
			if(getCount() == 1){
				convertView.setBackgroundResource(R.drawable.pop_cancle);
			}else{
				if(position == 0){
					convertView.setBackgroundResource(R.drawable.pop_item_first_bg);
				}else if(position == mItems.length - 1){
					convertView.setBackgroundResource(R.drawable.pop_item_last_bg);
				}else{
					convertView.setBackgroundResource(R.drawable.pop_item_middle_bg);
				}
			}
			// The click listener is rebound on every call because recycled rows change position;
			// it dismisses first, then reports the index and the text.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					disMissPop();
					if(myPopClickListener != null){
						myPopClickListener.myListItemClick(position,getItem(position).toString());
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView item_tv;
		}
	}
	
	private void disMissPop(){
		
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	public void backgroundAlpha(float bgAlpha)
    {
        // mContext must be an Activity, otherwise this cast throws ClassCastException.
        LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
	
}
