/*
 * Shows the topics tab: a pull-to-refresh XListView of topics whose header holds an advert gallery
 * and four recommended-topic buttons. A refresh clears the list and requests recommendations,
 * adverts and the first page of topics together. Load-more asks for the next page using a cursor
 * (endtime, mcnum, mcid) taken from the last topic received. Topic results go through the shared
 * handler, which stops the list's spinners and uses the page size to decide whether load-more
 * stays on. A popup sets the sort order kept in sequence, and a topic published through
 * PublishTopicsActivity triggers a fresh load when that screen returns RESULT_OK.
 */
package com.obbetec.activity.mainfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.activity.AdvertisementContentActivity;
import com.obbetec.activity.MainActivity;
import com.obbetec.activity.PublishTopicsActivity;
import com.obbetec.activity.topicscontent.TopicsContentActivity;
import com.obbetec.adapter.FragmentTopicsListAdapter;
import com.obbetec.base.BaseFragment;
import com.obbetec.bean.AdvertInfo;
import com.obbetec.bean.TopicInfo;
import com.obbetec.common.CustomToast;
import com.obbetec.common.MyPagerGalleryView;
import com.obbetec.common.xlistview.XListView;
import com.obbetec.controller.GetAdvertController;
import com.obbetec.controller.GetRecommendTopicListController;
import com.obbetec.controller.GetTopicListController;
import com.obbetec.util.Utils;
import com.lorvofen.R;

import java.util.ArrayList;

/**
 * 话题页面
 */
