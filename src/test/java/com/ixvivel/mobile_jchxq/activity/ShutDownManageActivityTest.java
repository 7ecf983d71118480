/*
 * Robolectric tests drive the stop-work list screen and its application form against the
 * in-process stub server, whose store the stop helper seeds before each login. Each test logs in
 * as "shigong", opens the list from the mine page through fromMine, and waits for the first load.
 * It then checks row texts, state labels and the visibility of the apply and resume buttons, and
 * after each confirmed dialog the records left in server.store().stopWorks. The list helpers and
 * pull come from BlackListActivityTest and MessageActivityTest, so the two screens are exercised
 * the same way.
 */
package com.ixvivel.mobile_jchxq.activity;

import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.asking;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.back;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.fromMine;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.list;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.row;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.rows;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.started;
import static com.ixvivel.mobile_jchxq.activity.BlackListActivityTest.sure;
import static com.ixvivel.mobile_jchxq.activity.MessageActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

/** The reporting unit's stop-work records, applying for a stop-work period, resuming work. */
public class ShutDownManageActivityTest extends AppTestBase {

    /**
     * The same unit ids as BlackListActivityTest; the applying test shows that "shigong" stores
     * its records under HD, so only HD records reach its list.
     */
    static final String HD = BlackListActivityTest.HD;
    static final String HA = BlackListActivityTest.HA;
    /**
     * Read once from the device clock when the class loads; the tests that do not fix the server
     * clock compare dates relative to this value.
     */
    static final LocalDate TODAY = LocalDate.now();

