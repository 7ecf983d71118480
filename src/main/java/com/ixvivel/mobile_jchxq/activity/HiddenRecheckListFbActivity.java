/*
 * Lets a user submit rectification feedback for a hazard record: a description, either typed or
 * filled by VoiceToWord, plus up to five photos, uploaded as one JSON payload. onCreate reads the
 * intent extras, builds the views and the photo grid, and fetches the recheck history. setValue
 * shows the feedback form only while the history has at most one entry. Photos pass from
 * CreateBmpFactory through onActivityResult, a Handler message and addPhoto into mPhotoList, which
 * the grid adapter displays, and the picture viewer can return a changed list. One tagged listener
 * handles the fetch and upload responses and their retries.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.adapter.HiddenRecheckAdapter;
import com.ixvivel.mobile_jchxq.bean.HiddenDetail;
import com.ixvivel.mobile_jchxq.bean.HiddenRecheck;
import com.ixvivel.mobile_jchxq.bean.HiddenRecheckFb;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.BitmapUtils;
import com.ixvivel.mobile_jchxq.util.CreateBmpFactory;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.NoDoubleClickListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.VoiceToWord;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.ixvivel.mobile_jchxq.view.MyPopBottom;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.ListViewForScrollView;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 复查列表，反馈界面
 */
