/*
 * Pages full-screen through a list of Photo objects, creating an ImageDetailFragment for each page
 * as the pager asks for it. Each fragment gets the photo's url, or the local path as a string when
 * the url is null or empty. setData swaps the list and refreshes the pager.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击图片浏览多张大图Adapter
 */
public class CommonPictureViewAdapter extends FragmentStatePagerAdapter {
    private List<Photo> mPictures = new ArrayList<>();

    public CommonPictureViewAdapter(FragmentManager fm, List<Photo> pictures) {
        super(fm);
        mPictures = pictures;
    }

    public void setData(List<Photo> pictures) {
        mPictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never reached with it.
        return mPictures == null ? 0 : mPictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        String url = mPictures.get(position).getUrl();
        // The local path is used only when the url is empty. toString is called on it, so such a
        // Photo must have a non-null local path.
        return ImageDetailFragment.newInstance(TextUtils.isEmpty(url) ? mPictures.get(position).getLocalPath().toString() : url);
    }
}
