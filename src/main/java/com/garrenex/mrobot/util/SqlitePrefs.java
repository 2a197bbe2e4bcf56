/*
 * Stores key/value settings in one SQLite table, with typed getters and putters for boolean,
 * String, int, long, double and float. Instance methods work through the DatabaseManager singleton
 * captured at construction, while the static overloads take an explicit SQLiteDatabase and go
 * through DatabaseManager's static helpers. Every put first checks whether the key already has a
 * row, then updates that row or inserts a new one. Each Async variant hands the matching
 * synchronous call to a shared thread pool and reports through Callback on that pool's thread.
 */
package com.garrenex.mrobot.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrenex.mrobot.framework.db.DatabaseManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SqlitePrefs {

    public static final String TABLE_NAME = "shared_prefs";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";
    /**
     * Both columns are TEXT and the key has no unique constraint; the put methods keep one row per
     * key by checking existence before inserting.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_KEY + " TEXT," +
            COLUMN_VALUE + " TEXT)";

    /**
     * One cached pool serves all instances and static calls, so each async task may run on its own
     * thread and two async calls, such as a put followed by a get, have no guaranteed order.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Invoked on an executor thread, not on the caller's thread, so UI work inside it has to be
     * posted back to the main thread.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Taken from DatabaseManager.getInstance() once, in the constructor.
     */
    private DatabaseManager database;

    public SqlitePrefs() {
        database = DatabaseManager.getInstance();
    }

    /**
     * The callback is called unconditionally, so it must not be null.
     */
    public void existsAsync(final String key, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(exists(key));
            }
        });
    }

    /**
     * True when at least one row has this key; a key of "level" with no row gives a count of 0 and
     * so false.
     */
    private boolean exists(String key) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same check as the instance version but against the given database; the callback is again
     * required.
     */
    public static void existsAsync(
            final SQLiteDatabase database,
            final String key,
            final Callback<Boolean> callback
    ) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(existsIn(database, key));
            }
        });
    }

    private static boolean existsIn(SQLiteDatabase database, String key) {
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.query(database, TABLE_NAME, null, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void getBooleanAsync(final String key, final boolean defaultValue, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getBoolean(key, defaultValue));
            }
        });
    }

    /**
     * Queries every column and reads only the first matching row; the value read as an int counts
     * as true only when it equals 1, any other int gives false, and a missing key returns
     * defaultValue.
     */
    public boolean getBoolean(final String key, boolean defaultValue) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, null, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                int value = cursor.getInt(cursor.getColumnIndex(COLUMN_VALUE));
                return value == 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    /**
     * Unlike the getters' callbacks, this one may be null; when present it always receives true
     * once putBoolean returns, and it is never called if the write throws.
     */
    public void putBooleanAsync(final String key, final boolean value, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putBoolean(key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * For an existing key, update rewrites the value of every row with that key; otherwise one row
     * is inserted holding both key and value.
     */
    public void putBoolean(String key, boolean value) {
        if (exists(key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            database.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            database.insert(TABLE_NAME, values);
        }
    }

    /**
     * The write goes to the given database rather than the singleton, with the same optional
     * callback.
     */
    public static void putBooleanAsync(
            final SQLiteDatabase database,
            final String key,
            final boolean value,
            final Callback<Boolean> callback
    ) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putBoolean(database, key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    public static void putBoolean(SQLiteDatabase database, String key, boolean value) {
        if (existsIn(database, key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            DatabaseManager.update(database, TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            DatabaseManager.insert(database, TABLE_NAME, values);
        }
    }

    public void getStringAsync(final String key, final String defaultValue, final Callback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getString(key, defaultValue));
            }
        });
    }

    /**
     * defaultValue doubles as the result holder: it is overwritten only when a row is found, so a
     * missing key returns the caller's default unchanged.
     */
    public String getString(final String key, String defaultValue) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{COLUMN_VALUE}, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                defaultValue = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public void putStringAsync(final String key, final String value, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putString(key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Same update-or-insert path as putBoolean, with the String value stored as given.
     */
    public void putString(final String key, String value) {
        if (exists(key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            database.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            database.insert(TABLE_NAME, values);
        }
    }

    public static void putStringAsync(
            final SQLiteDatabase database,
            final String key,
            final String value,
            final Callback<Boolean> callback
    ) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putString(database, key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Existence is checked with existsIn on the same database that is then written to.
     */
    public static void putString(final SQLiteDatabase database, final String key, String value) {
        if (existsIn(database, key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            DatabaseManager.update(database, TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            DatabaseManager.insert(database, TABLE_NAME, values);
        }
    }

    public void getIntAsync(final String key, final int defaultValue, final Callback<Integer> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getInt(key, defaultValue));
            }
        });
    }

    /**
     * Reads the first matching row's value as an int; after putInt("level", 3), getInt("level", 0)
     * returns 3, and with no row it returns 0, the default passed in.
     */
    public int getInt(final String key, int defaultValue) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{COLUMN_VALUE}, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                defaultValue = cursor.getInt(cursor.getColumnIndex(COLUMN_VALUE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public void putIntAsync(final String key, final int value, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putInt(key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * The key is looked up first so that repeated puts of the same key update one row instead of
     * adding rows.
     */
    public void putInt(final String key, int value) {
        if (exists(key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            database.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            database.insert(TABLE_NAME, values);
        }
    }

    public static void putIntAsync(
            final SQLiteDatabase database,
            final String key,
            final int value,
            final Callback<Boolean> callback
    ) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putInt(database, key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Static counterpart of putInt, writing through DatabaseManager.update or insert on the given
     * database.
     */
    public static void putInt(SQLiteDatabase database, final String key, int value) {
        if (existsIn(database, key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            DatabaseManager.update(database, TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            DatabaseManager.insert(database, TABLE_NAME, values);
        }
    }

    public void getLongAsync(final String key, final long defaultValue, final Callback<Long> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getLong(key, defaultValue));
            }
        });
    }

    /**
     * Same single-row lookup as getInt, but read with getLong, so values beyond the int range come
     * back whole.
     */
    public long getLong(final String key, long defaultValue) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{COLUMN_VALUE}, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                defaultValue = cursor.getLong(cursor.getColumnIndex(COLUMN_VALUE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public void putLongAsync(final String key, final long value, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putLong(key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Update-or-insert like the other puts; only the type placed in ContentValues differs.
     */
    public void putLong(String key, long value) {
        if (exists(key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            database.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            database.insert(TABLE_NAME, values);
        }
    }

    public static void putLongAsync(
            final SQLiteDatabase database,
            final String key,
            final long value,
            final Callback<Boolean> callback
    ) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putLong(database, key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Static counterpart that writes a long into the given database.
     */
    public static void putLong(SQLiteDatabase database, String key, long value) {
        if (existsIn(database, key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            DatabaseManager.update(database, TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            DatabaseManager.insert(database, TABLE_NAME, values);
        }
    }

    public void getDoubleAsync(final String key, final double defaultValue, final Callback<Double> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getDouble(key, defaultValue));
            }
        });
    }

    /**
     * Reads the first matching row with getDouble, falling back to defaultValue when no row has
     * the key.
     */
    public double getDouble(final String key, double defaultValue) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{COLUMN_VALUE}, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                defaultValue = cursor.getDouble(cursor.getColumnIndex(COLUMN_VALUE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public void putDoubleAsync(final String key, final double value, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putDouble(key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Stores a double through the same exists, then update or insert, sequence.
     */
    public void putDouble(String key, double value) {
        if (exists(key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            database.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            database.insert(TABLE_NAME, values);
        }
    }

    public static void putDoubleAsync(
            final SQLiteDatabase database,
            final String key,
            final double value,
            final Callback<Boolean> callback
    ) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putDouble(database, key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Static counterpart that writes a double into the given database.
     */
    public static void putDouble(SQLiteDatabase database, String key, double value) {
        if (existsIn(database, key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            DatabaseManager.update(database, TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            DatabaseManager.insert(database, TABLE_NAME, values);
        }
    }

    public void getFloatAsync(final String key, final float defaultValue, final Callback<Float> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getFloat(key, defaultValue));
            }
        });
    }

    /**
     * Read with getFloat, so a value written by putDouble comes back with float precision.
     */
    public float getFloat(final String key, float defaultValue) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{COLUMN_VALUE}, COLUMN_KEY + "=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                defaultValue = cursor.getFloat(cursor.getColumnIndex(COLUMN_VALUE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return defaultValue;
    }

    public void putFloatAsync(final String key, final float value, final Callback<Boolean> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putFloat(key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Stores a float through the same exists, then update or insert, sequence.
     */
    public void putFloat(String key, float value) {
        if (exists(key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            database.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            database.insert(TABLE_NAME, values);
        }
    }

    /**
     * The write and the callback run on the shared executor; the callback may be null.
     */
    public static void putFloatAsync(
            final SQLiteDatabase database,
            final String key,
            final float value,
            final Callback<Boolean> callback
    ) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                putFloat(database, key, value);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Static counterpart that writes a float into the given database.
     */
    public static void putFloat(SQLiteDatabase database, String key, float value) {
        if (existsIn(database, key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VALUE, value);
            DatabaseManager.update(database, TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
        } else {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            DatabaseManager.insert(database, TABLE_NAME, values);
        }
    }
}
