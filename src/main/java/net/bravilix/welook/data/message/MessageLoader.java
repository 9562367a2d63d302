/*
 * Reads up to PAGE (20) messages of one session strictly older than maxTime. SQL returns them
 * newest first, and they are then reversed so result is oldest first. Passing the earliest loaded
 * time as maxTime gives the page before it.
 */
package net.bravilix.welook.data.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Message;

/**
 * Loads the next page of chat messages with one user older than maxTime, oldest first.
 */
public class MessageLoader extends BaseTask {

	static final int PAGE = 20;

	final long maxTime;
	final long uid;

	public MessageLoader(long maxTime, long uid, ResponseCallback callback) {
		super(null, callback);
		this.maxTime = maxTime;
		this.uid = uid;
	}

	@Override
	protected void doWork() {
		DbHelper db = DbHelper.getInstance();
		List<Message> page = db.query2(Message.class, db.messageTable, null,
				Message.Columns.COLUMN_SESSION + "=? and " + Message.Columns.COLUMN_TIME + "<?",
				new String[] { "" + uid, "" + maxTime }, null, null,
				Message.Columns.COLUMN_TIME + " desc limit " + PAGE);
		// A null query result gives an empty list, so the callback never receives null.
		ArrayList<Message> messages = new ArrayList<Message>();
		if (page != null) {
			messages.addAll(page);
			Collections.reverse(messages);
		}
		result = messages;
	}
}
