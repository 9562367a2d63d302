/*
 * Base for the request beans: it records whether a call is GET or POST, offers overridable hooks
 * for a path suffix, body encoding and a prepareData step (all no-ops here), and builds the GET
 * parameter string. Jackson leaves the http type, the constants and the parameter getter out of
 * the JSON, and subclasses switch to POST by assigning http_type in their constructors.
 */
package net.bravilix.welook.protocol.bean;

import com.witness.utils.Logger;
import com.witness.utils.param.ParamSerializer;
import com.witness.utils.annotation.UrlParam;

import net.bravilix.welook.encrypt.New3DES;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(value = {"http_type", "urlParameter1", "TYPE_HTTP_GET", "TYPE_HTTP_POST", "httpType"} )
public class Request {

	@UrlParam
	public final static int TYPE_HTTP_GET = 0;
	
	@UrlParam
	public final static int TYPE_HTTP_POST = 1;
	
	@UrlParam
	int http_type = TYPE_HTTP_GET;
	
	public Request() {
		super();
	}

	public Request(int httpType) {
		super();
		this.http_type = httpType;
	}

	public String encrypt(String data) {
		return data;
	}

	// Encodes data with New3DES; if encoding throws, the error is logged and the empty string is
	// returned, so no exception reaches the caller.
	public String encryptDefault(String data) {
		String enData = "";
		try {
			enData = New3DES.encodeFromStr("REPLACE_WITH_24CHAR_KEY_", data, "key");
		} catch (Exception e) {
			Logger.error("", e);
		}
		return enData;
	}

	public int getHttpType() {
		return http_type;
	}

	public String getUrlEx() {
		return null;
	}
	
	// Returns null for POST; for any other type it serializes this object with ParamSerializer,
	// passing Request.class.
	public String getUrlParameter1() {
		if (http_type == TYPE_HTTP_POST) {
			return null;
		} else {
			return new ParamSerializer().serialize(this, Request.class);
		}
	}

	public void prepareData() {}

	public void setHttpType(int httpType) {
		this.http_type = httpType;
	}

}
