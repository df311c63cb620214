/*
 * Shows one parental task for a teacher to correct: its details from the "task" intent extra, its
 * attachments, and a grid of students' submission states. requestParentalTaskStudentList refills
 * the static source list behind the grid and the commonListItemStudent list behind the
 * bulk-correction popup. A broadcast and a successful bulk submission both re-run that request.
 * SharedPreferences pass values between callbacks: MyAdapter.getView writes each attachment's type
 * by position for onItemClick, and the grid click writes the tapped position for the chat profile
 * provider. The list callback uses correctInBulkPopupMenu, which is assigned after the first
 * request is issued, so that callback must not run synchronously.
 */
package com.mirodor.classmate.yzyt.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.ParentalTaskStudentAdapter;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.Attachment;
import com.mirodor.classmate.yzyt.model.CommonListItem;
import com.mirodor.classmate.yzyt.model.ParentalTask;
import com.mirodor.classmate.yzyt.model.StudentTask;
import com.mirodor.classmate.yzyt.model.TaskMessage;
import com.mirodor.classmate.yzyt.model.TeacherCorrectMessage;
import com.mirodor.classmate.yzyt.widgets.ConfirmDialog;
import com.mirodor.classmate.yzyt.widgets.MultiSelectedPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校任务批改界面，R.layout.activity_parent_task_students_list
 */
public class ParentalTaskCorrectActivity extends AbstractActivity implements AdapterView.OnItemClickListener 
{
	/**
	 * Grid adapter built over the shared source list, so refilling source and calling
	 * notifyDataSetChanged is enough to redraw the grid.
	 */
	private ParentalTaskStudentAdapter adapter;
	private BriviVanAPI api = BriviVanAPI.getInstance();
	
	private ImageView img_type; //任务类型
	private TextView txt_taskName;	//任务名称
	private TextView txt_statistics;	//提交统计
	private TextView txt_class;	//班级名称
	private TextView txt_publishTime;	//发布时间
	private TextView txt_endTime;	//结束时间
	private TextView txt_attachmentNumber;	//任务附件数量
	private ImageView img_attachment;	//展开附件列表按钮
	private ListView lsv_attachment;	//任务附件列表
	private GridView grv_students;	//学生（提交状态）列表
	private Button btn_download;	//下载
	private Button btn_upload;	//上传
	private Button btn_correct;	//批改
	private View view_taskContent;	//任务内容区
	private TextView txt_content;	//任务内容
	private View view_attachment;	//附件区

	private CorrectInBulkPopupMenu correctInBulkPopupMenu;	//批量批改弹窗
	private ConfirmDialog confirmDialog; //删除任务弹窗
	
	private ParentalTask parentalTask;	//当前任务
	
	/**
	 * Static, so every instance of this activity shares one list. It is cleared and refilled in
	 * place because the grid adapter keeps this same reference.
	 */
	public static List<StudentTask> source = new ArrayList<StudentTask>(); //学生（批改情况）列表
	/**
	 * Students eligible for bulk correction (status exactly 4). The same list object is handed to
	 * CorrectInBulkPopupMenu, so refilling it here updates the popup.
	 */
	private List<CommonListItem> commonListItemStudent = new ArrayList<CommonListItem>();
	
	/**
	 * Indexed by list position both in MyAdapter and in onItemClick; both assume the attachment
	 * list and the rows line up one to one.
	 */
	private List<Attachment> attachments;	//任务的附件列表
	
