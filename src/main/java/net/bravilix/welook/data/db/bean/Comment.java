/*
 * Comment is a row of the comment table, with eight columns given fixed ColumnOrder positions 0 to
 * 7, plus conversion from server Reply objects. The list form of fromServerList calls the single
 * form once per reply.
 */
package net.bravilix.welook.data.db.bean;

import com.witness.utils.annotation.ColumnOrder;
import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.protocol.json_obj.Reply;

@Table(name = Comment.Columns.TABLE_NAME)
public class Comment {

	@ColumnOrder(value = 0)
	@Column(name = Columns.COLUMN_COMMENT_ID)
	private long cid;
	@ColumnOrder(value = 1)
	@Column(name = Columns.COLUMN_PID)
	private long pid;
	@ColumnOrder(value = 2)
	@Column(name = Columns.COLUMN_TID)
	private long tid;
	/**
	 * Stored in the column named thirdUid, not uid.
	 */
	@ColumnOrder(value = 3)
	@Column(name = Columns.COLUMN_UID)
	private long uid;

	@ColumnOrder(value = 4)
	@Column(name = Columns.COLUMN_TIME)
	private long time;
	@ColumnOrder(value = 5)
	@Column(name = Columns.COLUMN_CONTENT)
	private String content;

	@ColumnOrder(value = 6)
	@Column(name=Columns.COLUMN_COMMENT_COUNT)
	private int ccount;
	/**
	 * The praise count is a long while the comment count above is an int.
	 */
	@ColumnOrder(value = 7)
	@Column(name = Columns.COLUMN_PRAISE_COUNT)
	private long pcount;

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCcount() {
		return ccount;
	}

	public void setCcount(int ccount) {
		this.ccount = ccount;
	}

	public long getPcount() {
		return pcount;
	}

	public void setPcount(long pcount) {
		this.pcount = pcount;
	}

	public interface Columns {
		String TABLE_NAME = "comment";

		String COLUMN_COMMENT_ID = "cid";
		String COLUMN_PID = "pid";
		String COLUMN_TID = "tid";
		String COLUMN_UID = "thirdUid";

		String COLUMN_TIME = "time";
		String COLUMN_CONTENT = "content";

		String COLUMN_COMMENT_COUNT = "ccount";
		String COLUMN_PRAISE_COUNT = "pcount";
	}

	@Override
	public String toString() {
		return "[" + cid + "]" + content;
	}

	/**
	 * A null list throws on iteration; an empty list gives an empty result, and the output keeps
	 * the input order.
	 */
	public static List<Comment> fromServerList(List<Reply> commentList){
		List<Comment> list = new ArrayList<Comment>();
		for(Reply r : commentList){
			list.add(fromServerList(r));
		}
		return list;
	}

	/**
	 * Only content and post time are copied; cid, pid, tid, uid and both counts stay 0, so
	 * toString prints [0] followed by the content.
	 */
	public static Comment fromServerList(Reply reply){
		Comment comment = new Comment();
		comment.setContent(reply.getContent());
		comment.setTime(reply.getPostTime());
		return comment;
	}
}
