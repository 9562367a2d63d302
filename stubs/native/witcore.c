/* Stand-in for the app's native library libwitcore: empty, so that
 * System.loadLibrary("witcore") succeeds. */
