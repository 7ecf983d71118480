/*
 * Exercises the document list screen against the stub server as shigong. It covers keyword search,
 * paging by pull gestures, opening a document once storage permission is granted, and picking
 * files to add. Rows are counted with MessageActivityTest.rows, which leaves out header views.
 * Taps and pulls go through that test's helpers, which idle the main looper and send synthetic
 * touch events.
 */
package com.ixvivel.mobile_jchxq.activity;

import static com.ixvivel.mobile_jchxq.activity.MessageActivityTest.pull;
import static com.ixvivel.mobile_jchxq.activity.MessageActivityTest.rows;
import static com.ixvivel.mobile_jchxq.activity.MessageActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.AppTestBase;
import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.stub.Store;
import com.ixvivel.mobile_jchxq.util.FileUtil;
import com.ixvivel.mobile_jchxq.util.fileUtil.FileDisplayActivity;
import com.ixvivel.mobile_jchxq.widget.pulltorefresh.PullToRefreshBase;
import com.leon.lfilepickerlibrary.LFilePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class InstitutionalManagementActivityTest extends AppTestBase {

    @Test
    public void searchAndOpenADocumentAfterThePermissionIsGiven() throws Exception {
        loginAs("shigong");
        InstitutionalManagementActivity screen = Robolectric.buildActivity(InstitutionalManagementActivity.class).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(R.id.institutional_lv)).getRefreshableView();
        // The store starts with four documents, and searching 动火 narrows them to one.
        waitFor(() -> rows(list) == 4);
        EditText search = screen.findViewById(R.id.edt_search);
        search.setText("动火");
        screen.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows(list) == 1);
        // Clearing the box reloads all four without tapping search again. The search is then
        // repeated for the tap below.
        search.setText("");
        waitFor(() -> rows(list) == 4);
        search.setText("动火");
        screen.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rows(list) == 1);

        // The first tap, made without storage permission, only asks for it: the request and the
        // system's permission activity are recorded, and no document opens.
        tap(list, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(10086, asked.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // After exactly the requested permissions are granted, the same tap opens the viewer. The
        // viewer shows the text and leaves a .txt copy under FileUtil's document path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        tap(list, 1);
        FileDisplayActivity doc = open(FileDisplayActivity.class);
        TextView content = doc.findViewById(R.id.tv_file_content);
        waitFor(() -> content.getText().toString().startsWith("动火作业审批管理制度\n"));
        assertTrue(new File(FileUtil.getDocumentPath() + "动火作业审批管理制度.txt").isFile());
    }

    @Test
    public void pullUpAddsTheNextPageAndPullDownStartsAgain() throws Exception {
        // The 21 documents join the four already stored, 25 in all. The first page holds 20, one
        // pull up adds the remaining 5, and a second pull adds nothing.
        for (int i = 1; i <= 21; i++) {
            Store.Doc d = new Store.Doc();
            d.id = "doc" + i;
            d.name = "安全文明施工细则" + i + ".txt";
            d.createDate = "2023-01-01 09:00:00";
            d.text = d.name;
            server.store().docs.add(d);
        }
        loginAs("shigong");
        InstitutionalManagementActivity screen = Robolectric.buildActivity(InstitutionalManagementActivity.class).setup().get();
        PullToRefreshBase<ListView> plv = screen.findViewById(R.id.institutional_lv);
        waitFor(() -> rows(plv.getRefreshableView()) == 20);
        pull(plv, false);
        assertEquals(25, rows(plv.getRefreshableView()));
        pull(plv, false);
        assertEquals(25, rows(plv.getRefreshableView()));
        EditText search = screen.findViewById(R.id.edt_search);
        search.setText("细则");
        search.setText(""); // clearing the box loads page 1 again, in place of the rows shown
        // Waiting for any count other than 25 lets the reload finish before exactly 20 is
        // asserted.
        waitFor(() -> rows(plv.getRefreshableView()) != 25);
        assertEquals(20, rows(plv.getRefreshableView()));
        // A pull down needs the list scrolled to its top. It reloads the first page, which still
        // has 20 rows.
        plv.getRefreshableView().setSelection(0);
        pull(plv, true);
        assertEquals(20, rows(plv.getRefreshableView()));
        BlackListActivityTest.pullOffline(plv, false);
    }

    @Test
    public void theAddButtonTellsHowManyFilesWerePicked() throws Exception {
        // A file is written to the external storage root so the picker has one entry to list.
        Files.write(new File(Environment.getExternalStorageDirectory(), "消防制度.pdf").toPath(), "%PDF".getBytes());
        loginAs("shigong");
        InstitutionalManagementActivity screen = Robolectric.buildActivity(InstitutionalManagementActivity.class).setup().get();
        screen.findViewById(R.id.add_btn).performClick();
        // The add button starts the picker for a result, and the same intent then builds the
        // picker activity here.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LFilePickerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(LFilePickerActivity.class, pick).setup().get();
        // The file list is reached by position in the view tree: the second child of the picker's
        // root layout.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        tap(files, 0);
        // Tapping the only entry finishes the picker at once. Its result code and intent are
        // handed back to the screen, which toasts the count.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("选中了1个文件", ShadowToast.getTextOfLatestToast());
    }
}
