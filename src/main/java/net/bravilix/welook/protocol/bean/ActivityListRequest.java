/*
 * A plain Request subclass with no fields or overrides of its own.
 */
package net.bravilix.welook.protocol.bean;

public class ActivityListRequest extends Request {
}
