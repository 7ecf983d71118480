/*
 * Exercises the settings screen as shigong. Logging out clears the stored token and user id and
 * opens the login screen. Changing the password replaces the stored hash, so only the new password
 * logs in. change() always makes the confirmation equal to the new password, so only the
 * old-password check can fail here.
 */
package com.ixvivel.mobile_jchxq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;
import com.ixvivel.mobile_jchxq.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void logOutForgetsTheUserAndOpensTheLoginScreen() throws Exception {
        loginAs("shigong");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();
        // Logout asks for confirmation; tapping sure on the latest dialog finishes settings and
        // starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        // Both preferences and the in-memory Constants.USER_ID are cleared.
        assertEquals("", PreferenceUtil.getInstance(app).getString("key_token", ""));
        assertEquals("", PreferenceUtil.getInstance(app).getString("key_user_id", ""));
        assertEquals("", Constants.USER_ID);
    }

    @Test
    public void afterChangingThePasswordOnlyTheNewOneLogsIn() throws Exception {
        loginAs("shigong");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_alter_psd).performClick();
        AlterPsdActivity alter = open(AlterPsdActivity.class);
        // A wrong old password is refused by the server, so its toast is waited for.
        change(alter, "111111", "654321");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        change(alter, "123456", "654321");
        waitFor(alter::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The store keeps TimeUtil.md5Encrypt of the new password, while Constants.PASS_WORD holds
        // it as typed.
        assertEquals(TimeUtil.md5Encrypt("654321"), server.store().user("shigong").password);
        assertEquals("654321", Constants.PASS_WORD); // the next silent re-login uses it
        assertEquals("", PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("key_pass_word", "")); // not to be remembered

        // A fresh login screen refuses the old password and accepts the new one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.attempt(login, "shigong", "123456");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivityTest.attempt(login, "shigong", "654321");
        waitFor(login::isFinishing);
    }

    private static void change(AlterPsdActivity alter, String oldPassword, String newPassword) {
        // Toasts are reset so the wait after each call sees only that call's answer.
        ShadowToast.reset();
        ((EditText) alter.findViewById(R.id.edt_old_psd)).setText(oldPassword);
        ((EditText) alter.findViewById(R.id.edt_new_psd)).setText(newPassword);
        ((EditText) alter.findViewById(R.id.edt_confirm_psd)).setText(newPassword);
        alter.findViewById(R.id.btn_confirm).performClick();
    }
}
