/*
 * Single-choice unit list for a pop-up filter. It reuses OwnmenUnitAdapter's rows and highlight
 * and adds a row click that marks the unit as selected and passes that Unit to an
 * OnMyClickListener.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.List;

/**
 * 隐患排查单位筛选单选列表（PopView中使用），点击行回调该行的Unit
 */
public class HiddenUnitAdapter extends OwnmenUnitAdapter {

    private OnMyClickListener listener;

    public HiddenUnitAdapter(Context context, List<Unit> unitList, String selectId) {
        super(context, unitList, selectId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates the row, binds the name and sets the highlight; this override only
        // adds the click handler.
        convertView = super.getView(position, convertView, parent);
        final Unit unit = (Unit) getItem(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap neither changes the highlight nor reports anything.
                if (listener != null) {
                    // The highlight moves first, then the listener is called with the tapped Unit.
                    setSecectId(unit.getUnitId());
                    listener.onMyClick(unit);
                }
            }
        });
        return convertView;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }
}
