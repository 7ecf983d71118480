/*
 * Lists upload records, one row per ZbDailyDetailBean.DataBean, showing creation date, uploader,
 * unit name and an upload state. State 1 shows "未上传" (not uploaded) in red. State 2 shows an
 * uploaded label in black. Any other state value shows "超时上传" (uploaded late) in orange. The
 * wording for state 2 depends on the two type strings fixed at construction. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.ZbDailyDetailBean;

import java.util.ArrayList;
import java.util.List;

public class DailyManagementDetailItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<ZbDailyDetailBean.DataBean> mList = new ArrayList<>();
    /**
     * Compared with "1" only when a row has state 2, and it must then be non-null.
     */
    private String manageType;
    /**
     * Checked only when manageType is "1" and the row has state 2, so it must be non-null in that
     * case.
     */
    private String recordType;

    public DailyManagementDetailItemAdapter(Context context, List<ZbDailyDetailBean.DataBean> list,String type,String recordType1) {
        mContext = context;
        mList = list;
        manageType = type;
        recordType = recordType1;
    }

    public void setData(List<ZbDailyDetailBean.DataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the DataBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialy_mangement_detail,parent,false);
            viewHolder.date_tv = convertView.findViewById(R.id.date_tv);
            viewHolder.name_tv = convertView.findViewById(R.id.name_tv);
            viewHolder.unit_tv = convertView.findViewById(R.id.unit_tv);
            viewHolder.state_tv = convertView.findViewById(R.id.state_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ZbDailyDetailBean.DataBean dataBean = mList.get(position);
        viewHolder.date_tv.setText(dataBean.getCreateDate());
        viewHolder.name_tv.setText(dataBean.getUploader());
        // Every branch sets both text and colour, so a recycled row never keeps the previous row's
        // state colour.
        if (dataBean.getState() == 1){
            viewHolder.state_tv.setText("未上传");
            viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        }else if (dataBean.getState() == 2){
            // State 2 reads "按时上传" (uploaded on time) only when manageType and recordType are both
            // "1". Any other pair reads "已上传" (uploaded). For example, manageType "1" with
            // recordType "2" gives "已上传".
            if (manageType.equals("1")){
                if (recordType.equals("1")){
                    viewHolder.state_tv.setText("按时上传");
                }else {
                    viewHolder.state_tv.setText("已上传");
                }
            }else {
                viewHolder.state_tv.setText("已上传");
            }

            viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.black));
        }else{
            // Reached for every state other than 1 and 2, such as 0 or 3.
            viewHolder.state_tv.setText("超时上传");
            viewHolder.state_tv.setTextColor(mContext.getResources().getColor(R.color.daily_orange));
        }
        viewHolder.unit_tv.setText(dataBean.getUnitName());
        return convertView;
    }

    class ViewHolder {
        TextView date_tv;
        TextView name_tv;
        TextView unit_tv;
        TextView state_tv;
    }
}
