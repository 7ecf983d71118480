/*
 * Drives an expandable list with one group per DailyCountBean.DataBean, each having exactly one
 * child row that summarises that entry's upload counts. The group header shows "今天" (today) at
 * position 0 and the entry's date at every other position. The child row fills up to three
 * sections of four counts (before, after, night) from the entry's first one, two or three
 * RecordsBean. mManageType decides whether the late-upload rows and the night-construction
 * approval block are shown, and how the first section's uploaded label reads. Group and child
 * views are recycled through holder objects stored as view tags.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.DailyCountBean;

import java.util.ArrayList;
import java.util.List;

public class DailyManagementItemAdapter extends BaseExpandableListAdapter {
    private List<DailyCountBean.DataBean> mDataBeanList = new ArrayList<>();
    private Context mContext;
    /**
     * Compared with "1" on every child bind, so it must not be null.
     */
    private String mManageType;

    public DailyManagementItemAdapter(Context context, List<DailyCountBean.DataBean> dataBeen,String type) {
        mDataBeanList = dataBeen;
        mContext = context;
        mManageType = type;
    }

    public void setData(List<DailyCountBean.DataBean> dataBeen) {
        mDataBeanList = dataBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDataBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whatever its record count, because that one child
        // view shows all of the group's records at once.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Since childPosition is always 0, this returns the group's first record, and it needs
        // that records list to be non-empty.
        return mDataBeanList.get(groupPosition).getRecords().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only unique within its group, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the list changes and are not reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolderView groupHolderView;
        if (null == convertView) {
            groupHolderView = new GroupHolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialy_mangement_group, parent, false);
            groupHolderView.title_tv = convertView.findViewById(R.id.title_tv);
            convertView.setTag(groupHolderView);
        } else {
            groupHolderView = (GroupHolderView) convertView.getTag();
        }
        DailyCountBean.DataBean dataBean = mDataBeanList.get(groupPosition);
        // The first group is always labelled today, whatever date its entry carries. Every other
        // group shows its own date.
        if (groupPosition == 0){
            groupHolderView.title_tv.setText("今天");
        } else {
            groupHolderView.title_tv.setText(dataBean.getDate());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Inflates the child layout and caches all count fields and the three late-row containers
        // once per new view.
        if (null == convertView) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialy_mangement_child, parent, false);
            childViewHolder.night_construction_approval_ll = convertView.findViewById(R.id.night_construction_approval_ll);
            childViewHolder.before_should_upload_tv = convertView.findViewById(R.id.before_should_upload_tv);
            childViewHolder.before_uploaded_tv = convertView.findViewById(R.id.before_uploaded_tv);
            childViewHolder.before_not_uploaded_tv = convertView.findViewById(R.id.before_not_uploaded_tv);
            childViewHolder.before_timeout_uploaded_tv = convertView.findViewById(R.id.before_timeout_uploaded_tv);

            childViewHolder.after_should_upload_tv = convertView.findViewById(R.id.after_should_upload_tv);
            childViewHolder.after_uploaded_tv = convertView.findViewById(R.id.after_uploaded_tv);
            childViewHolder.after_not_uploaded_tv = convertView.findViewById(R.id.after_not_uploaded_tv);
            childViewHolder.after_timeout_uploaded_tv = convertView.findViewById(R.id.after_timeout_uploaded_tv);

            childViewHolder.night_should_upload_tv = convertView.findViewById(R.id.night_should_upload_tv);
            childViewHolder.night_uploaded_tv = convertView.findViewById(R.id.night_uploaded_tv);
            childViewHolder.night_not_uploaded_tv = convertView.findViewById(R.id.night_not_uploaded_tv);
            childViewHolder.night_timeout_uploaded_tv = convertView.findViewById(R.id.night_timeout_uploaded_tv);

            childViewHolder.before_timeout_uploaded_ll = convertView.findViewById(R.id.before_timeout_uploaded_ll);
            childViewHolder.after_timeout_uploaded_ll = convertView.findViewById(R.id.after_timeout_uploaded_ll);
            childViewHolder.night_timeout_uploaded_ll = convertView.findViewById(R.id.night_timeout_uploaded_ll);

            childViewHolder.before_upload_desc_tv = convertView.findViewById(R.id.before_upload_desc_tv);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The record count picks the sections to fill: 1 fills "before", 2 fills "before" and
        // "after", and 3 fills all three. Any other size, 0 or more than 3, sets none of the count
        // texts or late-row visibilities here. Sections beyond the record count keep whatever text
        // the view already held.
        List<DailyCountBean.DataBean.RecordsBean> recordsBeen = mDataBeanList.get(groupPosition).getRecords();
        if (recordsBeen.size() == 1) {
            DailyCountBean.DataBean.RecordsBean recordsBean = recordsBeen.get(0);
            childViewHolder.before_should_upload_tv.setText(recordsBean.getShould());
            childViewHolder.before_uploaded_tv.setText(recordsBean.getUploaded());
            childViewHolder.before_not_uploaded_tv.setText(recordsBean.getUnUpload());
            childViewHolder.before_timeout_uploaded_tv.setText(recordsBean.getTimeOut());
            // With manage type "1" the "before" late-upload row is shown. Otherwise it is removed
            // with GONE.
            if (mManageType.equals("1")){
                childViewHolder.before_timeout_uploaded_ll.setVisibility(View.VISIBLE);
            }else{
                childViewHolder.before_timeout_uploaded_ll.setVisibility(View.GONE);
            }
        } else if (recordsBeen.size() == 2) {
            DailyCountBean.DataBean.RecordsBean recordsBean = recordsBeen.get(0);
            childViewHolder.before_should_upload_tv.setText(recordsBean.getShould());
            childViewHolder.before_uploaded_tv.setText(recordsBean.getUploaded());
            childViewHolder.before_not_uploaded_tv.setText(recordsBean.getUnUpload());
            childViewHolder.before_timeout_uploaded_tv.setText(recordsBean.getTimeOut());

            // The second record always feeds the "after" section.
            DailyCountBean.DataBean.RecordsBean recordsBean1 = recordsBeen.get(1);
            childViewHolder.after_should_upload_tv.setText(recordsBean1.getShould());
            childViewHolder.after_uploaded_tv.setText(recordsBean1.getUploaded());
            childViewHolder.after_not_uploaded_tv.setText(recordsBean1.getUnUpload());
            childViewHolder.after_timeout_uploaded_tv.setText(recordsBean1.getTimeOut());
            // Type "1" shows the "before" late row but makes the "after" one INVISIBLE, which
            // keeps its layout space. Other types remove both with GONE, which collapses the
            // space.
            if (mManageType.equals("1")){
                childViewHolder.before_timeout_uploaded_ll.setVisibility(View.VISIBLE);
                childViewHolder.after_timeout_uploaded_ll.setVisibility(View.INVISIBLE);
            }else{
                childViewHolder.before_timeout_uploaded_ll.setVisibility(View.GONE);
                childViewHolder.after_timeout_uploaded_ll.setVisibility(View.GONE);
            }
        } else if (recordsBeen.size() == 3) {
            DailyCountBean.DataBean.RecordsBean recordsBean = recordsBeen.get(0);
            // Concatenating with "" hands setText a String whatever type the getter returns.
            childViewHolder.before_should_upload_tv.setText(recordsBean.getShould() + "");
            childViewHolder.before_uploaded_tv.setText(recordsBean.getUploaded() + "");
            childViewHolder.before_not_uploaded_tv.setText(recordsBean.getUnUpload() + "");
            childViewHolder.before_timeout_uploaded_tv.setText(recordsBean.getTimeOut() + "");

            DailyCountBean.DataBean.RecordsBean recordsBean1 = recordsBeen.get(1);
            childViewHolder.after_should_upload_tv.setText(recordsBean1.getShould() + "");
            childViewHolder.after_uploaded_tv.setText(recordsBean1.getUploaded() + "");
            childViewHolder.after_not_uploaded_tv.setText(recordsBean1.getUnUpload() + "");
            childViewHolder.after_timeout_uploaded_tv.setText(recordsBean1.getTimeOut() + "");

            // The third record always feeds the "night" section.
            DailyCountBean.DataBean.RecordsBean recordsBean2 = recordsBeen.get(2);
            childViewHolder.night_should_upload_tv.setText(recordsBean2.getShould() + "");
            childViewHolder.night_uploaded_tv.setText(recordsBean2.getUploaded() + "");
            childViewHolder.night_not_uploaded_tv.setText(recordsBean2.getUnUpload() + "");
            childViewHolder.night_timeout_uploaded_tv.setText(recordsBean2.getTimeOut() + "");
            // Same rule as with two records: only the "before" late row is visible under type "1".
            // The "after" and "night" late rows stay INVISIBLE, holding their space, and other
            // types remove all three.
            if (mManageType.equals("1")){
                childViewHolder.before_timeout_uploaded_ll.setVisibility(View.VISIBLE);
                childViewHolder.after_timeout_uploaded_ll.setVisibility(View.INVISIBLE);
                childViewHolder.night_timeout_uploaded_ll.setVisibility(View.INVISIBLE);
            }else{
                childViewHolder.before_timeout_uploaded_ll.setVisibility(View.GONE);
                childViewHolder.after_timeout_uploaded_ll.setVisibility(View.GONE);
                childViewHolder.night_timeout_uploaded_ll.setVisibility(View.GONE);
            }
        }
        // Runs for every child whatever the record count. Type "1" labels the first uploaded count
        // "按时上传:" (uploaded on time) and hides the night-construction approval block. Other types
        // label it "已上传:" (uploaded) and show the block.
        if (mManageType.equals("1")){
            childViewHolder.before_upload_desc_tv.setText("按时上传:");
            childViewHolder.night_construction_approval_ll.setVisibility(View.GONE);
        }else {
            childViewHolder.before_upload_desc_tv.setText("已上传:");
            childViewHolder.night_construction_approval_ll.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    /**
     * Caches the header TextView of a group row.
     */
    class GroupHolderView {
        TextView title_tv;
    }

    /**
     * Holds three sections of four counts (should upload, uploaded, not uploaded, late), filled
     * from records 0, 1 and 2 in that order, plus the containers whose visibility depends on the
     * manage type.
     */
    class ChildViewHolder {
        //夜间施工报审单
        View night_construction_approval_ll;
        //施工前
        TextView before_upload_desc_tv;
        TextView before_should_upload_tv;
        TextView before_uploaded_tv;
        TextView before_not_uploaded_tv;
        TextView before_timeout_uploaded_tv;
        /**
         * Counts from the second record. They are set only when the group has two or three
         * records.
         */
        TextView after_should_upload_tv;
        TextView after_uploaded_tv;
        TextView after_not_uploaded_tv;
        TextView after_timeout_uploaded_tv;
        /**
         * Counts from the third record. They are set only when the group has three records.
         */
        TextView night_should_upload_tv;
        TextView night_uploaded_tv;
        TextView night_not_uploaded_tv;
        TextView night_timeout_uploaded_tv;
        //超时上传
        View before_timeout_uploaded_ll;
        /**
         * Toggled only when the group has at least two records for "after", and three for "night".
         */
        View after_timeout_uploaded_ll;
        View night_timeout_uploaded_ll;
    }
}
