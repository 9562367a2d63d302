package net.bravilix.welook.protocol.bean;

/**
 * Adds nothing to AuthorizedRequest. It has no fields of its own.
 */
public class UploadLogRequest extends AuthorizedRequest {

}
