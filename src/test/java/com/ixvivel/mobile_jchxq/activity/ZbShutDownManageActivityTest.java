/*
 * Drives the stop-work application screens opened from the "mine" tab, for the "jianli", "zhujian"
 * and "shigong" accounts. Records are seeded with stop, and UI helpers come from
 * BlackListActivityTest and MessageActivityTest. The tests check the row texts, which account gets
 * a delete prompt on long press, the detail screen with and without approve/reject buttons, and
 * how a decision changes both the store record and the applicant's view. They also check that
 * reloading after a pull-up never duplicates rows. openRow and detail turn screens into values the
 * assertions can compare.
 */
package com.ixvivel.mobile_jchxq.activity;

import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.asking;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.back;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.fromMine;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.list;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.row;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.rows;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.sure;
import static com.ixvivel.mobile_jchxq.activity.MessageActivityTest.pull;
import static com.ixvivel.mobile_jchxq.activity.ShutDownManageActivityTest.HA;
import static com.ixvivel.mobile_jchxq.activity.ShutDownManageActivityTest.HD;
import static com.ixvivel.mobile_jchxq.activity.ShutDownManageActivityTest.TODAY;
import static com.ixvivel.mobile_jchxq.activity.ShutDownManageActivityTest.stop;
import static com.ixvivel.mobile_jchxq.activity.ShutDownManageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The supervising side's stop-work applications, delete, detail, approve or reject. */
public class ZbShutDownManageActivityTest extends AppTestBase {

    @Test
    public void theUnitsApplicationsShowWithTheirUnitAndType1CannotDelete() throws Exception {
        // Two records whose fifth arguments are 1 and 3. The list shows them as 待审批 and 被驳回.
        stop(HD, TODAY.plusDays(1).toString(), TODAY.plusDays(2).toString(), "暴雨停工", 1, TODAY + " 08:00:00");
        stop(HA, TODAY.plusDays(3).toString(), TODAY.plusDays(5).toString(), "设备检修", 3, TODAY + " 07:00:00");
        loginAs("jianli");
        ZbShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ZbShutDownManageActivity.class);
        ListView list = list(screen, R.id.shut_down_plv);
        // rows yields each row's visible texts, so the whole row can be compared as a list string.
        waitFor(() -> rows(list).size() == 2);

