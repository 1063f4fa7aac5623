/*
 * Robolectric tests of the maintenance form and the download screens for task T1002. Before each
 * test, alice's work tasks are opened and the T1002 row of the task list is clicked, and the
 * intent that click starts is kept. Each test then builds its own MaintenanceActivity from that
 * intent. The first test saves a record and reopens the form to see it again. The second lists the
 * files of every task and then of one task, and checks the viewer intent each file type gets.
 */
package com.dalretor.elite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Maintenance.MaintenanceActivity;
import com.dalretor.elite.Maintenance.ShowThisDownloadsActivity;
import com.dalretor.elite.WorkTasks.ListWorkTasksActivity;
import com.dalretor.elite.WorkTasks.ShowDownloadsActivity;
import com.dalretor.elite.WorkTasks.WorkTasksActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class MaintenanceTest extends AppTestBase {

    private WorkTasksActivity tasks;
    /**
     * The intent the task list started for T1002. Every form in these tests is built from it, so a
     * second build reads back what an earlier form saved.
     */
    private Intent maintenance;

    @Before
    public void openTheMaintenanceTask() {
        // The work tasks screen for alice. The downloads test clicks its Show Downloads button
        // directly.
        tasks = synced("alice");
        tasks.findViewById(R.id.buttonShowWorkTasks).performClick();
        ListWorkTasksActivity list = next(tasks, ListWorkTasksActivity.class).get();
        // Only the row whose first column reads "T1002" is clicked. If no row matches, nothing is
        // started and the captured intent is null.
        for (ViewGroup row : rows(list, R.id.WorkTaskListView))
            if (((TextView) row.getChildAt(0)).getText().toString().equals("T1002"))
                row.getChildAt(0).performClick();
        maintenance = shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void aSavedRecordIsShownAgainAndCompletesTheTask() {
        // setup() takes the activity through create, start and resume, so the form's views are
        // filled before anything is typed.
        MaintenanceActivity form = Robolectric.buildActivity(MaintenanceActivity.class, maintenance).setup().get();
        assertEquals("Maintenance : T1002", form.getTitle().toString());
        type(form, R.id.etworkDone, "Replaced the thermostat");
        type(form, R.id.etHours, "2");
        // Minutes and other cost are left blank. The reopened form shows "0" and "0.0", so blank
        // fields are saved as zero.
        type(form, R.id.etMinutes, "");
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.rgDayNight)).getChildAt(1)).setChecked(true);
        type(form, R.id.etmaterial, "45.5");
        type(form, R.id.etother, "");
        type(form, R.id.etAuthorizedBy, "J. Smith");
        // Save closes the form, which the isFinishing check confirms.
        click(form, "Save");
        assertTrue(form.isFinishing());

        // A fresh activity built from the same intent has no views in common with the first one,
        // so whatever it shows came from storage.
        MaintenanceActivity again = Robolectric.buildActivity(MaintenanceActivity.class, maintenance).setup().get();
        assertEquals("Replaced the thermostat", text(again, R.id.etworkDone));
        assertEquals("2", text(again, R.id.etHours));
        assertEquals("0", text(again, R.id.etMinutes));
        assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.rgDayNight)).getChildAt(1)).isChecked());
        assertEquals("45.5", text(again, R.id.etmaterial));
        assertEquals("0.0", text(again, R.id.etother));
        assertEquals("J. Smith", text(again, R.id.etAuthorizedBy));
        // Only the prefix is checked, because the recorded date after it varies from run to run.
        assertTrue(((TextView) again.findViewById(R.id.tvRecordedDate)).getText().toString().startsWith("Recorded : "));
        // Saving the record is enough to count T1002 as one completed task for alice.
        assertEquals(1, DBUtilities.getCompletedWorkTaskCount("alice"));
    }

    @Test
    public void downloadsListEveryTasksFilesOrOneTasksAndOpenInAViewerByType() throws Exception {
        tasks.findViewById(R.id.buttonShowDownloads).performClick();
        ShowDownloadsActivity all = next(tasks, ShowDownloadsActivity.class).get();
        // The list of every task is sorted by file name: checklist.txt belongs to T1001, and
        // fryer-manual.pdf and parts.txt to T1002. Column 1 holds the name and column 0 the task
        // ID.
        assertEquals(Arrays.asList("checklist.txt", "fryer-manual.pdf", "parts.txt"), column(all, R.id.DownloadsListView, 1));
        assertEquals(Arrays.asList("T1001", "T1002", "T1002"), column(all, R.id.DownloadsListView, 0));

        // site-plan.zip is created straight in T1002's download folder after the full list was
        // built. It still shows in the per-task list, so that list reads the folder when it opens.
        assertTrue(new File(MainActivity._downloadDirectory, "T1002/site-plan.zip").createNewFile());
        MaintenanceActivity form = Robolectric.buildActivity(MaintenanceActivity.class, maintenance).setup().get();
        click(form, "Downloads");
        ShowThisDownloadsActivity mine = next(form, ShowThisDownloadsActivity.class).get();
        // Only T1002's files are listed, sorted and including the new zip; T1001's checklist.txt
        // is absent.
        assertEquals(Arrays.asList("fryer-manual.pdf", "parts.txt", "site-plan.zip"), column(mine, R.id.DownloadsListView, 1));

        // The file name column opens the file. Its MIME type comes from the extension, so the .pdf
        // gets application/pdf and the .zip gets application/zip.
        row(mine, R.id.DownloadsListView, "fryer-manual.pdf").getChildAt(1).performClick();
        Intent viewer = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().getPath().endsWith("/T1002/fryer-manual.pdf"));
        assertReadableByTheViewer(viewer);
        row(mine, R.id.DownloadsListView, "site-plan.zip").getChildAt(1).performClick();
        assertEquals("application/zip", shadowOf(mine).getNextStartedActivity().getType());
        // A .txt file opens with ACTION_EDIT and text/plain rather than ACTION_VIEW. This one is
        // opened from the list of every task.
        row(all, R.id.DownloadsListView, "checklist.txt").getChildAt(1).performClick();
        Intent editor = shadowOf(all).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals("text/plain", editor.getType());
        assertReadableByTheViewer(editor);

        // With activity checking on, Robolectric throws when no activity resolves an intent. The
        // app catches this case and shows the "Could Not Be Opened" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(all, R.id.DownloadsListView, "parts.txt").getChildAt(1).performClick();
        assertEquals("parts.txt Could Not Be Opened", ShadowToast.getTextOfLatestToast());
    }

    /** The viewer is another app: it gets a content URI and the right to read it. */
    private static void assertReadableByTheViewer(Intent viewer) {
        // The data is a content URI, not a file path.
        assertEquals("content", viewer.getData().getScheme());
        // The read grant must be set on the intent itself.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Sets the field's text directly, as if it had been typed.
     */
    private static void type(MaintenanceActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(MaintenanceActivity form, int id) {
        // Reads the field back as a plain string so it can be compared with assertEquals.
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
