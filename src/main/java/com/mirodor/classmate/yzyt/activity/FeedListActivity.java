/*
 * Hosts the class feed screen: a FeedFragment whose presenter, the inner FeedPresenterImpl, loads,
 * caches and edits feed posts for the class held by ClassesManager. A popup menu picks the feed
 * category, whose id becomes the presenter's feedType, and each pick re-attaches the presenter to
 * start a refresh. Comment, like and delete actions go to the server first and, on success, change
 * the fragment's list in place, notify the view and write the whole list to LocalStorage under a
 * key per category. The presenter's feedRecord map of feed UIDs links a full refresh to later page
 * loads so that posts already shown are not appended twice.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alviro.circleFriends.FeedFragment;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.circleFriends.model.FeedFavourite;
import com.alviro.circleFriends.model.UserInfo;
import com.alviro.circleFriends.mvpview.MvpFeedView;
import com.alviro.circleFriends.presenter.BaseFragmentPresenter;
import com.alviro.circleFriends.presenter.IFeedPresenter;
import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui_1.util.StringUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.util.XUIUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.Classes;
import com.mirodor.classmate.yzyt.model.CommonListItem;
import com.mirodor.classmate.yzyt.widgets.SingleSelectedPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedListActivity extends AbstractActivity {

	FeedFragment fragment_feeds;

	FeedPresenterImpl feedPresenter;

	SingleSelectedPopupMenu popupMenu;

	List<CommonListItem> menuList = new ArrayList<CommonListItem>();

	LocalStorage storage = LocalStorage.getInstance();

	BriviVanAPI api = BriviVanAPI.getInstance();

	/**
	 * Read once when the activity object is built; every feed request uses this class's id.
	 */
	Classes selectedClass = ClassesManager.getInstance().get();
	private String userName;

	/**
	 * Answers ACTION_FEED_POST_FINISH by re-attaching the presenter after a 4000 ms delay, which
	 * starts a new refresh of the current category.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ThreadUtil.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// 刷新数据,延时处理
					feedPresenter.attach(FeedListActivity.this);
				}
			},4000);
		}
	};

	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle("班级圈(全部)");
		userName=getIntent().getStringExtra("userName");
		// Stores the userName extra from the launching intent in the "name" preferences under the
		// key userName.
		SharedPreferences settings = getSharedPreferences("name", Context.MODE_PRIVATE);  

        SharedPreferences.Editor editor = settings.edit();  

        // 以键值对的方式存储数据  

        editor.putString("userName", userName);  
        editor.commit();
		img_headRight.setImageResource(R.drawable.white_plus);
		img_headRight.setOnClickListener(this);
		viewFinder.findViewById(R.id.img_narrow_down).setOnClickListener(this);
		txt_headTitle.setOnClickListener(this);

		// Each item's id is the feed type sent to the server and used in the cache key; the list
		// order matches the popup positions read in the listener below.
		menuList.add(new CommonListItem(0, "全部"));
		menuList.add(new CommonListItem(1, "照片"));
		menuList.add(new CommonListItem(2, "课程"));
		menuList.add(new CommonListItem(3, "食谱"));
		menuList.add(new CommonListItem(4, "宝库"));

		popupMenu = new SingleSelectedPopupMenu(view_root, menuList);
		popupMenu.setTitle("选择分类");
		popupMenu.setOnSelectedItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupMenu.dismiss();
				txt_headTitle.setText("班级圈("
						+ menuList.get(position).getTitle() + ")");
				// Sets the type before attach, so the refresh that attach starts requests the
				// newly chosen category.
				feedPresenter.setFeedType(menuList.get(position).getId());
				feedPresenter.attach(FeedListActivity.this);
			}
		});

		fragment_feeds = new FeedFragment();
		// The presenter and fragment hold each other: the presenter gets the fragment as its view,
		// and the fragment gets the presenter.
		feedPresenter = new FeedPresenterImpl(fragment_feeds);
		fragment_feeds.setPresenter(feedPresenter);
		getFragmentManager().beginTransaction()
				.replace(R.id.feeds_container, fragment_feeds).commit();

		IntentFilter filter = new IntentFilter(
				BroadcastConstant.ACTION_FEED_POST_FINISH);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The arrow and the title both open the category menu.
		case R.id.img_narrow_down:
		case R.id.txt_head_title:
			popupMenu.show();
			break;
		case R.id.img_head_right:
			startActivity(new Intent(this, PostFeedActivity.class));
			break;
		}
	}

	protected int getContentLayout() {
		return R.layout.activity_feed_list;
	}

	class FeedPresenterImpl extends BaseFragmentPresenter<List<Feed>> implements
			IFeedPresenter {

		/**
		 * 0 matches the first menu item, so the screen starts on that category.
		 */
		int feedType = 0;

		/**
		 * Maps feed UID to feed for the posts currently listed; loadDataFromServer and
		 * loadDataFromDB fill it, and loadMoreData reads it to skip duplicates.
		 */
		volatile Map<String, Feed> feedRecord = new HashMap<String, Feed>();

		MvpFeedView feedView;

		FeedPresenterImpl(MvpFeedView feedView) {
			this.feedView = feedView;
		}

		public void setFeedType(int feedType) {
			this.feedType = feedType;
		}

		@Override
		public void attach(Context context) {
			super.attach(context);
			// After the base attach, tells the view a refresh has begun.
			feedView.onRefreshStart();
		}

		@Override
		public void detach() {

		}

		@Override
		public UserInfo getCurrentUser() {
			return UserManager.getInstance().get();
		}

		@Override
		public void postComments(final FeedComment comment) {
			api.postFeedComment(comment, new IRequestListener<JSON>() {

				@Override
				public void onError(int code, String message) {
					ToastUtil.showShort("添加评论失败");
					Debuger.e("添加评论失败", code, message);
				}

				@Override
				public void onReceive(JSON response) {
					// The comment is added locally only after the server accepts it, and only to
					// the first feed with the same message id.
					for (Feed feed : feedView.getSource()) {
						if (feed.getMessageId() == comment.getMessageId()) {
							feed.getComments().add(comment);
							break;
						}
					}
					feedPresenter.attach(FeedListActivity.this);
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});

		}

		@Override
		public void deleteComments(final FeedComment comment) {
			api.deleteFeedComment(comment, new IRequestListener<JSON>() {

				@Override
				public void onError(int code, String message) {
					ToastUtil.showShort("删除评论失败");
				}

				@Override
				public void onReceive(JSON response) {
					// Removes the passed comment object from the first feed whose message id
					// matches; nothing changes in the list if no feed matches.
					for (Feed feed : feedView.getSource()) {
						if (feed.getMessageId() == comment.getMessageId()) {
							feed.getComments().remove(comment);
							break;
						}
					}
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});
		}

		@Override
		public void deleteFeed(final Feed feed) {

			api.deleteFeed(feed, new IRequestListener<JSON>() {
				@Override
				public void onError(int code, String message) {
					ToastUtil.showShort("删除班级圈动态失败");
					Debuger.e("删除班级圈失败", code, message);
				}

				@Override
				public void onReceive(JSON response) {
					// Only a successful server delete removes the post locally and rewrites the
					// cache for the current category.
					feedView.getSource().remove(feed);
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});
		}

		@Override
		public void postFeed(Feed feed) {

		}

		@Override
		public void liked(final Feed feed) {

			api.likeFeed(feed, new IRequestListener<JSON>() {

				@Override
				public void onError(int code, String message) {
					Debuger.e("点赞错误", message);
					ToastUtil.showShort("点赞失败");
				}

				@Override
				public void onReceive(JSON response) {
					// Builds the local like from the current user's id and name rather than from
					// the response.
					FeedFavourite favourite = new FeedFavourite();
					favourite.setCreatorId(UserManager.getInstance().get()
							.getUserid());
					favourite.setUserName(UserManager.getInstance().get()
							.getUsername());
					feed.getFavours().add(favourite);
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});
		}

		@Override
		public void cancleLiked(final Feed feed) {

			api.cancelLikeFeed(feed, new IRequestListener<JSON>() {

				@Override
				public void onError(int code, String message) {
					Debuger.e("取消点赞错误", message);
					ToastUtil.showShort("取消点赞失败");
				}

				@Override
				public void onReceive(JSON response) {
					// Drops the first like whose creator id is the current user; breaking right
					// after the removal keeps the for-each from advancing over the changed list.
					for (FeedFavourite favourite : feed.getFavours()) {
						// 找到这个人取消点赞
						if (favourite.getCreatorId() == UserManager
								.getInstance().get().getUserid()) {
							feed.getFavours().remove(favourite);
							break;
						}
					}
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});

		}

		@Override
		public void loadDataFromDB() {
			// Each category has its own cache entry, e.g. feedType 3 reads "feed_3"; without an
			// entry nothing is shown from cache.
			String cacheKey = "feed_" + feedType;
			byte[] cache = storage.getData(cacheKey);
			if (cache != null) {
				String json = new String(cache);
				List<Feed> list = JSONUtil.parseToList(json, Feed.class);
				// Records and shows the cached posts only when a view is attached.
				if (feedView != null) {
					for (Feed feed : list) {
						feedRecord.put(feed.getUID(), feed);
					}
					feedView.update(list);
					feedView.setResultSize(list.size());
				}
			}
		}

		@Override
		public void saveDataToDB(List<Feed> t) {
			String cacheKey = "feed_" + feedType;
			// Serializes the whole list and stores it only when the result is non-empty.
			String data = JSONUtil.gson.toJson(t);
			if (!StringUtil.isEmpty(data)) {
				byte[] cache = data.getBytes();
				storage.putData(cacheKey, cache);
			}
		}

		@Override
		public void loadDataFromServer() {
			// A full refresh always asks for the first page.
			int pageIndex = 1;
			api.requestFeedList(selectedClass.getClsid(), feedType, pageIndex,
					new IRequestListener<List<Feed>>() {

						@Override
						public void onError(int code, String message) {
							ToastUtil.showShort("获取班级圈列表失败");
							Debuger.e("刷新班级圈列表失败", message);
							feedView.onRefreshEnd();
						}

						@Override
						public void onReceive(final List<Feed> response) {
							// Writes the cache on a pool thread while the map and view are updated
							// in this callback.
							ThreadUtil.runInThreadPool(new Runnable() {

								@Override
								public void run() {
									saveDataToDB(response);
								}
							});
							// Clears the UID map first, so afterwards it holds only the posts of
							// this first page.
							feedRecord.clear();
							for (Feed feed : response) {
								feedRecord.put(feed.getUID(), feed);
							}
							feedView.update(response);
						}
					});
		}

		@Override
		public void loadMoreData() {
			// The next page number is derived from how many posts the view already holds.
			int pageIndex = XUIUtil.getPageIndex(feedView.getSource().size());
			api.requestFeedList(selectedClass.getClsid(), feedType, pageIndex,
					new IRequestListener<List<Feed>>() {

						@Override
						public void onError(int code, String message) {
							ToastUtil.showShort("加载更多失败");
							Debuger.e("班级圈列表加载更多失败", message);
						}

						@Override
						public void onReceive(List<Feed> response) {
							// Drops posts already recorded and records the rest; e.g. with [A, B,
							// C] and B known, B is removed at i = 1, i steps back to 0, and the
							// loop then checks C at index 1.
							for (int i = 0; i < response.size(); i++) {
								Feed feed = response.get(i);
								if (feedRecord.containsKey(feed.getUID())) {
									response.remove(i);
									// 删除后下一项移到当前下标
									i--;
								} else {
									feedRecord.put(feed.getUID(), feed);
								}
							}
							// Only the unseen posts left after the filtering above are appended.
							feedView.append(response);
						}
					});
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		feedPresenter.detach();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
