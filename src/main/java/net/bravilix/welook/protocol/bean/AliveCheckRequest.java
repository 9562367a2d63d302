/*
 * Authorized request that sets http_type to 1 and uses default encryption.
 */
package net.bravilix.welook.protocol.bean;

public class AliveCheckRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

}
