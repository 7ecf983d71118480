/*
 * Shows a list of institution entries by name and colours each occurrence of the current search
 * key with common_blue. setData replaces both the key and the list together, so the highlighting
 * always matches the list being shown.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.InstitutionaBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 制度列表，名称中的搜索关键字标蓝
 */
public class InstitutionalManagementAdapter extends BaseAdapter {

    /**
     * An empty or null key turns highlighting off; the names are still shown as plain text.
     */
    private String mSearchKey;
    private Context mContext;
    private List<InstitutionaBean.DataBean> mList;

    public InstitutionalManagementAdapter(String searchKey, Context context, List<InstitutionaBean.DataBean> list) {
        mSearchKey = searchKey;
        mContext = context;
        mList = list;
    }

    public void setData(String searchKey, List<InstitutionaBean.DataBean> list) {
        mSearchKey = searchKey;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_institution, parent, false);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InstitutionaBean.DataBean bean = (InstitutionaBean.DataBean) getItem(position);
        // A null name is shown as an empty row instead of failing in SpannableString.
        String name = bean.getName() == null ? "" : bean.getName();
        SpannableString spannableString = new SpannableString(name);
        if (!TextUtils.isEmpty(mSearchKey)) {
            // 关键字按原文匹配
            Matcher matcher = Pattern.compile(Pattern.quote(mSearchKey)).matcher(spannableString);
            // Each match gets its own span; the name "abab" with key "ab" gets spans over 0–2 and
            // 2–4. Matches do not overlap, so "aaa" with key "aa" gets one span, over 0–2.
            while (matcher.find()) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue));
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.nameTv.setText(spannableString);
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
