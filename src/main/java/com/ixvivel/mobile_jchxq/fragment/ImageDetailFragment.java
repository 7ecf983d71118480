/*
 * Full-screen image page. newInstance stores the URL in the arguments under "url", and onCreate
 * reads it back. onCreateView wraps the ImageView in a PhotoViewAttacher for zoom and makes a tap
 * on the photo finish the hosting activity. onActivityCreated then loads the image through
 * PicassoUtil. After a successful load, the handler calls update on the attacher so that it works
 * with the new drawable.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.util.PicassoUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;

    /**
     * The URL travels in the arguments so that it survives when the system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment f = new ImageDetailFragment();

        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments and ends up with a null URL.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = v.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PicassoUtil.displayImageCallBack(getActivity(), mImageUrl, R.drawable.defelt_icon, mImageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                // The attacher refresh is delayed by 100 ms through the handler. handleMessage
                // ignores the what code 11111.
                mHandler.sendEmptyMessageDelayed(11111, 100);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Handler更新ImageView
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAttacher.update();
        }
    };

}
