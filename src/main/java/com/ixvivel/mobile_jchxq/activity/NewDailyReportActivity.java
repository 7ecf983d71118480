/*
 * Collects photos for one daily construction record (before-shift, after-shift or night approval)
 * and uploads them as a JSON bean. The "recordType" extra picks which of three layout sections is
 * shown and which photo lists are checked and sent. Each grid either opens a camera/gallery
 * chooser or a viewer; results come back through onActivityResult, with camera and gallery paths
 * posted through mHandler to addPhoto. mRecordType and mBqType together route every result to one
 * list and adapter, so the tapped grid must set mBqType before the result returns. Confirm shows a
 * dialog, then uploadData validates, encodes and sends, and listener handles the reply.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.bean.DailyUploadBean;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.BitmapUtils;
import com.ixvivel.mobile_jchxq.util.CreateBmpFactory;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.ixvivel.mobile_jchxq.view.MyPopBottom;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *新建班前、班后及夜间审批记录
 */
public class NewDailyReportActivity extends BaseActivity {


    /**
     * Starts the camera or gallery and turns their results into file paths; it is created in
     * onCreate before initView, since every grid's chooser calls it.
     */
    private CreateBmpFactory mCreateBmpFactory;
    //管理类型 1日间施工 2夜间施工
    private String mManageType;
    //记录类型 1班前记录 2班后记录 3夜间审批表
    private String mRecordType;

    /**
     * 班前布局
     */
    private View mBqLl;
    //班前图片类型 1班前讲话 2安全技术交底 3安全条件检查确认表
    private String mBqType = "1";
    /**
     * Each photo section pairs a grid, an adapter built with a cap of 5 and a backing list;
     * onActivityResult can replace the list object, so the field is then handed to the adapter
     * again through setData.
     */
    private MyGridView mPhotoBqjhGv;//班前讲话照片
    private CommonPictureAdapter mBqjhPhotoAdapter;
    private List<Photo> mBqjhPhotoList = new ArrayList<>();
    private MyGridView mPhotoBqJdGv;//安全技术交底照片
    private CommonPictureAdapter mBqJdPhotoAdapter;
    private List<Photo> mBqJdPhotoList = new ArrayList<>();
    private MyGridView mPhotoBqQrbGv;//班前安全条件检查确认表
    private CommonPictureAdapter mBqQrbPhotoAdapter;
    private List<Photo> mBqQrbPhotoList = new ArrayList<>();

    /**
     * 班后
     */
    private View mBhLl;
    /**
     * The only photo section for after-shift records (recordType "2").
     */
    private MyGridView mPhotoBhQrbGv;//班后安全条件检查确认表
    private CommonPictureAdapter mBhQrbPhotoAdapter;
    private List<Photo> mBHQrbPhotoList = new ArrayList<>();

