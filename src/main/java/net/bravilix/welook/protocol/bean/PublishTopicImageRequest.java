/*
 * Builds the POST body for adding images to an item: cid names the target, imgs holds image
 * strings, img_size holds one width-height pair per addSize call, and encrypt routes the
 * serialized body through encryptDefault.
 */
package net.bravilix.welook.protocol.bean;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(value = { "coverUrl" })
public class PublishTopicImageRequest extends AuthorizedRequest{

	long cid;
	
	List<String> imgs = new ArrayList<String>();
	private Integer[][] img_size;
	
	public PublishTopicImageRequest(){
		super();
		super.http_type = Request.TYPE_HTTP_POST;
	}

	// Appends one [width, height] row by allocating an array one row longer and copying the old
	// rows, so n calls cost O(n²) copies; addSize(640, 480) then addSize(800, 600) gives {{640,
	// 480}, {800, 600}}.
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

	public long getCid() {
		return cid;
	}

	public Integer[][] getImg_size() {
		return img_size;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setImg_size(Integer[][] img_size) {
		this.img_size = img_size;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
