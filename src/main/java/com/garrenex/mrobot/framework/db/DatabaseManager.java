/*
 * Keeps one SQLite file, app.db, behind a lazily built helper that is tied to the current
 * application context. On first open, the helper's onCreate creates the table from
 * SqlitePrefs.CREATE_TABLE_SQL. The instance query, update and insert methods first open a
 * readable or writable database. They then forward to the static variants, which hand the call
 * straight to SQLiteDatabase. Callers that already hold a database, such as inside onCreate, can
 * use the static variants directly.
 */
package com.garrenex.mrobot.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.util.SqlitePrefs;

/**
 * The app's one SQLite database. The instance methods work on it; the static ones on a database
 * the caller gives.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade, which as written changes no
     * table; onCreate runs only when the file does not exist yet.
     */
    private static final String DATABASE_NAME = "app.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseManager instance;

    private final Context context;

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The database of the running application (a new application instance gets its own).
     */
    public static synchronized DatabaseManager getInstance() {
        Context context = AppDroid.getInstance().getApplicationContext();
        // The context is compared by identity, so the cached helper is reused only while the
        // application object is the same one. The method is synchronized so that two threads
        // cannot each build a helper.
        if (instance == null || instance.context != context) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when app.db is first created, so the table exists before any query.
        db.execSQL(SqlitePrefs.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // getReadableDatabase opens the file, creating it on first use; the caller owns the
        // returned cursor and should close it.
        return query(getReadableDatabase(), table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return update(getWritableDatabase(), table, values, whereClause, whereArgs);
    }

    public long insert(String table, ContentValues values) {
        return insert(getWritableDatabase(), table, values);
    }

    public static Cursor query(SQLiteDatabase database, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static int update(SQLiteDatabase database, String table, ContentValues values, String whereClause,
                             String[] whereArgs) {
        // Returns the number of rows changed; a null whereClause updates every row of the table.
        return database.update(table, values, whereClause, whereArgs);
    }

    public static long insert(SQLiteDatabase database, String table, ContentValues values) {
        // The nullColumnHack is null, and SQLiteDatabase.insert returns the new row id, or -1 when
        // the insert fails.
        return database.insert(table, null, values);
    }
}
