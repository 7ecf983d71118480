/*
 * Builds a hidden-danger self-check record from a chosen result, a chosen level, a location, a
 * description and up to five photos, then posts it to the server as JSON. The result and level
 * pickers are popups that send the new choice back through observer codes 10007 and 10006. These
 * observers are registered in setListener and removed in onDestroy. Photos arrive from the camera
 * or gallery through onActivityResult and mHandler, or come back edited from the picture viewer
 * under request code 10001. Confirming runs through a dialog, then uploadData, then the request
 * listener, which on success notifies code 10008 and closes the page.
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
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.bean.NewHiddenSelf;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.bean.Result;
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
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.VoiceToWord;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.ixvivel.mobile_jchxq.view.MyPopBottom;
import com.ixvivel.mobile_jchxq.view.PopView;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建隐患自查页面
 */
public class NewHiddenSelfActivity extends BaseActivity {

    /**
     * The result label is written only by the 10007 observer, so until a result is picked it shows
     * the layout's own text even though mSelectResult already holds the first list entry.
     */
    private TextView mResultNameTv, mLevelNameTv;

    private EditText mPartEdt, mCheckDesEdt;

    private MyGridView mPhotoGv;

    private CommonPictureAdapter mPhotoAdapter;

    private VoiceToWord mVoiceToWord;

    // 获取图片返回值帮助类
    private CreateBmpFactory mCreateBmpFactory;

    // 检查结果view，等级view
    private View mResultView, mLevelView;

    // 检查结果下拉列表
    private List<Result> mResultList = new ArrayList<Result>();

    // 隐患等级下拉列表
    private List<Level> mLevelList = new ArrayList<Level>();

    /**
     * Shared with mPhotoAdapter and handed to it again through setData after every change; the
     * grid click handler caps it at five entries.
     */
    private List<Photo> mPhotoList = new ArrayList<Photo>();

    // 选中的检查结果
    private Result mSelectResult;

    // 选中的隐患等级
    private Level mSelectLevel;

