package net.bravilix.welook.data.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.witness.utils.Logger;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.TaskExecutor;

/**
 * All instances share one static queue, so at most one runs at a time. Each one hands the next to
 * TaskExecutor when it finishes.
 */
public class QueuedTask extends BaseTask {

	public QueuedTask(Object requestTag, ResponseCallback callback) {
		super(requestTag, callback);
		// Queued at construction, so construction order sets the run order.
		queue.add(this);
	}

	static private List<BaseTask> queue = Collections.synchronizedList(new ArrayList<BaseTask>());

	protected void doWork() throws InterruptedException {
	}

	public void start() {
		synchronized (queue) {
			Logger.debug("QueuedTask", "start:" + queue.size());
			// Starts at once only when it is alone in the queue. Otherwise the task ahead starts
			// it.
			if (queue.size() == 1)
				super.start();
		}
	}

	public void run() {
		try {
			super.run();
		} finally {
			synchronized (queue) {
				queue.remove(this);
				// skip cancelled tasks at the head of the queue
				while (queue.size() > 0 && queue.get(0).cancelled.get()) {
					queue.remove(0);
				}
				Logger.debug("QueuedTask", "finish:" + queue.size());
				if (queue.size() > 0)
					TaskExecutor.getInstance().execute(queue.get(0));
			}
		}
	}

}
