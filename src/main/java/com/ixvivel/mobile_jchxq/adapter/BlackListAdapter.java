/*
 * Turns a list of BlackPersonBean.DataBean records into list rows showing name, unit name, cause
 * and checker, one row per record. Each row view is inflated once, and its TextViews are cached in
 * a ViewHolder kept as the view's tag, so a recycled row only has its texts and colour refilled.
 * setData swaps in a new list and triggers a redraw.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.BlackPersonBean;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor and setData replace this list outright. getCount calls size() on it, so
     * neither may pass null.
     */
    List<BlackPersonBean.DataBean> mDataBeanList = new ArrayList<>();

    public BlackListAdapter(Context context, List<BlackPersonBean.DataBean> dataBean) {
        mContext = context;
        mDataBeanList = dataBean;
    }

    /**
     * Keeps the caller's list rather than a copy, so the caller's later edits show up on the next
     * redraw.
     */
    public void setData(List<BlackPersonBean.DataBean> dataBeen) {
        mDataBeanList = dataBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the DataBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its four TextViews looked up once. A recycled row gets its
        // holder back from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_list, parent, false);
            viewHolder.name_tv = convertView.findViewById(R.id.name_tv);
            viewHolder.unit_name_tv = convertView.findViewById(R.id.unit_name_tv);
            viewHolder.cause_tv = convertView.findViewById(R.id.cause_tv);
            viewHolder.check_person_tv = convertView.findViewById(R.id.check_person_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BlackPersonBean.DataBean dataBean = mDataBeanList.get(position);
        viewHolder.unit_name_tv.setText(dataBean.getUnitName());
        viewHolder.cause_tv.setText(dataBean.getDes());
        viewHolder.check_person_tv.setText(dataBean.getChecker());
        // A count above 1 appends it in brackets and turns the name red, so "Li" with count 3
        // shows "Li(3)". A count of 0 or 1 shows the plain name in black. Both branches set the
        // colour so a reused row never keeps a previous row's red.
        int count = dataBean.getCount();
        if(count > 1){
            viewHolder.name_tv.setText(dataBean.getDisplayName() + "(" + count + ")");
            viewHolder.name_tv.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        }else{
            viewHolder.name_tv.setText(dataBean.getDisplayName());
            viewHolder.name_tv.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        TextView name_tv;
        TextView unit_name_tv;
        TextView cause_tv;
        TextView check_person_tv;
    }
}
