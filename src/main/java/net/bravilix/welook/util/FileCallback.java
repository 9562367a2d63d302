/*
 * Receives each non-directory entry that CacheManager.visitFiles reaches during a walk.
 */
package net.bravilix.welook.util;

import java.io.File;

interface FileCallback {
	void onFile(File file);
}
