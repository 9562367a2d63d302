package com.witness.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the app's SQLite file ("witness.db", version 1) and hands out connections on it. The
 * database itself is opened on the first acquire, so a listener set after open() sees upgrades.
 */
public class DbConnectionManager {
    private static final String NAME = "witness.db";
    private static final int VERSION = 1;
    private static DbConnectionManager instance;

    private final Context context;
    private SQLiteOpenHelper helper;
    private DbUpgradeListener upgradeListener;

    private DbConnectionManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DbConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbConnectionManager(context);
        }
        return instance;
    }

    public synchronized void open() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, NAME, null, VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    if (upgradeListener != null) {
                        upgradeListener.onUpgrade(db, oldVersion, newVersion);
                    }
                }
            };
        }
    }

    public void setUpgradeListener(DbUpgradeListener listener) {
        upgradeListener = listener;
    }

    /** A connection on the open database, or null when it cannot be opened. */
    public synchronized DbConnection acquire() {
        open();
        try {
            return new DbConnection(helper.getWritableDatabase());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Connections share the helper's database, which stays open for the app's life. */
    public synchronized void release(DbConnection conn) {
    }
}
