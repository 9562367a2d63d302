/*
 * Plain Request subtype that adds no fields or overrides of its own.
 */
package net.bravilix.welook.protocol.bean;

public class ConfigRequest extends Request {
}
