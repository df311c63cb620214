/*
 * Binds one feed post to a list row: author, text, pictures, an optional audio attachment, type
 * label, relative time, likers and comments. The presenter supplies the current user and handles
 * likes, new comments and feed deletion. Comment deletion and play counting are posted here
 * directly with JSONAsynHttpClient. set() stores the bound feed in item and points list and
 * adapter at its comments. The click handlers, the input popup and both comment-delete paths read
 * that shared state later, so they always act on the feed bound most recently.
 */
package com.alviro.circleFriends.adapter.viewholders;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.circleFriends.R;
import com.alviro.circleFriends.feed.FeedImageAdapter;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.circleFriends.model.FeedFavourite;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.circleFriends.presenter.IFeedPresenter;
import com.mirodor.classmate.yzyt.widgets.ConfirmDialog;
import com.alviro.circleFriends.views.InputPopupWindonw;
import com.alviro.xui.activity.ImageViewerActivity;
import com.alviro.xui.adapter.AbstractAdapter;
import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.util.ViewFinder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for three things: comment rows (onItemClick), dialog buttons
 * (onClick with DialogInterface) and the attachment row (onClick with View).
 */
@SuppressLint({ "InflateParams", "RtlHardcoded" })
public class FeedViewHolder extends ViewHolder<Feed> implements AdapterView.OnItemClickListener,DialogInterface.OnClickListener,View.OnClickListener{
	
	// Indexed by feed.getType(); a type at or past the array length shows an empty label.
	protected static final String[] feedTypes = {"照片", "课程","食谱", "任务", "宝库"};

	protected ImageView img_header;
	protected TextView txt_nickName;
	protected TextView txt_feedContent;
	protected ImageView img_picture;
	protected GridView grv_picture;
	protected TextView txt_publishTime;
	protected Button btn_delete;
	protected ImageView img_menu;

	// Rebuilt on every set() around the feed's comment list; the deletion paths call
	// notifyDataSetChanged on it.
	private CommentAdapter adapter;
	
	private int commentId;
	
	protected ViewFinder finder;
	protected Feed item;

	protected InputPopupWindonw inputWindow;
	protected IFeedPresenter presenter;
	protected View view_likeComments;
	protected LinearLayout layout_liked;
	protected View view_likedSeperator;
	protected ListView lsv_comments;
	protected TextView txt_type;

	// The input popup is built once per holder and anchored to parent. Its callback reads item
	// when the user submits, so a comment goes to whichever feed this row shows at that moment.
	public FeedViewHolder(IFeedPresenter feedPresenter, View parent) {
		this.presenter = feedPresenter;
		this.inputWindow = new InputPopupWindonw(parent);
		inputWindow.setInputCompleteCallback(new InputPopupWindonw.InputCompleteCallback() {
			
			@Override
			public void inputContent(String content) {
				// 如果内容为空则不处理
				if (TextUtils.isEmpty(content.trim())) {
					return;
				}
				// 内容不为空
				if (presenter != null) {
					FeedComment comment = new FeedComment();
					// 设置评论内容
					comment.setContent(content.trim());
					// 设置评论创建人ID
					comment.setCreatorId(presenter.getCurrentUser().getUserid());
					// 设置创建人姓名
					comment.setUserName(presenter.getCurrentUser().getUsername());
					// 设置动态ID
					comment.setMessageId(item.getMessageId());
					// 进行评论操作
					presenter.postComments(comment);
				}
				// 清除输入框的内容
				inputWindow.clear();
				// 隐藏输入框
				inputWindow.hide();
			}
		});
	}

	
	@Override
	protected int getItemLayout() {
		return R.layout.item_feed;
	}
	// Reassigned each time the menu popup opens; they point at that popup's buttons only.
	TextView img_comment;
	TextView img_like;

