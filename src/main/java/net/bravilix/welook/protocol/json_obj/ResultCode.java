/*
 * Maps integer status codes to four outcomes, each with a Chinese display label.
 */
package net.bravilix.welook.protocol.json_obj;

public enum ResultCode {
	SUCCESS(0), UNKNOWN(1), INVALID_ARG(2), AUTH_FAILED(3);

	private int typeCode;
	private ResultCode(int typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * Any code other than 0, 2 or 3 maps to UNKNOWN, including 1 and negative values.
	 */
	public static ResultCode parse(int typeCode) {
		switch (typeCode) {
		case 0:
			return SUCCESS;
		case 2:
			return INVALID_ARG;
		case 3:
			return AUTH_FAILED;
		}
		return UNKNOWN;
	}

	/**
	 * Switches on typeCode. UNKNOWN and any unmatched code get the default label.
	 */
	public String getChName() {
		switch (typeCode) {
		case 0:
			return "成功";
		case 2:
			return "参数无效";
		case 3:
			return "用户权限验证失败";
		}
		return "未知错误";
	}

	public String getName() {
		return this.name();
	}

	public int getTypeCode() {
		return typeCode;
	}
}
