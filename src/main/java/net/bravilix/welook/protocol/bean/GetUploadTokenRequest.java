package net.bravilix.welook.protocol.bean;

/**
 * Sent as a GET: only token and device_id go in the query.
 */
public class GetUploadTokenRequest extends AuthorizedRequest {
}
