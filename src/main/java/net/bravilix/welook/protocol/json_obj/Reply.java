/*
 * Holds one reply with its likes, status flags and a short preview list of sub-replies. append
 * adds sub-replies one at a time, renumbers their floors and keeps replySubCount as the running
 * total of everything appended. getLocationProCity shortens a colon-separated location to its
 * place part.
 */
package net.bravilix.welook.protocol.json_obj;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.data.Identifiable;

public class Reply implements Identifiable {
	
	/**
	 * Bit flags tested against status. getAnonymous masks with MASK_ANONYMOUS.
	 */
	public static final int MASK_DELETE = 0x00000001;
	public static final int MASK_ANONYMOUS = 0x00000002;

	private String avatar;
	private String nickname;
	private String content;
    private Long postTime;
    private String location;
    private int likeCount;
    private int liked;
    
    private  int replySubCount;
    private long userid;
    private long rid;
    private int status;

    /**
     * Preview of sub-replies. It may hold fewer entries than replySubCount counts, because append
     * skips some.
     */
    private List<ReplySub> replySubs = new ArrayList<ReplySub>();
    
	/**
	 * Adds a sub-reply only while the list holds fewer than two entries, or when its floor follows
	 * the last one's floor by exactly 1. An added sub-reply's floor is rewritten to its 1-based
	 * position. The count grows on every call, even when the item is skipped. Example: with floors
	 * 1 and 2 stored, floor 3 is added as 3, but floor 5 is skipped and only the count rises.
	 */
	public void append(ReplySub replySub) {
		if (replySubs == null)
			replySubs = new ArrayList<ReplySub>();
		
		boolean requiredUpdateFloor = false; 
			
		if (replySubs.size() > 0) {
			ReplySub last = replySubs.get(replySubs.size() - 1);
			
			if (last.getFloor() + 1 == replySub.getFloor())
				requiredUpdateFloor = true;
		}
		
		if (replySubs.size()<2 || requiredUpdateFloor) {
			replySubs.add(replySub);
			replySub.setFloor(replySubs.size());
		}

		setReplySubCount(getReplySubCount() + 1);
	}

	/**
	 * Returns 0 or 2, the masked bit itself, not 0 or 1.
	 */
	public int getAnonymous() {
		return status & Reply.MASK_ANONYMOUS;
	}	
	
	public String getAvatar() {
		return avatar;
	}
	public String getContent() {
		return content;
	}
	@Override
	public long getID() {
		return rid;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public int getLiked() {
		return liked;
	}
	

	public String getLocation() {
		return location;
	}
	
    /**
     * Splits location on ":". With one part it returns that part. With two parts it returns the
     * first if both match, else the two joined. With three or more it uses the second and third
     * the same way, so "CN:Beijing:Beijing" gives "Beijing". An empty string splits to no parts
     * and is returned unchanged.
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
	public Long getPostTime() {
		return postTime;
	}

	public int getReplySubCount() {
		return replySubCount;
	}

	public List<ReplySub> getReplySubs() {
		return replySubs;
	}

	public Long getRid() {
		return rid;
	}

	public int getStatus() {
		return status;
	}

	public long getUserid() {
		return userid;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public void setLiked(int liked) {
		this.liked = liked;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setPostTime(Long postTime) {
		this.postTime = postTime;
	}
	
	public void setReplySubCount(int replySubCount) {
		this.replySubCount = replySubCount;
	}

	public void setReplySubs(List<ReplySub> replySubs) {
		this.replySubs = replySubs;
	}

	public void setRid(Long rid) {
		this.rid = rid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

}
