/*
 * Lists regulation documents fetched page by page from MobileEduService, with keyword search,
 * pull-down refresh and pull-up loading in a PullToRefreshListView. Every fetch goes through
 * getData, which sends the current keyword, pageIndex and pageSize. The listener's onSuccess
 * parses the reply and passes it to updateView, which replaces or appends to mList according to
 * mPullFlag and then advances pageIndex. Any caller that starts a fresh list sets mPullFlag to 0
 * and pageIndex to 1 before calling getData. Tapping a row opens the file viewer once storage
 * permission is granted, and the add button opens a file picker.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.InstitutionalManagementAdapter;
import com.ixvivel.mobile_jchxq.bean.InstitutionaBean;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.KeyBoardUtils;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.fileUtil.FileDisplayActivity;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 制度管理
 */
public class InstitutionalManagementActivity extends BaseActivity {

    /**
     * Request code given to the file picker; onActivityResult checks it to recognise the picker's
     * result.
     */
    private static final int REQUEST_CODE_ADD = 0x10;

    private EditText mSearchEdt;
    private TextView mNoDataTv;
    private View mNoDataView,mAddView;
    private PullToRefreshListView institutional_lv;

    private InstitutionalManagementAdapter institutionalManagementAdapter;
    private List<InstitutionaBean.DataBean> mList = new ArrayList<>();

    /**
     * Next page to request. It starts at 1, and updateView increments it after each reply that
     * leaves the list non-empty.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int mPullFlag = 0;//0下拉刷新，1上拉加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_management);
        setTitle("制度管理");
        initView();
        // The first load passes loadType 0, so a loading dialog is shown.
        getData(0);
    }

    private void initView() {
        hideHeadBar();
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));

        mAddView=findViewById(R.id.add_btn);
        mAddView.setOnClickListener(this);

        mSearchEdt = findViewById(R.id.edt_search);
        mSearchEdt.setHint("请输入搜索关键字");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the search box reloads page 1 with no keyword, which resets the search.
                if (mSearchEdt.getText().toString().length() == 0) {
                    KeyBoardUtils.hideSoftInput(InstitutionalManagementActivity.this);
                    mPullFlag = 0;
                    pageIndex = 1;
                    getData(0);

                }
            }
        });

        institutional_lv = findViewById(R.id.institutional_lv);
        // BOTH turns on the pull-down gesture (refresh) and the pull-up gesture (next page), both
        // handled by the listener below.
        institutional_lv.setMode(PullToRefreshBase.Mode.BOTH);
        institutionalManagementAdapter = new InstitutionalManagementAdapter(mSearchEdt.getText().toString(), this, mList);
        institutional_lv.setAdapter(institutionalManagementAdapter);

        institutional_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList != null && mList.size() > 0) {
                    // The clicked position is shifted down by one to index mList; for example,
                    // position 3 reads item 2.
                    int index = position - 1;
                    String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    String downloadUrl = mList.get(index).getDownloadUrl();
                    String name = mList.get(index).getName();
                    // Without permission it only asks for storage access, using request code
                    // 10086, so the user must tap the row again after granting.
                    if (!EasyPermissions.hasPermissions(InstitutionalManagementActivity.this, perms)) {
                        EasyPermissions.requestPermissions(InstitutionalManagementActivity.this, "需要访问手机存储权限！", 10086, perms);
                    } else {
                        FileDisplayActivity.show(InstitutionalManagementActivity.this,downloadUrl,name);
                    }
                }
            }
        });

        institutional_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts at page 1 and replaces the list. loadType 1 skips the dialog
                // because the list shows its own refresh indicator.
                mPullFlag = 0;
                pageIndex = 1;
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the pageIndex that updateView left, so the next page is requested
                // and appended.
                mPullFlag = 1;
                getData(1);
            }
        });

    }

    private void getData(int loadType) {

        // When offline it only shows a toast and stops the refresh indicator, so the list is not
        // left spinning.
        if (!PhoneUtil.checkNetInfo(this)) {
            SingleToast.show(this, "请检查网络");
            institutional_lv.onRefreshComplete();
        } else {

            if (loadType == 0) {
                LoadDialog.showDialog(this, true, "数据加载中...");
            }

            // The tag string comes back in onSuccess, which handles only replies that carry this
            // tag.
            MobileEduService.getInstance(this).getManageCategoryList(mSearchEdt.getText().toString(), pageIndex + "", pageSize + "", "getManageCategoryList", listener);

        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String returnValue, String tag) {
            super.onSuccess(returnValue, tag);
            // The refresh indicator and dialog are closed before the tag and code are checked, so
            // they close for any successful reply.
            institutional_lv.onRefreshComplete();
            LoadDialog.hideDialog();

            if ("getManageCategoryList".equals(tag)) {

                // Only code 1, a field inherited from RequestCallBackModel, leads to parsing; any
                // other code leaves the list unchanged.
                if (code == 1) {
                    System.out.println("zlw=======result = "+returnValue);
                    InstitutionaBean bean = JsonTools.fromJson(returnValue, InstitutionaBean.class);
                    updateView(bean);
                }
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
            institutional_lv.onRefreshComplete();
            // On failure the empty-state view is shown while mList and the adapter keep their
            // contents.
            mNoDataView.setVisibility(View.VISIBLE);
        }

        @Override
        public void re_request(String tag) {
            super.re_request(tag);
            institutional_lv.onRefreshComplete();
            // A re-request starts over from page 1 with the dialog, like a fresh load.
            mPullFlag = 0;
            pageIndex = 1;
            getData(0);
        }
    };

    private void updateView(InstitutionaBean result) {

        // Flag 0 (first load, search, pull-down) replaces the list, and flag 1 (pull-up) appends
        // to it.
        if (mPullFlag == 0)
            mList.clear();

        if (result != null) {

            mList.addAll(result.getData());
            // pageIndex advances whenever the combined list is non-empty; for example, after a
            // first page of 20 items it goes from 1 to 2. The empty-state view shows only when the
            // combined list is empty.
            if (mList.size() > 0) {
                pageIndex++;
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
            // The adapter receives the current search keyword together with the list.
            institutionalManagementAdapter.setData(mSearchEdt.getText().toString(), mList);
        } else {
            // A reply that parses to null clears the list whatever mPullFlag holds.
            mList.clear();
            institutionalManagementAdapter.setData(mSearchEdt.getText().toString(), mList);
            mNoDataView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                // The search button works like a fresh load: it hides the keyboard, returns to
                // page 1, replaces the list and shows the dialog.
                KeyBoardUtils.hideSoftInput(InstitutionalManagementActivity.this);
                mPullFlag = 0;
                pageIndex = 1;
                getData(0);
                break;
            case R.id.add_btn:
                // The picker allows a single choice among .doc and .pdf files and reports back
                // under REQUEST_CODE_ADD.
                new LFilePicker()
                        .withActivity(InstitutionalManagementActivity.this)
                        .withRequestCode(REQUEST_CODE_ADD)
                        .withIconStyle(1)
                        .withTitle("选择文件")
                        .withTitleColor("#ffffff")
                        .withFileFilter(new String[]{".doc",".pdf"})
                        .withBackgroundColor("#1495f5")
                        .withMutilyMode(false)
                        .start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode==REQUEST_CODE_ADD){
                // Only the number of chosen paths is used, shown in a toast; nothing is added to
                // the list here.
                List<String> list = data.getStringArrayListExtra(Constant.RESULT_INFO);
                Toast.makeText(getApplicationContext(), "选中了" + list.size() + "个文件" , Toast.LENGTH_SHORT).show();
            }
        }
    }
}