	/**
	 * Refetches the student list when the "action_teacher_submit_task_message_complete" action
	 * arrives. It is registered at the end of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("action_teacher_submit_task_message_complete".equals(action))
			{
				// 重新请求列表
				requestParentalTaskStudentList();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		//将用户头像url存储到本地
		String url = UserManager.getInstance().get().getPortraiturl();
		SharedPreferences sp = getSharedPreferences("portraiturl",MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("portraiturl", url);
		ed.commit();
		
		// backCode is reset to -1 here and again in every onResume.
		SharedPreferences sp2 = getSharedPreferences("ISBACK", MODE_PRIVATE);
		SharedPreferences.Editor ed2 = sp2.edit();
		ed2.putInt("backCode", -1);
		ed2.commit();
		
		setTitle(R.string.correct_parental_task);
		
		img_headRight.setImageResource(R.drawable.white_delete);
		img_headRight.setOnClickListener(this);
		
		// Every later step dereferences parentalTask, so starting this screen without the "task"
		// extra fails inside onCreate.
		parentalTask = this.getIntent().getParcelableExtra("task");//获取任务实体类

		img_type = (ImageView) viewFinder.findViewById(R.id.img_type);
		txt_taskName = (TextView) viewFinder.findViewById(R.id.txt_task_name);
		txt_statistics = (TextView) viewFinder.findViewById(R.id.txt_statistics);
		txt_class = (TextView) viewFinder.findViewById(R.id.txt_class_name);
		txt_publishTime = (TextView) viewFinder.findViewById(R.id.txt_publish_time);
		txt_endTime = (TextView) viewFinder.findViewById(R.id.txt_end_time);
		img_attachment = (ImageView) viewFinder.findViewById(R.id.img_show_more);
		txt_attachmentNumber = (TextView) viewFinder.findViewById(R.id.txt_attachment_number);
		lsv_attachment = (ListView) viewFinder.findViewById(R.id.lsv_content);
		view_attachment = viewFinder.findViewById(R.id.layout_attachment);
		// The attachment panel starts hidden; tapping img_show_more toggles it in onClick.
		view_attachment.setVisibility(View.GONE);

		btn_download = (Button) viewFinder.findViewById(R.id.btn_download);
		btn_upload = (Button) viewFinder.findViewById(R.id.btn_upload);
		// The correct button stays disabled until a list response contains at least one student
		// with status 4.
		btn_correct = (Button) viewFinder.findViewById(R.id.btn_correct);
		grv_students = (GridView) viewFinder.findViewById(R.id.grv_students);
		
		txt_content = (TextView) viewFinder.findViewById(R.id.txt_task_content);
		view_taskContent = viewFinder.findViewById(R.id.view_task_content);
		
		img_attachment.setOnClickListener(this);
		btn_correct.setOnClickListener(this);
		
		//初始化按钮状态
		btn_correct.setEnabled(false);
		btn_download.setVisibility(View.GONE);
		btn_upload.setVisibility(View.GONE);

		attachments = parentalTask.getAttachments(); //获取任务的附件列表
		ListAdapter myadapter = new MyAdapter(); //附件列表的适配器
		lsv_attachment.setAdapter(myadapter);
		lsv_attachment.setOnItemClickListener(this);
		
		//设置提交统计、任务类型图标
		String statistics = "";
		// The task type is also saved under "type" in the "getType" preferences; this class only
		// writes it.
		SharedPreferences sp3 = getSharedPreferences("getType", MODE_PRIVATE);
		SharedPreferences.Editor ed3 = sp3.edit();
		ed3.putInt("type", parentalTask.getType());
		ed3.commit();
		// Types 1–3 keep the layout's default icon, type 4 shows only a read count, and types 5
		// and 6 show a correction ratio. For example, type 5 with 3 submitted and 10 needing
		// correction gives "评改：3/10". Any other type leaves the text empty.
		switch (parentalTask.getType())
		{
			case 1:
				statistics = "提交：" + parentalTask.getSubmitCount() + "/" + parentalTask.getNeedCorrectedCount();
				break;
			case 2:
				statistics = "提交：" + parentalTask.getSubmitCount() + "/" + parentalTask.getNeedCorrectedCount();
				break;
			case 3:
				statistics = "提交：" + parentalTask.getSubmitCount() + "/" + parentalTask.getNeedCorrectedCount();
				break;
			case 4:
				img_type.setImageResource(R.drawable.icon_task_yue_du);
				statistics = "阅读：" + parentalTask.getSubmitCount();
				break;
			case 5:
				img_type.setImageResource(R.drawable.icon_task_du_li);
				statistics = "评改：" + parentalTask.getSubmitCount() + "/" + parentalTask.getNeedCorrectedCount();
				break;
			case 6:
				img_type.setImageResource(R.drawable.icon_task_xie_zhu);
				statistics = "评改：" + parentalTask.getSubmitCount() + "/" + parentalTask.getNeedCorrectedCount();
				break;
		}
		txt_statistics.setText(statistics);
		
		//展示详细的任务信息
		txt_taskName.setText(parentalTask.getName());
		txt_class.setText(ClassesManager.getInstance().get().getClsname());
		txt_publishTime.setText(parentalTask.getStartTimeString());
		txt_endTime.setText(parentalTask.getFinishTimeString());
		
		//展示任务的具体内容或要求
		if (!TextUtils.isEmpty(parentalTask.getContent()))
		{
			view_taskContent.setVisibility(View.VISIBLE);
			txt_content.setText(parentalTask.getContent());
		}
		
		//删除任务弹窗
		confirmDialog = new ConfirmDialog(view_root, new ConfirmDialog.OnConfirmListener()
		{
			@Override
			public void onOK()
			{
				// On success this broadcasts ACTION_DELETE_PARENTAL_TASK and closes the screen. On
				// failure it only shows a toast.
				api.deleteParentalTask(parentalTask.getTaskId(), new IRequestListener<JSON>()
				{
					@Override
					public void onReceive(JSON response)
					{
						ToastUtil.showShort("任务删除成功");
						Intent intent = new Intent();
						intent.setAction(BroadcastConstant.ACTION_DELETE_PARENTAL_TASK);
						sendBroadcast(intent);
						finish();
					}

					@Override
					public void onError(int code, String message)
					{
						ToastUtil.showShort("任务删除失败");
					}
				});
			}

			@Override
			public void onCancel()
			{
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setTitle("提示");
		confirmDialog.setMessage("确认删除此任务吗？");

		//初始化 批改数据对应的适配器
		adapter = new ParentalTaskStudentAdapter(this, source);
		grv_students.setAdapter(adapter);
		grv_students.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				//将点击的位置信息存储到本地中，供下面的头像提供者读取
				SharedPreferences sp = getSharedPreferences("POSITION", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt("position", position);
				ed.commit();

				//获取点击的学生任务
				StudentTask student = adapter.getItem(position);
				// The task id is copied onto the student so the detail screen receives it along
				// with the "student" extra.
				student.setTaskId(parentalTask.getTaskId());
				
				//提供聊天头像和昵称
				EaseUI.EaseUserProfileProvider provider = new EaseUI.EaseUserProfileProvider() 
				{
					@Override
					public EaseUser getUser(String username) 
					{
						EaseUser user = new EaseUser(username);
						SharedPreferences sp = getSharedPreferences("POSITION", MODE_PRIVATE);
						int positone = sp.getInt("position", 0);
						
						user.setAvatar(adapter.getItem(positone).getHeadIcon());
						user.setNick("我就静静的看你装逼");
						return user;
					}
				};
				//设置头像和昵称
				EaseUI.getInstance().setUserProfileProvider(provider);
				
				// A status below 4 counts as not submitted and only shows a toast. Status 4 or
				// above opens ParentalTaskDetailActivity with the student and task extras.
				if (student.getStatus() < 4)
				{
					ToastUtil.showShort("未提交任务");
				} 
				else
				{
					Intent intent = new Intent(ParentalTaskCorrectActivity.this, ParentalTaskDetailActivity.class);
					intent.putExtra("student", student);
					intent.putExtra("task", parentalTask);
					intent.putExtra("userId", "12323213");
					startActivity(intent);
				}
			}
		});
		
		// Issued before correctInBulkPopupMenu exists; see the ordering rule on the response
		// handler.
		requestParentalTaskStudentList();//初始化学生任务提交状态列表

		//初始化 批量批改 弹窗
		correctInBulkPopupMenu = new CorrectInBulkPopupMenu(view_root, commonListItemStudent);
		correctInBulkPopupMenu.setTitle("请选择");

		//注册广播接收意图
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_teacher_submit_task_message_complete");
		registerReceiver(receiver, filter);
	}

	//请求学生任务提交状态列表，并刷新可批改的学生列表
	private void requestParentalTaskStudentList()
	{
		// Requests by this task's id and the class currently held by ClassesManager.
		api.requestParentalTaskStudentList(parentalTask.getTaskId(), ClassesManager.getInstance().get().getClsid(), new IRequestListener<List<StudentTask>>()
		{
			@Override
			public void onReceive(List<StudentTask> response)
			{
				// Refilled in place rather than replaced, because both adapters hold the original
				// list objects.
				source.clear();
				source.addAll(response);
				adapter.notifyDataSetChanged();

				commonListItemStudent.clear();
				for (StudentTask user : response)
				{
					// Only status exactly 4 qualifies for bulk correction, while a grid tap opens
					// the detail screen for any status of 4 or above. For statuses [2, 4, 5], the
					// grid opens detail for the last two, but the popup lists only the student
					// with status 4. The user id is narrowed to int for CommonListItem.
					if (user.getStatus() == 4)
					{
						commonListItemStudent.add(new CommonListItem((int) user.getUserId(), user.getUserName()));
					}
				}
				correctInBulkPopupMenu.getAdapter().notifyDataSetChanged();

				// Enabled exactly when at least one status-4 student exists. For example, a
				// response with no status-4 students disables the button again.
				btn_correct.setEnabled(commonListItemStudent.size() > 0);
			}

			@Override
			public void onError(int code, String message)
			{
				// On error the lists keep their previous contents; the error is only logged.
				Debuger.e("获取学生列表", message);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// img_head_right is the delete icon set in onCreate; it opens the confirmation dialog.
		switch (v.getId())
		{
			case R.id.img_show_more:
				if (view_attachment.getVisibility() == View.VISIBLE)
					view_attachment.setVisibility(View.GONE);
				else
					view_attachment.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_correct:
				// 弹出批量批改的学生列表
				correctInBulkPopupMenu.show();
				break;
			case R.id.img_head_right:
				confirmDialog.show();
				break;
		}
	}

	@Override
	protected int getContentLayout()
	{
		return R.layout.activity_parent_task_students_list;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerReceiver at the end of onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//对不同类型的附件进行跳转的区分处理
		SharedPreferences sp = getSharedPreferences("STATU",MODE_PRIVATE);
		String stat = sp.getString(position+"", "");
		switch(stat){
			case TUPIAN :
				Debuger.d("图片被点");
				Intent it = new Intent(this,PictureActivity.class);
				it.putExtra("imageUrl", this.attachments.get(position).getUrl());
				startActivity(it);
				break;
				
			case SHIPIN :
				Debuger.d("视屏被点" + "==========" + position + "================");
				Debuger.d("视屏被点" + "================" + this.attachments.get(position).getName());
				Debuger.d("视屏被点" + "===============" + this.attachments.get(position).getUrl());
				
				// A null URL shows a toast instead of starting a video viewer.
				if(this.attachments.get(position).getUrl() != null) {
					Intent intent_sp = new Intent(Intent.ACTION_VIEW);
					intent_sp.setDataAndType(Uri.parse(this.attachments.get(position).getUrl()), "video/*");  
					startActivity(intent_sp);  
				} else {
					ToastUtil.showLong("此视频为空，暂时无法播放");
				}
				break;
				
			case YINPIN :
				Debuger.d("音频被点");
				if(this.attachments.get(position).getUrl() != null) {
					Intent intent_yp = new Intent(Intent.ACTION_VIEW);
					intent_yp.setDataAndType(Uri.parse(this.attachments.get(position).getUrl()), "audio/*");
					startActivity(intent_yp);  
				} else {
					ToastUtil.showShort("此音频为空，暂时无法播放");
				}
				break;
				
			// Attachments typed as other are only logged; no screen opens.
			case QITA :
				Debuger.d("其他被点");
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every return to this screen, keeping backCode at -1 while it is visible.
		SharedPreferences sp = getSharedPreferences("ISBACK", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("backCode", -1);
		ed.commit();
	}
	
	//List的适配器，附件列表的适配
	class MyAdapter extends BaseAdapter{
		public MyAdapter(){
		}
		@Override
		public int getCount() {
			return attachments.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows through the ViewHolder tag and inflates item_fj_task only when
			// no view is supplied.
			if(convertView == null ){
				holder = new ViewHolder();
				convertView = View.inflate(ParentalTaskCorrectActivity.this, R.layout.item_fj_task, null);
				holder.resourceNameTv = (TextView) convertView.findViewById(R.id.vilr_tv_name);
				holder.resourceTypeTv = (TextView) convertView.findViewById(R.id.vilr_tv_type);
				holder.imageIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_image);
				holder.videoIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_video);
				holder.audioIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_audio);
				holder.otherIconIv = (ImageView) convertView.findViewById(R.id.vilr_iv_other);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Attachment fj = attachments.get(position);
			holder.resourceNameTv.setText(fj.getName());
			
			// The type comes only from the file name's extension, not from any field of the
			// attachment.
			String resourceType = getResourceTypeStr(fj.getName());
			
			//附件的附件类型存储起来
			SharedPreferences sp = getSharedPreferences("STATU",MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			
			edit.putString(position+"", resourceType);
			edit.commit();
			
			Debuger.d("============fj.getName()============" + fj.getName() + "==============fj.getName()=============");
			holder.resourceTypeTv.setText("[" + resourceType + "]");
			
			Debuger.d(resourceType + "");
			//根据类型显示隐藏图片
			if(resourceType.equals(YINPIN)){
				holder.imageIconIv.setVisibility(View.GONE);
				holder.videoIconIv.setVisibility(View.GONE);
				holder.audioIconIv.setVisibility(View.VISIBLE);
				holder.otherIconIv.setVisibility(View.GONE);
			}else if(resourceType.equals(SHIPIN)){
				holder.imageIconIv.setVisibility(View.GONE);
				holder.videoIconIv.setVisibility(View.VISIBLE);
				holder.audioIconIv.setVisibility(View.GONE);
				holder.otherIconIv.setVisibility(View.GONE);
			}else if(resourceType.equals(TUPIAN)){
				holder.imageIconIv.setVisibility(View.VISIBLE);
				holder.videoIconIv.setVisibility(View.GONE);
				holder.audioIconIv.setVisibility(View.GONE);
				holder.otherIconIv.setVisibility(View.GONE);
			}else{
				holder.imageIconIv.setVisibility(View.GONE);
				holder.videoIconIv.setVisibility(View.GONE);
				holder.audioIconIv.setVisibility(View.GONE);
				holder.otherIconIv.setVisibility(View.VISIBLE);
			}

			
			return convertView;
		}
		
		class ViewHolder{
			TextView resourceNameTv;//资源名称
			TextView resourceTypeTv;//资源类型
			ImageView imageIconIv;//图片图标
			ImageView videoIconIv;//视频图标
			ImageView audioIconIv;//音频图标
			ImageView otherIconIv;//其他图标
		}
		
		//根据资源文件名称获取资源类型
		private String getResourceTypeStr(String resourceName){
			String resourceTypeStr = "";
			String resourceLastName = "";
			String fileType = "";
			int lastPointLocation = resourceName.lastIndexOf(".");
			resourceLastName = lastPointLocation < 0 ? "" : resourceName.substring(lastPointLocation, resourceName.length());
			fileType = resourceLastName.toLowerCase();
			Debuger.d(fileType + "");
			if(fileType.equals(".m4a") || fileType.equals(".mp3") || fileType.equals(".mid") || fileType.equals(".xmf")
					 		 || fileType.equals(".ogg") || fileType.equals(".wav")){
				resourceTypeStr = YINPIN;
			}else if(fileType.equals(".3gp") || fileType.equals(".mp4") || fileType.equals(".flv") || fileType.equals(".avi")){
				resourceTypeStr = SHIPIN;
			}else if(fileType.equals(".wmv")){
				resourceTypeStr = SHIPIN;
			}else if(fileType.equals(".jpg") || fileType.equals(".gif") || fileType.equals(".png") || fileType.equals(".jpeg")
					 || fileType.equals(".bmp")){
				resourceTypeStr = TUPIAN;
			}else if(fileType.equals(".apk")){
				resourceTypeStr = "APK";
			}else if(fileType.equals(".ppt") || fileType.equals(".pptx")){
				resourceTypeStr = "PPT";
			}else if(fileType.equals(".xls") || fileType.equals(".xlsx")){
				resourceTypeStr = "Excel";
			}else if(fileType.equals(".doc") || fileType.equals(".docx")){
				resourceTypeStr = "Doc";
			}else if(fileType.equals(".pdf")){
				resourceTypeStr = "PDF";
			}else if(fileType.equals(".chm")){
				resourceTypeStr = "Chm";
			}else if(fileType.equals(".txt")){
				resourceTypeStr = "Txt";
			}else if(fileType.equals(".mov") || fileType.equals(".mkv") || fileType.equals(".mov") || fileType.equals(".mpg") 
			|| fileType.equals(".rmvb") || fileType.equals(".vob") || fileType.equals(".ogv") || fileType.equals(".webm")){
				resourceTypeStr = SHIPIN;
			}else if(fileType.equals(".flac") || fileType.equals(".mmf") || fileType.equals(".ape") 
			|| fileType.equals(".mp2") || fileType.equals(".aac") || fileType.equals(".wma") 
			|| fileType.equals(".m4r") || fileType.equals(".wv") || fileType.equals("mid")) {
				resourceTypeStr = YINPIN;
			}else if(fileType.equals(".ico") || fileType.equals(".tif") || fileType.equals(".pcx") || fileType.equals(".tga")){
				resourceTypeStr = TUPIAN;
			}else{
				resourceTypeStr = QITA;
			}
			return resourceTypeStr;
		}
	}
	
	/**
	 * These are compile-time constant strings, so they serve both as display labels and as case
	 * labels in onItemClick's switch.
	 */
	private final String TUPIAN = "图片";
	private final String SHIPIN = "视频";
	private final String YINPIN = "音频";
	private final String QITA = "其他";
	

