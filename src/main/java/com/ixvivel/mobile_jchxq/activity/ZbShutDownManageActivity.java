/*
 * Lists shutdown records page by page with pull-to-refresh, opens a record's detail screen on tap,
 * and, when Constants.UNIT_TYPE is 0, deletes a record after a long press and confirmation. All
 * requests share one listener that dispatches on the tag: "getZbShutDownList" replies go to
 * updateView, which clears or appends according to mPullFlag, and "deleteData" replies trigger a
 * reload from page 1. pageIndex and mPullFlag must be set before each getData call because
 * updateView reads them only when the reply arrives. The same reload from page 1 runs after a
 * retry of the list request and when the detail screen returns a result.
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
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.ToastUtil;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ZbShutDownManageActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the return from
     * ShutDownDetailActivity.
     */
    private static final int REQUEST_CODE_SHUT_DOWN_DETAIL = 0x10;

    private PullToRefreshListView mShutDownPlv;
    private View mNoDataView;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    private List<ShutDownBean.ShutDownRecord> mDataBeanList = new ArrayList<>();
    private ShutDownManageAdapter mShutDownManageAdapter;
    /**
     * Next page to request; reset to 1 before every full reload and advanced in updateView.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Review flag taken from each successful list reply and passed to the detail screen as a
     * string, e.g. 1 becomes "1".
     */
    private int mIsReview;
    private int mPullFlag = 0;   //0 代表下拉刷新 1 上拉加载
    /**
     * Id of the long-pressed record, kept until the user confirms so deleteData can send it.
     */
    private String mRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zb_shut_down_manage);
        setTitle("停工管理");
        initView();
        getData(0);
    }

    private void initView() {
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = findViewById(R.id.no_data_tv);
        mNoDataIv = findViewById(R.id.no_data_iv);

        // Custom image and text for this screen's empty-state view.
        mNoDataIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_shut_down));
        mNoDataTv.setText(getResources().getString(R.string.no_data_shut_down));

        mShutDownPlv = findViewById(R.id.shut_down_plv);
        mShutDownManageAdapter = new ShutDownManageAdapter(ZbShutDownManageActivity.this, mDataBeanList);
        mShutDownPlv.setAdapter(mShutDownManageAdapter);
        mShutDownPlv.setMode(PullToRefreshBase.Mode.BOTH);
        mShutDownPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down does not clear the list here; old rows stay until updateView sees
                // mPullFlag 0 and replaces them.
                mPullFlag = 0;
                pageIndex = 1;
                // Mode 1 skips the loading dialog during pull gestures.
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left as is, so the next page is requested and updateView appends to
                // the current rows.
                mPullFlag = 1;
                getData(1);
            }
        });
        mShutDownPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes one header row, hence the minus one; the long-press handler
                // below does the same.
                ShutDownBean.ShutDownRecord dataBean = mDataBeanList.get(position - 1);
                Intent intent = new Intent(ZbShutDownManageActivity.this, ShutDownDetailActivity.class);
                intent.putExtra("dataBean", dataBean);
                intent.putExtra("isReview", mIsReview + "");
                startActivityForResult(intent, REQUEST_CODE_SHUT_DOWN_DETAIL);
            }
        });
        // Delete by long press is only wired when Constants.UNIT_TYPE is 0.
        if (Constants.UNIT_TYPE == 0) {
            mShutDownPlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ShutDownBean.ShutDownRecord dataBean = mDataBeanList.get(position - 1);
                    mRecordId = dataBean.getRecordId();
                    showConfirmDeleteDialog();
                    // Returning true consumes the long press so it does not also fire the item
                    // click.
                    return true;
                }
            });
        }

    }

    /**
     * 获取数据
     *
     * @param pullMode 为0时显示加载对话框
     */
    private void getData(int pullMode) {
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            mShutDownPlv.onRefreshComplete();
            return;
        }
        if (pullMode == 0) {
            LoadDialog.showDialog(context, true, "正在获取数据");
        }
        // The reply reaches listener with tag "getZbShutDownList"; nothing is cleared here,
        // updateView does that when the reply arrives.
        MobileEduService.getInstance(context).getZbShutDownList("getZbShutDownList", pageIndex, pageSize, listener);
    }

    private void deleteData() {
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(context, true, "正在删除数据");
        // Uses mRecordId from the last long press; the reply comes back tagged "deleteData".
        MobileEduService.getInstance(context).deleteData(mRecordId, 5, "deleteData",
                listener);
    }

    private void showConfirmDeleteDialog() {
        SimpleDialog dialog = new SimpleDialog(context, "提示", "确定要删除此条数据吗吗？", "取消", "确定", false);
        // Cancel does nothing; confirming runs deleteData.
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                deleteData();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String resultStr, String tag) {
            super.onSuccess(resultStr, tag);
            // Refresh state and dialog are closed for every tag before the reply is handled.
            mShutDownPlv.onRefreshComplete();
            disMissDlg();
            if ("getZbShutDownList".equals(tag)) {
                if (code == 1) {
                    // The full resultStr, not just the data field, is parsed into ShutDownBean.
                    ShutDownBean shutDownBean = JsonTools.fromJson(resultStr, ShutDownBean.class);
                    mIsReview = shutDownBean.getData().getIsReview();
                    updateView(shutDownBean);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            } else if ("deleteData".equals(tag)) {
                if (code == 1) {
                    ToastUtil.showToast(context, "数据删除成功");
                    // Listeners on key 10023 are told of the change, then the list reloads from
                    // page 1 with the loading dialog.
                    AppObserverUtils.notifyDataChange(10023, null, null);
                    pageIndex = 1;
                    mPullFlag = 0;
                    getData(0);
                } else {
                    ToastUtil.showToast(context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mShutDownPlv.onRefreshComplete();
            disMissDlg();
            // On any failure the no-data view is shown even if rows are still listed.
            mNoDataView.setVisibility(View.VISIBLE);
        }

        @Override
        public void re_request(String tag) {
            super.re_request(tag);
            // Only the list request is retried, as a full reload; a failed delete is not resent.
            if ("getZbShutDownList".equals(tag)) {
                pageIndex = 1;
                mPullFlag = 0;
                getData(0);
            }
        }
    };

    private void updateView(ShutDownBean shutDownBean) {
        if (mPullFlag == 0) {//0 代表下拉刷新 1 上拉加载
            // Replaces rather than appends: e.g. after a pull-down reply of 20 records the list
            // holds those 20, and after a later pull-up reply of 5 it holds 25.
            mDataBeanList.clear();
        }
        if (shutDownBean != null) {
            mDataBeanList.addAll(shutDownBean.getData().getRecords());
            if (mDataBeanList.size() > 0) {
                // pageIndex advances when the merged list holds any rows; e.g. page 1 with 20
                // records leaves pageIndex at 2.
                pageIndex++;
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
            mShutDownManageAdapter.setData(mDataBeanList);
        } else {
            // A null bean empties the list and shows the no-data view.
            mDataBeanList.clear();
            mShutDownManageAdapter.setData(mDataBeanList);
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED from the detail screen reloads from page 1.
        if (resultCode != RESULT_CANCELED) {
            // Only the detail screen's request code triggers the reload.
            if (requestCode == REQUEST_CODE_SHUT_DOWN_DETAIL) {
                pageIndex = 1;
                mPullFlag = 0;
                getData(0);
            }
        }
    }
}
