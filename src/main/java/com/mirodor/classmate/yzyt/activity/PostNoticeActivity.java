/*
 * Lets the user write a notice with a title, text, target classes and pictures, then queues it
 * with NoticePoster and closes once a finish broadcast arrives. Pictures live in the static
 * mDataList, which is shared with the zoom and gallery screens. initData fills that list from a
 * JSON preference and from the launching intent before the grid adapter is bound to it. The grid's
 * extra cell opens a popup for camera or gallery. The camera file path survives recreation through
 * the instance state so that onActivityResult can add it. Before the gallery opens, the draft
 * title and text are saved to the "edt" preferences, and they are restored only when the screen
 * starts with isFromCamer set.
 */
package com.mirodor.classmate.yzyt.activity;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui_1.util.StringUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.view.XUIPictureSelectedPopupMenu;
import com.mirodor.classmate.yzyt.Constants;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.adapter.PictureAdapter;
import com.mirodor.classmate.yzyt.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.Classes;
import com.mirodor.classmate.yzyt.model.Notice;
import com.mirodor.classmate.yzyt.model.SelectedItem;
import com.mirodor.classmate.yzyt.notice.NoticePoster;
import com.mirodor.classmate.yzyt.view.CustomConstants;
import com.mirodor.classmate.yzyt.view.ImageBucketChooseTzActivity;
import com.mirodor.classmate.yzyt.view.ImageItem;
import com.mirodor.classmate.yzyt.view.ImagePublishAdapter;
import com.mirodor.classmate.yzyt.view.ImageZoomTzActivity;
import com.mirodor.classmate.yzyt.widgets.MultiSelectedPopupMenu;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//发布通知
public class PostNoticeActivity extends AbstractActivity implements MultiSelectedPopupMenu.OnSelectedItemListener<Classes> {
    /**
     * 拍照
     */
    private static final int TAKE_PICTURE = 100;
    /**
     * 请求码
     */
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * 发布进度对话框
     **/
    public static ProgressDialog dialog;
    /** 已选图片 */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Classes currently chosen as targets; the first class is added in onCreate and the whole list
     * is replaced on each popup selection.
     */
    private List<SelectedItem> selectedItemList = new ArrayList<SelectedItem>();
    private XUIPictureSelectedPopupMenu picturePopupMenu;
    private MultiSelectedPopupMenu<Classes> selectedClassPopupMenu;
    /**
     * 内容/描述
     */
    private EditText edt_content;
    /**
     * 标题
     */
    private EditText edt_title;
    /**
     * 班级名称
     */
    private TextView txt_className;
    private ImagePublishAdapter mAdapter;
    /**
     * Read from the launching intent; true makes initData restore the draft title and content from
     * the "edt" preferences instead of clearing them.
     */
    private boolean isFromCamer;
    private UserManager userManager = UserManager.getInstance();
    //用于拍照获取图片
    private String path = "";
    /**
     * Comma-joined class ids sent with the notice, e.g. "3,7"; stays null if there are no classes
     * and none is ever chosen.
     */
    private String classIds;
    private GridView mGridView;
    /**
     * Created lazily on the first tap of the add cell; its constructor shows it, and later taps
     * only re-show it.
     */
    private PopupWindows chooseActionPop;
    private PictureAdapter pictureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.post_notice);
        isFromCamer = getIntent().getBooleanExtra("isFromCamer", false);
        // Restores the camera path saved in onSaveInstanceState, because the camera app can cause
        // this activity to be recreated before its result arrives.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path", "");
        }
        btn_headRight.setText(R.string.post);
        btn_headRight.setOnClickListener(this);
        img_headLeft.setOnClickListener(this);
        viewFinder.findViewById(R.id.img_narrow_down).setOnClickListener(this);
        txt_className = (TextView) viewFinder.findViewById(R.id.txt_class_name);

        edt_title = (EditText) viewFinder.findViewById(R.id.edt_title);
        edt_content = (EditText) viewFinder.findViewById(R.id.edt_content);

        // Must run before the adapter is built at the line that creates mAdapter, because
        // getTempFromPref may replace mDataList with a new list and the adapter binds to whichever
        // list is current.
        initData();
        mGridView = (GridView) viewFinder.findViewById(R.id.grv_pictures);
        List<Classes> classList = ClassesManager.getInstance().getClassesList();
        // Preselects the first class: it shows its title, adds it to the selection, marks it
        // selected and sets classIds to its single id.
        if (classList.size() > 0) {
            txt_className.setText(classList.get(0).getTitle());
            selectedItemList.add(classList.get(0));
            classList.get(0).setSelected(true);
            classIds = Integer.toString(classList.get(0).getClsid());
        }

        // The popup receives the same Classes objects, so the first item marked selected above
        // appears as checked there.
        selectedClassPopupMenu = new MultiSelectedPopupMenu<Classes>(view_root, classList);
        selectedClassPopupMenu.setTitle(R.string.choose_class);
        selectedClassPopupMenu.setOnSelectedItemListener(this);

        pictureAdapter = new PictureAdapter(this);
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        picturePopupMenu = new XUIPictureSelectedPopupMenu(view_root);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to the image count is the cell after the last image; e.g. with 2
                // images, position 2 opens the action popup, while positions 0 and 1 open the zoom
                // screen at that index.
                if (position == getDataSize()) //如果位置是最后一个的话，
                {
                    if (chooseActionPop == null) {
                        chooseActionPop = new PopupWindows(PostNoticeActivity.this, mGridView);
                        // 设置背景颜色变暗
                        backgroundAlpha(0.5f);
                    } else {
                        // Reuses the existing popup instead of building and animating a new one.
                        chooseActionPop.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
                        // 设置背景颜色变暗
                        backgroundAlpha(0.5f);
                    }
                    // 隐藏软键盘
                    View v = getWindow().peekDecorView();
                    // Hides any open soft keyboard while the picture popup is shown.
                    if (null != v) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } else {
                    Intent intent = new Intent(PostNoticeActivity.this, ImageZoomTzActivity.class);
                    // The whole list goes to the zoom screen with the tapped index, so it can page
                    // through every picture.
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }

            }
        });

        // Listens for the poster's finish broadcast; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConstant.ACTION_POST_NOTICE_FINISH);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        getTempFromPref();
        // Images passed in by the intent are appended to whatever getTempFromPref loaded; no
        // duplicates are removed.
        List<ImageItem> dataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        SharedPreferences preferences = getSharedPreferences("edt", MODE_PRIVATE);
        // Draft text comes back only when the screen is reopened with isFromCamer set; otherwise
        // both fields start empty.
        if (isFromCamer) {
            if (!TextUtils.isEmpty(preferences.getString("content", ""))) {
                edt_content.setText(preferences.getString("content", ""));
            } else {
                edt_content.setText("");
            }
            if (!TextUtils.isEmpty(preferences.getString("title", ""))) {
                edt_title.setText(preferences.getString("title", ""));
            } else {
                edt_title.setText("");
            }
        } else {
            edt_content.setText("");
            edt_title.setText("");
        }

    }

    /**
     * On the finish broadcast it waits 2000 ms on the main thread, then dismisses the static
     * progress dialog set when posting and closes the screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果接受到发布完成的广播则关闭当前界面
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    finish();
                }
            }, 2000);
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_post_notice;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_narrow_down:
                selectedClassPopupMenu.show();
                break;
            case R.id.img_head_left:
                // The picture list is static, so leaving with the back control clears it to keep
                // these pictures out of the next notice.
                mDataList.clear();
                break;
            case R.id.btn_head_right:

                // Only each picture's source path is sent; the notice gets its own new list, so
                // clearing mDataList afterwards does not empty it.
                List<String> pictures = new ArrayList<String>();
                for (ImageItem imageItem : mDataList) {
                    pictures.add(imageItem.sourcePath);
                }
                String title = edt_title.getText().toString().trim();
                String content = edt_content.getText().toString().trim();
                // A title is required, and text and pictures cannot both be empty; e.g. title
                // "Trip" with no text but one picture passes.
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showShort("标题不可为空！");
                    return;
                } else if (TextUtils.isEmpty(content) && pictures.size() < 1) {
                    ToastUtil.showShort("内容、图片两者不可同为空");
                    return;
                }
                // Stored in the static field so that the broadcast receiver can dismiss it once
                // posting finishes.
                dialog = ProgressDialog.show(this, "", "通知发布中，请稍等……");
                Notice notice = new Notice();
                notice.setCreatorId(userManager.get().getUserid());
                notice.setClassId(classIds);
                notice.setTitle(title);
                notice.setContent(content);
                notice.setPictures(pictures);
                notice.setSchoolId(userManager.get().getSchoolid());

                //发送通知
                NoticePoster.getInstance().add(notice);
                mDataList.clear();
                break;
        }
    }

    @Override
    public void onSelectedItem(List<Classes> items) {
        //获取选择的班级信息
        selectedItemList.clear();
        selectedItemList.addAll(items);
        // Joins names with "、" and ids with ",", putting a separator in front of every item after
        // the first; e.g. classes A (3) and B (7) give "A、B" and "3,7", and an empty selection
        // gives "" for both.
        String className = "";
        classIds = "";
        for (SelectedItem item : items) {
            if (className.length() > 0) {
                className += "、";
                classIds += ",";
            }
            className += item.getTitle();
            classIds += item.getId();
        }
        // The joined names go through StringUtil.cutString with a limit of 10 and a ".." suffix
        // before being shown as the header label.
        txt_className.setText(StringUtil.cutString(className, 10, ".."));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent picdata) {
        Log.i("--89--", "执行onActivityResult,path=" + path + ",resultCode=" + resultCode);
        switch (requestCode) {
            // 拍照返回
            case TAKE_PICTURE:
                // Adds only when the camera returned RESULT_OK, a path was set, and fewer
                // than 9 images are held.
                if (mDataList.size() < 9 && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
                    // The photo is recorded by the path that takePhoto chose, and then the grid is
                    // refreshed.
                    ImageItem item = new ImageItem();
                    item.sourcePath = path;
                    mDataList.add(item);
                    Log.i("--89--", "执行onActivityResult,mDataList.size()=" + mDataList.size());
                    mAdapter.refresh(mDataList);

                }
                break;

        }
    }

    private void getTempFromPref() {

        // When "pref_temp_images" in the "myApp" preferences holds a non-empty JSON array,
        // mDataList is replaced by a freshly parsed list; otherwise the static list keeps whatever
        // it already held.
        SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String jsonTemp = sp.getString("pref_temp_images", null);

        if (!TextUtils.isEmpty(jsonTemp)) {
            mDataList = JSON.parseArray(jsonTemp, ImageItem.class);
        }
    }

    private int getDataSize() {
        // Treats a null list as empty so the add-cell check never throws.
        return mDataList == null ? 0 : mDataList.size();
    }

    // 设置屏幕背景透明参数
    public void backgroundAlpha(float bgAlpha) {
        // Fades the whole window to the given alpha: 0.5 while the picture popup is open, and 1
        // when the dismiss listener restores it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Bottom sheet offering camera, gallery and cancel; it builds its view and shows itself
     * anchored at the bottom of the given parent inside the constructor.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_popupwindow2, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with focusable and outside-touchable lets a touch
            // outside the sheet dismiss it, which triggers the dismiss listener below.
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
                    takePhoto();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the trimmed draft with a synchronous commit before the gallery screen
                    // starts, and passes along how many picture slots are still free.
                    SharedPreferences sharedPreferences = getSharedPreferences("edt", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("content", edt_content.getText().toString().trim());
                    editor.putString("title", edt_title.getText().toString().trim());
                    editor.commit();
                    Intent intent = new Intent(PostNoticeActivity.this, ImageBucketChooseTzActivity.class);
                    intent.putExtra("can_add_image_size", getAvailableSize());
                    startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            // 设置简单监听
            setOnDismissListener(new poponDismissListener());
        }

    }

    // 添加popup隐藏的监听事件
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 恢复背景透明度
            backgroundAlpha(1f);

        }
    }

    public void takePhoto() {
        String state = Environment.getExternalStorageState();
        // The camera is launched only when external storage is mounted; otherwise a toast says
        // there is no storage card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named by the current time in milliseconds under
            // Constants.IMAGE_TMP_PATH; its directories are created if the file is absent, and an
            // existing file is deleted.
            File vFile = new File(Constants.IMAGE_TMP_PATH + "/", String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (!vFile.exists()) {

                File vDirPath = vFile.getParentFile();
                vDirPath.mkdirs();
            } else {

                if (vFile.exists()) {

                    vFile.delete();
                }
            }
            // The path is stored before launching so that onActivityResult, and a recreated
            // activity, can locate the written photo.
            path = vFile.getPath();
            Uri cameraUri = Uri.fromFile(vFile);
            // EXTRA_OUTPUT makes the camera write the full image to this file URI rather than
            // returning a thumbnail.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);

        } else {
            Toast.makeText(PostNoticeActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /*
     *
     * 判断图片可以在选择几张
     */
    private int getAvailableSize() {
        //最多是六张
        int availSize = CustomConstants.MAX_IMAGE_SIZE_TZ - mDataList.size();
        // Clamps at zero; e.g. a limit of 6 with 4 images held gives 2, and with 8 held gives -2,
        // which becomes 0.
        if (availSize < 0) {
            availSize = 0;
        }
        return availSize;
    }

    @Override
    protected void onResume() {
        Log.i("--89--", "执行onResume");
        super.onResume();
        Log.i("--89--", "执行onResume,mDataList.size()=" + mDataList.size());
        // Rebinds the grid to the current static list every time the screen returns to the
        // foreground, including right after a camera result has been handled.
        mAdapter.refresh(mDataList);

    }
}
