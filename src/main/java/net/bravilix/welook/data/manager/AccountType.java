/*
 * Maps each account kind to the integer code stored under "type". Any code with no match becomes
 * UNKNOWN.
 */
package net.bravilix.welook.data.manager;

public enum AccountType {
	EMAIL(1),
	PHONE(2),
	WITNESS_NUMBER(3),
	QQ(4),
	WEIBO(5),
	WEIXIN(6),
	EMAIL_WITNESS_NUMBER(7),
	UNKNOWN(0);
	
	public int value;

	AccountType(int value){
		this.value = value;
	}
	
	public static AccountType fromValue(int value){
		for (AccountType val : values()){
			if(val.value == value){
				return val;
			}
		}
		return UNKNOWN;
	}
}