public class FragmentTopics extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Request code for PublishTopicsActivity; onActivityResult reloads the list only for this code
	 * together with RESULT_OK.
	 */
	public static final int PUBLICTOPIC = 10001;
	private XListView xlistview;
	private View topoic_headerview;
	private TextView title_text, adgallerytxt;
	private RelativeLayout title_left_text;
	private TextView tv_title_left_text;
	private RelativeLayout title_right_text;
	private TextView tv_title_right_text;
	private MyPagerGalleryView gallery;
	private LinearLayout ovalLayout;
	private FragmentTopicsListAdapter adapter;
	/**
	 * The adapter's backing list; it is only cleared and appended in place, so the adapter always
	 * sees the same instance.
	 */
	private ArrayList<TopicInfo> topicInfodata;
	private PopupWindow popuWindow;
	private View popup_window_view;
	private Button btn_topics_new;
	private Button btn_topics_hot;
	private RadioButton radio_topic_one;
	private RadioButton radio_topic_two;
	private RadioButton radio_topic_three;
	private RadioButton radio_topic_four;
	/**
	 * Up to four recommended topics, matched by index to radio_topic_one through radio_topic_four.
	 */
	private ArrayList<TopicInfo> recommendtopics;
	/**
	 * Add time of the last topic loaded; it is sent with mcnum and mcid as the paging cursor and
	 * is updated only after a non-empty page.
	 */
	private String endtime;
	private int[] imageId = new int[] { R.drawable.img03, R.drawable.img05,
			R.drawable.img07 };
	private ArrayList<String> urlImageList = new ArrayList<String>();
	/**
	 * Filled in the same order as urlImageList, so a gallery index selects the advert shown at
	 * that position.
	 */
	private ArrayList<AdvertInfo> madInfos = new ArrayList<AdvertInfo>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// msg.what carries the isrefresh code given to getTopicList (2 for refresh, 1 for load
		// more) or -1 for failure, and msg.obj carries the number of topics received. Every
		// message first stops both list spinners.
		public void handleMessage(Message msg) {
			onLoad();
			switch (msg.what) {
			case 1:
				// A load-more page of exactly 10 topics leaves load-more on; any other size, such
				// as 7 or 0, is taken as the end of the list and turns it off.
				if (Integer.parseInt(msg.obj.toString()) != 10)
					xlistview.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// After a refresh, load-more is turned on only when at least 10 topics came back;
				// onRefresh turned it off beforehand.
				if (Integer.parseInt(msg.obj.toString()) >= 10)
					xlistview.setPullLoadEnable(true);
				adapter.notifyDataSetChanged();
				break;
			case -1:
				CustomToast.showToast(getActivity(), "数据加载失败！");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Sort order sent with every topic request; it is "new" or "hot", as chosen in the popup.
	 */
	public String sequence = "new";
	/**
	 * Count and id of the last topic loaded, used with endtime as the paging cursor; a first-page
	 * request sends empty strings in their place.
	 */
	public String mcnum = "";
	public String mcid = "";

	@Override
	protected void setConvertView() {
		mfragmentview = mfragmentinflater
				.inflate(R.layout.fragment_topics, null);
		// The popup is built once here, before any views are bound, and reused each time the sort
		// button is tapped.
		initPopupWindow();
	}

	@Override
	protected void findViewById() {
		title_text = (TextView) mfragmentview.findViewById(R.id.title_text);
		title_left_text = (RelativeLayout) mfragmentview
				.findViewById(R.id.title_left_text);
		tv_title_left_text = (TextView) mfragmentview
				.findViewById(R.id.tv_title_left_text);
		title_right_text = (RelativeLayout) mfragmentview
				.findViewById(R.id.title_right_text);
		tv_title_right_text = (TextView) mfragmentview
				.findViewById(R.id.tv_title_right_text);

		title_left_text.setVisibility(View.VISIBLE);
		title_right_text.setVisibility(View.VISIBLE);

		xlistview = (XListView) mfragmentview.findViewById(R.id.xListView);
		topoic_headerview = mfragmentinflater.inflate(
				R.layout.fragment_topics_topview, xlistview, false);
		gallery = (MyPagerGalleryView) topoic_headerview
				.findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) topoic_headerview
				.findViewById(R.id.ovalLayout1);
		adgallerytxt = (TextView) topoic_headerview
				.findViewById(R.id.adgallerytxt);
		radio_topic_one = (RadioButton) topoic_headerview
				.findViewById(R.id.radio_topic_one);
		radio_topic_two = (RadioButton) topoic_headerview
				.findViewById(R.id.radio_topic_two);
		radio_topic_three = (RadioButton) topoic_headerview
				.findViewById(R.id.radio_topic_three);
		radio_topic_four = (RadioButton) topoic_headerview
				.findViewById(R.id.radio_topic_four);

		// The list and the adapter share this ArrayList; later code changes its contents but never
		// replaces it.
		topicInfodata = new ArrayList<TopicInfo>();
		adapter = new FragmentTopicsListAdapter(getActivity(), topicInfodata);
		xlistview.setAdapter(adapter);
		recommendtopics = new ArrayList<TopicInfo>();

	}

	@Override
	protected void setListener() {
		title_left_text.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
		xlistview.setPullRefreshEnable(true);
		// Load-more starts off; the handler turns it on once a refresh returns a full page.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(this);
		radio_topic_one.setOnClickListener(this);
		radio_topic_two.setOnClickListener(this);
		radio_topic_three.setOnClickListener(this);
		radio_topic_four.setOnClickListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// postion also counts the rows above the topics; subtracting 2 maps it to an
				// adapter index, assuming the header added in initData plus one other leading row.
				startActivity(new Intent(getActivity(),
						TopicsContentActivity.class).putExtra("topic", adapter
						.getItem(postion - 2)));
			}
		});
	}

	@Override
	protected void initData() {
		title_text.setText("话题");
		tv_title_left_text.setText("发布");
		tv_title_right_text.setText("排序");
		gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
				// curIndex indexes madInfos, which is filled in the same order as the image URLs
				// given to the gallery.
				startActivity(new Intent(getActivity(),
						AdvertisementContentActivity.class).putExtra("adinfo",
						madInfos.get(curIndex)));
			}
		});

		// The header must be added before the first refresh so the advert gallery and
		// recommendation buttons are at the top of the list; it is no item, so tapping it opens
		// no topic.
		xlistview.addHeaderView(topoic_headerview, null, false);
		xlistview.startLoadRefresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_text:
			// 发布话题
			if (Utils.islogin()) {
				startActivityForResult(new Intent(getActivity(),
						PublishTopicsActivity.class), PUBLICTOPIC);
			} else {
				MainActivity.checkloginDialog.show();
			}
			break;
		case R.id.title_right_text:
			// The option listeners are attached each time the popup opens; tapping the button
			// while the popup is showing does nothing.
			if (!popuWindow.isShowing()) {
				// A background drawable, here fully transparent, is set so a touch outside can
				// dismiss the popup.
				ColorDrawable cd = new ColorDrawable(0);
				popuWindow.setBackgroundDrawable(cd);
				popuWindow.showAsDropDown(v);
				// 最新
				btn_topics_new.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Choosing an order closes the popup, stores the order and reloads from
						// the first page with it.
						popuWindow.dismiss();
						sequence = "new";
						xlistview.startLoadRefresh();
					}
				});
				// 最热
				btn_topics_hot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popuWindow.dismiss();
						sequence = "hot";
						xlistview.startLoadRefresh();
					}
				});
			}
			break;
		case R.id.radio_topic_one:
			// 推荐一
			if (recommendtopics.size() >= 1) {
				startActivity(new Intent(getActivity(),
						TopicsContentActivity.class).putExtra("topic",
						recommendtopics.get(0)));
			}
			break;
		case R.id.radio_topic_two:
			// 推荐二
			if (recommendtopics.size() >= 2) {
				startActivity(new Intent(getActivity(),
						TopicsContentActivity.class).putExtra("topic",
						recommendtopics.get(1)));
			}
			break;
		case R.id.radio_topic_three:
			// 推荐三
			if (recommendtopics.size() >= 3) {
				startActivity(new Intent(getActivity(),
						TopicsContentActivity.class).putExtra("topic",
						recommendtopics.get(2)));
			}
			break;
		case R.id.radio_topic_four:
			// 推荐四
			if (recommendtopics.size() >= 4) {
				startActivity(new Intent(getActivity(),
						TopicsContentActivity.class).putExtra("topic",
						recommendtopics.get(3)));
			}
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		// Called for every handler message, success or failure, so neither spinner is left
		// running.
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// A refresh also reloads the recommendations and the adverts, in parallel with the first
		// topic page.
		getrecommendTopicList();
		xlistview.setPullLoadEnable(false);
		// The old rows are cleared at once, so stale topics are not shown while the request is
		// pending.
		topicInfodata.clear();
		adapter.notifyDataSetChanged();
		// Requests the first page: the current time as the start, empty flip, cnum and cid, and
		// code 2, so the callback replaces the list and the handler decides on load-more.
		getTopicList(Utils.getCurrentTime(), sequence, "", "", "", 2);
		getAdList();
	}

	@Override
	public void onLoadMore() {
		// Continues from the last page's cursor with flip "next" and code 1, so new topics are
		// appended.
		getTopicList(endtime, sequence, "next", mcnum, mcid, 1);
	}

	private void initPopupWindow() {
		popup_window_view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_topics_popup_window, null);
		popuWindow = new PopupWindow(popup_window_view,
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Outside touches can close the popup; onClick also sets a background, which the popup
		// needs for this.
		popuWindow.setOutsideTouchable(true);
		btn_topics_new = (Button) popup_window_view
				.findViewById(R.id.btn_topics_new);
		btn_topics_hot = (Button) popup_window_view
				.findViewById(R.id.btn_topics_hot);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup is dismissed so it does not stay attached after the fragment is gone.
		if (popuWindow.isShowing())
			popuWindow.dismiss();
	}

	/**
	 * 获取topiclist
	 * 
	 * @param time
	 * @param sequence
	 * @param flip
	 * @param cnum
	 * @param cid
	 * @param isrefresh
	 */
	public void getTopicList(String time, String sequence, String flip,
			String cnum, String cid, final int isrefresh) {
		new GetTopicListController(getActivity()).getTopicList(time, sequence,
				flip, cnum, cid, new GetTopicListController.TopicListCallback() {

					@Override
					public void success(ArrayList<TopicInfo> topicInfos) {
						// Code 2 clears the list again before adding, so a refresh result always
						// replaces the list's contents.
						if (2 == isrefresh)
							topicInfodata.clear();
						topicInfodata.addAll(topicInfos);
						Message msg = Message.obtain();
						msg.what = isrefresh;
						msg.obj = topicInfos.size();
						handler.sendMessage(msg);
						// The cursor moves to the last topic only when the page has topics; an
						// empty page keeps the previous cursor.
						if (topicInfos.size() > 0) {
							endtime = topicInfos.get(topicInfos.size() - 1)
									.getAddDateTime();
							mcnum = topicInfos.get(topicInfos.size() - 1)
									.getcNum();
							mcid = topicInfos.get(topicInfos.size() - 1)
									.getId();
						}
					}

					@Override
					public void fail(String fail) {
						Message msg = Message.obtain();
						// A failed page sends only -1, which stops the spinners and shows a toast
						// while keeping the list and the cursor.
						msg.what = -1;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 话题推荐列表
	 */
	public void getrecommendTopicList() {
		new GetRecommendTopicListController(getActivity())
				.getRecommendTopicList(new GetRecommendTopicListController.RecommendTopicListCallback() {

					@Override
					public void success(ArrayList<TopicInfo> topicInfos) {
						// Only buttons with a matching topic get new text; if fewer than four come
						// back, the rest keep their old labels.
						recommendtopics.clear();
						recommendtopics.addAll(topicInfos);
						if (recommendtopics.size() >= 1)
							radio_topic_one.setText("#"
									+ recommendtopics.get(0).getTitle() + "#");
						if (recommendtopics.size() >= 2)
							radio_topic_two.setText("#"
									+ recommendtopics.get(1).getTitle() + "#");
						if (recommendtopics.size() >= 3)
							radio_topic_three.setText("#"
									+ recommendtopics.get(2).getTitle() + "#");
						if (recommendtopics.size() >= 4)
							radio_topic_four.setText("#"
									+ recommendtopics.get(3).getTitle() + "#");
					}

					@Override
					public void fail(String fail) {
						CustomToast.showToast(getActivity(), fail);
					}
				});
	}

	/**
	 * 广告请求
	 */
	public void getAdList() {
		new GetAdvertController(getActivity()).getAdList(1,
				new GetAdvertController.AdvertCallback() {

					@Override
					public void success(ArrayList<AdvertInfo> adInfos) {
						// Both lists are rebuilt together, so gallery indexes and madInfos stay
						// aligned after each refresh.
						madInfos.clear();
						urlImageList.clear();
						for (int i = 0; i < adInfos.size(); i++) {
							urlImageList.add(adInfos.get(i).getPath());
						}
						madInfos.addAll(adInfos);
						// Restarts the gallery with the new image URLs and the dot indicators in
						// ovalLayout; 3000 is the value passed for its auto-scroll timing.
						gallery.start(getActivity(), urlImageList, null, 3000,
								ovalLayout, R.drawable.dot_focused,
								R.drawable.dot_normal, adgallerytxt);
					}

					@Override
					public void fail(String fail) {
						CustomToast.showToast(getActivity(), fail);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the publish screen reloads the list; cancelled or unknown requests
		// change nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PUBLICTOPIC:
				xlistview.startLoadRefresh();
				break;
			default:
				break;
			}
		}

	}

}
