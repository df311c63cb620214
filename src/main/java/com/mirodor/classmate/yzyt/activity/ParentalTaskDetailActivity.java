/*
 * Shows one student's parental task so a teacher can grade it: a task header with a list of
 * attachments, a chat-style list of correction messages, and a rating bar. onCreate reads the task
 * and the student from the launching intent, fills the header and wires the input menu. When the
 * student's status is 4 or higher it requests earlier messages, and onReceive turns them into chat
 * messages. Each text, voice, image or video the teacher adds is shown in the chat list at once
 * and also queued in sendingMessageList. Submitting uploads the queued files one at a time on a
 * pool thread, then posts the score and messages, while toNext opens the next student by a
 * position kept in shared preferences.
 */
package com.mirodor.classmate.yzyt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alviro.easeui.widget.CustomChatMessageList;
import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SimapleWriteListener;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.alviro.xui.net.uploader.FileUploader;
import com.alviro.xui.util.BitmapUtil;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui_1.util.StringUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseVoiceRecorderView;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.ParentalTaskStudentAdapter;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.model.Attachment;
import com.mirodor.classmate.yzyt.model.ParentalTask;
import com.mirodor.classmate.yzyt.model.StudentTask;
import com.mirodor.classmate.yzyt.model.TaskMessage;
import com.mirodor.classmate.yzyt.model.TeacherCorrectMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener in four roles: IRequestListener receives the message history,
 * OnItemClickListener handles the attachment rows, DialogInterface.OnClickListener answers the
 * abandon-changes dialog, and OnLayoutChangeListener folds the task details when the content area
 * shrinks.
 */
public class ParentalTaskDetailActivity extends AbstractActivity implements IRequestListener<List<TaskMessage>>, AdapterView.OnItemClickListener,DialogInterface.OnClickListener,View.OnLayoutChangeListener {

    /*拍摄视频的按钮id*/
    static final int TAKE_CAMERA = 4;
    /**
     * Created by requestMessageList and dismissed by onError or onReceive, so it is null until the
     * first history request is made.
     */
    private ProgressDialog pd;
    /**
     * Collapsible panel for more task details; img_show_more toggles it, it starts hidden, and
     * onLayoutChange hides it again when the layout bottom moves up.
     */
    private View view_taskMore;
    private TextView txt_taskContent;
    /**
     * Made visible only when the task has non-empty content text; otherwise it stays as the layout
     * defines it.
     */
    private View view_taskContent;

    private TextView txt_taskName;
    private TextView txt_taskStartTime;
    private TextView txt_taskOverTime;
    /**
     * Shows the attachment count as plain digits, for example "3", and stays blank when the task
     * has no attachments.
     */
    private TextView txt_attachmentNumber;
    /**
     * Attachment list backed by MyAdapter over fjList; a row click is handled by onItemClick with
     * the same position index.
     */
    private ListView lsv_content;
    /**
     * Icon picked from the task type in onCreate: 4, 5 and 6 each get their own drawable, and any
     * other type keeps the layout default.
     */
    private ImageView img_type;
    /*任务附件列表数据*/
    private List<Attachment> fjList;

    /**
     * Confirmation dialog for deleting a chat bubble; created in deletChatMessage and dismissed
     * after the tv_conment click removes the message.
     */
    private Dialog dialog;
    /*任务类型*/
    private final String TUPIAN = "图片";
    private final String SHIPIN = "视频";
    private final String YINPIN = "音频";
    private final String QITA = "其他";
    /**
     * The chat message last long-pressed; the tv_conment branch of onClick(View) removes this
     * message, not the argument handed to deletChatMessage.
     */
    private EMMessage message;

    /**
     * Starts at 4 stars for unfinished work. On submit it is cast to int, so 3.5 stars becomes a
     * score of 3, except for type 4 tasks, which always send 1.
     */
    protected RatingBar rat_score;

