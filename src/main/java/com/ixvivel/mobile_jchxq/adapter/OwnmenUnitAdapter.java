/*
 * Unit list for picking responsible persons. Each row shows the unit name and is highlighted when
 * its unit id equals the selected id. Click handling is left to the screen, or to a subclass such
 * as HiddenUnitAdapter.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.Unit;

import java.util.List;

/**
 * 选择责任人界面左侧的单位列表，选中的单位高亮；点击由界面处理
 */
public class OwnmenUnitAdapter extends BaseAdapter {

    private Context mContext;
    private List<Unit> mUnitList;
    /**
     * Compared with TextUtils.equals, so a null selection matches a unit whose id is also null.
     */
    private String mSelectId = "";

    public OwnmenUnitAdapter(Context context, List<Unit> unitList, String selectId) {
        this.mContext = context;
        this.mUnitList = unitList;
        this.mSelectId = selectId;
    }

    public void freshData(List<Unit> unitList, String selectId) {
        this.mUnitList = unitList;
        this.mSelectId = selectId;
        notifyDataSetChanged();
    }

    /**
     * Public so callers and subclasses can move the highlight; every row is redrawn after the
     * change.
     */
    public void setSecectId(String selectId) {
        this.mSelectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_state, parent, false);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Unit unit = (Unit) getItem(position);
        holder.nameTv.setText(unit.getUnitName());
        // Both branches set the background, so recycled rows drop a highlight they showed before.
        if (TextUtils.equals(mSelectId, unit.getUnitId())) {
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