    @Test
    public void myRecordsShowWithTheirStatesAndTheButtonsTheFlagsAllow() throws Exception {
        // Fixes the server's clock at the start of 2024-06-10, so the approved 06-09 to 06-12
        // record falls inside its period and reads 停工中.
        server.setClock(Clock.fixed(LocalDate.parse("2024-06-10").atStartOfDay(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
        // Four records, one of them for HA, so the list must show only HD's three; the expected
        // order follows createDate, newest first (06-08, 05-19, 04-30).
        stop(HD, "2024-05-01", "2024-05-03", "基坑降水", 4, "2024-04-30 08:00:00");
        stop(HD, "2024-05-20", "2024-05-21", "材料未到", 3, "2024-05-19 08:00:00");
        stop(HD, "2024-06-09", "2024-06-12", "暴雨停工", 2, "2024-06-08 08:00:00");
        stop(HA, "2024-06-09", "2024-06-12", "设备检修", 1, "2024-06-08 09:00:00");
        loginAs("shigong");
        ShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
        ListView list = list(screen, R.id.shut_down_plv);
        waitFor(() -> rows(list).size() == 3);

        // The first row's texts in view order: the period joined by an em dash, the state, the
        // unit label and name, then the reason label and reason.
        assertEquals("[2024-06-09—2024-06-12, 停工中, 停工单位：, 宏达建筑工程有限公司, 停工原因：, 暴雨停工]", rows(list).get(0).toString());
        // Status 3 reads 被驳回 and status 4 reads 已结束, whatever their dates.
        assertEquals("被驳回", text(row(list, 1), R.id.shut_down_state_tv));
        assertEquals("已结束", text(row(list, 2), R.id.shut_down_state_tv));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.shut_down_ll).getVisibility());
        // With a stop-work running, applying is hidden and only resuming is offered.
        assertEquals(View.GONE, screen.findViewById(R.id.setting_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rework_btn).getVisibility());
    }

    /** enable: no pending, approved or running stop-work; rework: one is running. */
    @Test
    public void theButtonsFollowTheStateOfMyLatestApplication() throws Exception {
        loginAs("shigong");
        // Each row gives the stored status (empty for no record), start and end offsets in days,
        // then the expected label and whether apply and resume are visible ("1" or "0"); status 2
        // yields three labels depending on where today falls in the period.
        String[][] cases = {
                // state, start, end (days from today) -> label, setting, rework
                {"", "", "", "", "1", "0"},
                {"1", "1", "2", "待审批", "0", "0"},
                {"2", "1", "2", "审核通过", "0", "0"},
                {"2", "-1", "2", "停工中", "0", "1"},
                {"3", "1", "2", "被驳回", "1", "0"},
                {"2", "-3", "-1", "已结束", "1", "0"},
        };
        for (String[] c : cases) {
            // Emptied before each case, so the screen opened below sees at most this case's one
            // record.
            server.store().stopWorks.clear();
            if (!c[0].isEmpty()) {
                // For example {"2","-1","2"} stores yesterday to the day after tomorrow, approved,
                // which must read 停工中 and show only resume.
                stop(HD, TODAY.plusDays(Long.parseLong(c[1])).toString(), TODAY.plusDays(Long.parseLong(c[2])).toString(),
                        "暴雨停工", Integer.parseInt(c[0]), TODAY + " 08:00:00");
            }
            // A fresh screen for each case, so its first load reflects only the record just
            // stored.
            ShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
            ListView list = list(screen, R.id.shut_down_plv);
            // The empty-store case never gets a row, so the wait also ends when the empty view
            // appears.
            waitFor(() -> rows(list).size() == 1 || screen.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
            // Builds "label,apply,resume", for example "停工中,0,1", or ",1,0" when there is no row.
            String shown = (rows(list).isEmpty() ? "" : text(row(list, 0), R.id.shut_down_state_tv)) + ","
                    + (screen.findViewById(R.id.setting_btn).getVisibility() == View.VISIBLE ? "1" : "0") + ","
                    + (screen.findViewById(R.id.rework_btn).getVisibility() == View.VISIBLE ? "1" : "0");
            // The whole case row is the failure message, so a mismatch names the case that failed.
            assertEquals(String.join(",", c), c[3] + "," + c[4] + "," + c[5], shown);
        }
    }

    @Test
    public void applyingForAStopWorkPeriodLeavesItPending() throws Exception {
        loginAs("shigong");
        ShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
        // With no records the first load ends by showing the apply button, which is the sign the
        // screen is ready.
        waitFor(() -> screen.findViewById(R.id.setting_btn).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.setting_btn).performClick();
        SettingShutDownActivity form = started(screen, SettingShutDownActivity.class);

        // Starts tomorrow and ends three days from today, which passes every date check of the
        // form.
        pick(form, R.id.start_time_tv, TODAY.plusDays(1));
        pick(form, R.id.end_time_tv, TODAY.plusDays(3));
        ((EditText) form.findViewById(R.id.reason_tv)).setText("塔吊检修");
        form.findViewById(R.id.btn_confirm).performClick();
        // The confirmation repeats both chosen dates before anything is sent.
        assertEquals("确定要将" + TODAY.plusDays(1) + "至" + TODAY.plusDays(3) + "时间段设置为停工吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText().toString());
        sure();
        waitFor(form::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // The stored record carries the picked dates, the reason, the logged-in user's name,
        // status 1 (pending) and the unit HD.
        Store.StopWork w = server.store().stopWorks.get(0);
        assertEquals(TODAY.plusDays(1) + "|" + TODAY.plusDays(3) + "|塔吊检修|张伟|1|" + HD,
                w.startDate + "|" + w.endDate + "|" + w.des + "|" + w.from + "|" + w.status + "|" + w.unitId);
        // Returning to the list reloads it, so the new pending row shows and applying becomes
        // hidden again.
        back(form, screen);
        ListView list = list(screen, R.id.shut_down_plv);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("待审批", text(row(list, 0), R.id.shut_down_state_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.setting_btn).getVisibility());
    }

    @Test
    public void eachDateAndReasonCheckGivesItsMessage() throws Exception {
        loginAs("shigong");
        ShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
        waitFor(() -> screen.findViewById(R.id.setting_btn).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.setting_btn).performClick();
        SettingShutDownActivity form = started(screen, SettingShutDownActivity.class);
        // defaults: today to tomorrow
        assertEquals(TODAY.toString(), text(form.getWindow().getDecorView(), R.id.start_time_tv));
        // The form opens with today as the start and tomorrow as the end.
        assertEquals(TODAY.plusDays(1).toString(), text(form.getWindow().getDecorView(), R.id.end_time_tv));

        // Cases run in order on the same form: an empty reason is refused even with valid dates,
        // past start or end dates are refused, a start after the end is refused, and a start equal
        // to the end is accepted.
        Object[][] cases = {
                // start, end (days from today), reason -> message (null: asks to confirm)
                {0, 1, "", "停工原因不能为空"},
                {-1, 1, "暴雨", "停工开始时间不能选择过去的时间"},
                {0, -1, "暴雨", "停工结束时间不能选择过去的时间"},
                {3, 1, "暴雨", "停工开始时间不能大于停工结束时间"},
                {0, 0, "暴雨", null},
        };
        for (Object[] c : cases) {
            pick(form, R.id.start_time_tv, TODAY.plusDays((Integer) c[0]));
            pick(form, R.id.end_time_tv, TODAY.plusDays((Integer) c[1]));
            ((EditText) form.findViewById(R.id.reason_tv)).setText((String) c[2]);
            // Cleared so that the accepted case reads null, meaning no toast was shown this round.
            ShadowToast.reset();
            form.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // The confirmation dialog opens only for the accepted case, never alongside a refusal
            // message.
            assertEquals(c[3] == null, asking());
        }
        // The accepted case is never confirmed, so nothing reaches the store.
        assertTrue(server.store().stopWorks.isEmpty());
    }

    @Test
    public void resumingWorkEndsTheRunningStopWork() throws Exception {
        // Approved and spanning yesterday to two days on, so the record is running and resuming is
        // offered.
        stop(HD, TODAY.minusDays(1).toString(), TODAY.plusDays(2).toString(), "暴雨停工", 2, TODAY.minusDays(2) + " 08:00:00");
        loginAs("shigong");
        ShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
        ListView list = list(screen, R.id.shut_down_plv);
        waitFor(() -> screen.findViewById(R.id.rework_btn).getVisibility() == View.VISIBLE);
        assertEquals("停工中", text(row(list, 0), R.id.shut_down_state_tv));

        screen.findViewById(R.id.rework_btn).performClick();
        // The resume date offered is tomorrow.
        assertEquals("确定" + TODAY.plusDays(1) + "开始复工吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText().toString());
        sure();
        waitFor(() -> screen.findViewById(R.id.rework_btn).getVisibility() == View.GONE);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已结束", text(row(list, 0), R.id.shut_down_state_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_btn).getVisibility());
        // Resuming turns the record to status 4 and sets its end date to today, one day before the
        // resume date the dialog named.
        assertEquals(4, server.store().stopWorks.get(0).status);
        assertEquals(TODAY.toString(), server.store().stopWorks.get(0).endDate);
    }

    /** After a pull-up, resuming work or applying reloads page 1 in place of the list; an offline pull ends. */
    @Test
    public void aReloadAfterAPullUpShowsEachRecordOnce() throws Exception {
        // Twenty ended records dated 2024-01-10 to 2024-01-29 (i starts at 10 so each day has two
        // digits), plus the running one below, make 21.
        for (int i = 10; i < 30; i++) {
            stop(HD, "2024-01-" + i, "2024-01-" + i, "材料未到", 4, "2024-01-" + i + " 08:00:00");
        }
        stop(HD, TODAY.minusDays(1).toString(), TODAY.plusDays(2).toString(), "暴雨停工", 2, TODAY.minusDays(2) + " 08:00:00");
        loginAs("shigong");
        ShutDownManageActivity screen = fromMine(R.id.rl_shut_down, ShutDownManageActivity.class);
        PullToRefreshListView plv = screen.findViewById(R.id.shut_down_plv);
        ListView list = plv.getRefreshableView();
        // The first page stops at 20 rows; the pull-up brings in the 21st.
        waitFor(() -> rows(list).size() == 20);
        pull(plv, false);
        assertEquals(21, rows(list).size());
        screen.findViewById(R.id.rework_btn).performClick();
        sure();
        waitFor(() -> screen.findViewById(R.id.rework_btn).getVisibility() == View.GONE);
        // Back to 20 rows after resuming, so the reload replaced the list with page 1 rather than
        // appending it to the two pages already shown.
        assertEquals(20, rows(list).size());

        // Loads page 2 again, so the reload after applying starts from two pages as well.
        pull(plv, false);
        screen.findViewById(R.id.setting_btn).performClick();
        SettingShutDownActivity form = started(screen, SettingShutDownActivity.class);
        ((EditText) form.findViewById(R.id.reason_tv)).setText("塔吊检修");
        // The form keeps its default today-to-tomorrow period, so only the reason has to be set.
        form.findViewById(R.id.btn_confirm).performClick();
        sure();
        waitFor(form::isFinishing);
        back(form, screen);
        waitFor(() -> screen.findViewById(R.id.setting_btn).getVisibility() == View.GONE);
        // Twenty-two records now exist, yet only page 1 shows, so the earlier rows were not kept.
        assertEquals(20, rows(list).size());

        BlackListActivityTest.pullOffline(plv, true);
    }

    // ---- helpers

    static Store.StopWork stop(String unitId, String start, String end, String des, int status, String created) {
        // Builds a stop-work record with a random id and adds it to the stub store, which the
        // server reads on the next request; the applicant's name follows the unit.
        Store.StopWork w = new Store.StopWork();
        w.recordId = java.util.UUID.randomUUID().toString();
        w.unitId = unitId;
        w.startDate = start;
        w.endDate = end;
        w.des = des;
        w.status = status;
        w.from = unitId.equals(HD) ? "张伟" : "赵磊";
        // Pending records (status 1) have no reviewer yet; every other status gets one.
        w.reviewer = status == 1 ? "" : "王建国";
        w.createDate = created;
        server.store().stopWorks.add(w);
        return w;
    }

    /** Taps the date field and sets the date in the picker that opens. */
    static void pick(android.app.Activity form, int field, LocalDate date) {
        form.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so a June date is set as month 5.
        d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the picked date is written into the field before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of the TextView with this id inside the given view, such as a list row or the
     * window's decor view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
