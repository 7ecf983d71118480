/*
 * Robolectric tests drive the daily pre-shift and post-shift record screens the way users do,
 * through the home tile, the add button, the photo grids and the confirm dialogs. Each test logs
 * in as a role, often seeds `server.store()` first, then asserts on two things: what reached the
 * store and what the lists, counts, details and viewer show. Static helpers at the end build the
 * screens, fake the gallery and camera answers, drag lists to load more and pass results back.
 * FireApprovalActivityTest reuses these helpers. Row positions count the lists' leading rows, so
 * one record sits after them, at position 1 or 2.
 */
package com.ixvivel.mobile_jchxq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.util.FileUtil;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

public class DailyManageActivityTest extends AppTestBase {

    /**
     * Two unit names the tests look up in `server.store().units`; HD is the unit the uploads and
     * seeded records belong to, and HA serves as the unit that has not uploaded.
     */
    private static final String HD = "宏达建筑工程有限公司", HA = "恒安机电安装有限公司";

    @Test
    public void reportingUnitUploadsAPreShiftRecordThatShowsInItsListAndDetail() throws Exception {
        // At 08:30 the pre-shift upload counts as on time: the stored state is 2 and the row reads
        // 按时上传, unlike the 09:30 run in the next test, which gets state 3.
        clock(8, 30);
        loginAs("shigong");
        DailySecondManagementActivity list = openTile(R.id.daily_management_ll, DailySecondManagementActivity.class);
        Fragment page = page(list, 0);
        View add = page.getView().findViewById(R.id.add_btn);
        // The add button only shows once the page has loaded, so tapping it any earlier would do
        // nothing.
        waitFor(() -> add.getVisibility() == View.VISIBLE);

        add.performClick();
        NewDailyReportActivity form = open(NewDailyReportActivity.class);
        assertEquals("新建-日间班前", form.getTitle().toString());
        pickPhoto(form, R.id.photo_bqjh_gv);
        pickPhoto(form, R.id.photo_aqjsjd_gv);
        pickPhoto(form, R.id.photo_aqtjjcqrb_gv);
        confirm(form);
        sure();
        assertTrue(form.isFinishing());

        Store.Daily d = server.store().daily.get(0);
        assertEquals(1, d.manageType);
        assertEquals(1, d.recordType);
        assertEquals(2, d.state);
        assertEquals("张伟", d.uploader);
        // Each of the first two grids got one photo, so each URL list holds exactly one entry,
        // with no commas.
        assertEquals(1, d.talkUrl.split(",").length);
        assertEquals(1, d.technologyUrl.split(",").length);
        // The store keys uploaded files by the last path segment of their URL, so the check-table
        // URL leads to the bytes that were sent.
        byte[] jpeg = server.store().files.get(d.checkUrl.substring(d.checkUrl.lastIndexOf('/') + 1));
        // 0xFFD8 is the JPEG start-of-image marker, which shows the photo went up as a JPEG file.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));

        // The form only finished, so its result reaches the list just when it is handed over by
        // hand here. That hand-off is what makes the page reload.
        returnResult(form, list);
        ListView rows = list(page, R.id.fb_record_pull_lv);
        // One leading row plus the new record gives 2, which is why the record sits at position 1.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("按时上传", text(row(rows, 1), R.id.upload_date_tv));
        rows.performItemClick(null, 1, 1);
        DailyReportDetailActivity detail = open(DailyReportDetailActivity.class);
        GridView talk = detail.findViewById(R.id.photo_bqjh_gv);
        waitFor(() -> talk.getAdapter().getCount() == 1);
        assertEquals(View.GONE, detail.findViewById(R.id.unit_ll).getVisibility());
        // The reporting unit's detail hides the unit row but shows the record's own creation date.
        assertEquals(d.createDate, text(detail, R.id.date_tv_one));

        talk.performItemClick(null, 0, 0);
        CommonPictureViewActivity viewer = open(CommonPictureViewActivity.class);
        // Photos opened from a detail screen can only be viewed, so the viewer hides its delete
        // button.
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void supervisorSeesTheDayCountsAndOpensTheDayAndItsRecords() throws Exception {
        clock(9, 30);
        loginAs("shigong");
        // Two uploads by HD at 09:30 under manage type 1: a pre-shift record (type 1) with its
        // three grids, then a night approval (type 3, manage type 2) with its one grid.
        upload("1", "1", R.id.photo_bqjh_gv, R.id.photo_aqjsjd_gv, R.id.photo_aqtjjcqrb_gv);
        upload("2", "3", R.id.photo_yjsgspb_gv);
        // The store lists the pre-shift upload first, and at 09:30 it is late, so its state is 3.
        assertEquals(3, server.store().daily.get(0).state);

        loginAs("jianli");
        DailyManageActivity days = openTile(R.id.daily_management_ll, DailyManageActivity.class);
        ExpandableListView day = (ExpandableListView) list(days.getSupportFragmentManager().findFragmentByTag("standard_dynamic"), R.id.record_pull_lv);
        waitFor(() -> day.getExpandableListAdapter().getGroupCount() == 1);
        View counts = day.getExpandableListAdapter().getChildView(0, 0, true, null, day);
        assertEquals("今天", text(day.getExpandableListAdapter().getGroupView(0, true, null, day), R.id.title_tv));
        assertEquals("按时上传:", text(counts, R.id.before_upload_desc_tv));
        // The four counts are should, on time, not uploaded and late: both units should upload,
        // none did so on time, HA did not upload at all and HD's 09:30 upload was late. That gives
        // 2 0 1 1.
        assertEquals("2 0 1 1", text(counts, R.id.before_should_upload_tv) + " " + text(counts, R.id.before_uploaded_tv)
                + " " + text(counts, R.id.before_not_uploaded_tv) + " " + text(counts, R.id.before_timeout_uploaded_tv));
        assertEquals("0", text(counts, R.id.after_uploaded_tv));
        assertEquals(View.GONE, counts.findViewById(R.id.night_construction_approval_ll).getVisibility());

        days.findViewById(R.id.rb_dynamic_industry).performClick();
        ExpandableListView night = (ExpandableListView) list(days.getSupportFragmentManager().findFragmentByTag("dynamic_industry"), R.id.record_pull_lv);
        waitFor(() -> night.getExpandableListAdapter().getGroupCount() == 1);
        counts = night.getExpandableListAdapter().getChildView(0, 0, true, null, night);
        assertEquals("已上传:", text(counts, R.id.before_upload_desc_tv));
        assertEquals(View.VISIBLE, counts.findViewById(R.id.night_construction_approval_ll).getVisibility());
        // On the night tab the counts are should, uploaded and not uploaded: HD uploaded the
        // approval and HA did not, which gives 2 1 1.
        assertEquals("2 1 1", text(counts, R.id.night_should_upload_tv) + " " + text(counts, R.id.night_uploaded_tv)
                + " " + text(counts, R.id.night_not_uploaded_tv));
        assertEquals("0", text(counts, R.id.before_uploaded_tv));

        // Clicking the expanded day's entry opens the per-unit screen for that day.
        day.performItemClick(null, 2, 0);
        DailySecondManagementActivity byUnit = open(DailySecondManagementActivity.class);
        ListView rows = list(page(byUnit, 0), R.id.record_pull_lv);
        // The count has one row per unit, HD then HA, after 2 leading rows, so the count is 4.
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // The supervisor gets no long-press listener, so supervisors cannot delete; compare the
        // zhujian test below.
        assertNull(rows.getOnItemLongClickListener());
        assertEquals(HD + " 张伟 超时上传", text(row(rows, 2), R.id.unit_tv) + " " + text(row(rows, 2), R.id.name_tv)
                + " " + text(row(rows, 2), R.id.state_tv));
        assertEquals(HA + " 未上传", text(row(rows, 3), R.id.unit_tv) + " " + text(row(rows, 3), R.id.state_tv));
        rows.performItemClick(null, 3, 3);
        // A unit with no upload has no detail to open, so clicking its row only shows a toast.
        assertEquals("暂无详细信息", ShadowToast.getTextOfLatestToast());
        rows.performItemClick(null, 2, 2);
        DailyReportDetailActivity detail = open(DailyReportDetailActivity.class);
        waitFor(() -> text(detail, R.id.unit_tv).equals(HD));
        assertEquals("张伟", text(detail, R.id.report_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.unit_ll).getVisibility());
    }

    @Test
    public void theDayCountsArePaged() throws Exception {
        // These are post-shift records, one for each of the 25 days before today.
        for (int i = 1; i <= 25; i++) {
            daily(HA, 1, 2, 2, LocalDate.now().minusDays(i) + " 18:00:00");
        }
        loginAs("jianli");
        DailyManageActivity days = openTile(R.id.daily_management_ll, DailyManageActivity.class);
        View pull = find(days.getSupportFragmentManager().findFragmentByTag("standard_dynamic"), R.id.record_pull_lv);
        ExpandableListView groups = (ExpandableListView) ((PullToRefreshBase<?>) pull).getRefreshableView();
        // The first page holds 20 day groups. After the pull-up there are 26: today plus all 25
        // past days, with the oldest at index 25.
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 20);
        pullUp(pull);
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 26);
        assertEquals(LocalDate.now().minusDays(25).toString(),
                text(groups.getExpandableListAdapter().getGroupView(25, true, null, groups), R.id.title_tv));
    }

    @Test
    public void unitType0DeletesARecordByLongPress() throws Exception {
        daily(HD, 1, 2, 2, LocalDate.now() + " 18:00:00");
        loginAs("zhujian");
        // The screen is started directly with the date and manage-type extras that a day click
        // would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailySecondManagementActivity.class)
                .putExtra("date", LocalDate.now().toString()).putExtra("manageType", "1");
        DailySecondManagementActivity byUnit = Robolectric.buildActivity(DailySecondManagementActivity.class, intent).setup().get();
        tab(byUnit, 1);
        ListView rows = list(page(byUnit, 1), R.id.record_pull_lv);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // The seeded record is on the post-shift tab at index 1, where HD's row shows 已上传.
        assertEquals("已上传", text(row(rows, 2), R.id.state_tv));

        // The long-press is called through the listener itself, so no touch events are needed.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
        sure();
        waitFor(() -> "数据删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().daily.isEmpty());
        // After the delete the list reloads, and HD's row shows 未上传 again.
        waitFor(() -> text(row(rows, 2), R.id.state_tv).equals("未上传"));
    }

    @Test
    public void aReturnFromTheFormAfterAPullUpListsPageOneOnce() throws Exception {
        for (int i = 1; i <= 25; i++) {
            daily(HD, 1, 1, 2, LocalDate.now().minusDays(i) + " 08:00:00");
        }
        loginAs("shigong");
        DailySecondManagementActivity list = openTile(R.id.daily_management_ll, DailySecondManagementActivity.class);
        Fragment page = page(list, 0);
        ListView rows = list(page, R.id.fb_record_pull_lv);
        // 25 records, but only 20 arrive with the first page, plus one leading row: 21.
        waitFor(() -> rows.getAdapter().getCount() == 21);
        pullUp(find(page, R.id.fb_record_pull_lv));
        // After the pull-up, all 25 are shown: 1 + 25 = 26.
        waitFor(() -> rows.getAdapter().getCount() == 26);

        page.getView().findViewById(R.id.add_btn).performClick();
        NewDailyReportActivity form = open(NewDailyReportActivity.class);
        form.finish();
        returnResult(form, list);
        // The reload after the return has to replace the 26 rows with page one, not append page
        // one to them. The expected count is 1 + 20 = 21.
        waitFor(() -> rows.getAdapter().getCount() == 21);
    }

    @Test
    public void eachRecordTypeAsksForItsOwnPhotos() throws Exception {
        loginAs("shigong");
        NewDailyReportActivity form = form("1", "1");
        confirm(form);
        // The form checks its grids in screen order and names the first empty one, so each photo
        // picked moves the toast on to the next grid.
        assertEquals("班前讲话照片不能为空！", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, R.id.photo_bqjh_gv);
        confirm(form);
        assertEquals("安全技术交底照片不能为空！", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, R.id.photo_aqjsjd_gv);
        confirm(form);
        assertEquals("安全条件检查确认表照片不能为空！", ShadowToast.getTextOfLatestToast());

        form = form("2", "2");
        assertEquals("新建-夜间班后", form.getTitle().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.bh_ll).getVisibility());
        confirm(form);
        assertEquals("安全条件检查确认表照片不能为空！", ShadowToast.getTextOfLatestToast());

        form = form("2", "3");
        // A night approval form (manage type 2, record type 3) hides the pre-shift section and
        // asks only for the approval table.
        assertEquals(View.GONE, form.findViewById(R.id.bq_ll).getVisibility());
        confirm(form);
        assertEquals("夜间施工审批表照片不能为空！", ShadowToast.getTextOfLatestToast());
        // No failed check sends anything to the store.
        assertTrue(server.store().daily.isEmpty());
    }

    @Test
    public void aGridTakesFivePhotosAndTheViewerDeletesOne() throws Exception {
        loginAs("shigong");
        NewDailyReportActivity form = form("2", "3");
        GridView grid = form.findViewById(R.id.photo_yjsgspb_gv);
        // One camera shot and four gallery picks fill the grid to its 5-photo limit.
        takePhoto(form, R.id.photo_yjsgspb_gv);
        for (int i = 0; i < 4; i++) {
            pickPhoto(form, R.id.photo_yjsgspb_gv);
        }
        assertEquals(5, grid.getAdapter().getCount());
        // Once full, the last cell hides its add picture, so no sixth photo can be added.
        assertEquals(View.GONE, grid.getAdapter().getView(4, null, grid).findViewById(R.id.ly_add_pic).getVisibility());

        grid.performItemClick(null, 1, 1);
        CommonPictureViewActivity viewer = open(CommonPictureViewActivity.class);
        // Position 1 is the second of five photos. After the delete the viewer shows 1/4: the
        // first of the four photos left.
        assertEquals("2/5", text(viewer, R.id.indicator));
        viewer.findViewById(R.id.iv_delete).performClick();
        assertEquals("1/4", text(viewer, R.id.indicator));
        viewer.findViewById(R.id.iv_common_back).performClick();
        returnResult(viewer, form);
        // After the viewer's result the grid has 4 photos and the add cell again, so the count is
        // still 5. That is why 4 URLs are uploaded.
        assertEquals(5, grid.getAdapter().getCount());

        confirm(form);
        sure();
        assertEquals(4, server.store().daily.get(0).approvalUrl.split(",").length);
    }

    @Test
    public void aStoppedUnitCannotUploadAndLosesTheAddButton() throws Exception {
        // This seeded late post-shift record of HD's shows later on the post-shift tab.
        daily(HD, 1, 2, 3, LocalDate.now() + " 19:00:00");
        loginAs("shigong");
        NewDailyReportActivity form = form("1", "2");
        pickPhoto(form, R.id.photo_bh_aqtjjcqrb_gv);
        // The unit is stopped only after the form opened, so the refusal comes from the upload
        // itself.
        server.store().units.stream().filter(u -> u.unitName.equals(HD)).findFirst().get().workState = 0;
        confirm(form);
        waitFor(() -> "停工期间不能上传".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Only the seeded record is in the store; the refused upload added none.
        assertEquals(1, server.store().daily.size());

        DailySecondManagementActivity list = openTile(R.id.daily_management_ll, DailySecondManagementActivity.class);
        tab(list, 1);
        Fragment page = page(list, 1);
        ListView rows = list(page, R.id.fb_record_pull_lv);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("超时上传", text(row(rows, 1), R.id.upload_date_tv));
        // For a stopped unit the page hides its add button.
        assertEquals(View.GONE, page.getView().findViewById(R.id.add_btn).getVisibility());
    }

    // ---- helpers

    static void clock(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        // Fixes the server's clock at today's hour and minute in the system zone; the test clock
        // decides whether an upload counts as on time or late.
        server.setClock(Clock.fixed(LocalDate.now().atTime(LocalTime.of(hour, minute)).atZone(zone).toInstant(), zone));
    }

    /**
     * Seeds a daily record directly into the store, with empty photo URLs and 张伟 as uploader.
     * `get()` throws if no unit has that name.
     */
    static Store.Daily daily(String unitName, int manageType, int recordType, int state, String createDate) {
        Store.Daily d = new Store.Daily();
        // The id is built from the current count, so ids stay distinct only while nothing is
        // removed between seedings.
        d.recordId = "daily-" + server.store().daily.size();
        d.unitId = server.store().units.stream().filter(u -> u.unitName.equals(unitName)).findFirst().get().unitId;
        d.uploader = "张伟";
        d.manageType = manageType;
        d.recordType = recordType;
        d.state = state;
        d.createDate = createDate;
        d.talkUrl = d.technologyUrl = d.checkUrl = d.approvalUrl = "";
        server.store().daily.add(d);
        return d;
    }

    /** Opens a home tile from the main screen, as the user does. */
    static <T extends Activity> T openTile(int tile, Class<T> screen) {
        // Builds a fresh main screen each time, so whichever login came last decides which screen
        // the tile opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tile).performClick();
        return open(screen);
    }

    /** The pager page at index, on the radio tab shown. */
    static Fragment page(FragmentActivity screen, int index) {
        // Only the fragment on the radio tab being shown is visible. Its child fragments are the
        // pager's pages, and index picks one.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getChildFragmentManager().getFragments().get(index);
            }
        }
        throw new AssertionError("no page");
    }

    /** Taps the tab at index of the tab strip. */
    static void tab(Activity screen, int index) {
        // The tab strip's first child holds the tab views; index counts among them.
        ViewGroup strip = screen.findViewById(R.id.indicator);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
    }

    /** The list inside the pull-to-refresh view of a screen, page or view. */
    static ListView list(Object in, int id) {
        return (ListView) ((PullToRefreshBase<?>) find(in, id)).getRefreshableView();
    }

    static View find(Object in, int id) {
        if (in instanceof Fragment) in = ((Fragment) in).getView();
        // Anything that is not a Fragment or an Activity is cast to View. A fragment whose view is
        // not yet created passes null through.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /** The row view the list shows at position (headers included). */
    static View row(ListView rows, int position) {
        // With no view to reuse, the adapter builds a fresh row from its current data, so repeated
        // calls see updates. The result is not the row on screen.
        return rows.getAdapter().getView(position, null, rows);
    }

    static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    /** Drags the list up from its last row, past the footer's height, and lets go. */
    static void pullUp(View pull) throws Exception {
        ListView rows = (ListView) ((PullToRefreshBase<?>) pull).getRefreshableView();
        // The list must already be at its last row, idled for 100 ms so the scroll settles, before
        // the drag can pull up from the bottom.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Down at y 400, a move to 300, then a jump to -600 that lies well past the footer, and
        // the lift there. All events share one timestamp.
        float[] ys = {400, 300, -600, -600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    /** The new-record screen as the add button of the record type's page starts it. */
    static NewDailyReportActivity form(String manageType, String recordType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDailyReportActivity.class)
                .putExtra("manageType", manageType).putExtra("recordType", recordType);
        return Robolectric.buildActivity(NewDailyReportActivity.class, intent).setup().get();
    }

    static void upload(String manageType, String recordType, int... grids) throws Exception {
        NewDailyReportActivity form = form(manageType, recordType);
        for (int grid : grids) {
            pickPhoto(form, grid);
        }
        confirm(form);
        sure();
    }

    /** Taps the grid's add cell, picks 从图库中选择 and hands back a small JPEG as the gallery does. */
    static void pickPhoto(Activity screen, int grid) throws Exception {
        // Menu item 1 is the gallery choice; the test asserts that it started a pick.
        Intent pick = photoMenu(screen, grid, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = jpeg(File.createTempFile("photo", ".jpg"));
        // The result carries the temp file's URI, as a gallery would return it; waiting afterwards
        // lets the screen take the photo in before the next step.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor(() -> true);
    }

    /** Taps the grid's add cell, picks 拍照 and writes a small JPEG where the camera is asked to. */
    static void takePhoto(Activity screen, int grid) throws Exception {
        // FileUtil keeps the files folder of the run's first test in a static: let it choose this test's
        Field chosen = FileUtil.class.getDeclaredField("mGetSDpath");
        chosen.setAccessible(true);
        // Resetting the static flag makes setWorkPath pick this test's folder again, so getImgPath
        // points at the folder the screen uses now.
        chosen.set(null, false);
        FileUtil.setWorkPath(RuntimeEnvironment.getApplication(), "jky/Mobile_XJC/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent shot = photoMenu(screen, grid, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data; the screen reads the file named by EXTRA_OUTPUT, so
        // the JPEG is written there under that URI's last segment.
        jpeg(new File(FileUtil.getImgPath(), out.getLastPathSegment()));
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
        waitFor(() -> true);
    }

    /** Taps the item of the add cell's menu; answers the intent it starts. */
    private static Intent photoMenu(Activity screen, int grid, int item) {
        // Storage permissions are granted before the tap, so the screen never has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView gv = screen.findViewById(grid);
        // The add cell is the grid's last cell, whatever the number of photos before it.
        gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = pop.getContentView().findViewById(R.id.pop_list);
        items.getAdapter().getView(item, null, items).performClick();
        // The menu item started an activity for a result; its intent is what the caller answers.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static File jpeg(File f) throws Exception {
        // Makes a 40×30 bitmap in one solid colour and saves it as a JPEG at quality 90, which
        // keeps each photo file small.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** btn_confirm, then 确定 on "确定保存记录？". */
    static void confirm(Activity form) throws Exception {
        form.findViewById(R.id.btn_confirm).performClick();
        sure();
    }

    /** Waits for a SimpleDialog and taps 确定. */
    static void sure() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // After the tap, the wait lets the save or delete the dialog started carry on.
        waitFor(() -> true);
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void returnResult(Activity child, Activity parent) {
        // The child's own starting intent is passed back, so the parent matches the result to the
        // request it made. It carries the child's result code and data as they stand.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
