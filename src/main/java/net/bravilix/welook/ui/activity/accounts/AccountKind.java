/*
 * Declares the three account kinds PHONE, EMAIL and EMAIL_WITNESS_NUMBER as constants.
 */
package net.bravilix.welook.ui.activity.accounts;

public enum AccountKind {
	PHONE, EMAIL, EMAIL_WITNESS_NUMBER
}
