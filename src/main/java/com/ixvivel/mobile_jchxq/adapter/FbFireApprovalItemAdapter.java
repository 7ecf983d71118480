/*
 * Shows hot-work approval records, one row each, with creation date, fire user, address and a
 * level label derived from the numeric level. The list arrives through the constructor and can be
 * replaced with setData, which asks the list view to rebind every visible row. Each row's text
 * views are cached in a ViewHolder stored in the recycled view's tag.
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

public class FbFireApprovalItemAdapter extends BaseAdapter {

    private List<FireApprovalBean.DataBean> mDataList = new ArrayList<>();
    private Context mContext;

    public FbFireApprovalItemAdapter(Context context, List<FireApprovalBean.DataBean> data){
        this.mContext = context;
        // The empty default list is replaced here by the caller's list, which must not be null or
        // getCount fails.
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
        // Returns the position itself as an Integer, not the record at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder  = null;
        // Views and lookups are created once per row view and reused afterwards through the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fb_fire_approval,parent,false);
            holder.date_tv = convertView.findViewById(R.id.date_tv);
            holder.fire_person_tv = convertView.findViewById(R.id.fire_person_tv);
            holder.fire_address_tv = convertView.findViewById(R.id.fire_address_tv);
            holder.fire_level_tv = convertView.findViewById(R.id.fire_level_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        FireApprovalBean.DataBean bean = mDataList.get(position);
        holder.date_tv.setText(bean.getCreateDate());
        holder.fire_person_tv.setText(bean.getUseFire());
        holder.fire_address_tv.setText(bean.getAddress());
        // Levels 1 and 2 have their own labels. Every other value, including 0 or 4, falls through
        // and reads as level three.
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
        TextView date_tv,fire_level_tv,fire_address_tv,fire_person_tv;
    }
}
