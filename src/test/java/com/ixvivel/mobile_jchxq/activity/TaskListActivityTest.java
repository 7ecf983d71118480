/*
 * Robolectric tests of the task dispatch screens: the task list, the new-task form with its unit
 * picker, each unit's execution list and its detail, all served by the stub server. The task, exec
 * and message helpers seed server.store() before login; each test then opens a screen, waits for
 * rows to load, and acts through clicks, confirmation dialogs and synthetic touch gestures.
 * Adapters on these lists keep the pull header at position 0, so the row, click and longClick
 * helpers shift every data index by one. pullUp scrolls to the end and drags the list up to
 * request the next page.
 */
package com.ixvivel.mobile_jchxq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;

/** Supervising side of task dispatch. */
public class TaskListActivityTest extends AppTestBase {

    /**
     * Ids of the two receiving units; the assertions show HD as 宏达建筑工程有限公司 and HA as 恒安机电安装有限公司,
     * with the picker listing HD first.
     */
    static final String HD = "c4d8e2f3-9a17-4b5c-8e3d-2f6a1b7c3d03", HA = "e9a3b5c7-2d4f-4a61-9c8e-3b7d2e1f4e04";

    @Test
    public void dispatchedTasksShowTheirCountsAndTheNextPageOnPullUp() throws Exception {
        // Nineteen tasks on 2024-05-01 created 08:11 to 08:29 (i=1 gives "08:11:00"); with the two
        // on 05-02 there are 21, so the oldest, 巡查1, lands on page 2.
        for (int i = 1; i <= 19; i++) task("巡查" + i, "2024-05-01 08:" + (10 + i) + ":00", "2024-05-09 18:00");
        Store.Task todo = task("脚手架检查", "2024-05-02 07:00:00", "2024-05-09 18:00");
        // Neither unit has performed this task, so its row counts 2 not done.
        exec(todo, HD, null);
        exec(todo, HA, null);
        Store.Task t = task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00");
        // HD finished at 17:00 before the 18:00 deadline and counts as done; HA finished the next
        // morning and counts as done late, giving 1, 0, 1.
        exec(t, HD, "2024-05-09 17:00:00");
        exec(t, HA, "2024-05-10 09:00:00");
        loginAs("zhujian");
        TaskListActivity list = fromHomeTile(TaskListActivity.class);
        waitFor(() -> rows(list) == 20);
        // Newest first: created at 08:00 on 05-02, it leads the one from 07:00.
        assertEquals("消防通道清理", text(row(list, 0), R.id.tv_title));
        assertEquals("2024-05-02 08:00:00", text(row(list, 0), R.id.tv_time));
        assertEquals("1", text(row(list, 0), R.id.tv_complete));
        assertEquals("0", text(row(list, 0), R.id.tv_no_complete));
        assertEquals("1", text(row(list, 0), R.id.tv_time_out_complete));
        assertEquals("0", text(row(list, 1), R.id.tv_complete));
        assertEquals("2", text(row(list, 1), R.id.tv_no_complete));
        assertEquals("0", text(row(list, 1), R.id.tv_time_out_complete));

        pullUp(list);
        waitFor(() -> rows(list) == 21);
        // The 21st row, at index 20, is the oldest task.
        assertEquals("巡查1", text(row(list, 20), R.id.tv_title));
    }

