/*
 * Drives a fire report form with an address, a fire operator, a fire watcher, a fire level and up
 * to five scene photos, then uploads it as JSON. onCreate builds the views and registers an
 * observer that receives the level chosen in a popup. Taps on the photo grid either open the
 * camera or gallery through mCreateBmpFactory, or open a preview screen; both results return
 * through onActivityResult, and new file paths reach addPhoto via mHandler. The confirm button
 * opens a dialog that runs CommitData. CommitData validates the form, fills the photo streams and
 * sends the data through MobileEduService, and the listener finishes the screen with RESULT_OK on
 * success.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.bean.UploadFireBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.BitmapUtils;
import com.ixvivel.mobile_jchxq.util.CreateBmpFactory;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.ixvivel.mobile_jchxq.view.MyPopBottom;
import com.ixvivel.mobile_jchxq.view.PopView;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动火上报
 */

public class NewFireApprovalActivity extends BaseActivity {

    /**
     * Holds the chosen level's name; the observer callback updates it whenever a level is picked.
     */
    private TextView tv_level_name;
    private EditText fire_address_et;            //动火地点
    private EditText fire_person_et;             //动火人
    private EditText see_person_et;              //看火人

    /**
     * These strings are re-read from the edit texts on every CommitData call, including retries.
     */
    private String mAddress;                     //动火地点
    private String mFirePerson;                  //动火人
    private String mSeeFirePerson;               //看火人
    private String mFireLevel;                   //动火等级

    /**
     * The grid adapter and the click logic both use this list, and its size decides which grid
     * cell is the add cell; a preview result replaces it outright.
     */
    private List<Photo> mPhotoList = new ArrayList<>();
    private CommonPictureAdapter mPhotoAdapter;
    private MyGridView mPhotoGv;

    /**
     * initView replaces this list with DataInit's level list, which is also handed to the level
     * popup.
     */
    private List<Level> mLevelList = new ArrayList<>();
    /**
     * initView makes this non-null (the first level, or an empty Level when the list is empty),
     * and CommitData reads its level value.
     */
    private Level mSelectLevel;
    private View mLevelView;


