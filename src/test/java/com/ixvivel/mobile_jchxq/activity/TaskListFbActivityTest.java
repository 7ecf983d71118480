/*
 * Runs the task-report screens from start to finish against the test server. Tasks and execution
 * records are seeded with helpers from TaskListActivityTest. A user then logs in, opens
 * TaskListFbActivity from its home tile and works through TaskItemDetailFbActivity. The tests
 * check how the list labels and colours each record's state, and that a late report reaches the
 * server store and appears as late in the supervising account's TaskListActivity. They also check
 * the five-photo cap, the required description, and the read-only view of a finished report. jpeg
 * and addPhoto make a real JPEG and return it through the gallery pick that the form starts.
 */
package com.ixvivel.mobile_jchxq.activity;

import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.HA;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.HD;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.click;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.clock;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.dialogText;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.exec;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.fromHomeTile;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.fromMessage;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.message;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.row;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.rows;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.sure;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.task;
import static com.ixvivel.mobile_jchxq.activity.TaskListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Reporting side of task dispatch. */
public class TaskListFbActivityTest extends AppTestBase {

    @Test
    public void myUnitsTasksShowWhoSentThemAndTheirState() throws Exception {
        // Three records: two passed HD, one passed HA. A null last argument leaves a record open,
        // and a timestamp marks it done.
        exec(task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00"), HD, null);
        exec(task("脚手架检查", "2024-05-03 08:00:00", "2024-05-08 18:00"), HD, "2024-05-08 09:00:00");
        exec(task("配电箱检查", "2024-05-04 08:00:00", "2024-05-09 18:00"), HA, null);
        loginAs("shigong");
        TaskListFbActivity list = fromHomeTile(TaskListFbActivity.class);
        // The "shigong" list shows only the two records passed HD. The record passed HA never
        // appears here.
        waitFor(() -> rows(list) == 2);
        // Row 0 holds the task created on 05-03, ahead of the one created on 05-02.
        assertEquals("脚手架检查", text(row(list, 0), R.id.tv_title));
        assertEquals("市建设工程安全监督站", text(row(list, 0), R.id.tv_unit_name));
        // tv_time shows the task's finish deadline as seeded, not the record's 09:00 completion
        // time.
        assertEquals("2024-05-08 18:00", text(row(list, 0), R.id.tv_time));
        assertEquals("已完成", text(row(list, 0), R.id.tv_state));
        assertEquals("消防通道清理", text(row(list, 1), R.id.tv_title));
        TextView state = row(list, 1).findViewById(R.id.tv_state);
        assertEquals("未完成", state.getText().toString());
        // The open record's state text is drawn in red_text_color, which separates it from the
        // finished row.
        assertEquals(list.getResources().getColor(R.color.red_text_color), state.getCurrentTextColor());
    }

    @Test
    public void aReportAfterTheFinishTimeShowsLateOnBothSides() throws Exception {
        // The clock is fixed after the 05-09 18:00 deadline, so this submission is late. The same
        // value is expected as performDate below.
        clock("2024-05-10 09:30:00");
        Store.Task t = task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00");
        Store.Exec mine = exec(t, HD, null);
        // The HA record on the same task leaves the "shigong" list at one row. It gives the
        // supervisor's item list its second row and its one not-completed count.
        exec(t, HA, null);
        loginAs("shigong");
        TaskListFbActivity list = fromHomeTile(TaskListFbActivity.class);
        waitFor(() -> rows(list) == 1);
        click(list, 0);
        TaskItemDetailFbActivity form = open(TaskItemDetailFbActivity.class);
        // An open record shows the save bar and hides the execution-time row that only a finished
        // report fills.
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_save).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_zhi_xing_time).getVisibility());
        ((EditText) form.findViewById(R.id.edt_task_des)).setText("杂物已清理");
        addPhoto(form, jpeg());
        form.findViewById(R.id.btn_confirm).performClick();
        sure("确定保存记录？");
        // The upload runs asynchronously, so the test waits for the success dialog before
        // confirming it.
        waitFor(() -> "数据上传成功".equals(dialogText()));
        sure("数据上传成功");
        assertTrue(form.isFinishing());
        // The list reloads after the form finishes. The late record now reads 超时完成 in the
        // daily_add_aqtjjcqrb colour.
        waitFor(() -> rows(list) == 1 && "超时完成".equals(text(row(list, 0), R.id.tv_state)));
        assertEquals(list.getResources().getColor(R.color.daily_add_aqtjjcqrb),
                ((TextView) row(list, 0).findViewById(R.id.tv_state)).getCurrentTextColor());

        assertTrue(mine.done);
        assertEquals("杂物已清理", mine.performDes);
        assertEquals("2024-05-10 09:30:00", mine.performDate);
        // The store keys files by the last path segment of picUrl, so ".../files/x.jpg" is looked
        // up as "x.jpg". The bytes 0xFF 0xD8 are the JPEG start-of-image marker, which shows the
        // photo itself was uploaded.
        byte[] stored = server.store().files.get(mine.picUrl.substring(mine.picUrl.lastIndexOf('/') + 1));
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);

        // Switches to the supervising account to see the same task from the dispatch side.
        loginAs("zhujian");
        TaskListActivity sup = fromHomeTile(TaskListActivity.class);
        waitFor(() -> rows(sup) == 1);
        // Counts for the task: none completed on time, one open (the HA record), and one completed
        // late (this report).
        assertEquals("0", text(row(sup, 0), R.id.tv_complete));
        assertEquals("1", text(row(sup, 0), R.id.tv_no_complete));
        assertEquals("1", text(row(sup, 0), R.id.tv_time_out_complete));
        click(sup, 0);
        TaskItemActivity items = open(TaskItemActivity.class);
        waitFor(() -> rows(items) == 2);
        assertEquals("超时完成", text(row(items, 0), R.id.tv_state));
        click(items, 0);
        TaskItemDetailActivity detail = open(TaskItemDetailActivity.class);
        assertEquals("杂物已清理", text(detail, R.id.tv_task_des));
        // The detail grid holds exactly the one photo sent with the report.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_scene_photo)).getAdapter().getCount());
    }

    @Test
    public void theReportTakesFivePhotosAtMostAndNeedsADescription() throws Exception {
        Store.Exec mine = exec(task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00"), HD, null);
        loginAs("shigong");
        TaskListFbActivity list = fromHomeTile(TaskListFbActivity.class);
        waitFor(() -> rows(list) == 1);
        click(list, 0);
        TaskItemDetailFbActivity form = open(TaskItemDetailFbActivity.class);
        GridView photos = form.findViewById(R.id.gv_scene_photo);
        File photo = jpeg();
        // Four picks give five grid items. The fifth pick again taps the last cell and leaves the
        // count at five.
        for (int i = 0; i < 4; i++) addPhoto(form, photo);
        assertEquals(5, photos.getAdapter().getCount());
        addPhoto(form, photo);
        assertEquals(5, photos.getAdapter().getCount());

        form.findViewById(R.id.btn_confirm).performClick();
        sure("确定保存记录？");
        // With the description left empty, confirming shows this toast instead of uploading.
        assertEquals("请输入任务描述", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // The record stays open and the form stays on screen, so nothing was submitted.
        assertFalse(mine.done);
        assertFalse(form.isFinishing());
    }

    @Test
    public void myReportOnAFinishedTaskShowsReadOnlyFromTheListAndFromItsMessage() throws Exception {
        Store.Task t = task("消防通道清理", "2024-05-02 08:00:00", "2024-05-09 18:00");
        // The record is finished an hour before the deadline and given a picUrl under the server's
        // files path, so the read-only grid has one photo.
        exec(t, HD, "2024-05-09 17:00:00").picUrl = server.baseUrl() + "files/a.jpg";
        loginAs("shigong");
        TaskListFbActivity list = fromHomeTile(TaskListFbActivity.class);
        waitFor(() -> rows(list) == 1);
        click(list, 0);
        TaskItemDetailFbActivity fromList = open(TaskItemDetailFbActivity.class);
        // The form fills its fields from the server after opening, so the test waits for the
        // description to arrive.
        waitFor(() -> text(fromList, R.id.edt_task_des).length() > 0);

        message(HD, t, HD);
        // Opens the same report through the message route instead of the list.
        TaskItemDetailFbActivity fromMessage = fromMessage(TaskItemDetailFbActivity.class);
        waitFor(() -> text(fromMessage, R.id.tv_task_title).length() > 0);

        // Both entry routes must show an identical read-only report: no save bar, a disabled
        // description, the execution time and one photo.
        for (Activity report : Arrays.asList(fromList, fromMessage)) {
            assertEquals("消防通道清理", text(report, R.id.tv_task_title));
            assertEquals("2024-05-09 18:00", text(report, R.id.tv_task_complete_time));
            assertEquals(View.GONE, report.findViewById(R.id.view_save).getVisibility());
            assertFalse(report.findViewById(R.id.edt_task_des).isEnabled());
            assertEquals("已按要求完成", text(report, R.id.edt_task_des));
            assertEquals("2024-05-09 17:00:00", text(report, R.id.tv_zhi_xing_time));
            assertEquals(1, ((GridView) report.findViewById(R.id.gv_scene_photo)).getAdapter().getCount());
        }
    }

    // ---- helpers

    static File jpeg() throws Exception {
        // Writes a 40×30 RGB image as a genuine JPEG temp file, so uploads carry valid image
        // bytes.
        File f = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Taps the grid's add cell, picks 从图库中选择 and hands back the photo as the gallery would. */
    static void addPhoto(Activity form, File photo) throws Exception {
        // Granted first so the gallery pick is not held up by a storage permission request.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = form.findViewById(R.id.gv_scene_photo);
        // The add cell is the grid's last item. On an empty grid that is index 0.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = pop.getContentView().findViewById(R.id.pop_list);
        // Clicks the popup row's own view at position 1, which starts the pick intent.
        items.getAdapter().getView(1, null, items).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Answers that pick intent with RESULT_OK and the file's URI, as a real gallery would, so
        // the form adds the photo.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> true);
    }
}
