/*
 * Shows TaskFb entries as rows with initiator, title, finish date and a state label. The label
 * text and its color both come from DataInit for the same state code, so they stay in step. There
 * is no click handling; setData swaps the list and redraws, and views are reused through a
 * ViewHolder kept in each row's tag.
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
import com.ixvivel.mobile_jchxq.bean.TaskFb;

import java.util.List;

public class TaskItemFbAdapter extends BaseAdapter {

    private Context mContext;
    private List<TaskFb> mTaskItemList;

    /**
     * Takes the list before the context, the reverse of the order used by the selection adapters.
     */
    public TaskItemFbAdapter(List<TaskFb> list, Context context) {
        mTaskItemList = list;
        mContext = context;
    }

    /**
     * Keeps the new list reference and redraws all rows from it.
     */
    public void setData(List<TaskFb> list) {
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
            // New rows are inflated only when the list view has none to recycle; otherwise the
            // tagged holder is reused.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_task_fb, parent, false);

            viewHolder.unitNameTv = convertView.findViewById(R.id.tv_unit_name);
            viewHolder.titleTv = convertView.findViewById(R.id.tv_title);
            viewHolder.timeTv = convertView.findViewById(R.id.tv_time);
            viewHolder.stateTv = convertView.findViewById(R.id.tv_state);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TaskFb taskItem = (TaskFb) getItem(position);
        // The view named for a unit name shows the task's initiator.
        viewHolder.unitNameTv.setText(taskItem.getInitiator());
        viewHolder.titleTv.setText(taskItem.getTitle());
        viewHolder.timeTv.setText(taskItem.getFinishDate());
        int state = taskItem.getState();
        // The same state value drives both the text and its color, so a recycled row never keeps
        // an old color.
        viewHolder.stateTv.setText(DataInit.getTaskStateName(state));
        viewHolder.stateTv.setTextColor(DataInit.getTaskStatelColor(mContext, state));

        return convertView;
    }

    class ViewHolder {
        TextView unitNameTv;
        TextView titleTv;
        TextView timeTv;
        TextView stateTv;
    }

}
