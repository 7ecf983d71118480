/*
 * Backs a sticky-header list of SortModel rows, where each row shows a name and rows are grouped
 * under a header showing their sort letter. getHeaderId and getSectionForPosition both key on the
 * first char of getSortLetter, and getPositionForSection maps such a char back to the first
 * matching row. updateListView replaces the held list and triggers a redraw. The list is kept by
 * reference, so any later change to the caller's list is seen here.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.SortModel;
import com.ixvivel.mobile_jchxq.widget.stickylistview.StickyListHeadersAdapter;

import java.util.List;

/**
 * 按拼音首字母分组的单位列表，组头显示首字母
 */
public class SelectSingleUnitAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Context mContext;
    private List<SortModel> mList;

    public SelectSingleUnitAdapter(Context context, List<SortModel> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 数据变化时（加载或过滤）刷新列表
     */
    public void updateListView(List<SortModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever updateListView reorders or
        // filters the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated only when none is passed in, and the holder kept
        // in its tag avoids repeated findViewById calls on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_sort_unit, parent, false);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(mList.get(position).getName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Headers follow the same recycling pattern as rows, with their own holder type and
        // layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_sort_letter, parent, false);
            holder = new HeaderViewHolder();
            holder.letterTv = convertView.findViewById(R.id.tv_letter);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.letterTv.setText(mList.get(position).getSortLetter());
        return convertView;
    }

    /**
     * 同一首字母的行属于同一组
     */
    @Override
    public long getHeaderId(int position) {
        // The header id is the char's numeric code, e.g. a sort letter "A" gives 65; getSortLetter
        // must be non-empty here or charAt(0) throws.
        return mList.get(position).getSortLetter().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 某首字母第一次出现的位置，没有时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // The scan is linear in the list size and stops at the first match.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = mList.get(i).getSortLetter().charAt(0);
            // section is compared as an int char code, so getPositionForSection(65) finds the
            // first row whose letter starts with 'A'.
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the same code as getHeaderId, so getPositionForSection(getSectionForPosition(p))
        // gives the first row of p's group.
        return mList.get(position).getSortLetter().charAt(0);
    }

    class ViewHolder {
        TextView nameTv;
    }

    class HeaderViewHolder {
        TextView letterTv;
    }
}
