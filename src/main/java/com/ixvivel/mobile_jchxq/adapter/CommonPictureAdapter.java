/*
 * Feeds a grid of Photo thumbnails that may end with an extra "add picture" cell. When mTag is "1"
 * only the photos are shown. Otherwise one trailing add cell is counted until the list reaches
 * mLimitCount. Photos with a url load through PicassoUtil. Photos without one are decoded off the
 * main thread by GetBitmapTask, which reads the file path from the ImageView tag that getView sets
 * just before starting it.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.util.BitmapHelp;
import com.ixvivel.mobile_jchxq.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用图片模块公共Adapter
 */
public class CommonPictureAdapter extends BaseAdapter {
    private List<Photo> pictures = new ArrayList<>();
    private Context context;
    /**
     * getCount calls equals on this, so it must not be null. "1" means photos only, with no
     * trailing add cell.
     */
    private String mTag;
    /**
     * Once the photo count reaches this number the add cell is no longer counted or shown.
     */
    private int mLimitCount;

    public CommonPictureAdapter(int limitCount, List<Photo> pictures, Context context, String mTag) {
        this.pictures = pictures;
        this.context = context;
        this.mTag = mTag;
        this.mLimitCount = limitCount;
    }

    public void setData(List<Photo> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example with limit 9 and tag "0": 4 photos give 5 cells (the last is the add cell), and
        // 9 photos give 9 cells. With tag "1", 4 photos give 4 cells.
        return mTag.equals("1") ? pictures.size() : ((pictures.size() >= mLimitCount) ? pictures.size() : (pictures.size() + 1));
    }

    @Override
    public Object getItem(int position) {
        // Only photo positions have a Photo behind them. The trailing add cell's position equals
        // pictures.size() and has no element here.
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_picture_view, parent, false);
            mHolder.iv_icon = convertView.findViewById(R.id.iconImageView);
            mHolder.ly_add_pic = convertView.findViewById(R.id.ly_add_pic);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The cell at index size is the trailing add cell. Its image is hidden, and the add layout
        // shows only while below the limit. With tag "1" this index is never requested, because
        // the count equals the size.
        if (position == pictures.size()) {
            mHolder.iv_icon.setVisibility(View.GONE);
            if (pictures.size() >= mLimitCount) {
                mHolder.ly_add_pic.setVisibility(View.GONE);
            } else {
                mHolder.ly_add_pic.setVisibility(View.VISIBLE);
            }
        } else {
            mHolder.iv_icon.setVisibility(View.VISIBLE);
            mHolder.ly_add_pic.setVisibility(View.GONE);
            // The local path goes into the tag even when a url is used. GetBitmapTask reads the
            // tag as its path, and onPostExecute compares against it to tell whether the view
            // still shows this photo.
            mHolder.iv_icon.setTag(pictures.get(position).getLocalPath());

            String url = pictures.get(position).getUrl();
            // A null or empty url means the photo is local and is decoded by BitmapHelp in the
            // background.
            if (TextUtils.isEmpty(url)) {
                new GetBitmapTask().execute(mHolder.iv_icon);
            } else {
                PicassoUtil.displayImage(context, url, R.drawable.defelt_icon, mHolder.iv_icon);
            }
        }
        return convertView;
    }

    /**
     * Decodes a reduced bitmap on a background thread, then sets it on the main thread. It keeps
     * the view, the path read at start and the result as fields.
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
        Bitmap bitmap = null;

        ImageView view = null;
        String path = null;

        @Override
        protected ImageView doInBackground(ImageView... params) {
            view = params[0];

            // toString is called on the tag, so a Photo with an empty url must have a non-null
            // local path.
            path = view.getTag().toString();
            bitmap = BitmapHelp.getSmallBitmap(path);
            return view;
        }

        @Override
        protected void onPostExecute(ImageView result) {
            // A recycled cell may show another photo by now; that photo's own task sets it.
            if (path.equals(result.getTag())) {
                result.setImageBitmap(bitmap);
            }
            super.onPostExecute(result);
        }
    }

    class ViewHolder {
        ImageView iv_icon;
        LinearLayout ly_add_pic;
    }
}
