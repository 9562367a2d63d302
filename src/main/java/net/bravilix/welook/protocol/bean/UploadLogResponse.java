package net.bravilix.welook.protocol.bean;

/**
 * Adds nothing to Response. It has no fields of its own.
 */
public class UploadLogResponse extends Response {

}
