/*
 * Actions a feed row can ask of its presenter: reading the current user, posting or deleting
 * comments and feeds, and liking or unliking a feed.
 */
package com.alviro.circleFriends.presenter;

import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.circleFriends.model.UserInfo;

/**
 * 班级圈的操作：评论、删除、点赞
 */
public interface IFeedPresenter {

	UserInfo getCurrentUser();

	void postComments(FeedComment comment);

	void deleteComments(FeedComment comment);

	void deleteFeed(Feed feed);

	void postFeed(Feed feed);

	void liked(Feed feed);

	void cancleLiked(Feed feed);
}
