/*
 * A single shared DbHelper wraps a lazily opened DbConnectionManager and gives the rest of the app
 * object-level inserts and updates, raw column updates, deletes, queries and table creation. Every
 * data method follows the same pattern: getDatabase acquires a connection, the work runs inside
 * try, and release hands the connection back in finally. That way each acquire is paired with one
 * release even when the work throws. Failures are logged and turned into return values (-1, false,
 * 0 or null) instead of exceptions. Per-user tables get names built from the logged-in uid, which
 * createUserTables stores in public fields, while the update* profile methods only touch the
 * session's user info and never use a connection.
 */
package net.bravilix.welook.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.witness.utils.Logger;
import com.witness.utils.db.DbConnection;
import com.witness.utils.db.DbConnectionManager;
import com.witness.utils.db.DbUpgradeListener;
import com.witness.utils.db.mapper.EntityMapper;

import java.util.List;

import net.bravilix.welook.App;
import net.bravilix.welook.data.db.bean.Comment;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.LastMessage;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.db.bean.Notify_Message;
import net.bravilix.welook.data.db.bean.Topic;
import net.bravilix.welook.data.manager.AppSession;

public class DbHelper implements DbUpgradeListener {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static DbHelper instance = new DbHelper();

    /**
     * These three names stay null until createUserTables runs, so work on per-user tables must
     * come after it; each call rebuilds them from the current uid.
     */
    public String friendTable;
    public String messageTable;
    public String lastMessageTable;

    /**
     * Static and shared by every caller; null until the first getDatabase call opens it, and
     * release does nothing while it is null.
     */
    private static DbConnectionManager dbManager;

    /**
     * Mode 1 tries an update first and inserts when it fails;
     * any other mode inserts first and updates when no row id came back.
     */
    private long insertOrUpdate(Object obj, int insertorupdate, String tableName) {
        // Stays -1 when no insert ran or the insert threw; a successful update leaves it
        // unchanged, so mode 1 returns -1 after an update that worked.
        long ID = -1;

        DbConnection rdb = null;
        try {
            rdb = getDatabase();
            if (rdb != null && obj != null) {
                // r records only whether update succeeded, and ID only what insert returned; the
                // two are never combined into one result.
                boolean r = false;
                if (insertorupdate == 1) {
                    try {
                        r = rdb.update(obj, tableName);
                    } catch (Exception e) {
                        Logger.error("DBHelper", "insert[0]", e);
                    }
                    if (!r) {
                        try {
                            ID = rdb.insert(obj, tableName);
                        } catch (Exception e) {
                            Logger.error("DBHelper", "update[1]", e);
                        }
                    }
                } else {
                    try {
                        ID = rdb.insert(obj, tableName);
                    } catch (Exception e) {
                        Logger.error("DBHelper", "insert[0]", e);
                    }
                    // Zero or negative covers both a thrown insert (ID still -1) and an insert
                    // that returned no row id.
                    if (ID <= 0) {
                        try {
                            r = rdb.update(obj, tableName);
                        } catch (Exception e) {
                            Logger.error("DBHelper", "update[1]", e);
                        }
                    }
                }
                // Logged whenever no update succeeded, which includes runs where only the insert
                // was tried.
                if (!r)
                    Logger.error("DBHelper", "insertOrUpdate :" + ID);

            } else
                Logger.error("DBHelper", "insertOrUpdate null " + obj);
        } finally {
            // Runs on every path, including exceptions the inner catches do not handle, and is a
            // no-op for a null connection.
            release(rdb);
        }
        return ID;
    }

    private DbHelper() {
    }

    public static DbHelper getInstance() {
        return instance;
    }

    /**
     * The one-argument insert and update overloads pass a null table name straight to the
     * connection; insert uses mode 1 (update first) and update uses mode 2 (insert first).
     */
    public long insert(Object obj) {
        return insertOrUpdate(obj, 1, null);
    }

    public long insert(Object obj, String tableName) {
        return insertOrUpdate(obj, 1, tableName);
    }

    public long update(Object obj) {
        return insertOrUpdate(obj, 2, null);
    }

    public long update(Object obj, String tableName) {
        return insertOrUpdate(obj, 2, tableName);
    }

    public boolean update(String tableName, String where,
                          String[] selectionArgs, String... values) {
        boolean succ = false;
        ContentValues cv = new ContentValues();
        // values is read as column, value pairs: ("nick","a","sig","b") sets nick=a and sig=b, a
        // trailing odd element as in ("nick","a","sig") is dropped, and no values gives an empty
        // set; every value goes in as a String.
        for (int index = 0; index < values.length - 1; index += 2) {
            String column = values[index];
            String value = values[index + 1];
            cv.put(column, value);
        }

        DbConnection rdb = null;
        try {
            rdb = getDatabase();
            // An exception here, including one from acquiring the connection, leaves succ false
            // and is logged.
            succ = rdb.updateValues(tableName, cv, where, selectionArgs);
        } catch (Exception e) {
            Logger.error("DBHelper", "update", e);
        } finally {
            release(rdb);
        }

        if (!succ)
            Logger.error("DBHelper", "update fail");
        return succ;
    }

