/*
 * Builds a tabbed browsing screen. It fetches tab categories from the server and inflates one
 * ViewPager page per tab. On a background thread it then fetches each tab's subcategories one by
 * one for a GridView. Choosing a page or grid cell requests that subcategory's items, filtered by
 * age and user, and fills a ListView whose rows can be played, collected, downloaded or shared.
 * The chain runs getTabDataFromServer, initView, getTreasureGridViewData, initGridView,
 * getTreasureListViewData and initListView, with network work off the main thread and widget
 * updates posted to it. The loading dialog pd is shown before requests and closed through
 * handler1, and tabList, titleList and treasureGridViewDataList stay aligned by page index.
 */
package com.brivivan.treasurynew.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.xui_1.adapter.LooperViewPagerAdapter;
import com.alviro.xui_1.module.storage.LocalStorage;
import com.alviro.xui_1.net.Params;
import com.alviro.xui_1.net.exception.HttpRequestException;
import com.alviro.xui_1.net.json.JSON;
import com.alviro.xui_1.net.json.JSONAsynHttpClient;
import com.alviro.xui_1.net.json.JSONSyncHttpClient;
import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.JSONUtil;
import com.alviro.xui_1.util.ThreadUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasury.adapter.BabyListenSongClassGridViewAdapter;
import com.brivivan.treasury.adapter.TreasuryListViewAdapter;
import com.brivivan.treasury.adapter.TreasuryQuanListViewAdapter;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.activity.ShareActivity;
import com.brivivan.treasurynew.model.LibList;
import com.brivivan.treasurynew.model.TreasureGridView;
import com.brivivan.treasurynew.model.TreasureListView;
import com.brivivan.treasurynew.model.TreasureTitle;
import com.brivivan.treasurynew.utils.TreasureCollection;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:宝宝圈，展示tab、GridView、ListView
 */
