/*
 * Publishes notices one after another on a single background thread: add() queues a notice and
 * starts the thread when none is running. The thread takes each notice in order and uploads its
 * pictures one at a time, appending each returned id to the notice's resIds. It then posts the
 * notice and waits for the reply, checking about once a second. An error callback interrupts the
 * thread, which drops the current notice and exits; notices still queued wait until the next add()
 * starts a new thread.
 */
package com.mirodor.classmate.yzyt.notice;

import android.content.Intent;
import android.text.TextUtils;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.model.Notice;

import java.util.ArrayList;
import java.util.List;

/**通知发布任务 */
public class NoticePoster {

	/** 单例 */
	private static NoticePoster singleton = new NoticePoster();
	/** 获取 通知发布任务管理者 */
	public static NoticePoster getInstance(){ return singleton; }
	
	/** 后台通知发送线程 */
	private PosterThread sendThread;
	/** 等待发送的通知   */
	private volatile List<Notice> waitingList;
	/** 正在发送的通知   */
	private volatile Notice sendingNotice;
	
	private NoticePoster(){
		super();
		this.waitingList = new ArrayList<Notice>();
		this.sendingNotice = null;
	}
	
	/** 发送新的通知 */
	public synchronized void add(Notice model) {
		// A null notice is ignored and starts no thread.
		if( model != null ) {
			waitingList.add(model);
			// A thread is started only when none is registered.
			if( sendThread == null ) {
				sendThread = new PosterThread();
				sendThread.start();
			}
		}
	}
	
	/** 后台线程任务 */
	class PosterThread extends Thread implements IRequestListener<JSON>{
		
		BriviVanAPI api = BriviVanAPI.getInstance();
		
		/** 继续发送图片 */
		volatile boolean sendNextPicture = false;
		
		/** 继续发送通知 */
		volatile boolean sendNextNotice = false;
		
		/**
		 * Poll period in milliseconds for the wait loops, so a reply is noticed up to about a
		 * second after it arrives.
		 */
		final int interval = 1000;
		
		@Override
		public void onError(int responseCode, String msg) {
			ToastUtil.showShort("发布通知 " + msg);
			// Interrupting ends the wait loop at its next check, and the thread exits without
			// posting the notice.
			this.interrupt();
		}
		
		@Override
		public void onReceive(JSON model) {
			// Appends the uploaded picture's id to resIds, separated by commas: resIds "7" with
			// data 9 gives "7,9", while a null or empty resIds gives just "9".
			String resIds = sendingNotice.getResIds();
			if( !TextUtils.isEmpty(resIds) ) resIds += ",";
			else resIds = "";
			resIds += model.getData();
			sendingNotice.setResIds(resIds);
			sendNextPicture = true;
		}
		
		@Override
		public void run() {

			/* 等待发送的通知为0  则退出线程*/
			while( true ) {
				/* 线程已被打断后退出*/
				if( this.isInterrupted() ){
					sendThread = null;
					return;
				}
				
				/* 获取一个待发布通知 */
				// The queue is read and the thread let go under add()'s lock, so a notice added
				// meanwhile starts a new thread.
				synchronized( NoticePoster.this ) {
					if( waitingList.size() == 0 ) {
						sendThread = null;
						return;
					}
					// Takes the oldest notice first.
					sendingNotice = waitingList.remove(0);
				}
				
				/* 所有图片发送完毕 则退出发布*/
				while( sendingNotice.getPictures().size() > 0 ) {
					if( this.isInterrupted() ){
						sendThread = null;
						return;
					}
					// Removing the path from the notice's own list empties that list as uploads
					// proceed, which is what ends the loop.
					String path = sendingNotice.getPictures().remove(0);
					// Reset before the upload starts, so a reply that comes at once is not lost.
					sendNextPicture = false;
					api.uploadPicture(sendingNotice.getCreatorId(), path, this);
					while( !sendNextPicture ) {
						if( this.isInterrupted() ){
							sendThread = null;
							return;
						}
						try{ Thread.sleep(interval); }
						catch( InterruptedException ex ){
							Debuger.e("通知发布，图片上传暂停异常", ex.getMessage());
							/* 恢复打断标记，使上面的检查能退出线程 */
							this.interrupt();
						}
					}
				}
				
				/* 发布通知*/
				sendNextNotice = false;
				api.postNotice(sendingNotice, new IRequestListener<JSON>(){
					@Override
					public void onError(int responseCode, String msg) {
						ToastUtil.showShort("发送通知失败");
						Debuger.e("发送通知失败", msg);
						PosterThread.this.interrupt();
					}
					@Override
					public void onReceive(JSON json) {
						ToastUtil.showShort("发布成功");
						PosterThread.this.sendNextNotice = true;
						Debuger.d("通知发布", json.getMsg());
						Intent intent = new Intent(BroadcastConstant.ACTION_POST_NOTICE_FINISH);
						// Tells other components in the app that a notice was posted.
						ThreadUtil.getContext().sendBroadcast(intent);
					}
				});
				
				/* 等待发布结果，再发下一条 */
				while( !sendNextNotice ) {
					if( this.isInterrupted() ){
						sendThread = null;
						return;
					}
					try{ Thread.sleep(interval); }
					catch( InterruptedException ex ){
						Debuger.e("通知发布，提交暂停异常", ex.getMessage());
						/* 恢复打断标记，使上面的检查能退出线程 */
						this.interrupt();
					}
				}
			}
		}
	}
}
