/*
 * Runs on a worker thread that compresses each image path in a PublishTopicRequest, using the
 * entry of qualities at the same index, and rewrites each path in place to its compressed copy in
 * the image loader's cache directory. The first missing source, missing output or exception stops
 * the loop, and reportError posts a message plus onFinished to the main thread. When every file
 * succeeds, a UI-thread runnable shows a size summary in debug builds and then calls sendTopic,
 * which sees the rewritten paths.
 */
package net.bravilix.welook.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.witness.utils.Logger;

import java.io.File;
import java.util.List;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.protocol.bean.PublishTopicRequest;

class ImageCompressTask extends Thread
{
	final NewTopicActivity activity;
	PublishTopicRequest request;
	List<Integer> qualities;
	
	ImageCompressTask(NewTopicActivity activity, PublishTopicRequest request, List qualities)
	{
		this.activity = activity;
		this.request = request;
		this.qualities = qualities;
	}

	private void reportError(final String message){
		//to avoid cross thread problem
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run(){
				activity.onMessage(message);	
				activity.onFinished();
			}
		});
	}
	
	@Override
	public void run()
	{
		image.ImageUtil imageTool = new image.ImageUtil();
		StringBuffer log = new StringBuffer();
		StringBuffer summary = new StringBuffer();
		for(int i = 0; i < request.getFiles().size(); i++){
			try{
				String src = request.getFiles().get(i);
				// The current time plus the index names the output, e.g. a time T with i = 2 gives
				// T_2, so files handled within the same millisecond don't collide.
				String dst = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(activity).getAbsolutePath() + File.separator + System.currentTimeMillis() + "_" + i;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only decoding fills outWidth and outHeight without loading pixels; the
				// same options object is reused to measure the output file.
				options.inJustDecodeBounds = true;
				
				if(!new File(src).exists()){
					Log.d("NewTopicActivity", "src file not exist!");
					reportError("图片不存在，发送失败");
					return;
				}
				
				BitmapFactory.decodeFile(src, options);
				log.append("src=" + src + "(" + options.outWidth + "X" + options.outHeight +")\n");
				summary.append(String.format("(%-4dX%-4d)->", options.outWidth, options.outHeight)); 
				
				image.ImageUtil.compressAndSave(src, dst, qualities.get(i));
				
				File dstFile = new File(dst);
				if(dstFile.exists()){
					// Paths rewritten here stay rewritten even if a later file fails.
					request.getFiles().set(i, dst);
					
					BitmapFactory.decodeFile(dst, options);
					log.append("dst=" + dst + "(" + options.outWidth + "X" + options.outHeight + ")");
					summary.append(String.format("(%-4dX%-4d)%-3.2fK\n", options.outWidth, options.outHeight, (float)dstFile.length()/1024)); 
				
					Log.d("NewTopicActivity", "Compress" + i + "/" + request.getFiles().size() + "\n" + log);
					log.delete(0, log.length());
				}else{
					reportError("无法处理图片，发送失败");
					return;
				}
			}catch(Exception e){
				Logger.error("NewTopicActivity", "error happen", e);
				reportError("发送图片失败,未知错误");
				return;
			}
		}
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(BuildFlags.isDebugBuild())
					Toast.makeText(activity, summary.toString(), Toast.LENGTH_LONG).show();
				activity.sendTopic();
			}
		});
	}
}