@SuppressLint("InflateParams")
public class BabyQuanFragment extends AbstractFragment implements TreasuryListViewAdapter.CallBackListView,
TreasureCollection.UpdateProgress {

	private TabPageIndicator baby_quan_indicator;// 标题
	private ViewPager baby_quan_viewpager;// 访问内容
	/**
	 * Tab categories parsed from the tab response; their order sets the order of pages and titles.
	 */
	private List<TreasureTitle> tabList = new ArrayList<TreasureTitle>();// 存放
																					// 动态获取的tab数据
	private List<View> viewList = new ArrayList<View>();// 存放view
	/**
	 * Page 0's inflated view, assigned in initView.
	 */
	private View view = null;
	/**
	 * Grid and list of the page being shown; they are reassigned on page change so later list
	 * responses fill that page.
	 */
	private GridView grd_treasure;// GridView
	private ListView lst_treasure;// ListView
	/**
	 * Tab names handed to the pager adapter as page titles, filled in the same loop order as
	 * tabList.
	 */
	private List<String> titleList = new ArrayList<String>();// 存放标题
	/**
	 * Groups from the latest list response; each group carries its own LibList rows.
	 */
	List<TreasureListView> treasureListViewData = new ArrayList<TreasureListView>();//ListView展示的数据
	/**
	 * One subcategory list per tab, indexed like the pages; a failed request still adds an empty
	 * list so index i keeps matching page i.
	 */
	private List<ArrayList<TreasureGridView>> treasureGridViewDataList = new ArrayList<ArrayList<TreasureGridView>>();//gridView展示的数据
	// listview AND gridview AND viewpager三者之间的联动
	private BabyListenSongClassGridViewAdapter adapter;
	LooperViewPagerAdapter viewAdapter;//ViewPager的适配器
	/**
	 * 1 to 4 pick an age bracket and 5 means all ages; with 5 no grade filter is sent.
	 */
	private int ageId = 5;
	private TextView textViewAge;
	/**
	 * Flattened rows behind listViewAdapter; they are cleared and refilled in place, then the
	 * adapter is notified.
	 */
	private List<LibList> list = new ArrayList<LibList>();//获得ListView展示的数据
	private TreasuryQuanListViewAdapter listViewAdapter = null;
	/**
	 * Shared helper for collect, cancel, play counts and download records; individual downloads
	 * use their own instances.
	 */
	private TreasureCollection treasureCollection = new TreasureCollection();
	/**
	 * Only the most recently shown dialog is kept here, and handler1 dismisses that one.
	 */
	private ProgressDialog pd;
	private String userId2;
	/**
	 * Progress ring of the row whose download was started last; it stays null until the download
	 * branch of onListViewClick runs.
	 */
	private RoundProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the tab request; handler1 closes it after the first list load, and the tab
		// request's onError closes it on failure.
		pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		
		// User id read once from the "userId" preferences; when nothing is stored, the empty
		// default is sent as userId.
		SharedPreferences settings = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId2 = settings.getString("userId2", "");
		Debuger.d("==================userId2"+userId2+"===========================");
	}

	@Override
	protected int getFragmetLayout() {
		return R.layout.fragment_babyquan;
	}

	@Override
	protected void initialWidget() {
		super.initialWidget();
		baby_quan_indicator = (TabPageIndicator) view_root
				.findViewById(R.id.baby_quan_indicator);
		baby_quan_viewpager = (ViewPager) view_root
				.findViewById(R.id.baby_quan_viewpager);
		// Looked up in the hosting activity, not the fragment layout, so the activity must supply
		// this view.
		textViewAge = (TextView) getActivity().findViewById(R.id.tv_ages);
		// Starts the asynchronous chain that ends in initView.
		getTabDataFromServer();

	}
	
	/**
	 * Maps the age label shown in the activity to ageId, e.g. "3-4岁" gives 2; text matching no
	 * label leaves ageId unchanged.
	 */
	@Override
	protected void getAgeId() {
		String age = textViewAge.getText().toString();
		if(age.equals("0-3岁")){
			ageId = 1;
		} else if(age.equals("3-4岁")){
			ageId = 2;
		} else if(age.equals("4-5岁")){
			ageId = 3;
		} else if(age.equals("5-6岁")){
			ageId = 4;
		} else if(age.equals("全部")){
			ageId = 5;
		}
		Log.i("log", ageId+"void getAgeId()");
	}
	/**
	 * Reads viewList.get(0), so at least one tab is needed; it is only called from the tab
	 * response when tabList is non-empty.
	 */
	private void initView() {
		
		for (int i=0; i < tabList.size(); i++){
			View view = layoutInflater.inflate(R.layout.baby_listen_viewpager,
					null);
			viewList.add(view);
		}

		

		// Binds grd_treasure and lst_treasure to page 0 before any page change, so initGridView
		// and the first list load fill the first page.
		this.view = viewList.get(0);
		grd_treasure = (GridView) view.findViewById(R.id.grd_treasure);
		lst_treasure = (ListView) view.findViewById(R.id.lst_treasure);
		viewAdapter = new LooperViewPagerAdapter(viewList,
				titleList);
		baby_quan_viewpager.setAdapter(viewAdapter);

		baby_quan_indicator.setViewPager(baby_quan_viewpager);


		baby_quan_indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Rebuilt on every page selection and shared with that page's cell click
					// listener.
					private BabyListenSongClassGridViewAdapter adapter2;

					@Override
					public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(final int page) {
						
						Log.i("log", "onPageSelected");
						// Repoints the shared grid and list fields at the selected page so the
						// asynchronous list response fills it.
						View view = viewList.get(page);
						grd_treasure = (GridView) view
								.findViewById(R.id.grd_treasure);
						lst_treasure = (ListView) view
								.findViewById(R.id.lst_treasure);

						adapter2 = new BabyListenSongClassGridViewAdapter(getActivity(),
								treasureGridViewDataList.get(page));
						grd_treasure.setAdapter(adapter2);

						// Highlights the first cell to match the first subcategory loaded further
						// down.
						adapter2.setSeclection(0);
						adapter2.notifyDataSetChanged();

						grd_treasure
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										adapter2.setSeclection(position);
										adapter2.notifyDataSetChanged();
										Log.i("log", position+"");
										pd = ProgressDialog.show(getActivity(),
												"", "加载中，请稍后……");

										// The request is asynchronous, so the block below uses
										// whatever treasureListViewData holds now; e.g. with 2
										// groups, position 3 empties the list. initListView later
										// rebuilds the rows from the response.
										getTreasureListViewData(
												treasureGridViewDataList.get(page).get(position)
														.getId(), ageId, userId2);
										if (position > treasureListViewData
												.size() - 1) {
											list.clear();
											listViewAdapter
													.notifyDataSetChanged();
										} else {
											list.clear();
											List<LibList> list1 = treasureListViewData
													.get(position)
													.getLibList();
											list.addAll(list1);
											listViewAdapter
													.notifyDataSetChanged();
										}
										
									}
								});
						// An empty subcategory list, including a failed request's placeholder,
						// stops before a dialog is shown or a request is made.
						if (treasureGridViewDataList.get(page).isEmpty()) {
							return;// 该页没有分类，无列表可加载
						}
						pd = ProgressDialog.show(getActivity(),
								"", "加载中，请稍后……");
						// The request is issued from a fresh thread; its response posts
						// initListView to the main thread.
						new Thread(new Runnable() {
							public void run(){
								getTreasureListViewData(treasureGridViewDataList.get(page).get(0)
										.getId(), ageId, userId2);								
							}
						}).start();// 启动线程执行

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});
		baby_quan_indicator.setVisibility(View.VISIBLE);

		// Subcategory requests are synchronous, so they run on this worker thread and not the main
		// thread.
		new Thread(new Runnable() {
			public void run(){
				getTreasureGridViewData();
			}
		}).start();
	}

	/**
	 * @Description：从服务器获取 tab 数据
	 */
	private void getTabDataFromServer() {
		Params params = new Params();
		params.put("libParentId", "3");
		
		JSONAsynHttpClient.create().post("http://treasury.example:8086/api//lib/libTypeId", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			@Override
			public void onReceive(JSON response) {
				// Clears first so a repeated response does not leave duplicate tabs or titles.
				tabList.clear();
				tabList.addAll(JSONUtil.parseToList(response.getData(),
						TreasureTitle.class));
				titleList.clear();
				for (TreasureTitle lib : tabList) {
					titleList.add(lib.getName());
				}
				// initView reads page 0, so it is posted only when at least one tab arrived.
				if(tabList.size() > 0){
				ThreadUtil.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						initView();
					}
				});
			}
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				// No later step runs after a failure, so the dialog is closed here.
				pd.dismiss();
			}
		});

	}

	/**
	 * @Description：从服务器获取 grd_treasure数据
	 */
	private void getTreasureGridViewData() {

		Debuger.d("getTreasureGridViewData");
		// One blocking request per tab, in tab order, so entry i lines up with page i; titleList
		// has one entry per tab, so the bound matches tabList.
		for(int i=0; i<titleList.size(); i++) {
			Params paramsGrid = new Params();
			paramsGrid.put("libTypeId", tabList.get(i).getId());
			try {
				JSON responseGrid = JSONSyncHttpClient.create().post("http://treasury.example:8086/api//lib/libTypeSonId",paramsGrid);
				List<TreasureGridView> treasureGridViewData = new ArrayList<>();
				treasureGridViewData.addAll(JSONUtil.parseToList(responseGrid.getData(),
						TreasureGridView.class));
				
					// The cast holds because the list was created as an ArrayList just above.
					treasureGridViewDataList.add((ArrayList<TreasureGridView>) treasureGridViewData);
			} catch (HttpRequestException e) {
				e.printStackTrace();
				// 占位，使分类列表与标题页一一对应
				treasureGridViewDataList.add(new ArrayList<TreasureGridView>());
			}
		}
			// Posts initGridView, which reads entry 0, only when at least one entry exists.
			if(treasureGridViewDataList.size() > 0){
			ThreadUtil.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
				Debuger.d("ThreadUtil.runOnMainThread");
					initGridView();
				}
				
			});
		}
	}

	/**
	 * Binds the first tab's subcategories to the grid grd_treasure currently refers to, loads that
	 * tab's first subcategory, and handles its cell clicks.
	 */
	protected void initGridView() {

		adapter = new BabyListenSongClassGridViewAdapter(getActivity(), treasureGridViewDataList.get(0));
		grd_treasure.setAdapter(adapter);
		 new Thread(new Runnable(){
			public void run(){
				// With no subcategories on the first page no list request is made, so the dialog
				// is closed directly.
				if (treasureGridViewDataList.get(0).isEmpty()) {
					handler1.sendEmptyMessage(0);// 第一页没有分类，结束加载
					return;
				}
				getTreasureListViewData(treasureGridViewDataList.get(0).get(0)
						.getId(), ageId, userId2);
			}
		}).start();// 启动线程执行
		adapter.setSeclection(0);
		adapter.notifyDataSetChanged();

		// Always reads entry 0, so clicks map to the first tab's subcategories.
		grd_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				Log.i("log", position+"");
				pd = ProgressDialog.show(getActivity(),
						"", "加载中，请稍后……");
				// Asynchronous, like the page listener: the block below acts on the previous
				// response, and initListView replaces the rows when this one arrives.
				getTreasureListViewData(treasureGridViewDataList.get(0).get(position)
						.getId(), ageId, userId2);

				if (position > treasureListViewData
						.size() - 1) {
					list.clear();
					listViewAdapter
							.notifyDataSetChanged();
				} else {
					list.clear();
					List<LibList> list1 = treasureListViewData
							.get(position)
							.getLibList();
					list.addAll(list1);
					listViewAdapter
							.notifyDataSetChanged();
				}
				
			}
		});
	}

	/**
	 * @Description：从服务器获取 lst_treasure数据
	 */
	private void getTreasureListViewData(int treasureListViewId, int ageId, String userId2) {
		Params params = new Params();
		params.put("libTypeId", treasureListViewId);
		if(ageId != 5){
			params.put("grade_Id", ageId);
		}
		params.put("userId", userId2);
		Debuger.d("libTypeId=========" + treasureListViewId + "grade_Id===========userId===============" + userId2);
		
		JSONAsynHttpClient.create().post("http://treasury.example:8086/api//lib/libType", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON response) {

				// The previous response is replaced, not merged.
				treasureListViewData.clear();
				treasureListViewData.addAll(JSONUtil.parseToList(
						response.getData(), TreasureListView.class));
				// 刷新列表，没有数据时显示为空
				ThreadUtil.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						initListView();
					}
				});
				// Closes the loading dialog once the response has been parsed.
				handler1.sendEmptyMessage(0);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// 请求失败：清空列表，关闭加载框
				treasureListViewData.clear();
				// The cleared data leaves the list empty; here initListView is called directly,
				// not posted.
				initListView();
				handler1.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * @Description：ListView适配器处理
	 */
	private void initListView() {

		for (int i = 0; i < treasureListViewData.size(); i++) {
			if (treasureListViewData.get(i).getLibList() != null)
				for (int j = 0; j < treasureListViewData.get(i).getLibList()
						.size(); j++) {
					LibList item = treasureListViewData.get(i).getLibList()
							.get(j);
					// e.g. a row with lib_type 12 takes the name of the subcategory whose id is
					// 12; rows without a match keep their type name.
					int lib_type = item.getLib_type();
					for (int n = 0; n < treasureGridViewDataList.size(); n++) {
						for (int m = 0; m < treasureGridViewDataList.get(n)
								.size(); m++) {
							TreasureGridView data = treasureGridViewDataList
									.get(n).get(m);
							if (lib_type == data.getId()) {
								item.setType_name(data.getName());
							}
						}
					}
				}
		}
		list.clear();
		for (int i = 0; i < treasureListViewData.size(); i++) {
			List<LibList> list1 = treasureListViewData.get(i).getLibList();
			// Groups without rows are skipped in both passes.
			if (list1 != null) {
				list.addAll(list1);
			}
		}
		listViewAdapter = new TreasuryQuanListViewAdapter(getActivity(), list);
		// This fragment receives the row button clicks through onListViewClick.
		listViewAdapter.setCallBack(this);											// 设置回调
		lst_treasure.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();
		lst_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.i("log", "onItemClick");
				// A row counts as downloaded when the "kan" preferences hold key "lib_id" plus its
				// id with that same id as value, which a finished download writes.
				SharedPreferences settings = getActivity()
						.getSharedPreferences("kan",
								Context.MODE_PRIVATE);
				//判断播放哪种
				int lib_id = settings.getInt("lib_id"
						+ list.get(position).getLib_id(), 0);
				// The local copy is used only when the name also resolves inside the cache root;
				// otherwise the remote URL is opened.
				if (lib_id == list.get(position).getLib_id()
						&& isInCacheRoot(list.get(position).getLib_name())) {
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW);
					String localFilePath = "file://"
							+ LocalStorage.getInstance().getCacheRoot()
							+ list.get(position)
									.getLib_name();
					// Replaces the "LocalStorage" segment of the cache path with "treasure" before
					// building the URI.
					if (localFilePath.contains("LocalStorage")) {
						localFilePath = localFilePath.replace(
								"LocalStorage", "treasure");
					}

					Uri uri = Uri.parse(localFilePath);

					if (localFilePath.endsWith("mp3")) {
						intent.setDataAndType(uri, "audio/mp3");
					} else {
						intent.setDataAndType(uri, "audio/*");
					}
					startActivity(intent);
					treasureCollection.addCount(list.get(position)
							.getLib_id());

				} else {
					String httpUrl = list.get(position).getUrl();
					// Rows without a URL do nothing when clicked.
					if (httpUrl != null) {
						Log.i("log", httpUrl);	
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW);
						if (httpUrl.endsWith("mp3")) {
							intent.setDataAndType(Uri.parse(httpUrl),
									"audio/mp3");
						} else {
							intent.setDataAndType(Uri.parse(httpUrl),
									"audio/*");
						}
						startActivity(intent);
						treasureCollection.addCount(list.get(
								position).getLib_id());
					}
				}
			
			}
		});
	}

	/**
	 * Writes to the ring of the download started last.
	 */
	@Override
	public void onStatusChanged(int progress) {
		progressBar.setProgress(progress);

	}

	@Override
	public void onStatusFinished() {
		// Completion is routed through the handler to reach the main thread.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}

	/**
	 * what codes for handler; code 0 is the one handler1 receives.
	 */
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;

	private ImageView listViewDown;
	private int index;

	/**
	 * The clicked view's id picks collect, download or share for row position of list.
	 */
	@Override
	public void onListViewClick(View v, int position) {
		SharedPreferences settings = getActivity()
				.getSharedPreferences("kan",
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		
		SharedPreferences settings1 = getActivity().getSharedPreferences(
				"kan", Context.MODE_PRIVATE);
		// Same downloaded test as the row click: stored value equals the row's lib_id.
		boolean isdown = settings1.getInt("lib_id" + list.get(position).getLib_id(), 0) == list.get(position).getLib_id();
		this.index = position;
		final LibList item = list.get(position);
		switch (v.getId()) {
		// Toggles the local flag and icon right away; the server call runs on the thread pool.
		case R.id.img_liked:
			if (list.get(index)
					.isCollection()) {
				//取消收藏
				list.get(index)
						.setCollection(false);
				ImageView view = (ImageView) v;
				view.setImageResource(R.drawable.img_cancel_collection);
				Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						treasureCollection.cancelCollection(item.getLib_id(), userId2);
					}
				});
			} else {
				//收藏
				list.get(index)
						.setCollection(true);
				ImageView view = (ImageView) v;

				view.setImageResource(R.drawable.img_collection);
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						treasureCollection.collection(item.getLib_id(), userId2);

					}
				});

			}
			break;
		//下载
		case R.id.img_download:
			Debuger.d("R.id.img_download");
			Debuger.d(list.get(position).isDownLoad());
			listViewDown = (ImageView) v;
			// The row's progress ring is stored as a tag on the download icon under the
			// roundprogressbar key.
			progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);
			if (isdown) {
				Debuger.d("已下载 本地播放");
				// A name resolving outside the cache root leaves the click with no effect.
				if (!isInCacheRoot(list.get(index).getLib_name())) {
					break;
				}
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW);
				String localFilePath = "file://"
						+ LocalStorage.getInstance().getCacheRoot()
						+ list.get(index)
								.getLib_name();
				if (localFilePath.contains("LocalStorage")) {
					localFilePath = localFilePath.replace(
							"LocalStorage", "treasure");
				}

				Uri uri = Uri.parse(localFilePath);

				if (localFilePath.endsWith("mp3")) {
					intent.setDataAndType(uri, "audio/mp3");
				} else {
					intent.setDataAndType(uri, "audio/*");
				}
				
				startActivity(intent);
			} else {
				// Swaps the icon for the progress ring while the download runs.
				listViewDown.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// 进度与完成只作用于本条目，下载完成后才记为已下载
				final TreasureCollection download = new TreasureCollection();
				// RowProgress ties progress and completion to this row's position and icon; the
				// override marks the row downloaded before delegating.
				download.setUpdateProgress(new TreasureCollection.RowProgress(handler, position, v) {
					@Override
					public void onStatusFinished() {
						editor.putInt("lib_id" + item.getLib_id(), item.getLib_id());
						editor.commit();
						item.setDownLoad(true);
						super.onStatusFinished();
					}
				});
				ThreadUtil.runInThreadPool(new Runnable() {
					//线程池
					
					@Override
					public void run() {
						String httpUrl = item.getUrl();
						// The file is fetched only when a URL exists and the name stays inside the
						// cache root; the download is recorded on the server either way.
						if (httpUrl != null
								&& isInCacheRoot(item.getLib_name())) {
							download.downLoad(httpUrl, item.getLib_id(), item.getLib_name());
						}
						treasureCollection.recordDownLoad(item.getLib_id(), userId2);
					}
				});
			}
			break;
		// index equals position here; the row is passed as serializable extra "play1", and
		// "listen" is set to 2.
		case R.id.iv_share:
			 Intent intent = new Intent();
			 intent.setClass(getActivity(),ShareActivity.class);

			 intent.putExtra("listen", 2);

			 Bundle mBundle = new Bundle();
			 mBundle.putSerializable("play1",list.get(index));
			 intent.putExtras(mBundle);

			 startActivity(intent);
		}

	}

	/**
	 * Canonical paths resolve ".." and links before the check; e.g. "a.mp3" is accepted while
	 * "../a.mp3" resolves outside the root and is rejected. Null names and IO errors give false.
	 */
	private static boolean isInCacheRoot(String name) {
		if (name == null) {
			return false;
		}
		try {
			File root = new File(String.valueOf(LocalStorage.getInstance().getCacheRoot())).getCanonicalFile();
			File target = new File(root, name).getCanonicalFile();
			return target.getPath().startsWith(root.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reloads the first tab's first subcategory with a new age, whatever page is shown; the dialog
	 * is shown only when tabs were loaded.
	 */
	public void getListViewData(int ageId2) {
		this.ageId = ageId2;
		Log.i("log", "babyQuanFragment"+ageId2);
		if (treasureGridViewDataList.isEmpty() || treasureGridViewDataList.get(0).isEmpty()) {
			return;// 第一页没有分类，无列表可加载
		}
		if(tabList.size() > 0){
			pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		}
	getTreasureListViewData(treasureGridViewDataList.get(0).get(0).getId(), ageId2, userId2);
		
	}
	/**
	 * Receives RowProgress messages; obj carries the icon view of the row that finished or failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case STATUS_DOWNLOADING:
				break;
			case STATUS_DOWNLOAD_COMPLETE:
				// obj 为完成的条目的下载图标
				TreasureCollection.RowProgress.finished((View) msg.obj);
				break;
			case TreasureCollection.STATUS_DOWNLOAD_FAILED:
				TreasureCollection.RowProgress.failed((View) msg.obj);
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * Any message closes the dialog currently held in pd.
	 */
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message message) {
			pd.dismiss();			
		}
	};

}