        // The row text runs: the date range joined by an em dash, the state, the unit label and
        // unit, then the reason label and reason.
        assertEquals("[" + TODAY.plusDays(1) + "—" + TODAY.plusDays(2) + ", 待审批, 停工单位：, 宏达建筑工程有限公司, 停工原因：, 暴雨停工]",
                rows(list).get(0).toString());
        assertEquals("[" + TODAY.plusDays(3) + "—" + TODAY.plusDays(5) + ", 被驳回, 停工单位：, 恒安机电安装有限公司, 停工原因：, 设备检修]",
                rows(list).get(1).toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.shut_down_ll).getVisibility());

        // For the "jianli" account a long press opens no confirm dialog, so nothing can be
        // deleted.
        row(list, 1).performLongClick();
        assertFalse(asking());
    }

    @Test
    public void unitType0DeletesTheRecordItLongPresses() throws Exception {
        stop(HD, TODAY.plusDays(1).toString(), TODAY.plusDays(2).toString(), "暴雨停工", 1, TODAY + " 08:00:00");
        stop(HA, TODAY.plusDays(3).toString(), TODAY.plusDays(5).toString(), "设备检修", 3, TODAY + " 07:00:00");
        loginAs("zhujian");
        ZbShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ZbShutDownManageActivity.class);
        ListView list = list(screen, R.id.shut_down_plv);
        waitFor(() -> rows(list).size() == 2);

        // For "zhujian" a long press on row 1 (the HA record) asks to delete it.
        row(list, 1).performLongClick();
        assertEquals("确定要删除此条数据吗吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText().toString());
        sure();
        // Once the list reloads with one row, the store keeps only the HD record. That shows the
        // long-pressed record, and only that one, was removed.
        waitFor(() -> rows(list).size() == 1);
        assertEquals("数据删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("暴雨停工", text(row(list, 0), R.id.des_tv));
        assertEquals(1, server.store().stopWorks.size());
        assertEquals(HD, server.store().stopWorks.get(0).unitId);
    }

    @Test
    public void aRecordOpensItsDetailWithoutDecisionButtonsForTheApplicant() throws Exception {
        stop(HD, TODAY.plusDays(1).toString(), TODAY.plusDays(2).toString(), "暴雨停工", 1, TODAY + " 08:00:00");
        loginAs("shigong");
        // The applicant account reaches ShutDownManageActivity from the same entry.
        ShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
        ListView list = list(screen, R.id.shut_down_plv);
        waitFor(() -> rows(list).size() == 1);

        ShutDownDetailActivity detail = openRow(screen, list, 0);
        assertEquals("停工详情", detail.getTitle().toString());
        // Format is state|start|end|applicant|approver|reason. The approver is empty because no
        // decision has been made.
        assertEquals("待审批|" + TODAY.plusDays(1) + "|" + TODAY.plusDays(2) + "|张伟||暴雨停工", detail(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.agree_refuse_ll).getVisibility());
    }

    @Test
    public void approvingOrRejectingChangesWhatTheApplicantSees() throws Exception {
        // Both records are passed 1. The HD one starts today, and it shows 停工中 once approved.
        Store.StopWork hd = stop(HD, TODAY.toString(), TODAY.plusDays(2).toString(), "暴雨停工", 1, TODAY + " 08:00:00");
        Store.StopWork ha = stop(HA, TODAY.plusDays(3).toString(), TODAY.plusDays(5).toString(), "设备检修", 1, TODAY + " 07:00:00");
        loginAs("zhujian");
        ZbShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ZbShutDownManageActivity.class);
        ListView list = list(screen, R.id.shut_down_plv);
        waitFor(() -> rows(list).size() == 2);

        // Each row holds: list index, button to press, expected prompt, expected toast, expected
        // new row state.
        String[][] decisions = {{"0", "agree", "确定同意该停工申请吗", "已同意停工申请", "停工中"},
                {"1", "refuse", "确定驳回该停工申请吗", "已驳回停工申请", "被驳回"}};
        for (String[] d : decisions) {
            int index = Integer.parseInt(d[0]);
            ShutDownDetailActivity detail = openRow(screen, list, index);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.agree_refuse_ll).getVisibility());
            detail.findViewById(d[1].equals("agree") ? R.id.agree_btn : R.id.refuse_btn).performClick();
            assertEquals(d[2], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText().toString());
            sure();
            // The detail screen closes itself after the confirmed decision.
            waitFor(detail::isFinishing);
            assertEquals(d[3], ShadowToast.getTextOfLatestToast());
            back(detail, screen);
            // Returning to the list reloads it. The test waits until the decided row shows its new
            // state while the row count stays at two.
            waitFor(() -> rows(list).size() == 2 && text(row(list, index), R.id.shut_down_state_tv).equals(d[4]));
        }
        // Approving sets status 2 and rejecting sets status 3. Both record the deciding account as
        // reviewer.
        assertEquals("2|王建国|3|王建国", hd.status + "|" + hd.reviewer + "|" + ha.status + "|" + ha.reviewer);
        // a decided record offers no buttons
        ShutDownDetailActivity decided = openRow(screen, list, 0);
        // After the decision the approver field is filled, and the buttons are hidden.
        assertEquals("停工中|" + TODAY + "|" + TODAY.plusDays(2) + "|张伟|王建国|暴雨停工", detail(decided));
        assertEquals(View.GONE, decided.findViewById(R.id.agree_refuse_ll).getVisibility());

        loginAs("shigong");
        ShutDownManageActivity mine = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
        // The applicant sees only its own HD record, now approved.
        waitFor(() -> rows(list(mine, R.id.shut_down_plv)).size() == 1);
        assertEquals("停工中", text(row(list(mine, R.id.shut_down_plv), 0), R.id.shut_down_state_tv));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rework_btn).getVisibility());
    }

    /** After a pull-up, a delete or a decision reloads page 1 in place of the list; an offline pull ends. */
    @Test
    public void aReloadAfterAPullUpShowsEachRecordOnce() throws Exception {
        // Seeds 21 HA records dated 2024-01-10 through 2024-01-30. With the HD record that makes
        // 22, more than one page of 20.
        for (int i = 10; i < 31; i++) {
            stop(HA, "2024-01-" + i, "2024-01-" + i, "设备检修", 3, "2024-01-" + i + " 08:00:00");
        }
        stop(HD, TODAY.plusDays(1).toString(), TODAY.plusDays(2).toString(), "暴雨停工", 1, TODAY + " 08:00:00");
        loginAs("zhujian");
        ZbShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ZbShutDownManageActivity.class);
        PullToRefreshListView plv = screen.findViewById(R.id.shut_down_plv);
        ListView list = plv.getRefreshableView();
        waitFor(() -> rows(list).size() == 20);
        // Pulling up loads page two, and all 22 records are shown.
        pull(plv, false);
        assertEquals(22, rows(list).size());
        // Scrolls to the top and lets the main looper run 50 ms, so row 1 has a laid-out view to
        // long-press.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        row(list, 1).performLongClick();
        sure();
        waitFor(() -> rows(list).size() != 22);
        // The delete reloads page 1 in place of the list, giving 20 rows, not 21 left over or page
        // 1 appended again.
        assertEquals(20, rows(list).size());

        // A second pull-up brings the list to 21. The approval then has to shrink it back to a
        // single page of 20.
        pull(plv, false);
        ShutDownDetailActivity detail = openRow(screen, list, 0);
        detail.findViewById(R.id.agree_btn).performClick();
        sure();
        waitFor(detail::isFinishing);
        back(detail, screen);
        waitFor(() -> rows(list).size() != 21);
        assertEquals(20, rows(list).size());

        // With the server unreachable, the pull must still end its refresh state.
        BlackListActivityTest.pullOffline(plv, true);
    }

    // ---- helpers

    /** Taps a data row and opens the detail screen it starts. */
    private static ShutDownDetailActivity openRow(Activity screen, ListView list, int index) {
        // Adds the header count, because the list's item positions include header views before the
        // data rows.
        int position = list.getHeaderViewsCount() + index;
        shadowOf(list).performItemClick(position);
        return BlackListActivityTest.started(screen, ShutDownDetailActivity.class);
    }

    /**
     * Joins six fields of the detail screen with '|', in the same order the tests expect.
     */
    private static String detail(Activity d) {
        View v = d.getWindow().getDecorView();
        return text(v, R.id.shut_down_state_tv) + "|" + text(v, R.id.start_time_tv) + "|" + text(v, R.id.end_time_tv) + "|"
                + text(v, R.id.sqr_tv) + "|" + text(v, R.id.spr_tv) + "|" + text(v, R.id.reason_tv);
    }
}
