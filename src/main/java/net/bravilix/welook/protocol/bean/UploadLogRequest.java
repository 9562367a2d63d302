package net.bravilix.welook.protocol.bean;

/**
 * Carries the text of the log file (log) to util/log.
 */
public class UploadLogRequest extends AuthorizedRequest {
	{
		http_type = 1;
	}

	private String log;

	@Override
	public String encrypt(String data) {
		return encryptDefault(data);
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
