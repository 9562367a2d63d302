/*
 * Queues topic publishes and runs them one at a time on a background worker thread. submit wraps a
 * request in a numbered PublishTopicTask, appends it to runningTasks and starts a worker if none
 * is alive. The worker drains that list from the head and moves tasks that did not reach
 * completion into failedTasks. A listener can join a queued task through its request cid.
 * updateLocalTopic separately mirrors a publish into the session cache, and stop tears everything
 * down, so the next getInstance builds a fresh manager.
 */
package net.bravilix.welook.data.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.bean.PublishTopicRequest;
import net.bravilix.welook.protocol.bean.PublishTopicResponse;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.TopicContent;
import net.bravilix.welook.protocol.json_obj.TopicContentImage;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.protocol.json_obj.User;
import net.bravilix.welook.protocol.json_obj.UserInfo;

public class PublishTopicManager {

	/**
	 * Pending tasks in submit order. The worker runs index 0 and removes it afterwards, so the
	 * head is the task in progress. The list is synchronized because submit adds from the caller's
	 * thread while the worker removes.
	 */
	List<PublishTopicTask> runningTasks = Collections.synchronizedList(new ArrayList<PublishTopicTask>());

	/**
	 * Tasks whose run ended before step 100, as reported by isPublished.
	 */
	List<PublishTopicTask> failedTasks = Collections.synchronizedList(new ArrayList<PublishTopicTask>());

	private NetTask tokenHttpTask;

	private NetTask topicHttpTask;

	private AtomicBoolean stopped = new AtomicBoolean(false);

	private Object lock = new Object();

	Handler handler;

	private static PublishTopicManager instance;

	/**
	 * Incremented before use, so the first task gets id 1. The task uses the id only to tag its
	 * log lines.
	 */
	static int taskCounter = 0;
	
	private PublishTopicWorker worker;

