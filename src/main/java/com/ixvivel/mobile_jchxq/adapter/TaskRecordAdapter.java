/*
 * Lists TaskRecord entries with a title, creation date and three numeric counts, read as uploaded,
 * not uploaded and timed out. Each bind fetches the record by position and writes every field, so
 * a recycled row shows none of its previous values. setData replaces the list reference and
 * redraws; there is no click handling.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.TaskRecord;

import java.util.List;

public class TaskRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<TaskRecord> mTaskList;

    /**
     * Takes the list first and the context second, the same order as the other task adapters.
     */
    public TaskRecordAdapter(List<TaskRecord> list, Context context) {
        mTaskList = list;
        mContext = context;
    }

    /**
     * Swapping the list without copying means the caller's list is read on each redraw.
     */
    public void setData(List<TaskRecord> list) {
        mTaskList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflates the row layout without attaching it, since the list view adds the row
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_task_rocord, parent, false);
            viewHolder.titleTv = convertView.findViewById(R.id.tv_title);
            viewHolder.timeTv = convertView.findViewById(R.id.tv_time);
            viewHolder.completeTv = convertView.findViewById(R.id.tv_complete);
            viewHolder.noCompleteTv = convertView.findViewById(R.id.tv_no_complete);
            viewHolder.timeOutCompleteTv = convertView.findViewById(R.id.tv_time_out_complete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskRecord taskRecord = (TaskRecord) getItem(position);
        viewHolder.titleTv.setText(taskRecord.getTitle());
        viewHolder.timeTv.setText(taskRecord.getCreateDate());

        // Appending "" turns each count into a String, so setText shows the number itself instead
        // of treating an int as a string resource id; a count of 3 shows as "3".
        viewHolder.completeTv.setText(taskRecord.getUploaded() + "");
        viewHolder.noCompleteTv.setText(taskRecord.getUnUpload() + "");
        viewHolder.timeOutCompleteTv.setText(taskRecord.getTimeOut() + "");

        return convertView;
    }

    /**
     * Caches the five text views of one row so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView completeTv;
        TextView noCompleteTv;
        TextView timeOutCompleteTv;
    }

}
