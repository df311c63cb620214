/*
 * Lets the current user compose a class feed post from text plus a capped number of images, taken
 * with the camera or picked from albums, then hands it to FeedPoster and closes once a finish
 * broadcast arrives. Selected images live in the static mDataList: the grid adapter shows it,
 * intent extras and camera results add to it, and onResume redraws it. Tapping the grid's add cell
 * opens a popup offering camera, album or cancel, and the window is dimmed while the popup is
 * open. Text typed before opening the album is saved to preferences and restored only when the
 * activity is started with the isFromCamer extra set.
 */
package com.mirodor.classmate.yzyt.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.view.XUIPictureSelectedPopupMenu;
import com.mirodor.classmate.yzyt.Constants;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.PictureAdapter;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.feed.FeedPoster;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.Classes;
import com.mirodor.classmate.yzyt.model.UserInfo;
import com.mirodor.classmate.yzyt.view.CustomConstants;
import com.mirodor.classmate.yzyt.view.ImageBucketChooseActivity;
import com.mirodor.classmate.yzyt.view.ImageItem;
import com.mirodor.classmate.yzyt.view.ImagePublishAdapter;
import com.mirodor.classmate.yzyt.view.ImageZoomActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 * 
 */
@SuppressLint("ResourceAsColor")
public class PostFeedActivity extends AbstractActivity{
	
	 /**
	  * Target file of the pending camera capture. It survives recreation through
	  * onSaveInstanceState and onCreate, and it stays empty until a capture is started.
	  */
	 private String path = "";
	 /**
	  * Request code given to startActivityForResult for the camera and matched again in
	  * onActivityResult.
	  */
	 private static final int TAKE_PICTURE = 0x000000;
	 
	
	 //动态内容
	private EditText edt_content;

	//图片
	private GridView mGridView;
	// 发送类型切换
	private RadioGroup rdn_group;
	private RadioButton rdb_picture;
	private PictureAdapter pictureAdapter;
	private ImagePublishAdapter mAdapter;

	/**
	 * Static, so the selection outlives this activity instance; the back key, the left header
	 * button and posting each clear it so that a later post does not start with old images.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	
	/**
	 * Created when posting starts and dismissed only by the receiver.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Read from the intent extra; initData restores the saved draft text only when it is true.
	 */
	private boolean isFromCamer;
	
	//popMenu
	private XUIPictureSelectedPopupMenu picturePopupMenu;
	/**
	 * Created on the first tap of the add cell and reused on later taps.
	 */
	private PopupWindows chooseActionPop;
	
	//当前登录用户
	private UserInfo user = UserManager.getInstance().get();
	
	//当前班级
	private Classes classes = ClassesManager.getInstance().get();
	
	//发送类型，即选中按钮的序号，0是图片
	private int type = 0;
	
