/*
 * Hosts a tabbed screen that swaps four fragments into one container and lets the user pick an age
 * group that filters the first three. On creation it checks WiFi. Off WiFi, a confirm dialog holds
 * back setup until "继续" is chosen. On WiFi, it copies the "userId" and "TP" intent extras into
 * fields and two SharedPreferences files straight away, then calls initViews. initViews shows the
 * listen fragment, resets the stored age to "1" and calls operate, which wires up the radio group,
 * the age label and the search button.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alviro.xui_1.util.Debuger;
import com.alviro.xui_1.util.NetUtils;
import com.alviro.xui_1.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.brivivan.treasury.adapter.AgePopwindowListViewAdapter;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.fragment.BabyListenFragment;
import com.brivivan.treasurynew.fragment.BabyMineFragment;
import com.brivivan.treasurynew.fragment.BabyQuanFragment;
import com.brivivan.treasurynew.fragment.BabyStudyFragment;

/**
 * Implements both click interfaces: the View callback serves the header buttons, and the
 * DialogInterface callback serves the WiFi dialog built in onCreate.
 */
public class TreasureActivity extends Activity implements View.OnClickListener,DialogInterface.OnClickListener{
	
	private RadioGroup rg_group;
	private RadioButton rb_listen, rb_my, rb_kan, rb_study;
	private TextView tv_ages;
	private ImageButton btn_choose_menu;
	private ImageButton btn_menu;
	private TextView tv_title;

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private BabyListenFragment babyListenFragment = new BabyListenFragment();
	private BabyStudyFragment babyStudyFragment = new BabyStudyFragment();
	private BabyQuanFragment babyQuanFragment = new BabyQuanFragment();
	private BabyMineFragment babyMineFragment = new BabyMineFragment();
	
	/**
	 * Tab code routed by the age popup: 1 listen, 2 study (rb_kan), 3 quan (rb_study), 4 mine.
	 * Value 4 falls into the popup's default branch, so no fragment is refreshed there.
	 */
	private int mCurrentFragment = 1;
	private ListView lsv_content;
	/**
	 * Only read in the age popup, after it has been set to position+1, so its starting value is
	 * never used or stored.
	 */
	private int ageId = 5;
	
	/**
	 * Static, so other classes can read it without this activity instance; it is reassigned each
	 * time the intent extras are read.
	 */
	public static String tp;
	private String userId2;

