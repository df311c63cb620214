/*
 * Supplies RongIM with a user's name and avatar. It posts the user id to GET_USER_INFO_BY_ID and
 * builds a UserInfo from the reply's data. Answers are cached per requested id, and failures
 * return null, so the id is asked for again next time.
 */
package com.alviro.rong;

import android.net.Uri;
import android.text.TextUtils;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息提供者
 */
public class RongIMUserInfoProvider implements RongIM.UserInfoProvider {

    /**
     * Keyed by the id RongIM asked for, not the userid in the reply. Entries are never removed.
     */
    private Map<String, UserInfo> cache = new HashMap<>();

    @Override
    public UserInfo getUserInfo(String target) {

        UserInfo userInfo = cache.get(target);
        if (userInfo != null) {
            return userInfo;
        }

		Params params = new Params();
        params.put("userId", target);
        JSON json;
        try {
            // Posts synchronously, so the calling thread waits for the server.
            json = JSONSyncHttpClient.create().post(RongIMConstants.GET_USER_INFO_BY_ID, params);
            // Only code 1000 builds a UserInfo. Any other code leaves userInfo null and caches
            // nothing.
            if (json.getCode() == 1000) {
                final String data = json.getData().toString();
                String id = JSONUtil.getString(data, "userid");
                String nickName = JSONUtil.getString(data, "username");
                String userIcon = JSONUtil.getString(data, "thumbportraiturl");
                Uri portraitUri;
                // An icon may come back as the text "null" or as empty, and both fall back to the
                // bundled default avatar.
                if (userIcon.equalsIgnoreCase("null") || TextUtils.isEmpty(userIcon)) {
                    portraitUri = Uri.parse(RongIMConstants.DEFAULT_HEAD_ICON_PATH);
                } else {
                    portraitUri = Uri.parse(userIcon);
                }

                System.out.println("query user:" + "id->" + id + " nickName->" + nickName + " headIcon->" + portraitUri.getPath());

				userInfo = new UserInfo(id, nickName, portraitUri);
                cache.put(target, userInfo);
            }
        } catch (HttpRequestException e) {
			Debuger.e("融云获取用户信息 失败 -> ", e.getMessage());
		}
        return userInfo;
    }
}
