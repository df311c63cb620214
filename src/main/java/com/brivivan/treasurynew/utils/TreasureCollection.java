/*
 * Sends a library item's user actions to the server and tracks its file download. Play counts,
 * sharing, favouriting, unfavouriting and download records are each one asynchronous JSON post,
 * and the reply is at most logged or shown as a toast. downLoad saves the file under the cache
 * root through DownloadManager and maps its status codes onto the UpdateProgress set beforehand.
 * RowProgress is the list-row implementation: it updates the row's ring directly and sends finish
 * or failure as Handler messages, so the screen can then call finished or failed.
 */
package com.brivivan.treasurynew.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alviro.xui_1.module.storage.DownloadTask;
import com.alviro.xui_1.module.storage.LocalStorage;
import com.alviro.xui_1.net.Params;
import com.alviro.xui_1.net.json.JSON;
import com.alviro.xui_1.net.json.JSONAsynHttpClient;
import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasurynew.R;

/**
 * 宝库点击 收藏下载分享
 * 
 * 
 */
public class TreasureCollection {
	/** Message codes that RowProgress sends: the screens' own STATUS_DOWNLOAD_COMPLETE is 3 too. */
	public static final int STATUS_DOWNLOAD_FAILED = 1;
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;
	/**
	 * Must be set before a download started by downLoad reports progress, finish or failure,
	 * because that callback calls it without a null check.
	 */
	private UpdateProgress progress;
	/**
	 * The download callback reads this field when each event arrives, not when downLoad was
	 * called, so setting a new UpdateProgress also redirects the events of downloads this object
	 * has already started.
	 */
	public void setUpdateProgress(UpdateProgress progress) {
		this.progress = progress;
	}
	/**
	 * 增加播放数
	 * @param libId
	 */
	public void addCount(int libId) {
		// Only libId is sent, and both replies just log, so a failed count is neither retried nor
		// reported.
		Params params=new Params();
		params.put("libId", libId);
		JSONAsynHttpClient.create().post(GlobalContants.TREASURE_ADDCOUNT, params, new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON json) {
				Debuger.d("===================网络请求成功=======================");
				
			}
			

			@Override
			public void onError(int errorCode, String errorMessage) {
				
				Debuger.d("===================网络请求失败=======================");
			}
		});
	}
	/**
	 * 分享
	 * 
	 * @param clsId
	 * @param messageType
	 * @param creatorId
	 *            获取创建者Id
	 * @param content编辑信息
	 * @param schoolId
	 *            传入学校id
	 * @param libId
	 *            传入资源id
	 */
	public static void share(int clsId, int messageType, String creatorId,
			String content, int schoolId, int libId) {
		// Static, so sharing needs no instance; the user sees a short toast for either outcome.
		Params params = new Params();
		params.put("clsId", clsId);
		params.put("messageType", messageType);
		params.put("creatorId", creatorId);
		params.put("content", content);
		params.put("schoolId", schoolId);
		params.put("libId", libId);
		JSONAsynHttpClient.create().post(GlobalContants.POST_FEED, params,
				new JSONAsynHttpClient.IJSONRequestCallback() {
					

					@Override
					public void onReceive(JSON json) {
						
						ToastUtil.showShort("分享成功");
						Debuger.d("===================分享成功=======================");
					
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						ToastUtil.showShort("分享失败");
						Debuger.d("===================分享失败=======================");
						Debuger.d("===================分享失败======================="+errorMessage+errorCode);
					}
				});

	}
	
	/**
	 * 收藏
	 * @param id
	 */

	public void collection(int id,String userId) {
		Log.i("log", id+"collection");
		Params params = new Params();
    	   params.put("userId", userId);
    	   params.put("libId", id);
    	   Debuger.d("========================userId的值"+userId);
           // Both callbacks are empty, so the caller never learns whether favouriting worked.
           JSONAsynHttpClient.create().post(GlobalContants.TREASURE_FAVOUR, params, new JSONAsynHttpClient.IJSONRequestCallback() {
  			
  			@Override
  			public void onReceive(JSON json) {
  			}
  			

  			@Override
  			public void onError(int errorCode, String errorMessage) {
  			}
  		});
	}
	/**
	 * 取消收藏
	 * @param id
	 */
	public void cancelCollection(int id,String userId) {
		Params params = new Params();
 	   params.put("userId", userId);
 	   params.put("libId", id);
 	   Debuger.d("========================userId的值"+userId);
        JSONAsynHttpClient.create().post(GlobalContants.TREASURE_CANCEL_FAVOUR, params, new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON json) {
				Debuger.d("===========================取消收藏=============================="+json.toString());
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
			}
		});
	}
