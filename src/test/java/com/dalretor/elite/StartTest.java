/*
 * Tests signing in and the database filled on first use. A name with spaces around it is trimmed
 * before it is stored and shown, and a name of only spaces is refused with a toast. A new database
 * holds fixed counts of seed rows and eight ratings in id order.
 */
package com.dalretor.elite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;

import com.dalretor.elite.Helpers.DBUtilities;
import com.dalretor.elite.WorkTasks.WorkTasksActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void signingInStoresTheUserAndOpensTheirWorkTasks() {
        // " alice " is stored and shown as "alice", and only one user row exists.
        WorkTasksActivity tasks = signIn(" alice ").get();

        assertEquals("Work Tasks - alice", tasks.getTitle().toString());
        Cursor users = MainActivity.dbHelper.getReadableDatabase().rawQuery("select username from user", null);
        users.moveToFirst();
        assertEquals("alice", users.getString(0));
        assertEquals(1, users.getCount());
        users.close();
    }

    @Test
    public void anEmptyNameIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etUserName)).setText("  ");
        // A name of only spaces is refused: a toast appears and no activity starts.
        click(main, "Sign In");

        assertEquals("Please enter your user name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aNewDatabaseHoldsTheSeedData() {
        signIn("alice");

        assertEquals(8, count("areas"));
        assertEquals(17, count("toinspect"));
        assertEquals(3, count("torepair"));
        assertEquals(1, count("toverify"));
        assertEquals(2, count("toreport"));
        // count(...) appends its argument to "select count(*) from ", so a where clause can be
        // passed. Here it checks that no item names an area that does not exist.
        assertEquals(0, count("items where area not in (select _id from areas)"));
        String[] ratings = {"Satisfactory", "Needs Attention", "Unsatisfactory", "N/A", "Repaired", "Not Repaired", "Verified", "Not Verified"};
        // Rating ids 1 to 8 map, in order, to the names in the array.
        for (int id = 1; id <= 8; id++)
            assertEquals(ratings[id - 1], DBUtilities.getNameByID(id, "ratings"));
    }

    private static long count(String table) {
        return MainActivity.dbHelper.getReadableDatabase().compileStatement("select count(*) from " + table).simpleQueryForLong();
    }
}
