/*
 * Shows StateBean entries as one-line rows and highlights the one whose state code equals the
 * selected state. The constructor and freshData set the list and selection; clicking a row moves
 * the selection with setSecectId and then passes the StateBean to the OnMyClickListener. Views are
 * recycled through a ViewHolder in the tag, so each bind resets text, background and click
 * handler.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.StateBean;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.List;

public class StateAdapter extends BaseAdapter {

    private Context mContext;
    private List<StateBean> mStateList;
    /**
     * Holds a state code from StateBean.getState(), not a row index.
     */
    private int mSelectState = 0;

    private OnMyClickListener listener;

    public StateAdapter(Context context, List<StateBean> list, int state) {
        mContext = context;
        mStateList = list;
        mSelectState = state;
    }

    /**
     * Redraws once after both list and selection are set, so no frame shows a new list with an old
     * highlight.
     */
    public void freshData(List<StateBean> list, int state) {
        mStateList = list;
        mSelectState = state;
        notifyDataSetChanged();
    }

    /**
     * Runs inside a row click to repaint with the tapped state highlighted before the callback.
     */
    private void setSecectId(int state) {
        mSelectState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Shares its row layout with ResultAdapter, showing only the tv_name text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_state, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.typeTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StateBean state = (StateBean) getItem(position);
        viewHolder.typeTv.setText(state.getStateName());
        // Every bind picks one of two backgrounds, clearing a highlight that a recycled view
        // brought from another row.
        if (mSelectState == state.getState()) {
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }
        // The handler captures this row's StateBean, so a recycled view reports the item it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks leave the selection unchanged.
                if (listener != null) {
                    setSecectId(state.getState());
                    listener.onMyClick(state);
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