/**
 * 下载
 * @param id
 * @param userId
 */
	public void recordDownLoad(int id,String userId) {
		Params params = new Params();
		params.put("userId", userId);
		params.put("libId", id);
		Debuger.d("===========调下载的接口TREASURE_DOWNLOADLIST=========");
		// Records the download on the server; downLoad itself makes no such post, and here only a
		// successful reply is logged.
		JSONAsynHttpClient.create().post(GlobalContants.TREASURE_DOWNLOADLIST, params, new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON json) {
				Debuger.d("===========================调下载的接口TREASURE_DOWNLOADLIST==========成功==============================");
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
			}
		});
	}
 /** 下载
	 * @param url
	 */
	public void downLoad(final String url,int id,final String libName) {
		
		final String httpUrl=GlobalContants.TREASURE_DOWNLOADLIST;
		// The root directory name is set before getCacheRoot is read, so the path is built under
		// the treasure root.
		LocalStorage.getInstance().setAppRootDirName("treasure");
		// libName is appended straight to the cache root string, with no separator added here.
		final String localFilePath=LocalStorage.getInstance().getCacheRoot()+libName;
		Debuger.d("========================"+localFilePath+"=================================");
		// Checked before any task exists. A name such as ../x.mp4 splits into .. and x.mp4 and is
		// rejected, while a null name passes.
		if (hasParentReference(libName)) {
			Debuger.d("下载文件名无效："+libName);
			return;
		}
		// The URL is the task's key. If that URL is already running, addTask returns the task
		// without keeping this callback, and its null return for a malformed URL is ignored here.
		DownloadManager.getInstance().addTask(url, localFilePath, new IDownlodStatusCallback() {

			// Status 3 finished, 2 downloading, 1 failed: each is passed on to UpdateProgress.
			@Override
			public void onDownloadStatusChanged(DownloadTask downloadTask,
					DownloadStatus downloadStatus) {
				//3 下载完成，2 下载中
				if (downloadStatus.getStatus() == 3) {
					Debuger.d("下载完成");
					Debuger.d("========================"+localFilePath+"=================================");
					progress.onStatusFinished();
				} else if (downloadStatus.getStatus() == 2) {
					progress.onStatusChanged(downloadStatus.getProgress());
				} else if (downloadStatus.getStatus() == 1) {
					progress.onStatusFailed();
				}
				
			}

			
			});
		
		
		
	}

	/**
	 * Splits on both forward and back slashes and flags only a part exactly equal to two dots, so
	 * names such as a..b or ... pass.
	 */
	private static boolean hasParentReference(String name) {
		if (name == null) {
			return false;
		}
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the player. Without one installed the user is told so, and false is returned.
	 */
	public static boolean play(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以播放的应用", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 更新进度条的接口
	 *
	 *
	 */
	public interface UpdateProgress{
		/**
		 * 进度变化时的接口
		 */
		 void onStatusChanged(int progress);
		 void onStatusFinished();
		 /**
		  * Called once when the download fails; no file was written.
		  */
		 default void onStatusFailed() {
		 }
	}

	/**
	 * One row's download: progress goes to the ring tagged R.id.roundprogressbar on the row's
	 * download icon, and finish or failure to the screen's handler, with the row in arg1 and the
	 * icon in obj.
	 */
	public static class RowProgress implements UpdateProgress {
		private final Handler handler;
		private final int position;
		private final View down;

		/**
		 * down must carry a RoundProgressBar tag under R.id.roundprogressbar, because
		 * onStatusChanged and finished cast that tag.
		 */
		public RowProgress(Handler handler, int position, View down) {
			this.handler = handler;
			this.position = position;
			this.down = down;
		}

		@Override
		public void onStatusChanged(int progress) {
			((RoundProgressBar) down.getTag(R.id.roundprogressbar)).setProgress(progress);
		}

		@Override
		public void onStatusFinished() {
			// arg2 is always 0. The message is handled on the handler's own looper, where the
			// screen can safely call finished on the icon.
			handler.obtainMessage(STATUS_DOWNLOAD_COMPLETE, position, 0, down).sendToTarget();
		}

		@Override
		public void onStatusFailed() {
			handler.obtainMessage(STATUS_DOWNLOAD_FAILED, position, 0, down).sendToTarget();
		}

		/** 下载完成，进度条加至100后隐藏，图标变为播放按钮 */
		public static void finished(View down) {
			// Sets 100 before hiding the ring, then shows the icon with the arrow drawable; down
			// must be an ImageView, or the cast fails.
			RoundProgressBar bar = (RoundProgressBar) down.getTag(R.id.roundprogressbar);
			bar.setProgress(100);
			bar.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			((ImageView) down).setImageResource(R.drawable.arrow);
		}

		/** 下载失败，图标恢复，可再次下载 */
		public static void failed(View down) {
			((View) down.getTag(R.id.roundprogressbar)).setVisibility(View.GONE);
			// Only the ring is hidden and the icon shown; unlike finished, the icon's drawable is
			// left unchanged.
			down.setVisibility(View.VISIBLE);
			Toast.makeText(down.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