    public int delete2(Class<?> table, String tableName, String where,
                       String[] selectionArgs) {
        int r = 0;
        DbConnection rdb = null;
        try {
            // An empty or null name falls back to the table name mapped from the class, so callers
            // may pass either.
            if (TextUtils.isEmpty(tableName)) {
                tableName = EntityMapper.getTableName(table);
            }
            rdb = getDatabase();
            // Returns the number of rows removed; a null where deletes every row, and any failure
            // yields 0.
            r = rdb.getSQLiteDatabase().delete(tableName, where, selectionArgs);
        } catch (Exception e) {
            Logger.error("DBHelper", "delete", e);
        } finally {
            release(rdb);
        }
        return r;

    }

    public <T> List<T> query2(Class<?> table, String tableName, String[] columns,
                              String where, String[] selectionArgs, String groupBy,
                              String having, String orderBy) {
        List<T> r = null;
        DbConnection rdb = null;
        Cursor c = null;
        try {
            if (TextUtils.isEmpty(tableName)) {
                tableName = EntityMapper.getTableName(table);
            }
            rdb = getDatabase();
            c = rdb.getSQLiteDatabase().query(tableName, columns, where, selectionArgs, groupBy, having, orderBy);
            // The class argument drives row mapping even when another table name is given, e.g.
            // Friend.class against a per-user friends table; T is not checked against it.
            r = EntityMapper.toList(table, c);

        } catch (Exception e) {
            // On failure r stays null, so callers must handle null as well as an empty list.
            Logger.error("DBHelper", "query", e);
        } finally {
            // The cursor is closed before the connection is released.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            release(rdb);
        }
        return r;
    }

    public void createTables() {
        // Acquired outside the try, so if acquiring fails there is nothing to release.
        DbConnection rdb = getDatabase();
        try {
            rdb.createTable(Topic.class);
            rdb.createTable(Comment.class);
            rdb.createTable(Notify_Message.class);
            // Per-user tables need a uid, so they are made only for a logged-in session;
            // createUserTables acquires its own connection while this one is still held.
            if (AppSession.instance().isLoggedIn()) {
                createUserTables();
            }
        } finally {
            release(rdb);
        }
    }

    public void createUserTables() {
        DbConnection rdb = getDatabase();

        // Each name is the base name plus the uid: for uid 42 this gives friends42, messages42 and
        // lastmessage42.
        StringBuilder sb = new StringBuilder(Friend.Columns.TABLE_NAME);
        sb.append(AppSession.instance().getUid());
        friendTable = sb.toString();

        sb = new StringBuilder(Message.Columns.TABLE_NAME);
        sb.append(AppSession.instance().getUid());
        messageTable = sb.toString();

        sb = new StringBuilder(LastMessage.Columns.TABLE_NAME);
        sb.append(AppSession.instance().getUid());
        lastMessageTable = sb.toString();

        try {
            // The entity class supplies the columns, and the given name is used in place of its
            // @Table name.
            rdb.createTableNamed(friendTable, Friend.class);
            rdb.createTableNamed(messageTable, Message.class);
            rdb.createTableNamed(lastMessageTable, LastMessage.class);
        } finally {
            release(rdb);
        }
    }

    /**
     * Registered as the manager's upgrade listener; it does nothing on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * put a database that has been opened
     */
    public void release(DbConnection conn) {
        if (dbManager == null || conn == null) {
            return;
        }
        // Releases are serialized on the shared manager.
        synchronized (dbManager) {
            if (conn != null) {
                dbManager.release(conn);
            }
        }
    }

    public DbConnection getDatabase() {
        // The first call opens the manager and registers this helper for upgrades; later calls
        // reuse it. Each connection returned must be handed back through release.
        if (dbManager == null) {
            dbManager = DbConnectionManager
                    .getInstance(App.getInstance());
            dbManager.open();
            dbManager.setUpgradeListener(this);
        }
        return dbManager.acquire();
    }

    /**
     * Each update* method below sets one field on the session's user info and calls record(); it
     * always returns true and never touches a DbConnection.
     */
    public boolean updateNickname(String name) {
        AppSession.instance().getUserInfo().setNickname(name);
        AppSession.instance().getUserInfo().record();
        return true;
    }

    public boolean updateUsername(String username) {
        AppSession.instance().getUserInfo().setUsername(username);
        AppSession.instance().getUserInfo().record();
        return true;
    }

    public boolean updateDescription(String desc) {
        AppSession.instance().getUserInfo().setDescription(desc);
        AppSession.instance().getUserInfo().record();
        return true;
    }

    public boolean updateSex(int sex) {
        AppSession.instance().getUserInfo().setSex(sex);
        AppSession.instance().getUserInfo().record();
        return true;
    }

    public boolean updateBirthday(long time) {
        AppSession.instance().getUserInfo().setBirthdayLong(time);
        AppSession.instance().getUserInfo().record();
        return true;
    }

    public boolean updateAvatar(String url) {
        AppSession.instance().getUserInfo().setAvatar(url);
        AppSession.instance().getUserInfo().record();
        return true;
    }

    public boolean updateCover(String s) {
        AppSession.instance().getUserInfo().setCover(s);
        AppSession.instance().getUserInfo().record();
        return true;
    }
}
