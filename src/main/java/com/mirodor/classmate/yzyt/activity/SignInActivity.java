/*
 * Signs a user in and opens MainActivity, skipping the form when a cached user exists and the
 * network is up. initial runs from both onCreate and onNewIntent: it binds the views, then either
 * calls signInSuccess at once or fills the fields from the credentials remembered in Config.
 * onClick checks the form, sends the login through BriviVanAPI and, when the reply arrives, stores
 * the user, the school website and the remember-password choice before calling signInSuccess.
 * onResume then refills the fields each time the screen returns.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alviro.rong.RongIMService;
import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.NetUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.util.VersionUtils;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.manager.ConfigManager;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.Config;
import com.mirodor.classmate.yzyt.model.UserInfo;

/**
 * 登入页面
 *
 */
public class SignInActivity extends AbstractActivity {
	EditText				edt_userName;										// 名称
	EditText				edt_password;										// 密码
	CheckBox				cbx_rememberPassword;
	/**
	 * Loaded in initial and written back through configManager.save after a successful login; it
	 * holds the remember flag and the saved name and password.
	 */
	Config					config;
	UserManager				userManager;
	ConfigManager			configManager;
	private TextView		tv_sigin_version;
	private String			androidId;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		initial();
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Running initial again on a new intent rebinds the listeners and repeats the auto-login
		// check, so a reused activity can jump straight to MainActivity.
		initial();
	}

	private void initial() {
		userManager = UserManager.getInstance();
		configManager = ConfigManager.getInstance();
		config = configManager.get();

		tv_sigin_version = (TextView) viewFinder.findViewById(R.id.tv_sigin_version);
		tv_sigin_version.setText("v " + VersionUtils.getVersionName(this));

		edt_userName = (EditText) viewFinder.findViewById(R.id.edt_user_name);
		edt_password = (EditText) viewFinder.findViewById(R.id.edt_password);
		cbx_rememberPassword = (CheckBox) viewFinder.findViewById(R.id.cbx_remember);

		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		viewFinder.findViewById(R.id.btn_submit).setOnClickListener(this);
		img_headRight.setOnClickListener(this);

		// A getAPNType result above zero counts as connected, and any user cached in UserManager
		// counts as logged in.
		boolean isConnected = NetUtil.getAPNType(this) > 0;
		boolean isLogin = userManager.get() != null;
		boolean ok = isConnected & isLogin;

		// 如果有网络，且已登录，则进入系统
		if (ok) {
			signInSuccess();
		}
		else {
			// 如果开启记住密码，则取出登录的帐号和密码
			if (config.isSaveSignInfo()) {
				edt_userName.setText(config.getLoginName());
				edt_password.setText(config.getPassword());
			}

		}
	}

	/**
	 * When a user is cached, starts RongIM under the user id as text (id 42 gives "42"). Contacts
	 * are refreshed either way, and finishing means Back does not return to this form.
	 */
	protected void signInSuccess() {
		UserInfo user = UserManager.getInstance().get();
		if (user != null) {
			RongIMService service = RongIMService.getInstance();
			service.start(Integer.toString(user.getUserid()));
		}
		ContactManager.getInstance().refresh();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_sign_in;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			// 提交
			case R.id.btn_submit:
				// 姓名
				final String name = edt_userName.getText().toString().trim();
				// The name is saved before it is checked, so even an empty name is stored and
				// onResume shows it next time.
				getSharedPreferences("loginName", MODE_PRIVATE).edit().putString("loginName", name).commit();
				// 密码
				final String pass = edt_password.getText().toString().trim();
				getSharedPreferences("password", MODE_PRIVATE).edit().remove("password").commit();
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showShort(R.string.login_name_no_empty);
					return;
				}

				if (TextUtils.isEmpty(pass)) {
					ToastUtil.showShort(R.string.password_no_empty);
					return;
				}

				// The stored alias, or an empty string if none, is sent as the registration id.
				SharedPreferences sp = getSharedPreferences("alias", MODE_PRIVATE);
				String alias = sp.getString("alias", "");

				UserInfo user = new UserInfo();
				user.setLoginname(name);
				user.setPassword(pass);
				user.setRegistrationId(alias);
				user.setUserRole("9");
				// 登入接口
				BriviVanAPI.getInstance().signIn(user, new IRequestListener<UserInfo>() {
					@Override
					public void onError(int code, String message) {
						ToastUtil.showShort(message);
					}

					@Override
					public void onReceive(UserInfo user) {
						userManager.set(user);
						userManager.save();

						String schoolWebsite = user.getSchoolWebsite();
						SharedPreferences sp = getSharedPreferences("schoolWebsite", MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("schoolWebsite", schoolWebsite);
						edit.commit();

						// With the box unchecked, the saved name and password become empty
						// strings, so later screens show no password.
						boolean savePwd = cbx_rememberPassword.isChecked();
						config.setSaveSignInfo(savePwd);
						config.setLoginName(savePwd ? user.getLoginname() : "");
						config.setPassword(savePwd ? user.getPassword() : "");
						configManager.save();
						signInSuccess();
					}
				});
				break;
		}
	}

	/**
	 * Runs after onCreate and on every return, so the name from the "loginName" preference
	 * replaces what initial set; the password shows only when remembering is on.
	 */
	protected void onResume() {
		super.onResume();

		SharedPreferences sp = getSharedPreferences("loginName", MODE_PRIVATE);
		String loginName = sp.getString("loginName", "");
		edt_userName.setText(loginName);

		if (config.isSaveSignInfo()) {
			edt_password.setText(config.getPassword());
		}
		else {
			edt_password.setText("");
		}
	}

}
