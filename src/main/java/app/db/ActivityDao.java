/*
 * Keeps a local SQLite copy of activities in sync with a list of incoming records and reads it
 * back. saveActivities wraps upsertAll in one transaction, and upsertAll picks delete, update or
 * insert for each record by calling exists first, then the matching single-row method on the same
 * open database. The read methods each open and close their own database handle. On a failed query
 * they return whatever rows were read before it, or an empty string for the update stamp.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmevik.ipimmeeting.entity.ClsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inheriting DatabaseHelper gives this class the shared database file and its schema.
 */
public final class ActivityDao  extends DatabaseHelper {

    public ActivityDao(Context context) {
        super(context);

    }

    /**
     * Runs all changes in one transaction, committed only when upsertAll returns true; otherwise
     * endTransaction rolls back the whole batch. The database is closed afterwards in every case.
     */
    public final boolean saveActivities(List<ClsActivity> pList) {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            result = this.upsertAll(pList, db);
            if (result) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            result = false;
        } finally {
            // Checked because beginTransaction itself may have thrown, leaving no transaction to
            // end.
            if (db.inTransaction()) {
                db.endTransaction();
            }

            db.close();
        }
        return result;
    }

    /**
     * Deletes, updates or inserts each activity according to its state; stops at the first failure.
     */
    public final boolean upsertAll(List<ClsActivity> pList, SQLiteDatabase db) {
        try {
            boolean result = true;
            Iterator<ClsActivity> iterator = pList.iterator();
            while (iterator.hasNext()) {
                ClsActivity activity = iterator.next();
                // State 1 means keep. An existing row with any other state is deleted, and one
                // with state 1 is updated. A new ID is inserted only with state 1 and is otherwise
                // skipped, leaving result true. Example: existing A state 1, new B state 0 and
                // existing C state 2 give update A, skip B, delete C.
                if (this.exists(activity.getID(), db)) {

                    if (activity.getState() != 1) {
                        result = this.deleteActivity(activity.getID(), db);
                    } else {
                        result = this.updateActivity(activity, db);
                    }
                } else {

                    if (activity.getState() == 1) {
                        result = this.insertActivity(activity, db);
                    }
                }

                // Stopping at the first false lets saveActivities roll back the whole batch; an
                // empty list returns true.
                if (!result) {
                    break;
                }
            }

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean updateActivity(ClsActivity activity, SQLiteDatabase db) {
        boolean isUpdated = false;
        try {
            ContentValues cv = new ContentValues();
            this.fillValues(cv, activity);
            // True only if a row with this ID changed; fillValues leaves out ID, so the key itself
            // is not rewritten.
            if (db.update("Activity", cv, "ID=?", new String[]{activity.getID()}) > 0) {
                isUpdated = true;
            }

            return isUpdated;
        } catch (Exception e) {
            e.printStackTrace();
            return isUpdated;
        }
    }

    public final boolean exists(String id, SQLiteDatabase db) {
        boolean exists = false;

        try {
            // A query that throws returns false, which makes upsertAll treat the record as new.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) as Qty FROM Activity WHERE ID = ?", new String[]{id});
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("Qty")) > 0) {
                    exists = true;
                }
            }

            cursor.close();
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            return exists;
        }
    }

    public final boolean deleteActivity(String id, SQLiteDatabase db) {
        boolean isDeleted = false;
        try {
            if (db.delete("Activity", "ID=?", new String[]{id}) > 0) {
                isDeleted = true;
            }

            return isDeleted;

        } catch (Exception e) {
            e.printStackTrace();
            return isDeleted;
        }
    }

    /**
     * Shared by insert and update; these columns must match the Activity table created in
     * DatabaseHelper.
     */
    public final void fillValues(ContentValues cv, ClsActivity activity) {
        cv.put("SearchID", activity.getSearch_ID());
        cv.put("CNName", activity.getTitle_JT());
        cv.put("TWName", activity.getTitle_FT());
        cv.put("ENName", activity.getTitle_EN());
        cv.put("BeginDateTime", activity.getBeginTime());
        cv.put("EndDateTime", activity.getEndTime());
        cv.put("UpdateDateTime", activity.getUpdate_Date());
        cv.put("Is_Long_Team", activity.getIs_Long_Team());

    }

    public final ArrayList<ClsActivity> getActiveActivities() {
        ArrayList<ClsActivity> activities = new ArrayList<ClsActivity>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Keeps non-long-term activities whose end time is now or later in device local time,
            // soonest ending first. An EndDateTime that strftime cannot parse, such as the default
            // empty string, gives NULL and drops the row.
            String qry = "SELECT * FROM Activity WHERE Is_Long_Team = 0 AND strftime('%Y-%m-%d %H:%M:%S','now','localtime') <= strftime('%Y-%m-%d %H:%M:%S',EndDateTime) ORDER BY EndDateTime ASC";
            Cursor cursor = db.rawQuery(qry, null);

            while (cursor.moveToNext()) {
                activities.add(new ClsActivity(cursor));
            }


            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each read closes the database, so every call opens it anew.
            db.close();
        }

        return activities;
    }

    public final ArrayList<ClsActivity> getAllActivities() {

        ArrayList<ClsActivity> activities = new ArrayList<ClsActivity>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Same Is_Long_Team filter with no time limit, latest start first.
            String qry = "SELECT * FROM Activity WHERE Is_Long_Team = 0 ORDER BY BeginDateTime DESC";
            Cursor cursor = db.rawQuery(qry, null);

            while (cursor.moveToNext()) {
                activities.add(new ClsActivity(cursor));
            }


            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return activities;
    }

    public final String getLastUpdateTime() {
        String time = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // MAX compares the stored text, so it finds the latest stamp only when all stamps
            // share one text-sortable format; IFNULL turns an empty table into "".
            String qry = "SELECT IFNULL(MAX(UpdateDateTime),'') as UpdateDateTime FROM Activity";
            Cursor cursor = db.rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                time = cursor.getString(cursor.getColumnIndex("UpdateDateTime"));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            time = "";
        } finally {
            db.close();
        }

        return time;
    }

    public final boolean insertActivity(ClsActivity activity, SQLiteDatabase db) {
        boolean isInserted = false;
        try {
            ContentValues cv = new ContentValues();
            // ID is added only here, since fillValues omits it; insert returns -1 on failure, for
            // example a duplicate primary key.
            cv.put("ID", activity.getID());
            this.fillValues(cv, activity);
            if (db.insert("Activity", null, cv) != -1L) {
                isInserted = true;
            }

            return isInserted;
        } catch (Exception e) {
            e.printStackTrace();
            return isInserted;
        }
    }
}
