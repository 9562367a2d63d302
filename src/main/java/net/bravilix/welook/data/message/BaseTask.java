/*
 * Runs a task's work inside run(), then reports the code, the request and the result to the
 * listener through a Handler on the main looper. Subclasses set result, errorCode or resultCode in
 * doWork, and a non-zero errorCode takes precedence. The cancel flag is checked before the work,
 * before posting and again on the main thread, so a task cancelled before that last check never
 * reaches its listener.
 */
package net.bravilix.welook.data.message;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.TaskExecutor;

/**
 * A unit of background work. run() does the work on the calling thread; start(), execute() and
 * send() hand it to the TaskExecutor. The listener is told on the main thread, unless cancelled.
 */
public abstract class BaseTask implements Runnable {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected Object request;
	protected ResponseCallback listener;
	protected volatile boolean running = false;
	protected final AtomicBoolean cancelled = new AtomicBoolean(false);
	protected Object result;
	protected int errorCode = 0;
	protected int resultCode = 0;

	long delay = 0;
	long timeout = 0;

	public BaseTask(Object request, ResponseCallback listener) {
		this.request = request;
		this.listener = listener;
	}

	protected abstract void doWork() throws InterruptedException;

	@Override
	public void run() {
		running = true;
		try {
			if (delay > 0) {
				Thread.sleep(delay);
			}
			checkCancelled();
			doWork();
		} catch (InterruptedException e) {
			// Any interrupt, including the one checkCancelled throws, marks the task cancelled, so
			// the listener is not told.
			cancelled.set(true);
		} finally {
			running = false;
		}
		final ResponseCallback l = listener;
		if (!cancelled.get() && l != null) {
			// Example: errorCode -2 with resultCode 0 gives -2, and errorCode 0 gives resultCode.
			final int code = errorCode != 0 ? errorCode : resultCode;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again because cancel() can be called between the post and this run.
					if (!cancelled.get()) {
						l.onResult(code, request, result);
					}
				}
			});
		}
	}

	public void start() {
		TaskExecutor.getInstance().execute(this);
	}

	public void execute() {
		start();
	}

	public void send() {
		start();
	}

	public void startOrMerge() {
		start();
	}

	public void cancel() {
		cancelled.set(true);
	}

	protected void checkCancelled() throws InterruptedException {
		if (cancelled.get()) {
			throw new InterruptedException("cancelled");
		}
	}

	public Object getResult() {
		return result;
	}

	public Object getResponse() {
		return result;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object getRequest() {
		return request;
	}

	public void setDelay(long ms) {
		delay = ms;
	}

	public void setTimeout(long ms) {
		timeout = ms;
	}
}
