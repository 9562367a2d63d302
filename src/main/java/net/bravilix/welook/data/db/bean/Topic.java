/*
 * Maps topic rows to table "topic". Each field gets a column name from Columns and a ColumnOrder
 * index from 0 to 4, with tid first and time last. The fields are private and this class has no
 * accessors for them.
 */
package net.bravilix.welook.data.db.bean;

import com.witness.utils.annotation.ColumnOrder;
import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.Table;

/**
 * Table "topic", shared by all users.
 */
@Table(name = Topic.Columns.TABLE_NAME)
public class Topic {

	public interface Columns {
		String TABLE_NAME = "topic";
		String COLUMN_TID = "tid";
		String COLUMN_UID = "uid";
		String COLUMN_TITLE = "title";
		String COLUMN_CONTENT = "content";
		String COLUMN_TIME = "time";
	}

	@ColumnOrder(value = 0)
	@Column(name = Columns.COLUMN_TID)
	private long tid;
	@ColumnOrder(value = 1)
	@Column(name = Columns.COLUMN_UID)
	private long uid;
	@ColumnOrder(value = 2)
	@Column(name = Columns.COLUMN_TITLE)
	private String title;
	@ColumnOrder(value = 3)
	@Column(name = Columns.COLUMN_CONTENT)
	private String content;
	@ColumnOrder(value = 4)
	@Column(name = Columns.COLUMN_TIME)
	private long time;
}
