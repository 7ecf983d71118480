/*
 * Single-choice list of Level entries for a pop-up. Each row shows the level name and is
 * highlighted when its value equals the selected value. Tapping a row moves the highlight and
 * passes that Level to the OnMyClickListener.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.List;

/**
 * 等级/区域单选列表（PopView中使用），点击行回调该行的Level
 */
public class LevelAdapter extends BaseAdapter {

    private Context mContext;
    private List<Level> mLevelList;
    /**
     * Matched against getLevelValue, not a list position; a value that no entry has leaves every
     * row unhighlighted.
     */
    private int mSelectLevel = 0;

    private OnMyClickListener listener;

    public LevelAdapter(Context context, List<Level> list, int levelValue) {
        mContext = context;
        mLevelList = list;
        mSelectLevel = levelValue;
    }

    /**
     * Private: the selection changes only through a row tap while a listener is set.
     */
    private void setSecectId(int levelValue) {
        mSelectLevel = levelValue;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLevelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLevelList.get(position);
    }

    @Override
    public long getItemId(int position) {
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

        final Level level = (Level) getItem(position);
        viewHolder.typeTv.setText(level.getLevelName());
        // Both branches set a background, so a recycled row never keeps the highlight of the row
        // it showed before.
        if (mSelectLevel == level.getLevelValue()) {
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap is ignored completely, highlight included.
                if (listener != null) {
                    setSecectId(level.getLevelValue());
                    listener.onMyClick(level);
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