    /**
     * 夜间
     */
    private View mYjLl;
    /**
     * The only photo section for the night approval record, used for any recordType other than "1"
     * or "2".
     */
    private MyGridView mPhotoYjspGv;//夜间审批表
    private CommonPictureAdapter mYjsgQrbPhotoAdapter;
    private List<Photo> mYjsgQrbPhotoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_daily_report);
        // Must exist before initView registers grid handlers that call OpenCamera and OpenGallery.
        mCreateBmpFactory = new CreateBmpFactory(this);//拍照初始化
        initView();
    }

    private void initView() {
        // Both extras must be present, because setTitle, the visibility switch and the later
        // routing all call equals on them.
        mManageType = getIntent().getStringExtra("manageType");
        mRecordType = getIntent().getStringExtra("recordType");
        //设置标题
        setTitle();
        //班前布局
        mBqLl = findViewById(R.id.bq_ll);
        mBhLl = findViewById(R.id.bh_ll);
        mYjLl = findViewById(R.id.yj_ll);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Only one section is visible; "1" shows before-shift, "2" after-shift, and any other
        // value, null excepted, falls to the night section.
        if (mRecordType.equals("1")) {
            mBqLl.setVisibility(View.VISIBLE);
            mBhLl.setVisibility(View.GONE);
            mYjLl.setVisibility(View.GONE);
        } else if (mRecordType.equals("2")) {
            mBqLl.setVisibility(View.GONE);
            mBhLl.setVisibility(View.VISIBLE);
            mYjLl.setVisibility(View.GONE);
        } else {
            mBqLl.setVisibility(View.GONE);
            mBhLl.setVisibility(View.GONE);
            mYjLl.setVisibility(View.VISIBLE);
        }

        //班前讲话照片
        mPhotoBqjhGv = findViewById(R.id.photo_bqjh_gv);
        // The 5 here matches the limit enforced in the click handler; the same "2" tag is also
        // sent to the viewer as image_tag.
        mBqjhPhotoAdapter = new CommonPictureAdapter(5, mBqjhPhotoList, context, "2");
        mPhotoBqjhGv.setAdapter(mBqjhPhotoAdapter);
        mPhotoBqjhGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Set on every tap so that a later camera, gallery or viewer result is added to
                // this grid's list rather than another before-shift list.
                mBqType = "1";
                // The position equal to the list size is the add slot after the last photo; with 2
                // photos, taps on 0 and 1 open the viewer and a tap on 2 adds.
                if (position == mBqjhPhotoList.size()) {
                    // With 5 photos the add slot is position 5 and only the toast appears, so no
                    // list grows past five through this grid.
                    if (mBqjhPhotoList != null && mBqjhPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Chooser index 0 opens the camera and any other index opens the gallery;
                    // cancel does nothing.
                    MyPopBottom pop = new MyPopBottom(context, "取消", new String[]{
                            "拍照", "从图库中选择"}, true);
                    pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int pos, String item) {
                            if (pos == 0) {// 拍照
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();// 选择图库
                            }
                        }

                        @Override
                        public void myCancleClick(String item) {
                        }
                    });
                } else {
                    // Request code 10001 is the one onActivityResult treats as the viewer
                    // returning an edited list; every other code goes to CreateBmpFactory.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    // The list travels as a Serializable extra, and the viewer sends a list back
                    // under the same key.
                    intent.putExtra("image_urls", (Serializable) mBqjhPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
        //安全技术交底照片
        mPhotoBqJdGv = findViewById(R.id.photo_aqjsjd_gv);
        mBqJdPhotoAdapter = new CommonPictureAdapter(5, mBqJdPhotoList, context, "2");
        mPhotoBqJdGv.setAdapter(mBqJdPhotoAdapter);
        mPhotoBqJdGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Marks the technical briefing list as the target for the next result.
                mBqType = "2";
                if (position == mBqJdPhotoList.size()) {
                    if (mBqJdPhotoList != null && mBqJdPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyPopBottom pop = new MyPopBottom(context, "取消", new String[]{
                            "拍照", "从图库中选择"}, true);
                    pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int pos, String item) {
                            if (pos == 0) {// 拍照
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();// 选择图库
                            }
                        }

                        @Override
                        public void myCancleClick(String item) {
                        }
                    });
                } else {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mBqJdPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
        //班前安全条件检查确认表照片
        mPhotoBqQrbGv = findViewById(R.id.photo_aqtjjcqrb_gv);
        mBqQrbPhotoAdapter = new CommonPictureAdapter(5, mBqQrbPhotoList, context, "2");
        mPhotoBqQrbGv.setAdapter(mBqQrbPhotoAdapter);
        mPhotoBqQrbGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // "3" routes results to the confirmation form list, through the final else
                // branches in onActivityResult and addPhoto.
                mBqType = "3";
                if (position == mBqQrbPhotoList.size()) {
                    if (mBqQrbPhotoList != null && mBqQrbPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyPopBottom pop = new MyPopBottom(context, "取消", new String[]{
                            "拍照", "从图库中选择"}, true);
                    pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int pos, String item) {
                            if (pos == 0) {// 拍照
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();// 选择图库
                            }
                        }

                        @Override
                        public void myCancleClick(String item) {
                        }
                    });
                } else {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mBqQrbPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });

        //班后安全条件检查确认表
        mPhotoBhQrbGv = findViewById(R.id.photo_bh_aqtjjcqrb_gv);
        mBhQrbPhotoAdapter = new CommonPictureAdapter(5, mBHQrbPhotoList, context, "2");
        mPhotoBhQrbGv.setAdapter(mBhQrbPhotoAdapter);
        mPhotoBhQrbGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The value is not used for after-shift records, since routing for recordType "2"
                // never reads mBqType.
                mBqType = "2";
                if (position == mBHQrbPhotoList.size()) {
                    if (mBHQrbPhotoList != null && mBHQrbPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyPopBottom pop = new MyPopBottom(context, "取消", new String[]{
                            "拍照", "从图库中选择"}, true);
                    pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int pos, String item) {
                            if (pos == 0) {// 拍照
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();// 选择图库
                            }
                        }

                        @Override
                        public void myCancleClick(String item) {
                        }
                    });
                } else {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mBHQrbPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });

        //夜间审批表
        mPhotoYjspGv = findViewById(R.id.photo_yjsgspb_gv);
        mYjsgQrbPhotoAdapter = new CommonPictureAdapter(5, mYjsgQrbPhotoList, context, "2");
        mPhotoYjspGv.setAdapter(mYjsgQrbPhotoAdapter);
        mPhotoYjspGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // As with the after-shift grid, routing for the night record ignores mBqType.
                mBqType = "2";
                if (position == mYjsgQrbPhotoList.size()) {
                    if (mYjsgQrbPhotoList != null && mYjsgQrbPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyPopBottom pop = new MyPopBottom(context, "取消", new String[]{
                            "拍照", "从图库中选择"}, true);
                    pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int pos, String item) {
                            if (pos == 0) {// 拍照
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();// 选择图库
                            }
                        }

                        @Override
                        public void myCancleClick(String item) {
                        }
                    });
                } else {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) mYjsgQrbPhotoList);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
    }

    /**
     * Manage type "1" gives day titles, where any record type other than "1" reads as after-shift;
     * any other manage type picks among three night titles.
     */
    private void setTitle() {
        if (mManageType.equals("1")) {
            if (mRecordType.equals("1")) {
                setTitle("新建-日间班前");
            } else {
                setTitle("新建-日间班后");
            }
        } else {
            if (mRecordType.equals("1")) {
                setTitle("新建-夜间班前");
            } else if (mRecordType.equals("2")) {
                setTitle("新建-夜间班后");
            } else {
                setTitle("新建-夜间审批");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Viewer return: the returned list replaces the current one, so deletions made in the
        // viewer show in the grid.
        if (requestCode == 10001) {//照片查看回调
            if (data != null) {
                List<Photo> list = (List<Photo>) data.getSerializableExtra("image_urls");
                // Routing uses the same record type and mBqType checks as addPhoto, so viewer and
                // camera results for one grid land in the same list.
                if (mRecordType.equals("1")) {
                    if (mBqType.equals("1")) {
                        mBqjhPhotoList = list;
                        mBqjhPhotoAdapter.setData(mBqjhPhotoList);
                    } else if (mBqType.equals("2")) {
                        mBqJdPhotoList = list;
                        mBqJdPhotoAdapter.setData(mBqJdPhotoList);
                    } else {
                        mBqQrbPhotoList = list;
                        mBqQrbPhotoAdapter.setData(mBqQrbPhotoList);
                    }
                } else if (mRecordType.equals("2")) {
                    mBHQrbPhotoList = list;
                    mBhQrbPhotoAdapter.setData(mBHQrbPhotoList);
                } else {
                    mYjsgQrbPhotoList = list;
                    mYjsgQrbPhotoAdapter.setData(mYjsgQrbPhotoList);
                }
            }
        } else {//拍照或图库回调
            // Camera and gallery results arrive here under any request code other than 10001; an
            // empty path is dropped and no photo is added.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        // The path is posted as message 546 instead of calling addPhoto directly;
                        // mHandler is created with the activity, so addPhoto runs on the main
                        // thread's looper.
                        Message message = new Message();
                        message.obj = path;
                        message.what = 546;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 拍照完成后添加图片
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 546 is acted on; any other value is ignored.
            if (msg.what == 546) {
                addPhoto((String) msg.obj);
            }
        }
    };

    /**
     * Wraps a file path in a Photo and appends it to the list chosen by mRecordType and mBqType,
     * then refreshes that list's adapter.
     */
    private void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            Photo photo = new Photo();
            photo.setLocalPath(path);
            // The stream holds the raw path for now; uploadData replaces it with the encoded image
            // before sending.
            photo.setStream(path);
            // Takes the text after the last dot, so "/sdcard/img.png" gives "png"; with no dot,
            // lastIndexOf returns -1 and the whole path is used.
            photo.setExtendName(path.substring(path.lastIndexOf(".") + 1));
            if (mRecordType.equals("1")) {
                if (mBqType.equals("1")) {
                    mBqjhPhotoList.add(photo);
                    mBqjhPhotoAdapter.setData(mBqjhPhotoList);
                } else if (mBqType.equals("2")) {
                    mBqJdPhotoList.add(photo);
                    mBqJdPhotoAdapter.setData(mBqJdPhotoList);
                } else {
                    mBqQrbPhotoList.add(photo);
                    mBqQrbPhotoAdapter.setData(mBqQrbPhotoList);
                }
            } else if (mRecordType.equals("2")) {
                mBHQrbPhotoList.add(photo);
                mBhQrbPhotoAdapter.setData(mBHQrbPhotoList);
            } else {
                mYjsgQrbPhotoList.add(photo);
                mYjsgQrbPhotoAdapter.setData(mYjsgQrbPhotoList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; this switch then handles only the two buttons wired
        // in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                showConfirmDialog();
                break;
        }
    }

    /**
     * 保存提示框
     */
    private void showConfirmDialog() {
        // Only the sure button starts an upload; cancel leaves the form unchanged.
        new SimpleDialog(this, "提示", "确定保存记录？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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
     * Rebuilt on every call to uploadData, including retries, so no files from an earlier attempt
     * remain.
     */
    private DailyUploadBean mDailyUploadBean;

    /**
     * 上传数据
     */
    private void uploadData() {
        mDailyUploadBean = new DailyUploadBean();
        mDailyUploadBean.setManageType(mManageType);
        mDailyUploadBean.setRecordType(mRecordType);
        // Every list the record type needs must be non-empty; the first empty one shows a toast
        // and returns before any image is encoded or any request is sent.
        if (mRecordType.equals("1")) {
            if (mBqjhPhotoList == null || mBqjhPhotoList.size() <= 0) {
                SingleToast.show(this, "班前讲话照片不能为空！");
                return;
            }
            if (mBqJdPhotoList == null || mBqJdPhotoList.size() <= 0) {
                SingleToast.show(this, "安全技术交底照片不能为空！");
                return;
            }
            if (mBqQrbPhotoList == null || mBqQrbPhotoList.size() <= 0) {
                SingleToast.show(this, "安全条件检查确认表照片不能为空！");
                return;
            }
            // The guards above have already returned for empty lists, so this branch always runs
            // when reached.
            if (mBqjhPhotoList != null && mBqjhPhotoList.size() > 0) {
                for (Photo files : mBqjhPhotoList) {
                    // Replaces the stream with the BitmapUtils encoding of the local file and
                    // fixes the extension to "jpg", whatever addPhoto took from the path.
                    files.setStream(BitmapUtils.getPhotoString(files.getLocalPath()));
                    files.setExtendName("jpg");
                }
                // Before-shift records fill three bean fields: talk, technology and check files.
                mDailyUploadBean.setTalkFile(mBqjhPhotoList);
            }
            if (mBqJdPhotoList != null && mBqJdPhotoList.size() > 0) {
                for (Photo files : mBqJdPhotoList) {
                    files.setStream(BitmapUtils.getPhotoString(files.getLocalPath()));
                    files.setExtendName("jpg");
                }
                mDailyUploadBean.setTechnologyFile(mBqJdPhotoList);
            }
            if (mBqQrbPhotoList != null && mBqQrbPhotoList.size() > 0) {
                for (Photo files : mBqQrbPhotoList) {
                    files.setStream(BitmapUtils.getPhotoString(files.getLocalPath()));
                    files.setExtendName("jpg");
                }
                mDailyUploadBean.setCheckFile(mBqQrbPhotoList);
            }
        } else if (mRecordType.equals("2")) {//班后
            if (mBHQrbPhotoList == null || mBHQrbPhotoList.size() <= 0) {
                SingleToast.show(this, "安全条件检查确认表照片不能为空！");
                return;
            }
            if (mBHQrbPhotoList != null && mBHQrbPhotoList.size() > 0) {
                for (Photo files : mBHQrbPhotoList) {
                    files.setStream(BitmapUtils.getPhotoString(files.getLocalPath()));
                    files.setExtendName("jpg");
                }
                // After-shift records use the same check-file field as the before-shift
                // confirmation form.
                mDailyUploadBean.setCheckFile(mBHQrbPhotoList);
            }
        } else {//夜间
            if (mYjsgQrbPhotoList == null || mYjsgQrbPhotoList.size() <= 0) {
                SingleToast.show(this, "夜间施工审批表照片不能为空！");
                return;
            }
            if (mYjsgQrbPhotoList != null && mYjsgQrbPhotoList.size() > 0) {
                for (Photo files : mYjsgQrbPhotoList) {
                    files.setStream(BitmapUtils.getPhotoString(files.getLocalPath()));
                    files.setExtendName("jpg");
                }
                // Night records send their photos only in the approval-file field.
                mDailyUploadBean.setApprovalFile(mYjsgQrbPhotoList);
            }
        }

        // The JSON is built before the network check, so with no network the encoding is done and
        // then dropped after the toast.
        String json = JsonTools.toJsonString(mDailyUploadBean);
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }
        // Shown only once a request is about to be sent; every listener path that receives a reply
        // or failure hides it.
        LoadDialog.showDialog(context, false, "正在上传数据");
        // The method name travels with the request and comes back in each callback, which uses it
        // to recognise this upload.
        MobileEduService.getInstance(context).uploadDailyRecord(json, "uploadDailyRecord", listener);
    }

    /**
     * Reads code and msg inherited from RequestCallBackModel after calling its onSuccess.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String json, String method) {
            super.onSuccess(json, method);
            // Hidden before checking the method, so the dialog closes for any reply that reaches
            // this listener.
            LoadDialog.hideDialog();
            if ("uploadDailyRecord".equals(method)) {
                // Code 1 means the server accepted the record; any other code shows the server's
                // msg and leaves the form open for another try.
                if (code != 1) {
                    SingleToast.show(NewDailyReportActivity.this.context, msg);
                } else {
                   DialogUtil.showUploadSuccessDlg(NewDailyReportActivity.this.context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                       @Override
                       public void onMySure() {
                           // Tells the caller that a record was saved before closing this screen.
                           setResult(RESULT_OK);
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
            // A failed request only closes the loading dialog; the photos stay in place so the
            // user can confirm again.
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String method) {
            // A retry calls uploadData again, which rebuilds the bean, checks the lists again and
            // encodes each photo again.
            super.re_request(method);
            if ("uploadDailyRecord".equals(method)) {
                uploadData();
            }
        }

    };
}