    private int screenHeight = 0;//屏幕高度
    /**
     * Threshold for onLayoutChange. It stays 0 in this class, so any upward move of the bottom
     * edge counts as the keyboard opening.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度
    /**
     * Root view whose layout changes are watched; onResume registers the listener on it.
     */
    private LinearLayout ll_content;
    /**
     * Views must be looked up through viewFinder before the task header is filled, and
     * targetUserName must be set from the student before messageList.init uses it; the steps below
     * keep that order.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        ll_content = (LinearLayout) viewFinder.findViewById(R.id.ll_content);
        // Sets backCode to 1 each time the screen opens. The back arrow removes it while the
        // abandon dialog is shown, and that dialog's cancel button writes it back.
        SharedPreferences isBackPreferences = getSharedPreferences("ISBACK", MODE_PRIVATE);
        isBackPreferences.edit().putInt("backCode",1).commit();
        // Index of this student in ParentalTaskCorrectActivity.source, written by toNext just
        // after it starts the next detail screen; it defaults to 0 when nothing was stored.
        count_position = getSharedPreferences("POSITION", MODE_PRIVATE).getInt("position", 0);
        messageList = (CustomChatMessageList) viewFinder.findViewById(R.id.message_list);
        voiceRecorderView = (EaseVoiceRecorderView) viewFinder.findViewById(R.id.voice_recorder);

        rat_score = (RatingBar) viewFinder.findViewById(R.id.rat_score);
        // Default rating for unfinished work; for a finished student the stored score replaces it
        // further down.
        rat_score.setRating(4);
        // The header's right button both submits and advances; onClick(View) decides which from
        // the student's status.
        btn_headRight.setText(R.string.tonext);
        btn_headRight.setOnClickListener(this);
        viewFinder.findViewById(R.id.img_show_more).setOnClickListener(this);
        view_taskMore = viewFinder.findViewById(R.id.view_task_more);
        view_taskContent = viewFinder.findViewById(R.id.view_task_content);
        txt_taskContent = (TextView) viewFinder.findViewById(R.id.txt_task_content);
        txt_taskName = (TextView) viewFinder.findViewById(R.id.txt_task_name);
        txt_taskStartTime = (TextView) viewFinder.findViewById(R.id.txt_task_start_time);
        txt_taskOverTime = (TextView) viewFinder.findViewById(R.id.txt_task_over_time);
        txt_attachmentNumber = (TextView) viewFinder.findViewById(R.id.txt_attachment_number);
        lsv_content = (ListView) viewFinder.findViewById(R.id.lsv_content);
        img_type = (ImageView) viewFinder.findViewById(R.id.img_type);
        viewFinder.findViewById(R.id.img_head_left).setOnClickListener(this);
        // The extra details start folded and open only through img_show_more.
        view_taskMore.setVisibility(View.GONE); //默认隐藏

        // The header is filled only when the intent carries a task; with no task the attachment
        // list gets no adapter.
        task = getIntent().getParcelableExtra("task");
        if (task != null) {
            txt_taskName.setText(task.getName());
            if (!StringUtil.isEmpty(task.getContent())) {
                view_taskContent.setVisibility(View.VISIBLE);
            }
            txt_taskContent.setText(task.getContent());
            txt_taskStartTime.setText("发布：" + task.getStartTimeString());
            txt_taskOverTime.setText("截至：" + task.getFinishTimeString());
            txt_attachmentNumber.setText(task.getAttachmentSize() > 0 ? Long.toString(task.getAttachmentSize()) : "");
            // The list is taken straight from the task, and MyAdapter and onItemClick both index
            // it by row position.
            fjList = task.getAttachments();

            ListAdapter adapter = new MyAdapter();
            lsv_content.setAdapter(adapter);

            lsv_content.setOnItemClickListener(this);

            // Type 4 hides the rating bar because those tasks are scored with a fixed 1 on submit.
            // Types 5 and 6 only change the icon.
            switch (task.getType()) {
                case 4:
                    //阅读
                    img_type.setImageResource(R.drawable.icon_task_yue_du);
                     rat_score.setVisibility(View.INVISIBLE);

                    break;
                case 5:
                    //独立
                    img_type.setImageResource(R.drawable.icon_task_du_li);
                    break;
                case 6:
                    //协助
                    img_type.setImageResource(R.drawable.icon_task_xie_zhu);
                    break;
            }
        }

        // The menu has to be assigned, and extendMenuItemClickListener created, before
        // registerExtendMenuItem runs, because that method passes both to each registration.
        inputMenu = (EaseChatInputMenu) viewFinder.findViewById(R.id.input_menu);
        extendMenuItemClickListener = new MyItemClickListener();
        registerExtendMenuItem();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard stays closed when the screen opens, so the task header is visible
        // first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMenu.init(null);
        // Typed text goes to sendTxtMessage. A press on the talk button goes to the recorder,
        // which calls sendVoiceMessage once a recording finishes. Big expression clicks are
        // ignored.
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onSendMessage(String content) {
                // 发送文本消息
                sendTxtMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The recorder's return value decides whether the touch is consumed, so press and
                // release reach the recorder as one gesture.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
            }
        });
        // The student's user id, turned into a string, becomes the chat target; every message
        // built on this screen is addressed to it.
        student = getIntent().getParcelableExtra("student");
        setTitle(student.getUserName());
        if (student != null) {
            targetUserName =
                    Long.toString(student.getUserId());
            // Status 8 or more counts as finished: the input is hidden, the rating is locked and
            // shows the stored score, and the button reads "next". Status 4 to 7 loads the history
            // but keeps input open. Below 4 nothing is requested and the chat starts empty.
            if (student.getStatus() >= 8) {
                //如果家长任务已经完成，则隐藏输入框
                inputMenu.setVisibility(View.GONE);
                rat_score.setEnabled(false);
                btn_headRight.setText("下一个");
                if (task.getType() != 4) {
                    rat_score.setRating(student.getScore());
                } else {
                    rat_score.setVisibility(View.INVISIBLE);
                }
                requestMessageList();
            } else if (student.getStatus() >= 4 && student.getStatus() < 8) {
                requestMessageList();
            }
        }
        messageList.init(targetUserName, 1, null);
        // Touching the chat list closes the keyboard and the extend menu. Returning false leaves
        // the touch to the list, so it still scrolls.
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        // Among these callbacks only the long click acts; the others only log and return.
        messageList.getSourceAdapter().setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(String username) {
                Debuger.d("========onUserAvatarClick==========");
            }

            @Override
            public void onResendClick(EMMessage message) {
                Debuger.d("========onResendClick==========");
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                Debuger.d("========点击消息的时候调用onBubbleLongClick==========");
                ParentalTaskDetailActivity.this.message = message;
                Debuger.d("============onBubbleLongClick==================");
                Debuger.d("===被点的消息===="+message+"=====");

                // Only a status of exactly 8 blocks deletion here, while onCreate treats any
                // status of 8 or more as finished.
                if ( student.getStatus()!=8){
                    deletChatMessage(message);
                }

            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                Debuger.d("========onBubbleClick==========");
                return false;
            }
        });
    }

    /**
     * Only shows the confirmation dialog. The delete itself happens when tv_conment is clicked,
     * which routes to onClick(View) and uses the message field set by the long-click callback.
     */
    protected void deletChatMessage(EMMessage message) {
        Debuger.d("============deletChatMessage==================");
        Debuger.d("===被点的消息===="+message+"=====");

        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.delet_coment_view);
        dialog.show();

