/*
 * Shows a pull-to-refresh, load-more list of Feed items whose contents a presenter drives through
 * the MvpFeedView calls. setPresenter must run before onActivityCreated, which first asks the
 * presenter for cached rows and then attaches it to the activity. Pulling down or onRefreshStart
 * asks for the server's first page, and reaching the bottom asks for the next page. The presenter
 * answers with update, which replaces the list, or append, which adds to it. source is the one
 * list the adapter reads, so presenter edits made through getSource show only after
 * notifySourceChanged.
 */
package com.alviro.circleFriends;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alviro.circleFriends.adapter.viewholders.FeedViewHolder;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.mvpview.MvpFeedView;
import com.alviro.circleFriends.presenter.BaseFragmentPresenter;
import com.alviro.circleFriends.presenter.IFeedPresenter;
import com.alviro.xui.adapter.AbstractAdapter;
import com.alviro.xui.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈列表：先显示缓存，再从服务器刷新；下拉刷新，滑到底部加载下一页
 */
public class FeedFragment extends Fragment implements MvpFeedView,
		PullRefreshListView.OnRefreshListener, PullRefreshListView.OnLoadListener {

	private BaseFragmentPresenter<List<Feed>> presenter;
	private IFeedPresenter feedPresenter;
	private final List<Feed> source = new ArrayList<Feed>();
	private PullRefreshListView lsv_feeds;
	private AbstractAdapter<Feed> adapter;

	/**
	 * The bounded type parameter makes the caller pass one object that is both the list presenter
	 * and the feed-actions presenter, so both fields end up holding that same object.
	 */
	public <P extends BaseFragmentPresenter<List<Feed>> & IFeedPresenter> void setPresenter(P presenter) {
		this.presenter = presenter;
		this.feedPresenter = presenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lsv_feeds = (PullRefreshListView) inflater.inflate(R.layout.view_list_view_feed, container, false);
		adapter = new AbstractAdapter<Feed>(getActivity(), source) {
			@Override
			protected View getItemView(int index) {
				// Every call builds a new holder and inflates a new row; the holder gets the feed
				// presenter and the list view for its own actions.
				FeedViewHolder holder = new FeedViewHolder(feedPresenter, lsv_feeds);
				View view = holder.inflate(context, lsv_feeds, false);
				holder.set(getItem(index));
				return view;
			}
		};
		lsv_feeds.setAdapter(adapter);
		lsv_feeds.setOnRefreshListener(this);
		lsv_feeds.setOnLoadListener(this);
		return lsv_feeds;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		presenter.loadDataFromDB();
		presenter.attach(getActivity());
	}

	@Override
	public void onRefresh() {
		presenter.loadDataFromServer();
	}

	@Override
	public void onLoad() {
		presenter.loadMoreData();
	}

	@Override
	public void onRefreshStart() {
		presenter.loadDataFromServer();
	}

	@Override
	public void onRefreshEnd() {
		lsv_feeds.onRefreshComplete();
	}

	@Override
	public List<Feed> getSource() {
		return source;
	}

	@Override
	public void notifySourceChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void update(List<Feed> feeds) {
		source.clear();
		source.addAll(feeds);
		setResultSize(feeds.size());
		lsv_feeds.onRefreshComplete();
		lsv_feeds.onLoadComplete();
		notifySourceChanged();
	}

	@Override
	public void setResultSize(int size) {
		lsv_feeds.setResultSize(size);
	}

	@Override
	public void append(List<Feed> feeds) {
		source.addAll(feeds);
		setResultSize(feeds.size());
		lsv_feeds.onLoadComplete();
		notifySourceChanged();
	}
}
