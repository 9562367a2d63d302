/*
 * Binder that gives code in the same package a reference to the CoreService that created it.
 */
package net.bravilix.welook.sys;

import android.os.Binder;

class CoreServiceBinder extends Binder {

	final CoreService service;
	CoreServiceBinder(CoreService service) {
		this.service = service;
	}
}
