/*
 * Notify is a row of the notify table for comment and praise notifications, with eight columns
 * placed by ColumnOrder 0 to 7, plus conversion from the protocol's Notify objects. fromServerList
 * builds one row per server notification, copying only its content and tick.
 */
package net.bravilix.welook.data.db.bean;

import com.witness.utils.annotation.ColumnOrder;
import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知数据类<br/>
 * 包含type，content
 *      cid,pid,tid,uid
 */
@Table(name =Notify.Columns.TABLE_NAME)
public class Notify {
    /** 通知数据类型 */
    public enum Type{
        /**
         * 评论类型
         */
        COMMENT(0),
        /**
         * 赞颂类型
         */
        PRAISE(1);

        /**
         * The type field of the class is a long while this value is an int, so comparisons widen
         * it.
         */
        public int type;

        Type(int type){ this.type = type; }
    }

    /**
     * The declaration order here differs from the ColumnOrder positions below, where uname sits at
     * 4 ahead of type, time and content.
     */
    public interface Columns{
        String TABLE_NAME = "notify";

        String COLUMN_COMMENT_ID = "cid";
        String COLUMN_PID = "pid";
        String COLUMN_TID = "tid";
        /**
         * As in Comment, the uid field maps to the column thirdUid.
         */
        String COLUMN_UID = "thirdUid";
        String COLUMN_UNAME="uname";

        String COLUMN_TIME = "time";
        String COLUMN_TYPE = "type";
        String COLUMN_CONTENT = "content";
    }

    @ColumnOrder(value = 0)
    @Column(name = Columns.COLUMN_COMMENT_ID)
    private long cid;
    @ColumnOrder(value = 1)
    @Column(name = Columns.COLUMN_PID)
    private long pid;
    @ColumnOrder(value = 2)
    @Column(name = Columns.COLUMN_TID)
    private long tid;
    @ColumnOrder(value = 3)
    @Column(name = Columns.COLUMN_UID)
    private long uid;
    @ColumnOrder(value = 4)
    @Column(name = Columns.COLUMN_UNAME)
    private String uname;
    @ColumnOrder(value = 5)
    @Column(name = Columns.COLUMN_TYPE)
    private long type;
    @ColumnOrder(value = 6)
    @Column(name = Columns.COLUMN_TIME)
    private long time;
    @ColumnOrder(value = 7)
    @Column(name = Columns.COLUMN_CONTENT)
    private String content;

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

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * The parameter type is fully qualified because it shares the simple name Notify with this
     * class. A null list throws, and the output keeps the input order.
     */
    public static List<Notify> fromServerList(List<net.bravilix.welook.protocol.json_obj.Notify> notifyList){
        List<Notify> list = new ArrayList<Notify>();
        for(net.bravilix.welook.protocol.json_obj.Notify ses : notifyList){
            Notify notify = new Notify();
            notify.setContent(ses.getContent());
            // The server tick becomes the time column; cid, pid, tid, uid, uname and type stay at
            // 0 or null, so toString shows [0] before the content.
            notify.setTime(ses.getTick());
            list.add(notify);
        }
        return list;
    }

    @Override
    public String toString(){
        return "["+cid+"]"+content;
    }
}