        TextView tv_conment = (TextView) dialog.getWindow().findViewById(R.id.tv_conment);
        tv_conment.setOnClickListener(this);

    }

    /**
     * Registers the extend-menu items from three parallel arrays. Index i pairs a label, an icon
     * and an id, so the arrays must be the same length; for example index 2 pairs the video label
     * and icon with id TAKE_CAMERA.
     */
    protected void registerExtendMenuItem() {
        for (int i = 0; i < inputMenuStrings.length; i++) {
            inputMenu.registerExtendMenuItem(inputMenuStrings[i], inputMenuIcons[i], inputMenuIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * Shows a blocking progress dialog and asks the API for the messages of this task and student
     * in the class currently selected in ClassesManager. The result comes back through this
     * activity's onReceive or onError.
     */
    protected void requestMessageList() {
        pd = ProgressDialog.show(this, "", "加载中，请稍后……");
        int classId = ClassesManager.getInstance().get().getClsid();
        long taskId = student.getTaskId();
        long userId = student.getUserId();
        Debuger.d("classId=" + classId + "==========taskId=" + taskId + "============TaskId" + task.getTaskId());
        api.requestTaskMessageList(task.getTaskId(), student.getUserId(), classId, this);
    }

    /**
     * Closes the soft keyboard only when some view has focus, because the window token is taken
     * from the focused view.
     */
    protected void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected              EaseChatInputMenu                 inputMenu;
    /*回调函数*/
    protected              MyItemClickListener               extendMenuItemClickListener;
    protected              InputMethodManager                inputManager;
    /**
     * Labels, icons and ids below are matched by index in registerExtendMenuItem: take picture,
     * pick picture, record video.
     */
    protected              int[]                             inputMenuStrings    = {R.string.attach_take_pic, R.string.attach_picture, R.string.attach_video};
    protected              int[]                             inputMenuIcons      = {R.drawable.ease_chat_take_pic, R.drawable.ease_chat_pic, R.drawable.ease_chat_vedio_normal};
    protected              int[]                             inputMenuIds        = {ITEM_TAKE_PICTURE, ITEM_PICTURE, TAKE_CAMERA,};
    /*拍摄图片的按钮id*/
    static final           int                               ITEM_TAKE_PICTURE   = 1;
    /*选择图片的按钮id*/
    static final           int                               ITEM_PICTURE        = 2;
    /*选择地理位置的BUtton的id*/
    static final           int                               ITEM_LOCATION       = 3;
    /**
     * Request codes for onActivityResult: 2 for a camera photo and 3 for a gallery pick. Video
     * capture uses TAKE_CAMERA, whose value 4 equals REQUEST_CODE_TAKE. These live in a separate
     * space from the menu ids, so ITEM_PICTURE also being 2 does not clash.
     */
    protected static final int                               REQUEST_CODE_CAMERA = 2;
    protected static final int                               REQUEST_CODE_LOCAL  = 3;
    protected static final int                               REQUEST_CODE_TAKE   = 4;
    /*录制音频以及录制视频的时候使用*/
    protected              EaseVoiceRecorderView             voiceRecorderView;
    /**
     * Shared API instance used for the history request; the submit runnable calls getInstance
     * again itself.
     */
    private                BriviVanAPI                          api                 = BriviVanAPI.getInstance();
    /*被批改的任务*/
    private ParentalTask   task;
    /**
     * 中间聊天窗口
     */
    protected List<TaskMessage>        sendingMessageList = new ArrayList<>();
    protected CustomChatMessageList    messageList;
    /*学生*/
    private   StudentTask              student;
    /**
     * Cache for downloaded images and voice files; loadEMMessageImage and onReceive read paths
     * from it and add files to it.
     */
    protected LocalStorage             storage            = LocalStorage.getInstance();
    /*被给批改任务的用户ID*/
    private   String                   targetUserName;

    /**
     * The base class gets the click first, then the view decides the branch: the header right
     * button submits or moves on, img_show_more toggles details, the back arrow may ask before
     * leaving, and tv_conment confirms a delete.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_headRight) {
            // A status of 8 moves straight on; any other status asks first. The negative button is
            // the one labelled submit, and the positive button is the one labelled cancel.
            final int status = student.getStatus();
            if (status != 8) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("提交后不能修改，是否提交？");
                builder.setNegativeButton("提交", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on a pool thread. score and exit belong to this single run. toNext
                        // is called right after scheduling, so the next screen opens while uploads
                        // may still be running; the runnable keeps reading this activity's fields
                        // throughout.
                        Runnable sendMessageRunnable = new Runnable() {

                            private int     score;
                            // Declared volatile so that a failure flag written from an upload
                            // callback is seen by the polling loop on this thread.
                            private volatile boolean exit = false;

                            @Override
                            public void run() {

                                long taskId = task.getTaskId();
                                int classId = ClassesManager.getInstance().get().getClsid();
                                long stuId = student.getUserId();
                                // Counters restart at 1 so the uploaded voice and video paths are
                                // stored under keys "1", "2" and so on in send order. onReceive
                                // later walks the same keys, so with two voices the first goes
                                // under "1" and the second under "2".
                                count_1 = 1;
                                count_2 = 1;
                                // For example, a rating of 3.5 stars is sent as 3. Type 4 tasks
                                // always send 1, whatever the bar shows.
                                if (task.getType()==4){
                                    score =1;
                                }else {
                                    score = (int) rat_score.getRating();
                                }

                                /*当前上传文件完毕后，才执行新的文件上传*/
                                for (final TaskMessage message : sendingMessageList) {
                                    if (exit) break;
                                    // Type 2 is an image. On success the server data becomes the
                                    // resId and content is cleared, which releases the wait loop;
                                    // on error exit is set, which stops the loop and the submit.
                                    if (message.getType() == 2) {
                                        BriviVanAPI.getInstance().uploadPicture(0, message.getContent(), new IRequestListener<JSON>() {
                                            @Override
                                            public void onError(int errorCode, String errorMessage) {
                                                Debuger.e("上件图片异常", errorMessage);
                                                ToastUtil.showShort(errorMessage);
                                                exit = true;
                                            }

                                            @Override
                                            public void onReceive(JSON response) {
                                                message.setResId(response.getData());
                                                message.setContent(null);
                                                Debuger.d("图片上传成功", response.getData());
                                            }
                                        });
                                    } else if (message.getType() == 3) {

                                        // 创建上传对象并上传文件
                                        new FileUploader("http://server.example:8086/app/uploadFile/uploadLocal", null, message.getContent(), "file").post(new FileUploader.OnUploaderListener() {

                                            @Override
                                            public void onUploadSucceed(String data) {

                                                JSON response = JSONUtil.gson.fromJson(data, JSON.class);
                                                message.setResId(response.getData());
                                                SharedPreferences sharedPreferences = getSharedPreferences("path_teacher", MODE_PRIVATE);
                                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                                // The path must be stored before content is cleared,
                                                // because the value written here is the local path
                                                // that onReceive later replays for the teacher's own
                                                // voice.
                                                edit.putString("" + count_1, message.getContent());
                                                edit.commit();
                                                count_1++;
                                                message.setContent(null);
                                                Debuger.d("语音数据上传成功", response.getData());
                                            }

                                            @Override
                                            public void onUploadError(int code, String message) {
                                                Debuger.e("上件语音异常", message);
                                                ToastUtil.showShort(message);
                                                exit = true;
                                            }
                                        });
                                    } else if (message.getType() == 4) {
                                        // 上传文件
                                        new FileUploader("http://server.example:8086/app/uploadFile/uploadLocal", null, message.getContent(), "file").post(new FileUploader.OnUploaderListener() {

                                            @Override
                                            public void onUploadSucceed(String data) {
                                                JSON response = JSONUtil.gson.fromJson(data, JSON.class);
                                                message.setResId(response.getData());

                                                SharedPreferences sharedPreferences = getSharedPreferences("path_teach_take", MODE_PRIVATE);
                                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                                edit.putString("" + count_2, message.getContent());
                                                edit.commit();
                                                count_2++;
                                                message.setContent(null);
                                                Debuger.d("=======视频上传成功=======", response.getData());

                                            }

                                            @Override
                                            public void onUploadError(int code, String message) {
                                                Debuger.e("上传视频异常", message);
                                                ToastUtil.showShort(message);
                                                exit = true;
                                            }
                                        });
                                    }

                                    // Polls once a second while content is still set, no failure
                                    // has occurred and the message is not text, so text skips the
                                    // wait. A 2.5 s upload means three sleeps. An interrupt only
                                    // ends the wait for this message, and the for loop goes on
                                    // with the next one.
                                    while (!StringUtil.isEmpty(message.getContent()) && exit == false && message.getType() != 1) {
                                        try {
                                            /**阻塞线程，直到任务消息被清空，表示上件进度完毕*/
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            Debuger.e("上传任务消息列表数据，暂停异常", e.getMessage());
                                            break;
                                        }
                                    }
                                }
                                /*有文件上传失败，则不提交批改*/
                                if (exit) return;
                                /*创建任务批改model*/
                                TeacherCorrectMessage item = new TeacherCorrectMessage();
                                item.setScore(score);
                                item.setStudentId(stuId);
                                item.setMessage(sendingMessageList);

                                List<TeacherCorrectMessage> data = new ArrayList<TeacherCorrectMessage>();
                                data.add(item);

                                String correcting = JSONUtil.gson.toJson(data);

                                Params params = new Params();
                                params.put("taskId", taskId);
                                params.put("classId", classId);
                                /**如果没有批改消息，那么只提交分数*/
                                if (sendingMessageList.size() == 0) {
                                    params.put("newScore", score);
                                    params.put("newStuId", stuId);
                                } else {
                                    params.put("correcting", correcting);
                                }
                                try {
                                    // A synchronous POST, which is acceptable because this is a
                                    // pool thread. Code 1000 counts as success and sends the
                                    // completion broadcast through ThreadUtil's context; any other
                                    // code shows the server message.
                                    final JSON response = JSONSyncHttpClient.create().post("http://server.example:8086/app/mobileJob/teacherCorrectTask", params);
                                    if (response.getCode() != 1000) {
                                        ToastUtil.showShort(response.getMsg());
                                        Debuger.e("提交亲子任务批改异常", response.getMsg());
                                    } else {
                                        Debuger.d("提交亲子任务批改成功", response.getMsg());
                                        Intent intent = new Intent("action_teacher_submit_task_message_complete");
                                        ThreadUtil.getContext().sendBroadcast(intent);
                                    }
                                } catch (HttpRequestException e) {
                                    Debuger.e("提交亲子任务批改数据到服务器时发生异常", e.getMessage());
                                    ToastUtil.showShort(e.getMessage());
                                }
                            }
                        };
                        ThreadUtil.runInThreadPool(sendMessageRunnable);
                        toNext(count_position);
                    }
                });
                // Cancel only closes the dialog and leaves the queue as it is.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            } else {
                // A finished student has nothing to submit, so the button just advances.
                toNext(count_position);
            }
        }  //  切换目标视图的可见性
        else if (v.getId() == R.id.img_show_more) {
            view_taskMore.setVisibility(view_taskMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.img_head_left) {

            // A finished student leaves at once. Otherwise, if unsent messages exist, a dialog
            // asks whether to abandon them, and backCode is removed while it shows. Its buttons go
            // to onClick(DialogInterface).
            if (student.getStatus() == 8) {
                finish();
            } else {
                /*如果没有提交，则是否确认放弃，*/
                if (sendingMessageList.size() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("任务没有提交，是否放弃？");
                    builder.setPositiveButton("取消", this);
                    builder.setNegativeButton("确定", this);
                    builder.show();
                    SharedPreferences isBack = getSharedPreferences("ISBACK", MODE_PRIVATE);
                    isBack.edit().remove("backCode").commit();

                } else {
                    finish();
                }
            }


        } else if (v.getId() == R.id.tv_conment) {
            Debuger.d("============R.id.tv_conment==================");
            Debuger.d("===被点的消息===="+message+"=====");
            // Removes the first queued entry whose content appears in the string form of the
            // pressed message's body. A short text such as "ok" also matches a longer body that
            // contains it, so the earliest such entry is the one removed.
            for (int i = 0; i < sendingMessageList.size(); i++) {
                String content = sendingMessageList.get(i).getContent();
                String body = message.getBody().toString();
                Debuger.d("content=" + content+"==============body="+body);

                if (body.contains(content)) {
                    sendingMessageList.remove(i);
                    break;
                }
            }

            // The bubble leaves the chat list even when no queued entry matched. The view cache is
            // cleared so recycled rows are rebuilt from the new data.
            messageList.getSourceAdapter().getDataSource().remove(message);
            messageList.getSourceAdapter().notifyDataSetChanged();
            messageList.getSourceAdapter().clearViewCache();
            dialog.dismiss();
        }

    }

    /**
     * Answers only the abandon dialog built in onClick(View). Cancel (positive) writes backCode
     * back to 1 and stays; confirm (negative) closes the screen and drops the queue.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

                SharedPreferences sharedPreferences = getSharedPreferences("ISBACK", MODE_PRIVATE);
                sharedPreferences.edit().putInt("backCode",1).commit();

                break;


            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
        }

    }

    /**
     * Upload counters written by the submit runnable; onReceive uses local counters of the same
     * names instead.
     */
    private int count_1;
    private int count_2;
    private int count_position;

    /*获得下一个批改任务,根据在学生列表的位置*/
    private void toNext(int count_position) {
        // Moves to index count_position + 1 in the shared ParentalTaskCorrectActivity.source list;
        // with position 2 and three students the index is 3, and the screen finishes. Status 4 or
        // 8 opens another detail screen and stores the new position for it, without finishing this
        // one. Any other status returns to ParentalTaskCorrectActivity and finishes.
        ParentalTaskStudentAdapter adapter = new ParentalTaskStudentAdapter(this, ParentalTaskCorrectActivity.source);
        int position =count_position+1;
        if (position >= ParentalTaskCorrectActivity.source.size()) {
            finish();
            return;
        }
        StudentTask student = adapter.getItem(position);
        StudentTask student2 = ParentalTaskCorrectActivity.source.get(position);
        long taskId = student.getTaskId();
        long taskId2 = student2.getTaskId();
        student.setTaskId(student.getTaskId());
        /*判断状态*/
        if (student.getStatus() == 4||student.getStatus()==8) {
            Intent intent_task = new Intent(this, ParentalTaskDetailActivity.class);
            intent_task.putExtra("student", student);
            intent_task.putExtra("task",task);
            intent_task.putExtra("userId","12323213");
            startActivity(intent_task);
            // Written after startActivity so the new instance's onCreate can read it as its
            // count_position.
            SharedPreferences sharedPreferences = getSharedPreferences("POSITION", MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("position",position);
            edit.commit();

        } else {
            Intent intent_correct = new Intent(this, ParentalTaskCorrectActivity.class);
            intent_correct.putExtra("task", task);

            startActivity(intent_correct);
            finish();
        }
    }

    /**
     * [内部类]扩展菜单项目单击监听器
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        /**
         * 单击事件
         *
         * @param itemId
         * @param view
         */
        @Override
        public void onClick(int itemId, View view) {
            // Maps the ids registered in registerExtendMenuItem to the camera photo, the gallery
            // pick and the video capture. Ids not listed, such as ITEM_LOCATION, do nothing.
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    // 拍摄图片
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case TAKE_CAMERA:
                    Debuger.d("===========摄像机被点===========");
                    //启动自带摄像机
                    camera();
                    break;
            }
        }
    }

    /**
     * Called when the history request fails: closes the progress dialog if one exists and shows
     * the server message.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        if (pd != null) {
            pd.dismiss();
        }
        ToastUtil.showShort(errorMessage);
    }

    /*是否显示消息，以及需要显示那个消息*/
    @Override
    public void onReceive(List<TaskMessage> response) {
        // Rebuilds the history as chat messages. Teacher messages become outgoing and student
        // messages incoming. Type 1 is text, 2 image, 3 voice and 4 video; any other type leaves
        // chatMessage null, so it is skipped. The list is redrawn once, after the loop.
        if (response != null) {
            // These counters hide the fields and start at 1, so the nth teacher voice reads key
            // "n" from "path_teacher" and the nth teacher video reads key "n" from
            // "path_teach_take", matching the keys the submit runnable wrote.
            int count_1 = 1;
            int count_2 = 1;
            /*遍历所有消息*/
            for (TaskMessage message : response) {
                // 创建EMMessage对象
                EMMessage chatMessage = null;
                // 根据类型创建不同消息
                switch (message.getType()) {
                    case 1:
                        if (message.isFromTeacher()) {
                            chatMessage = EMMessage.createTxtSendMessage(message.getContent(), targetUserName);
                        } else {
                            chatMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                            TextMessageBody txtBody = new TextMessageBody(message.getContent());
                            chatMessage.addBody(txtBody);
                        }
                        break;
                    case 2:
                        if (message.isFromTeacher()) {
                            chatMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                        } else {
                            chatMessage = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                        }
                        // Image bodies are filled by loadEMMessageImage, from the cache if
                        // possible and otherwise from a placeholder until the download ends.
                        loadEMMessageImage(chatMessage, message.getUrl());
                        break;
                    case 3:

                        if (message.isFromTeacher()) {
                            SharedPreferences sharedPreferences = getSharedPreferences("path_teacher", MODE_PRIVATE);
                            String localpath = sharedPreferences.getString("" + count_1, "");
                            // Asks the cache for the URL without a listener. If getCachePath then
                            // returns a path, that path is played; otherwise the path stored at
                            // submit is used. The length is fixed at 5 in both cases.
                            LocalStorage.getInstance().putCache(message.getUrl(), null);
                            String cachePath = LocalStorage.getInstance().getCachePath(message.getUrl());
                            if (cachePath != null) {
                                chatMessage = EMMessage.createVoiceSendMessage(cachePath, 5, targetUserName);
                            } else {
                                chatMessage = EMMessage.createVoiceSendMessage(localpath,5,targetUserName);
                            }

                            count_1++;
                        } else {
                            // 缓存网络文件到本地，缓存完成前语音从网络地址播放
                            chatMessage = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                            // The URL is both the file and the remote address, so playback can
                            // start from the network. The local path is filled in when the cache
                            // write finishes.
                            final VoiceMessageBody voiceBody = new VoiceMessageBody(new File(message.getUrl()), 5);
                            voiceBody.setRemoteUrl(message.getUrl());
                            chatMessage.addBody(voiceBody);
                            LocalStorage.getInstance().putCache(message.getUrl(), new SimapleWriteListener() {
                                @Override
                                public void onWriteFinish(String localFilePath) {
                                    voiceBody.setLocalUrl(localFilePath);
                                }

                                @Override
                                public void onWriteError(int errCode, String err) {
                                }
                            });
                        }
                        break;
                    case 4:
                        if (message.isFromTeacher()) {
                            SharedPreferences sharedPreferences = getSharedPreferences("path_teach_take", MODE_PRIVATE);
                            String localpath = sharedPreferences.getString("" + count_2, "");

                            // The locally stored path is used as both the video and its thumbnail,
                            // with a fixed length of 100.
                            chatMessage = EMMessage.createVideoSendMessage(localpath, localpath, 100, targetUserName);

                            count_2++;
                        } else {
                            /*把网络视频的播放链接设置给视频类型的消息*/
                            chatMessage = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
                            VideoMessageBody msgBody = new VideoMessageBody();
                            msgBody.setRemoteUrl(message.getUrl());
                            chatMessage.addBody(msgBody);
                        }
                        break;
                }
                // Each rebuilt message is marked acknowledged and successful, so no resend or
                // progress state appears in the list.
                if (chatMessage != null) {
                    chatMessage.setReceipt(targetUserName);
                    chatMessage.setAcked(true);
                    chatMessage.status = EMMessage.Status.SUCCESS;
                    messageList.getSourceAdapter().getDataSource().add(chatMessage);
                }
            }
            messageList.getSourceAdapter().notifyDataSetChanged();
            pd.dismiss();
        }

    }

    /**
     * 将服务器返回的消息url加载到本地缓存
     *
     * @param message
     * @param url
     */
    private void loadEMMessageImage(final EMMessage message, final String url) {
        // 图片存储在缓存的
        String localCachePath = storage.getCachePath(url);
        // If the URL is not cached yet, a placeholder body built from a default asset image is
        // added and a download starts; when it ends, the file is reduced to 300x300, cached under
        // "IMAGE" plus the current time, added as a further body, and the list is redrawn. If the
        // URL is cached, the reduced copy is made at once.
        ImageMessageBody imgBody;

        message.setReceipt(targetUserName);
        if (StringUtil.isEmpty(localCachePath)) {
            // 设置临时图片
            localCachePath = LocalStorage.getAppRoot() + "image_default.png";
            // The asset is copied to the app root only once; later messages reuse the file already
            // there.
            if (!FileUtil.exist(localCachePath)) {
                try {
                    InputStream input = getAssets().open("image/image_default.png");
                    FileUtil.writeToFile(input, localCachePath);
                    FileUtil.closeStream(input);
                } catch (IOException e) {
                    Debuger.e("打开 Assets 文件异常", e.getMessage());
                }
            }
            imgBody = new ImageMessageBody(new File(localCachePath));
            imgBody.setRemoteUrl(url);
            imgBody.setThumbnailUrl(url);

            // 启动异步下载
            storage.putCache(url, new SimapleWriteListener() {
                @Override
                public void onWriteFinish(String localFilePath) {
                    // The downloaded file is reduced before display, and the result goes to a
                    // fresh cache entry whose name includes the time in milliseconds.
                    Bitmap compareBitmap = BitmapUtil.comparess(localFilePath, 300, 300);
                    String zipPath = storage.putCache(compareBitmap, "IMAGE" + System.currentTimeMillis());

                    ImageMessageBody body = new ImageMessageBody(new File(zipPath));
                    body.setLocalUrl(zipPath);
                    body.setRemoteUrl(url);
                    body.setThumbnailUrl(url);
                    message.addBody(body);

                    // The view cache is cleared so the bubble is redrawn with the new body and
                    // does not keep the placeholder view.
                    messageList.getSourceAdapter().clearViewCache();
                    messageList.getSourceAdapter().notifyDataSetChanged();
                }

                @Override
                public void onWriteError(int errCode, String err) {
                }

            });
        } else {
            Bitmap compareBitmap = BitmapUtil.comparess(localCachePath, 300, 300);
            String zipPath = storage.putCache(compareBitmap, "IMAGE" + System.currentTimeMillis());

            imgBody = new ImageMessageBody(new File(zipPath));
            imgBody.setLocalUrl(zipPath);
            imgBody.setRemoteUrl(url);
            imgBody.setThumbnailUrl(url);
        }
        message.addBody(imgBody);
    }


    /**
     * Output file of the latest video capture; onActivityResult reads its path when TAKE_CAMERA
     * returns.
     */
    private File fileTake;
    private static final String FILE_PATH = "/sdcard/syscamera.3gp";

    /**
     * 允许用户使用内置摄像头拍摄视频，实现拍摄视频的功能
     */
    private void camera() {
        // 调用系统的摄像头拍摄视频
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        // Starts the system video capture. The output goes to a .3gp file under /sdcard named with
        // the current time in milliseconds, and the result comes back under TAKE_CAMERA.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 根据文件地址创建文件
        // 把文件地址转换成URI地址
        fileTake = new File("/sdcard/syscamera" + System.currentTimeMillis() + ".3gp");
        if (fileTake.exists()) {
            //如果此文件存在的话，则删除
            fileTake.delete();
        }
        Uri uri = Uri.fromFile(fileTake);
        /**
         * MediaStore.EXTRA_OUTPUT参数不设置时,系统会自动生成一个uri,
         * 但是只会返回一个缩略图(返回的方法中加上data.getData的打印结果)到方法中，
         * (可以从Intent中取出Bitmap，如：bundle.get("data")，然后转成jpeg格式)
         * 所以这里我们在开启界面的时候传入以个uri.会将拍摄视频写入到传入的uri的地
         */
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 开启摄像头，并且获取返回值
        startActivityForResult(intent, TAKE_CAMERA);
    }


    /**
     * 从相机获取
     */
    protected void selectPicFromCamera() {
        // Photo capture needs external storage. The file is named with the time in milliseconds
        // inside the cache root, and its parent folders are created first so the camera can write
        // to it.
        if (!EaseCommonUtils.isExitsSdcard()) {
            ToastUtil.showShort(R.string.sd_card_does_not_exist);
            return;
        }
        cameraFile = new File(LocalStorage.getInstance().getCacheRoot(), System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    protected void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Target of the latest photo capture; onActivityResult sends it only if the file exists.
     */
    protected File cameraFile;

    /**
     * Acts only on RESULT_OK, so a cancelled capture or pick queues nothing. A photo is sent from
     * cameraFile, a gallery pick is resolved through sendPictureByUri, and a video is sent from
     * fileTake with a length of 100.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (cameraFile != null && cameraFile.exists()) {
                    sendImageMessage(cameraFile.getAbsolutePath());
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPictureByUri(selectedImage);
                    }
                }
            } else if (requestCode == TAKE_CAMERA) {
                Debuger.d("==============================拍摄视频返回================================");
                String path = fileTake.getAbsolutePath();
                sendVideoMessage(path, 100);
            }
        }
    }

    /**
     * 发送文本消息
     */
    protected void sendTxtMessage(String content) {
        // Adds the text to the chat as already delivered and queues it as type 1. Nothing reaches
        // the server until the submit button is used.
        EMMessage message = EMMessage.createTxtSendMessage(content, targetUserName);
        message.setAcked(true);
        message.status = EMMessage.Status.SUCCESS;
        messageList.getSourceAdapter().getDataSource().add(message);
        messageList.getSourceAdapter().notifyDataSetChanged();

        TaskMessage msg = new TaskMessage();
        msg.setType(1);
        msg.setContent(content);
        msg.setPiGai("1");
        sendingMessageList.add(msg);
    }

    /**
     * 发送语音消息
     *
     * @param voiceFilePath   录音文件地址
     * @param voiceTimeLength 录音时长
     */
    protected void sendVoiceMessage(String voiceFilePath, int voiceTimeLength) {
        // Shows the recording as a sent bubble and queues its file path as type 3, which the
        // submit runnable uploads before posting.
        EMMessage message = EMMessage.createVoiceSendMessage(voiceFilePath, voiceTimeLength, targetUserName);
        message.setAcked(true);
        message.direct = EMMessage.Direct.SEND;
        message.status = EMMessage.Status.SUCCESS;
        messageList.getSourceAdapter().getDataSource().add(message);
        messageList.getSourceAdapter().notifyDataSetChanged();

        TaskMessage msg = new TaskMessage();
        msg.setType(3);
        msg.setContent(voiceFilePath);
        msg.setPiGai("1");
        sendingMessageList.add(msg);
    }

    /**
     * 发送图片消息
     *
     * @param imagePath 图片地址
     */
    protected void sendImageMessage(String imagePath) {
        // Shows the image as a sent bubble and queues its path as type 2, which the submit
        // runnable uploads through uploadPicture.
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, targetUserName);
        message.setAcked(true);
        message.status = EMMessage.Status.SUCCESS;
        messageList.getSourceAdapter().getDataSource().add(message);
        messageList.getSourceAdapter().notifyDataSetChanged();

        TaskMessage msg = new TaskMessage();
        msg.setType(2);
        msg.setContent(imagePath);
        msg.setPiGai("1");
        sendingMessageList.add(msg);
    }

    /**
     * Resolves a gallery URI to a file path through the DATA column. If the query returns a
     * cursor, its first row is read, and a null value or the text "null" stops with a toast. If
     * there is no cursor, the URI's own path is taken as a file path and must exist.
     */
    protected void sendPictureByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            if (picturePath == null || picturePath.equals("null")) {
                ToastUtil.showShort(R.string.cant_find_pictures);
                return;
            }
            sendImageMessage(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                ToastUtil.showShort(R.string.cant_find_pictures);
                return;
            }
            sendImageMessage(file.getAbsolutePath());
        }
    }

    /**
     * 发送视频消息
     *
     * @param voiceFilePath   视频文件地址
     * @param voiceTimeLength 视频时长
     */
    protected void sendVideoMessage(String voiceFilePath, int voiceTimeLength) {
        // Despite the parameter names, this carries a video path and length. The same path is used
        // for the video and its thumbnail, and the entry is queued as type 4.
        EMMessage message = EMMessage.createVideoSendMessage(voiceFilePath, voiceFilePath, voiceTimeLength, targetUserName);
        message.setAcked(true);
        message.direct = EMMessage.Direct.SEND;
        message.status = EMMessage.Status.SUCCESS;
        messageList.getSourceAdapter().getDataSource().add(message);
        messageList.getSourceAdapter().notifyDataSetChanged();

        TaskMessage msg = new TaskMessage();
        msg.setType(4);
        msg.setContent(voiceFilePath);
        msg.setPiGai("1");
        sendingMessageList.add(msg);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_parental_task_detail;
    }


    /**
     * The row's type label is read from the "TYPE" preferences under its position key, which
     * MyAdapter writes when it draws the row. A missing label reads as "" and matches no case.
     * Labels such as "PDF" also match none, so those rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences sharedPreferences = getSharedPreferences("TYPE", MODE_PRIVATE);
        String resourceType = sharedPreferences.getString("" + position, "");
        Debuger.d("==============string===============" + resourceType + "=================");
        switch (resourceType) {
            case TUPIAN:
                Debuger.d("图片被点");
                Intent intent1 = new Intent(this, PictureActivity.class);
                intent1.putExtra("imageUrl", fjList.get(position).getUrl());
                startActivity(intent1);
                break;
            case SHIPIN:
                Debuger.d("视屏被点");

                // A video or audio attachment without a URL shows a toast; one with a URL is
                // handed to any app that can view that media type.
                if (fjList.get(position).getUrl() != null) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setDataAndType(Uri.parse(fjList.get(position).getUrl()), "video/*");
                    startActivity(intent2);


                } else {
                    ToastUtil.showShort("此视频为空，暂时无法播放");
                }
                break;
            case YINPIN:
                Debuger.d("音频被点");
                if (fjList.get(position).getUrl() != null) {
                    Intent intent3 = new Intent(Intent.ACTION_VIEW);
                    intent3.setDataAndType(Uri.parse(fjList.get(position).getUrl()), "audio/mp3");
                    startActivity(intent3);
                } else {
                    ToastUtil.showShort("此音频为空，暂时无法播放");
                }
                break;
            case QITA:
                Debuger.d("其他被点");
                break;
        }
    }

    /**
     * Shows fjList as rows. getItem returns the position itself and getItemId always returns 0, so
     * callers index fjList directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fjList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses rows through ViewHolder tags. Each draw also records the row's type label in the
         * "TYPE" preferences, which is where onItemClick gets it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = View.inflate(ParentalTaskDetailActivity.this, R.layout.item_fj_task, null);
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
            // 获得bean中的资源对象
            final Attachment fj = fjList.get(position);

            // 显示资源名称
            holder.resourceNameTv.setText(fj.getName());

            // The label comes from the file name's extension; for example "Lesson.MP4" gives the
            // video label.
            String resourceTypeStr = getResourceTypeStr(fj.getName());

            Debuger.d("========resourceType=========" + resourceTypeStr + "================");
            SharedPreferences sharedPreferences = getSharedPreferences("TYPE", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("" + position, resourceTypeStr);
            editor.commit();
            // 显示资源类型
            holder.resourceTypeTv.setText("[" + resourceTypeStr + "]");

            Debuger.d(resourceTypeStr + "");

            // 根据资源类型显示图标
            if (resourceTypeStr.equals(YINPIN)) {
                holder.imageIconIv.setVisibility(View.GONE);
                holder.videoIconIv.setVisibility(View.GONE);
                holder.audioIconIv.setVisibility(View.VISIBLE);
                holder.otherIconIv.setVisibility(View.GONE);
            } else if (resourceTypeStr.equals(SHIPIN)) {
                holder.imageIconIv.setVisibility(View.GONE);
                holder.videoIconIv.setVisibility(View.VISIBLE);
                holder.audioIconIv.setVisibility(View.GONE);
                holder.otherIconIv.setVisibility(View.GONE);
            } else if (resourceTypeStr.equals(TUPIAN)) {
                holder.imageIconIv.setVisibility(View.VISIBLE);
                holder.videoIconIv.setVisibility(View.GONE);
                holder.audioIconIv.setVisibility(View.GONE);
                holder.otherIconIv.setVisibility(View.GONE);
            } else {
                holder.imageIconIv.setVisibility(View.GONE);
                holder.videoIconIv.setVisibility(View.GONE);
                holder.audioIconIv.setVisibility(View.GONE);
                holder.otherIconIv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * 根据文件扩展名得到资源类型
         */
        private String getResourceTypeStr(String fileName) {
            // Takes the suffix from the last dot, dot included, and lowercases it; a name with no
            // dot yields "" and falls through to the other label. For example "notes.tar.GZ" gives
            // ".gz", which is not listed, so it becomes the other label too.
            String filetype = "";
            String suffix = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."), fileName.length());
            suffix = suffix.toLowerCase();
            Debuger.d(suffix + "");
            if (suffix.equals(".m4a") || suffix.equals(".mp3") || suffix.equals(".mid") || suffix.equals(".xmf") || suffix.equals(".ogg") || suffix.equals(".wav")) {
                filetype = YINPIN;
            } else if (suffix.equals(".3gp") || suffix.equals(".mp4") || suffix.equals(".flv") || suffix.equals(".avi")) {
                filetype = SHIPIN;
            } else if (suffix.equals(".wmv")) {
                filetype = SHIPIN;
            } else if (suffix.equals(".jpg") || suffix.equals(".gif") || suffix.equals(".png") || suffix.equals(".jpeg") || suffix.equals(".bmp")) {
                filetype = TUPIAN;
            } else if (suffix.equals(".apk")) {
                filetype = "APK";
            } else if (suffix.equals(".ppt") || suffix.equals(".pptx")) {
                filetype = "PPT";
            } else if (suffix.equals(".xls") || suffix.equals(".xlsx")) {
                filetype = "Excel";
            } else if (suffix.equals(".doc") || suffix.equals(".docx")) {
                filetype = "Doc";
            } else if (suffix.equals(".pdf")) {
                filetype = "PDF";
            } else if (suffix.equals(".chm")) {
                filetype = "Chm";
            } else if (suffix.equals(".txt")) {
                filetype = "" + "Txt";
            } else if (suffix.equals(".mov") || suffix.equals(".mkv") ||
                    suffix.equals(".mov") || suffix.equals(".mpg") || suffix.equals(".rmvb") ||
                    suffix.equals(".vob") || suffix.equals(".ogv") ||
                    suffix.equals(".webm")) {
                filetype = SHIPIN;
            } else if (suffix.equals(".flac") || suffix.equals(".mmf") || suffix.equals(".ape") || suffix.equals(".mp2") || suffix.equals(".aac") || suffix.equals(".wma") || suffix.equals(".m4r") || suffix.equals(".wv") || suffix.equals("mid")) {
                filetype = YINPIN;
            } else if (suffix.equals(".ico") || suffix.equals(".tif") || suffix.equals(".pcx") || suffix.equals(".tga")) {
                filetype = TUPIAN;
            } else {
                filetype = QITA;
            }

            return filetype;
        }

        /**
         * Holds one row's views so getView can skip the findViewById lookups when a row is reused.
         */
        class ViewHolder {
            TextView  resourceNameTv;
            TextView  resourceTypeTv;
            ImageView imageIconIv;
            ImageView videoIconIv;
            ImageView audioIconIv;
            ImageView otherIconIv;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listens from onResume, so folding the details starts only once the screen is in the
        // foreground.
        ll_content.addOnLayoutChangeListener(this);

    }

    /**
     * 当布局发生变化的时候会调用这个方法
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Zero bottoms are ignored, since they occur before the view is first laid out. A shrink
        // greater than keyHeight, for example from a bottom of 1800 to 1100, hides the details
        // panel to make room for the chat.
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
            view_taskMore.setVisibility(View.GONE);
        }
    }
}
