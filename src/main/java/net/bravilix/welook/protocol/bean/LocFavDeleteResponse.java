/*
 * Response subtype that declares nothing beyond what Response provides.
 */
package net.bravilix.welook.protocol.bean;

public class LocFavDeleteResponse extends Response {

}
