/*
 * Shows messages as a paged pull-to-refresh list of twenty per page, starting at page 1. Pulling
 * down clears the list and reloads page 1, pulling up requests the page in mPageIndex, and
 * observer event 10013 triggers the same reset until onDestroy unregisters it. Each code 1 reply
 * tagged "getNewMessageHomeNet" is parsed and appended. Tapping an item opens the screen that
 * IntentTo builds from the item's module type, type, record id and unit id.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.MessageAdapter;
import com.ixvivel.mobile_jchxq.bean.HomeMessage;
import com.ixvivel.mobile_jchxq.bean.IntentTo;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {


    private View mNoDataView;
    private PullToRefreshListView mRecordPlv;
    private ListView mRecordLv;
    /**
     * Next page to request; freshData() resets it to 1 and parseData() advances it only when a
     * page brings items.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;
    private MessageAdapter mAdapter;

    /**
     * Backing list given to the adapter; pages are appended in the order their replies arrive.
     */
    private List<HomeMessage.MessageInfoBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
        setListener();
        getData();
    }

    private void initView() {
        setTitle("消息");
        mNoDataView = findViewById(R.id.no_data_view);
        mRecordPlv = findViewById(R.id.plv_record);
        // The empty-state view starts visible and is hidden once the list holds any items.
        mNoDataView.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        // BOTH enables pull down and pull up, which map to the two callbacks below.
        mRecordPlv.setMode(PullToRefreshBase.Mode.BOTH);
        mRecordLv = mRecordPlv.getRefreshableView();
        mAdapter = new MessageAdapter(mList, context);
        mRecordLv.setAdapter(mAdapter);

        mRecordPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                freshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });

        mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("wtt","click position is:  " + position);
                // Positions from the refreshable view run one ahead of mList, so position 1 maps
                // to index 0.
                HomeMessage.MessageInfoBean messageInfoBean = mList.get(position - 1);
                Intent intent = IntentTo.intentToDetail(context, messageInfoBean.getModuleType(),
                        messageInfoBean.getType(), messageInfoBean.getRecordId(), messageInfoBean.getUnitId());
                context.startActivity(intent);
            }
        });

        // Any notification for event 10013 resets and reloads the list; its data and object
        // arguments are ignored.
        AppObserverUtils.registerObserver(10013, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                freshData();
            }
        });
    }

    private void freshData() {
        // Clearing and pushing the empty list first removes old items at once; if the reload then
        // fails, the list stays empty.
        mList.clear();
        mAdapter.setData(mList);
        mPageIndex = 1;
        getData();
    }

    private void getData() {
        // Without a network the refresh indicator is stopped here, because no callback will arrive
        // to stop it.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            mRecordPlv.onRefreshComplete();
            return;
        }
        // The dialog is skipped when the window lacks focus, which is normally the case during the
        // first call from onCreate.
        if (this.hasWindowFocus()) {
            LoadDialog.showDialog(context, true, "正在获取数据。。。");
        }
        MobileEduService.getInstance(context).getNewMessageHome(mPageIndex, mPageSize, 0,
                "getNewMessageHomeNet", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String reqName) {
            super.onSuccess(result, reqName);
            // Refresh and dialog end on every reply whatever its name or code; a code other than 1
            // leaves the list unchanged.
            mRecordPlv.onRefreshComplete();
            LoadDialog.hideDialog();
            if ("getNewMessageHomeNet".equals(reqName)) {
                if (1 == code) {
                    parseData(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mRecordPlv.onRefreshComplete();
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String reqName) {
            // Repeats the request with the same mPageIndex, so the same page is asked for again.
            super.re_request(reqName);
            getData();
        }
    };

    private void parseData(String result) {
        HomeMessage homeMessage = JsonTools.fromJson(result, HomeMessage.class);
        // A failed parse becomes an empty message object and is then handled like a page with no
        // items.
        if (homeMessage == null) {
            homeMessage = new HomeMessage();
        }
        List<HomeMessage.MessageInfoBean> infoList = homeMessage.getMessageInfo();
        if (infoList != null && infoList.size() != 0) {
            mList.addAll(infoList);//存入list集合中
            mAdapter.setData(mList);
            // Example: page 1 brings 20 items, so the index becomes 2 and the next pull up asks
            // for page 2; an empty page 2 leaves it at 2.
            mPageIndex++;
        }
        // Depends on the whole list, not this page, so an empty later page keeps the earlier items
        // on screen.
        if (mList != null && mList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            mAdapter.setData(mList);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in setListener(), which refers to this activity.
        AppObserverUtils.unRegisterObserver(10013);
    }
}
