/*
 * Shows one daily record's detail. It reads recordId, recordType and manageType from the launching
 * Intent, fetches the record over the network, and fills text fields and photo grids from
 * comma-separated URL strings in the response. The record type ("1", "2" or anything else) decides
 * which of three sections is visible and which photo lists are filled. Tapping a grid opens
 * CommonPictureViewActivity with that grid's list. The list returned under request code 10001
 * replaces one list, chosen from mRecordType and the mBqType value the tapped grid stored.
 * initView must run before getData, because the network callback writes into views and adapters
 * that initView creates.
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
import com.ixvivel.mobile_jchxq.bean.DailyDetailBean;
import com.ixvivel.mobile_jchxq.bean.DailyUploadBean;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.Constants;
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

public class DailyReportDetailActivity extends BaseActivity {

    private TextView mUnitTv;
    private TextView mReportTv;

    private MyGridView mPhotoBqjhGv;
    private MyGridView mPhotoBqJdGv;
    private MyGridView mPhotoBqQrbGv;
    private MyGridView mPhotoBhQrbGv;
    private MyGridView mPhotoYjspGv;
    /**
     * Records which grid of the record-type "1" section was tapped last: "1" for the first grid,
     * "2" for the second, "3" for the third. onActivityResult reads it to pick the list to
     * replace. The other two grids also set "2", but for them only mRecordType decides.
     */
    private String mBqType = "1";

    /**
     * Backing lists, one per grid. Each is shared with its adapter and sent to the picture viewer.
     * updateView appends to them.
     */
    private List<Photo> mBqjhPhotoList = new ArrayList<>();
    private List<Photo> mBqJdPhotoList = new ArrayList<>();
    private List<Photo> mBqQrbPhotoList = new ArrayList<>();
    private List<Photo> mBHQrbPhotoList = new ArrayList<>();
    private List<Photo> mYjsgQrbPhotoList = new ArrayList<>();

    private CommonPictureAdapter mBqjhPhotoAdapter;
    private CommonPictureAdapter mBqJdPhotoAdapter;
    private CommonPictureAdapter mBqQrbPhotoAdapter;
    private CommonPictureAdapter mBhQrbPhotoAdapter;
    private CommonPictureAdapter mYjsgQrbPhotoAdapter;
    private DailyUploadBean mDailyUploadBean;

    /**
     * Both start as Intent extras in initView. updateView overwrites both with values from the
     * server response, so after a load they follow the record rather than the caller.
     */
    private String mRecordType;
    private String mManageType;

    private View mBqLl;
    private View mBhLl;
    private View mYjLl;

    private TextView date_tv_one;
    private TextView date_tv_two;
    private TextView date_tv_three;
    private TextView date_tv_four;
    private TextView date_tv_five;

    private String mRecordId;

    private CreateBmpFactory mCreateBmpFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report_detail);
        mCreateBmpFactory = new CreateBmpFactory(this);
        // context is set before initView because the adapters and click handlers built there use
        // it.
        context = this;
        initView();
        getData(0);
    }


    private void initView() {
        setTitle("详细信息");
        mManageType = getIntent().getStringExtra("manageType");
        mRecordType = getIntent().getStringExtra("recordType");
        mUnitTv = findViewById(R.id.unit_tv);
        mReportTv = findViewById(R.id.report_tv);
        date_tv_one = findViewById(R.id.date_tv_one);
        date_tv_two = findViewById(R.id.date_tv_two);
        date_tv_three = findViewById(R.id.date_tv_three);
        date_tv_four = findViewById(R.id.date_tv_four);
        date_tv_five = findViewById(R.id.date_tv_five);
        mBqLl = findViewById(R.id.bq_ll);
        mBhLl = findViewById(R.id.bh_ll);
        mYjLl = findViewById(R.id.yj_ll);

        mPhotoBqjhGv = findViewById(R.id.photo_bqjh_gv);
        // Each grid gets its own adapter over its own list; the arguments 5 and "1" are the same
        // for all five grids.
        mBqjhPhotoAdapter = new CommonPictureAdapter(5, mBqjhPhotoList, context, "1");
        mPhotoBqjhGv.setAdapter(mBqjhPhotoAdapter);
        // A click sends the whole list plus the tapped position, under both "position" and
        // "image_index". It then waits for the edited list to come back under request code 10001.
        mPhotoBqjhGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so that onActivityResult knows the result belongs to this grid.
                mBqType = "1";
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mBqjhPhotoList);//传递Photo列表
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });
        mPhotoBqJdGv = findViewById(R.id.photo_aqjsjd_gv);
        mBqJdPhotoAdapter = new CommonPictureAdapter(5, mBqJdPhotoList, context, "1");
        mPhotoBqJdGv.setAdapter(mBqJdPhotoAdapter);
        mPhotoBqJdGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBqType = "2";
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mBqJdPhotoList);//传递Photo列表
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });
        mPhotoBqQrbGv = findViewById(R.id.photo_aqtjjcqrb_gv);
        mBqQrbPhotoAdapter = new CommonPictureAdapter(5, mBqQrbPhotoList, context, "1");
        mPhotoBqQrbGv.setAdapter(mBqQrbPhotoAdapter);
        mPhotoBqQrbGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBqType = "3";
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mBqQrbPhotoList);//传递Photo列表
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });
        mPhotoBhQrbGv = findViewById(R.id.photo_bh_aqtjjcqrb_gv);
        mBhQrbPhotoAdapter = new CommonPictureAdapter(5, mBHQrbPhotoList, context, "1");
        mPhotoBhQrbGv.setAdapter(mBhQrbPhotoAdapter);
        mPhotoBhQrbGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This value is not consulted for this grid: with mRecordType "2",
                // onActivityResult picks mBHQrbPhotoList without looking at mBqType.
                mBqType = "2";
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mBHQrbPhotoList);//传递Photo列表
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });
        mPhotoYjspGv = findViewById(R.id.photo_yjsgspb_gv);
        mYjsgQrbPhotoAdapter = new CommonPictureAdapter(5, mYjsgQrbPhotoList, context, "1");
        mPhotoYjspGv.setAdapter(mYjsgQrbPhotoAdapter);
        mPhotoYjspGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBqType = "2";
                Intent intent = new Intent(context, CommonPictureViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("image_urls", (Serializable) mYjsgQrbPhotoList);//传递Photo列表
                intent.putExtra("image_index", position);
                intent.putExtra("image_tag", "1");
                startActivityForResult(intent, 10001);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result for request 10001 is applied, regardless of resultCode.
        if (requestCode == 10001 && data != null) {
            List<Photo> list = (List<Photo>) data.getSerializableExtra("image_urls");
            // Two keys locate the grid. mRecordType picks the section, and only in section "1"
            // does mBqType pick among its three grids. For example, recordType "1" with bqType "3"
            // replaces mBqQrbPhotoList.
            if (mRecordType.equals("1")) {
                if (mBqType.equals("1")) {
                    // The field is reassigned to the returned list, and setData hands that same
                    // list to the adapter, so both refer to it again.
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
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    private void getData(int isRefresh) {
        // recordId is re-read from the Intent on every call.
        mRecordId = getIntent().getStringExtra("recordId");
        // Without a network the method stops after the toast, so no request is made and no dialog
        // is shown.
        if (!PhoneUtil.checkNetInfo(this)) {
            SingleToast.show(this, "请检查网络");
            return;
        }
        // Only a first load (isRefresh 0) shows the loading dialog, and only while the window has
        // focus.
        if (isRefresh == 0 && hasWindowFocus()) {
            LoadDialog.showDialog(context, true, "正在获取数据");
        }
        // The tag "getDataBean" comes back in onSuccess, which is how the listener recognizes this
        // response.
        MobileEduService.getInstance(context).getDyRecordDetail(mRecordId, "getDataBean", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // The dialog is hidden before the tag is checked, so it closes on any successful
            // response.
            LoadDialog.hideDialog();
            if ("getDataBean".equals(tag)) {
                // Only code 1 is parsed into the views. Any other code shows msg as a toast and
                // leaves the views as they were.
                if (code == 1) {
                    DailyDetailBean bean = JsonTools.fromJson(result, DailyDetailBean.class);
                    updateView(bean);
                } else {
                    ToastUtil.showToast(context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // On failure the dialog closes and the user gets no message.
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String action) {
            super.re_request(action);
            if ("uploadDailyRecord".equals(action)) {

            }
        }
    };

    private void updateView(DailyDetailBean bean) {
        final DailyDetailBean.DataBean dataBean = bean.getData();
        String unitname = dataBean.getUnitName();
        String userName = dataBean.getUploader();
        mUnitTv.setText(unitname);
        mReportTv.setText(userName);
        // All five date fields show the same createDate value.
        date_tv_one.setText(dataBean.getCreateDate());
        date_tv_two.setText(dataBean.getCreateDate());
        date_tv_three.setText(dataBean.getCreateDate());
        date_tv_four.setText(dataBean.getCreateDate());
        date_tv_five.setText(dataBean.getCreateDate());
        // Numbers become strings by concatenation, so record type 2 becomes "2" and the equals
        // checks below match it. These values replace the Intent extras read in initView.
        mRecordType = dataBean.getRecordType()+"";
        mManageType = dataBean.getManageType() + "";


        // Each URL field is a comma-separated list. Every non-empty segment becomes one Photo
        // whose local path, stream and url are all the segment itself. The lists are appended to,
        // not cleared first.
        if (mRecordType.equals("1")) {
            if (!TextUtils.isEmpty(dataBean.getTalkUrl())){
                // split drops trailing empty segments, and the isEmpty check skips inner ones. For
                // example, "a.jpg,,b.png" gives three segments and two photos.
                String[] risk_arr = dataBean.getTalkUrl().split(",");
                for (int i = 0; i < risk_arr.length; i++) {
                    String name = dataBean.getTalkUrl().split(",")[i];
                    if (!TextUtils.isEmpty(name)) {
                        Photo photo = new Photo();
                        photo.setLocalPath(name);
                        photo.setStream(name);
                        // The extension is the text after the last dot, so "x/y.jpg" gives "jpg".
                        // With no dot, lastIndexOf returns -1, and -1 + 1 = 0 keeps the whole
                        // name.
                        photo.setExtendName(name.substring(name.lastIndexOf(".") + 1));
                        photo.setUrl(name);
                        mBqjhPhotoList.add(photo);
                    }
                }
                mBqjhPhotoAdapter.setData(mBqjhPhotoList);
            }
            if (!TextUtils.isEmpty(dataBean.getTechnologyUrl())){
                String[] riskTwo_arr = dataBean.getTechnologyUrl().split(",");
                for (int i = 0; i < riskTwo_arr.length; i++) {
                    String name = dataBean.getTechnologyUrl().split(",")[i];
                    if (!TextUtils.isEmpty(name)) {
                        Photo photo = new Photo();
                        photo.setLocalPath(name);
                        photo.setStream(name);
                        photo.setUrl(name);
                        photo.setExtendName(name.substring(name.lastIndexOf(".") + 1));
                        mBqJdPhotoList.add(photo);
                    }
                }
                mBqJdPhotoAdapter.setData(mBqJdPhotoList);
            }
            if (!TextUtils.isEmpty(dataBean.getCheckUrl())){
                String[] riskThree_arr = dataBean.getCheckUrl().split(",");
                for (int i = 0; i < riskThree_arr.length; i++) {
                    String name = dataBean.getCheckUrl().split(",")[i];
                    if (!TextUtils.isEmpty(name)) {
                        Photo photo = new Photo();
                        photo.setLocalPath(name);
                        photo.setStream(name);
                        photo.setUrl(name);
                        photo.setExtendName(name.substring(name.lastIndexOf(".") + 1));
                        mBqQrbPhotoList.add(photo);
                    }
                }
                mBqQrbPhotoAdapter.setData(mBqQrbPhotoList);
            }

        }else if (mRecordType.equals("2")) {
            // Type "2" uses only checkUrl and fills mBHQrbPhotoList, which is separate from the
            // section-1 list that also reads checkUrl.
            if (!TextUtils.isEmpty(dataBean.getCheckUrl())){
                String[] riskThree_arr = dataBean.getCheckUrl().split(",");
                for (int i = 0; i < riskThree_arr.length; i++) {
                    String name = dataBean.getCheckUrl().split(",")[i];
                    if (!TextUtils.isEmpty(name)) {
                        Photo photo = new Photo();
                        photo.setLocalPath(name);
                        photo.setStream(name);
                        photo.setUrl(name);
                        photo.setExtendName(name.substring(name.lastIndexOf(".") + 1));
                        mBHQrbPhotoList.add(photo);
                    }
                }
                mBhQrbPhotoAdapter.setData(mBHQrbPhotoList);
            }
        }else {
            // Any type other than "1" or "2" fills only the grid fed by approvalUrl.
            if (!TextUtils.isEmpty(dataBean.getApprovalUrl())){
                String[] riskThree_arr = dataBean.getApprovalUrl().split(",");
                for (int i = 0; i < riskThree_arr.length; i++) {
                    String name = dataBean.getApprovalUrl().split(",")[i];
                    if (!TextUtils.isEmpty(name)) {
                        Photo photo = new Photo();
                        photo.setLocalPath(name);
                        photo.setUrl(name);
                        photo.setStream(name);
                        photo.setExtendName(name.substring(name.lastIndexOf(".") + 1));
                        mYjsgQrbPhotoList.add(photo);
                    }
                }
                mYjsgQrbPhotoAdapter.setData(mYjsgQrbPhotoList);
            }
        }
        // The unit and reporter rows are shown only when UNIT_TYPE is 0 or 1.
        if (Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
            findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.report_ll).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.unit_ll).setVisibility(View.GONE);
            findViewById(R.id.report_ll).setVisibility(View.GONE);
        }
        // Exactly one of the three sections is made visible, matching the branch that filled
        // photos above.
        if (mRecordType.equals("1")) {
            mBqLl.setVisibility(View.VISIBLE);
            mBhLl.setVisibility(View.GONE);
            mYjLl.setVisibility(View.GONE);
        }else if (mRecordType.equals("2")) {
            mBqLl.setVisibility(View.GONE);
            mBhLl.setVisibility(View.VISIBLE);
            mYjLl.setVisibility(View.GONE);
        }else {
            mBqLl.setVisibility(View.GONE);
            mBhLl.setVisibility(View.GONE);
            mYjLl.setVisibility(View.VISIBLE);
        }

    }

}
