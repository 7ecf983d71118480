/*
 * Feeds a list view with one row per Unit, showing the unit name and a checkbox that is ticked
 * when some entry in a separate selection list has the same unit id. Both lists are held by
 * reference, and freshData or setSecectList swaps them and redraws. The adapter reads the lists
 * but never edits either one.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.Unit;

import java.util.List;

/**
 * 任务派发中单位adapter
 */
public class TaskUnitAdapter extends BaseAdapter {

	private Context mContext;
	private List<Unit> mUnitList;
	private List<Unit> mSelectUnitList;

	public TaskUnitAdapter(Context mContext, List<Unit> mUnitList,
			List<Unit> mSelectUnitList) {
		super();
		this.mContext = mContext;
		this.mUnitList = mUnitList;
		this.mSelectUnitList = mSelectUnitList;
	}

	public void freshData(List<Unit> mUnitList, List<Unit> mSelectUnitList) {
		this.mUnitList = mUnitList;
		this.mSelectUnitList = mSelectUnitList;
		notifyDataSetChanged();
	}

	
	public void setSecectList(List<Unit> mSelectUnitList){
		this.mSelectUnitList = mSelectUnitList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// mUnitList must be non-null; getCount and getItem call it directly, so a null list throws
		// a NullPointerException.
		return mUnitList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUnitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its two views are looked up once, then kept
		// in the tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_task_unit, parent, false);
			holder = new ViewHolder();
			holder.nameTv = convertView.findViewById(R.id.tv_name);
			holder.isSelect = convertView
					.findViewById(R.id.cb_is_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Unit unit = (Unit) getItem(position);
		holder.nameTv.setText(unit.getUnitName());
		// The checked state is worked out again on every bind, so a recycled row never keeps a
		// stale tick. Ids are compared with TextUtils.equals, so two null ids count as a match. A
		// null or empty selection leaves every box unticked.
		boolean isSelect = false;
		if (mSelectUnitList != null && mSelectUnitList.size() > 0) {
			for (Unit inUnit : mSelectUnitList) {
				if (TextUtils.equals(unit.getUnitId(), inUnit.getUnitId())) {
					isSelect = true;
					break;
				}
			}
		}
		holder.isSelect.setChecked(isSelect);
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		CheckBox isSelect;
	}
}
