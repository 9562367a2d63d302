/*
 * A thread that runs the manager's queued tasks one by one from the head. It removes each task
 * afterwards and files unfinished ones as failed. When the list empties, it stops the manager.
 */
package net.bravilix.welook.data.message;

import com.witness.utils.Logger;

class PublishTopicWorker extends Thread{

	final PublishTopicManager manager;
	
	PublishTopicWorker(PublishTopicManager manager)
	{
		this.manager = manager;
		
	}
	
	public void run()
	{
		try
		{
			
			while (manager.runningTasks.size() > 0)
			{

				PublishTopicTask task = manager.runningTasks.get(0);
				try
				{
					task.run();
				} finally
				{
					manager.runningTasks.remove(0);
					if (!task.isPublished())
					{
						manager.failedTasks.add(task);
					}
					Logger.debug("PublishTopicTask", "publishTopicTaskFinish:" + manager.runningTasks.size() + "," + manager.failedTasks.size());
				}

			}
		} finally
		{
			manager.stop();
		}
	}
	
}
