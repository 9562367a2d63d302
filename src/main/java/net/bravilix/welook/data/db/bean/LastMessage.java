/*
 * LastMessage is a row keyed by session, holding a last_message long, an unread count and a
 * haveresponse long. DbHelper creates this table once per user as lastmessage plus the uid, so
 * each user's sessions live in their own table.
 */
package net.bravilix.welook.data.db.bean;

import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.KeyColumn;
import com.witness.utils.db.annotation.Table;

@Table(name = LastMessage.Columns.TABLE_NAME)
public class LastMessage {


    @KeyColumn(name = Columns.COLUMN_SESSION)
    long session;
    @Column(name = Columns.COLUMN_LAST_MESSAGE)
    long last_message;
    @Column(name = Columns.COLUMN_UNREAD)
    int unread;
    @Column(name = Columns.COLUMN_HAVE_RESPONSE)
    long haveresponse;

    public long getHaveresponse() {
        return haveresponse;
    }

    public long getLast_message() {
        return last_message;
    }

    public long getSession() {
        return session;
    }

    public int getUnread() {
        return unread;
    }

    public void setHaveresponse(long haveresponse) {
        this.haveresponse = haveresponse;
    }

    public void setLast_message(long last_message) {
        this.last_message = last_message;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public interface Columns {

        /**
         * Base name only; the table actually created has the uid appended.
         */
        String TABLE_NAME = "lastmessage";

        String COLUMN_SESSION = "session";
        String COLUMN_LAST_MESSAGE = "last_message";
        String COLUMN_UNREAD = "unread";
        String COLUMN_HAVE_RESPONSE = "haveresponse";
    }

}