    /**
     * One instance is reused for every attempt, including retries, and uploadData overwrites its
     * fields each time.
     */
    private NewHiddenSelf mNewHiddenSelf = new NewHiddenSelf();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hidden_self);
        initView();
        setListener();
    }


    private void initView() {
        setTitle("新建检查");
        mResultNameTv = findViewById(R.id.tv_result_name);
        mLevelNameTv = findViewById(R.id.tv_level_name);
        mPartEdt = findViewById(R.id.fire_address_et);
        mCheckDesEdt = findViewById(R.id.et_check_des);
        mPhotoGv = findViewById(R.id.gv_scene_photo);
        mResultView = findViewById(R.id.ll_result);
        mLevelView = findViewById(R.id.ll_hidden_level);
        mVoiceToWord = new VoiceToWord(this);
        mCreateBmpFactory = new CreateBmpFactory(this);

        // Both defaults use get(0), so DataInit must return non-empty lists or the page fails
        // while it is being created.
        mResultList = DataInit.initResultList();
        mSelectResult = mResultList.get(0);
        mLevelList = DataInit.initLevelList();
        mSelectLevel = mLevelList.get(0);
        mLevelNameTv.setText(mSelectLevel.getLevelName());

    }

    private void setListener() {
        mResultView.setOnClickListener(this);
        mLevelView.setOnClickListener(this);
        findViewById(R.id.bt_check_voice).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The limit 5 matches the cap checked in the click handler, and the tag "2" is also sent
        // to the viewer as image_tag.
        mPhotoAdapter = new CommonPictureAdapter(5, mPhotoList,
                context, "2");
        mPhotoGv.setAdapter(mPhotoAdapter);
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the photo count is the cell just after the last photo, which
                // is treated as "add". For example, with 3 photos, positions 0–2 open the viewer
                // and position 3 opens the picker.
                if (position == mPhotoList.size()) {
                    // With 5 photos the add cell is at position 5, so the click only shows a
                    // toast.
                    if (mPhotoList != null && mPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyPopBottom(context, "取消", new String[] {"拍照", "从图库中选择"}, true
                    ).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int which, String itemStr) {
                            // Index 0 is the first item ("拍照", take a photo); any other index
                            // opens the gallery.
                            if (which == 0) {
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String btnStr) {

                        }
                    });
                    return;

                } else {
                    // The viewer gets the whole list and the tapped index; its result comes back
                    // under 10001, where it replaces mPhotoList.
                    Intent intent = new Intent(
                            context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
        //接收检查结果选中变更
        AppObserverUtils.registerObserver(10007, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                mSelectResult = (Result)data;
                mResultNameTv.setText(mSelectResult.getName());
                Log.i("wtt", "mSelectResult is: " + mSelectResult.getValue());
            }
        });
        //接收隐患等级变更
        AppObserverUtils.registerObserver(10006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                mSelectLevel = (Level) data;
                mLevelNameTv.setText(mSelectLevel.getLevelName());
                Log.i("wtt", "mSelectLevel is: " + mSelectLevel.getLevelName());
            }
        });

        // Confirm uses NoDoubleClickListener instead of the activity's onClick, and it only opens
        // the confirmation dialog. The upload starts from the dialog.
        findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showConfirmDialog();
            }
        });
    }
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned list replaces the current one only when the viewer returns data; without it
        // the photos stay as they were.
        if (requestCode == 10001) {
            if (data != null) {
                mPhotoList = (List<Photo>) data
                        .getSerializableExtra("image_urls");
                mPhotoAdapter.setData(mPhotoList);
            }
        } else {
            // Every other request code goes to CreateBmpFactory. A non-empty path is posted as
            // message 546, so addPhoto runs on the thread that created mHandler, which is the main
            // thread.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {
                        @Override
                        public void onFilish(String imagePath) {

                            if (!TextUtils.isEmpty(imagePath)) {
                                Message msg = new Message();
                                msg.obj = imagePath;
                                msg.what = 546;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 546) {
                addPhoto((String) msg.obj);
            }
        }
    };

    /**
     * The extension is the text after the last dot, so "/sdcard/a.jpg" gives "jpg". A path with no
     * dot gives index -1 + 1 = 0, which yields the whole path.
     */
    private void addPhoto(String path) {

        if (!TextUtils.isEmpty(path)) {
            Photo photo = new Photo();
            photo.setLocalPath(path);
            photo.setExtendName(path.substring(path.lastIndexOf(".") + 1));
            mPhotoList.add(photo);
            mPhotoAdapter.setData(mPhotoList);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_result :
                PopView.showResultPop(context, mResultView, mResultList, mSelectResult);
                break;
            case R.id.ll_hidden_level :
                PopView.showLevelPop(context, mLevelView, mLevelList, mSelectLevel);
                break;
            case R.id.bt_check_voice:
                // Voice input is always routed into the description field.
                mVoiceToWord.setEditView(mCheckDesEdt);
                break;

            case R.id.btn_cancel:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 检查结果，检查等级，检查部位，检查描述，隐患照片（压缩，上传服务器）
     */
    private void showConfirmDialog() {
        new SimpleDialog(context, "提示", "确定保存记录？", "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        uploadData();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    /**
     * The steps run in this order: network check, loading dialog, copying the form into
     * mNewHiddenSelf, and checking that part and description are filled. The dialog is hidden
     * again on the early return. Result and level always hold a value because initView preselects
     * them.
     */
    private void uploadData() {
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(context, false, "正在上传数据");
        mNewHiddenSelf.setResult(mSelectResult.getValue());
        mNewHiddenSelf.setPart(mPartEdt.getText().toString());
        mNewHiddenSelf.setLevel(mSelectLevel.getLevelValue());
        mNewHiddenSelf.setDes(mCheckDesEdt.getText().toString());
       if(TextUtils.isEmpty(mNewHiddenSelf.getPart()) ||
                TextUtils.isEmpty(mNewHiddenSelf.getDes())) {
           LoadDialog.hideDialog();
           SingleToast.show(context, "请补全信息");
           return;
       }
        // Each photo is re-encoded from its local path on every attempt, retries included. A null
        // or empty list becomes a new empty list, so picFile is never null when serialized.
        if(mPhotoList != null && mPhotoList.size() > 0){
            for (Photo photo : mPhotoList) {
                photo.setStream(BitmapUtils.getPhotoString(photo.getLocalPath()));
            }
        } else {
            mPhotoList = new ArrayList<Photo>();
        }
        mNewHiddenSelf.setPicFile(mPhotoList);
        String jsData = JsonTools.toJsonString(mNewHiddenSelf);
        Log.i("wtt", "upload new hiddenSelf data is:   " + jsData);
        MobileEduService.getInstance(context).UploadNewHiddenSelf(jsData, "UploadNewHiddenSelfNet", listener);
    }

    /**
     * code and msg are inherited from RequestCallBackModel and read only after super.onSuccess has
     * run; code 1 is the only value treated as success.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String requestUrlTag) {
            super.onSuccess(result, requestUrlTag);
            LoadDialog.hideDialog();
            if ("UploadNewHiddenSelfNet".equals(requestUrlTag)) {
                if(code != 1) {
                    SingleToast.show(context, msg);
                } else {
                    //隐患自查，列表刷新
                    DialogUtil.showUploadSuccessDlg(context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            // The list refresh (10008) and finish happen only when the success
                            // dialog is confirmed; cancelling leaves the page open.
                            AppObserverUtils.notifyDataChange(10008, null, null);
                            finish();
                        }
                        @Override
                        public void onMyCancle() {

                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            SingleToast.show(context, "请求失败请重试");
        }

        @Override
        public void re_request(String requestUrlTag) {
            super.re_request(requestUrlTag);
            // A retry rebuilds the whole payload from the current form, including photo encoding.
            uploadData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observers are removed by code, so after this any popup notification for 10007 or 10006
        // no longer reaches this page.
        AppObserverUtils.unRegisterObserver(10007);
        AppObserverUtils.unRegisterObserver(10006);
    }
}
