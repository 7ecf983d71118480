/*
 * Member list with check boxes for picking responsible persons. A row is checked when its userId
 * appears in the selected list; the screen that owns the adapter handles taps and passes updated
 * lists back through freshData or setSecectList.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.Unit;

import java.util.List;

/**
 * 选择责任人界面右侧的人员列表（多选），已选人员打勾；点击由界面处理
 */
public class OwnmenMemberAdapter extends BaseAdapter {

    private Context mContext;
    private List<Unit.MemberBean> mMemberList;
    /**
     * Compared by userId only, so a selected entry need not be the same object as the row's
     * member.
     */
    private List<Unit.MemberBean> mSelectMemberList;

    /**
     * 人员列表可以为null（尚未加载单位时）
     */
    public OwnmenMemberAdapter(Context context, List<Unit.MemberBean> memberList,
                               List<Unit.MemberBean> selectMemberList) {
        this.mContext = context;
        this.mMemberList = memberList;
        this.mSelectMemberList = selectMemberList;
    }

    /**
     * Replaces both lists at once, for when another unit's members are loaded together with the
     * current selection.
     */
    public void freshData(List<Unit.MemberBean> memberList, List<Unit.MemberBean> selectMemberList) {
        this.mMemberList = memberList;
        this.mSelectMemberList = selectMemberList;
        notifyDataSetChanged();
    }

    public void setSecectList(List<Unit.MemberBean> selectMemberList) {
        this.mSelectMemberList = selectMemberList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null member list shows as an empty list, which lets the adapter exist before any unit
        // is loaded.
        return mMemberList == null ? 0 : mMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_task_unit, parent, false);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.isSelect = convertView.findViewById(R.id.cb_is_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Unit.MemberBean member = (Unit.MemberBean) getItem(position);
        holder.nameTv.setText(member.getDisplayName());
        boolean isSelect = false;
        // A linear search for each row; a null or empty selected list leaves every box unchecked.
        // TextUtils.equals treats two null userIds as equal, so such a row shows as checked.
        if (mSelectMemberList != null && mSelectMemberList.size() > 0) {
            for (Unit.MemberBean bean : mSelectMemberList) {
                if (TextUtils.equals(member.getUserId(), bean.getUserId())) {
                    isSelect = true;
                    break;
                }
            }
        }
        holder.isSelect.setChecked(isSelect);
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        CheckBox isSelect;
    }
}
