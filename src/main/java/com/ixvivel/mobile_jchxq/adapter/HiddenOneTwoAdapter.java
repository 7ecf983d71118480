/*
 * Backs a two-level expandable picker in which each group is a HiddenOneTwoThree entry and its
 * children come from that entry's child list. A group row shows its name with an arrow reflecting
 * whether it is expanded, except the group with ID 99, which gets no arrow. Child rows show their
 * name in black when their ID as text equals the id set by setSelectTwoId, and in gray otherwise.
 * setData and setSelectTwoId both trigger a redraw.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.HiddenOneTwoThree;

import java.util.List;

public class HiddenOneTwoAdapter extends BaseExpandableListAdapter {

    private List<HiddenOneTwoThree> mOneTwoList;
    private Context mContext;

    /**
     * The empty default highlights no child until setSelectTwoId is called. The id is compared
     * with each child's ID as text, so "15" highlights a child with ID 15 in any group.
     */
    private String mSelectTwoId = "";

    public HiddenOneTwoAdapter(List<HiddenOneTwoThree> oneTwoList, Context context){
        mOneTwoList = oneTwoList;
        mContext = context;
    }

    public void setData(List<HiddenOneTwoThree> oneTwoList){
        mOneTwoList = oneTwoList;
        notifyDataSetChanged();
    }

    public void setSelectTwoId(String selectId){
        mSelectTwoId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mOneTwoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group must return a non-null child list here, since its size is read directly.
        return mOneTwoList.get(groupPosition).getChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOneTwoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mOneTwoList.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups and shift with the data, which is why hasStableIds
        // returns false.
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
        HiddenOneTwoThree onetwo = (HiddenOneTwoThree) getGroup(groupPosition);
        holder.nameTv.setText(onetwo.getMC());

        // The drawables are cleared explicitly because a recycled group view may still carry the
        // arrow from its earlier use.
        if (onetwo.getID() == 99) {
            holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // The arrow image follows the expanded flag the list view passes in, so it updates
            // each time a group opens or closes.
            if (isExpanded) {
                Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            } else {
                Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_default);
                holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            }
        }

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
        HiddenOneTwoThree two = (HiddenOneTwoThree) getChild(groupPosition, childPosition);
        holder.nameTv.setText(two.getMC());
        // Both branches set the color, so a recycled child row never keeps the highlight of its
        // previous position.
        if (TextUtils.equals(mSelectTwoId, "" + two.getID())) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by group and child rows, since each uses only a single name text view.
     */
    class ViewHolder {
        TextView nameTv;
    }
}