	private AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThreadUtil.initial(this);
		ToastUtil.initial(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_treasure);
		// Both branches run the same store-and-initialise steps; off WiFi they are only postponed
		// until the dialog is answered.
		if(!NetUtils.isWifiConnected(this)){
			builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络为非WIFI状态，是否继续？");
			builder.setNegativeButton("取消", this);
			builder.setPositiveButton("继续", this);
			// Back or a touch outside the dialog leaves like "取消".
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			builder.show();
		}else {
			
			//在主活动界面拿到传过来的用户id与tp值，这里拿到userID又把它增进xml文件里
			Intent intent = getIntent();
			userId2 = intent.getStringExtra("userId");
			tp = intent.getStringExtra("TP");
			
			SharedPreferences sh=getSharedPreferences("TP", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=sh.edit();
			edit.putString("tp",tp );
			// commit writes synchronously, so the value is saved before initViews runs.
			edit.commit();
			
			SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString("userId2", userId2);
			editor.commit();
			
			initViews();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is DialogInterface.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2), matching the
		// cases below.
		Debuger.d("which=========" + which); 
			switch (which) { 
			// BUTTON_POSITIVE is "继续". Only after this choice are the intent
			// extras stored and the views built, so on a non-WiFi network nothing is initialised
			// before the user answers.
			case DialogInterface.BUTTON_POSITIVE: 
				Debuger.d("==========-1=========");
				//在主活动界面拿到传过来的用户id与tp值，这里拿到userID又把它增进xml文件里
				Intent intent = getIntent();
				userId2 = intent.getStringExtra("userId");
				tp = intent.getStringExtra("TP");
				
				SharedPreferences sh=getSharedPreferences("TP", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit=sh.edit();
				edit.putString("tp",tp );
				edit.commit();
				
				SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("userId2", userId2);
				editor.commit();
				
				initViews();
				
				break; 
			// BUTTON_NEGATIVE is "取消". It closes the activity without storing anything.
			case DialogInterface.BUTTON_NEGATIVE: 
				finish();
				break; 
			}
	}
	/**
	 * Must run before operate, because operate attaches listeners to tv_ages, rg_group and
	 * btn_choose_menu, which are looked up here.
	 */
	private void initViews() {
		tv_ages = (TextView) findViewById(R.id.tv_ages);
		btn_choose_menu = (ImageButton) findViewById(R.id.btn_choose_menu);
		rg_group = (RadioGroup) findViewById(R.id.rg_group);
		rb_listen = (RadioButton) findViewById(R.id.rb_listen);
		// Checked before operate registers the change listener, so this triggers no swap; the
		// listen fragment is added explicitly by the transaction below.
		rb_listen.setChecked(true);
		rb_kan = (RadioButton) findViewById(R.id.rb_kan);
		rb_study = (RadioButton) findViewById(R.id.rb_study);
		rb_my = (RadioButton) findViewById(R.id.rb_my);
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_menu.setOnClickListener(this);
		btn_choose_menu.setOnClickListener(this);
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		if (babyListenFragment == null) {
			babyListenFragment = new BabyListenFragment();
		}
		transaction.replace(R.id.fl_treasure, babyListenFragment);
		transaction.commit();
		SharedPreferences sp=getSharedPreferences("ageIdConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Overwrites any earlier pick, so each freshly built screen starts from age "1" in the
		// stored config.
		editor.putString("ageId","1");
		editor.commit();
		operate();
	}

	private void operate() {
		rg_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_listen) {
							// Tabs 1 to 3 each get a new instance, so the field always points at
							// the fragment on screen, and getListViewData in the age popup reaches
							// the visible list.
							babyListenFragment = new BabyListenFragment();
							transaction = getFragmentManager().beginTransaction();
							transaction.replace(R.id.fl_treasure,
									babyListenFragment);
							transaction.commit();
							mCurrentFragment = 1;
							tv_title.setText("宝库");
							tv_ages.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.rb_kan) {
							
							babyStudyFragment = new BabyStudyFragment();
							transaction = getFragmentManager().beginTransaction();
							transaction.replace(R.id.fl_treasure,
									babyStudyFragment);
							transaction.commit();
							mCurrentFragment = 2;
							tv_title.setText("宝库");
							tv_ages.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.rb_study) {
							babyQuanFragment = new BabyQuanFragment();
							transaction = getFragmentManager().beginTransaction();
							transaction.replace(R.id.fl_treasure,
									babyQuanFragment);
							transaction.commit();
							mCurrentFragment = 3;
							tv_title.setText("宝库");
							tv_ages.setVisibility(View.VISIBLE);
						} else if (checkedId == R.id.rb_my) {
							// The mine fragment is reused rather than recreated, and the age label
							// is hidden below because this tab takes no age filter.
							if (babyMineFragment == null) {
								babyMineFragment = new BabyMineFragment();
							}
							transaction = getFragmentManager().beginTransaction();
							transaction.replace(R.id.fl_treasure,
									babyMineFragment);
							transaction.commit();
							mCurrentFragment = 4;
							tv_title.setText("宝库");
							tv_ages.setVisibility(View.GONE);
						}
					}
				});
		tv_ages.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAgeSelectPopWindow(v);
			}
		});
		// Replaces the listener set on this button in initViews; either listener opens
		// TreasureSearchActivity.
		btn_choose_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TreasureActivity.this, TreasureSearchActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void showAgeSelectPopWindow(View v) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.age_popwindow_listview, null);
		// Passing true makes the popup focusable, so with the background drawable set below, a
		// touch outside it dismisses it.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		lsv_content = (ListView) contentView.findViewById(R.id.lsv_content);
		lsv_content.setAdapter(new AgePopwindowListViewAdapter(this));
		lsv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				SharedPreferences sp=getSharedPreferences("ageIdConfig", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Rows map one-to-one onto ages starting at 1. Tapping the third row (position 2)
				// gives ageId 3, sent to the current fragment and stored as "3".
				ageId = position+1;
				TextView tx = (TextView) view.findViewById(R.id.tv_age_select);
				String textContent = tx.getText().toString();
				tv_ages.setText(textContent);
				
				// mCurrentFragment picks which fragment reloads; the row's own text is copied into
				// tv_ages above so the label matches the choice.
				switch (mCurrentFragment) {
				case 1:
					babyListenFragment.getListViewData(ageId);
					Debuger.d("====筛选年龄段===="+ageId+"========================");
					break;
				case 2:
					babyStudyFragment.getListViewData(ageId);
					break;
				case 3:
					babyQuanFragment.getListViewData(ageId);
					break;
				default:
					break;
				}
				// Saved after the fragment call; ageId+"" turns the int into the string form used
				// when initViews stores "1".
				editor.putString("ageId", ageId+"");
				editor.commit();
				
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.age_select_popwindow));
		// Dims the activity while the popup is open. The dismiss listener below restores full
		// opacity whether the popup closes through a row pick or an outside touch.
		backgroundAlpha(this,0.7f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(TreasureActivity.this, 1f);
			}
		});
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call and
	 * never cleared here.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
	
	/**
	 * Returns null until the intent extras have been read, which is while the non-WiFi dialog is
	 * still waiting for an answer.
	 */
	public String getUserId_2(){
		return userId2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header menu button closes this activity.
		case R.id.btn_menu:
			finish();
			break;
		case R.id.btn_choose_menu:
			Intent intent = new Intent();
			intent.setClass(TreasureActivity.this, TreasureSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
