/*
 * Full-screen pager over a list of photos passed in the launching intent, with a current/total
 * indicator and an optional delete button. The tag extra chooses the mode: VIEW_DETAIL_TAG hides
 * delete, and any other value shows it. ADD_IMAGE_TAG also makes leaving the screen return the
 * edited list with RESULT_OK. mPagerPosition tracks the shown page and is what delete acts on, and
 * deleting the last photo returns the empty list and closes the screen at once.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureViewAdapter;
import com.ixvivel.mobile_jchxq.adapter.PhotoViewPager;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.util.statusUtil.StatusNavUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class CommonPictureViewActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Bundle key for the current page, so a recreated screen reopens on the same photo.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TAG = "image_tag";
    public static final String VIEW_DETAIL_TAG = "1";   //查看图片
    public static final String ADD_IMAGE_TAG = "2"; //增加图片
    private PhotoViewPager mPager;
    private CommonPictureViewAdapter mAdapter;
    private TextView mIndicator;
    private int mPagerPosition;
    private List<Photo> mPictureList = new ArrayList<Photo>();
    private String mTag = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        mPagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // The photo list and the tag are read without defaults; mTag.equals below needs the tag
        // extra to be present.
        mPictureList = (List<Photo>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        mTag = getIntent().getStringExtra(EXTRA_IMAGE_TAG);
        mPager = findViewById(R.id.pager);
        mAdapter = new CommonPictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        mIndicator = findViewById(R.id.indicator);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        if (mTag.equals(VIEW_DETAIL_TAG)){
            findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }else {
            findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        }
        // Positions are zero-based, so index 0 of 3 photos shows 1/3.
        String text = (mPagerPosition + 1) + "/" +mAdapter.getCount();
        mIndicator.setText(text);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPagerPosition = position;
                String text = (position + 1) + "/" + mAdapter.getCount();
                mIndicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // On recreation a saved position overrides the intent index. It is applied only after the
        // adapter is set, so the pager has pages to move to.
        if (savedInstanceState != null) {
            mPagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(mPagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_common_back == v.getId()) {
            back();
        } else if (R.id.iv_delete == v.getId()) {
            if (mPictureList == null || mPictureList.size() < 1) {
                return;
            }
            // With one photo left, deleting it leaves an empty list. That list is returned to the
            // caller before finishing, instead of showing an empty pager.
            if (mPictureList.size() == 1) {
                delPath(mPictureList.get(mPagerPosition));
                Intent intent = new Intent();
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                delPath(mPictureList.get(mPagerPosition));
            }
        }
    }

    /**
     * 删除单个图片
     * @param mPath 待删除图片信息
     */
    private void delPath(Photo mPath) {
        // Walking from the end lets remove run without skipping elements, and every entry equal to
        // the given photo is dropped, not just the first.
        for (int i = mPictureList.size() - 1; i >= 0; i--) {
            Photo photo = mPictureList.get(i);
            if (mPath.equals(photo)) {
                mPictureList.remove(photo);
            }
        }
        // A new adapter is set so the pager rebuilds its pages from the shortened list.
        mAdapter = new CommonPictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        // The view steps back one page unless it is already on the first. Deleting index 1 of 3
        // shows index 0 as 1/2, while deleting index 0 keeps index 0, which now holds the next
        // photo.
        if (mPagerPosition > 0) {
            mPagerPosition = mPagerPosition - 1;
        }
        mPager.setCurrentItem(mPagerPosition);
        // With no photos left the indicator keeps its old text.
        if (mAdapter.getCount() > 0) {
            String text = (mPagerPosition + 1) + "/" +mAdapter.getCount();
            mIndicator.setText(text);
        }
    }

    private void back() {
        if (mTag.equals(ADD_IMAGE_TAG)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
