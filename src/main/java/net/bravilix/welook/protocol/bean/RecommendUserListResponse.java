/*
 * Response holding the recommended user list, recomm, which stays null when the JSON omits it.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.RecomendUser;

public class RecommendUserListResponse extends Response{
	
	List<RecomendUser> recomm;

	public List<RecomendUser> getRecomm() {
		return recomm;
	}

	public void setRecomm(List<RecomendUser> recomm) {
		this.recomm = recomm;
	}
	

}
