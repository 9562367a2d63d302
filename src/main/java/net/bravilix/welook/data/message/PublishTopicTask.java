/*
 * Runs one topic publish as a sequence of steps tracked in step. Step 1 fetches an upload token
 * when there are files, and step 2 uploads the first file. Step 3 posts the topic, or appends to
 * an existing one when the request has a tid. Step 4 uploads the remaining files and registers
 * them with the new content, and step 100 marks completion. A failure returns early and leaves
 * step at the stage it reached. Results and progress are posted to the main thread for every
 * listener, and the finally block always calls cancel.
 */
package net.bravilix.welook.data.message;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import com.witness.utils.Logger;
import com.witness.utils.json.JsonUtils;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.GetUploadTokenRequest;
import net.bravilix.welook.protocol.bean.GetUploadTokenResponse;
import net.bravilix.welook.protocol.bean.PublishTopicImageRequest;
import net.bravilix.welook.protocol.bean.PublishTopicImageResponse;
import net.bravilix.welook.protocol.bean.PublishTopicRequest;
import net.bravilix.welook.protocol.bean.PublishTopicResponse;
import net.bravilix.welook.protocol.bean.Response;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.TopicContent;
import net.bravilix.welook.protocol.json_obj.TopicContentImage;

public class PublishTopicTask implements Runnable {

	/**
	 * Synchronized because addListener can run on other threads while the main-thread notifiers
	 * iterate by index.
	 */
	List<PublishTopicListener> listeners = Collections
			.synchronizedList(new ArrayList<PublishTopicListener>());

	PublishTopicRequest request;

	private NetTask tokenTask;

	private NetTask imageTask;

	private NetTask topicTask;

	Handler handler;

	private AtomicBoolean cancelled = new AtomicBoolean(false);

	Object lock = new Object();

	/**
	 * Set by the upload completion callback and reset to null before each upload.
	 */
	String uploadKey;

	Map<String, Integer> uploadCounts = new HashMap<String, Integer>();

	/**
	 * Uploaded images in order. Index 0 is the first file and later entries come from step 4;
	 * publishImage sends every entry except index 0.
	 */
	List<TopicContentImage> images = new ArrayList<TopicContentImage>();

	/**
	 * Collects [width, height] rows through readImageSize. Row 0 goes into the topic request at
	 * step 3. The array is then cleared, and the rows for the later files go to publishImage.
	 */
	PublishTopicImageRequest imageRequest = new PublishTopicImageRequest();

	int step = 1;

	int taskId;

	public PublishTopicTask(PublishTopicRequest request, int taskId) {
		this.request = request;
		this.handler = new Handler(Looper.getMainLooper());
		this.taskId = taskId;
	}

	/**
	 * Starts an asynchronous upload and blocks on lock until the completion handler sets done, or
	 * until three minutes pass. Returns the URL built from the returned key. Returns an empty
	 * string when no key came back or the wait timed out. Throws InterruptedException when the
	 * task is cancelled or the thread is interrupted.
	 */
	private String uploadImage(final String file_path, int img_count, String uptoken) throws InterruptedException {

		checkCancelled();

		uploadKey = null;
		final AtomicBoolean hasKey = new AtomicBoolean(false);
		final AtomicBoolean done = new AtomicBoolean(false);
		com.qiniu.android.storage.UploadManager task = AppSession.instance().getImageLoader();
		final long start = System.currentTimeMillis();
		// A StringBuilder lets the callback hand back the URL through a final local.
		final StringBuilder resultUrl = new StringBuilder();
		Logger.info("PublishTopicTask" + taskId, "start upload " + file_path + ",size:" + new File(file_path).length());
		task.put(file_path, null, uptoken, new com.qiniu.android.storage.UpCompletionHandler() {

			@Override
			public void complete(String filePath, com.qiniu.android.http.ResponseInfo info, JSONObject obj) {
				uploadKey = JsonUtils.get(obj, "key", "");
				Logger.info("PublishTopicTask" + taskId, "complete key:" + uploadKey + ",info:" + info + ",response:" + obj);
				if (!TextUtils.isEmpty(uploadKey))
					resultUrl.append("http://uploads.example/" + uploadKey);
				else
					Logger.error("PublishTopicTask" + taskId, "upload no key!!!");
				synchronized (lock) {
					done.set(true);
					lock.notifyAll();
				}
			}

		}, null);

		synchronized (lock) {
			// Checking done inside the lock keeps a notify that fired before the wait from being
			// missed.
			if (!done.get())
				lock.wait(3 * 60 * 1000);

			// Checked again after waking, so a cancel during the upload aborts instead of
			// returning a URL.
			checkCancelled();
		}
		long end = System.currentTimeMillis();
		Logger.debug("PublishTopicTask" + taskId, "upload:" + file_path + ",use:" + (end - start) + "ms,imgUrl:" + resultUrl.toString());
		return resultUrl.toString();
	}

