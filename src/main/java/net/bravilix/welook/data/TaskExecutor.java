/*
 * Holds one app-wide cached thread pool, and execute() hands each Runnable to it. The pool reuses
 * an idle thread or starts a new one.
 */
package net.bravilix.welook.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker pool for the background tasks.
 */
public class TaskExecutor {
	private static final TaskExecutor instance = new TaskExecutor();

	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
