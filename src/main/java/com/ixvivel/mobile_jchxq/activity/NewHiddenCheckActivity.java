/*
 * Collects a new hazard check (location, hazard item, level, place, responsible members, deadline,
 * description, request and up to five photos) and uploads it as JSON. Selections arrive three
 * ways: results of activities started from onClick and the photo grid, observer callbacks keyed by
 * integer ids registered in initListener, and pop-up pickers. Each choice is held in a field that
 * uploadData copies into mNewHiddenCheck, checks for blanks and sends through MobileEduService.
 * The listener reports the outcome and, on success, notifies observer 10011 before closing.
 * initView must run before initListener, because the latter writes to views the former looks up.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.CommonPictureAdapter;
import com.ixvivel.mobile_jchxq.bean.DataInit;
import com.ixvivel.mobile_jchxq.bean.HiddenFour;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.bean.NewHiddenCheck;
import com.ixvivel.mobile_jchxq.bean.Photo;
import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.BitmapUtils;
import com.ixvivel.mobile_jchxq.util.CreateBmpFactory;
import com.ixvivel.mobile_jchxq.util.DatePickDialogUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.NoDoubleClickListener;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.ixvivel.mobile_jchxq.util.VoiceToWord;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.ixvivel.mobile_jchxq.view.MyPopBottom;
import com.ixvivel.mobile_jchxq.view.PopView;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建检查
 */
public class NewHiddenCheckActivity extends BaseActivity {
    private EditText mPartEdt, mCheckDesEdt, mRequestEdt;
    private TextView mRecheckTimeLimitTv;
    private TextView mHiddenTypeTv, mHiddenLevelNameTv;
    private EditText mHiddenContentEdt;
    private TextView mPlaceTv;
    private View mLevelView;
    private View mPlaceView;
    private TextView mOwnmenTv;
    private MyGridView mPhotoGv;
    /**
     * Pointed at the description or the request field by the two voice buttons in onClick.
     */
    private VoiceToWord mVoiceToWord;

