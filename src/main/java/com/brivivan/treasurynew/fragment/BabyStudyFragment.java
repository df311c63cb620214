/*
 * Shows a tabbed, age-filtered browser of study audio items fetched from a JSON server, with a
 * category grid and an item list on each page. The age label in the host activity sets ageId,
 * which starts the tab request; the tab response inflates one ViewPager page per tab and starts a
 * background thread that fetches each tab's categories in turn, after which the first category's
 * items are fetched and shown. The lists tabList, titleList, treasureGridViewDataList,
 * treasureListViewData and list are filled by network callbacks and threads and read by the click
 * listeners, which rely on the category lists staying index-aligned with the tabs. Item rows can
 * be played locally or streamed, favourited, downloaded with per-row progress, or shared, and
 * download state is kept in the "study" preferences.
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
import com.brivivan.treasury.adapter.TreasuryStudyListViewAdapter;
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
 * Fragment that acts as the row callback of the item list adapter and as a download progress
 * listener, so row clicks and download progress both come back here.
 */
@SuppressLint("InflateParams")
public class BabyStudyFragment extends AbstractFragment implements
		TreasuryListViewAdapter.CallBackListView, TreasureCollection.UpdateProgress {

	/**
	 * Used as Message.what values for the download handler below; they must differ from
	 * TreasureCollection.STATUS_DOWNLOAD_FAILED because all three are case labels of one switch.
	 */
	public static final int               STATUS_DOWNLOADING         = 2;

	public static final int               STATUS_DOWNLOAD_COMPLETE   = 3;

	/**
	 * Grid adapter for the first page, set in initGridView; the page-change listener keeps its own
	 * adapter field that shadows this one.
	 */
	private BabyListenSongClassGridViewAdapter adapter;

	/** TabPageIndicator 顶部指示条布局容器 */
	private TabPageIndicator              baby_study_indicator;
	/** ViewPager 滑动切换布局容器 */
	private ViewPager                     baby_study_viewpager;

	/** grd_treasure */
	private GridView                      grd_treasure;

	/** listView */
	private ListView                      lst_treasure;

	/** viewpagerAdapter */
	LooperViewPagerAdapter                viewAdapter;

	/** 传递年龄段 */
	private int                           ageId;

	/** tabList 顶部指示条数据源 */
	private List<TreasureTitle>           tabList                    = new ArrayList<TreasureTitle>();
	/** viewList 布局数据源 */
	private List<View>                    viewList                   = new ArrayList<View>();
	/**
	 * Holds the first inflated page, whose grid and list views are bound before any page change.
	 */
	private View                          view                       = null;
	/*** titleList数据源 */
	private List<String>                  titleList                  = new ArrayList<String>();

	/**
	 * treasureListViewData 右边ListView的数据
	 */
	List<TreasureListView>                treasureListViewData       = new ArrayList<TreasureListView>();
	/***
	 * treasureGridViewDataList 数据的集合
	 */
	private List<ArrayList<TreasureGridView>> treasureGridViewDataList   = new ArrayList<ArrayList<TreasureGridView>>();
	/*** 适配器的数据源 */
	private List<LibList>                 list                       = new ArrayList<LibList>();
	/**
	 * Recreated on every list response in initListView and always wraps the shared list, so
	 * changing list and calling notifyDataSetChanged updates the visible rows.
	 */
	private TreasuryStudyListViewAdapter  listViewAdapter            = null;

	/** 加载条 */
	private ProgressDialog                pd;
	/** 共同的UserId */
	private String                        userId2;
	/**
	 * Shared instance used for click counts, favourites and download records; each actual file
	 * download gets its own instance so progress goes to the right row.
	 */
	private TreasureCollection            treasureCollection         = new TreasureCollection();
	/**
	 * Progress bar of the row whose download was last started; onStatusChanged writes to it.
	 */
	private RoundProgressBar              progressBar;
	private ImageView                     listViewDown;
	private int                           select;
	/**
	 * Row position of the last list callback; the share action reads the item from here.
	 */
	private int                           index;
	private TextView textViewAge;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before any request starts; handler1 or the tab error callback dismisses it, and
		// later requests replace it with a new dialog.
		pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		// Reads the user id saved under "userId2" in the "userId" preferences, giving an empty
		// string when none was stored; it is sent with every item, favourite and download request.
		userId2 = getActivity().getSharedPreferences(
				"userId", Context.MODE_PRIVATE).getString("userId2", "");
		Debuger.d("==================userId2" + userId2 + "===========================");
	}

	@Override
	protected int getFragmetLayout() {
		return R.layout.fragment_babystudy;
	}

	@Override
	protected void initialWidget() {
		super.initialWidget();
		Log.i("log", "initialWidget() ");
		baby_study_indicator = (TabPageIndicator) view_root
				.findViewById(R.id.baby_study_indicator);
		baby_study_viewpager = (ViewPager) view_root
				.findViewById(R.id.baby_study_viewpager);
		// The age label lives in the host activity's layout, not in this fragment's root view.
		textViewAge=(TextView) getActivity().findViewById(R.id.tv_ages);
	}

	@Override
	protected void getAgeId() {
		// Maps the displayed age label to the server grade id, e.g. "4-5岁" gives 3 and "全部" gives
		// 5; an unmatched label leaves ageId unchanged, which is 0 before the first match.
		String age=textViewAge.getText().toString();
		if(age.equals("0-3岁"))
		{
			ageId=1;
			}
		else if(age.equals("3-4岁"))
		{
			ageId=2;
			}
		else if(age.equals("4-5岁"))
		{
			ageId=3;
			}
		else if(age.equals("5-6岁"))
		{
			ageId=4;
			}
		else if(age.equals("全部"))
		{
			ageId=5;
			}
		// The whole load chain starts here, so the tab request runs only once an age id has been
		// set.
		getTabDataFromServer();
		Log.i("log", ageId+"void getAgeId()");

	}

	/**
	 * Must run on the main thread after tabList and titleList are filled, since it inflates views
	 * and wires the pager.
	 */
	private void initView() {
		// One page per tab, so viewList, titleList and tabList all share the same indices.
		for (int i = 0; i < tabList.size(); i++) { // 布局数据源
			View view = layoutInflater
					.inflate(R.layout.baby_listen_viewpager, null);
			viewList.add(view);
		}
		// The grid and list fields start on page 0; onPageSelected rebinds them to the selected
		// page's views.
		view = viewList.get(0);
		// R.layout.baby_listen_viewpager
		grd_treasure = (GridView) view.findViewById(R.id.grd_treasure);
		lst_treasure = (ListView) view.findViewById(R.id.lst_treasure);

		viewAdapter = new LooperViewPagerAdapter(viewList, titleList);
		baby_study_viewpager.setAdapter(viewAdapter);
		baby_study_indicator.setViewPager(baby_study_viewpager);
		baby_study_indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// These fields shadow the fragment's adapter and select, so the adapter built
					// for a selected page is kept only inside this listener.
					private BabyListenSongClassGridViewAdapter adapter;
					private int                           select;

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int page, float positionOffset,
							int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(final int page) {

						Log.i("log", "onPageSelected");
						// Rebinding grd_treasure and lst_treasure here makes initListView fill the
						// list on the selected page when the next response arrives.
						final View view = viewList.get(page);
						grd_treasure = (GridView) view
								.findViewById(R.id.grd_treasure);
						lst_treasure = (ListView) view
								.findViewById(R.id.lst_treasure);
						Debuger.d(treasureGridViewDataList.size() + "");
						Debuger.d(page + "");

						// Relies on treasureGridViewDataList having one entry per page, which
						// getTreasureGridViewData keeps by adding an empty list for a failed tab.
						adapter = new BabyListenSongClassGridViewAdapter(
								getActivity(),
								treasureGridViewDataList.get(page));
						grd_treasure.setAdapter(adapter);
						adapter.setSeclection(0);
						adapter.notifyDataSetChanged();
						grd_treasure
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View itemView, int position, long id) {
										// Highlights the tapped category, shows the loading dialog
										// and starts the item request for that category on this
										// page.
										adapter.setSeclection(position);
										adapter.notifyDataSetChanged();

										Log.i("log", position + "");
										pd = ProgressDialog.show(getActivity(),
												"", "加载中，请稍后……");
										// The request is asynchronous, so until its response
										// rebuilds the list through initListView the rows show the
										// held entry at this grid position, or nothing when the
										// position is beyond the held data; e.g. with 2 held
										// entries, tapping position 3 clears the list.
										getTreasureListViewData(
												treasureGridViewDataList
														.get(page).get(position)
														.getId(), ageId,
												userId2);

										// 右边显示的列表数据
										if (position > treasureListViewData.size() - 1) {
											list.clear();
											listViewAdapter
													.notifyDataSetChanged();
										} else {
											list.clear();
											List<LibList> list1 = treasureListViewData
													.get(position).getLibList();
											if (list1 != null) {
												list.addAll(list1);
											}
											listViewAdapter
													.notifyDataSetChanged();
										}
									}
								});
						// A page with no categories keeps the dialog state untouched and loads no
						// items.
						if (treasureGridViewDataList.get(page).isEmpty()) {
							return;// 该页没有分类，无列表可加载
						}
						// Loads items for the first category of the selected page, matching the
						// selection set to 0 above.
						pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
						// 默认显示第一个
						new Thread(new Runnable() {
							@Override
							public void run() {
								getTreasureListViewData(
										treasureGridViewDataList.get(page)
												.get(0).getId(), ageId, userId2);
							}
						}).start();

					}
				});
		baby_study_indicator.setVisibility(View.VISIBLE);
		
		// Category requests are synchronous, so they run off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getTreasureGridViewData();
			}
		}).start();
	}

	/**
	 * 导航条
	 */
	private void getTabDataFromServer() {
		// Tabs are the child types of parent type "2"; the response replaces tabList and
		// titleList.
		Params params = new Params();
		params.put("libParentId", "2");
		JSONAsynHttpClient
				.create()
				.post("http://treasury.example:8086/app//lib/libTypeId", params,
						new JSONAsynHttpClient.IJSONRequestCallback() {
							@Override
							public void onReceive(final JSON response) {

								// Runs on the HTTP client's callback thread; initView is posted to
								// the main thread because it touches views.
								tabList.clear();
								tabList.addAll(JSONUtil.parseToList(
										response.getData(), TreasureTitle.class));

								titleList.clear();
								for (TreasureTitle Lib : tabList) {
									titleList.add(Lib.getName());
								}
								
								
								// With no tabs no pages are built and the dialog from onCreate
								// stays shown.
								if (tabList.size() > 0) {
									ThreadUtil.runOnMainThread(new Runnable() {
										@Override
										public void run() {
											initView();
										}
									});
								}
							}

							@Override
							public void onError(int statusCode, String error) {
								// On failure only the dialog is closed; tabs and pages stay as
								// they were.
								pd.dismiss();
							}
						});
	}

	/**
	 * -----------------------------------------------------------------------
	 * ------------------------------------------------------
	 * grd_treasure请求的一些东西
	 **/
	private void getTreasureGridViewData() {

		Debuger.d("getTreasureGridViewData");
		// Requests tabs one by one in tab order and appends each result, so index i of
		// treasureGridViewDataList matches tab i.
		for (int i = 0; i < titleList.size(); i++) {
			Params paramsGrid = new Params();
			// tabList是导航条的数据源
			paramsGrid.put("libTypeId", tabList.get(i).getId());
			try {
				JSON responseGrid = JSONSyncHttpClient.create().post(
						"http://treasury.example:8086/app//lib/libTypeSonId",
						paramsGrid);
				List<TreasureGridView> treasureGridViewData = new ArrayList<TreasureGridView>();
				treasureGridViewData.addAll(JSONUtil.parseToList(
						responseGrid.getData(), TreasureGridView.class));
				// 添加到数据源
				treasureGridViewDataList
						.add((ArrayList<TreasureGridView>) treasureGridViewData);
			} catch (HttpRequestException e) {
				// An empty list is added on failure so later tabs keep their indices; e.g. if tab
				// 1 of 3 fails, tabs 0 and 2 still sit at indices 0 and 2.
				e.printStackTrace();
				// 占位，使分类列表与标题页一一对应
				treasureGridViewDataList.add(new ArrayList<TreasureGridView>());
			}
		}

		// Since an entry is added for each tab, this holds whenever at least one tab exists.
		if (treasureGridViewDataList.size() > 0) {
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
	 * 左边初始化与其相应的点击事件
	 */

	protected void initGridView() {
		// Fills the first page's grid; its list view was bound in initView.
		adapter = new BabyListenSongClassGridViewAdapter(getActivity(),
				treasureGridViewDataList.get(0));
		grd_treasure.setAdapter(adapter);
		/**
		 * 右边listView的一些Data
		 */

		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no categories on the first page there is no item request, so the dialog is
				// dismissed here instead.
				if (treasureGridViewDataList.get(0).isEmpty()) {
					handler1.sendEmptyMessage(0);// 第一页没有分类，结束加载
					return;
				}
				getTreasureListViewData(
						treasureGridViewDataList.get(0).get(0).getId(), ageId,
						userId2);
			}
		}).start();

		adapter.setSeclection(0);
		adapter.notifyDataSetChanged();
		// Same behaviour as the selected-page listener, but always reads categories from page 0.
		grd_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();

				Log.i("log", position + "");
				pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
				getTreasureListViewData(
						treasureGridViewDataList.get(0).get(position).getId(),
						ageId, userId2);

				// The request above is asynchronous, so this shows held data at the tapped grid
				// index until the response rebuilds the list.
				if (position > treasureListViewData.size() - 1) {

					list.clear();
					listViewAdapter.notifyDataSetChanged();
				} else {
					list.clear();
					List<LibList> list1 = treasureListViewData.get(position)
							.getLibList();
					if (list1 != null) {
						list.addAll(list1);
					}
					listViewAdapter.notifyDataSetChanged();
				}

			}

		});
	}

	/**
	 * ----------------------------------------------------------------------
	 * ------------------------------------------ ListView请求的一些东西
	 * 
	 */
	private void getTreasureListViewData(final int id, final int grade,
			String userId) {

		// Builds the item request for one category, age grade and user; the response fills
		// treasureListViewData and rebuilds the list.
		Params params = new Params();
		params.put("libTypeId", id);
		// Grade 5 stands for "全部", so the grade filter is omitted and items of all ages are
		// returned.
		if (grade != 5) {
			params.put("grade_Id", grade);
		}
		params.put("userId", userId);
		Debuger.d("===============id=" + id + "grade=" + grade + "userId="
				+ userId);
		JSONAsynHttpClient
				.create()
				.post("http://treasury.example:8086/app//lib/libType", params,
						new JSONAsynHttpClient.IJSONRequestCallback() {
							@Override
							public void onReceive(JSON response) {
								// Each response replaces the held data instead of adding to it.
								treasureListViewData.clear();
								treasureListViewData.addAll(JSONUtil
										.parseToList(response.getData(),
												TreasureListView.class));
								
								// 刷新列表，没有数据时显示为空
								ThreadUtil.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										initListView();
									}
								});
								handler1.sendEmptyMessage(0);

							}

							// On failure the list is emptied and the dialog closed, so the loading
							// dialog does not stay up.
							@Override
							public void onError(int status, String error) {
								// 请求失败：清空列表，关闭加载框
								treasureListViewData.clear();
								initListView();
								handler1.sendEmptyMessage(0);
							}
						});

	}

	/**
	 * Dismisses whichever loading dialog pd currently holds; created without a Looper, it posts to
	 * the looper of the thread that constructs the fragment.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};

	/**
	 * 初始化t--listView
	 */
	@SuppressWarnings("static-access")
	private void initListView() {

		// 为右边列表的每一项填充所属分类的名称
		for (int i = 0; i < treasureListViewData.size(); i++) {
			// Item lists may be null, so each one is checked before use.
			if (treasureListViewData.get(i).getLibList() != null) {
				for (int j = 0; j < treasureListViewData.get(i).getLibList()
						.size(); j++) {
					LibList item = treasureListViewData.get(i).getLibList()
							.get(j);
					int lib_type = item.getLib_type();
					// Searches every category on every page for the item's type id; when several
					// match, the last match sets the name.
					for (int n = 0; n < treasureGridViewDataList.size(); n++) {

						for (int m = 0; m < treasureGridViewDataList.get(n)
								.size(); m++) {
							TreasureGridView data = treasureGridViewDataList
									.get(n).get(m);

							if (lib_type == (data.getId())) {
								item.setType_name(data.getName());
							}

						}
					}
				}
			}
		}

		// Flattens all item lists of the response into the single list the adapter shows, e.g.
		// groups of 2 and 3 items give 5 rows.
		list.clear();
		for (int i = 0; i < treasureListViewData.size(); i++) {
			List<LibList> list1 = treasureListViewData.get(i).getLibList();
			if (list1 != null) {
				list.addAll(list1);
			}
		}
		// A new adapter is created on each rebuild with this fragment as its row callback, so
		// onListViewClick receives the row's icon clicks.
		listViewAdapter = new TreasuryStudyListViewAdapter(getActivity(), list);
		listViewAdapter.setCallBack(this);
		lst_treasure.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();
		lst_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击事件

					@SuppressLint("ShowToast")
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						Log.i("log", "onItemClick");

						SharedPreferences settings1 = getActivity()
								.getSharedPreferences("study",
										Context.MODE_PRIVATE);
						// Downloaded state is a boolean per item stored under "lib_id_boolean"
						// followed by the item id.
						boolean isdown2 = settings1.getBoolean("lib_id_boolean"
								+ list.get(position).getLib_id(), false);
						// Plays the local copy only when it is marked downloaded and its name
						// resolves inside the cache root; otherwise the item is streamed from its
						// URL.
						if (isdown2 && isUnderCacheRoot(list.get(position).getLib_name())) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");

							// The local path is the cache root followed directly by the item name,
							// and any "LocalStorage" segment is replaced with "treasure".
							String localFilePath = "" + "file://"
									+ LocalStorage.getInstance().getCacheRoot()
									+ list.get(position).getLib_name();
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
									.getLib_id());// 点击量的统计
						} else {

							// Items without a URL do nothing on click and add no click count.
							String uri = list.get(position).getUrl();
							if (uri != null) {
								Log.i("log", uri);
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								if (uri.endsWith("mp3")) {
									intent.setDataAndType(Uri.parse(uri),
											"audio/mp3");
								} else {
									intent.setDataAndType(Uri.parse(uri),
											"audio/*");
								}
								startActivity(intent);
								treasureCollection.addCount(list
										.get(position).getLib_id());// 点击量的统计

							}
						}
					}
				});

	}

	/**
	 * True only when name, resolved against the canonical cache root, lies strictly inside it:
	 * with root /a/cache, "s.mp3" gives /a/cache/s.mp3 and true, "../s.mp3" gives /a/s.mp3 and
	 * false, and an empty name resolves to the root itself and gives false.
	 */
	private static boolean isUnderCacheRoot(String name) {
		if (name == null) {
			return false;
		}
		try {
			File base = new File(String.valueOf(LocalStorage.getInstance()
					.getCacheRoot())).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// Appending the separator stops a sibling such as /a/cache2 from matching the root
			// /a/cache.
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Called with a new age id; reloads items for the first category of the first page only,
	 * whatever page is shown.
	 */
	public void getListViewData(int id) {
		Log.i("log", "babyStudyFragment" + id);
		ageId = id;
		// Returns before any request when categories have not loaded yet or the first page has
		// none.
		if (treasureGridViewDataList.isEmpty() || treasureGridViewDataList.get(0).isEmpty()) {
			return;// 第一页没有分类，无列表可加载
		}
		// The dialog is shown only when tabs exist, because handler1 later dismisses whatever pd
		// holds.
		if (tabList.size() > 0) {
			pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		}
		getTreasureListViewData(treasureGridViewDataList.get(0).get(0).getId(),
				id, userId2);
	}

	@Override
	public void onStatusChanged(int progress) {
		// Updates the bar of the row whose download started last.
		progressBar.setProgress(progress);
	}

	@Override
	public void onStatusFinished() {
		// Sends the completion message without a row view in obj.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}

	/**
	 * Applies download results on the looper it was created on; obj carries the row's download
	 * icon view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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

	@Override
	public void onListViewClick(View v, final int position) {

		// Both preference handles point at the "study" store; the editor is kept for the download
		// callback, which commits later.
		SharedPreferences settings = getActivity().getSharedPreferences(
				"study", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		SharedPreferences settings1 = getActivity().getSharedPreferences(
				"study", Context.MODE_PRIVATE);
		boolean isdown = settings1.getBoolean("lib_id_boolean"
				+ list.get(position).getLib_id(), false);

		// Stored so the share case can read the item at this position.
		index = position;
		final LibList item = list.get(position);

		switch (v.getId()) {
		// 收藏
		case R.id.img_liked: {
			// The icon and local flag change at once, while the server call runs on the thread
			// pool afterwards.
			if (list.get(position).isCollection()) {

				list.get(position).setCollection(false);
				ImageView viewCollection = (ImageView) v;
				viewCollection.setImageResource(R.drawable.img_cancel_collection);
				Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT)
						.show();

				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						treasureCollection.cancelCollection(
								item.getLib_id(), userId2);

					}
				});
			} else {
				list.get(position).setCollection(true);
				ImageView viewCollection = (ImageView) v;
				viewCollection.setImageResource(R.drawable.img_collection);
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						treasureCollection.collection(item.getLib_id(), userId2);

					}
				});
			}
			break;
		}
		// 下载-----------------------------------------------------------------------
		case R.id.img_download: {
			Debuger.d("R.id.img_download");
			Debuger.d(list.get(position).isDownLoad());
			listViewDown = (ImageView) v;
			progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);
			// A second tap on a downloaded item clears its flag and shows the download arrow
			// again, then opens the local copy when its name resolves inside the cache root.
			if (isdown) {
				listViewDown.setImageResource(R.drawable.arrow);
				editor.putBoolean(
						"lib_id_boolean" + list.get(position).getLib_id(),
						false);
				editor.commit();
				Debuger.d("已下载 本地播放");
				if (!isUnderCacheRoot(list.get(index).getLib_name())) {
					break;
				}
				
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");

				String localFilePath = "" + "file://"
						+ LocalStorage.getInstance().getCacheRoot()
						+ list.get(index).getLib_name();
				if (localFilePath.contains("LocalStorage")) {
					localFilePath = localFilePath.replace(
							"LocalStorage", "treasure");
				}
				Uri uri1 = Uri.parse(localFilePath);
				if (localFilePath.endsWith("mp3")) {
					intent.setDataAndType(uri1, "audio/mp3");
				} else {
					intent.setDataAndType(uri1, "audio/*");
				}
				startActivity(intent);
			} else {
				// Hides the download icon and shows the row's progress bar, which was stored in
				// the icon's tag under the progress bar id.
				listViewDown.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// 进度与完成只作用于本条目，下载完成后才记为已下载
				final TreasureCollection download = new TreasureCollection();
				// The row progress object is bound to this handler, row and icon; on finish it
				// stores the flag and id in preferences and marks the item downloaded before the
				// base class reports completion.
				download.setUpdateProgress(new TreasureCollection.RowProgress(handler, position, v) {
					@Override
					public void onStatusFinished() {
						editor.putBoolean("lib_id_boolean" + item.getLib_id(), true);
						editor.putInt("lib_id" + item.getLib_id(), item.getLib_id());
						editor.commit();
						item.setDownLoad(true);
						super.onStatusFinished();
					}
				});
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						String httpUrl = item.getUrl();
						// The file is fetched only when it has a URL and its name resolves inside
						// the cache root, while the download record is sent to the server either
						// way.
						if (httpUrl != null
								&& isUnderCacheRoot(item.getLib_name())) {
							download.downLoad(httpUrl,
									// 点击下载
									item.getLib_id(), item.getLib_name());
						}
						treasureCollection.recordDownLoad(item.getLib_id(), userId2);

					}
				});

			}
			break;
		}

		case R.id.iv_share: {
		
				// Opens the share screen with "listen" set to 2 and the item passed as a
				// Serializable under "play1".
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						ShareActivity.class);
				intent.putExtra("listen", 2);
				
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("play1",list.get(index));
				
				intent.putExtras(mBundle);
				startActivity(intent);
			
			break;
		}
		default:
			break;
		}
	}
}
