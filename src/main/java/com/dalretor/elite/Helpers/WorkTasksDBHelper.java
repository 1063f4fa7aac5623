/*
 * Creates and opens the app's SQLite database through SQLiteOpenHelper, using the names defined in
 * WorkTasksContract. When the database is first created, onCreate builds every table, then two
 * unique indexes, then fills the areas table and runs three named SQL scripts through DBUtilities.
 * On every open, onOpen turns on foreign key enforcement for writable connections. onUpgrade and
 * onDowngrade have empty bodies, so changing DATABASE_VERSION alters no tables.
 */
package com.dalretor.elite.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalretor.elite.MainActivity;

public class WorkTasksDBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file. A higher
     * value calls onUpgrade, a lower one calls onDowngrade, and onCreate runs only while the
     * stored version is 0.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * SQLite lets a UNIQUE column hold several NULLs, so only usernames that are not null are kept
     * distinct.
     */
    private static final String SQL_CREATE_USERS =
            "CREATE TABLE " + WorkTasksContract.Users.TABLE_NAME + " ( " +
                    WorkTasksContract.Users._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.Users.COLUMN_NAME_USERNAME + " TEXT UNIQUE)";
    /**
     * Inserting a taskid that already exists fails with a constraint error. completed is the only
     * INTEGER data column here; all the others are TEXT.
     */
    private static final String SQL_CREATE_WORKTASKS =
            "CREATE TABLE " + WorkTasksContract.WorkTasks.TABLE_NAME + " ( " +
                    WorkTasksContract.WorkTasks._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_TASKID + " TEXT UNIQUE, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_OWNER + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_WORKTYPE + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_DESCRIPTION + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_STORENUMBER + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_STORENAME + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_ADDRESS + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_PHONE + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_DUEDATE + " TEXT, " +
                    WorkTasksContract.WorkTasks.COLUMN_NAME_COMPLETED + " INTEGER )";
    /**
     * Areas, Items and Ratings use INTEGER PRIMARY KEY without AUTOINCREMENT. Callers may set _id
     * themselves, as insertTableData does; if they don't, SQLite assigns a rowid.
     */
    private static final String SQL_CREATE_AREAS =
            "CREATE TABLE " + WorkTasksContract.Areas.TABLE_NAME + " ( " +
                    WorkTasksContract.Areas._ID + " INTEGER PRIMARY KEY, " +
                    WorkTasksContract.Areas.COLUMN_NAME_NAME + " TEXT UNIQUE )";
    private static final String SQL_CREATE_ITEMS =
            "CREATE TABLE " + WorkTasksContract.Items.TABLE_NAME + " ( " +
                    WorkTasksContract.Items._ID + " INTEGER PRIMARY KEY, " +
                    WorkTasksContract.Items.COLUMN_NAME_NAME + " TEXT, " +
                    WorkTasksContract.Items.COLUMN_NAME_AREA + " INTEGER  )";
    private static final String SQL_CREATE_RATINGS =
            "CREATE TABLE " + WorkTasksContract.Ratings.TABLE_NAME + " ( " +
                    WorkTasksContract.Ratings._ID + " INTEGER PRIMARY KEY, " +
                    WorkTasksContract.Ratings.COLUMN_NAME_NAME + " TEXT )";
    /**
     * The toinspect, torepair, toverify and toreport tables are built from the same template,
     * differing only in table name.
     */
    private static final String SQL_CREATE_TOINSPECT =
            "CREATE TABLE " + WorkTasksContract.ToInspect.TABLE_NAME + " ( " +
                    WorkTasksContract.ToInspect._ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.ToInspect.COLUMN_NAME_AREA + " INTEGER, " +
                    WorkTasksContract.ToInspect.COLUMN_NAME_ITEM + " INTEGER )";
    private static final String SQL_CREATE_TOREPAIR =
            "CREATE TABLE " + WorkTasksContract.ToRepair.TABLE_NAME + " ( " +
                    WorkTasksContract.ToRepair._ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.ToRepair.COLUMN_NAME_AREA + " INTEGER, " +
                    WorkTasksContract.ToRepair.COLUMN_NAME_ITEM + " INTEGER )";
    private static final String SQL_CREATE_TOVERIFY =
            "CREATE TABLE " + WorkTasksContract.ToVerify.TABLE_NAME + " ( " +
                    WorkTasksContract.ToVerify._ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.ToVerify.COLUMN_NAME_AREA + " INTEGER, " +
                    WorkTasksContract.ToVerify.COLUMN_NAME_ITEM + " INTEGER )";
    private static final String SQL_CREATE_TOREPORT =
            "CREATE TABLE " + WorkTasksContract.ToReport.TABLE_NAME + " ( " +
                    WorkTasksContract.ToReport._ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.ToReport.COLUMN_NAME_AREA + " INTEGER, " +
                    WorkTasksContract.ToReport.COLUMN_NAME_ITEM + " INTEGER )";
    /**
     * This table has no uniqueness on taskid, and it stores completed as TEXT.
     */
    private static final String SQL_CREATE_INSPECTIONS =
            "CREATE TABLE " + WorkTasksContract.Inspections.TABLE_NAME + " ( " +
                    WorkTasksContract.Inspections._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.Inspections.COLUMN_NAME_TASKID + " TEXT, " +
                    WorkTasksContract.Inspections.COLUMN_NAME_AREA + " INTEGER, " +
                    WorkTasksContract.Inspections.COLUMN_NAME_ITEM + " INTEGER, " +
                    WorkTasksContract.Inspections.COLUMN_NAME_RATING + " INTEGER, " +
                    WorkTasksContract.Inspections.COLUMN_NAME_COMMENT + " TEXT, " +
                    WorkTasksContract.Inspections.COLUMN_NAME_COMPLETED + " TEXT )";
    /**
     * hours and minutes are INTEGER, rate is TEXT, and material and other are REAL. At most one
     * row per taskid is allowed because of the index below.
     */
    private static final String SQL_CREATE_MAINTENANCE =
            "CREATE TABLE " + WorkTasksContract.Maintenance.TABLE_NAME + " ( " +
                    WorkTasksContract.Maintenance._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_TASKID + " TEXT, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_workDone + " TEXT, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_PARTSINVENTORY + " TEXT, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_NOTES + " TEXT, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_HOURS + " INTEGER, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_MINUTES + " INTEGER, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_RATE + " TEXT, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_material + " REAL, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_other + " REAL, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_AuthorizedBy + " TEXT, " +
                    WorkTasksContract.Maintenance.COLUMN_NAME_CompletedDateTime + " TEXT  )";
    /**
     * Must run after the worktasks table exists, because CREATE INDEX needs its table to be
     * present.
     */
    private static final String SQL_CREATE_WORKTASKS_TASKID_INDEX = "CREATE UNIQUE INDEX idx_worktasks_taskid ON " +
            WorkTasksContract.WorkTasks.TABLE_NAME + "(" + WorkTasksContract.WorkTasks.COLUMN_NAME_TASKID + ")";
    /**
     * The maintenance taskid column has no UNIQUE constraint of its own, so this index is what
     * limits that table to one row per taskid.
     */
    private static final String SQL_CREATE_MAINTENANCE_TASKID_INDEX = "CREATE UNIQUE INDEX idx_sanitizer_taskid ON " +
            WorkTasksContract.Maintenance.TABLE_NAME + "(" + WorkTasksContract.Maintenance.COLUMN_NAME_TASKID + ")";

    public WorkTasksDBHelper dbHelper;

    /**
     * Passes Utilities.DATABASE_NAME and a null cursor factory, so default cursors are used.
     * SQLiteOpenHelper opens nothing here; the file is opened and created on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public WorkTasksDBHelper(Context context, WorkTasksDBHelper workTasksDBHelper) {
        super(context, Utilities.DATABASE_NAME, null, DATABASE_VERSION);
        this.dbHelper = workTasksDBHelper;
    }

    /**
     * The order matters: tables first, then the indexes that need them, then the seed data.
     * SQLiteOpenHelper runs onCreate inside a transaction and records the version only if it
     * succeeds, so a failed statement rolls everything back and onCreate runs again on the next
     * open.
     */
    public void onCreate(SQLiteDatabase db) {

        //create the database tables
        db.execSQL(SQL_CREATE_USERS);
        db.execSQL(SQL_CREATE_WORKTASKS);
        db.execSQL(SQL_CREATE_AREAS);
        db.execSQL(SQL_CREATE_ITEMS);
        db.execSQL(SQL_CREATE_RATINGS);
        db.execSQL(SQL_CREATE_TOINSPECT);
        db.execSQL(SQL_CREATE_TOREPAIR);
        db.execSQL(SQL_CREATE_TOVERIFY);
        db.execSQL(SQL_CREATE_TOREPORT);
        db.execSQL(SQL_CREATE_INSPECTIONS);
        db.execSQL(SQL_CREATE_MAINTENANCE);

        //create unique indexes for main tables
        db.execSQL(SQL_CREATE_WORKTASKS_TASKID_INDEX);
        db.execSQL(SQL_CREATE_MAINTENANCE_TASKID_INDEX);

        //insert initial table data
        insertTableData(db);

    }

    /**
     * With an empty body, raising DATABASE_VERSION only records the new number and leaves existing
     * tables and data as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. With this
     * empty body, a lower version opens the existing schema unchanged.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite turns foreign key enforcement off by default and sets it per connection, so it is
        // switched on at every open. Read-only opens skip it.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    //insert table data
    private void insertTableData(SQLiteDatabase db) {
        // Area ids follow array order starting at 1: "Exterior" gets 1, "Restrooms" 4 and "Back of
        // House (HV)" 8. Reordering or inserting names shifts the ids of every later area.
        Integer index = 1;
        String[] Areas = new String[]
                {
                        "Exterior", "Front of House", "Backline", "Restrooms",
                        "Back of House", "Basement", "Open Spaces", "Back of House (HV)"
                };

        for (String areaName : Areas) {
            ContentValues values = new ContentValues();
            values.put(WorkTasksContract.Areas.COLUMN_NAME_NAME, areaName);
            values.put(WorkTasksContract.Areas._ID, index);
            // db.insert reports a failed row by returning -1 instead of throwing, so a conflict
            // here does not stop onCreate.
            db.insert(WorkTasksContract.Areas.TABLE_NAME, null, values);
            index++;
        }
        // The scripts run after the area rows exist, on the same handle and inside the same
        // onCreate transaction. They read the static MainActivity.am, so that field has to be set
        // before the database is first created.
        DBUtilities.runScripts(db, MainActivity.am, "addItems.sql");
        DBUtilities.runScripts(db, MainActivity.am, "toReview.sql");
        DBUtilities.runScripts(db, MainActivity.am, "conditions.sql");
    }
}
