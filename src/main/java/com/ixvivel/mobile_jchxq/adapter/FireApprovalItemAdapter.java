/*
 * Lists hot-work approvals with one row per record showing creation date, unit name and a level
 * label. The adapter holds the caller's list by reference and replaces it through setData, which
 * triggers a redraw. Row views are recycled, and their text views are cached in a ViewHolder kept
 * in the view tag.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.FireApprovalBean;

import java.util.ArrayList;
import java.util.List;

public class FireApprovalItemAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this empty default, so a null list passed in makes getCount
     * throw.
     */
    private List<FireApprovalBean.DataBean> mDataList = new ArrayList<>();
    private Context mContext;

    public FireApprovalItemAdapter(Context context, List<FireApprovalBean.DataBean> data){
        this.mContext = context;
        mDataList = data;
    }

    public void setData(List<FireApprovalBean.DataBean> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder  = null;
        // Inflation and view lookup happen only for a fresh row; recycled rows reuse the cached
        // holder.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fire_approval,parent,false);
            holder.date_tv = convertView.findViewById(R.id.date_tv);
            holder.unit_name_tv = convertView.findViewById(R.id.unit_name_tv);
            holder.fire_level_tv = convertView.findViewById(R.id.fire_level_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        FireApprovalBean.DataBean bean = mDataList.get(position);
        holder.date_tv.setText(bean.getCreateDate());
        holder.unit_name_tv.setText(bean.getUnitName());
        // Level 1 maps to the level-one label and 2 to level two. Any other number, zero included,
        // is shown as level three.
        if (bean.getLevel() == 1){
            holder.fire_level_tv.setText("一级动火");
        }else if (bean.getLevel() == 2){
            holder.fire_level_tv.setText("二级动火");
        }else{
            holder.fire_level_tv.setText("三级动火");
        }
        return convertView;
    }

    class ViewHolder{
        TextView date_tv,unit_name_tv,fire_level_tv;
    }
}
