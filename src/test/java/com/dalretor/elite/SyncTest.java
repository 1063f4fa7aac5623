/*
 * Tests syncing the app with the host. Update fills alice's task list and download folders, and
 * send moves completed work to the host and off the device. Upload posts the photos and empties
 * the photo folder. With no network, update and send are disabled, and with the host stopped an
 * update keeps the local tasks. Each click that starts sync work is followed by finishBackground()
 * before its results are asserted. What the host received is read from the received folder.
 */
package com.dalretor.elite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.Images.ImagesActivity;
import com.dalretor.elite.Maintenance.MaintenanceActivity;
import com.dalretor.elite.WorkTasks.WorkTasksActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class SyncTest extends AppTestBase {

    @Test
    public void updateFillsTheTaskListAndDownloadsEachTasksFiles() {
        WorkTasksActivity tasks = signIn("alice").get();
        // Before any update there are no tasks, so Show Work Tasks is disabled.
        assertFalse(tasks.findViewById(R.id.buttonShowWorkTasks).isEnabled());

        tasks.findViewById(R.id.buttonUpdateWorkTasks).performClick();
        finishBackground();

        // Tasks are filtered by owner: alice gets 4 and bob none.
        assertEquals(4, DBUtilities.getWorkTaskCount("alice"));
        assertEquals(0, DBUtilities.getWorkTaskCount("bob"));
        assertTrue(tasks.findViewById(R.id.buttonShowWorkTasks).isEnabled());
        assertTrue(tasks.findViewById(R.id.buttonShowDownloads).isEnabled());
        String[] files = new File(MainActivity._downloadDirectory, "T1002").list();
        // File.list() gives no order, so the names are sorted before comparing.
        Arrays.sort(files);
        assertArrayEquals(new String[]{"fryer-manual.pdf", "parts.txt"}, files);
    }

    @Test
    public void sendMovesCompletedWorkToTheHostAndOffTheDevice() throws Exception {
        WorkTasksActivity tasks = synced("alice");
        completeInspection("T1001");
        MaintenanceActivity.CurrentValues maintenance = new MaintenanceActivity.CurrentValues();
        maintenance.taskID = "T1002";
        maintenance.workDone = "Thermostat replaced";
        // Only the task ID and the work done are set. That alone is enough for the maintenance
        // record to count as completed.
        DBUtilities.saveMaintenance(maintenance);

        // A re-sync keeps what is completed on the device.
        tasks.findViewById(R.id.buttonUpdateWorkTasks).performClick();
        finishBackground();
        // The update keeps both completed tasks, so the count stays at 2.
        assertEquals(2, DBUtilities.getCompletedWorkTaskCount("alice"));

        tasks.findViewById(R.id.buttonSendWorkTasks).performClick();
        finishBackground();

        JSONArray inspection = new JSONArray(read("inspections/T1001.json"));
        // 23 equals the seeded 17 toinspect, 3 torepair, 1 toverify and 2 toreport rows added
        // together. The first rating, "1", is Satisfactory.
        assertEquals(23, inspection.length());
        assertEquals("1", inspection.getJSONObject(0).getString("Rating"));
        assertEquals("Thermostat replaced", new JSONObject(read("maintenance/T1002.json")).getString("workDone"));
        // Sending removes the 2 sent tasks from the 4, leaving 2. It also clears the inspections
        // table and leaves nothing to send, so Send is disabled.
        assertEquals(2, DBUtilities.getWorkTaskCount("alice"));
        assertEquals(0, DBUtilities.getCompletedWorkTaskCount("alice"));
        assertEquals(0, MainActivity.dbHelper.getReadableDatabase().compileStatement("select count(*) from inspections").simpleQueryForLong());
        assertFalse(tasks.findViewById(R.id.buttonSendWorkTasks).isEnabled());
    }

    @Test
    public void uploadSendsThePhotosAndEmptiesTheFolder() throws Exception {
        signIn("alice");
        photo("T1001", "112", 1, 1);
        // A photo with -1, -1 is uploaded like any other, giving two in all.
        photo("T1002", "112", -1, -1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "Images");
        ImagesActivity images = next(main, ImagesActivity.class).get();

        images.findViewById(R.id.btnuploadImages).performClick();
        finishBackground();

        assertEquals("2 Image(s) uploaded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(MainActivity._photoDirectory).list().length);
        // Both files reached the host's images folder, and the photo folder is empty afterwards.
        assertEquals(2, new File(received.getRoot(), "images").list().length);
        assertEquals("Upload 0 Image(s)", ((Button) images.findViewById(R.id.btnuploadImages)).getText().toString());
    }

    @Test
    public void offlineUpdateAndSendAreDisabled() {
        ActivityController<WorkTasksActivity> controller = signIn("alice");
        controller.get().findViewById(R.id.buttonUpdateWorkTasks).performClick();
        finishBackground();
        completeInspection("T1001");

        ConnectivityManager connectivity = (ConnectivityManager) MainActivity._context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline. Pause and resume make the screen check
        // the network again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.pause().resume();

        for (int id : new int[]{R.id.buttonUpdateWorkTasks, R.id.buttonSendWorkTasks}) {
            Button button = controller.get().findViewById(id);
            assertFalse(button.isEnabled());
            assertEquals(Color.RED, button.getCurrentTextColor());
        }
        // Show Work Tasks stays enabled offline, because the tasks are already stored on the
        // device.
        assertTrue(controller.get().findViewById(R.id.buttonShowWorkTasks).isEnabled());
    }

    @Test
    public void withTheHostDownUpdateKeepsTheLocalTasks() {
        WorkTasksActivity tasks = synced("alice");
        host.stop();
        // With the host stopped, the update cannot reach it, yet alice's 4 local tasks remain.
        host = null;

        tasks.findViewById(R.id.buttonUpdateWorkTasks).performClick();
        finishBackground();

        assertEquals(4, DBUtilities.getWorkTaskCount("alice"));
        assertTrue(tasks.findViewById(R.id.buttonShowWorkTasks).isEnabled());
    }

    /** Every list of the inspection marked through the program's own calls. */
    private static void completeInspection(String taskID) {
        // Marks every list for the task's areas: areas 1 to 6 of toinspect, 3 to 5 of torepair, 7
        // of toverify and 8 of toreport. checkCompletedWorkTask then marks the task completed.
        for (int area = 1; area <= 6; area++)
            DBUtilities.setSatisfactory(taskID, area, "toinspect");
        for (int area = 3; area <= 5; area++)
            DBUtilities.setSatisfactory(taskID, area, "torepair");
        DBUtilities.setSatisfactory(taskID, 7, "toverify");
        DBUtilities.setSatisfactory(taskID, 8, "toreport");
        DBUtilities.checkCompletedWorkTask(taskID);
    }

    private String read(String name) throws Exception {
        // Reads a file the host kept under the received folder as UTF-8 text.
        return new String(Files.readAllBytes(new File(received.getRoot(), name).toPath()), "UTF-8");
    }
}
