/*
 * Checks the login form's field validation, the server's answer to a wrong password, what a
 * successful login saves, and how the remember-password box decides what the next login screen
 * shows. attempt() fills both fields, taps the button and returns the toast raised during the tap.
 * Validation messages can therefore be asserted directly, while the server's answer has to be
 * waited for.
 */
package com.ixvivel.mobile_jchxq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void eachMissingOrWrongFieldHasItsMessageAndTheRightOneOpensTheHomeTab() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty name and an empty password are each refused before any request, each with its
        // own toast.
        assertEquals("用户名不能为空", attempt(login, "", "123456"));
        assertEquals("密码不能为空", attempt(login, "shigong", ""));
        // A wrong password is reported by the server, so its toast arrives later and the screen
        // stays open.
        attempt(login, "shigong", "654321");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        attempt(login, "shigong", "123456");
        waitFor(login::isFinishing);
        // A successful login starts MainActivity with MAIN_INTENT_FLAG set to "0".
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra(MainActivity.MAIN_INTENT_FLAG));
        Store.User shigong = server.store().user("shigong");
        // The preferences hold the user id and a token that the stub server maps back to this
        // user. They also hold unit type 2, read with a default of 1 so that a missing value would
        // fail.
        PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(shigong.userId, prefs.getString("key_user_id", ""));
        assertEquals(2, prefs.getInt("key_unit_type", 1));
        assertEquals(shigong, server.store().tokens.get(prefs.getString("key_token", "")));
    }

    @Test
    public void afterLoggingOutTheLoginScreenKeepsThePasswordOnlyIfItWasToBeRemembered() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_remember_psd)).setChecked(true);
        // With remember checked, the login screen after logout shows the name, the password and
        // the box checked.
        attempt(login, "shigong", "123456");
        waitFor(login::isFinishing);
        LoginActivity again = logOut(open(MainActivity.class));
        assertEquals("shigong", ((EditText) again.findViewById(R.id.edt_user_name)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.edt_pass_word)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_psd)).isChecked());

        ((CheckBox) again.findViewById(R.id.cb_remember_psd)).setChecked(false);
        // Logging in with the box cleared removes the stored password, so the next login screen
        // has an empty password and an unchecked box.
        attempt(again, "shigong", "123456");
        waitFor(again::isFinishing);
        assertEquals("", PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("key_pass_word", ""));
        LoginActivity third = logOut(open(MainActivity.class));
        assertEquals("", ((EditText) third.findViewById(R.id.edt_pass_word)).getText().toString());
        assertFalse(((CheckBox) third.findViewById(R.id.cb_remember_psd)).isChecked());
    }

    /** 我的 → 设置 → 注销登录 → 确定; answers the login screen that opens. */
    private static LoginActivity logOut(MainActivity main) {
        SettingActivity settings = BlackListActivityTest.fromMine(main, R.id.rl_setting, SettingActivity.class);
        settings.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        return open(LoginActivity.class);
    }

    /** Types and taps 登录; answers the toast the tap gave at once (the checks before the request). */
    static String attempt(LoginActivity login, String name, String password) {
        // Resetting first keeps a toast from an earlier attempt from being returned.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_pass_word)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
