/*
 * Base for fragment-hosting screens that share a common title bar. onCreate removes the window
 * title and makes the status bar transparent. setContentView then places each subclass layout
 * inside the shared common_base frame, looks up the title bar widgets and makes this activity
 * their click listener. The title, classify icon and right menu setters depend on those lookups,
 * so they only work after setContentView(int) has run. Tapping the back icon or the centre title
 * finishes the screen.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.util.DensityUtils;
import com.ixvivel.mobile_jchxq.util.statusUtil.StatusNavUtils;

/**
 * @description fragment baseActivity
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {


    protected View mTitleBarView;   //TitleBar布局
    protected ImageView mIvBack;    //返回
    protected TextView mRightMenuTv;    //菜单右侧文本
    protected TextView mTitleCenterTv;  //标题
    protected ImageView mIvClassify;    //分类
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        context = this;
    }

    /**
     * 初始化布局控件
     */
    private void setupView() {
        mIvBack = findViewById(R.id.iv_common_back);
        mTitleCenterTv = findViewById(R.id.tv_common_title_center);
        mIvClassify = findViewById(R.id.iv_common_classify);
        mRightMenuTv = findViewById(R.id.tv_common_menu_right);

    }

    protected void onResume() {

        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    public void hideHeadBar(){
        if (null != mTitleBarView){
            mTitleBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout is not set directly. The shared frame is set first, and the
        // subclass layout is inflated as a child of its linearlayout_base container, so the title
        // bar and the page content sit in one vertical column.
        super.setContentView(R.layout.common_base);
        LinearLayout linearLayout = findViewById(R.id.linearlayout_base);
        getLayoutInflater().inflate(layoutResID, linearLayout);
        mTitleBarView = linearLayout.findViewById(R.id.layout_base_widget_title_bar);
        // Below KitKat the title bar gets full width and a fixed 47dp height, replacing whatever
        // layout params the frame gave it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 47));
            mTitleBarView.setLayoutParams(params);
        }
        // Widgets must be found before listeners are attached, since addListener uses the fields
        // that setupView fills.
        setupView();
        addListener();
    }

    private void addListener() {
        mIvBack.setOnClickListener(this);
        mTitleCenterTv.setOnClickListener(this);
        mIvClassify.setOnClickListener(this);
        mRightMenuTv.setOnClickListener(this);
    }


    @Override
    public void setTitle(CharSequence title) {
        // Besides setting the window title, the text is copied to the centre title view.
        super.setTitle(title);
        mTitleCenterTv.setText(title);
    }

    public void setClassImg(int resId) {
        mIvClassify.setImageResource(resId);
        mIvClassify.setVisibility(View.VISIBLE);
    }

    public void setmRightMenuTv(String str) {
        mRightMenuTv.setText(str);
        mRightMenuTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_common_back == v.getId()) {
            finish();
        } else if (R.id.tv_common_title_center == v.getId()) {
            finish();
        }
    }

}
