/*
 * Feeds an expandable list in which each group is a HiddenRecord shown by its date and its
 * children are that record's item list. The static Constants.UNIT_TYPE decides the child layout
 * and fields. For 0 or 1 a row shows unit name and checker; for other values it shows the creation
 * date from index 11 on. Level name, state name and state color come from DataInit lookups.
 * setData swaps the group list and redraws.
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
import com.ixvivel.mobile_jchxq.bean.HiddenRecord;
import com.ixvivel.mobile_jchxq.util.Constants;

import java.util.List;

public class HiddenCheckExpAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    private List<HiddenRecord> mCheckRecordList;

    public HiddenCheckExpAdapter(Context context, List<HiddenRecord> checkRecordList){
        mContext = context;
        mCheckRecordList = checkRecordList;
    }

    public void setData(List<HiddenRecord> recordList){
        mCheckRecordList = recordList;
        notifyDataSetChanged();
    }



    @Override
    public int getGroupCount() {
        return mCheckRecordList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty item list counts as zero children, so that group expands to nothing.
        List<HiddenRecord.HiddenRecordItem> list = mCheckRecordList.get(groupPosition).getRecords();
        if (null != list && list.size() > 0){
            return list.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCheckRecordList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list view only asks for child positions below getChildrenCount, so a group with a
        // null item list is never indexed here.
        return mCheckRecordList.get(groupPosition).getRecords().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when the data changes, so they are reported as
     * unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_date,parent,false);
            holder.groupDateTv = convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        HiddenRecord checkRecord = (HiddenRecord) getGroup(groupPosition);
        holder.groupDateTv.setText(checkRecord.getDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();

            // The layout is chosen only when a row is first inflated, and recycled rows keep it.
            // checkerTv exists only in the first layout, so UNIT_TYPE has to stay the same while
            // the list is shown.
            if(Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_hidden_rocord_1,parent,false);
                holder.checkerTv = convertView.findViewById(R.id.tv_checker);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_hidden_rocord,parent,false);
            }

            // These four ids are looked up in whichever layout was inflated, so both layouts must
            // contain them.
            holder.childProjectNameTv = convertView.findViewById(R.id.tv_project_name);
            holder.childLevelNameTv = convertView.findViewById(R.id.tv_level_name);
            holder.childContentTv = convertView.findViewById(R.id.tv_content);
            holder.childStateTv = convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        HiddenRecord.HiddenRecordItem record = (HiddenRecord.HiddenRecordItem) getChild(groupPosition,childPosition);
        // This test must agree with the one used at inflation, since only that branch has
        // checkerTv filled in.
        if(Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
            holder.childProjectNameTv.setText(record.getUnitName());
            holder.checkerTv.setText(record.getChecker());
        }else{
            // createDate must be non-null and at least 11 characters long. Everything from the
            // twelfth character on is shown, so a 16-character value shows its last five
            // characters.
            String date = record.getCreateDate();
            holder.childProjectNameTv.setText(date.substring(11));
        }
        holder.childLevelNameTv.setText(DataInit.getLevelName( record.getLevel()));
        holder.childContentTv.setText(record.getContent());
        int state = record.getState();
        // The same state value drives both the label and its color, keeping the two consistent.
        holder.childStateTv.setText(DataInit.getHiddenStateName(state));
        holder.childStateTv.setTextColor(DataInit.getHiddenStatelColor(mContext,state));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both row kinds: group rows fill only groupDateTv, child rows fill the
     * rest.
     */
    class ViewHolder{

        //group Item data
        TextView groupDateTv;

        // child Item
        TextView childStateTv,childProjectNameTv,childLevelNameTv,childContentTv,checkerTv;

    }
}
