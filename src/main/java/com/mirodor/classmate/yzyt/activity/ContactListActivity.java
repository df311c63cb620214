/*
 * Lists the contacts held by ContactManager and returns the tapped one to the caller. The manager
 * is refreshed and given the adapter to watch. A tap puts the UserInfo under the "user" extra,
 * sets result code 101 and finishes.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alviro.xui.activity.AbstractActivity;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.ContactAdapter;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

public class ContactListActivity extends AbstractActivity{

	ListView lsv_content;				
	ContactAdapter adapter;
	
	ContactManager contactManager = ContactManager.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.parent_contract);
		
		// A refresh is requested before the adapter is built from the manager's current list.
		contactManager.refresh();
		adapter = new ContactAdapter(this, contactManager.get());
		contactManager.setWatchAdapter(adapter);
		lsv_content = (ListView) viewFinder.findViewById(R.id.lsv_content);
		lsv_content.setAdapter(adapter);
		lsv_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				{
					UserInfo userInfo = adapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("user", userInfo);
					// 101 is positive, which is the condition ConverstaionListActivity checks
					// before it reads the user extra.
					setResult(101, intent);
					finish();
				}
				
			}
		});
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_contact_list;
	}

}