public class HiddenRecheckListFbActivity extends BaseActivity {
    /**
     * mRecheckView is the feedback input section and mSaveView the save area; setValue always
     * toggles them together.
     */
    private View mSaveView, mRecheckView;
    private ListViewForScrollView mRechecklv;
    private HiddenRecheckAdapter mRecheckAdapter;
    private CommonPictureAdapter mPhotoAdapter;
    private List<HiddenRecheck> mRecheckList = new ArrayList<>();
    /**
     * Shared by the grid adapter, the picture-viewer intent and the upload. It is replaced
     * wholesale when the viewer returns a list.
     */
    private List<Photo> mPhotoList = new ArrayList<>();
    /**
     * One payload object is reused; each upload attempt overwrites its record id, description and
     * picture list.
     */
    private HiddenRecheckFb mHiddenRecheckFb = new HiddenRecheckFb();
    private HiddenDetail mHiddenDetail = new HiddenDetail();
    private String mRecordId;
    private VoiceToWord mVoiceToWord;
    private MyGridView mPhotoGv;
    private EditText mCheckDesEdt;
    private CreateBmpFactory mCreateBmpFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hidden_rechecklist_fb);
        this.initView();
        this.setListener();
        this.getData();
    }

    private void initView() {
        this.setTitle("问题整改");
        this.mHiddenDetail = (HiddenDetail) this.getIntent().getSerializableExtra("hiddenDetail");
        this.mRecordId = this.getIntent().getStringExtra("recordId");
        //结论是否展示
        this.mRecheckView = this.findViewById(R.id.ll_recheck);
        //复查人员列表
        this.mRechecklv = this.findViewById(R.id.institutional_lv);
        this.mCheckDesEdt = this.findViewById(R.id.et_recheck_des);

        mPhotoGv = this.findViewById(R.id.gv_scene_photo);
        //保存按钮
        this.mSaveView = this.findViewById(R.id.view_save);

        ((TextView) this.findViewById(R.id.tv_check_content)).setText(this.mHiddenDetail.getContent());

        this.mVoiceToWord = new VoiceToWord(this);
        // CreateBmpFactory starts the camera or gallery, and its results come back through
        // onActivityResult.
        this.mCreateBmpFactory = new CreateBmpFactory(this);
    }

    private void setListener() {
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.bt_check_voice).setOnClickListener(this);
        // The limit of 5 given to the adapter matches the check in the click listener below.
        mPhotoAdapter = new CommonPictureAdapter(5, this.mPhotoList, this.context, "2");
        this.mPhotoGv.setAdapter(mPhotoAdapter);
        this.mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position just past the last photo is treated as the add cell. With 3 photos,
                // position 3 adds a photo and positions 0–2 open the viewer. At 5 photos a toast
                // refuses the add.
                if (position == mPhotoList.size()) {
                    if (mPhotoList != null && mPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        MyPopBottom bottom = new MyPopBottom(context, "取消",
                                new String[]{"拍照",
                                        "从图库中选择"}, true);
                        bottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int index, String name) {
                                // Index 0 is the first sheet item ("take photo"); any other index
                                // opens the gallery.
                                if (index == 0) {
                                    mCreateBmpFactory.OpenCamera();
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String name) {
                            }
                        });
                    }
                } else {
                    // The whole list and the clicked index are sent with request code 10001, which
                    // onActivityResult uses to tell the viewer's result apart from camera or
                    // gallery results.
                    Intent mIntent = new Intent(context, CommonPictureViewActivity.class);
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("image_urls", (Serializable) mPhotoList);
                    mIntent.putExtra("image_index", position);
                    mIntent.putExtra("image_tag", "2");
                    startActivityForResult(mIntent, 10001);
                }
            }
        });
        this.findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View view) {
                showConfirmDialog();
            }
        });
    }

    /**
     * 获取隐患检查复查列表
     */
    private void getData() {
        if (!PhoneUtil.checkNetInfo(this.context)) {
            SingleToast.show(this.context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(this.context, true, "正在获取数据");
        MobileEduService.getInstance(this.context).getHiddenCheckRecheckRecord(this.mRecordId, "getHiddenCheckRecheckRecordNet", this.listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 10001 result replaces the list with the viewer's list; null data keeps the current
        // list. Every other request code is handed to CreateBmpFactory to resolve a file path.
        if (requestCode == 10001) {
            if (data != null) {
                this.mPhotoList = (List<Photo>) data
                        .getSerializableExtra("image_urls");
                this.mPhotoAdapter.setData(mPhotoList);
            }
        } else {
            this.mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        // The path is posted to mHandler as message 546 instead of being added
                        // directly, so addPhoto runs on the looper the handler was created on.
                        // Empty paths are dropped.
                        Message msg = new Message();
                        msg.obj = path;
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
            if (msg.what == 546) {
                addPhoto((String) msg.obj);
            }
        }
    };

    private void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            Photo photos = new Photo();
            photos.setLocalPath(path);
            // The extension is the text after the last dot; for example, "/x/a.jpg" gives "jpg". A
            // path with no dot yields the whole path, because lastIndexOf returns -1.
            photos.setExtendName(path.substring(path.lastIndexOf(".") + 1));
            mPhotoList.add(photos);
            this.mPhotoAdapter.setData(this.mPhotoList);
        }
    }

    private void showConfirmDialog() {
        new SimpleDialog(this.context, "提示", "确定保存记录？", "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        uploadRecheck();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    /**
     * 上报复查数据
     */
    private void uploadRecheck() {
        if (!PhoneUtil.checkNetInfo(this.context)) {
            SingleToast.show(this.context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(this.context, false, "正在保存数据");
        this.mHiddenRecheckFb.setRecordId(this.mRecordId);
        this.mHiddenRecheckFb.setReviewDes(this.mCheckDesEdt.getText().toString());
        // An empty description hides the loading dialog and stops before any photo is encoded or
        // sent.
        if (TextUtils.isEmpty(this.mHiddenRecheckFb.getReviewDes()) ) {
            LoadDialog.hideDialog();
            SingleToast.show(this.context, "请补全信息");
            return;
        }
        if (mPhotoList != null && mPhotoList.size() > 0) {
            // Each photo's local file is encoded by BitmapUtils.getPhotoString into its stream
            // field, so the serialized payload carries the image data.
            for (Photo photo : mPhotoList) {
                String path = photo.getLocalPath();
                String fileStream = BitmapUtils.getPhotoString(path);
                photo.setStream(fileStream);
            }
        } else {
            // A null or empty photo list becomes a fresh empty list, so reviewPic is set to a list
            // rather than null.
            this.mPhotoList = new ArrayList<>();
        }
        this.mHiddenRecheckFb.setReviewPic(mPhotoList);
        // The whole payload goes as one JSON string and is logged before sending.
        String hiddenRecheckFb = JsonTools.toJsonString(this.mHiddenRecheckFb);
        Log.i("upload", "upload HiddenRecheckFb data is:   " + hiddenRecheckFb);
        MobileEduService.getInstance(this.context).UploadHiddenRcCheckFb(hiddenRecheckFb, "UploadHiddenRcCheckFbNet", this.listener);

    }

    /**
     * 解析data
     *
     * @param data
     */
    private void parseData(String data) {
        this.mRecheckList = JsonTools.jsonToArrayList(data, HiddenRecheck.class);
        // A null or empty history skips setValue, leaving the adapter unset and the form with its
        // layout's visibility.
        if (this.mRecheckList != null && this.mRecheckList.size() > 0) {
            this.setValue();
        } else {
            return;
        }
    }

    private void setValue() {
        this.mRecheckAdapter = new HiddenRecheckAdapter(this.context, this.mRecheckList);
        this.mRechecklv.setAdapter(this.mRecheckAdapter);

        // 未复查过，能反馈
        if (this.mRecheckList != null && this.mRecheckList.size() > 1) {
            // 复查过后，不能再反馈
            this.mRecheckView.setVisibility(View.GONE);
            this.mSaveView.setVisibility(View.GONE);
        } else {
            this.mRecheckView.setVisibility(View.VISIBLE);
            this.mSaveView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each override calls super first; the code, data and msg read afterwards are fields inherited
     * from RequestCallBackModel.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // Hidden before the tag check, so the dialog closes on failed codes too, which only
            // show msg as a toast.
            LoadDialog.hideDialog();
            if ("getHiddenCheckRecheckRecordNet".equals(tag)) {
                if (code == 1) {
                    parseData(data);
                } else {
                    SingleToast.show(HiddenRecheckListFbActivity.this.context, msg);
                }
            } else if ("UploadHiddenRcCheckFbNet".equals(tag)) {
                if (code == 1) {
                    DialogUtil.showUploadSuccessDlg(HiddenRecheckListFbActivity.this.context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            // Observers for id 10014 are notified only after the user confirms the
                            // success dialog; then the activity finishes.
                            AppObserverUtils.notifyDataChange(10014, null, null);
                            finish();
                        }

                        @Override
                        public void onMyCancle() {

                        }
                    });
                } else {
                    SingleToast.show(HiddenRecheckListFbActivity.this.context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            SingleToast.show(HiddenRecheckListFbActivity.this.context, "请求失败请重试");
        }

        @Override
        public void re_request(String tag) {
            // Retries reissue the call matching the tag. Each method repeats its own network
            // check, and uploadRecheck also repeats its description check and photo encoding.
            super.re_request(tag);
            if ("getHiddenCheckRecheckRecordNet".equals(tag)) {
                getData();
            } else if ("UploadHiddenRcCheckFbNet".equals(tag)) {
                uploadRecheck();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.finish();
                break;

            case R.id.bt_check_voice:
                // The voice button binds VoiceToWord to the description field, so recognized
                // speech goes to the same text that uploadRecheck reads.
                this.mVoiceToWord.setEditView(this.mCheckDesEdt);
                break;
        }
    }

}
