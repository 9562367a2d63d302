/*
 * Carries the fields of a new post sent by POST: title, content, location with latE6 and lonE6,
 * anonymity and mode flags, image strings and their sizes. The class-level Jackson annotation
 * keeps coverUrl, files and cid out of the JSON even though they have getters and setters, so
 * setting them does not change what is serialized. The encrypt override routes the data through
 * encryptDefault.
 */
package net.bravilix.welook.protocol.bean;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(value = { "coverUrl" ,"files", "cid" })
public class PublishTopicRequest extends AuthorizedRequest {

	private long aid;
	private int anonymous;
	long cid;
	private String content;
	private List<String> files = new ArrayList<String>();
	
	private Integer[][] img_size;
	// img_num starts at 0 and changes only through setImg_num; neither addSize nor imgs updates
	// it, so it stays at whatever value was last set.
	private int img_num = 0;
	private List<String> imgs = new ArrayList<String>();
	private String location;
	// These boxed fields, like tid and map_type below, stay null when unset, unlike the int
	// fields, which default to 0.
	private Integer latE6;
	private Integer lonE6;

	private Integer map_type;
	private int post_mode;
	private Long tid;
	private String title;
	
	public PublishTopicRequest(){
		super();
		super.http_type = Request.TYPE_HTTP_POST;
	}
	
	// Grows img_size by one [width, height] row per call and copies the existing rows; the first
	// call creates a 1×2 array, and rows keep call order.
	public void addSize(int width, int height) {
		if (img_size == null) {
			img_size = new Integer[1][2];
			img_size[0][0] = width;
			img_size[0][1] = height;
			
		} else {
			Integer[][] old = img_size;
			img_size = new Integer[old.length + 1][2];
			for (int i = 0; i < old.length; i++) {
				img_size[i][0] = old[i][0];
				img_size[i][1] = old[i][1];
			}
			img_size[old.length][0] = width;
			img_size[old.length][1] = height;
		}
	}

	@Override
	public String encrypt(String data) {
		return super.encryptDefault(data);
	}

	public long getAid() {
		return aid;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public long getCid() {
		return cid;
	}

	public String getContent() {
		return content;
	}

	public List<String> getFiles() {
		return files;
	}

	public int getImg_num() {
		return img_num;
	}

	public Integer[][] getImg_size() {
		return img_size;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public Integer getLatE6() {
		return latE6;
	}

	public String getLocation() {
		return location;
	}

	public Integer getLonE6() {
		return lonE6;
	}

	public Integer getMap_type() {
		return map_type;
	}

	public int getPost_mode() {
		return post_mode;
	}

	public Long getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	public void setImg_num(int img_num) {
		this.img_num = img_num;
	}

	// Replaces the whole size array; a later addSize copies index 0 and 1 of every row, so each
	// row given here needs at least two elements.
	public void setImg_size(Integer[][] img_size) {
		this.img_size = img_size;
	}

	public void setLatE6(Integer latE6) {
		this.latE6 = latE6;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLonE6(Integer lonE6) {
		this.lonE6 = lonE6;
	}

	public void setMap_type(Integer map_type) {
		this.map_type = map_type;
	}

	public void setPost_mode(int post_mode) {
		this.post_mode = post_mode;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
