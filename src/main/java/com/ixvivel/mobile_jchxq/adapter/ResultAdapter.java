/*
 * Shows a list of Result entries as one-line rows in an AdapterView and highlights the row whose
 * value equals the selected value. The selection comes from the constructor or freshData, and a
 * row click moves it through setSecectId before the tapped Result is passed to the registered
 * OnMyClickListener. Rows are recycled through a ViewHolder stored in each view's tag, so getView
 * repaints every row in full on each call.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.Result;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<Result> mResultList;
    /**
     * Compared with Result.getValue(), not with a list position, so 0 highlights any entry whose
     * value is 0.
     */
    private int mSelectValue = 0;

    private OnMyClickListener listener;

    public ResultAdapter(Context context, List<Result> list, int value) {
        mContext = context;
        mResultList = list;
        mSelectValue = value;
    }

    /**
     * Swaps the list reference and the selection in one step, then redraws so the highlight
     * matches the new data.
     */
    public void freshData(List<Result> list, int value) {
        mResultList = list;
        mSelectValue = value;
        notifyDataSetChanged();
    }

    /**
     * Used by a row click so the highlight moves to the tapped row before the listener is told.
     */
    private void setSecectId(int value) {
        mSelectValue = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across freshData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_state, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.typeTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Result result = (Result) getItem(position);
        viewHolder.typeTv.setText(result.getName());
        // Both branches set a background because a recycled view may still carry the highlight
        // from another row.
        if (mSelectValue == result.getValue()) {
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }
        // Each bind attaches a new listener that captures this row's Result, replacing the one
        // left from the view's earlier row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener a click neither changes the selection nor reports
                // anything.
                if (listener != null) {
                    setSecectId(result.getValue());
                    listener.onMyClick(result);
                }
            }
        });
        return convertView;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView typeTv;
    }
}