    private List<Level> mLevelList = new ArrayList<>();
    /**
     * Starts as the first entry of DataInit.initLevelList, or an empty Level when that list is
     * empty. It is replaced by observer 10006 or by getHiddenItem's match on the item's YHJB.
     */
    private Level mSelectLevel;
    /**
     * Starts as an empty Level and is set only by observer 10019. Its level name becomes the place
     * text in the upload.
     */
    private Level mSelectPlace;
    private List<Level> mPlaceList = new ArrayList<>();
    private DatePickDialogUtil mDatePickUtil;
    private Unit mSelectUnit = new Unit();
    /**
     * Comma-joined user ids rebuilt in onActivityResult for request 100. While it is empty,
     * uploadData's validation rejects the form.
     */
    private String mSelectMemberIds = "";
    private List<Unit.MemberBean> mSelectMemberList = new ArrayList<>();
    /**
     * Shared with mPhotoAdapter. It is replaced by the list the viewer returns for request 10001
     * and appended to by addPhoto.
     */
    private List<Photo> mPhotoList = new ArrayList<>();
    private CreateBmpFactory mCreateBmpFactory;
    private CommonPictureAdapter mPhotoAdapter;
    private NewHiddenCheck mNewHiddenCheck = new NewHiddenCheck(); //检查记录上传内容
    /**
     * Replaced by getHiddenItem from the item chooser (request 101) or observer 10009. Its ID is
     * sent as the item id.
     */
    private HiddenFour mSelectFour = new HiddenFour();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hidden_check);
        // Views are looked up first, because initListener immediately sets their text and adapter.
        initView();
        initListener();
    }

    private void initView() {
        setTitle("新建检查");
        mVoiceToWord = new VoiceToWord(this);
        mPartEdt = findViewById(R.id.fire_address_et);
        mCheckDesEdt = findViewById(R.id.et_check_des);
        mRequestEdt = findViewById(R.id.et_request);
        mRecheckTimeLimitTv = findViewById(R.id.tv_recheck_time_limit);
        mHiddenTypeTv = findViewById(R.id.fire_person_et);
        mHiddenContentEdt = findViewById(R.id.edt_hidden_content);
        mHiddenLevelNameTv = findViewById(R.id.tv_level_name);
        mPlaceTv = findViewById(R.id.tv_place);
        mOwnmenTv = findViewById(R.id.tv_owmen);
        mPhotoGv = findViewById(R.id.gv_scene_photo);
        mLevelView = findViewById(R.id.ll_hidden_level);
        mPlaceView = findViewById(R.id.ll_place);

        // Content is read-only by default. getHiddenItem enables it only for a null item or the
        // constant id it checks.
        mHiddenContentEdt.setEnabled(false);
        findViewById(R.id.tv_hidden_type_select).setOnClickListener(this);
        mLevelView.setOnClickListener(this);
        mPlaceView.setOnClickListener(this);
        findViewById(R.id.bt_check_voice).setOnClickListener(this);
        findViewById(R.id.bt_request_voice).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_owmen_select).setOnClickListener(this);
        mRecheckTimeLimitTv.setOnClickListener(this);
        // Confirm goes through NoDoubleClickListener rather than onClick, and it only opens a
        // confirmation; the upload starts from that dialog's sure button.
        findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showConfirmDialog();
            }
        });
    }

    private void initListener() {
        mDatePickUtil = new DatePickDialogUtil(this, true, null);
        mCreateBmpFactory = new CreateBmpFactory(this);

        // Falls back to an empty Level so the label and later getters have an object to read even
        // with no levels.
        mLevelList = DataInit.initLevelList();
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new Level();
        }
        mPlaceList = DataInit.initPlaceList();
        mSelectPlace = new Level();
        mHiddenLevelNameTv.setText(mSelectLevel.getLevelName());
        mPlaceTv.setText(mSelectPlace.getLevelName());

        // The adapter gets the same five-photo limit the click handler enforces and the tag "2"
        // that is also passed to the viewer.
        mPhotoAdapter = new CommonPictureAdapter(5, mPhotoList, context, "2");
        mPhotoGv.setAdapter(mPhotoAdapter);
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell just past the last photo is treated as the add cell. For example, with
                // three photos, positions 0 to 2 open the viewer and position 3 adds.
                if (position == mPhotoList.size()) {
                    if ((mPhotoList != null)
                            && mPhotoList.size() >= 5) {
                        Toast.makeText(context, "最多可以添加五张图片！", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Index 0 opens the camera and any other index opens the gallery. The chosen
                    // image comes back through onActivityResult's final branch.
                    new MyPopBottom(context, "取消", new String[]{"拍照",
                            "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int position, String btnText) {
                            if (position == 0) {
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String btnText) {

                        }
                    });
                } else {
                    // Any existing photo opens the viewer with the whole list, and request 10001
                    // brings the possibly edited list back.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", ((Serializable) mPhotoList));
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });
        // The deadline defaults to today's short date until an item or the date picker changes it.
        mRecheckTimeLimitTv.setText(TimeUtil.getStringDateShort());

        //注册观察者，选择级别
        AppObserverUtils.registerObserver(10006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object newValue) {
                mSelectLevel = (Level) newValue;
                mHiddenLevelNameTv.setText(mSelectLevel.getLevelName());
                Log.i("wtt", "mSelectLevel is: " + mSelectLevel.getLevelName());
            }
        });
        AppObserverUtils.registerObserver(10019, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object newValue) {
                mSelectPlace = (Level) newValue;
                mPlaceTv.setText(mSelectPlace.getLevelName());
                Log.i("wtt", "mSelectPlace is: " + mSelectPlace.getLevelName());
            }
        });
        AppObserverUtils.registerObserver(10009, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object newValue) {
                getHiddenItem((Intent) newValue);
            }
        });
    }

    /**
     * The branches are checked in order. Request 100 and request 101 also need a matching result
     * code, while request 10001 needs only the request code. Everything else goes to
     * CreateBmpFactory, which resolves camera or gallery results into a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100 && requestCode == 100) {
            Bundle bundle = data.getBundleExtra("ownmenBundle");
            mSelectUnit = (Unit) bundle.getSerializable("selectUnit");
            mSelectMemberList = (List<Unit.MemberBean>) bundle.getSerializable("selectMemberList");
            Log.i("wtt", "mSelectUnit is: " + mSelectUnit.getUnitName());
            Log.i("wtt", "mSelectMemberList is: " + mSelectMemberList.toString());
            String memberNames = "";
            mSelectMemberIds = "";
            // Every id is joined, but at most four names are shown before a single count suffix.
            // For six members the label becomes "A,B,C,D...共6人" and the ids become "1,2,3,4,5,6".
            boolean isMax = false;
            if (mSelectMemberList != null && mSelectMemberList.size() > 0) {
                for (int i = 0; i < mSelectMemberList.size(); i++) {
                    if (i == 0) {
                        memberNames = mSelectMemberList.get(i).getDisplayName();
                        mSelectMemberIds = mSelectMemberList.get(i).getUserId();
                    } else {
                        mSelectMemberIds = mSelectMemberIds + ","
                                + mSelectMemberList.get(i).getUserId();
                        // From the fifth member on, only the id is appended; isMax makes sure the
                        // count suffix is added once.
                        if (i > 3) {
                            if (!isMax) {
                                memberNames = memberNames + "..." + "共" + mSelectMemberList.size() + "人";
                            }
                            isMax = true;
                            continue;
                        }
                        memberNames = memberNames + "," + mSelectMemberList.get(i).getDisplayName();
                    }
                }
            }
            mOwnmenTv.setText(memberNames);
        } else if (requestCode == 10001) {
            if (data != null) {
                // Swaps in the viewer's list reference, so later additions and uploads use the
                // returned list.
                mPhotoList = (List<Photo>) data.getSerializableExtra("image_urls");
                mPhotoAdapter.setData(mPhotoList);
            }
        } else if (resultCode == 101 && requestCode == 101) {
            getHiddenItem(data);
        } else {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {

                        @Override
                        public void onFilish(String path) {
                            if (!TextUtils.isEmpty(path)) {
                                // The path is posted to mHandler with what 546, so addPhoto runs
                                // from the handler's message loop instead of inside the factory
                                // callback.
                                Message msg = new Message();
                                msg.obj = path;
                                msg.what = 546;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
        }

    }

    /**
     * Fills the type, content and deadline from the chosen item; the deadline comes from
     * TimeUtil.getAddDayDate with the item's ZGSX. The level is then re-matched against
     * mLevelList.
     */
    private void getHiddenItem(Intent intent) {
        mSelectFour = (HiddenFour) intent.getSerializableExtra("four");
        mHiddenTypeTv.setText(mSelectFour.getCatalogName());
        mHiddenContentEdt.setText(mSelectFour.getMC());
        mRecheckTimeLimitTv.setText(TimeUtil.getAddDayDate(mSelectFour.getZGSX()));
        boolean flag = false;

        // A null item, or one whose ID equals this constant, unlocks the content field for typed
        // text. Any other item keeps its MC text read-only.
        if (mSelectFour == null || TextUtils.equals("00000000-0000-0000-0000-000000000000", mSelectFour.getID())) {
            mHiddenContentEdt.setEnabled(true);
            mHiddenContentEdt.setHint("请输入隐患内容");
        } else {
            mHiddenContentEdt.setEnabled(false);
        }

        // The first level whose value equals the item's YHJB wins. With no match, an empty Level
        // replaces the previous selection rather than keeping it.
        for (Level level : mLevelList) {
            if (mSelectFour.getYHJB() == level.getLevelValue()) {
                mSelectLevel = level;
                flag = true;
                break;
            }
        }
        if (!flag) {
            mSelectLevel = new Level();
        }
        mHiddenLevelNameTv.setText(mSelectLevel.getLevelName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_hidden_type_select:
                // The item chooser answers with result 101, handled in onActivityResult by
                // getHiddenItem.
                startActivityForResult(new Intent(context, ItemSelectActivity.class), 101);
                break;
            case R.id.ll_hidden_level:
                PopView.showLevelPop(context, mLevelView, mLevelList, mSelectLevel);
                break;
            case R.id.ll_place:
                PopView.showPlacePop(context, mPlaceView, mPlaceList, mSelectPlace);
                break;
            case R.id.bt_check_voice:
                mVoiceToWord.setEditView(mCheckDesEdt);
                break;
            case R.id.bt_request_voice:
                mVoiceToWord.setEditView(mRequestEdt);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_owmen_select:
                Intent intent = new Intent(this, SelectOwnMenActivity.class);
                // Sends the current unit id (empty when mSelectUnit is null) and the current
                // members to the member chooser. Its result 100 rebuilds the names and ids.
                intent.putExtra("selectUnitId", mSelectUnit == null ? "" : mSelectUnit.getUnitId());
                intent.putExtra("selectMemberList", ((Serializable) mSelectMemberList));
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_recheck_time_limit:
                // The picker writes the chosen date straight into the deadline view, and
                // uploadData reads that view.
                mDatePickUtil.dateTimePicKDialog(mRecheckTimeLimitTv);
                break;
            default:
                break;
        }
    }

    /**
     * Only the sure button triggers uploadData; cancel leaves the form untouched.
     */
    private void showConfirmDialog() {
        SimpleDialog mDialog = new SimpleDialog(context, "提示", "确定保存记录？", "取消", "确定", false);
        mDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                uploadData();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Message 546 carries a captured or picked file path from onActivityResult; other message
     * codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 546:
                    addPhoto((String) msg.obj);
                    break;
            }
        }
    };

    private void addPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            Photo photo = new Photo();
            photo.setLocalPath(path);
            // The extension is the text after the last dot, so "/a/b.jpg" gives "jpg". With no
            // dot, lastIndexOf returns -1 and the whole path is kept.
            photo.setExtendName(path.substring(path.lastIndexOf(".") + 1));
            mPhotoList.add(photo);
            mPhotoAdapter.setData(mPhotoList);
        }
    }

    private void uploadData() {
        // The button stays unclickable while a save is in flight. It is made clickable again when
        // there is no network, when validation fails and in both listener callbacks.
        findViewById(R.id.btn_confirm).setClickable(false);
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            findViewById(R.id.btn_confirm).setClickable(true);
            return;
        }
        // The loading dialog is shown before the fields are read. It is hidden on validation
        // failure and in both listener callbacks.
        LoadDialog.showDialog(this, false, "正在保存数据");
        mNewHiddenCheck.setPart(mPartEdt.getText().toString());
        mNewHiddenCheck.setItemId(mSelectFour.getID());
        mNewHiddenCheck.setContent(mHiddenContentEdt.getText().toString());
        mNewHiddenCheck.setLevel(mSelectLevel.getLevelValue());
        mNewHiddenCheck.setDes(mCheckDesEdt.getText().toString());
        mNewHiddenCheck.setUnitId(mSelectUnit.getUnitId());
        mNewHiddenCheck.setResponseId(mSelectMemberIds);
        mNewHiddenCheck.setTimeLimit(mRecheckTimeLimitTv.getText().toString());
        mNewHiddenCheck.setPlace(mSelectPlace.getLevelName());
        mNewHiddenCheck.setRequest(mRequestEdt.getText().toString());
        // The place, the unit id and the photos are not required. Every other field must be
        // non-empty, and the level must be non-zero.
        if (TextUtils.isEmpty(mNewHiddenCheck.getPart())
                || TextUtils.isEmpty(mNewHiddenCheck.getItemId())
                || mNewHiddenCheck.getLevel() == 0
                || TextUtils.isEmpty(mNewHiddenCheck.getContent())
                || TextUtils.isEmpty(mNewHiddenCheck.getDes())
                || TextUtils.isEmpty(mNewHiddenCheck.getResponseId())
                || TextUtils.isEmpty(mNewHiddenCheck.getTimeLimit())
                || TextUtils.isEmpty(mNewHiddenCheck.getRequest())) {
            LoadDialog.hideDialog();
            SingleToast.show(context, "请补全信息");
            findViewById(R.id.btn_confirm).setClickable(true);
            return;
        }
        // Photos are encoded into their stream field only after validation passes. A null or empty
        // list is sent as an empty list.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            for (Photo photo : mPhotoList) {
                photo.setStream(BitmapUtils.getPhotoString(photo.getLocalPath()));
            }
        } else {
            mPhotoList = new ArrayList<>();
        }
        mNewHiddenCheck.setPicFile(mPhotoList);
        // The serialized record is the whole payload of the upload call.
        String infoStr = JsonTools.toJsonString(mNewHiddenCheck);

        Log.i("wtt", "upload new hidden data is:   " + infoStr);
        // This request name is what onSuccess compares against before reacting.
        MobileEduService.getInstance(context).UploadNewHiddenCheck(infoStr, "UploadNewHiddenCheckNet", listener);
    }

    /**
     * The code and msg fields used below are inherited from RequestCallBackModel and read after
     * the super call.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String requestName) {
            super.onSuccess(result, requestName);
            LoadDialog.hideDialog();
            findViewById(R.id.btn_confirm).setClickable(true);
            if ("UploadNewHiddenCheckNet".equals(requestName)) {
                // Code 1 shows the success dialog; any other code shows the server's message and
                // leaves the form open for another try.
                if (code == 1) {
                    DialogUtil.showUploadSuccessDlg(context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            // Observer 10011 is notified with no data before the activity closes,
                            // so the screen listening on that id can react.
                            AppObserverUtils.notifyDataChange(10011, null, null);
                            finish();
                        }

                        @Override
                        public void onMyCancle() {
                        }
                    });
                } else {
                    SingleToast.show(context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            findViewById(R.id.btn_confirm).setClickable(true);
            SingleToast.show(context, "请求失败请重试");
        }

        // A retry calls uploadData again, which rebuilds the record from the current form rather
        // than resending the last JSON.
        @Override
        public void re_request(String requestName) {
            super.re_request(requestName);
            uploadData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the place observer and the item observer registered in initListener when the
        // screen is destroyed.
        AppObserverUtils.unRegisterObserver(10019);
        AppObserverUtils.unRegisterObserver(10009);
    }
}
