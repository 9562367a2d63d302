/*
 * Three states of a load: Loading, Ready and Fail.
 */
package net.bravilix.welook.data.model;

public enum LoadState {

  Loading, Ready, Fail
}
