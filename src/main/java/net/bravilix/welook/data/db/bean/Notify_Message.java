/*
 * Row bean for stored system messages. The Table, KeyColumn and Column annotations map each field
 * to a name from Columns, and getID returns the auto-increment key for code that works on
 * Identifiable items.
 */
package net.bravilix.welook.data.db.bean;

import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.KeyColumn;
import com.witness.utils.db.annotation.Table;

import net.bravilix.welook.data.Identifiable;

/**
 * A system message stored for one user in table "message"; content is HTML.
 */
@Table(name = Notify_Message.Columns.TABLE_NAME)
public class Notify_Message implements Identifiable {

	/**
	 * Queries can use these constants, so column names stay spelled the same as in the annotations
	 * below.
	 */
	public interface Columns {
		String TABLE_NAME = "message";
		String COLUMN_ID = "_id";
		String COLUMN_TIME = "time";
		String COLUMN_UID = "uid";
		String COLUMN_CONTENT = "content";
	}

	@KeyColumn(name = Columns.COLUMN_ID, autoIncrement = true)
	long id;
	@Column(name = Columns.COLUMN_TIME)
	long time;
	@Column(name = Columns.COLUMN_UID)
	long uid;
	@Column(name = Columns.COLUMN_CONTENT)
	String content;

	@Override
	public long getID() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
