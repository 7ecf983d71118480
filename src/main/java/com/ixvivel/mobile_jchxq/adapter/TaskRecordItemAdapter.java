/*
 * Shows TaskRecordItem entries with performer, perform date and a state label whose text and color
 * are both looked up in DataInit from the same state code. setData replaces the list and redraws;
 * rows are reused through a ViewHolder in each view's tag, and rows take no clicks.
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
import com.ixvivel.mobile_jchxq.bean.TaskRecordItem;

import java.util.List;

public class TaskRecordItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<TaskRecordItem> mTaskItemList;

    /**
     * The list comes first, as in the other task adapters here.
     */
    public TaskRecordItemAdapter(List<TaskRecordItem> list, Context context) {
        mTaskItemList = list;
        mContext = context;
    }

    /**
     * Keeps the passed list by reference and redraws every row.
     */
    public void setData(List<TaskRecordItem> list) {
        mTaskItemList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTaskItemList.get(position);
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
            // A new view is inflated only when no recycled one is offered.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_task_rocord_item, parent, false);

            viewHolder.unitNameTv = convertView.findViewById(R.id.tv_unit_name);
            viewHolder.timeTv = convertView.findViewById(R.id.tv_time);
            viewHolder.stateTv = convertView.findViewById(R.id.tv_state);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskRecordItem taskItem = (TaskRecordItem) getItem(position);
        // The view named for a unit name shows the performer of the item.
        viewHolder.unitNameTv.setText(taskItem.getPerformer());
        viewHolder.timeTv.setText(taskItem.getPerformDate());
        int state = taskItem.getState();
        // Reusing the single state value for text and color keeps the two in step on recycled
        // rows.
        viewHolder.stateTv.setText(DataInit.getTaskStateName(state));
        viewHolder.stateTv.setTextColor(DataInit.getTaskStatelColor(mContext, state));

        return convertView;
    }

    class ViewHolder {
        TextView unitNameTv;
        TextView timeTv;
        TextView stateTv;
    }

}
