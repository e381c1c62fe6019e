/*
 * Opens the single IPIMMeeting.db SQLite file at schema version 1 and creates its AreaCode and
 * Activity tables. Both tables are keyed by a text ID, and their other columns default to empty
 * text or 0. On a version upgrade both tables are dropped and rebuilt, so all stored rows are
 * lost.
 */
package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class  DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "IPIMMeeting.db", null, 1);

    }


    public void onCreate( SQLiteDatabase db) {

        try {
            StringBuilder sql_AreaCode=new StringBuilder();
            sql_AreaCode.append("CREATE TABLE [AreaCode] (");
            sql_AreaCode.append("[ID]  nvarchar PRIMARY KEY NOT NULL,");
            sql_AreaCode.append("[Code] nvarchar default '', ");
            sql_AreaCode.append("[CNName] nvarchar default '', ");
            sql_AreaCode.append("[TWName] nvarchar default '', ");
            sql_AreaCode.append("[ENName] nvarchar default '', ");
            sql_AreaCode.append("[Seq] integer default 0, ");
            sql_AreaCode.append("[UpdateDateTime] nvarchar default '')");

            // If this statement throws, the catch below also skips creating Activity.
            db.execSQL(sql_AreaCode.toString());

            StringBuilder sql_Activity=new StringBuilder();
            sql_Activity.append("CREATE TABLE [Activity] (");
            sql_Activity.append("[ID]  nvarchar PRIMARY KEY NOT NULL,");
            sql_Activity.append("[SearchID] nvarchar default '', ");
            sql_Activity.append("[CNName] nvarchar default '', ");
            sql_Activity.append("[TWName] nvarchar default '', ");
            sql_Activity.append("[ENName] nvarchar default '', ");
            sql_Activity.append("[BeginDateTime] nvarchar default '', ");
            sql_Activity.append("[EndDateTime] nvarchar default '', ");
            sql_Activity.append("[UpdateDateTime] nvarchar default '', ");
            sql_Activity.append("[Is_Long_Team] integer default 0)");

            db.execSQL(sql_Activity.toString());

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void onUpgrade( SQLiteDatabase db, int oldVersion,  int newVersion) {

        StringBuilder sql=new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ");
        sql.append("[AreaCode]");

        db.execSQL(sql.toString());

        StringBuilder sql_A=new StringBuilder();
        sql_A.append("DROP TABLE IF EXISTS ");
        sql_A.append("[Activity]");

        db.execSQL(sql_A.toString());
        // Dropping first lets these plain CREATE TABLE statements succeed; afterwards
        // getLastUpdateTime in both stores returns "" until data is saved again.
        this.onCreate(db);
    }

}
