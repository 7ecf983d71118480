/*
 * Shows the blacklist fetched from the server in a pull-to-refresh list with a header row. The
 * user can add entries in another screen or delete one by long press. getData starts the request,
 * and the shared listener either fills the adapter, or shows the no-data view and removes the
 * header when nothing comes back or the request fails. A refreshType of 0 shows a blocking loading
 * dialog, while 1 is used for pull-to-refresh and after a delete, where the list's own refresh
 * indicator is enough. Any non-cancelled return from the add screen reloads the list.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.BlackListAdapter;
import com.ixvivel.mobile_jchxq.bean.BlackPersonBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.DeleteRecordUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 黑名单列表 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView mBlackListPlv;//黑名单列表
    private List<BlackPersonBean.DataBean> mDataBeanList = new ArrayList<>();//黑名单数据
    private BlackListAdapter mBlackListAdapter;//listView适配器
    private View mHeaderView;
    private View mNoDataView;
    private TextView mNoDataTv;
    /**
     * Request code for the add screen; onActivityResult reloads only for this code.
     */
    private static final int REQUEST_CODE_ADD = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        setTitle("黑名单管理");

        initView();
        getData(0);
    }

    private void initView() {
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));
        mBlackListPlv = findViewById(R.id.black_list_plv);
        // The header is inflated without a parent so it can be added to, and later removed from,
        // the inner ListView.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_activity_black_list_, null, false);
        mBlackListPlv.getRefreshableView().addHeaderView(mHeaderView);
        mBlackListAdapter = new BlackListAdapter(this, mDataBeanList);
        mBlackListPlv.setAdapter(mBlackListAdapter);
        mBlackListPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });
        mBlackListPlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion by long press is only allowed when Constants.UNIT_TYPE is 0; otherwise
                // the press is consumed and nothing happens.
                if (Constants.UNIT_TYPE != 0) {
                    return true;
                }
                // 列表头部（下拉头、表头）不对应数据
                int headers = mBlackListPlv.getRefreshableView().getHeaderViewsCount();
                // Returning true still consumes the press. With two header views, positions 0 and
                // 1 are skipped and position 3 reads data index 1.
                if (position < headers) {
                    return true;
                }
                // The header rows come first, so list positions are ahead of data indexes by their count.
                BlackPersonBean.DataBean dataBean = mDataBeanList.get(position - headers);
                // The record id and the type 9 go to the delete helper. On success the list is
                // reloaded without the loading dialog, and a failed delete leaves the list as it
                // is.
                DeleteRecordUtil.getInstance(context).deleteRecord(dataBean.getRecordId(), 9).setOnDeleteRecordListener(new DeleteRecordUtil.OnDeleteRecordListener() {
                    @Override
                    public void onDeleteSuccess() {
                        getData(1);
                    }

                    @Override
                    public void onDeleteFail() {
                    }
                });
                return true;
            }
        });

        findViewById(R.id.add_btn).setOnClickListener(this);
    }


    private void getData(int refreshType) {
        // Without a network the request is not sent, but onRefreshComplete is still called so a
        // pull-to-refresh spinner does not stay on screen.
        if (!PhoneUtil.checkNetInfo(BlackListActivity.this)) {
            SingleToast.show(BlackListActivity.this, "请检查网络");
            mBlackListPlv.onRefreshComplete();
            return;
        }
        if (refreshType == 0) {
            LoadDialog.showDialog(BlackListActivity.this, true, "正在获取数据");
        }
        // The tag getBlackList comes back in onSuccess and re_request, where it selects which
        // response to handle.
        MobileEduService.getInstance(BlackListActivity.this).getBlackList("getBlackList", listener);

    }


    /**
     * Every callback path calls onRefreshComplete and hides the dialog, whichever refreshType
     * started the request.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            mBlackListPlv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getBlackList".equals(tag)) {
                // code is a field of RequestCallBackModel, read after super.onSuccess. Only the
                // value 1 parses the result; other values keep the rows already shown and only
                // update the no-data view.
                if (code == 1) {
                    BlackPersonBean mBlackPersonBean = JsonTools.fromJson(result, BlackPersonBean.class);
                    // The field is replaced by the parsed list, so long-press indexes follow the
                    // latest response; the null check below covers a response without data.
                    mDataBeanList = mBlackPersonBean.getData();
                    if (mDataBeanList != null && mDataBeanList.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                        updateView(mBlackPersonBean);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                        if (mBlackListPlv.getRefreshableView().getHeaderViewsCount() > 0) {
                            mBlackListPlv.getRefreshableView().removeHeaderView(mHeaderView);
                        }
                        // The adapter is given the empty or null result so rows from an earlier
                        // load are cleared.
                        mBlackListAdapter.setData(mDataBeanList);
                    }
                } else {
                    if (mDataBeanList != null && mDataBeanList.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                        if (mBlackListPlv.getRefreshableView().getHeaderViewsCount() > 0) {
                            mBlackListPlv.getRefreshableView().removeHeaderView(mHeaderView);
                        }
                    }
                }

            }

        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mBlackListPlv.onRefreshComplete();
            LoadDialog.hideDialog();
            // A failed request shows the no-data view but leaves the adapter's current rows in
            // place.
            mNoDataView.setVisibility(View.VISIBLE);
            if (mBlackListPlv.getRefreshableView().getHeaderViewsCount() > 0) {
                mBlackListPlv.getRefreshableView().removeHeaderView(mHeaderView);
            }
        }

        @Override
        public void re_request(String tag) {
            // Only the blacklist request is retried, with the loading dialog shown.
            super.re_request(tag);
            if ("getBlackList".equals(tag)) {
                getData(0);
            }
        }
    };



    /**
     * Hands the parsed rows to the adapter. An empty or null list is ignored here because
     * onSuccess handles that case itself.
     */
    private void updateView(BlackPersonBean mBlackPersonBean) {
        if (mBlackPersonBean != null) {
            List<BlackPersonBean.DataBean> data = mBlackPersonBean.getData();
            if (data != null && data.size() > 0) {
                mBlackListAdapter.setData(data);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                startActivityForResult(new Intent(BlackListActivity.this, AddBlackPersonActivity.class), REQUEST_CODE_ADD);
                break;
            case R.id.iv_common_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED counts, so a custom result code from the add
        // screen also triggers a reload.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_ADD) {
                //刷新数据
                getData(0);
            }
        }
    }




}
