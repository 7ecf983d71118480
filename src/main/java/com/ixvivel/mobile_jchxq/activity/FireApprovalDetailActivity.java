/*
 * Shows one fire approval record read-only: address, fire user, fire watcher, level name and scene
 * photos. getData reads the record id from the "recordId" extra and requests that record. When the
 * reply has code 1, the listener parses it and updateView fills the text fields, then splits the
 * comma-separated picture string into Photo entries for the grid. Tapping a photo opens the
 * picture viewer with the whole list and the tapped index.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.FireApprovalDetailBean;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.CreateBmpFactory;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.ToastUtil;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:审批详情
 */

public class FireApprovalDetailActivity extends BaseActivity {

    private TextView mFireAddressTv;
    private TextView mFirePersonTv;
    private TextView mSeePersonTv;
    //动火等级
    private View mLevelView;
    private TextView mLevelTv;
    //汇报现场照片
    private MyGridView mPhotoGv;
    private CommonPictureAdapter mPhotoAdapter;
    /**
     * The grid adapter is built on this same list, so photos added in updateView show up after
     * setData.
     */
    private List<Photo> mPhotoList = new ArrayList<>();

    /**
     * The level shown on screen comes from the record's numeric level in updateView, not from this
     * list.
     */
    private List<Level> mLevelList = new ArrayList<>();
    private Level mSelectLevel;

    private String mFireLevel;
    private String mFirePerson;
    private String mSeeFirePerson;

    private String mAddress;
    //创建图片缓存工厂
    private CreateBmpFactory mCreateBmpFactory;

    private String mRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_approval_detail);
        mCreateBmpFactory = new CreateBmpFactory(this);

        setTitle("详细信息");
        initView();
        getData(0);
    }

    private void initView() {
        mFireAddressTv = findViewById(R.id.fire_address_et);
        mFirePersonTv = findViewById(R.id.fire_person_et);
        mSeePersonTv = findViewById(R.id.see_person_et);
        mLevelTv = findViewById(R.id.tv_level_name);
        mLevelView = findViewById(R.id.ll_fire_level);
        mLevelView.setOnClickListener(this);
        //加载动火等级
        mLevelList = DataInit.initFireLevelList();
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new Level();
        }
        //场景照片
        mPhotoGv = findViewById(R.id.gv_scene_photo);
        mPhotoAdapter = new CommonPictureAdapter(5, mPhotoList, context, "1");
        mPhotoGv.setAdapter(mPhotoAdapter);
        // The viewer receives the whole photo list as a Serializable extra, with the tapped
        // position under both "position" and "image_index", and is started with request code
        // 10001.
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mPhotoList);
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });
    }

    private void getData(final int refreshType) {
        // The id is read again from the intent on each call. If the extra is missing, the request
        // carries null.
        mRecordId = getIntent().getStringExtra("recordId");
        if (!PhoneUtil.checkNetInfo(this)) {
            SingleToast.show(this, "请检查网络");
            return;
        }
        // The dialog shows only for refreshType 0 and only while the window has focus.
        if (refreshType == 0 && hasWindowFocus()) {
            //正在获取数据...
            LoadDialog.showDialog(context, true, "正在获取数据");
        }
        MobileEduService.getInstance(context).getFireApprovalDetail(mRecordId, "getDataBean", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String resp, String tag) {
            super.onSuccess(resp, tag);
            LoadDialog.hideDialog();
            if ("getDataBean".equals(tag)) {
                if (code == 1) {
                    FireApprovalDetailBean bean = JsonTools.fromJson(resp, FireApprovalDetailBean.class);
                    updateView(bean);
                } else {
                    ToastUtil.showToast(context, msg);
                }
            }
        }

        @Override
        public void re_request(String tag) {
            super.re_request(tag);
        }

        @Override
        public void onFailed(VolleyError error) {
            // A failed request hides the dialog and leaves every field empty.
            super.onFailed(error);
            LoadDialog.hideDialog();
        }
    };

    /**
     * 更新数据
     * @param bean
     */
    private void updateView(FireApprovalDetailBean bean) {
        // Levels map as 1 to first-level, 2 to second-level, and any other value, including 0, to
        // third-level. Example: the picUrl "a.jpg,,b.png" splits into three parts. The empty
        // middle part is skipped, which gives two photos with extensions "jpg" and "png". A path
        // with no dot has lastIndexOf -1, so the extension is the whole path. The same string is
        // stored as local path, stream and URL, and photos are added to whatever mPhotoList
        // already holds.
        FireApprovalDetailBean.DataBean data = bean.getData();
        mFireAddressTv.setText(data.getAddress());
        mFirePersonTv.setText(data.getUseFire());
        mSeePersonTv.setText(data.getSeeFire());
        if (data.getLevel() == 1) {
            mLevelTv.setText("一级动火");
        } else if (data.getLevel() == 2) {
            mLevelTv.setText("二级动火");
        } else {
            mLevelTv.setText("三级动火");
        }
        if (!TextUtils.isEmpty(data.getPicUrl())) {
            //解析图片地址
            for (int i = 0; i < data.getPicUrl().split(",").length; i++) {
                String filePath = data.getPicUrl().split(",")[i];
                if (TextUtils.isEmpty(filePath)) continue;
                Photo mPhoto = new Photo();
                mPhoto.setLocalPath(filePath);
                mPhoto.setStream(filePath);
                mPhoto.setExtendName(filePath.substring(filePath.lastIndexOf(".") + 1));
                mPhoto.setUrl(filePath);
                mPhotoList.add(mPhoto);
            }
            mPhotoAdapter.setData(mPhotoList);
        }
    }
}
