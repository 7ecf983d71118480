/*
 * Shows one self-inspection record that arrives in the launching Intent under
 * "hiddenRecordItemSelf", filling text fields and a photo grid. onCreate runs initView, then
 * setListener, then setValue, and this order is needed because the last two read the record that
 * initView takes from the Intent. Tapping a photo opens CommonPictureViewActivity with the whole
 * photo list and the tapped index.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HiddenRecordSelf;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐患检查
 * 自查详情
 */

public class HiddenSelfDetailActivity extends BaseActivity {

    private MyGridView mPhotoGv;

    /**
     * Record taken from the Intent extra in initView; setListener and setValue call methods on it,
     * so it must be set before they run.
     */
    private HiddenRecordSelf.HiddenRecordItemSelf mHiddenRecordSelfItem;
    private List<Photo> mPhotoList = new ArrayList<>();
    private CommonPictureAdapter gvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_self_detail);
        initView();
        setListener();
        setValue();
    }

    private void initView() {
        setTitle("检查详情");
        mPhotoGv = findViewById(R.id.gv_scene_photo);
        mHiddenRecordSelfItem = (HiddenRecordSelf.HiddenRecordItemSelf) getIntent().getSerializableExtra("hiddenRecordItemSelf");
    }

    private void setListener() {
        // DataInit builds the photo list from the record's picture URL field. The grid shows this
        // same list and the viewer receives it, so a clicked grid position indexes straight into
        // it.
        mPhotoList = DataInit.getPhotoList(mHiddenRecordSelfItem.getPicUrl());
        gvAdapter = new CommonPictureAdapter(5, mPhotoList, context, "1");
        mPhotoGv.setAdapter(gvAdapter);
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                // The list is cast to Serializable so it can travel as an Intent extra; the viewer
                // receives it together with the start index.
                intent.putExtra("image_urls", (Serializable) mPhotoList);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * DataInit turns the result and level codes into display names; the other fields are shown as
     * stored.
     */
    private void setValue() {
        ((TextView) findViewById(R.id.tv_check_time)).setText(mHiddenRecordSelfItem.getCreateDate());
        ((TextView) findViewById(R.id.tv_hidden_result)).setText(DataInit.getHiddenResultName(mHiddenRecordSelfItem.getResult()));
        ((TextView) findViewById(R.id.tv_part)).setText(mHiddenRecordSelfItem.getPart());
        ((TextView) findViewById(R.id.tv_level_name)).setText(DataInit.getLevelName(mHiddenRecordSelfItem.getLevel()));
        ((TextView) findViewById(R.id.tv_check_des)).setText(mHiddenRecordSelfItem.getDes());
    }
}
