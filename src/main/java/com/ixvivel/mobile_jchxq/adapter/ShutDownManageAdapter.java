/*
 * Lists shutdown records in an AdapterView: each row shows a start–end date range, a description,
 * a unit name and a status label derived from the record's numeric state. The unit section's
 * visibility follows the global Constants.UNIT_TYPE, read at bind time, so a change there shows
 * only when rows are redrawn. setData swaps the list and redraws, and a ViewHolder in each view's
 * tag keeps lookups to one per inflation.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.ShutDownBean;
import com.ixvivel.mobile_jchxq.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ShutDownManageAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's argument, so a null passed there makes
     * getCount throw.
     */
    private List<ShutDownBean.ShutDownRecord> mDataBeanList = new ArrayList<>();

    private Context mContext;

    public ShutDownManageAdapter(Context context, List<ShutDownBean.ShutDownRecord> list) {
        mContext = context;
        mDataBeanList = list;
    }

    public void setData(List<ShutDownBean.ShutDownRecord> list) {
        mDataBeanList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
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
            // Inflates without attaching, as the list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shut_down_manage, parent, false);

            viewHolder.shut_down_date_tv = convertView.findViewById(R.id.shut_down_date_tv);
            viewHolder.des_tv = convertView.findViewById(R.id.des_tv);
            viewHolder.shutDownUnitLl = convertView.findViewById(R.id.shut_down_ll);
            viewHolder.shut_down_unit_tv = convertView.findViewById(R.id.shut_down_unit_tv);
            viewHolder.shutDownStateTv = convertView.findViewById(R.id.shut_down_state_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the record straight from the list by position.
        ShutDownBean.ShutDownRecord shutDownRecord = mDataBeanList.get(position);

        String startDate = shutDownRecord.getStartDate();
        String endDate = shutDownRecord.getEndDate();

        // String concatenation joins the two dates with a dash: start "A" and end "B" give "A—B",
        // and a null date appears as "null".
        String date = startDate + "—" + endDate;

        viewHolder.shut_down_date_tv.setText(date);
        viewHolder.des_tv.setText(shutDownRecord.getDes());
        viewHolder.shut_down_unit_tv.setText(shutDownRecord.getUnitName());

        int state = shutDownRecord.getState();
        // States 1 to 4 each get their own label; any other value, including 0 or a negative
        // number, falls to the final label.
        if (state == 1) {
            viewHolder.shutDownStateTv.setText("待审批");
        } else if (state == 2) {
            viewHolder.shutDownStateTv.setText("停工中");
        } else if (state == 3) {
            viewHolder.shutDownStateTv.setText("被驳回");
        } else if (state == 4) {
            viewHolder.shutDownStateTv.setText("已结束");
        } else {
            viewHolder.shutDownStateTv.setText("审核通过");
        }

        // Unit details are shown for unit type 0 or 1 and hidden otherwise; both branches set
        // visibility because a recycled row keeps its old state.
        if (Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0) {
            viewHolder.shutDownUnitLl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shutDownUnitLl.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds the row's views so a recycled row is filled without another findViewById.
     */
    class ViewHolder {
        TextView shut_down_date_tv;
        TextView des_tv;

        View shutDownUnitLl;
        TextView shut_down_unit_tv;

        TextView shutDownStateTv;

    }


}
