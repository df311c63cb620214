/*
 * Builds the children's listening screen: it posts for the tab titles, then on the main thread
 * inflates one ViewPager page per title and links it to a TabPageIndicator. A worker thread then
 * fetches each tab's category grid synchronously, one request per tab and in tab order, before
 * showing the first page's grid and loading the list for its first category. Selecting a page or a
 * grid cell posts for that category's items, filtered by the static ageId and sent with the stored
 * user id. List rows can play (a local file once downloaded, otherwise the stream URL), toggle
 * favourites, download with per-row progress, or open sharing. State is shared through the
 * parallel tabList/titleList/treasureGridViewDataList lists, the list backing the row adapter, and
 * the "pageSelected" and "listen" SharedPreferences, while the ProgressDialog pd is shown before
 * loads and dismissed through handler1.
 */
package com.brivivan.treasurynew.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.alviro.xui_1.net.json.JSONAsynHttpClient.IJSONRequestCallback;
import com.alviro.xui_1.net.json.JSONSyncHttpClient;
import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.JSONUtil;
import com.alviro.xui_1.util.ThreadUtil;
import com.alviro.xui_1.view.RoundProgressBar;
import com.brivivan.treasury.adapter.BabyListenSongClassGridViewAdapter;
import com.brivivan.treasury.adapter.TreasuryListViewAdapter;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.activity.ShareActivity;
import com.brivivan.treasurynew.model.LibList;
import com.brivivan.treasurynew.model.TreasureGridView;
import com.brivivan.treasurynew.model.TreasureListView;
import com.brivivan.treasurynew.model.TreasureTitle;
import com.brivivan.treasurynew.utils.TreasureCollection;
import com.brivivan.treasurynew.utils.TreasureCollection.UpdateProgress;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 宝贝听听主页面
 */
