/*
 * Shows the topic passed in the intent as the header of a comment list, pages the comments by
 * time, and lets a signed-in user post text, image, video or voice comments. getComments replaces
 * or extends mmessages, which CommentAdapter draws, and moves the mendtime cursor. Every
 * successful post calls onRefresh to reload the first page. Voice comments are recorded with
 * MediaRecorder while the talk button is held. Video and voice items are downloaded on demand and
 * played. One image cache serves the header, avatars and rows, and onDestroy stops recording and
 * releases the audio player.
 */
package com.obbetec.activity.topicscontent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.activity.LoginActivity;
import com.obbetec.activity.topicscontent.entity.EMMessage;
import com.obbetec.activity.topicscontent.entity.ImageMessageBody;
import com.obbetec.activity.topicscontent.entity.TextMessageBody;
import com.obbetec.activity.topicscontent.entity.VideoMessageBody;
import com.obbetec.activity.topicscontent.entity.VoiceMessageBody;
import com.obbetec.activity.topicscontent.uitils.CommonUtils;
import com.obbetec.base.BaseActivity;
import com.obbetec.bean.TopicInfo;
import com.obbetec.common.CustomToast;
import com.obbetec.common.xlistview.XListView;
import com.obbetec.controller.Callback;
import com.obbetec.controller.DownLoadFileController;
import com.obbetec.controller.GetTopicCommentListController;
import com.obbetec.controller.UpLoadCommentController;
import com.obbetec.http.HttpUrlConfig;
import com.obbetec.util.Utils;
import com.lorvofen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题详情：话题内容、评论列表（按 endtime 分页）和发表评论（文字、图片、视频、语音）
 */