	@Override
	protected void initWidgets() {
		// Every widget lookup below must run before set(), which uses these fields without null
		// checks.
		finder = new ViewFinder(rootView);

		// 用户头像
		img_header = (ImageView) finder.findViewById(R.id.img_header);
		// 用户昵称
		txt_nickName = (TextView) finder.findViewById(R.id.txt_nick_name);
		// 加载动态文本
		txt_feedContent = (TextView) finder.findViewById(R.id.txt_feed_content);
		// 动态图片(只有一张图片)
		img_picture = (ImageView) finder.findViewById(R.id.img_picutre);
		// 动态图片(有多张图片)
		grv_picture = (GridView) finder.findViewById(R.id.grv_picture);

		txt_publishTime = (TextView) finder
				.findViewById(R.id.txt_publish_time);
		btn_delete = (Button) finder.findViewById(R.id.btn_delete);
		img_menu = (ImageView) finder.findViewById(R.id.img_menu);
		view_likeComments = finder.findViewById(R.id.layout_like_comments);
		layout_liked = (LinearLayout) finder.findViewById(R.id.layout_like);
		view_likedSeperator = finder.findViewById(R.id.layout_seperator_line);
		lsv_comments = (ListView) finder.findViewById(R.id.lsv_comments);
		txt_type = (TextView) finder.findViewById(R.id.txt_type);
		img_rlv=(ImageView) finder.findViewById(R.id.img_rlv);
		txt_rlv_title=(TextView) finder.findViewById(R.id.txt_rlv_title);
		txt_rlv_content=(TextView) finder.findViewById(R.id.txt_rlv_content);
		txt_rlv_count=(TextView) finder.findViewById(R.id.txt_rlv_count);
		txt_rlv_size=(TextView) finder.findViewById(R.id.txt_rlv_size);
		rl_play=(RelativeLayout) finder.findViewById(R.id.rl_play);

	}
	// These belong to the attachment row, which set() shows only when the feed has a lib.
	private RelativeLayout rl_play;
	private TextView  txt_rlv_size;
	private TextView txt_rlv_count;
	private TextView txt_rlv_content;
	private TextView txt_rlv_title;
	private ImageView img_rlv;
	// Holds the one-element list of the latest single-picture tap.
	private ArrayList<String> source;
	@Override
	public void set(final Feed feed) {  
		item = feed;
		// 显示用户头像
		ImageLoader.display(img_header, feed.getCreator()
				.getPortraiturl());
		// 显示用户昵称
		txt_nickName.setText(feed.getCreator().getUserName());
		// 显示动态内容
		txt_feedContent.setText(feed.getContent());
		// The text view is hidden when the content is null or empty, so no blank line is left.
		txt_feedContent.setVisibility((feed.getContent()==null||feed.getContent().length()<=0)?View.GONE:View.VISIBLE);
		List<FeedImage> images = feed.getImages();

		// One picture uses the single ImageView, several use the grid, and zero hides both. The
		// single image opens the viewer with its full path and no index.
		if (images.size() == 1) {
			// 显示一张图片
			img_picture.setVisibility(View.VISIBLE);
			ImageLoader.display(img_picture, images.get(0)
					.getThumbnailPath());
			grv_picture.setVisibility(View.GONE);
			img_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImageViewerActivity.class);
					source = new ArrayList<String>();
					source.add(images.get(0).getPath());
					intent.putStringArrayListExtra("source", source);
					context.startActivity(intent);
				}
			});
		} else if (images.size() > 1) {
			// 显示GridView
			grv_picture.setVisibility(View.VISIBLE);
			img_picture.setVisibility(View.GONE);
			final ArrayList<String> source = new ArrayList<String>();
			final ArrayList<String> path=new ArrayList<String>();
			for (FeedImage feedImage : images) {
				// The grid shows every thumbnail and the viewer gets one entry for each, the thumbnail
				// standing in for a missing original, so the tapped position opens the same image.
				if (feedImage.getPath()!=null) {
					path.add(feedImage.getPath());
				} else {
					path.add(feedImage.getThumbnailPath());
				}
				source.add(feedImage.getThumbnailPath());
			}
			FeedImageAdapter adapter = new FeedImageAdapter(context, source);
			adapter.setWatchFour(false);
			grv_picture.setAdapter(adapter);
			grv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped position is written to the "position" preferences and also passed
					// as the "index" extra with the full path list.
					context.getSharedPreferences("position", Context.MODE_PRIVATE).edit().putInt("position", position).commit();
					Intent intent = new Intent(context, ImageViewerActivity.class);
	                intent.putStringArrayListExtra("source", path);
	                intent.putExtra("index", position);
	                context.startActivity(intent);
				}
			});
		} else {
			img_picture.setVisibility(View.GONE);
			grv_picture.setVisibility(View.GONE);
		}

		// 判断删除按钮是否显示
		btn_delete.setVisibility(presenter.getCurrentUser().getUserid() == feed.getCreator().getUserId() ? View.VISIBLE : View.GONE);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建一个确认弹出框
				ConfirmDialog dialog = new ConfirmDialog(rootView, new ConfirmDialog.OnConfirmListener() {
					@Override
					public void onOK() {
						// 执行删除
						presenter.deleteFeed(item);
					}

					@Override
					public void onCancel() {
						// do nothing
					}
				});
				dialog.setMessage("确认删除此动态吗？");
				dialog.show();
			}
		});

		// 发布时间
		formatData("yyyy-MM-dd HH:mm", feed.getCreateTime());
		// The creation time is in seconds, and the same value goes in both as a string and as a
		// long. getStandardDate parses the string and uses the long only for the dated form past a
		// week.
		txt_publishTime.setText(getStandardDate(feed.getCreateTime()+"", feed.getCreateTime()));
		//如果附件有记录则显示附件
		if (feed.getLib()!=null) {
			rl_play.setVisibility(View.VISIBLE);
			txt_rlv_title.setText(feed.getLib().getLib_name());
			txt_rlv_content.setText(feed.getLib().getLib_type_name());
			txt_rlv_count.setText(feed.getLib().getLib_play_num()+"");
			if(feed.getLib().getResSize()!=null){
				// Divides by 1024 and then 10.24, rounds, and divides by 100.0, which gives the
				// value over 1024*1024 to two decimals. Example: 5242880 / 1024 = 5120, / 10.24 =
				// 500.0, round 500, / 100.0 = 5.0, shown as "5.0 M".
				txt_rlv_size.setText(""+ Math.round(feed.getLib().getResSize()/1024/10.24)/100.0+" M");
			}
			rl_play.setOnClickListener(this);
		}else {
			rl_play.setVisibility(View.GONE);
		}
		
		// 动态类型
		String type = "";
		if (feed.getType() < feedTypes.length) {
			type = feedTypes[feed.getType()];
		}
		txt_type.setText(type);

		// 获取评论条数
		int commentsCount = feed.getComments().size();
		// 获取点赞个数
		int likeCount = feed.getFavours().size();

		// The like/comment block shows when there is any like or comment. The separator shows only
		// when both kinds are present.
		view_likeComments.setVisibility(commentsCount + likeCount > 0 ? View.VISIBLE : View.GONE);
		// 是否显示点赞和列表的中间的分割线
		view_likedSeperator.setVisibility(commentsCount > 0 && likeCount > 0 ? View.VISIBLE : View.GONE);
		
		// The tag marks whether the current user is among the likers. It is cleared here, for a
		// feed with no likes too, and set to 1 on a match; the menu then offers like (null) or
		// cancel (1).
		img_menu.setTag(null);
		layout_liked.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
		if (likeCount > 0) {
			// Old children are removed first because a reused row would otherwise keep the
			// previous feed's names. The like icon then goes first.
			layout_liked.removeAllViews();
			View view_likeIcon = layoutInflater.inflate(R.layout.view_like_icon, null);
			layout_liked.addView(view_likeIcon);
			
			for (int i = 0; i < likeCount; i++) {
				FeedFavourite favourite = feed.getFavours().get(i);
				TextView view_nickName = (TextView) layoutInflater.inflate(R.layout.view_user_name, null);
				// Every name except the last gets a trailing "、". Three likers A, B and C give
				// "A、", "B、" and "C".
				view_nickName.setText(favourite.getUserName() + (i < likeCount - 1 ? "、" : ""));
				layout_liked.addView(view_nickName, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
				
				if (presenter.getCurrentUser().getUserid() == favourite.getCreatorId()) {
					img_menu.setTag(1);
				}
			}
		}
		
		// The adapter's constructor also points list at feed.getComments(), which click handling
		// and deletion rely on; it is set even with no comments, so a row bound again drops the
		// previous feed's.
		adapter = new CommentAdapter(context, feed.getComments());
		lsv_comments.setAdapter(adapter);
		lsv_comments.setOnItemClickListener(this);
		
		// A new popup is built on each tap. Its like button reads the img_menu tag when pressed:
		// null calls liked, otherwise cancleLiked.
		img_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout feedMenuView = (LinearLayout) layoutInflater.inflate(R.layout.view_feed_menu, null);
				final PopupWindow window = new PopupWindow(feedMenuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				
				img_like = (TextView) feedMenuView.findViewById(R.id.img_like);
				img_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Debuger.d("赞被点··············");
						if (presenter != null) {
							if (img_menu.getTag() == null) {
								// 点赞
								presenter.liked(item);
							} else {
								// 取消赞
								presenter.cancleLiked(item);
							}
						}
						window.dismiss();
					}
				});
				img_like.setText(img_menu.getTag() == null ? "赞":"取消");
				img_comment = (TextView) feedMenuView.findViewById(R.id.img_comment);
				img_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Debuger.d("评论已经被点··············");
						inputWindow.show();
						window.dismiss();
					}
				});
				
				// A background drawable with focusable and outside-touchable lets a tap outside
				// the popup dismiss it.
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setFocusable(true);
				window.setOutsideTouchable(true);
				
				int[] location = new int[2];
				img_menu.getLocationOnScreen(location);
				// The popup is placed left of the menu icon's screen position and level with its
				// top.
				int x = location[0] - window.getWidth() - window.getWidth() - 320;
				int y = location[1];
				window.showAtLocation(img_menu, Gravity.NO_GRAVITY, x, y);
			}
		});
	}
	// Index of the last tapped comment. Both delete paths use it to pick the comment to delete and
	// the list slot to remove.
	protected int checkedConmment;
	protected List<FeedComment> list;
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		checkedConmment = position;
		Debuger.d("评论被点" + position);
		FeedComment feedComment = list.get(checkedConmment);
		commentId = feedComment.getCommentId();
		boolean isCommentCreator;
		boolean isFeedCreator;
		int  CreatorId = feedComment.getCreatorId();
		int  feedCreatorId = item.getCreator().getUserId();
		int currentUserId = context.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
	  isCommentCreator = (currentUserId==CreatorId);
	  isFeedCreator = (currentUserId==feedCreatorId);
		if(isCommentCreator | isFeedCreator){
		showDelet();
		}
	}
	// timeStr is parsed as epoch seconds and compared with now in seconds. Example: a 90000 s
	// difference gives day 1 and "1天前". 7200 s gives day 0 and hour 2, so "2小时前". Eight or more
	// days falls back to formatData with timeInt. A parse failure is caught and returns "".
	public static String getStandardDate(String timeStr,long timeInt) {
		String temp = "";
		try {
			long before = Long.parseLong(timeStr);
			long now = System.currentTimeMillis()/1000;
			long times = now - before;
			long month=times/(3600*24*30);
			long day = times / (3600 * 24);
			long hour = (times - day * 3600 * 24) / 3600;
			long mimute = (times - day * 3600 * 24 - hour * 3600) / 60+3;
			if(day>0){
				if (day<8) {
					temp = day + "天前";
				} else{
					temp=formatData("yyyy-MM-dd HH:mm", timeInt);
				}
			}else if(hour>0){
				temp = hour + "小时前";
			}else if(mimute>0){
				temp = mimute + "分钟前";
			}else{
				temp="刚刚";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	// A zero timestamp returns "". Otherwise the seconds are scaled to milliseconds and formatted
	// in the default time zone.
	public static String formatData(String dataFormat, long timeStamp) {
		if (timeStamp == 0) {
			return "";
		}
		timeStamp = timeStamp * 1000;
		SimpleDateFormat format = new SimpleDateFormat(dataFormat);
		return format.format(new java.sql.Date(timeStamp));
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Debuger.d("按钮被点" + which);
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			Debuger.d("确认按钮被点");
				deleteFeedComment(item.getComments().get(checkedConmment));
			list.remove(checkedConmment);
			adapter.notifyDataSetChanged();
			break;
		case Dialog.BUTTON_NEGATIVE:
			Debuger.d("取消按钮被点");
			break;

		}
	}

	// Only the comment id is sent. The callbacks just log, plus a list refresh on success. The
	// callers remove the comment locally before the reply, so the row is gone whatever the server
	// answers.
	public void deleteFeedComment(FeedComment comment) {
		Params params = new Params();
		params.put("messageCommentId", comment.getCommentId());
		String DELETE_FEED_COMMENT="http://feeds.example:8086/app/classMessage/deleteComment_app";
		JSONAsynHttpClient.create().post(DELETE_FEED_COMMENT,
				params, new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						Log.i("删除失败", "===================删除失败===============");
						Log.i("删除失败", errorMessage+"==========="+errorCode);
					}

					@Override
					public void onReceive(JSON response) {
						Log.i("删除成功", "===================删除成功===============");
						adapter.notifyDataSetChanged();
					}
				});
	}

	// Its constructor also sets the holder's list to the same source list, which is why removing
	// from list changes what this adapter shows.
	protected class CommentAdapter extends AbstractAdapter<FeedComment> {

		public CommentAdapter(Context context, List<FeedComment> source) {
			super(context, source);
			FeedViewHolder.this.list = source;
		}

		@Override
		protected View getItemView(int position) {
			// Each call inflates a fresh row, and CommentViewHolder is a local bundle of views
			// that is not kept on the view.
			View view = FeedViewHolder.this.layoutInflater.inflate(R.layout.item_comment, null);
			ViewFinder finder = new ViewFinder(view);
			CommentViewHolder holder = new CommentViewHolder();
			// 评论人的名字
			holder.txt_creator = (TextView) finder
					.findViewById(R.id.txt_comment_creator_name);
			// 对某某的动态回复：
			holder.txt_feedback = (TextView) finder
					.findViewById(R.id.txt_comment_feedback);
			// 某某名字
			holder.txt_to = (TextView) finder
					.findViewById(R.id.txt_comment_to_name);
			// 评论内容
			holder.txt_content = (TextView) finder
					.findViewById(R.id.txt_comment_content);
			
			FeedComment comment = getItem(position);
			// 设置评论人的名字
			holder.txt_creator.setText(comment.getUserName());

			// 如果toUserId的值不是默认值，就显示对某某动态回复
			if (comment.getToUserId() != 0) {
				holder.txt_feedback.setVisibility(View.VISIBLE);
			} else {
				holder.txt_feedback.setVisibility(View.GONE);
				holder.txt_to.setText("");
			}
			
			// 设置评论的内容
			holder.txt_content.setText(comment.getContent());
			
			return view;
		}
		
		/**
		 * Groups the four text views of one comment row while getItemView fills them.
		 */
		class CommentViewHolder {
			// 评论人名字
			TextView txt_creator;
			// 【对】动态回复：
			TextView txt_feedback;
			// 某某名字
			TextView txt_to;
			// 评论内容
			TextView txt_content;
		}
		
	}
	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId) {
		case R.id.rl_play:
			String libUrl = item.getLib().getLibUrl();
			if (libUrl!=null) {
			Intent intent = new  Intent(Intent.ACTION_VIEW);
			if (libUrl.endsWith("mp3")) {
				 intent.setDataAndType(Uri.parse(libUrl), "audio/mp3");
			}else{
				intent.setDataAndType(Uri.parse(libUrl),"audio/*");
			}
			context.startActivity(intent);
			}else{
				ToastUtil.showShort("此url为空，暂时不能播放");
			}
			addCount(item.getLib().getLib_id());
			break;
		}
		
	}
	// Posts libId to the play-count endpoint. Both callbacks only log, so the count shown in the
	// row is not updated.
	public void addCount(int libId){
		String url="http://feeds.example:8086/app/lib/playNums";
		Params params=new Params();
	    params.put("libId", libId);
		JSONAsynHttpClient.create().post(url, params, new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				Debuger.d("===================网络请求失败=======================");
			}
			
			@Override
			public void onReceive(JSON response) {
				Debuger.d("===================网络请求成功=======================");
				
			}
		});
	}
	
	// The dialog is shown before its view is looked up, so the content view is inflated by then.
	// Its one action deletes the checked comment and re-checks whether the like/comment block
	// still has anything to show.
	private void showDelet(){
		Dialog dialog=new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.delet_coment_view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialog.show();
		TextView tv_conment=(TextView) dialog.getWindow().findViewById(R.id.tv_conment);
		tv_conment.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFeedComment(item.getComments().get(checkedConmment));
				list.remove(checkedConmment);
				adapter.notifyDataSetChanged();
				int commentsCount = item.getComments().size();
				// 获取点赞个数
				int likeCount = item.getFavours().size();
				view_likeComments.setVisibility(commentsCount + likeCount > 0 ? View.VISIBLE : View.GONE);
				dialog.dismiss();
			}
		});
	}
	
}