    /**
     * The same instance must both open the camera or gallery and resolve the result in
     * onActivityResult.
     */
    private CreateBmpFactory mCreateBmpFactory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fire_approval);
        // This is created before initView because the grid click handler calls it.
        mCreateBmpFactory = new CreateBmpFactory(this);
        setTitle("动火上报");
        initView();

        // 选择动火等级后的回调
        AppObserverUtils.registerObserver(10012, new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg, Object data) {
                // The payload is cast straight to Level, so any other object sent under this key
                // throws ClassCastException.
                mSelectLevel = (Level) data;
                tv_level_name.setText(mSelectLevel.getLevelName());
            }
        });
    }

    private void initView() {

        fire_address_et = findViewById(R.id.fire_address_et);
        fire_person_et = findViewById(R.id.fire_person_et);
        see_person_et = findViewById(R.id.see_person_et);
        tv_level_name = findViewById(R.id.tv_level_name);

        mLevelView = findViewById(R.id.ll_fire_level);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mLevelView.setOnClickListener(this);

        mLevelList = DataInit.initFireLevelList();
        if(mLevelList != null && mLevelList.size() > 0){
            mSelectLevel = mLevelList.get(0);
        }else{
            mSelectLevel = new Level();
        }
        //现场照片
        mPhotoGv = findViewById(R.id.gv_scene_photo);
        // Capacity 5 matches the limit checked on click, and tag "2" is the same tag passed to the
        // preview screen.
        mPhotoAdapter = new CommonPictureAdapter(5, mPhotoList, context,"2");
        mPhotoGv.setAdapter(mPhotoAdapter);
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last photo is the add cell: with 3 photos, positions 0 to
                // 2 open the preview and position 3 adds a photo.
                if (position == mPhotoList.size()) {
                    if (mPhotoList != null && mPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Menu index 0 opens the camera and any other index opens the gallery.
                        MyPopBottom popBottom = new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true);
                        popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int position, String text) {
                                if (position == 0) {
                                    mCreateBmpFactory.OpenCamera();
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String text) {

                            }
                        });
                    }
                } else {
                    // The whole list and the index go to the preview screen, and its result under
                    // request code 10001 replaces mPhotoList.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
    }

    /**
     * The checks run in order: address, operator, watcher, then photos. The first empty one shows
     * a toast and stops without a request.
     */
    private void CommitData() {

        mAddress = fire_address_et.getText().toString();
        mSeeFirePerson = see_person_et.getText().toString();
        mFirePerson = fire_person_et.getText().toString();

        UploadFireBean.DataBean mFireBean = new UploadFireBean.DataBean();

        if(TextUtils.isEmpty(mAddress)) {
            SingleToast.show(this,"动火地点不能为空");
            return;
        }
        if(TextUtils.isEmpty(mFirePerson)){
            SingleToast.show(this,"动火人不能为空");
            return;
        }
        if(TextUtils.isEmpty(mSeeFirePerson)){
            SingleToast.show(this,"看火人不能为空");
            return;
        }

        if(mPhotoList != null && mPhotoList.size() >0){
            if (mPhotoList != null && mPhotoList.size() > 0) {
                for (Photo photo : mPhotoList) {
                    // The stream set by addPhoto (the file path) is replaced with the string
                    // BitmapUtils builds from the local file, and the extension becomes "jpg"
                    // whatever the file name says.
                    photo.setStream(BitmapUtils.getPhotoString(photo.getLocalPath()));
                    photo.setExtendName("jpg");
                }
                mFireBean.setPicFile(mPhotoList);
            }

            mFireBean.setAddress(mAddress);
            mFireBean.setUseFire(mFirePerson);
            mFireBean.setSeeFire(mSeeFirePerson);
            mFireBean.setLevel(mSelectLevel.getLevelValue());

            String json = JsonTools.toJsonString(mFireBean);

            // The loading dialog is shown only with a focused window, and the listener hides it on
            // both success and failure.
            if (context != null && hasWindowFocus()) {
                LoadDialog.showDialog(context, true, "正在上传数据");
            }
            // The listener matches on this tag in onSuccess and re_request.
            MobileEduService.getInstance(this).uploadFireApprovalData(json, "uploadFireApprovalData", listener);
        }else{
            SingleToast.show(this,"现场照片不能为空");
            return;
        }

    }

    /**
     * code and msg are inherited RequestCallBackModel fields, read after its onSuccess has run.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            LoadDialog.hideDialog();
            if ("uploadFireApprovalData".equals(tag)) {
                // Code 1 means success; confirming the dialog sets RESULT_OK for the caller and
                // closes the screen.
                if (code == 1) {
                    DialogUtil.showUploadSuccessDlg(NewFireApprovalActivity.this.context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onMyCancle() {

                        }
                    });
                }else{
                    // Any other code shows the returned message, and the form stays open for
                    // another try.
                    SingleToast.show(NewFireApprovalActivity.this, msg);
                }
            }

        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String tag) {
            super.re_request(tag);
            if ("uploadFireApprovalData".equals(tag)) {
                CommitData();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data from the preview leaves the current list unchanged.
        if (requestCode == 10001) {
            if (data != null) {
                mPhotoList = (List<Photo>) data.getSerializableExtra("image_urls");
                // The adapter gets the new list, so the adapter and mPhotoList share the same list
                // again.
                mPhotoAdapter.setData(mPhotoList);
            }
        } else {

            // Every other request code goes to CreateBmpFactory, and an empty path from it adds
            // nothing.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String filePath) {
                    if (!TextUtils.isEmpty(filePath)) {
                        // The path goes through mHandler, so addPhoto runs on the thread that
                        // created the handler, which is the one the activity was built on.
                        Message msg = new Message();
                        msg.obj = filePath;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });

        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 546 is the only message code handled, and it is the code onActivityResult sends.
            if (msg.what == 546) {
                addPhoto((String) msg.obj);
            }
        }
    };

    /**
     * Photos are added one per call, with no size check here; the grid click stops the camera and
     * gallery from opening once 5 photos are present.
     */
    private void addPhoto(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Photo mPhoto = new Photo();
            mPhoto.setLocalPath(filePath);
            mPhoto.setStream(filePath);
            // The extension is the text after the last dot, so "/a/img_01.png" gives "png"; with
            // no dot, lastIndexOf returns -1 and the whole path is used.
            mPhoto.setExtendName(filePath.substring(filePath.lastIndexOf(".") + 1));
            mPhotoList.add(mPhoto);
            mPhotoAdapter.setData(mPhotoList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                showConfirmDialog();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.ll_fire_level:
                // The popup gets the current selection, and its choice comes back through observer
                // 10012.
                PopView.showFireLevelPop(context,mLevelView,mLevelList,mSelectLevel);
                break;
            default:

                break;
        }
    }

    /**
     * Only the sure button commits; cancel leaves the form as it is.
     */
    private void showConfirmDialog(){
        new SimpleDialog(this,"提示","确定保存记录？","取消","确定",false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        CommitData();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the observer registered in onCreate under the same key.
        AppObserverUtils.unRegisterObserver(10012);
    }

}
