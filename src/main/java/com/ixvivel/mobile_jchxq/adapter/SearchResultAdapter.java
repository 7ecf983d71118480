/*
 * Binds HiddenFour search hits into a RecyclerView, each row showing a catalog name and the name
 * from getMC with every occurrence of the search key colored. The constructor and setData each
 * store a list together with the key it came from, so the coloring follows the key that produced
 * the rows. A row click hands that row's HiddenFour to the registered OnMyClickListener.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.HiddenFour;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {

    private List<HiddenFour> mList;
    /**
     * The initial empty string is replaced by the constructor's key before any bind.
     */
    private String mSearchKey = "";
    private Context mContext;

    private OnMyClickListener myClickListener;

    public SearchResultAdapter(Context context, List<HiddenFour> list, String key) {
        mList = list;
        mSearchKey = key;
        mContext = context;
    }

    /**
     * Replaces list and key together and redraws every row, so old rows lose the old key's
     * coloring.
     */
    public void setData(List<HiddenFour> list, String key) {
        mList = list;
        mSearchKey = key;
        notifyDataSetChanged();
    }


    private HiddenFour getItem(int position) {
        return mList.get(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates into the parent without attaching, leaving the RecyclerView to add the row.
        return new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_item_search, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        final HiddenFour hiddenFour = getItem(position);

        myViewHolder.itemCatalog.setText(hiddenFour.getCatalogName());

        String name = hiddenFour.getMC();

        // A SpannableString is needed so color spans can be attached; the Matcher runs over the
        // same text, so its indices line up with span positions.
        SpannableString spannableString = new SpannableString(name);

        // The search key is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(mSearchKey));

        Matcher matcher = pattern.matcher(spannableString);

        // Each match gets a new span object, because setting the same span again would move it
        // rather than add one; for key "ab" in "abxab" spans cover 0–2 and 3–5.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue));
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        myViewHolder.itemName.setText(spannableString);

        // The listener is read at click time, so one registered after binding still receives
        // clicks.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (myClickListener != null) {
                    myClickListener.onMyClick(hiddenFour);
                }
            }
        });
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.myClickListener = listener;
    }

    /**
     * Looks up the two text views once per inflated row and keeps them for reuse.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itemCatalog, itemName;

        public MyViewHolder(View itemView) {
            super(itemView);

            itemCatalog = itemView.findViewById(R.id.tv_catalog);
            itemName = itemView.findViewById(R.id.tv_name);
        }
    }
}
