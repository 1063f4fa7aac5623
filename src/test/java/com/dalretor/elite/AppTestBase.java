package com.dalretor.elite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretor.elite.Helpers.Utilities;
import com.dalretor.elite.WorkTasks.WorkTasksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.HostServer;

/**
 * Runs the app as its user does: the office host stand-in on the port of the host_address
 * setting, and a technician who signs in at MainActivity. A tall screen lays out every list row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder received = new TemporaryFolder();
    protected HostServer host;

    @Before
    public void startHost() throws IOException {
        String address = RuntimeEnvironment.getApplication().getString(R.string.host_address);
        host = new HostServer(Uri.parse(address).getPort(), new File("stubs"), received.getRoot());
        host.start();
    }

    @After
    public void stopHost() {
        if (host != null)
            host.stop();
    }

    protected static ActivityController<WorkTasksActivity> signIn(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etUserName)).setText(name);
        click(main, "Sign In");
        return next(main, WorkTasksActivity.class);
    }

    /** Signs in and updates the work tasks from the host. */
    protected static WorkTasksActivity synced(String name) {
        WorkTasksActivity tasks = signIn(name).get();
        tasks.findViewById(R.id.buttonUpdateWorkTasks).performClick();
        finishBackground();
        return tasks;
    }

    /** The screen that the given one started last, created and resumed. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static void click(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** Waits for the work behind the progress dialog, running what it posts back. */
    protected static void finishBackground() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 20000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertFalse(dialog.isShowing());
    }

    /** The laid-out rows of a list. */
    protected static List<ViewGroup> rows(Activity screen, int listId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(listId);
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add((ViewGroup) list.getChildAt(i));
        return rows;
    }

    /** The texts that a list shows at one child index of its rows. */
    protected static List<String> column(Activity screen, int listId, int child) {
        List<String> texts = new ArrayList<>();
        for (ViewGroup row : rows(screen, listId))
            texts.add(((TextView) row.getChildAt(child)).getText().toString());
        return texts;
    }

    /** The row that shows name as its second child. */
    protected static ViewGroup row(Activity screen, int listId, String name) {
        for (ViewGroup row : rows(screen, listId))
            if (((TextView) row.getChildAt(1)).getText().toString().equals(name))
                return row;
        throw new AssertionError(name + " is not listed");
    }

    protected static boolean ticked(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof ImageView)
                return ticked((ImageView) row.getChildAt(i));
        throw new AssertionError("no tick in the row");
    }

    protected static boolean ticked(ImageView tick) {
        return shadowOf(tick.getDrawable()).getCreatedFromResId() == android.R.drawable.checkbox_on_background;
    }

    /** A photo as the camera leaves it in the file that the app names for it. */
    protected static File photo(String task, String store, int area, int item) throws IOException {
        File photo = Utilities.createImageFile(task, store, area, item);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }
}