	// 帖子发布成功
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Waits 2000 ms on the main thread, so the progress dialog stays up briefly after the
			// finish broadcast, then dismisses it and closes the screen.
			ThreadUtil.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					dialog.dismiss();
					finish();
				}
			}, 2000L);
			
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before initData runs, because initData depends on it.
		isFromCamer = getIntent().getBooleanExtra("isFromCamer", false);
		setTitle(R.string.post_new_feed);
		
		// Restores the capture target, so a camera result delivered to a recreated activity still
		// knows which file was written.
		if(savedInstanceState!=null){
			path = savedInstanceState.getString("path", "");
		}
		
		// 发送类型选择
		 rdn_group = (RadioGroup) viewFinder.findViewById(R.id.rdn_group);
		 rdn_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Recolours every child and stores the index of the checked one as type; for
				// example, checking the second button sets type to 1. Each child must be a
				// RadioButton for the cast to succeed.
				int count = group.getChildCount();
			    for(int i = 0; i < count; i++){
			         RadioButton button = (RadioButton)group.getChildAt(i);
			         button.setTextColor(button.isChecked()? getResources().getColor(R.color.xui_white):getResources().getColor(R.color.xui_text_gray_8d));
			         if(button.isChecked()){
			        	 type = i;
			         }
			    }
			}
		});
		// 默认为图片选中
		rdb_picture = (RadioButton) viewFinder.findViewById(R.id.rbn_picture);
		// The listener is already attached, so a change here also sets type to 0. The explicit
		// colour below covers the case where the button was already checked and no change is
		// reported.
		rdb_picture.setChecked(true);
		rdb_picture.setTextColor(getResources().getColor(R.color.xui_white));
		
		
		edt_content = (EditText)viewFinder.findViewById(R.id.edt_content);
		// Runs before the adapter is built because getTempFromPref may replace the mDataList
		// object, and the adapter must receive the final list.
		initData();
		
		// 图片类型
        mGridView = (GridView) viewFinder
				.findViewById(R.id.grv_pictures);
        pictureAdapter = new PictureAdapter(PostFeedActivity.this);
        mAdapter = new ImagePublishAdapter(PostFeedActivity.this,mDataList);
        mGridView.setAdapter(mAdapter);
        picturePopupMenu = new XUIPictureSelectedPopupMenu(view_root);
        // A position equal to the image count is the add cell. With 3 images, positions 0 to 2
        // open the viewer and position 3 opens the chooser.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressLint("InflateParams")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//添加一张图片
		        if (position == getDataSize())
		        {
		        	// The PopupWindows constructor shows the window itself, so only the reuse
		        	// branch calls showAtLocation.
		        	if(chooseActionPop == null){
		        		chooseActionPop = new PopupWindows(PostFeedActivity.this, mGridView);
						//添加弹出后背景变灰色
						backgroundAlpha(0.5f);       	
		        	}else{
		        		chooseActionPop.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
						//添加弹出后背景变灰色
						backgroundAlpha(0.5f);       		
		        	}
		        	
		    		// Hides the soft keyboard while the chooser popup is open.
		    		View v=getWindow().peekDecorView();
		    		if(v!=null){
		    			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		    		}
		        }
		        else
		        {
		        	//图片查看
					Intent intent = new Intent(PostFeedActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable)mDataList);
					// The viewer receives the whole list and starts at the tapped image.
					intent.putExtra("current_img_position", position);
					startActivity(intent);
		        }
			}
		});
        
        //初始化头部
        btn_headRight.setOnClickListener(this);
        btn_headRight.setText(R.string.post);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.ACTION_FEED_POST_FINISH);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.img_head_left:
			
			// Drops the shared selection when leaving through the left header button.
			mDataList.clear();
			break;
			
		// 发布按钮
		case R.id.btn_head_right:
			
			List<String> imgPathList = new ArrayList<String>();
			for (ImageItem item : mDataList) {
				imgPathList.add(item.sourcePath);
			}
			
			String content = edt_content.getText().toString().trim();
			// 如果图片和内容都为空
			if(imgPathList.size() < 1 && TextUtils.isEmpty(content)){
				ToastUtil.showShort("图片、内容不可同时为空！");
				return;
			}
			
			// This dialog stays open until the finish broadcast arrives.
			dialog = ProgressDialog.show(this, "", "发布中，请稍等……");
			Feed feed = new Feed();
			Feed.User creator = feed.new User();
			creator.setUserId(user.getUserid());
			feed.setCreator(creator);
			feed.setType(type);
			feed.setContent(content);
			feed.setClassId(classes.getClsid());
			// The image list is created here only for the first path, so a text-only post never
			// has one set by this code.
			for(String path:imgPathList){
				FeedImage image = new FeedImage();
				image.setPath(path);
				
				if(feed.getImages() == null){
					feed.setImages(new ArrayList<FeedImage>());
				
				}
				feed.getImages().add(image);
			}
			// 提交给帖子发布中心
			FeedPoster.getInstance().add(feed);
			// Clears the selection after the hand-off; the screen itself stays open behind the
			// dialog until the broadcast.
			mDataList.clear();
			break;
		default:
			break;
		}

	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_post_feed;
	}
	
	/**
	 * Order matters: the text is cleared, stored temp images may replace the list, intent images
	 * are appended, and then the draft text may be restored.
	 */
	private void initData(){
		edt_content.setText("");
		getTempFromPref();
		// 获取传入的图片数据
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent()
	             .getSerializableExtra("image_list");
		if(incomingDataList!=null){
			mDataList.addAll(incomingDataList);
		}
		
		// 获取分享之前保存的数据
		SharedPreferences sharedPreferences = getSharedPreferences("content_edt",Context.MODE_PRIVATE); 
		// The draft is restored only when it is non-empty and the activity was started with
		// isFromCamer set to true.
		if(!TextUtils.isEmpty(sharedPreferences.getString("content", "")) && isFromCamer){
			edt_content.setText(sharedPreferences.getString("content", ""));
		}else{
			edt_content.setText("");
		}
	}
	
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			// Constructing this window shows it at once at the bottom of parent. The background
			// drawable together with outside-touchable lets a tap outside the window dismiss it.
			View view = View
					.inflate(mContext, R.layout.item_popupwindow2, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 拍照
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 调用相册
					String content=edt_content.getText().toString().trim();
					 // Saves the current text before leaving for the album, so initData can put it
					 // back on a later start.
					 SharedPreferences sharedPreferences = getSharedPreferences("content_edt",Context.MODE_PRIVATE); 
					 SharedPreferences.Editor edit = sharedPreferences.edit();
					 edit.putString("content", edt_content.getText().toString().trim());
					 edit.putBoolean("isfromtb2", true);
					 edit.commit();
					 
					 Intent intent = new Intent(PostFeedActivity.this, ImageBucketChooseActivity.class);
			         // Tells the album screen how many slots are left.
			         intent.putExtra("can_add_image_size", getAvailableSize() );
			         startActivity(intent);
					dismiss();

				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			//添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
			this.setOnDismissListener(new poponDismissListener());

		}

	}

