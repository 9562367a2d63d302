/*
 * A reply that carries only Response's result code.
 */
package net.bravilix.welook.protocol.bean;

public class LikeResponse extends Response {
}
