/*
 * Tests the main screen against the test server. Resuming logs in again, keeps the new token, and
 * downloads the hazard database when the server's version is newer. A refused re-login leads to
 * the login screen. The home tab shows documents, a message banner and tile badges that a pull
 * reloads, and its tiles open different screens for the "shigong" and "jianli" accounts. The
 * "mine" tab survives recreation with one fragment shown. api and post act as a second client that
 * logs in and posts form data to seed records, and badge reads a tile's count.
 */
package com.ixvivel.mobile_jchxq.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.DailyManageActivity;
import com.ixvivel.mobile_jchxq.activity.DailySecondManagementActivity;
import com.ixvivel.mobile_jchxq.activity.FbFireApprovalActivity;
import com.ixvivel.mobile_jchxq.activity.FireApprovalActivity;
import com.ixvivel.mobile_jchxq.activity.HiddenListActivity;
import com.ixvivel.mobile_jchxq.activity.HiddenListFbTitleActivity;
import com.ixvivel.mobile_jchxq.activity.InstitutionalManagementActivity;
import com.ixvivel.mobile_jchxq.activity.LoginActivity;
import com.ixvivel.mobile_jchxq.activity.MainActivity;
import com.ixvivel.mobile_jchxq.activity.MessageActivity;
import com.ixvivel.mobile_jchxq.activity.MessageActivityTest;
import com.ixvivel.mobile_jchxq.activity.TaskListActivity;
import com.ixvivel.mobile_jchxq.activity.TaskListFbActivity;
import com.ixvivel.mobile_jchxq.activity.ZbShutDownManageActivity;
import com.ixvivel.mobile_jchxq.update.CheckDbUpdate;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.FileUtil;
import com.ixvivel.mobile_jchxq.util.PreferenceUtil;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.ixvivel.mobile_jchxq.util.fileUtil.FileDisplayActivity;
import com.jauker.widget.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomePageFragmentTest extends AppTestBase {

    /**
     * Unit ids sent as unitId and unitIds in the seeding calls below.
     */
    public static final String HONGDA = "c4d8e2f3-9a17-4b5c-8e3d-2f6a1b7c3d03";
    static final String HENGAN = "e9a3b5c7-2d4f-4a61-9c8e-3b7d2e1f4e04";

    @Test
    public void resumeLogsInAgainKeepingTheNewTokenAndFetchesANewerHazardDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File db = new File(FileUtil.getDBpath() + "jchxq.db");
        // The marker content "old" lets the test tell whether the database file was replaced.
        Files.write(db.toPath(), "old".getBytes());
        new CheckDbUpdate(app, false).run(); // the server's version 4 is not newer than the stored 4
        assertEquals("old", new String(Files.readAllBytes(db.toPath())));

        // Raises the server's version above the stored 4, so the next check must download.
        server.setDbVersion(5);
        loginAs("shigong");
        // Captured before MainActivity starts, because its re-login replaces Constants.TOKEN.
        final String oldToken = Constants.TOKEN;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !oldToken.equals(Constants.TOKEN));
        // The new token is known to the server and saved under key_token.
        assertTrue(server.store().tokens.containsKey(Constants.TOKEN));
        assertEquals(Constants.TOKEN, PreferenceUtil.getInstance(app).getString("key_token", ""));
        // A successful re-login starts no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once key_db_version reads 5, the database file must match the bundled asset byte for
        // byte.
        waitFor(() -> "5".equals(PreferenceUtil.getInstance(app).getString("key_db_version", "")));
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/db/jchxq.db").toPath()), Files.readAllBytes(db.toPath()));
    }

    @Test
    public void aRefusedReloginOpensTheLoginScreen() throws Exception {
        loginAs("shigong");
        // Changes the password on the server, so re-logging in with the stored credentials is
        // refused.
        server.store().user("shigong").password = TimeUtil.md5Encrypt("changed elsewhere");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardShowsTheUnitsMessagesBadgesAndDocumentsAndRefreshes() throws Exception {
        // Seeds one check for each unit and one task for both units, as the "zhujian" account.
        api("zhujian", "createCheck", "data", "{\"unitId\":\"" + HONGDA + "\",\"content\":\"脚手架缺防护栏杆\",\"timeLimit\":\"2099-01-01\",\"level\":1}");
        api("zhujian", "createCheck", "data", "{\"unitId\":\"" + HENGAN + "\",\"content\":\"配电箱未上锁\",\"timeLimit\":\"2099-01-01\",\"level\":1}");
        api("zhujian", "createTask", "data", "{\"title\":\"消防器材检查\",\"unitIds\":\"" + HONGDA + "," + HENGAN + "\",\"finishDate\":\"2099-01-01\"}");
        loginAs("shigong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView docs = main.findViewById(R.id.institutional_lv);
        // Waits until all four documents are listed and the hazard badge is showing.
        waitFor(() -> docs.getCount() == 4 && !badge(main, R.id.iv_yhpc).isEmpty());
        assertEquals("隐患排查治理制度.txt", ((TextView) docs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tv_banner2)).getChildAt(0);
        assertEquals(2, banner.getChildCount());
        assertEquals("新任务：消防器材检查", ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(1)).getText().toString());
        // Tile badges: none on daily management or fire approval, one hazard and one new task.
        assertEquals(Arrays.asList("", "", "1", "1"), Arrays.asList(badge(main, R.id.iv_rcgl), badge(main, R.id.iv_dhsp),
                badge(main, R.id.iv_yhpc), badge(main, R.id.iv_rwpf)));

        // A third check on HONGDA. After a pull the hazard badge reads 2 and the banner gains a
        // third item.
        api("zhujian", "createCheck", "data", "{\"unitId\":\"" + HONGDA + "\",\"content\":\"临边未设挡脚板\",\"timeLimit\":\"2099-01-01\",\"level\":2}");
        MessageActivityTest.pull(main.findViewById(R.id.pull_to_refresh_scv), true);
        waitFor(() -> "2".equals(badge(main, R.id.iv_yhpc)));
        assertEquals(3, banner.getChildCount());

        // Storage permissions are granted so opening a document starts FileDisplayActivity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        docs.performItemClick(docs.getChildAt(0), 0, 0);
        assertEquals(FileDisplayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_banner2).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.institutional_management_rl_more_tv).performClick();
        assertEquals(InstitutionalManagementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Emptying the server's documents and pulling clears the list, so a pull replaces the
        // documents rather than adding to them.
        server.store().docs.clear();
        MessageActivityTest.pull(main.findViewById(R.id.pull_to_refresh_scv), true);
        waitFor(() -> docs.getCount() == 0);
    }

    @Test
    public void tilesAndTheStopWorkEntryOpenTheScreensOfTheUsersSide() throws Exception {
        loginAs("shigong");
        assertEquals(Arrays.asList(DailySecondManagementActivity.class, FbFireApprovalActivity.class,
                HiddenListFbTitleActivity.class, TaskListFbActivity.class), tiles());
        loginAs("jianli");
        assertEquals(Arrays.asList(DailyManageActivity.class, FireApprovalActivity.class,
                HiddenListActivity.class, TaskListActivity.class), tiles());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_tab)).getChildAt(0)).getChildAt(1).performClick();
        main.findViewById(R.id.rl_shut_down).performClick();
        assertEquals(ZbShutDownManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMainScreenRecreatedOnTheMyTabShowsOneTabOnly() throws Exception {
        loginAs("shigong");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) ((ViewGroup) main.get().findViewById(R.id.ctl_tab)).getChildAt(0)).getChildAt(1).performClick();
        main.recreate(); // the phone is turned
        int shown = 0;
        // Counts fragments that are not hidden after recreation. More than one would mean tabs
        // drawn on top of each other.
        for (Fragment tab : main.get().getSupportFragmentManager().getFragments()) shown += tab.isHidden() ? 0 : 1;
        assertEquals(1, shown);
    }

    private static List<Class<?>> tiles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Class<?>> opened = new ArrayList<>();
        // The four tile ids, in the order the expected class lists use.
        for (int id : new int[]{R.id.daily_management_ll, R.id.fire_approval_ll, R.id.hidden_trouble_investigation_ll, R.id.task_distribution_ll}) {
            main.findViewById(id).performClick();
            opened.add(Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName()));
        }
        return opened;
    }

    /** The badge's count on a tile's icon, "" when it is hidden. */
    public static String badge(Activity main, int iconId) {
        // The badge is a sibling of the icon in the same parent, so the parent is searched for a
        // BadgeView.
        ViewGroup box = (ViewGroup) main.findViewById(iconId).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof BadgeView) {
                return v.getVisibility() == View.VISIBLE ? ((BadgeView) v).getText().toString() : "";
            }
        }
        return "";
    }

    /** Calls the stub server as another phone logged in as user would: puts the records in place that a screen reads. */
    public static JsonObject api(String user, String path, String... keyValues) throws Exception {
        // Logs in with the MD5 of "123456" to get a fresh token for this call.
        String token = post("userLogin", "userName", user, "passWord", TimeUtil.md5Encrypt("123456"))
                .getAsJsonObject("data").get("token").getAsString();
        // Copies the pairs with two spare slots and puts the token pair at the end.
        String[] form = Arrays.copyOf(keyValues, keyValues.length + 2);
        form[keyValues.length] = "token";
        form[keyValues.length + 1] = token;
        JsonObject answer = post(path, form);
        // Fails with the full response text unless the server answers code 1.
        assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
        return answer;
    }

    private static JsonObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues alternates names and values. For example ("a","1","b","x y") gives
        // "a=1&b=x+y", with each value URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // setDoOutput makes the request a POST, and the encoded form is sent as the body.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "api/JCHXQApp/" + path).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
