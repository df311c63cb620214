// Stand-in for Easemob EaseUI, which isn't served: the kit's entry point with its user-profile provider.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {

	private static final EaseUI instance = new EaseUI();
	private EaseUserProfileProvider userProvider;

	public static EaseUI getInstance() {
		return instance;
	}

	/** Nothing to set up: there is no chat SDK behind this kit. */
	public boolean init(Context context) {
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}