	//弹出 多选 批改学生列表 弹窗
	@SuppressLint("InflateParams")
	class CorrectInBulkPopupMenu extends MultiSelectedPopupMenu<CommonListItem>
	{
		/**
		 * Instance initializers run after the superclass constructor, so finder is already set
		 * when these views are looked up.
		 */
		EditText edt_input = (EditText) finder.findViewById(R.id.edt_input);
		RatingBar rtb_flower = (RatingBar) finder.findViewById(R.id.rtb_score);

		public CorrectInBulkPopupMenu(View locationView, List<CommonListItem> source)
		{
			super(locationView, source);
			// Making the popup focusable lets the EditText receive keyboard input.
			popupWindow.setFocusable(true);
		}

		@Override
		protected View getContentView()
		{
			return layoutInflater.inflate(R.layout.view_popup_menu_task_correct_in_bulk, null);
		}
		
		@Override
		public void onClick(View v)
		{
			super.onClick(v);
			if(v.getId() == R.id.btn_buttom_right)
			{
				List<CommonListItem> selectedStudentList = adapter.getSelectedItem();
				// With no students selected, the confirm click sends nothing.
				if (selectedStudentList.size() > 0)
				{
					String comment = edt_input.getText().toString().trim();
					// The rating is truncated to an int, so 3.5 becomes 3. The same score and
					// comment are given to every selected student.
					int flower = (int) rtb_flower.getRating();
					
					List<TeacherCorrectMessage> data = new ArrayList<TeacherCorrectMessage>();
					for (int i = 0; i < selectedStudentList.size(); i++)
					{
						CommonListItem item = selectedStudentList.get(i);
						TeacherCorrectMessage correct = new TeacherCorrectMessage();
						correct.setStudentId(item.getId());
						correct.setScore(flower);

						// Each record carries one type-1 message holding the trimmed comment text.
						TaskMessage message = new TaskMessage();
						message.setType(1);
						message.setContent(comment);
						correct.getMessage().add(message);
						
						data.add(correct);
					}
					int classId = ClassesManager.getInstance().get().getClsid();
					// The whole list is serialized with Gson and sent as one string together with
					// the task id and current class id.
					String correcting = JSONUtil.gson.toJson(data);
					api.sumbitTaskCorrectData(parentalTask.getTaskId(), classId, correcting, new IRequestListener<JSON>()
					{
						@Override
						public void onReceive(JSON response)
						{
							// 重新请求列表
							requestParentalTaskStudentList();
						}
						
						@Override
						public void onError(int errorCode, String errorMessage)
						{
							ToastUtil.showShort(errorMessage);
						}
					});
				}
			}
		}
	}
}