@SuppressLint("InflateParams")
public class BabyListenFragment extends AbstractFragment implements
		TreasuryListViewAdapter.CallBackListView, UpdateProgress {

	/**
	 * Read in onCreate from the "userId" preferences under key "userId2", falling back to an empty
	 * string; it is sent with every list request and every favourite and download record call.
	 */
	private String userId2;

	// 进度条的进度
	private RoundProgressBar progressBar;
	// 异步加载框
	private ProgressDialog pd;
	// list对应图片的颜色
	private int[] mColorBgArray;

	/**
	 * Message codes for handler; STATUS_DOWNLOADING is accepted there but does nothing.
	 */
	public static final int STATUS_DOWNLOAD_COMPLETE = 0x03;
	public static final int STATUS_DOWNLOADING = 0x02;

	// 年龄段的id
	private static int ageId = 5;
	// 顶部左边年龄选择的按钮
	private TextView textViewAge;
	// viewpager指示器
	private TabPageIndicator baby_listen_indicator;
	// viewpager
	private ViewPager baby_listen_viewpager;

	/**
	 * Built in initView from viewList and titleList, which are filled in the same order as
	 * tabList, so page i shows title i.
	 */
	LooperViewPagerAdapter viewAdapter;
	// grid的颜色
	private List<Integer> colors = new ArrayList<Integer>();
	// 标题的数据源
	private List<TreasureTitle> tabList = new ArrayList<TreasureTitle>();
	// viewpage的页面的集合
	private List<View> viewList = new ArrayList<View>();
	// 一个viewpager里面的值
	private View view = null;

	private List<String> titleList = new ArrayList<String>();

	// listview的数据源
	List<TreasureListView> treasureListViewData = new ArrayList<TreasureListView>();
	// gridview的数据源
	private List<ArrayList<TreasureGridView>> treasureGridViewDataList = new ArrayList<ArrayList<TreasureGridView>>();
	// listview处理之后的数据源
	private List<LibList> list = new ArrayList<LibList>();
	// 宝藏列表中的各个条目
	private GridView grd_treasure;
	// 宝藏列表
	private ListView lst_treasure;

	private TreasuryListViewAdapter listViewAdapter = null;

	private BabyListenSongClassGridViewAdapter adapter;

	/**
	 * Shared instance for play counts, favourites and download records; each download click
	 * creates its own separate TreasureCollection.
	 */
	private TreasureCollection treasureCollection = new TreasureCollection();

	private ImageView listViewDown;

	/**
	 * Set to the clicked row in onListViewClick and used to build the local path when a downloaded
	 * row is played.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown as soon as the fragment is created and closed by handler1 or by a failed title
		// request.
		pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		//获取userid
		userId2 = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getString("userId2", "");
	}

	@Override
	protected int getFragmetLayout() {
		return R.layout.fragment_babylisten;
	}

	@Override
	protected void initialWidget() {
		super.initialWidget();
		baby_listen_indicator = (TabPageIndicator) view_root
				.findViewById(R.id.baby_listen_indicator);
		baby_listen_viewpager = (ViewPager) view_root
				.findViewById(R.id.baby_listen_viewpager);
		// Looked up in the host activity's layout rather than in view_root, so the age button must
		// be part of the activity.
		textViewAge = (TextView) getActivity().findViewById(R.id.tv_ages);
	}

	/**
	 * 获取年龄id
	 */
	@Override
	protected void getAgeId() {
		// 判断 textViewAge text发生改变的状态, 再根据情况判断为哪个年龄段;
		String age = textViewAge.getText().toString();
		// Maps the visible label to an id, e.g. "4-5岁" gives 3 and "全部" gives 5; an unmatched
		// label leaves the previous static value, because ageId is shared by every instance.
		if (age.equals("0-3岁")) {
			ageId = 1;
		} else if (age.equals("3-4岁")) {
			ageId = 2;
		} else if (age.equals("4-5岁")) {
			ageId = 3;
		} else if (age.equals("5-6岁")) {
			ageId = 4;
		} else if (age.equals("全部")) {
			ageId = 5;
		}

		// Every age change reloads the titles, and a non-empty reply runs initView again.
		getTabDataFromServer();
		Debuger.d("log", ageId + "=====================void getAgeId()==============================");
	}

	/**
	 * 初始化相关数据
	 */
	private void initView() {
		mColorBgArray = new int[8];
		mColorBgArray[0] = R.color.gridview_color1;
		mColorBgArray[1] = R.color.gridview_color2;
		mColorBgArray[2] = R.color.gridview_color3;
		mColorBgArray[3] = R.color.gridview_color4;
		mColorBgArray[4] = R.color.gridview_color5;
		mColorBgArray[5] = R.color.gridview_color6;
		mColorBgArray[6] = R.color.gridview_color7;
		mColorBgArray[7] = R.color.gridview_color8;

		// 添加颜色
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color1));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color2));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color3));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color4));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color5));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color6));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color7));

		// One inflated page per tab; initView only runs when tabList is non-empty, so get(0) below
		// has a page to read.
		for (int i = 0; i < tabList.size(); i++) {
			View view = layoutInflater.inflate(R.layout.baby_listen_viewpager,
					null);
			viewList.add(view);
		}

		// The first page's grid and list become the current targets; onPageSelected repoints both
		// fields whenever the page changes.
		view = viewList.get(0);
		// 分类的Grid
		grd_treasure = (GridView) view.findViewById(R.id.grd_treasure);
		// 点击对应的位置的数据列表
		lst_treasure = (ListView) view.findViewById(R.id.lst_treasure);

		viewAdapter = new LooperViewPagerAdapter(viewList, titleList);

		baby_listen_viewpager.setAdapter(viewAdapter);
		baby_listen_indicator.setViewPager(baby_listen_viewpager);

		// viewpager指示器选中监听
		baby_listen_indicator
				.setOnPageChangeListener(new OnPageChangeListener() {

					private BabyListenSongClassGridViewAdapter adapter;

					@Override
					public void onPageSelected(final int page) {
						// 传递arg0参数
						SharedPreferences sh = getActivity()
								.getSharedPreferences("pageSelected", Context.MODE_PRIVATE);
						Editor edit = sh.edit();
						edit.putInt("arg0", page);
						edit.commit();

						Debuger.d("============被选中的页数============="+ page);
						Log.i("log", "onPageSelected");
						View view = null;
						view = viewList.get(page);
						// 分类的Grid
						grd_treasure = (GridView) view
								.findViewById(R.id.grd_treasure);
						// 点击对应的位置的数据列表
						lst_treasure = (ListView) view
								.findViewById(R.id.lst_treasure);

						// Indexing by page relies on treasureGridViewDataList holding one entry
						// per tab, which holds because a failed grid request still adds an empty
						// entry.
						adapter = new BabyListenSongClassGridViewAdapter(
								getActivity(), treasureGridViewDataList.get(page));
						grd_treasure.setAdapter(adapter);
						adapter.setSeclection(0);
						adapter.notifyDataSetChanged();
						grd_treasure
								.setOnItemClickListener(new OnItemClickListener() {

									@SuppressLint("ResourceAsColor")
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										adapter.setSeclection(position);
										adapter.notifyDataSetChanged();

										SharedPreferences sh2 = getActivity()
												.getSharedPreferences(
														"pageSelected", Context.MODE_PRIVATE);
										int selectedPage = sh2.getInt("arg0", 0);
										Debuger.d("===============传递过来的arg0===============",selectedPage);
										pd = ProgressDialog.show(getActivity(),
												"", "加载中，请稍后……");
										// Starts the list request for the clicked category on the
										// stored page; the lines after it refill the list from
										// whatever treasureListViewData holds now, and
										// initListView rebuilds it again when the reply arrives.
										getTreasureListViewData(
												treasureGridViewDataList
														.get(selectedPage).get(position)
														.getId(), ageId,
												userId2);

										// Example: if treasureListViewData holds 2 groups and
										// position is 3, the list is emptied; with position 1 it
										// shows group 1's items.
										if (position > treasureListViewData
												.size() - 1) {
											list.clear();

											listViewAdapter
													.notifyDataSetChanged();
										} else {
											list.clear();
											List<LibList> list2 = treasureListViewData
													.get(position)
													.getLibList();
											if (list2 != null) {
												list.addAll(list2);
											}

											listViewAdapter
													.notifyDataSetChanged();
										}

									}
								});

						// Returning here skips showing the dialog, so nothing is left waiting for
						// a reply that is never requested.
						if (treasureGridViewDataList.get(page).isEmpty()) {
							return;// 该页没有分类，无列表可加载
						}
						pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
						// 根据pager选中回传的页数更新数据
						new Thread(new Runnable() {

							@Override
							public void run() {
								// 默认为选中的第一个
								getTreasureListViewData(treasureGridViewDataList
										.get(page).get(0).getId(), ageId,
										userId2);
							}
						}).start();
					}

					/**
					 * 滑动过程中
					 */
					@Override
					public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
					}

					/**
					 * 滑动过程中 滑动状态改变
					 */
					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		// Runs only after the pager is set up, because the synchronous grid requests block and
		// initGridView needs grd_treasure to exist.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getTreasureGridViewData();
			}
		}).start();
	}

	/**
	 * 从服务器获取标题的数据
	 */
	private void getTabDataFromServer() {

		// Titles are always requested under the fixed parent id "1".
		Params params = new Params();
		params.put("libParentId", "1");
		JSONAsynHttpClient.create().post(
				"http://api.example:8086/app//lib/libTypeId", params,
				new IJSONRequestCallback() {

					@Override
					public void onReceive(JSON data) {

						Debuger.d("获取标题的数据", "=====================" + data.toString() + "============================");
						// Clearing before adding keeps a repeat call after an age change from
						// appending a second copy of the titles.
						tabList.clear();

						tabList.addAll(JSONUtil.parseToList(data.getData(),
								TreasureTitle.class));
						titleList.clear();
						for (TreasureTitle lib : tabList) {
							titleList.add(lib.getName());
						}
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
					public void onError(int errorCode, String errorMessage) {
						// A failed title request only closes the dialog; the pager is left as it
						// was.
						pd.dismiss();
					}
				});
	}

	private void getTreasureGridViewData() {
		Debuger.d("getTreasureGridViewData");
		// Loops over titleList but reads tabList; both come from the same reply and have the same
		// length.
		for (int i = 0; i < titleList.size(); i++) {

			Params paramsGrid = new Params();
			Debuger.d("=======================参数"+ tabList.get(i).getId()+ "======================");
			paramsGrid.put("libTypeId", tabList.get(i).getId());
			JSON responseGrid = null;
			try {
				// Blocking POST, one per tab in order, so grid list index i always matches tab i.
				responseGrid = JSONSyncHttpClient.create().post(
						"http://api.example:8086/app//lib/libTypeSonId",
						paramsGrid);
				Debuger.d("=================================responseGrid.toString"
						+ responseGrid.toString()
						+ "==============");
				List<TreasureGridView> data = new ArrayList<TreasureGridView>();
				data.addAll(JSONUtil.parseToList(responseGrid.getData(),
						TreasureGridView.class));
				// The cast holds because data was created as an ArrayList.
				treasureGridViewDataList.add((ArrayList<TreasureGridView>) data);
			} catch (HttpRequestException e) {
				e.printStackTrace();
				// 占位，使分类列表与标题页一一对应
				treasureGridViewDataList.add(new ArrayList<TreasureGridView>());
			}
		}

		// The grid is bound on the main thread because initGridView touches views.
		if (treasureGridViewDataList != null) {

			ThreadUtil.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					initGridView();
				}
			});
		}

	}

	/**
	 * 初始化分类的Grid
	 */
	protected void initGridView() {
		// The first page's categories fill the initial grid; later pages are bound in
		// onPageSelected.
		adapter = new BabyListenSongClassGridViewAdapter(getActivity(),
				treasureGridViewDataList.get(0));
		grd_treasure.setAdapter(adapter);

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (treasureGridViewDataList.get(0).isEmpty()) {
					handler1.sendEmptyMessage(0);// 第一页没有分类，结束加载
					return;
				}
				// 默认为选中的第一个
				getTreasureListViewData(treasureGridViewDataList.get(0).get(0)
						.getId(), ageId, userId2);
			}
		}).start();
		// The tab indicator only becomes visible once the grid data has arrived.
		baby_listen_indicator.setVisibility(View.VISIBLE);
		adapter.setSeclection(0);
		adapter.notifyDataSetChanged();

		grd_treasure.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();

				// 传递过来的pager的页数
				SharedPreferences sh = getActivity().getSharedPreferences(
						"pageSelected", Context.MODE_PRIVATE);
				int selectedPage = sh.getInt("arg0", 0);
				Debuger.d("===============传递过来的arg0===============",selectedPage);
				pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");

				getTreasureListViewData(treasureGridViewDataList.get(0)
						.get(position).getId(), ageId, userId2);

				if (position > treasureListViewData.size() - 1) {
					list.clear();

					listViewAdapter.notifyDataSetChanged();
				} else {
					list.clear();
					List<LibList> list2 = treasureListViewData.get(position)
							.getLibList();
					if (list2 != null) {
						list.addAll(list2);
					}

					listViewAdapter.notifyDataSetChanged();
				}

			}
		});

	}

	/**
	 * Any message closes the loading dialog; a Handler created without a Looper binds to the
	 * thread that builds the fragment, so dismiss runs on that thread.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
		};
	};

	/**
	 * Posts one category's items; ageId 5 means all ages and omits grade_Id, so ageId 3 sends
	 * grade_Id=3 while 5 sends no grade filter.
	 */
	private void getTreasureListViewData(final int id, int grade,
			final String user_id) {
		Params params = new Params();
		params.put("libTypeId", id);
		if (grade != 5) {// 判断是否为 全部 提交参数
			params.put("grade_Id", grade);
		}
		params.put("userId", user_id);
		JSONAsynHttpClient.create().post(
				"http://api.example:8086/app//lib/libType", params,
				new IJSONRequestCallback() {

					@Override
					public void onReceive(JSON data) {
						// The reply replaces the previous results rather than adding to them.
						treasureListViewData.clear();
						treasureListViewData.addAll(JSONUtil.parseToList(
								data.getData(), TreasureListView.class));
						// 刷新列表，没有数据时显示为空
						ThreadUtil.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								initListView();
							}
						});
						// The dialog is closed after the list refresh has been queued.
						handler1.sendEmptyMessage(0);
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						// 请求失败：清空列表，关闭加载框
						treasureListViewData.clear();
						// On failure the data is emptied, so the rebuilt list shows no rows
						// instead of the previous category's items.
						initListView();
						handler1.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * 初始化listview 的 数据
	 */
	private void initListView() {
		// The adapter below needs getActivity(), which a detached fragment no longer has.
		if (!isAdded()) {
			return;// 回复到达时已切换到其他页
		}

		// Each item's type_name is filled by matching its lib_type against every category id on
		// every page; if several match, the last match wins. Example: lib_type 12 and a category
		// with id 12 named "儿歌" gives type_name "儿歌".
		for (int i = 0; i < treasureListViewData.size(); i++) {

			if (treasureListViewData.get(i).getLibList() != null) {
				for (int j = 0; j < treasureListViewData.get(i).getLibList()
						.size(); j++) {

					LibList item = treasureListViewData.get(i).getLibList()
							.get(j);

					boolean isCollection = item.isCollection();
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
		}

		// All groups are flattened, in order, into the single list behind the row adapter.
		list.clear();
		for (int i = 0; i < treasureListViewData.size(); i++) {
			List<LibList> list2 = treasureListViewData.get(i).getLibList();
			if (list2 != null) {
				list.addAll(list2);
			}
		}
		// A new adapter is made on every rebuild, with this fragment as the callback so row
		// buttons reach onListViewClick.
		listViewAdapter = new TreasuryListViewAdapter(getActivity(), list);
		listViewAdapter.setCallBack(this);
		lst_treasure.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();

		lst_treasure.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				SharedPreferences share = getActivity()
						.getSharedPreferences("listen", Context.MODE_PRIVATE);
				// Downloads are recorded in "listen" under "lib_id" plus the id, holding the id
				// itself; e.g. id 42 stores "lib_id42"=42, and the default 0 marks the row as not
				// downloaded.
				int lib_id = getActivity()
						.getSharedPreferences("listen", Context.MODE_PRIVATE)
						.getInt("lib_id" + list.get(position).getLib_id(), 0);

				Log.i("log", "onItemClick");
				if (lib_id == list.get(position).getLib_id()) {
					// Id 0 is excluded because it would match the default value of 0 from the
					// preference lookup.
					if (list.get(position).getLib_id() != 0
							&& isPlainLibName(list.get(position).getLib_name())) {
						Intent intent = new Intent("android.intent.action.VIEW");
						String localFilePath = "file://"
								+ LocalStorage.getInstance().getCacheRoot()
								+ list.get(position).getLib_name();

						// Replaces each occurrence of "LocalStorage" in the path with "treasure".
						if(localFilePath.contains("LocalStorage")){
							  localFilePath = localFilePath.replace("LocalStorage", "treasure");  
						}
						Debuger.d("==========播放的本地路径===========" + localFilePath
								+ "============================");
						Uri uri = Uri.parse(localFilePath);
						if (localFilePath.endsWith("mp3")) {
							intent.setDataAndType(uri, "audio/mp3");
						} else {
							intent.setDataAndType(uri, "audio/*");
						}
						startActivity(intent);//发送意图
						//add数量统计
						treasureCollection.addCount(list.get(position).getLib_id());
					}

				} else {
					// Rows not recorded as downloaded stream from their URL; a null URL makes the
					// click do nothing.
					final String uri = list.get(position).getUrl();
					Debuger.d("==========播放的网络===========" + uri+ "============================");
					if (uri != null) {
						Log.i("log", uri);
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.parse(uri), "audio/mp4");
						startActivity(intent);
						
						treasureCollection.addCount(list.get(position).getLib_id());
					}
				}
			}
		});
	}

	@Override
	public void onListViewClick(View v, final int position) {
		// share and share2 open the same "listen" preferences.
		SharedPreferences share = getActivity().getSharedPreferences("listen",Context.MODE_PRIVATE);
		final Editor editor = share.edit();
		SharedPreferences share2 = getActivity().getSharedPreferences("listen",Context.MODE_PRIVATE);
		// The download flag is stored under "lib_id_boolean" plus the id and defaults to false.
		boolean isdown = share2.getBoolean("lib_id_boolean"+ list.get(position).getLib_id(), false);
		index = position;
		// Captured as final so the background runnables and the progress callback keep working on
		// this item even if the list is later rebuilt.
		final LibList item = list.get(position);
		switch (v.getId()) {

		case R.id.img_liked:
			// The icon, the model and the toast change at once, and the server call runs on the
			// pool afterwards without its result being checked.
			if (list.get(position).isCollection()) {
				list.get(position).setCollection(false);
				ImageView imageView = (ImageView) v;
				imageView.setImageResource(R.drawable.img_cancel_collection);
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
				ImageView imageView = (ImageView) v;
				imageView.setImageResource(R.drawable.img_collection);
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {

						treasureCollection.collection(
								item.getLib_id(), userId2);
					}
				});
			}

			break;
		case R.id.img_download:
			Debuger.d("R.id.img_download");
			Debuger.d(list.get(position).isDownLoad());
			
			listViewDown = (ImageView) v;
			progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);

			// 逻辑：点击下载按钮， 下载true, 下载图标隐藏，进度条显示
			// 下载完成， 进度条隐藏，下载图标显示变为播放图标
			// 已下载时：再次点击播放本地文件

			if (isdown) {
				// For a downloaded row the button is disabled, the boolean flag is cleared in
				// preferences and in the model, and the local file is played; the "lib_id" entry
				// is kept, so a row click still plays locally.
				listViewDown.setEnabled(false);
				editor.putBoolean("lib_id_boolean" + list.get(position).getLib_id(), false);
				editor.commit();
				list.get(position).setDownLoad(false);
				Intent intent = new Intent("android.intent.action.VIEW");
				String localFilePath = "file://"
						+ LocalStorage.getInstance().getCacheRoot()
						+ list.get(index).getLib_name();
				if(localFilePath.contains("LocalStorage")){
					  localFilePath = localFilePath.replace("LocalStorage", "treasure");  
				}
				Debuger.d("=========播放的本地路径===============" + localFilePath);
				Uri uri = Uri.parse(localFilePath);
				intent.setDataAndType(uri, "audio/mp3");
				// Playback only starts when the name has no ".." segment.
				if (isPlainLibName(list.get(index).getLib_name())) {
					startActivity(intent);
				}
			} else {

				list.get(position).setDownLoad(true);

				listViewDown.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// 后台下载，进度与完成只作用于本条目

				final TreasureCollection download = new TreasureCollection();
				// The progress callback is tied to this row's position and view, and the override
				// writes both preference keys in one commit before the row's own completion
				// handling runs.
				download.setUpdateProgress(new TreasureCollection.RowProgress(handler, position, v) {
					@Override
					public void onStatusFinished() {
						// 下载完成后才记为已下载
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
						// The file is fetched only when there is a URL and a plain name; the
						// download is recorded on the server in either case.
						if (httpUrl != null
								&& isPlainLibName(item.getLib_name())) {

							download.downLoad(httpUrl, item.getLib_id(),
									item.getLib_name());
						}
						treasureCollection.recordDownLoad(
								item.getLib_id(), userId2);
					}

				});
			}

			break;
		case R.id.iv_share:

			Intent intent = new Intent();
			intent.setClass(getActivity(), ShareActivity.class);
			// ShareActivity receives "listen"=2 and the row item serialized under "play1".
			intent.putExtra("listen", 2);
			Bundle mBundle = new Bundle();
			// 传递当前条目
			mBundle.putSerializable("play1", list.get(position));
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 文件名不得包含上级目录，保证文件位于缓存目录之内
	 */
	private static boolean isPlainLibName(String name) {
		// A missing name is never accepted.
		if (name == null) {
			return false;
		}
		// Both the raw and the URL-decoded form are checked, so "%2E%2E/x" fails after decoding to
		// "../x".
		String[] candidates = { name, Uri.decode(name) };
		for (String candidate : candidates) {
			// Splits on forward slash or backslash; "a/../b" gives "a", "..", "b" and fails, while
			// "a..b" passes because only a whole ".." segment is rejected.
			for (String part : candidate.split("[/\\\\]")) {
				if (part.equals("..")) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onStatusChanged(int progress) {

		// Updates the progress bar taken from the most recently clicked download row.
		progressBar.setProgress(progress);

	}

	@Override
	public void onStatusFinished() {
		// Posts the completion code so the view change happens on the handler's thread rather than
		// the downloading one.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Completion and failure both pass msg.obj, cast to View, to the matching RowProgress
			// static helper.
			if (msg.what == STATUS_DOWNLOAD_COMPLETE) {
				// obj 为完成的条目的下载图标，下载完成变为播放按钮
				TreasureCollection.RowProgress.finished((View) msg.obj);

				Debuger.d("===========================下载完成====================================");
			} else if (msg.what == TreasureCollection.STATUS_DOWNLOAD_FAILED) {
				TreasureCollection.RowProgress.failed((View) msg.obj);
			} else if (msg.what == STATUS_DOWNLOADING) {
			}

		}
	};

	/**
	 * 按年龄刷新列表数据
	 */
	public void getListViewData(int age_id) {
		// Stores the age on the static field so later page and grid loads use it too.
		ageId = age_id;
		Log.i("log", "babyListenFragment" + age_id);
		// With no tabs, or no categories on the first page, get(0) would throw, so nothing is
		// loaded.
		if (treasureGridViewDataList.isEmpty() || treasureGridViewDataList.get(0).isEmpty()) {
			return;// 第一页没有分类，无列表可加载
		}
		int grid_id = treasureGridViewDataList.get(0).get(0).getId();
		// 默认为选中的第一个
		getTreasureListViewData(
				treasureGridViewDataList.get(0).get(0).getId(), ageId,
				userId2);
	}

}
