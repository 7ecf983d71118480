/*
 * Drives the hidden-danger screens under Robolectric as the shigong account. The shared check
 * helper seeds checks into the stub server's store. Each test then logs in, builds or opens the
 * screens, and waits for their asynchronous loads before it reads rows. Rows are compared as
 * '|'-joined text such as time|content|level|state. Changes made through the forms are read back
 * from the seeded Store.Check objects, whose state and reviews fields the server updates. Before
 * each test the shadow environment reports external storage as mounted.
 */
package com.ixvivel.mobile_jchxq.activity;

import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.HA;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.HD;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.addPhoto;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.check;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.click;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.clickPopRow;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.detail;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.label;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.listOf;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.pickDate;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.popRows;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.rows;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.save;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.sure;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.text;
import static com.ixvivel.mobile_jchxq.activity.HiddenListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Hidden-danger checks, reporting side, as shigong of 宏达建筑工程有限公司. */
public class HiddenListFbTitleActivityTest extends AppTestBase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void checksOfMyUnitAreListedByDayAndFiltered() throws Exception {
        // Only this check is kept in a variable, because the row assertion below needs its
        // createDate.
        Store.Check mine = check(HD, 0, 3, 1, "脚手板未满铺", 0);
        check(HD, 0, 1, 7, "配电箱未设置漏电保护器", 1);
        check(HA, 0, 3, 1, "灭火器过期或压力不足", 0);
        check(HD, -1, 2, 8, "脚手架连墙件缺失", 1);
        loginAs("shigong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test reaches the tab screen through the home tile, while the other tests build it
        // directly.
        main.findViewById(R.id.hidden_trouble_investigation_ll).performClick();
        HiddenListFbTitleActivity tabs = open(HiddenListFbTitleActivity.class);
        ExpandableListView elv = listOf(tabs);
        // Waits for the first load, in which two of the four seeded checks are listed under the
        // default filters.
        waitFor(() -> rows(elv).size() == 2);
        // Switching to the second tab and back must leave the first tab's rows intact. A fixed
        // sleep is used instead of waitFor because the assertion is that the count stays at 2, so
        // there is nothing to wait for.
        tabs.findViewById(R.id.rb_dynamic_industry).performClick();
        tabs.findViewById(R.id.rb_standard_dynamic).performClick();
        Thread.sleep(300);
        assertEquals(2, rows(listOf(tabs)).size());
        // The row at index 1 is the seeded check: its createDate from index 11 on, then content
        // and level, with an empty last field.
        assertEquals(mine.createDate.substring(11) + "|脚手板未满铺|一般隐患|", rows(elv).get(1));

        // The level filter 一级 leaves one row, whose last field reads 有整改.
        tabs.findViewById(R.id.ll_level).performClick();
        clickPopRow("一级");
        waitFor(() -> rows(elv).size() == 1);
        assertTrue(rows(elv).get(0).endsWith("|配电箱未设置漏电保护器|一级重大危险源|有整改"));
        // The date filter combines with the level filter still set to 一级: yesterday plus 一级
        // matches nothing, so the empty view shows 无数据.
        tabs.findViewById(R.id.ll_date).performClick();
        pickDate(LocalDate.now().minusDays(1));
        waitFor(() -> tabs.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("无数据", text(tabs, R.id.no_data_tv));
        // Resetting the level to 全部 while yesterday stays picked leaves one row, the check later
        // opened as 脚手架连墙件缺失.
        tabs.findViewById(R.id.ll_level).performClick();
        clickPopRow("全部");
        waitFor(() -> rows(elv).size() == 1);
        tabs.findViewById(R.id.ll_state).performClick();
        // The state popup's first three rows are checked by label before one is chosen.
        assertEquals("全部状态|不合格|未完成", label(popRows().get(0)) + "|" + label(popRows().get(1)) + "|" + label(popRows().get(2)));
        // 不合格 alone matches nothing for yesterday, while 一次不合格 below brings the row back.
        clickPopRow("不合格");
        waitFor(() -> tabs.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.ll_state).performClick();
        clickPopRow("一次不合格");
        waitFor(() -> rows(elv).size() == 1);

        // Rows sit under group headers, so the first row is addressed as child 0 of group 0 in
        // packed form.
        click(elv, ExpandableListView.getPackedPositionForChild(0, 0));
        HiddenDetailActivity detail = open(HiddenDetailActivity.class);
        waitFor(() -> "脚手架连墙件缺失".equals(text(detail, R.id.tv_hidden_content)));
        // For this check the detail's button reads 整改详情, not 整改.
        assertEquals("整改详情", text(detail, R.id.btn_confirm));
    }

    @Test
    public void aRectificationIsSentAndTheSupervisorPassesIt() throws Exception {
        // The seeded object is the one the store updates, so its state and reviews are read
        // directly below.
        Store.Check c = check(HD, 0, 3, 1, "脚手板未满铺", 0);
        loginAs("shigong");
        HiddenListFbTitleActivity tabs = Robolectric.buildActivity(HiddenListFbTitleActivity.class).setup().get();
        ExpandableListView elv = listOf(tabs);
        waitFor(() -> rows(elv).size() == 1);
        click(elv, ExpandableListView.getPackedPositionForChild(0, 0));
        HiddenDetailActivity detail = open(HiddenDetailActivity.class);
        // Waits until the detail has loaded and offers 整改 before tapping it.
        waitFor(() -> "整改".equals(text(detail, R.id.btn_confirm)));
        detail.findViewById(R.id.btn_confirm).performClick();
        HiddenRecheckListFbActivity fb = open(HiddenRecheckListFbActivity.class);
        assertEquals("脚手板未满铺", text(fb, R.id.tv_check_content));
        // Saving with neither description nor photo is refused with 请补全信息.
        save(fb);
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        ((EditText) fb.findViewById(R.id.et_recheck_des)).setText("已满铺脚手板并绑扎牢固");
        // With the description typed above and one photo added, the save goes through.
        addPhoto(fb);
        save(fb);
        // The store moves the check to state 7. Its first review holds the typed description and a
        // comma-separated picture list with one entry.
        waitFor(() -> c.state == 7);
        assertEquals("已满铺脚手板并绑扎牢固", c.reviews.get(0).reviewDes);
        assertEquals(1, c.reviews.get(0).reviewPicUrl.split(",").length);
        // The form finishes only after sure() confirms the dialog. The list then reloads and ends
        // the row with 有整改.
        sure();
        assertTrue(fb.isFinishing());
        waitFor(() -> rows(elv).size() == 1 && rows(elv).get(0).endsWith("|有整改"));

        // The same check is opened again as the zhujian account.
        loginAs("zhujian");
        HiddenDetailActivity sup = detail(c);
        sup.findViewById(R.id.btn_confirm).performClick();
        HiddenRecheckListActivity judge = open(HiddenRecheckListActivity.class);
        // Waits for the count to read 2 before the history list is read.
        waitFor(() -> "2".equals(text(judge, R.id.tv_check_count)));
        AdapterView<?> history = judge.findViewById(R.id.institutional_lv);
        // getView builds the first history row from the adapter, so it is read without being laid
        // out.
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("已满铺脚手板并绑扎牢固", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(1, ((AdapterView<?>) row.findViewById(R.id.gv_photo)).getAdapter().getCount());
        // The result section shows for this account. Confirming and then tapping sure in the
        // dialog moves the check to state 6.
        assertEquals(View.VISIBLE, judge.findViewById(R.id.ll_result).getVisibility());
        judge.findViewById(R.id.btn_confirm).performClick();
        sure();
        waitFor(() -> c.state == 6);
    }

    @Test
    public void theDetailLeadsMyUnitToTheFormUntilTwoRectificationsExist() throws Exception {
        // Only the overdue check gets its timeLimit changed afterwards, to yesterday, on the
        // stored object itself.
        Store.Check overdue = check(HD, -5, 3, 1, "脚手板未满铺", 0);
        overdue.timeLimit = LocalDate.now().minusDays(1).toString();
        Store.Check waiting = check(HD, 0, 3, 7, "配电箱未设置漏电保护器", 1);
        Store.Check failedOnce = check(HD, 0, 3, 8, "灭火器过期或压力不足", 1);
        Store.Check failedTwice = check(HD, 0, 3, 2, "脚手架连墙件缺失", 2);
        loginAs("shigong");
        // Only the overdue check offers 整改; the waiting and once-failed checks show 整改详情.
        assertEquals("整改", text(detail(overdue), R.id.btn_confirm));
        assertEquals("整改详情", text(detail(waiting), R.id.btn_confirm));
        assertEquals("整改详情", text(detail(failedOnce), R.id.btn_confirm));

        // The once-failed check's form still shows the save view once its history list has an
        // adapter.
        HiddenDetailActivity d = detail(failedOnce);
        d.findViewById(R.id.btn_confirm).performClick();
        HiddenRecheckListFbActivity again = open(HiddenRecheckListFbActivity.class);
        waitFor(() -> ((AdapterView<?>) again.findViewById(R.id.institutional_lv)).getAdapter() != null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.view_save).getVisibility());
        // For the check seeded with 2 as its last argument, the form hides both the save view and
        // the recheck section.
        d = detail(failedTwice);
        d.findViewById(R.id.btn_confirm).performClick();
        HiddenRecheckListFbActivity done = open(HiddenRecheckListFbActivity.class);
        waitFor(() -> done.findViewById(R.id.view_save).getVisibility() == View.GONE);
        assertEquals(View.GONE, done.findViewById(R.id.ll_recheck).getVisibility());
    }

    @Test
    public void aSelfCheckIsRecordedAndShownInTheSecondTab() throws Exception {
        loginAs("shigong");
        HiddenListFbTitleActivity tabs = Robolectric.buildActivity(HiddenListFbTitleActivity.class).setup().get();
        // The second tab is a fragment found by the tag dynamic_industry. Its view is taken once
        // and reused below, so the tab must be shown first.
        tabs.findViewById(R.id.rb_dynamic_industry).performClick();
        View self = tabs.getSupportFragmentManager().findFragmentByTag("dynamic_industry").getView();
        // With no self-checks in the store yet, the tab starts on its empty view.
        waitFor(() -> self.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);

        self.findViewById(R.id.btn_confirm).performClick();
        NewHiddenSelfActivity form = open(NewHiddenSelfActivity.class);
        // The form opens with 符合 and 一级重大危险源 as its defaults.
        assertEquals("符合", text(form, R.id.tv_result_name));
        assertEquals("一级重大危险源", text(form, R.id.tv_level_name));
        ((EditText) form.findViewById(R.id.et_check_des)).setText("安全网破损");
        // A description without an address is refused.
        save(form);
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.fire_address_et)).setText("1号楼外架");
        ((EditText) form.findViewById(R.id.et_check_des)).setText("");
        // An address without a description is refused as well.
        save(form);
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_check_des)).setText("安全网破损");
        // Both popups are changed from their defaults; the store then records result 2 and level 2
        // for 不符合 and 二级重大危险源.
        form.findViewById(R.id.ll_result).performClick();
        clickPopRow("不符合");
        form.findViewById(R.id.ll_hidden_level).performClick();
        clickPopRow("二级重大危险源");
        addPhoto(form);
        save(form);
        // The save reaches the stub server asynchronously, hence the wait on the store's
        // self-check list.
        waitFor(() -> server.store().selfChecks.size() == 1);
        Store.SelfCheck s = server.store().selfChecks.get(0);
        assertEquals("2|2|1号楼外架|安全网破损", s.result + "|" + s.level + "|" + s.part + "|" + s.des);
        // After the dialog is confirmed, the second tab's list reloads to one group.
        sure();

        // The fragment's list is reached through the pull-to-refresh wrapper's refreshable view.
        ExpandableListView list = ((PullToRefreshExpandableListView) self.findViewById(R.id.pelv_record)).getRefreshableView();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // getChildView builds row 0 of group 0 directly. The list row shows createDate from index
        // 11 on, while the detail below shows it whole.
        assertEquals(s.createDate.substring(11) + "|1号楼外架|二级重大危险源|不符合", texts(list.getExpandableListAdapter()
                .getChildView(0, 0, true, null, list), R.id.tv_project_name, R.id.tv_content, R.id.tv_level_name, R.id.tv_state));
        click(list, ExpandableListView.getPackedPositionForChild(0, 0));
        HiddenSelfDetailActivity d = open(HiddenSelfDetailActivity.class);
        assertEquals(s.createDate + "|不符合|1号楼外架|二级重大危险源|安全网破损", texts(d.findViewById(android.R.id.content),
                R.id.tv_check_time, R.id.tv_hidden_result, R.id.tv_part, R.id.tv_level_name, R.id.tv_check_des));
        // The one photo added on the form appears in the detail's scene photo grid.
        assertEquals(1, ((AdapterView<?>) d.findViewById(R.id.gv_scene_photo)).getAdapter().getCount());
    }

    @Test
    public void anOfflinePullOnEitherTabStopsItsIndicator() throws Exception {
        loginAs("shigong");
        HiddenListFbTitleActivity tabs = Robolectric.buildActivity(HiddenListFbTitleActivity.class).setup().get();
        // The first tab is pulled only after its empty load has ended.
        waitFor(() -> tabs.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        BlackListActivityTest.pullOffline(tabs.findViewById(R.id.pelv_record), false);

        // The second tab's list lives inside its fragment's view, so it is looked up there and not
        // on the activity.
        tabs.findViewById(R.id.rb_dynamic_industry).performClick();
        BlackListActivityTest.pullOffline(tabs.getSupportFragmentManager().findFragmentByTag("dynamic_industry").getView().findViewById(R.id.pelv_record), false);
    }

    @Test
    public void theTwoPageScreenNoScreenOpensStillShowsBothLists() throws Exception {
        check(HD, 0, 3, 1, "脚手板未满铺", 0);
        loginAs("shigong");
        // This screen has two pages titled 隐患排查 and 自查自纠, and its first list shows the seeded
        // check in the same row form as the tab screen.
        HiddenListFbActivity pages = Robolectric.buildActivity(HiddenListFbActivity.class).setup().get();
        ViewPager pager = pages.findViewById(R.id.viewpager);
        assertEquals("隐患排查|自查自纠", pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1));
        waitFor(() -> !rows(listOf(pages)).isEmpty());
        assertTrue(rows(listOf(pages)).get(0).endsWith("|脚手板未满铺|一般隐患|"));
    }
}
