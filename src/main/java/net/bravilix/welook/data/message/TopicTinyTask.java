/*
 * Loads the small topic markers for a map rectangle in a chosen sort order, organised in cached
 * sections. After a short delay it marks the display data as loading and asks DataCache for the
 * sections covering the rectangle. It fills the request with the sections that need refreshing and
 * calls the server only when something must be fetched. Sections from the server update the cache
 * and the section list, and the reply is built from the display data's topics. The finally block
 * sets the display state to Ready or Fail.
 */
package net.bravilix.welook.data.message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.witness.utils.Logger;

import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.model.DataCache;
import net.bravilix.welook.data.model.LoadState;
import net.bravilix.welook.data.model.TopicSection;
import net.bravilix.welook.map.MapBounds;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.TopicTinyListRequest;
import net.bravilix.welook.protocol.bean.TopicTinyListResponse;
import net.bravilix.welook.protocol.json_obj.TopicTiny;
import net.bravilix.welook.protocol.json_obj.TopicTinyHolder;

public class TopicTinyTask extends QueuedTask {

	public TopicTinyTask(Object request, ResponseCallback callback) {
		super(request, callback);
	}

	/**
	 * Linear scan that matches sections by section id.
	 */
	private boolean containsSection(List<TopicSection> list,
			TopicSection section) {
		for (TopicSection topicSection : list) {
			if (topicSection.getSection().getId() == section.getSection().getId()) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void doWork() throws InterruptedException {
		boolean ready = false;
		DataCache dataCache = AppSession.instance()
				.getDataCache();

		try {
			// short delay before querying
			Thread.sleep(250);

			TopicTinyListRequest req = (TopicTinyListRequest) request;

			dataCache.getDisplayData().setState(LoadState.Loading);
			dataCache.getDisplayData().setRequest(req);

			MapBounds rect = new MapBounds(
					req.getLon1(), req.getLat1(), req.getLon2(), req.getLat2());
			SortOrder order = SortOrder.fromCode(req.getOrder_by());

			// Set by getSections. When it is true and nothing needs refreshing, the server call is
			// skipped.
			AtomicBoolean isFullData = new AtomicBoolean(false);

			Logger.error("LoadTopicTask", "load rect=[(" + rect.southWest.getLongitude()
					+ "," + rect.southWest.getLatitude() + "),(" + rect.northEast.getLongitude() + ","
					+ rect.northEast.getLatitude() + ")order:" + req.getOrder_by() + ",scale"
					+ req.getScale());

			List<TopicSection> secList = dataCache.getSections(req.getLon1(),
					req.getLat1(), req.getLon2(), req.getLat2(), order,
					req.getScale(), isFullData);

			for (int i = 0; i < secList.size(); i++) {
				Logger.error("LoadTopicTask", "sec:[" + i + "/" + secList.size()
						+ "](" + secList.get(i).getSection().getLon1() + ","
						+ secList.get(i).getSection().getLat1() + ")-("
						+ secList.get(i).getSection().getLon2() + ","
						+ secList.get(i).getSection().getLat2() + ")");
			}

			Logger.error("LoadTopicTask", "load data:full" + isFullData.get());

			// The request is rebuilt from scratch. Each section that needs refreshing for this
			// order, or every section when forced, adds its id and its timestamp for that order.
			req.clear();
			for (TopicSection section : secList) {
				if (req.isForce() || section.needsRefresh(order)) {
					req.addSec(section.getSection().getId());
					req.addSecT(section.getTs(order));
				}
			}

			checkCancelled();
			// Empty branch: full data, no force and no timestamps mean the cached sections are
			// used as they are.
			if (isFullData.get() && !req.isForce()
					&& (req.getTses() == null || req.getTses().size() <= 0)) {

			} else {
				NetTask netTask = new NetTask(ServerConfig.getUrlTopicTiny(),
						req, TopicTinyListResponse.class, null);
				netTask.run();

				TopicTinyListResponse tsr = (TopicTinyListResponse) netTask
						.getResult();

				if (tsr != null && tsr.getResult() == 100) {
					for (TopicSection section : secList) {
						// Sections are reset before the server data is stored, so their topics for
						// this order come only from the reply.
						section.reset(order);
					}
					for (TopicTinyHolder holder : tsr.getSectionTopics()) {
						dataCache.putSectionTopics(holder.getId(), holder.getTopics(), order);
						checkCancelled();
						TopicSection section = dataCache.getSection(holder.getId());
						section.setSection(holder.getSection());
						section.setScale(req.getScale());
						section.setTs(holder.getTs(), order);
						// Sections returned by the server but missing from the local list are
						// appended so the display includes them.
						if (!containsSection(secList, section)) {
							secList.add(section);
						}

						checkCancelled();
					}
				} else {
					// On failure the NetTask's errorCode and the raw reply are passed on, and the
					// finally block sets Fail.
					errorCode = netTask.getErrorCode();
					result = tsr;
					return;
				}
			}

			TopicTinyListResponse ts = new TopicTinyListResponse();
			ts.setResult(100);
			TopicTinyHolder holder = new TopicTinyHolder();
			dataCache.getDisplayData().setOrder(order);
			dataCache.getDisplayData().setSections(secList);
			int count = 0;
			for (TopicTiny topic : dataCache.getDisplayData().getTopics()) {
				checkCancelled();
				holder.put(topic);
				count++;
			}
			ready = true;
			ts.put(holder);
			Logger.error("LoadTopicTask",
					"data filter:"
							+ (holder.getTopics() == null ? 0 : holder
									.getTopics().size()) + "/" + count);
			result = ts;
			errorCode = 0;
			checkCancelled();
		} finally {
			// ready is set only after the reply is assembled. Any earlier return or exception,
			// including one thrown by a cancellation check, leaves the state at Fail.
			if (ready) {
				dataCache.getDisplayData().setState(LoadState.Ready);
			} else {
				dataCache.getDisplayData().setState(LoadState.Fail);
			}
		}
	}
}
