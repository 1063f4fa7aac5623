/*
 * Stores and reads inspection and maintenance work in the app's SQLite database, reached through
 * MainActivity.dbHelper. Work tasks arrive as a JSON array, are listed per owner in due-date order
 * and carry a completed flag in worktasks. That flag is set when tasks are added, when maintenance
 * is saved, or by checkCompletedWorkTask. Area and item checkbox lists compare row counts in the
 * list tables toinspect, torepair, toverify and toreport with the task's rows in inspections,
 * split by item id ranges. Many methods swallow SQL errors and fall back to 0, "" or unchanged
 * output, and readAndExecuteSQLScripts runs semicolon-terminated scripts from assets.
 */
package com.dalretor.elite.Helpers;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dalretor.elite.Inspections.CurrentValues;
import com.dalretor.elite.MainActivity;
import com.dalretor.elite.Maintenance.MaintenanceActivity;
import com.dalretor.elite.Models.InspectionList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and reaches the database through MainActivity.dbHelper, so nothing here
 * uses the Application instance itself.
 */
@SuppressWarnings("deprecation")
public class DBUtilities extends Application {

    /**
     * Fills four parallel lists, one entry per task of the current user: aList the task id, sList
     * the work type, dList a multi-line display block, and iList a checkbox drawable. Index i of
     * each list describes the same task. All four are cleared first, so a failure before the query
     * leaves them empty.
     */
    public static void getWorkTaskList(ArrayList<String> aList, ArrayList<String> sList, ArrayList<String> dList, ArrayList<Integer> iList, String storeName) {
        String owner = MainActivity._username;

        aList.clear();
        sList.clear();
        dList.clear();
        iList.clear();

        Cursor cursor = null;
        StringBuilder builder;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            // A storeName that is not a number throws NumberFormatException before any query runs;
            // the catch below swallows it and the lists stay empty.
            int number = Integer.parseInt(storeName);
            String numberStatement = "";
            // Zero or a negative number means no store filter. For example, "12" adds "and
            // storenumber = '12'" and "0" lists every store of the owner.
            if (number > 0)
                numberStatement = " and storenumber = '" + number + "' ";
            // The sort key rebuilds duedate text laid out as MM/DD/YYYY into YYYYMMDD, so tasks
            // sort by year, then month, then day rather than by raw text.
            String lCmd = "SELECT taskid, worktype, storenumber, storename, address, phone, duedate, completed  from worktasks where owner = ? " + numberStatement + " order by (substr(duedate, 7, 4)||substr(duedate, 1,2)||substr(duedate, 4,2)) " ;
            cursor = database.rawQuery(lCmd, new String[]{owner});
            if (cursor.moveToFirst())
                do {
                    builder = new StringBuilder();
                    aList.add(cursor.getString(0));
                    sList.add(cursor.getString(1));
                    builder.append("Store : ").append(cursor.getString(2)).append(" ").append(cursor.getString(3));
                    builder.append("\n").append(cursor.getString(4));
                    builder.append("\n").append(cursor.getString(5));
                    builder.append("\nDue : ").append(cursor.getString(6));
                    dList.add(builder.toString());
                    // A completed value of 0 gives the unchecked drawable, and any other value
                    // gives the checked one.
                    if (cursor.getInt(7) == 0)
                        iList.add(android.R.drawable.checkbox_off_background);
                    else
                        iList.add(android.R.drawable.checkbox_on_background);
                } while (cursor.moveToNext());

            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Lists areas with _id below 7 by name and checks each one whose toinspect items all have
     * ratings for this task, as counted by isAreaComplete.
     */
    public static void getAreaList(ArrayList<String> aList, ArrayList<Integer> bList, String taskID) {
        aList.clear();
        bList.clear();


        Cursor cursor = null;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "SELECT name, _id from areas where _id < 7  order by _id";
            cursor = database.rawQuery(lCmd, null);
            if (cursor.moveToFirst())
                do {
                    aList.add(cursor.getString(0));
                    if (isAreaComplete(taskID, cursor.getInt(1), "toinspect"))
                        bList.add(android.R.drawable.checkbox_on_background);
                    else
                        bList.add(android.R.drawable.checkbox_off_background);
                } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Lists only areas 3 to 5 and checks them against the torepair item range in isAreaComplete.
     */
    public static void getRepairsList(ArrayList<String> aList, ArrayList<Integer> bList, String taskID) {
        aList.clear();
        bList.clear();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "SELECT name, _id from areas where _id > 2 and _id < 6 order by _id ";
            cursor = database.rawQuery(lCmd, null);
            if (cursor.moveToFirst())
                do {
                    aList.add(cursor.getString(0));
                    if (isAreaComplete(taskID, cursor.getInt(1), "torepair"))
                        bList.add(android.R.drawable.checkbox_on_background);
                    else
                        bList.add(android.R.drawable.checkbox_off_background);

                } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Lists only area 7 and checks it against toverify, which isAreaComplete treats as the single
     * item 500.
     */
    public static void getVerifyList(ArrayList<String> aList, ArrayList<Integer> bList, String taskID) {
        aList.clear();
        bList.clear();


        Cursor cursor = null;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "SELECT name, _id from areas where _id = 7 order by _id ";
            cursor = database.rawQuery(lCmd, null);
            if (cursor.moveToFirst())
                do {
                    aList.add(cursor.getString(0));
                    if (isAreaComplete(taskID, cursor.getInt(1), "toverify"))
                        bList.add(android.R.drawable.checkbox_on_background);
                    else
                        bList.add(android.R.drawable.checkbox_off_background);
                } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Lists only area 8 and checks it against toreport, whose items isAreaComplete counts from 600
     * up.
     */
    public static void getHighVoltageList(ArrayList<String> aList, ArrayList<Integer> bList, String taskID) {
        aList.clear();
        bList.clear();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "SELECT name, _id from areas where _id = 8 order by _id ";
            cursor = database.rawQuery(lCmd, null);
            if (cursor.moveToFirst())
                do {
                    aList.add(cursor.getString(0));
                    if (isAreaComplete(taskID, cursor.getInt(1), "toreport"))
                        bList.add(android.R.drawable.checkbox_on_background);
                    else
                        bList.add(android.R.drawable.checkbox_off_background);
                } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Joins the given list table with items to get item names for one area in name order. An item
     * is checked once inspections holds any row for this task, area and item. Unlike its
     * neighbours it has no try block, so SQL errors reach the caller.
     */
    public static void getItemList(ArrayList<String> aList, ArrayList<Integer> bList, String taskID, Integer area, String tableName) {
        aList.clear();
        bList.clear();
        SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
        String lCmd = "SELECT I.name, T.item from " + tableName + " T inner join items I on I._id = T.item where T.area = %d order by I.name ";
        Cursor cursor = database.rawQuery(String.format(lCmd,area), null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(cursor.getString(0));
                if (isItemComplete(taskID, cursor.getInt(1), area))
                    bList.add(android.R.drawable.checkbox_on_background);
                else
                    bList.add(android.R.drawable.checkbox_off_background);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns the item ids that the list table assigns to one area, or an empty list on error.
     * setNotApplicable and setSatisfactory write one inspections row for each id returned.
     */
    private static List<Integer> getItemsToInspect(Integer area, String tableName) {
        List<Integer> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "select item from " + tableName + " where area = " + area ;
            cursor = database.rawQuery(lCmd, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * "insert or ignore" skips the row instead of failing when it would break a constraint, such
     * as a repeated username if that column is unique.
     */
    public static void addUser(String username) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            statement = database.compileStatement("insert or ignore into user (username) values (?)");
            statement.bindString(1, username);
            statement.execute();
        } catch (SQLException ignored) {
        }
    }

    /**
     * Inserts one worktasks row per object in the JSON array. Each object needs every key read
     * below: getString throws JSONException on a missing key, which ends the loop, keeps the rows
     * already inserted and skips the orphan cleanup.
     */
    public static void addWorkTasks(String jTasks) {
        JSONArray jsWorkTasks;
        JSONObject joTasks;
        String taskID;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            jsWorkTasks = new JSONArray(jTasks);
            int i = 0;
            while (i < jsWorkTasks.length()) {
                joTasks = jsWorkTasks.getJSONObject(i);
                taskID = joTasks.getString("TaskID");
                ContentValues values = new ContentValues();
                // Completion is worked out from inspections or maintenance rows already stored
                // under this task id, so a task that is downloaded again keeps its done state.
                values.put("completed", isWorkTaskComplete(taskID, joTasks.getString("WorkType")));
                values.put("taskid", taskID);
                values.put("storenumber", joTasks.getString("StoreNumber"));
                values.put("storename", joTasks.getString("StoreName"));
                values.put("address", joTasks.getString("Address"));
                values.put("phone", joTasks.getString("Phone"));
                values.put("duedate", joTasks.getString("DueDate"));
                values.put("owner", joTasks.getString("Owner"));
                values.put("worktype", joTasks.getString("WorkType"));
                values.put("description", joTasks.getString("Description"));
                // SQLiteDatabase.insert reports a rejected row by returning -1 rather than
                // throwing, so such a task is skipped silently.
                database.insert("worktasks", null, values);
                i++;
            }
            // Runs only after the whole array is inserted. It drops inspections and maintenance
            // rows whose task id is not among the tasks now stored.
            removeOrphanedWorkTasks();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Replaces all ratings for one area of a task in the table's item range with rating 4, an
     * empty comment and one shared timestamp, one row per item listed for that area. The delete
     * and the inserts are not wrapped in a transaction, so a failure partway leaves only some rows
     * written.
     */
    public static void setNotApplicable(String taskID, Integer area, String tableName) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            String lComplete = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Items are read before the delete. An area with no listed items ends up with its
            // existing ratings removed and nothing inserted.
            List<Integer> lItems = getItemsToInspect(area, tableName);
            // Only "toinspect" clears items below 300. Every other table name clears items from
            // 300 up: the repair, verify and report items, each table in its own areas.
            if (tableName.equals("toinspect"))
                statement = database.compileStatement("DELETE FROM inspections where taskid = ? and area = ? and item < 300");
            else
                statement = database.compileStatement("DELETE FROM inspections where taskid = ? and area = ? and item >= 300");
            statement.bindString(1,taskID);
            statement.bindLong(2, area);
            statement.execute();
            for (Integer i : lItems) {
                ContentValues values = new ContentValues();
                values.put("taskid", taskID);
                values.put("area", area);
                values.put("item",i);
                values.put("rating", 4);
                values.put("comment", "");
                values.put("completed", lComplete);
                database.insert("inspections", null, values);
            }
        } catch (SQLException ignored) {
        }
    }

    /**
     * Works like setNotApplicable, but every item listed for the area gets rating 1.
     */
    public static void setSatisfactory(String taskID, Integer area, String tableName) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            String lComplete = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            List<Integer> lItems = getItemsToInspect(area, tableName);
            // Uses the same item ranges as setNotApplicable: toinspect clears items below 300, and
            // every other table clears 300 and up.
            if (tableName.equals("toinspect"))
                statement = database.compileStatement("DELETE FROM inspections where taskid = ? and area = ? and item < 300");
            else
                statement = database.compileStatement("DELETE FROM inspections where taskid = ? and area = ? and item >= 300");
            statement.bindString(1, taskID);
            statement.bindLong(2, area);
            statement.execute();
            for (Integer i : lItems) {
                ContentValues values = new ContentValues();
                values.put("taskid", taskID);
                values.put("area", area);
                values.put("item", i);
                values.put("rating", 1);
                values.put("comment", "");
                values.put("completed", lComplete);
                database.insert("inspections", null, values);
            }
        } catch (SQLException ignored) {
        }
    }

    /**
     * Sets the flag to 1 whatever the task's ratings or maintenance text hold.
     */
    private static void updateWorkTaskCompleted(String taskID) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            String lStmt = "update worktasks set completed = 1 where taskid = ? ";
            statement = database.compileStatement(lStmt);
            statement.bindString(1, taskID);
            statement.execute();
        } catch (SQLException ignored) {
        }
    }

    /**
     * Writes the given flag, 0 or 1 from saveMaintenance and checkCompletedWorkTask, to every
     * worktasks row with this task id.
     */
    private static void updateWorkTaskCompleted(String taskID, Integer complete) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            String lStmt = "update worktasks set completed = ? where taskid = ? ";
            statement = database.compileStatement(lStmt);
            statement.bindLong(1, complete);
            statement.bindString(2, taskID);
            statement.execute();
        } catch (SQLException ignored) {
        }
    }

