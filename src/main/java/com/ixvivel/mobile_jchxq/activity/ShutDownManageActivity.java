/*
 * Shows a paged list of shut-down records from MobileEduService. Pulling down reloads from page
 * one and pulling up appends the next page. A single listener receives every response and uses the
 * request tag to tell list loads ("getShutDownList") from the resume-work request ("reWork"). The
 * fields pageIndex and mPullFlag are shared state: setting them to 1 and 0 before getData makes
 * updateView clear the list, while mPullFlag 1 makes it append. Returning from the settings or
 * detail screens, or a successful rework, reloads from page one.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.ShutDownBean;
import com.ixvivel.mobile_jchxq.adapter.ShutDownManageAdapter;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.ContextUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShutDownManageActivity extends BaseActivity {
    private ShutDownManageAdapter mShutDownManageAdapter;
    /**
     * Backing list handed to the adapter; cleared on reload and appended to on pull-up.
     */
    private List<ShutDownBean.ShutDownRecord> mDataBeanList = new ArrayList<>();
    private PullToRefreshListView mShutDownPlv;
    /**
     * Next page to request, starting at 1; updateView increments it after filling the list.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private View mNoDataView;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    private TextView mShutDownUnitTv;
    /**
     * 0 means the next list response replaces the rows, 1 means it is appended to them.
     */
    private int mPullFlag = 0;
    private int mEnable;//是否允许设置停工
    /**
     * isReview from the latest list response, forwarded to the detail screen.
     */
    private int mIsReview;
    private int rework;//0不能复工 1可以复工
    private static final int REQUEST_CODE_SET_SHUT_DOWN = 16;//设置停工请求码
    private static final int REQUEST_CODE_SHUT_DOWN_DETAIL = 32;//停工详情请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shut_down_manage);
        setTitle("停工管理");
        initView();
        // Type 0 is the first load, which may show the loading dialog.
        getData(0);
    }

    private void initView() {
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = findViewById(R.id.no_data_tv);
        mNoDataIv = findViewById(R.id.no_data_iv);
        mNoDataIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_shut_down));
        mNoDataTv.setText(getResources().getString(R.string.no_data_shut_down));
        mShutDownUnitTv = findViewById(R.id.shut_down_unit_tv);
        mShutDownPlv = findViewById(R.id.shut_down_plv);
        mShutDownManageAdapter = new ShutDownManageAdapter(this, mDataBeanList);
        mShutDownPlv.setAdapter(mShutDownManageAdapter);
        // BOTH enables pulling from the start (reload) and from the end (next page).
        mShutDownPlv.setMode(PullToRefreshBase.Mode.BOTH);
        mShutDownPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset paging so the response clears the list and refills it from page one.
                mPullFlag = 0;
                pageIndex = 1;
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left as the last successful load advanced it, so this requests the
                // following page.
                mPullFlag = 1;
                getData(1);
            }
        });
        mShutDownPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one here, so position 1 maps to index 0 of
                // mDataBeanList.
                ShutDownBean.ShutDownRecord bean = mDataBeanList.get(position - 1);
                Intent mShutDownDetailActivityIntent = new Intent(ShutDownManageActivity.this, ShutDownDetailActivity.class);
                mShutDownDetailActivityIntent.putExtra("dataBean", bean);
                // Sent as a string, e.g. 1 becomes "1".
                mShutDownDetailActivityIntent.putExtra("isReview", "" + mIsReview);
                startActivityForResult(mShutDownDetailActivityIntent, REQUEST_CODE_SHUT_DOWN_DETAIL);
            }
        });
        // Both buttons are handled in this activity's onClick.
        findViewById(R.id.setting_btn).setOnClickListener(this);
        findViewById(R.id.rework_btn).setOnClickListener(this);

    }

    /**
     * @param getDataType 0 显示加载框，1 下拉/上拉刷新
     */
    private void getData(int getDataType) {
        // Without network, any running refresh indicator is stopped so the list does not stay in
        // the refreshing state.
        if (!PhoneUtil.checkNetInfo(this)) {
            SingleToast.show(this, "请检查网络");
            mShutDownPlv.onRefreshComplete();
            return;
        }
        // The dialog is shown only for type 0 and only while the window has focus; refreshes rely
        // on the list's own indicator.
        if (getDataType == 0 && hasWindowFocus())
            LoadDialog.showDialog(ContextUtil.getContext(context), true, "正在获取数据");
        MobileEduService.getInstance(ShutDownManageActivity.this).getShutDownList("getShutDownList", pageIndex, pageSize, listener);
    }

    private void updateView(ShutDownBean shutDownBean) {
        // Each response sets which action buttons are visible: 0 hides a button, any other value
        // shows it.
        mEnable = shutDownBean.getData().getEnable();
        rework = shutDownBean.getData().getRework();
        if (mEnable == 0) {//不可以设置停工
            findViewById(R.id.setting_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_btn).setVisibility(View.VISIBLE);
        }
        if (rework == 0) {
            findViewById(R.id.rework_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rework_btn).setVisibility(View.VISIBLE);
        }
        // Replace mode drops the old rows before this page is added.
        if (mPullFlag == 0) {
            mDataBeanList.clear();
        }
        if (shutDownBean != null) {
            mDataBeanList.addAll(shutDownBean.getData().getRecords());
            // The check is on the combined list, not just this page, so pageIndex advances
            // whenever any rows are held, e.g. 20 rows from page 1 make it 2.
            if (mDataBeanList.size() > 0) {
                pageIndex++;
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
            mShutDownManageAdapter.setData(mDataBeanList);
        } else {
            mDataBeanList.clear();
            mShutDownManageAdapter.setData(mDataBeanList);
            mNoDataView.setVisibility(View.VISIBLE);
        }

    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String requestTag) {
            super.onSuccess(result, requestTag);
            // The refresh and dialog are cleared before the tag check, so both request types end
            // the loading state.
            mShutDownPlv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getShutDownList".equals(requestTag)) {
                // Code 1 is treated as success; any other code shows the empty view.
                if (code == 1) {
                    ShutDownBean shutDownBean = JsonTools.fromJson(result, ShutDownBean.class);
                    if (shutDownBean == null) {
                        mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        // isReview is stored before updateView so a later item tap forwards the
                        // current value.
                        mIsReview = shutDownBean.getData().getIsReview();
                        updateView(shutDownBean);
                    }
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }  else if ("reWork".equals(requestTag)){//复工操作
                if (code==1){
                    SingleToast.show(ShutDownManageActivity.this,"设置成功");
                    // After a successful rework, reload from page one with the loading dialog.
                    pageIndex = 1;
                    mPullFlag = 0;
                    getData(0);
                } else {
                    // On failure, the server's message is shown and the list is left as it is.
                    SingleToast.show(ShutDownManageActivity.this, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mShutDownPlv.onRefreshComplete();
            LoadDialog.hideDialog();
            // The empty view is shown, but rows already in mDataBeanList are not removed.
            mNoDataView.setVisibility(View.VISIBLE);
        }

        @Override
        public void re_request(String requestTag) {
            super.re_request(requestTag);
            // Only list loads are retried, and they restart from page one; a rework request is not
            // resent here.
            if ("getShutDownList".equals(requestTag)) {
                pageIndex = 1;
                mPullFlag = 0;
                getData(0);
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_btn:
                startActivityForResult(new Intent(ShutDownManageActivity.this, SettingShutDownActivity.class), REQUEST_CODE_SET_SHUT_DOWN);
                break;
            case R.id.rework_btn:
                showConfirmDialog();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED from either child screen triggers a full reload
        // from page one.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_SET_SHUT_DOWN:
                    pageIndex = 1;
                    mPullFlag = 0;
                    getData(0);
                    break;
                case REQUEST_CODE_SHUT_DOWN_DETAIL:
                    pageIndex = 1;
                    mPullFlag = 0;
                    getData(0);
                    break;
            }
        }

    }

    private void showConfirmDialog() {
        // The confirmation text includes tomorrow's date from TimeUtil as the day work resumes.
        SimpleDialog dialog = new SimpleDialog(ShutDownManageActivity.this, "提示", "确定" + TimeUtil.getTomorrowDate() + "开始复工吗？", "取消", "确定", false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                // Confirming sends the rework request; cancelling does nothing.
                reWorkMethod();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * 复工操作
     */
    private void reWorkMethod() {
        // The result arrives in the shared listener under the tag "reWork".
        LoadDialog.showDialog(context,false,"正在操作中");
        MobileEduService.getInstance(ShutDownManageActivity.this).setRework("reWork",listener);
    }

}
