/*
 * Holds the table and column name strings for the app's SQLite schema, so that WorkTasksDBHelper's
 * CREATE statements and other code use the same names. Each nested class describes one table:
 * TABLE_NAME names the table, the COLUMN_NAME_ constants name its columns, and the inherited
 * BaseColumns._ID supplies the "_id" key column. The outer class has only a private constructor
 * and static members, so it is never instantiated.
 */
package com.dalretor.elite.Helpers;

import android.provider.BaseColumns;

public final class WorkTasksContract {

    // Empty constructor to prevent accidental instantiation of the contract class
    private WorkTasksContract() {}

    /* Inner class for each table */
    /** Users */
    public static class Users implements BaseColumns {
        /**
         * One row per username; the UNIQUE constraint that WorkTasksDBHelper puts on this column
         * rejects a second row with the same name.
         */
        public static final String TABLE_NAME = "user";
        public static final String COLUMN_NAME_USERNAME = "username";
    }

    public static class WorkTasks implements BaseColumns {
        public static final String TABLE_NAME = "worktasks";
        /**
         * A text key that is separate from the autoincrement _id; both a UNIQUE column constraint
         * and a unique index allow only one row per taskid.
         */
        public static final String COLUMN_NAME_TASKID = "taskid";
        public static final String COLUMN_NAME_OWNER = "owner";
        public static final String COLUMN_NAME_WORKTYPE = "worktype";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_STORENUMBER = "storenumber";
        public static final String COLUMN_NAME_STORENAME = "storename";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_PHONE = "phone";
        public static final String COLUMN_NAME_DUEDATE = "duedate";
        /**
         * Stored in an INTEGER column here, while the Inspections table keeps its own completed
         * column as TEXT.
         */
        public static final String COLUMN_NAME_COMPLETED = "completed";
    }

    public static class Areas implements BaseColumns {
        /**
         * The helper inserts rows here with explicit _id values 1 to 8, in the order of its area
         * name array.
         */
        public static final String TABLE_NAME = "areas";
        public static final String COLUMN_NAME_NAME = "name";
    }

    public static class Items implements BaseColumns {
        public static final String TABLE_NAME = "items";
        public static final String COLUMN_NAME_NAME = "name";
        /**
         * An INTEGER column, typed the same as the area columns of the ToInspect, ToRepair,
         * ToVerify, ToReport and Inspections tables.
         */
        public static final String COLUMN_NAME_AREA = "area";
    }

    /** Ratings  */
    public static class Ratings implements BaseColumns {
        public static final String TABLE_NAME = "ratings";
        public static final String COLUMN_NAME_NAME = "name";
    }

    public static class ToInspect implements BaseColumns {
        /**
         * ToInspect, ToRepair, ToVerify and ToReport have the same shape: an autoincrement _id and
         * integer area and item columns. Only the table name differs.
         */
        public static final String TABLE_NAME = "toinspect";
        public static final String COLUMN_NAME_AREA = "area";
        public static final String COLUMN_NAME_ITEM = "item";
    }

    public static class ToRepair implements BaseColumns {
        public static final String TABLE_NAME = "torepair";
        public static final String COLUMN_NAME_AREA = "area";
        public static final String COLUMN_NAME_ITEM = "item";
    }

    public static class ToVerify implements BaseColumns {
        public static final String TABLE_NAME = "toverify";
        public static final String COLUMN_NAME_AREA = "area";
        public static final String COLUMN_NAME_ITEM = "item";
    }

    public static class ToReport implements BaseColumns {
        public static final String TABLE_NAME = "toreport";
        public static final String COLUMN_NAME_AREA = "area";
        public static final String COLUMN_NAME_ITEM = "item";
    }

    public static class Inspections implements BaseColumns {
        public static final String TABLE_NAME = "inspections";
        /**
         * No unique index covers this taskid, so one task can have several inspection rows.
         */
        public static final String COLUMN_NAME_TASKID = "taskid";
        public static final String COLUMN_NAME_AREA = "area";
        public static final String COLUMN_NAME_ITEM = "item";
        public static final String COLUMN_NAME_RATING = "rating";
        public static final String COLUMN_NAME_COMMENT = "comment";
        public static final String COLUMN_NAME_COMPLETED = "completed";
    }

    public static class Maintenance implements BaseColumns {
        /**
         * A unique index on taskid allows one maintenance row per task id.
         */
        public static final String TABLE_NAME = "maintenance";
        public static final String COLUMN_NAME_TASKID = "taskid";
        /**
         * Several constants here keep mixed-case column names such as "workDone" and
         * "AuthorizedBy". SQLite matches column names without regard to case.
         */
        public static final String COLUMN_NAME_workDone = "workDone";
        public static final String COLUMN_NAME_PARTSINVENTORY = "partsinventory";
        public static final String COLUMN_NAME_NOTES = "notes";
        public static final String COLUMN_NAME_HOURS = "hours";
        public static final String COLUMN_NAME_MINUTES = "minutes";
        public static final String COLUMN_NAME_RATE = "rate";
        public static final String COLUMN_NAME_material = "material";
        public static final String COLUMN_NAME_other = "other";
        public static final String COLUMN_NAME_AuthorizedBy = "AuthorizedBy";
        public static final String COLUMN_NAME_CompletedDateTime = "CompletedDateTime";
    }
}
