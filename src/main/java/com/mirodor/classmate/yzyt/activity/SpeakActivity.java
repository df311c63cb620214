/*
 * Shows a class's arrival board and reads announcements aloud with the iFlytek speech synthesizer.
 * onCreate reads the user id, binds the views, calls initData and registers two receivers: one
 * speaks the broadcast text and reloads the data, the other shows an offline notice dialog.
 * initData fetches the class summary, which fills the student grid through SpeakGridAdapter, and
 * the switch state, which also sets the screen wake lock. Toggling the switch posts the new state
 * and takes or releases the wake lock; onDestroy releases it and both receivers.
 */
package com.mirodor.classmate.yzyt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.view.CircleImageView;
import com.alviro.xui.view.SwitchButton;
import com.alviro.xui_1.util.Debuger;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.model.SPEAK;

import java.util.List;

/**
 * 教室播报
 *
 */
public class SpeakActivity extends Activity implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private SwitchButton						sbt_speak;
	private TextView							tv_speak_class;
	private TextView							tv_speak_arrival;
	private TextView							tv_speak_leave;
	private GridView							grv_students;
	private ImageView							img_togbtn;
	/**
	 * Parsed class summary, set only in initData's callback and read by initView for the counts.
	 */
	private SPEAK								speakdata;
	/**
	 * The student list from speakdata, handed to SpeakGridAdapter as the same list object.
	 */
	List<SPEAK.Student>							students;
	/**
	 * speak_new does not use this field; it creates its own local synthesizer on each call.
	 */
	private SpeechSynthesizer					mTts;									// 讯飞语音播报
	/**
	 * setParam compares this to the cloud engine type to choose between the cloud and local
	 * parameter sets.
	 */
	private String								mEngineType	= "cloud";
	private String								clsname;
	/**
	 * Read from the "userId" preference, 0 when absent, and sent with every switch query and
	 * change.
	 */
	private int									userId;
	/**
	 * Created on first use by lightScreen and then reused; it stays null until then, which
	 * disLightScreen checks.
	 */
	private PowerManager.WakeLock				wl;
	/**
	 * Handles ACTION_SPEAK_FINISH: speaks the intent's text, then requests the class data again so
	 * the counts and grid show the new event.
	 */
	private BroadcastReceiver					receiver	= new BroadcastReceiver() {
																@Override
																public void onReceive(Context context, Intent intent) {
																	Debuger.d("========广播==============");
																	speak_new(intent.getStringExtra(BroadcastConstant.PARAM_SPEAK_TEXT));
																	initData();
																}
															};
	// 重新登录广播
	private BroadcastReceiver					receiver1	= new BroadcastReceiver() {
																@Override
																public void onReceive(Context context, Intent intent) {
																	Debuger.d("========广播是否继续登录==============");
																	// A new dialog is built on every ACTION_SPEAK_ISLOG
																	// broadcast, and both buttons go to this activity's
																	// onClick(DialogInterface, int).
																	final AlertDialog.Builder builder = new AlertDialog.Builder(SpeakActivity.this);
																	builder.setTitle("下线通知");
																	builder.setNegativeButton("重新登录", SpeakActivity.this);
																	builder.setPositiveButton("取消", SpeakActivity.this);
																	builder.show();
																	
																}
			};
	/**
	 * Only onCompleted acts, logging the error's plain description; the other callbacks are empty.
	 */
	private SynthesizerListener					mSynListener	= new SynthesizerListener() {

																	@Override
																	public void onSpeakResumed() {
																	}

																	@Override
																	public void onSpeakProgress(int percent, int beginPos, int endPos) {
																	}

																	@Override
																	public void onSpeakPaused() {
																	}

																	@Override
																	public void onSpeakBegin() {

																	}

																	@Override
																	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
																	}

																	@Override
																	public void onCompleted(SpeechError error) {
																		Debuger.d("========= error.getPlainDescription(true)" + error.getPlainDescription(true) + "===========");
																	}

																	@Override
																	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
																	}
																};
	/**
	 * Logs the init code; a non-zero code is logged as a failure, and zero speaks a test phrase
	 * through the mTts field.
	 */
	private InitListener						mTtsInitListener	= new InitListener() {
																	@Override
																	public void onInit(int code) {
																		Debuger.d("============InitListener init() code = " + code);
																		if (code != 0) {
																			Debuger.d("=========初始化失败,错误码：" + code);
																		}
																		else {
																			Debuger.d("==========初始化成功");
																			int code1 = mTts.startSpeaking("恭喜你初始化成功", mSynListener);
																			Debuger.d("============code==" + code1);
																		}
																	}
																};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speak);
		// userId用于切换开关后的接口
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		initUi();
		initData();
		// Each registered receiver is unregistered in onDestroy; the pairs must match, because
		// unregistering a receiver that was never registered throws.
		IntentFilter filter = new IntentFilter(BroadcastConstant.ACTION_SPEAK_FINISH);
		registerReceiver(receiver, filter);
		
		IntentFilter filter1 = new IntentFilter(BroadcastConstant.ACTION_SPEAK_ISLOG);
		registerReceiver(receiver1, filter1);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		// Releases the wake lock if lightScreen ever created it, so the screen may sleep once the
		// page closes.
		disLightScreen();
		super.onDestroy();
	}

	private void initUi() {
		sbt_speak = (SwitchButton) findViewById(R.id.sbt_speak);
		tv_speak_class = (TextView) findViewById(R.id.tv_speak_class);
		tv_speak_arrival = (TextView) findViewById(R.id.tv_speak_arrival);
		tv_speak_leave = (TextView) findViewById(R.id.tv_speak_leave);
		grv_students = (GridView) findViewById(R.id.grv_students);

		sbt_speak.setOnCheckedChangeListener(this);

		findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// The class id (0 if unset) and the class name come from the "clsid_schoolid" preference;
		// clsname waits here for initView.
		SharedPreferences sp = getSharedPreferences("clsid_schoolid", MODE_PRIVATE);
		int classId = sp.getInt("clsid", 0);
		clsname = sp.getString("clsname", "");
		// Two requests start one after the other without waiting; initView runs only when this
		// summary reply arrives.
		BriviVanAPI.getInstance().speakData(classId, new IRequestListener<JSON>() {
			@Override
			public void onError(int errorCode, String errorMessage) {
				Debuger.d("errorCode=" + errorCode + "-================errorMessage" + errorMessage);
			}

			@Override
			public void onReceive(JSON response) {
				String data = response.getData();
				Gson gson = new Gson();
				// Gson parses the data string into SPEAK, whose list then feeds the grid.
				speakdata = gson.fromJson(data.toString(), SPEAK.class);
				Debuger.d("===========speakdata============" + speakdata.toString());
				students = speakdata.getList();
				initView();
			}
		});
		//初始化开关状态，请求接口
		BriviVanAPI.getInstance().speakIscb(userId, new IRequestListener<JSON>() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				Debuger.d("errorCode=" + errorCode + "=======errorMessage=" + errorMessage);
			}

			@Override
			public void onReceive(JSON response) {
				String data = response.getData();
				Debuger.d(data + "=========response===========" + response.toString());
				// The server value "1" means on, any other string means off, and the wake lock
				// follows the resulting switch state.
				sbt_speak.setChecked(data.equals("1") ? true : false);
				if (sbt_speak.isChecked()) {
					lightScreen();
				}
				else {
					disLightScreen();
				}
			}
		});
	}

	/**
	 * A new adapter is built on every data load. The labels show arrived over total, so into 18
	 * and sum 25 give "已到/总数：18/25", then the number who left and the class name.
	 */
	private void initView() {
		SpeakGridAdapter speakGridAdapter = new SpeakGridAdapter(this, students);
		grv_students.setAdapter(speakGridAdapter);

		int off = speakdata.getOff();
		int into = speakdata.getInto();
		int sum = speakdata.getSum();
		tv_speak_arrival.setText("已到/总数：" + into + "/" + sum);
		tv_speak_leave.setText("离园:" + off);
		tv_speak_class.setText(clsname);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each dialog button only logs which one was pressed.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE://继续登录
				Debuger.d("=========继续登录=========");
				break;
			case DialogInterface.BUTTON_NEGATIVE://取消
				Debuger.d("========取消=========");
				break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Posts 1 or 0 for userId with no listener, then sets the wake lock locally to match the
		// switch.
		switch (buttonView.getId()) {
			case R.id.sbt_speak:
				if (isChecked) {
					BriviVanAPI.getInstance().speakChange(userId, 1, null);
					lightScreen();
				}
				else {
					BriviVanAPI.getInstance().speakChange(userId, 0, null);
					disLightScreen();
				}
				break;
			default:
				break;
		}
	}

	public void speak_new(String word) {
		Debuger.d("=====speak_new=======");
		// Each call builds a new synthesizer using the cloud engine, voice "xiaoyan", speed 50 and
		// volume 80, and also writes the audio to the given path.
		SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(this, null);
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);// 设置合成
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
		mTts.setParameter(SpeechConstant.SPEED, "50");// 设置语速
		mTts.setParameter(SpeechConstant.VOLUME, "80");// 设置音量
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);// 设置为 (在线合成)
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, "./sdcard/iflytek.pcm");
		// The start code is only logged; progress and completion go to mSynListener.
		int code = mTts.startSpeaking(word, mSynListener);
		Debuger.d("=====speak_new=======" + code);
	}

	private void lightScreen() {
		if (wl == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright.
			// With reference counting off, repeated acquires need only one release.
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
			wl.setReferenceCounted(false);
		}
		wl.acquire();
	}

	private void disLightScreen() {
		if (wl != null) {
			wl.release(); // 屏幕可以熄灭
		}
	}

	/**
	 * 参数设置
	 */
	@SuppressWarnings("unused")
	private void setParam() {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置在线合成发音人
			mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
			// 设置合成语速
			mTts.setParameter(SpeechConstant.SPEED, "50");
			// 设置合成音调
			mTts.setParameter(SpeechConstant.PITCH, "50");
			// 设置合成音量
			mTts.setParameter(SpeechConstant.VOLUME, "50");
		}
		else {
			// Any engine type other than cloud lands here with an empty voice name.
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			// 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");
		}
		// 设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
		// 设置播放合成音频打断音乐播放
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
		// 设置音频保存格式
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// 设置合成音频保存路径
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	/**
	 * Fills each grid cell with a student's avatar through ImageLoader, the student's name, and a
	 * status icon.
	 */
	class SpeakGridAdapter extends BaseAdapter {

		Context				context;
		List<SPEAK.Student>	list;

		public SpeakGridAdapter(Context context, List<SPEAK.Student> students) {
			this.context = context;
			this.list = students;
		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the student.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled: a view is inflated only when none is passed in, and its widgets
			// are looked up again on every call.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_speak_record_student_grid_view, null);
			}

			CircleImageView img_header_icon;
			ImageView img_flower;
			TextView txt_user_name;

			img_header_icon = (CircleImageView) convertView.findViewById(R.id.img_header_icon);
			img_flower = (ImageView) convertView.findViewById(R.id.img_flower);
			txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);

			ImageLoader.display(img_header_icon, list.get(position).getPortraiturl());
			txt_user_name.setText(list.get(position).getUserName());

			// Status 1, 4 and 5 pick the into, receive and leave icons; any other status leaves
			// the image view as it was.
			int status = list.get(position).getStatus();
			if (status == 1) {
				img_flower.setImageResource(R.drawable.into);
			}
			else if (status == 4) {
				img_flower.setImageResource(R.drawable.receive);
			}
			else if (status == 5) {
				img_flower.setImageResource(R.drawable.leave);
			}
			return convertView;
		}
	}
}
