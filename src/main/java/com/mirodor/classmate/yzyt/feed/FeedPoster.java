package com.mirodor.classmate.yzyt.feed;

import android.content.Intent;

import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.App;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟圈发布者<br>
 * 支持一个消息附加多个图片<br>
 * 圈子支持文字、文字+(1 or more)图片、图片(1 or more)<br>
 * 在图片上传完成，才会继续发送消息到服务器进行发布<br>
 * 包括图片发送、文字发送都有提示<br>
 *
 */
public class FeedPoster {

	/**
	 * Single shared poster; feeds are queued through add() and sent by one background thread.
	 */
	public static FeedPoster getInstance(){
		return singleton;
	}

	private FeedPoster(){}

	private static FeedPoster singleton = new FeedPoster();

	/**
	 * Shared between add() callers and the poster thread; both use it under this poster's lock.
	 */
	private volatile List<Feed> waitingList = new ArrayList<Feed>();
	private volatile Feed sendingFeed = null;

	/**
	 * Null feeds are ignored. A thread starts only when none is running; run() sets sendThread
	 * back to null when it ends, so the next add() starts a fresh one.
	 */
	public synchronized void add(Feed f){
		if(f != null){
			waitingList.add(f);
			if(sendThread == null){
				sendThread = new PosterThread();
				sendThread.start();
			}
		}
	}

	class PosterThread extends Thread implements IRequestListener<JSON>{

		/**
		 * Polling period in milliseconds while waiting for a callback.
		 */
		final int interval = 1000;
		BriviVanAPI api = BriviVanAPI.getInstance();
		volatile boolean sendNextPicture = false;
		volatile boolean sendNextFeed = false;

		/**
		 * Any picture upload failure interrupts the thread, which stops at its next check. The
		 * current feed is dropped and remaining queued feeds wait for the next add().
		 */
		@Override
		public void onError(int ex, String errorMsg) {
			ToastUtil.showShort("班级圈发布失败");
			Debuger.e("图片上传失败", errorMsg);
			this.interrupt();
		}

		@Override
		public void onReceive(JSON t) {
			Debuger.d("图片上传成功", t.getData());
			// One picture is in flight at a time, so returned paths are added to resources in
			// upload order.
			sendingFeed.getResouces().add(t.getData() + "");
			sendNextPicture = true;
		}

		@Override
		public void run() {
			// Feeds are taken in FIFO order, one at a time.
			while(true){
				if(this.isInterrupted()){
					sendThread = null;
					return;
				}
				// The queue is read and the thread let go under add()'s lock, so a feed added
				// meanwhile starts a new thread; clearing sendThread lets a later add() start one.
				synchronized(FeedPoster.this){
					if(waitingList.size() == 0){
						sendThread = null;
						return;
					}
					sendingFeed = waitingList.remove(0);
				}
				//先发送图片，将返回的图片路径加入到resources中
				while(sendingFeed.getImages() != null && sendingFeed.getImages().size() > 0){
					if(this.isInterrupted()){
						sendThread = null;
						return;
					}
					// The feed's image list is consumed as each picture is uploaded.
					String picture = sendingFeed.getImages().remove(0).getPath();
					// Reset before the upload starts, so a reply that comes at once is not lost.
					sendNextPicture = false;
					api.uploadPicture(sendingFeed.getCreator().getUserId(), picture, this);
					//等待上传回调
					while(!sendNextPicture){
						if(this.isInterrupted()){
							sendThread = null;
							return;
						}
						try {
							Thread.sleep(interval);
						} catch (InterruptedException e) {
							Debuger.e("Feed发布，图片上传暂停异常", e.getMessage());
							// sleep clears the interrupt flag; restore it so the check above ends the thread
							this.interrupt();
						}
					}
				}
				// Posted only after every image has uploaded, so resources holds all returned
				// paths.
				sendNextFeed = false;
				api.postFeed(sendingFeed, new IRequestListener<JSON>() {

					@Override
					public void onError(int ex, String errorMsg) {
						ToastUtil.showShort("班级圈发送失败");
						PosterThread.this.interrupt();
						Debuger.e("班级圈发送失败", errorMsg);
					}

					@Override
					public void onReceive(JSON t) {
						ToastUtil.showShort(t.getMsg());
						sendNextFeed = true;
						Debuger.e("班级圈发送成功", t.getMsg());
						// Lets other screens know a post has finished.
						Intent intent = new Intent(BroadcastConstant.ACTION_FEED_POST_FINISH);
						App.globalContext.sendBroadcast(intent);
					}
				});
				// The next feed waits for this one's reply.
				while(!sendNextFeed){
					if(this.isInterrupted()){
						sendThread = null;
						return;
					}
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						Debuger.e("Feed 发布，提交暂停异常", e.getMessage());
						// sleep clears the interrupt flag; restore it so the check above ends the thread
						this.interrupt();
					}
				}
			}
		}
	}

	private PosterThread sendThread;
}
