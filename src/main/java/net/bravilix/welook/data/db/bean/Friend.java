/*
 * Friend is one row of a friends table keyed by uid, and it implements Identifiable with that uid
 * as its ID. DbHelper creates a copy of this table per logged-in user under a uid-suffixed name.
 * fromUserInfo fills a Friend from server user info.
 */
package net.bravilix.welook.data.db.bean;

import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.KeyColumn;
import com.witness.utils.db.annotation.Table;
import com.witness.utils.db.annotation.Transient;

import net.bravilix.welook.data.Identifiable;
import net.bravilix.welook.protocol.json_obj.UserInfo;

@Table(name = Friend.Columns.TABLE_NAME)
public class Friend implements Identifiable {
	@Transient
	public final static int UID_MANAGER = 0;

	@KeyColumn(name = Columns.COLUMN_USR_ID)
	long uid;
	@Column(name = Columns.COLUMN_NICK_NAME)
	String nickname;
	@Column(name = Columns.COLUMN_AVATAR)
	String avatar;
    @Column(name = Columns.COLUMN_MARK_NAME)
    String markname;
    @Column(name = Columns.COLUMN_GENDER)
    int gender;

    @Column(name = Columns.COLUMN_TYPE)
	int type;

    /**
     * The description is stored in the column named sig.
     */
    @Column(name = Columns.COLUMN_SIG)
	String description;

	@Column(name = Columns.COLUMN_BLACK)
	int black;

	public Friend() {
	}

	public long getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDescription() {
		return description;
	}

	public int getGender() {
		return gender;
	}

	public int getBlack() {
		return black;
	}

	public int getType() {
		return type;
	}

    public String getMarkname(){return markname;}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

    public void setMarkname(String markname){this.markname=markname;}

	@Override
	public long getID() {
		return uid;
	}

	/**
	 * Passing an existing friend updates it in place and keeps its markname and black, which this
	 * method never sets; passing null builds a new one. The uid comes from the argument, not from
	 * userInfo, relation goes into type and sex into gender.
	 */
	public static Friend fromUserInfo(UserInfo userInfo, Friend friend, long uid){
        if(friend == null)
            friend = new Friend();
		friend.setAvatar(userInfo.getAvatar());
		friend.setUid(uid);
		friend.setType(userInfo.getRelation());
		friend.setDescription(userInfo.getDescription());
		friend.setGender(userInfo.getSex());
		friend.setNickname(userInfo.getNickname());
        return friend;
	}

	public interface Columns {

		String TABLE_NAME = "friends";

		String COLUMN_USR_ID = "uid";
		String COLUMN_NICK_NAME = "nick";
		String COLUMN_AVATAR = "avatar";
		String COLUMN_SIG = "sig";
		String COLUMN_GENDER = "gender";
		String COLUMN_TYPE = "type";
		String COLUMN_BLACK = "black";
        String COLUMN_MARK_NAME = "mark";
	}

	/**
	 * Each constant carries an explicit int value, with TYPE_Stranger at 0 although it is declared
	 * last, so its ordinal (4) and value differ.
	 */
	public enum Type {
		TYPE_FOLLOWING(1),
		TYPE_FOLLOWER(2),
		TYPE_FRIEND(3),
		TYPE_BLACK_LIST(4),
		TYPE_Stranger(0);

		public int value;
		private Type(int value){ this.value=value; }
	}
}
