// Stand-in for the RongCloud IM kit, which isn't served: no network. connect() accepts the backend's
// "token-<userId>" tokens; messages live in memory; receive() is the entry that delivers an incoming
// message (as the cloud would) to the app's listener and the unread count.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

	private static final RongIM instance = new RongIM();

	private static Context context;
	private static String userId;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static final Map<String, UserInfo> userInfoCache = new HashMap<>();
	private static LocationProvider locationProvider;
	private static RongIMClient.OnReceiveMessageListener receiveListener;
	private static final LinkedHashMap<String, List<Message>> conversations = new LinkedHashMap<>();
	private static final Map<String, Integer> unread = new HashMap<>();
	static String openTarget;
	static Runnable observer;

	private OnReceiveUnreadCountChangedListener unreadListener;
	private List<Conversation.ConversationType> unreadTypes;

	/**
	 * Wipes all stored conversations, unread counts and cached users, while RongCloud keeps
	 * history and unread counts in its local database across init.
	 */
	public static void init(Context c) {
		context = c.getApplicationContext();
		synchronized (conversations) {
			conversations.clear();
			unread.clear();
			userInfoCache.clear();
		}
		userId = null;
		instance.unreadListener = null;
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int i = token == null ? -1 : token.lastIndexOf('-');
				String id = i < 0 ? "" : token.substring(i + 1);
				if (context == null) {
					callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
				} else if (!id.matches("\\d+")) {
					callback.onTokenIncorrect();
				} else {
					userId = id;
					callback.onSuccess(id);
				}
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
		unreadListener = listener;
		unreadTypes = Arrays.asList(types);
	}

	/** Opens the conversation screen through rong://<package>/conversation/private?targetId=…&title=…; no-op without a target. */
	public void startPrivateChat(Context context, String targetId, String title) {
		if (TextUtils.isEmpty(targetId)) return;
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title == null ? "" : title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** Delivers an incoming message (its sender is the conversation's target) as the cloud would. */
	public static boolean receive(Message message, int left) {
		boolean counted = false;
		if (message.getSenderUserId() == null) message.setSenderUserId(message.getTargetId());
		synchronized (conversations) {
			store(message);
			RongIM kit = instance;
			// A message is counted as unread only after setOnReceiveUnreadCountChangedListener has
			// named its conversation type, while RongCloud counts unread messages whether or not a
			// listener is set.
			if (!message.getTargetId().equals(openTarget) && kit.unreadTypes != null && kit.unreadTypes.contains(message.getConversationType())) {
				Integer n = unread.get(message.getTargetId());
				unread.put(message.getTargetId(), n == null ? 1 : n + 1);
				counted = true;
			}
		}
		boolean handled = receiveListener != null && receiveListener.onReceived(message, left);
		if (counted) notifyUnread();
		changed();
		return handled;
	}

	static void send(String targetId, MessageContent content) {
		Message m = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content);
		m.setSenderUserId(userId);
		synchronized (conversations) {
			store(m);
		}
		changed();
	}

	private static void store(Message m) {
		List<Message> list = conversations.remove(m.getTargetId());
		if (list == null) list = new ArrayList<>();
		list.add(m);
		conversations.put(m.getTargetId(), list);
	}

	static List<Message> getMessages(String targetId) {
		synchronized (conversations) {
			List<Message> list = conversations.get(targetId);
			return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
		}
	}

	/** Targets, most recent conversation first. */
	static List<String> getTargets() {
		synchronized (conversations) {
			List<String> ids = new ArrayList<>(conversations.keySet());
			java.util.Collections.reverse(ids);
			return ids;
		}
	}

	static void clearUnread(String targetId) {
		Integer n;
		synchronized (conversations) {
			n = unread.remove(targetId);
		}
		if (n != null) notifyUnread();
	}

	private static void notifyUnread() {
		OnReceiveUnreadCountChangedListener l = instance.unreadListener;
		if (l == null) return;
		int total = 0;
		synchronized (conversations) {
			for (int n : unread.values()) total += n;
		}
		l.onMessageIncreased(total);
	}

	private static void changed() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (observer != null) observer.run();
			}
		});
	}

	static boolean isMine(Message m) {
		return m.getSenderUserId() != null && m.getSenderUserId().equals(userId);
	}

	/** Blocks on the app's provider: call off the main thread. */
	static UserInfo getUserInfo(String id) {
		synchronized (conversations) {
			if (userInfoCache.containsKey(id)) return userInfoCache.get(id);
		}
		UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(id);
		if (cacheUserInfo && info != null) {
			synchronized (conversations) {
				userInfoCache.put(id, info);
			}
		}
		return info;
	}

	static void startLocation(Context context) {
		// The callback passed here has no methods, so the app's provider cannot report a location
		// or a failure back, while RongCloud's LocationCallback offers onSuccess and onFailure for
		// that.
		if (locationProvider != null) locationProvider.onStartLocation(context, new LocationProvider.LocationCallback() { });
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
		}
	}
}
