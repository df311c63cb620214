package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.xui_1.module.storage.LocalStorage;
import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.ThreadUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasury.adapter.TreasureSearchDetailAdapter;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.SearchResult;
import com.brivivan.treasurynew.utils.TreasureCollection;

import java.util.List;

/**
 * Detail list for the search results passed in the intent extra "key". The title comes from the
 * first result's type name. Row taps arrive through the adapter callback, and each download's
 * progress through its own TreasureCollection.UpdateProgress.
 */
public class TreasureSearchDetailActivity extends Activity implements TreasureSearchDetailAdapter.CallBackListView {

	/**
	 * Used as Message.what values for the handler below. Failure and completion carry the row in
	 * arg1 and its download icon in obj.
	 */
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;

	private ListView lst_search_detail;
	private TreasureSearchDetailAdapter adapter;
	private ImageButton btn_menu;
	private TextView tv_title;
	private List<SearchResult> list;
	private TreasureCollection treasureCollection = new TreasureCollection();
	private RoundProgressBar progressBar;
	private ImageView listViewDown;
	/**
	 * Position of the most recent onListViewClick. The handler and the pooled tasks act on the row
	 * they were started for instead.
	 */
	private int index;
	private String userId2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);

		// Empty string when no id was saved. It is sent as-is with the collection and download
		// calls.
		userId2 = getSharedPreferences("userId", MODE_PRIVATE).getString("userId2", "");

		initView();
		// Must run after initView, so that its finish() listener replaces the empty one set there.
		initListener();
	}

	private void initListener() {
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);

		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		lst_search_detail = (ListView) findViewById(R.id.lst_search_detail);
		// The extra must be a List of SearchResult with at least one entry, because index 0 is
		// read for the title.
		list = (List<SearchResult>) getIntent().getExtras().getSerializable("key");

		for (int i = 0; i < list.size(); i++) {
			Debuger.d("=============" + list.get(i).getLib_id() + "=============");
		}
		tv_title.setText(list.get(0).getType_name());
		adapter = new TreasureSearchDetailAdapter(this, list);
		adapter.setCallBack(this);
		lst_search_detail.setAdapter(adapter);
		lst_search_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("log", "onItemClick");
				SharedPreferences preferences = getSharedPreferences("search", MODE_PRIVATE);
				// The int under "lib_id" + id is written only when a download is started (see
				// onListViewClick). Until then the default 0 is returned.
				int lib_id = preferences.getInt("lib_id" + list.get(position).getLib_id(), 0);
				if (lib_id == list.get(position).getLib_id()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String url = "file://" + LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_name();
					if (url.contains("LocalStorage")) {
						// replace rewrites every occurrence of "LocalStorage" in the path, not
						// just the first.
						url = url.replace("LocalStorage", "treasure");
					}
					Uri uri = Uri.parse(url);
					if (url.endsWith("mp3")) {
						intent.setDataAndType(uri, "audio/mp3");
					} else {
						intent.setDataAndType(uri, "audio/*");
					}
					// Counted only once the player started; without one the user is told so.
					if (!TreasureCollection.play(TreasureSearchDetailActivity.this, intent)) return;
					treasureCollection.addCount(list.get(position).getLib_id());
				} else {
					String url = list.get(position).getUrl();
					// With no remote URL the tap does nothing and nothing is counted.
					if (url != null) {
						Log.i("log", url);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(url), "audio/*");
						if (!TreasureCollection.play(TreasureSearchDetailActivity.this, intent)) return;
						treasureCollection.addCount(list.get(position).getLib_id());
					}
				}
			}
		});
	}

	/**
	 * Created without a Looper, so it handles messages on the thread that built the activity.
	 * Each download's onStatusFinished and onStatusFailed post here so the views are touched on
	 * that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 下载完成
			case STATUS_DOWNLOAD_COMPLETE:
				// Acts on the row, progress bar and arrow whose download finished; from now on the
				// row plays from the file.
				SearchResult res = list.get(msg.arg1);
				res.setDownLoad(true);
				getSharedPreferences("search", MODE_PRIVATE).edit().putBoolean("lib_id_boolean" + res.getLib_id(), true)
						.putInt("lib_id" + res.getLib_id(), res.getLib_id()).commit();
				TreasureCollection.RowProgress.finished((View) msg.obj);
				break;
			case TreasureCollection.STATUS_DOWNLOAD_FAILED:
				TreasureCollection.RowProgress.failed((View) msg.obj);
				break;
			case STATUS_DOWNLOADING:
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onListViewClick(View view, final int position) {
		Debuger.d("====================onListViewClick===================");
		final SharedPreferences preferences = getSharedPreferences("search", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		SharedPreferences sp = getSharedPreferences("search", MODE_PRIVATE);
		// A missing key means false, which takes the download branch.
		boolean res = sp.getBoolean("lib_id_boolean" + list.get(position).getLib_id(), false);
		// Set before any branch so the share below sees this row.
		this.index = position;
		int id = view.getId();
		if (id == R.id.img_liked) {
			// 收藏
			boolean isCollection = list.get(position).isCollection();
			// The flag and icon flip at once. The server call runs afterwards on a pool thread and
			// its result is not reflected.
			if (isCollection) {
				list.get(position).setCollection(false);
				ImageView img = (ImageView) view;
				img.setImageResource(R.drawable.img_cancel_collection);
				Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						Debuger.d("======================Lib_id的值" + list.get(position).getLib_id()+ "======================");

						treasureCollection.cancelCollection(list.get(position).getLib_id(), userId2);
					}
				});
			} else {
				list.get(position).setCollection(true);
				ImageView img = (ImageView) view;
				img.setImageResource(R.drawable.img_collection);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();

				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						Debuger.d("======================Lib_id的值" + list.get(position).getLib_id()+ "======================");

						treasureCollection.collection(list.get(position).getLib_id(), userId2);
					}
				});
			}
		} else if (id == R.id.img_download) {
			// 下载
			Debuger.d("R.id.img_download");
			listViewDown = (ImageView) view;
			progressBar = (RoundProgressBar) view.getTag(R.id.roundprogressbar);
			if (res) {
				editor.putBoolean("lib_id_boolean" + list.get(position).getLib_id(), false);
				editor.commit();
				Debuger.d("已下载 本地播放");
				Intent intent = new Intent(Intent.ACTION_VIEW);

				String url = "file://" + LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_name();
				if (url.contains("LocalStorage")) {
					url = url.replace("LocalStorage", "treasure");
				}
				Uri uri = Uri.parse(url);
				if (url.endsWith("mp3")) {
					intent.setDataAndType(uri, "audio/mp3");
				} else {
					intent.setDataAndType(uri, "audio/*");
				}
				TreasureCollection.play(TreasureSearchDetailActivity.this, intent);
			} else {
				// The keys that mark the row as downloaded are written by the handler once the
				// file is complete.
				listViewDown.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				Debuger.d("开始下载");
				// Registered before the task so progress, finish and failure reach this row's views.
				final TreasureCollection download = new TreasureCollection();
				download.setUpdateProgress(new TreasureCollection.RowProgress(handler, position, listViewDown));

				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						String httpUrl = list.get(position).getUrl();
						Debuger.d(httpUrl);
						if (httpUrl != null) {
							download.downLoad(httpUrl, list.get(position).getLib_id(),
									list.get(position).getLib_name());
						}

						// Runs even when the URL is null and the file download was skipped.
						treasureCollection.recordDownLoad(list.get(position).getLib_id(), userId2);
					}
				});
			}
		} else if (id == R.id.iv_share) {
			Intent intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			intent.putExtra("search", 3);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("play_search", list.get(index));
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

}
