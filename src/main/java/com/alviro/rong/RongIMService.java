/*
 * A singleton that signs a user in to Rong Cloud in two steps. First, start asks
 * RongIMTokenRequest for a token. Second, the request calls onReceiveToken back, which connects
 * through RongIM. The connect callbacks record or clear the connected user id and report to the
 * optional OnSignInListener. On success they also register the unread-count listener for private
 * chats.
 */
package com.alviro.rong;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Rong Cloud 连接
 */
public class RongIMService implements RongIMTokenRequest.RequestCallback {

	private RongIMService() {
	}

	private static final String tag = "RongIMService";

	/**
	 * Created eagerly when the class loads, and the constructor is private, so getInstance is the
	 * only way to get it.
	 */
	private static final RongIMService singleton = new RongIMService();

	private RongIMTokenRequest rongIMTokenRequest;

	private OnSignInListener signInlistener;
	private String currentUserId;
	private String token;

	public static RongIMService getInstance() {
		return singleton;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return currentUserId;
	}

	/**
	 * 初始化,开始获取token并进行登陆,初始化用户id
	 *
	 * @param userId 用户ID
	 */
	public void start(@NonNull final String userId) {
		// Only a user already connected is not asked for again: a failed request or connect, or
		// another user, starts a new one.
		if (TextUtils.isEmpty(userId) || (rongIMTokenRequest != null && userId.equals(currentUserId))) {
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		rongIMTokenRequest = new RongIMTokenRequest(params);
		rongIMTokenRequest.setCallback(this);
		rongIMTokenRequest.start();
	}

	public void setOnSignInListener(OnSignInListener listener) {
		signInlistener = listener;
	}

	@Override
	public void onReceiveToken(String token) {
		// An empty token ends the flow silently: there is no connect and no listener call.
		if (TextUtils.isEmpty(token)) {
			return;
		}

		// Stored before connecting, so getToken returns it even if the connect fails.
		this.token = token;
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
				currentUserId = null;
				Log.e(tag, "即时聊天服务器连接中断");
				if (signInlistener != null) {
					signInlistener.onSignInError(-1, "即时聊天服务器连接中断");
				}
			}

			@Override
			public void onSuccess(String userid) {
				// This is the id the server returns. start compares it with the requested id to
				// skip a repeat sign-in.
				currentUserId = userid;
				System.out.println("即时聊天服务器连接成功 " + userid);
				if (signInlistener != null) {
					// The listener is read when the callback fires, so a listener set after start
					// still hears the result.
					signInlistener.OnSignInSucceed(userid);
				}

				//设置未读消息数变化的监听器.
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIMUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				currentUserId = null;
				Log.e(tag, "即时聊天服务器连接异常 " + errorCode.getValue() + " " + errorCode.getMessage());
				if (signInlistener != null) {
					signInlistener.onSignInError(errorCode.getValue(), errorCode.getMessage());
				}
			}
		});
	}

	/**
	 * Sign in 监听接口
	 */
	public interface OnSignInListener {
		void OnSignInSucceed(String userId);

		void onSignInError(int code, String msg);
	}
}
