/*
 * Shows one task item's detail, sourced in one of two ways chosen by the "intentFlag" extra. With
 * 1 it fetches the detail from MobileEduService using the recordId and unitId extras; otherwise it
 * reads the TaskRecord and TaskRecordItem passed in as extras. In the network path, parseData
 * copies fields from the returned TaskDetail into the two default objects. Either way, setData
 * renders from mTaskRecord and mTaskRecordItem and builds the photo grid, whose taps open
 * CommonPictureViewActivity at the tapped index.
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
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.bean.TaskDetail;
import com.ixvivel.mobile_jchxq.bean.TaskRecord;
import com.ixvivel.mobile_jchxq.bean.TaskRecordItem;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.List;

public class TaskItemDetailActivity extends BaseActivity {

    private TextView mTaskTitleTv;
    private TextView mTaskCompleteTimeTv;
    private TextView mTaskContentTv;
    private View mCheckInfoView;
    private TextView mTaskDesTv;
    private TextView mZhiXingTimeTv;
    private MyGridView mPhotoGv;
    /**
     * Default instances give the network path objects to fill; the extras path replaces both.
     */
    private TaskRecord mTaskRecord = new TaskRecord();
    private TaskRecordItem mTaskRecordItem = new TaskRecordItem();
    private String mRecordId;
    private String mUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_item_detail);
        // initView must run before either path, because setData writes into the views it finds.
        initView();
        //intentFlag为1时按recordId和unitId从网络获取详情
        if (getIntent().getIntExtra("intentFlag",0)==1){
            mRecordId = getIntent().getStringExtra("recordId");
            mUnitId = getIntent().getStringExtra("unitId");
            getData();
        } else {
            mTaskRecord = (TaskRecord) getIntent().getSerializableExtra("taskRecord");
            mTaskRecordItem = (TaskRecordItem) getIntent().getSerializableExtra("taskRecordItem");
            setData();
        }

    }

    private void initView() {
        setTitle("任务详情");
        mTaskTitleTv = findViewById(R.id.tv_task_title);
        mTaskCompleteTimeTv = findViewById(R.id.tv_task_complete_time);
        mTaskContentTv = findViewById(R.id.tv_task_content);
        mCheckInfoView = findViewById(R.id.view_check_info);
        mTaskDesTv = findViewById(R.id.tv_task_des);
        mZhiXingTimeTv = findViewById(R.id.tv_zhi_xing_time);
        mPhotoGv = findViewById(R.id.gv_scene_photo);
    }

    private void getData() {
        // Without network, a toast is shown and nothing else happens, so the fields stay empty.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(context, true, "正在获取数据");
        MobileEduService.getInstance(context).getTaskItemDetail(mRecordId, mUnitId, "getTaskItemDetailNet", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String requestTag) {

            super.onSuccess(result, requestTag);
            LoadDialog.hideDialog();
            if ("getTaskItemDetailNet".equals(requestTag)) {

                // A code other than 1 shows the server message and leaves the screen unfilled.
                if (code != 1) {

                    SingleToast.show(context, msg);
                    return;
                }
                parseData(data);
            }
        }

        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
        }

        // A retry fetches again with the same recordId and unitId.
        public void re_request(String requestTag) {

            super.re_request(requestTag);
            getData();
        }

        ;

    };

    private void parseData(String data) {

        TaskDetail detail = JsonTools.fromJson(data, TaskDetail.class);
        // A null parse result leaves the screen unfilled.
        if (detail != null) {

            mTaskRecord.setRecordId(detail.getRecordId());
            mTaskRecord.setCreateDate(detail.getCreateDate());
            mTaskRecord.setFinishDate(detail.getFinishDate());
            mTaskRecord.setTitle(detail.getTitle());
            mTaskRecord.setContent(detail.getContent());
            mTaskRecord.setPart(detail.getPart());

            // Only these item fields are copied; they are the ones setData reads from
            // mTaskRecordItem.
            mTaskRecordItem.setState(detail.getState());
            mTaskRecordItem.setPerformer(detail.getPerformer());
            mTaskRecordItem.setPerformDes(detail.getPerformDes());
            mTaskRecordItem.setPicUrl(detail.getPicUrl());
            mTaskRecordItem.setPerformDate(detail.getPerformDate());
            setData();
        }
    }

    private void setData() {

        // State 1 hides the check-info section; any other state shows it.
        if (mTaskRecordItem.getState() == 1) {
            mCheckInfoView.setVisibility(View.GONE);
        } else {
            mCheckInfoView.setVisibility(View.VISIBLE);
        }
        mTaskTitleTv.setText(mTaskRecord.getTitle());
        mTaskCompleteTimeTv.setText(mTaskRecord.getFinishDate());
        mTaskContentTv.setText(mTaskRecord.getContent());
        // The part view is looked up on each setData call rather than stored in initView.
        TextView mPartTv = findViewById(R.id.tv_task_part);
        mPartTv.setText(mTaskRecord.getPart());
        mTaskDesTv.setText(mTaskRecordItem.getPerformDes());
        mZhiXingTimeTv.setText(mTaskRecordItem.getPerformDate());

        // The same photo list feeds both the grid adapter and the picture viewer, so a grid
        // position matches the viewer index.
        final List<Photo> photoList = DataInit.getPhotoList(mTaskRecordItem.getPicUrl());
        mPhotoGv.setAdapter(new CommonPictureAdapter(5, photoList, context, "1"));
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                // The tapped position is sent under both "position" and "image_index".
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) photoList);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivity(intent);
            }
        });
    }
}
