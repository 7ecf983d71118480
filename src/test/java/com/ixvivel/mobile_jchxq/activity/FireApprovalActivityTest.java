/*
 * Robolectric tests cover the hot-work report screens: the reporting unit's own list and form, and
 * the two-tab today and all screen that other roles see, with its level filter, paging and
 * long-press delete. Most reuse the helpers of DailyManageActivityTest for tiles, lists, photos,
 * dialogs and results. Reports are seeded with the local fire helper, and the assertions check
 * both the store and the rows shown. Row counts here include 2 leading rows, so one report appears
 * as a count of 3, at position 2.
 */
package com.ixvivel.mobile_jchxq.activity;

import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.confirm;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.list;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.openTile;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.pickPhoto;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.pullUp;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.returnResult;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.row;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.sure;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.tab;
import static com.ixvivel.mobile_jchxq.activity.DailyManageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class FireApprovalActivityTest extends AppTestBase {

    private static final String HD = "宏达建筑工程有限公司", HA = "恒安机电安装有限公司";

    @Test
    public void reportingUnitFilesAReportThatShowsInItsListAndInTheSupervisorsTodayTab() throws Exception {
        loginAs("shigong");
        FbFireApprovalActivity mine = openTile(R.id.fire_approval_ll, FbFireApprovalActivity.class);
        mine.findViewById(R.id.add_btn).performClick();
        NewFireApprovalActivity form = open(NewFireApprovalActivity.class);
        ((EditText) form.findViewById(R.id.fire_address_et)).setText("3号楼地下室");
        ((EditText) form.findViewById(R.id.fire_person_et)).setText("王焊工");
        ((EditText) form.findViewById(R.id.see_person_et)).setText("李看火");
        form.findViewById(R.id.ll_fire_level).performClick();
        // In the form's level popup index 1 is 二级动火, and it is stored as level 2.
        pickLevel(1);
        assertEquals("二级动火", text(form, R.id.tv_level_name));
        pickPhoto(form, R.id.gv_scene_photo);
        confirm(form);
        sure();
        assertTrue(form.isFinishing());

        Store.Fire f = server.store().fires.get(0);
        assertEquals("3号楼地下室 王焊工 李看火 2", f.address + " " + f.useFire + " " + f.seeFire + " " + f.level);
        // The photo's file is in the store under the last segment of its URL.
        assertTrue(server.store().files.containsKey(f.picUrl.substring(f.picUrl.lastIndexOf('/') + 1)));

        returnResult(form, mine);
        ListView rows = list(mine, R.id.fb_record_pull_lv);
        // 2 leading rows plus the new report: 3.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        View row = row(rows, 2);
        assertEquals("王焊工 3号楼地下室 二级动火", text(row, R.id.fire_person_tv) + " " + text(row, R.id.fire_address_tv)
                + " " + text(row, R.id.fire_level_tv));
        rows.performItemClick(null, 2, 2);
        FireApprovalDetailActivity detail = open(FireApprovalDetailActivity.class);
        waitFor(() -> text(detail, R.id.fire_address_et).equals("3号楼地下室"));
        assertEquals("王焊工 李看火 二级动火", text(detail, R.id.fire_person_et) + " " + text(detail, R.id.see_person_et)
                + " " + text(detail, R.id.tv_level_name));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_scene_photo)).getAdapter().getCount());
        mine.findViewById(R.id.fire_level_ll).performClick();
        pickLevel(1);
        // In the filter popup 二级动火 sits at index 2 (see the next test), so index 1 picks some
        // other level. The level-2 report drops out, and only the 2 leading rows are left.
        waitFor(() -> mine.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(2, rows.getAdapter().getCount());

        loginAs("jianli");
        FireApprovalActivity all = openTile(R.id.fire_approval_ll, FireApprovalActivity.class);
        // Here the pager pages are top-level fragments, so the local page helper takes them by
        // index rather than going through a visible parent.
        ListView today = list(page(all, 0), R.id.record_pull_lv);
        waitFor(() -> today.getAdapter().getCount() == 3);
        assertEquals(HD + " 二级动火", text(row(today, 2), R.id.unit_name_tv) + " " + text(row(today, 2), R.id.fire_level_tv));
    }

    @Test
    public void supervisorSplitsTodayFromAllAndFiltersByLevel() throws Exception {
        String today = LocalDate.now().toString();
        fire(HD, 1, today + " 08:00:00");
        fire(HA, 2, today + " 09:00:00");
        fire(HD, 2, LocalDate.now().minusDays(1) + " 10:00:00");
        loginAs("jianli");
        FireApprovalActivity screen = openTile(R.id.fire_approval_ll, FireApprovalActivity.class);
        Fragment todayPage = page(screen, 0);
        ListView todayRows = list(todayPage, R.id.record_pull_lv);
        // Today's two reports plus 2 leading rows make 4. HA's 09:00 report is at row 2, so the
        // newest comes first.
        waitFor(() -> todayRows.getAdapter().getCount() == 4);
        assertNull(todayRows.getOnItemLongClickListener());
        assertEquals(HA + " 二级动火", text(row(todayRows, 2), R.id.unit_name_tv) + " " + text(row(todayRows, 2), R.id.fire_level_tv));
        tab(screen, 1);
        ListView allRows = list(page(screen, 1), R.id.record_pull_lv);
        // The all tab also holds yesterday's report: 3 + 2 = 5.
        waitFor(() -> allRows.getAdapter().getCount() == 5);

        todayPage.getView().findViewById(R.id.fire_level_ll).performClick();
        pickLevel(2);
        // The filter set on the today page applies to both tabs. Today keeps only HA's level-2
        // report (1 + 2 = 3); all keeps HA's and yesterday's (2 + 2 = 4).
        waitFor(() -> todayRows.getAdapter().getCount() == 3 && allRows.getAdapter().getCount() == 4);
        assertEquals("二级动火", text(todayPage.getView(), R.id.fire_level_select_tv));
        assertEquals(HA, text(row(todayRows, 2), R.id.unit_name_tv));
    }

    @Test
    public void unitType0DeletesAReportByLongPress() throws Exception {
        fire(HD, 1, LocalDate.now() + " 08:00:00");
        loginAs("zhujian");
        FireApprovalActivity screen = openTile(R.id.fire_approval_ll, FireApprovalActivity.class);
        Fragment todayPage = page(screen, 0);
        ListView rows = list(todayPage, R.id.record_pull_lv);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // zhujian, unlike jianli, gets a long-press listener on the rows.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
        sure();
        waitFor(() -> "数据删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().fires.isEmpty());
        waitFor(() -> todayPage.getView().findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void aDeleteAfterAPullUpListsPageOneOnce() throws Exception {
        for (int i = 0; i < 25; i++) {
            fire(HD, 1, String.format("%s 08:%02d:00", LocalDate.now(), i));
        }
        loginAs("zhujian");
        FireApprovalActivity screen = openTile(R.id.fire_approval_ll, FireApprovalActivity.class);
        View pull = page(screen, 0).getView().findViewById(R.id.record_pull_lv);
        ListView rows = list(pull, R.id.record_pull_lv);
        // The first page brings 20 of 25 reports, plus 2 leading rows: 22. The pull-up then shows
        // all 25: 27.
        waitFor(() -> rows.getAdapter().getCount() == 22);
        pullUp(pull);
        waitFor(() -> rows.getAdapter().getCount() == 27);

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
        sure();
        waitFor(() -> "数据删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reload after the delete lists page one again, 20 + 2 = 22, rather than adding it to
        // the 27 rows.
        waitFor(() -> rows.getAdapter().getCount() == 22);
        assertEquals(24, server.store().fires.size());
    }

    @Test
    public void theFormNamesEachEmptyFieldAndTakesAtMostFivePhotos() throws Exception {
        loginAs("shigong");
        NewFireApprovalActivity form = Robolectric.buildActivity(NewFireApprovalActivity.class).setup().get();
        // The checks run field by field in screen order, so each field filled moves the toast on
        // to the next one.
        confirm(form);
        assertEquals("动火地点不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.fire_address_et)).setText("钢结构平台");
        confirm(form);
        assertEquals("动火人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.fire_person_et)).setText("赵焊工");
        confirm(form);
        assertEquals("看火人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.see_person_et)).setText("钱看火");
        confirm(form);
        assertEquals("现场照片不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().fires.isEmpty());

        GridView grid = form.findViewById(R.id.gv_scene_photo);
        for (int i = 0; i < 5; i++) {
            pickPhoto(form, R.id.gv_scene_photo);
        }
        assertEquals(5, grid.getAdapter().getCount());
        confirm(form);
        sure();
        Store.Fire f = server.store().fires.get(0);
        // No level was picked, so the report is saved with level 1.
        assertEquals(1, f.level);
        assertEquals(5, f.picUrl.split(",").length);
    }

    @Test
    public void theAllTabIsPaged() throws Exception {
        for (int i = 0; i < 25; i++) {
            // The levels alternate, and the minutes 00 to 24 keep the creation times distinct.
            fire(HD, 1 + i % 2, String.format("%s 08:%02d:00", LocalDate.now(), i));
        }
        loginAs("jianli");
        FireApprovalActivity screen = openTile(R.id.fire_approval_ll, FireApprovalActivity.class);
        tab(screen, 1);
        View pull = page(screen, 1).getView().findViewById(R.id.record_pull_lv);
        ListView rows = list(pull, R.id.record_pull_lv);
        waitFor(() -> rows.getAdapter().getCount() == 22);
        pullUp(pull);
        waitFor(() -> rows.getAdapter().getCount() == 27);
        // Newest first, so the last row, 26, is the 08:00 report, which is the oldest.
        assertEquals(LocalDate.now() + " 08:00:00", text(row(rows, 26), R.id.date_tv));
    }

    @Test
    public void aNewReportAfterAPullUpReloadsPageOneInPlaceOfTheRowsShown() throws Exception {
        for (int i = 0; i < 21; i++) {
            fire(HD, 1, String.format("%s 08:%02d:00", LocalDate.now(), i));
        }
        loginAs("shigong");
        FbFireApprovalActivity mine = openTile(R.id.fire_approval_ll, FbFireApprovalActivity.class);
        ListView rows = list(mine, R.id.fb_record_pull_lv);
        // The first page holds 20 of 21 reports (22 rows); the pull-up adds the 21st (23 rows).
        waitFor(() -> rows.getAdapter().getCount() == 22);
        pullUp(mine.findViewById(R.id.fb_record_pull_lv));
        waitFor(() -> rows.getAdapter().getCount() == 23);
        mine.findViewById(R.id.add_btn).performClick();
        // The store gains a report as if the form had saved one, and then the form's RESULT_OK is
        // answered by hand.
        fire(HD, 2, LocalDate.now() + " 09:00:00");
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> rows.getAdapter().getCount() != 23);
        // The reload after the new report lists page one again, 20 + 2 = 22, in place of the rows
        // shown before it.
        assertEquals(22, rows.getAdapter().getCount());
        BlackListActivityTest.pullOffline(mine.findViewById(R.id.fb_record_pull_lv), false);
    }

    // ---- helpers

    static Store.Fire fire(String unitName, int level, String createDate) {
        // Seeds a report straight into the store. The id comes from the store's size, and the
        // address includes the id so each row can be told apart. `get()` throws if the unit name
        // is unknown.
        Store.Fire f = new Store.Fire();
        f.recordId = "fire-" + server.store().fires.size();
        f.unitId = server.store().units.stream().filter(u -> u.unitName.equals(unitName)).findFirst().get().unitId;
        f.level = level;
        f.createDate = createDate;
        f.address = "基坑" + f.recordId;
        f.useFire = "周焊工";
        f.seeFire = "吴看火";
        f.picUrl = "";
        server.store().fires.add(f);
        return f;
    }

    static Fragment page(FireApprovalActivity screen, int index) {
        // Top-level fragments are taken in order, so index 0 is today's page and 1 is the all
        // page.
        return screen.getSupportFragmentManager().getFragments().get(index);
    }

    /** Picks the level at index in the level popup that is showing. */
    static void pickLevel(int index) {
        // Reads the level list from the most recent popup, so the popup has to be open before this
        // call. The item's view is built through the adapter and then clicked.
        ListView levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_type);
        levels.getAdapter().getView(index, null, levels).performClick();
    }
}
