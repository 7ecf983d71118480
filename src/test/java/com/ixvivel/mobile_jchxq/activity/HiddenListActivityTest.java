/*
 * Drives the hidden-danger check screens end to end under Robolectric against a fake server store.
 * Tests seed checks straight into server.store(), log in as a role, build the activities, and wait
 * for the asynchronous answers to show before asserting on list rows, toasts and dialogs. The
 * static helpers seed checks, flatten the list adapter into "|"-joined strings, tap pop-up rows,
 * pick dates, confirm dialogs, choose owners and photos, and open the catalogue, detail and judge
 * screens; the reporting side's test calls them too. State shared across calls: the store behind
 * server, Robolectric's dialog, toast and window registries, and the static lastSave time that
 * spaces saves over two seconds apart. Most steps must run in order, since each screen is built
 * from the intent the previous one started and hands its answer back through receiveResult.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.db.SystemDBOperation;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

/** Hidden-danger checks, supervising side, and the helpers the reporting side's test uses too. */
public class HiddenListActivityTest extends AppTestBase {

    /**
     * Both names must equal the unitName of a unit already in the store: check() finds the unit by
     * this exact text, and list rows begin with it.
     */
    static final String HD = "宏达建筑工程有限公司", HA = "恒安机电安装有限公司";

    /** External storage mounted, as on most phones: the app keeps its files there (FileUtil.getRootPath). */
    @Before
    public void mountStorage() {
        // Runs before every test; theCatalogueOpensWithoutExternalStorage overrides it with
        // MEDIA_REMOVED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Seeds 23 checks over two days and two units, pages through today's rows, then narrows by
     * level, date, unit, state and search text, expecting the empty view whenever a filter
     * excludes the one remaining row.
     */
    @Test
    public void checksAreBrowsedByDayFilteredAndPaged() throws Exception {
        // 21 checks today plus the next line's makes 22 today, two more than the first page of 20
        // holds; the check dated yesterday is shown only once the date filter picks that day.
        for (int i = 0; i < 21; i++) check(HD, 0, 3, 1, "脚手板未满铺" + i, 0);
        check(HA, 0, 1, 7, "配电箱未设置漏电保护器", 1);
        check(HD, -1, 2, 6, "灭火器过期或压力不足", 1);
        loginAs("zhujian");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.hidden_trouble_investigation_ll).performClick();
        HiddenListActivity list = open(HiddenListActivity.class);
        ExpandableListView elv = listOf(list);
        // The first page stops at 20 of the 22 rows dated today.
        waitFor(() -> rows(elv).size() == 20);
        assertEquals(LocalDate.now().toString(), label(elv.getExpandableListAdapter().getGroupView(0, true, null, elv)));
        // createDate minutes are 10 plus the store size, so the last HD check gets 09:30 and this
        // HA check 09:31; it is newest and comes first. Level 1 shows as 一级重大危险源 and state 7 as
        // 有整改.
        assertEquals(HA + "|王建国|配电箱未设置漏电保护器|一级重大危险源|有整改", rows(elv).get(0));

        // Pulling up past the end loads the next page, bringing the count to 22.
        pullUp(list.findViewById(R.id.pelv_record));
        waitFor(() -> rows(elv).size() == 22);
        // The first seeded check, at 09:10, is oldest, so it ends up last at index 21.
        assertEquals(HD + "|王建国|脚手板未满铺0|一般隐患|新建", rows(elv).get(21));

        list.findViewById(R.id.ll_level).performClick();
        // No check dated today has level 2, so this level filter alone empties the list until the
        // date moves to yesterday.
        clickPopRow("二级");
        waitFor(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(list, R.id.no_data_tv));
        list.findViewById(R.id.ll_date).performClick();
        pickDate(LocalDate.now().minusDays(1));
        waitFor(() -> rows(elv).size() == 1);
        // Yesterday's check shows level 2 as 二级重大危险源 and state 6 as 完成.
        assertEquals(HD + "|王建国|灭火器过期或压力不足|二级重大危险源|完成", rows(elv).get(0));
        list.findViewById(R.id.ll_unit).performClick();
        clickPopRow(HA);
        waitFor(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.ll_unit).performClick();
        clickPopRow("全部单位");
        waitFor(() -> rows(elv).size() == 1);
        list.findViewById(R.id.ll_state).performClick();
        clickPopRow("新建");
        waitFor(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.ll_state).performClick();
        clickPopRow("全部状态");
        waitFor(() -> rows(elv).size() == 1);
        ((EditText) list.findViewById(R.id.edt_search)).setText("脚手板");
        list.findViewById(R.id.btn_search).performClick();
        waitFor(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        BlackListActivityTest.pullOffline(list.findViewById(R.id.pelv_record), true);
    }

    /**
     * The same check is long-pressed under two roles: the first gets no dialog with a content
     * text, the second gets the delete prompt and, once it is confirmed, the store is emptied.
     */
    @Test
    public void onlyUnitTypeZeroDeletesByLongPress() throws Exception {
        check(HD, 0, 3, 1, "脚手板未满铺", 0);
        loginAs("jianli");
        HiddenListActivity list = Robolectric.buildActivity(HiddenListActivity.class).setup().get();
        waitFor(() -> rows(listOf(list)).size() == 1);
        longPressRow(list);
        // Every dialog shown so far is checked, not only the latest, so no delete prompt can hide
        // behind another dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.dialog_tv_content));

        loginAs("zhujian");
        HiddenListActivity list0 = Robolectric.buildActivity(HiddenListActivity.class).setup().get();
        waitFor(() -> rows(listOf(list0)).size() == 1);
        longPressRow(list0);
        assertEquals("确定要删除此条数据吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText());
        sure();
        // Deletion is answered asynchronously, so the toast is polled rather than read at once.
        waitFor(() -> "数据删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().checks.isEmpty());
        waitFor(() -> list0.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Fills a new check from the catalogue, voice input, owner picker and gallery, saves it, and
     * then finds it on both the supervising list and the reporting side's tabbed list.
     */
    @Test
    public void aCheckPickedFromTheCatalogueIsSavedAndListed() throws Exception {
        loginAs("zhujian");
        HiddenListActivity list = Robolectric.buildActivity(HiddenListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btn_confirm).performClick();
        NewHiddenCheckActivity form = open(NewHiddenCheckActivity.class);
        ((EditText) form.findViewById(R.id.fire_address_et)).setText("3号楼5层");
        form.findViewById(R.id.ll_hidden_level).performClick();
        clickPopRow("二级重大危险源"); // the form's level, not the list's filter

        // The first list holds three top-level groups; picking group 0 and then its first child
        // fills the second list with two groups.
        ItemSelectActivity select = openCatalogue(form);
        ExpandableListView oneTwo = select.findViewById(R.id.elv_hidden_item_one_two);
        assertEquals(Arrays.asList("施工安全", "消防安全", "其他"), groupNames(oneTwo));
        click(oneTwo, ExpandableListView.getPackedPositionForGroup(0));
        click(oneTwo, ExpandableListView.getPackedPositionForChild(0, 0));
        ExpandableListView threeFour = select.findViewById(R.id.elv_hidden_item_three_four);
        assertEquals(Arrays.asList("临边防护", "脚手架"), groupNames(threeFour));
        click(oneTwo, ExpandableListView.getPackedPositionForGroup(1)); // another group opens; the panel stays
        click(threeFour, ExpandableListView.getPackedPositionForGroup(0));
        click(threeFour, ExpandableListView.getPackedPositionForChild(0, 1));
        // Request code 101 hands the catalogue's result intent back to the form, as the finished
        // activity would.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 101,
                shadowOf(select).getResultIntent());
        assertEquals("施工安全-高处作业-临边防护", text(form, R.id.fire_person_et));
        assertEquals("防护栏杆高度不足1.2米", text(form, R.id.edt_hidden_content));
        // A catalogue item fixes the content, disables editing it and replaces the level picked
        // earlier with the item's own, which is then stored as 3.
        assertFalse(form.findViewById(R.id.edt_hidden_content).isEnabled());
        assertEquals("一般隐患", text(form, R.id.tv_level_name));
        String limit = LocalDate.now().plusDays(3).toString();
        // For this level-3 item the limit is today plus three days; the level-1 item found by
        // search later gives today plus one.
        assertEquals(limit, text(form, R.id.tv_recheck_time_limit));

        form.findViewById(R.id.ll_place).performClick();
        assertEquals(4, popRows().size());
        clickPopRow("生活区");
        // The place pop-up is read from the catalogue database, so its cursors must be closed by
        // now.
        assertCatalogueClosed();
        // Audio permission is granted first so the voice button can start the recognizer the
        // shadow hands back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        form.findViewById(R.id.bt_check_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("临边无防护")));
        // Feeding a recognition result straight to the latest recognizer fills the description
        // field.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("临边无防护", text(form, R.id.et_check_des));
        ((EditText) form.findViewById(R.id.et_request)).setText("立即设置防护栏杆");
        pickPeople(form, 0, "刘强");
        addPhoto(form);

        save(form);
        waitFor(() -> server.store().checks.size() == 1);
        Store.Check c = server.store().checks.get(0);
        // The unit resolves to HD because pickPeople chose unit row 0; the item id and content
        // come from the catalogue, not the form's typed text.
        assertEquals("3号楼5层|5b1e7c2a-0d4f-4c1e-9a51-1f0a3c111002|防护栏杆高度不足1.2米|3|临边无防护|" + limit
                        + "|生活区|立即设置防护栏杆|刘强|" + HD,
                String.join("|", c.part, c.itemId, c.content, "" + c.level, c.des, c.timeLimit, c.place, c.request,
                        c.responseName, server.store().unitName(c.unitId)));
        // One photo added means the comma-separated picUrl holds one entry.
        assertEquals(1, c.picUrl.split(",").length);
        // The success dialog's confirm closes the form and makes the list reload.
        sure();
        assertTrue(form.isFinishing());
        waitFor(() -> rows(listOf(list)).size() == 1);
        // The list's level filter still reads 全部: the level chosen inside the form never reaches
        // it.
        assertEquals("全部", text(list, R.id.tv_level));
        assertEquals(HD + "|王建国|防护栏杆高度不足1.2米|一般隐患|新建", rows(listOf(list)).get(0));

        loginAs("shigong");
        HiddenListFbTitleActivity tabs = Robolectric.buildActivity(HiddenListFbTitleActivity.class).setup().get();
        waitFor(() -> rows(listOf(tabs)).size() == 1);
        // On the reporting side the checker slot holds the time part of createDate, and the state
        // text is empty, which the trailing "|" shows.
        assertEquals(c.createDate.substring(11) + "|防护栏杆高度不足1.2米|一般隐患|", rows(listOf(tabs)).get(0));
    }

    /** Without external storage the app keeps its files, the catalogue too, in its own folder (FileUtil.getRootPath). */
    @Test
    public void theCatalogueOpensWithoutExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // SystemDBOperation keeps its handle in a static field; clearing it makes the catalogue
        // open afresh with storage removed instead of reusing a handle from an earlier test.
        Field shared = SystemDBOperation.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null); // a new start holds no open catalogue yet
        loginAs("zhujian");
        NewHiddenCheckActivity form = Robolectric.buildActivity(NewHiddenCheckActivity.class).setup().get();
        form.findViewById(R.id.ll_place).performClick();
        assertEquals(4, popRows().size());
        ItemSelectActivity select = openCatalogue(form);
        assertEquals(Arrays.asList("施工安全", "消防安全", "其他"), groupNames(select.findViewById(R.id.elv_hidden_item_one_two)));
    }

    /**
     * Group 2, 其他, returns at once with an editable content field and no level, so saving is
     * refused while content and level are missing; a search hit later supplies both.
     */
    @Test
    public void otherAndSearchFillTheFormAndEveryFieldIsRequired() throws Exception {
        loginAs("zhujian");
        NewHiddenCheckActivity form = Robolectric.buildActivity(NewHiddenCheckActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.fire_address_et)).setText("地下室");
        ((EditText) form.findViewById(R.id.et_check_des)).setText("配电箱门损坏");
        ((EditText) form.findViewById(R.id.et_request)).setText("更换");
        pickPeople(form, 1, "赵磊");

        ItemSelectActivity select = openCatalogue(form);
        // Group 2 is picked directly, with no child, which ends the catalogue at the top level.
        click(select.findViewById(R.id.elv_hidden_item_one_two), ExpandableListView.getPackedPositionForGroup(2));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 101,
                shadowOf(select).getResultIntent());
        assertEquals("其他", text(form, R.id.fire_person_et));
        assertTrue(form.findViewById(R.id.edt_hidden_content).isEnabled());
        assertEquals("", text(form, R.id.tv_level_name));
        save(form);
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_hidden_content)).setText("配电箱门损坏");
        save(form);
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());

        select = openCatalogue(form);
        select.findViewById(R.id.tv_search).performClick();
        ItemSearchActivity search = open(ItemSearchActivity.class);
        search.findViewById(R.id.btn_search).performClick();
        // An empty query shows the prompt text without asking the server.
        assertEquals("请输入搜索内容", text(search, R.id.no_data_tv));
        ((EditText) search.findViewById(R.id.edt_search)).setText("塔吊");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> "未搜到相关记录".equals(text(search, R.id.no_data_tv)));
        ((EditText) search.findViewById(R.id.edt_search)).setText("配电箱");
        search.findViewById(R.id.btn_search).performClick();
        android.support.v7.widget.RecyclerView found = search.findViewById(R.id.lv_item);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would be null without these two calls.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        found.getChildAt(0).performClick();
        // Picking a search hit finishes the search screen and the catalogue together.
        assertTrue(search.isFinishing() && select.isFinishing());
        assertCatalogueClosed();
        assertEquals("施工安全-施工用电-配电箱", text(form, R.id.fire_person_et));
        assertEquals("配电箱未设置漏电保护器", text(form, R.id.edt_hidden_content));
        assertEquals("一级重大危险源", text(form, R.id.tv_level_name));
        assertEquals(LocalDate.now().plusDays(1).toString(), text(form, R.id.tv_recheck_time_limit));
        ((EditText) form.findViewById(R.id.et_request)).setText("");
        save(form);
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_request)).setText("更换漏电保护器");
        save(form);
        waitFor(() -> server.store().checks.size() == 1);
        assertEquals(1, server.store().checks.get(0).level);
        // Unit row 1 in pickPeople above maps to HA, and the search hit's level 1 is stored as is.
        assertEquals(HA, server.store().unitName(server.store().checks.get(0).unitId));
    }

    /**
     * Tapping the already chosen member again deselects it, so the owner text empties and saving
     * is refused; offline, the save shows a network toast and leaves the confirm button clickable
     * for a retry.
     */
    @Test
    public void droppedOwnersAreNotSavedAndASaveWithoutNetworkCanBeTriedAgain() throws Exception {
        loginAs("zhujian");
        NewHiddenCheckActivity form = Robolectric.buildActivity(NewHiddenCheckActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.fire_address_et)).setText("3号楼5层");
        ((EditText) form.findViewById(R.id.et_check_des)).setText("临边无防护");
        ((EditText) form.findViewById(R.id.et_request)).setText("立即设置防护栏杆");
        ItemSelectActivity select = openCatalogue(form);
        click(select.findViewById(R.id.elv_hidden_item_one_two), ExpandableListView.getPackedPositionForGroup(0));
        click(select.findViewById(R.id.elv_hidden_item_one_two), ExpandableListView.getPackedPositionForChild(0, 0));
        click(select.findViewById(R.id.elv_hidden_item_three_four), ExpandableListView.getPackedPositionForGroup(0));
        click(select.findViewById(R.id.elv_hidden_item_three_four), ExpandableListView.getPackedPositionForChild(0, 1));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, 101,
                shadowOf(select).getResultIntent());
        pickPeople(form, 0, "刘强");
        form.findViewById(R.id.tv_owmen_select).performClick();
        Intent who = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picker is built from the form's own intent, which carries the earlier choice, so the
        // first tap on the same row removes it.
        SelectOwnMenActivity men = Robolectric.buildActivity(SelectOwnMenActivity.class, who).setup().get();
        AdapterView<?> members = men.findViewById(R.id.lv_member);
        waitFor(() -> members.getCount() == 3);
        members.performItemClick(null, 1, 0); // 刘强 again: no one left
        men.findViewById(R.id.btn_confirm).performClick();
        // Request code 100 is the owner picker's result, as in pickPeople.
        shadowOf(form).receiveResult(who, 100, shadowOf(men).getResultIntent());
        assertEquals("", text(form, R.id.tv_owmen));
        save(form);
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().checks.isEmpty());

        offline();
        save(form);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // The button stays usable after the failed request, so the same save can be tried again.
        assertTrue(form.findViewById(R.id.btn_confirm).isClickable());
    }

    @Test
    public void theOwnerPickerOpensWithNoEarlierChoice() throws Exception {
        loginAs("zhujian");
        // Built with no intent extras at all, unlike pickPeople; one tap must still yield a list
        // of exactly one member.
        SelectOwnMenActivity men = Robolectric.buildActivity(SelectOwnMenActivity.class).setup().get();
        AdapterView<?> members = men.findViewById(R.id.lv_member);
        waitFor(() -> members.getCount() == 3);
        members.performItemClick(null, 1, 0);
        men.findViewById(R.id.btn_confirm).performClick();
        // The choice comes back as a serializable list under selectMemberList inside the
        // ownmenBundle bundle.
        Bundle picked = shadowOf(men).getResultIntent().getBundleExtra("ownmenBundle");
        assertEquals(1, ((List<?>) picked.getSerializable("selectMemberList")).size());
    }

    /**
     * A check in state 7 with one rectification is opened from the list and judged failed; the
     * store then holds state 8 with the reason on the first review, and the list row ends with
     * 一次不合格.
     */
    @Test
    public void aRectificationIsJudgedFailedFromTheDetail() throws Exception {
        Store.Check c = check(HD, 0, 2, 7, "脚手架连墙件缺失", 1);
        loginAs("zhujian");
        HiddenListActivity list = Robolectric.buildActivity(HiddenListActivity.class).setup().get();
        ExpandableListView elv = listOf(list);
        waitFor(() -> rows(elv).size() == 1);
        // The first list's group 0 is already expanded, so child (0, 0) has a flat position to
        // click.
        click(elv, ExpandableListView.getPackedPositionForChild(0, 0));
        HiddenDetailActivity detail = open(HiddenDetailActivity.class);
        waitFor(() -> "脚手架连墙件缺失".equals(text(detail, R.id.tv_hidden_content)));
        assertEquals("整改详情", text(detail, R.id.btn_confirm));
        assertEquals("施工安全-高处作业-脚手架", text(detail, R.id.tv_hidden_type));
        assertEquals("脚手架连墙件缺失|二级重大危险源|刘强|王建国", texts(detail.findViewById(android.R.id.content),
                R.id.tv_hidden_content, R.id.tv_level_name, R.id.tv_owmen, R.id.tv_checker));

        HiddenRecheckListActivity judge = judgeScreen(detail);
        assertEquals(HD, text(judge, R.id.tv_check_unit));
        // With one stored rectification the judge screen shows a count of 2, with the fail option
        // shown and the penalty option hidden.
        assertEquals("2", text(judge, R.id.tv_check_count));
        assertEquals(View.VISIBLE, judge.findViewById(R.id.rb_bu_hege).getVisibility());
        assertEquals(View.GONE, judge.findViewById(R.id.rb_chufa).getVisibility());
        judge.findViewById(R.id.rb_bu_hege).performClick();
        ((EditText) judge.findViewById(R.id.edt_judge_reason)).setText("连墙件间距过大");
        judge.findViewById(R.id.btn_confirm).performClick();
        sure();
        // c is the very object in the store, so polling its state sees the server's update.
        waitFor(() -> c.state == 8);
        assertEquals("连墙件间距过大", c.reviews.get(0).judgeReason);
        // A second sure closes the result dialog, which finishes both the judge screen and the
        // detail screen.
        sure();
        assertTrue(judge.isFinishing() && detail.isFinishing());
        waitFor(() -> rows(elv).size() == 1 && rows(elv).get(0).endsWith("一次不合格"));
    }

    /**
     * Five level-3 checks, all five days old, compare when the judge screen offers the punish
     * button and whether its result panel offers fail or penalty.
     */
    @Test
    public void closingIsOfferedWhenOverdueOrFailedTwiceAndPenaltyOnTheSecondJudgement() throws Exception {
        Store.Check overdue = check(HD, -5, 3, 1, "脚手板未满铺", 0);
        // check() set the limit three days ahead; overwriting it to two days ago makes the check
        // overdue even with state 1 and no rectification.
        overdue.timeLimit = LocalDate.now().minusDays(2).toString();
        Store.Check twice = check(HD, -5, 3, 2, "灭火器过期或压力不足", 2);
        Store.Check once = check(HD, -5, 3, 8, "电缆线路拖地、浸水", 1);
        Store.Check closed = check(HD, -5, 3, 9, "脚手板未满铺", 2);
        Store.Check second = check(HD, -5, 3, 7, "脚手架连墙件缺失", 2);
        loginAs("zhujian");
        // State 8 with one rectification and state 9 both hide the punish button; state 2 with two
        // rectifications shows it.
        assertEquals(View.GONE, judgeScreen(detail(once)).findViewById(R.id.btn_punished).getVisibility());
        assertEquals(View.GONE, judgeScreen(detail(closed)).findViewById(R.id.btn_punished).getVisibility());
        assertEquals(View.VISIBLE, judgeScreen(detail(twice)).findViewById(R.id.btn_punished).getVisibility());
        // State 7 with two rectifications gives the second judgement: the panel offers the penalty
        // option instead of fail, and no punish button.
        HiddenRecheckListActivity penalty = judgeScreen(detail(second));
        assertEquals(View.VISIBLE, penalty.findViewById(R.id.ll_result).getVisibility());
        assertEquals(View.GONE, penalty.findViewById(R.id.btn_punished).getVisibility());
        assertEquals(View.GONE, penalty.findViewById(R.id.rb_bu_hege).getVisibility());
        assertEquals(View.VISIBLE, penalty.findViewById(R.id.rb_chufa).getVisibility());

        HiddenRecheckListActivity late = judgeScreen(detail(overdue));
        assertEquals(View.GONE, late.findViewById(R.id.ll_result).getVisibility());
        // Confirming the punish prompt on the overdue check moves it to state 9.
        late.findViewById(R.id.btn_punished).performClick();
        assertEquals("是否已经出具处罚单处罚过此单位？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText());
        sure();
        waitFor(() -> overdue.state == 9);
    }

    // ---- helpers (the reporting side's test uses them too)

    /** A stored check of the unit, created `day` days from today, with `reviews` rectifications. */
    static Store.Check check(String unit, int day, int level, int state, String content, int reviews) {
        Store s = server.store();
        Store.Check c = new Store.Check();
        // A random recordId is what detail() passes to open the check.
        c.recordId = java.util.UUID.randomUUID().toString();
        for (Store.Unit u : s.units) if (u.unitName.equals(unit)) c.unitId = u.unitId;
        c.createDate = LocalDate.now().plusDays(day) + " 09:" + (10 + s.checks.size()) + ":00";
        c.timeLimit = LocalDate.now().plusDays(3).toString();
        c.checker = "王建国";
        c.responseName = "刘强";
        c.part = "2号楼";
        c.itemId = "5b1e7c2a-0d4f-4c1e-9a51-1f0a3c112001";
        c.content = content;
        c.level = level;
        c.state = state;
        // Each rectification copies the check's createDate and gets a numbered description, 已整改0,
        // 已整改1 and so on.
        for (int i = 0; i < reviews; i++) {
            Store.Review r = new Store.Review();
            r.createDate = c.createDate;
            r.reviewDes = "已整改" + i;
            c.reviews.add(r);
        }
        s.checks.add(c);
        return c;
    }

    static String text(Activity a, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ExpandableListView listOf(Activity a) {
        // The supervising and reporting lists share the pelv_record id, so both sides use this
        // helper.
        return ((PullToRefreshExpandableListView) a.findViewById(R.id.pelv_record)).getRefreshableView();
    }

    /** Each row as the adapter shows it: unit|checker (or the time, reporting side)|content|level|state. */
    static List<String> rows(ExpandableListView elv) {
        // Child views are built fresh from the adapter with no convertView, so rows reflect its
        // data whether or not they are laid out or expanded.
        List<String> rows = new ArrayList<>();
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                rows.add(texts(a.getChildView(g, c, false, null, elv), R.id.tv_project_name, R.id.tv_checker,
                        R.id.tv_content, R.id.tv_level_name, R.id.tv_state));
            }
        }
        return rows;
    }

    /** The texts of the views with these ids that the view holds, joined by "|". */
    static String texts(View v, int... ids) {
        List<String> texts = new ArrayList<>();
        // Ids the view lacks are skipped rather than leaving an empty field, so reporting-side
        // rows yield fewer fields.
        for (int id : ids) if (v.findViewById(id) != null) texts.add(((TextView) v.findViewById(id)).getText().toString());
        return String.join("|", texts);
    }

    static List<String> groupNames(ExpandableListView elv) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        // Each group's label is the first TextView found in its freshly built group view.
        for (int g = 0; g < a.getGroupCount(); g++) names.add(label(a.getGroupView(g, false, null, elv)));
        return names;
    }

    static void click(ExpandableListView elv, long packed) {
        // Packed positions map to a flat index only for visible rows, so tests click a group
        // before clicking its children.
        elv.performItemClick(null, elv.getFlatListPosition(packed), 0);
    }

    private static void longPressRow(HiddenListActivity list) {
        ExpandableListView elv = listOf(list);
        // Always the first child of the first group; the listener is called directly with a null
        // view.
        int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        elv.getOnItemLongClickListener().onItemLongClick(elv, null, flat, 0);
    }

    /** Drags the list up past its end, as a finger does, once it is laid out at its last row. */
    static void pullUp(View pelv) throws Exception {
        // The list is scrolled to its last row and polled until it cannot scroll further down,
        // since the pull-up only starts from the end.
        ExpandableListView elv = ((PullToRefreshExpandableListView) pelv).getRefreshableView();
        elv.setSelection(elv.getCount() - 1);
        waitFor(() -> !elv.canScrollList(1));
        // All events share one time stamp; the finger goes down at y 400, moves up in 20-pixel
        // steps from 380 to 100, which is 15 moves, and lifts at 100.
        long t = SystemClock.uptimeMillis();
        pelv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            pelv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pelv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The rows of the pop-up opened last, as views bound by its adapter. */
    static List<View> popRows() {
        // The last root view name is the window added most recently, the pop-up just opened.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        View root = WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
        // The first AdapterView found depth-first is taken as the pop-up's list.
        AdapterView<?> lv = find(root, AdapterView.class);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add(lv.getAdapter().getView(i, null, lv));
        return rows;
    }

    static String label(View row) {
        // The first TextView found depth-first is taken as the row's label.
        return find(row, TextView.class).getText().toString();
    }

    /** Taps the row showing this text in the pop-up opened last. */
    static void clickPopRow(String text) {
        for (View row : popRows()) {
            if (label(row).equals(text)) {
                row.performClick();
                return;
            }
        }
        // Fails the test at once if no row has exactly this label.
        throw new AssertionError("no row " + text);
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth-first pre-order: the view itself, then each child in order; null when nothing
        // matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void pickDate(LocalDate d) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so LocalDate's month 1 to 12 is lowered by one.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the sure button of the SimpleDialog shown last, once it shows (answers come later). */
    static void sure() throws Exception {
        // Polls until the latest dialog is showing and has the sure button, since the answer
        // dialog appears only after the server replies.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
    }

    /**
     * Static, so the spacing also holds across tests in the same JVM; 0 at first, so the first
     * save never waits.
     */
    private static long lastSave;

    /** Save and confirm; the button takes one click per 2 s (NoDoubleClickListener reads the wall clock). */
    static void save(Activity form) throws Exception {
        // Example: a save 1,000 ms ago sleeps 1,100 ms, reaching 2,100 ms; a save 3,000 ms ago
        // gives a negative wait, clamped to 0.
        Thread.sleep(Math.max(0, lastSave + 2100 - Calendar.getInstance().getTimeInMillis()));
        lastSave = Calendar.getInstance().getTimeInMillis();
        // Clearing earlier toasts ensures getTextOfLatestToast reads the toast of this save, not
        // an older one.
        ShadowToast.reset();
        form.findViewById(R.id.btn_confirm).performClick();
        sure();
    }

    /** The catalogue keeps one database handle and closes its cursors (CloseGuard lists what is still open). */
    private static void assertCatalogueClosed() {
        List<String> open = new ArrayList<>();
        for (Throwable guard : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : guard.getStackTrace()) {
                if (at.getClassName().equals(SystemDBOperation.class.getName())) {
                    open.add(guard.getMessage());
                    break;
                }
            }
        }
        assertFalse(open.toString(), open.contains("Explicit termination method 'AbstractCursor.close' not called"));
        assertEquals(open.toString(), new HashSet<>(open).size(), open.size());
    }

    private static ItemSelectActivity openCatalogue(NewHiddenCheckActivity form) {
        form.findViewById(R.id.tv_hidden_type_select).performClick();
        // Peek leaves the intent queued, so a later getNextStartedActivityForResult still returns
        // it for receiveResult.
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ItemSelectActivity.class, pick).setup().get();
    }

    /** SelectOwnMenActivity: the unit at this row, then the member. */
    private static void pickPeople(NewHiddenCheckActivity form, int unit, String member) throws Exception {
        form.findViewById(R.id.tv_owmen_select).performClick();
        Intent who = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectOwnMenActivity men = Robolectric.buildActivity(SelectOwnMenActivity.class, who).setup().get();
        AdapterView<?> units = men.findViewById(R.id.lv_unit);
        waitFor(() -> units.getAdapter().getCount() > unit); // view_data shows from the start, before the answer
        units.performItemClick(null, unit, 0);
        AdapterView<?> members = men.findViewById(R.id.lv_member);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            // Member views are built fresh from the adapter so their labels can be read without a
            // layout pass.
            if (member.equals(label(members.getAdapter().getView(i, null, members)))) members.performItemClick(null, i, 0);
        }
        men.findViewById(R.id.btn_confirm).performClick();
        shadowOf(form).receiveResult(who, 100, shadowOf(men).getResultIntent());
        assertEquals(member, text(form, R.id.tv_owmen));
    }

    /** A real small JPEG handed back from the gallery (CreateBmpFactory, request 2002). */
    static void addPhoto(Activity form) throws Exception {
        // Storage read permission is granted first, before the gallery option is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdapterView<?> photos = form.findViewById(R.id.gv_scene_photo);
        int before = photos.getAdapter().getCount();
        // The grid's last cell is tapped to open the photo source pop-up.
        photos.performItemClick(null, before - 1, 0);
        clickPopRow("从图库中选择");
        // The file name carries the current count, so each added photo gets its own 8x8 JPEG in
        // the cache folder.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site" + before + ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        // Polls until the grid holds one more cell, since the image is handled asynchronously.
        waitFor(() -> photos.getAdapter().getCount() == before + 1);
    }

    static HiddenDetailActivity detail(Store.Check c) throws Exception {
        // Only the recordId is passed; the screen loads the rest and is ready once the content
        // text matches the check.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HiddenDetailActivity.class).putExtra("recordId", c.recordId);
        HiddenDetailActivity d = Robolectric.buildActivity(HiddenDetailActivity.class, i).setup().get();
        waitFor(() -> text(d, R.id.tv_hidden_content).equals(c.content));
        return d;
    }

    private static HiddenRecheckListActivity judgeScreen(HiddenDetailActivity detail) throws Exception {
        // The detail screen's confirm button opens the judge screen for this check.
        detail.findViewById(R.id.btn_confirm).performClick();
        HiddenRecheckListActivity judge = open(HiddenRecheckListActivity.class);
        // Which sign shows first depends on the check's state: a filled count, the result panel,
        // or the punish button; the overdue check, for one, keeps its result panel hidden.
        waitFor(() -> !text(judge, R.id.tv_check_count).isEmpty() || judge.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE
                || judge.findViewById(R.id.btn_punished).getVisibility() == View.VISIBLE);
        return judge;
    }
}
