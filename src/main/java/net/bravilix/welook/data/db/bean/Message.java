/*
 * Message is both a row of the messages table and a Parcelable, so the same object can be stored
 * and passed between Android components. Its id is an auto-increment key in column _id and starts
 * at 0 in new objects. writeToParcel and CREATOR.createFromParcel move the same seven fields in
 * the same order, and contentj, marked Transient, is left out of the parcel.
 */
package net.bravilix.welook.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.KeyColumn;
import com.witness.utils.db.annotation.Table;
import com.witness.utils.db.annotation.Transient;

@Table(name = Message.Columns.TABLE_NAME)
public class Message implements Parcelable {
    @KeyColumn(name = Columns.COLUMN_ID, autoIncrement = true)
    long id = 0;
    @Column(name = Columns.COLUMN_SENDER)
    long sender;

    @Column(name = Columns.COLUMN_TIME)
    long time;
    @Column(name = Columns.COLUMN_SESSION)
    long session;
    @Column(name = Columns.COLUMN_STATUS)
    int status;
    @Column(name = Columns.COLUMN_TYPE)
    int type;
    @Column(name = Columns.COLUMN_CONTENT)
    String content;
    /**
     * Not parcelled, so a Message rebuilt from a parcel has contentj null.
     */
    @Transient
    String contentj;

    public long getId() {
        return id;
    }

    public long getSender() {
        return sender;
    }

    public long getTime() {
        return time;
    }

    public long getSession() {
        return session;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getContentj() {
        return contentj;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentj(String contentj) {
        this.contentj = contentj;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSession(long session){this.session=session;}

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {

        @Override
        public Message createFromParcel(Parcel source) {
            // Fields are read back in exactly the order writeToParcel writes them: id, sender,
            // time and session as longs, then status and type as ints, then content. Changing one
            // side without the other shifts every later field.
            Message message = new Message();
            message.setId(source.readLong());
            message.setSender(source.readLong());
            message.setTime(source.readLong());
            message.setSession(source.readLong());
            message.setStatus(source.readInt());
            message.setType(source.readInt());
            message.setContent(source.readString());
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return null;
        }

    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract createFromParcel reads against.
        dest.writeLong(id);
        dest.writeLong(sender);
        dest.writeLong(time);
        dest.writeLong(session);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(content);
    }

    public interface Columns {
        String TABLE_NAME = "messages";

        public static final String COLUMN_ID = "_id";

        public static final String COLUMN_SENDER = "sender";
        public static final String COLUMN_SESSION = "session";

        public static final String COLUMN_TIME = "time";

        public static final String COLUMN_STATUS = "status";

        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_CONTENT = "content";

    }

    /**
     * Values are explicit and not contiguous: 0, 1, 2, then 99, 100 and 1000, so a stored int must
     * be matched on value, not ordinal; MESSAGE_TYPE_SERVER has ordinal 3 but value 99.
     */
    public enum MessageType {
        MESSAGE_TYPE_TEXT(0),
        MESSAGE_TYPE_IMAGE(1),
        MESSAGE_TYPE_VOICE(2),
        MESSAGE_TYPE_SERVER(99),
        MESSAGE_REC_TOPIC(100),
        MESSAGE_TYPE_FOLLOW(1000);

        public final int value;

        private MessageType(int value) {
            this.value = value;
        }
    }

    /**
     * These constants carry no explicit value, only their ordinals 0, 1 and 2.
     */
    public enum MessageStatus {
        MESSAGE_STATUS_OK,
        MESSAGE_STATUS_SENDING,
        MESSAGE_STATUS_FAIL
    }
}
