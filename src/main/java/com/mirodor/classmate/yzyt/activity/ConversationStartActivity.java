/*
 * Opens a private chat with the user whose id comes in the "targetId" string extra, then finishes
 * at once. The title is that user's name when ContactManager knows the id. An empty or missing id
 * skips the lookup and leaves the name empty. The chat starts only when RongIM.getInstance() is
 * not null.
 */
package com.mirodor.classmate.yzyt.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alviro.xui.activity.AbstractActivity;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

import io.rong.imkit.RongIM;

public class ConversationStartActivity extends AbstractActivity{

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		String targetId ="";
		targetId = getIntent().getStringExtra("targetId");
		
		
		UserInfo user = null;
		if(!TextUtils.isEmpty(targetId)){
			user = ContactManager.getInstance().find(Integer.parseInt(targetId));
		}
		
		setTitle(user != null ? user.getUsername() : "");
		if(RongIM.getInstance() != null){
			RongIM.getInstance().startPrivateChat(this, targetId, user != null ? user.getUsername() : "");
		}
		finish();
	}
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_conversation_start;
	}

}
