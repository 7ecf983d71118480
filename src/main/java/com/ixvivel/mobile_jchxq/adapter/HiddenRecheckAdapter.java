/*
 * Lists the review rounds of a rectification item. Each row shows the round number, time, review
 * description, judge reason and a grid of photos. The photo URLs are turned into Photo objects by
 * DataInit.getPhotoList. Tapping a photo opens CommonPictureViewActivity with the whole list and
 * the tapped index.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.CommonPictureViewActivity;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HiddenRecheck;
import com.ixvivel.mobile_jchxq.bean.Photo;

import java.io.Serializable;
import java.util.List;

/**
 * 整改复查记录列表：复查时间、复查意见、复查照片、复查结论
 */
public class HiddenRecheckAdapter extends BaseAdapter {

    private Context mContext;
    private List<HiddenRecheck> mList;

    public HiddenRecheckAdapter(Context context, List<HiddenRecheck> list) {
        mContext = context;
        mList = list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_hidden_recheck, parent, false);
            holder = new ViewHolder();
            holder.indexTv = convertView.findViewById(R.id.tv_index);
            holder.timeTv = convertView.findViewById(R.id.tv_time);
            holder.desTv = convertView.findViewById(R.id.tv_des);
            holder.reasonTv = convertView.findViewById(R.id.tv_judge_reason);
            holder.photoGv = convertView.findViewById(R.id.gv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HiddenRecheck recheck = (HiddenRecheck) getItem(position);
        // Rounds are numbered from one, so position 0 shows "第1次复查" and position 2 shows "第3次复查".
        holder.indexTv.setText("第" + (position + 1) + "次复查");
        holder.timeTv.setText(recheck.getCreateDate());
        holder.desTv.setText(recheck.getReviewDes());
        holder.reasonTv.setText(recheck.getJudgeReason());

        // A new picture adapter and click listener are set on every bind, so a recycled row shows
        // the photos of its current record, not the previous one's. photoList is final so the
        // listener can capture it.
        final List<Photo> photoList = DataInit.getPhotoList(recheck.getReviewPicUrl());
        holder.photoGv.setAdapter(new CommonPictureAdapter(5, photoList, mContext, "1"));
        holder.photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                // The list is passed as a Serializable extra, so its runtime type must be
                // serializable for startActivity to succeed.
                intent.putExtra("image_urls", (Serializable) photoList);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView indexTv;
        TextView timeTv;
        TextView desTv;
        TextView reasonTv;
        GridView photoGv;
    }
}
