/*
 * Home screen fragment that shows four module entry icons with badge counts, a scrolling message
 * banner and a list of documents that open in a file viewer. While its view is built, it either
 * opens the login screen when no user id is stored or logs in again with the stored name and
 * password. A successful login response starts both the document list fetch and the message fetch.
 * Both fetches share one listener that tells them apart by a request type string. Pull-to-refresh,
 * onResume and the observers under keys 10000 and 10017 fetch the messages again, and observer
 * 10023 repeats the login.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.InstitutionalManagementActivity;
import com.ixvivel.mobile_jchxq.activity.LoginActivity;
import com.ixvivel.mobile_jchxq.activity.MessageActivity;
import com.ixvivel.mobile_jchxq.adapter.InstitutionalManagementAdapter;
import com.ixvivel.mobile_jchxq.bean.HomeMessage;
import com.ixvivel.mobile_jchxq.bean.InstitutionaBean;
import com.ixvivel.mobile_jchxq.bean.IntentTo;
import com.ixvivel.mobile_jchxq.bean.User;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.update.CheckDbUpdate;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.ContextUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.ObserverListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.ixvivel.mobile_jchxq.util.fileUtil.FileDisplayActivity;
import com.android.volley.VolleyError;
import com.ixvivel.mobile_jchxq.widget.ListViewForScrollView;
import com.ixvivel.mobile_jchxq.widget.MyTextBannerView;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshScrollView;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页FM
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    /**
     * Icons of the four module entries; each one is the target of the matching BadgeView declared
     * below.
     */
    private ImageView mRcglIv;
    private ImageView mDhspIv;
    private ImageView mYhpcIv;
    private ImageView mRwpfIv;
    /**
     * Badges drawn over the four icons. parseMessage clears all four and then sets them by module
     * type 1 to 4, in the order rcgl, dhsp, yhpc, rwpf.
     */
    private BadgeView mRcglBgView;
    private BadgeView mDhspBgView;
    private BadgeView mYhpcBgView;
    private BadgeView mRwpfBgView;
    private PullToRefreshScrollView mPullToRefreshSv;
    private ListViewForScrollView mInstitutionalLv;
    /**
     * parseMessage shows this view when the message list is empty and always gives mRowView the
     * opposite visibility.
     */
    private View mNoMessageView;
    private View mRowView;
    private MyTextBannerView mTvBanner2;

    /**
     * updateView replaces this reference and passes the new list to the adapter. The row click
     * handler reads rows from this same list by position, so the list and the shown rows stay in
     * step.
     */
    private List<InstitutionaBean.DataBean> mList = new ArrayList<>();
    private InstitutionalManagementAdapter mAdapter;
    /**
     * May become null when a parsed response holds no message list, so every reader checks for
     * null before using the size.
     */
    private List<HomeMessage.MessageInfoBean> mMessageInfoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        initView(view);
        // Observer 10023 repeats the same login that initView sends, but only when the network
        // check passes. onDestroy unregisters it.
        AppObserverUtils.registerObserver(10023, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                if (PhoneUtil.checkNetInfo(ContextUtil.getContext(getActivity()))) {
                    // The password is passed through TimeUtil.md5Encrypt, and "userLogin" is the
                    // request type that loginListener matches on.
                    MobileEduService.getInstance(ContextUtil.getContext(getActivity())).userLogin(Constants.USER_NAME, TimeUtil.md5Encrypt(Constants.PASS_WORD), PhoneUtil.getDeviceID(ContextUtil.getContext(getActivity())), "userLogin", loginListener);
                }
            }
        });
        return view;
    }

    private void initView(View view) {
        // All five tappable areas route to onClick, which dispatches on the view id.
        view.findViewById(R.id.daily_management_ll).setOnClickListener(this);
        view.findViewById(R.id.hidden_trouble_investigation_ll).setOnClickListener(this);
        view.findViewById(R.id.task_distribution_ll).setOnClickListener(this);
        view.findViewById(R.id.fire_approval_ll).setOnClickListener(this);
        view.findViewById(R.id.institutional_management_rl_more_tv).setOnClickListener(this);

        mRcglIv = view.findViewById(R.id.iv_rcgl);
        mDhspIv = view.findViewById(R.id.iv_dhsp);
        mYhpcIv = view.findViewById(R.id.iv_yhpc);
        mRwpfIv = view.findViewById(R.id.iv_rwpf);

        mPullToRefreshSv = view.findViewById(R.id.pull_to_refresh_scv);
        mNoMessageView = view.findViewById(R.id.view_no_message);
        mRowView = view.findViewById(R.id.tv_right_row);
        mTvBanner2 = view.findViewById(R.id.tv_banner2);

        // A pull starts both fetches. The shared listener ends the refresh on the first response
        // of either one, so the spinner can stop before the second fetch answers.
        mPullToRefreshSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                getData();
                getMessage();
            }
        });

        // Each badge gets text size 10 and is attached to one module icon. Their counts are set
        // only in parseMessage.
        mRcglBgView = new BadgeView(getActivity());
        mRcglBgView.setTextSize(10);
        mRcglBgView.setTargetView(mRcglIv);
        mDhspBgView = new BadgeView(getActivity());
        mDhspBgView.setTextSize(10);
        mDhspBgView.setTargetView(mDhspIv);
        mYhpcBgView = new BadgeView(getActivity());
        mYhpcBgView.setTextSize(10);
        mYhpcBgView.setTargetView(mYhpcIv);
        mRwpfBgView = new BadgeView(getActivity());
        mRwpfBgView.setTextSize(10);
        mRwpfBgView.setTargetView(mRwpfIv);

        mInstitutionalLv = view.findViewById(R.id.institutional_lv);
        // The adapter starts on the empty mList. updateView later swaps in new data through
        // setData.
        mAdapter = new InstitutionalManagementAdapter("", ContextUtil.getContext(getActivity()), mList);
        mInstitutionalLv.setAdapter(mAdapter);
        mInstitutionalLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When either storage permission is missing, this tap only asks for it under
                // request code 10086 and does not open the file. The file opens on a tap made
                // while both permissions are held.
                String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                String displayUrl = mList.get(position).getDownloadUrl();
                String displayName = mList.get(position).getName();
                if (!EasyPermissions.hasPermissions(ContextUtil.getContext(getActivity()), perms)) {
                    EasyPermissions.requestPermissions(getActivity(), "需要访问手机存储权限！", 10086, perms);
                } else {
                    FileDisplayActivity.show(ContextUtil.getContext(getActivity()), displayUrl, displayName);
                }
            }
        });
        // With no stored user id, the login screen opens and nothing is fetched here. Otherwise
        // the stored credentials log in again to get a fresh token, and loginListener then starts
        // the fetches.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            startActivity(new Intent(ContextUtil.getContext(getActivity()), LoginActivity.class));
        } else {
            if (PhoneUtil.checkNetInfo(ContextUtil.getContext(getActivity()))) {
                MobileEduService.getInstance(ContextUtil.getContext(getActivity())).userLogin(Constants.USER_NAME, TimeUtil.md5Encrypt(Constants.PASS_WORD), PhoneUtil.getDeviceID(ContextUtil.getContext(getActivity())), "userLogin", loginListener);
            }
        }
        // Observer 10000 refreshes messages and binds the push alias to the user id with every '-'
        // removed. The 0 is passed to JPush as the sequence number. onDestroy leaves it
        // registered: unRegisterObserver drops every listener of a key, and MyApplication's is
        // under 10000 too.
        AppObserverUtils.registerObserver(10000, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bun, Object data) {
                getMessage();
                JPushInterface.setAlias(ContextUtil.getContext(getActivity()), 0, Constants.USER_ID.replace("-", ""));
            }
        });
        // Observer 10017 only refreshes messages.
        AppObserverUtils.registerObserver(10017, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bun, Object data) {
                getMessage();
            }
        });
        // The database update check runs on a new plain thread so it stays off the main thread,
        // and only when online.
        if (PhoneUtil.checkNetInfo(ContextUtil.getContext(getActivity()))) {
            new Thread(new CheckDbUpdate(ContextUtil.getContext(getActivity()), false)).start();
        }
        // Tapping any banner item opens the message screen, but only once messages are loaded. The
        // tapped text and position are not used.
        mTvBanner2.setItemOnClickListener(new ITextBannerItemClickListener() {
            @Override
            public void onItemClick(String data, int position) {
                if (mMessageInfoList != null && mMessageInfoList.size() > 0) {
                    startActivity(new Intent(ContextUtil.getContext(getActivity()), MessageActivity.class));
                }
            }
        });
    }

    /**
     * Handles the re-login response. A response with code 1 and a parsable User stores its token
     * both in preferences under key_token and in Constants.TOKEN. Any other code, an unparsable
     * body or a failed request sends the user to login through toLiginAct.
     */
    private RequestListener loginListener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String requestResult, String requestType) {
            super.onSuccess(requestResult, requestType);
            disMissDlg();
            if ("userLogin".equals(requestType)) {
                if (code != 1) {// 重新登录失败
                    toLiginAct();
                } else {
                    // The user is parsed from the inherited data field that is read after
                    // super.onSuccess, not from the raw requestResult.
                    User model = JsonTools.fromJson(data, User.class);
                    if (model != null) {
                        PreferenceUtil.getInstance(ContextUtil.getContext(getActivity())).putString("key_token", model.getToken());
                        Constants.TOKEN = model.getToken();
                    } else {
                        toLiginAct();
                    }
                }
            }
            // These run after every successful response, including one whose code sent the user to
            // the login screen.
            getData();
            getMessage();
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            toLiginAct();
        }

    };

    /**
     * isAdded guards the toast and startActivity, because a response can arrive after the fragment
     * is detached, and Fragment.startActivity throws when the fragment is not attached.
     */
    private void toLiginAct() {
        if (HomePageFragment.this.isAdded()) {
            SingleToast.show(ContextUtil.getContext(getActivity()), "登录失效，请重新登录");
            startActivity(new Intent(ContextUtil.getContext(getActivity()), LoginActivity.class));
        }
    }

    /**
     * The loading dialog is shown only while the activity window has focus. When offline, the
     * toast and onRefreshComplete run here because no response will arrive to end a pull.
     */
    private void getData() {
        if (PhoneUtil.checkNetInfo(getActivity())) {
            if (getActivity() != null && getActivity().hasWindowFocus()) {
                LoadDialog.showDialog(ContextUtil.getContext(getActivity()), true, "正在获取数据");
            }
            MobileEduService.getInstance(getActivity()).getHomeManageList("getHomeManageList", listener);
        } else {
            SingleToast.show(ContextUtil.getContext(getActivity()), "请检查网络");
            mPullToRefreshSv.onRefreshComplete();
        }
    }

    private void getMessage() {
        if (PhoneUtil.checkNetInfo(ContextUtil.getContext(getActivity()))) {
            // The request is sent with arguments 1, 10 and 1 as given. When offline this does
            // nothing, so during a pull it is getData's offline branch that shows the toast and
            // ends the refresh.
            MobileEduService.getInstance(getActivity()).getNewMessageHome(1, 10, 1, "getNewMessageHomeNet", listener);
        }
    }

    /**
     * Shared by getData and getMessage. Every outcome first ends the pull-to-refresh and hides the
     * dialog, and then the request type string chooses the branch.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String requestResult, String requestType) {
            super.onSuccess(requestResult, requestType);
            mPullToRefreshSv.onRefreshComplete();
            disMissDlg();
            if ("getHomeManageList".equals(requestType)) {
                if (code == 1) {
                    // The document list is parsed from the whole response body, while the messages
                    // below are parsed from the inherited data field.
                    InstitutionaBean result = JsonTools.fromJson(requestResult, InstitutionaBean.class);
                    updateView(result);
                }
            } else if ("getNewMessageHomeNet".equals(requestType)) {
                if (code == 1) {
                    parseMessage(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mPullToRefreshSv.onRefreshComplete();
            disMissDlg();
        }

        // re_request repeats the fetch named by the request type. These strings must match the
        // ones passed in getData and getMessage, or nothing is repeated.
        @Override
        public void re_request(String requestType) {
            super.re_request(requestType);
            mPullToRefreshSv.onRefreshComplete();
            disMissDlg();
            if ("getHomeManageList".equals(requestType)) {
                getData();
            } else if ("getNewMessageHomeNet".equals(requestType)) {
                getMessage();
            }

        }
    };

    /**
     * A body that fails to parse or holds no list gives an empty list. The adapter always takes
     * mList, so row taps look up the rows shown.
     */
    private void updateView(InstitutionaBean model) {
        mList = model != null && model.getData() != null ? model.getData() : new ArrayList<InstitutionaBean.DataBean>();
        mAdapter.setData("", mList);

    }

    private void parseMessage(String requestResult) {
        // removeMsgView and addMsgView bracket the whole update, so the banner is rebuilt from the
        // new data each time.
        mTvBanner2.removeMsgView();
        HomeMessage homeMessage = JsonTools.fromJson(requestResult, HomeMessage.class);
        // A body that fails to parse becomes an empty HomeMessage, so the getters below are never
        // called on null.
        if (homeMessage == null) {
            homeMessage = new HomeMessage();
        }
        mMessageInfoList = homeMessage.getMessageInfo();
        if (mMessageInfoList != null && mMessageInfoList.size() > 0) {
            mRowView.setVisibility(View.VISIBLE);
            mNoMessageView.setVisibility(View.GONE);
            mTvBanner2.setHomeMessageDatas(mMessageInfoList);
            // With a single message the banner animation is stopped so that the one item stays in
            // place. onResume starts the animator again.
            if (mMessageInfoList.size() == 1) {
                mTvBanner2.stopViewAnimator();
            }
        } else {
            mRowView.setVisibility(View.GONE);
            mNoMessageView.setVisibility(View.VISIBLE);
        }
        // All four badges are cleared first, so a module that is missing from badgeInfo shows 0
        // rather than an old count. For example, badgeInfo [{moduleType 2, count 5}] leaves dhsp
        // at 5 and the other three at 0.
        mRcglBgView.setBadgeCount(0);
        mDhspBgView.setBadgeCount(0);
        mYhpcBgView.setBadgeCount(0);
        mRwpfBgView.setBadgeCount(0);
        List<HomeMessage.BadgeInfoBean> badgeInfoList = homeMessage.getBadgeInfo();
        if (badgeInfoList != null && badgeInfoList.size() > 0) {
            // Types 1 to 4 map to rcgl, dhsp, yhpc and rwpf, and any other type is skipped. If a
            // type appears twice, its last count wins.
            for (HomeMessage.BadgeInfoBean item : badgeInfoList) {
                if (item.getModuleType() == 1) {
                    mRcglBgView.setBadgeCount(item.getCount());
                    continue;
                }
                if (item.getModuleType() == 2) {
                    mDhspBgView.setBadgeCount(item.getCount());
                    continue;
                }
                if (item.getModuleType() == 3) {
                    mYhpcBgView.setBadgeCount(item.getCount());
                    continue;
                }
                if (item.getModuleType() == 4) {
                    mRwpfBgView.setBadgeCount(item.getCount());
                }
            }
        }
        mTvBanner2.addMsgView();
    }

    @Override
    public void onClick(View view) {
        // The view ids map to list types 1 daily management, 2 fire approval, 3 hidden trouble and
        // 4 task distribution, and IntentTo.intentToList builds each intent.
        switch (view.getId()) {
            case R.id.daily_management_ll:
                startActivity(IntentTo.intentToList(getActivity(), 1));
                break;
            case R.id.fire_approval_ll:
                startActivity(IntentTo.intentToList(getActivity(), 2));
                break;
            case R.id.hidden_trouble_investigation_ll:
                startActivity(IntentTo.intentToList(getActivity(), 3));
                break;
            case R.id.task_distribution_ll:
                // Only the type 4 intent is checked for null before it is started.
                Intent intent = IntentTo.intentToList(getActivity(), 4);
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case R.id.institutional_management_rl_more_tv:
                startActivity(new Intent(ContextUtil.getContext(getActivity()), InstitutionalManagementActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner animation restarts and the messages reload on each resume. onStop and
        // onDestroy stop the animation again.
        mTvBanner2.startViewAnimator();
        getMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(10017);
        AppObserverUtils.unRegisterObserver(10023);
        mTvBanner2.stopViewAnimator();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("wtt", "onStop");
        mTvBanner2.stopViewAnimator();
    }

    /**
     * Hides the shared loading dialog only while an activity is attached and not finishing.
     * getActivity returns null once the fragment is detached.
     */
    public void disMissDlg() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            LoadDialog.hideDialog();
        }
    }
}
