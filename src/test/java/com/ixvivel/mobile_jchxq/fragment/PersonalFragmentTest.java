/*
 * Opens the "mine" tab for the "shigong" account, checks the shown display name, unit and
 * position, and checks that each of three entries starts its screen.
 */
package com.ixvivel.mobile_jchxq.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.BlackListActivity;
import com.ixvivel.mobile_jchxq.activity.MainActivity;
import com.ixvivel.mobile_jchxq.activity.SettingActivity;
import com.ixvivel.mobile_jchxq.activity.ShutDownManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalFragmentTest extends AppTestBase {

    @Test
    public void myTabShowsTheUserAndLeadsToItsScreens() throws Exception {
        loginAs("shigong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_tab)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tv_display_name)).getText().toString());
        assertEquals("宏达建筑工程有限公司", ((TextView) main.findViewById(R.id.tv_unit_name)).getText().toString());
        assertEquals("安全员", ((TextView) main.findViewById(R.id.tv_position)).getText().toString());

        // entries and screens are paired by index.
        int[] entries = {R.id.rl_setting, R.id.rl_black_list, R.id.rl_shut_down};
        Class<?>[] screens = {SettingActivity.class, BlackListActivity.class, ShutDownManageActivity.class};
        // Clears activities started during setup, so each getNextStartedActivity returns the one
        // started by that click.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
