/*
 * Robolectric tests of the chat features, run against the fake server that the Backend rule starts
 * and with the app's managers cleared. Most tests sign in as the seeded teacher, then inject
 * incoming private messages through RongIM.receive and check what follows: unread-count
 * broadcasts, one notification per sender, and the chain of screens a tap leads to. Screens are
 * never started by the runner, so the helpers read the intent each screen recorded and build its
 * target by hand. A @Before step resets the chat service singleton and the on-screen chat flags,
 * so each test starts like a new process.
 */
package com.mirodor.classmate.yzyt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.easeui.adapter.CustomChatMessageAdapter;
import com.alviro.rong.RongCloudState;
import com.alviro.rong.RongIMConstants;
import com.alviro.rong.RongIMService;
import com.mirodor.classmate.yzyt.Backend;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

import backend.Server;

import com.easemob.chat.EMMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	@Rule
	public final Backend backend = new Backend();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by the tests that count the app's notifications or look them up by id.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** A new process: the chat service has not signed in and no chat is on screen. */
	@Before
	public void newProcess() throws Exception {
		// The chat service is a singleton that outlives each test, so without this the previous
		// test's user id and token would carry over. The fields are found by name through
		// reflection: if one is renamed in RongIMService, getDeclaredField throws and every test
		// here fails at setup.
		for (String name : new String[] {"rongIMTokenRequest", "currentUserId", "token"}) {
			Field f = RongIMService.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(RongIMService.getInstance(), null);
		}
		// Puts back the values that a chat being on screen changes, so a notification is posted
		// for every sender.
		RongCloudState.g_conversationShow = false;
		RongCloudState.g_conversationTargetId = "";
	}

	/** Signs in as the seeded teacher; returns the main screen once the class's parents are loaded. */
	private MainActivity signIn() throws Exception {
		MainActivity main = Backend.main();
		// Notification titles and list rows show the parents' names from ContactManager, so this
		// waits until parent 302, one of the two seeded parents, has been loaded.
		Backend.waitFor(() -> ContactManager.getInstance().find(302));
		return main;
	}

	private static void receive(String from, String text) {
		// The assertions after each call run without idling the looper, so the tests rely on a
		// received message having its effects at once.
		RongIM.receive(Message.obtain(from, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)), 0);
	}

	/** Opens the activity that the next started intent resolves to, as the system would. */
	private ActivityController<? extends Activity> follow(Intent started) throws Exception {
		// Resolves through the package manager, as the system would, so an implicit intent such as
		// the one a push tap starts also maps to its screen class.
		String name = app.getPackageManager().resolveActivity(started, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.txt_head_title)).getText().toString();
	}

	/** Taps a notification; the chat it leads to (through ConversationStartActivity). */
	private ActivityController<? extends Activity> tap(Notification n) throws Exception {
		// A notification's PendingIntent starts from the application, so the intent it starts is
		// read from the application's shadow and not from a screen's.
		n.contentIntent.send();
		Activity start = follow(shadowOf(app).getNextStartedActivity()).get();
		assertEquals(ConversationStartActivity.class, start.getClass());
		// ConversationStartActivity is only a relay: it must finish itself, and the chat it opens
		// is read from the intent it started.
		assertTrue(start.isFinishing());
		return follow(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void signInConnectsChatAndTheUnreadCountIsBroadcast() throws Exception {
		signIn();
		assertEquals("101", Backend.waitFor(() -> RongIMService.getInstance().getUserId()));
		// The token is the user id with "token-" in front, the same pattern as the reply the last
		// test but one installs.
		assertEquals("token-101", RongIMService.getInstance().getToken());
		receive("301", "你好");
		receive("302", "在吗");
		Intent last = null;
		// Keeps only the last unread-count broadcast: after one message from each of two senders
		// the count it carries must be 2.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (RongIMConstants.ACTION_UNREAD_COUNT.equals(i.getAction())) last = i;
		}
		assertEquals(2, last.getIntExtra(RongIMConstants.PARAM_UNREAD_COUNT, -1));
	}

	@Test
	public void contactsCallTextAndChooseOpensThatParentsChat() throws Exception {
		MainActivity main = signIn();
		main.findViewById(R.id.btn_conversation_list).performClick();
		ConverstaionListActivity list = (ConverstaionListActivity) follow(shadowOf(main).getNextStartedActivity()).get();
		assertEquals(main.getString(R.string.parent_contract_notic), title(list));
		list.findViewById(R.id.img_head_right).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
		// The contact list is opened for a result, with request code 100.
		assertEquals(100, forResult.requestCode);
		ContactListActivity contacts = (ContactListActivity) follow(forResult.intent).get();
		ListView lsv = (ListView) contacts.findViewById(R.id.lsv_content);
		assertEquals(2, lsv.getAdapter().getCount());

		View row = lsv.getAdapter().getView(0, null, lsv);
		assertEquals("李小明爸爸", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		// The phone icon starts ACTION_CALL with a "tel:" URI and the message icon ACTION_SENDTO
		// with "smsto:", both built from the parent's phone number.
		row.findViewById(R.id.img_phone).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000301", call.getDataString());
		row.findViewById(R.id.img_message).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000301", sms.getDataString());

		shadowOf(lsv).performItemClick(0);
		assertTrue(contacts.isFinishing());
		// Robolectric does not deliver results by itself: the result code and intent the contact
		// list set are handed back to the conversation list, which then starts the chosen parent's
		// chat.
		shadowOf(list).receiveResult(forResult.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		ConversationActivity chat = (ConversationActivity) follow(shadowOf(list).getNextStartedActivity()).get();
		assertEquals("李小明爸爸", title(chat));
	}

	@Test
	public void leavingContactsWithoutChoosingOpensNoChat() throws Exception {
		signIn();
		ConverstaionListActivity list = Robolectric.buildActivity(ConverstaionListActivity.class).setup().get();
		list.findViewById(R.id.img_head_right).performClick();
		// A canceled result with no intent must start nothing.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aParentWithoutPhoneNumberCannotBeCalledOrTexted() throws Exception {
		// No sign-in here: the rule has emptied ContactManager, so this parent without a phone
		// number becomes row 0 of the list.
		UserInfo parent = new UserInfo();
		parent.setUserid(305);
		parent.setUsername("周家长");
		ContactManager.getInstance().get().add(parent);
		ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		ListView lsv = (ListView) contacts.findViewById(R.id.lsv_content);
		View row = lsv.getAdapter().getView(0, null, lsv);
		assertFalse(row.findViewById(R.id.img_phone).isEnabled());
		assertFalse(row.findViewById(R.id.img_message).isEnabled());
	}

	@Test
	public void messagesPostNotificationsThatEachOpenTheirSendersChat() throws Exception {
		signIn();
		receive("301", "明天请假");
		receive("302", "好的");
		// Each notification's id is its sender's id, which is how each of them is looked up here.
		assertEquals(2, notifications.size());
		Notification n301 = notifications.getNotification(301), n302 = notifications.getNotification(302);
		assertEquals("李小明爸爸", shadowOf(n301).getContentTitle().toString());
		assertEquals("明天请假", shadowOf(n301).getContentText().toString());
		// The notifications are tapped in reverse order, which shows that each one opens its own
		// sender's chat and not the latest one's.
		assertEquals("张小红妈妈", title(tap(n302).get()));
		assertEquals("李小明爸爸", title(tap(n301).get()));
	}

	@Test
	public void chatOnScreenSilencesItsSenderAndClearsItsNotification() throws Exception {
		signIn();
		receive("301", "在吗");
		// Opening the chat marks it as on screen and cancels its notification; after that,
		// messages from the same sender post nothing, while another sender's message still posts
		// one.
		ActivityController<? extends Activity> chat = tap(notifications.getNotification(301));
		assertTrue(RongCloudState.g_conversationShow);
		assertEquals(0, notifications.size());
		receive("301", "还在吗");
		receive("302", "你好");
		assertEquals(1, notifications.size());
		assertNull(notifications.getNotification(301));

		// Reaches the button by view position: the second child of the fragment's view, then that
		// child's second child. A change to the chat layout moves it.
		ViewGroup bar = (ViewGroup) ((ViewGroup) chat.get().findViewById(R.id.fragment_conversation)).getChildAt(1);
		bar.getChildAt(1).performClick();
		assertEquals("抱歉，定位功能暂时无法使用···", ShadowToast.getTextOfLatestToast());

		// Pausing the chat clears the on-screen flag, so the next message from that sender posts a
		// notification again, carrying the new text.
		chat.pause();
		assertFalse(RongCloudState.g_conversationShow);
		receive("301", "再见");
		assertEquals("再见", shadowOf(notifications.getNotification(301)).getContentText().toString());
	}

	@Test
	public void conversationListShowsSendersByNameAndOpensTheirChat() throws Exception {
		MainActivity main = signIn();
		receive("302", "好的");
		// Lets the looper run three seconds of delayed work before the list is opened.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		main.findViewById(R.id.btn_conversation_list).performClick();
		Activity list = follow(shadowOf(main).getNextStartedActivity()).get();
		ListView lsv = (ListView) list.findViewById(R.id.fragment_conversation_list);
		Backend.waitFor(() -> lsv.getAdapter().getCount() == 1);
		// A list item reads as the sender's name from ContactManager, then ": ", then the message
		// text.
		assertEquals("张小红妈妈: 好的", lsv.getAdapter().getItem(0));
		shadowOf(lsv).performItemClick(0);
		assertEquals("张小红妈妈", title(follow(shadowOf(list).getNextStartedActivity()).get()));
	}

	@Test
	public void pushTapOpensTheConversation() throws Exception {
		signIn();
		// This broadcast stands for a tapped push; the receiver starts the chat from the
		// application, so waitFor polls the application's shadow until the intent appears.
		Intent push = new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(app.getPackageName())
				.putExtra("conversationType", "private").putExtra("targetId", "302").putExtra("targetUserName", "张小红妈妈");
		app.sendBroadcast(push);
		Intent link = Backend.waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals("张小红妈妈", title(follow(link).get()));
	}

	@Test
	public void chatSignInIsMadeAgainAfterAFailedTokenRequestAndForAnotherUser() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// The first token request gets a server error and each later one a token of "token-" plus
		// the user id. The failed request belongs to the sign-in; start("101") must then ask
		// again, and start("102") must sign in anew as another user.
		backend.server.on("token/getTeaToken", q -> asked.incrementAndGet() == 1
				? Server.err(Server.E_SERVER, "服务器忙") : Server.ok("token-" + q.i("userId")));
		signIn();
		Backend.waitFor(() -> asked.get() == 1);
		RongIMService.getInstance().start("101");
		assertEquals("101", Backend.waitFor(() -> RongIMService.getInstance().getUserId()));
		RongIMService.getInstance().start("102");
		Backend.waitFor(() -> "102".equals(RongIMService.getInstance().getUserId()));
		assertEquals("token-102", RongIMService.getInstance().getToken());
	}

	@Test
	public void aMessageOfATypeWithoutItsOwnRowTakesAnEmptyRow() {
		// Built off-screen and without sign-in. A CMD message has no row layout of its own, and
		// getView must still return a view.
		CustomChatMessageAdapter adapter = new CustomChatMessageAdapter(app, "302", new ListView(app));
		adapter.getDataSource().add(EMMessage.createSendMessage(EMMessage.Type.CMD));
		assertNotNull(adapter.getView(0, null, null));
	}
}
