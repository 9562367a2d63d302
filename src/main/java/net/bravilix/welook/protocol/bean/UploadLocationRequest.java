/*
 * Authorized request carrying the user's coordinates, a location text and an isFirst flag that
 * starts at 0.
 */
package net.bravilix.welook.protocol.bean;

public class UploadLocationRequest extends AuthorizedRequest {
	int latE6;
	int lonE6;
	String location;
	int isFirst = 0;
	
	public UploadLocationRequest() {
		// Sets the inherited http_type to 1 for every instance.
		this.http_type = 1;

	}

	@Override
	public String encrypt(String jsonStr) {
		// Encrypts the JSON body with the inherited default scheme.
		return this.encryptDefault(jsonStr);
	}

	public int getIsFirst() {
		return isFirst;
	}

	public int getLatE6() {
		return latE6;
	}

	public String getLocation() {
		return location;
	}

	public int getLonE6() {
		return lonE6;
	}

	public void setIsFirst(int isFirst) {
		this.isFirst = isFirst;
	}

	public void setLatE6(int latE6) {
		this.latE6 = latE6;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLonE6(int lonE6) {
		this.lonE6 = lonE6;
	}
	

}
