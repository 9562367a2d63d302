/*
 * Reads stored notification messages for the current user from the local database, keeping only
 * those newer than a given time, and returns them as the task result, newest first.
 */
package net.bravilix.welook.data.message;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.Logger;
import com.witness.utils.db.DbConnection;
import com.witness.utils.db.mapper.EntityMapper;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Notify_Message;
import net.bravilix.welook.data.manager.AppSession;

public class MessageLoadTask extends BaseTask {

	long since;

	public MessageLoadTask(long since, ResponseCallback callback) {
		super(null, callback);
		this.since = since;
	}

	@Override
	protected void doWork() {
		List<Notify_Message> data = new ArrayList<Notify_Message>();
		// Builds "time>? and uid=?". The values are bound through selectionArgs rather than
		// written into the SQL.
		String selection = String.format("%s>? and %s=?", "time", "uid");

		final String[] selectionArgs = { "" + since,
				"" + AppSession.instance().getUid() };

		Cursor c = null;

		DbConnection conn = null;
		try {
			conn = DbHelper.getInstance().getDatabase();
			c = conn.getSQLiteDatabase().query("message", null,
					selection, selectionArgs, null, null, "time desc");
			data = EntityMapper.toList(Notify_Message.class, c);
			result = data;
		} catch (Exception e) {
			Logger.error("MessageLoader", "query", e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The connection goes back to the helper even when the query throws; the cursor is
			// closed before that.
			DbHelper.getInstance().release(conn);
		}

		// This line is reached after any outcome, so a failed query still ends with errorCode 0,
		// and this call never assigns result.
		errorCode = 0;
	}
}
