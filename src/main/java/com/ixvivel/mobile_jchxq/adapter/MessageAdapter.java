/*
 * Shows messages with a module label, content and time. DataInit maps each message's module type
 * to both the label text and its colour, so the two stay in step. setData replaces the list and
 * refreshes the rows.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HomeMessage;

import java.util.List;

/**
 * 消息列表：模块标签、消息内容、时间
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Must not be null when set: getCount reads its size directly.
     */
    private List<HomeMessage.MessageInfoBean> mList;
    private Context mContext;

    public MessageAdapter(List<HomeMessage.MessageInfoBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setData(List<HomeMessage.MessageInfoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_message, parent, false);
            holder = new ViewHolder();
            holder.moduleTv = convertView.findViewById(R.id.tv_module);
            holder.contentTv = convertView.findViewById(R.id.tv_content);
            holder.timeTv = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeMessage.MessageInfoBean message = (HomeMessage.MessageInfoBean) getItem(position);
        // The one module type drives both lookups, so a type is shown with its own label and
        // colour together.
        int moduleType = message.getModuleType();
        holder.moduleTv.setText(DataInit.getModuleName(moduleType));
        holder.moduleTv.setTextColor(DataInit.getModuleColor(mContext, moduleType));
        holder.contentTv.setText(message.getContent());
        holder.timeTv.setText(message.getCreateDate());
        return convertView;
    }

    class ViewHolder {
        TextView moduleTv;
        TextView contentTv;
        TextView timeTv;
    }
}