	/**
	 * Posts to the main looper, so listeners run on the UI thread after run has moved on. The
	 * listener list is read at delivery time, so a listener added in the meantime is also called.
	 */
	private void notifyResult(final int result, final Object r) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i < listeners.size(); i++) {

					listeners.get(i).onResult(result, request, r);

				}

			}
		});
	}

	private void notifyProgress(final int index, final List<String> urls) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				for (int i = 0; i < listeners.size(); i++) {

					listeners.get(i).onProgress(request, index, urls);

				}

			}
		});

	}

	/**
	 * Turns the cancelled flag into an InterruptedException, which run catches and logs.
	 */
	private void checkCancelled() throws InterruptedException {
		if (cancelled.get())
			throw new InterruptedException();
	}

	/**
	 * Tid for cache lookups: the request's tid when appending, otherwise the tid from the publish
	 * response, otherwise 0.
	 */
	private long getCurrentTid() {
		return request.getTid() != null ? request.getTid().longValue() : ((topicTask != null && topicTask.getResponse() != null) ? ((PublishTopicResponse) topicTask.getResponse()).getTid()
				: 0);
	}

	/**
	 * Called only in step 4, after publishTopic has set topicTask in the same run.
	 */
	private long getCurrentCid() {
		return (topicTask.getResponse() != null ? ((PublishTopicResponse) topicTask.getResponse()).getCid()
				: 0);
	}

	/**
	 * Makes up to three attempts and sleeps 10 seconds after each failure, so a total failure
	 * takes about 30 seconds before returning an empty string. A 401 result triggers a relogin
	 * before the next try. The log shows the attempt as 4 - retry, for example 1 on the first
	 * failure.
	 */
	public String fetchUploadToken() throws InterruptedException {

		GetUploadTokenRequest tokenRequest = new GetUploadTokenRequest();

		tokenTask = new NetTask(ServerConfig.getUrlGetUploadToken(), tokenRequest, GetUploadTokenResponse.class, null);

		String upToken = "";

		int retry = 3;// 总共获取3次
		do {
			tokenTask.run();
			// 获取上传凭证Get Uplaod-token
			GetUploadTokenResponse tokenResponse = (GetUploadTokenResponse) tokenTask.getResponse();

			if (tokenResponse == null || TextUtils.isEmpty(tokenResponse.getUptoken())) {

				// 401: token expired
				if (tokenResponse != null && tokenResponse.getResult() == 401) {
					SessionManager.reLogin();
				} 
				Logger.error("PublishTopicTask" + taskId, "unable to get upload token!!!retry" + (4 - retry));

				// The sleep can be interrupted, so interrupting the worker ends the wait with
				// InterruptedException.
				Thread.sleep(1000 * 10);
				retry--;
				if (retry <= 0)
					upToken = "";
			} else {
				upToken = tokenResponse.getUptoken();
				break;

			}

		} while (retry > 0);

		Logger.debug("PublishTopicTask" + taskId, "upToken:" + (TextUtils.isEmpty(upToken) ? "" : "***"));
		return upToken;
	}

	public void addListener(PublishTopicListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Sends the URLs of images 1 onward and the sizes held in imageRequest, keyed by cid. Success
	 * means result 100. A 401 also triggers a relogin but still returns false.
	 */
	public boolean publishImage(long cid, int imageIndex) {

		String url = ServerConfig.getUrlPublishTopicImage();

		PublishTopicImageRequest publishTopicImageRequest = new PublishTopicImageRequest();
		// Starts at 1 because image 0 was already sent with the topic.
		for (int i = 1; i < images.size(); i++) {
			publishTopicImageRequest.getImgs().add(images.get(i).getPath());
		}
		publishTopicImageRequest.setCid(cid);

		publishTopicImageRequest.setImg_size(imageRequest.getImg_size());

		imageTask = new NetTask(url,
				publishTopicImageRequest, PublishTopicImageResponse.class, null);
		boolean result = true;

		imageTask.run();

		Response response = (Response) imageTask.getResponse();

		// 100: success
		if (response == null || response.getResult() != 100) {
			Logger.error("PublishTopicTask" + taskId, "publishTopicImageTask! error!");
			result = false;
		}

		// 刷新Token
		if (response != null && response.getResult() == 401) {

			SessionManager.reLogin();

		}

		return result;
	}

	/**
	 * Decodes bounds only, so no pixels are loaded. The row is appended to imageRequest and
	 * returned as [width, height].
	 */
	public Integer[] readImageSize(String image_path) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image_path, options);

		imageRequest.addSize(options.outWidth, options.outHeight);

		return imageRequest.getImg_size()[imageRequest.getImg_size().length - 1];
	}

	/**
	 * Safe to call repeatedly, since run's finally calls it on every exit. It also sets the
	 * cancelled flag, so an upload wait throws at its next check.
	 */
	public void cancel() {
		if (tokenTask != null)
			tokenTask.cancel();
		if (imageTask != null)
			imageTask.cancel();
		cancelled.set(true);
		tokenTask = null;
		imageTask = null;

	}

	/**
	 * Posts to the append URL when the request carries a tid, otherwise to the new-topic URL. The
	 * sizes gathered so far are copied in first, which means at most the first image's row. On
	 * result 100 the returned cid is stored in the request, where attachListener and publishImage
	 * read it.
	 */
	public boolean publishTopic() {
		boolean append = request.getTid() != null;

		String url = append ? ServerConfig.getUrlAppendTopic() : ServerConfig.getUrlPublishTopic();

		request.setImg_size(imageRequest.getImg_size());
		topicTask = new NetTask(url, request, PublishTopicResponse.class, null);

		topicTask.run();

		PublishTopicResponse topicResponse = (PublishTopicResponse) topicTask.getResponse();

		// 刷新Token
		if (topicResponse != null && topicResponse.getResult() == 401) {
			SessionManager.reLogin();
		}

		boolean result = topicResponse != null && topicResponse.getResult() == 100;

		if (result) {
			request.setCid(topicResponse.getCid());
		}

		return result;

	}

	public PublishTopicRequest getRequest() {
		return request;
	}

	/**
	 * True only when run got to the end; the worker uses this to decide whether the task counts as
	 * failed.
	 */
	public boolean isPublished() {
		Logger.debug("PublishTopicTask" + taskId, "publish topic success:" + step);
		return step == 100;
	}

	@Override
	public void run() {
		String uptoken = "";

		try {
			Logger.error("PublishTopicTask" + taskId, "task start:step=" + step);
			if (step == 1) {
				// upload file
				if (request.getFiles().size() > 0 && TextUtils.isEmpty(uptoken)) {
					uptoken = fetchUploadToken();

					if (TextUtils.isEmpty(uptoken)) {
						Logger.error("PublishTopicTask" + taskId, "unable to get upload token!!!");
						// Result code -1 means no upload token could be obtained.
						notifyResult(-1, null);
						return;
					}
					step = 2;
				} else {
					step = 2;
				}

			}

			Logger.error("PublishTopicTask" + taskId, "task step=" + step);
			if (step == 2) {
				if (request.getFiles().size() > 0) {

					Logger.error("PublishTopicTask" + taskId, "upload image " + 0 + "/" + request.getFiles().size());
					String img = uploadImage(request.getFiles().get(0), 0, uptoken);

					if (TextUtils.isEmpty(img)) {

						Logger.error("PublishTopicTask" + taskId, "image url empty");
						// Result code -2 means the first upload produced no URL.
						notifyResult(-2, null);

						return;
					}
					step = 3;
					// add url address into imgs
					request.getImgs().add(img);

					// Read from the local file after the upload; this fills row 0 that the topic
					// request sends.
					Integer[] size = readImageSize(request.getFiles().get(0));

					TopicContentImage image = new TopicContentImage();
					image.setPath(img);
					image.setW(size[0]);
					image.setH(size[1]);

					images.add(image);

				} else {
					step = 3;
				}

			}

			Logger.error("PublishTopicTask" + taskId, "task step=" + step);
			if (step == 3) {
				// publish topic
				if (!publishTopic()) {
					Logger.error("PublishTopicTask" + taskId, "publish content fail");
					// Code 0 is passed on failure as well as success, so listeners tell them apart
					// by the response, which may be null.
					notifyResult(0, topicTask.getResponse());
					return;
				}
				step = 4;
				notifyResult(0, topicTask.getResponse());
			}

			Logger.error("PublishTopicTask" + taskId, "task step=" + step);
			// Clears the sizes so that the rows gathered below belong only to the later images.
			imageRequest.setImg_size(null);
			if (step == 4) {

				// Starts at 1, since file 0 went out with the topic.
				for (int i = 1; i < request.getFiles().size(); i++) {
					Logger.error("PublishTopicTask" + taskId, "upload image " + i + "/" + request.getFiles().size());
					String img = uploadImage(request.getFiles().get(i), i, uptoken);
					if (TextUtils.isEmpty(img)) {
						Logger.error("PublishTopicTask" + taskId, "upload image error");
						// Returns without notifying a result; step stays 4.
						return;
					}

					Integer[] size = readImageSize(request.getFiles().get(i));

					// A cached content entry, if found, gets the whole images list, so each image
					// appears in the cache as it arrives.
					Topic topic = AppSession.instance().getDataCache().getTopic(getCurrentTid());
					TopicContentImage image = new TopicContentImage();
					image.setPath(img);
					image.setW(size[0]);
					image.setH(size[1]);
					images.add(image);

					if (topic != null) {

						TopicContent c = topic.getContent(getCurrentCid());
						if (c != null) {
							c.setImgs(images);

							Logger.error("PublishTopicTask" + taskId, "topic" + getCurrentTid() + "-" + getCurrentCid() + "-" + c.getImgs().size());
						}

						else {
							Logger.error("PublishTopicTask" + taskId, "topic" + getCurrentTid() + ",no cid:" + getCurrentCid());
						}
					} else {
						Logger.error("PublishTopicTask" + taskId, "topic" + getCurrentTid() + " not exist!");
					}

					Logger.error("PublishTopicTask" + taskId, " notify " + images.size());
					// Progress carries the file index and a null URL list.
					notifyProgress(i, null);
					
				}

				// If this request fails, step stays 4, so isPublished() is false.
				if (images.size() > 1) {
					if (!publishImage(request.getCid(), 0)) {
						Logger.error("PublishTopicTask" + taskId, "publish images fail");
						return;
					}
				}

			}
			// Reached only when no step returned early.
			step = 100;
		} catch (InterruptedException e) {
			Logger.error("PublishTopicTask" + taskId, "task canceled:", e);
		} catch (Exception e) {
			Logger.error("PublishTopicTask" + taskId, "task canceled:", e);
		} finally {
			// Runs on every exit, including after an InterruptedException caused by a cancel or an
			// interrupt.
			cancel();
		}
	}

}
