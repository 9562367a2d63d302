/*
 * Request naming topics by id: put records each topic in oriList and appends its id to tids, and
 * getUrlEx joins those ids into the URL suffix.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.annotation.UrlParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravilix.welook.protocol.json_obj.TopicTiny;

public class TopicLiteListRequest extends Request {
	@UrlParam
	public long idNext;
	@UrlParam
	public int loadDirection;
	@UrlParam
	List<Long> tids = new ArrayList<Long>();
	@UrlParam
	Map<Long, TopicTiny> oriList = new HashMap<Long, TopicTiny>();
	

	public Map<Long, TopicTiny> getOriList() {
		return oriList;
	}

	public List<Long> getTids() {
		return tids;
	}

	@Override
	public String getUrlEx() {
		// Ids are joined with colons, so tids [5, 9, 12] give "5:9:12"; a null or empty list gives
		// "".
		StringBuilder sb = new StringBuilder();
		if(this.tids == null)
			return "";
		for(int i=0;i<tids.size();i++){
			sb.append(tids.get(i));
			if(i!=tids.size()-1)
				sb.append(":");
		}
		return sb.toString();
	}

	/**
	 * Adding the same id twice overwrites the map entry but appends the id to tids again.
	 */
	public void put(Long id, TopicTiny t) {
		oriList.put(id, t);
		tids.add(id);
		
	}

	/**
	 * Replaces only the id list; oriList keeps its entries.
	 */
	public void setTids(List<Long> tids) {
		this.tids = tids;
	}
	

}
