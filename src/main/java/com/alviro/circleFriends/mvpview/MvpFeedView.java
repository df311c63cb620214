package com.alviro.circleFriends.mvpview;

import com.alviro.circleFriends.model.Feed;

import java.util.List;

/**
 * The feed list as its presenter sees it.
 */
public interface MvpFeedView {

	void onRefreshStart();

	void onRefreshEnd();

	/** The live list shown; the presenter may change it and then calls notifySourceChanged. */
	List<Feed> getSource();

	void notifySourceChanged();

	/** Replaces the list and ends the refresh. */
	void update(List<Feed> feeds);

	/** Size of the page just received: a full page means more may follow. */
	void setResultSize(int size);

	/** Adds a further page and ends the loading of it. */
	void append(List<Feed> feeds);
}
