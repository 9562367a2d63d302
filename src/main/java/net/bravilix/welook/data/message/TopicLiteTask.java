/*
 * Fetches lightweight topic records for a list of topic ids, serving fresh ones from the shared
 * DataCache and asking the server only for the rest. For the NetTask, the request's tid list is
 * narrowed to the missing ids. Topics from the server take their coordinates from the request's
 * original tiny topics and are then cached. The reply is built from the cache in the original id
 * order, and the request's tid list is restored before returning.
 */
package net.bravilix.welook.data.message;

import java.util.ArrayList;
import java.util.List;

import com.witness.utils.Logger;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.model.DataCache;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.TopicLiteListRequest;
import net.bravilix.welook.protocol.bean.TopicLiteListResponse;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.protocol.json_obj.TopicTiny;

public class TopicLiteTask extends QueuedTask {

	public TopicLiteTask(Object request, ResponseCallback callback) {
		super(request, callback);
	}

	NetTask netTask;

	@Override
	protected void doWork() throws InterruptedException {
		TopicLiteListRequest req = (TopicLiteListRequest) request;
		TopicLiteListResponse res = new TopicLiteListResponse();
		DataCache dataCache = AppSession.instance()
				.getDataCache();
		// Copy of the requested ids, needed because the loop below removes cached ids from the
		// request's own list.
		List<Long> oriList = new ArrayList<Long>();
		StringBuilder sb = new StringBuilder("");
		StringBuilder sb_cache = new StringBuilder("");
		StringBuilder sb_all = new StringBuilder("");
		if (req.getTids() == null) {
			errorCode = 6;
		} else {
			oriList.addAll(req.getTids());

			int count = 0;

			for (int i = 0; i < req.getTids().size(); i++) {
				Long tid = req.getTids().get(i);
				TopicLite topicLite = dataCache.getTopicLite(tid);
				checkCancelled();
				if (topicLite != null && !topicLite.isExpired()) {
					// Removing an id shifts later ids left, so i steps back. With tids [5,8,9] and
					// 8 cached, 9 is checked next at index 1 and [5,9] goes to the server.
					req.getTids().remove(i);
					i--;
					count++;
					sb_cache.append(tid + ":");
				} else {
					sb.append(tid + ":");
				}
				sb_all.append(tid + ":");
			}
			Logger.info("LoadTopicTask", "load local:" + count + "+server:" + req.getTids().size());

			TopicLiteListResponse serverRes = null;
			if (req.getTids().size() > 0) {
				netTask = new NetTask(ServerConfig.getUrlTopicLite(), req,
						TopicLiteListResponse.class, null);
				// Runs the network call on this thread rather than starting it separately; netTask
				// is kept so cancel can abort it.
				netTask.run();
				serverRes = ((TopicLiteListResponse) netTask.getResult());
				if (serverRes != null && serverRes.getTopics() != null) {
					for (TopicLite topic : serverRes.getTopics()) {
						TopicTiny topicTiny = req.getOriList().get(topic.getTid());
						checkCancelled();
						if (topicTiny != null) {
							topic.setLonE6(topicTiny.getLonE6());
							topic.setLatE6(topicTiny.getLatE6());
						}
					}
					dataCache.putTopicLites(serverRes.getTopics());
				}
			}

			for (int i = 0; i < oriList.size(); i++) {
				TopicLite topicLite = dataCache.getTopicLite(oriList.get(i));
				checkCancelled();
				if (topicLite != null) {
					res.put(topicLite);
				} else {
					Logger.error("LoadTopicTask", "getTopicLiteError:"
							+ oriList.get(i));
					// A missing topic is tolerated only when the server answered with result 100.
					// Otherwise the whole load fails with errorCode 1 and a null result.
					if (serverRes != null && serverRes.getResult() == 100) {

					} else {
						req.setTids(oriList);
						result = null;
						errorCode = 1;
						return;
					}
				}
			}

			Logger.debug("LoadTopicTask",
					"getTopicLite"
							+ oriList.size()
							+ "/"
							+ (res.getTopics() == null ? 0 : res.getTopics()
									.size()));

			req.setTids(oriList);

			res.setResult(100);
			result = res;
			errorCode = 0;
		}
	}

	@Override
	public void cancel() {
		if (netTask != null) {
			netTask.cancel();
		}
		super.cancel();
	}
}
