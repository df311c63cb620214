/*
 * Shows a conversation list screen with a back button and a plus button in its header. The plus
 * button opens ContactListActivity for a result. When a contact comes back, a private chat with
 * that user is started through RongIM, with the user id as target and the user name as title.
 */
package com.mirodor.classmate.yzyt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.util.ViewFinder;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.model.UserInfo;

import io.rong.imkit.RongIM;

@SuppressLint("InflateParams")
public class ConverstaionListActivity extends FragmentActivity implements OnClickListener{
	
	/**
	 * Request code for the contact picker; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_CODE = 100;
	
	private View viewRoot;
	private ViewFinder finder;
	
	private TextView txt_headTitle;
	
	private ImageView img_back;
	private ImageView img_plus;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		viewRoot = LayoutInflater.from(this).inflate(R.layout.activity_conversation_list, null);
		setContentView(viewRoot);
		finder = new ViewFinder(viewRoot);
		txt_headTitle = (TextView) finder.findViewById(R.id.txt_head_title);
		img_back = (ImageView) finder.findViewById(R.id.img_head_left);
		img_plus = (ImageView) finder.findViewById(R.id.img_head_right);
		
		txt_headTitle.setText(R.string.parent_contract_notic);
		
		
		img_back.setOnClickListener(this);
		img_plus.setImageResource(R.drawable.white_plus);
		img_plus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head_left:{
			finish();
		}break;
		case R.id.img_head_right:{
			Intent intent = new Intent(ConverstaionListActivity.this, ContactListActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ContactListActivity returns 101, which passes this check. RESULT_CANCELED (0) and
		// RESULT_OK (-1) do not, so leaving the picker without a choice opens no chat.
		if(requestCode == REQUEST_CODE && resultCode > 0){
			UserInfo selectedUser = data.getParcelableExtra("user"); 
			openConversationActivity(selectedUser);
		}
	}
	
	/**
	 * The int user id is turned into a string for startPrivateChat. Nothing happens when RongIM
	 * has no instance.
	 */
	private void openConversationActivity(UserInfo toUser){
		
		if(RongIM.getInstance() != null){
			RongIM.getInstance().startPrivateChat(this, Integer.toString(toUser.getUserid()), toUser.getUsername());
		}
	}
}
