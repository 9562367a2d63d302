/*
 * Response type with no fields of its own beyond those of Response.
 */
package net.bravilix.welook.protocol.bean;

public class BindPhoneResponse extends Response {

}
