/*
 * Feeds an ExpandableListView with two levels of a hazard category tree. Each group is a
 * HiddenOneTwoThree and its children are the HiddenFour items from getContentList, each shown by
 * its getMC text. Group rows swap a right-side arrow drawable according to whether the group is
 * expanded. setData replaces the list and redraws.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.HiddenFour;
import com.ixvivel.mobile_jchxq.bean.HiddenOneTwoThree;

import java.util.List;

/**
 * 隐患类目第三层（组）和第四层（子项）
 */
public class HiddenThreeFourAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order; must not be null, because getGroupCount reads its size directly.
     */
    private List<HiddenOneTwoThree> mThreeFourList;
    private Context mContext;

    public HiddenThreeFourAdapter(List<HiddenOneTwoThree> threeFourList, Context context) {
        mThreeFourList = threeFourList;
        mContext = context;
    }

    public void setData(List<HiddenOneTwoThree> threeFourList) {
        mThreeFourList = threeFourList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mThreeFourList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null content list is shown with no children and cannot be filled in by
        // expanding it.
        List<HiddenFour> list = mThreeFourList.get(groupPosition).getContentList();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mThreeFourList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reached only for child positions below getChildrenCount, so the null content list case
        // never gets here.
        return mThreeFourList.get(groupPosition).getContentList().get(childPosition);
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
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_hidden_group, parent, false);
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow is picked on every bind from isExpanded, so a recycled group row never keeps
        // the arrow of another group.
        HiddenOneTwoThree three = (HiddenOneTwoThree) getGroup(groupPosition);
        holder.nameTv.setText(three.getMC());
        Drawable rightDrawable = mContext.getResources().getDrawable(
                isExpanded ? R.drawable.bottom_arrow_expend : R.drawable.bottom_arrow_default);
        // Sets only the right-hand drawable; the other three sides are cleared to null at their
        // intrinsic bounds.
        holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_hidden_child, parent, false);
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The child layout differs from the group layout, but both use one ViewHolder with the
        // same nameTv field.
        HiddenFour four = (HiddenFour) getChild(groupPosition, childPosition);
        holder.nameTv.setText(four.getMC());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
