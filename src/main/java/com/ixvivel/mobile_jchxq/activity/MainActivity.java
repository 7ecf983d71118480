/*
 * Hosts two bottom tabs, home and personal, each backed by a fragment that is created on first
 * selection and afterwards only hidden or shown inside R.id.tabcontent. mCurrentTab holds the tag
 * of the visible fragment. It is saved in onSaveInstanceState and read back in onCreate, so after
 * recreation the switch methods find the restored fragments by tag instead of adding new ones. The
 * starting tab comes from the MAIN_INTENT_FLAG extra, later switches come from the tab layout
 * listener, and two back presses within a second exit the application.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.app.MyApplication;
import com.ixvivel.mobile_jchxq.fragment.HomePageFragment;
import com.ixvivel.mobile_jchxq.fragment.PersonalFragment;
import com.ixvivel.mobile_jchxq.util.SystemStatusManager;
import com.ixvivel.mobile_jchxq.util.statusUtil.StatusNavUtils;
import com.ixvivel.mobile_jchxq.widget.tablayout.CommonTabLayout;
import com.ixvivel.mobile_jchxq.widget.tablayout.entity.TabEntity;
import com.ixvivel.mobile_jchxq.widget.tablayout.listener.CustomTabEntity;
import com.ixvivel.mobile_jchxq.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

    /**
     * Extra read in initView(); the values it understands are the two flags below.
     */
    public static final String MAIN_INTENT_FLAG = "main_intent_flag";
    public static final String HOME_INTENT_FLAG = "0";
    public static final String PERSONAL_INTENT_FLAG = "1";

    /**
     * Parallel arrays read together by tab position when the tab entities are built, so all three
     * need the same length and order.
     */
    private String[] mTitles = {"首页", "我的"};
    private int[] mIconUnselectIds = {R.drawable.home_nor,
            R.drawable.home_person
    };
    private int[] mIconSelectIds = {R.drawable.home_sel,
            R.drawable.home_person_selected
    };
    /**
     * Fragment tags; each is both the tag given to add() and the value kept in mCurrentTab.
     */
    private static final String RB_HOME_PAGE = "app_home_page";
    private static final String RB_PERSONAL_CENTER = "app_personal_center";

    private String mCurrentTab;
    private FragmentManager mFragmentManager;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private CommonTabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        StatusNavUtils.setStatusBarColor(this, 0x00000000);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            // Stays null when nothing was saved; the switch methods treat null as no previous tab
            // to hide.
            mCurrentTab = savedInstanceState.getString("current_tab");
        }
        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_tab", mCurrentTab);
    }

    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS is added only from KitKat on, while the tint below is applied on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.title_bg);
    }

    private void initView() {
        // Registered with MyApplication, whose exit() is called on a double back press.
        MyApplication.getInstance().addActivity(this);
        mFragmentManager = getSupportFragmentManager();
        mTabLayout = findViewById(R.id.ctl_tab);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(tabSelectListener);

        // A missing or empty extra or "0" opens the home tab, "1" opens the personal tab, and any
        // other value selects no tab and adds no fragment.
        String mainIntentFlag = getIntent().getStringExtra(MAIN_INTENT_FLAG);
        if (TextUtils.isEmpty(mainIntentFlag)) {
            mTabLayout.setCurrentTab(0);
            init0Tab();
        } else if (mainIntentFlag.equals(HOME_INTENT_FLAG)) {
            mTabLayout.setCurrentTab(0);
            init0Tab();
        } else if (mainIntentFlag.equals(PERSONAL_INTENT_FLAG)) {
            mTabLayout.setCurrentTab(1);
            init1Tab();
        }

    }

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            Log.e("wtt", "onTabSelect");
            if (position == 0) {
                init0Tab();
            } else if (position == 1) {
                init1Tab();
            }
        }

        @Override
        public void onTabReselect(int position) {
            // Reselecting a tab only logs; the content is left as it is.
            Log.e("wtt", "onTabReselect");
        }
    };

    private void init0Tab() {
        // Does nothing when home is already current, so repeating the selection or restoring onto
        // the same tab adds no second fragment.
        if (!RB_HOME_PAGE.equals(mCurrentTab)) {
            FragmentTransaction ft = mFragmentManager
                    .beginTransaction();

            if (mCurrentTab != null) {
                // The previous fragment is hidden, not removed, so its view and state survive
                // until it is shown again.
                Fragment lastFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
                if (lastFragment != null) {
                    ft.hide(lastFragment);
                }
            }

            Fragment currentFragment = mFragmentManager
                    .findFragmentByTag(RB_HOME_PAGE);

            if (currentFragment == null) {
                ft.add(R.id.tabcontent,
                        new HomePageFragment(), RB_HOME_PAGE);
            } else {
                ft.show(currentFragment);
            }

            ft.commit();

            // Runs the commit at once so the new fragment can be found by tag if another switch
            // follows right away; a still-pending add would not be found and a duplicate would be
            // added.
            mFragmentManager.executePendingTransactions();

            // Set only after the transaction, so the next switch hides this fragment.
            mCurrentTab = RB_HOME_PAGE;
        }
    }

    private void init1Tab() {
        // Same steps as init0Tab() for the personal tab, with its own tag and fragment.
        if (!RB_PERSONAL_CENTER.equals(mCurrentTab)) {
            FragmentTransaction ft = mFragmentManager
                    .beginTransaction();
            if (mCurrentTab != null) {
                Fragment lastFragment = mFragmentManager.findFragmentByTag(mCurrentTab);
                if (lastFragment != null) {
                    ft.hide(lastFragment);
                }
            }

            Fragment currentFragment = mFragmentManager
                    .findFragmentByTag(RB_PERSONAL_CENTER);

            if (currentFragment == null) {
                ft.add(R.id.tabcontent,
                        new PersonalFragment(), RB_PERSONAL_CENTER);
            } else {
                ft.show(currentFragment);
            }

            ft.commit();

            mFragmentManager.executePendingTransactions();

            mCurrentTab = RB_PERSONAL_CENTER;
        }
    }

    private long mExitTime = 0;

    @Override
    public void onBackPressed() {
        // Same double-press rule as the login screen: a second press within 1000 ms of the
        // recorded one exits, and any slower press only toasts and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            MyApplication.getInstance().exit();
        }
    }
}
