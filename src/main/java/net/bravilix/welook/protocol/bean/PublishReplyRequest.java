/*
 * Authorized request that posts a reply to a post, optionally anonymous and optionally quoting
 * another reply, sent with http_type 1 and default encryption.
 */
package net.bravilix.welook.protocol.bean;

import net.bravilix.welook.protocol.json_obj.Reply;
import net.bravilix.welook.protocol.json_obj.ReplySub;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Keeps the public replyTarget and replyTargetSub fields out of the JSON that Jackson writes or
 * reads for this class.
 */
@JsonIgnoreProperties({"replyTarget", "replyTargetSub"})
public class PublishReplyRequest extends AuthorizedRequest {

	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}
	
	/**
	 * post ID
	 */
	private long tid;

	/**
	 * 是否匿名
	 */
	private int anonymous;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 引用了哪个评论的ID
	 */
	private long ref_rsid;
	
	private long rid;
	
	/**
	 * 目标评论
	 */
	public Reply replyTarget;
	
	/**
	 * 目标二级评论
	 */
	public ReplySub replyTargetSub;

	public int getAnonymous() {
		return anonymous;
	}

	public String getContent() {
		return content;
	}

	public long getRef_rsid() {
		return ref_rsid;
	}

	public long getRid() {
		return rid;
	}

	public long getTid() {
		return tid;
	}

	// anonymous is an int flag rather than a boolean; tid, ref_rsid and rid are primitives that
	// default to 0 when unset.
	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRef_rsid(long ref_rsid) {
		this.ref_rsid = ref_rsid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}
	
}
