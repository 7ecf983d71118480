/*
 * Renders approval records as a single-choice list showing each unit name. The row whose level,
 * turned into text, equals the selected id gets the pressed background. Tapping a row while a
 * listener is registered first stores that row's level as the new selection and redraws, then
 * hands the record to the listener. freshData replaces the list and the selection together.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.FireApprovalBean;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.List;

public class FireApproveSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<FireApprovalBean.DataBean> mUnitList;

    /**
     * Matched against the record's level as a string, so "2" highlights every record with level 2;
     * several rows can be highlighted at once.
     */
    private String mSelectId = "";

    public FireApproveSelectAdapter(Context context, List<FireApprovalBean.DataBean> unitList,String selectId) {
        this.mContext = context;
        this.mUnitList = unitList;
        this.mSelectId = selectId;
    }

    public void freshData(List<FireApprovalBean.DataBean> unitLIst, String selectId) {
        this.mUnitList = unitLIst;
        this.mSelectId = selectId;
        notifyDataSetChanged();
    }

    /**
     * Only called from the row click handler, so the selection changes on a tap only when a
     * listener is set.
     */
    private void setSecectId(String selectId){
        this.mSelectId= selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUnitList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the position-returning adapters, this returns the record itself, which getView
        // casts back.
        return mUnitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_state,parent,false);
            holder = new ViewHolder();
            holder.typeTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final FireApprovalBean.DataBean bean = (FireApprovalBean.DataBean) getItem(position);
        holder.typeTv.setText(bean.getUnitName());
        // TextUtils.equals accepts null, so a null selection matches no row and every row keeps
        // the normal background.
        if (TextUtils.equals(mSelectId, "" + bean.getLevel())) {
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            // Both branches set the background, so a recycled row never keeps the highlight from
            // its previous position.
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }

        // A new listener is attached on each bind, so the handler captures the bean of the current
        // position even when the view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a tap neither changes the selection nor reports the
                // record.
                if (listener != null) {
                    setSecectId(""+bean.getLevel());
                    listener.onMyClick(bean);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView typeTv;
    }

    private OnMyClickListener listener;

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }
}
