/*
 * Drives the inspection screens end to end as the user alice, who signs in and pulls her tasks
 * from the test host before each test. The tests check the task list order and store search, which
 * screen each task type opens, that rating every item ticks its area and completes the task, that
 * repair and verify ratings are stored and reloaded, that repeated bulk marks add no rows, and
 * that the note tick follows the note's text. Checks read the screens, DBUtilities and raw SQL.
 * The expected IDs, names and counts are the data the host serves for alice.
 */
package com.dalretor.elite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Inspections.CurrentValues;
import com.dalretor.elite.Inspections.InspectAreasActivity;
import com.dalretor.elite.Inspections.InspectItemsActivity;
import com.dalretor.elite.Inspections.InspectionNotesActivity;
import com.dalretor.elite.Inspections.RateItemActivity;
import com.dalretor.elite.Inspections.RepairItemActivity;
import com.dalretor.elite.Inspections.RepairItemsActivity;
import com.dalretor.elite.Inspections.VerifyItemActivity;
import com.dalretor.elite.Inspections.VerifyItemsActivity;
import com.dalretor.elite.Maintenance.MaintenanceActivity;
import com.dalretor.elite.WorkTasks.ListWorkTasksActivity;
import com.dalretor.elite.WorkTasks.WorkTasksActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class InspectionTest extends AppTestBase {

    private WorkTasksActivity tasks;

    @Before
    public void syncAlice() {
        // A fresh sync per test gives each one the same tasks.
        tasks = synced("alice");
    }

    @Test
    public void theListShowsEveryTaskByDueDateAndSearchNarrowsIt() {
        // Saving maintenance for T1002 is what makes its row ticked below, while T1003 stays
        // unticked.
        MaintenanceActivity.CurrentValues done = new MaintenanceActivity.CurrentValues();
        done.taskID = "T1002";
        done.workDone = "Thermostat replaced";
        DBUtilities.saveMaintenance(done);

        ListWorkTasksActivity list = showTasks();
        assertEquals(Arrays.asList("T1003", "T1002", "T1001", "T1004"), column(list, R.id.WorkTaskListView, 0));
        assertEquals(Arrays.asList("Inspection", "Maintenance", "Inspection", "Survey"), column(list, R.id.WorkTaskListView, 1));
        List<ViewGroup> rows = rows(list, R.id.WorkTaskListView);
        assertFalse(ticked(rows.get(0)));
        assertTrue(ticked(rows.get(1)));

        ((EditText) tasks.findViewById(R.id.editTextStore)).setText("112");
        tasks.findViewById(R.id.buttonSearchByStore).performClick();
        assertEquals(Arrays.asList("T1002", "T1001"), column(next(tasks, ListWorkTasksActivity.class).get(), R.id.WorkTaskListView, 0));
    }

    @Test
    public void openingATaskOpensTheScreenForItsType() {
        ListWorkTasksActivity list = showTasks();

        // An inspection opens the areas screen with store number and name; a maintenance task
        // shows its description; a survey shows only a dialog.
        openTask(list, "T1001");
        assertEquals("112 : Main Street", ((TextView) next(list, InspectAreasActivity.class).get().findViewById(R.id.tvStore)).getText().toString());
        openTask(list, "T1002");
        MaintenanceActivity maintenance = next(list, MaintenanceActivity.class).get();
        assertEquals("Replace the fryer thermostat", ((TextView) maintenance.findViewById(R.id.tvArea)).getText().toString());
        openTask(list, "T1004");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The App doesn't handle Survey Work Tasks yet.", message.getText().toString());
    }

    @Test
    public void ratingEveryItemTicksTheAreaAndAllListsCompleteTheTask() {
        ActivityController<InspectAreasActivity> areas = openInspection();
        InspectAreasActivity screen = areas.get();
        assertEquals(Arrays.asList("Exterior", "Front of House", "Backline", "Restrooms", "Back of House", "Basement"), column(screen, R.id.AreasListView, 1));
        assertEquals(Arrays.asList("Backline", "Restrooms", "Back of House"), column(screen, R.id.RepairsListView, 1));
        assertEquals(Arrays.asList("Open Spaces"), column(screen, R.id.VerifyListView, 1));
        assertEquals(Arrays.asList("Back of House (HV)"), column(screen, R.id.HighVoltageListView, 1));

        row(screen, R.id.AreasListView, "Exterior").getChildAt(0).performClick();
        ActivityController<InspectItemsActivity> items = next(screen, InspectItemsActivity.class);
        assertEquals(Arrays.asList("Parking Lot", "Roof", "Signage"), column(items.get(), R.id.ItemsListView, 1));
        // Each item is rated with the second choice and a comment, then saved.
        for (String item : column(items.get(), R.id.ItemsListView, 1)) {
            row(items.get(), R.id.ItemsListView, item).getChildAt(0).performClick();
            RateItemActivity rate = next(items.get(), RateItemActivity.class).get();
            assertEquals(Arrays.asList("Satisfactory", "Needs Attention", "Unsatisfactory", "N/A"), labels(rate));
            ((RadioButton) rate.findViewById(R.id.rbTwo)).setChecked(true);
            ((EditText) rate.findViewById(R.id.etComment)).setText("Worn");
            click(rate, "Save");
        }
        // Pausing and resuming reruns onResume so the list reloads the new ratings.
        items.pause().resume();
        for (ViewGroup row : rows(items.get(), R.id.ItemsListView))
            assertTrue(ticked(row));
        CurrentValues signage = new CurrentValues();
        // Area 1, item 1 is read back: the second choice is stored as 2 with its comment.
        DBUtilities.getItemValues("T1001", 1, 1, signage);
        assertEquals(2, signage.condition);
        assertEquals("Worn", signage.comment);

        areas.pause().resume();
        assertTrue(ticked(row(screen, R.id.AreasListView, "Exterior")));
        assertFalse(ticked(row(screen, R.id.AreasListView, "Basement")));
        // One ticked area is not enough, so no task is completed yet.
        assertEquals(0, DBUtilities.getCompletedWorkTaskCount("alice"));

        // The high voltage area sits in its own list; each remaining area is marked by its All
        // Satisfactory button.
        for (String area : Arrays.asList("Front of House", "Backline", "Restrooms", "Back of House", "Basement", "Back of House (HV)")) {
            row(screen, area.endsWith("(HV)") ? R.id.HighVoltageListView : R.id.AreasListView, area).getChildAt(0).performClick();
            click(next(screen, InspectItemsActivity.class).get(), "All Satisfactory");
        }
        // Child 3 of a repair or verify row is its N/A button, which marks the whole area.
        for (String area : Arrays.asList("Backline", "Restrooms", "Back of House"))
            row(screen, R.id.RepairsListView, area).getChildAt(3).performClick();
        row(screen, R.id.VerifyListView, "Open Spaces").getChildAt(3).performClick();
        areas.pause().resume();

        for (int list : new int[]{R.id.AreasListView, R.id.RepairsListView, R.id.VerifyListView, R.id.HighVoltageListView})
            for (ViewGroup row : rows(screen, list))
                assertTrue(ticked(row));
        // With all four lists ticked, alice has exactly one completed task.
        assertEquals(1, DBUtilities.getCompletedWorkTaskCount("alice"));
    }

    @Test
    public void aRepairIsSavedAndRestored() {
        // The second repair choice, Not Repaired, is stored as 6.
        recordAndReopen(R.id.RepairsListView, "Backline", RepairItemsActivity.class, "Backline Repairs", RepairItemActivity.class,
                Arrays.asList("Repaired", "Not Repaired", "N/A"), 6);
    }

    @Test
    public void aVerificationIsSavedAndRestored() {
        // The second verify choice, Not Verified, is stored as 8.
        recordAndReopen(R.id.VerifyListView, "Open Spaces", VerifyItemsActivity.class, "Previous Repairs", VerifyItemActivity.class,
                Arrays.asList("Verified", "Not Verified"), 8);
    }

    @Test
    public void aWholeAreaMarkedSatisfactoryOrNotApplicableStaysTickedWhenMarkedAgain() {
        ActivityController<InspectAreasActivity> areas = openInspection();
        InspectAreasActivity screen = areas.get();
        row(screen, R.id.HighVoltageListView, "Back of House (HV)").getChildAt(0).performClick();
        InspectItemsActivity highVoltage = next(screen, InspectItemsActivity.class).get();
        assertEquals(Arrays.asList("Electrical Panels", "Transformers"), column(highVoltage, R.id.ItemsListView, 1));

        // Marking twice and then switching to Satisfactory must update the rows in place.
        click(highVoltage, "All N/A");
        click(highVoltage, "All N/A");
        click(highVoltage, "All Satisfactory");
        for (ViewGroup row : rows(highVoltage, R.id.ItemsListView))
            assertTrue(ticked(row));
        for (int twice = 0; twice < 2; twice++)
            row(screen, R.id.VerifyListView, "Open Spaces").getChildAt(3).performClick();
        areas.pause().resume();

        assertTrue(ticked(row(screen, R.id.HighVoltageListView, "Back of House (HV)")));
        assertTrue(ticked(row(screen, R.id.VerifyListView, "Open Spaces")));
        // Two high voltage items and one verify item give 3 rows; repeats added none.
        assertEquals(3, MainActivity.dbHelper.getReadableDatabase()
                .compileStatement("select count(*) from inspections where taskid = 'T1001'").simpleQueryForLong());
        CurrentValues transformers = new CurrentValues();
        DBUtilities.getItemValues("T1001", 8, 601, transformers);
        // Transformers, area 8 item 601, ends with 1, the Satisfactory rating set last.
        assertEquals(1, transformers.condition);
    }

    @Test
    public void aNoteIsSavedShownAndRemovedWhenEmptied() {
        ActivityController<InspectAreasActivity> areas = openInspection();
        ImageView noteTick = areas.get().findViewById(R.id.ivNotes);
        assertFalse(ticked(noteTick));

        click(areas.get(), "Notes");
        // Peeking keeps the intent while next consumes it, so the notes screen can be reopened
        // with the same extras.
        Intent notes = shadowOf(areas.get()).peekNextStartedActivity();
        InspectionNotesActivity first = next(areas.get(), InspectionNotesActivity.class).get();
        ((EditText) first.findViewById(R.id.etOptionalNotes)).setText("Back door sticks");
        click(first, "Save");
        areas.pause().resume();
        assertTrue(ticked(noteTick));

        // A new instance loads the note from the database, not from the closed screen.
        InspectionNotesActivity again = Robolectric.buildActivity(InspectionNotesActivity.class, notes).setup().get();
        EditText text = again.findViewById(R.id.etOptionalNotes);
        assertEquals("Back door sticks", text.getText().toString());
        // Saving empty text removes the note, so the tick clears.
        text.setText("");
        click(again, "Save");
        areas.pause().resume();
        assertFalse(ticked(noteTick));
    }

    private void recordAndReopen(int listId, String area, Class<? extends Activity> itemsScreen, String item,
                                 Class<? extends Activity> itemScreen, List<String> choices, int rating) {
        ActivityController<InspectAreasActivity> areas = openInspection();
        row(areas.get(), listId, area).getChildAt(0).performClick();
        Activity items = next(areas.get(), itemsScreen).get();
        row(items, R.id.ItemsListView, item).getChildAt(0).performClick();
        // The intent is kept so a new screen can load what was saved.
        Intent intent = shadowOf(items).peekNextStartedActivity();
        Activity screen = next(items, itemScreen).get();
        assertEquals(choices, labels(screen));
        ((RadioButton) screen.findViewById(R.id.rbTwo)).setChecked(true);
        ((EditText) screen.findViewById(R.id.etComment)).setText("Checked with the manager");
        click(screen, "Save");

        // A second instance proves the choice and comment come from storage.
        Activity again = Robolectric.buildActivity(itemScreen, intent).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rbTwo)).isChecked());
        assertEquals("Checked with the manager", ((EditText) again.findViewById(R.id.etComment)).getText().toString());
        CurrentValues stored = new CurrentValues();
        // The area and item IDs come from the intent the items screen sent.
        DBUtilities.getItemValues("T1001", intent.getIntExtra("AreaID", 0), intent.getIntExtra("ItemID", 0), stored);
        assertEquals(rating, stored.condition);
        areas.pause().resume();
        assertTrue(ticked(row(areas.get(), listId, area)));
    }

    /** The rating choices a rate screen shows, in order. */
    private static List<String> labels(Activity screen) {
        List<String> labels = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.rbOne, R.id.rbTwo, R.id.rbThree, R.id.rbFour}) {
            RadioButton button = screen.findViewById(id);
            if (button.getVisibility() == View.VISIBLE)
                labels.add(button.getText().toString());
        }
        return labels;
    }

    private ListWorkTasksActivity showTasks() {
        tasks.findViewById(R.id.buttonShowWorkTasks).performClick();
        return next(tasks, ListWorkTasksActivity.class).get();
    }

    /**
     * Goes through the task list so the areas screen gets the extras the app really sends.
     */
    private ActivityController<InspectAreasActivity> openInspection() {
        ListWorkTasksActivity list = showTasks();
        openTask(list, "T1001");
        return next(list, InspectAreasActivity.class);
    }

    private static void openTask(ListWorkTasksActivity list, String taskID) {
        // Clicks the first child of the row showing taskID; with no match nothing is clicked, and
        // the next call to next fails.
        for (ViewGroup row : rows(list, R.id.WorkTaskListView))
            if (((TextView) row.getChildAt(0)).getText().toString().equals(taskID))
                row.getChildAt(0).performClick();
    }
}