    /**
     * Replaces the single rating row for a task, area and item. Area 0 holds the task's free-text
     * note.
     */
    public static void saveRating(String taskId, Integer area, Integer item, Integer rating, String comment) {
        SQLiteDatabase database;

        String lDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        try {
            database = MainActivity.dbHelper.getWritableDatabase();
            // The delete and insert share one transaction, so a failed insert rolls back the
            // delete and the earlier rating survives.
            database.beginTransaction();

            SQLiteStatement statement;
            String lStmt;
            try {
                lStmt = "delete from inspections where taskid = ? and area = ? and item = ? ";
                statement = database.compileStatement(lStmt);
                statement.bindString(1, taskId);
                statement.bindLong(2, area);
                statement.bindLong(3, item);
                statement.executeUpdateDelete();
                // A positive area always stores a row. Area 0 stores one only for a non-empty
                // comment, so saving an empty note just deletes it, and a negative area is deleted
                // without being replaced. For example, area 0 with "" leaves no row, while area 2
                // with "" stores a row with an empty comment.
                if (area > 0 || (area == 0 && comment.length() > 0)) {
                    lStmt = "insert into inspections (rating, comment, taskid, area, item, completed) values(?,?,?,?,?,?)";
                    statement = database.compileStatement(lStmt);
                    statement.bindLong(1, rating);
                    statement.bindString(2, comment.trim());
                    statement.bindString(3, taskId);
                    statement.bindLong(4, area);
                    statement.bindLong(5, item);
                    statement.bindString(6, lDate);
                    statement.executeInsert();
                }
                // Reached only when both steps succeed. A null comment throws before this point,
                // endTransaction then rolls back, and the outer catch swallows the error.
                database.setTransactionSuccessful();
            } catch (SQLException ignored) {
            } finally {
                database.endTransaction();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Counts the task's area 0 rows. The result is true for exactly one and false for none or
     * several.
     */
    public static boolean hasOptionalNote(String taskID) {
        SQLiteDatabase mDB;
        String lStmt;
        SQLiteStatement statement = null;
        long count = 0;
        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "SELECT COUNT(*) FROM inspections WHERE taskid = ?  and area = 0";
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, taskID);
            count = statement.simpleQueryForLong();
        } catch (SQLException ignored) {
        }
        return count == 1;
    }

    /**
     * For inspection tasks (matched case-insensitively), the task is complete when the ratings
     * outside area 0 equal the rows of the four list tables, as in checkCompletedWorkTask. Other
     * work types are complete when the maintenance row has non-blank workDone text.
     */
    private static int isWorkTaskComplete(String taskID, String workType) {
        SQLiteDatabase mDB;
        SQLiteStatement statement;
        String lStmt;
        long count = 0;
        int complete = 0;
        // Locale.ROOT keeps the lower-casing independent of the device language, so "Inspection"
        // and "INSPECTION" both match.
        if (workType.toLowerCase(Locale.ROOT).equals("inspection")) {
            long listedCount = 0;
            try {
                mDB = MainActivity.dbHelper.getReadableDatabase();
                // One query adds up the rows of all four list tables and gives the number of
                // ratings a finished inspection needs.
                statement = mDB.compileStatement("select (select count(*) from toinspect) + (select count(*) from torepair) + (select count(*) from toverify) + (select count(*) from toreport)");
                listedCount = statement.simpleQueryForLong();
                lStmt = "select count(*) from inspections where taskid = ? and area > 0";
                statement = mDB.compileStatement(lStmt);
                statement.bindString(1, taskID);
                count = statement.simpleQueryForLong();
            } catch (SQLException ignored) {
            }
            // For example, list tables holding 40 rows in all and 40 ratings outside area 0 give
            // 1, and 39 ratings give 0. Only counts are compared, not which items were rated.
            if (count == listedCount)
                complete = 1;
        } else {
            try {
                lStmt = "select workDone from maintenance where taskid = ?";
                mDB = MainActivity.dbHelper.getReadableDatabase();
                statement = mDB.compileStatement(lStmt);
                statement.bindString(1, taskID);
                // With no maintenance row, simpleQueryForString throws SQLiteDoneException, a
                // subclass of SQLException, so the task stays incomplete.
                String text = statement.simpleQueryForString().trim();
                if (text.length() > 0) {
                    complete = 1;
                }
            } catch (SQLException ignored) {
            }
        }
        return complete;
    }

    /**
     * Returns the task's work type text. Any SQLException, including SQLiteDoneException when no
     * task has this id, gives "Inspection".
     */
    private static String getWorktype(String taskID) {
        SQLiteDatabase mDB;
        String lStmt;
        SQLiteStatement statement;
        String tableName = "";

        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "SELECT worktype FROM worktasks WHERE taskid = ?";
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, taskID);
            tableName = statement.simpleQueryForString();
        } catch (SQLException e) {
            tableName = "Inspection";
        }
        return tableName;

    }

    /**
     * An area is complete when the list table's row count for the area equals the task's rating
     * count for that area within the table's item range. With no listed items and no ratings, the
     * area counts as complete.
     */
    private static boolean isAreaComplete(String taskID, int area, String tableName) {
        SQLiteDatabase mDB;
        SQLiteStatement statement;
        String lStmt;
        boolean complete = false;
        // Starting values of 1 and 0 differ, so a failing first query reports incomplete. If only
        // the second query fails, tbCount stays 0 and the area counts as complete only when it
        // lists no items.
        Long dbCount = 1L;
        Long tbCount = 0L;
        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "select count(*) from " + tableName + " where area = ?";
            statement = mDB.compileStatement(lStmt);
            statement.bindLong(1, area);
            dbCount = statement.simpleQueryForLong();
            // Each list table covers its own range of item ids in inspections
            switch (tableName) {
                case "toinspect":
                    lStmt = "select count(*) from inspections where taskid = ? and area = ? and item < 300";
                    break;
                case "torepair":
                    lStmt = "select count(*) from inspections where taskid = ? and area = ? and (item >= 300 and item < 500)";
                    break;
                case "toreport":
                    lStmt = "select count(*) from inspections where taskid = ? and area = ? and (item >= 600)";
                    break;
                // Reached by toverify and by any other table name, and counts only item 500.
                default:
                    lStmt = "select count(*) from inspections where taskid = ? and area = ? and item = 500";
                    break;
            }
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, taskID);
            statement.bindLong(2, area);
            tbCount = statement.simpleQueryForLong();
        } catch (SQLException ignored) {
        }
        // equals compares the boxed values; == on two Long objects compares references and can
        // fail for counts outside the small cached range. For example, 3 listed torepair rows and
        // ratings for three items between 300 and 499 give true.
        if (!tbCount.equals(dbCount)) {
            complete = false;
        } else
            complete = true;
        return complete;
    }

    /**
     * True when at least one inspections row matches the task, area and item, whatever the rating.
     */
    private static boolean isItemComplete(String taskID, int item, Integer area) {
        SQLiteDatabase mDB;
        SQLiteStatement statement;
        String lStmt;
        boolean complete = false;
        Long count = 0L;
        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "select count(*) from inspections where taskid = ? and area = ? and item = ?";
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, taskID);
            statement.bindLong(2, area);
            statement.bindLong(3, item);
            count = statement.simpleQueryForLong();
            if (count > 0) {
                complete = true;
            }
        } catch (SQLException ignored) {
        }
        return complete;
    }

    /**
     * Returns 0 when the query fails.
     */
    public static long getCompletedWorkTaskCount(String owner) {
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lStmt = "SELECT COUNT(*) FROM worktasks WHERE owner = ? AND completed = 1";
            SQLiteStatement statement = database.compileStatement(lStmt);
            statement.bindString(1, owner);
            return statement.simpleQueryForLong();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Counts all of the owner's tasks, done or not, and returns 0 on error.
     */
    public static long getWorkTaskCount(String owner) {
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lStmt = "SELECT COUNT(*) FROM worktasks WHERE owner = ?";
            SQLiteStatement statement = database.compileStatement(lStmt);
            statement.bindString(1, owner);
            return statement.simpleQueryForLong();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Deletes only the owner's worktasks rows. Their inspections and maintenance rows remain until
     * removeOrphanedWorkTasks runs, as it does at the end of addWorkTasks.
     */
    public static void cleanUpWorkTasks(String owner) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            String lStmt = "delete from worktasks where owner = ?";
            statement = database.compileStatement(lStmt);
            statement.bindString(1, owner);
            statement.execute();

        } catch (SQLException ignored) {}
    }

    /**
     * Each delete has its own try, so a failure in the inspections delete does not stop the
     * maintenance delete.
     */
    static void removeOrphanedWorkTasks() {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            try {
                String sql = "delete from inspections where taskid not in (select taskid from worktasks)";
                statement = database.compileStatement(sql);
                statement.execute();
            } catch (SQLException ignored) {
            }
            try {
                String sql = "delete from maintenance where taskid not in (select taskid from worktasks)";
                statement = database.compileStatement(sql);
                statement.execute();
            } catch (SQLException ignored) {
            }
        } catch (Exception ignored) {}
    }

    /**
     * Removes the task's ratings and maintenance row, each in its own try, but keeps the worktasks
     * row.
     */
    static void removeWorkTaskData(String taskId) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            try {
                String sql = "delete from inspections where taskid = ? ";
                statement = database.compileStatement(sql);
                statement.bindString(1, taskId);
                statement.execute();
            } catch (SQLException ignored) {
            }
            try {
                String sql = "delete from maintenance where taskid = ? ";
                statement = database.compileStatement(sql);
                statement.bindString(1, taskId);
                statement.execute();
            } catch (SQLException ignored) {
            }
        } catch (Exception ignored) {}
    }

    /**
     * Removes only the worktasks row. The task's child rows go through removeWorkTaskData or the
     * next orphan cleanup.
     */
    public static void removeWorkTask(String taskId) {
        SQLiteStatement statement;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            String sql = "delete from worktasks where taskid = ? ";
            statement = database.compileStatement(sql);
            statement.bindString(1, taskId);
            statement.execute();
        } catch (SQLException ignored) {
        }
    }

    /**
     * simpleQueryForLong returns the first column of the first matching row, so with several
     * matches one _id is returned. No match throws SQLiteDoneException, which is printed, and 0 is
     * returned.
     */
    public static long getIDByName(String name, String tableName, Integer area) {
        SQLiteDatabase mDB;
        String lStmt;
        SQLiteStatement statement = null;
        long id = 0;
        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "SELECT _id FROM " + tableName + " WHERE name = ? and area = ?";
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, name);
            statement.bindLong(2, area);
            id = statement.simpleQueryForLong();

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return id;
    }

    /**
     * Same lookup without the area filter. Errors are swallowed silently and give 0.
     */
    public static long getIDByName(String name, String tableName) {
        SQLiteDatabase mDB;
        String lStmt;
        SQLiteStatement statement = null;
        long id = 0;
        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "SELECT _id FROM " + tableName + " WHERE name = ? ";
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, name);
            id = statement.simpleQueryForLong();

        } catch (SQLException ignored) {
        }
        return id;
    }

    /**
     * Joins number and name with " : ", so storenumber 12 and storename X give "12 : X". A missing
     * task gives "", and a NULL in either column makes SQLite's || result NULL.
     */
    public static String getStoreNameAndNumber(String taskID) {
        SQLiteDatabase mDB;
        String lStmt;
        SQLiteStatement statement;
        String store = "";

        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "SELECT storenumber || ' : ' || storename FROM worktasks WHERE taskid = ?";
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, taskID);
            store = statement.simpleQueryForString();
        } catch (SQLException e) {
            store = "";
        }
        return store;
    }

    /**
     * Returns "" when no task has this id.
     */
    public static String getDescription(String taskID) {
        SQLiteDatabase mDB;
        String lStmt;
        SQLiteStatement statement;
        String description = "";

        try {
            mDB = MainActivity.dbHelper.getReadableDatabase();
            lStmt = "SELECT description FROM worktasks WHERE taskid = ?";
            statement = mDB.compileStatement(lStmt);
            statement.bindString(1, taskID);
            description = statement.simpleQueryForString();
        } catch (SQLException e) {
            description = "";
        }
        return description;
    }

    /**
     * Id 0 maps to "Notes" without a query, matching area 0, which saveRating and hasOptionalNote
     * use for the task note. An unknown id gives "".
     */
    public static String getNameByID(int id, String tableName) {
        SQLiteDatabase mDB;
        String lStmt;
        SQLiteStatement statement;
        String name = "";

        if (id == 0)
            name = "Notes";
        else {
            try {
                mDB = MainActivity.dbHelper.getReadableDatabase();
                lStmt = "SELECT name FROM " + tableName + " WHERE _id = ? ";
                statement = mDB.compileStatement(lStmt);
                statement.bindLong(1, id);
                name = statement.simpleQueryForString();

            } catch (SQLException ignored) {
            }
        }
        return name;
    }

    /**
     * Copies rating and comment of the stored row into values. When no row exists the fields keep
     * whatever the caller set, and with several rows the last one read wins.
     */
    public static void getItemValues(String taskID, Integer area, Integer item, CurrentValues values) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "select rating, comment from inspections where taskid = ? and area = %d and item = %d";
            // Only taskID is a bound argument. Area and item are formatted into the SQL text as
            // numbers.
            cursor = database.rawQuery(String.format(lCmd, area, item), new String[]{taskID});
            if (cursor.moveToFirst()) {
                do {
                    values.condition = cursor.getInt(0);
                    values.comment = cursor.getString(1);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds one InspectionList per completed task of the owner whose worktype is exactly
     * 'Inspection', holding every inspections row of that task, including the area 0 note. This
     * match is case-sensitive, unlike isWorkTaskComplete. A task with no ratings still adds an
     * empty collection.
     */
    public static void getCompletedInspections(List<InspectionList> list, String owner) {
        InspectionList collection;
        List<String> cID;
        Cursor cursor = null;
        cID = new ArrayList<>();
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "SELECT taskid FROM worktasks WHERE owner = ? AND completed = 1 and worktype = 'Inspection' ";
            cursor = database.rawQuery(lCmd, new String[]{owner});
            if (cursor.moveToFirst()) {
                do {
                    // Ids are trimmed before being reused as the query argument below.
                    cID.add(cursor.getString(0).trim());
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (cID.size() > 0) {
                for (String ID : cID) {
                    collection = new InspectionList();
                    InspectionList.InspectionItems item = new InspectionList.InspectionItems();
                    lCmd = "SELECT area, item, rating, comment,  completed FROM inspections where taskid = ? ";
                    cursor = database.rawQuery(lCmd, new String[]{ID});
                    if (cursor.moveToFirst()) {
                        do {
                            item = new InspectionList.InspectionItems();
                            item.TaskID = ID;
                            // Numeric columns are turned into strings for the InspectionItems
                            // fields.
                            item.Area = String.valueOf(cursor.getInt(0));
                            item.Item = String.valueOf(cursor.getInt(1));
                            item.Rating = String.valueOf(cursor.getInt(2));
                            item.Comment = cursor.getString(3);
                            item.Completed = cursor.getString(4);
                            collection.addItem(item);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    list.add(collection);
                }
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Replaces the task's single maintenance row and then sets the task's completed flag from
     * whether workDone holds non-blank text. A failure in either statement rolls back the delete,
     * so the earlier row stays.
     */
    public static void saveMaintenance(MaintenanceActivity.CurrentValues values) {
        SQLiteDatabase database;

        try {
            database = MainActivity.dbHelper.getWritableDatabase();
            database.beginTransaction();

            SQLiteStatement statement;
            String lStmt;
            try {
                lStmt = "delete from maintenance where taskid = ?";
                statement = database.compileStatement(lStmt);

                statement.bindString(1, values.taskID);
                statement.executeUpdateDelete();
                lStmt = "insert into maintenance " +
                        "(taskid, workDone, partsinventory, notes, hours, minutes," +
                        " rate, material, other, AuthorizedBy, CompletedDateTime) " +
                        " values(?,?,?,?,?,?,?,?,?,?,?)";
                statement = database.compileStatement(lStmt);
                statement.bindString(1, values.taskID);
                statement.bindString(2, values.workDone);
                statement.bindString(3, values.partsInventory);
                statement.bindString(4, values.notes);
                // hours and minutes are bound as their text. A null value throws
                // NullPointerException, which the inner catch does not handle, so the transaction
                // rolls back and the outer catch swallows it.
                statement.bindString(5, values.hours.toString());
                statement.bindString(6, values.minutes.toString());
                statement.bindString(7, values.rate);
                statement.bindString(8, String.valueOf(values.material));
                statement.bindString(9, String.valueOf(values.other));
                statement.bindString(10, values.AuthorizedBy);
                statement.bindString(11, values.CompletedDateTime);
                statement.executeInsert();
                database.setTransactionSuccessful();
                // Runs on the same thread before endTransaction, so this update commits together
                // with the insert.
                if (values.workDone.trim().length() > 0)
                    updateWorkTaskCompleted(values.taskID, 1);
                else
                    updateWorkTaskCompleted(values.taskID, 0);
            } catch (SQLException ignored) {
            } finally {
                database.endTransaction();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the task's maintenance row into values, leaving every field unchanged when no row
     * exists. saveMaintenance stores the numbers as text, and getInt and getDouble convert them
     * back through SQLite's numeric conversion.
     */
    public static void getMaintenanceValues(String taskID, MaintenanceActivity.CurrentValues values) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getReadableDatabase();
            String lCmd = "select workDone, partsinventory, notes, hours, minutes," +
                        "   rate, material, other, AuthorizedBy, CompletedDateTime " +
                        " from maintenance where taskid = ? ";
            cursor = database.rawQuery(lCmd, new String[]{taskID});
            if (cursor.moveToFirst()) {
                do {
                    values.workDone = cursor.getString(0);
                    values.partsInventory = cursor.getString(1);
                    values.notes = cursor.getString(2);
                    values.hours = cursor.getInt(3);
                    values.minutes = cursor.getInt(4);
                    values.rate = cursor.getString(5);
                    values.material = cursor.getDouble(6);
                    values.other = cursor.getDouble(7);
                    values.AuthorizedBy = cursor.getString(8);
                    values.CompletedDateTime = cursor.getString(9);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Works in two phases. First it collects the ids of the owner's completed 'Maintenance' tasks,
     * and then it loads each one through getMaintenanceValues into a new CurrentValues added to
     * list.
     */
    public static void getCompletedMaintenance(List<MaintenanceActivity.CurrentValues> list, String owner) {
        MaintenanceActivity.CurrentValues values;
        List<String> cID = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = MainActivity.dbHelper.getWritableDatabase();
            // The transaction is never marked successful; as it only wraps a select, ending it
            // changes no data.
            database.beginTransaction();
            try {
                String lCmd = "SELECT taskid FROM worktasks WHERE owner = ? AND worktype = 'Maintenance' AND completed = 1";
                cursor = database.rawQuery(lCmd, new String[]{owner});
                if (cursor.moveToFirst()) {
                    do {
                        cID.add(cursor.getString(0).trim());

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLException ignored) {
            } finally {
                database.endTransaction();
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception ignored) {
        }
        if (cID.size() > 0) {
            for (String ID : cID) {
                values = new MaintenanceActivity.CurrentValues();
                getMaintenanceValues(ID, values);
                // taskID is set here because getMaintenanceValues does not fill it.
                values.taskID = ID;
                list.add(values);
            }
        }

    }

    /**
     * Runs the asset script through readAndExecuteSQLScripts and adds nothing of its own.
     */
    public static void runScripts(SQLiteDatabase db, AssetManager assets, String file) {
        readAndExecuteSQLScripts(db, assets, file);
    }

    /**
     * Runs a script from the app's assets against the given database, which may be one still being
     * created. A missing or unreadable asset raises IOException, which is swallowed, so nothing
     * runs. SQL errors from execSQL are not caught and reach the caller.
     */
    public static void readAndExecuteSQLScripts(SQLiteDatabase db, AssetManager assets, String fileName) {
        BufferedReader reader = null;
        try {
            InputStream is = assets.open(fileName);
            // No charset is given, so the platform default decodes the script.
            InputStreamReader isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            execSQLScript(db, reader);
        } catch (IOException ignored) {
        } finally {
            // Closing the reader also closes the wrapped reader and the asset stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Collects lines until one ends with ';', then runs the collected statement
    private static void execSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
        String line;
        StringBuilder statement = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            statement.append(line).append("\n");
            // The line must end exactly in ';', so trailing spaces keep the statement open. For
            // example, "CREATE TABLE t (" followed by "a INTEGER);" runs as one execSQL call. Text
            // after the last ';' is never executed.
            if (line.endsWith(";")) {
                db.execSQL(statement.toString());
                statement = new StringBuilder();
            }
        }
    }

    /**
     * Marks the task complete when its ratings outside area 0 equal the total row count of the
     * four list tables, and incomplete otherwise. Table names match case-insensitively in SQLite,
     * so toInspect here reads the same table as toinspect.
     */
    public static void checkCompletedWorkTask(String taskId) {
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        // inspections starts at -1 so that if its query fails, no non-negative sum matches and the
        // task is set to 0.
        long inspections = -1L, toInspect = 0L, toRepair = 0L, toVerify = 0L, toReport = 0L;
        try {
            db = MainActivity.dbHelper.getReadableDatabase();
            statement = db.compileStatement("SELECT count(*) FROM inspections WHERE taskid = ? and area != 0 ");
            statement.bindString(1, taskId);
            inspections = statement.simpleQueryForLong();
            toInspect = db.compileStatement("SELECT count(*) FROM toInspect").simpleQueryForLong();
            // A failure here stops the remaining counts, which stay 0. For example, if toRepair
            // fails after toInspect returned 20, the sum is 20.
            try {
                toRepair = db.compileStatement("SELECT count(*) FROM toRepair").simpleQueryForLong();
                toVerify = db.compileStatement("SELECT count(*) FROM toVerify").simpleQueryForLong();
                toReport = db.compileStatement("SELECT count(*) FROM toReport").simpleQueryForLong();
            } catch (SQLException ignored) {
            }
        } catch (SQLException ignored) {
        }
        // Complete once every listed item across all list tables has a rating
        if (inspections == (toInspect + toRepair + toVerify + toReport))
            updateWorkTaskCompleted(taskId, 1);
        else
            updateWorkTaskCompleted(taskId, 0);
    }
}
