// Stand-in for the RongCloud IM kit, which isn't served: the conversation-list fragment. Lists the
// conversations held in memory (latest first, names from the app's UserInfoProvider); a tap opens one.
package io.rong.imkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a single "name: last message" line, without the portraits, times and unread badges
 * that RongCloud's conversation list shows.
 */
public class ConversationListFragment extends Fragment implements Runnable {

	private final List<String> ids = new ArrayList<>();
	private final List<String> names = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.getInstance().startPrivateChat(getActivity(), ids.get(position), names.get(position));
			}
		});
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.observer = this;
		run();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (RongIM.observer == this) RongIM.observer = null;
	}

	@Override
	public void run() {
		final List<String> targets = RongIM.getTargets();
		new Thread() {
			@Override
			public void run() {
				final List<String> n = new ArrayList<>(), rows = new ArrayList<>();
				for (String id : targets) {
					UserInfo info = RongIM.getUserInfo(id);
					String name = info != null && info.getName() != null ? info.getName() : id;
					List<Message> msgs = RongIM.getMessages(id);
					n.add(name);
					rows.add(name + ": " + ConversationFragment.text(msgs.get(msgs.size() - 1)));
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ids.clear();
						ids.addAll(targets);
						names.clear();
						names.addAll(n);
						adapter.clear();
						adapter.addAll(rows);
					}
				});
			}
		}.start();
	}
}
