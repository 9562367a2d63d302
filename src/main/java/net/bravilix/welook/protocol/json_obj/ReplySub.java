/*
 * Holds one sub-reply: author, the user it answers, location, text and floor. It can be passed
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must list
 * the same fields in the same order, since a Parcel is read back by position. status is left out
 * of both, so a copy read back from a Parcel has status 0.
 */
package net.bravilix.welook.protocol.json_obj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReplySub implements Parcelable {
	/**
	 * Reads fields in exactly the order writeToParcel writes them: rsid, userid, nickname,
	 * ref_userid, ref_nickname, location, content, floor. Moving or adding one on only one side
	 * shifts every later read.
	 */
	public static final Parcelable.Creator<ReplySub> CREATOR = new Parcelable.Creator<ReplySub>() {

		@Override
		public ReplySub createFromParcel(Parcel source) {
			ReplySub replySub = new ReplySub();
			replySub.rsid = source.readLong();
			replySub.userid = source.readLong();
			replySub.nickname = source.readString();
			replySub.ref_userid = source.readLong();
			replySub.ref_nickname = source.readString();
			replySub.location = source.readString();
			replySub.content = source.readString();
			replySub.floor = source.readInt();
			return replySub;
		}

		@Override
		public ReplySub[] newArray(int size) {
			return new ReplySub[size];
		}

	};
	
	/**
	 * Numeric ids are primitive longs. The Long getters and setters box and unbox them, so passing
	 * null to setRsid, setUserid or setRef_userid throws NullPointerException.
	 */
	long rsid;
	String location;
	String content;
	long userid;
	String nickname;
	long ref_userid;
	String ref_nickname;
	/**
	 * Reply.append overwrites this with the item's 1-based position in its parent's list.
	 */
	int floor;
	private int status;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Uses the parent Reply's mask, so it returns 0 or 2.
	 */
	public int getAnonymous() {
		return status & Reply.MASK_ANONYMOUS;
	}

	public String getContent() {
		return content;
	}

	public int getFloor() {
		return floor;
	}

    public String getLocation() {
    	return location;
    }
    
    /**
     * Shortens the location the same way as in Reply. For example, "CN:Guangdong:Shenzhen" gives
     * "GuangdongShenzhen", and "A:B" gives "AB".
     */
    public String getLocationProCity() {
    	final String [] locs = TextUtils.split(location, ":");
    	if (locs == null) 
    		return location;
    	
    	if ((locs != null) && (locs.length < 3) ) {
    		   if (locs.length == 1)
    			   return locs[0];
    		   else if (locs.length == 2) {
    			   if (TextUtils.equals(locs[0], locs[1])) {
    				   return locs[0];
    			   } else {
    				   return locs[0] + locs[1];
    			   }
    		   } else
    			   return location;
    	} else {
    		if(TextUtils.equals(locs[1], locs[2])) {
    			return locs[1];
    		} else {
    			return locs[1] + locs[2];
    		}
    	}
    }

	public String getNickname() {
		return nickname;
	}

	public String getRef_nickname() {
		return ref_nickname;
	}

	public Long getRef_userid() {
		return ref_userid;
	}

	public Long getRsid() {

		return rsid;
	}

	public int getStatus() {
		return status;
	}

	public Long getUserid() {
		return userid;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRef_nickname(String ref_nickname) {
		this.ref_nickname = ref_nickname;
	}

	public void setRef_userid(Long ref_userid) {
		this.ref_userid = ref_userid;
	}

	public void setRsid(Long rsid) {
		this.rsid = rsid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	/**
	 * Writes in the same order CREATOR reads. flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(rsid);
		dest.writeLong(userid);
		dest.writeString(nickname);
		dest.writeLong(ref_userid);
		dest.writeString(ref_nickname);
		dest.writeString(location);
		dest.writeString(content);
		dest.writeInt(floor);
	}
}
