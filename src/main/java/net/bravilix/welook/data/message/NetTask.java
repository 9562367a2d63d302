/*
 * Sends one HTTP request through the app's shared async clients and turns the reply into the task
 * result. doWork first checks the url, the request, the network and the token. It then issues
 * either a GET built from the request's path segment and query string, or a POST of the request
 * serialized to JSON and encrypted. The anonymous response handler stores the status, body and
 * failure into fields, and doWork parses responseBody into responseType when it is non-empty.
 * cancel stops both the task and the pending HTTP call held in httpCall.
 */
package net.bravilix.welook.data.message;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.witness.utils.Logger;
import com.witness.utils.net.NetworkUtils;

import java.io.IOException;

import net.bravilix.welook.App;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.bean.AuthorizedRequest;
import net.bravilix.welook.protocol.bean.Request;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class NetTask extends BaseTask {

	String url;
	RequestHandle httpCall;
	Class<?> responseType;

	public NetTask(String url, Object request, Class<?> clazz,
			ResponseCallback callback) {
		super(request, callback);
		this.url = url;
		this.responseType = clazz;
	}

	/**
	 * These fields are filled by the response handler below; succeeded stays null until a reply or
	 * a failure arrives.
	 */
	String responseBody;
	int statusCode;
	Throwable error;
	Boolean succeeded;

	boolean keepAlive = true;

	/**
	 * Installs the default Apache SSL socket factory on the given client. A failure here is only
	 * logged, so the request still goes out.
	 */
	private void initHttps(AsyncHttpClient client) {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			Logger.error("NetTask", "initHttps", e);
		}
	}

	@Override
	protected void doWork() {
		long start = System.currentTimeMillis();
		// With an empty url or a null request nothing is sent and errorCode is left untouched.
		if (!TextUtils.isEmpty(url) && request != null) {
			if (!NetworkUtils.isNetworkAvailable(App.getContext())) {
				errorCode = 1;
				Logger.error("NetTask", "REQ1:" + url + " no net\n");
			} else {
				ObjectMapper mapper = null;
				// Null map values and null properties are left out of the request JSON and empty
				// arrays are kept. Unknown fields in the reply are ignored rather than failing the
				// parse.
				try {
					mapper = new ObjectMapper().configure(
							SerializationConfig.Feature.WRITE_NULL_MAP_VALUES,
							false);
					mapper.configure(
							SerializationConfig.Feature.WRITE_EMPTY_JSON_ARRAYS,
							true);
					mapper.configure(
							SerializationConfig.Feature.WRITE_NULL_PROPERTIES,
							false);

					mapper.configure(
							DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
							false);

					if (request instanceof AuthorizedRequest) {
						if (TextUtils.isEmpty(((AuthorizedRequest) request).getToken())) {
							// 构建的用户没有token
							errorCode = 7;
							return;
						}
					}

					if (request != null && request instanceof Request) {
						Request req = (Request) request;
						req.prepareData();
						// A GET has an optional path segment and query string. Anything
						// else is a POST of encrypted JSON.
						if (req.getHttpType() == Request.TYPE_HTTP_GET) {

							if (url.contains("https://")) {
								initHttps(AppSession.instance()
										.getNetworkClient());
							}
							String urlEx = req.getUrlEx();
							String urlParameter1 = req.getUrlParameter1();
							AsyncHttpClient httpclient = null;
							// Urls containing https use the primary client with SSL set up;
							// anything else goes through the secondary client.
							if (TextUtils.indexOf(url, "https://") != -1) {
								httpclient = AppSession.instance()
										.getNetworkClient();
								initHttps(httpclient);
							} else {
								httpclient = AppSession.instance()
										.getNetworkClientSecondary();
							}

							// Example: base "base", urlEx "b" and parameter "x=1" give
							// "base/b?x=1". Either part is skipped when it is empty.
							String reqUrl = url;
							if (!TextUtils.isEmpty(urlEx)) {
								reqUrl += "/" + urlEx;
							}
							if (!TextUtils.isEmpty(urlParameter1)) {
								reqUrl += "?" + urlParameter1;
							}

							Logger.error("NetTask", "REQ1:" + reqUrl);
							httpCall = httpclient.get(reqUrl, callback);
							Logger.error(
									"NetTask",
									"REQ2:"
											+ reqUrl
											+ (System.currentTimeMillis() - start)
											+ " ms used,content:"
											+ responseBody);
						} else {
							String json = mapper.writeValueAsString(request);
							// the plain request may carry the login token, so only its size is logged
							Logger.error("NetTask", "REQ1: beforeend:" + json.length());
							// Only the encrypted form is sent, as a UTF-8 application/json body,
							// and the POST always uses the primary client.
							String jsonReq = req.encrypt(json);
							Logger.error("NetTask", "REQ1:" + url + "\n" + jsonReq);
							StringEntity entity = new StringEntity(jsonReq,
									"UTF-8");

							AsyncHttpClient httpclient = AppSession.instance()
									.getNetworkClient();
							initHttps(httpclient);

							httpCall = httpclient.post(App.getContext(),
									url, null, entity, "application/json",
									callback);

							Logger.error(
									"NetTask",
									"REQ2:"
											+ url
											+ (System.currentTimeMillis() - start)
											+ " ms used,content:"
											+ responseBody);
						}
					}
				} catch (JsonMappingException e) {
					Logger.error("NetTask", e);
					errorCode = 4;
				} catch (IOException e) {
					Logger.error("NetTask", e);
					errorCode = 2;
				}
				// responseBody is parsed only if the handler has already filled it by the time
				// doWork reaches this point. With a null responseType the raw text becomes the
				// result.
				if (!TextUtils.isEmpty(responseBody)) {
					try {
						if (responseType != null) {
							result = mapper.readValue(responseBody, responseType);
						} else {
							result = responseBody;
						}
					} catch (JsonParseException e) {
						Logger.error("NetTask", e);
						errorCode = 5;
					} catch (JsonMappingException e) {
						Logger.error("NetTask", e);
						errorCode = 4;
					} catch (IOException e) {
						Logger.error("NetTask", e);
						errorCode = 2;
					}
				}
			}
		}
	}

	/**
	 * Shared by GET and POST. A failure also records the throwable and sets errorCode 2, the same
	 * code an I/O exception gets.
	 */
	TextHttpResponseHandler callback = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int code, Header[] heads,
				String data) {
			succeeded = true;
			statusCode = code;
			responseBody = data;
		}

		@Override
		public void onFailure(int code, Header[] heads,
				String data, Throwable error) {
			succeeded = false;
			statusCode = code;
			responseBody = data;
			NetTask.this.error = error;
			errorCode = 2;
			Logger.error("NetTask", data, error);
		}
	};

	public void setKeepAlive(Boolean value) {
		keepAlive = value;
	}

	/**
	 * Cancels the task first, then aborts the HTTP call if one was issued, interrupting it if it
	 * is running.
	 */
	@Override
	public void cancel() {
		super.cancel();
		if (httpCall != null) {
			httpCall.cancel(true);
		}
	}
}