// 下面是调用相机拍照的代码---------------
	
	public void takePhoto() {
		//判断存储卡是否已挂载
		String storageState = Environment.getExternalStorageState();
		// The camera is launched only when external storage is mounted; otherwise a toast is
		// shown.
		if(storageState.equals(Environment.MEDIA_MOUNTED)){
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
	        File vFile = new File(Constants.IMAGE_TMP_PATH+"/"
	        		, String.valueOf(System.currentTimeMillis()) + ".jpg");
	        // Creates the parent directories for a new file, or deletes an existing file with the
	        // same timestamp name.
	        if(!vFile.exists()){
	          File vDirPath = vFile.getParentFile();
	          vDirPath.mkdirs();
	        }else{
	          if(vFile.exists()){
	            vFile.delete();
	          }
	        }
	        // Stored before launching, because the camera writes straight to this file through
	        // EXTRA_OUTPUT and the result handler reads path rather than the returned intent.
	        path = vFile.getPath();
	        Uri cameraUri = Uri.fromFile(vFile);
		    intent2.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri); 
	        startActivityForResult(intent2, TAKE_PICTURE);
		}else{
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}

	}

	private int getAvailableSize()
	{
		// Remaining slots, never negative. For example, a limit of 9 with 7 images gives 2, and
		// with 10 images the result -1 is clamped to 0.
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0)
			availSize = 0;
		return availSize;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("--89--", "执行onActivityResult,path=" + path +",resultCode="+resultCode);
		switch (requestCode) {

		case TAKE_PICTURE:
			// The photo is added only while fewer than 9 images are selected and a target path
			// exists.
			if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				// The captured file becomes a new item and the grid is redrawn at once.
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);
				Log.i("--89--", "执行onActivityResult,mDataList.size()=" + mDataList.size());
				mAdapter.refresh(mDataList);
			}
			break;

		}

	}
	
	public void backgroundAlpha(float bgAlpha) {
		// Sets window-wide alpha: 0.5 while the popup is shown, and back to 1 when it is
		// dismissed.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		this.getWindow().setAttributes(lp);
	}

	// 监听窗口关闭事件
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			// Restores full opacity for every way the popup closes, including outside taps and the
			// cancel button.
			backgroundAlpha(1f);

		}

	}
	
	// 获得当前页图片的个数
	private int getDataSize() {
		return (mDataList == null) ? 0 : mDataList.size();
	}
	
	private void getTempFromPref(){
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images",null);
		if(!TextUtils.isEmpty(prefStr)){
			// Replaces the list object rather than appending; items from the intent are added
			// afterwards.
			mDataList = JSON.parseArray(prefStr, ImageItem.class);
		}
	}
	
	private void removeTempFromPref(){
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		// Once the key is removed, getTempFromPref leaves the list untouched on the next start.
		sp.edit().remove("pref_temp_images").commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the shared image list and the text before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Because the list is static, skipping this would carry the images over to the next
			// time the screen opens.
			mDataList.clear();
			edt_content.setText(null);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume(){
		Log.i("--89--", "执行onResume");
		super.onResume();
		Log.i("--89--", "执行onResume,mDataList.size()=" + mDataList.size());
		// Redraws from the shared list, so images added while another screen was in front appear
		// here.
		mAdapter.refresh(mDataList);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
