/*
 * Shows units from the server, sorted by pinyin, in a list with sticky headers, a letter side bar
 * and a filter by name, and returns the tapped unit to the caller. onCreate sets up the list and
 * the search box and sends the request. filledData turns the response into SortModel entries, and
 * updateView sorts them and gives them to the adapter. The search watcher and the side bar both
 * work on that sorted list, and onItemClick finishes with the unit id and name as the result.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.SelectSingleUnitAdapter;
import com.ixvivel.mobile_jchxq.bean.SortModel;
import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.CharacterParser;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.stickylistview.LetterSideBar;
import com.ixvivel.mobile_jchxq.widget.stickylistview.PinyinComparator;
import com.ixvivel.mobile_jchxq.widget.stickylistview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectSingleUnitActivity extends BaseActivity implements StickyListHeadersListView.OnHeaderClickListener
        , AdapterView.OnItemClickListener, StickyListHeadersListView.OnLoadingMoreLinstener {

    public static final String EXTRA_KEY_SELECT_CITY = "extra_key_select_city";

    private StickyListHeadersListView stickyLV;
    private SelectSingleUnitAdapter mAdapter;
    private EditText searchEt;
    /**
     * Buffer for search results, reused and refilled on each text change.
     */
    private List<SortModel> sourceDateFilterList = new ArrayList<>();
    /**
     * Full sorted list. updateView replaces it, and the search filter reads this field, so a
     * search after a load uses the new data.
     */
    private List<SortModel> sourceDateList = new ArrayList<>();
    private CharacterParser mCharacterParser;

    private List<Unit> mUnitList = new ArrayList<>();

    private static final String TAG = SelectSingleUnitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initView();
        getTargetCategoryData();
    }

    public void initView() {
        setTitle("\u9009\u62e9\u57ce\u5e02");
        mAdapter = new SelectSingleUnitAdapter(this, sourceDateList);
        stickyLV = findViewById(R.id.stickyList);
        stickyLV.setAdapter(mAdapter);
        stickyLV.setOnItemClickListener(this);
        stickyLV.setOnHeaderClickListener(this);
        stickyLV.setLoadingMoreListener(this);
        LetterSideBar mSB = findViewById(R.id.cs_letter_sb);
        mSB.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String touchingLetter) {
                Log.d(TAG, "onTouchingLetterChanged  letter: " + touchingLetter);
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(touchingLetter.charAt(0));
                // Jumps the list to the position the adapter found for the touched letter.
                stickyLV.setSelection(position);
            }
        });
        mSB.setTextView((TextView) findViewById(R.id.cs_selected_letter_tv));

        // 根据输入框输入值的改变来过滤搜索
        searchEt = findViewById(R.id.cs_search_et);
        searchEt.setVisibility(View.VISIBLE);
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text brings back the full list. Any other text keeps only entries whose
                // name contains it, matched with case, in their sorted order. Example: with names
                // sorted as X1, Y1, X2, typing X keeps X1 and X2.
                if (s.toString().length() == 0) {
                    //如果搜索框为空时
                    mAdapter.updateListView(sourceDateList);
                } else {
                    String keySearch = searchEt.getText().toString();
                    if (TextUtils.isEmpty(keySearch)) {
                        SingleToast.show(getApplicationContext(), R.string.msg_keyword_is_empty);
                    }
                    // Each filter pass starts again from the full list, so deleting characters
                    // widens the result.
                    sourceDateFilterList.clear();
                    for (int i = 0; i < sourceDateList.size(); i++) {
                        if (sourceDateList.get(i).getName().contains(keySearch)) {
                            sourceDateFilterList.add(sourceDateList.get(i));
                        }
                    }
                    mAdapter.updateListView(sourceDateFilterList);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("getTargetArea".equals(tag)) {
                if (code == 1) {
                    // Only code 1 replaces the data. Other codes and failures leave the list now
                    // shown unchanged.
                    mUnitList.clear();
                    mUnitList = JsonTools.jsonToArrayList(data, Unit.class);
                    updateView(mUnitList);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    private void getTargetCategoryData() {
        // onSuccess compares against this tag to pick out this response.
        MobileEduService.getInstance(this).getUnitList(1, "", "getTargetArea", listener);
    }

    private void updateView(List<Unit> list) {
        // A null or empty result leaves the list the adapter already shows.
        if (list != null && list.size() > 0) {
            // The parser must be set before filledData runs, because filledData uses it for every
            // name but one.
            mCharacterParser = CharacterParser.getInstance();
            PinyinComparator pinyinComparator = new PinyinComparator();
            sourceDateList = filledData(list);
            //根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            mAdapter.updateListView(sourceDateList);
        }
    }

    private List<SortModel> filledData(List<Unit> list) {
        List<SortModel> sortList = new ArrayList<>();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            SortModel sortModel = new SortModel();
            String unitName = list.get(i).getUnitName();
            String unitId = list.get(i).getUnitId();
            sortModel.setName(unitName);
            sortModel.setCode(unitId);
            String pinyin = "";
            // One set unit name gets a fixed pinyin. Every other name is converted by the parser.
            if (unitName.equals("\u91cd\u5e86\u5e02")) {
                pinyin = "chongqingshi";
            } else {
                pinyin = mCharacterParser.getSelling(unitName);
            }
            sortModel.setPinyin(pinyin);
            // The sort letter is the first pinyin character in upper case. The pinyin must not be
            // empty here, because substring(0, 1) throws on an empty string. Example: pinyin
            // starting with b gives B; one starting with a digit gives #, so all such entries
            // share one header.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetter(sortString.toUpperCase());
            } else {
                sortModel.setSortLetter("#");
            }
            sortList.add(sortModel);
        }
        return sortList;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is read through the adapter, so a tap while a filter is active gives the
        // filtered entry, not the entry at that position in the full list.
        String code = ((SortModel) mAdapter.getItem(position)).getCode();
        String unitName = ((SortModel) mAdapter.getItem(position)).getName();
        // This intent only carries extras back through setResult. Naming a target class here does
        // not start that activity.
        Intent intent = new Intent(SelectSingleUnitActivity.this, AddBlackPersonActivity.class);
        intent.putExtra("unitId", code);
        intent.putExtra("unitName", unitName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void OnLoadingMore() {

    }
}
