// Stand-in for the TextBanner library's click callback (outside code no registry serves).
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
