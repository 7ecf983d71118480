/*
 * Exercises the blacklist screen against the stub server. The store is seeded directly, a user
 * logs in, and the screen is opened from the main screen's second tab. Rows are then read back as
 * lists of texts. Two users are used: one whose long press opens no dialog, and one who can delete
 * and add. The static helpers drive child screens by hand, building each started activity and
 * passing its result back.
 */
package com.ixvivel.mobile_jchxq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.SortModel;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The blacklist, reached from the "我的" tab. */
public class BlackListActivityTest extends AppTestBase {

    /**
     * Ids of two units already in the stub's seed. The rows show them as 宏达建筑工程有限公司 and
     * 恒安机电安装有限公司.
     */
    static final String HD = "c4d8e2f3-9a17-4b5c-8e3d-2f6a1b7c3d03";
    static final String HA = "e9a3b5c7-2d4f-4a61-9c8e-3b7d2e1f4e04";

    @Test
    public void theListShowsEachPersonWithCountUnitCauseAndCheckerAndType1CannotDelete() throws Exception {
        // A count above 1 is shown after the name, so 刘强 with 3 reads 刘强(3), while 赵磊 with 1 has
        // no suffix.
        black("刘强", HD, "未戴安全帽", "王建国", 3, "2024-05-02 10:00:00");
        black("赵磊", HA, "高处作业未系安全带", "李明", 1, "2024-05-01 10:00:00");
        loginAs("jianli");
        BlackListActivity screen = fromMine(R.id.rl_black_list, BlackListActivity.class);
        ListView list = list(screen);
        waitFor(() -> rows(list).size() == 2);

        assertEquals("[刘强(3), 宏达建筑工程有限公司, 未戴安全帽, 王建国]", rows(list).get(0).toString());
        assertEquals("[赵磊, 恒安机电安装有限公司, 高处作业未系安全带, 李明]", rows(list).get(1).toString());
        TextView name = row(list, 0).findViewById(R.id.name_tv);
        // Row 0, which has count 3, draws its name in the red text colour.
        assertEquals(screen.getResources().getColor(R.color.red_text_color), name.getCurrentTextColor());

        row(list, 0).performLongClick();
        // For jianli a long press opens no confirm dialog, so nothing is deleted.
        assertFalse(asking());
        pullOffline(screen.findViewById(R.id.black_list_plv), true);
    }

    @Test
    public void unitType0RemovesTheEntryItLongPresses() throws Exception {
        black("刘强", HD, "未戴安全帽", "王建国", 1, "2024-05-02 10:00:00");
        black("赵磊", HA, "高处作业未系安全带", "李明", 1, "2024-05-01 10:00:00");
        loginAs("zhujian");
        BlackListActivity screen = fromMine(R.id.rl_black_list, BlackListActivity.class);
        ListView list = list(screen);
        waitFor(() -> rows(list).size() == 2);

        // Row 1 is 赵磊, so 刘强 is what remains.
        row(list, 1).performLongClick();
        sure();
        waitFor(() -> rows(list).size() == 1);
        assertEquals("数据删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("刘强", rows(list).get(0).get(0));
        assertEquals(1, server.store().blacklist.size());
        assertEquals("刘强", server.store().blacklist.get(0).displayName);

        // the last one: only the empty view is left
        row(list, 0).performLongClick();
        sure();
        waitFor(() -> screen.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list).size());
        assertTrue(server.store().blacklist.isEmpty());
    }

