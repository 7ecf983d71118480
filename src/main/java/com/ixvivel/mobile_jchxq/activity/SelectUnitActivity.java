/*
 * Lets the user search a list of units and build a multi-selection that is returned to the caller.
 * getData reads the search box and requests the list. On a successful response the listener calls
 * parseData, which replaces mUnitList and drives the radio group so that every unit in the new
 * result ends up selected. mSelectUnitList is shared with TaskUnitAdapter and is kept across
 * searches, so units picked in earlier searches stay selected. Row clicks toggle single units, and
 * the radio group clears or selects the units currently listed. Confirm returns the selection with
 * result code 102.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.TaskUnitAdapter;
import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectUnitActivity extends BaseActivity {
    //搜索
    private EditText mSearchEdt;
    private View mNoDataView;
    private ListView mUnitLv;
    private TaskUnitAdapter mUnitAdapter;
    private RadioGroup mMenuRg;
    private List<Unit> mUnitList = new ArrayList<>();//单位列表
    /**
     * Shared with TaskUnitAdapter. The select-all branch may replace this field with a new list,
     * so the adapter is then given the new reference through setSecectList.
     */
    private List<Unit> mSelectUnitList = new ArrayList<>();//已选列表
    private String mSearchKey = "";
    /**
     * Acts only on the getUnitListNet flag. A code of 1 sends data to parseData, and any other
     * code shows msg. The loading dialog is hidden on success and on failure.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String flag) {
            super.onSuccess(result, flag);
            LoadDialog.hideDialog();
            if ("getUnitListNet".equals(flag)) {
                if (code != 1) {
                    SingleToast.show(context, msg);
                } else {
                    parseData(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String flag) {
            // A retry just reruns getData, which reads the search text again.
            super.re_request(flag);
            getData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);
        initView();
        setListener();
        // setListener must run before getData because the response handling uses mUnitAdapter and
        // the radio group listener.
        getData();
    }

    private void initView() {
        hideHeadBar();
        mSearchEdt = findViewById(R.id.edt_search);
        mNoDataView = findViewById(R.id.no_data_view);
        mUnitLv = findViewById(R.id.lv_unit);
        mMenuRg = findViewById(R.id.rg_select_meun);
    }

    private void setListener() {

        //监听点击事件设置
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        //列表Item事件设置
        mUnitAdapter = new TaskUnitAdapter(context, mUnitList, mSelectUnitList);
        mUnitLv.setAdapter(mUnitAdapter);
        mUnitLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles by unitId rather than object identity. If a unit with the same id is
                // already selected it is removed; otherwise this row's unit is added. Example:
                // with selection [A], clicking A leaves []; clicking A again gives [A].
                Unit item = mUnitList.get(position);
                //移除操作 防止重复添加
                boolean isRemove = false;
                if (mSelectUnitList != null && mSelectUnitList.size() > 0) {
                    for (Unit select : mSelectUnitList) {
                        if (TextUtils.equals(item.getUnitId(), select.getUnitId())) {
                            // Removing inside the for-each works only because the loop breaks
                            // right after the removal.
                            mSelectUnitList.remove(select);
                            isRemove = true;
                            break;
                        }
                    }
                    if (!isRemove) {
                        mSelectUnitList.add(item);
                    }
                } else {
                    mSelectUnitList.add(item);
                }
                mUnitAdapter.setSecectList(mSelectUnitList);
            }
        });

        //选择菜单设置
        mMenuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_no_select:
                        //循环移除已选集合中 当前列表有的item
                        if (mSelectUnitList != null && mSelectUnitList.size() > 0) {
                            for (int i = 0; i < mSelectUnitList.size(); i++) {
                                Unit unit = mSelectUnitList.get(i);
                                for (Unit item : mUnitList) {
                                    if (TextUtils.equals(unit.getUnitId(), item.getUnitId())) {
                                        mSelectUnitList.remove(unit);
                                        // Stepping i back after a removal stops the loop from
                                        // skipping the element that shifts into index i.
                                        // Selections whose ids are not in the current list stay
                                        // untouched.
                                        i--;
                                    }
                                }
                            }
                        }
                        mUnitAdapter.setSecectList(mSelectUnitList);
                        break;
                    case R.id.rb_select_all:
                        RadioButton rbSelectAll= findViewById(R.id.rb_select_all);
                        //判断是否已选中，防止重复添加
                        if (rbSelectAll.isChecked()) {
                            // The whole current list is appended, and the combined list is then
                            // passed through Unit.removeDuplicateUnit.
                            mSelectUnitList.addAll(mUnitList);
                            //去重
                            List<Unit> removeSame=new ArrayList<>();
                            removeSame.addAll(mSelectUnitList);
                            mSelectUnitList.clear();
                            // mSelectUnitList now refers to the list that removeDuplicateUnit
                            // returns, so the adapter must be given it on the next line.
                            mSelectUnitList=Unit.removeDuplicateUnit(removeSame);
                            mUnitAdapter.setSecectList(mSelectUnitList);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a network connection nothing is requested, and the list on screen stays as it
        // was.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }
        mSearchKey = mSearchEdt.getText().toString();
        LoadDialog.showDialog(context, true, "正在获取数据");
        // The flag string must match the one checked in the listener's onSuccess, or the response
        // is ignored.
        MobileEduService.getInstance(context).getUnitList(1, mSearchKey, "getUnitListNet", listener);
    }

    private void parseData(String data) {
        // Empties the list object the adapter was built with, before the field is pointed at the
        // parsed list.
        mUnitList.clear();
        // The two radio toggles below run the group listener against this new list. The first
        // drops selected units that appear in it, and the second adds all of it. As a result every
        // listed unit starts out selected, and selections from earlier searches are kept.
        mUnitList = JsonTools.jsonToArrayList(data, Unit.class);
        //依次触发取消全选和全选
         ((RadioButton) findViewById(R.id.rb_no_select)).setChecked(true);
         ((RadioButton) findViewById(R.id.rb_select_all)).setChecked(true);
        // freshData gives the adapter the new mUnitList reference together with the current
        // selection.
        mUnitAdapter.freshData(mUnitList, mSelectUnitList);
        // A null or empty result shows the no-data view.
        if (mUnitList != null && mUnitList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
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
                //搜索
                getData();
                break;
            case R.id.btn_confirm://确定
                Intent intent = new Intent();
                // The selection goes back as the selectUnitList extra with result code 102. Back
                // and cancel finish without setting a result.
                intent.putExtra("selectUnitList", (Serializable) mSelectUnitList);
                setResult(102, intent);
                finish();
                break;
            case R.id.btn_cancel://取消
                finish();
                break;
        }
    }

}
