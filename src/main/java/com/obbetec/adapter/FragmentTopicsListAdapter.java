/*
 * Shows topics as list rows with title, author, avatar, date and comment count. The topic list is
 * the caller's own list and is read on every call. The avatar cache belongs to this adapter and is
 * handed to Utils.loadAvatar on each bind, so it lives as long as the adapter.
 */
package com.obbetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetec.bean.TopicInfo;
import com.obbetec.util.Utils;
import com.lorvofen.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题列表适配器
 */
public class FragmentTopicsListAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private ArrayList<TopicInfo> mtopicInfos;
	/**
	 * Avatar bitmaps keyed by string, shared by all rows through Utils.loadAvatar.
	 */
	private HashMap<String, Bitmap> mavatars = new HashMap<String, Bitmap>();

	public FragmentTopicsListAdapter(Context context, ArrayList<TopicInfo> topicInfos) {
		minflater = LayoutInflater.from(context);
		mtopicInfos = topicInfos;
	}

	@Override
	public int getCount() {
		return mtopicInfos.size();
	}

	@Override
	public TopicInfo getItem(int position) {
		return mtopicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound field by field, so every shown field is rewritten for the new
		// position.
		if (convertView == null)
			convertView = minflater.inflate(R.layout.xlistview_item_topics_of_home, parent, false);
		TopicInfo topicInfo = mtopicInfos.get(position);
		((TextView) convertView.findViewById(R.id.tv_topics_item_title)).setText(topicInfo.getTitle());
		((TextView) convertView.findViewById(R.id.tv_username)).setText(topicInfo.getUserName());
		Utils.loadAvatar((ImageView) convertView.findViewById(R.id.iv_topics_item_avatar), topicInfo.getHeadimgurl(), mavatars);
		((TextView) convertView.findViewById(R.id.tv_topics_item_time)).setText(topicInfo.getAddDate());
		((TextView) convertView.findViewById(R.id.tv_topics_item_comment_number)).setText(topicInfo.getcNum());
		return convertView;
	}
}