    @Test
    public void addingAPersonPicksTheUnitAndASecondEntryRaisesTheCount() throws Exception {
        // Two more units of type 2, which gives four in all with the seeded ones.
        unit("安泰劳务有限公司");
        unit("中建安装集团有限公司");
        loginAs("zhujian");
        BlackListActivity screen = fromMine(R.id.rl_black_list, BlackListActivity.class);
        // Two rounds use the same name and unit. The first adds 孙丽, and the second raises that
        // entry's count instead of adding a row.
        for (int n = 1; n <= 2; n++) {
            screen.findViewById(R.id.add_btn).performClick();
            AddBlackPersonActivity add = started(screen, AddBlackPersonActivity.class);
            ((EditText) add.findViewById(R.id.edt_name)).setText("孙丽");
            ((EditText) add.findViewById(R.id.edt_cause)).setText("违规动火" + n);
            add.findViewById(R.id.tv_unit).performClick();
            SelectSingleUnitActivity pick = started(add, SelectSingleUnitActivity.class);
            ListView units = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) pick.findViewById(R.id.stickyList)).getWrappedList();
            // Four units: the two seeded ones plus the two added above.
            waitFor(() -> units.getCount() == 4);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < units.getCount(); i++) names.add(((SortModel) units.getItemAtPosition(i)).getName());
            // The names are sorted by pinyin: an, heng, hong, zhong.
            assertEquals("[安泰劳务有限公司, 恒安机电安装有限公司, 宏达建筑工程有限公司, 中建安装集团有限公司]", names.toString());
            View bar = pick.findViewById(R.id.cs_letter_sb);
            // A touch at 25.5/27 of the bar's height lands in slot 25, the letter Z. The list then
            // jumps to position 3, 中建安装集团有限公司.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, units.getSelectedItemPosition());
            ((EditText) pick.findViewById(R.id.cs_search_et)).setText("恒安");
            // Typing in the search box filters the list down to the single match.
            assertEquals(1, units.getCount());
            shadowOf(units).performItemClick(0);
            // The picker finished on the item click, and its result fills the unit field.
            back(pick, add);
            assertEquals("恒安机电安装有限公司", ((TextView) add.findViewById(R.id.tv_unit)).getText().toString());

            add.findViewById(R.id.btn_confirm).performClick();
            sure();
            waitFor(add::isFinishing);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            back(add, screen);
            // n changes each round, so an effectively final copy is made for the lambda.
            final int count = n;
            // Waits for the list to reload with the new entry. The second round expects the name
            // with (2).
            waitFor(() -> rows(list(screen)).size() == 1
                    && rows(list(screen)).get(0).get(0).equals(count == 1 ? "孙丽" : "孙丽(2)"));
        }
        // The store holds one entry with count 2 and the cause from the second round. The second
        // add updated the first entry rather than creating another.
        Store.Black b = server.store().blacklist.get(0);
        assertEquals(1, server.store().blacklist.size());
        assertEquals(HA, b.unitId);
        assertEquals(2, b.count);
        assertEquals("[孙丽(2), 恒安机电安装有限公司, 违规动火2, 王建国]", rows(list(screen)).get(0).toString());
    }

    // ---- helpers

    private void black(String name, String unitId, String des, String checker, int count, String date) {
        Store.Black b = new Store.Black();
        b.recordId = java.util.UUID.randomUUID().toString();
        b.displayName = name;
        b.unitId = unitId;
        b.des = des;
        b.checker = checker;
        b.count = count;
        b.updateDate = date;
        server.store().blacklist.add(b);
    }

    private void unit(String name) {
        Store.Unit u = new Store.Unit();
        u.unitId = java.util.UUID.randomUUID().toString();
        u.unitName = name;
        u.unitType = 2;
        server.store().units.add(u);
    }

    /** A pull without a network ends at once with the toast: nothing says it is still loading. */
    static void pullOffline(PullToRefreshBase<?> plv, boolean down) {
        // The network is dropped first, so the refresh the pull starts finds no connection.
        offline();
        // Clears earlier toasts so the assertion below sees only this pull's toast.
        ShadowToast.reset();
        ListView list = (ListView) plv.getRefreshableView();
        // A downward pull starts from the top row and an upward pull from the last row. The short
        // idle lets the selection take effect before the gesture.
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // d is +1 for a downward pull and -1 for an upward one. The moves go 30 px and then 200 px
        // from mid-height.
        float y = plv.getHeight() / 2f, d = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + 30 * d, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + 200 * d, 0));
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + 200 * d, 0));
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse("still loading", MessageActivityTest.busy(plv));
    }

    /** Opens the "我的" tab of the main screen and taps one of its entries. */
    static <T extends Activity> T fromMine(int entry, Class<T> screen) {
        return fromMine(Robolectric.buildActivity(MainActivity.class).setup().get(), entry, screen);
    }

    static <T extends Activity> T fromMine(MainActivity main, int entry, Class<T> screen) {
        // Child 0 of the CommonTabLayout is its tab row, and child 1 of that row is the second
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        return open(screen);
    }

    /** The screen that the caller started for a result. */
    static <T extends Activity> T started(Activity caller, Class<T> screen) {
        // Fails if the caller started nothing for a result. The class check fails if any other
        // screen was started.
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void back(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request. Robolectric can then match it
        // to the caller's startActivityForResult and deliver the right request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A confirm dialog (SimpleDialog) is showing. */
    static boolean asking() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The sure button is the test, so a dialog of any other kind does not count as asking.
        return d != null && d.isShowing() && d.findViewById(R.id.dialog_btn_sure) != null;
    }

    static void sure() {
        // Taps the sure button of the newest dialog, and fails if there is none.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
    }

    static ListView list(Activity screen) {
        return list(screen, R.id.black_list_plv);
    }

    static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Data rows on screen (header rows skipped), each as its texts. */
    static List<List<String>> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> rows = new ArrayList<>();
        // Header rows are skipped. i minus the header count is passed because row counts from the
        // first data row.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(row(list, i - list.getHeaderViewsCount()), texts);
            rows.add(texts);
        }
        return rows;
    }

    static View row(ListView list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // Adds the header count and subtracts the first visible position, so only rows currently
        // on screen are found. Any other row gives null.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static void texts(View v, List<String> out) {
        // Every TextView counts, empty ones included, and children are visited depth first.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