public class TopicsContentActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	public static final int REQUEST_CODE_IMAGE = 1;
	public static final int REQUEST_CODE_VIDEO = 2;
	/**
	 * A page of at least this many comments is taken to mean more may follow; fewer turns
	 * load-more off.
	 */
	private static final int PAGE_SIZE = 10;
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;

	private XListView xlistview;
	private View topview;
	private TextView tv_topic_title, tv_topic_content, tv_topic_time, tv_username;
	private View fl_video, iv_play;
	private ImageView iv_topicimage;
	private EditText et_sendmessage;
	private View btn_send, btn_picture, btn_video, btn_set_mode_voice, btn_set_mode_keyboard;
	private Button btn_press_to_speak;

	private TopicInfo mtopic;
	/**
	 * Backs CommentAdapter; only getComments changes it.
	 */
	private ArrayList<EMMessage> mmessages = new ArrayList<EMMessage>();
	private CommentAdapter madapter;
	// 下一页的游标：上一页最后一条评论的时间
	private String mendtime;
	/**
	 * Bitmaps shared by every Utils.loadImage and loadAvatar call on this page. They are held for
	 * the activity's lifetime.
	 */
	private HashMap<String, Bitmap> mimagecache = new HashMap<String, Bitmap>();
	/**
	 * Non-null only while a recording is running. stopRecord and the touch handler rely on this to
	 * know whether anything is being recorded.
	 */
	private MediaRecorder mrecorder;
	/**
	 * The recorder writes into this stream's file descriptor, so the stream must stay open until
	 * the recorder is released. releaseRecorder then closes it.
	 */
	private FileOutputStream mrecordstream;
	private File mvoicefile;
	/**
	 * Only one voice clip plays at a time, because play releases the previous player before making
	 * a new one.
	 */
	private MediaPlayer mplayer;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_topiccontent, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);

		xlistview = (XListView) findViewById(R.id.xListView);
		topview = minflater.inflate(R.layout.activity_topiccontent_topview, xlistview, false);
		tv_topic_title = (TextView) topview.findViewById(R.id.tv_topic_title);
		tv_topic_content = (TextView) topview.findViewById(R.id.tv_topic_content);
		tv_topic_time = (TextView) topview.findViewById(R.id.tv_topic_time);
		tv_username = (TextView) topview.findViewById(R.id.tv_username);
		fl_video = topview.findViewById(R.id.fl_video);
		iv_play = topview.findViewById(R.id.iv_play);
		iv_topicimage = (ImageView) topview.findViewById(R.id.iv_topicimage);

		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = findViewById(R.id.btn_send);
		btn_picture = findViewById(R.id.btn_picture);
		btn_video = findViewById(R.id.btn_video);
		btn_set_mode_voice = findViewById(R.id.btn_set_mode_voice);
		btn_set_mode_keyboard = findViewById(R.id.btn_set_mode_keyboard);
		btn_press_to_speak = (Button) findViewById(R.id.btn_press_to_speak);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		btn_set_mode_voice.setOnClickListener(this);
		btn_set_mode_keyboard.setOnClickListener(this);
		iv_topicimage.setOnClickListener(this);
		btn_press_to_speak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (checkLogin()) {
						startRecord();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Type 4 marks a voice comment. It is sent only when stopRecord reports that
					// audio was captured.
					if (stopRecord()) {
						sendComment(null, 4, mvoicefile, null);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture stops the recording without sending it.
					stopRecord();
					break;
				}
				// The button consumes every event, including the down event, which is what makes
				// it receive the matching up or cancel.
				return true;
			}
		});
		xlistview.setPullRefreshEnable(true);
		// Load-more starts off; getComments turns it on only after a full page arrives.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header view. With one header, position 1 is comment 0 and
				// the header itself gives -1; negative and out-of-range positions are ignored.
				int index = position - xlistview.getHeaderViewsCount();
				if (index < 0 || index >= mmessages.size()) {
					return;
				}
				EMMessage message = mmessages.get(index);
				if (message.getType() == EMMessage.Type.VIDEO) {
					VideoMessageBody body = (VideoMessageBody) message.getBody();
					// Tapping a video or voice row plays it; tapping an image or text row does
					// nothing.
					downloadThenPlay(body.getRemoteUrl(), body.getLocalUrl(), true);
				} else if (message.getType() == EMMessage.Type.VOICE) {
					VoiceMessageBody body = (VoiceMessageBody) message.getBody();
					downloadThenPlay(body.getRemoteUrl(), body.getLocalUrl(), false);
				}
			}
		});
	}

	@Override
	public void initData() {
		title_text.setText("话题详情");
		// The topic extra is required, because every later step reads mtopic.
		mtopic = (TopicInfo) getIntent().getSerializableExtra("topic");
		tv_topic_title.setText(mtopic.getTitle());
		tv_topic_content.setText(mtopic.getContext());
		tv_topic_time.setText(mtopic.getAddDateTime());
		tv_username.setText(mtopic.getUserName());
		// 图片话题显示图片，视频话题显示缩略图和播放标记
		if ("IMAGE".equals(mtopic.getType())) {
			// Topic file and thumbnail paths are appended to BASE_URL to form the image address.
			Utils.loadImage(iv_topicimage, HttpUrlConfig.BASE_URL + mtopic.getFile(), mimagecache);
		} else if ("VIDEO".equals(mtopic.getType())) {
			iv_play.setVisibility(View.VISIBLE);
			// A video topic without a thumbnail keeps the play mark over an empty image.
			if (!TextUtils.isEmpty(mtopic.getThumb())) {
				Utils.loadImage(iv_topicimage, HttpUrlConfig.BASE_URL + mtopic.getThumb(), mimagecache);
			}
		} else {
			// Any other topic type hides the media frame entirely.
			fl_video.setVisibility(View.GONE);
		}
		// The header is added before setAdapter, which older ListView versions require.
		xlistview.addHeaderView(topview);
		madapter = new CommentAdapter();
		xlistview.setAdapter(madapter);
		// Loads the first page right away, as a pull-to-refresh would.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.btn_send:
			String text = et_sendmessage.getText().toString().trim();
			// Empty text is rejected before the login check, so no login page opens for a blank
			// message.
			if (TextUtils.isEmpty(text)) {
				CustomToast.showToast(this, "请输入内容");
			} else if (checkLogin()) {
				sendComment(text, 1, null, null);
			}
			break;
		case R.id.btn_picture:
			if (checkLogin()) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_IMAGE);
			}
			break;
		case R.id.btn_video:
			if (checkLogin()) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_VIDEO);
			}
			break;
		case R.id.btn_set_mode_voice:
			setVoiceMode(true);
			break;
		case R.id.btn_set_mode_keyboard:
			setVoiceMode(false);
			break;
		case R.id.iv_topicimage:
			// 视频话题：下载话题的视频后播放，本地文件名取服务器路径的最后一段
			if ("VIDEO".equals(mtopic.getType())) {
				String file = mtopic.getFile();
				// For example, a file path ending in files/clip.mp4 is saved as clip.mp4 under
				// Utils.getFileAddress(2). A second tap then finds the file and plays it without
				// downloading.
				downloadThenPlay(HttpUrlConfig.BASE_URL + file,
						Utils.getFileAddress(2) + file.substring(file.lastIndexOf('/') + 1), true);
			}
			break;
		}
	}

	/**
	 * 语音模式显示“按住 说话”，文字模式显示输入框和发送按钮
	 */
	private void setVoiceMode(boolean voice) {
		// Voice mode hides the voice switch, text box and send button, and shows the keyboard
		// switch and the talk button; text mode does the reverse.
		btn_set_mode_voice.setVisibility(voice ? View.GONE : View.VISIBLE);
		et_sendmessage.setVisibility(voice ? View.GONE : View.VISIBLE);
		btn_send.setVisibility(voice ? View.GONE : View.VISIBLE);
		btn_set_mode_keyboard.setVisibility(voice ? View.VISIBLE : View.GONE);
		btn_press_to_speak.setVisibility(voice ? View.VISIBLE : View.GONE);
	}

	/**
	 * 未登录时转去登录页
	 */
	private boolean checkLogin() {
		// Returns false after opening LoginActivity, so callers just skip their action. Nothing
		// resumes that action after login.
		if (!Utils.islogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			if (requestCode == REQUEST_CODE_IMAGE) {
				// Picked media is copied to a local file first. Comment type 2 is an image and
				// type 3 a video, and a video also carries a generated thumbnail.
				sendComment(null, 2, CommonUtils.copyToFile(this, data.getData(), 1), null);
			} else if (requestCode == REQUEST_CODE_VIDEO) {
				File video = CommonUtils.copyToFile(this, data.getData(), 2);
				sendComment(null, 3, video, CommonUtils.createVideoThumb(video));
			}
		} catch (IOException e) {
			e.printStackTrace();
			CustomToast.showToast(this, "文件读取失败");
		}
	}

	/**
	 * 发表评论，成功后从第一页重新加载评论
	 */
	private void sendComment(String text, final int type, File file, File thumb) {
		// Type 1 is text, 2 image, 3 video and 4 voice. Callers pass null for the text, file or
		// thumb arguments that their type does not use.
		new UpLoadCommentController(this).upComment(mtopic.getId(), text, type, file, thumb,
				new Callback() {
					@Override
					public void success(String success) {
						CustomToast.showToast(TopicsContentActivity.this, success);
						// Only a text post clears the input box.
						if (type == 1) {
							et_sendmessage.setText("");
						}
						// Reloads from the first page, so the new comment appears and the cursor
						// restarts.
						onRefresh();
					}

					@Override
					public void fail(String fail) {
						CustomToast.showToast(TopicsContentActivity.this, fail);
					}
				});
	}

	private void startRecord() {
		// The file name is the current time in milliseconds plus .amr, placed under
		// Utils.getFileAddress(3).
		mvoicefile = new File(Utils.getFileAddress(3) + System.currentTimeMillis() + ".amr");
		mrecorder = new MediaRecorder();
		try {
			// 录音写到自己打开的文件里
			mrecordstream = new FileOutputStream(mvoicefile);
			// MediaRecorder needs this order: source, then format, then encoder and output, then
			// prepare and start. A failure at any step lands in the catch.
			mrecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mrecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mrecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mrecorder.setOutputFile(mrecordstream.getFD());
			mrecorder.prepare();
			mrecorder.start();
			// The label changes only once recording has really started.
			btn_press_to_speak.setText("松开 发送");
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(this, "录音失败");
			// Releasing sets mrecorder to null, so the following button release sends nothing.
			releaseRecorder();
		}
	}

	/**
	 * 停止录音；录到了声音返回 true
	 */
	private boolean stopRecord() {
		// Returns false when nothing is recording, which lets onDestroy and a cancelled gesture
		// call it unconditionally.
		if (mrecorder == null) {
			return false;
		}
		btn_press_to_speak.setText("按住 说话");
		boolean recorded = true;
		try {
			// stop throws a RuntimeException when too little audio was captured. The recorder is
			// released in either case.
			mrecorder.stop();
		} catch (RuntimeException e) {
			// 按得太短时 stop 会失败
			recorded = false;
			CustomToast.showToast(this, "录音时间太短");
		}
		releaseRecorder();
		if (!recorded) {
			// The file of a too-short clip is deleted, so no failed recording is left behind.
			Utils.deleteFile(mvoicefile);
		}
		return recorded;
	}

	private void releaseRecorder() {
		mrecorder.release();
		mrecorder = null;
		try {
			mrecordstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh uses the current time as its cursor, so it fetches the newest page.
		getComments(Utils.getCurrentTime(), true);
	}

	@Override
	public void onLoadMore() {
		// Continues from the cursor saved by the last non-empty page.
		getComments(mendtime, false);
	}

	/**
	 * 取一页评论：刷新从当前时间取并替换列表，加载更多从上一页的 endtime 接着取；整页（10 条）时才能继续加载
	 */
	private void getComments(String endtime, final boolean refresh) {
		new GetTopicCommentListController(this).getTopicCommentList(mtopic.getId(), endtime,
				new GetTopicCommentListController.TopicCommentListCallback() {
					@Override
					public void success(ArrayList<EMMessage> commentmsgs, String endtime) {
						// Both indicators are stopped, whichever action started the request.
						xlistview.stopRefresh();
						xlistview.stopLoadMore();
						if (refresh) {
							mmessages.clear();
						}
						mmessages.addAll(commentmsgs);
						// An empty page keeps the old cursor, so a later load-more asks again from
						// the same point.
						if (commentmsgs.size() > 0) {
							mendtime = endtime;
						}
						// For example, 10 comments turn load-more on and 7 turn it off.
						xlistview.setPullLoadEnable(commentmsgs.size() >= PAGE_SIZE);
						madapter.notifyDataSetChanged();
					}

					@Override
					public void fail(String error) {
						// On failure the list and the cursor stay as they were.
						xlistview.stopRefresh();
						xlistview.stopLoadMore();
						CustomToast.showToast(TopicsContentActivity.this, error);
					}
				});
	}

	/**
	 * 本地没有文件时先下载到本地路径，再播放（视频交给播放器，语音用 MediaPlayer）
	 */
	private void downloadThenPlay(String remote, final String local, final boolean video) {
		// A local file that already exists is played at once, with no download.
		if (new File(local).exists()) {
			play(local, video);
			return;
		}
		CustomToast.showToast(this, "正在下载，请稍候");
		new DownLoadFileController(this).downLoadFile(remote, local,
				new DownLoadFileController.DownLoadCallback() {
					@Override
					public void success(String success) {
						// Playback starts only after the download callback reports success.
						play(local, video);
					}

					@Override
					public void fail(String fail) {
						CustomToast.showToast(TopicsContentActivity.this, fail);
					}
				});
	}

	private void play(String path, boolean video) {
		if (video) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
			startActivity(intent);
			return;
		}
		// The previous clip's player is released first, so two clips never overlap.
		if (mplayer != null) {
			mplayer.release();
		}
		mplayer = new MediaPlayer();
		try {
			// prepare blocks until the clip is ready, then start plays it. A bad file or source
			// ends in the toast.
			mplayer.setDataSource(path);
			mplayer.prepare();
			mplayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(this, "播放失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a recording still in progress, for example when the page closes while the button
		// is held.
		stopRecord();
		if (mplayer != null) {
			mplayer.release();
		}
	}

	/**
	 * 评论列表：每种类型一个行布局
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mmessages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mmessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// One view type per EMMessage.Type, so recycled rows always match their message kind.
			return EMMessage.Type.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			// The type's ordinal is both the view type and, in getView, the index into the layout
			// array.
			return getItem(position).getType().ordinal();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			if (convertView == null) {
				// The layout order must follow the enum's declaration order, since the ordinal
				// picks the entry.
				int[] layouts = { R.layout.row_received_message, R.layout.row_received_picture,
						R.layout.row_received_video, R.layout.row_received_voice };
				convertView = minflater.inflate(layouts[message.getType().ordinal()], parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_userid)).setText(message.getFrom());
			// Sender name, avatar and time are set for every row type; after this only the content
			// specific to each type is filled in.
			Utils.loadAvatar((ImageView) convertView.findViewById(R.id.iv_userhead), message.getAvatar(), mimagecache);
			((TextView) convertView.findViewById(R.id.tv_chattime)).setText(message.getMsgTime());
			switch (message.getType()) {
			case TXT:
				((TextView) convertView.findViewById(R.id.tv_chatcontent))
						.setText(((TextMessageBody) message.getBody()).getMessage());
				break;
			case IMAGE:
				Utils.loadImage((ImageView) convertView.findViewById(R.id.iv_sendPicture),
						((ImageMessageBody) message.getBody()).getRemoteUrl(), mimagecache);
				break;
			case VIDEO:
				Utils.loadImage((ImageView) convertView.findViewById(R.id.chatting_content_iv),
						((VideoMessageBody) message.getBody()).getThumbnailUrl(), mimagecache);
				break;
			// Voice rows have no extra content to fill; they play on tap through the item
			// listener.
			default:
				break;
			}
			return convertView;
		}
	}
}
