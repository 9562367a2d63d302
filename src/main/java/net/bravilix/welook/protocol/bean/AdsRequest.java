/*
 * A Request subclass that adds no fields and no overrides.
 */
package net.bravilix.welook.protocol.bean;

public class AdsRequest extends Request {
}