	private PublishTopicManager() {

		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Lazily creates the single instance. stop sets it to null, so a call after stop returns a new
	 * manager with empty lists.
	 */
	public static PublishTopicManager getInstance() {
		if (instance == null)
			instance = new PublishTopicManager();
		return instance;
	}

	/**
	 * Mirrors a publish into the local cache. With a tid, it adds a content entry to the cached
	 * topic and its lite view. Without one, it puts a TopicLite1 at the head of the latest topics
	 * and the user's topics. That branch reads response.getTid(), so response must be non-null.
	 * The append branch takes the first image and size when the request holds any.
	 */
	public static void updateLocalTopic(PublishTopicRequest request, PublishTopicResponse response) {

		if (request.getTid() != null) {

			TopicContent content = new TopicContent();
			
			if (response != null) {
				content.setCid(response.getCid());
			}
			content.setCreateTime(System.currentTimeMillis());
			content.setContent(request.getContent());
			content.setImgNum(request.getImg_num());

			TopicContentImage image = new TopicContentImage();
			// Only the first uploaded image is recorded here, sized from img_size row 0 as width
			// then height.
			if (request.getImgs().size() > 0) {
				image.setPath(request.getImgs().get(0));

				image.setW(request.getImg_size()[0][0]);
				image.setH(request.getImg_size()[0][1]);

				content.getImgs().add(image);
			}
			
			User puser = new User();
			puser.setAvatar(AppSession.instance().getUserInfo().getAvatarDisplay());
			puser.setNickname(AppSession.instance().getUserInfo().getNickname());
			puser.setUserid(AppSession.instance().getUid());
			
			content.setPuser(puser);
			
			// The topic may not be cached; in that case only the lite view, if present, is
			// updated.
			Topic topic = AppSession.instance().getDataCache().getTopic(request.getTid().longValue());
			
			if(topic!=null)
			{
				topic.getContents().add(content);
			}
			
			TopicLite topicLite = AppSession.instance().getDataCache().getTopicLite(request.getTid().longValue());

			if (topicLite != null  && topicLite.getPost_mode() == Topic.PostMode.TYPE_PHOTO_P.value
					&& topicLite.getImgs() != null) {
				
				
				// The preview list is capped at two entries, while imgNum counts every append. For
				// example, a lite with 2 preview images and imgNum 5 becomes imgNum 6 and its list
				// stays the same.
				if(topicLite.getImgs().size()<2)
					topicLite.getImgs().add(image);
				
				topicLite.setImgNum(topicLite.getImgNum().intValue()+1);
			}

		} else {

			/**
			 * NOTE:本地构建TopicLite时，需要修改 1、当前贴的基本属性;包含单图URL； 2、Lab的最新贴内容；
			 * 3、User的首页内容；
			 */
			UserInfo userInfo = AppSession.instance().getUserInfo();

			TopicLite1 t = new TopicLite1();
			t.setTid(response.getTid());
			t.setLikeCount(0);
			t.setNickname(userInfo.getNickname());
			t.setLocation(request.getLocation());
			// The cover is the first uploaded URL when files were attached; the task adds that URL
			// to imgs after the first upload.
			t.setCover(request.getFiles().size() > 0 ? request.getImgs().get(0) : null);

			t.setLatE6(request.getLatE6());
			t.setLonE6(request.getLonE6());
			t.setPostTime(System.currentTimeMillis());
			t.setReplyCount(0);
			t.setTitle(request.getTitle());
			t.setAid(request.getAid());

			// anonymous flag
			if (request.getAnonymous() != 0)
				t.setStatus(t.getStatus() | 2);

			// Index 0 puts the new topic first in the latest list; appendTopic also adds it to the
			// user's own topics.
			AppSession.instance().getDataCache().getLatestTopics().getItems().add(0, t);
			userInfo.appendTopic(t);
		}

	}

	/**
	 * A new thread starts only when there is no worker or the previous one has finished. A submit
	 * during an active run just enqueues its task.
	 */
	private void startWorker() {
		if (worker == null || !worker.isAlive()) {
			worker = new PublishTopicWorker(this);
			worker.start();
		}

	}

	public void submit(PublishTopicRequest request, PublishTopicListener listener) {

		PublishTopicTask task = new PublishTopicTask(request, ++taskCounter);
		task.addListener(listener);
		// The task is queued before the worker starts, so a new thread finds it on its first size
		// check.
		runningTasks.add(task);
		startWorker();
	}

	/** For a caller that only wants the result: progress is not reported. */
	public void submit(PublishTopicRequest request, final ResponseCallback callback) {
		submit(request, new PublishTopicListener() {
			@Override
			public void onResult(int respCode, Object req, Object response) {
				callback.onResult(respCode, req, response);
			}

			@Override
			public void onProgress(PublishTopicRequest req, int imgIndex, List<String> urls) {
			}
		});
	}

	/**
	 * Returns true after adding the listener to the first running task whose request cid equals
	 * sid. Returns false when none matches, for example once the task has finished and been
	 * removed. The request cid is set only after the server accepts the topic.
	 */
	public boolean attachListener(Long sid, PublishTopicListener publishTopicListener) {
		// find task with sid
		boolean result = false;

		for (int i = 0; i < runningTasks.size(); i++) {
			if (runningTasks.get(i).getRequest().getCid() == sid.longValue()) {

				runningTasks.get(i).addListener(publishTopicListener);

				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Cancels the manager-level net tasks, sets the stopped flag, interrupts the worker and drops
	 * the singleton. The worker calls this itself once its queue is empty.
	 */
	public void stop() {
		if (tokenHttpTask != null)
			tokenHttpTask.cancel();
		if (topicHttpTask != null)
			topicHttpTask.cancel();
		stopped.set(true);
		if (this.worker != null)
			this.worker.interrupt();
		this.tokenHttpTask = null;
		this.topicHttpTask = null;
		worker = null;
		instance = null;
	}

}
