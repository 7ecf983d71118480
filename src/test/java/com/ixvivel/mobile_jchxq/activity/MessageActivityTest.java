/*
 * Covers the message list as seen by each side. Items created through HomePageFragmentTest.api are
 * listed newest first and paged by twenty, and a tap opens the screen for that kind of item with
 * its record id. The static helpers rows, tap, pull and busy are shared with other tests. pull
 * drives a pull-to-refresh view with synthetic touch events and waits until no loading label
 * remains. busy detects that label by searching the view tree for the loading texts.
 */
package com.ixvivel.mobile_jchxq.activity;

import static com.ixvivel.mobile_jchxq.fragment.HomePageFragmentTest.HONGDA;
import static com.ixvivel.mobile_jchxq.fragment.HomePageFragmentTest.api;
import static com.ixvivel.mobile_jchxq.fragment.HomePageFragmentTest.badge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MessageActivityTest extends AppTestBase {

    @Test
    public void messagesPageByTwentyAndATapOpensTheRecord() throws Exception {
        // Twenty checks and one task make 21 messages. The first page shows 20, one pull up adds
        // the last, and a second pull adds nothing.
        for (int i = 1; i <= 20; i++) {
            api("zhujian", "createCheck", "data", "{\"unitId\":\"" + HONGDA + "\",\"content\":\"检查" + i + "\",\"timeLimit\":\"2099-01-01\",\"level\":1}");
        }
        api("zhujian", "createTask", "data", "{\"title\":\"消防器材检查\",\"unitIds\":\"" + HONGDA + "\",\"finishDate\":\"2099-01-01\"}");
        loginAs("shigong");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        PullToRefreshBase<ListView> plv = screen.findViewById(R.id.plv_record);
        ListView list = plv.getRefreshableView();
        waitFor(() -> rows(list) == 20);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get(); // badges: what was not shown yet
        waitFor(() -> "1".equals(badge(home, R.id.iv_yhpc)));
        assertEquals("", badge(home, R.id.iv_rwpf));
        pull(plv, false);
        assertEquals(21, rows(list));
        pull(plv, false); // past the end: nothing more, nothing twice
        assertEquals(21, rows(list));

        // Back at the top, position 1 is the newest message, the task created last. It opens the
        // task detail with the task's record id, the unit id and intentFlag 1.
        list.setSelection(0);
        tap(list, 1);
        Intent task = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskItemDetailFbActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(server.store().tasks.get(0).recordId, task.getStringExtra("recordId"));
        assertEquals(HONGDA, task.getStringExtra("unitId"));
        assertEquals(1, task.getIntExtra("intentFlag", 0));
        // Position 2 is the twentieth check, the newest of the checks.
        tap(list, 2);
        Intent check = shadowOf(screen).getNextStartedActivity();
        assertEquals(HiddenDetailActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(server.store().checks.get(19).recordId, check.getStringExtra("recordId"));
    }

    @Test
    public void theSupervisingSideIsLedToTheReportsOfTheUnits() throws Exception {
        // Three reports are created as shigong in the order stop-work, fire approval, daily
        // upload. zhujian sees them newest first, so the expected targets below run in reverse.
        api("shigong", "stopWorking", "data", "{\"startDate\":\"2099-01-01\",\"endDate\":\"2099-01-02\",\"des\":\"停电\"}");
        api("shigong", "createFireApproval", "data", "{\"address\":\"3号楼\",\"useFire\":\"刘强\",\"seeFire\":\"陈静\",\"level\":1}");
        api("shigong", "dayManageUpload", "data", "{\"manageType\":2,\"recordType\":2}");
        loginAs("zhujian");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(R.id.plv_record)).getRefreshableView();
        waitFor(() -> rows(list) == 3);
        Store store = server.store();
        String[][] expected = {{DailyReportDetailActivity.class.getName(), store.daily.get(0).recordId},
                {FireApprovalDetailActivity.class.getName(), store.fires.get(0).recordId},
                {DailyManageActivity.class.getName(), store.stopWorks.get(0).recordId}};
        for (int i = 0; i < 3; i++) {
            tap(list, i + 1);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(expected[i][0], next.getComponent().getClassName());
            assertEquals(expected[i][1], next.getStringExtra("recordId"));
        }
    }

    @Test
    public void aPullWithoutANetworkStopsAndSaysSo() throws Exception {
        api("zhujian", "createCheck", "data", "{\"unitId\":\"" + HONGDA + "\",\"content\":\"检查\",\"timeLimit\":\"2099-01-01\",\"level\":1}");
        loginAs("shigong");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(R.id.plv_record)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        // While offline, each pull up must end with 请检查网络. The loop resets toasts so each pass
        // checks only its own.
        offline();
        for (int i = 0; i < 2; i++) { // the second pull is taken only once the first has ended
            ShadowToast.reset();
            TaskListActivityTest.pullUp(screen);
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Counts data rows only by leaving out header views, so tap positions are offset by the header
     * count.
     */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    static void tap(ListView list, int position) {
        // Idling lets pending layout run so the child views exist. The adapter position becomes a
        // child index by subtracting the first visible position, and the position also serves as
        // the id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Pulls down from the top or, at the end of a list, up, as a finger does; waits for the answer. */
    public static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
        // A pull up only starts at the end of the list, so the last row is selected first.
        if (!down && view.getRefreshableView() instanceof ListView) {
            ListView list = (ListView) view.getRefreshableView();
            list.setSelection(list.getCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The gesture starts mid-view, moves 30 px, then 200 px, and lifts at the last point. With
        // a height of 400 and down false, the points are 200, 170 and 0.
        float y = view.getHeight() / 2f;
        float[] ys = {y, y + (down ? 30 : -30), y + (down ? 200 : -200)};
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, ys[2], 0));
        // A loading label must show right after the release, and the wait then lasts until it is
        // gone.
        assertTrue("refresh started", busy(view));
        waitFor(() -> !busy(view));
    }

    /** A header or footer says it is loading; a list's header row counts even when it is not laid out yet. */
    static boolean busy(PullToRefreshBase<?> view) {
        ListView list = view.getRefreshableView() instanceof ListView ? (ListView) view.getRefreshableView() : null;
        // A fresh view of adapter row 0 is built so a loading header is seen even before layout. A
        // label on the wrapper itself is found by the first check.
        View head = list == null ? null : list.getAdapter().getView(0, null, list);
        return busy((View) view) || head != null && busy(head);
    }

    private static boolean busy(View view) {
        // Matches only the two exact loading texts. Any ViewGroup is searched depth first, and the
        // search stops at the first match.
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return text.equals("正在刷新...") || text.equals("正在加载...");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (busy(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
