/*
 * Lets the user pick one unit and any number of that unit's members from a list loaded from the
 * server, then returns that choice to the calling screen. onCreate wires the views, reads the
 * earlier unit id and member list from the intent and sends the request. The response callback
 * passes the JSON to parseData, which keeps the earlier unit if it is still in the list and fills
 * both lists. Taps on a unit change which members are shown, and taps on a member toggle it. Both
 * click listeners and parseData read and change the shared selection fields.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.OwnmenMemberAdapter;
import com.ixvivel.mobile_jchxq.adapter.OwnmenUnitAdapter;
import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.KeyBoardUtils;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectOwnMenActivity extends BaseActivity {

    /**
     * Units from the latest response. parseData replaces this instance, and the unit click
     * listener reads the field itself, so its index always points into the list now shown.
     */
    private List<Unit> mAllList = new ArrayList<>();
    /**
     * Members of the unit now shown. It is set to a non-null list after each refresh, so member
     * taps index the same list the adapter was given.
     */
    private List<Unit.MemberBean> mMemberList = new ArrayList<>();
    /**
     * The chosen members, all from the unit whose id is in mSelectUnitId. The adapter gets this
     * same list to mark checked rows.
     */
    private List<Unit.MemberBean> mSelectMemberList = new ArrayList<>();
    /**
     * Unit that owns the current member selection. It starts from the caller's extra and is
     * updated on every member tap and after every load.
     */
    private String mSelectUnitId = "";
    private Unit mSelectUnit = new Unit();
    private Unit.MemberBean mSelectMember = new Unit.MemberBean();

    private EditText mSearchEdt;
    private View mNoDataAllView;
    private View mNoDataMemberView;

    private ListView mUnitLv;
    private ListView mMemberLv;
    private OwnmenUnitAdapter mUnitAdapter;
    private OwnmenMemberAdapter mMemberAdapter;

    private View mDataView;

    /**
     * Search text read when the request is sent and passed to the server as a filter.
     */
    private String mSearchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ownmen);
        initView();
        setListener();
        getData();
    }

    private void initView() {
        hideHeadBar();
        mSearchEdt = findViewById(R.id.edt_search);
        mNoDataAllView = findViewById(R.id.no_data_view_all);
        mNoDataMemberView = findViewById(R.id.no_data_view_member);
        mUnitLv = findViewById(R.id.lv_unit);
        mMemberLv = findViewById(R.id.lv_member);
        mDataView = findViewById(R.id.view_data);
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The caller may pass no member list. The empty list used instead lets the add, remove and
        // clear calls below work without a null check.
        mSelectUnitId = getIntent().getStringExtra("selectUnitId");
        mSelectMemberList = (List<Unit.MemberBean>) getIntent().getSerializableExtra("selectMemberList");
        if (mSelectMemberList == null) {
            mSelectMemberList = new ArrayList<>();
        }

        // Both adapters are made before any data arrives, using the empty placeholder unit.
        // parseData and the click listeners refresh them later.
        mUnitAdapter = new OwnmenUnitAdapter(context, mAllList, mSelectUnit.getUnitId());
        mMemberAdapter = new OwnmenMemberAdapter(context, mSelectUnit.getMembers(), mSelectMemberList);
        mUnitLv.setAdapter(mUnitAdapter);
        mMemberLv.setAdapter(mMemberAdapter);

        mUnitLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing another unit only changes which members are shown. The selection is
                // kept until a member of the new unit is tapped.
                mSelectUnit = mAllList.get(position);
                mMemberList = mSelectUnit.getMembers();
                mUnitAdapter.setSecectId(mSelectUnit.getUnitId());
                if (mMemberList != null && mMemberList.size() > 0) {
                    mNoDataMemberView.setVisibility(View.GONE);
                } else {
                    // A unit with no members gets an empty list, so the adapter and later member
                    // taps always have a non-null list.
                    mMemberList = new ArrayList<>();
                    mNoDataMemberView.setVisibility(View.VISIBLE);
                }
                mMemberAdapter.freshData(mMemberList, mSelectMemberList);
            }
        });

        mMemberLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectMember = mMemberList.get(position);
                // Only one unit can own the selection. In that unit a tap toggles the member, and
                // a tap in any other unit starts a new selection holding just that member.
                // Example: with unit A owning [u1], tapping u2 in A gives [u1, u2], tapping u1
                // again gives [u2], and tapping u3 in unit B gives [u3] and sets mSelectUnitId to
                // B.
                if (TextUtils.equals(mSelectUnitId, mSelectUnit.getUnitId())) {
                    if (mSelectMemberList != null && mSelectMemberList.size() > 0) {
                        boolean isExist = false;
                        for (Unit.MemberBean bean : mSelectMemberList) {
                            // Members are matched by user id, not by object identity.
                            if (TextUtils.equals(mSelectMember.getUserId(), bean.getUserId())) {
                                isExist = true;
                                // The loop stops right after remove, so the for-each never goes on
                                // over a list it has changed, which would throw
                                // ConcurrentModificationException.
                                mSelectMemberList.remove(bean);
                                break;
                            }
                        }
                        if (!isExist) {
                            mSelectMemberList.add(mSelectMember);
                        }
                    } else {
                        mSelectMemberList.add(mSelectMember);
                    }
                } else {
                    mSelectMemberList.clear();
                    mSelectMemberList.add(mSelectMember);
                }
                mMemberAdapter.setSecectList(mSelectMemberList);
                // The owning unit is recorded after every tap, so the next tap in the same unit
                // toggles rather than resets.
                mSelectUnitId = mSelectUnit.getUnitId();
            }
        });
    }

    private void getData() {
        // With no network connection, a toast is shown and no request is made, so both lists keep
        // what they showed before.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc");
            return;
        }
        mSearchKey = mSearchEdt.getText().toString();
        LoadDialog.showDialog(context, true, "\u6b63\u5728\u83b7\u53d6\u6570\u636e");
        // This tag must match the one onSuccess checks, or the response is ignored.
        MobileEduService.getInstance(context).getUnitList(0, mSearchKey, "getUnitListNet", listener);
    }

    private void parseData(String json) {
        // Clearing before the reassignment also empties the old instances, which the adapters hold
        // until freshData gives them the new lists.
        mAllList.clear();
        mMemberList.clear();
        mAllList = JsonTools.jsonToArrayList(json, Unit.class);
        if (mAllList != null && mAllList.size() > 0) {
            boolean isExit = false;
            // The earlier unit is kept, along with its member selection, if it is still in the new
            // result. Otherwise the first unit is selected and the member selection is cleared.
            // Example: a search narrows units [A, B] to [B] while A was selected, so B becomes
            // selected with no members checked.
            if (!TextUtils.isEmpty(mSelectUnitId)) {
                for (Unit unit : mAllList) {
                    if (TextUtils.equals(mSelectUnitId, unit.getUnitId())) {
                        isExit = true;
                        mSelectUnit = unit;
                        break;
                    }
                }
            }
            if (!isExit) {
                mSelectUnit = mAllList.get(0);
                mSelectMemberList.clear();
            }
            mSelectUnitId = mSelectUnit.getUnitId();
            mMemberList = mSelectUnit.getMembers();
            mUnitAdapter.freshData(mAllList, mSelectUnit.getUnitId());
            mNoDataAllView.setVisibility(View.GONE);
            if (mMemberList != null && mMemberList.size() > 0) {
                mNoDataMemberView.setVisibility(View.GONE);
                mMemberAdapter.freshData(mMemberList, mSelectMemberList);
            } else {
                mMemberList = new ArrayList<>();
                mNoDataMemberView.setVisibility(View.VISIBLE);
                mMemberAdapter.freshData(mMemberList, mSelectMemberList);
            }
            mDataView.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list hides the whole data area and shows the empty-state view.
            mNoDataAllView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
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
                KeyBoardUtils.hideSoftInput(this);
                getData();
                break;
            case R.id.btn_confirm:
                Bundle bundle = new Bundle();
                // The caller reads both values from the bundle stored under ownmenBundle. Result
                // code 100 marks a confirm; back and cancel finish without setting a result.
                bundle.putSerializable("selectUnit", mSelectUnit);
                bundle.putSerializable("selectMemberList", (Serializable) mSelectMemberList);
                Intent intent = new Intent();
                intent.putExtra("ownmenBundle", bundle);
                setResult(100, intent);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            // The base onSuccess runs first. The code, msg and data fields read below are read
            // only after it has run.
            super.onSuccess(result, tag);
            LoadDialog.hideDialog();
            if ("getUnitListNet".equals(tag)) {
                // Any code other than 1 shows the server message as a toast and leaves the lists
                // as they were.
                if (code != 1) {
                    SingleToast.show(SelectOwnMenActivity.this.context, msg);
                } else {
                    parseData(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // The loading dialog is also closed on failure; otherwise it would stay on screen.
            LoadDialog.hideDialog();
        }

        @Override
        public void re_request(String tag) {
            super.re_request(tag);
            // A repeated request runs the whole of getData again, so it reads the search text as
            // it is now.
            getData();
        }
    };
}
