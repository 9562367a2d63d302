/*
 * Authorized request that deletes a saved location by its fid, using http_type 1 and default
 * encryption.
 */
package net.bravilix.welook.protocol.bean;

public class LocFavDeleteRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}
	
	/**
	 * 地址fid
	 */
	private int fid;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
	
}