    @Test
    public void aDispatchedTaskReachesEachPickedUnit() throws Exception {
        loginAs("zhujian");
        TaskListActivity list = fromHomeTile(TaskListActivity.class);
        // With an empty store the first load ends by showing the empty view.
        waitFor(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_confirm).performClick();
        NewTaskActivity form = open(NewTaskActivity.class);
        ((EditText) form.findViewById(R.id.edt_task_title)).setText("消防通道清理");
        ((EditText) form.findViewById(R.id.edt_task_part)).setText("3号楼");
        // Keeps every unit selected, so both names come back joined by a comma.
        pickUnits(form, false);
        assertEquals("宏达建筑工程有限公司,恒安机电安装有限公司", text(form, R.id.tv_receive_man));

        // Without the audio permission the voice button would not reach the speech recognizer.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        form.findViewById(R.id.bt_check_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("清理楼梯间杂物")));
        // Recognition results are delivered straight to the form, whose first result fills the
        // content field.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("清理楼梯间杂物", text(form, R.id.et_task_content));
        form.findViewById(R.id.tv_time_select).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this is 2024-06-20, matching the text asserted below.
        date.updateDate(2024, 5, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker opens only after the date is confirmed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true, used only to let queued main-thread work run.
        waitFor(() -> true);
        assertEquals("2024-06-20 17:30", text(form, R.id.tv_complete_time));

        form.findViewById(R.id.btn_confirm).performClick();
        sure("确定保存记录？");
        // The upload runs after the save is confirmed, so the test polls until the success dialog
        // shows.
        waitFor(() -> "数据上传成功".equals(dialogText()));
        sure("数据上传成功");
        assertTrue(form.isFinishing());
        // The list reloads on return and shows the new task with both units still to do.
        waitFor(() -> rows(list) == 1);
        assertEquals("消防通道清理", text(row(list, 0), R.id.tv_title));
        assertEquals("2", text(row(list, 0), R.id.tv_no_complete));

        Store.Task t = server.store().tasks.get(0);
        assertEquals("清理楼梯间杂物", t.content);
        assertEquals("3号楼", t.part);
        // The initiator is not entered on the form, yet the stored task carries it after creation.
        assertEquals("市建设工程安全监督站", t.initiator);
        assertEquals("2024-06-20 17:30", t.finishDate);
        assertEquals(HD, t.execs.get(0).unitId);
        assertEquals(HA, t.execs.get(1).unitId);
    }

    @Test
    public void anIncompleteFormIsRefused() throws Exception {
        loginAs("jianli");
        NewTaskActivity form = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edt_task_title)).setText("消防通道清理");
        ((EditText) form.findViewById(R.id.et_task_content)).setText("清理杂物");
        // Deselects every unit, so the receiver field stays empty and the form lacks the units and
        // part.
        pickUnits(form, true);
        assertEquals("", text(form, R.id.tv_receive_man));
        form.findViewById(R.id.btn_confirm).performClick();
        // The completeness check runs only after the save is confirmed, then refuses with a toast
        // and keeps the form open.
        sure("确定保存记录？");
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Lets any queued work finish before checking that nothing was stored.
        waitFor(() -> true);
        assertTrue(server.store().tasks.isEmpty());
    }

    @Test
    public void unitType0DeletesATaskByLongPress() throws Exception {
        task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00");
        task("脚手架检查", "2024-05-03 08:00:00", "2024-05-09 18:00");
        loginAs("zhujian");
        TaskListActivity list = fromHomeTile(TaskListActivity.class);
        waitFor(() -> rows(list) == 2);
        longClick(list, 0);
        sure("确定要删除此条数据吗？");
        // The newer 脚手架检查 (05-03) sat at row 0 and is removed, leaving 消防通道清理 as the only row.
        waitFor(() -> rows(list) == 1);
        assertEquals("数据删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("消防通道清理", text(row(list, 0), R.id.tv_title));
        assertEquals(1, server.store().tasks.size());
    }

    @Test
    public void unitType1GetsNoDeleteOnLongPress() throws Exception {
        task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00");
        loginAs("jianli");
        TaskListActivity list = fromHomeTile(TaskListActivity.class);
        waitFor(() -> rows(list) == 1);
        Dialog before = ShadowDialog.getLatestDialog();
        // The long press is reported as handled, yet no dialog opens and no screen starts for this
        // login.
        assertTrue(longClick(list, 0));
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void eachUnitsExecutionShowsItsStateAndOpensItsDetail() throws Exception {
        Store.Task t = task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00");
        t.part = "3号楼";
        // Points the photo at the stub server's files path, which the detail shows as one item in
        // its photo grid.
        exec(t, HD, "2024-05-09 17:00:00").picUrl = server.baseUrl() + "files/a.jpg";
        exec(t, HA, null);
        loginAs("zhujian");
        TaskListActivity list = fromHomeTile(TaskListActivity.class);
        waitFor(() -> rows(list) == 1);
        click(list, 0);
        TaskItemActivity items = open(TaskItemActivity.class);
        assertEquals("消防通道清理", items.getTitle().toString());
        waitFor(() -> rows(items) == 2);
        String[] states = {"已完成", "未完成"};
        // Done executions read in blue and undone ones in red.
        int[] colours = {R.color.common_blue, R.color.red_text_color};
        for (int i = 0; i < 2; i++) {
            TextView state = row(items, i).findViewById(R.id.tv_state);
            assertEquals(states[i], state.getText().toString());
            assertEquals(items.getResources().getColor(colours[i]), state.getCurrentTextColor());
        }
        // The performer text from exec is the unit name followed by " 张伟".
        assertEquals("宏达建筑工程有限公司 张伟", text(row(items, 0), R.id.tv_unit_name));
        assertEquals("2024-05-09 17:00:00", text(row(items, 0), R.id.tv_time));
        assertEquals("恒安机电安装有限公司", text(row(items, 1), R.id.tv_unit_name));

        click(items, 0);
        TaskItemDetailActivity detail = open(TaskItemDetailActivity.class);
        assertEquals("消防通道清理", text(detail, R.id.tv_task_title));
        assertEquals("2024-05-09 18:00", text(detail, R.id.tv_task_complete_time));
        assertEquals("3号楼", text(detail, R.id.tv_task_part));
        assertEquals("已按要求完成", text(detail, R.id.tv_task_des));
        assertEquals("2024-05-09 17:00:00", text(detail, R.id.tv_zhi_xing_time));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_scene_photo)).getAdapter().getCount());

        click(items, 1);
        TaskItemDetailActivity open = open(TaskItemDetailActivity.class);
        // An undone execution has no check information to show, so that section is hidden.
        assertEquals(View.GONE, open.findViewById(R.id.view_check_info).getVisibility());
    }

    @Test
    public void aUnitsExecutionOpensFromItsMessage() throws Exception {
        Store.Task t = task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00");
        exec(t, HA, null);
        // HA comes first in the task, but the message names HD, so the detail must show HD's
        // finished execution.
        exec(t, HD, "2024-05-09 17:00:00");
        // A null toUnitId marks the message for the supervising side, which "jianli" belongs to.
        message(null, t, HD);
        loginAs("jianli");
        TaskItemDetailActivity detail = fromMessage(TaskItemDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_task_title).length() > 0);
        assertEquals("消防通道清理", text(detail, R.id.tv_task_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_check_info).getVisibility());
        assertEquals("已按要求完成", text(detail, R.id.tv_task_des));
        assertEquals("2024-05-09 17:00:00", text(detail, R.id.tv_zhi_xing_time));
    }

    @Test
    public void pullsWithoutANetworkStopAndSaySo() throws Exception {
        exec(task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00"), HD, null);
        loginAs("zhujian");
        TaskListActivity list = fromHomeTile(TaskListActivity.class);
        waitFor(() -> rows(list) == 1);
        click(list, 0);
        TaskItemActivity items = open(TaskItemActivity.class);
        waitFor(() -> rows(items) == 1);
        offline();
        // Two pulls on each screen check that a pull failing offline ends, so the next one is
        // taken and shows the toast again.
        for (Activity a : new Activity[]{items, items, list, list}) { // a pull is taken only once the one before has ended
            ShadowToast.reset();
            pullUp(a);
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- helpers

    static Store.Task task(String title, String created, String finish) {
        // Builds a task with a random id, content derived from the title, an empty part and a
        // fixed initiator, and adds it to the stub store with no executions yet.
        Store.Task t = new Store.Task();
        t.recordId = java.util.UUID.randomUUID().toString();
        t.title = title;
        t.content = title + "内容";
        t.part = "";
        t.createDate = created;
        t.finishDate = finish;
        t.initiator = "市建设工程安全监督站";
        server.store().tasks.add(t);
        return t;
    }

    /** performed null: still to do. */
    static Store.Exec exec(Store.Task t, String unitId, String performed) {
        // A done execution takes its performer from the store's name for the unit, so the unit id
        // must be one the store knows.
        Store.Exec e = new Store.Exec();
        e.recordId = java.util.UUID.randomUUID().toString();
        e.unitId = unitId;
        if (performed != null) {
            e.done = true;
            e.performDate = performed;
            e.performDes = "已按要求完成";
            e.performer = server.store().unitName(unitId) + " 张伟";
        }
        t.execs.add(e);
        return e;
    }

    static void clock(String dateTime) {
        // Replaces the space with 'T' so "yyyy-MM-dd HH:mm:ss" parses as an ISO local date-time,
        // then fixes the server clock at that moment in the system zone.
        server.setClock(Clock.fixed(LocalDateTime.parse(dateTime.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant(),
                ZoneId.systemDefault()));
    }

    /** A message of module 4 as the server keeps it; toUnitId null = for the supervising side. */
    static void message(String toUnitId, Store.Task t, String unitId) {
        Store.Message m = new Store.Message();
        m.toUnitId = toUnitId;
        // Module 4 is the task module; the message's record id and unit id select the execution
        // that the tap opens.
        m.moduleType = 4;
        m.recordId = t.recordId;
        m.unitId = unitId;
        m.content = "任务：" + t.title;
        m.createDate = "2024-05-09 17:00:00";
        server.store().messages.add(m);
    }

    /** Opens the message list and taps the newest message. */
    static <T extends Activity> T fromMessage(Class<T> screen) throws Exception {
        // Opens the message list as a fresh screen and expects exactly one message in the store.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> rows(messages) == 1);
        click(messages, 0);
        // Returns the screen that the tap on the message started.
        return open(screen);
    }

    static <T extends Activity> T fromHomeTile(Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the screens queued during MainActivity's setup, so open() takes the one started
        // by the tile tap.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.task_distribution_ll).performClick();
        return open(screen);
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.plv_record)).getRefreshableView();
    }

    static int rows(Activity a) {
        ListView lv = list(a);
        // The header counts in the adapter but holds no data, so it is subtracted.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** Row i of the data (the list keeps its pull header at position 0). */
    static View row(Activity a, int i) {
        ListView lv = list(a);
        // Data row i sits at adapter position i + 1 because the pull header takes position 0.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    static void click(Activity a, int i) {
        ListView lv = list(a);
        // Passes the shifted position and id as the list's own click would.
        lv.performItemClick(row(a, i), i + 1, i + 1);
    }

    /** Opens the unit picker from the form, where every unit comes selected; none: deselects them first. */
    static void pickUnits(Activity form, boolean none) throws Exception {
        form.findViewById(R.id.tv_owmen_select).performClick();
        // Peeked before open() takes the start, so the same request can be answered at the end.
        Intent request = shadowOf(form.getApplication()).peekNextStartedActivity();
        SelectUnitActivity select = open(SelectUnitActivity.class);
        ListView lv = select.findViewById(R.id.lv_unit);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Checks the checkbox of the view at adapter position 1, which must come in selected.
        assertTrue(((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_is_select)).isChecked());
        if (none) ((RadioButton) select.findViewById(R.id.rb_no_select)).setChecked(true);
        select.findViewById(R.id.btn_confirm).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not return results between screens on its own, so the picker's result
        // is handed to the form here.
        shadowOf(form).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists, when it has been dismissed, or when it lacks the content
        // view, so waitFor can poll it safely.
        TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_tv_content);
        return content == null ? null : content.getText().toString();
    }

    /** Taps 确定 on the dialog that asks this. */
    static void sure(String question) {
        assertEquals(question, dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
    }

    static boolean longClick(Activity a, int i) {
        ListView lv = list(a);
        // Calls the list's long-press listener directly with shifted positions and returns whether
        // it handled the press.
        return lv.getOnItemLongClickListener().onItemLongClick(lv, row(a, i), i + 1, i + 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end and drags the list up past the footer's height. */
    static void pullUp(Activity a) throws Exception {
        PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.plv_record);
        // Selects the last adapter item so the list is at its end, which a pull-up needs.
        list(a).setSelection(list(a).getAdapter().getCount() - 1);
        waitFor(() -> true);
        long t = SystemClock.uptimeMillis();
        // Starts at the horizontal middle, 10 px above the bottom edge.
        float x = plv.getWidth() / 2f, y = plv.getHeight() - 10;
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves, 20 px, 60 px and so on up to 300 px above the start, so the drag passes the
        // footer's height.
        for (int d = 20; d <= 300; d += 40) {
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - d, 0));
        }
        // Releasing at the last position ends the drag, which is when the list decides whether to
        // load more.
        plv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
