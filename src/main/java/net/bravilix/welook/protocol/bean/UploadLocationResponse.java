/*
 * Response for a location upload, with no fields beyond those of Response.
 */
package net.bravilix.welook.protocol.bean;

public class UploadLocationResponse extends Response {

}
