/*
 * Checks the server for a newer app build and guides the user through installing it.
 * checkUpdateInfo posts the app name and compares the returned version code with the installed
 * one; if the server's is newer, it shows a dialog. Accepting the dialog downloads the package
 * behind a progress dialog, then opens it with the package installer. When isManual is false,
 * failures and the already-latest case stay silent.
 */
package com.mirodor.classmate.yzyt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alviro.xui.module.storage.DownloadTask;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.api.BriviVanActions;

import java.io.File;
import java.net.MalformedURLException;

/**
 * 版本更新：查询服务器上的最新版本，较新时提示下载并安装；手动检查时也告知已是最新版本
 */
public class UpdateManager {

	private final Context context;
	/**
	 * True when the user asked for the check, which makes the up-to-date message and failure
	 * messages appear.
	 */
	private final boolean isManual;

	public UpdateManager(Context context, boolean isManual) {
		this.context = context;
		this.isManual = isManual;
	}

	public void checkUpdateInfo() {
		Params params = new Params();
		params.put("appName", BriviVanActions.AppName);
		JSONAsynHttpClient.create().post(BriviVanActions.CHECK_UPDATE_URL, params, new JSONAsynHttpClient.IJSONRequestCallback() {
			@Override
			public void onReceive(JSON json) {
				// Any reply code other than 1000 is routed to onError, so a rejected check is
				// reported like a network failure.
				if (json.getCode() != 1000) {
					onError(json.getCode(), json.getMsg());
					return;
				}
				Version version = JSONUtil.gson.fromJson(json.getData(), Version.class);
				// Strict greater-than, so an equal code counts as current. Because an unreadable
				// installed code becomes 0, any positive server code then offers the update.
				if (version.versionCode > currentVersionCode()) {
					showUpdateDialog(version);
				} else if (isManual) {
					ToastUtil.showShort("当前已是最新版本");
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Automatic checks fail silently; only manual ones show the error text.
				if (isManual) ToastUtil.showShort("检查更新失败 " + errorMessage);
			}
		});
	}

	private int currentVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(Version version) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version.versionName)
				.setMessage(version.description)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download() {
		// Not cancellable, so it stays on screen until the finish or error callback dismisses it.
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("正在下载新版本");
		progress.setCancelable(false);
		DownloadTask task;
		try {
			task = new DownloadTask(BriviVanActions.APK_URL, BriviVanActions.APK_SAVE_FILE_PATH);
		} catch (MalformedURLException e) {
			ToastUtil.showShort("下载地址错误");
			return;
		}
		task.setListener(new DownloadTask.DownloadListener() {
			@Override
			public void onDownloadProgressUpdate(DownloadTask t, final int p, int bufferCount, long totalLength) {
				// Download callbacks are posted to the main thread before they touch the dialog.
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						progress.setProgress(p);
					}
				});
			}

			@Override
			public void onDownloadFinish(DownloadTask t, final String path) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
						// NEW_TASK lets the installer start even when the context is not an
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}

			@Override
			public void onDownloadError(DownloadTask t, int errorCode, final String errorMessage) {
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						ToastUtil.showShort("下载失败 " + errorMessage);
					}
				});
			}
		});
		// Shown before start, so the first progress update already has a visible dialog.
		progress.show();
		task.start();
	}

	/**
	 * Gson fills these fields by name from the data part of the reply.
	 */
	static class Version {
		int versionCode;
		String versionName;
		String description;
	}
}
