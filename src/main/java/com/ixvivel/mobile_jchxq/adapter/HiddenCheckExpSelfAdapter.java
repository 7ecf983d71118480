/*
 * Feeds an ExpandableListView with self-check records grouped by date. Each group is one
 * HiddenRecordSelf, whose date is the header, and its children are the items from getRecords.
 * Child rows show the time of day, level name, part and result name. DataInit maps the level and
 * result codes to text. setData swaps in a new list and refreshes the view.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HiddenRecordSelf;

import java.util.List;

/**
 * 隐患自查列表：按日期分组，子项为当天的自查记录
 */
public class HiddenCheckExpSelfAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * One entry per group; the list itself must not be null, since getGroupCount reads its size
     * directly.
     */
    private List<HiddenRecordSelf> mRecordList;

    public HiddenCheckExpSelfAdapter(Context context, List<HiddenRecordSelf> recordList) {
        mContext = context;
        mRecordList = recordList;
    }

    public void setData(List<HiddenRecordSelf> recordList) {
        mRecordList = recordList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mRecordList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose records list is null is shown with no children instead of failing.
        List<HiddenRecordSelf.HiddenRecordItemSelf> list = mRecordList.get(groupPosition).getRecords();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRecordList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Called only for positions below getChildrenCount, so a null records list is never
        // reached here.
        return mRecordList.get(groupPosition).getRecords().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // ViewHolder is shared by both row kinds: a group row fills only groupDateTv, a child row
        // only the four child fields.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_date, parent, false);
            holder.groupDateTv = convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HiddenRecordSelf record = (HiddenRecordSelf) getGroup(groupPosition);
        holder.groupDateTv.setText(record.getDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_hidden_rocord, parent, false);
            holder.childProjectNameTv = convertView.findViewById(R.id.tv_project_name);
            holder.childLevelNameTv = convertView.findViewById(R.id.tv_level_name);
            holder.childContentTv = convertView.findViewById(R.id.tv_content);
            holder.childStateTv = convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // createDate must be at least eleven characters long. For the form yyyy-MM-dd HH:mm:ss,
        // indexes 0 to 10 hold the date and the space, so substring(11) leaves HH:mm:ss.
        HiddenRecordSelf.HiddenRecordItemSelf record = (HiddenRecordSelf.HiddenRecordItemSelf) getChild(groupPosition, childPosition);
        // 只显示时间部分（去掉前面的“yyyy-MM-dd ”）
        String date = record.getCreateDate();
        // The time goes into the view named for the project name; the other three views show
        // level, part and result.
        holder.childProjectNameTv.setText(date.substring(11));
        // Level and result are codes, turned into display text through DataInit lookups.
        holder.childLevelNameTv.setText(DataInit.getLevelName(record.getLevel()));
        holder.childContentTv.setText(record.getPart());
        holder.childStateTv.setText(DataInit.getHiddenResultName(record.getResult()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {

        //group Item data
        TextView groupDateTv;

        // child Item
        TextView childStateTv, childProjectNameTv, childLevelNameTv, childContentTv;
    }
}
