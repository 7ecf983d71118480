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
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.List;

/**
 * 隐患排查单位筛选单选列表（PopView中使用），点击行回调该行的Unit
 */
public class HiddenUnitAdapter extends BaseAdapter {

    private Context mContext;
    private List<Unit> mUnitList;
    private String mSelectId = "";

    private OnMyClickListener listener;

    public HiddenUnitAdapter(Context context, List<Unit> unitList, String selectId) {
        this.mContext = context;
        this.mUnitList = unitList;
        this.mSelectId = selectId;
    }

    private void setSecectId(String selectId) {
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
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Unit unit = (Unit) getItem(position);
        holder.typeTv.setText(unit.getUnitName());
        // “全部单位”的id为""
        if (TextUtils.equals(mSelectId, unit.getUnitId())) {
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    setSecectId(unit.getUnitId());
                    listener.onMyClick(unit);
                }
            }
        });
        return convertView;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView typeTv;
    }
}
