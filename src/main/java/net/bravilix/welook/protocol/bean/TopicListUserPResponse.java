/*
 * Receives new and old lists as TopicLitePHolder and turns them into a TopicListUserResponse whose
 * lists hold TopicLite1 items. convert maps one holder, and toTopicListUserPResponse applies it to
 * both lists and copies the result.
 */
package net.bravilix.welook.protocol.bean;

import java.util.ArrayList;

import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.protocol.json_obj.TopicLite1Holder;
import net.bravilix.welook.protocol.json_obj.TopicLitePHolder;
import net.bravilix.welook.protocol.json_obj.TopicP;

import org.codehaus.jackson.annotate.JsonProperty;

public class TopicListUserPResponse extends Response {

	@JsonProperty("new")
	private TopicLitePHolder new_list;
	private TopicLitePHolder old;
	
	/**
	 * A null holder stays null; otherwise cid_next becomes tid_next and each TopicP is mapped with
	 * toTopicLite in order, while null contents gives an empty list, not null.
	 */
	private TopicLite1Holder convert(TopicLitePHolder list){
		TopicLite1Holder holder = null;
		if (list == null) {
			holder = null;
		} else {
			holder = new TopicLite1Holder();
			holder.setTid_next(list.getCid_next());
			ArrayList<TopicLite1> topics = new ArrayList<TopicLite1>();
			if (list.getContents() != null) {
				for(TopicP p : list.getContents()){
					topics.add(p.toTopicLite());
				}
			}
			holder.setTopics(topics);
		}
		
		return holder;
	}
	public TopicListUserPResponse() {
		super();
	}
	public TopicLitePHolder getNew_list() {
		return new_list;
	}
	public TopicLitePHolder getOld() {
		return old;
	}
	public void setNew_list(TopicLitePHolder new_list) {
		this.new_list = new_list;
	}
	public void setOld(TopicLitePHolder old) {
		this.old = old;
	}
	
	/**
	 * Only the result and the two converted lists are set on the new response; this object is left
	 * unchanged.
	 */
	public TopicListUserResponse toTopicListUserPResponse() {
		TopicListUserResponse res = new TopicListUserResponse();
		res.setResult(this.getResult());
		res.setNew_list(convert(new_list));
		res.setOld(convert(old));
		
		return res;
	}
	
	
}
