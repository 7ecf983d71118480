/*
 * Lists the daily-management records of one sub-unit, one row per record showing its creation date
 * and an upload-state label. The hosting screen passes the record list and two type codes to the
 * constructor, and can later swap the list through setData, which redraws the list. getView turns
 * each record's numeric state into label text and a color. The two codes only change the wording
 * used for state 2.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.DayListSubUnitBean;

import java.util.ArrayList;
import java.util.List;

public class FbDailyManagementDetailItemAdapter extends BaseAdapter {
    private List<DayListSubUnitBean.DataBean> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Compared with "1" in getView. Only when it is "1" and recordType is also "1" does state 2
     * read as uploaded on time instead of plain uploaded. Both codes are dereferenced there, so
     * they must be non-null whenever a state-2 record is shown.
     */
    private String manageType;
    private String recordType;      //记录类型 1：班前 2：班后 3：夜间施工审批

    public FbDailyManagementDetailItemAdapter(Context context, List<DayListSubUnitBean.DataBean> data,String manageType,String recordType) {
        this.mContext = context;
        this.mDataList = data;
        this.manageType = manageType;
        this.recordType = recordType;
    }


    /**
     * Only the list reference is stored. Later changes the caller makes to that list show up the
     * next time the list view calls getView, which notifyDataSetChanged triggers.
     */
    public void setData(List<DayListSubUnitBean.DataBean> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the record, so code that needs the bean must
        // index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated only when there is none to recycle. The holder kept in its tag
        // spares repeated findViewById calls on reused rows.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fb_dialy_mangement_detail,parent,false);
            holder.upload_state_tv = convertView.findViewById(R.id.upload_date_tv);
            holder.date_tv = convertView.findViewById(R.id.date_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        DayListSubUnitBean.DataBean bean = mDataList.get(position);
        holder.date_tv.setText(bean.getCreateDate());
        // State 1 gives "not uploaded" in red and state 2 gives an uploaded label in black. Any
        // other value, such as 0 or 3, falls to the last branch and shows "uploaded late" in
        // orange.
        if (bean.getState() == 1){
            //未上传
            holder.upload_state_tv.setText("未上传");
            holder.upload_state_tv.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        }else if (bean.getState() == 2){
            //上传
            if (manageType.equals("1")){
                if (recordType.equals("1")){
                    //按时上传
                    holder.upload_state_tv.setText("按时上传");
                }else{
                    //已上传
                    holder.upload_state_tv.setText("已上传");
                }
            }else{
                holder.upload_state_tv.setText("已上传");
            }
            holder.upload_state_tv.setTextColor(mContext.getResources().getColor(R.color.black));
        }else{
            holder.upload_state_tv.setText("超时上传");
            holder.upload_state_tv.setTextColor(mContext.getResources().getColor(R.color.daily_orange));
        }

        return convertView;
    }

    class ViewHolder{
        TextView upload_state_tv,date_tv;
    }
}
