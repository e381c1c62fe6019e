/*
 * Keeps the local AreaCode table in sync with incoming area code records and reads them back,
 * following the same flow as the activity store. saveAreaCodes runs upsertAll in one transaction,
 * and upsertAll calls exists, then a delete, update or insert on the shared open database. Reads
 * open and close their own handle. The state rule differs: only state 0 deletes an existing row.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmevik.ipimmeeting.entity.ClsAreaCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 區碼DB存取
 */
public final class AreaCodeDao  extends  DatabaseHelper {

    public AreaCodeDao(Context context) {
        super(context);
    }

    /**
     * Commits only when every record succeeds; otherwise the whole batch is rolled back. The
     * database is closed in all cases.
     */
    public final boolean saveAreaCodes(List<ClsAreaCode> pList) {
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
            if (db.inTransaction()) {
                db.endTransaction();
            }

            db.close();
        }
        return result;

    }

    /**
     * Deletes, updates or inserts each area code according to its state; stops at the first failure.
     */
    public final boolean upsertAll(List<ClsAreaCode> pList,SQLiteDatabase db) {
        try {
            boolean result = true;
            Iterator<ClsAreaCode> iterator = pList.iterator();
            while (iterator.hasNext()) {
                ClsAreaCode areaCode = iterator.next();
                if (this.exists(areaCode.getID(), db)) {

                    // State 0 deletes an existing row and any other state updates it. A new ID is
                    // inserted only with state 1, so a new record with state 2 is skipped, while
                    // an existing one with state 2 is updated.
                    if (areaCode.getState() == 0) {
                        result = this.deleteAreaCode(areaCode.getID(),db);
                    } else {
                        result = this.updateAreaCode(areaCode,db);
                    }
                } else {

                    if (areaCode.getState() == 1) {
                        result = this.insertAreaCode(areaCode,db);
                    }
                }

                // The first failing step ends the loop with false; an empty list returns true.
                if (!result) {
                    break;
                }
            }

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean updateAreaCode(ClsAreaCode areaCode,SQLiteDatabase db) {
        boolean isUpdated = false;
        try {
            ContentValues cv = new ContentValues();
            this.fillValues(cv, areaCode);
            // True only when a row with this ID changed; ID itself is not among the updated
            // columns.
            if (db.update("AreaCode", cv, "ID=?", new String[]{areaCode.getID()}) > 0) {
                isUpdated = true;
            }

            return isUpdated;

        } catch (Exception e) {
            e.printStackTrace();
            return isUpdated;
        }
    }

    public final boolean exists(String id,SQLiteDatabase db) {
        boolean exists = false;

        try {
            // If the query throws, the record counts as missing and an insert is tried.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) as Qty FROM AreaCode WHERE ID = ?", new String[]{id});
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

    public final boolean deleteAreaCode(String id,SQLiteDatabase db) {
        boolean isDeleted = false;
        try {
            if (db.delete("AreaCode", "ID=?", new String[]{id}) > 0) {
                isDeleted = true;
            }

            return isDeleted;

        } catch (Exception e) {
            e.printStackTrace();
            return isDeleted;
        }
    }

    /**
     * These columns must match the AreaCode table in DatabaseHelper; ID is set only by
     * insertAreaCode.
     */
    public final void fillValues(ContentValues cv, ClsAreaCode areaCode) {
        cv.put("Code", areaCode.getCode());
        cv.put("CNName", areaCode.getAreaName_JT());
        cv.put("TWName", areaCode.getAreaName_FT());
        cv.put("ENName", areaCode.getAreaName_EN());
        cv.put("Seq", areaCode.getSeq());
        cv.put("UpdateDateTime", areaCode.getUpdate_Date());
    }

    public final ArrayList<ClsAreaCode> getAllAreaCodes() {

        ArrayList<ClsAreaCode> areaCodes = new ArrayList<ClsAreaCode>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Higher Seq values come first, and rows with equal Seq are ordered by English name.
            String qry = "SELECT * FROM AreaCode ORDER BY Seq DESC, ENName ASC";
            Cursor cursor = db.rawQuery(qry, null);

            while (cursor.moveToNext()) {
                areaCodes.add(new ClsAreaCode(cursor));
            }


            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return areaCodes;
    }

    public final String getLastUpdateTime() {
        String time = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // A text MAX, correct only when all stamps sort as text; an empty table gives "".
            String qry = "SELECT IFNULL(MAX(UpdateDateTime),'') as UpdateDateTime FROM AreaCode";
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

    public final boolean insertAreaCode(ClsAreaCode areaCode,SQLiteDatabase db) {
        boolean isInserted = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("ID", areaCode.getID());
            this.fillValues(cv, areaCode);
            // A result of -1 signals a failed insert, such as a duplicate ID.
            if (db.insert("AreaCode", null, cv) != -1L) {
                isInserted = true;
            }

            return isInserted;
        } catch (Exception e) {
            e.printStackTrace();
            return isInserted;
        }
    }

}
