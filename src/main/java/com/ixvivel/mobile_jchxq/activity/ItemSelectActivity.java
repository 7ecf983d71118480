/*
 * Lets the user pick a hidden-item category by walking a four-level hierarchy loaded from
 * SystemDBOperation. The left ExpandableListView shows levels one and two. Picking a level-two
 * child loads its levels three and four into a second ExpandableListView inside a panel that
 * MyScrollView slides open. Choosing a level-four child, or the level-one group with ID 99,
 * returns a HiddenFour under "four" with result code 101 and finishes. The screen also listens on
 * observer code 10010 so that ItemSearchActivity can close it after a search pick, and it
 * unregisters in onDestroy.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.HiddenOneTwoAdapter;
import com.ixvivel.mobile_jchxq.adapter.HiddenThreeFourAdapter;
import com.ixvivel.mobile_jchxq.bean.HiddenFour;
import com.ixvivel.mobile_jchxq.bean.HiddenOneTwoThree;
import com.ixvivel.mobile_jchxq.db.SystemDBOperation;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查
 * 隐患选择
 */
public class ItemSelectActivity extends BaseActivity {

    private SystemDBOperation mSdb;

    private MyScrollView mSlideView;
    private View mContainerView;
    private ExpandableListView mOneTwoElv, mThreeFourElv;

    private HiddenOneTwoAdapter mOneTwoAdapter;
    private HiddenThreeFourAdapter mThreeFourAdapter;
    private List<HiddenOneTwoThree> mOneTwoList = new ArrayList<>();
    private List<HiddenOneTwoThree> mThreeFourList = new ArrayList<>();

    /**
     * Group and child of the last level-two pick, kept so the final level-four choice can be
     * labelled with its full path.
     */
    private HiddenOneTwoThree mSelectOne = new HiddenOneTwoThree();
    private HiddenOneTwoThree mSelectTwo = new HiddenOneTwoThree();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_select);
        initView();
        setListener();
        getData();
    }

    private void initView() {
        hideHeadBar();

        mSdb = SystemDBOperation.getInstance();

        mOneTwoElv = findViewById(R.id.elv_hidden_item_one_two);
        mThreeFourElv = findViewById(R.id.elv_hidden_item_three_four);
        mSlideView = findViewById(R.id.myView);
        mContainerView = findViewById(R.id.ll_container);

        mSlideView.setScreenWidth(PhoneUtil.getScreenWidth(context));
        layoutLeftView();
        // layoutLeftView runs first, so the container already has its left margin when it is
        // passed to the slide view.
        mSlideView.setView(mContainerView);

        mOneTwoList = mSdb.getHiddenOneTwoList();
        mOneTwoAdapter = new HiddenOneTwoAdapter(mOneTwoList, context);
        mOneTwoElv.setAdapter(mOneTwoAdapter);

        mThreeFourAdapter = new HiddenThreeFourAdapter(mThreeFourList, context);
        mThreeFourElv.setAdapter(mThreeFourAdapter);
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        mOneTwoElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                HiddenOneTwoThree one = (HiddenOneTwoThree) mOneTwoAdapter.getGroup(groupPosition);

                // The level-one group with ID 99 does not expand; it ends the selection at once
                // with a built HiddenFour (empty name, catalog "其他", YHLX 99), and returning true
                // consumes the click. Returning false lets every other group expand normally.
                if (one.getID() == 99) {

                    HiddenFour four = new HiddenFour();
                    four.setID("00000000-0000-0000-0000-000000000000");
                    four.setMC("");
                    four.setCatalogName("其他");
                    four.setYHLX(99);

                    Intent intent = new Intent();
                    intent.putExtra("four", four);
                    setResult(101, intent);

                    finish();

                    return true;
                } else {
                    return false;
                }
            }
        });

        mOneTwoElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                mSelectOne = (HiddenOneTwoThree) mOneTwoAdapter.getGroup(groupPosition);
                mSelectTwo = (HiddenOneTwoThree) mOneTwoAdapter.getChild(groupPosition, childPosition);

                // The adapter is told which level-two ID is selected. The level three/four data
                // for that ID then replaces the right-hand list before the panel slides open.
                mOneTwoAdapter.setSelectTwoId(mSelectTwo.getID() + "");
                mThreeFourList = mSdb.getHiddenThreeForeList(mSelectTwo.getID());
                mThreeFourAdapter.setData(mThreeFourList);

                mSlideView.open();
                return false;
            }
        });

        mThreeFourElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                HiddenOneTwoThree three = (HiddenOneTwoThree) mThreeFourAdapter.getGroup(groupPosition);
                HiddenFour four = (HiddenFour) mThreeFourAdapter.getChild(groupPosition, childPosition);

                // The catalog name joins the three parent names with hyphens; for example, groups
                // "A", "B" and "C" give "A-B-C".
                four.setCatalogName(mSelectOne.getMC() + "-" + mSelectTwo.getMC() + "-" + three.getMC());

                Intent intent = new Intent();
                intent.putExtra("four", four);
                setResult(101, intent);

                finish();
                return false;
            }
        });

        // Code 10010 closes this screen; the search screen fires it after broadcasting its pick.
        AppObserverUtils.registerObserver(10010, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                finish();
            }
        });
    }

    private void getData() {

    }

    /**
     * 布局左侧容器
     */
    private void layoutLeftView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainerView.getLayoutParams();
        // The margin is a third of the screen width; for example, a 1080-pixel-wide screen gives
        // 360 pixels.
        layoutParams.leftMargin = PhoneUtil.getScreenWidth(context) / 3;
        mContainerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Search is started without startActivityForResult, so its pick comes back through
                // the observer codes, not through onActivityResult.
                startActivity(new Intent(context, ItemSearchActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the 10010 observer so that later notifications no longer reach this destroyed
        // activity.
        AppObserverUtils.unRegisterObserver(10010);
    }
}
