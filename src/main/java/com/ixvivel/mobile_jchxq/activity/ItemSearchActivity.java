/*
 * Searches the local database through SystemDBOperation for HiddenFour entries that match a
 * keyword and lists them in a RecyclerView. The search button empties the list and starts
 * SearchTask, which runs the query in the background and then calls setData on the UI thread to
 * show the results or an empty-state message. Choosing a result does not use an activity result;
 * it broadcasts the choice through AppObserverUtils, and the selection screens registered for
 * those codes react and close.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.SearchResultAdapter;
import com.ixvivel.mobile_jchxq.bean.HiddenFour;
import com.ixvivel.mobile_jchxq.db.SystemDBOperation;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.KeyBoardUtils;
import com.ixvivel.mobile_jchxq.util.OnMyClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐患选择  搜索
 */
public class ItemSearchActivity extends BaseActivity {

    private EditText mKeyEdt;
    private TextView mNoDateTv;
    private RecyclerView mSearchResultRlv;
    private View mNoDataView;

    private SearchResultAdapter mAdapter;
    private List<HiddenFour> mList = new ArrayList<>();

    /**
     * Trimmed keyword of the last search. setData uses it to choose between the "enter search
     * text" and "no results" messages and passes it to the adapter for the result rows.
     */
    private String mKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_search);
        initView();
    }

    private void initView() {
        hideHeadBar();

        mKeyEdt = findViewById(R.id.edt_search);
        mSearchResultRlv = findViewById(R.id.lv_item);
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDateTv = findViewById(R.id.no_data_tv);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        mSearchResultRlv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SearchResultAdapter(context, mList, mKeyEdt.getText().toString().trim());
        mSearchResultRlv.setAdapter(mAdapter);

        // Called with an empty list and no keyword, so the screen opens on the "enter search text"
        // prompt.
        setData();

        mAdapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object o) {

                HiddenFour four = (HiddenFour) o;

                // The chosen item travels in a plain Intent handed to observers, not through
                // setResult.
                Intent intent = new Intent();
                intent.putExtra("four", four);

                //10009 传递所选中的隐患
                AppObserverUtils.notifyDataChange(10009, null, intent);

                //10010 finish所有选择隐患分类的Activity
                AppObserverUtils.notifyDataChange(10010, null, null);

                finish();
            }
        });
    }

    /**
     * 搜索
     */
    private void search() {
        KeyBoardUtils.hideSoftInput(this);
        mKeyWord = mKeyEdt.getText().toString().trim();
        // Empty or whitespace-only input shows the prompt and skips the query.
        if (TextUtils.isEmpty(mKeyWord)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mNoDateTv.setText("请输入搜索内容");
            return;
        }
        new SearchTask().execute();
    }

    private void setData() {
        if (mList != null && mList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
            mAdapter.setData(mList, mKeyWord);
        } else {
            if (TextUtils.isEmpty(mKeyWord)) {
                mNoDataView.setVisibility(View.VISIBLE);
                mNoDateTv.setText("请输入搜索内容");
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
                mNoDateTv.setText("未搜到相关记录");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                // The shown list is emptied before searching, so old results disappear even when
                // the search is skipped.
                mList.clear();
                mAdapter.setData(mList, mKeyWord);
                search();
                break;
        }
    }

    class SearchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LoadDialog.showDialog(context, true, "正在查找数据");
        }

        @Override
        protected Void doInBackground(Void... params) {

            mList.clear();
            // The query result replaces the mList reference, and setData later hands this new list
            // to the adapter.
            mList = SystemDBOperation.getInstance().searchHiddenFourList(mKeyWord);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the query; it updates the views and closes the dialog
            // opened in onPreExecute.
            setData();
            LoadDialog.hideDialog();
        }
    }
}
